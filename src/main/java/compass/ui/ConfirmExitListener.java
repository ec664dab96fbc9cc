/*
 * When the exit prompt closes in development or test mode after a successful init, it loads route
 * "2" and offers the voice download instead of exiting; otherwise the app exits.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class ConfirmExitListener implements DisplayableListener
{
    private final SplashScreen owner;
    
    ConfirmExitListener(SplashScreen owner) 
    {
      this.owner = owner;
    }
    
    public final void onClosed(Displayable displayable) 
    {
        if(SplashScreen.isInitOk(this.owner) && (YappNav.getAppRunningMode() == YappNav.APP_MODE_DEV || YappNav.getAppRunningMode() == YappNav.APP_MODE_TEST))
        {
            YappNav.yappEngine.loadRoute("2");
            this.owner.promptVoiceDownload();
        }
        else
        {
            YappNav.exitApp();
        }
    }
}
