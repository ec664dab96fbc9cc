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
        String text = this.label;
        int charsWidth = font.charsWidth(text.toCharArray(), 0, text.length());
        int fontHeight = font.getHeight();
        int w = charsWidth + (textInset << 1) + (padX << 1);
        this.width = w;
        int h = fontHeight + (textOffsetY << 1) + (padY << 1);
        this.height = h;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final int getWidth2() {
        return height;
    }

    @Override
    public final int getHeight() {
        return width;
    }

    @Override
    public final void paint(Graphics graphics, int x, int y) {
        int color = graphics.getColor();
        Font font2 = graphics.getFont();
        graphics.setFont(font);
        int w = this.width;
        int h = this.height;
        if (isSelected()) {
            graphics.setColor(41, 146, 255);
            int fillX = x + padX;
            int fillY = y + padY;
            int fillW = w - (padX << 1);
            graphics.fillRect(fillX, fillY, fillW, h - (padY << 1));
            graphics.setColor(255, 255, 255);
            String label2 = this.label;
            int textX = x + padX + textInset;
            int textY = y + padY;
            graphics.drawString(label2, textX, textY + textOffsetY, 20);
        } else {
            graphics.setColor(156, 158, 156);
            int fillX2 = x + padX;
            int fillY2 = y + padY;
            int fillW2 = w - (padX << 1);
            graphics.fillRect(fillX2, fillY2, fillW2, h - (padY << 1));
            graphics.setColor(198, 199, 198);
            String label3 = this.label;
            int textX2 = x + padX + textInset;
            int textY2 = y + padY;
            graphics.drawString(label3, textX2, textY2 + textOffsetY, 20);
        }
        graphics.setFont(font2);
        graphics.setColor(color);
    }

    static {
        padY = 5;
        padX = 5;
        textInset = 10;
        textOffsetY = 5;
        font = Font.getFont(32, 1, 0);
    }
}
