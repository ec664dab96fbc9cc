/*
 * Runnable that calls downloadProgress with 1.0 and true on the navigation listener of the owner's
 * route manager.
 */
package unnamed;

final class DownloadProgressRunnable implements Runnable
{
    private final AnnouncementSync owner;

    DownloadProgressRunnable(AnnouncementSync owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        AnnouncementSync.getRouteManager(this.owner).navListener.downloadProgress(1.0f, true);
    }
}
