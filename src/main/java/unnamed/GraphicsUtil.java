package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Utility class containing a collection of functions used to draw text and
 * other visual elements within the GUI interface, and to process strings
 * in a variety of common ways.
 */
public final class GraphicsUtil
{
    // ------------------------------------------------------------------------
    // "CONSTANTS"

    /**
     * Flag indicating text should be horizontally justified to the left.
     */
    public static final int TEXT_LEFT = 0;

    /**
     * Flag indicating text should be horizontally justified to the right.
     */
    public static final int TEXT_RIGHT = 1;

    /**
     * Flag indicating text should be horizontally centered.
     */
    public static final int TEXT_CENTER = 2;

    // ------------------------------------------------------------------------
    // TEXT DRAWING FUNCTIONS

    /**
     * Draw a single line of text to the screen, with the specified justification.
     * This function can also draw a background colour behind the text, if the
     * fill flag is set.
     * 
     * @param g          the graphics object to paint the text to
     * @param font       the font to paint the text with
     * @param left       the left-hand edge of the rectangle to contain the
     *                   text
     * @param top        the top edge of the rectangle to contain the text
     * @param right      the right-hand edge of the rectangle to contain the
     *                   text
     * @param bottom     the bottom edge of the rectangle to contain the text
     * @param text       the string to be displayed, cannot be null
     * @param backColor  the background color for the rectangle, if the fill
     *                   flag is set - can be ignored if fill is false
     * @param textColor  the color used for the text
     * @param fill       true if a background behind the text should be drawn,
     *                   or false if the text should just be painted with
     *                   no background
     * @param alignment  the justification for the text - one of TEXT_LEFT,
     *                   TEXT_RIGHT or TEXT_CENTER
     */
    public static void drawTextLine(
        Graphics g, Font font,
        int left, int top,
        int right, int bottom,
        String text,
        int textColor, int backColor,
        boolean fill, int alignment)
    {
        // Draw a colored background box under the text.
        if (fill)
        {
            g.setColor(backColor);
            g.fillRect(left, top, right - left, bottom - top);
        }

        // Set the font and color for the text.
        g.setColor(textColor);
        g.setFont(font);

        // Draw the text.
        int vinset = ((bottom - top) - font.getHeight()) >> 1; 
        // vinset is half the spare height, so a 20-pixel box with a 14-pixel font gives 3 and the
        // text sits centred; it goes negative when the font is taller than the box. An alignment
        // other than the three constants draws no text, only the optional fill.
        switch (alignment)
        {
        // Text left-justified and truncated to fit the width. Note its
        // vertical position is centered within the bounding rect described
        // by (left, top), (right, bottom).
        case TEXT_LEFT:
            int maxWidth = right - left;
            StringBuffer str = new StringBuffer();
            str.append(text);
            // Characters are dropped from the end one at a time until the text fits, so over-long
            // left-justified text is cut off, not wrapped, and gets no ellipsis.
            while (font.stringWidth(str.toString()) > maxWidth)
            {
                int index = str.length() - 1;
                if (index >= 0)
                {
                    str.deleteCharAt(index);
                }
            }
            g.drawString(str.toString(), left + 1, top + vinset, Graphics.LEFT | Graphics.TOP);
            break;

        // Text right-justified. Note its vertical position is centered within
        // the bounding rect described by (left, top), (right, bottom).
        case TEXT_RIGHT:
            // Right-justified and centred text is not truncated and can spill outside the
            // rectangle.
            g.drawString(text, right, top + vinset, Graphics.RIGHT | Graphics.TOP);
            break;

        // Text centered. Its (vertical) position is centered within the bounding
        // rect described by (left, top), (right, bottom).
        case TEXT_CENTER:
            // Midpoint of the box: left 10 and right 50 give 30.
            int textCenter = (left + right) >> 1;
            g.drawString(text, textCenter, top + vinset, Graphics.HCENTER | Graphics.TOP);
            break;
        }
    }

    // ------------------------------------------------------------------------
    // FADE ROUTINE

    /**
     * Internal storage for x and y coordinates of polygons. We can reuse these
     * since they never hang around past the end of any function call which uses
     * a polygon.
     */
    private static int[] xPoints = new int[4];
    /**
     * Both fillRectPolygon and drawFadedBackground overwrite these shared arrays, so each call
     * must finish drawing before another call refills them.
     */
    private static int[] yPoints = new int[4];

    /**
     * Convenience function to draw a filled polygon describing a rectangular
     * area.
     * 
     * @param dg        the DirectGraphics object for the display we're using
     * @param x         x position of the top-left corner
     * @param y         y position of the top-left corner
     * @param width     width of the rect
     * @param height    height of the rect
     * @param color     color of the resulting filled rect, in ARGB32 format
     */
    private static void fillRectPolygon(DirectGraphics dg,
        int x, int y, int width, int height, int color)
    {
        int right = x + width;
        int bottom = y + height;
        xPoints[0] = x;
        yPoints[0] = y;
        xPoints[1] = right;
        yPoints[1] = y;
        xPoints[2] = right;
        yPoints[2] = bottom;
        xPoints[3] = x;
        yPoints[3] = bottom;
        // DirectGraphics takes an ARGB colour here, so the top byte is used as alpha, which
        // Graphics.setColor would ignore.
        dg.fillPolygon(xPoints, 0, yPoints, 0, 4, color);
    }

