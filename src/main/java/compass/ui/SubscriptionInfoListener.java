/*
 * When its displayable closes, opens the subscription info page on the data host named by
 * ServerConfig.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

import unnamed.ServerConfig;

final class SubscriptionInfoListener implements DisplayableListener {
    SubscriptionInfoListener(MainMenuForm menu) {
    }

    public final void onClosed(Displayable displayable) {
        UiUtils.openUrl("http://" + ServerConfig.getConfig().getDataHost() + "/vfc/subscription_info.php");
    }
}
