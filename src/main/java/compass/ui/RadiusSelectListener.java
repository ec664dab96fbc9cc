/*
 * When a ChoiceDialog closes with a selection, the chosen radius string is written into the
 * owner's list field. It goes to row 1 when the owner's mode is 0 and to row 3 otherwise.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class RadiusSelectListener implements DisplayableListener
{
    private final ParkingBaseScreen owner;
    private final String[] choices;

    RadiusSelectListener(ParkingBaseScreen owner, String[] choices)
    {
        this.owner = owner;
        this.choices = choices;
    }

    public final void onClosed(Displayable screen)
    {
        if (!(screen instanceof ChoiceDialog))
            return;

        ChoiceDialog dialog = (ChoiceDialog) screen;

        if (dialog.getSelectedIndex() < 0)
            return; // Negative when the dialog was cancelled

        // The dialog's index is used directly on choices, so the array must list entries in the
        // same order the dialog showed them.
        String radius = choices[dialog.getSelectedIndex()];

        // The radius row position depends on the owner's mode.
        if (owner.mode == 0)
            owner.listField.setItemText(1, radius);
        else
            owner.listField.setItemText(3, radius);
    }
}
