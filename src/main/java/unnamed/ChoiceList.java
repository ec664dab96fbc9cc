/*
 * Draws the inherited items as a vertical list of strings on a grey panel and moves a selection
 * with key codes. handleKey changes selectedIndex, skipping "-" entries, and asks the view to
 * repaint. paint then stacks rows downward from clip.top: text rows are font height plus 5 pixels
 * and separators are 3 pixels. getHeight sums the same row heights, so the two methods must stay
 * in step.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// ============================================================
// ChoiceList
// A simple vertical list of text items:
//  - A line with "-" is a visual separator and is skipped when moving
//  - Selected item is drawn with the highlight colours
//  - The fire key reports the selected index to the listener
// ============================================================
public final class ChoiceList extends ListBase {
   private Font font;
   private int scrollOffset;
   private int textColor = 0xFFFFFF;   // white
   private int highlightColor = 0x0000FF; // blue
   private int marginTop = 0;

   public ChoiceList(ScrollableView view, ItemVisitor listener) {
      super(view, listener);
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.scrollOffset = 0;
   }

   public final boolean hasItems() {
      return this.items.size() > 0;
   }

   /**
    * Out-of-range indexes count as non-separators instead of throwing.
    */
   private boolean isSeparator(int idx) {
      if (idx < 0 || idx >= this.items.size()) return false;
      String item = (String)this.items.elementAt(idx);
      return item.compareTo("-") == 0;
   }

   public final boolean handleKey(int keyCode) {
      boolean handled = false;
      switch (keyCode) {
         case 0xFFFFFFFB: // Fire / select
            // Fire reports handled only when the selection is in range and a listener is set.
            if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size() && this.listener != null) {
               this.listener.apply(this, this.selectedIndex);
               handled = true;
            }
            break;
         case 0xFFFFFFFE: // Down
            // Down from the last row does nothing. For items "A","-" with "A" selected, idx skips
            // to 2, which equals size, so the selection stays and false is returned.
            if (this.selectedIndex != this.items.size() - 1) {
               int idx = this.selectedIndex + 1;
               // Skip separators
               while (idx < this.items.size() && this.isSeparator(idx)) idx++;
               if (idx < this.items.size() && !this.isSeparator(idx)) {
                  this.selectedIndex = idx;
                  handled = true;
                  this.view.requestRepaint();
               }
            }
            break;
         case 0xFFFFFFFF: // Up
            // Mirrors Down: Up from row 0 does nothing, and if only separators lie above, idx
            // reaches -1 and the selection is kept.
            if (this.selectedIndex != 0) {
               int idx = this.selectedIndex - 1;
               // Skip separators
               while (idx >= 0 && this.isSeparator(idx)) idx--;
               if (idx >= 0 && !this.isSeparator(idx)) {
                  this.selectedIndex = idx;
                  handled = true;
                  this.view.requestRepaint();
               }
            }
            break;
      }
      return handled;
   }

   public final void paint(Graphics g, Rect clip) {
      int lineH = this.getItemHeight();

      // Margins around the content area
      int contentLeft = clip.left + 5;
      int contentRight = clip.right - 5;
      // Holds the top of the next row and is advanced by each row's height at the end of the loop.
      int contentBottom = clip.top;

      // Content background
      g.setColor(0xCCCCCC);
      g.fillRect(clip.left, clip.top, clip.getWidth(), clip.getHeight());
      g.setColor(0x000000);
      g.drawLine(clip.left, clip.top, clip.right, clip.top);
      g.drawLine(clip.right, clip.top, clip.right, clip.bottom);

      int count = this.items.size();
      if (count == 0) return; // no items

      for (int i = 0; i < count; i++) {
         int itemTop, itemBottom;

         // The selected test comes before the separator test, so the selected row is drawn as text
         // at full row height even if its string is "-".
         if (i == this.selectedIndex) {
            // Highlighted item
            itemTop = contentBottom;
            itemBottom = itemTop + lineH;
            GraphicsUtil.drawTextLine(g, this.font,
               contentLeft, itemTop + 5,
               contentRight, itemBottom + 5,
               (String)this.items.elementAt(i),
               this.textColor, this.highlightColor, true, 0);
         } else if (this.isSeparator(i)) {
            // Separator line
            itemTop = contentBottom;
            itemBottom = itemTop + 3;
            g.setColor(0x000000);
            // The line sits midway in the 3-pixel slot, shifted by the 5-pixel text inset. For
            // itemTop 20 this gives (20+23+5)>>1 = 24.
            g.drawLine(contentLeft, (itemTop + itemBottom + 5) >> 1,
               contentRight - 2, (itemTop + itemBottom + 5) >> 1);
         } else {
            // Normal item
            itemTop = contentBottom;
            itemBottom = itemTop + lineH;
            GraphicsUtil.drawTextLine(g, this.font,
               contentLeft, itemTop + 5,
               contentRight, itemBottom + 5,
               (String)this.items.elementAt(i),
               0, 0, false, 0);
         }
         contentBottom = itemBottom;
      }
   }

   public final int getHeight() {
      int lineH = this.getItemHeight();
      int totalH = 0;
      for (int i = 0; i < this.items.size(); i++) {
         String item = (String)this.items.elementAt(i);
         // Uses the same row heights as paint, plus 10 pixels of padding. With font height 12 and
         // items "A","-","B", the result is 17+3+17+10 = 47.
         int h = (item.compareTo("-") == 0) ? 3 : lineH;
         totalH += h;
      }
      totalH += 10;
      return totalH;
   }

   final int getPreferredWidth() {
      int maxWidth = 0;
      int count = this.items.size();
      for (int i = 0; i < count; i++) {
         String item = (String)this.items.elementAt(i);
         int w = this.font.stringWidth(item);
         if (w > maxWidth) maxWidth = w;
      }
      // The added 10 pixels covers the 5-pixel left and right margins that paint leaves.
      return maxWidth + 10;
   }

   private int getItemHeight() {
      // Row height is the font height plus 5 pixels of spacing.
      return this.font.getHeight() + 5;
   }

   public final Rect layout(Rect r) {
      // The list keeps whatever bounds it is given.
      return r;
   }
}
