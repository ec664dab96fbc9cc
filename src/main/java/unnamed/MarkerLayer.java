/*
 * Keeps a vector of StreetNameLabel markers and draws each one on paint. addMarker filters out
 * near-duplicates before storing, and clearMarkers empties the list. The rotation, bounds and
 * readData hooks do nothing, and getType returns the spacing value, 4.
 */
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

        // A marker that throws ArrayIndexOutOfBoundsException while drawing is skipped, and the
        // others are still drawn.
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

    final void addMarker(StreetNameLabel label) {
        int size = this.markers.size();
        // Centre of the canvas, used to pick which of two duplicates to keep.
        int i = this.mapView.getCanvasWidth() >> 1;
        int j = this.mapView.getCanvasHeight() >> 1;

        for (int i1 = 0; i1 < size; ++i1) {
            StreetNameLabel other;
            if ((other = (StreetNameLabel) this.markers.elementAt(i1)).label.compareTo(label.label) == 0) {
                // Squared distances are compared, so no square root is needed. The limit is 1.5
                // times the text width: a 40-pixel label gives 60, compared as 3600.
                int distance = (other.x - label.x) * (other.x - label.x) + (other.y - label.y) * (other.y - label.y);
                int threshold;
                if (distance < (threshold = (int) (BitmapFont.stringWidth(other.label) * 1.5F)) * threshold) {
                    if ((other.x - i) * (other.x - i) + (other.y - j) * (other.y - j) > (label.x - i) * (label.x - i) + (label.y - j) * (label.y - j)) {
                        // The nearer label replaces the old one in place, so the order of the list
                        // is kept. If the old label is nearer, the new one is dropped.
                        this.markers.setElementAt(label, i1);
                    }

                    return;
                }
            }
        }

        this.markers.addElement(label);
    }

    final void clearMarkers() {
        this.markers.removeAllElements();
    }
}
