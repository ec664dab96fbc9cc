/*
 * A map element that paints a text label with BitmapFont at a stored position, angle and color.
 * Only the feature pass draws; the casing pass is empty, and fitsRect accepts any rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class StreetNameLabel extends TileRenderer
{
    int x;
    int y;
    private int angle;
    String label;
    private int color;

    StreetNameLabel(final String text, final int x, final int y, final int angle, final int color)
    {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.label = text;
        this.color = color;
    }

    @Override
    final void drawCasing(final int left, final int top, final int right,
                           final int bottom, final int offsetX, final int offsetY, final int zoom,
                           final Graphics graphics,
                           final int flags)
    {
    }

    @Override
    final void drawFeature(final int left, final int top, final int right, final int bottom,
                           final int offsetX, final int offsetY, final int zoom,
                           final Graphics graphics,
                           final int flags)
    {
        // The stored x and y are used as given, and the bounds, offsets and zoom passed in are
        // ignored.
        BitmapFont.drawString(this.label, this.x, this.y, this.angle,
                              this.color, graphics);
    }

    @Override
    final boolean fitsRect(final int left, final int top, final int right, final int bottom)
    {
        return true;
    }
}
