/*
 * Runs on the UI thread after a failed suburb lookup, clearing the map view state held for that
 * lookup's slot.
 */
package unnamed;

final class SuburbErrorTask implements Runnable {
    private final SuburbLookupTask task;

    SuburbErrorTask(SuburbLookupTask task) {
        this.task = task;
    }

    public final void run() {
        RouteManager.getMapView(SuburbLookupTask.getOwner(this.task)).clearState(SuburbLookupTask.getSlot(this.task));
    }
}
