package unnamed;

/**
 * Forwards a stored GPS update to the tracker when run.
 */
final class SearchRequest implements Runnable {
    private final double latitude;
    private final double longitude;
    private final float heading;
    private final int zoom;
    private final String source;
    private final float altitude;
    private final LocationHandler handler;

    SearchRequest(LocationHandler handler, double latitude, double longitude, float heading, int zoom, String source, float altitude) {
        this.handler = handler;
        this.latitude = latitude;
        this.longitude = longitude;
        this.heading = heading;
        this.zoom = zoom;
        this.source = source;
        this.altitude = altitude;
    }

    public final void run() {
        LocationTracker.getRouteManager(LocationHandler.getOwner(handler)).onGpsUpdate(latitude, longitude, heading, zoom, true, source, altitude);
    }
}
