/*
 * When a TextInputForm2 closes without being cancelled, passes its trimmed text to
 * ParkingBaseScreen.searchSuburb for the stored owner.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

// Referenced classes of package compass.ui:
//			DisplayableListener, ParkingBaseScreen, TextInputForm2

final class TextEntryListener
	implements DisplayableListener
{

	TextEntryListener(ParkingBaseScreen parkingbasescreen)
	{
		owner = parkingbasescreen;
	}

	public final void onClosed(Displayable displayable)
	{
		// Closes from other displayable types are ignored.
		if (displayable instanceof TextInputForm2)
		{
			TextInputForm2 textinputform = (TextInputForm2)displayable;
			if (!textinputform.isCancelled())
				ParkingBaseScreen.searchSuburb(owner, textinputform.getText().trim());
		}
	}

	private final ParkingBaseScreen owner;
}
