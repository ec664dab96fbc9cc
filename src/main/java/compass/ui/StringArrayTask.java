/*
 * Passes a fixed array of lines to the owning DataFetchThread's listener as a type 3 response,
 * tagged with the thread's request id.
 */
package compass.ui;

final class StringArrayTask implements Runnable {
    private final String[] lines;
    private final DataFetchThread owner;

    StringArrayTask(DataFetchThread owner, String[] lines) {
        this.owner = owner;
        this.lines = lines;
    }

    public final void run() {
        DataFetchThread.getListener(this.owner).onResponse(DataFetchThread.getRequestId(this.owner), 3, this.lines);
    }
}
