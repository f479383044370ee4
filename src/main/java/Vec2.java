public final class Vec2 {
    /**
     * Created once as (0, -one), pointing toward negative y. Every caller shares and can change
     * the same instance.
     */
    private static Vec2 shared = null;
    int x;
    int y;

    public Vec2() {
        this.x = 0;
        this.y = 0;
    }

    public static Vec2 up() {
        if (shared == null) {
            shared = new Vec2();
            shared.x = 0;
            shared.y = (-RandomUtil.one);
        }
        return shared;
    }

    /**
     * The z part of the 2D cross product of this and other. True only above 65, that is when this
     * points to the left of other on the screen, where y grows downwards; near-parallel vectors
     * and turns the other way give false.
     */
    final boolean isLeftOf(Vec2 other) {
        int diff = RandomUtil.multiply(this.x, other.y) - RandomUtil.multiply(other.x, this.y);

        if (diff > 65) {
            return true;
        }
        return false;
    }

    /**
     * Returns the scaled magnitude. If ScreenUtil.isFarFromZero rejects it, the vector is
     * zeroed.
     */
    final int normalize() {
        int lengthSq = RandomUtil.multiply(this.x, this.x) + RandomUtil.multiply(this.y, this.y);
        int mag = IntMath.sqrt(lengthSq) << 8;

        if (ScreenUtil.isFarFromZero(mag)) {
            this.x = RandomUtil.divide(this.x, mag);
            this.y = RandomUtil.divide(this.y, mag);
        } else {
            this.x = 0;
            this.y = 0;
        }
        return mag;
    }

    /**
     * Returns the angle between this and target, both unit vectors, in 16.16 radians: the arc
     * cosine of their dot product, or IntMath.OUT_OF_RANGE when rounding puts the dot product outside
     * [-1, 1].
     */
    final int angleTo(Vec2 target) {
        long dot = RandomUtil.multiply(this.x, target.x) + RandomUtil.multiply(this.y, target.y);
        return IntMath.acos(dot);
    }
}
