/*
 * Builds a jointed 3D robot figure as a Java 3D transform hierarchy under this TransformGroup,
 * with a textured body box, a head on a tiltable neck, two arms, two legs and a Switch of trick
 * props. The constructor assembles the whole graph once, using the shared appearance factory on
 * JmjCanvas3D.jmj3d. After that, callers drive it through updateArms, which places both arms from
 * the juggler's pattern and hand coordinates, leans the body, poses the neck and spins the hula
 * hoop. The trick setters and think change what is attached or shown. Arm builds its own joint
 * spheres and segment cylinders and stretches each segment between two points on every move.
 */
import com.jhlabs.jmj3d.Club;
import com.jhlabs.jmj3d.Hat;
import com.jhlabs.jmj3d.HulaHoop;
import com.jhlabs.jmj3d.RolaBola;
import com.jhlabs.jmj3d.Unicycle;
import com.jhlabs.jmj3d.UsefulConstants;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.objectfile.ObjectFile;
import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.image.TextureLoader;

import java.io.FileNotFoundException;
import java.util.BitSet;

import javax.media.j3d.Appearance;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

class Robot extends TransformGroup implements UsefulConstants
{
    static final float KNEE_RADIUS = 0.08f;
    static final float JOINT_RADIUS = 0.1f;
    static final float ARM_RADIUS = 0.05f;

    /**
     * bodyTG is created inside makeBody and neckTG in the constructor; updateArms rewrites
     * neckTG's transform on every call, so the constructor's neck pose only holds until the first
     * update.
     */
    TransformGroup neckTG, bodyTG;
    private TransformGroup leftEyeTG, rightEyeTG;
    /**
     * Eye offsets relative to neckTG: the left eye uses -eyeX and the right +eyeX, and eyeZ sits
     * just inside the head radius of 0.28 so part of each eye sphere sticks out of the face.
     */
    private float eyeX = 0.07f;
    private float eyeY = 0.095f;
    private float eyeZ = 0.27f;
    private float eyeR = 0.05f;
    Group body;
    Arm leftArm, rightArm;

    Color3f red = new Color3f(1, 0, 0);
    Color3f black = new Color3f(0, 0, 0);
    Color3f white = new Color3f(1, 1, 1);
    Appearance copperAppearance;
    Appearance goldAppearance;
    /**
     * Indices into jmj.hands used by updateArms; a leftHand above 1 selects the mirrored arm
     * layout there.
     */
    public int leftHand = 1;
    public int rightHand = 0;
    public boolean hasUnicycle = false;
    public boolean hasClubOnNose = false;
    public boolean hasRolaBola = false;
    public boolean hasHulaHoop = false;
    public boolean showThoughtBubbles = false;
    private Switch tricksGroup;
    private TransformGroup clubTG;
    private TransformGroup rolaBolaTG;
    private TransformGroup hulaHoopTG;
    /**
     * Radians about the y axis, advanced by 0.35 after each updateArms call while the hoop is
     * shown, so about 18 calls make one full turn.
     */
    private float hulaHoopAngle;
    /**
     * Kept so lean can rewrite the hip rotation of each leg without rebuilding it.
     */
    private TransformGroup leftLegTG;
    private TransformGroup rightLegTG;
    
