/*
 * Runnable that, when run, cancels the fetcher RouteManager returns for the stored manager.
 */
package unnamed;

final class CancelFetchTask implements Runnable {

    private final RouteManager owner;

    CancelFetchTask(RouteManager manager) {
        owner = manager;
    }

    public final void run() {
        RouteManager.getFetcher(owner).cancel();
    }
};
