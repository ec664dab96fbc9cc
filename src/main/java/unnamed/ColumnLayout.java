package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Represents a fixed number of Cells across a group of columns defined by their
 * relative widths.
 */
public final class ColumnLayout {

    /**
     * The logical number of columns.
     */
    private int count;

    /**
     * Collection of Cell objects reachable using an index.
     */
    private Vector cells;

    /**
     * Relative column widths.  Set in the constructor.
     */
    private float[] weights;

    /**
     * Keep a global scratch rectangle while laying out Cell objects.
     */
    private static Rect scratchRect = new Rect();

    /**
     * Begin construction of a defined number of columns, with relative
     * lengths (weights) given as a fraction of the width.
     * @param weights array of relative column lengths (weights).
     */
    public ColumnLayout(final float[] weights) {
        // The column count comes from the length of weights, and the array reference is kept as
        // given, so later changes to its values alter the painted widths.
        this.count = weights.length;
        this.weights = weights;

        // every column starts with a cell holding an empty string
        cells = new Vector(this.count);
        for (int i = 0; i < this.count; i += 1) {
            // Filling every slot means getCell returns a Cell for every index from 0 to count-1,
            // which paintCells relies on.
            cells.addElement(new Cell(""));
        }
    }

    /**
     * Retrieve the greatest cell height.
     * @return Maximum visible cell length of any cell in the row.
     */
    public final int getMaxCellHeight() {
        // Starting at 0 means a row whose cells all report zero or negative heights yields 0.
        int max = 0;

        for (int i = 0; i < weights.length; i += 1) {
            Cell cell = (Cell) cells.elementAt(i);
            if (cell.getHeight() > max) {
                max = cell.getHeight();
            }
        }

        return max;
    }
    
    /**
     * Pluck a Cell directly from the stored array of objects.
     * @param pos index (zero-based) of the column row to retrieve.
     * @return Successive Cell in the logical Vector, or null if it does not exist.
     */
    public final Cell getCell(int pos) {
        return ((pos >= 0) && (pos < count))
            ? (Cell) cells.elementAt(pos)
            : null;
    }


   /**
     * Paint `count' logical cells side by side across the whole rectangle,
     * each one as wide as its weight times the rectangle width.
     * @param g Graphics buffer used to render the the component.
     * @param r Rectangle to paint in.
     * @param selected passed on to each cell.
     * @param framed passed on to each cell.
     */
    final void paintCells(final Graphics g, final Rect r, boolean selected, boolean framed) {
        int right = 0;
        int screenWidth = r.getWidth();
        // scratchRect is static and shared by every layout, so paintCells must not run
        // concurrently or re-enter from a cell's paint.
        scratchRect.top = r.top;
        scratchRect.bottom = r.bottom;

        scratchRect.left = r.left;
        // Each width is truncated on its own: a width of 101 with weights {0.5, 0.5} gives 50 and
        // 50, so the last pixel stays unpainted.
        for (int i = 0; i < count; i += 1) {

            // column width in pixels
            right = (int) (screenWidth * weights[i]);

            // configure the rectangle used to paint the control
            scratchRect.right = scratchRect.left + right;

            // get the cell, and ask it to render itself
            getCell(i).paint(g, scratchRect, selected, framed);
            // Each column starts where the previous one ended, so the columns are contiguous from
            // r.left.
            scratchRect.left = scratchRect.right;
        }
    }
}
