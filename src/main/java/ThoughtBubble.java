import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.geometry.Text2D;

import java.awt.Font;

import javax.media.j3d.Appearance;
import javax.media.j3d.Billboard;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * A thought shown as text above and beside the head, with a white bubble behind it. It is a
 * BranchGroup because only a BranchGroup can be added to and removed from a live robot.
 */
class ThoughtBubble extends BranchGroup
{
    ThoughtBubble(String thought)
    {
        Transform3D tt = new Transform3D();
        tt.set(new Vector3f(0.7f, 1.2f, 0));
        TransformGroup bubbleTG = new TransformGroup(tt);
        // The billboard keeps the text turned to the viewer, whichever way the robot faces.
        TransformGroup facingTG = new TransformGroup();
        facingTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        Billboard billboard = new Billboard(facingTG);
        billboard.setSchedulingBounds(new BoundingSphere(new Point3d(), 100));
        bubbleTG.addChild(billboard);
        bubbleTG.addChild(facingTG);

        // An appearance with no material is drawn unlit in white.
        tt = new Transform3D();
        tt.setScale(new Vector3d(1 + 0.2*thought.length(), 1, 0.3));
        tt.setTranslation(new Vector3f(0, 0, -0.15f));
        TransformGroup cloudTG = new TransformGroup(tt);
        cloudTG.addChild(new Sphere(0.3f, new Appearance()));
        facingTG.addChild(cloudTG);

        // Text2D starts at its origin and is about 0.25 high at size 64, so this centres it.
        tt = new Transform3D();
        tt.set(new Vector3f(-0.07f*thought.length(), -0.12f, 0));
        TransformGroup textTG = new TransformGroup(tt);
        textTG.addChild(new Text2D(thought, new Color3f(0, 0, 0), "SansSerif", 64, Font.BOLD));
        facingTG.addChild(textTG);
        addChild(bubbleTG);
    }
}
