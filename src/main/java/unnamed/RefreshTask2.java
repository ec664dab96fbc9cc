package unnamed;

import compass.ui.YappNav;

import java.util.TimerTask;

final class RefreshTask2 extends TimerTask {

    private final RouteTracker owner;

    RefreshTask2(RouteTracker trk) {
        owner = trk;

    }

    public final void run() {
        if (!RouteTracker.isTurning(owner)) {
            return;
        }
        YappNav.display.callSerially(new CallbackRunner(this));

    }

    static RouteTracker getOwner(RefreshTask2 task) {
        return task.owner;
    }
};
