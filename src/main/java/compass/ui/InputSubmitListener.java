/*
 * When a TextInputForm2 closes without being cancelled, its text is written to item 1 of the
 * BusinessSearchScreen's criteria list. Other screens and cancelled input change nothing.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class InputSubmitListener implements DisplayableListener
{
    private final BusinessSearchScreen owner;

    InputSubmitListener(BusinessSearchScreen owner)
    {
        this.owner = owner;
    }

    public final void onClosed(Displayable screen)
    {
        if (!(screen instanceof TextInputForm2))
            return;

        TextInputForm2 inputForm = (TextInputForm2) screen;

        if (!inputForm.isCancelled())
        {
            // Item 1 of the criteria list receives the typed text.
            BusinessSearchScreen.getCriteria(owner).setItemText(1, inputForm.getText());
        }
    }
}
