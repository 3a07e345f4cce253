/*
 * Runnable wrapper that creates an InstallTask2 up front and calls its start when an executor runs
 * it.
 */
package app.install4;

import app.install2.InstallInfo;

public class InstallTask implements Runnable {
    public InstallTask2 worker;

    public InstallTask(InstallInfo info) {
        this.worker = new InstallTask2(info);
    }

    @Override
    public void run() {
        worker.start();
    }
}
