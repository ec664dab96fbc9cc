// Stand-in for JSR-179 (javax.microedition.location), which MicroEmulator lacks. The track-file provider
// meets any criteria, so the values are only kept.
package javax.microedition.location;

public class Criteria {

    private int preferredResponseTime;
    private boolean speedAndCourseRequired;

    public void setPreferredResponseTime(int time) {
        this.preferredResponseTime = time;
    }

    public void setSpeedAndCourseRequired(boolean required) {
        this.speedAndCourseRequired = required;
    }
}
