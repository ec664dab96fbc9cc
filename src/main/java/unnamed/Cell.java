/*
 * Holds the text, optional icon, colors and alignment for one cell and paints them into a
 * rectangle the caller supplies. getHeight sizes the row from the font and the icon. paint
 * optionally frames the rectangle, fills it with the normal or selected background, trims the text
 * to fit, draws it, and then draws the icon centred on top. All cells share one small plain system
 * font and one static scratch rectangle, which each paint call overwrites.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Cell
{
    private String text;
    private Image icon;
    private Font font;
    private int foreground;
    private int selectedForeground;
    private int background;
    private int selectedBackground;
    private int alignment = 2;
    private static Font defaultFont;
    /**
     * Working copy of the paint rectangle, shared by every Cell; paint rewrites it on each call
     * and only insets this copy, so the caller's Rect is left unchanged.
     */
    private static Rect scratch;

    static
    {
        Cell.defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Cell.scratch = new Rect();
    }

    /**
     * Creates a cell with no icon; after the constructor chain the colors are foreground 0,
     * selected foreground 0xFFFFFF, background 0xFFFFFF and selected background 255.
     */
    public Cell(final String text)
    {
        this(text, null);
    }

    private Cell(final String text, final Image image)
    {
        this(text, null, 0, 16777215, 16777215, 255);
    }

    private Cell(final String text, final Image icon, final int foreground,
                 final int selectedForeground, final int background,
                 final int selectedBackground)
    {
        this.text = text;
        this.icon = icon;
        // Every cell gets the shared default font, and no method of the class assigns another.
        this.font = Cell.defaultFont;
        this.foreground = 0;
        this.selectedForeground = selectedForeground;
        this.background = background;
        this.selectedBackground = 255;
    }

    public final void setText(final String text)
    {
        this.text = text;
    }

    public final void setImage(final Image icon)
    {
        this.icon = icon;
    }

    public final void setColors(final int foreground,
                                final int selectedForeground, final int background,
                                final int selectedBackground)
    {
        this.foreground = foreground;
        this.selectedForeground = selectedForeground;
        this.background = background;
        this.selectedBackground = selectedBackground;
    }

    public final void setAlignment(final int alignment)
    {
        this.alignment = alignment;
    }

    final int getHeight()
    {
        int height = this.font.getHeight();
        int iconHeight = 0;
        if (this.icon != null)
        {
            iconHeight = this.icon.getHeight();
        }
        if (height <= iconHeight)
        {
            height = iconHeight;
        }
        // Takes the taller of the font and the icon and adds 25 percent, truncated: a font 16 high
        // with no icon gives 20, and an icon 24 high gives 30.
        return (int) (height * 1.25f);
    }

    final void paint(final Graphics graphics, final Rect rect,
                     final boolean selected, final boolean framed)
    {
        Cell.scratch.left = rect.left;
        Cell.scratch.top = rect.top;
        Cell.scratch.right = rect.right;
        Cell.scratch.bottom = rect.bottom;
        // A frame is drawn on the full rectangle and takes a 2-pixel inset on every side, so the
        // fill sits inside the border.
        if (framed)
        {
            graphics.setColor(10066329);
            graphics.drawRect(rect.left, rect.top, rect.getWidth(),
                              rect.getHeight());
            Cell.scratch.left += 2;
            Cell.scratch.right -= 2;
            Cell.scratch.top += 2;
            Cell.scratch.bottom -= 2;
        }
        int textColor = 0;
        int fillColor = 0;
        if (selected)
        {
            fillColor = this.selectedBackground;
            textColor = this.selectedForeground;
        }
        else
        {
            fillColor = this.background;
            textColor = this.foreground;
        }
        graphics.setColor(fillColor);
        graphics.fillRect(Cell.scratch.left, Cell.scratch.top,
                          Cell.scratch.getWidth(), Cell.scratch.getHeight());
        // A further 2-pixel inset pads the text: a framed rectangle from left 0 to right 100 is
        // filled from 2 to 98, and its text is laid out from 4 to 96.
        Cell.scratch.left += 2;
        Cell.scratch.right -= 2;
        Cell.scratch.top += 2;
        Cell.scratch.bottom -= 2;
        final int width = Cell.scratch.getWidth();
        // Trim the text from the end until it fits
        final StringBuffer sb = new StringBuffer();
        sb.append(this.text);
        // Drops one character at a time from the end until the font reports that the text fits the
        // padded width, or until nothing is left; no ellipsis is added.
        while (sb.length() > 0 && this.font.stringWidth(sb.toString()) > width)
        {
            final int last = sb.length() - 1;
            if (last >= 0)
            {
                sb.deleteCharAt(last);
            }
        }
        GraphicsUtil.drawTextLine(graphics, this.font, Cell.scratch.left,
                                  Cell.scratch.top, Cell.scratch.right, Cell.scratch.bottom, sb.toString(),
                                  textColor,
                                  fillColor, true, this.alignment);
        // The icon is drawn last, over the text, centred on the full rectangle rather than the
        // inset one; anchor 3 is HCENTER|VCENTER in MIDP Graphics.
        if (this.icon != null)
        {
            graphics.drawImage(this.icon, (rect.left + rect.right) / 2,
                               (rect.top + rect.bottom) / 2, 3);
        }
    }
}
