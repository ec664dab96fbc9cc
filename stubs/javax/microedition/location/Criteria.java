// Stand-in for JSR-179 (javax.microedition.location), which MicroEmulator lacks. The track-file provider
// meets any criteria, so the values are not kept.
package javax.microedition.location;

public class Criteria {

    public void setPreferredResponseTime(int time) {
    }

    public void setSpeedAndCourseRequired(boolean required) {
    }
}
