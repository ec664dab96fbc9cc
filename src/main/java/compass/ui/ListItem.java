/*
 * Single-line text entry for a custom list, sized from a bold monospace font and painted as a
 * filled bar whose fill and text colours depend on whether the item is selected.
 */
package compass.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ListItem extends BaseItem
{
  private int height;
  private int width;
  private String text;
  private static int paddingX = 2;
  private static int paddingY = 2;
  private static int gap = 2;

  private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  public ListItem(String text) {
    this.text = "";

    // The padding fields are static, so this model check changes them for every item created later
    // and for how every item paints.
    if (YappNav.NOKIA_MODEL == YappNav.NOKIA_N80) {
      paddingX = 1;
      paddingY = 4;
    }
    this.text = text;
    // Height adds top and bottom padding to the font height, e.g. 16 + 2*2 = 20; width adds the
    // left padding and a gap to the text width.
    this.height = (font.getHeight() + 2 * paddingY);
    this.width = (paddingX + gap + font.charsWidth(text.toCharArray(), 0, text.length()));
  }

  public final String getText()
  {
    return this.text;
  }

  public final void setWidth(int width) {
    this.width = width;
  }

  public final int getHeight() {
    return this.height;
  }

  public final int getWidth() {
    return this.width;
  }

  public final void paint(Graphics g, int x, int y)
  {
    int orgColor = g.getColor();
    Font orgFont = g.getFont();

    if (isSelected()) {
      g.setColor(0, 93, 231);
      g.fillRect(x, y, this.width, this.height);
      g.setColor(255, 255, 255);
    } else {
      g.setColor(214, 207, 214);
      g.fillRect(x, y, this.width, this.height);
      g.setColor(0, 0, 0);
    }

    g.setFont(font);
    g.drawString(this.text, x + paddingX, y + paddingY, Graphics.TOP | Graphics.LEFT);

    // Restoring the caller's font and colour keeps this item's drawing state out of later
    // painting.
    g.setFont(orgFont);
    g.setColor(orgColor);
  }
}
