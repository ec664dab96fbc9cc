/*
 * Runnable that, when run, tells the navigation listener of the owner's route manager that a
 * download failed.
 */
package unnamed;

final class DownloadFailRunner implements Runnable
{

	private final AnnouncementSync owner;

	DownloadFailRunner(AnnouncementSync announcementsync)
	{
		owner = announcementsync;
	}

	public final void run()
	{
		AnnouncementSync.getRouteManager(owner).navListener.downloadFail();
	}
}
