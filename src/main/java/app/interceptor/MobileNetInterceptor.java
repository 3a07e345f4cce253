/*
 * Holds back a download on a mobile connection when MobileTrafficHelper says a traffic dialog is
 * due for the app's total size; handling shows that helper's download warning.
 */
package app.interceptor;

import app.download.MobileTrafficHelper;
import app.download3.DownloadHelpers;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppSettingsUtils;
import com.vivo.appstore.utils.NetUtils;

class MobileNetInterceptor extends BaseInterceptor {
    /**
     * Written by check and read by handle, so the warning reflects the traffic switch as it was at
     * check time.
     */
    private boolean mobileNetAllowed;

    @Override
    void handle(BaseAppInfo info, boolean isRemote) {
        MobileTrafficHelper.showDownloadWarning(info, isRemote, mobileNetAllowed);
    }

    @Override
    public int check(BaseAppInfo info, boolean isRemote) {
        mobileNetAllowed = AppSettingsUtils.isMobileTrafficSwitchOn();
        if (NetUtils.isMobileConnected(context) &&
                MobileTrafficHelper.showTrafficDialogOrNot(info, DownloadHelpers.getTotalSize(info), isRemote)){
            return resultMobileNet;
        }
        return 0;
    }
}
