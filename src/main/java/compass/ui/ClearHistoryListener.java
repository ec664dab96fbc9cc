/*
 * Reacts to a closed TermsForm: agreement creates the COMPASS_TC record store and then starts
 * device registration through the owner splash screen, while refusal exits the app. Other screens
 * are ignored.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

final class ClearHistoryListener implements DisplayableListener {
   private final SplashScreen owner;

   ClearHistoryListener(SplashScreen owner) {
      this.owner = owner;
   }

   public final void onClosed(Displayable screen) {
      if(screen instanceof TermsForm) {
         TermsForm form = (TermsForm)screen;
         if(form.isAgreed()) {
            RecordStore store = null;

            try {
               // The true flag creates the store if it is missing; no record is written, so only
               // its existence persists.
               store = RecordStore.openRecordStore("COMPASS_TC", true);
            } catch (Exception e) {
               ;
            } finally {
               try {
                  store.closeRecordStore();
               } catch (Exception e) {
                  ;
               }

            }

            SplashScreen.callRegisterDevice(this.owner);
         } else {
            YappNav.exitApp();
         }
      }

   }
}
