/*
 * Starts the engine's voice download whenever the observed screen closes, whichever screen it is.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class RefreshListener implements DisplayableListener {
   RefreshListener(SplashScreen owner) {
   }

   public final void onClosed(Displayable screen) {
      YappNav.yappEngine.startVoiceDownload();
   }
}
