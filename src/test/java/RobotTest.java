/*
 * Drives Robot in a JmjCanvas3D built once for all tests, checking the transforms it sets against
 * points worked out from Jmj's hands and the canvas's 0.02 scale; tests that move the simulation
 * call setTime before updateArms. Some build a detached new Robot(), and several read its children
 * by index: 3 as the hip group, 5 as the trick Switch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.List;
import java.util.function.Consumer;

import javax.media.j3d.Switch;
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
        // At beat 0.7, hand 1 is 1.7 beats past its throw and carrying, at gy about -57.6, while
        // hand 0 is 0.7 into its swing near -42.
        canvas.jmj.setTime(0.7f);
        robot.updateArms(canvas);
        Jmj.Hand hand = canvas.jmj.hands[robot.leftHand];
        // Juggler 0's gz is 0, so the expected z is -0.4 + 0.8 = 0.4, the depth at which step
        // draws the balls.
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
        // From the hands at beat 0.7 the lean is about -0.05*atan2(-15.6, 46.4), near 0.016, so it
        // clears the 0.01 margin from zero.
        assertNotEquals(0, lean, 0.01);
        // The body's transform must turn its x axis by lean in the xy plane, so the carried x axis
        // rises by sin(lean).
        assertEquals(Math.sin(lean), across.y, 1e-4);
    }

    @Test
    public void eachTrickShowsOnlyItsOwnProp()
    {
        Robot robot = new Robot();
        Switch tricks = (Switch)robot.getChild(5);
        List<Consumer<Boolean>> setters = List.of(robot::setUnicycle, robot::setClubOnNose, robot::setRolaBola, robot::setHulaHoop);
        for(int i = 0; i < setters.size(); i++)
        {
            setters.get(i).accept(true);
            // A mask printed as {i} shows child i alone, so the setters' order must match the
            // Switch's children: unicycle, club, rola bola, hula hoop.
            assertEquals("{" + i + "}", tricks.getChildMask().toString());
            setters.get(i).accept(false);
            assertEquals(0, tricks.getChildMask().cardinality());
        }
    }

    @Test
    public void aLiveRobotThinksOneThoughtAtATime()
    {
        Robot robot = canvas.robots[0];
        robot.setShowThoughtBubbles(true);
        robot.think("3");
        // The second thought must replace the first bubble, not add to it; turning bubbles off
        // then removes the one left.
        robot.think("531");
        assertEquals(1, bubbles(robot));
        robot.setShowThoughtBubbles(false);
        assertEquals(0, bubbles(robot));
    }

    private static int bubbles(Robot robot)
    {
        int bubbles = 0;
        for(int i = 0; i < robot.numChildren(); i++)
            bubbles += robot.getChild(i) instanceof ThoughtBubble ? 1 : 0;
        return bubbles;
    }

    @Test
    public void hipsTurnWithTheLeanOnlyOnTheRolaBola()
    {
        Robot robot = new Robot();
        TransformGroup hip = (TransformGroup)robot.getChild(3);
        Transform3D standing = transformOf(hip);
        robot.lean(0.05f);
        assertEquals(standing, transformOf(hip));
        robot.setRolaBola(true);
        robot.lean(0.05f);
        assertNotEquals(standing, transformOf(hip));
    }

    @Test
    public void headIsTiltedFromTheStartAndTiltsBackForTheClub()
    {
        Robot robot = new Robot();
        Transform3D built = transformOf(robot.neckTG);
        robot.updateArms(canvas);
        assertEquals(built, transformOf(robot.neckTG));
        robot.setClubOnNose(true);
        robot.updateArms(canvas);
        Vector3f neck = new Vector3f();
        transformOf(robot.neckTG).get(neck);
        assertEquals(new Vector3f(0, 1.1f, -0.2f), neck);
    }

    @Test
    public void hulaHoopTurnsOnEachUpdate()
    {
        Robot robot = new Robot();
        TransformGroup hoop = (TransformGroup)((Switch)robot.getChild(5)).getChild(3);
        robot.setHulaHoop(true);
        robot.updateArms(canvas);
        Transform3D first = transformOf(hoop);
        robot.updateArms(canvas);
        // With no setTime between the two calls, the hoop still turns, so its turn advances per
        // update.
        assertNotEquals(first, transformOf(hoop));
    }

    @Test
    public void passingPartnerReachesTheMirroredHandPoint()
    {
        JmjCanvas3D passing = new JmjCanvas3D(new Jmj("7", 2));
        Robot partner = passing.robots[1];
        passing.jmj.setTime(1.3f);
        partner.updateArms(passing);
        Jmj.Hand hand = passing.jmj.hands[3];
        // The partner is turned half round and set 6.2 along z, so x is negated and z measured
        // back from 6.2: hand 3's gz of 270 gives 6.2 - 5.4 - 0.4 = 0.4.
        Point3f expected = new Point3f(-passing.toX(hand.gx), passing.toY(hand.gy), 6.2f - passing.toZ(hand.gz) - passing.propXOffset);
        assertEquals(0, expected.distance(handPoint(partner.rightArm)), 1e-4);
    }
}
