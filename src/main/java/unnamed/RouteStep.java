/*
 * Public mutable record of one route step: position, distance, street, speed, time and turn type.
 */
package unnamed;

public final class RouteStep
{
    public int index;
    public int distance;
    public String streetName;
    public float speed;
    public float time;
    public int turnType;
    public float latitude;
    public float longitude;
}
