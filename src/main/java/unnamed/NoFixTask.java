/*
 * When run, sends the route manager reached through the handler's owner a GPS update made of
 * zeros, a false flag and null.
 */
package unnamed;

final class NoFixTask implements Runnable
{

	private final LocationHandler owner;

	NoFixTask(LocationHandler locationhandler)
	{
		owner = locationhandler;
	}

	public final void run()
	{
		LocationTracker.getRouteManager(LocationHandler.getOwner(owner)).onGpsUpdate(0.0D, 0.0D, 0.0F, 0, false, null, 0.0F);
	}
}
