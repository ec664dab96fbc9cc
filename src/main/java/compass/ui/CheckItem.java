/*
 * Draws one list row as a button background image with a square check box and a bold monospace
 * label beside it. Selection swaps the background image and switches the drawing color from black
 * to white. A checked item gets a cross drawn through its box. The layout sizes are static, so all
 * instances share them: the static block sets defaults and each constructor call overwrites them
 * on the N80 model.
 */
package compass.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class CheckItem extends BaseItem {
    private String text;
    private boolean checked;
    /**
     * Only the static block sets this, so the box stays 15 pixels on every model.
     */
    private static int boxSize;
    private static int itemHeight;
    private static int itemWidth;
    private static int leftMargin;
    private static int gap;
    private static int topMargin;
    private Font labelFont;

    public CheckItem(String text) {
        this.text = "";
        this.checked = false;
        this.labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.text = text;
        // Runs on every construction and changes the shared layout for all existing items, not
        // just this one.
        if (YappNav.NOKIA_MODEL == YappNav.NOKIA_N80) {
            itemHeight = 41;
            itemWidth = 352;
            leftMargin = 10;
            gap = 10;
            topMargin = 15;
        }

    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final int getHeight() {
        return itemHeight;
    }

    public final int getWidth() {
        return itemWidth;
    }

    public final void paint(Graphics g, int x, int y) {
        // The color and font are saved here and restored at the end, so the next item drawn with
        // the same Graphics starts from the caller's state.
        int oldColor = g.getColor();
        Font oldFont = g.getFont();
        if (this.isSelected()) {
            g.drawImage(YappNav.selectedButtonImage(), x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(YappNav.unselectedButtonImage(), x, y, Graphics.TOP | Graphics.LEFT);
        }

        if (this.isSelected()) {
            g.setColor(255, 255, 255);
        } else {
            g.setColor(0, 0, 0);
        }

        if (this.checked) {
            // box with a cross through it
            g.drawRect(x + leftMargin, y + topMargin, boxSize, boxSize);
            g.drawLine(x + leftMargin, y + topMargin, x + leftMargin + boxSize, y + topMargin + boxSize);
            g.drawLine(x + leftMargin, y + topMargin + boxSize, x + leftMargin + boxSize, y + topMargin);
        } else {
            g.drawRect(x + leftMargin, y + topMargin, boxSize, boxSize);
        }

        g.setFont(this.labelFont);
        // The baseline sits at the bottom edge of the box so the text lines up with it. With the
        // defaults, the label starts 10+15+3 = 28 pixels in and its baseline is 5+15 = 20 pixels
        // down.
        g.drawString(this.text, x + leftMargin + boxSize + gap, y + topMargin + boxSize, Graphics.BASELINE | Graphics.LEFT);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    static {
        boxSize = 15;
        itemHeight = 30;
        itemWidth = 240;
        leftMargin = 10;
        gap = 3;
        topMargin = 5;
    }
}
