package unnamed;

/**
 * Runnable that refreshes the view reached through its refresh task.
 */
final class HeadingUpdateTask implements Runnable {

    /**
     * Parent refresh task.
     */
    private final TurnAnimationTask owner;

    /**
     * Construct a callback runner for the given refresh task.
     */
    HeadingUpdateTask(final TurnAnimationTask owner) {
        this.owner = owner;
    }

    /**
     * Refresh the view held by the refresh task.
     */
    public void run() {
        // Reaches the view through the refresh task's owner; only updateHeading is called.
        TurnAnimationTask.getOwner(owner).updateHeading();
    }
    
}
