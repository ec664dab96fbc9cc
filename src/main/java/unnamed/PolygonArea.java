/*
 * Filled polygon made of one or more rings, used by the area layers. The constructor turns points
 * and bounds into fixed-point integers scaled by 131072, which is 2^17. drawFeature projects each
 * point through DrawUtil.projectPoint, optionally clamps it, shifts it back to pixels and fills
 * each ring with the one colour. fitsRect lets a layer skip polygons outside the visible
 * rectangle.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class PolygonArea extends TileRenderer {

    private int[] ringSizes;
    private IntPair points[];
    private int colour;
    /**
     * These fields follow the constructor's argument order, so minY holds the value passed as y0,
     * which MapLayer supplies as the top (largest y), and maxY holds the bottom.
     */
    private int maxY, minX, minY, maxX;

    PolygonArea(int type, int in_ringSizes[], Vector vector, int col, float x0, float y0, float x1, float y1) {
        colour = col;
        ringSizes = in_ringSizes;
        int count = vector.size();
        points = new IntPair[count];
        for (int n = 0; n < count; n++) {
            PointF pointf = (PointF) vector.elementAt(n);
            points[n] = new IntPair((int) (pointf.x * 131072F), (int) (pointf.y * 131072F));
        }
        minX = (int) (x0 * 131072F);
        minY = (int) (y0 * 131072F);
        maxX = (int) (x1 * 131072F);
        maxY = (int) (y1 * 131072F);
    }

    final void drawCasing(int x, int y, int x2, int y2, int u, int v, int w, Graphics g, int style) {
    }

    final void drawFeature(int x, int y, int x2, int y2, int u, int v, int w, Graphics g, int style) {
        int xs[] = new int[points.length];
        int ys[] = new int[points.length];
        int offsets[] = new int[ringSizes.length + 1];
        IntPair point = new IntPair();
        for (int n = 0; n < xs.length; n++) {
            DrawUtil.projectPoint(x, y, u, v, w, points[n], point);
            // Style bit 0 asks DrawUtil.clampPoint to limit the projected point using u and v.
            if ((style & 1) != 0) {
                DrawUtil.clampPoint(point, point, u, v);
            }
            // Shifting right by 17 undoes the 131072 scale, turning fixed-point values into pixel
            // coordinates.
            xs[n] = point.x >> 17;
            ys[n] = point.y >> 17;
        }
        // x2 and y2 are unused in this method

        for (int n = 0; n < offsets.length; n++) {
            if (n == 0) {
                offsets[n] = 0;
            } else {
                offsets[n] = offsets[n - 1] + ringSizes[n - 1];
            }
        }

        int size;
        int ringCount = ringSizes.length;
        // With several rings each is copied out and filled on its own; ringSizes {4, 3} fills
        // points 0 to 3, then points 4 to 6.
        if (ringCount > 1) {
            int start = 0;
            for (int r = 0; r < ringCount; r++) {
                size = ringSizes[r];
                int ringXs[] = new int[size];
                int ringYs[] = new int[size];
                for (int n = start; n < start + size; n++) {
                    ringXs[n - start] = xs[n];
                    ringYs[n - start] = ys[n];
                }

                DrawUtil.fillPolygonDirect(g, ringXs, ringYs, colour);
                start += size;
            }

        } else {
            DrawUtil.fillPolygonDirect(g, xs, ys, colour);
        }
    }

    final boolean fitsRect(int x0, int y0, int x1, int y1) {
        // Rejects when the polygon lies wholly right of x1, left of x0, below y1 or above y0, with
        // y0 as the top edge and y1 as the bottom, matching how minY and maxY are stored.
        if (minX > x1 || maxX < x0 || minY < y1 || maxY > y0) {
            return false;
        } else {
            return true;
        }
    }
}
