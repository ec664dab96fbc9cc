/*
 * Refreshes the owner's map view with "Downloading Route...", passing true for both flags when the
 * DataFetchThread is aborted and false otherwise.
 */
package unnamed;

final class RouteDownloadTask implements Runnable {
	private final DataFetchThread owner;

	RouteDownloadTask(final DataFetchThread thread) {
		this.owner=thread;
	}

	public final void run() {
		if(DataFetchThread.isAborted(owner)) {
			RouteManager.getMapView(DataFetchThread.getOwner(owner)).updateDisplay("Downloading Route...", true, true);
		} else {
			RouteManager.getMapView(DataFetchThread.getOwner(owner)).updateDisplay("Downloading Route...", false, false);
		}
	}

}
