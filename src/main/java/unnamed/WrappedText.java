package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A word-wrapped text display, appearing similar to a label.
 */
public final class WrappedText extends BaseItem
{
    /**
     * The text to be word wrapped.
     */
    private String text;

    /**
     * The font to paint the text with.
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
        Font.SIZE_SMALL);

    /**
     * The background color.
     */
    private int backColor = 0xffffff;

    /**
     * Justification (left, center, or right) for the draw text line function.
     */
    private int alignment = GraphicsUtil.TEXT_LEFT;

    // ------------------------------------------------------------------------

    /**
     * Convenience constructor supporting text which should be left justified.
     * 
     * @param parent  the parent <code>ScrollableView</code> for this item
     * @param text    the text to be word wrapped
     */
    public WrappedText(ScrollableView parent, String text)
    {
        // text must be non-null by the time paint or getHeight runs, since both split it.
        super(parent);
        this.text = text;
    }

    // ------------------------------------------------------------------------

    /**
     * Construct a new <code>WrappedText</code> whose text is centered.
     * 
     * @param parent  the parent <code>ScrollableView</code> for this item
     * @param text    the text to be word wrapped
     * @param align   ignored, the text is always centered
     */
    public WrappedText(ScrollableView parent, String text, int align)
    {
        super(parent);
        this.text = text;
        // align is ignored, and this constructor always centres the text.
        this.alignment = GraphicsUtil.TEXT_CENTER;
    }

    // ------------------------------------------------------------------------

    /**
     * Set the font to use for the text contained within this WrappedText.
     * 
     * @param font  the font to use
     */
    public final void setFont(Font font)
    {
        this.font = font;
    }

    // ------------------------------------------------------------------------

    /**
     * Paint this text display onto the canvas, starting at the top of the
     * given area.
     */
    public final void paint(Graphics g, Rect area)
    {
        // Only spaces split words. A newline counts when it is the last character of a word, so
        // "end\n next" ends a row after "end".
        Vector words = GraphicsUtil.splitWords(text, ' ');
        int textWidth = 0;      // width of the text so far on the current line
        int max = area.getWidth();
        StringBuffer line = new StringBuffer();
        StringBuffer temp = new StringBuffer();
        int lineHeight = font.getHeight();
        getHeight();
        int y = area.top;

        for (int i = 0; i < words.size(); i++)
        {
            // Get the next word and measure it.
            temp.setLength(0);
            temp.append((String)words.elementAt(i));
            // line still carries the trailing space appended after its last word, so that space
            // counts toward the width.
            textWidth = font.stringWidth(line.toString())
                + font.stringWidth(temp.toString());

            // This word won't fit on the current line - render the words
            // gathered so far and start a new line with this word.
            if (textWidth > max)
            {
                // paint and getHeight must take the same branches for the same words, or the
                // reported height will not match the rows painted. A word wider than max on an
                // empty line still lands here, so both paint an empty row first and count it.
                GraphicsUtil.drawTextLine(
                    g, font,
                    area.left, y, area.right, y + lineHeight,
                    line.toString(), 0, backColor, true, alignment);

                line.setLength(0);
                line.append(temp.toString());
                y += lineHeight;

                // Handle appending newlines.
                if (line.toString().indexOf("\n") >= 0)
                {
                    // The newline is taken to be the final character and is removed before the row
                    // is drawn.
                    line.deleteCharAt(line.length() - 1);
                    GraphicsUtil.drawTextLine(
                        g, font,
                        area.left, y, area.right, y + lineHeight,
                        line.toString(), 0, backColor, true, alignment);
                    line.setLength(0);
                    y += lineHeight;
                }
                else
                {
                    line.append(' ');
                }
            }

            // The word still fits on the line - add it and move on.
            else
            {
                line.append(temp);

                // Handle appending newlines.
                if (line.toString().indexOf("\n") >= 0)
                {
                    line.deleteCharAt(line.length() - 1);
                    GraphicsUtil.drawTextLine(
                        g, font,
                        area.left, y, area.right, y + lineHeight,
                        line.toString(), 0, backColor, true, alignment);
                    line.setLength(0);
                    y += lineHeight;
                }
                else
                {
                    line.append(' ');
                }
            }
        }

        // Clean-up: paint the last line if there's anything left there.
        if (line.length() > 0)
        {
            GraphicsUtil.drawTextLine(
                g, font, area.left, y, area.right, y + lineHeight,
                line.toString(), 0, backColor, true, alignment);
        }
    }

    // ------------------------------------------------------------------------

    /**
     * Set the selection state of this item - does nothing.
     */
    public final void setSelected(boolean selected)
    {
    }

    // ------------------------------------------------------------------------

    /**
     * Determine whether or not this item can be focused - this is purely a
     * visual display and cannot be focused.
     * 
     * @return    false, an item of this type cannot be focused
     */
    public final boolean isFocusable()
    {
        return false;
    }

    // ------------------------------------------------------------------------

    /**
     * Handle a keypress - this item does not react to keys.
     * 
     * @param key  the key which was pressed
     * @return     always false
     */
    public final boolean handleKey(int key)
    {
        return false;
    }

    // ------------------------------------------------------------------------

    /**
     * Returns the height of the WrappedText block.
     */
    public final int getHeight()
    {
        Vector words = GraphicsUtil.splitWords(text, ' ');
        int textWidth = 0;      // width of the text so far on the current line
        int lines = 0;          // how many lines so far

        // This width must equal the area width later passed to paint, or the row count differs
        // from what paint draws.
        int max = parent.getWidth();
        StringBuffer line = new StringBuffer();
        StringBuffer temp = new StringBuffer();

        for (int i = 0; i < words.size(); i++)
        {
            // Get the next word and measure it.
            temp.setLength(0);
            temp.append((String)words.elementAt(i));
            textWidth = font.stringWidth(line.toString())
                        + font.stringWidth(temp.toString());

            // This word won't fit on the current line - count the words
            // gathered so far as a line and start a new line with this word.
            if (textWidth > max)
            {
                lines++;
                line.setLength(0);
                line.append(temp.toString());

                // Handle appending newlines.
                if (line.toString().indexOf("\n") >= 0)
                {
                    lines++;
                    line.setLength(0);
                }
                else
                {
                    line.append(' ');
                }
            }

            // The word still fits on the line - add it and move on.
            else
            {
                line.append(temp);

                // Handle appending newlines.
                if (line.toString().indexOf("\n") >= 0)
                {
                    lines++;
                    line.setLength(0);
                }
                else
                {
                    line.append(' ');
                }
            }
        }

        // Clean-up: count the last line if there's anything left there.
        if (line.length() > 0)
        {
            lines++;
        }

        // Return the height of the element, based on number of lines.
        return lines * font.getHeight();
    }

    // ------------------------------------------------------------------------

    /**
     * Perform a layout operation within the given area.
     * 
     * @param area  the area to perform the layout operation with
     * @return      the given area, unchanged
     */
    public final Rect layout(Rect area)
    {
        // Nothing to do here.
        return area;
    }
}
