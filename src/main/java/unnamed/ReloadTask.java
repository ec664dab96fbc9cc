/*
 * Runnable that hands the owner of the given DataFetchThread to RouteManager.showRouteFailed.
 */
package unnamed;

final class ReloadTask implements Runnable {

    private final DataFetchThread owner;

    ReloadTask(DataFetchThread thr) {
        owner = thr;

    }

    public final void run() {
        RouteManager.showRouteFailed(DataFetchThread.getOwner(owner));
    }

};
