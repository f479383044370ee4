/**
 * Integer helpers for the 16.16 vector code.
 */
public final class IntMath
{
    /**
     * Returned by acos for an input outside [-1, 1].
     */
    static final int OUT_OF_RANGE = 2130706431;

    /**
     * Integer square root, rounded down; 17 gives 4. A negative value gives 0.
     */
    public static int sqrt(long value)
    {
        if (value <= 0L)
        {
            return 0;
        }
        long root = 0L;
        long bit = 1L << 62;
        while (bit > value)
        {
            bit >>= 2;
        }
        while (bit != 0L)
        {
            if (value >= root + bit)
            {
                value -= root + bit;
                root = (root >> 1) + bit;
            }
            else
            {
                root >>= 1;
            }
            bit >>= 2;
        }
        return (int)root;
    }

    /**
     * Arc cosine of a 16.16 cosine, in 16.16 radians from 0 to pi (205887). It uses
     * acos(x) = sqrt(1 - x) * (1.5707288 - 0.2121144 x + 0.0742610 x^2 - 0.0187293 x^3) for x of 0
     * or more, and pi - acos(-x) below 0.
     */
    public static int acos(long cosine)
    {
        if (cosine > RandomUtil.one || cosine < -RandomUtil.one)
        {
            return OUT_OF_RANGE;
        }
        int x = ScreenUtil.absValue((int)cosine);
        int poly = -1227;
        poly = RandomUtil.multiply(poly, x) + 4867;
        poly = RandomUtil.multiply(poly, x) - 13901;
        poly = RandomUtil.multiply(poly, x) + 102939;
        int angle = RandomUtil.multiply(sqrt((long)(RandomUtil.one - x) << 16), poly);
        return cosine < 0L ? 205887 - angle : angle;
    }
}
