package unnamed;

import javax.microedition.lcdui.Graphics;

final class GridListener extends TileRenderer
{
    int x;
    int y;
    private int anchor;
    String label;
    private int align;

    GridListener(final String text, final int x, final int y, final int anchor, final int align)
    {
        this.x = x;
        this.y = y;
        this.anchor = anchor;
        this.label = text;
        this.align = align;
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
        BitmapFont.drawString(this.label, this.x, this.y, this.anchor,
                              this.align, graphics);
    }

    @Override
    final boolean fitsRect(final int left, final int top, final int right, final int bottom)
    {
        return true;
    }
}
