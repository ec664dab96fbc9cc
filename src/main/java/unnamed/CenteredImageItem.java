/*
 * Draws one image centred in the given bounds and takes no part in focus, selection or key
 * handling; its height is the image height, or 0 without an image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CenteredImageItem extends BaseItem {
    private Image image = null;

    public CenteredImageItem(ScrollableView view, Image image) {
        super(view);
        this.image = image;
    }

    public final void paint(Graphics g, Rect bounds) {
        if (this.image != null) {
            int width = this.image.getWidth();
            int height = this.image.getHeight();
            // Shift binds looser than subtraction, so this halves the leftover space: a width of
            // 100 and an image of 40 gives 60 >> 1 = 30; a wider image gives a negative offset.
            int offsetX = bounds.getWidth() - width >> 1;
            int offsetY = bounds.getHeight() - height >> 1;

            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            g.drawImage(this.image, bounds.left + offsetX, bounds.top + offsetY, 20);
        }

    }

    public final void setSelected(boolean selected) {
    }

    public final boolean isFocusable() {
        return false;
    }

    public final boolean handleKey(int key) {
        return false;
    }

    public final int getHeight() {
        return this.image != null ? this.image.getHeight() : 0;
    }

    public final Rect layout(Rect bounds) {
        return bounds;
    }
}
