/*
 * Runnable that advances the target of the given DemoTickTask each time it runs.
 */
package unnamed;

final class DemoAdvanceTask implements Runnable {
	private final DemoTickTask task;

	DemoAdvanceTask(DemoTickTask task) {
		this.task = task;
	}

	public final void run() {
		DemoTickTask.getTarget(this.task).advance();
	}
}
