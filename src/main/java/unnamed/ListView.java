/*
 * Draws a vertical list of text rows, each row optionally preceded by an icon, and reports the row
 * geometry used for scrolling. Rows are ListEntry objects kept in items, while icons are read from
 * the base class's icons list at the same index, so each added item is also added to the base
 * list. All geometry comes from getRowHeight, which layout, getHeight and paint use in the same
 * way, and every change to the items requests a repaint of the owning view.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListView extends ListBase {
    /**
     * One ListEntry per row, in display order.
     */
    private Vector items = new Vector();
    private Font font;
    private int backgroundColor;
    private int foregroundColor;
    private int selectedBackground;
    private int selectedForeground;

    public final void setSelectedBackground(int color) {
        this.selectedBackground = color;
    }

    /**
     * An empty list still takes one row, which holds the "*Empty*" placeholder that paint draws.
     */
    public final int getHeight() {
        int rowHeight = this.getRowHeight();
        return this.items.size() == 0 ? rowHeight : rowHeight * this.items.size();
    }

    /**
     * Returns the bounds of the selected row, or of the first row when nothing is selected; with
     * rowHeight 20, bounds.top 10 and row 2 selected, the result spans y 50 to 70.
     */
    public final Rect layout(Rect bounds) {
        int rowHeight = this.getRowHeight();
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = top + rowHeight;
        if (this.items.size() == 0) {
            return new Rect(left, top, right, bottom);
        } else {
            for (int index = 0; index < this.items.size(); ++index) {
                if (index == this.selectedIndex && this.selected) {
                    return new Rect(left, top, right, bottom);
                }

                top += rowHeight;
                bottom = top + rowHeight;
            }

            // nothing selected: bounds of the first row
            return new Rect(bounds.left, bounds.top, bounds.right, bounds.top + rowHeight);
        }
    }

    /**
     * Uses the larger of the font height and the height of the first non-null icon, not the
     * tallest icon, plus a quarter for spacing; font 12 and icon 16 give 20.
     */
    private int getRowHeight() {
        int fontHeight = this.font.getHeight();
        int iconHeight = 0;

        for (int i = 0; i < super.icons.size(); ++i) {
            Image icon;
            if ((icon = (Image)super.icons.elementAt(i)) != null) {
                iconHeight = icon.getHeight();
                break;
            }
        }

        int height = fontHeight > iconHeight ? fontHeight : iconHeight;
        return (int)(height * 1.25F);
    }

    public final void paint(Graphics g, Rect bounds) {
        int rowHeight = this.getRowHeight();
        int top = bounds.top;
        int right = bounds.right;
        int bottom = top + rowHeight;
        g.setColor(this.backgroundColor);
        // Clears the whole area first, so rows from earlier frames do not remain visible.
        g.fillRect(bounds.left, bounds.top, bounds.getWidth(), bounds.getHeight());
        if (this.items.size() == 0) {
            GraphicsUtil.drawTextLine(g, this.font, bounds.left, bounds.top, bounds.right, bounds.bottom, "*Empty*", 0, 0, false, 2);
        } else {
            for (int index = 0; index < this.items.size(); ++index) {
                int left = bounds.left;
                Image icon;
                // Anchor 20 is Graphics.TOP|Graphics.LEFT; the icon is centred vertically in its
                // row, and the text starts 5 pixels to the right of it.
                if ((icon = (Image)super.icons.elementAt(index)) != null) {
                    g.drawImage(icon, left, top + (rowHeight - icon.getHeight()) / 2, 20);
                    left += icon.getWidth() + 5;
                }

                ListEntry entry = (ListEntry)this.items.elementAt(index);
                // Only the selected row uses the selected colours, and only while the list has the
                // selected flag set.
                if (index == this.selectedIndex && this.selected) {
                    GraphicsUtil.drawTextLine(g, this.font, left, top, right, bottom, entry.toString(), this.selectedForeground, this.selectedBackground, true, 0);
                } else {
                    GraphicsUtil.drawTextLine(g, this.font, left, top, right, bottom, entry.toString(), 0, this.backgroundColor, false, 0);
                }

                top += rowHeight;
                bottom = top + rowHeight;
            }
        }

    }

    public final void addItem(String label, String text) {
        ListEntry entry = new ListEntry(this, label, text);
        this.items.addElement(entry);
        // Registers the row with the base list with no icon, which keeps super.icons the same
        // length as items for paint.
        this.addItem(entry.toString(), (Image) null);
        this.view.requestRepaint();
    }

    public final void clear() {
        this.items.removeAllElements();
        super.clear();
        super.view.requestRepaint();
    }

    public final void setItemText(int index, String text) {
        // Out-of-range indexes are ignored without a repaint.
        if (index >= 0 && index < this.items.size()) {
            ListEntry entry;
            (entry = (ListEntry)this.items.elementAt(index)).setText(text);
            super.view.requestRepaint();
        }
    }

    /**
     * Returns an empty string for an index outside the list rather than throwing.
     */
    public final String getItemText(int index) {
        if (index >= 0 && index < this.items.size()) {
            ListEntry entry;
            return (entry = (ListEntry)this.items.elementAt(index)).getText();
        } else {
            return "";
        }
    }

    public ListView(ItemVisitor visitor, ScrollableView view) {
        super(view, visitor);
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Colours are 0xRRGGBB values: white background, black text, blue (255) behind the
        // selected row and white text on it.
        this.backgroundColor = 16777215;
        this.foregroundColor = 0;
        this.selectedBackground = 255;
        this.selectedForeground = 16777215;
    }
}
