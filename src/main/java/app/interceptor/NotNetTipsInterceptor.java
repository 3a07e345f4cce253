/*
 * Blocks a local download while no network is connected and shows a no-network tip. The tip is
 * tagged with a report type derived from the download source and the package status.
 */
package app.interceptor;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.manager.NoNetworkTipsManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.NetUtils;

class NotNetTipsInterceptor extends BaseInterceptor {

    /**
     * The first match wins. Source type 1 with status 0, 13 or 14 gives "6"; then status 0 gives
     * "5"; status 3 with checkTaskType(32L) true gives "3"; other status 3 gives "4"; status 5 or
     * 6 gives "2"; anything else gives "1". Example: source 1 with status 3 gives "3" or "4".
     */
    private String getReportType(BaseAppInfo appInfo) {
        int status = appInfo.getPackageStatus();
        if (appInfo.getStateCtrl().getDownloadSourceType() == 1
                && (status == 0
                || status == 13
                || status == 14)) {
            return "6";
        } else if (status == 0) {
            return "5";
        } else if (appInfo.getStateCtrl().checkTaskType(32L)
                && status == 3) {
            return "3";
        } else if (status == 3) {
            return "4";
        } else if (status == 6
                || status == 5) {
            return "2";
        } else {
            return "1";
        }
    }

    /**
     * Source type 1 always shows. For status 0 or 12, each call raises the shared counter first,
     * and the tip shows only once the count exceeds KEY_DL_NUM_SHOW_NOT_NET_TIPS, default 3, so
     * the count must reach 4.
     */
    private boolean shouldShowNetTips(BaseAppInfo appInfo) {
        if (appInfo.getStateCtrl().getDownloadSourceType() == 1) {
            return true;
        }
        int status = appInfo.getPackageStatus();
        if (status == 0
                || status == 12) {
            NoNetworkTipsManager.getInstance().increaseCount();
            return NoNetworkTipsManager.getInstance().getCount() > PrefsRegistry.getDefaultPrefs().getInt("KEY_DL_NUM_SHOW_NOT_NET_TIPS", 3);
        }
        return true;
    }

    @Override
    void handle(BaseAppInfo info, boolean isRemote) {
        NoNetworkTipsManager.getInstance().showTips("2", getReportType(info), info.getStateCtrl().getDownloadSourceType());
    }

    @Override
    int check(BaseAppInfo info, boolean isRemote) {
        // shouldShowNetTips is evaluated last, so the counter only advances for local requests
        // made while offline.
        if (!isRemote && !NetUtils.isNetworkConnected(context) && shouldShowNetTips(info)) {
            return resultNotNetTips;
        }
        return 0;
    }
}
