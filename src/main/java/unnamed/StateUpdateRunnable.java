package unnamed;

final class StateUpdateRunnable implements Runnable
{
    private final AnnouncementSync owner;

    StateUpdateRunnable(AnnouncementSync owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        AnnouncementSync.downloadAll(this.owner);
    }
}
