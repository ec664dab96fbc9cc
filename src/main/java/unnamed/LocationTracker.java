/*
 * Requests a location provider with a one-second preferred response time and speed and course
 * data. It registers a LocationHandler on that provider with interval, timeout and maximum age all
 * set to one second. The handler reaches the owning RouteManager through getRouteManager.
 */
package unnamed;

import javax.microedition.location.Criteria;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

final class LocationTracker {

    private RouteManager owner;
    private LocationProvider provider;

    LocationTracker(RouteManager routeManager) {
        this.owner = routeManager;
        try {
            Criteria crit = new Criteria();
            crit.setPreferredResponseTime(1000);
            crit.setSpeedAndCourseRequired(true);
            provider = LocationProvider.getInstance(crit);
            if (provider == null) {
                return;
            }
            LocationHandler handler = new LocationHandler(this);
            provider.setLocationListener(handler, 1, 1, 1);
        } catch (LocationException le) {
        } catch (Exception e) {
        }
    }

    static RouteManager getRouteManager(LocationTracker tracker) {
        return tracker.owner;
    }
}
