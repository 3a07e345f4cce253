/*
 * Builds notification click intents that carry an AppDetailJumpData extra for an app detail page.
 * Both PendingIntent methods build the intent through the overridden buildIntent, then
 * appendAppDetailJumpData adds the jump data, with hasBefore true for the landing click and false
 * for the no-land click. The inherited trampoline check picks an activity or a service
 * PendingIntent.
 */
package notify.intent;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.notification.NotifySendParam;
import app.notify5.RequestCodeUtils;

import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.activity.NotifyTrampolineActivity;
import com.vivo.appstore.notify.service.NotifyClickLandPageService;
import com.vivo.appstore.utils.AppLog;

public class LandDetailNotifyIntentBuilder extends DefaultNotifyIntentBuilder {
    @Override
    public PendingIntent getPendingIntent(int pageFlag, @NonNull NotifySendParam notifySendParam) {
        Intent intent = buildIntent(notifySendParam, "1");
        appendAppDetailJumpData(notifySendParam, intent, true);
        if (isUseActivityForTrampoline()) {
            return PendingIntent.getActivity(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                    intent, notifySendParam.getPendingFlagsWithImmutable());
        } else {
            return PendingIntent.getService(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                    intent, notifySendParam.getPendingFlagsWithImmutable());
        }
    }

    @Override
    public PendingIntent getPendingIntentNoLand(@NonNull NotifySendParam notifySendParam) {
        Intent intent = buildIntent(notifySendParam, "0");
        appendAppDetailJumpData(notifySendParam, intent, false);
        if (isUseActivityForTrampoline()) {
            return PendingIntent.getActivity(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                    intent, notifySendParam.getPendingFlagsWithImmutable());
        } else {
            return PendingIntent.getService(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                    intent, notifySendParam.getPendingFlagsWithImmutable());
        }
    }

    @Override
    protected Intent buildIntent(@NonNull NotifySendParam notifySendParam, String clickArea) {
        // Unlike the parent, notice type 26 gets no separate activity and no launch flags are set;
        // AppOpenNotifyIntentBuilder inherits this version.
        Class<?> targetClass = isUseActivityForTrampoline() ?
                NotifyTrampolineActivity.class : NotifyClickLandPageService.class;
        Intent intent = new Intent(getContext(), targetClass);
        putCommonExtras(intent, notifySendParam, clickArea);
        intent.setAction("ACTION_JUMP_OTHER");
        if (clickArea.equals("1") && !TextUtils.isEmpty(notifySendParam.getAppName())) {
            intent.putExtra("land_page", notifySendParam.getAppName());
        } else {
            intent.putExtra("land_page", notifySendParam.getLandPageClassName());
        }
        return intent;
    }

    /**
     * A null param, intent or app info logs an error and leaves the intent without jump_data;
     * hasBefore is passed to hasFlagA and hasFlagB to set the download and open-download flags.
     */
    protected void appendAppDetailJumpData(NotifySendParam notifySendParam, Intent intent, boolean hasBefore) {
        if (notifySendParam == null || intent == null) {
            AppLog.logError("NotifyLog.LandDetailNotifyIntentBuilder", "appendAppDetailJumpData notifySendParam is null or intent is null");
            return;
        }
        AppLog.logDebugWithTag("NotifyLog.LandDetailNotifyIntentBuilder", "appendAppDetailJumpData");
        BaseAppInfo appInfo = notifySendParam.getAppInfo();
        if (appInfo == null) {
            AppLog.logError("NotifyLog.LandDetailNotifyIntentBuilder", "appendAppDetailJumpData  appInfo is null");
            return;
        }

        AppDetailJumpData appDetailJumpData = new AppDetailJumpData(appInfo.getAppPkgName(), appInfo.getAppId());
        appDetailJumpData.setAlgMessage(appInfo.getAlgMessage());
        appDetailJumpData.setRequestId(appInfo.getRequestId());
        appDetailJumpData.setExtensionParam(appInfo.getSSPInfo().getExtensionParam());
        // Click track URLs are taken from entry 2 of the SSP info's app track URLs.
        appDetailJumpData.setClickTrackUrlDtoInfos(appInfo.getSSPInfo().getAppTrackUrls().get(2));
        appDetailJumpData.setTrackParam(appInfo.getTrackParam());
        appDetailJumpData.setOrderGameId(appInfo.getOrderInfo().getOrderGameId());
        appDetailJumpData.setIsDownload(notifySendParam.hasFlagA(hasBefore));
        appDetailJumpData.setOpenDownload(notifySendParam.hasFlagB(hasBefore));

        appDetailJumpData.setNoticeType(notifySendParam.getNoticeType());
        appDetailJumpData.setNotifyId(notifySendParam.getIconRes());

        // Only notice types 17, 21, 10 and 33 also attach the full BaseAppInfo; the group has no
        // break, but it is the last one in the switch.
        switch (notifySendParam.getNoticeType()){
            case 17:
            case 21:
            case 10:
            case 33:
                appDetailJumpData.setBaseAppInfo(notifySendParam.getAppInfo());
        }

        // Putting the object as an intent extra requires AppDetailJumpData to be Parcelable or
        // Serializable.
        intent.putExtra("jump_data", appDetailJumpData);
    }
}
