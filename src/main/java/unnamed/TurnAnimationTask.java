/*
 * Timer task that, while its RouteTracker reports a turn, queues a HeadingUpdateTask through the
 * display's callSerially; getOwner gives that task the tracker.
 */
package unnamed;

import compass.ui.YappNav;

import java.util.TimerTask;

final class TurnAnimationTask extends TimerTask {

    private final RouteTracker owner;

    TurnAnimationTask(RouteTracker trk) {
        owner = trk;

    }

    public final void run() {
        if (!RouteTracker.isTurning(owner)) {
            return;
        }
        YappNav.display.callSerially(new HeadingUpdateTask(this));

    }

    static RouteTracker getOwner(TurnAnimationTask task) {
        return task.owner;
    }
};
