package unnamed;

import compass.ui.YappNav;

import java.util.TimerTask;

final class RefreshTask3 extends TimerTask {
    private final RouteTracker target;

    RefreshTask3(RouteTracker target) {
        this.target = target;
    }

    public final void run() {
        YappNav.display.callSerially(new RefreshTask(this));
    }

    static RouteTracker getTarget(RefreshTask3 task) {
        return task.target;
    }
}
