// Stand-in for the Nokia UI API's DirectGraphics (com.nokia.mid.ui), which MicroEmulator lacks:
// polygons with ARGB colours, drawn through MIDP Graphics (see DirectUtils).
package com.nokia.mid.ui;

public interface DirectGraphics {

    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

    void drawPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
