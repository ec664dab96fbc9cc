/*
 * When its displayable closes, opens the subscribe page on the current country's data host and
 * then exits the application.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class SubscribeListener3 implements DisplayableListener {
    private final ActivationRetryListener host;

    SubscribeListener3(ActivationRetryListener host) {
        this.host = host;
    }

    public final void onClosed(Displayable displayable) {
        SplashScreen.openUrl("http://" + YappNav.countryInstance.getDataHost() + "/vfc/subscribe_now.php");
        YappNav.exitApp();
    }
}
