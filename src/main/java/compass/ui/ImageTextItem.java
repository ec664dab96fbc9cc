/*
 * Paints a fixed-size list button with a background image that depends on selection, an icon at
 * the left, a bold title beside it and an optional smaller subtitle after the title on the same
 * baseline. The size and spacing values are static, so they are shared by every instance.
 */
package compass.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageTextItem extends BaseItem
{
    private String title;    
    private String subtitle;
    private Image icon;
    /**
     * These defaults give 240 by 30 pixels; for example, the title starts at x + 10 + 22 + 3 = x +
     * 35.
     */
    private static int itemHeight = 30;
    private static int itemWidth = 240;
    private static int iconLeftMargin = 10;
    private static int textPadding = 3;
    private static int iconTopMargin = 5;
    private static int iconTextGap = 22;
    private static Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_BOLD,
            Font.SIZE_MEDIUM);
    private static Font subtitleFont = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN,
            Font.SIZE_SMALL);

    public ImageTextItem(String title, Image icon)
    {
        this.title = title;
        this.subtitle = "";
        this.icon = icon;

        // On the N80 model the static layout values are overwritten, so building any one item
        // resizes every ImageTextItem, including ones already built.
        if (YappNav.NOKIA_MODEL == YappNav.NOKIA_N80)
        {
            itemHeight = 41;
            itemWidth = 352;
            iconLeftMargin = 10;
            textPadding = 10;
            iconTopMargin = 5;
            iconTextGap = 32;
        }
    }

    public final int getHeight()
    {
        return itemHeight;
    }

    public final int getWidth()
    {
        return itemWidth;
    }

    public final void setSubtitle(String str)
    {
        subtitle = str;
    }

    public final void paint(Graphics g, int x, int y)
    {
        // The caller's color and font are saved here and put back at the end, so painting leaves
        // the Graphics state as it found it.
        int oldColor = g.getColor();
        Font oldFont = g.getFont();

        if (isSelected())
            g.drawImage(YappNav.selectedButtonImage(), x, y, Graphics.TOP | Graphics.LEFT);
        else
            g.drawImage(YappNav.unselectedButtonImage(), x, y, Graphics.TOP | Graphics.LEFT);

        g.drawImage(icon, x + iconLeftMargin, y + iconTopMargin, Graphics.TOP | Graphics.LEFT);

        // Text is white on the selected background image and black on the unselected one.
        if (isSelected())
            g.setColor(0xFF, 0xFF, 0xFF);
        else
            g.setColor(0x00, 0x00, 0x00);

        int titleBaseline = titleFont.getBaselinePosition();
        g.setFont(titleFont);
        g.drawString(title, x + iconLeftMargin + iconTextGap + textPadding,
                y + titleBaseline + iconTopMargin,
                Graphics.BASELINE | Graphics.LEFT);

        if (subtitle != "")
        {
            g.setFont(subtitleFont);
            // The subtitle's x skips the title's measured width and adds the padding twice. With
            // default values and a title 50 pixels wide it starts at x + 10 + 50 + 22 + 6 = x +
            // 88.
            g.drawString(subtitle,
                    x + iconLeftMargin
                    + titleFont.charsWidth(title.toCharArray(), 0, title.length())
                    + iconTextGap + (textPadding << 1),
                    y + titleBaseline + iconTopMargin,
                    Graphics.BASELINE | Graphics.LEFT);
        }

        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
