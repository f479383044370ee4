/**
 * Compact fixed-point math (16.16 format) using long arithmetic.
 * 
 * Fixed-point numbers represent decimal values using integers where the lower 4 
 * hexadecimal digits represent fractional parts. For example:
 * - 0x0004_0000 = 4.0
 * - 0x0000_C000 = 0.75
 */
public final class FixedPoint 
{
    /** 
     * Largest representable value.
     */
    public static long maxValue = Long.MAX_VALUE;

    /**
     * Converts milliseconds to fixed-point seconds.
     * 
     * @param millis Time in milliseconds
     * @return Time in fixed-point seconds
     */
    public static long fromMillis(long millis) 
    {
        // Shifting before dividing keeps the fraction: 1500 ms gives (1500 << 16) / 1000 =
        // 0x0001_8000, which is 1.5.
        return (millis << 16) / 1000L;
    }

    /**
     * Multiplies two fixed-point numbers.
     * 
     * Algorithm reduces input values if they have significant bits above
     * the decimal portion, performs multiplication, and normalizes the result.
     * 
     * @param a First operand in fixed-point format
     * @param b Second operand in fixed-point format
     * @return Product in fixed-point format
     */
    public static long multiply(long a, long b) 
    {
        // Starts at -1 and rises by one per reduced operand, telling the switch how to rescale the
        // raw product.
        int shift = -1;

        // Reduce 'a' if it has significant bits above the decimal part
        if (a > 0x0000_FFFF) 
        {
            // Only values of 1.0 or more are reduced, losing their fraction; negatives are never
            // reduced.
            shift++;
            a >>= 16;
        }

        // Reduce 'b' if it has significant bits above the decimal part
        if (b > 0x0000_FFFF) 
        {
            shift++;
            b >>= 16;
        }

        // Perform multiplication and normalize result based on input reductions
        switch (shift) 
        {
            case -1:
                // Neither reduced: the product carries 32 fraction bits, 16 too many.
                return (a * b) >> 16;
                
            case 1:
                // Both reduced: an integer product, e.g. 2.0 * 3.0 gives 2 * 3 = 6, shifted back
                // to 6.0.
                return (a * b) << 16;
                
            default:
                // One reduced: the product is already 16.16.
                return a * b;
        }
    }

    /**
     * Divides two fixed-point numbers.
     * 
     * Algorithm adjusts scaling based on input values to prevent overflow
     * and maintain precision, then normalizes the result.
     * 
     * @param dividend Value to be divided in fixed-point format
     * @param divisor  Value to divide by in fixed-point format
     * @return Quotient in fixed-point format, 0 if divisor is 0
     */
    public static long divide(long dividend, long divisor) 
    {
        // Guard against simple case of division by zero
        if (divisor == 0) 
        {
            // A zero divisor yields 0 instead of throwing.
            return 0L;
        }

        if (dividend > 0x0001_0000) 
        {
            if (dividend < 16777216L) 
            {
                // Scale dividend up for better precision when it fits
                dividend <<= 16;
            } 
            else if ((divisor << 16) > dividend) 
            {
                // If scaling up would overflow, scale down divisor
                divisor >>= 16;
            } 
            else 
            {
                // Otherwise, divide first and scale the quotient up
                return (dividend / divisor) << 16;
            }

            return dividend / divisor;
        } 
        else 
        {
            // For small dividends, scale the dividend up for better precision
            dividend <<= 32;
            // Example: 0.5 / 2.0 gives (0x8000 << 32) / 0x0002_0000 = 2^30, then >> 16 gives
            // 0x4000, which is 0.25.
            return (dividend / divisor) >> 16;
        }
    }
}
