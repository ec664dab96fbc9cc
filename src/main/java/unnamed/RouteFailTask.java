/*
 * Runnable that reports a failed route for the owner of the given data fetch thread.
 */
package unnamed;

final class RouteFailTask implements Runnable {
	private final DataFetchThread fetcher;

    RouteFailTask(DataFetchThread fetcher) {
        this.fetcher = fetcher;
    }

    public final void run() {
        RouteManager.showRouteFailed(DataFetchThread.getOwner(this.fetcher));
    }
}
