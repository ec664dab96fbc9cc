/*
 * Base class for layers owned by a MapView, which is passed in at construction and kept in a
 * protected field for subclasses. Subclasses supply the type, rotation and bounds handling,
 * painting into a Graphics for a viewport and zoom, and parsing of data from a DataInputStream,
 * which reports success as a boolean.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

abstract class Layer
{
    protected MapView mapView;

    Layer(final MapView view)
    {
        this.mapView = view;
    }

    abstract int getType();

    abstract void setRotation(final float factor);

    abstract void updateBounds(final float minX, final float minY, final float maxX,
                                final float maxY, final boolean redraw);

    abstract void paint(final int left, final int top, final int right,
                            final int bottom, final int centerX, final int centerY, final int offsetX,
                            final int offsetY,
                            final int zoom,
                            final int width, final int height, final Graphics graphics, final int flags);

    abstract boolean readData(final int type, final IntPair range,
                                 final DataInputStream stream);
}
