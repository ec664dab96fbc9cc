/*
 * Runs on the UI thread via callSerially and passes the fetcher's decompressed route stream to
 * RouteManager.readRoute for that fetcher's owner.
 */
package unnamed;

import java.io.DataInputStream;

final class DataDeliverTask implements Runnable {

    private final DataInputStream stream;
    private final DataFetchThread loader;

    DataDeliverTask(DataFetchThread loader, DataInputStream stream) {
        this.loader = loader;
        this.stream = stream;
    }

    public final void run() {
        RouteManager.readRoute(DataFetchThread.getOwner(this.loader), this.stream);
    }
}
