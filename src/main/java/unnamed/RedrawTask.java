/*
 * Runnable that hands the owner of the given DataFetchThread to RouteManager.showRouteFailed.
 */
package unnamed;

final class RedrawTask implements Runnable {

    private final DataFetchThread owner;

    RedrawTask(DataFetchThread thr) {
        owner = thr;

    }

    public final void run() {
        RouteManager.showRouteFailed(DataFetchThread.getOwner(owner));
    }

};
