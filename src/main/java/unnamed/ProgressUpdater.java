/*
 * Runnable that passes the sync's current progress to the route manager's navigation listener,
 * with false as second argument.
 */
package unnamed;

final class ProgressUpdater implements Runnable {

    private final AnnouncementSync owner;

    ProgressUpdater(AnnouncementSync snc) {
        owner = snc;

    }

    public final void run() {
        ((AnnouncementSync.getRouteManager(owner)).navListener).downloadProgress(AnnouncementSync.getProgress(owner), false);
    }

};
