package compass.ui;

import javax.microedition.lcdui.Displayable;

// Referenced classes of package compass.ui:
//			ActionListener, ParkingBaseScreen, TextInputForm

final class TextEntryListener
	implements ActionListener
{

	TextEntryListener(ParkingBaseScreen parkingbasescreen)
	{
		owner = parkingbasescreen;
	}

	public final void onClosed(Displayable displayable)
	{
		if (displayable instanceof TextInputForm)
		{
			TextInputForm textinputform = (TextInputForm)displayable;
			if (!textinputform.isConfirmed())
				ParkingBaseScreen.searchSuburb(owner, textinputform.getText().trim());
		}
	}

	private final ParkingBaseScreen owner;
}
