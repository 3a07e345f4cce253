/*
 * Singleton that forwards per-package messages as direct analytics events to the app.analytics3
 * reporter. A preference flag read once, when the instance is built, decides whether anything is
 * sent.
 */
package app.analytics2;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.CommonUtils;

public class AnalyticsReporter {
    private boolean enabled;

    private AnalyticsReporter() {
        // The flag is read only here, so a later change to the preference is not seen by this
        // instance.
        enabled = CommonUtils.isPrefFlagSet("DOWNLOAD_PROCESS_EVENT_REPORT", 1);
    }

    /**
     * Sends only when enabled is set. type is always "2".
     */
    public void reportPackageMessage(String pkg, String msg) {
        if (!enabled) {
            return;
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putPackage(pkg)
                .putKeyValue("type", String.valueOf(2))
                .putKeyValue("msg", msg);
        app.analytics3.AnalyticsReporter.getInstance().reportDirectEvent("00603|010", false, map);
    }

    private static class InstanceHolder {
        /**
         * Built on the first getInstance call; class initialisation makes this creation
         * thread-safe without locking.
         */
        private static final AnalyticsReporter INSTANCE = new AnalyticsReporter();
    }

    public static AnalyticsReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
