// Stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui), which MicroEmulator lacks.
// MIDP Graphics has no alpha: a colour with alpha 0 draws nothing, any other alpha draws opaque.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new MidpDirectGraphics(g);
    }

    private static final class MidpDirectGraphics implements DirectGraphics {
        private final Graphics g;

        MidpDirectGraphics(Graphics g) {
            this.g = g;
        }

        public void drawPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int n, int argb) {
            if ((argb >>> 24) == 0 || n < 2) {
                return;
            }
            g.setColor(argb & 0xffffff);
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                g.drawLine(xs[xOffset + i], ys[yOffset + i], xs[xOffset + j], ys[yOffset + j]);
            }
        }

        // Scan-line fill with the even-odd rule, so concave polygons fill right too.
        public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int n, int argb) {
            if ((argb >>> 24) == 0 || n < 3) {
                return;
            }
            g.setColor(argb & 0xffffff);
            int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
            for (int i = 0; i < n; i++) {
                minY = Math.min(minY, ys[yOffset + i]);
                maxY = Math.max(maxY, ys[yOffset + i]);
            }
            int clipTop = g.getClipY(), clipBottom = clipTop + g.getClipHeight();
            minY = Math.max(minY, clipTop);
            maxY = Math.min(maxY, clipBottom);
            int[] crossings = new int[n];
            for (int y = minY; y <= maxY; y++) {
                int count = 0;
                for (int i = 0; i < n; i++) {
                    int j = (i + 1) % n;
                    int y0 = ys[yOffset + i], y1 = ys[yOffset + j];
                    if ((y0 <= y && y1 > y) || (y1 <= y && y0 > y)) {
                        int x0 = xs[xOffset + i], x1 = xs[xOffset + j];
                        crossings[count++] = x0 + (int) ((long) (y - y0) * (x1 - x0) / (y1 - y0));
                    }
                }
                java.util.Arrays.sort(crossings, 0, count);
                for (int k = 0; k + 1 < count; k += 2) {
                    g.drawLine(crossings[k], y, crossings[k + 1], y);
                }
            }
        }
    }
}
