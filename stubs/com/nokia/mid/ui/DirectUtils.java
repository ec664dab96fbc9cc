// Stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui), which MicroEmulator lacks.
// Polygons are drawn in runs of ARGB pixels with MIDP 2.0's Graphics.drawRGB, which blends by the alpha.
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
        private int[] run = new int[0];

        MidpDirectGraphics(Graphics g) {
            this.g = g;
        }

        // A horizontal run of n pixels from (x, y), or a vertical one when vertical is set, cut to the clip.
        private void drawRun(int x, int y, int n, boolean vertical, int argb) {
            // a phone's clip never reaches past the image's top-left corner; MicroEmulator's may
            int cx = Math.max(g.getClipX(), -g.getTranslateX()), cy = Math.max(g.getClipY(), -g.getTranslateY());
            int cw = g.getClipX() + g.getClipWidth() - cx, ch = g.getClipY() + g.getClipHeight() - cy;
            int along = vertical ? y : x, start = vertical ? cy : cx, end = vertical ? cy + ch : cx + cw;
            int across = vertical ? x : y, from = vertical ? cx : cy, to = vertical ? cx + cw : cy + ch;
            n = Math.min(along + n, end) - Math.max(along, start);
            if (n <= 0 || across < from || across >= to || (argb >>> 24) == 0) {
                return;
            }
            along = Math.max(along, start);
            x = vertical ? x : along;
            y = vertical ? along : y;
            if (run.length < n) {
                run = new int[n];
                java.util.Arrays.fill(run, argb);
            } else if (run[0] != argb) {
                java.util.Arrays.fill(run, argb);
            }
            try {
                g.drawRGB(run, 0, vertical ? 1 : n, x, y, vertical ? 1 : n, vertical ? n : 1, true);
            } catch (ArrayIndexOutOfBoundsException pastTheImage) {
                // MicroEmulator doesn't cut drawRGB to an image's right and bottom edges: draw the run unblended
                g.setColor(argb & 0xffffff);
                g.drawLine(x, y, vertical ? x : x + n - 1, vertical ? y + n - 1 : y);
            }
        }

        public void drawPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int n, int argb) {
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                int x0 = xs[xOffset + i], y0 = ys[yOffset + i], x1 = xs[xOffset + j], y1 = ys[yOffset + j];
                if (y0 == y1) {
                    drawRun(Math.min(x0, x1), y0, Math.abs(x1 - x0), false, argb);
                } else if (x0 == x1) {
                    drawRun(x0, Math.min(y0, y1), Math.abs(y1 - y0), true, argb);
                } else {
                    int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
                    for (int k = 0; k < steps; k++) {
                        drawRun(x0 + (x1 - x0) * k / steps, y0 + (y1 - y0) * k / steps, 1, false, argb);
                    }
                }
            }
        }

        // Scan-line fill with the even-odd rule, so concave polygons fill right too.
        public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int n, int argb) {
            if (n < 3) {
                return;
            }
            int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
            for (int i = 0; i < n; i++) {
                minY = Math.min(minY, ys[yOffset + i]);
                maxY = Math.max(maxY, ys[yOffset + i]);
            }
            int clipTop = g.getClipY(), clipBottom = clipTop + g.getClipHeight();
            minY = Math.max(minY, clipTop);
            maxY = Math.min(maxY, clipBottom);
            int[] crossings = new int[n];
            for (int y = minY; y < maxY; y++) {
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
                    drawRun(crossings[k], y, crossings[k + 1] - crossings[k], false, argb);
                }
            }
        }
    }
}
