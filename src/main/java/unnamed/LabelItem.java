package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Non-focusable item that draws a left and a right text line over a faded background.
 */
public final class LabelItem extends BaseItem {

	/**
	 * Optional screen notified by fireSelect and fireAlternate.
	 */
	private compass.ui.BaseScreen callback;

	/**
	 * The texts drawn at the left and at the right of the item.
	 */
	private String leftText;
	private String rightText;

	/**
	 * Render the text in a given style.
	 */
	private Font font;

	/** Fill colour of the faded background. */
    private int fillColor;

	/** Outline colour of the faded background. */
    private int outlineColor;

	/**
	 * Construct a slot for a group item.
	 * @param parent view that owns the item.
	 * @param callback optional screen to notify.
	 * @param fillColor fill colour of the faded background
	 * @param outlineColor outline colour of the faded background
	 */
    LabelItem(final ScrollableView parent, final compass.ui.BaseScreen callback, final int fillColor, final int outlineColor) {
    	super(parent);
  		this.callback = callback;

		// bold system font, small size
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    	this.fillColor = fillColor;
    	this.outlineColor = outlineColor;
    }

 	/**
 	 * Store the text in the item.
	 * @param text to draw.
 	 */
	final void setLeftText(final String text) { this.leftText = text; }
	final void setRightText(final String text) { this.rightText = text; }

	/**
	 * Fire a selection event to the callback, if any.
	 */
	final void fireSelect() {
  		if (callback != null) {
  			callback.onSelect();
  		}
	}

	/**
	 * Fire an alternate event to the callback, if any.
	 */
	final void fireAlternate() {
  		if (callback != null) {
  			callback.onAlternate();
  		}
	}

	/**
	 * Paint the fade that surrounds an individual image item (generally offset).
	 * @param g Graphics buffer to render on.
	 * @param base base on which to paint the background.
	 */
    public void paint(final Graphics g, final Rect base) {
    	// The background is drawn before the texts so they stay on top of it.
    	GraphicsUtil.drawFadedBackground(g, base, fillColor, outlineColor, 200);
    	
		// Null and empty texts are skipped, so either side may be set alone.
		if ((leftText != null) && (leftText.length() > 0)) {
			GraphicsUtil.drawTextLine(
				g, font, base.left, base.top, base.right, base.bottom, leftText, 0xffffff, 0, false, 0
			);
		}
		
    	if ((rightText != null) && (rightText.length() > 0)) {
    		// Same bounds and colour as the left text; only the final argument differs, and it
    		// places this one at the right.
    		GraphicsUtil.drawTextLine(
				g, font, base.left, base.top, base.right, base.bottom, rightText, 0xffffff, 0, false, 1
			);
	   	}
    }

    /**
     * Selection state is ignored, since the item can never take the focus.
     */
    public final void setSelected(boolean state) {}

	public final boolean isFocusable() { return false; }

	/**
	 * No key is ever consumed by this item.
	 */
	public final boolean handleKey(final int keyCode) {
        return false;
	}

    /**
     * Calculate the vertical height of the item and return its recommended display area.
     * @return Pixel height of the current item.
     */
    public int getHeight() {
    	// A 16-pixel font gives (int)(16 * 1.25) = 20 pixels.
    	return (int)(font.getHeight() * 1.25F);
	}

	/**
	 * The item takes the given rectangle unchanged.
	 * @return the given rectangle.
	 */
	public Rect layout(final Rect target) {
		// The same object is returned, so changes the caller makes to it also change target.
		return target;
	}
}
