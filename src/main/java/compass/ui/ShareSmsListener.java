/*
 * After the input form closes without cancel, trims the entered text. If anything remains, it
 * passes that text with the address's coordinates and toRecord string to the engine's
 * shareLocation; empty input sends nothing.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class ShareSmsListener implements DisplayableListener
{
    private final Address address;

    ShareSmsListener(Address address)
    {
        this.address = address;
    }

    public final void onClosed(Displayable d)
    {
        if (d instanceof TextInputForm2)
        {
            final TextInputForm2 textInputForm = (TextInputForm2)d;
            if (!textInputForm.isCancelled())
            {
                String str = textInputForm.getText().trim();
                if (str.length() != 0)
                    YappNav.yappEngine.shareLocation(str, this.address.getLatitude(), this.address.getLongitude(), this.address.toRecord());
            }
        }
    }
}
