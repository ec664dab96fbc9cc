/*
 * Draws a scrolling list of place records. The base list holds one blank placeholder entry for
 * each record and tracks the selection. This class reads the real data from the ItemList by the
 * same index. Each row is two font lines tall. The title line shows the price level, a shortened
 * address and an optional right-aligned value. The detail line shows distance, latitude text,
 * shortened cuisines and flag glyphs.
 */
package compass.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import unnamed.GraphicsUtil;
import unnamed.ItemVisitor;
import unnamed.ListBase;
import unnamed.Rect;
import unnamed.ScrollableView;

final class ItemListView extends ListBase
{
    private int selectedColor = 0xFFFFFF;
    private int separatorHeight = 0;
    private ItemList itemList;
    private Font titleFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font detailFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public ItemListView(ScrollableView container, ItemVisitor visitor, ItemList list)
    {
        super(container, visitor);

        itemList = list;

        // One placeholder per record keeps the base list's count and selectedIndex in step with
        // itemList indexes; the text " " is never drawn.
        for (int i = 0; i < itemList.size(); ++i)
            addItem(" ", null);
    }

    public final int getHeight()
    {
        int rowHeight = getRowHeight();

        // An empty list still reports one row of height, so the "*Empty*" message painted below
        // has room.
        if (items.size() == 0)
            return rowHeight;

        return rowHeight * items.size();
    }

    /**
     * Returns the rectangle of the selected row, so the container can keep it in view. With a 30
     * pixel row and selectedIndex 2 it is clientRect.top + 60 to + 90. When nothing is selected,
     * or the list is empty, it returns the first row.
     */
    public final Rect layout(Rect clientRect)
    {
        int rowHeight = getRowHeight();
        int left = clientRect.left;
        int top = clientRect.top;
        int right = clientRect.right;
        int bottom = top + rowHeight;

        if (items.size() == 0)
            return new Rect(left, top, right, bottom);

        for (int i = 0; i < items.size(); ++i)
        {
            if ((i == selectedIndex) && selected)
                return new Rect(left, top, right, bottom);

            top += rowHeight;
            bottom = top + rowHeight;
        }

        return new Rect(clientRect.left, clientRect.top,
                clientRect.right, clientRect.top + rowHeight);
    }

    /**
     * A row is the title line plus the detail line, which are both small system fonts.
     */
    private int getRowHeight()
    {
        return (titleFont.getHeight() + detailFont.getHeight());
    }

