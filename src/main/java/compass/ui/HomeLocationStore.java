/*
 * Keeps the home address in slot 0 of a location file under the app root, loaded on construction;
 * saveHome fills that slot and getHome reads it back, throwing when the store is empty.
 */
package compass.ui;

import unnamed.AppPaths;

final class HomeLocationStore extends LocationStore
{
  public HomeLocationStore()
  {
    setPath(AppPaths.rootPath() + "Compass.UserData.Home.dat");
    load();
  }

  public final boolean hasHome() {
    return getCount() > 0;
  }

  public final void saveHome(Address location) {
    if (location.getName().length() == 0) {
      location.setName("Home");
    }

    // ORs in bit 0x8 so flags already on the address are kept.
    location.setFlags(location.getFlags() | 0x8);
    setLocation(0, location);
  }

  public final Address getHome() {
    if (hasHome()) {
      return getLocation(0);
    }
    throw new RuntimeException("YappNavHome.getLocation() - a home location has not been defined");
  }
}
