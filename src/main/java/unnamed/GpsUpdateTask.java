/*
 * Captures one GPS fix in final fields so it can be handed on as a Runnable and applied later.
 * When run, it finds the tracker through the handler's owner and passes the fix to that tracker's
 * route manager.
 */
package unnamed;

/**
 * Forwards a stored GPS update to the tracker when run.
 */
final class GpsUpdateTask implements Runnable {
    private final double latitude;
    private final double longitude;
    private final float speed;
    private final int course;
    private final String nmea;
    private final float accuracy;
    private final LocationHandler handler;

    GpsUpdateTask(LocationHandler handler, double latitude, double longitude, float speed, int course, String nmea, float accuracy) {
        this.handler = handler;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.course = course;
        this.nmea = nmea;
        this.accuracy = accuracy;
    }

    public final void run() {
        // The fix goes through as captured, with the fifth argument always true.
        LocationTracker.getRouteManager(LocationHandler.getOwner(handler)).onGpsUpdate(latitude, longitude, speed, course, true, nmea, accuracy);
    }
}
