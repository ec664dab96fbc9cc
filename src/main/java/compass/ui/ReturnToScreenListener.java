/*
 * On close, shows the route options screen's return screen again, then passes the close on to that
 * screen's owner.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class ReturnToScreenListener implements DisplayableListener {

    private final RouteOptionsScreen myScreen;

    ReturnToScreenListener(RouteOptionsScreen routeOptionsScreen) {
        this.myScreen = routeOptionsScreen;
    }

    public final void onClosed(Displayable message) {
        YappNav.display.setCurrent(RouteOptionsScreen.getReturnScreen(this.myScreen));
        // The owner receives the route options screen, not the displayable that actually closed.
        RouteOptionsScreen.getOwner(this.myScreen).onClosed(this.myScreen);
    }

}
