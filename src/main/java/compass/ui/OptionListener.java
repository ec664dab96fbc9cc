/*
 * Applies a closed choice dialog's selection to a point search form, setting its search mode to
 * the chosen index and clearing the form.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class OptionListener implements DisplayableListener {

    private final PointSearchForm searchForm;

    OptionListener(final PointSearchForm searchForm) {
        this.searchForm = searchForm;
    }

    public final void onClosed(Displayable item) {
        if (item instanceof ChoiceDialog) {
            ChoiceDialog dlg = (ChoiceDialog) item;
            int n = dlg.getSelectedIndex();
            // A negative index means nothing was selected, and indices above 2 match no branch, so
            // the mode stays as it is in both cases.
            if (n >= 0) {
                if (n == 0) {
                    // The reset runs only when the mode changes, so picking the current mode again
                    // keeps the form as it is: mode 1 and choice 1 does nothing.
                    if (searchForm.searchMode != 0) {
                        searchForm.searchMode = 0;
                        PointSearchForm.resetForm(searchForm);
                    }
                } else if (n == 1) {
                    if (searchForm.searchMode != 1) {
                        searchForm.searchMode = 1;
                        PointSearchForm.resetForm(searchForm);
                    }
                } else if (n == 2) {
                    if (searchForm.searchMode != 2) {
                        searchForm.searchMode = 2;
                        PointSearchForm.resetForm(searchForm);
                    }
                }
            }
        }
    }
}
