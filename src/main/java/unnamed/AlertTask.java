/*
 * Runnable that, when run, shows its stored message through MessageForm over the screen currently
 * on the display, passing the app name.
 */
package unnamed;

import compass.ui.MessageForm;
import compass.ui.YappNav;

final class AlertTask implements Runnable {
   private final String message;

   AlertTask(SmsLocationSender host, String message) {
      this.message = message;
   }

   public final void run() {
      MessageForm.show(YappNav.display.getCurrent(), null, YappNav.appName, this.message);
   }
}
