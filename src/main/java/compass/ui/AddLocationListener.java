/*
 * Reacts to a choice dialog closing over a RouteMapCanvas by turning the current map position into
 * a point-of-interest location. Choice 0 saves it as a favourite at once. Choice 1 first asks for
 * a name in a text form, whose result goes to an AddressResultListener that holds this listener
 * and the prepared location.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Coordinates;

final class AddLocationListener
  implements DisplayableListener
{
  private final RouteMapCanvas owner;

  AddLocationListener(RouteMapCanvas rmc)
  {
    this.owner = rmc;
  }

  public final void onClosed(Displayable source) {
    if ((source instanceof ChoiceDialog)) {
      ChoiceDialog dialog = (ChoiceDialog)source;
      int selectedIndex = dialog.getSelectedIndex();

      // A negative index means nothing was chosen, so no location is built; indexes other than 0
      // and 1 build one but do nothing with it.
      if (selectedIndex >= 0) {
        Coordinates coordinates = YappNav.yappEngine.getMapCoordinates();

        Address location = new Address();
        location.setFlags(2);
        location.setLatitude(coordinates.getLatitude());
        location.setLongitude(coordinates.getLongitude());
        location.setPoi(true);

        switch (selectedIndex) {
        case 0:
          UiUtils.saveFavourite(location, true);
          break;
        case 1:
          AddressResultListener listener = new AddressResultListener(this, location);

          TextInputForm2 promptDisplay = new TextInputForm2(listener, this.owner, YappNav.appName, "Provide a name for this location:", "", TextField.ANY);

          YappNav.display.setCurrent(promptDisplay);
        }
      }
    }
  }

  // Accessor used by AddressResultListener
  static RouteMapCanvas getOwner(AddLocationListener listener) {
    return listener.owner;
  }
}
