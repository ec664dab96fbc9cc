/*
 * List item that paints a bold name followed on the same line by a smaller value, over a selected
 * or unselected button image. Text is white when selected and black otherwise. The Graphics colour
 * and font are saved and restored so the caller's drawing state is unchanged.
 */
package compass.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class NameValuePair extends BaseItem
{
    private String name;
    private String value;

    /**
     * These sizes are static and shared by every item, so constructing any item on the model
     * checked in the constructor changes them for all items.
     */
    private static int itemHeight = 30;
    private static int itemWidth = 240;
    private static int textX = 10;
    private static int gap = 3;
    private static int textYOffset = 5;
    private static Font nameFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private static Font valueFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public NameValuePair(String name, String value)
    {
        this.name = "";
        this.value = "";
        this.name = name;
        this.value = value;
        if ((YappNav.NOKIA_MODEL == YappNav.NOKIA_N80))
        {
            itemHeight = 41;
            itemWidth = 352;
            textX = 10;
            gap = 3;
            textYOffset = 5;
        }
    }

    public final String getValue()
    {
        return this.value;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }

    public final int getHeight()
    {
        return itemHeight;
    }

    public final int getWidth()
    {
        return itemWidth;
    }

    public final void paint(Graphics g, int x, int y)
    {
        int savedColor = g.getColor();
        Font savedFont = g.getFont();

        if (this.isSelected())
        {
            g.drawImage(YappNav.selectedButtonImage(), x, y, Graphics.LEFT | Graphics.TOP);
        }
        else
        {
            g.drawImage(YappNav.unselectedButtonImage(), x, y, Graphics.LEFT | Graphics.TOP);
        }

        if (this.isSelected())
        {
            g.setColor(255, 255, 255);
        }
        else
        {
            g.setColor(0, 0, 0);
        }

        // Both strings use the name font's baseline offset, so the smaller value text sits on the
        // same baseline as the name.
        int fontBaseY = nameFont.getBaselinePosition();

        g.setFont(nameFont);
        g.drawString(this.name, x + textX, y + fontBaseY + textYOffset, (Graphics.LEFT | Graphics.BASELINE));
        if (this.value != "")
        {

            g.setFont(valueFont);
            // The value starts after the name's measured width plus the gap: at x 0 with a
            // 60-pixel name it begins at 10 + 60 + 3 = 73.
            g.drawString(this.value, (x + textX) + nameFont.charsWidth(this.name.toCharArray(), 0, this.name.length()) + gap, (y + fontBaseY) + textYOffset, (Graphics.LEFT | Graphics.BASELINE));
        }
        // restore saved 
        g.setFont(savedFont);
        g.setColor(savedColor);
    }
}
