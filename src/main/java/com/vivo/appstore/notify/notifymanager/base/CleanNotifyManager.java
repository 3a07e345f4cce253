/*
 * Loads the text and icon of a cleanup notification, records when and how often it was sent, and
 * then sends it. loadAndShowCleanNotification requests content for this noticeType and fills in
 * the send parameter when the callback arrives. It then calls onBeforeShow and
 * showCleanNotification. showCleanNotification writes per-type send records to prefs. After that,
 * on the notice thread chosen by NotifyThreadStrategy, it builds the large icon and passes the
 * notification to NotificationSendHelper.
 */
package com.vivo.appstore.notify.notifymanager.base;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.helper.NotificationSendHelper;
import com.vivo.appstore.notify.helper.NotifyContentLoadHelper;
import com.vivo.appstore.notify.model.jsondata.NoticeInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BitmapUtils;
import com.vivo.appstore.utils.GeneralUtils;

import app.notification.NotifySendParam;
import app.notify5.NotifyThreadStrategy;
import app.notify5.NotifyTool;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import registry.StringRegistry;

public abstract class CleanNotifyManager<T> extends BaseNotifyManager<T> {

    protected CleanNotifyManager(int noticeType, String tag) {
        super(noticeType, tag);
    }

    /**
     * The switch uses the entity's own notice type, not this manager's noticeType field. Types 13
     * and 26 save the current time and add 1 to a send counter in the clean prefs, then reset the
     * click-time marker to 0. Type 29 only saves the send time, in the default prefs. Any other
     * type is logged and returns before anything is sent.
     */
    private void showCleanNotification(NotifySendParam entity) {
        if (entity == null) {
            AppLog.logError(tag, "showCleanNotification entity is null");
            return;
        }
        AppLog.logDebugObjects(tag, "noticeType=", entity.getNoticeType(), "iconUrl=",
                entity.getIconUrl(), "title=", entity.getNoticeTitle(), "content="
                , entity.getNoticeContent());
        AppPrefs prefsFree = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data");
        int notifyType = entity.getNoticeType();
        switch (notifyType) {
            case 13:
                NotifyTool.saveNowTime(prefsFree,
                        "LAST_RUBBISH_CLEAN_NOTIFY_ONCE_TIME");
                GeneralUtils.incrementPrefValue(prefsFree,
                        "RUBBISH_CLEAN_NOTIFY_SEND_NUM", 1);
                // 清理垃圾弹出强制通知后一处点击进页面的埋点时长状态
                NotifyTool.saveCleanTime("LAST_NOTIFY_ENTER_CLEAN_CLICK_TIME", 0L);
                break;
            case 26:
                NotifyTool.saveNowTime(prefsFree,
                        "LAST_SPACE_NOT_ENOUGH_NOTIFY_ONCE_TIME");
                GeneralUtils.incrementPrefValue(prefsFree,
                        "SPACE_NOT_ENOUGH_NOTIFY_SEND_NUM", 1);
                // 清理空间弹出强制通知后一处点击进页面的埋点时长状态
                NotifyTool.saveCleanTime("LAST_NOTIFY_ENTER_CLEAN_CLICK_TIME", 0L);
                break;
            case 29:
                NotifyTool.saveNowTime(PrefsRegistry.getDefaultPrefs(),
                        "KEY_THIRD_CLEAN_UP_NOTIFY_LAST_SEND_TIME");
                break;
            default:
                AppLog.logDebugWithTag(tag, "showStorageCleanNotification-notifyType is Illegal");
                return;
        }
        // The bookkeeping above is done before this runnable is handed over. Icon loading and
        // sending both happen inside the runnable.
        NotifyThreadStrategy.instance.runOnNoticeThread(entity.getNoticeType(),
                new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bigBitmap = BitmapUtils.getNotifyLargeIcon(
                                entity.getIconUrl(),
                                R.drawable.app_transparent_sideline,
                                R.drawable.app_default_white_bg);
                        // If the icon URL gives no bitmap and the display flags are nonzero, the
                        // flags are used as a drawable resource and masked with the notification
                        // frame. If the flags are zero, bigBitmap stays null and is sent as null.
                        if (bigBitmap == null && entity.getDisplayFlags() != 0) {
                            Bitmap defBitmap = BitmapUtils.getBitmapFromResource(
                                    entity.getDisplayFlags());
                            Bitmap maskBitmap = BitmapUtils.maskWithFrame(context,
                                    defBitmap, R.drawable.push_notify_mask, 0);
                            bigBitmap = maskBitmap;
                        }
                        NotificationSendHelper.getInstance().showNotificationInThread(entity,
                                bigBitmap);
                    }
                });
    }

    /**
     * The content request is keyed by this manager's noticeType. The param is filled only inside
     * the callback, so nothing is shown until content has loaded.
     */
    protected void loadAndShowCleanNotification(NotifySendParam param) {
        NotifyContentLoadHelper.create()
                .requestNoticeContent(noticeType,
                        new NotifyContentLoadHelper.NoticeCallback() {
                            @Override
                            public void onNoticeLoaded(NoticeInfo noticeInfo) {
                                // The icon URL is always overwritten. Title and content keep their
                                // earlier values when the server sends empty strings.
                                param.setIconUrl(noticeInfo.icon);
                                if (!TextUtils.isEmpty(noticeInfo.title)) {
                                    param.setNoticeTitle(noticeInfo.title);
                                }
                                if (!TextUtils.isEmpty(noticeInfo.notice)) {
                                    param.setNoticeContent(noticeInfo.notice);
                                }
                                param.setLandPageClassName(
                                        StringRegistry.get("CleanSpaceActivity"));
                                param.addSlot(R.drawable.clean_notice_button_icon,
                                        R.string.clean_now);
                                param.setAiRequestId(noticeInfo.clientReqId);
                                // Runs after all fields are set, so a subclass override can still
                                // change any of them. It also runs before showCleanNotification
                                // checks the type and writes the prefs.
                                onBeforeShow(param);
                                showCleanNotification(param);
                            }
                        });
    }

    protected void onBeforeShow(NotifySendParam param) {
    }
}