    Robot()
    {
        // tt and tv are reused for many transforms; Transform3D.set(Vector3f) resets the rotation
        // to identity, so a rotation set for one node never carries over to the next.
        Transform3D tt = new Transform3D();
        Vector3f tv = new Vector3f();

        tv.set(0, 0, 0);
        tt.set(tv);
        setTransform(tt);

        Color3f copper = new Color3f(0.6f, 0.3f, 0.0f);
        Color3f copperSpec = new Color3f(0.85f, 0.4f, 0.0f);
        Material copperMaterial = new Material(copper, black, copper, copperSpec, 128);
        copperMaterial.setLightingEnable(true);
        Color3f gold = new Color3f(0.49f, 0.34f, 0.0f);
        Color3f goldSpec = new Color3f(0.99f, 0.89f, 0.0f);
        Material goldMaterial = new Material(gold, black, gold, goldSpec, 127);
        goldMaterial.setLightingEnable(true);
        // Needs JmjCanvas3D.jmj3d to exist before any Robot is constructed, because every
        // appearance comes from it.
        copperAppearance = JmjCanvas3D.jmj3d.newAppearance();
        copperAppearance.setMaterial(copperMaterial);
        goldAppearance = JmjCanvas3D.jmj3d.newAppearance();
        goldAppearance.setMaterial(goldMaterial);

        body = makeBody();

        // The arms are direct children of the robot rather than of bodyTG, so lean tilts the body
        // and head but not the arms.
        addChild(leftArm = makeArm(false));
        addChild(rightArm = makeArm(true));

        neckTG = new TransformGroup();
        neckTG.setCapability(ALLOW_TRANSFORM_READ);
        neckTG.setCapability(ALLOW_TRANSFORM_WRITE);

        // Neck pivot sits 1.2 above the body centre, tilted back 3 degrees; updateArms restores
        // these same values whenever the club trick is off.
        tv.set(0, 1.2f, 0);
        tt.set(tv);
        tt.setRotation(new AxisAngle4f(1, 0, 0, (float)Math.toRadians(-3)));
        neckTG.setTransform(tt);

        // makeHead and makeHat both attach to neckTG, so they must run after it is created.
        makeHead();

        TransformGroup neckCylinderTG = new TransformGroup();
        // The neck cylinder, height 0.4 centred at -0.4, spans -0.6 to -0.2 below the pivot,
        // bridging the top of the body box (the body centre plus 0.7) and the bottom of the head
        // cylinder.
        tv.set(0, -0.4f, 0);
        tt.set(tv);
        neckCylinderTG.setTransform(tt);
        Cylinder neck = new Cylinder(0.05f, 0.4f, Cylinder.GENERATE_NORMALS, copperAppearance);
        neckCylinderTG.addChild(neck);
        neckTG.addChild(neckCylinderTG);

        TransformGroup noseTG = new TransformGroup();
        // At z 0.28 the nose centre lies on the head's front surface, since the head cylinder's
        // radius is also 0.28.
        tv.set(0, 0, 0.28f);
        tt.set(tv);
        noseTG.setTransform(tt);
        Sphere sphere = new Sphere(0.06f, goldAppearance);
        noseTG.addChild(sphere);
        neckTG.addChild(noseTG);

        makeHat();

        // Hanging the neck under bodyTG makes the head follow the body's lean.
        bodyTG.addChild(neckTG);

        // A sign of -1 builds the leg at x = -0.4 and +1 the one at x = +0.4.
        addChild(leftLegTG = createLeg(-1));
        addChild(rightLegTG = createLeg(1));

        // These capabilities let think add and remove ThoughtBubble children after the graph is
        // live.
        setCapability(Group.ALLOW_CHILDREN_WRITE);
        setCapability(Group.ALLOW_CHILDREN_READ);
        setCapability(Group.ALLOW_CHILDREN_EXTEND);

        // Child order here fixes the bit meanings in updateTricks: 0 unicycle, 1 club, 2 rola
        // bola, 3 hula hoop.
        tricksGroup = new Switch(Switch.CHILD_MASK);
        tricksGroup.setCapability(Switch.ALLOW_SWITCH_WRITE);
        tricksGroup.addChild(new Unicycle().makeGeometry());
        clubTG = new TransformGroup();
        clubTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        clubTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        // The same club offset that lean writes back when it re-rotates the club.
        tv.set(0, 0.87f, 0.11f);
        tt.set(tv);
        clubTG.setTransform(tt);
        clubTG.addChild(new Club().makeGeometry());
        tricksGroup.addChild(clubTG);
        rolaBolaTG = new TransformGroup();
        rolaBolaTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        rolaBolaTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        // Places the rola bola 3.35 below the robot origin, under the feet.
        tv.set(0, -3.35f, 0);
        tt.set(tv);
        rolaBolaTG.setTransform(tt);
        rolaBolaTG.addChild(new RolaBola().makeGeometry());
        tricksGroup.addChild(rolaBolaTG);
        // No transform is set yet; updateArms writes the hoop's height and spin while hasHulaHoop
        // is set.
        hulaHoopTG = new TransformGroup();
        hulaHoopTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        hulaHoopTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        hulaHoopTG.addChild(new HulaHoop().makeGeometry());
        tricksGroup.addChild(hulaHoopTG);
        addChild(tricksGroup);
    }

