/*
 * When a displayable closes, opens the stored URL through SplashScreen and then asks the owning
 * splash screen to prompt for the voice download.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class NamedActionListener implements DisplayableListener
{
    private final String url;
    private final SplashScreen owner;
    
    NamedActionListener(SplashScreen owner, String url)
    {
        this.owner = owner;
        this.url = url;
    }
    
    public final void onClosed(Displayable displayable)
    {
        SplashScreen.openUrl(this.url);
        this.owner.promptVoiceDownload();
    }
}
