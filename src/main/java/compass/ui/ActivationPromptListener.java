/*
 * Handles the closing of a yes/no prompt raised from the splash screen. A confirmed ConfirmForm
 * leads to a message saying activation continues in the web browser and the app must then be
 * restarted. A declined prompt exits the application.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class ActivationPromptListener implements DisplayableListener
{
    private final SplashScreen host;

    ActivationPromptListener(SplashScreen host)
    {
        this.host = host;
    }

    public final void onClosed(Displayable screen)
    {
        // Screens that are not a ConfirmForm are ignored, so closing them has no effect.
        if (screen instanceof ConfirmForm)
        {
            ConfirmForm prompt = (ConfirmForm) screen;

            if (prompt.isConfirmed())
            {
                MessageForm.show(null,
                        new SubscribeListener(this),
                        YappNav.appName,
                        "Activation continues in the web browser. " +
                        "When done, you need to restart " + YappNav.appName);
            } else
            {
                YappNav.exitApp();
            }
        }
    }
}
