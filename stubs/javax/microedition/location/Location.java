// Stand-in for JSR-179 (javax.microedition.location), which MicroEmulator lacks: one fix.
package javax.microedition.location;

public class Location {

    private final QualifiedCoordinates coordinates;
    private final float speed;
    private final float course;

    Location(QualifiedCoordinates coordinates, float speed, float course) {
        this.coordinates = coordinates;
        this.speed = speed;
        this.course = course;
    }

    public boolean isValid() {
        return coordinates != null;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    /** Ground speed in metres per second. */
    public float getSpeed() {
        return speed;
    }

    /** Course in degrees clockwise from true north. */
    public float getCourse() {
        return course;
    }

    /** The track file carries no NMEA sentences. */
    public String getExtraInfo(String mimeType) {
        return null;
    }
}
