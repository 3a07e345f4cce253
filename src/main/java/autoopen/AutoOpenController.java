/*
 * Singleton entry point for auto-open notifications. The shared view and the presenter that wraps
 * it are created once when the class loads, and init only logs. isAutoOpenSupported returns false
 * for a null or empty package name and otherwise returns the presenter's
 * tryShowAutoOpenNotification result.
 */
package autoopen;

import com.vivo.appstore.globalui.autoopen.view.AutoOpenUIImpl;
import com.vivo.appstore.globalui.autoopen.view.AutoOpenView;
import com.vivo.appstore.utils.AppLog;

public final class AutoOpenController {

    public static final AutoOpenController INSTANCE = new AutoOpenController();
    private static final AutoOpenView autoOpenView = new AutoOpenUIImpl();
    private static final AutoOpenPresenter autoOpenHelper = new AutoOpenPresenter(autoOpenView);

    private AutoOpenController() {
    }

    public final void init() {
        AppLog.logDebugWithTag("AutoOpenController", "init");
    }

    public final AutoOpenView getAutoOpenView() {
        return autoOpenView;
    }

    public final boolean isAutoOpenSupported(String packageName) {
        if (packageName != null && packageName.length() != 0) {
            return autoOpenHelper.tryShowAutoOpenNotification(packageName);
        }
        return false;
    }

}
