package unnamed;

final class RefreshTask implements Runnable {
	private final RefreshTask3 task;

	RefreshTask(RefreshTask3 task) {
		this.task = task;
	}

	public final void run() {
		RefreshTask3.getTarget(this.task).advance();
	}
}
