/*
 * Answers the closing of a progress screen by building and showing a new main menu. The confirmed
 * and unconfirmed branches do the same thing.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class ReopenListener implements DisplayableListener
{
    ReopenListener(SplashScreen splashScreen)
    {
    }

    public final void onClosed(Displayable screen)
    {
        ProgressScreen prog = (ProgressScreen) screen;

        if (prog.isConfirmed())
        {
            MainMenuForm mainForm = new MainMenuForm();
            mainForm.show();
        }
        else
        {
            MainMenuForm mainForm = new MainMenuForm();
            mainForm.show();
        }
    }
}
