/*
 * Sends the one-shot boot guide notification for notice type 2. doShow stores the trigger type and
 * requests notice content. The callback takes the default path when no scene config came back and
 * the server path otherwise. Both paths either report an error or reach loadNotifyImage, possibly
 * after a delay. loadNotifyImage runs on the notice thread, builds the send parameters, fetches
 * the big picture, sends, and records the send in global settings and preferences. checkResult
 * gates on the same global timestamp that a send writes, and every send or reported error clears
 * TimedFlag.
 */
package com.vivo.appstore.notify.notifymanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.helper.NotificationSendHelper;
import com.vivo.appstore.notify.helper.NotifyContentLoadHelper;
import com.vivo.appstore.notify.model.jsondata.NoticeInfo;
import com.vivo.appstore.notify.model.jsondata.NoticeSceneConfig;
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.SettingsGlobalUtil;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.utils.TimedFlag;

import app.notify.condition.NotifySameDayGlobalCondition;
import app.config.AppContext;
import app.notification.NotifySendParam;
import app.notify5.AppIconHelper;
import app.notify5.NotifyThreadStrategy;
import app.prefs.PrefsRegistry;
import app.reflect.DeviceInfo;
import app.reflect.RomVersion;
import registry.StringRegistry;
import app.task.VThreadManager;

import java.util.Random;

/*开机引导通知*/
public class BootCompletedNotifyManager extends BaseNotifyManager<String> {
    /**
     * Lazily created single instance; the private constructor keeps every caller on getInstance.
     */
    private static SingletonHolder<BootCompletedNotifyManager> instanceHolder =
            new SingletonHolder<BootCompletedNotifyManager>() {
                @Override
                protected BootCompletedNotifyManager newInstance() {
                    return new BootCompletedNotifyManager();
                }
            };

    static BootCompletedNotifyManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Set by doShow and read later by the delayed and notice-thread tasks, so those tasks see the
     * value from the most recent doShow.
     */
    private String triggerType;

    private BootCompletedNotifyManager() {
        super(2, "NotifyLog.BootCompletedNotifyManager");
    }

    /**
     * Builds a ten-digit id from the hour stamp, a two-digit random number and a two-digit type.
     * Example: 12 March at 14:xx, random 7 and type 2 give "031214" + "07" + "02" = "0312140702",
     * parsed as 312140702. The largest possible value, 1231239999, fits in an int. A type of 100
     * or more adds digits and can push the string past the int range, making parseInt throw.
     */
    public static int generateNotifyId(int type) {
        String date = DateUtils.formatDateWithPattern(System.currentTimeMillis(), "MMddHH");
        Random random = new Random();
        int randomInt = random.nextInt(100);
        String randomNumber;
        if (randomInt < 10) {
            randomNumber = "0" + randomInt;
        } else {
            randomNumber = String.valueOf(randomInt);
        }
        String typeNumber;
        if (type < 10) {
            typeNumber = "0" + type;
        } else {
            typeNumber = String.valueOf(type);
        }
        String notifyId = date + randomNumber + typeNumber;
        AppLog.logDebugObjects("NotifyLog.BootCompletedNotifyManager", "getNotifyId generateNotifyId", notifyId);
        return Integer.parseInt(notifyId);
    }

