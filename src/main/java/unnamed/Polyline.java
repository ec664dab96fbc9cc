/*
 * Holds a line's vertices and bounding box in fixed point with 17 fractional bits (degrees times
 * 131072) and projects them to screen pixels on each draw. drawCasing and drawFeature take the
 * same view arguments. The casing is 2 px wider and half as bright as the band, so the band
 * painted over it leaves one edge pixel on each side. nearestDistance works in degrees on the same
 * vertices, and addLabel passes street labels to the MapView.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A line of a map tile (road, river, other line) or a piece of the route. Style 1 is a band as wide as
 * the line is on the ground (width in metres), drawn over a darker edge; styles 2 and 3 are thin dotted
 * and solid lines. A line that is not drawn in detail is a thin line. A named line hands its street name
 * to the view as a label along its longest segment on screen.
 */
final class Polyline extends TileRenderer {

    /**
     * Vertices are scaled by 2^17, so 151.25 degrees becomes 19824640; an int holds up to about
     * 16384 degrees this way.
     */
    private IntPair points[];
    private int width;
    private int colour;
    private int style;
    private int id;
    /**
     * Bounding box in the same fixed point; top is the larger y, which is how fitsRect uses it.
     */
    private int left, top, right, bottom;
    private MapView view;
    private boolean detailed = true;

    Polyline(PointF in_points[], int wid, int col, int sty, int ident, float x0, float y0, float x1, float y1, MapView mapview) {
        width = wid;
        colour = col;
        style = sty;
        id = ident;
        view = mapview;
        points = new IntPair[in_points.length];
        for (int n = 0; n < points.length; n++) {
            points[n] = new IntPair((int) (in_points[n].x * 131072F), (int) (in_points[n].y * 131072F));
        }
        left = (int) (x0 * 131072F);
        top = (int) (y0 * 131072F);
        right = (int) (x1 * 131072F);
        bottom = (int) (y1 * 131072F);
    }

    final void setDetailed(boolean on) {
        detailed = on;
    }

    final void drawCasing(int x, int y, int x2, int y2, int u, int v, int w, Graphics g, int flags) {
        // Only style 1 lines drawn in detail get a casing. Its colour halves each RGB channel and
        // forces alpha opaque: 0xcc8844 becomes 0x664422, and the mask drops the bit each channel
        // takes from the one above.
        if (style == 1 && detailed) {
            int xs[] = new int[points.length];
            int ys[] = new int[points.length];
            project(x, y, u, v, w, flags, xs, ys);
            drawBand(g, xs, ys, bandWidth(x, x2, u) + 2, ((colour >> 1) & 0x7f7f7f) | 0xff000000);
        }
    }

    final void drawFeature(int x, int y, int x2, int y2, int u, int v, int w, Graphics g, int flags) {
        int xs[] = new int[points.length];
        int ys[] = new int[points.length];
        project(x, y, u, v, w, flags, xs, ys);
        if (style == 1 && detailed) {
            drawBand(g, xs, ys, bandWidth(x, x2, u), colour);
        } else {
            // setColor takes plain RGB, so the alpha byte is masked off.
            g.setColor(colour & 0xffffff);
            g.setStrokeStyle(style == 2 ? Graphics.DOTTED : Graphics.SOLID);
            for (int n = 0; n + 1 < xs.length; n++) {
                g.drawLine(xs[n], ys[n], xs[n + 1], ys[n + 1]);
            }
            // Resets the stroke so a dotted style does not carry into later drawing on the same
            // Graphics.
            g.setStrokeStyle(Graphics.SOLID);
        }
        if (id != 0 && detailed) {
            // u and v shifted down by 17 give the screen width and height in pixels for the
            // label's on-screen test.
            addLabel(xs, ys, u >> 17, v >> 17);
        }
    }

    final boolean fitsRect(int x0, int y0, int x1, int y1) {
        // Overlap test with y growing upward: the line is outside when it lies wholly right, left,
        // below (top < y1) or above (bottom > y0), so y0 is the rectangle's upper edge.
        return !(left > x1 || right < x0 || top < y1 || bottom > y0);
    }

