import java.util.Random;

/**
 * Holds the shared screen size plus small fixed-point math and random helpers.
 */
public final class ScreenUtil
{
    public static int screenWidth  = 0;
    public static int screenHeight = 0;
    // One generator for every call; a new one per call would be seeded from the same clock
    // millisecond within a frame.
    private static final Random rng = new Random();
    public static long distanceSquared(int x1, int y1, int x2, int y2)
            {
        long dx = (long)(x2 - x1);
        long dy = (long)(y2 - y1);
        return FixedPoint.multiply(dx, dx) + FixedPoint.multiply(dy, dy);
    }
    // 3754936 is 180 / pi in 16.16 fixed point
    public static int radiansToDegrees(int fixed)
    {
        return RandomUtil.multiply(fixed, 3754936);
    }
    /**
     * The second argument is ignored, and values below 1 (zero or negative) become 0.
     */
    public static int clampNonNegative(int value, int ignored)
    {
        return value < 1 ? 0 : value;
    }
    /**
     * Keeps only the low 16 bits of a random long before scaling the range through
     * FixedPoint.multiply; an empty or reversed range returns min.
     */
    public static int randomBetween(int min, int max)
    {
        long raw = rng.nextLong();
        long masked = raw & 65535L;
        int range;
        return (range = max - min) <= 0 ? min : min + (int) FixedPoint.multiply(masked, range);
    }
    public static int absValue(int value)
    {
        return value < 0 ? -value : value;
    }
    /**
     * Wraps the angle into [toFixed(0), toFixed(360)) by whole turns: max + 5 becomes 5, and -5
     * becomes max - 5.
     */
    public static int normalizeAngle(int angle, int ignoreA, int ignoreB)
    {
        int min = RandomUtil.toFixed(0);
        int max = RandomUtil.toFixed(360);
        while (angle >= max) angle -= max;
        while (angle < min) angle += max;
        return angle;
    }
    /**
     * True outside -65..65 inclusive: 66 gives true, and -65 gives false.
     */
    public static boolean isFarFromZero(int coord)
    {
        if (coord >= -65 && coord <= 65) return false;
        else return true;
    }
}
