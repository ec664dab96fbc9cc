/*
 * Runnable that calls onResponse on the thread's listener with the thread's request id, status 3
 * and the stored values.
 */
package compass.ui;

final class VersionCheckErrorTask implements Runnable {

    private final String[] values;
    private final VersionCheckThread thread;

    VersionCheckErrorTask(VersionCheckThread versionCheckThread, String[] values) {
        this.thread = versionCheckThread;
        this.values = values;
    }

    public final void run() {
        VersionCheckThread.getListener(this.thread).onResponse(VersionCheckThread.getRequestId(this.thread), 3, this.values);
    }
}
