package unnamed;

final class SuburbAddTask implements Runnable {
    private final String name;
    private final float lat;
    private final float lng;
    private final float minValue;
    private final float maxValue;
    private final SuburbLookupTask owner;

    SuburbAddTask(SuburbLookupTask owner, String name, float lat, float lng, float minValue, float maxValue) {
        this.owner = owner;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public final void run() {
        RouteManager.getMapView(SuburbLookupTask.getOwner(owner)).saveState(name, lat, lng, minValue, maxValue, SuburbLookupTask.getBounds(owner));
    }
}
