package unnamed;

final class UpdateTask implements Runnable {

    private final RouteManager owner;

    UpdateTask(RouteManager manager) {
        owner = manager;
    }

    public final void run() {
        RouteManager.getFetcher(owner).cancel();
    }
};