    public void setUnicycle(boolean hasUnicycle)
    {
        this.hasUnicycle = hasUnicycle;
        updateTricks();
    }

    public void setClubOnNose(boolean hasClubOnNose)
    {
        this.hasClubOnNose = hasClubOnNose;
        updateTricks();
    }

    public void setRolaBola(boolean hasRolaBola)
    {
        this.hasRolaBola = hasRolaBola;
        updateTricks();
    }

    public void setHulaHoop(boolean hasHulaHoop)
    {
        this.hasHulaHoop = hasHulaHoop;
        updateTricks();
    }

    /**
     * Rebuilds the whole mask from all four flags on every call, so each setter can change one
     * trick without disturbing the others. For example, unicycle plus hula hoop sets bits 0 and 3,
     * showing children 0 and 3 only.
     */
    private void updateTricks()
    {
        BitSet visibilityMask = new BitSet(4);
        if(hasUnicycle)
        {
            visibilityMask.set(0);
        }
        if(hasClubOnNose)
        {
            visibilityMask.set(1);
        }
        if(hasRolaBola)
        {
            visibilityMask.set(2);
        }
        if(hasHulaHoop)
        {
            visibilityMask.set(3);
        }
        tricksGroup.setChildMask(visibilityMask);
    }

    /**
     * Turning bubbles off also clears the current one through think(null); turning them on shows
     * nothing until the next think call.
     */
    public void setShowThoughtBubbles(boolean showThoughtBubbles)
    {
        this.showThoughtBubbles = showThoughtBubbles;
        if(!showThoughtBubbles)
            think(null);
    }

    private ThoughtBubble thoughts = null;

    /**
     * At most one bubble is attached: any previous one is removed first. A null thought, or
     * bubbles being switched off, leaves the robot with none.
     */
    public void think(String thought)
    {
        if(thoughts != null)
        {
            removeChild(thoughts);
            thoughts = null;
        }

        if(thought != null && showThoughtBubbles)
        {
            thoughts = new ThoughtBubble(thought);
            thoughts.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
            addChild(thoughts);
        }
    }

    /**
     * Rotates the body about z around (0,-1,0), the same translation makeBody gave bodyTG, so
     * leaning does not shift the body. The club gets the opposite angle around its fixed offset.
     */
    public void lean(float angle)
    {
        AxisAngle4f aa = new AxisAngle4f(0, 0, 1, angle);
        Transform3D tt = new Transform3D();
        tt.setRotation(aa);
        tt.setTranslation(new Vector3d(0, -1.0, 0));
        bodyTG.setTransform(tt);

        aa = new AxisAngle4f(0, 0, 1, -angle);
        tt.setRotation(aa);
        tt.setTranslation(new Vector3d(0, 0.87f, 0.11f));
        clubTG.setTransform(tt);

        // Only with the rola bola are the hips re-angled: the left by angle-20 degrees and the
        // right by -angle-20 degrees, so an angle of 0 gives back the -20 degrees that createLeg
        // set.
        if(hasRolaBola)
        {
            Transform3D t3d = new Transform3D();
            AxisAngle4f hipAA = new AxisAngle4f(1, 0, 1, 0);
            hipAA.angle = angle - (float)Math.toRadians(20);
            // Reading the current transform first keeps the hip translation from createLeg,
            // because setRotation replaces only the rotational part.
            leftLegTG.getTransform(t3d);
            t3d.setRotation(hipAA);
            leftLegTG.setTransform(t3d);
            hipAA = new AxisAngle4f(1, 0, -1, 0);
            hipAA.angle = -angle - (float)Math.toRadians(20);
            rightLegTG.getTransform(t3d);
            t3d.setRotation(hipAA);
            rightLegTG.setTransform(t3d);
        }
    }

