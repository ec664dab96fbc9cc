/*
 * Shows a vertical list of ColumnLayout rows that share one array of column widths, with a
 * selected row that the up and down keys move. Select passes the selected index to the
 * IndexListener. Every row is laid out with the height of the first row. layout and paint both
 * fill the shared static scratchRect, so the Rect returned by layout is overwritten by the next
 * call to either method.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RouteListView extends BaseItem {
    private IndexListener routeModel;
    private int selectedIndex;
    private int selectedColumn;
    private Vector rows = new Vector();
    private boolean focused;
    private int columnCount;
    private float[] widths;
    /**
     * Static, so it is shared by every instance.
     */
    private static Rect scratchRect = new Rect();

    public RouteListView(ScrollableView view, IndexListener routeModel, float[] widths) {
        super(view);
        this.routeModel = routeModel;
        this.widths = widths;
        this.columnCount = this.widths.length;
    }

    public final ColumnLayout addRow() {
        ColumnLayout row = new ColumnLayout(this.widths);
        this.rows.addElement(row);
        return row;
    }

    public final void paint(Graphics g, Rect bounds) {
        // Only rows within 20 of the selection are painted. Example: selection 30 in a list of 100
        // rows paints rows 10 to 50, starting at bounds.top + 10 × row height.
        int first = this.selectedIndex - 20;
        int last = this.selectedIndex + 20;

        if (first < 0) {
            first = 0;
        }

        if (last > this.rows.size() - 1) {
            last = this.rows.size() - 1;
        }

        scratchRect.left = bounds.left;
        scratchRect.right = bounds.right;
        scratchRect.top = bounds.top + first * this.getRowHeight();
        int i;

        for (i = first; i <= last; ++i) {
            scratchRect.bottom = scratchRect.top + this.getRowHeight();
            ((ColumnLayout) this.rows.elementAt(i)).paintCells(g, scratchRect, this.focused && i == this.selectedIndex, false);
            scratchRect.top = scratchRect.bottom;
        }

    }

    public final void setSelected(boolean selected) {
        this.focused = selected;
        this.parent.requestRepaint();
    }

    public final boolean isFocusable() {
        return true;
    }

    public final boolean handleKey(int keyCode) {
        boolean handled = false;
        int previousIndex = this.selectedIndex;
        int previousColumn = this.selectedColumn;
        switch (keyCode) {
            // select
            case -5:
                // Does nothing when the index or column is out of range or no listener is set.
                if (this.selectedIndex < 0 || this.selectedIndex >= this.rows.size() || this.selectedColumn < 0 || this.selectedColumn >= this.columnCount || this.routeModel == null) {
                    break;
                }

                this.routeModel.onIndex(this.selectedIndex);
                handled = true;
                break;
            // down
            case -2:
                if (this.selectedIndex == this.rows.size() - 1) {
                    // At the last row the key is reported as unhandled.
                    return false;
                }

                ++this.selectedIndex;
                handled = true;
                break;
            // up
            case -1:
                if (this.selectedIndex == 0) {
                    return false;
                }

                --this.selectedIndex;
                handled = true;
        }

        // A repaint is requested only when the selection moved and a listener is set.
        if ((previousIndex != this.selectedIndex || previousColumn != this.selectedColumn) && this.routeModel != null) {
            this.parent.requestRepaint();
        }

        return handled;
    }

    public final int getHeight() {
        return this.rows.size() * this.getRowHeight();
    }

    /**
     * An empty list has height 0. Otherwise the first row's tallest cell sets the height used for
     * every row.
     */
    private int getRowHeight() {
        if (this.rows.size() == 0) {
            return 0;
        } else {
            ColumnLayout row = (ColumnLayout) this.rows.elementAt(0);
            return row.getMaxCellHeight();
        }
    }

    /**
     * Gives the bounds of the selected row: with row height 20 and selection 3, top is bounds.top
     * + 60.
     */
    public final Rect layout(Rect bounds) {
        int rowHeight = this.getRowHeight();
        scratchRect.left = bounds.left;
        scratchRect.right = bounds.right;
        scratchRect.top = bounds.top + this.selectedIndex * rowHeight;
        scratchRect.bottom = scratchRect.top + rowHeight;
        return scratchRect;
    }
}
