/*
 * When a ChoiceDialog closes with a choice, puts the chosen text into item 1 of the owner's search
 * form and saves it as the default state if none is set yet.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class SelectionListener implements DisplayableListener {
    private final PointSearchForm owner;

    SelectionListener(PointSearchForm owner) {
        this.owner = owner;
    }

    public final void onClosed(Displayable source) {
        if (source instanceof ChoiceDialog) {
            ChoiceDialog dlg = (ChoiceDialog) source;
            // A negative index means nothing was chosen, so neither the form nor the settings
            // change.
            if (dlg.getSelectedIndex() >= 0) {
                if (YappNav.yappSettings.getDefaultState().length() == 0) {
                    YappNav.yappSettings.setDefaultState(dlg.getSelectedChoice());
                    YappNav.yappSettings.save();
                }
                owner.searchForm.setItemText(1, dlg.getSelectedChoice());
            }
        }
    }
}
