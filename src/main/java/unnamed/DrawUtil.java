/*
 * Provides static 16.16 fixed-point helpers for map projection, plus byte-order, string and Nokia
 * DirectGraphics polygon utilities. setScale and setTilt store shared static state that
 * projectPoint and clampPoint read, so they must be called before projecting. Sine and cosine
 * values are cached in static fields and looked up again only when the angle changes.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class DrawUtil {

    private static int scaleX;
    private static int scaleY;

    /**
     * The value -1 can never equal angleDeg << 16, whose low 16 bits are zero, so the first
     * setTilt call always fills the cache.
     */
    private static int lastAngle = -1;
    private static int cachedCos;
    private static int cachedSin;

    private static int lastHalfAngle = -1;
    private static int halfSin = -1;
    private static int halfCos = -1;

    private static int scaleConst = 30559;
    private static int lastScale = -1;
    private static int scaleFactor = -1;

    static void setTilt(int angleDeg) {
        int angleFp = angleDeg << 16;
        if (angleFp == lastAngle) {
            return;
        }
        lastAngle = angleFp;
        cachedSin = FixedMath.sin(angleFp);
        cachedCos = FixedMath.cos(lastAngle);
    }

    static void setScale(int x, int y) {
        scaleX = x;
        scaleY = y;
    }

    static void projectPoint(int refLon, int refLat, int rotY, int scale, int angle,
                             IntPair latLon, IntPair out) {

        // Offsets from the reference go through FixedMath2.mulFixed, first with scaleX or scaleY
        // and then with rotY or scale. The y offset is refLat minus the point's y, so its sign is
        // reversed.
        int adjLat = FixedMath2.mulFixed(rotY, FixedMath2.mulFixed(latLon.x - refLon, scaleX));
        int adjLon = FixedMath2.mulFixed(scale, FixedMath2.mulFixed(refLat - latLon.y, scaleY));

        if (angle != 0) {
            // When rotating, every value is halved before the 16.16 multiplies and doubled
            // afterwards. The rotation angle is angle >> 1, and the pivot works out to (rotY/2,
            // scale/2) once the result is doubled back.
            adjLat >>= 1;
            adjLon >>= 1;
            int halfAngle = angle >> 1;

            if (halfAngle != lastHalfAngle) {
                lastHalfAngle = halfAngle;
                halfSin = FixedMath.sin(halfAngle);
                halfCos = FixedMath.cos(halfAngle);
            }

            rotY >>= 1;
            scale >>= 1;

            int px = rotY >> 1;
            int py = scale >> 1;

            int c = halfCos;
            int s = halfSin;

            int dx = adjLat - px;
            int dy = adjLon - py;

            out.x = FixedMath.fixedMul(c, dx) - FixedMath.fixedMul(s, dy);
            out.y = FixedMath.fixedMul(s, dx) + FixedMath.fixedMul(c, dy);

            out.x += px;
            out.y += py;

            out.x <<= 1;
            out.y <<= 1;
        } else {
            out.x = adjLat;
            out.y = adjLon;
        }
    }

    /**
     * Halves the point and quarters the reference. It then divides the cached factor by (ndY times
     * the tilt sine plus 32768000) and applies the quotient to the x offset and to the y offset
     * weighted by the tilt cosine. fixedDiv gives 0 if that sum is zero.
     */
    static void clampPoint(IntPair in, IntPair out, int refLon, int refLat) {
        int sx = in.x >> 1;
        int sy = in.y >> 1;

        int rLon = refLon >> 1;
        int rLat = refLat >> 1;

        int rx = rLon >> 1;
        int ry = rLat >> 1;

        if (lastScale != rLat) {
            lastScale = rLat;
            scaleFactor = FixedMath.fixedDiv(ry, scaleConst);
        }

        int scale = scaleFactor;

        int ndX = sx - rx;
        int ndY = ry - sy;

        // This lower limit keeps ndY times the tilt sine at or above -32768000 whenever the sine
        // is non-negative, so the sum stays at zero or more.
        if (ndY < -32768000) {
            ndY = -32768000;
        }

        int axialY = FixedMath.fixedMul(ndY, cachedCos);

        int denom = FixedMath.fixedMul(ndY, cachedSin);
        denom += 32768000;

        scale = FixedMath.fixedDiv(scale, denom);

        int mx = FixedMath.fixedMul(ndX, scale);
        int my = FixedMath.fixedMul(axialY, scale);

        mx += rx;
        my = ry - my;

        int maxX = 78643200;
        int minX = -52428800;
        int maxY = 78643200;
        int minY = -52428800;

        if (mx > maxX) {
            mx = maxX;
        }
        if (mx < minX) {
            mx = minX;
        }
        if (my > maxY) {
            my = maxY;
        }
        if (my < minY) {
            my = minY;
        }

        out.x = mx << 1;
        out.y = my << 1;
    }

    /**
     * Expects a 16-bit value; for example, 0x1234 becomes 0x3412.
     */
    static int swapBytes16(int value) {
        return ((value & 0xFF) << 8) | (value >>> 8);
    }

    /**
     * Reverses all four bytes, so 0x11223344 becomes 0x44332211.
     */
    static int byteSwap32(int value) {
        int b0 = (value & 0xFF) << 24;
        int b1 = ((value >> 8) & 0xFF) << 16;
        int b2 = ((value >> 16) & 0xFF) << 8;
        int b3 = (value & 0xFF000000) >>> 24;
        return b0 | b1 | b2 | b3;
    }

    /**
     * b0 is the least significant byte. Each argument must be 0..255, because higher bits would be
     * ORed into neighbouring bytes.
     */
    static float bytesToFloat(int b0, int b1, int b2, int b3) {
        return Float.intBitsToFloat((b3 << 24) | (b2 << 16) | (b1 << 8) | b0);
    }

    /**
     * Lowercases everything, then uppercases the first character and each character right after a
     * space, so "hELLO wORLD" becomes "Hello World".
     */
    static String toTitleCase(String value) {
        StringBuffer sb = new StringBuffer(value.toLowerCase());
        boolean nextUpper = true;

        for (int i = 0, len = value.length(); i < len; i++) {
            if (nextUpper) {
                sb.setCharAt(i, Character.toUpperCase(value.charAt(i)));
            }
            nextUpper = sb.charAt(i) == ' ';
        }

        return sb.toString();
    }

    /**
     * Splits only at newline characters and keeps empty pieces. For example, "a\nb\n" gives "a",
     * "b" and "", and empty text gives one empty string.
     */
    static Vector splitLines(String text, int maxChars) {
        Vector lines = new Vector(10);
        Vector breakIdx = new Vector(10);
        int start = 0;
        int end = 0;

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                breakIdx.addElement(new Integer(i));
            }
        }

        for (int i = 0; i <= breakIdx.size(); i++) {
            if (i == 0) {
                start = 0;
            } else {
                start = ((Integer) breakIdx.elementAt(i - 1)).intValue() + 1;
            }
            if (i < breakIdx.size()) {
                end = ((Integer) breakIdx.elementAt(i)).intValue();
            } else {
                end = text.length();
            }
            lines.addElement(text.substring(start, end));
        }

        return lines;
    }

    /**
     * The point count is xPoints.length, so yPoints must be at least as long as xPoints.
     */
    static void drawPolygonDirect(Graphics g, int[] xPoints, int[] yPoints, int argbColor) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.drawPolygon(xPoints, 0, yPoints, 0, xPoints.length, argbColor);
    }

    static void fillPolygonDirect(Graphics g, int[] xPoints, int[] yPoints, int argbColor) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.fillPolygon(xPoints, 0, yPoints, 0, xPoints.length, argbColor);
    }
}
