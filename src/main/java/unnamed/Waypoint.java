/*
 * Pairs a waypoint index with its name.
 */
package unnamed;

final class Waypoint
{
    int index;
    String name;

    Waypoint(final int index, final String name)
    {
        this.index = index;
        this.name = name;
    }
}
