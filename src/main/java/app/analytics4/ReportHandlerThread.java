/*
 * Runs the analytics work posted by ReportDispatcher. handleMessage initialises the VivoDataReport
 * SDK on first use, then forwards each event to the immediate or delayed single or trace call.
 * Initialisation waits for a phone-state permission, and until one is granted every message is
 * logged and dropped. The volatile initialized flag is shared with reinitReport, which clears it
 * so the setup runs again.
 */
package app.analytics4;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.analytics.VivoDataReport;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FlavorUtil;
import com.vivo.appstore.utils.LawUtil;
import app.permission.PermissionChecks;
import upgrade.SelfUpgradeHelper;

/**
 * <p>
 * 上报的线程
 *
 */
public class ReportHandlerThread extends HandlerThread implements Handler.Callback {
    public static volatile boolean initialized = false;

    private static volatile boolean errorCallbackRegistered = false;

    public ReportHandlerThread(String name, int priority) {
        super(name, priority);
    }

    public static boolean ensureReportInit() {
        if (initialized) {
            return initialized;
        }
        // Either phone-state permission unlocks setup. With neither, initialized stays false and
        // the method returns false.
        if (!initialized && (PermissionChecks.hasPhoneStatePermission(AppStoreApplication.getStaticContext()) || PermissionChecks.hasPrivilegedPhoneState(AppStoreApplication.getStaticContext()))) {
            // The tracker callback is registered only when SelfUpgradeHelper.isAppstoreUpgraded
            // returns true.
            if (SelfUpgradeHelper.isAppstoreUpgraded()) {
                ReportDispatcher.registerTrackerCallback();
            }
            VivoDataReport.setDebug(AppLog.logEnabled);
            // errorCallbackRegistered is never reset, so reinitReport does not register the error
            // callback a second time.
            if (!errorCallbackRegistered) {
                ReportErrorHandler.INSTANCE.registerCallback();
                errorCallbackRegistered = true;
            }
            VivoDataReport.getInstance().setReportUrl(app.net.request.ApiUrls.DATA_REPORT_URL);
            VivoDataReport.getInstance().init(AppStoreApplication.getStaticContext(), "10");
            // When LawUtil reports a restriction, identifiers are reported through FlavorUtil.
            // Otherwise the SDK's oversea identifiers are set to 0.
            if (LawUtil.isLawRestricted()) {
                AppLog.logDebugWithTag("ReportHandleThread", "canReport");
                FlavorUtil.reportOverseaIdentifiers();
            } else {
                AppLog.logDebugWithTag("ReportHandleThread", "canNotReport");
                VivoDataReport.getInstance().setOverseaIdentifiers(0);
            }
            // The flag is set before manualReport, so later calls return early even if
            // manualReport throws.
            initialized = true;
            VivoDataReport.getInstance().manualReport();
        }
        return initialized;
    }


    public static void reinitReport() {
        AppLog.logDebugWithTag("ReportHandleThread", "reInitReport");
        // Clearing the flag lets setup run again. The null check in registerTrackerCallback still
        // keeps to a single tracker callback.
        initialized = false;
        ensureReportInit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj instanceof ReportMessage) {
            // Setup is retried on every message, so events start flowing as soon as a permission
            // arrives. Messages handled before that are not kept.
            ensureReportInit();
            if (!initialized) {
                AppLog.logError("ReportHandleThread", "init VivoDataReport fail");
                return true;
            }
            ReportMessage reportMessage = (ReportMessage) msg.obj;
            boolean onImmediateEvent = reportMessage.isImmediate();
            if (onImmediateEvent) {
                // Each message is expected to carry one payload. If both were set, the single
                // event would be sent and the trace list ignored.
                if (reportMessage.getSingleEvent() != null) {
                    VivoDataReport.getInstance().onSingleImmediateEvent(reportMessage.getSingleEvent());
                } else if (reportMessage.getTraceEvents() != null) {
                    VivoDataReport.getInstance().onTraceImediateEvent(reportMessage.getTraceEvents());
                }
            } else {
                if (reportMessage.getSingleEvent() != null) {
                    VivoDataReport.getInstance().onSingleDelayEvent(reportMessage.getSingleEvent());
                } else if (reportMessage.getTraceEvents() != null) {
                    VivoDataReport.getInstance().onTraceDelayEvent(reportMessage.getTraceEvents());
                }
            }
        }
        // Returning true marks every message as handled, so the Handler never falls back to its
        // own handleMessage.
        return true;
    }
}
