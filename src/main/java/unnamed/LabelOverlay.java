/*
 * Map overlay that draws a text label centred on one point, stored as fixed point with 17
 * fractional bits. drawFeature projects the point to the screen with DrawUtil.projectPoint,
 * optionally clamps it into the view, then draws the text in bold small system font ringed by a
 * white outline. drawCasing draws nothing, and fitsRect tests the stored point against fixed-point
 * bounds.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class LabelOverlay extends TileRenderer {
   private int fixedX;
   private int fixedY;
   private int color;
   private String text;

   LabelOverlay(float x, float y, int color, String text) {
      // coordinates are kept as fixed point with 17 fractional bits
      this.fixedX = (int)(x * 131072.0F);
      this.fixedY = (int)(y * 131072.0F);
      this.color = color;
      this.text = text;
   }

   final void drawCasing(int left, int top, int right, int bottom, int width, int height, int scale, Graphics g, int flags) {
   }

   final void drawFeature(int left, int top, int right, int bottom, int width, int height, int scale, Graphics g, int flags) {
      IntPair point = new IntPair();
      DrawUtil.projectPoint(left, top, width, height, scale, new IntPair(this.fixedX, this.fixedY), point);
      // Bit 0 of flags asks for the projected point to be clamped into the width by height view.
      if ((flags & 1) != 0) {
         DrawUtil.clampPoint(point, point, width, height);
      }

      Font font;
      int textWidth = (font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)).stringWidth(this.text);
      int textHeight = font.getHeight();
      // The projected point is still fixed point; shifting right by 17 gives whole pixels, e.g.
      // 1310720 becomes 10.
      int screenX = point.x >> 17;
      int screenY = point.y >> 17;
      int textX = screenX - textWidth / 2;
      int textY = screenY - textHeight / 2;
      // white halo around the label for readability
      g.setColor(-1);
      g.setFont(font);
      // Anchor 20 is TOP|LEFT, so textX and textY are the text's top-left corner, half its size
      // back from the point.
      g.drawString(this.text, textX - 1, textY - 1, 20);
      g.drawString(this.text, textX - 1, textY + 1, 20);
      g.drawString(this.text, textX + 1, textY - 1, 20);
      g.drawString(this.text, textX + 1, textY + 1, 20);
      g.setColor(this.color);
      g.drawString(this.text, textX, textY, 20);
   }

   /**
    * Bounds are inclusive and in the same fixed-point units as the stored point; the argument
    * order is minX, maxY, maxX, minY.
    */
   final boolean fitsRect(int minX, int maxY, int maxX, int minY) {
      return this.fixedX >= minX && this.fixedX <= maxX && this.fixedY <= maxY && this.fixedY >= minY;
   }

   final String getText() {
      return this.text;
   }
}
