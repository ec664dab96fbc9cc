package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List whose entries show an optional Image icon followed by a String.
 */
public final class ImageTextList extends ListBase {

    /** Rendering font. */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** Regular background color. */
    private int backgroundColor = 0xffffff;

    /** Spacing value; not used when drawing. */
    private int gap;

    /** Background color of the selected entry. */
    private int highlightBackground = 255;

    /** Text color of the selected entry. */
    private int highlightColor = 0xffffff;

    /**
     * Create a new choice view with the default font and a white background.
     * @param visitor visit items within the parent view. 
     * @param parent View to listen to key events.
     */
    public ImageTextList(ItemVisitor visitor, ScrollableView parent) {
        super(parent, visitor);
    }

    /**
     * Calculate current list entry height as `height' pixels 
     * and multiply by the # of items in the list.
     * @return Entry height multiplied by the # of items, or one entry height for an empty list.
     */
    public int getHeight() {
        int itemHeight = getItemHeight();
        // An empty list still reserves one entry height, so the view never collapses to zero.
        if (items.size() == 0) return itemHeight;

        return (itemHeight * items.size());
    }
    
    /**
     * Return the rectangle of the selected entry, or of the first entry if none is selected.
     * @param base currently visible part of the form in an abstract coordinate space.
     * @return Rectangle of one entry.
     */
    public Rect layout(final Rect base) {
    	int itemHeight = getItemHeight();
    	
        int left = base.left;
        int top = base.top;
        int right = base.right;
        int bottom = top + itemHeight;
        if (items.size() == 0){
        	return new Rect(left, top, right, bottom);
        }
        // Walks down to the selected entry: with an entry height of 20 and selectedIndex 3, the
        // rectangle starts 60 pixels below base.top.
        for (int i = 0; i < items.size(); i++) {
            if ((i == selectedIndex) && selected) {
            	return new Rect(left, top, right, bottom);
            }
            top+=itemHeight;
            bottom = top+itemHeight;
        }
        
        // default to the top of the form
        left = base.left;
        // Reached when nothing is selected or selectedIndex matches no entry.
        top = base.top;
        right = base.right;
        bottom = top + itemHeight;
        return new Rect(left, top, right, bottom);
    }

    /**
     * Return the entry height: the larger of the font height and the height of
     * the first image in the list, scaled by 1.25.
     * @return the height of one entry.
     */
    private int getItemHeight() {
        int textItemHeight = font.getHeight();
        int imageItemHeight = 0;

        // Only the first non-null icon sets the height, and later icons do not change it.
        for (int i = 0; i < icons.size(); i++) {
            Image img;
            if ((img = (Image) icons.elementAt(i)) != null) {
        		imageItemHeight = img.getHeight();
        		break;
            }
        }

        int maxHeight = (textItemHeight > imageItemHeight) ? textItemHeight : imageItemHeight;
		// A 16-pixel font and a 12-pixel icon give (int)(16 * 1.25) = 20.
		return (int)((maxHeight) * 1.25F);
    }
    
    /**
     * Paints the items in the list.
     * @param g Graphics buffer.
     * @param base base on which to paint the background.
     */
    public void paint(final Graphics g, final Rect base) {
    	int itemHeight = getItemHeight();
    	
        int top = base.top + 0;
        int right = base.right;
        int bottom = top + itemHeight;

        g.setColor(backgroundColor);
        // The whole base is cleared first, so the area below the last entry shows the background.
        g.fillRect(base.left, base.top, base.getWidth(), base.getHeight());

        // special empty list rendering
        if (items.size() == 0) {
			GraphicsUtil.drawTextLine(
				g, font, base.left, base.top, base.right, base.bottom, "*Empty*",
				0, 0, false, 2
			);
        	
            return;
        }

        // each entry: optional icon, then its text
        for (int i = 0; i < items.size(); i++) {
            int textLeft = 0;
			Image img;
			// icons must hold at least as many elements as items, otherwise elementAt throws.
			if ((img = (Image) icons.elementAt(i)) != null) {
				// The icon is centred vertically, so a 12-pixel icon in a 20-pixel entry sits 4
				// pixels below the entry top.
				g.drawImage(img, (base.left+textLeft), (top + (itemHeight - img.getHeight()) / 2), Graphics.LEFT | Graphics.TOP);
	            // Text starts 5 pixels after the icon, and entries without an icon start at
	            // base.left.
	            textLeft = img.getWidth() + 5;
			}

			if ((i == selectedIndex) && selected) {
				GraphicsUtil.drawTextLine(
					g, font, textLeft + base.left, top, right, bottom, (String) items.elementAt(i),
					highlightColor, highlightBackground, true, 0
				);
			} else {
				GraphicsUtil.drawTextLine(
					g, font, textLeft + base.left, top, right, bottom, (String) items.elementAt(i),
					0, backgroundColor, false, 0
				);
			}
	
			top += itemHeight;
	        bottom = top + itemHeight;
        }
    }
}
