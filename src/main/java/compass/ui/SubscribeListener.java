/*
 * On any close, opens the subscribe page on the current country's web host and then exits the app.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class SubscribeListener
  implements DisplayableListener
{
  private final ActivationPromptListener owner;

  SubscribeListener(ActivationPromptListener apl)
  {
    this.owner = apl;
  }

  public final void onClosed(Displayable source) {
    String url = "http://" + YappNav.countryInstance.getWebHost() + "/vfc/subscribe_now.php";

    SplashScreen.openUrl(url);
    YappNav.exitApp();
  }
}
