import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the robots in a real canvas, so it needs a display: the README's test command gives it
 * one under Xvfb.
 */
public class RobotTest
{
    private static JmjCanvas3D canvas;

    @BeforeClass
    public static void makeCanvas()
    {
        canvas = new JmjCanvas3D(new Jmj("3", 1));
    }

    /** Where pointTo put the forearm's -0.5 end, in the robot's space. */
    private static Point3f handPoint(Robot.Arm arm)
    {
        Transform3D t = new Transform3D();
        arm.handTG.getTransform(t);
        Point3f hand = new Point3f(0, -0.5f, 0);
        t.transform(hand);
        return hand;
    }

    private static Transform3D transformOf(TransformGroup tg)
    {
        Transform3D t = new Transform3D();
        tg.getTransform(t);
        return t;
    }

    @Test
    public void armReachesTheHandPoint()
    {
        Robot robot = canvas.robots[0];
        canvas.jmj.setTime(0.7f);
        robot.updateArms(canvas);
        Jmj.Hand hand = canvas.jmj.hands[robot.leftHand];
        Point3f expected = new Point3f(canvas.toX(hand.gx), canvas.toY(hand.gy) - 0.15f, canvas.toZ(hand.gz) - canvas.propXOffset + 0.8f);
        assertEquals(0, expected.distance(handPoint(robot.leftArm)), 1e-4);
    }

    @Test
    public void bodyLeansWhenTheHandsAreAtDifferentHeights()
    {
        Robot robot = canvas.robots[0];
        canvas.jmj.setTime(0.7f);
        robot.updateArms(canvas);
        Jmj.Hand left = canvas.jmj.hands[robot.leftHand], right = canvas.jmj.hands[robot.rightHand];
        double lean = -0.05*Math.atan2(left.gy - right.gy, Math.abs(left.gx - right.gx));
        Vector3f across = new Vector3f(1, 0, 0);
        transformOf(robot.bodyTG).transform(across);
        assertNotEquals(0, lean, 0.01);
        assertEquals(Math.sin(lean), across.y, 1e-4);
    }
}
