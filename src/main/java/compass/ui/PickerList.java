package compass.ui;

import javax.microedition.lcdui.Displayable;

/**
 * The PickerList class displays a list of cached entries to choose between.
 */
final class PickerList extends BaseScreen implements unnamed.LevelListener {
    private DisplayableListener listener;
    private Displayable returnTo;
    private int mode;
    private unnamed.GridMenu list;
    private String title;
    private DelimitedRecord selection;

    /**
     * Construct the list.
     * @param aSuccessor the listener told when the list closes
     * @param aLabel the text to use for the title argument
     * @param aMode 0 for the first cached list, otherwise the second one
     */
    PickerList(DisplayableListener aSuccessor, Displayable returnTo2, String aLabel, int aMode) {
        // Set up the list's contents
        this.listener = aSuccessor;
        this.returnTo = returnTo2;
        this.mode = aMode;
        title = aLabel;

        addLabel(aLabel, 0x702063, 0xFF000000);
        showDialog("", "Back", 0x702063, 0xFF000000);
        unnamed.ScrollableView container = getScrollView();

        list = new unnamed.GridMenu(container, 3, this);

        // Add data
        if (mode == 0) {
            // Item ids equal cache indices, so the id passed to onItemChosen maps straight back to
            // getCuisine or getFeature. The cache must not change while the list is open.
            for (int i = 0; i < CategoryCache.getCategories().cuisineCount(); i++) {
                DelimitedRecord p = CategoryCache.getCategories().getCuisine(i);
                list.addItem(i, p.getSubtitle());

                // The cast throws if the found item is not a ButtonItem.
                unnamed.ButtonItem tl = (unnamed.ButtonItem) list.findItemById(i);
                tl.setSelectedBackground(0x702063);
            }
        } else {
            for (int i = 0; i < CategoryCache.getCategories().featureCount(); i++) {
                DelimitedRecord p = CategoryCache.getCategories().getFeature(i);
                list.addItem(i, p.getSubtitle());

                unnamed.ButtonItem tl = (unnamed.ButtonItem) list.findItemById(i);
                tl.setSelectedBackground(0x702063);
            }
        }

        container.addItem(list);
    }

    /**
     * @param index the selected index
     */
    public final void onItemChosen(int index) {
        // Remember the selected entry
        if (mode == 0) {
            // The selection is stored before the listener is told, so the listener can read it
            // through getSelection.
            selection = CategoryCache.getCategories().getCuisine(index);
        } else {
            selection = CategoryCache.getCategories().getFeature(index);
        }

        // The return screen is set before the listener runs, so any screen the listener sets wins.
        if (returnTo != null) {
            YappNav.display.setCurrent(returnTo);
        }

        if (listener != null) {
            listener.onClosed(this);
        }
    }

    public final void onItemFocused(int level) {
        unnamed.ButtonItem tl = (unnamed.ButtonItem) list.findItemById(level);
        titleBar.setText(title + " - " + tl.getText());
    }

    public final void goBack() {
        // A null selection tells the listener the list was closed without a choice.
        selection = null;

        if (returnTo != null) {
            YappNav.display.setCurrent(returnTo);
        }

        if (listener != null) {
            listener.onClosed(this);
        }
    }

    public final DelimitedRecord getSelection() {
        return selection;
    }
} // class
