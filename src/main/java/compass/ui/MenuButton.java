/*
 * Draws a fixed-size text button, filled blue with white text when selected and grey with light
 * grey text otherwise. Its size is measured once in the constructor from the label and the static
 * padding values.
 */
package compass.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class MenuButton extends BaseItem {
    private String label;
    private boolean selected2;
    private static int padY;
    private static int padX;
    private static int textInset;
    private static int textOffsetY;
    private int displayWidth;
    private int height;
    private int width;
    private static Font font;

    public MenuButton(String label) {
        this.selected2 = false;
        if (YappNav.NOKIA_MODEL == YappNav.NOKIA_N80) {
            this.displayWidth = 352;
        } else {
            this.displayWidth = 240;
        }
        this.label = label;
        // Width is text width plus inset and padding on both sides; a 50-pixel label gives 50 + 20
        // + 10 = 80.
        this.width = font.charsWidth(label.toCharArray(), 0, label.length()) + (textInset << 1) + (padX << 1);
        this.height = font.getHeight() + (textOffsetY << 1) + (padY << 1);
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final void paint(Graphics graphics, int x, int y) {
        // The caller's colour and font are saved here and restored at the end, so painting leaves
        // the Graphics state as it was.
        int color = graphics.getColor();
        Font font2 = graphics.getFont();
        graphics.setFont(font);
        int w = this.width;
        int h = this.height;
        if (isSelected()) {
            graphics.setColor(41, 146, 255);
            // The fill is inset by padX and padY on every side, leaving a margin inside the item's
            // measured bounds.
            graphics.fillRect(x + padX, y + padY, w - (padX << 1), h - (padY << 1));
            graphics.setColor(255, 255, 255);
            graphics.drawString(this.label, x + padX + textInset, y + padY + textOffsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setColor(156, 158, 156);
            graphics.fillRect(x + padX, y + padY, w - (padX << 1), h - (padY << 1));
            graphics.setColor(198, 199, 198);
            graphics.drawString(this.label, x + padX + textInset, y + padY + textOffsetY, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setFont(font2);
        graphics.setColor(color);
    }

    static {
        padY = 5;
        padX = 5;
        textInset = 10;
        textOffsetY = 5;
        // The font is set in the static block, so it exists before the first constructor measures
        // a label and is shared by every instance.
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }
}
