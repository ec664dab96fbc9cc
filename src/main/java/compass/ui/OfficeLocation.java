/*
 * Keeps one office address in a location store file under the app root, loaded on construction;
 * the address always sits at index 0.
 */
package compass.ui;

import unnamed.AppPaths;

final class OfficeLocation extends LocationStore {
   public OfficeLocation() {
      this.setPath(AppPaths.rootPath() + "Compass.UserData.Office.dat");
      this.load();
   }

   public final boolean hasLocation() {
      return this.getCount() > 0;
   }

   public final void saveLocation(Address location) {
      if(location.getName().length() == 0) {
         location.setName("Office");
      }

      // Bit 16 is added to the existing flags before the address replaces slot 0.
      location.setFlags(location.getFlags() | 16);
      this.setLocation(0, location);
   }

   public final Address getLocation() {
      if(this.hasLocation()) {
         return this.getLocation(0);
      } else {
         throw new RuntimeException("YappNavOffice.getLocation() - an office location has not been defined");
      }
   }
}
