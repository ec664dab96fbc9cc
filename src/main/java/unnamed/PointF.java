/*
 * Holds a mutable 2D float point whose public coordinates callers read and write directly.
 */
package unnamed;

public final class PointF {
    /**
     * The x coordinate.
     */
    public float x = 0.0F;

    /**
     * The y coordinate.
     */
    public float y = 0.0F;

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Places the point at the origin.
     */
    public PointF() {
        this.x = 0.0F;
        this.y = 0.0F;
    }
}
