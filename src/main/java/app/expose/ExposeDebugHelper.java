/*
 * Debug-only hooks: each method does nothing unless DebugLog.enabled is set, and otherwise makes
 * sure ReportManager2 is initialised before changing the debug overlay rectangle for the target.
 */
package app.expose;

import app.analytics.ReportManager2;
import app.log.DebugLog;

import com.vivo.expose.debug.HideDebugOverlayUtils;

public class ExposeDebugHelper {
    public static void logExpose(ExposeTarget target) {
        if (DebugLog.enabled) {
            ReportManager2.ensureInitialized();
            HideDebugOverlayUtils.removeDebugRect(target);
        }
    }

    public static void logUnexpose(ExposeTarget target) {
        if (DebugLog.enabled) {
            ReportManager2.ensureInitialized();
            HideDebugOverlayUtils.addDebugRect(target);
        }
    }
}
