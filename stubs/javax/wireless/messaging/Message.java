// Stand-in for JSR-120 (javax.wireless.messaging), which MicroEmulator lacks.
package javax.wireless.messaging;

/**
 * Unlike JSR-120, this stub has no getTimestamp().
 */
public interface Message {

    String getAddress();

    void setAddress(String address);
}