    /**
     * Fill the given area with an opaque color, draw a series of outlines in
     * a second color that grow more transparent the further they are inset
     * from the left and right edges, and cover the top half with a
     * translucent white highlight.
     * 
     * @param g        a graphics object for the display being used
     * @param area     the area to paint
     * @param fillColor the fill color, in RGB format
     * @param outlineColor the outline color, in RGB format
     * @param level    not used
     */
    public static void drawFadedBackground(
        Graphics g, Rect area, int fillColor, int outlineColor, int level)
    {
        // Get positions and size of the main block to be drawn, and
        // calculate how many outlines it's going to take.
        int _x = area.left;
        int _y = area.top;
        // One outline per three pixels of width: a width of 90 gives 30 outlines, inset 0 to 29
        // pixels. A width under 3 gives none, and the loop never divides by zero.
        int segments = area.getWidth() / 3;
        int _width = area.getWidth();
        int _height = area.getHeight();
        // The fill adds 255 << 24 to the RGB value to make it opaque, so fillColor must fit in 24
        // bits or the sum carries into the alpha byte.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        // Fill the block.
        fillRectPolygon(dg,
            area.left, area.top, _width, _height, (255 << 24) + fillColor);

        // Draw a number of outlines, each one pixel further in from the left
        // and right edges, with alpha falling from 200 towards 0.
        for (int i = 0; i < segments; i++)
        {
            // Integer maths scaled by 1000 keeps the step fractional. With 30 segments, i = 0
            // gives 200, i = 15 gives 100 and i = 29 gives 7. Alpha only falls from 200.
            int alpha = 200 - i * 1000 / segments * 200 / 1000;
            if (alpha > 0xff)
            {
                alpha = 0xff;
            }

            int left = _x + i;
            // Equals _x + _width - i, so both vertical edges move in by one pixel per step. The
            // top and bottom edges are redrawn on every pass and their alpha builds up.
            int right = left + (_width - i * 2);
            int bottom = _y + _height;
            xPoints[0] = left;
            yPoints[0] = _y;
            xPoints[1] = right;
            yPoints[1] = _y;
            xPoints[2] = right;
            yPoints[2] = bottom;
            xPoints[3] = left;
            yPoints[3] = bottom;
            dg.drawPolygon(xPoints, 0, yPoints, 0, 4,
                (alpha << 24) + outlineColor);
        }

        // Cover the top half of the block with a translucent white highlight.
        int _h = area.getHeight() >> 1;
        // The highlight covers half the height, rounded down (a height of 21 gives 10), and is
        // inset 2 pixels on each side. Its alpha is 0xa0.
        fillRectPolygon(dg,
            area.left + 2, area.top, area.getWidth() - 4, _h, 0xa0ffffff);
    }

    // ------------------------------------------------------------------------

    /**
     * Utility function to split a string into a vector of component words,
     * separated by the space character.
     *
     * @param    target   the string to tokenize
     * @param    terminal not used, words are always split at spaces
     * @return            a Vector containing the component words making up target
     */
    public static Vector splitWords(String target, int terminal)
    {
        // The result always has one more element than target has spaces. "a b" gives "a" and "b",
        // an empty target gives one empty string, and leading, trailing or doubled spaces give
        // empty strings. A null target throws NullPointerException.
        Vector result = new Vector(10);
        Vector positions = new Vector(10);
        int start = 0;
        int end = 0;

        // Determine where in the given string the spaces appear.
        for (int i = 0; i < target.length(); ++i)
        {
            if (target.charAt(i) == ' ')
            {
                positions.addElement(new Integer(i));
            }
        }
        
        // For each string in the result, locate the space that occurs
        // *before* and the one that occurs after it - and then extract the
        // string between these positions and add it to the result.
        for (int i = 0; i <= positions.size(); ++i)
        {
            // Find the starting point of this string.
            if (i == 0)
            {
                start = 0;
            }
            else
            {
                start = ((Integer)positions.elementAt(i - 1)).intValue();
                // The word starts just after the preceding space. The end index from the next
                // space is exclusive, so spaces never appear in the words.
                ++start;
            }

            // Find the ending point of this string.
            if (i < positions.size())
            {
                end = ((Integer)positions.elementAt(i)).intValue();
            }
            else
            {
                end = target.length();
            }

            // Add the substring.
            result.addElement(target.substring(start, end));
        }

        // Return the result.
        return result;
    }
}