    /**
     * Builds a chain of hip, thigh, knee, shin and foot, each nested under the last. Sign picks
     * the side and mirrors the bend axes (1,0,-sign) so both legs bend symmetrically.
     */
    protected TransformGroup createLeg(int sign)
    {
        Transform3D tt = new Transform3D();
        Vector3f tv = new Vector3f();
        AxisAngle4f kneeAA = new AxisAngle4f(1, 0, -sign, 0);
        AxisAngle4f hipAA = new AxisAngle4f(1, 0, -sign, 0);
        AxisAngle4f ankleAA = new AxisAngle4f(1, 0, -sign, 0);

        TransformGroup t = new TransformGroup();
        t.setCapability(ALLOW_TRANSFORM_READ);
        t.setCapability(ALLOW_TRANSFORM_WRITE);

        tv.set(sign*0.4f, -1.3f, 0);
        tt.set(tv);
        t.setTransform(tt);

        TransformGroup thighTG = new TransformGroup();
        // The thigh is 0.8 tall centred 0.5 below the hip, so it spans -0.9 to -0.1; the knee at
        // -0.4 from its centre lands on its bottom end.
        tv.set(0, -0.5f, 0);
        tt.set(tv);
        thighTG.setTransform(tt);
        Cylinder thigh = new Cylinder(0.05f, 0.8f, copperAppearance);
        thighTG.addChild(thigh);
        t.addChild(thighTG);

        TransformGroup kneeTG = new TransformGroup();
        tv.set(0, -0.4f, 0);
        tt.set(tv);
        // The 40 degree knee bend is applied at the knee, so everything below it (shin and foot)
        // swings with it.
        kneeAA.angle = (float)Math.toRadians(40);
        tt.setRotation(kneeAA);
        kneeTG.setTransform(tt);
        Sphere knee = new Sphere(KNEE_RADIUS, Sphere.GENERATE_NORMALS, 10, goldAppearance);
        kneeTG.addChild(knee);
        thighTG.addChild(kneeTG);

        TransformGroup legTG = new TransformGroup();
        tv.set(0, -0.4f, 0);
        tt.set(tv);
        legTG.setTransform(tt);
        Cylinder leg = new Cylinder(0.05f, 0.8f, copperAppearance);
        legTG.addChild(leg);
        kneeTG.addChild(legTG);

        TransformGroup footTG = new TransformGroup();
        // The foot sits at the bottom of the shin, pushed 0.15 forward and tipped -20 degrees.
        tv.set(0, -0.4f, 0.15f);
        tt.set(tv);
        ankleAA.angle = (float)Math.toRadians(-20);
        tt.setRotation(ankleAA);
        footTG.setTransform(tt);
        Box foot = new Box(0.2f, 0.05f, 0.4f, goldAppearance);
        footTG.addChild(foot);
        legTG.addChild(footTG);

        Transform3D t3d = new Transform3D();
        hipAA.angle = -(float)Math.toRadians(20);
        t.getTransform(t3d);
        t3d.setRotation(hipAA);
        t.setTransform(t3d);
        return t;
    }

