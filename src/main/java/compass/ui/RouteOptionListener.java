/*
 * When a PetrolResultsScreen closes with a station chosen, it starts routing from the car's
 * current position to that station. It records the station as the navigator's destination and
 * passes the minimum and maximum values given at construction into setRoute.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class RouteOptionListener implements DisplayableListener
{
    private final int minValue;
    private final int maxValue;
    private final RouteMapCanvas navigator;

    RouteOptionListener(RouteMapCanvas nav, int min, int max)
    {
        this.navigator = nav;
        this.minValue = min;
        this.maxValue = max;
    }

    public final void onClosed(Displayable screen)
    {
        if (!(screen instanceof PetrolResultsScreen))
            return;

        PetrolResultsScreen resultScreen = (PetrolResultsScreen) screen;

        // A null selection means nothing was chosen, and the current route is left alone.
        if (resultScreen.getSelected() != null)
        {
            // The car position is read before cancelFetch. The destination is stored before
            // setRoute, because setRoute's arguments are read back through getDestination.
            unnamed.PointF pos = YappNav.yappEngine.getCarPosition();
            YappNav.yappEngine.cancelFetch();
            RouteMapCanvas.setDestination(navigator, resultScreen.getSelected());
            // pos.y is passed as the start latitude and pos.x as the start longitude.
            YappNav.yappEngine.setRoute(pos.y,
                    pos.x,
                    RouteMapCanvas.getDestination(navigator).getLatitude(),
                    RouteMapCanvas.getDestination(navigator).getLongitude(),
                    minValue,
                    maxValue,
                    RouteMapCanvas.getDestination(navigator).getName(),
                    RouteMapCanvas.getDestination(navigator).getFlags());
        }
    }
}
