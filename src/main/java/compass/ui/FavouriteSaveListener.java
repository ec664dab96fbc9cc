/*
 * Saves an address to favourites after a name-entry form closes. A cancelled form does nothing,
 * and a blank name shows an error over the parent screen. Otherwise the name is set on the address
 * and added to a new FavouritesStore.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class FavouriteSaveListener implements DisplayableListener {
   private final Displayable parent;

   FavouriteSaveListener(Displayable parent, Address favourite) {
      this.parent = parent;
      this.favourite = favourite;
   }

   private final Address favourite;

   public final void onClosed(Displayable screen) {
      if(screen instanceof TextInputForm2) {
         TextInputForm2 form = (TextInputForm2)screen;
         if(!form.isCancelled()) {
            // Trimming makes a name of only spaces count as empty.
            String name = form.getText().trim();
            if(name.length() == 0) {
               MessageForm.show(this.parent, null, YappNav.appName, "Cannot save favourites without a name.");
               return;
            }

            this.favourite.setName(name);
            FavouritesStore store = new FavouritesStore();
            store.addLocation(this.favourite);
            MessageForm.show(this.parent, null, YappNav.appName, "Saved to Favourites.");
         }
      }

   }
}