    /**
     * Returns the Box itself, which the constructor stores as body, while the bodyTG it adds to
     * the robot stays reachable through the field for lean.
     */
    protected Group makeBody()
    {
        Material material = new Material(red, black, red, white, 64);
        material.setLightingEnable(true);
        Appearance appearance = JmjCanvas3D.jmj3d.newAppearance();
        appearance.setMaterial(material);

        bodyTG = new TransformGroup();
        bodyTG.setCapability(ALLOW_TRANSFORM_READ);
        bodyTG.setCapability(ALLOW_TRANSFORM_WRITE);
        Transform3D tt = new Transform3D();
        Vector3f tv = new Vector3f();
        tv.set(0, -1, 0);
        tt.set(tv);
        bodyTG.setTransform(tt);
        // Texture coordinates are generated so the face images below map onto the box; without
        // GENERATE_TEXTURE_COORDS they would not appear.
        Box box = new Box(0.6f, 0.7f, 0.3f, Box.GENERATE_NORMALS | Box.GENERATE_TEXTURE_COORDS, appearance);
        bodyTG.addChild(box);
        addChild(bodyTG);

        Appearance textureAppearance = JmjCanvas3D.jmj3d.newTextureAppearance("/robot_back.png");
        // Each face gets its own appearance; the side image is shared by left, right, top and
        // bottom, while front and back have their own.
        Shape3D shape = box.getShape(Box.BACK);
        shape.setAppearance(textureAppearance);
        textureAppearance = JmjCanvas3D.jmj3d.newTextureAppearance("/robot_front.png");
        shape = box.getShape(Box.FRONT);
        shape.setAppearance(textureAppearance);
        textureAppearance = JmjCanvas3D.jmj3d.newTextureAppearance("/robot_side.png");
        shape = box.getShape(Box.LEFT);
        shape.setAppearance(textureAppearance);
        shape = box.getShape(Box.RIGHT);
        shape.setAppearance(textureAppearance);
        shape = box.getShape(Box.TOP);
        shape.setAppearance(textureAppearance);
        shape = box.getShape(Box.BOTTOM);
        shape.setAppearance(textureAppearance);

        return box;
    }

    /**
     * The head is a textured cylinder with lighting added through a default Material; both eyes
     * share one white, lit appearance that carries the eye texture.
     */
    protected void makeHead()
    {
        Appearance textureAppearance = JmjCanvas3D.jmj3d.newTextureAppearance("/head.png");

        Material headMaterial = new Material();
        headMaterial.setLightingEnable(true);
        textureAppearance.setMaterial(headMaterial);

        // Height 0.6 centred on the neck pivot, so the head spans -0.3 to 0.3, which puts
        // makeHat's 0.3 offset on its top.
        Cylinder head = new Cylinder(0.28f, 0.6f, Cylinder.GENERATE_NORMALS | Cylinder.GENERATE_TEXTURE_COORDS, textureAppearance);
        neckTG.addChild(head);

        TextureLoader tl = new TextureLoader(getClass().getResource("/eye.png"), null);
        Material material = new Material(white, white, white, white, 64);
        material.setLightingEnable(true);
        Appearance appearance = JmjCanvas3D.jmj3d.newAppearance();
        appearance.setMaterial(material);
        appearance.setTexture(tl.getTexture());

        // The eye groups are writable so their transforms can be changed after the graph is live.
        leftEyeTG = new TransformGroup();
        leftEyeTG.setCapability(ALLOW_TRANSFORM_READ);
        leftEyeTG.setCapability(ALLOW_TRANSFORM_WRITE);
        Transform3D tt = new Transform3D();
        Vector3f tv = new Vector3f();
        tv.set(-eyeX, eyeY, eyeZ);
        tt.set(tv);
        leftEyeTG.setTransform(tt);
        Sphere leftEye = new Sphere(eyeR, Sphere.GENERATE_NORMALS | Sphere.GENERATE_TEXTURE_COORDS, 10, appearance);
        leftEyeTG.addChild(leftEye);
        neckTG.addChild(leftEyeTG);

        rightEyeTG = new TransformGroup();
        rightEyeTG.setCapability(ALLOW_TRANSFORM_READ);
        rightEyeTG.setCapability(ALLOW_TRANSFORM_WRITE);
        tv.set(eyeX, eyeY, eyeZ);
        tt.set(tv);
        rightEyeTG.setTransform(tt);
        Sphere rightEye = new Sphere(eyeR, Sphere.GENERATE_NORMALS | Sphere.GENERATE_TEXTURE_COORDS, 10, appearance);
        rightEyeTG.addChild(rightEye);
        neckTG.addChild(rightEyeTG);
    }

