package compass.ui;

import javax.microedition.lcdui.Graphics;

abstract class BaseItem {
    private boolean selected = false;
    private boolean focusable = false;

    public BaseItem() {
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean value) {
        this.selected = value;
    }

    public final void setFocusable(boolean value) {
    	this.focusable = value;
    }

    public final boolean isFocusable() {
    	return this.focusable;
    }

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract void paint(Graphics g, int x, int y);
}
