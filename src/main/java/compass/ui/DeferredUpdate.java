/*
 * Runnable that hands its stored string array to the owning VersionCheckThread's listener as a
 * response with code 1 and the owner's request id.
 */
package compass.ui;

final class DeferredUpdate implements Runnable {
    private final VersionCheckThread owner;
    private final String[] items;

    DeferredUpdate(VersionCheckThread owner, String[] a) {
        this.owner = owner;
        this.items = a;
    }

    public final void run() {
    	(VersionCheckThread.getListener(this.owner)).onResponse(VersionCheckThread.getRequestId(this.owner), 1, this.items);
    }
}