    /**
     * The hat sits on top of the head cylinder, tilted forward 5 degrees.
     */
    protected void makeHat()
    {
        TransformGroup hatTG = new TransformGroup();
        Transform3D tt = new Transform3D();
        Vector3f tv = new Vector3f();
        tv.set(0, 0.3f, 0);
        tt.set(tv);
        tt.setRotation(new AxisAngle4f(1, 0, 0, (float)Math.toRadians(-5)));
        hatTG.setTransform(tt);
        Node hat = new Hat().makeGeometry();
        hatTG.addChild(hat);
        neckTG.addChild(hatTG);
    }

    protected Arm makeArm(boolean right)
    {
        return new Arm(this, ARM_RADIUS, JOINT_RADIUS, right);
    }

    /**
     * Reads shoulder and elbow positions from jmj.ap and hand positions from jmj.hands, converted
     * by the canvas's toX, toY and toZ, and moves both arms. With leftHand above 1 the right arm
     * follows hands[leftHand] with x mirrored and z reflected as 6.2 - z. Otherwise each arm is
     * pulled forward by 0.8 and down by 0.15.
     */
    public void updateArms(JmjCanvas3D jmj3d)
    {
        Jmj jmj = jmj3d.jmj;

        if(leftHand > 1)
        {
            Vector3f shoulder = new Vector3f(jmj3d.toX(jmj.ap.rx[2]), jmj3d.toY(jmj.ap.ry[2]), 0);
            Vector3f elbow = new Vector3f(jmj3d.toX(jmj.ap.rx[1]), jmj3d.toY(jmj.ap.ry[1]), 0);
            Vector3f hand = new Vector3f(jmj3d.toX(jmj.hands[leftHand].gx), jmj3d.toY(jmj.hands[leftHand].gy), jmj3d.toZ(jmj.hands[leftHand].gz));
            hand.z = 6.2f - hand.z;
            hand.x = -hand.x;
            hand.z -= jmj3d.propXOffset;
            rightArm.move(shoulder, elbow, hand);

            shoulder = new Vector3f(jmj3d.toX(jmj.ap.lx[2]), jmj3d.toY(jmj.ap.ly[2]), 0);
            elbow = new Vector3f(jmj3d.toX(jmj.ap.lx[1]), jmj3d.toY(jmj.ap.ly[1]), 0);
            hand = new Vector3f(jmj3d.toX(jmj.hands[rightHand].gx), jmj3d.toY(jmj.hands[rightHand].gy), jmj3d.toZ(jmj.hands[rightHand].gz));
            hand.z = 6.2f - hand.z;
            hand.x = -hand.x;
            hand.z -= jmj3d.propXOffset;
            leftArm.move(shoulder, elbow, hand);
        }
        else
        {
            Vector3f shoulder = new Vector3f(jmj3d.toX(jmj.ap.rx[2]), jmj3d.toY(jmj.ap.ry[2]), 0);
            Vector3f elbow = new Vector3f(jmj3d.toX(jmj.ap.rx[1]), jmj3d.toY(jmj.ap.ry[1]), -jmj3d.toX(jmj.hands[leftHand].gx)/3+0.1f);

            Vector3f hand = new Vector3f(jmj3d.toX(jmj.hands[leftHand].gx), jmj3d.toY(jmj.hands[leftHand].gy), jmj3d.toZ(jmj.hands[leftHand].gz));
            elbow.z += 0.2f-hand.x/2;
            elbow.x -= -0.2f+hand.x/4;

            hand.z -= jmj3d.propXOffset;
            hand.z += 0.8f;
            hand.y -= 0.15f;
            leftArm.move(shoulder, elbow, hand);

            shoulder = new Vector3f(jmj3d.toX(jmj.ap.lx[2]), jmj3d.toY(jmj.ap.ly[2]), 0);
            elbow = new Vector3f(jmj3d.toX(jmj.ap.lx[1]), jmj3d.toY(jmj.ap.ly[1]), -0.1f);

            hand = new Vector3f(jmj3d.toX(jmj.hands[rightHand].gx), jmj3d.toY(jmj.hands[rightHand].gy), jmj3d.toZ(jmj.hands[rightHand].gz));
            elbow.z += 0.2f+hand.x/2;
            elbow.x -= 0.2f+hand.x/4;

            hand.z -= jmj3d.propXOffset;
            hand.z += 0.8f;
            hand.y -= 0.15f;
            rightArm.move(shoulder, elbow, hand);
        }

        // Leans by a small fraction of the angle between the hands, measured on the raw,
        // unconverted coordinates. For example, a left hand 1 higher and 1 apart gives atan2 = π/4
        // ≈ 0.785, so the lean is ≈ -0.039 rad.
        lean(-0.05f*(float)Math.atan2(jmj.hands[leftHand].gy-jmj.hands[rightHand].gy,
                Math.abs(jmj.hands[leftHand].gx-jmj.hands[rightHand].gx)));

        // The club trick lowers the neck to 1.1, moves it back 0.2 and tilts it back 25 degrees;
        // otherwise the constructor's rest pose is reapplied, so the neck is rewritten on every
        // call.
        if(hasClubOnNose)
        {
            Transform3D t = new Transform3D();
            t.set(new Vector3f(0, 1.1f, -0.2f));
            t.setRotation(new AxisAngle4f(1, 0, 0, (float)Math.toRadians(-25)));
            neckTG.setTransform(t);
        }
        else
        {
            Transform3D t = new Transform3D();
            t.set(new Vector3f(0, 1.2f, 0));
            t.setRotation(new AxisAngle4f(1, 0, 0, (float)Math.toRadians(-3)));
            neckTG.setTransform(t);
        }

        if(hasHulaHoop)
        {
            Transform3D t = new Transform3D();
            t.set(new Vector3f(0, -1.5f, 0));
            // The angle is used before it is advanced, so the first frame shows the hoop at 0.
            t.setRotation(new AxisAngle4f(0, 1, 0, hulaHoopAngle));
            hulaHoopTG.setTransform(t);
            hulaHoopAngle += 0.35f;
        }
    }

