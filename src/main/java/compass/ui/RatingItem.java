/*
 * Draws one non-focusable row of a PlaceDetailScreen: the rating text, a restaurant icon, the
 * address after the icon, and a glyph for the place flags at the right edge. Each value is read
 * through PlaceDetailScreen.getDetails on every paint, so the row follows the current details
 * without storing them.
 */
package compass.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GraphicsUtil;
import unnamed.Icons;
import unnamed.Rect;
import unnamed.ScrollableView;
import unnamed.BaseItem;

final class RatingItem extends BaseItem {

    private Font font;

    /**
     * Text alignment
     */
    private int alignment;

    /**
     * Text foreground color
     */
    private int textColor;

    /**
     * Screen to get the rating information from
     */
    private final PlaceDetailScreen item;

    public RatingItem(final PlaceDetailScreen item, final ScrollableView view) {
        super(view);
        this.item = item;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        alignment = 0;
        textColor = 0xffffff;
    }

    public final void paint(Graphics g, Rect rect) {
        // An empty rating or "0" shows "Not Rated"; any other value shows "Rated " followed by it.
        if ((PlaceDetailScreen.getDetails(item).rating.length() == 0) || (PlaceDetailScreen.getDetails(item).rating.compareTo("0") == 0)) {
            GraphicsUtil.drawTextLine(g, font, rect.left, rect.top, rect.right, rect.bottom,
                "Not Rated", 0, textColor, false, 2);
        }
        else {
            GraphicsUtil.drawTextLine(g, font, rect.left, rect.top, rect.right, rect.bottom,
                "Rated " + PlaceDetailScreen.getDetails(item).rating, 0, textColor, false, 2);
        }
        int x = 0;
        final Image icon = Icons.getRestaurantIcon();

        // The icon is centred vertically. The address starts 2 pixels past its right edge, e.g. a
        // 16-pixel icon puts the text at left + 18.
        g.drawImage(icon, rect.left + x, (rect.top + rect.bottom) / 2, Graphics.LEFT | Graphics.VCENTER);
        x += icon.getWidth();
        x += 2;

        //paint address
        GraphicsUtil.drawTextLine(g, font, rect.left + x, rect.top, rect.right, rect.bottom,
                PlaceDetailScreen.getDetails(item).address, 0x117711, textColor, false, 0);

        GlyphRenderer.draw(g, rect.right, (rect.top + rect.bottom) / 2,
                PlaceDetailScreen.getDetails(item).flags);
    }

    /**
     * Keys are never consumed here, so they pass on to other handlers.
     */
    public final boolean handleKey(int keyCode) {
        return false;
    }

    public final boolean isFocusable() {
        return false;
    }

    public final void setSelected(boolean flag) {
    }

    /**
     * One line of the small plain font.
     */
    public final int getHeight() {
        return font.getHeight();
    }

    public final Rect layout(Rect preferred) {
        return preferred;
    }
}
