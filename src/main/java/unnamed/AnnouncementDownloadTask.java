/*
 * Runnable that, when run, calls AnnouncementSync.downloadAll with the sync object given to its
 * constructor.
 */
package unnamed;

final class AnnouncementDownloadTask implements Runnable
{
    private final AnnouncementSync owner;

    AnnouncementDownloadTask(AnnouncementSync owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        AnnouncementSync.downloadAll(this.owner);
    }
}
