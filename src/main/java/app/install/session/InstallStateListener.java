package app.install.session;

/**
 * SessionInstaller 安装状态变更监听器。
 */
public interface InstallStateListener {
    /**
     * onProgress callback from the session installer for a specific package.
     *
     * @param packageName
     *            The package belong to
     * @param status
     *            The install status for this package.
     */
    void onProgress(String packageName, int status);
}
