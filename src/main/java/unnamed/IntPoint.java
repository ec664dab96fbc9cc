package unnamed;

/**
 * Point with (x,y) int values.
 */
final class IntPoint {

    /** X value. */
    public int x;

    /** Y value. */
    public int y;

    /**
     * Initialize a new (x,y) point.
     * @param x value.
     * @param y value.
     */
    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Create a point at the origin. */
    public IntPoint() {
        x = 0;
        y = 0;
    }
}