    /**
     * Holds four parts as siblings: shoulder sphere, upper-arm cylinder, elbow sphere and a
     * lower-arm cylinder carrying the hand model. Only move positions them, so nothing is placed
     * until its first call.
     */
    static class Arm extends Group
    {
        public TransformGroup shoulderTG;
        public TransformGroup armTG;
        public TransformGroup elbowTG;
        public TransformGroup handTG;
        private final Robot robot;

        public Arm(Robot robot, float armRadius, float jointRadius, boolean right)
        {
            this.robot = robot;

            shoulderTG = new TransformGroup();
            shoulderTG.setCapability(ALLOW_TRANSFORM_READ);
            shoulderTG.setCapability(ALLOW_TRANSFORM_WRITE);
            Sphere shoulder = new Sphere(jointRadius, Sphere.GENERATE_NORMALS, 25, robot.goldAppearance);
            shoulderTG.addChild(shoulder);

            armTG = new TransformGroup();
            armTG.setCapability(ALLOW_TRANSFORM_READ);
            armTG.setCapability(ALLOW_TRANSFORM_WRITE);
            // Both segment cylinders are height 1, so scaling y by the point distance in pointTo
            // gives exactly the wanted length.
            Cylinder upperArm = new Cylinder(armRadius, 1, robot.copperAppearance);
            armTG.addChild(upperArm);

            elbowTG = new TransformGroup();
            elbowTG.setCapability(ALLOW_TRANSFORM_READ);
            elbowTG.setCapability(ALLOW_TRANSFORM_WRITE);
            Sphere elbow = new Sphere(jointRadius, Sphere.GENERATE_NORMALS, 25, robot.goldAppearance);
            elbowTG.addChild(elbow);

            handTG = new TransformGroup();
            handTG.setCapability(ALLOW_TRANSFORM_READ);
            handTG.setCapability(ALLOW_TRANSFORM_WRITE);
            Cylinder lowerArm = new Cylinder(armRadius, 1, robot.copperAppearance);
            handTG.addChild(lowerArm);

            addChild(shoulderTG);
            addChild(armTG);
            addChild(elbowTG);
            addChild(handTG);

            try
            {
                TransformGroup handModelTG = new TransformGroup();
                Transform3D t = new Transform3D();
                // The hand model is turned a quarter turn about an axis tilted ±0.2 in z to mirror
                // left and right, shrunk to 0.16 and moved 0.36 down the segment's local y.
                t.setRotation(new AxisAngle4f(1, 0, (right?-0.2f:0.2f), (float)-Math.PI/2));
                t.setScale(0.16f);
                t.setTranslation(new Vector3f(0, -0.36f, 0));
                handModelTG.setTransform(t);

                ObjectFile loader = new ObjectFile();
                Scene scene = loader.load(getClass().getResource("/hand.obj"));
                handModelTG.addChild(scene.getSceneGroup());
                handTG.addChild(handModelTG);
            }
            catch(FileNotFoundException fnfe)
            {
            }
        }

