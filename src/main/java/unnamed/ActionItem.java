package unnamed;

/**
 * Single-valued selection option.
 */
public abstract class ActionItem extends BaseItem {

	/**
	 * Handler notified on selection and on the fire key.
	 */
	protected LevelListener handler;

	/**
	 * Fixed index of this option, reported to the handler.
	 */
	protected int index;

	/**
	 * Does the parent have the focus at this elevation level?
	 */
	protected boolean selected;

  	/**
	 * Construct a slot for a single selection.
	 * @param parent view that delegates input to the selected slot.
	 * @param listener handler notified about this option.
	 * @param index level index from which camera values are selected and modified
	 */
	protected ActionItem(final ScrollableView parent, final LevelListener listener, final int index) {
		super(parent);
		this.handler = listener;
		this.index = index;
	}

	/**
	 * Set the width of the item (GridMenu passes its cell width).
	 * @param width in pixels.
	 */
	abstract void setWidth(int width);

	/**
	 * @return Zero-based level index value of this control.
	 */
	final int getIndex() { return index; }

	/**
	 * Update internal selection state.
	 * @param state is the parent is selected?
	 */
	public final void setSelected(boolean state) {
		// The flag is stored even when no handler is set, and deselecting sends no notification at
		// all.
		this.selected = state;

		// the handler is only told when this option becomes selected
		if ((handler != null) && selected) {
			handler.onItemFocused(index);
		}
	}

	/**
	 * Can the parent have the focus?
	 * @return True if this option can receive input.
	 */
	public final boolean isFocusable() { return true; }

	/**
	 * Handle a key press.  The fire key (-5) reports this option's index to the handler.
	 * @param keyCode most recently generated key.
	 * @return True if this control received the event.
	 */
	public final boolean handleKey(final int keyCode) {

		// select the corresponding action
		if (keyCode == -5) {
			if (handler != null) {
				handler.onItemChosen(index);
			}

			// The fire key is reported as consumed even when no handler is attached.
			return true;
		}

		// Every other key is left unhandled for the caller.
		return false;
	}
}
