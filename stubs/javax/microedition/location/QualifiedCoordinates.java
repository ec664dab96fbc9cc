// Stand-in for JSR-179 (javax.microedition.location), which MicroEmulator lacks.
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {

    private final float horizontalAccuracy;

    /**
     * The vertical accuracy and altitude are dropped here, with no getters for them. JSR-179 keeps
     * both, and it rejects negative accuracies with IllegalArgumentException.
     */
    public QualifiedCoordinates(double latitude, double longitude, float altitude,
            float horizontalAccuracy, float verticalAccuracy) {
        super(latitude, longitude, altitude);
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }
}