        public void move(Vector3f shoulder, Vector3f elbow, Vector3f hand)
        {
            Transform3D t = new Transform3D();
            // t has identity rotation, so the joint spheres are only translated; reusing t for the
            // elbow just replaces the translation.
            t.setTranslation(shoulder);
            shoulderTG.setTransform(t);

            t.setTranslation(elbow);
            elbowTG.setTransform(t);

            pointTo(armTG, shoulder, elbow);
            pointTo(handTG, elbow, hand);
        }

        /**
         * Places a unit-height cylinder between from and to. It tilts local y by the angle between
         * the y axis and the segment, then turns about y by the signed angle of the horizontal
         * projection from z, and centres it at the midpoint. For example, from (0,1,0) to the
         * origin gives xrot 0 and yrot 0, with the centre at (0,0.5,0) and a y scale of 1.
         */
        private void pointTo(TransformGroup t, Vector3f from, Vector3f to)
        {
            Vector3f relative = new Vector3f(from.x-to.x, from.y-to.y, from.z-to.z);
            float distance = relative.length();
            double xrot = calcAngle(yAxis, relative);
            Vector3f proj = new Vector3f(relative.x, 0, relative.z);
            // A vertical segment has a zero projection, so calcSign returns 0 and yrot is 0
            // whatever calcAngle gives.
            float yrot = calcSign(xAxis, proj)*calcAngle(zAxis, proj);
            Transform3D rot = new Transform3D();
            rot.rotX(xrot);
            Transform3D t3d = new Transform3D();
            t3d.rotY(yrot);
            // rotY times rotX applies the x tilt first, then the y turn; setTranslation and
            // setScale afterwards keep that rotation.
            t3d.mul(rot);
            t3d.setTranslation(new Vector3f((from.x+to.x)*.5f, (from.y+to.y)*.5f, (from.z+to.z)*.5f));
            t3d.setScale(new Vector3d(1, distance, 1));
            t.setTransform(t3d);
        }

        /**
         * Returns an angle in 0..π between the vectors. A zero dot product returns π/2 straight
         * away, which also covers a zero-length vector without dividing by zero.
         */
        protected float calcAngle(Vector3f axis, Vector3f vector)
        {
            double scalarProduct = axis.dot(vector);
            if (scalarProduct == 0.0)
                return (float)Math.PI/2;
            scalarProduct /= axis.length()*vector.length();
            return (float)Math.acos(scalarProduct);
        }

        /**
         * Returns -1, 0 or 1 by the sign of the dot product, telling pointTo which way to turn
         * about y.
         */
        protected float calcSign(Vector3f axis, Vector3f vector)
        {
            double scalarProduct = axis.dot(vector);
            if (scalarProduct == 0.0)
                return 0f;
            return (float)(scalarProduct/Math.abs(scalarProduct));
        }
    }
}
