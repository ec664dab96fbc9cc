/*
 * Returns to the main menu whenever any screen closes. After the shared-locations screen it also
 * relabels the menu item with id 4 to show the count of unsaved records.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import unnamed.ImageLabelItem;

final class ShareListener implements DisplayableListener {

    private final MainMenuForm menu;

    ShareListener(final MainMenuForm menu) {
        this.menu = menu;
    }

    public final void onClosed(Displayable item) {
        YappNav.display.setCurrent(menu);

        if (item instanceof SharedLocationsScreen) {
            UserDataStore store = new UserDataStore();
            int n = store.countUnsavedRecords();
            String s;
            // With no unsaved records the label is plain "Shared"; with three it becomes "Shared
            // (3)".
            if (n == 0) {
                s = "Shared";
            } else {
                s = new StringBuffer().append("Shared (").append(n).append(")").toString();
            }

            ((ImageLabelItem) MainMenuForm.getMenu(menu).findItemById(4)).setLabel(s);
        }
    }
}
