/*
 * Runnable that reports a download failure to the navigation listener of the sync object's route
 * manager.
 */
package unnamed;

final class DownloadFailRunnable implements Runnable
{
    private final AnnouncementSync owner;

    DownloadFailRunnable(AnnouncementSync owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        AnnouncementSync.getRouteManager(this.owner).navListener.downloadFail();
    }
}
