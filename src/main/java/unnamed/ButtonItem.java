/*
 * Paints a text button as a filled, black-outlined box that is centred vertically in the rectangle
 * given to paint. Its width is the value set with setWidth, or one and a half times the text width
 * when none is set.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends ActionItem {

    private int width, height;
    private String text;
    private int padding = 0;
    private int textColor = 0xFFFFFF;
    private int backColor = 0xFFFFFF;
    private int selectedBackground = 255;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public ButtonItem(ScrollableView parent, LevelListener listener, int i,
                      String text, int width, int height) {
        super(parent, listener, i);
        this.width = width;
        this.height = 0;
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    public final void setSelectedBackground(int color) {
        this.selectedBackground = color;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void paint(Graphics gfx, Rect rect) {
        // The box height is 85% of getHeight, truncated. For example, a 16-pixel font gives a
        // getHeight of 20, minus 3, which is 17.
        int adjHeight = getHeight() - (int) ((float) getHeight() * 0.15F);
        // A width of zero or less means auto-size, so text that is 40 pixels wide gets a 60-pixel
        // box.
        int labelWidth = width > 0 ? width : (int) ((float) font.stringWidth(text) * 1.5F);
        int x = rect.left;
        // Splits the spare height evenly above and below the box. For example, a 30-pixel rect
        // with a 17-pixel box starts the box 6 pixels down.
        int y = rect.top + (rect.getHeight() - adjHeight) / 2;
        int textCol = 0;
        int bgCol = 0;

        if (selected) {
            textCol = textColor;
            bgCol = selectedBackground;
        } else {
            bgCol = backColor;
        }

        // Only the last drawTextLine argument differs: it is 0 when the box is narrower than the
        // text, and 2 otherwise.
        if (labelWidth < font.stringWidth(text)) {
            GraphicsUtil.drawTextLine(gfx, font, x, y, x + labelWidth, y + adjHeight,
                    text, textCol, bgCol, true, 0);
        } else {
            GraphicsUtil.drawTextLine(gfx, font, x, y, x + labelWidth, y + adjHeight,
                    text, textCol, bgCol, true, 2);
        }

        gfx.setColor(0);
        gfx.drawRect(x, y, labelWidth, adjHeight);
    }

    /**
     * A positive height field is used as it is; otherwise the height is 1.25 times the font
     * height.
     */
    public final int getHeight() {
        if (height > 0) {
            return height;
        }
        return (int) ((float) font.getHeight() * 1.25F);
    }

    public final Rect layout(Rect bounds) {
        return bounds;
    }
}
