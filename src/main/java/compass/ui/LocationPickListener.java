/*
 * When a point-search form closes with a pending result, copies it into the owning picker and
 * reports result code 1 to that picker's listener; other closes, or closes without a result, are
 * ignored.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class LocationPickListener
  implements DisplayableListener
{
  private final AddressPickerScreen owner;

  LocationPickListener(AddressPickerScreen addrpkr)
  {
    this.owner = addrpkr;
  }

  public final void onClosed(Displayable source) {
    if (source instanceof PointSearchForm) {
      PointSearchForm pointSearch = (PointSearchForm)source;

      if (pointSearch.getPendingResult() != null) {
        this.owner.setLocation(pointSearch.getPendingResult());
        this.owner.getListener().onResult(1, this.owner);
      }
    }
  }
}
