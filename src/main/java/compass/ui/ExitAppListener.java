package compass.ui;

import javax.microedition.lcdui.Displayable;

// Referenced classes of package compass.ui:
//			DisplayableListener, YappNav

final class ExitAppListener
	implements DisplayableListener
{

	ExitAppListener(YappNav yappnav)
	{
	}

	/**
	 * Any close exits the app; the closed screen and the constructor argument are unused.
	 */
	public final void onClosed(Displayable displayable)
	{
		YappNav.exitApp();
	}
}
