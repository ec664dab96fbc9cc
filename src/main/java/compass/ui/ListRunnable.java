/*
 * Delivers a DataFetchThread's collected results to its listener as a type 1 response, tagged with
 * that thread's request id.
 */
package compass.ui;

final class ListRunnable implements Runnable {
    private final DataFetchThread owner;

    ListRunnable(DataFetchThread owner) {
        this.owner = owner;
    }

    public final void run() {
        DataFetchThread.getListener(this.owner).onResponse(DataFetchThread.getRequestId(this.owner), 1, DataFetchThread.getResults(this.owner));
    }
}