    private void sendNotificationWithDefaultConfig(final NoticeInfo noticeInfo) {
        AppLog.logDebugWithTag("NotifyLog.BootCompletedNotifyManager", "sendNotificationWithDefaultConfig");
        // The named product series never get the default notice: they report 6001 and stop before
        // any trigger check.
        String series = DeviceInfo.getProductSeries();
        if ("X".equalsIgnoreCase(series)
                || "V".equalsIgnoreCase(series)
                || "iQOO".equalsIgnoreCase(series)) {
            reportError(6001);
            return;
        }
        // Only trigger "100" sends here, after a fixed 2000 ms delay. A null notice becomes an
        // empty NoticeInfo, so the title, content and image fall back to bundled resources and the
        // one-day, boot-guide defaults apply.
        if ("100".equals(triggerType)) {
            VThreadManager.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 无通知内容时使用默认文案和图片
                    loadNotifyImage(noticeInfo != null ? noticeInfo : new NoticeInfo());
                }
            }, "NotifyLog.BootCompletedNotifyManager", 2000L);
        } else {
            reportError(2001);
        }
    }

    private void sendNotificationWithServerConfig(final NoticeInfo noticeInfo) {
        AppLog.logDebugWithTag("NotifyLog.BootCompletedNotifyManager", "sendNotificationWithServerConfig");
        // sceneConfig is non-null here because doShow routes null configs to the default path.
        final NoticeSceneConfig sceneConfig = noticeInfo.sceneConfig;
        // A switch of 0 turns the notice off for this scene.
        if (sceneConfig.leadBigImgSwitch == 0) {
            reportError(1001);
            return;
        }

        // Scene and trigger must match as a pair. Scene 1 waits triggerDelayTime seconds, so the
        // default 2 gives 2000 ms; scene 2 with trigger "1" sends at once; any other pairing
        // reports 2001.
        if (sceneConfig.leadTriggerScene == 1 && "100".equals(triggerType)) {
            //后台配置场景为1,触发场景type为100时延迟发送
            VThreadManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNotifyImage(noticeInfo);
                }
            }, "NotifyLog.BootCompletedNotifyManager", sceneConfig.triggerDelayTime * 1000L);
        } else if (sceneConfig.leadTriggerScene == 2 && "1".equals(triggerType)) {
            //后台配置场景为2,触发场景type为1时立即发送
            loadNotifyImage(noticeInfo);
        } else {
            reportError(2001);
        }
    }

    private void loadNotifyImage(final NoticeInfo noticeInfo) {
        AppLog.logDebugWithTag("NotifyLog.BootCompletedNotifyManager", "loadNotifyImage");
        // Work moves to the notice thread because the Glide fetch below blocks until the image
        // arrives.
        NotifyThreadStrategy.instance.runOnNoticeThread(noticeType, new Runnable() {
            @Override
            public void run() {
                BaseAppInfo appInfo = new BaseAppInfo();
                appInfo.setAppPkgName(DeviceInfo.getAppStorePackageName());
                // Generated once and used both in the send parameters and in the saved
                // LAST_BOOT_COMPLETE_NOTIFY_ID preference.
                int notifyId = generateNotifyId(noticeType);

                // An empty server title or notice falls back to string resources, with the title
                // formatted with the normalized brand.
                NotifySendParam sendParam =
                        NotifySendParam.create().setNoticeType(noticeType)
                                .setIconRes(notifyId)
                                .setTriggerScene(triggerType)
                                .setChannelId("channel_id_7_suspension")
                                .setLayoutRes(2)
                                .setAutoCancel(true)
                                .setAppInfo(appInfo)
                                .addSlot(0, R.string.boot_complete_notification_button)
                                .setNoticeTitle(TextUtils.isEmpty(noticeInfo.title) ?
                                        StringUtil.getFormattedStringResource(R.string.boot_complete_notification_title, DeviceInfo.getNormalizedBrand())
                                        : noticeInfo.title)
                                .setNoticeContent(TextUtils.isEmpty(noticeInfo.notice) ?
                                        StringUtil.getStringResource(R.string.boot_complete_notification_content)
                                        : noticeInfo.notice);

                NoticeSceneConfig sceneConfig = noticeInfo.sceneConfig;
                if (sceneConfig != null) {
                    //设置图片展示时效
                    long topTime = 86400000L;
                    if (!TextUtils.isEmpty(sceneConfig.leadBigImgTopTime)) {
                        float hours = Float.parseFloat(sceneConfig.leadBigImgTopTime);
                        topTime = (long) (hours * 3600000);
                    }
                    sendParam.setTime(topTime);

                    //设置点击跳转页面
                    int bigImgMore = sceneConfig.leadBigImgMore;
                    // 1 opens LaunchActivity; 2 and every other value open AppBootGuideActivity.
                    if (bigImgMore == 1) {
                        sendParam.setLandPageClassName(StringRegistry.get("LaunchActivity"));
                    } else if (bigImgMore == 2) {
                        sendParam.setLandPageClassName(StringRegistry.get("AppBootGuideActivity"));
                    } else {
                        sendParam.setLandPageClassName(StringRegistry.get("AppBootGuideActivity"));
                    }
                } else {
                    //默认展示1天
                    sendParam.setTime(86400000L);
                    sendParam.setLandPageClassName(StringRegistry.get("AppBootGuideActivity"));
                }

                //新版本系统不设置应用图标作为大图标
                Bitmap iconBitmap = null;
                // Passed on as the icon bitmap only on systems below VOS 6; newer ones get null.
                if (!RomVersion.isVosVersionAbove6()) {
                    iconBitmap = AppIconHelper.loadDefaultIcon();
                }
                Bitmap largeBitmap = null;
                // With no image URL the bundled big picture is used. Otherwise Glide loads the URL
                // synchronously, and any failure is logged and leaves the bitmap null.
                if (TextUtils.isEmpty(noticeInfo.img)) {
                    largeBitmap = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(),
                            R.drawable.boot_notify_big_img);
                } else {
                    try {
                        largeBitmap = Glide.with(AppContext.getInstance().getContext())
                                .asBitmap()
                                .load(noticeInfo.img)
                                .submit().get();
                    } catch (Exception e) {
                        AppLog.logDebugObjects("NotifyLog.BootCompletedNotifyManager", e);
                    }
                }

                // The big-picture style and notice style "1" are set only when a bitmap exists;
                // without one the notice still goes out in the plain layout.
                if (largeBitmap != null) {
                    AppLog.logDebugObjects("NotifyLog.BootCompletedNotifyManager", "loadNoticeContentFinish run", "set BigPictureStyle");
                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                            .bigPicture(largeBitmap);
                    sendParam.setStyle(style);
                    sendParam.setNoticeStyle("1");
                }

                NotificationSendHelper.getInstance().showNotificationInThread(sendParam, iconBitmap);
                // After sending, the send is recorded: the global HAS_PUSH flag, the global
                // timestamp that checkResult's same-day condition reads, and two default
                // preferences.
                SettingsGlobalUtil.putGlobalSetting(
                        AppContext.getInstance().getContext().getContentResolver(),
                        "HAS_PUSH_NOTIFI_BOOT_APPSTORE", 1);
                SettingsGlobalUtil.putGlobalSetting(
                        AppContext.getInstance().getContext().getContentResolver(),
                        "KEY_APPSTORE_CLEAR_CACHE_TIME", System.currentTimeMillis());
                PrefsRegistry.getDefaultPrefs().putBoolean("HAS_PUSH_NOTIFICATION_WHEN_BOOT", true);
                PrefsRegistry.getDefaultPrefs().putInt("LAST_BOOT_COMPLETE_NOTIFY_ID", notifyId);
                // Cleared on success just as reportError clears it on failure, so each finished
                // attempt releases the flag.
                TimedFlag.INSTANCE.setActive(false);
            }
        });
    }

    @Override
    protected void reportError(int error) {
        // Every error path of this manager also clears TimedFlag, matching the success path.
        super.reportError(error);
        TimedFlag.INSTANCE.setActive(false);
    }

    @Override
    public int checkResult(String script) {
        // Adds the same-day check on KEY_APPSTORE_CLEAR_CACHE_TIME, the global value each
        // successful send stamps; the script argument is not used.
        return createChain().addCondition(new NotifySameDayGlobalCondition("KEY_APPSTORE_CLEAR_CACHE_TIME"))
                .checkConditions("NotifyLog.BootCompletedNotifyManager");
    }

    @Override
    protected void doShow(String triggerType) {
        // Stored before the asynchronous request so that the callback and the tasks it schedules
        // can read it.
        this.triggerType = triggerType;
        AppLog.logDebugObjects("NotifyLog.BootCompletedNotifyManager", "checkSuccess triggerType", triggerType);

        NotifyContentLoadHelper.create().requestNoticeContent(noticeType, new NotifyContentLoadHelper.NoticeCallback() {
            @Override
            public void onNoticeLoaded(NoticeInfo noticeInfo) {
                AppLog.logDebugObjects("NotifyLog.BootCompletedNotifyManager", "loadNoticeContentFinish", "noticeInfo", noticeInfo);
                // A missing notice, or a notice without sceneConfig, takes the default path, which
                // is limited to trigger "100".
                if (noticeInfo == null || noticeInfo.sceneConfig == null) {
                    sendNotificationWithDefaultConfig(noticeInfo);
                } else {
                    sendNotificationWithServerConfig(noticeInfo);
                }
            }
        });
    }
}
