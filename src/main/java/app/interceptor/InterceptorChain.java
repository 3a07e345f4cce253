/*
 * Decides whether a download may go ahead by running, in order, interceptors chosen from the
 * package status and an enable bitmask. Each intercept call runs that interceptor's check and, on
 * a negative code, posts follow-up work to the main thread. proceed returns false at the first
 * code it does not ignore. Space, no-network and priority codes are passed over so that later
 * interceptors still run, unless optimized mode turns them into a stop.
 */
package app.interceptor;

import com.vivo.appstore.dialog.ConfigManager;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notice.guide.NGTriggerFlagManager;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class InterceptorChain {

    private static final String TAG = "AppStore.InterceptorChain";

    /**
     * Build the execution list of interception chains
     *
     * @param status     current package status
     * @param enabledBit interceptor enable control flags
     * @return List of all interceptors waiting to be executed in the chain
     **/
    private static List<BaseInterceptor> buildInterceptors(int status, int enabledBit) {
        List<BaseInterceptor> interceptorList = new ArrayList<>();
        // A terminal state, logged as a first download, can get five gated interceptors in the
        // order remote, dialog, mobile net, space, local task. A user-paused state can only get
        // remote, mobile net and space. Example: enabledBit 0x13 on a terminal state adds remote,
        // dialog and mobile net.
        if (PackageStatusManager.isTerminalState(status)) {
            AppLog.logDebugObjects(TAG, "firstDownload:", status);
            if ((enabledBit & 0x10) == 0x10) {
                interceptorList.add(new RemoteDownloadInterceptor());
            }

            if ((enabledBit & 1) == 1) {
                interceptorList.add(new DownloadDialogInterceptor());
            }

            if ((enabledBit & 2) == 2) {
                interceptorList.add(new MobileNetInterceptor());
            }

            if ((enabledBit & 4) == 4) {
                interceptorList.add(new SpaceInterceptor());
            }

            if ((enabledBit & 8) == 8) {
                interceptorList.add(new LocalTaskInterceptor());
            }
        } else if (PackageStatusManager.isUserPaused(status)) {
            AppLog.logDebugObjects(TAG, "alreadyDownload:", status);
            if ((enabledBit & 0x10) == 0x10) {
                interceptorList.add(new RemoteDownloadInterceptor());
            }

            if ((enabledBit & 2) == 2) {
                interceptorList.add(new MobileNetInterceptor());
            }

            if ((enabledBit & 4) == 4) {
                interceptorList.add(new SpaceInterceptor());
            }
        } else {
            AppLog.logDebugObjects(TAG, "not firstDownload and not alreadyDownload:", status);
        }

        // These two are added from the status alone, whatever enabledBit holds.
        if (PackageStatusManager.isDownloading(status)) {
            interceptorList.add(new DownloadTipsInterceptor());
        }

        if (PackageStatusManager.isNeedRetry(status)) {
            interceptorList.add(new NotNetTipsInterceptor());
        }

        return interceptorList;
    }

    public static boolean proceed(BaseAppInfo info, boolean isRemote, int interceptorBit, boolean isOptimized) {
        AppLog.logDebugWithTag(TAG, "run proceed");
        // Get the current list of interceptor objects
        List<BaseInterceptor> interceptors = buildInterceptors(info.getPackageStatus(), interceptorBit);
        // Execute each interceptor sequentially
        for (BaseInterceptor interceptor : interceptors) {
            AppLog.logDebugWithTag(TAG, interceptor.toString());
            // isOptimized is passed as canShowUi, so in optimized mode the base class skips handle
            // and only dispatches the intercept event.
            int result = interceptor.intercept(info, isRemote, isOptimized);
            if (result < 0) {
                // Every negative code marks the trigger canceled, including codes that are ignored
                // below and let the loop continue.
                NGTriggerFlagManager.INSTANCE.markCanceled();
                // In optimized mode a priority code stops the chain only when ConfigManager says
                // its dialog should show; otherwise it falls through to the ignore check.
                if (isOptimized && result == BaseInterceptor.resultPriority && ConfigManager.INSTANCE.shouldShowDialog()) {
                    AppLog.logWarn(TAG, "aHa, ignore ui" + result);
                    return false;
                }
                if (isOptimized && (result == BaseInterceptor.resultSpace || result == BaseInterceptor.resultNotNetTips || result == BaseInterceptor.resultMobileNet)) {
                    AppLog.logWarn(TAG, "aHa, ignore ui" + result);
                    return false;
                }
                // Space, no-network and priority codes let the next interceptor run. Any other
                // negative code, such as -1, -2 or -7, ends the chain with false.
                if (result == BaseInterceptor.resultSpace || result == BaseInterceptor.resultNotNetTips || result == BaseInterceptor.resultPriority) {
                    AppLog.logWarn(TAG, "aHa, ignore" + result);
                } else {
                    AppLog.logWarn(TAG, "Oops, condition not satisfy " + result);
                    return false;
                }
            }
        }
        // Reached when the list is empty or every code was non-negative or ignored.
        return true;
    }
}
