/*
 * When a ParkingResultsScreen closes with a place chosen, it routes from the car's current
 * position to that place. It stores the place as the navigator's destination. Unlike the petrol
 * listener, it takes the mode and option flags for setRoute from the navigator itself.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class RouteScreenListener implements DisplayableListener
{
    private final RouteMapCanvas navigator;

    RouteScreenListener(RouteMapCanvas nav)
    {
        this.navigator = nav;
    }

    public final void onClosed(Displayable screen)
    {
        if (!(screen instanceof ParkingResultsScreen))
            return;

        ParkingResultsScreen parking = (ParkingResultsScreen) screen;

        // A null selected place leaves navigation unchanged.
        if (parking.getSelectedPlace() != null)
        {
            unnamed.PointF pos = YappNav.yappEngine.getCarPosition();
            YappNav.yappEngine.cancelFetch();
            // The destination must be set first, since every destination argument below is read
            // back from the navigator.
            RouteMapCanvas.setDestination(navigator, parking.getSelectedPlace());
            // The car position's y is the start latitude and its x is the start longitude.
            YappNav.yappEngine.setRoute(pos.y,
                    pos.x,
                    RouteMapCanvas.getDestination(navigator).getLatitude(),
                    RouteMapCanvas.getDestination(navigator).getLongitude(),
                    RouteMapCanvas.getMode(navigator),
                    RouteMapCanvas.getOptionFlags(navigator),
                    RouteMapCanvas.getDestination(navigator).getName(),
                    RouteMapCanvas.getDestination(navigator).getFlags());
        }
    }
}
