/*
 * When a ChoiceDialog closes with a selection, writes the choice into row 1 of the owner's
 * listField. Only when no default state is saved yet does it also store and save the choice as the
 * default; other screens are ignored.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class ParkingStateListener implements DisplayableListener {
   private final ParkingBaseScreen owner;

   ParkingStateListener(ParkingBaseScreen owner) {
      this.owner = owner;
   }

   public final void onClosed(Displayable screen) {
      if(screen instanceof ChoiceDialog) {
         ChoiceDialog dialog = (ChoiceDialog)screen;
         if(dialog.getSelectedIndex() >= 0) {
            if(YappNav.yappSettings.getDefaultState().length() == 0) {
               YappNav.yappSettings.setDefaultState(dialog.getSelectedChoice());
               YappNav.yappSettings.save();
            }

            this.owner.listField.setItemText(1, dialog.getSelectedChoice());
         }
      }

   }
}
