// Stand-in for JSR-179 (javax.microedition.location), which MicroEmulator lacks.
package javax.microedition.location;

/**
 * Unlike JSR-179, this stub has no constructor taking a message string.
 */
public class LocationException extends Exception {
}
