// Stand-in for JSR-179 (javax.microedition.location), which MicroEmulator lacks: a point on the earth,
// with great-circle distance on a spherical earth.
package javax.microedition.location;

public class Coordinates {

    private static final double EARTH_RADIUS = 6371000.0D;

    private double latitude;
    private double longitude;

    public Coordinates(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Great-circle distance in metres (haversine). */
    public float distance(Coordinates to) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1, dLon = Math.toRadians(to.longitude - longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1.0D, Math.sqrt(h))));
    }
}
