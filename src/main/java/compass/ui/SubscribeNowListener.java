/*
 * Whatever displayable closed, opens the subscription page on the current country's data host and
 * then exits the application.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class SubscribeNowListener implements DisplayableListener {
    private final SubscribeListener2 owner;

    SubscribeNowListener(final SubscribeListener2 owner) {
        this.owner = owner;
    }

    public final void onClosed(Displayable item) {
        SplashScreen.openUrl("http://" + YappNav.countryInstance.getDataHost() + "/vfc/subscribe_now.php");
        YappNav.exitApp();
    }
}
