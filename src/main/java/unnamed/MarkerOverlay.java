/*
 * Map overlay for a marker point with text: drawFeature draws a flag on a pole at the point,
 * drawBubble draws the text in a speech bubble above it, and distanceTo measures the pixel
 * distance from the point to a spot in the view. The point is stored as fixed point with 17
 * fractional bits; the drawing methods project it with DrawUtil.projectPoint, optionally clamp it
 * when bit 0 of flags is set, then shift back to whole pixels.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class MarkerOverlay extends TileRenderer {
   private int fixedX;
   private int fixedY;
   private String text;

   MarkerOverlay(float x, float y, int color, int style, String text) {
      // coordinates are kept as fixed point with 17 fractional bits
      this.fixedX = (int)(x * 131072.0F);
      this.fixedY = (int)(y * 131072.0F);
      this.text = text;
   }

   final void drawCasing(int left, int top, int right, int bottom, int width, int height, int scale, Graphics g, int flags) {
   }

   final void drawFeature(int left, int top, int right, int bottom, int width, int height, int scale, Graphics g, int flags) {
      IntPair point = new IntPair();
      DrawUtil.projectPoint(left, top, width, height, scale, new IntPair(this.fixedX, this.fixedY), point);
      if ((flags & 1) != 0) {
         DrawUtil.clampPoint(point, point, width, height);
      }

      // Shifting right by 17 turns the fixed-point projection into whole pixels.
      int screenX = point.x >> 17;
      int screenY = point.y >> 17;
      int[] xs = new int[3];
      int[] ys = new int[3];
      // Pixel offsets from the marker: flag tip 12 right and 22 up, pole top 30 up, flag foot 15
      // up; the pole line then runs from that foot down to the point.
      xs[0] = 12;
      ys[0] = -22;
      xs[1] = 0;
      ys[1] = -30;
      xs[2] = 0;
      ys[2] = -15;

      for(int i = 0; i < 3; ++i) {
         xs[i] += screenX;
         ys[i] += screenY;
      }

      // flag on a pole pointing down to the marker position
      DrawUtil.fillPolygonDirect(g, xs, ys, -65536);
      // The pole uses the same colour as the flag.
      g.setColor(-65536);
      g.drawLine(xs[2], ys[2], screenX, screenY);
   }

   final boolean fitsRect(int minX, int maxY, int maxX, int minY) {
      return this.fixedX >= minX && this.fixedX <= maxX && this.fixedY <= maxY && this.fixedY >= minY;
   }

   /**
    * The reference spot lies at fractions relX and relY across the view, counted from left and
    * from top; offsets in map units are divided by map units per pixel. Example: left 0, right
    * 100, width 200 gives unitX 0.5, so a map offset of 5 becomes 10 pixels.
    */
   final int distanceTo(float left, float top, float right, float bottom, int width, int height, float relX, float relY) {
      float refX = left + (right - left) * relX;
      float refY = top - (top - bottom) * relY;
      float unitX = (right - left) / (float)width;
      float unitY = (top - bottom) / (float)height;
      float pointX = (float)this.fixedX / 131072.0F;
      float pointY = (float)this.fixedY / 131072.0F;
      float dx = pointX - refX;
      float dy = pointY - refY;
      dx /= unitX;
      dy /= unitY;
      // The pixel distance is truncated toward zero.
      return (int)Math.sqrt((double)(dx * dx + dy * dy));
   }

   final void drawBubble(int left, int top, int right, int bottom, int width, int height, int scale, Graphics g, int flags) {
      IntPair point = new IntPair();
      DrawUtil.projectPoint(left, top, width, height, scale, new IntPair(this.fixedX, this.fixedY), point);
      if ((flags & 1) != 0) {
         DrawUtil.clampPoint(point, point, width, height);
      }

      int screenX = point.x >> 17;
      int screenY = point.y >> 17;
      Vector lines = DrawUtil.splitLines(this.text, 10);
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      // The box is sized from the lines: height is line count times font height, width is the
      // widest line, each plus 10 pixels of padding.
      int textHeight = lines.size() * font.getHeight();
      int textWidth = 0;

      for(int i = 0; i < lines.size(); ++i) {
         String line;
         if (font.stringWidth(line = (String)lines.elementAt(i)) > textWidth) {
            textWidth = font.stringWidth(line);
         }
      }

      int boxWidth = textWidth + 10;
      int boxHeight = textHeight + 10;
      // speech bubble outline: tail from the marker point, then the box
      int[] xs = new int[7];
      int[] ys = new int[7];
      xs[0] = screenX;
      ys[0] = screenY;
      xs[1] = xs[0];
      ys[1] = ys[0] - 18;
      // With textWidth 40, boxWidth is 50 and halfWidth 20: the box spans screenX-20 to
      // screenX+30, and the last point sits at screenX+10, so closing back to the marker forms the
      // tail.
      int halfWidth = (boxWidth - 10) / 2;
      xs[2] = xs[1] - halfWidth;
      ys[2] = ys[1];
      xs[3] = xs[2];
      ys[3] = ys[2] - boxHeight;
      xs[4] = xs[3] + boxWidth;
      ys[4] = ys[3];
      xs[5] = xs[4];
      ys[5] = ys[4] + boxHeight;
      xs[6] = xs[5] - halfWidth;
      ys[6] = ys[5];
      // Filled first, then outlined with the same points so the border lies on top of the fill.
      DrawUtil.fillPolygonDirect(g, xs, ys, -103);
      DrawUtil.drawPolygonDirect(g, xs, ys, -16777216);
      g.setFont(font);

      for(int i = 0; i < lines.size(); ++i) {
         // Text starts 5 pixels inside the box's top-left corner, each line one font height lower.
         int textX = xs[3];
         int textY = ys[3];
         g.setColor(-16777216);
         g.drawString((String)lines.elementAt(i), textX + 5, textY + 5 + i * font.getHeight(), 20);
      }

   }
}
