/*
 * Runs a SessionInstaller's blocking commit on whatever executor runs this task.
 */
package app.install.session

class InstallTask(private val sessionInstaller: SessionInstaller) : Runnable {
    override fun run() {
        sessionInstaller.commit()
    }
}
