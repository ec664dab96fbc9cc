/*
 * When a TextInputForm2 closes without being cancelled, its text replaces item 0 of the
 * ParkingSearchScreen's name field. Other screens and cancelled input change nothing.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class DialogAcceptListener implements DisplayableListener
{
    private final ParkingSearchScreen dialogHost;

    DialogAcceptListener(ParkingSearchScreen host)
    {
        this.dialogHost = host;
    }

    public final void onClosed(Displayable screen)
    {
        if (!(screen instanceof TextInputForm2))
            return;

        TextInputForm2 inputForm = (TextInputForm2) screen;

        if (!inputForm.isCancelled())
        {
            // Row 0 of the name field holds the typed name.
            ParkingSearchScreen.getNameField(dialogHost).setItemText(0, inputForm.getText());
        }
    }
}
