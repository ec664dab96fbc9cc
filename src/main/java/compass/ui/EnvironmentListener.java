/*
 * Handles the close of a ChoiceDialog used to pick a server environment. A non-negative selected
 * index is mapped to environment 0, 1 or 2 and stored in the shared ServerConfig. The main menu's
 * title bar then shows the app name plus the environment label and the country code.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

import unnamed.ServerConfig;

final class EnvironmentListener implements DisplayableListener {
    private final MainMenuForm menu;

    EnvironmentListener(MainMenuForm menu) {
        this.menu = menu;
    }

    public final void onClosed(Displayable displayable) {
        ChoiceDialog dialog = (ChoiceDialog)displayable;
        int selected;
        if ((selected = dialog.getSelectedIndex()) >= 0) {
            String title = YappNav.appName;
            // An index above 2 keeps environment 0 and leaves the title as the bare app name.
            int environment = 0;
            if (selected == 0) {
                environment = 0;
                title = title + " - DEV " + ServerConfig.getConfig().getCountryCode();
            } else if (selected == 1) {
                environment = 1;
                title = title + " - TEST " + ServerConfig.getConfig().getCountryCode();
            } else if (selected == 2) {
                environment = 2;
                title = title + " - LIVE " + ServerConfig.getConfig().getCountryCode();
            }

            ServerConfig.getConfig().setEnvironment(environment);
            this.menu.titleBar.setText(title);
        }

    }
}
