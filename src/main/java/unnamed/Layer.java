package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

abstract class Layer
{
    protected MapView view;

    Layer(final MapView view)
    {
        this.view = view;
    }

    abstract int getCanvasWidth();

    abstract void zoomIn(final float factor);

    abstract void setBoundsFull(final float minX, final float minY, final float maxX,
                                final float maxY, final boolean redraw);

    abstract void drawLayer(final int left, final int top, final int right,
                            final int bottom, final int centerX, final int centerY, final int offsetX,
                            final int offsetY,
                            final int zoom,
                            final int width, final int height, final Graphics graphics, final int flags);

    abstract boolean handleInput(final int type, final IntPair range,
                                 final DataInputStream stream);
}
