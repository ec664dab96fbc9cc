package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Layer that draws the line segments of a set of paths in red.
 */
final class PathLayer extends Layer {

	private Vector segments;

	/**
	 * Starts at 0, so until setSelectedIndex is called only paths 0 to 50 are drawn.
	 */
	private int selectedIndex;

	PathLayer(final MapView map) {
		super(map);
	}

	final int getType() { return 2; }

	final void setRotation(float scaleValue) {}
	final void updateBounds(float a, float b, float c, float d, boolean ignore) {}

	final void paint(int screenX, int screenY, int screenWidth, int screenHeight, int llx, int llz, int urx, int urz, int ccAngle, int xOffset, int yOffset, Graphics g, int unitsInPixels) {
		
		// nothing to draw as long as there is no collection
		if (segments == null) return;

		// All four bounds are divided by the same factor before they are compared with segment
		// points.
		float x1 = screenX / 131072.0F;
		float y1 = screenY / 131072.0F;
		float x2 = screenWidth / 131072.0F;
		float y2 = screenHeight / 131072.0F;

		// flag 1 widens the visible area by its own size on every side
		if ((unitsInPixels & 1) != 0) {
			float screenWidthInMeters = x2 - x1;
			float screenHeightInMeters = y1 - y2;

			x1 -= screenWidthInMeters;
			x2 += screenWidthInMeters;
			y1 += screenHeightInMeters;
			y2 -= screenHeightInMeters;
		}

		int minCol = 0;
		int maxCol = 0;

		// -1 => draw all paths; otherwise only a range around the selected one
		if (selectedIndex == -1) {
			minCol = 0;
			maxCol = segments.size() - 1;
		} else {
			// selectedIndex 5 draws paths 0 to 55, given at least 56 paths; the lower bound of 5 -
			// 10 is clamped to 0.
			minCol = selectedIndex - 10;
			maxCol = selectedIndex + 50;
		}

		// clamp to the valid range
		if (minCol < 0) minCol = 0;
		// An empty collection gives maxCol -1, so the loop draws nothing.
		if (maxCol > (segments.size() - 1)) maxCol = segments.size() - 1;

		for (int curCol = minCol; curCol <= maxCol; curCol += 1) {

			RouteSegment list = (RouteSegment) segments.elementAt(curCol);
			
			// A path with fewer than two points draws nothing.
			for (int i = 0; i < (list.pointCount - 1); i += 1) {
				float p1x = list.points[i].x;
				float p1y = list.points[i].y;
				float p2x = list.points[i + 1].x;
				float p2y = list.points[i + 1].y;
	
				float a = Math.min(p1x, p2x);
				float c = Math.max(p1x, p2x);
				float b = Math.min(p1y, p2y);
				float d = Math.max(p1y, p2y);
	
				// check if the segment's bounding box touches the current viewing surface
				if (a > x2 ||           	// segment is to the right
					c < x1 ||               // segment is left
					d < y2 ||               // segment is below
					b > y1) 				// segment is above
				{
					continue; // this segment is not visible
				}
	
				PointF[] points = new PointF[2];
				points[0] = new PointF(p1x, p1y);
				points[1] = new PointF(p2x, p2y);
	
				// Only pieces passing the bounds test reach a Polyline, each one as its own
				// two-point line.
				Polyline line = new Polyline(points, 9, 0xffff0000, 1, 0, 0.0F, 0.0F, 0.0F, 0.0F, super.mapView);
				line.drawFeature(llx, llz, urx, urz, ccAngle, xOffset, yOffset, g, unitsInPixels);
			}
		}
	}

	/**
	 * Nothing is read from the stream.
	 * @param ds Stream holding the layer data.
	 * @return Always true.
	 */
	final boolean readData(final int curLayer, IntPair offset, DataInputStream ds) {
		return true;
	}

    /**
     * The reference is kept, so later changes to the vector appear at the next paint.
     */
    final void setSegments(Vector segments) {
        this.segments = segments;
	}

    final void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    } 
}
