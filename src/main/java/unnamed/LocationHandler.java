/*
 * Receives JSR-179 callbacks and hands their results to the UI thread via Display.callSerially. A
 * valid fix becomes a GpsUpdateTask carrying latitude, longitude, speed, integer course,
 * horizontal accuracy and the NMEA extra info; an invalid one becomes a NoFixTask. When the
 * provider reports state 2 (TEMPORARILY_UNAVAILABLE in JSR-179), a DelayTask runs on a new thread.
 * getOwner exposes the LocationTracker to those tasks.
 */
package unnamed;

import compass.ui.YappNav;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

final class LocationHandler implements LocationListener
{
private final LocationTracker owner;
LocationHandler(final LocationTracker owner) {
this.owner = owner;
}
public final void locationUpdated(final LocationProvider locationProvider, final Location location) {
final String extraInfo = location.getExtraInfo("application/X-jsr179-location-nmea");
if (location.isValid()) {
// The cast truncates the course toward zero, so 359.9 degrees becomes 359.
final int course = (int)location.getCourse();
final double longitude = location.getQualifiedCoordinates().getLongitude();
final double latitude = location.getQualifiedCoordinates().getLatitude();
final float speed = location.getSpeed();
final float horizontalAccuracy = location.getQualifiedCoordinates().getHorizontalAccuracy();
YappNav.display.callSerially(new GpsUpdateTask(this, latitude, longitude, speed, course, extraInfo, horizontalAccuracy));
}
else {
YappNav.display.callSerially(new NoFixTask(this));
}
}
public final void providerStateChanged(final LocationProvider locationProvider, final int newState) {
if (newState == 2) {
new Thread(new DelayTask(this)).start();
}
}
static LocationTracker getOwner(final LocationHandler handler) {
return handler.owner;
}
}
