package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Map layer that draws text labels. Of two labels with the same text that lie close together, only the one
 * nearer to the centre of the screen is kept.
 */
final class MarkerLayer extends Layer {
    private Vector markers;
    private int spacing;

    MarkerLayer(int id, MapView mapView) {
        super(mapView);
        this.markers = new Vector(30);
        this.spacing = 4;
    }

    final int getType() {
        return this.spacing;
    }

    final void setRotation(float zoom) {
    }

    final void updateBounds(float left, float top, float right, float bottom, boolean animate) {
    }

    final void paint(int index, int startZ, int z2, int curZ, int y, int x, int rows, int cols, int tileZ, int tileX, int tileSize, Graphics g, int width) {
        int size = this.markers.size();

        for (int i = 0; i < size; ++i) {
            try {
                StreetNameLabel marker;
                (marker = (StreetNameLabel) this.markers.elementAt(i)).drawFeature(y, x, rows, cols, tileZ, tileX, tileSize, g, width);
            } catch (ArrayIndexOutOfBoundsException e) {
                ;
            }
        }

    }

    final boolean readData(int id, IntPair pair, DataInputStream stream) {
        return true;
    }

    final void addMarker(StreetNameLabel gridListener) {
        int size = this.markers.size();
        int i = this.mapView.getCanvasWidth() >> 1;
        int j = this.mapView.getCanvasHeight() >> 1;

        for (int i1 = 0; i1 < size; ++i1) {
            StreetNameLabel gridListener2;
            if ((gridListener2 = (StreetNameLabel) this.markers.elementAt(i1)).label.compareTo(gridListener.label) == 0) {
                int gridListenerDistance = (gridListener2.x - gridListener.x) * (gridListener2.x - gridListener.x) + (gridListener2.y - gridListener.y) * (gridListener2.y - gridListener.y);
                int threshold;
                if (gridListenerDistance < (threshold = (int) ((float) BitmapFont.stringWidth(gridListener2.label) * 1.5F)) * threshold) {
                    if ((gridListener2.x - i) * (gridListener2.x - i) + (gridListener2.y - j) * (gridListener2.y - j) > (gridListener.x - i) * (gridListener.x - i) + (gridListener.y - j) * (gridListener.y - j)) {
                        this.markers.setElementAt(gridListener, i1);
                    }

                    return;
                }
            }
        }

        this.markers.addElement(gridListener);
    }

    final void clearMarkers() {
        this.markers.removeAllElements();
    }
}
