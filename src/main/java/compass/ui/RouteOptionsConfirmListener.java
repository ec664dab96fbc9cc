/*
 * When the route options screen closes confirmed, copies travel mode, route type, tolls and
 * ferries into the map, then calls applyOptions once all four are set. A cancel returns to the
 * map's stored return screen instead. The cast expects only a RouteOptionsScreen to report here.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class RouteOptionsConfirmListener implements DisplayableListener
{
    private final RouteMapCanvas map;

    RouteOptionsConfirmListener(RouteMapCanvas map)
    {
        this.map = map;
    }

    public final void onClosed(Displayable d)
    {
        final RouteOptionsScreen options = (RouteOptionsScreen)d;
        if (options.isConfirmed()) {
            RouteMapCanvas.setTravelMode(this.map, options.getTravelMode());
            RouteMapCanvas.setRouteType(this.map, options.getFastShort());
            RouteMapCanvas.setTollsSetting(this.map, options.getTolls());
            RouteMapCanvas.setFerriesSetting(this.map, options.getFerries());
            this.map.applyOptions();
        }
        else
        {
            YappNav.display.setCurrent(RouteMapCanvas.getReturnScreen(this.map));
        }
    }
}
