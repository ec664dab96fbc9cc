package unnamed;

final class DelayTask implements Runnable {

    /**
     * Parent handler.
     */
    private final LocationHandler owner;

    /**
     * Construct a new delay task for the given handler.
     */
    DelayTask(final LocationHandler owner) {
        this.owner = owner;
    }

    /**
     * Sleep for 30 seconds.
     */
    public void run() {
    	try {
    		Thread.sleep(30 * 1000);
    	} catch (Exception ex) {
    		// ignore
    	}
    }
}
