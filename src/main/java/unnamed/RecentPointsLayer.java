/*
 * Keeps a short list of label overlays and draws them; other layer hooks do nothing. addPoint adds
 * each label once, keyed by its text, and drops the oldest when the list is full. paint draws the
 * stored labels in the order they were added.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class RecentPointsLayer extends Layer {
    private int limit;
    private Vector points;

    RecentPointsLayer(int id, MapView map) {
        super(map);
        this.points = new Vector(30);
        this.limit = 10;
    }

    final int getType() {
        return this.limit;
    }

    final void setRotation(float speed) {
    }

    final void updateBounds(float centerX, float centerY, float radiusX,
			float radiusY, boolean force) {
	}

	/**
	 * Draws only the labels whose fitsRect check passes for the first four arguments. The
	 * remaining arguments go unchanged to each label's drawFeature.
	 */
	final void paint(int bottomY, int minX, int width, int maxY,
            int x1, int y1, int x2, int y2, int x3, int y3, int limit,
            Graphics graphics, int mode) {
        int size = this.points.size();

        for(int index = 0; index < size; ++index) {
            LabelOverlay lbl;
            if((lbl = (LabelOverlay)this.points.elementAt(index))
					.fitsRect(bottomY, minX, width, maxY)) {
                lbl.drawFeature(x1, y1, x2, y2, x3, y3, limit, graphics,
						mode);
            }
        }

    }

    final boolean readData(int layerId, IntPair pair, DataInputStream stream) {
        return true;
    }

    /**
     * A label whose text equals a stored label's text is ignored. Once 20 labels are held, the
     * oldest one at index 0 is removed first, so the list never grows past 20.
     */
    final void addPoint(LabelOverlay lbl) {
        int index;
        LabelOverlay secondLabel;
        for(index = 0; index < this.points.size(); ++index) {
            if((secondLabel = (LabelOverlay)this.points.elementAt(index)).getText().compareTo(lbl.getText()) == 0) {
                return;
            }
        }

        if(this.points.size() >= 20) {
            this.points.removeElementAt(0);
        }

        this.points.addElement(lbl);
    }
}
