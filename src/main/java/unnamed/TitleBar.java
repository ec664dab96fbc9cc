/*
 * Paints a single text line in a small bold system font over a faded background in the given fill
 * and stroke colours. It takes no focus and ignores keys. Its height is 1.25 times the font
 * height, so a 16-pixel font gives 20, and layout keeps the bounds it is given.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TitleBar extends BaseItem {
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private String text;
    private int fillColor;
    private int strokeColor;

    public TitleBar(ScrollableView view, String text, int fillColor, int strokeColor) {
        super(view);
        this.text = text;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    public final void setText(String text) {
        this.text = text;
        this.parent.requestRepaint();
    }

    public final void paint(Graphics g, Rect bounds) {
        GraphicsUtil.drawFadedBackground(g, bounds, this.fillColor, this.strokeColor, 200);
        // A null or empty title draws only the background.
        if (this.text != null && this.text.length() > 0) {
            GraphicsUtil.drawTextLine(g, this.font, bounds.left, bounds.top, bounds.right, bounds.bottom, this.text, 16777215, 0, false, 0);
        }

    }

    public final void setSelected(boolean selected) {
    }

    public final boolean isFocusable() {
        return false;
    }

    public final boolean handleKey(int keyCode) {
        return false;
    }

    public final int getHeight() {
        return (int) ((float) this.font.getHeight() * 1.25F);
    }

    public final Rect layout(Rect bounds) {
        return bounds;
    }
}