    public final void paint(Graphics gx, Rect clientRect)
    {
        // Only rows within 8 of the selection are drawn, at most 17 rows. With selectedIndex 3 the
        // window is rows 0 to 11, after clamping to 0 and to the last index.
        int fromTop = selectedIndex - 8;
        int toBottom = selectedIndex + 8;

        if (fromTop < 0)
            fromTop = 0;

        if (toBottom > (items.size() - 1))
            toBottom = items.size() - 1;

        int rowHeight = getRowHeight();
        // getRowHeight returns exactly this sum, so rowHeightAvail is 0 and extraHeight is 0, and
        // text starts at the top of each row.
        int rowHeightAvail = rowHeight - (titleFont.getHeight() + detailFont.getHeight());
        int extraHeight = rowHeightAvail / 2;
        int clientLeft = clientRect.left;
        int clientTop = clientRect.top;
        int clientRight = clientRect.right;
        // Drawing starts at the first visible row's offset, so rows keep their full-list positions
        // even when earlier rows are skipped.
        int y = clientTop + (fromTop * getRowHeight());
        // The whole client area is cleared to white before any row is drawn.
        gx.setColor(selectedColor);
        gx.fillRect(clientRect.left, clientRect.top,
                clientRect.getWidth(),
                clientRect.getHeight());

        if (items.size() == 0)
        {
            GraphicsUtil.drawTextLine(gx,
                    titleFont,
                    clientRect.left,
                    clientRect.top,
                    clientRect.right,
                    clientRect.bottom,
                    "*Empty*",
                    0,
                    0,
                    false,
                    GraphicsUtil.TEXT_CENTER);
            return;
        }

        for (int i = fromTop; i <= toBottom; ++i)
        {
            // The selected row gets a filled highlight with orange lines at its top and bottom
            // edges.
            if ((i == selectedIndex) && selected)
            {
                gx.setColor(0xE4B9DD);
                gx.fillRect(clientLeft, y, clientRect.getWidth(), rowHeight);
                gx.setColor(0xE77825);
                gx.drawLine(clientLeft, y, clientRight, y);
                gx.drawLine(clientLeft, y + rowHeight, clientRight, y + rowHeight);
            } else
            {
                // Fading underline for unselected rows
                int red = 0xE7;
                int green = 0x78;
                int blue = 0x25;
                int steps = 20;
                // The underline is split into 20 segments. Integer division means any leftover
                // pixels at the right end, up to 19, stay undrawn; a 250 pixel width gives xStep
                // 12 and stops at 240.
                int xStep = (clientRight - clientLeft) / steps;

                for (int c = 0; c < steps; ++c)
                {
                    // Each segment is 12 lighter per channel before it is drawn, clamped at 0xFF.
                    // The first segment is 0xF38431, and blue reaches 0xFF at the 18th step.
                    red += 12;
                    green += 12;
                    blue += 12;

                    if (red >= 0xFF)
                        red = 0xFF;
                    if (green >= 0xFF)
                        green = 0xFF;
                    if (blue >= 0xFF)
                        blue = 0xFF;

                    gx.setColor((red << 16) | (green << 8) | blue);
                    gx.drawLine(clientLeft + (c * xStep),
                            y + rowHeight - 1,
                            clientLeft + ((c + 1) * xStep),
                            y + rowHeight - 1);
                }
            }

            y += extraHeight;
            GraphicsUtil.drawTextLine(gx,
                    titleFont,
                    clientLeft,
                    y,
                    clientRight,
                    y + titleFont.getHeight(),
                    itemList.get(i).getPriceLevel(),
                    0x117711,
                    -1,
                    false,
                    GraphicsUtil.TEXT_LEFT);
            StringBuffer back = new StringBuffer();
            back.append(itemList.get(i).address);
            // The address is cut one character at a time from the end until it fits 70% of the
            // width. The loop stops once the text is empty, since empty text measures 0.
            int maxAddressWidth = (int) (clientRect.getWidth() * 0.7);

            while (titleFont.stringWidth(back.toString()) > maxAddressWidth)
            {
                int last = back.length() - 1;

                if (last >= 0)
                    back.deleteCharAt(last);
            }

            // The address starts at 20% of the width, leaving the left part for the price level
            // drawn on the same line.
            GraphicsUtil.drawTextLine(gx,
                    titleFont,
                    clientLeft + (int) (clientRect.getWidth() * 0.2),
                    y,
                    clientRight,
                    y + titleFont.getHeight(),
                    back.toString(),
                    0xFF000000,
                    -1,
                    false,
                    GraphicsUtil.TEXT_LEFT);

            // The right-hand value on the title line is drawn only when latitudeText is neither
            // empty nor "0".
            if (itemList.get(i).latitudeText.length() > 0 &&
                    !itemList.get(i).latitudeText.equals("0"))
            {
                GraphicsUtil.drawTextLine(gx,
                        titleFont,
                        clientRight - (int) (clientRect.getWidth() * 0.1),
                        y,
                        clientRight,
                        y + titleFont.getHeight(),
                        itemList.get(i).longitudeText,
                        0xFF000000,
                        -1,
                        false,
                        GraphicsUtil.TEXT_RIGHT);
            }

            // Moves down to the second, detail line of the row.
            y = y + titleFont.getHeight();
            GraphicsUtil.drawTextLine(gx,
                    detailFont,
                    clientLeft,
                    y,
                    clientRight,
                    y + detailFont.getHeight(),
                    itemList.get(i).getDistance(),
                    0x777777,
                    -1,
                    false,
                    GraphicsUtil.TEXT_LEFT);
            // The latitude text is right-aligned on the same line as the left-aligned distance.
            GraphicsUtil.drawTextLine(gx,
                    detailFont,
                    clientLeft,
                    y,
                    clientRight,
                    y + detailFont.getHeight(),
                    itemList.get(i).latitudeText,
                    0xFF000000,
                    -1,
                    false,
                    GraphicsUtil.TEXT_RIGHT);
            int maxCuisineWidth = (int) (clientRect.getWidth() * 0.7);
            back.setLength(0);
            // The cuisines text is shortened the same way as the address, using the detail font.
            back.append(itemList.get(i).cuisines.toString());

            while (detailFont.stringWidth(back.toString()) > maxCuisineWidth)
            {
                int last = back.length() - 1;

                if (last >= 0)
                    back.deleteCharAt(last);
            }

            GraphicsUtil.drawTextLine(gx,
                    detailFont,
                    clientLeft + (int) (clientRect.getWidth() * 0.2),
                    y,
                    clientRight,
                    y + detailFont.getHeight(),
                    back.toString(),
                    0xFF000000,
                    -1,
                    false,
                    GraphicsUtil.TEXT_LEFT);
            // The flag glyphs sit at 90% of the width on the detail line.
            GlyphRenderer.draw(gx,
                    (int) (clientRect.right - clientRect.getWidth() * 0.1),
                    y,
                    itemList.get(i).flags);
            // Advances past the detail line to the top of the next row.
            y += detailFont.getHeight() + extraHeight;
        }
    }
}
