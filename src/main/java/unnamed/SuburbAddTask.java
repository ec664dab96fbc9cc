/*
 * Runs on the UI thread after a successful suburb lookup, passing the suburb name and its west,
 * north, east and south bounds to the owner's map view saveState, together with the lookup's slot.
 */
package unnamed;

final class SuburbAddTask implements Runnable {
    private final String name;
    private final float west;
    private final float north;
    private final float east;
    private final float south;
    private final SuburbLookupTask owner;

    SuburbAddTask(SuburbLookupTask owner, String name, float west, float north, float east, float south) {
        this.owner = owner;
        this.name = name;
        this.west = west;
        this.north = north;
        this.east = east;
        this.south = south;
    }

    public final void run() {
        RouteManager.getMapView(SuburbLookupTask.getOwner(owner)).saveState(name, west, north, east, south, SuburbLookupTask.getSlot(owner));
    }
}
