package unnamed;

/**
 * Pair with (x,y) int values.
 */
public final class IntPair {

    /** X value. */
    public int x;

    /** Y value. */
    public int y;

    /**
     * Initialize a new (x,y) pair.
     * @param x value.
     * @param y value.
     */
    public IntPair(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Create a pair at the origin. */
    public IntPair() {
        x = 0;
        y = 0;
    }
}
