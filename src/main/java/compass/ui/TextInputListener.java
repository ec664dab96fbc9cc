/*
 * When a SuburbLookup closes with a non-empty suburb, that suburb is written into row 2 of the
 * owner's list field. An empty selection keeps the existing text.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class TextInputListener implements DisplayableListener
{
    private final ParkingBaseScreen owner;

    TextInputListener(ParkingBaseScreen owner)
    {
        this.owner = owner;
    }

    public final void onClosed(Displayable screen)
    {
        if (!(screen instanceof SuburbLookup))
            return;

        SuburbLookup suburbScreen = (SuburbLookup) screen;

        if (suburbScreen.getSelectedSuburb().length() > 0)
            owner.listField.setItemText(2, suburbScreen.getSelectedSuburb());
    }
}
