/*
 * When a TextInputForm2 closes without being cancelled, its text is trimmed and written into row 2
 * of the owner's search form. Input of only spaces becomes an empty string.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class TrimmedInputListener implements DisplayableListener
{
    private final PointSearchForm owner;

    TrimmedInputListener(PointSearchForm owner)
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
            // trim removes leading and trailing whitespace before the text is stored.
            owner.searchForm.setItemText(2, inputForm.getText().trim());
        }
    }
}
