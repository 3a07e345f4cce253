/*
 * Base for notification icon sets: leaves NotifyIcon's five getters abstract and adds five
 * *IconRes getters that return -1 unless a subclass overrides them.
 */
package appstore.notifyicon;

public abstract class NotifyIconBase implements NotifyIcon {

    /**
     * Callers must treat -1 as no resource; of the shown subclasses, NotifyIconRom4 overrides all
     * five, NotifyIconDefault and NotifyIconRom3 keep -1.
     */
    public int getAppIconRes() {
        return -1;
    }

    public int getCompleteIconRes() {
        return -1;
    }

    public int getDownloadingIconRes() {
        return -1;
    }

    public int getInstallFailedIconRes() {
        return -1;
    }

    public int getWarningIconRes() {
        return -1;
    }
}
