/*
 * Keeps parallel vectors of entry texts and icons that share one index, selectedIndex. handleKey
 * moves that index with the up and down keys and asks the view to repaint. The select key passes
 * the index to the ItemVisitor only when it names an existing entry.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A vertical list of text entries, each with an optional icon, of which one is selected.
 * Up/down move the selection; fire hands the selected index to the visitor.
 */
public abstract class ListBase extends BaseItem {
    /**
     * Parallel to icons: addItem appends to both, so one index names an entry's text and its icon,
     * which may be null.
     */
    protected Vector items = new Vector();
    protected Vector icons = new Vector();
    protected int selectedIndex;
    protected boolean selected;
    protected ScrollableView view;
    protected ItemVisitor listener;

    protected ListBase(ScrollableView view, ItemVisitor listener) {
        super(view);
        this.view = view;
        this.listener = listener;
    }

    public void addItem(String text, Image icon) {
        items.addElement(text);
        icons.addElement(icon);
    }

    public void clear() {
        items.removeAllElements();
        icons.removeAllElements();
        // With the index back at 0 on an empty list, the select check sees 0 >= size 0 and does
        // nothing.
        selectedIndex = 0;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelected(boolean inFocus) {
        selected = inFocus;
    }

    public boolean isFocusable() {
        return true;
    }

    public boolean handleKey(int keyCode) {
        switch (keyCode) {
            // select
            case -5:
                if (selectedIndex < 0 || selectedIndex >= items.size()) {
                    return false;
                }
                // The visitor receives this list as well as the index, and the key is reported as
                // used whatever the visitor does.
                listener.apply(this, selectedIndex);
                return true;
            // down
            case -2:
                // On an empty list size - 1 is -1, so down is refused there as it is at the last
                // entry.
                if (selectedIndex >= items.size() - 1) {
                    return false;
                }
                ++selectedIndex;
                break;
            // up
            case -1:
                if (selectedIndex <= 0) {
                    return false;
                }
                --selectedIndex;
                break;
            default:
                return false;
        }
        // Only up and down moves reach here; select returns before it, without a repaint.
        view.requestRepaint();
        return true;
    }
}
