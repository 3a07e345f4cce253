/*
 * Handles notification actions that do not open a page. It applies the same guards as the
 * landing-page service: a null intent, an empty action, or a tap inside the fast-click window ends
 * handling early. It then cancels the tapped notification and updates the cancel records. After
 * that it dispatches on the action. Upgrade-now collapses the status bar, shows a toast, releases
 * the bridge and reports. Upgrade-at-night collapses the status bar, clears the cache and reports.
 * Delete cancels every notification of type 7 or 9.
 */
package com.vivo.appstore.notify.service;

import android.content.Intent;
import android.text.TextUtils;

import com.vivo.appstore.manager.TimeAntiShakeStrategy;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.notify.manager.NotifyCancelManager;
import com.vivo.appstore.service.BindIntentService;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;

import app.notify2.NotifyReportParam;
import app.notify2.NotifyReporter;
import app.notify5.NotifyTool;
import app.notify5.NotifyUtils;
import app.recommend2.BridgeCenter;
import app.reflect.ReflectUtil;

public class NotifyClickNoLandPageService extends BindIntentService {
    private static final String TAG = "NotifyLog.NotifyClickNoLandPageService";

    public NotifyClickNoLandPageService() {
        this(TAG);
    }

    public NotifyClickNoLandPageService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            AppLog.logInfo(TAG, "onHandleIntent intent or action is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            AppLog.logInfo(TAG, "onHandleIntent intent or action is null");
            return;
        }
        if (TimeAntiShakeStrategy.Companion.getInstance()
                .isWithinInterval(2, 500L)) {
            AppLog.logInfo(TAG, "onHandleIntent this is FastClick");
            return;
        }
        AppLog.logInfoObjects(TAG, "onHandleIntent action=", action);
        //通知id和noticeType
        int notifyId = intent.getIntExtra("notify_id", -1);
        int noticeType = intent.getIntExtra("notice_type", 0);
        // The cancel and the record update run for any notice_type other than -1, including the
        // default 0. In that case cancelNotify and updateSaveData receive whatever notify_id
        // holds, which can be -1.
        if (noticeType != -1) {
            NotifyTool.cancelNotify(notifyId);
            NotifyCancelManager.INSTANCE.updateSaveData(false, noticeType, notifyId);
        }
        // Actions not listed here do nothing beyond the cancel above.
        switch (action) {
            case "ACTION_SELF_UPGRADE_NOTIFY_UPGRADE_NOW_CLICK":
                ReflectUtil.collapseStatusBar();
                MainHandlerUtils.showToastResource(R.string.upgrade_background_toast);
                BridgeCenter.getAppBridge().release();
                NotifyReporter.reportNoticeExposure(buildNoticeStatus(intent));
                break;
            case "ACTION_SELF_UPGRADE_NOTIFY_UPGRADE_NIGHT_CLICK":
                ReflectUtil.collapseStatusBar();
                BridgeCenter.getAppBridge().clearCache();
                NotifyReporter.reportNoticeExposure(buildNoticeStatus(intent));
                break;
            case "ACTION_NOTIFY_DELETE":
                // On delete, only types 7 and 9 also cancel every notification of their type.
                // Other types get only the single-id cancel.
                if (noticeType == 7
                        || noticeType == 9) {
                    AppStoreNotificationManager.getInstance().cancelNotifyByType(noticeType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the report from the notice fields that NotifyUtils reads out of the intent, and adds
     * the notice_icon_status extra. Both upgrade actions report through this.
     */
    private NotifyReportParam buildNoticeStatus(Intent intent) {
        return NotifyUtils.buildNoticeBuilder(intent)
                .setNoticeIconStatus(intent.getStringExtra("notice_icon_status"));
    }
}
