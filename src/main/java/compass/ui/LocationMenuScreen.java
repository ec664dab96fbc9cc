/*
 * Action menu for one place: it shows the place's title and optional details, offers call, map,
 * navigate, share and save entries, and adds the place to the recent list as soon as it is built.
 * Chosen menu ids come back through onItemChosen, and goBack returns to the screen that opened it.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

import unnamed.GridMenu;
import unnamed.LevelListener;
import unnamed.ScrollableView;
import unnamed.WrappedText;

final class LocationMenuScreen extends BaseScreen
  implements LevelListener
{
  private Displayable previousScreen;
  private Address location;

  LocationMenuScreen(Displayable parent, Address address, String details)
  {
    addLabel("Please select", -65536, -16777216);
    showDialog("", "Back", 3355443, -16777216);

    this.previousScreen = parent;
    this.location = address;

    ScrollableView view = getScrollView();
    String labelText = this.location.getDisplayTitle();

    // Details go on a new line below the title only when they are non-empty.
    if (details.length() > 0) {
      labelText = labelText + "\n ";
      labelText = labelText + details;
    }

    view.addItem(new WrappedText(view, labelText));

    GridMenu gridMenu = new GridMenu(view, 1, this);

    // The call entry, id 0, exists only when the place has a phone number, so the menu's ids are
    // not always consecutive from 0.
    if (address.getPhone().length() > 0) {
      gridMenu.addItem(0, "Call " + this.location.getPhone());
    }
    gridMenu.addItem(1, "View Map");
    gridMenu.addItem(2, "Navigate");
    gridMenu.addItem(3, "Share");
    gridMenu.addItem(4, "Save");

    view.addItem(gridMenu);

    UiUtils.addRecent(address);
  }

  public final void onItemChosen(int level) {
    switch (level) {
    case 0:
      UiUtils.dialPhone(this.location.getPhone());
      break;
    case 1:
      RouteMapCanvas.openMapView(this.location, this, 4);
      break;
    case 2:
      RouteMapCanvas.openNavigation(this.location, this);
      break;
    case 3:
      UiUtils.shareLocationSms(this.location);
      break;
    case 4:
      UiUtils.saveFavourite(this.location, true);
      break;
    }
  }

  public final void onItemFocused(int speed)
  {
  }

  public final void goBack() {
    // With no parent screen, going back does nothing.
    if (this.previousScreen != null) {
      YappNav.display.setCurrent(this.previousScreen);
    }
  }
}
