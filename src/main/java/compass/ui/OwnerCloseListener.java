/*
 * When a displayable closes, only asks the owning SplashScreen to prompt for the voice download,
 * without opening any URL.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class OwnerCloseListener implements DisplayableListener
{
    private final SplashScreen owner;
    
    OwnerCloseListener(SplashScreen owner) 
    {
      this.owner = owner;
    }
    
    public final void onClosed(Displayable displayable)
    {
        this.owner.promptVoiceDownload();
    }
}
