/*
 * Abstract base for list rows: it keeps a selected flag and a header flag, both false until set,
 * while each subclass reports its own height and width and paints itself at a given position.
 */
package compass.ui;

import javax.microedition.lcdui.Graphics;

abstract class BaseItem {
    private boolean selected = false;
    private boolean header = false;

    public BaseItem() {
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean value) {
        this.selected = value;
    }

    public final void setHeader(boolean value) {
    	this.header = value;
    }

    public final boolean isHeader() {
    	return this.header;
    }

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract void paint(Graphics g, int x, int y);
}
