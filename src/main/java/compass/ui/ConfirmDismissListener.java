/*
 * When a displayable closes and it is a ConfirmForm the user confirmed, opens the JAD URL supplied
 * by the device provider.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class ConfirmDismissListener implements DisplayableListener {

    ConfirmDismissListener(MainMenuForm mainMenuForm) {
    }

    public final void onClosed(Displayable displayable) {
        if (displayable instanceof ConfirmForm && ((ConfirmForm)displayable).isConfirmed()) {
            UiUtils.openUrl(unnamed.DeviceId.getProvider().getJadUrl());
        }
    }
}
