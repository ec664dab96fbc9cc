/*
 * Handles a screen closing after a subscribe confirmation: a confirmed ConfirmForm leads to
 * MessageForm.show with a SubscribeNowListener and a text saying subscribing goes on in the web
 * browser and the app must then be restarted, while a declined one exits the app.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

// Referenced classes of package compass.ui:
//			ActionListener, SplashScreen, ConfirmForm, AlertDialogs, 
//			SubscribeNowListener, YappNav

final class SubscribeListener2
	implements DisplayableListener
{

	SubscribeListener2(SplashScreen splashscreen)
	{
		owner = splashscreen;
	}

	public final void onClosed(Displayable displayable)
	{
		// Any other kind of displayable closing is ignored, so nothing happens.
		if (displayable	instanceof ConfirmForm)
		{
			ConfirmForm confirmform = (ConfirmForm)displayable;
			if (confirmform.isConfirmed())
				MessageForm.show(null, new SubscribeNowListener(SubscribeListener2.this), YappNav.appName, (new StringBuffer()).append("Subscribe continues in the web browser. When done, you need to restart ").append(YappNav.appName).toString());
			else
				YappNav.exitApp();
		}
	}

	private final SplashScreen owner;
}
