/**
 * The game's 16.16 fixed-point helper: the low 16 bits hold the fraction, so one is 65536. Despite
 * its name nothing in it is random.
 */
public final class RandomUtil
{
    /**
     * 1.0. LIMIT is also one second of frame time and the sentinel of a message that never
     * expires.
     */
    public static final int one = 65536;
    public static final int messageTime = one;
    public static final int LIMIT = one;

    /**
     * Whole units (seconds, pixels, degrees, hit points) to 16.16; 3 gives 196608.
     */
    public static int toFixed(int whole)
    {
        return whole << 16;
    }

    /**
     * Thousandths to 16.16, as FixedPoint.fromMillis; 3000 gives 3.0 and 350 gives 0.35.
     */
    public static int fromThousandths(int thousandths)
    {
        return (int)(((long)thousandths << 16) / 1000L);
    }

    /**
     * 16.16 to whole units, rounding down; 1.5 gives 1.
     */
    public static int toWhole(int fixed)
    {
        return fixed >> 16;
    }
    public static int toPixels(int fixed)
    {
        return toWhole(fixed);
    }

    /**
     * The 16.16 product; 1.5 times 2.0 gives 3.0.
     */
    public static int multiply(int a, int b)
    {
        return (int)((long)a * b >> 16);
    }

    /**
     * The 16.16 quotient; 1.0 over 4.0 gives 0.25. A zero divisor throws ArithmeticException.
     */
    public static int divide(int a, int b)
    {
        return (int)(((long)a << 16) / b);
    }
}
