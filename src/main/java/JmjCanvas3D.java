import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.image.TextureLoader;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.util.Arrays;
import java.util.List;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * The 3D view of a juggling pattern: one robot per juggler, and a ball per ball of the pattern.
 * Scene units are 50 centimetres of the simulation.
 */
public class JmjCanvas3D extends Canvas3D
{
    /** The canvas being built, whose appearances the robots take. */
    static JmjCanvas3D jmj3d;
    Jmj jmj;
    /** Balls are drawn this far ahead in z, where the robots' hands meet them. */
    float propXOffset = 0.4f;
    Robot[] robots;
    static final List<String> WORDS = List.of("passing", "unicycle", "club", "rolabola", "hulahoop", "thoughts");
    private TransformGroup[] ballTGs;

    public JmjCanvas3D(Jmj jmj)
    {
        super(SimpleUniverse.getPreferredConfiguration());
        jmj3d = this;
        this.jmj = jmj;

        SimpleUniverse universe = new SimpleUniverse(this);
        robots = new Robot[jmj.hands.length/2];
        // Robots stand 6.2 apart in z. The view looks on from the front and side, about 10 away
        // and more from the side when a second robot faces the first, to see each from hat to
        // rola bola.
        int others = robots.length - 1;
        float middle = 3.1f*others;
        Transform3D tt = new Transform3D();
        tt.lookAt(new Point3d(6 + 3*others, 0.5, middle + 8 - 4*others), new Point3d(0, -1, middle), new Vector3d(0, 1, 0));
        tt.invert();
        universe.getViewingPlatform().getViewPlatformTransform().setTransform(tt);
        universe.getViewer().getView().setBackClipDistance(50);

        BranchGroup scene = new BranchGroup();
        BoundingSphere bounds = new BoundingSphere(new Point3d(0, 0, middle), 100);
        AmbientLight ambientLight = new AmbientLight(new Color3f(0.4f, 0.4f, 0.4f));
        ambientLight.setInfluencingBounds(bounds);
        scene.addChild(ambientLight);
        DirectionalLight light = new DirectionalLight(new Color3f(1, 1, 1), new Vector3f(-1, -1, -1));
        light.setInfluencingBounds(bounds);
        scene.addChild(light);

        for(int j = 0; j < robots.length; j++)
        {
            robots[j] = new Robot();
            robots[j].rightHand = 2*j;
            robots[j].leftHand = 2*j + 1;
            // The second robot is the mirror that Robot.updateArms assumes: turned to face the
            // first, 6.2 away.
            if(j == 1)
            {
                tt = new Transform3D();
                tt.rotY(Math.PI);
                tt.setTranslation(new Vector3f(0, 0, 6.2f));
                robots[j].setTransform(tt);
            }
            scene.addChild(robots[j]);
        }

        Color3f blue = new Color3f(0.1f, 0.3f, 1);
        Appearance ballAppearance = newAppearance();
        ballAppearance.setMaterial(new Material(blue, new Color3f(), blue, new Color3f(1, 1, 1), 64));
        ballTGs = new TransformGroup[jmj.bx.length];
        for(int b = 0; b < ballTGs.length; b++)
        {
            ballTGs[b] = new TransformGroup();
            ballTGs[b].setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
            ballTGs[b].addChild(new Sphere(0.12f, ballAppearance));
            scene.addChild(ballTGs[b]);
        }
        universe.addBranchGraph(scene);
    }

    Appearance newAppearance()
    {
        return new Appearance();
    }

    Appearance newTextureAppearance(String name)
    {
        Appearance appearance = newAppearance();
        appearance.setTexture(new TextureLoader(getClass().getResource(name), this).getTexture());
        return appearance;
    }

    float toX(float x)
    {
        return x*0.02f;
    }

    float toY(float y)
    {
        return y*0.02f;
    }

    float toZ(float z)
    {
        return z*0.02f;
    }

    void step()
    {
        jmj.setTime(jmj.time + 0.15f);
        for(Robot robot : robots)
            robot.updateArms(this);
        Transform3D tt = new Transform3D();
        for(int b = 0; b < ballTGs.length; b++)
        {
            tt.set(new Vector3f(toX(jmj.bx[b]), toY(jmj.by[b]), toZ(jmj.bz[b]) + propXOffset));
            ballTGs[b].setTransform(tt);
        }
    }

    /**
     * args[0] is the pattern, "3" when none is given. The words after it: passing (two jugglers),
     * unicycle, club, rolabola, hulahoop and thoughts.
     */
    public static void main(String[] args)
    {
        String pattern = args.length > 0 ? args[0] : "3";
        List<String> words = Arrays.asList(args).subList(Math.min(1, args.length), args.length);
        if(!WORDS.containsAll(words))
        {
            System.err.println("The words after the pattern can be: " + String.join(" ", WORDS));
            System.exit(1);
        }
        Jmj jmj;
        try
        {
            jmj = new Jmj(pattern, words.contains("passing") ? 2 : 1);
        }
        catch(IllegalArgumentException e)
        {
            System.err.println(e.getMessage());
            System.exit(1);
            return;
        }
        JFrame frame = new JFrame("Juggling robot: " + pattern);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(640, 480);
        JmjCanvas3D canvas = new JmjCanvas3D(jmj);
        for(Robot robot : canvas.robots)
        {
            robot.setUnicycle(words.contains("unicycle"));
            robot.setClubOnNose(words.contains("club"));
            robot.setRolaBola(words.contains("rolabola"));
            robot.setHulaHoop(words.contains("hulahoop"));
            robot.setShowThoughtBubbles(words.contains("thoughts"));
            robot.think(pattern);
        }
        frame.add(canvas);
        frame.setVisible(true);
        new Timer(40, e -> canvas.step()).start();
    }
}
