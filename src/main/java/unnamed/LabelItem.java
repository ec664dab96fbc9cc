package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Non-focusable item that draws a top and a bottom text line over a faded background.
 */
public final class LabelItem extends BaseItem {

	/**
	 * Optional screen notified by fireSelect and fireAlternate.
	 */
	private compass.ui.BaseScreen callback;

	/**
	 * The texts drawn at the top and at the bottom of the item.
	 */
	private String topText;
	private String bottomText;

	/**
	 * Render the text in a given style.
	 */
	private Font font;

	/** Offset to draw the faded background. */
    private int offsetX;

	/** Offset to draw the faded background. */
    private int offsetY;

	/**
	 * Construct a slot for a group item.
	 * @param parent view that owns the item.
	 * @param callback optional screen to notify.
	 * @param offsetX print the faded background at an offset
	 * @param offsetY print the faded background at an offset
	 */
    LabelItem(final ScrollableView parent, final compass.ui.BaseScreen callback, final int offsetX, final int offsetY) {
    	super(parent);
  		this.callback = callback;

		// bold system font, small size
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    	this.offsetX = offsetX;
    	this.offsetY = offsetY;
    }

 	/**
 	 * Store the text in the item.
	 * @param text to draw.
 	 */
	final void setTopText(final String text) { this.topText = text; }
	final void setBottomText(final String text) { this.bottomText = text; }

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
    	GraphicsUtil.drawFadedBackground(g, base, offsetX, offsetY, 200);
    	
		if ((topText != null) && (topText.length() > 0)) {
			GraphicsUtil.drawTextLine(
				g, font, base.left, base.top, base.right, base.bottom, topText, 0xffffff, 0, false, 0
			);
		}
		
    	if ((bottomText != null) && (bottomText.length() > 0)) {
    		GraphicsUtil.drawTextLine(
				g, font, base.left, base.top, base.right, base.bottom, bottomText, 0xffffff, 0, false, 1
			);
	   	}
    }

    public final void setSelected(boolean state) {}

	public final boolean isFocusable() { return false; }

	public final boolean handleKey(final int keyCode) {
        return false;
	}

    /**
     * Calculate the vertical height of the item and return its recommended display area.
     * @return Pixel height of the current item.
     */
    public int getHeight() {
    	return (int)(font.getHeight() * 1.25F);
	}

	/**
	 * The item takes the given rectangle unchanged.
	 * @return the given rectangle.
	 */
	public Rect layout(final Rect target) {
		return target;
	}
}
