package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Adhere to the subset of functions and methods that represent a consistent unit in a data set.
 */
public abstract class BaseItem {

	/**
	 * Parent view that manages the initialization and placement of this object.
	 */
	protected ScrollableView parent;

	/**
	 * Establish a view with the given parent.
	 * @param parent controlling environment.
	 */
	protected BaseItem(final ScrollableView parent) {
		this.parent = parent;
	}

    /**
	 * Render the visible contents of the common item to the supplied graphics buffer.
	 * @param g Graphics buffer used to render the the component.
	 * @param r Rectangle that describes the clipping information.
	 */
    public abstract void paint(Graphics g, Rect r);

    /**
	 * Set the selected state to the given value.
	 * @param inFocus is selected
	 */
    public abstract void setSelected(boolean inFocus);

    /**
	 * Can selection move to this item?
	 * @return true if an item can receive the selection focus.
	 */
    public abstract boolean isFocusable();

    /**
     * Apply a key press to the control.
	 * @param keyCode most recently generated key.
	 * @return true if the item handled the key.
     */
    public abstract boolean handleKey(int keyCode);

	/**
	 * Calculate the vertical height of the item and return its recommended display area.
	 * @return Pixel height of the current item.
	 */
    public abstract int getHeight();

    /**
	 * Lay the item out in the given rectangle.
	 * @param anchor rectangle offered to the item.
	 * @return a rectangle that describes the space occupied by the item.
	 */
    public abstract Rect layout(Rect anchor);
}
