/*
 * Exits the application when a closed confirmation dialog was accepted; a declined dialog or any
 * other displayable is ignored.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class ConfirmListener implements DisplayableListener {

    ConfirmListener(final MainMenuForm owner) {
    }

    public final void onClosed(Displayable item) {
        if (item instanceof ConfirmForm) {
            ConfirmForm dlg = (ConfirmForm) item;
            if (dlg.isConfirmed()) {
                YappNav.exitApp();
            }
        }
    }
}
