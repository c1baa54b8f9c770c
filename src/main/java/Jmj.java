/**
 * The juggling simulation: a vanilla siteswap juggled by one or more jugglers, in centimetres
 * with y up. Beats alternate between the jugglers, and each juggler's hands alternate, so a hand
 * throws every 2 * jugglers beats. Juggler 0 stands at z 0 facing +z; juggler 1 at z 270 facing
 * him.
 */
class Jmj
{
    /** The beats a hand holds a ball before throwing it. */
    static final float DWELL = 0.5f;
    /** Gravity in centimetres per beat squared. */
    static final float G = 60;

    static class Hand
    {
        float gx, gy, gz;
    }

    /** Juggler 0's arms: index 0 hand, 1 elbow, 2 shoulder; r for hand 1 on +x, l for hand 0. */
    static class ArmPoints
    {
        float[] rx = new float[3], ry = new float[3], lx = new float[3], ly = new float[3];
    }

    private final int[] throwValues;
    private final int jugglers;
    Hand[] hands;
    ArmPoints ap = new ArmPoints();
    float[] bx, by, bz;
    float time;

    Jmj(String pattern, int jugglers)
    {
        int length = pattern.length();
        if(length == 0)
            throw new IllegalArgumentException("The pattern is empty");
        throwValues = new int[length];
        boolean[] landing = new boolean[length];
        int sum = 0;
        for(int i = 0; i < length; i++)
        {
            throwValues[i] = Character.digit(pattern.charAt(i), 36);
            if(throwValues[i] < 0)
                throw new IllegalArgumentException("'" + pattern.charAt(i) + "' is not a throw: use 0-9 and a-z");
            int beat = (i + throwValues[i]) % length;
            if(landing[beat])
                throw new IllegalArgumentException(pattern + " is not jugglable: two throws land on beat " + beat);
            landing[beat] = true;
            sum += throwValues[i];
        }
        this.jugglers = jugglers;
        hands = new Hand[2*jugglers];
        for(int h = 0; h < hands.length; h++)
            hands[h] = new Hand();
        bx = new float[sum/length];
        by = new float[sum/length];
        bz = new float[sum/length];
        setTime(0);
    }

    /** Hand 2j+k of juggler j throws beat i, with j = i mod jugglers and k = (i / jugglers) mod 2. */
    private int thrower(int beat)
    {
        return 2*Math.floorMod(beat, jugglers) + Math.floorMod(Math.floorDiv(beat, jugglers), 2);
    }

    /**
     * Places hand h, u beats after its last throw. The empty hand swings out from its inner throw
     * point (theta 0) to its outer catch point (theta PI), then carries the ball back in.
     */
    private void place(Hand hand, int h, float u)
    {
        float period = 2*jugglers;
        double theta = u < period - DWELL ? Math.PI*u/(period - DWELL) : Math.PI + Math.PI*(u - (period - DWELL))/DWELL;
        int j = h/2;
        float s = h%2 == j%2 ? -1 : 1;
        hand.gx = s*(22 - 12*(float)Math.cos(theta));
        hand.gy = -50 + 8*(float)Math.sin(theta);
        hand.gz = 270*j;
    }

    void setTime(float beat)
    {
        time = beat;
        for(int h = 0; h < hands.length; h++)
        {
            int firstThrow = 0;
            while(thrower(firstThrow) != h)
                firstThrow++;
            place(hands[h], h, ((beat - firstThrow)%(2*jugglers) + 2*jugglers)%(2*jugglers));
        }
        setArm(ap.rx, ap.ry, hands[1], 1);
        setArm(ap.lx, ap.ly, hands[0], -1);

        // A throw of v at beat i is in the air, or in its catcher's hand, while i <= beat < i + v.
        // The highest throw, z, is 35.
        int b = 0;
        Hand from = new Hand(), to = new Hand();
        for(int i = (int)Math.floor(beat) - 35; i <= beat; i++)
        {
            int v = throwValues[Math.floorMod(i, throwValues.length)];
            if(beat >= i + v)
                continue;
            float tau = beat - i, flight = v - DWELL;
            if(tau < flight)
            {
                place(from, thrower(i), 0);
                place(to, thrower(i + v), 2*jugglers - DWELL);
                bx[b] = from.gx + (to.gx - from.gx)*tau/flight;
                by[b] = from.gy + (to.gy - from.gy)*tau/flight + G/2*tau*(flight - tau);
                bz[b] = from.gz + (to.gz - from.gz)*tau/flight;
            }
            else
            {
                Hand catcher = hands[thrower(i + v)];
                bx[b] = catcher.gx;
                by[b] = catcher.gy;
                bz[b] = catcher.gz;
            }
            b++;
        }
    }

    /** Shoulder at (side * 35, -20); the elbow halfway to the hand, then 8 further out and 8 lower. */
    private void setArm(float[] x, float[] y, Hand hand, float side)
    {
        x[0] = hand.gx;
        y[0] = hand.gy;
        x[2] = side*35;
        y[2] = -20;
        x[1] = (x[0] + x[2])/2 + side*8;
        y[1] = (y[0] + y[2])/2 - 8;
    }
}
