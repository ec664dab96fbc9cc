/*
 * On each timer tick, queues a DemoAdvanceTask on the display's event thread, passing itself so
 * that task can reach the tracker through getTarget.
 */
package unnamed;

import compass.ui.YappNav;

import java.util.TimerTask;

final class DemoTickTask extends TimerTask {
    private final RouteTracker target;

    DemoTickTask(RouteTracker target) {
        this.target = target;
    }

    public final void run() {
        YappNav.display.callSerially(new DemoAdvanceTask(this));
    }

    static RouteTracker getTarget(DemoTickTask task) {
        return task.target;
    }
}
