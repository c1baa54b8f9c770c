/*
 * Checks Jmj without a display: every ball placed at each moment, throws leaving the thrower's
 * hand and landing at the catcher's, and bad patterns rejected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class JmjTest
{
    @Test
    public void everyBallIsPlacedAtEveryMoment()
    {
        Jmj jmj = new Jmj("531", 1);
        assertEquals(3, jmj.bx.length);
        for(float beat = 0; beat < 12; beat += 0.05f)
        {
            // NaN first makes any slot setTime leaves unset fail.
            Arrays.fill(jmj.by, Float.NaN);
            jmj.setTime(beat);
            for(float y : jmj.by)
                assertFalse("beat " + beat, Float.isNaN(y));
        }
    }

    @Test
    public void throwLeavesFromTheThrowersInnerPoint()
    {
        // Of two jugglers, beat 1 is juggler 1's right hand's, on +x.
        Jmj jmj = new Jmj("3", 2);
        jmj.setTime(1);
        // Hand 2 first throws at beat 1, so u is 0 and theta 0; its s is 1, giving gx 22 - 12 = 10
        // and gy -50, at gz 270.
        assertEquals(10, jmj.hands[2].gx, 1e-4);
        assertEquals(-50, jmj.hands[2].gy, 1e-4);
        assertTrue(ballAt(jmj, 10, -50, 270));
    }

    @Test
    public void ballLandsAtItsCatchersCatchPoint()
    {
        // The 3 of beat 0 goes from hand 0 to hand 1; beat 0's 7 of two jugglers to hand 3.
        assertLands(new Jmj("3", 1), 1, 3);
        assertLands(new Jmj("7", 2), 3, 7);
    }

    private void assertLands(Jmj jmj, int catcher, int throwBeat)
    {
        // Here the catcher's u is 2*jugglers - DWELL, the point place uses for a flight's end;
        // 0.001 beat earlier the ball is still in flight, so it must be within 1 of that point.
        jmj.setTime(throwBeat - Jmj.DWELL);
        Jmj.Hand hand = jmj.hands[catcher];
        float x = hand.gx, y = hand.gy, z = hand.gz;
        jmj.setTime(throwBeat - Jmj.DWELL - 0.001f);
        assertTrue(ballAt(jmj, x, y, z));
    }

    private boolean ballAt(Jmj jmj, float x, float y, float z)
    {
        boolean found = false;
        for(int b = 0; b < jmj.bx.length; b++)
            found |= Math.abs(jmj.bx[b] - x) + Math.abs(jmj.by[b] - y) + Math.abs(jmj.bz[b] - z) < 1;
        return found;
    }

    @Test
    public void badPatternsAreRejected()
    {
        assertTrue(assertThrows(IllegalArgumentException.class, () -> new Jmj("", 1)).getMessage().contains("empty"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> new Jmj("3-", 1)).getMessage().contains("'-'"));
        // In 21, throws land on beat (0 + 2) % 2 and (1 + 1) % 2, both 0.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> new Jmj("21", 1)).getMessage().contains("land"));
    }
}
