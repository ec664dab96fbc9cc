/*
 * Mutable pair of float x and y scale values, zero by default.
 */
package unnamed;

final class TileScale
{
    public float x;
    public float y;

    public TileScale(final float x, final float y)
    {
        this.x = x;
        this.y = y;
    }

    public TileScale()
    {
        this.x = 0.0f;
        this.y = 0.0f;
    }
}
