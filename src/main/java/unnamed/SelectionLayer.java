/*
 * Map layer holding marker overlays and at most one selected marker. paint draws each marker that
 * fits the visible rectangle, then the selected marker's bubble on top. selectNearest sets or
 * clears the selection from a tap position, and clear drops both markers and selection. It reports
 * type 9 and loads, rotates and rebounds nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class SelectionLayer extends Layer {

    private int kind;
    private Vector items = new Vector(30);
    private MarkerOverlay selected;
    private int hitRadius = 25;

    SelectionLayer(int type, MapView mapview) {
        super(mapview);
        // The type argument is ignored; this layer always reports 9.
        kind = 9;
    }

    final int getType() {
        return kind;
    }

    final void setRotation(float zoom) {
    }

    final void updateBounds(float x0, float y0, float x1, float y1, boolean changed) {
    }

    final void paint(int minx, int miny, int maxx, int maxy, int x, int y, int x2, int y2, int u, int v, int w, Graphics g, int style) {
        for (int n = 0; n < items.size(); n++) {
            MarkerOverlay markeroverlay = (MarkerOverlay) items.elementAt(n);
            if (markeroverlay.fitsRect(minx, miny, maxx, maxy)) {
                markeroverlay.drawFeature(x, y, x2, y2, u, v, w, g, style);
            }
        }

        if (selected != null && selected.fitsRect(minx, miny, maxx, maxy)) {
            selected.drawBubble(x, y, x2, y2, u, v, w, g, style);
        }
    }

    final boolean readData(int type, IntPair origin, DataInputStream stream) {
        return true;
    }

    final void clear() {
        items.removeAllElements();
        selected = null;
    }

    final void add(MarkerOverlay markeroverlay) {
        items.addElement(markeroverlay);
    }

    final boolean selectNearest(float x0, float y0, float x1, float y1, int sx, int sy, float px, float py) {
        // Starts at 100000 so any nearby marker replaces it; only a strictly smaller distance
        // wins, so the first of equal markers is kept, and with no markers nearest stays null and
        // the miss branch runs.
        int best = 0x186a0;
        int size = items.size();
        MarkerOverlay nearest = null;
        for (int n = 0; n < size; n++) {
            MarkerOverlay markeroverlay = (MarkerOverlay) items.elementAt(n);
            int dist = markeroverlay.distanceTo(x0, y0, x1, y1, sx, sy, px, py);
            if (dist < best) {
                best = dist;
                nearest = markeroverlay;
            }
        }

        // A hit within 25 toggles the selection and always reports a change.
        if (best <= hitRadius) {
            // tapping the selected marker again deselects it
            if (selected == nearest) {
                selected = null;
            } else {
                selected = nearest;
            }
            return true;
        } else {
            // A miss clears the selection and returns true only if a marker was selected, so the
            // result means the selection changed.
            boolean hadSelection = false;
            if (selected != null) {
                hadSelection = true;
            }
            selected = null;
            return hadSelection;
        }
    }
}