    // Distance (degrees) from (x, y) to the nearest point of the line, which is written to out.
    final float nearestDistance(float x, float y, PointF out) {
        // Each segment's nearest point comes from projecting onto it with t clamped to [0,1], and
        // a zero-length segment uses its start. For example, segment (0,0)-(2,0) and point (1,1)
        // give t = 0.5, nearest point (1,0) and distance 1. With fewer than two vertices the
        // result stays 99999 and out is not written.
        float best = 99999F;
        for (int n = 0; n + 1 < points.length; n++) {
            float ax = points[n].x / 131072F;
            float ay = points[n].y / 131072F;
            float dx = points[n + 1].x / 131072F - ax;
            float dy = points[n + 1].y / 131072F - ay;
            float len = dx * dx + dy * dy;
            float t = len > 0.0F ? ((x - ax) * dx + (y - ay) * dy) / len : 0.0F;
            if (t < 0.0F) {
                t = 0.0F;
            } else if (t > 1.0F) {
                t = 1.0F;
            }
            float px = ax + t * dx;
            float py = ay + t * dy;
            float d = (float) Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));
            if (d < best) {
                best = d;
                out.x = px;
                out.y = py;
            }
        }
        return best;
    }

    private void project(int x, int y, int u, int v, int w, int flags, int xs[], int ys[]) {
        IntPair point = new IntPair();
        for (int n = 0; n < xs.length; n++) {
            // projectPoint gives fixed point; bit 0 of flags clamps the point against u and v, and
            // the shift by 17 yields whole pixels.
            DrawUtil.projectPoint(x, y, u, v, w, points[n], point);
            if ((flags & 1) != 0) {
                DrawUtil.clampPoint(point, point, u, v);
            }
            xs[n] = point.x >> 17;
            ys[n] = point.y >> 17;
        }
    }

    // width in pixels of the band: metres -> degrees (1/111320) -> pixels across the map (x..x2 over u)
    private int bandWidth(int x, int x2, int u) {
        // An empty or inverted span would divide by zero, so a 1 px width is returned instead.
        if (x2 <= x) {
            return 1;
        }
        // long arithmetic keeps the product from overflowing. For example, 20 m, 240 px across (u
        // >> 17) and a span of 1310 units (0.01 degree) give 20*131072*240/(111320*1310) = 4 px.
        return (int) ((long) width * 131072L * (u >> 17) / (111320L * (x2 - x)));
    }

    private static void drawBand(Graphics g, int xs[], int ys[], int px, int argb) {
        g.setColor(argb & 0xffffff);
        // Bands under 3 px wide are drawn as single-pixel lines along the path.
        if (px < 3) {
            for (int n = 0; n + 1 < xs.length; n++) {
                g.drawLine(xs[n], ys[n], xs[n + 1], ys[n + 1]);
            }
            return;
        }
        int qx[] = new int[4];
        int qy[] = new int[4];
        for (int n = 0; n < xs.length; n++) {
            if (n + 1 < xs.length) {
                float dx = xs[n + 1] - xs[n];
                float dy = ys[n + 1] - ys[n];
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                if (len > 0.0F) {
                    // The offset is the segment's normal (-dy, dx) scaled to half the band: dx =
                    // 10, dy = 0, px = 4 gives (0, 2), a quad 4 px tall around the segment. A
                    // zero-length segment skips its quad but still gets its joint circle.
                    int ox = (int) (-dy * px / (2.0F * len));
                    int oy = (int) (dx * px / (2.0F * len));
                    qx[0] = xs[n] + ox;
                    qy[0] = ys[n] + oy;
                    qx[1] = xs[n + 1] + ox;
                    qy[1] = ys[n + 1] + oy;
                    qx[2] = xs[n + 1] - ox;
                    qy[2] = ys[n + 1] - oy;
                    qx[3] = xs[n] - ox;
                    qy[3] = ys[n] - oy;
                    DrawUtil.fillPolygonDirect(g, qx, qy, argb);
                }
            }
            // round joint
            g.fillArc(xs[n] - px / 2, ys[n] - px / 2, px, px, 0, 360);
        }
    }

    // the street name along the longest segment that lies on screen and can hold it, read left to right
    private void addLabel(int xs[], int ys[], int sw, int sh) {
        // Only ids with a non-empty street name produce a label.
        String name = view.getStreetName(id);
        if (name.length() == 0) {
            return;
        }
        int textWidth = BitmapFont.stringWidth(name);
        int best = -1;
        // Squared lengths are compared, so starting at the text width squared keeps only segments
        // strictly longer than the text.
        int bestLen = textWidth * textWidth;
        for (int n = 0; n + 1 < xs.length; n++) {
            int dx = xs[n + 1] - xs[n];
            int dy = ys[n + 1] - ys[n];
            // Both ends must lie within 0..sw and 0..sh.
            if (xs[n] >= 0 && xs[n] <= sw && ys[n] >= 0 && ys[n] <= sh && xs[n + 1] >= 0 && xs[n + 1] <= sw
                    && ys[n + 1] >= 0 && ys[n + 1] <= sh && dx * dx + dy * dy > bestLen) {
                bestLen = dx * dx + dy * dy;
                best = n;
            }
        }
        if (best < 0) {
            return;
        }
        int ax = xs[best];
        int ay = ys[best];
        int bx = xs[best + 1];
        int by = ys[best + 1];
        // Swaps the ends so that ax <= bx, which keeps the text from being drawn upside down.
        if (bx < ax) {
            ax = bx;
            ay = by;
            bx = xs[best];
            by = ys[best];
        }
        float len = (float) Math.sqrt(bestLen);
        int angle = FixedMath.toInt(FixedMath.atan2(by - ay, bx - ax));
        // The start is the midpoint moved back half the text width along the segment, which
        // centres the text. For example, (10,50)-(110,50) with text 40 px wide gives (40,50).
        int sx = (ax + bx) / 2 - (int) ((bx - ax) * textWidth / (2.0F * len));
        int sy = (ay + by) / 2 - (int) ((by - ay) * textWidth / (2.0F * len));
        view.addStreetLabel(new StreetNameLabel(name, sx, sy, angle, 0xff000000));
    }
}
