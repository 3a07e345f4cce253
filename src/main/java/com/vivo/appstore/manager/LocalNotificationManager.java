package com.vivo.appstore.manager;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.AppDownloadActivity;
import com.vivo.appstore.activity.AppUninstallActivity;
import com.vivo.appstore.activity.AppUpdateActivity;
import com.vivo.appstore.activity.LaunchActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.activity.TopicAppListActivity;
import com.vivo.appstore.channel.ChannelRegistry;
import com.vivo.appstore.mvp.clean.view.CleanSpaceActivity;
import app.config.AppContext;
import app.task.ThreadPools;
import com.vivo.appstore.installnotice.DownloadInstallRecord;
import com.vivo.appstore.installnotice.DownloadInstallRecorder;
import com.vivo.appstore.installnotice.UpdateInstallRecord;
import com.vivo.appstore.installnotice.UpdateInstallRecorder;
import app.image.ImageLoader;
import app.net.request.ApiUrls;
import com.vivo.appstore.model.analytics.AnalyticsLogger;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.model.jsondata.BusinessActiveData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.appstore.notice.loadpage.InstallSuccessLoadPageActivity;
import com.vivo.appstore.notice.loadpage.PauseAppNoticeLoadPageActivity;
import com.vivo.appstore.notice.loadpage.UpdateAppEntity;
import com.vivo.appstore.notice.loadpage.UpdateSuccessLoadPageActivity;
import com.vivo.appstore.notify.model.data.NotifyData;
import com.vivo.appstore.receiver.NotificationReceiver;
import com.vivo.appstore.receiver.ProxyIntentReceiver;
import analytics.AnalyticsTracker;
import upgrade.SelfUpgradeHelper;
import com.vivo.appstore.service.NotifyClickService;
import app.prefs.PrefsRegistry;
import app.prefs.AppPrefs;
import app.reflect.RomVersion;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.BitmapUtils;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.IntentUtils;
import com.vivo.appstore.utils.JsonUtil;
import app.notify5.NotifyIconComposer;
import app.notify5.NotifyTool;
import com.vivo.appstore.utils.InstallRecNoticeUtil;
import com.vivo.appstore.utils.JsonUtils;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.SettingsGlobalUtil;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.ThreadUtils;
import appstore.notifyicon.NotifyIconBase;
import appstore.notifyicon.NotifyIconProxy;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.notify.manager.NotifyManager;
import com.vivo.appstore.utils.notify.UninstallRecommendManager;
import com.vivo.appstore.utils.notify.builder.NotificationBuilderFactory;
import com.vivo.appstore.web.WebActivity;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.reactivestream.publisher.MapFunction;
import scheduler.ReactiveStreamExecutors;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationManager {
    /**
     * getInstance delegates to this holder, whose newInstance runs the private constructor; that
     * constructor creates the Oreo channels, so they exist once the first caller has obtained the
     * manager.
     */
    private static SingletonHolder<LocalNotificationManager> INSTANCE = new SingletonHolder<LocalNotificationManager>() {
        @Override
        protected LocalNotificationManager newInstance() {
            return new LocalNotificationManager();
        }
    };
    /**
     * Counter for the open-app broadcast in download pushes, used post-incremented with an offset
     * of 200, giving codes 200, 201 and so on. Distinct request codes keep several push
     * notifications from overwriting each other's PendingIntents, because the system matches
     * PendingIntents by request code plus intent identity and ignores extras.
     */
    private int mRequestCodeOpenApp;
    /**
     * Pre-incremented by many methods (download push, pause, install summaries, game order), so
     * every click PendingIntent they build gets a fresh code starting at 1; the counter lives only
     * as long as the process.
     */
    private int mRequestCodeClick;
    /**
     * Counter for the download button in download pushes, post-incremented with an offset of 100,
     * so codes run 100, 101 and so on.
     */
    private int mRequestCodeService;
    /**
     * Counter for the H5 push click area, post-incremented with an offset of 300, so codes run
     * 300, 301 and so on.
     */
    private int mRequestCodeH5;
    /**
     * These initializers run before the constructor body, so createChannels can rely on mContext,
     * mRes and nm.
     */
    private Context mContext = AppStoreApplication.getAppContext();
    private Resources mRes = this.mContext.getResources();
    /**
     * Read once when the singleton is built, so showRootInstallNotification keeps using this
     * snapshot for the whole process.
     */
    private boolean mHasRootPermission = DetailInfoManager.getInstance().hasRootPermission();
    /**
     * The icon set is captured once; every smallIcon, summaryIcon and warning or complete icon
     * below comes from this object.
     */
    private NotifyIconBase mNotifyNoroot = NotifyIconProxy.getInstance().getCurrentIcon();
    /**
     * Used only by createChannels; every posting path goes through NotifyManager instead.
     */
    private final NotificationManager nm = (NotificationManager) AppStoreApplication.getAppContext()
            .getSystemService("notification");
    /**
     * Assigned in the constructor and read by showCompleteBootNotify to check whether
     * notifications are enabled.
     */
    private NotificationManagerCompat mNotificationManager;

    /**
     * Returns false when there is no context or NotificationManager. It returns true before Oreo,
     * where channels do not exist, and true when the channel has not been created yet. Otherwise
     * it returns false only when the channel's importance is 0 (IMPORTANCE_NONE), which means the
     * user switched it off.
     */
    public static boolean isNotificationChannelEnabled(String channelId) {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            AppLog.debug("LocalNotificationManager", "checkNotificationsChannelEnabled context is null");
            return false;
        }
        if (!CommonUtils.isOreoOrLater()) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        if (manager == null) {
            return false;
        }
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        // A channel id that was never created is treated as enabled, so a typo in channelId reads
        // as "on".
        if (channel == null) {
            return true;
        }
        return channel.getImportance() != 0;
    }

    /**
     * Used for status type 4 in showStatusNotification; it removes all three ids derived from the
     * task id.
     */
    private void clearStatusNotifications(int notifyId) {
        cancelStatusNotifications(notifyId);
    }

    /**
     * Maps a download status code to a string resource: 198, 199, 400, 406, 490, 411 and 412 each
     * pick their own resource. Any other value, including 0 or negatives, falls through to the
     * shared fallback resource. To add a status, extend this chain and keep the final fallback
     * last.
     */
    private String getNoticeText(int installState) {
        int resId;
        if (installState != 198) {
            if (installState == 199) {
                resId = 2131493258;
            } else if (installState != 400) {
                if (installState != 406) {
                    if (installState != 490) {
                        resId = installState != 411 ? installState != 412 ? 2131493250 : 2131493264 : 2131493254;
                    } else {
                        resId = 2131493244;
                    }
                } else {
                    resId = 2131493259;
                }
            } else {
                resId = 2131493243;
            }
        } else {
            resId = 2131493253;
        }
        return this.mRes.getString(resId);
    }

    /**
     * Maps an install error code to a string resource. -104 and -7 share one resource, -16, -12
     * and -4 each have their own, and every other code uses the fallback resource.
     */
    private String getInstallErrorText(int errorCode) {
        int resId;
        if (errorCode != -104) {
            if (errorCode != -16) {
                if (errorCode != -12) {
                    if (errorCode != -7) {
                        resId = errorCode != -4 ? 2131493351 : 2131493347;
                    } else {
                        resId = 2131493353;
                    }
                } else {
                    resId = 2131493354;
                }
            } else {
                resId = 2131493348;
            }
        } else {
            resId = 2131493353;
        }
        return this.mRes.getString(resId);
    }

    /**
     * Builds the service PendingIntent for one action button of a NotifyData notice. The button's
     * action string becomes the intent action, click area "1" marks a button tap, and
     * appendCommonParams adds notice type, notify id and custom extras. 134217728 is
     * PendingIntent.FLAG_UPDATE_CURRENT, so a later notice with the same request code refreshes
     * the extras in place.
     */
    private PendingIntent createActionPendingIntent(NotifyData param, NotifyData.ActionParam params) {
        if (param == null) {
            AppLog.warn("LocalNotificationManager", "appendCommonParamsNotAppDetail param is null");
            return null;
        }
        Intent intent = new Intent(this.mContext, NotifyClickService.class);
        // A null ActionParam gives an empty action string rather than skipping the intent.
        intent.setAction(params != null ? params.getAction() : "");
        intent.putExtra("notice_click_area", "1");
        appendCommonParams(intent, param);
        return PendingIntent.getService(this.mContext, param.getRequestCode(), intent, 134217728);
    }

    /**
     * Status type 6, where status is a download state for getNoticeText. It removes the completed
     * notice (id x3) for the task and posts the warning on the progress id (x2), replacing any
     * progress notification. The raw task id is used as the request code.
     */
    private void showPlainNotification(String title, int notifyId, int status, String pkgName) {
        AppLog.info("LocalNotificationManager", "title is " + title);
        Intent intent = createDetailJumpIntent(pkgName, "6");
        intent.putExtra("package_name", pkgName);
        putNoticeTypeExtras(intent, "6");
        int bigIcon = this.mNotifyNoroot.getDownloadWarningIcon();
        int smallIcon = this.mNotifyNoroot.getWarningIconRes();
        NotifyManager.getInstance().cancelNotify(getCompleteNotifyId(notifyId));
        sendNotification(notifyId, intent, getProgressNotifyId(notifyId), bigIcon, title, getNoticeText(status), smallIcon, getChannelId(6), false);
        AnalyticsLogger.reportNoticeShow("6");
        AnalyticsTracker.getInstance().flush();
    }

    /**
     * Both PendingIntents built for one active notification use the package name's hash as request
     * code and notify id. They stay distinct only because their actions differ, and the system
     * compares actions when matching PendingIntents. Only the open-click variant is marked with
     * click area "1".
     */
    private static PendingIntent createActivePendingIntent(BusinessActiveData activeData, String action) {
        AppDetailJumpData jumpData = new AppDetailJumpData(activeData.getPkg());
        jumpData.setPushId(activeData.getPushId());
        jumpData.setPushType("7");
        jumpData.setPackageName(activeData.getPkg());
        // The same hash is the notification id in showActiveNotification and the key
        // cancelByPackage cancels, so all three must keep using getPkg().hashCode().
        int keyCode = activeData.getPkg().hashCode();
        Intent intent = getInstance().createClickIntent(action, AppDetailActivity.class);
        if ("ACTION_DETAIL_JUMP_ACTIVE_NOTIFY_OPEN_CLICK".equals(action)) {
            intent.putExtra("notice_click_area", "1");
        }
        intent.putExtra("push_notify_dl_pkn", activeData.getPkg());
        intent.putExtra("jump_data", jumpData);
        intent.putExtra("active_data", activeData);
        return NotifyClickService.createPendingIntent(AppStoreApplication.getInstance(), keyCode, intent, 268435456, keyCode);
    }

    /**
     * Status type 11. The progress notification (id x2) is always cancelled first. When the
     * snapshot of mHasRootPermission is true, the method stops there and nothing else is shown.
     * Otherwise a completed notice with notice type "5" is posted on id x3.
     */
    private void showRootInstallNotification(String title, int notifyId, String pkgName) {
        AppLog.info("LocalNotificationManager", "title is " + title + " mHasRootPermission:" + this.mHasRootPermission);
        NotifyManager.getInstance().cancelNotify(getProgressNotifyId(notifyId));
        if (this.mHasRootPermission) {
            return;
        }
        Intent intent = createDetailJumpIntent(pkgName, "5");
        intent.putExtra("package_name", pkgName);
        putNoticeTypeExtras(intent, "5");
        int bigIcon = this.mNotifyNoroot.getDownloadCompleteIcon();
        int smallIcon = this.mNotifyNoroot.getCompleteIconRes();
        sendNotification(notifyId, intent, getCompleteNotifyId(notifyId), bigIcon, title, this.mRes.getString(2131493245), smallIcon, getChannelId(5), false);
        AnalyticsLogger.reportNoticeShow("5");
        AnalyticsTracker.getInstance().flush();
    }

    /**
     * Status type 5, with errorCode in the status argument. It first cancels the installed notice
     * (id x4). For an insufficient-storage error it builds the richer notice in
     * showBootCompleteNotificationNow, which reads the DB cache and loads an icon, so on the main
     * thread that work is moved to the default pool; a background caller runs it inline. Any other
     * error becomes a warning on the progress id (x2) whose text comes from getInstallErrorText.
     */
    private void showInstallingNotification(String title, final int notifyId, int errorCode, final String pkgName) {
        AppLog.infoAll("LocalNotificationManager", "updateInstallingNotification title is ", title, Integer.valueOf(notifyId), Integer.valueOf(errorCode), pkgName);
        final Intent intent = createDetailJumpIntent(pkgName, "8");
        intent.putExtra("package_name", pkgName);
        putNoticeTypeExtras(intent, "8");
        NotifyManager.getInstance().cancelNotify(getInstallNotifyId(notifyId));
        if (PackageUtils.isInsufficientStorage(errorCode)) {
            if (!ThreadUtils.isMainThread()) {
                showBootCompleteNotificationNow(notifyId, pkgName, intent);
            } else {
                ThreadPools.runOnDefaultPool(new Runnable() {
                    @Override
                    public void run() {
                        LocalNotificationManager.this.showBootCompleteNotificationNow(notifyId, pkgName, intent);
                    }
                });
            }
            return;
        }
        int bigIcon = this.mNotifyNoroot.getDownloadWarningIcon();
        int smallIcon = this.mNotifyNoroot.getWarningIconRes();
        String text = this.mRes.getString(2131493350, title);
        sendNotification(notifyId, intent, getProgressNotifyId(notifyId), bigIcon, text, getInstallErrorText(errorCode), smallIcon, getChannelId(7), false);
        // Style "1" marks the plain error variant; the insufficient-storage variant reports style
        // "2".
        AnalyticsLogger.reportNoticeShowWithStyle("8", "1");
        AnalyticsTracker.getInstance().flush();
    }

    // Push of type 3: a single app with a download / update / open button depending on its install state.
    private PushNotifyData createDownloadPushData(long pushId, String info, String title, String content, Bitmap icon)
            throws Exception {
        // Returns null when appId, packageName or versionCode is missing. versionCode and appId go
        // through Integer.parseInt and Long.parseLong, so non-numeric values throw
        // NumberFormatException, which showPushNotify catches and logs.
        RemoteViews views = new RemoteViews(mContext.getPackageName(), 2131361869);
        JSONObject object = new JSONObject(info);
        String appId = JsonUtils.getString("appId", object);
        String packageName = JsonUtils.getString("packageName", object);
        String versionCode = JsonUtils.getString("versionCode", object);
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionCode)) {
            int version = Integer.parseInt(versionCode);
            boolean official = "1".equals(JsonUtils.getString("official", object));
            // The appId hash is both the notification id and the id given to NotifyClickService,
            // so a second push for the same appId replaces the first.
            int hashCode = appId.hashCode();
            long id = Long.parseLong(appId);
            AppDetailJumpData data = new AppDetailJumpData(packageName, id);
            data.setPushId(pushId);
            data.setPushType("4");
            data.setVersionCode(versionCode);
            Intent intent = AppDetailActivity.createIntent(mContext, data);
            intent.putExtra("from_type", "2");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The branches below build a different button for states 1, 2 and 3 of
            // compareVersionUpdateType. Any other value leaves action null and uses the pushed
            // icon.
            int appState = ApkUtils.compareVersionUpdateType(packageName, version);
            Bitmap largeIcon;
            NotificationCompat.Action action;
            if (appState != 1) {
                if (appState != 2) {
                    if (appState != 3) {
                        largeIcon = icon;
                        action = null;
                    } else {
                        // State 3 builds an open-app broadcast to ProxyIntentReceiver carrying
                        // package, appId, pushId, push type "4" and versionCode.
                        Intent openIntent = new Intent(mContext, ProxyIntentReceiver.class);
                        openIntent.setAction("com.vivo.pushservice.action.OPEN_APP_DIRECT");
                        openIntent.putExtra("packagename", packageName);
                        openIntent.putExtra("appId", id);
                        openIntent.putExtra("pushId", pushId);
                        openIntent.putExtra("push_type", "4");
                        openIntent.putExtra("versionCode", versionCode);
                        // Post-increment plus 200, so the first open button gets request code 200
                        // and the next 201; FLAG_UPDATE_CURRENT refreshes extras when a code
                        // repeats.
                        PendingIntent broadcast = PendingIntent.getBroadcast(mContext, mRequestCodeOpenApp++ + 200,
                                openIntent, 134217728);
                        views.setOnClickPendingIntent(2131231344, broadcast);
                        views.setImageViewResource(2131231344, 2131165761);
                        // The same broadcast serves the custom layout's button and the Action used
                        // by the system template path in showPushNotification, so both layouts
                        // behave the same.
                        action = new NotificationCompat.Action.Builder(2131165761,
                                mContext.getResources().getString(2131493096), broadcast).build();
                        largeIcon = icon;
                    }
                } else {
                    // State 2 shows the installed package's own icon instead of the pushed icon
                    // and reports push report type 1.
                    largeIcon = ApkUtils.getAppIcon(packageName);
                    AppDetailJumpData downloadData = new AppDetailJumpData(packageName, id);
                    downloadData.setPushId(pushId);
                    downloadData.setVersionCode(versionCode);
                    downloadData.setPushReportType(1);
                    downloadData.setPushType("4");
                    downloadData.setIsDownload(true);
                    downloadData.setNotifyId(hashCode);
                    Intent downloadIntent = createCommonClickIntent(AppDetailActivity.class);
                    downloadIntent.putExtra("jump_data", downloadData);
                    downloadIntent.putExtra("from_type", "2");
                    PendingIntent pendingIntent = NotifyClickService.createPendingIntent(mContext,
                            mRequestCodeService++ + 100, downloadIntent, 134217728, hashCode);
                    views.setOnClickPendingIntent(2131231344, pendingIntent);
                    views.setImageViewResource(2131231344, 2131165762);
                    action = new NotificationCompat.Action.Builder(2131165762,
                            mContext.getResources().getString(2131493501), pendingIntent).build();
                }
            } else {
                // State 1 builds the same detail-jump download data as state 2 but with push
                // report type 0 and the pushed icon.
                AppDetailJumpData downloadData = new AppDetailJumpData(packageName, id);
                downloadData.setPushId(pushId);
                downloadData.setVersionCode(versionCode);
                downloadData.setPushReportType(0);
                downloadData.setPushType("4");
                downloadData.setIsDownload(true);
                downloadData.setNotifyId(hashCode);
                Intent downloadIntent = createCommonClickIntent(AppDetailActivity.class);
                downloadIntent.putExtra("jump_data", downloadData);
                downloadIntent.putExtra("from_type", "2");
                // Pre-increments the shared click counter, so this code cannot collide with other
                // notices built in the same process.
                PendingIntent pendingIntent = NotifyClickService.createPendingIntent(mContext, ++mRequestCodeClick,
                        downloadIntent, 134217728, hashCode);
                views.setOnClickPendingIntent(2131231344, pendingIntent);
                action = new NotificationCompat.Action.Builder(2131165830,
                        mContext.getResources().getString(2131493091), pendingIntent).build();
                largeIcon = icon;
            }
            // The button view is made visible for every state before the official badge and texts
            // are filled in.
            views.setViewVisibility(2131231344, 0);
            if (official) {
                views.setViewVisibility(2131231351, 0);
            }
            views.setTextViewText(2131231353, title);
            views.setTextViewText(2131231350, content);
            // On this ROM flavour the title is drawn white (-1 is 0xFFFFFFFF).
            if (RomVersion.isRom25) {
                views.setTextColor(2131231353, -1);
            }
            // PushNotifyData carries both the custom RemoteViews and the action, icon and content
            // for the system template, because showPushNotification picks one of the two at
            // display time.
            return new PushNotifyData(views, hashCode, intent, largeIcon, content, action);
        }
        AppLog.info("LocalNotificationManager", "appId or packageName or versionCode is null");
        return null;
    }

    /**
     * Inserts the count, wrapped in an orange font tag, into the resource's format argument and
     * parses the HTML so only the number is coloured. For example, count 3 becomes "<font
     * color='#FF8537'>3</font>" inside the string. The argument is a String, so the resource's
     * placeholder must accept one.
     */
    private Spanned getHighlightText(@StringRes int resId, int count) {
        String s = "<font color='#FF8537'>" + count + "</font>";
        return Html.fromHtml(mRes.getString(resId, s));
    }

    /**
     * Status type 2. It cancels the task's three status ids, then posts the installed notice on id
     * x4 with notice type "19" on the channel registered for type 4.
     */
    private void showInstalledNotification(String title, int notifyId, String pkgName) {
        AppLog.info("LocalNotificationManager", "updateInstallingNotification title is " + title);
        Intent intent = createDetailJumpIntent(pkgName, "19");
        intent.putExtra("package_name", pkgName);
        putNoticeTypeExtras(intent, "19");
        int icon = mNotifyNoroot.getDownloadCompleteIcon();
        int summaryIcon = mNotifyNoroot.getCompleteIconRes();
        cancelStatusNotifications(notifyId);
        sendNotification(notifyId, intent, getInstallNotifyId(notifyId), icon, title, mRes.getString(2131493547),
                summaryIcon, getChannelId(4), false);
        AnalyticsLogger.reportNoticeShow("19");
        AnalyticsTracker.getInstance().flush();
    }

    /**
     * Returns null for a null param or an AppDetailActivity target, and the notification then has
     * no content intent. For other targets it opens the activity directly with the common extras.
     * The request code comes from the param, and FLAG_UPDATE_CURRENT updates an earlier intent
     * with that code.
     */
    private PendingIntent createLoadPagePendingIntent(NotifyData param) {
        if (param != null && param.getTargetClass() != AppDetailActivity.class) {
            Intent intent = new Intent(mContext, param.getTargetClass());
            appendCommonParams(intent, param);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return PendingIntent.getActivity(mContext, param.getRequestCode(), intent, 134217728);
        }
        AppLog.warn("LocalNotificationManager", "appendCommonParamsNotAppDetail" + param);
        return null;
    }

    /**
     * Called only from showInstallingNotification for insufficient-storage errors. It returns
     * without showing anything when there is no context or no cached BaseAppInfo for the package.
     * The icon is loaded synchronously, which is why callers keep it off the main thread.
     */
    private void showBootCompleteNotificationNow(int notifyId, String pkgName, Intent intent) {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        int icon = mNotifyNoroot.getDownloadWarningIcon();
        int summaryIcon = mNotifyNoroot.getWarningIconRes();
        int progressNotifyId = getProgressNotifyId(notifyId);
        BaseAppInfo info = StoreDbCache.getInstance().getBaseAppInfo(pkgName);
        if (info != null) {
            String appIconUrl = info.getAppIconUrl();
            Bitmap bitmap;
            if (!TextUtils.isEmpty(appIconUrl)) {
                bitmap = BitmapUtils.loadRoundIcon(appIconUrl, 2131165347, 2131165326, 2131034251, 2131165853,
                        (int) context.getResources().getDimension(2131100333));
            } else {
                bitmap = null;
            }
            // The clone is taken before click area "1" is added below, so the content intent opens
            // the detail page as a plain tap while the button intent keeps the marker.
            AppDetailJumpData jumpData = (AppDetailJumpData) intent.getSerializableExtra("jump_data");
            Intent contentIntent = (Intent) intent.clone();
            if (jumpData != null) {
                jumpData.setIsFromInsufficientSpaceNotice(true);
                // The content intent gets a fresh AppDetailJumpData holding only the package, the
                // insufficient-space flag and the notice type.
                AppDetailJumpData data = new AppDetailJumpData(jumpData.getPackageName());
                data.setIsFromInsufficientSpaceNotice(true);
                data.setNoticeType(jumpData.getNoticeType());
                contentIntent.putExtra("jump_data", data);
            }
            intent.putExtra("notice_click_area", "1");
            // The button uses request code notifyId + 100 and the content uses notifyId, so the
            // two PendingIntents for the same task do not replace each other. Both report the
            // progress id to NotifyClickService.
            PendingIntent actionIntent = NotifyClickService.createPendingIntent(mContext, notifyId + 100, intent,
                    134217728, progressNotifyId);
            NotificationCompat.Action action = new NotificationCompat.Action.Builder(2131165760,
                    mContext.getResources().getString(2131493418), actionIntent).build();
            PendingIntent clickIntent = NotifyClickService.createPendingIntent(mContext, notifyId, contentIntent,
                    134217728, progressNotifyId);
            String title = mRes.getString(2131493349);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(icon)
                    .setContentIntent(clickIntent).setContentTitle(title)
                    .setContentText(mContext.getString(2131493355, info.getAppTitle())).setAutoCancel(true)
                    .addAction(action);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
            setSummaryIcon(builder, summaryIcon);
            String channelId;
            if (CommonUtils.isOreoOrLater()) {
                channelId = getChannelId(7);
                builder.setChannelId(channelId);
            } else {
                channelId = null;
            }
            setHeadsUp(builder);
            // Posted on the progress id (x2) in the status group, so it replaces the task's
            // progress notification.
            NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, progressNotifyId, builder, false,
                    "group_status_progress", false, icon, channelId);
            NotifyManager.getInstance().showNotify(notifyInfo);
            AnalyticsLogger.reportNoticeShowWithStyle("8", "2");
            AnalyticsTracker.getInstance().flush();
        }
    }

    /**
     * Empty or null lists are only logged. Otherwise icon loading and posting run on the default
     * pool, and any exception there is logged and dropped, so the caller never sees a failure.
     */
    private void showIconsNotification(final ArrayList<String> packageList, final String title, final int notifyId,
            final PendingIntent clickIntent, final PendingIntent deleteIntent, final boolean isLocalIcon,
            final String channelId) {
        if (packageList != null && packageList.size() > 0) {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    AppLog.debug("LocalNotificationManager",
                            "showMoreNotification packageBackupList.size:" + packageList.size() + " notifyId:"
                            + notifyId + " isLocalIcon:" + isLocalIcon);
                    List<Bitmap> icons = loadIcons(packageList, isLocalIcon);
                    try {
                        showIconsNotificationNow(icons, packageList.size(), title, notifyId, clickIntent,
                                deleteIntent, channelId);
                    } catch (Exception e) {
                        AppLog.errorTrace("LocalNotificationManager", "showAppsUpdateNotify failed! " + e.getMessage(),
                                new Throwable());
                    }
                }
            });
            return;
        }
        AppLog.debug("LocalNotificationManager", "showMoreNotification packageList is empty");
    }

    // Push of type 6: a game order, no button.
    private PushNotifyData createGameOrderPushData(long pushId, String info, String title, String content, Bitmap icon)
            throws Exception {
        // Type 6 pushes need gameId and packageName; gameId must parse as an int or
        // NumberFormatException reaches showPushNotify. The button view is hidden (8 is View.GONE)
        // and no Action is attached.
        RemoteViews views = new RemoteViews(mContext.getPackageName(), 2131361869);
        JSONObject object = new JSONObject(info);
        String gameId = JsonUtils.getString("gameId", object);
        String packageName = JsonUtils.getString("packageName", object);
        if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(packageName)) {
            // The gameId hash becomes the notification id, so repeated pushes for one game replace
            // each other.
            int hashCode = gameId.hashCode();
            int orderGameId = Integer.parseInt(gameId);
            AppDetailJumpData data = new AppDetailJumpData(packageName);
            data.setOrderGameId(orderGameId);
            data.setPushId(pushId);
            data.setPushType("4");
            Intent intent = AppDetailActivity.createIntent(mContext, data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            views.setViewVisibility(2131231344, 8);
            views.setTextViewText(2131231353, title);
            views.setTextViewText(2131231350, content);
            if (RomVersion.isRom25) {
                views.setTextColor(2131231353, -1);
            }
            return new PushNotifyData(views, hashCode, intent, icon, content, null);
        }
        AppLog.info("LocalNotificationManager", "gameId or packageName is null");
        return null;
    }

    /**
     * On ROMs at or below version 3 it uses a custom RemoteViews with a row of icons. Above
     * version 3 that row is hidden and the icons are merged into one large icon with a plain
     * title. Nothing is posted when the icon list is empty.
     */
    private void showIconsNotificationNow(List<Bitmap> icons, int packageSize, String title, int notifyId,
            PendingIntent clickIntent, PendingIntent deleteIntent, String channelId) throws Exception {
        if (icons != null && icons.size() > 0) {
            AppLog.debug("LocalNotificationManager",
                    "showMoreNotification packageSize:" + packageSize + " packageBitmaps.size:" + icons.size()
                    + " notifyId:" + notifyId);
            String packageName = mContext.getPackageName();
            int smallIcon = mNotifyNoroot.getAppStoreIcon();
            int largeIcon = mNotifyNoroot.getAppStoreIcon();
            int summaryIcon = mNotifyNoroot.getAppIconRes();
            RemoteViews views = new RemoteViews(packageName, 2131361860);
            // With more than 4 packages an overflow text is shown. Id 100000, the app-update
            // summary id, gets its own string and other ids share another. With 4 or fewer
            // packages the text view is hidden.
            if (packageSize > 4) {
                views.setViewVisibility(2131231379, 0);
                if (notifyId == 100000) {
                    views.setTextViewText(2131231379, mContext.getString(2131493532));
                } else {
                    views.setTextViewText(2131231379, mContext.getString(2131493467));
                }
            } else {
                views.setViewVisibility(2131231379, 8);
            }
            views.setViewVisibility(2131231380, 8);
            views.setTextViewText(2131231378, title);
            views.setImageViewBitmap(2131231376, BitmapFactory.decodeResource(mContext.getResources(), largeIcon));
            views.removeAllViews(2131231377);
            if (!RomVersion.isRomVersionAbove3()) {
                int size = icons.size();
                for (int i = 0; i < size; i++) {
                    if (icons.get(i) != null) {
                        RemoteViews iconView = new RemoteViews(packageName, 2131362050);
                        iconView.setImageViewBitmap(2131231375, icons.get(i));
                        views.addView(2131231377, iconView);
                    }
                }
            } else {
                views.setViewVisibility(2131231377, 8);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            if (RomVersion.isRomVersionAbove3()) {
                builder.setLargeIcon(NotifyIconComposer.composeIcons(icons));
                setSimpleStyleTitle(builder, title);
            } else {
                builder.setContent(views);
            }
            // Clearing only empties the caller's list. The builder and RemoteViews still hold
            // their own references to the bitmaps.
            icons.clear();
            builder.setSmallIcon(smallIcon);
            builder.setAutoCancel(true);
            setSummaryIcon(builder, summaryIcon);
            // Ids 100006 and 100007 always get heads-up before Oreo. On Oreo and later they follow
            // setChannel, like every other id, which adds heads-up only for the suspension
            // channel.
            switch (notifyId) {
                case 100006:
                case 100007:
                    if (CommonUtils.isOreoOrLater()) {
                        setChannel(builder, channelId);
                        break;
                    }
                    setHeadsUp(builder);
                    break;
                default:
                    setChannel(builder, channelId);
                    break;
            }
            if (clickIntent != null) {
                AppLog.debug("LocalNotificationManager", "showMoreNotification has clickIntent, notifyId:" + notifyId);
                builder.setContentIntent(clickIntent);
            }
            if (deleteIntent != null) {
                AppLog.debug("LocalNotificationManager", "showMoreNotification has deleteIntent, notifyId:" + notifyId);
                builder.setDeleteIntent(deleteIntent);
            }
            // Cancelling before showing makes a changed notification appear fresh instead of
            // silently updating in place.
            NotifyManager.getInstance().cancelNotify(notifyId);
            NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, notifyId, builder, true, null,
                    !RomVersion.isRomVersionAbove3(), smallIcon, channelId);
            NotifyManager.getInstance().showNotify(notifyInfo);
            return;
        }
        AppLog.debug("LocalNotificationManager", "showMoreNotification packageBitmaps is empty");
    }

    /**
     * Ids 101011, 101012 and 101014 format the app title into their string, and 101013 uses a
     * fixed string. Any other id yields an empty text, yet the caller still posts the
     * notification.
     */
    private String getGameOrderText(int notifyId, String appTitle) {
        String text;
        switch (notifyId) {
            case 101011:
                text = mRes.getString(2131493540, appTitle);
                break;
            case 101012:
                text = mRes.getString(2131493539, appTitle);
                break;
            case 101013:
                text = mRes.getString(2131493449);
                break;
            case 101014:
                text = mRes.getString(2131493541, appTitle);
                break;
            default:
                text = "";
                break;
        }
        return text;
    }

    // Push of type 4: opens an H5 page.
    private PushNotifyData createH5PushData(long pushId, String info, String title, String content, Bitmap icon)
            throws Exception {
        // Type 4 pushes need a non-empty h5Id and a URL accepted by ApiUrls.isValidUrl; h5Id is
        // parsed as a long twice, so a non-numeric id throws.
        JSONObject object = new JSONObject(info);
        String h5Id = JsonUtils.getString("h5Id", object);
        String url = JsonUtils.getString("url", object);
        if (!TextUtils.isEmpty(h5Id) && ApiUrls.isValidUrl(url)) {
            RemoteViews views = new RemoteViews(mContext.getPackageName(), 2131361870);
            views.setTextColor(2131231353, RomVersion.isRom25 ? -1 : mContext.getResources().getColor(2131034156));
            views.setTextViewText(2131231353, title);
            views.setTextViewText(2131231350, content);
            // A tap on the custom layout's click area sends a broadcast to ProxyIntentReceiver,
            // while a tap elsewhere on the notification opens WebActivity directly through the
            // content intent built below.
            Intent enterIntent = new Intent(mContext, ProxyIntentReceiver.class);
            enterIntent.setAction("com.vivo.pushservice.action.H5_PUSH_ENTER");
            enterIntent.putExtra("h5Id", Long.parseLong(h5Id));
            enterIntent.putExtra("pushId", pushId);
            enterIntent.putExtra("push_type", "6");
            enterIntent.putExtra("h5Url", url);
            enterIntent.putExtra("from_type", "2");
            views.setOnClickPendingIntent(2131231422,
                    PendingIntent.getBroadcast(mContext, mRequestCodeH5++ + 300, enterIntent, 134217728));
            int hashCode = h5Id.hashCode();
            // The query string passed to WebActivity carries origin=4 and the push id as
            // messageID.
            Intent intent = WebActivity.createIntent(mContext, url, Long.parseLong(h5Id), false,
                    "origin=4&messageID=" + pushId);
            intent.putExtra("from_type", "2");
            intent.putExtra("h5_from", "push_from");
            intent.putExtra("push_id", pushId);
            intent.putExtra("push_type", "6");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return new PushNotifyData(views, hashCode, intent, icon, content, null);
        }
        AppLog.infoAll("LocalNotificationManager", "h5Id is null or topicUri is not normal:", url);
        return null;
    }

    public static LocalNotificationManager getInstance() {
        return INSTANCE.getInstance();
    }

    /**
     * Runs on the main thread after loadLargeIconAndShow delivers a bitmap. Without a bitmap it
     * decodes the summary icon resource as the large icon. A custom small icon, when non-zero,
     * also becomes the summary icon.
     */
    private void showLoadPageNotification(NotifyData param, Bitmap icon) {
        if (param == null) {
            AppLog.warn("LocalNotificationManager", "showNotificationNotAppDetailLoadPage entity is null");
            return;
        }
        AppLog.debugAll("LocalNotificationManager", "showNotificationNotAppDetailLoadPage", param);
        PendingIntent clickIntent = createLoadPagePendingIntent(param);
        String packageName = mContext.getPackageName();
        int smallIcon = param.getSmallIcon() != 0 ? param.getSmallIcon() : mNotifyNoroot.getAppStoreIcon();
        int summaryIcon = mNotifyNoroot.getAppIconRes();
        Bitmap largeIcon = icon == null ? BitmapFactory.decodeResource(mRes, summaryIcon) : icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, (String) null)
                .setSmallIcon(smallIcon).setContentIntent(clickIntent).setLargeIcon(largeIcon)
                .setContentTitle(param.getTitle()).setContentText(param.getContent()).setAutoCancel(true)
                .setPriority(param.getPriority()).setGroup(packageName);
        if (!CommonUtils.isEmpty(param.getActionParams())) {
            for (NotifyData.ActionParam actionParam : param.getActionParams()) {
                // A null entry returns from the whole method, so a notice with any null action
                // param is never posted.
                if (actionParam == null) {
                    AppLog.debug("LocalNotificationManager", "showNotificationNotAppDetailLoadPage actionParam is null");
                    return;
                }
                PendingIntent actionIntent = createActionPendingIntent(param, actionParam);
                builder.addAction(new NotificationCompat.Action.Builder(actionParam.getIcon(),
                        mContext.getResources().getString(actionParam.getTitleRes()), actionIntent).build());
            }
        }
        if (CommonUtils.isOreoOrLater()) {
            builder.setChannelId(param.getChannelId());
        }
        // Priority 1 (PRIORITY_HIGH) is what triggers heads-up here; other priorities post
        // quietly.
        if (param.getPriority() == 1) {
            setHeadsUp(builder);
        }
        if (param.getSmallIcon() != 0) {
            setSummaryIcon(builder, smallIcon);
        } else {
            setSummaryIcon(builder, summaryIcon);
        }
        setAlwaysExpand(builder);
        NotifyManager.getInstance().cancelNotify(param.getNotifyId());
        // NotifyManager receives the fixed group "group_clean_service" and the suspension channel
        // id, while the builder's own channel comes from param.getChannelId().
        NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(param.getTitle(), param.getNotifyId(), builder,
                true, "group_clean_service", false, smallIcon, "channel_id_7_suspension");
        NotifyManager.getInstance().showNotify(notifyInfo);
        AnalyticsLogger.reportNoticeShow(String.valueOf(param.getNoticeType()));
        AnalyticsTracker.getInstance().flush();
    }

    /**
     * Posts one summary notification with an already composed icon. Empty content leaves the text
     * unset, and a null click, delete or action intent leaves that part off. The channel set here
     * adds heads-up only for the suspension channel.
     */
    private void showPlainStyleNotificationNow(Bitmap icon, CharSequence title, String content, int notifyId,
            PendingIntent clickIntent, PendingIntent deleteIntent, NotificationCompat.Action action, String channelId)
            throws Exception {
        int smallIcon = mNotifyNoroot.getAppStoreIcon();
        int summaryIcon = mNotifyNoroot.getAppIconRes();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        builder.setContentTitle(title);
        if (!TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }
        builder.setSmallIcon(smallIcon);
        builder.setAutoCancel(true);
        setSummaryIcon(builder, summaryIcon);
        setChannel(builder, channelId);
        if (clickIntent != null) {
            AppLog.debug("LocalNotificationManager", "showMoreNotificationPlainStyle has clickIntent, notifyId:" + notifyId);
            builder.setContentIntent(clickIntent);
        }
        if (deleteIntent != null) {
            AppLog.debug("LocalNotificationManager", "showMoreNotificationPlainStyle has deleteIntent, notifyId:" + notifyId);
            builder.setDeleteIntent(deleteIntent);
        }
        if (action != null) {
            builder.addAction(action);
        }
        NotifyManager.getInstance().cancelNotify(notifyId);
        NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, notifyId, builder, true, null, false,
                smallIcon, channelId);
        NotifyManager.getInstance().showNotify(notifyInfo);
    }

    /**
     * Requires at least one entry. On the default pool it loads up to four icons from URLs or
     * installed packages, composes them into one bitmap and posts. Failures are logged inside the
     * task.
     */
    private void showPlainStyleNotification(final ArrayList<String> iconList, final CharSequence title,
            final String content, final int notifyId, final PendingIntent clickIntent, final PendingIntent deleteIntent,
            final NotificationCompat.Action action, final boolean isLocalIcon, final String channelId) {
        if (iconList != null && iconList.size() > 0) {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    AppLog.debug("LocalNotificationManager",
                            "showMoreNotification packageBackupList.size:" + iconList.size() + " notifyId:" + notifyId
                            + " isLocalIcon:" + isLocalIcon);
                    Bitmap icon = NotifyIconComposer.composeIcons(loadIcons(iconList, isLocalIcon));
                    try {
                        showPlainStyleNotificationNow(icon, title, content, notifyId, clickIntent, deleteIntent,
                                action, channelId);
                    } catch (Exception e) {
                        AppLog.errorTrace("LocalNotificationManager", "showAppsUpdateNotify failed! " + e.getMessage(),
                                new Throwable());
                    }
                }
            });
            return;
        }
        AppLog.debug("LocalNotificationManager", "showMoreNotification packageList is empty");
    }

    // Loads at most four rounded icons, either from installed packages or from icon URLs.
    private List<Bitmap> loadIcons(ArrayList<String> list, boolean isLocalIcon) {
        // Iterates a shallow copy, so changes the caller makes to its list while this pool task
        // runs do not disturb the loop. Empty strings and failed loads are skipped without
        // counting. For six entries where the second fails to load, entries 1, 3, 4 and 5 are kept
        // and the loop stops at the sixth.
        List<Bitmap> icons = new ArrayList<>();
        int count = 0;
        for (String s : (ArrayList<String>) list.clone()) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            Bitmap bitmap;
            if (isLocalIcon) {
                bitmap = BitmapUtils.getPackageIcon(mContext, s);
            } else {
                bitmap = BitmapUtils.downloadBitmap(s, null);
            }
            if (bitmap == null) {
                continue;
            }
            // count rises only for loaded bitmaps, so the fifth success breaks the loop before it
            // is rounded or added.
            if (++count > 4) {
                break;
            }
            // The radius is truncated to whole pixels by the int cast before use as a float.
            float radius = (int) mContext.getResources().getDimension(2131100399);
            int size = (int) mContext.getResources().getDimension(2131100372);
            icons.add(BitmapUtils.roundCorner(bitmap, radius, size, size));
        }
        return icons;
    }

    /**
     * Shows a vendor push built by createPushData. It does nothing when data or its intent is
     * null, which covers unknown types and missing fields.
     */
    private void showPushNotification(String title, PushNotifyData data, int ringMode) {
        if (data == null) {
            AppLog.debug("LocalNotificationManager", "showPushNotificationData is null");
            return;
        }
        Intent intent = data.intent;
        RemoteViews views = data.views;
        int notifyId = data.notifyId;
        if (intent == null) {
            AppLog.debug("LocalNotificationManager", "showPushNotificationData intent is null");
            return;
        }
        Bitmap icon = data.icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        // This ROM-dependent resource is passed to NotifyManager below, while the builder's small
        // icon is overwritten a few lines later by the app store icon.
        int smallIcon = !RomVersion.isRom3 && !RomVersion.isRom4 ? 2131165374 : 2131165375;
        // On VOS the system template is used with the data's Action, large icon and content.
        // Elsewhere the RemoteViews built per push type becomes the custom content view.
        if (RomVersion.isVos()) {
            NotificationCompat.Action action = data.action;
            if (action != null) {
                builder.addAction(action);
            }
            builder.setLargeIcon(data.icon);
            builder.setContentText(data.content);
        } else {
            builder.setCustomContentView(views);
        }
        builder.setAutoCancel(true).setSmallIcon(smallIcon).setVisibility(1).setContentTitle(title)
                .setTicker("appstore", views);
        // The push's notify type drives sound and vibration, see setRingMode.
        setRingMode(builder, ringMode);
        builder.setSmallIcon(mNotifyNoroot.getAppStoreIcon());
        setSummaryIcon(builder, mNotifyNoroot.getAppIconRes());
        if (CommonUtils.isOreoOrLater()) {
            builder.setChannelId("channel_id_4_message");
        }
        // The icon is also written into the RemoteViews, using the alternate image view on the 2.5
        // ROM flavour.
        if (icon != null) {
            if (RomVersion.isRom25) {
                views.setViewVisibility(2131231346, 0);
                views.setViewVisibility(2131231345, 8);
                views.setImageViewBitmap(2131231346, icon);
            } else {
                views.setImageViewBitmap(2131231345, icon);
            }
        }
        intent.putExtra("from_type", "2");
        // The request code is the notification id (an id hash), so pushes for different items keep
        // separate content intents, while FLAG_UPDATE_CURRENT refreshes a repeat for the same
        // item.
        builder.setContentIntent(PendingIntent.getActivity(mContext, notifyId, intent, 134217728));
        NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, notifyId, builder, false, null,
                !RomVersion.isVos(), smallIcon, "channel_id_4_message");
        NotifyManager.getInstance().showNotify(notifyInfo);
    }

    /**
     * The type must parse as an int, otherwise NumberFormatException reaches showPushNotify. 2 is
     * a topic, 3 a download, 4 an H5 page and 6 a game order; any other number returns null and
     * nothing is shown.
     */
    private PushNotifyData createPushData(long pushId, String info, String type, String title, String content,
            Bitmap icon) throws Exception {
        int pushType = Integer.parseInt(type);
        return pushType != 2
                ? pushType != 3
                ? pushType != 4 ? pushType != 6 ? null : createGameOrderPushData(pushId, info, title, content, icon)
                : createH5PushData(pushId, info, title, content, icon)
                : createDownloadPushData(pushId, info, title, content, icon)
                : createTopicPushData(pushId, info, title, content, icon);
    }

    /**
     * Nothing is shown without an icon. Otherwise it posts a heads-up notice on the suspension
     * channel with an optional text-only action, grouped under the given key (the package name
     * from its caller).
     */
    private void showTopAppNotification(Bitmap icon, String title, String content, int notifyId, String group,
            PendingIntent clickIntent, PendingIntent actionIntent, PendingIntent deleteIntent) {
        AppLog.debug("LocalNotificationManager", "showTop50Notification");
        if (icon == null) {
            AppLog.debug("LocalNotificationManager", "showTop50Notification bitmap is null");
            return;
        }
        int smallIcon = mNotifyNoroot.getAppStoreIcon();
        int summaryIcon = mNotifyNoroot.getAppIconRes();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(smallIcon)
                .setLargeIcon(icon).setContentTitle(title).setContentText(content).setAutoCancel(true);
        setSummaryIcon(builder, summaryIcon);
        if (CommonUtils.isOreoOrLater()) {
            builder.setChannelId("channel_id_7_suspension");
        }
        setHeadsUp(builder);
        if (clickIntent != null) {
            AppLog.debug("LocalNotificationManager", "showTop50Notification has clickIntent, notifyId:" + notifyId);
            builder.setContentIntent(clickIntent);
        }
        if (deleteIntent != null) {
            AppLog.debug("LocalNotificationManager", "showTop50Notification has deleteIntent, notifyId:" + notifyId);
            builder.setDeleteIntent(deleteIntent);
        }
        if (actionIntent != null) {
            builder.addAction(0, mContext.getString(2131493501), actionIntent);
        }
        NotifyManager.getInstance().cancelNotify(notifyId);
        NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, notifyId, builder, true, group, false,
                smallIcon, "channel_id_7_suspension");
        NotifyManager.getInstance().showNotify(notifyInfo);
    }

    /**
     * Notice type 28 marks the top-50 variant and 4 the other. notifyId serves as request code and
     * NotifyClickService id. The click and button intents differ only by action string, which
     * keeps both alive under the same code. Only the top-app button action adds click area "1".
     */
    private PendingIntent createTopAppPendingIntent(String action, String pkgName, long appId, boolean isDownload,
            int notifyId, boolean isTop50) {
        AppDetailJumpData data = new AppDetailJumpData(pkgName, appId);
        data.setIsDownload(isDownload);
        data.setNoticeType(isTop50 ? 28 : 4);
        Intent intent = createClickIntent(action, AppDetailActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("jump_data", data);
        intent.putExtra("from_page", mContext.toString());
        intent.putExtra("from_type", "3");
        if ("ACTION_DETAIL_JUMP_NOTIFY_TOP_APP_CLICK".equals(action)) {
            intent.putExtra("notice_click_area", "1");
        }
        return NotifyClickService.createPendingIntent(mContext, notifyId, intent, 268435456, notifyId);
    }

    /**
     * Stores the current wall-clock time in milliseconds under the key.
     */
    private void saveShowTime(AppPrefs prefs, String key) {
        prefs.putLong(key, System.currentTimeMillis());
    }

    // Push of type 2: opens a topic app list.
    private PushNotifyData createTopicPushData(long pushId, String info, String title, String content, Bitmap icon)
            throws Exception {
        // Type 2 pushes need topicId and titleO, and topicId must parse as a long. When either is
        // missing it returns null without logging, and showPushNotification then logs that the
        // data is null.
        JSONObject object = new JSONObject(info);
        String topicId = JsonUtils.getString("topicId", object);
        String topicTitle = JsonUtils.getString("titleO", object);
        if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle)) {
            InterceptPierceData data = new InterceptPierceData();
            data.setmOrigin(6);
            data.setmMaterielId(pushId);
            data.setmContentId(Long.parseLong(topicId));
            data.setmTitle(topicTitle);
            data.addExternalParam("from", "push");
            data.addExternalParam("push_type", "5");
            RemoteViews views = new RemoteViews(mContext.getPackageName(), 2131361870);
            views.setTextColor(2131231353, RomVersion.isRom25 ? -1 : mContext.getResources().getColor(2131034156));
            views.setTextViewText(2131231353, title);
            views.setTextViewText(2131231350, content);
            // The topicId hash is the notification id, so repeated pushes for one topic replace
            // each other.
            int hashCode = topicId.hashCode();
            Intent intent = TopicAppListActivity.newIntent(mContext, data);
            intent.putExtra("from_type", "2");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return new PushNotifyData(views, hashCode, intent, icon, content, null);
        }
        return null;
    }

    /**
     * False when there is no context; otherwise the app-wide switch from
     * NotificationManagerCompat, regardless of channels.
     */
    public static boolean isNotificationEnabled() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            AppLog.debug("LocalNotificationManager", "isNotificationEnabled context is null");
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // For "include" the current country must be listed, for "exclude" it must not.
    private boolean matchCountryCode(JSONArray countryCodes, boolean include) throws JSONException {
        AppLog.info("LocalNotificationManager", "has countryCode:, include:" + include);
        // A null or empty list returns false in include mode, which makes parseSkipContent filter
        // the push, and true in exclude mode, which excludes nothing.
        if (countryCodes != null && countryCodes.length() != 0) {
            // Example: with codes ["IN","ID"] and a current code "in", equalsIgnoreCase finds a
            // match, so include mode returns true and exclude mode returns false.
            String countryCode = CountryCodeUtil.INSTANCE.getCountryCode();
            int i = 0;
            boolean found;
            while (true) {
                if (i >= countryCodes.length()) {
                    found = false;
                    break;
                }
                if (countryCode.equalsIgnoreCase(countryCodes.getString(i))) {
                    found = true;
                    break;
                }
                i++;
            }
            AppLog.debug("LocalNotificationManager", "has countryCode:" + found + ", include:" + include);
            return include && found || !include && !found;
        }
        return !include;
    }

    /**
     * Loads the icon URL with placeholder resources, masks it with a frame on the
     * ReactiveStreamExecutors runner and delivers it on the main scheduler. Only next() shows the
     * notice and only for a non-null bitmap, so a failed load is logged and nothing is posted.
     */
    private void loadLargeIconAndShow(final NotifyData param) {
        if (param == null) {
            AppLog.warn("LocalNotificationManager", "loadNotificationLargeIcon entity is null");
            return;
        }
        ImageLoader.getInstance().loadBitmap(param.getIconUrl(), param.getIconTag(), 2131165347, 2131165326)
                .map(new MapFunction<Bitmap, Bitmap>() {
            @Override
            public Bitmap apply(Bitmap bitmap) {
                return BitmapUtils.maskWithFrame(AppStoreApplication.getAppContext(), bitmap, 2131165831, 0);
            }
        }).subscribeOn(ReactiveStreamExecutors.getRunner()).observeOn(AppSchedulers.getMainScheduler())
                .subscribe(new CommonAndroidSubscriber<Bitmap>() {
            @Override
            protected void error(Throwable e) {
                AppLog.errorTrace("LocalNotificationManager", "showStorageCleanNotification throwable", e);
            }

            @Override
            protected void next(Bitmap bitmap) {
                if (bitmap != null) {
                    showLoadPageNotification(param, bitmap);
                }
            }

            @Override
            protected void complete() {}
        });
    }

    /**
     * Common poster for download and install status notices. requestCode keys the PendingIntent
     * and notifyId is the id actually posted and passed to NotifyClickService. from_type is forced
     * to "3" even if the caller set it earlier.
     */
    private void sendNotification(int requestCode, Intent intent, int notifyId, int smallIcon, String title,
            String content, int summaryIcon, String channelId, boolean isActivity) {
        intent.putExtra("from_type", "3");
        // Every caller in this class passes isActivity false, so taps go through
        // NotifyClickService with the posted id.
        PendingIntent clickIntent = isActivity ? PendingIntent.getActivity(mContext, requestCode, intent, 134217728)
                : NotifyClickService.createPendingIntent(mContext, requestCode, intent, 134217728, notifyId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(smallIcon)
                .setContentTitle(title).setContentText(content).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setContentIntent(clickIntent).setShowWhen(true);
        setSummaryIcon(builder, summaryIcon);
        setChannel(builder, channelId);
        NotifyManager.getInstance().cancelNotify(notifyId);
        // All status notices share the group "group_status_progress", the same group as the
        // insufficient-storage notice.
        NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, notifyId, builder, true,
                "group_status_progress", false, smallIcon, channelId);
        NotifyManager.getInstance().showNotify(notifyInfo);
    }

    /**
     * Runs on the UI thread after showUninstallNotification has loaded the icons. It always posts
     * on fixed id 100004 with request code 0, so a new list replaces the previous notice and its
     * intent.
     */
    private void showUninstallNotificationNow(List<Bitmap> icons, ArrayList<String> packageList) {
        RemoteViews views = new RemoteViews(mContext.getPackageName(), 2131362125);
        if (RomVersion.isRom25) {
            views.setViewVisibility(2131231346, 0);
            views.setImageViewResource(2131231346, 2131165647);
        }
        views.setTextViewText(2131231751, mRes.getString(2131493531));
        views.setTextColor(2131231751, RomVersion.isRom25 ? -1 : mContext.getResources().getColor(2131034162));
        views.removeAllViews(2131231750);
        // Null bitmaps are skipped, so the row shows only icons that loaded.
        for (Bitmap bitmap : icons) {
            if (bitmap == null) {
                continue;
            }
            RemoteViews iconView = new RemoteViews(mContext.getPackageName(), 2131362051);
            iconView.setImageViewBitmap(2131231375, bitmap);
            views.addView(2131231750, iconView);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(mNotifyNoroot.getAppStoreIcon());
        builder.setAutoCancel(true);
        builder.setVisibility(1);
        builder.setWhen(System.currentTimeMillis());
        if (RomVersion.isRomVersionAbove3()) {
            builder.setContentText(mRes.getString(2131493531));
            builder.setLargeIcon(NotifyIconComposer.composeIcons(icons));
        } else {
            builder.setContent(views);
        }
        // Clears the caller's list after the builder and views have taken the bitmaps.
        icons.clear();
        builder.setShowWhen(true);
        setSummaryIcon(builder, mNotifyNoroot.getAppIconRes());
        if (CommonUtils.isOreoOrLater()) {
            builder.setChannelId("channel_id_7_other");
        }
        Intent intent = createActivityIntent(AppUninstallActivity.class);
        intent.putExtra("app_uninstall_notify", true);
        // The package list travels with notice type "11" so AppUninstallActivity can open with
        // these apps.
        putPackageListExtras(intent, "11", "package_name_list", packageList);
        builder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, 134217728));
        String title = mRes.getString(2131493531);
        NotifyManager.getInstance().cancelNotify(100004);
        NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, 100004, builder, true, null,
                !RomVersion.isRomVersionAbove3(), mNotifyNoroot.getAppStoreIcon(), "channel_id_7_other");
        NotifyManager.getInstance().showNotify(notifyInfo);
        AnalyticsLogger.reportNoticeShow("11");
        AnalyticsTracker.getInstance().flush();
    }

    /**
     * Only used for the boot notice. ringMode 1 selects the low-importance other channel and any
     * other value the message channel. Before Oreo the channel id stays null, which NotifyManager
     * receives as is.
     */
    private void sendMessageNotification(int requestCode, Intent intent, int notifyId, int smallIcon, String title,
            String content, int summaryIcon, int ringMode) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(smallIcon)
                .setContentTitle(title).setContentText(content).setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(mContext, requestCode, intent, 134217728))
                .setShowWhen(true);
        setRingMode(builder, ringMode);
        setSummaryIcon(builder, summaryIcon);
        String channelId;
        if (CommonUtils.isOreoOrLater()) {
            if (ringMode == 1) {
                channelId = "channel_id_7_other";
            } else {
                channelId = "channel_id_4_message";
            }
            builder.setChannelId(channelId);
        } else {
            channelId = null;
        }
        NotifyManager.getInstance().cancelNotify(notifyId);
        NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, notifyId, builder, true,
                "group_v_appstore", false, smallIcon, channelId);
        NotifyManager.getInstance().showNotify(notifyInfo);
    }

    /**
     * Removes three channel ids that this class no longer creates. Any other channel is left
     * alone, and failures from the system service are logged instead of thrown.
     */
    public static void deleteObsoleteChannels() {
        if (!CommonUtils.isOreoOrLater()) {
            return;
        }
        NotificationManager manager = (NotificationManager) AppStoreApplication.getAppContext()
                .getSystemService("notification");
        if (manager == null) {
            return;
        }
        try {
            List<NotificationChannel> notificationChannels = manager.getNotificationChannels();
            if (notificationChannels == null) {
                return;
            }
            for (NotificationChannel channel : notificationChannels) {
                if (channel == null) {
                    continue;
                }
                String id = channel.getId();
                switch (id) {
                    case "channel_id_2_self_update":
                    case "channel_id_3_multi_update":
                    case "channel_id_5_wlan_update":
                        manager.deleteNotificationChannel(channel.getId());
                        AppLog.debug("LocalNotificationManager", "delete notification channel: " + channel.getId());
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            AppLog.error("LocalNotificationManager", "delete notification channel failed.", e);
        }
    }

    // True when the current hour lies outside the configured "start-end" quiet range.
    private boolean isOutOfLimitTime() {
        // The default "0-6" gives start 0 and end 6: at hour 3 this returns false (quiet) and at
        // hour 10 true. Each bound is taken modulo 24, so "25-30" becomes 1 and 6. A value without
        // exactly two parts, such as "0-6-8", falls back to 0 and 6, and so does one that fails to
        // parse.
        String limitTime = PrefsRegistry.getDefaultPrefs().getString("KEY_NOTIFY_LIMIT_TIME", "0-6");
        AppLog.debug("LocalNotificationManager", "limitTime:" + limitTime);
        int end = 6;
        int start;
        try {
            String[] parts = limitTime.split("-");
            if (parts.length == 2) {
                start = Integer.parseInt(parts[0].trim()) % 24;
                end = Integer.parseInt(parts[1].trim()) % 24;
            } else {
                start = 0;
            }
        } catch (NumberFormatException e) {
            AppLog.error("LocalNotificationManager", limitTime + " NumberFormatException:" + e.getMessage(), e);
            start = 0;
        } catch (Exception e) {
            AppLog.error("LocalNotificationManager", limitTime + " Exception:" + e.getMessage(), e);
            start = 0;
        }
        // From 0 to 23.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (start >= 0 && start <= end) {
            return !(start <= hour && hour <= end);
        }
        // Wrapping range: with "22-6", start 22 is after end 6, so hour 23 or 4 returns false and
        // hour 12 returns true.
        if (end >= 0 && start > end) {
            return !(start <= hour || hour <= end);
        }
        return false;
    }

    /**
     * Every caller tags its intent this way, and NotifyClickService and the target activities
     * receive notice_type as a String.
     */
    private void putNoticeTypeExtras(Intent intent, String noticeType) {
        intent.putExtra("notice_type", noticeType);
        intent.putExtra("from_type", "3");
    }

    private void putPackageListExtras(Intent intent, String noticeType, String key, ArrayList<String> packageList) {
        intent.putExtra(key, packageList);
        putNoticeTypeExtras(intent, noticeType);
    }

    /**
     * Param extras are written after from_type, notice_type and notify_id, so an extra with one of
     * those keys overrides them. Here notice_type is stored as whatever getNoticeType returns, not
     * as a String.
     */
    private void appendCommonParams(Intent intent, NotifyData param) {
        if (param != null && intent != null) {
            intent.putExtra("from_type", "3");
            intent.putExtra("notice_type", param.getNoticeType());
            intent.putExtra("notify_id", param.getNotifyId());
            if (!CommonUtils.isMapEmpty(param.getExtras())) {
                for (Map.Entry<String, String> entry : param.getExtras().entrySet()) {
                    if (entry != null) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
            }
            AppLog.debugAll("LocalNotificationManager", "appendCommonParamsNotAppDetail", intent);
            return;
        }
        AppLog.warn("LocalNotificationManager", "appendCommonParamsNotAppDetail intent or param is null");
    }

    /**
     * Only above ROM version 3, where showIconsNotificationNow drops the custom layout and needs a
     * template title.
     */
    private static void setSimpleStyleTitle(NotificationCompat.Builder builder, String title) {
        if (RomVersion.isRomVersionAbove3() && builder != null && !TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
    }

    /**
     * addExtras merges into the existing extras, so this flag coexists with the summary icon
     * extra.
     */
    private void setAlwaysExpand(NotificationCompat.Builder builder) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("custom_always_expand", true);
        builder.addExtras(bundle);
    }

    /**
     * Cancels the notification posted with the package name's hash as id, as used by
     * showActiveNotification and showRecommendNotification. The context argument is not used.
     */
    public static void cancelByPackage(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        NotifyManager.getInstance().cancelNotify(pkgName.hashCode());
    }

    /**
     * Adds the vivo.summaryIconRes extra on Oreo and later; older versions get no summary icon.
     */
    public static void setSummaryIcon(NotificationCompat.Builder builder, int iconRes) {
        if (CommonUtils.isOreoOrLater()) {
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", iconRes);
            builder.addExtras(bundle);
        }
    }

    // ringMode 2: sound only, 3: vibrate only, 4: sound and vibrate; other values stay silent.
    private void setRingMode(NotificationCompat.Builder builder, int ringMode) {
        // Ringer mode 2 is RINGER_MODE_NORMAL and 1 is RINGER_MODE_VIBRATE. Every path first sets
        // a one-element zero pattern, so silent cases keep it. With ringMode 4 in normal mode it
        // sets sound plus vibration (defaults 3) with the 0-100-200-300 ms pattern. On pre-Oreo
        // devices where the ringer should not vibrate it sets sound only (defaults 1). In vibrate
        // mode it sets vibration only (defaults 2). ringMode 2 plays sound only in normal mode.
        AudioManager audioManager = (AudioManager) AppStoreApplication.getInstance().getSystemService("audio");
        if (audioManager == null) {
            return;
        }
        int ringerMode = audioManager.getRingerMode();
        builder.setVibrate(new long[]{0L});
        if (ringMode != 2) {
            if (ringMode != 3) {
                if (ringMode == 4) {
                    if (ringerMode == 2) {
                        if (!CommonUtils.isOreoOrLater() && !audioManager.shouldVibrate(0)) {
                            builder.setDefaults(1);
                        } else {
                            builder.setDefaults(3);
                            builder.setVibrate(new long[]{0L, 100L, 200L, 300L});
                        }
                    } else if (ringerMode == 1) {
                        builder.setDefaults(2);
                        builder.setVibrate(new long[]{0L, 100L, 200L, 300L});
                    }
                }
            } else if (ringerMode == 2) {
                // ringMode 3 in normal mode vibrates on Oreo and later, or when the device's
                // ringer vibration setting allows it.
                if (CommonUtils.isOreoOrLater() || audioManager.shouldVibrate(0)) {
                    builder.setDefaults(2);
                    builder.setVibrate(new long[]{0L, 100L, 200L, 300L});
                }
            } else if (ringerMode == 1) {
                builder.setDefaults(2);
                builder.setVibrate(new long[]{0L, 100L, 200L, 300L});
            }
        } else if (ringerMode == 2) {
            builder.setDefaults(1);
        }
    }

    /**
     * Creates the four channels on Oreo and later with importances 2 (low), 3 (default), 4 (high)
     * and 2 (low); the message and suspension channels also vibrate. Registering types 4 and 2
     * lets getChannelId resolve them to the suspension and other channels. Types not registered in
     * ChannelRegistry resolve to the literal "channel".
     */
    private void createChannels() {
        if (CommonUtils.isOreoOrLater()) {
            NotificationChannel updateChannel = new NotificationChannel("channel_id_6_app_update",
                    mContext.getString(R.string.channel_id_app_update), 2);
            nm.createNotificationChannel(updateChannel);
            NotificationChannel messageChannel = new NotificationChannel("channel_id_4_message",
                    mContext.getString(R.string.channel_id_message), 3);
            messageChannel.enableVibration(true);
            nm.createNotificationChannel(messageChannel);
            NotificationChannel suspensionChannel = new NotificationChannel("channel_id_7_suspension",
                    mContext.getString(R.string.channel_id_suspension), 4);
            suspensionChannel.enableVibration(true);
            nm.createNotificationChannel(suspensionChannel);
            ChannelRegistry.getInstance().register(4, "channel_id_7_suspension");
            NotificationChannel otherChannel = new NotificationChannel("channel_id_7_other",
                    mContext.getString(R.string.channel_id_other), 2);
            nm.createNotificationChannel(otherChannel);
            ChannelRegistry.getInstance().register(2, "channel_id_7_other");
        }
    }

    // Makes the notification pop up with sound and vibration, unless the current hour is in the quiet range.
    private void setHeadsUp(NotificationCompat.Builder builder) {
        // Within quiet hours nothing is changed, not even priority. Outside them it adds sound and
        // vibration according to the ringer, PRIORITY_HIGH, and before Oreo an empty ticker. In
        // non-normal ringer modes it still requests both sound and vibration.
        if (isOutOfLimitTime()) {
            AudioManager audioManager = (AudioManager) AppStoreApplication.getInstance().getSystemService("audio");
            if (audioManager == null) {
                return;
            }
            if (audioManager.getRingerMode() == 2) {
                if (!CommonUtils.isOreoOrLater() && !audioManager.shouldVibrate(0)) {
                    builder.setDefaults(1);
                } else {
                    builder.setDefaults(3);
                    builder.setVibrate(new long[]{0L, 100L, 200L, 300L});
                }
            } else {
                builder.setDefaults(3);
                builder.setVibrate(new long[]{0L, 100L, 200L, 300L});
            }
            builder.setPriority(1);
            if (!CommonUtils.isOreoOrLater()) {
                builder.setTicker("");
            }
        }
    }

    /**
     * Shows a promotion for an installed package with an open button. The title falls back to the
     * app label and the content to a fixed string. VOS gets the system template with an Action;
     * other ROMs get a custom layout. Both use the suspension channel only when isSuspension is
     * true, and before Oreo the channel is null.
     */
    public void showActiveNotification(final BusinessActiveData data, boolean isSuspension) {
        String channelId = CommonUtils.isOreoOrLater() ? isSuspension ? "channel_id_7_suspension" : "channel_id_7_other" : null;
        int smallIcon = mNotifyNoroot.getAppStoreIcon();
        int summaryIcon = mNotifyNoroot.getAppIconRes();
        final String content;
        if (TextUtils.isEmpty(data.getContent())) {
            content = AppStoreApplication.getInstance().getResources().getString(2131493672);
        } else {
            content = data.getContent();
        }
        final String title;
        if (TextUtils.isEmpty(data.getTitle())) {
            title = PackageUtils.getAppLabel(AppStoreApplication.getInstance(), data.getPkg());
        } else {
            title = data.getTitle();
        }
        NotificationCompat.Builder builder;
        if (RomVersion.isVos()) {
            AppLog.debug("LocalNotificationManager", "isVOS");
            // The builder comes from NotificationBuilderFactory, whose buildDefault or buildCustom
            // returns a preconfigured builder; this method only fills in title, content and the
            // open button.
            builder = NotificationBuilderFactory.getInstance().create(AppStoreApplication.getInstance(), channelId)
                    .buildDefault().setContentTitle(title).setContentText(content)
                    .addAction(2131165761, AppStoreApplication.getInstance().getString(2131493096),
                    createActivePendingIntent(data, "ACTION_DETAIL_JUMP_ACTIVE_NOTIFY_OPEN_CLICK"));
            if (data.getBitmap() != null) {
                builder.setLargeIcon(data.getBitmap());
            }
        } else {
            AppLog.debug("LocalNotificationManager", "isFOS");
            builder = NotificationBuilderFactory.getInstance().create(AppStoreApplication.getInstance(), channelId)
                    .buildCustom(2131361869, new NotificationBuilderFactory.RemoteViewsInitializer() {
                @Override
                public void onInit(RemoteViews views) {
                    views.setTextViewText(2131231353, title);
                    views.setTextViewText(2131231350, content);
                    views.setImageViewResource(2131231344, 2131165761);
                    views.setOnClickPendingIntent(2131231344,
                            createActivePendingIntent(data, "ACTION_DETAIL_JUMP_ACTIVE_NOTIFY_OPEN_CLICK"));
                    views.setViewVisibility(2131231344, 0);
                    if (data.getBitmap() != null) {
                        if (RomVersion.isRom25) {
                            views.setTextColor(2131231353, -1);
                            views.setViewVisibility(2131231346, 0);
                            views.setViewVisibility(2131231345, 8);
                            views.setImageViewBitmap(2131231346, data.getBitmap());
                        } else {
                            views.setImageViewBitmap(2131231345, data.getBitmap());
                        }
                    }
                }
            });
        }
        builder.setSmallIcon(smallIcon).setVisibility(1)
                .setContentIntent(createActivePendingIntent(data, "ACTION_DETAIL_JUMP_ACTIVE_NOTIFY_COMMON_CLICK"))
                .setAutoCancel(true);
        setSummaryIcon(builder, summaryIcon);
        if (isSuspension) {
            setHeadsUp(builder);
        }
        // The notification id is the package hash, matching the request codes in
        // createActivePendingIntent. NotifyManager gets data.getTitle(), which may be empty where
        // the displayed title fell back to the label.
        NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(data.getTitle(), data.getPkg().hashCode(),
                builder, false, null, !RomVersion.isVos(), smallIcon, channelId);
        NotifyManager.getInstance().showNotify(notifyInfo);
    }

    /**
     * Downloads the icon on the calling thread, unlike the pooled variants below, so callers
     * should not use the main thread. Button, content tap and dismissal all go through
     * RecommendNotifyHelper with notice type "15". Only the button carries click area "1", and the
     * content tap and button also pass the extension parameter.
     */
    public void showRecommendNotification(BaseAppInfo info) {
        if (info == null) {
            return;
        }
        String appPkgName = info.getAppPkgName();
        int smallIcon = mNotifyNoroot.getAppStoreIcon();
        int summaryIcon = mNotifyNoroot.getAppIconRes();
        // The package hash is the notification id and the helper's id argument, and the package
        // name is the group, so one notice per recommended app stays visible.
        int hashCode = appPkgName.hashCode();
        String requestId = info.getRequestId();
        String algMessage = info.getAlgMessage();
        Bitmap bitmap = BitmapUtils.downloadBitmap(info.getAppIconUrl(), null);
        String extensionParam = info.getSSPInfo().getExtensionParam();
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(2131165760,
                mContext.getResources().getString(2131493315),
                RecommendNotifyHelper.createPendingIntent("ACTION_NOTIFY_ACTION_CLICK", appPkgName, hashCode,
                info.getAppId(), requestId, algMessage, "15", extensionParam, "1")).build();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(smallIcon)
                .setDeleteIntent(RecommendNotifyHelper.createPendingIntent("ACTION_NOTIFY_CONTENT_DELETE", appPkgName,
                hashCode, info.getAppId(), requestId, algMessage, "15", null, null))
                .setContentIntent(RecommendNotifyHelper.createPendingIntent("ACTION_NOTIFY_CONTENT_CLICK", appPkgName,
                hashCode, info.getAppId(), requestId, algMessage, "15", extensionParam, null))
                .setContentTitle(info.getAppTitle()).setLargeIcon(bitmap).setContentText(info.getAppDescription())
                .setAutoCancel(true).setDefaults(3).setPriority(1).addAction(action);
        setSummaryIcon(builder, summaryIcon);
        if (CommonUtils.isOreoOrLater()) {
            builder.setChannelId("channel_id_7_suspension");
        }
        String title = info == null ? null : info.getAppTitle();
        NotifyManager.getInstance().cancelNotify(hashCode);
        NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, hashCode, builder, false, appPkgName,
                false, smallIcon, "channel_id_7_suspension");
        NotifyManager.getInstance().showNotify(notifyInfo);
    }

    /**
     * Reads the DOWNLOAD_OR_UPDATE_INSTALL extra that the install summaries put on their delete
     * and click intents. It clears the matching accumulated record so the next summary starts from
     * zero; any other value, such as DOWNLOAD_PAUSE, is ignored.
     */
    public void clearInstallRecords(Intent intent) {
        if (intent == null) {
            AppLog.debug("LocalNotificationManager", "intent is empty");
            return;
        }
        String installType = intent.getStringExtra("DOWNLOAD_OR_UPDATE_INSTALL");
        if (!TextUtils.isEmpty(installType)) {
            switch (installType) {
                case "DOWNLOAD_INSTALL":
                    DownloadInstallRecorder.clear();
                    break;
                case "UPDATE_INSTALL":
                    UpdateInstallRecorder.clear();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The click and button PendingIntents are built on the calling thread. The label and installed
     * icon are read on the default pool, and if either is missing nothing is shown or reported.
     * Notice type 28 marks the top-50 variant, otherwise 4.
     */
    public void showAppUpdateTopNotification(final String pkgName, long appId, final int notifyId,
            final boolean isTop50) {
        AppLog.debug("LocalNotificationManager", "showAppUpdateTop50Notification packageName:" + pkgName + " packageId:" + appId);
        if (TextUtils.isEmpty(pkgName)) {
            AppLog.debug("LocalNotificationManager", "packageName is null");
            return;
        }
        final PendingIntent clickIntent = createTopAppPendingIntent("ACTION_DETAIL_JUMP_NOTIFY_COMMON_CLICK", pkgName,
                appId, false, notifyId, isTop50);
        final PendingIntent actionIntent = createTopAppPendingIntent("ACTION_DETAIL_JUMP_NOTIFY_TOP_APP_CLICK", pkgName,
                appId, true, notifyId, isTop50);
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                String label = PackageUtils.getAppLabel(mContext, pkgName);
                AppLog.debug("LocalNotificationManager", "Label is :" + label);
                if (TextUtils.isEmpty(label)) {
                    return;
                }
                String title = mRes.getString(2131493528, label);
                String content = mRes.getString(2131493515) + "\ud83d\udc47";
                Bitmap bitmap = BitmapUtils.getPackageIcon(mContext, pkgName);
                if (bitmap == null) {
                    AppLog.debug("LocalNotificationManager", "showAppUpdateTopNotification bitmap is null");
                    return;
                }
                showTopAppNotification(bitmap, title, content, notifyId, pkgName, clickIntent, actionIntent, null);
                if (isTop50) {
                    AnalyticsLogger.reportNoticeShow("28");
                } else {
                    AnalyticsLogger.reportNoticeShow("4");
                }
                AnalyticsTracker.getInstance().flush();
            }
        });
    }

    /**
     * Posts the app-update summary on fixed id 100000 from the default pool. The title is singular
     * for one app and plural otherwise, with the count highlighted. The content is a fixed string
     * for one app, and for more it is the comma-joined labels.
     */
    public void showAppsUpdateNotification(final ArrayList<String> packageList) {
        AppLog.info("LocalNotificationManager", "showAppsUpdateNotification");
        if (CommonUtils.isEmpty(packageList)) {
            AppLog.warn("LocalNotificationManager", "sortedAllPackageList is null or size is 0");
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                Spanned title = packageList.size() == 1 ? getHighlightText(2131493527, packageList.size())
                        : getHighlightText(2131493525, packageList.size());
                int smallIcon = mNotifyNoroot.getAppStoreIcon();
                int summaryIcon = mNotifyNoroot.getAppIconRes();
                Intent intent = createActivityIntent(AppUpdateActivity.class);
                intent.putExtra("from", "from_notify");
                // The content tap opens AppUpdateActivity directly and the button goes through
                // NotifyClickService; both carry the package list with notice type "3".
                putPackageListExtras(intent, "3", "package_name_list", packageList);
                Intent buttonIntent = new Intent(mContext, NotifyClickService.class);
                buttonIntent.setAction("ACTION_APP_UPDATE_NOTIFY_BUTTON_CLICK");
                buttonIntent.putExtra("from", "from_notify");
                buttonIntent.putExtra("notice_click_area", "1");
                buttonIntent.setAction("ACTION_APP_UPDATE_NOTIFY_BUTTON_CLICK");
                putPackageListExtras(buttonIntent, "3", "package_name_list", packageList);
                NotificationCompat.Action action = new NotificationCompat.Action.Builder(2131165762,
                        mContext.getResources().getString(2131493501),
                        PendingIntent.getService(mContext, 0, buttonIntent, 268435456)).build();
                List<Bitmap> icons = new ArrayList<>();
                StringBuilder labels = new StringBuilder();
                CharSequence labelText = labels;
                for (String pkgName : packageList) {
                    if (TextUtils.isEmpty(pkgName)) {
                        continue;
                    }
                    String label = PackageUtils.getAppLabel(mContext, pkgName);
                    if (!TextUtils.isEmpty(label)) {
                        labels.append(label);
                        // A comma is skipped after any package equal to the last one in the list.
                        // For [a, b, c] with labels A, B and C the text is "A,B,C"; packages
                        // without a label add nothing.
                        if (!pkgName.equals(packageList.get(packageList.size() - 1))) {
                            labels.append(",");
                        }
                    }
                    // At most four installed icons are loaded, so the label loop continues over
                    // every package while the icon loop stops early.
                    if (icons.size() < 4) {
                        Bitmap bitmap = BitmapUtils.getPackageIcon(mContext, pkgName);
                        if (bitmap != null) {
                            icons.add(bitmap);
                        }
                    }
                }
                Bitmap largeIcon = NotifyIconComposer.composeIcons(icons);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(smallIcon)
                        .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, 268435456))
                        .setContentTitle(title)
                        .setContentText(packageList.size() == 1 ? mRes.getString(2131493514) : labelText)
                        .setAutoCancel(true).addAction(action);
                if (largeIcon != null) {
                    builder.setLargeIcon(largeIcon);
                }
                setSummaryIcon(builder, summaryIcon);
                if (CommonUtils.isOreoOrLater()) {
                    builder.setChannelId("channel_id_7_suspension");
                }
                setHeadsUp(builder);
                setAlwaysExpand(builder);
                NotifyManager.getInstance().cancelNotify(100000);
                NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, 100000, builder, true, null,
                        false, smallIcon, "channel_id_7_suspension");
                NotifyManager.getInstance().showNotify(notifyInfo);
                AnalyticsLogger.reportNoticeShow("3");
                AnalyticsTracker.getInstance().flush();
            }
        });
    }

    /**
     * On API 24 and later, disabled notifications stop this before anything is built. Inside the
     * limit time from NotifyTool it uses ringMode 1 (quiet, other channel), and otherwise ringMode
     * 4 (sound and vibration, message channel). It posts on id 100005 with request code 400.
     */
    public void showCompleteBootNotify(Context context) {
        AppLog.info("LocalNotificationManager", "showCompleteBootNotify");
        if (Build.VERSION.SDK_INT >= 24 && !mNotificationManager.areNotificationsEnabled()) {
            AppLog.info("LocalNotificationManager", "notifycationEnableIsFalse");
            return;
        }
        Intent intent = createActivityIntent(LaunchActivity.class);
        intent.setAction("internal_jump");
        intent.putExtra("from", "from_has_boot_notification");
        putNoticeTypeExtras(intent, "2");
        String title = mRes.getString(2131493078);
        String content = mRes.getString(2131493077);
        int ringMode = NotifyTool.isInLimitTime() ? 1 : 4;
        sendMessageNotification(400, intent, 100005, mNotifyNoroot.getAppStoreIcon(), title, content,
                mNotifyNoroot.getAppIconRes(), ringMode);
        // After posting, the boot notice is recorded both in Settings.Global and in the default
        // prefs.
        SettingsGlobalUtil.putGlobalSetting(context.getContentResolver(), "HAS_PUSH_NOTIFI_BOOT_APPSTORE", 1);
        PrefsRegistry.getDefaultPrefs().putBoolean("HAS_PUSH_NOTIFICATION_WHEN_BOOT", true);
        AnalyticsLogger.reportNoticeShow("2");
    }

    /**
     * Both lists must be non-empty. The choice between views uses iconList's size: more than one
     * opens the paused-apps page directly, and exactly one goes through NotifyClickService to the
     * first package's detail page. Icons are loaded from URLs and shown on id 100008.
     */
    public void showDownloadPauseNotification(ArrayList<String> iconList, ArrayList<String> packageList) {
        AppLog.debug("LocalNotificationManager", "showDownloadPauseNotification");
        if (iconList != null && !iconList.isEmpty() && packageList != null && !packageList.isEmpty()) {
            PendingIntent clickIntent;
            if (iconList.size() > 1) {
                Intent intent = createActivityIntent(PauseAppNoticeLoadPageActivity.class);
                intent.putExtra("DOWNLOAD_OR_UPDATE_INSTALL", "DOWNLOAD_PAUSE");
                putPackageListExtras(intent, "16", "package_name_list", packageList);
                clickIntent = PendingIntent.getActivity(mContext, ++mRequestCodeClick, intent, 268435456);
            } else {
                Intent intent = createDetailJumpIntent(packageList.get(0), "16");
                putPackageListExtras(intent, "16", "package_name_list", packageList);
                clickIntent = NotifyClickService.createPendingIntent(mContext, ++mRequestCodeClick, intent, 268435456,
                        100008);
            }
            showIconsNotification(iconList, mRes.getString(2131493502), 100008, clickIntent, null, false,
                    getChannelId(1));
            // Reports the number of paused apps as the appCount field of this event.
            DataAnalyticsReporter.reportEvent("00177|010", false, new String[]{"appCount"},
                    new String[]{Integer.toString(iconList.size())});
            AnalyticsLogger.reportNoticeShow("16");
            AnalyticsTracker.getInstance().flush();
            return;
        }
        AppLog.debug("LocalNotificationManager", "showDownloadPauseNotification list is empty");
    }

    /**
     * Returns null for AppDetailActivity, whose jumps must be built with createClickIntent so they
     * go through NotifyClickService. For other activities it sets flags that bring an existing
     * task forward and reuse a top instance.
     */
    public Intent createActivityIntent(Class<? extends Activity> clazz) {
        Intent intent = new Intent(mContext, clazz);
        intent.putExtra("from_type", "3");
        if (clazz == AppDetailActivity.class) {
            return null;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * Concatenates one "1" or "0" per channel in a fixed order: the fallback "channel", message,
     * app update, other and suspension. For example "11011" means only the other channel is
     * blocked. It returns "-1" without a context.
     */
    @RequiresApi(api = 26)
    public String getChannelStates() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return String.valueOf(-1);
        }
        return getChannelState(context, "channel") + getChannelState(context, "channel_id_4_message")
                + getChannelState(context, "channel_id_6_app_update") + getChannelState(context, "channel_id_7_other")
                + getChannelState(context, "channel_id_7_suspension");
    }

    /**
     * Requires a title and package name. The click intent is built on the calling thread with a
     * fresh request code, and the icon is downloaded on the default pool. A failed download skips
     * the notice and its report. Ids 101011 and 101014 are shown as heads-up on the suspension
     * channel.
     */
    public void showGameOrderNotify(final BaseAppInfo appInfo, final String noticeType, final int notifyId) {
        AppLog.debugAll("LocalNotificationManager", "showGameOrderNotify:", "noticeType:", noticeType, "notifyId:", notifyId);
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppTitle()) && !TextUtils.isEmpty(appInfo.getAppPkgName())) {
            AppDetailJumpData data = new AppDetailJumpData(appInfo.getAppPkgName());
            data.setOrderGameId(appInfo.getOrderInfo().getOrderGameId());
            data.setNoticeType(NumberUtils.toInt(noticeType));
            Intent intent = createCommonClickIntent(AppDetailActivity.class);
            intent.putExtra("jump_data", data);
            intent.putExtra("from_type", "3");
            final PendingIntent clickIntent = NotifyClickService.createPendingIntent(mContext, ++mRequestCodeClick, intent,
                    268435456, notifyId);
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    String appTitle = appInfo.getAppTitle();
                    String content = getGameOrderText(notifyId, appTitle);
                    Bitmap bitmap = BitmapUtils.downloadBitmap(appInfo.getAppIconUrl(), null);
                    if (bitmap == null) {
                        return;
                    }
                    boolean isSuspension = notifyId == 101011 || notifyId == 101014;
                    showGameNotification(appTitle, content, bitmap, clickIntent, notifyId, isSuspension);
                    AnalyticsLogger.reportNoticeShow(noticeType);
                    AnalyticsTracker.getInstance().flush();
                }
            });
            return;
        }
        AppLog.debug("LocalNotificationManager", "appInfo or appTitle or pkgName is null");
    }

    public Intent createDownloadPageIntent() {
        Intent intent = createActivityIntent(AppDownloadActivity.class);
        intent.putExtra("from", 3);
        intent.putExtra("from_type", "3");
        return intent;
    }

    /**
     * Game-order install tasks (task type 16) are redirected to the game order notice 101014 with
     * notice type "22". Other installs are added to the accumulating DownloadInstallRecord, and
     * the summary on id 100007 shows every recorded app.
     */
    public void showDownloadInstallNotification(BaseAppInfo info) {
        AppLog.debug("LocalNotificationManager", "showDownloadInstallNotification");
        if (info == null) {
            AppLog.debug("LocalNotificationManager", "installedAppInfo or mDownloadInstallList is null");
            return;
        }
        if (info.isTaskType(16L)) {
            getInstance().showGameOrderNotify(info, "22", 101014);
            return;
        }
        DownloadInstallRecord record = DownloadInstallRecorder.record(info);
        ArrayList<String> iconList = record.getIconUrlList();
        ArrayList<String> packageList = record.getPackageList();
        // The delete broadcast carries DOWNLOAD_INSTALL, the value clearInstallRecords switches on
        // to reset the record.
        Intent deleteIntent = new Intent(mContext, NotificationReceiver.class);
        deleteIntent.setAction("vivo.intent.action.DELETE_NOTIFICATION");
        deleteIntent.putExtra("DOWNLOAD_OR_UPDATE_INSTALL", "DOWNLOAD_INSTALL");
        String content = mRes.getString(2131493512);
        NotificationCompat.Action action = null;
        Spanned title;
        PendingIntent clickIntent;
        // With one recorded app, tap and button both open its detail page through
        // NotifyClickService with separate request codes. Only the button copy carries click area
        // "1".
        if (iconList.size() == 1) {
            AppDetailJumpData data = new AppDetailJumpData(info.getAppPkgName(), info.getAppId());
            data.setNoticeType(7);
            Intent intent = createCommonClickIntent(AppDetailActivity.class);
            intent.putExtra("from", 3);
            intent.putExtra("jump_data", data);
            intent.putExtra("from_page", mContext.toString());
            intent.putExtra("DOWNLOAD_OR_UPDATE_INSTALL", "DOWNLOAD_INSTALL");
            putPackageListExtras(intent, "7", "package_name_list", packageList);
            title = getHighlightText(2131493524, 1);
            clickIntent = NotifyClickService.createPendingIntent(mContext, ++mRequestCodeClick, intent, 268435456, 100007);
            Intent actionIntent = (Intent) intent.clone();
            actionIntent.putExtra("notice_click_area", "1");
            PendingIntent actionPendingIntent = NotifyClickService.createPendingIntent(mContext, ++mRequestCodeClick,
                    actionIntent, 268435456, 100007);
            action = new NotificationCompat.Action(0, mRes.getString(2131493510), actionPendingIntent);
        } else {
            // With several apps the tap opens the install-success page directly and there is no
            // button.
            Intent intent = createActivityIntent(InstallSuccessLoadPageActivity.class);
            intent.putExtra("DOWNLOAD_OR_UPDATE_INSTALL", "DOWNLOAD_INSTALL");
            putPackageListExtras(intent, "7", "package_name_list", packageList);
            title = getHighlightText(2131493523, iconList.size());
            content = content + "\ud83d\udc49";
            clickIntent = PendingIntent.getActivity(mContext, ++mRequestCodeClick, intent, 268435456);
        }
        showPlainStyleNotification(iconList, title, content, 100007, clickIntent,
                PendingIntent.getBroadcast(mContext, 0, deleteIntent, 268435456), action, false, getChannelId(2));
        AnalyticsLogger.reportNoticeShow("7");
        AnalyticsTracker.getInstance().flush();
    }

    /**
     * Types not registered in ChannelRegistry resolve to the literal "channel"; createChannels
     * registers only types 4 and 2.
     */
    public String getChannelId(int type) {
        String channelId = ChannelRegistry.getInstance().getChannelId(type);
        return TextUtils.isEmpty(channelId) ? "channel" : channelId;
    }

    /**
     * Runs on the default pool. When InstallRecNoticeUtil yields id -1, it reports result "-1" and
     * posts nothing. Button and tap use the same action with notice type "20" and differ only in
     * the trailing "1" click-area argument.
     */
    public void showNonStoreInstalledRecNotice(final BaseAppInfo appInfo) {
        AppLog.debug("LocalNotificationManager", "showNonStoreInstalledRecNotice()");
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppPkgName())) {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    String appPkgName = appInfo.getAppPkgName();
                    int smallIcon = mNotifyNoroot.getAppStoreIcon();
                    int notifyId = InstallRecNoticeUtil.getNotificationId(appPkgName);
                    if (notifyId == -1) {
                        InstallRecNoticeUtil.reportNoticeResult(InstallRecNoticeUtil.NoticeType.INSTALL, "-1");
                        return;
                    }
                    String requestId = appInfo.getRequestId();
                    Bitmap bitmap = BitmapUtils.downloadBitmap(appInfo.getAppIconUrl(), null);
                    String extensionParam = appInfo.getSSPInfo().getExtensionParam();
                    RecommendNotifyHelper.getInstance();
                    PendingIntent actionIntent = RecommendNotifyHelper.createPendingIntent(
                            "ACTION_NOTIFY_NON_STORE_DOWNLOAD_RECOMMEND_CLICK", appPkgName, notifyId,
                            appInfo.getAppId(), requestId, appInfo.getAlgMessage(), "20", extensionParam, "1");
                    RecommendNotifyHelper.getInstance();
                    PendingIntent clickIntent = RecommendNotifyHelper.createPendingIntent(
                            "ACTION_NOTIFY_NON_STORE_DOWNLOAD_RECOMMEND_CLICK", appPkgName, notifyId,
                            appInfo.getAppId(), requestId, appInfo.getAlgMessage(), "20", extensionParam, null);
                    NotificationCompat.Action action = new NotificationCompat.Action.Builder(2131165760,
                            mContext.getResources().getString(2131493315), actionIntent).build();
                    String oneWords = appInfo.getOneWords();
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                            .setSmallIcon(smallIcon).setContentIntent(clickIntent).setContentTitle(appInfo.getAppTitle())
                            .setLargeIcon(bitmap).setContentText(oneWords).setAutoCancel(true).setPriority(1)
                            .addAction(action);
                    setSummaryIcon(builder, 2131165647);
                    if (CommonUtils.isOreoOrLater()) {
                        builder.setChannelId("channel_id_7_suspension");
                    }
                    setHeadsUp(builder);
                    setAlwaysExpand(builder);
                    BaseAppInfo info = appInfo;
                    String title = info == null ? null : info.getAppTitle();
                    NotifyManager.getInstance().cancelNotify(notifyId);
                    NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, notifyId, builder, false,
                            appPkgName, false, smallIcon, "channel_id_7_suspension");
                    NotifyManager.getInstance().showNotify(notifyInfo);
                    AnalyticsLogger.reportNoticeShow("20");
                    AnalyticsTracker.getInstance().flush();
                }
            });
        }
    }

    /**
     * Builds the tap and button PendingIntents with different helper ids, 100012 and 100013, while
     * the notification itself is posted on 100012. The single package name is loaded as a local
     * icon on the suspension channel.
     */
    public void showNonStoreUpdateNotice(String pkgName) {
        AppLog.debug("LocalNotificationManager", "showNonStoreUpdateNotice()");
        if (TextUtils.isEmpty(pkgName)) {
            AppLog.debug("LocalNotificationManager", "showNonStoreUpdateNotice() packageName is empty");
            return;
        }
        RecommendNotifyHelper.getInstance();
        PendingIntent clickIntent = RecommendNotifyHelper.createSimplePendingIntent(
                "ACTION_NOTIFY_NON_STORE_UPDATED_CLICK", pkgName, 100012, "21", null);
        RecommendNotifyHelper.getInstance();
        PendingIntent actionIntent = RecommendNotifyHelper.createSimplePendingIntent(
                "ACTION_NOTIFY_NON_STORE_UPDATED_CLICK", pkgName, 100013, "21", "1");
        NotificationCompat.Action action = new NotificationCompat.Action(0, mRes.getString(2131493509), actionIntent);
        String title = mRes.getString(2131493526);
        String content = mRes.getString(2131493513) + "\ud83d\udc47";
        ArrayList<String> list = new ArrayList<>();
        list.add(pkgName);
        showPlainStyleNotification(list, title, content, 100012, clickIntent, null, action, true,
                "channel_id_7_suspension");
        AnalyticsLogger.reportNoticeShow("21");
        AnalyticsTracker.getInstance().flush();
    }

    /**
     * The notice type string is converted with NumberUtils.toInt for the jump data and also
     * travels as from_type "3" on the service intent.
     */
    public Intent createDetailJumpIntent(String pkgName, String noticeType) {
        AppDetailJumpData data = new AppDetailJumpData(pkgName);
        data.setNoticeType(NumberUtils.toInt(noticeType));
        Intent intent = createCommonClickIntent(AppDetailActivity.class);
        intent.putExtra("from_type", "3");
        intent.putExtra("jump_data", data);
        return intent;
    }

    /**
     * Only the channelId argument is used; the context argument is not read.
     */
    @RequiresApi(api = 26)
    public String getChannelState(Context context, String channelId) {
        return isNotificationChannelEnabled(channelId) ? "1" : "0";
    }

    /**
     * Posts a game-service notice in group "group_game_service". With isSuspension it uses the
     * suspension channel plus heads-up, otherwise the other channel. Before Oreo the channel id is
     * null.
     */
    public void showGameNotification(String title, String content, Bitmap icon, PendingIntent clickIntent,
            int notifyId, boolean isSuspension) {
        int smallIcon = mNotifyNoroot.getAppStoreIcon();
        int summaryIcon = mNotifyNoroot.getAppIconRes();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(smallIcon)
                .setLargeIcon(icon).setContentTitle(title).setContentText(content).setAutoCancel(true);
        setSummaryIcon(builder, summaryIcon);
        String channelId;
        if (CommonUtils.isOreoOrLater()) {
            if (isSuspension) {
                channelId = "channel_id_7_suspension";
            } else {
                channelId = "channel_id_7_other";
            }
            builder.setChannelId(channelId);
        } else {
            channelId = null;
        }
        if (isSuspension) {
            setHeadsUp(builder);
        }
        builder.setContentIntent(clickIntent);
        NotifyManager.getInstance().cancelNotify(notifyId);
        NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, notifyId, builder, false,
                "group_game_service", false, smallIcon, channelId);
        NotifyManager.getInstance().showNotify(notifyInfo);
    }

    /**
     * Dispatches on the status type. 2 shows installed, 11 root install, 4 clears and 5
     * installing, where status is an install error code. 6 shows plain, where status is a download
     * state. Any other type does nothing.
     */
    public void showStatusNotification(int type, int status, int notifyId, String title, String pkgName) {
        if (type != 2) {
            if (type != 11) {
                if (type != 4) {
                    if (type != 5) {
                        if (type == 6) {
                            showPlainNotification(title, notifyId, status, pkgName);
                        }
                    } else {
                        showInstallingNotification(title, notifyId, status, pkgName);
                    }
                } else {
                    clearStatusNotifications(notifyId);
                }
            } else {
                showRootInstallNotification(title, notifyId, pkgName);
            }
        } else {
            showInstalledNotification(title, notifyId, pkgName);
        }
    }

    /**
     * Posts only when notifications are enabled and, on Oreo and later, the suspension channel is
     * on. Otherwise it shows a long toast (length 1) and reports an event instead. A null privacy
     * intent from IntentUtils means nothing is shown.
     */
    public void showPrivacyUpgradeNotification(Context context) {
        AppLog.info("LocalNotificationManager", "showPrivacyUpgradeNotification");
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (NotifyTool.isNotificationEnabled()
                && (!CommonUtils.isOreoOrLater() || isNotificationChannelEnabled("channel_id_7_suspension"))) {
            Intent intent = IntentUtils.getPrivacyUpgradeIntent(context);
            if (intent == null) {
                return;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("notice_type", "27");
            intent.putExtra("from_type", "3");
            String title = resources.getString(2131493506);
            int smallIcon = mNotifyNoroot.getAppStoreIcon();
            int summaryIcon = mNotifyNoroot.getAppIconRes();
            String content = resources.getString(2131493505);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(smallIcon)
                    .setContentTitle(title).setContentText(content).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, 134217728));
            setSummaryIcon(builder, summaryIcon);
            if (CommonUtils.isOreoOrLater()) {
                builder.setChannelId("channel_id_7_suspension");
            }
            NotifyManager.getInstance().cancelNotify(100017);
            NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, 100017, builder, true,
                    "group_v_appstore", false, smallIcon, "channel_id_7_suspension");
            NotifyManager.getInstance().showNotify(notifyInfo);
            AnalyticsLogger.reportNoticeShow("27");
            return;
        }
        Toast.makeText(context, resources.getString(2131493701), 1).show();
        DataAnalyticsReporter.reportEventData("00276|010", true, null);
    }

    /**
     * Returns null when info is not valid JSON. What a missing key yields depends on
     * JsonUtils.getString.
     */
    public String getPushAppId(String info) {
        String appId;
        try {
            appId = JsonUtils.getString("appId", new JSONObject(info));
        } catch (JSONException e) {
            AppLog.error("LocalNotificationManager", "getPushNotificationUrl:", e);
            appId = null;
        }
        return appId;
    }

    /**
     * Any exception from parsing the type, numeric ids or building views is caught and logged, so
     * a malformed push is dropped quietly. A null title or content becomes an empty string.
     */
    public void showPushNotify(long pushId, UPSNotificationMessage message, Bitmap icon, String info, String type) {
        try {
            String messageTitle = message.getTitle();
            String emptyContent = "";
            String title;
            if (messageTitle == null) {
                title = "";
            } else {
                title = message.getTitle();
            }
            showPushNotification(title, createPushData(pushId, info, type, title,
                    message.getContent() != null ? message.getContent() : emptyContent, icon),
                    message.getNotifyType());
        } catch (Exception e) {
            AppLog.exception("LocalNotificationManager", e);
        }
    }

    public void showSelfUpgradeNotification(Context context, AppUpgradeInfo info) {
        showSelfUpgradeNotificationWithLimit(context, info, false);
    }

    public String getPushPackageName(String info) {
        String packageName;
        try {
            packageName = JsonUtils.getString("packageName", new JSONObject(info));
        } catch (JSONException e) {
            AppLog.error("LocalNotificationManager", "getPushNotificationUrl:", e);
            packageName = null;
        }
        return packageName;
    }

    /**
     * Shows at most once per day, checked through the stored time key that this method writes
     * after posting. Both buttons go through NotifyClickService with request code 0 and are kept
     * apart by their actions. The night button is left off when the upgrade mode is 3.
     */
    public void showSelfUpgradeNotificationWithLimit(Context context, AppUpgradeInfo info, boolean isRecLimit) {
        AppLog.info("LocalNotificationManager", "showSelfUpgradeNotification");
        if (context != null && info != null && !CommonUtils.isSameDayPref("com.vivo.appstore.KEY_SELF_UPDATE_NOTIFY_TIME")) {
            Resources resources = context.getResources();
            Intent intent = createActivityIntent(MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.vivo.appstore.action.APPSTORE_UPDATE_NOTIFY", true);
            intent.putExtra("is_reclimit", isRecLimit);
            intent.putExtra("package_name", info.getPackageName());
            putNoticeTypeExtras(intent, "1");
            Intent nowIntent = new Intent(mContext, NotifyClickService.class);
            nowIntent.setAction("ACTION_SELF_UPGRADE_NOTIFY_UPGRADE_NOW_CLICK");
            putNoticeTypeExtras(nowIntent, "1");
            NotificationCompat.Action nowAction = new NotificationCompat.Action.Builder(2131165760,
                    resources.getString(2131493809), PendingIntent.getService(mContext, 0, nowIntent, 134217728))
                    .build();
            Intent nightIntent = new Intent(mContext, NotifyClickService.class);
            nightIntent.setAction("ACTION_SELF_UPGRADE_NOTIFY_UPGRADE_NIGHT_CLICK");
            putNoticeTypeExtras(nightIntent, "1");
            NotificationCompat.Action nightAction = new NotificationCompat.Action.Builder(2131165760,
                    resources.getString(2131493050), PendingIntent.getService(mContext, 0, nightIntent, 268435456))
                    .build();
            String title = resources.getString(2131492979);
            int smallIcon = mNotifyNoroot.getAppStoreIcon();
            int summaryIcon = mNotifyNoroot.getAppIconRes();
            String content = resources.getString(2131492978, info.getNewVerName());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(smallIcon)
                    .setContentTitle(title).setContentText(content).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, 134217728)).addAction(nowAction);
            if (SelfUpgradeHelper.getCurrentUpgradeMode() != 3) {
                builder.addAction(nightAction);
            }
            setSummaryIcon(builder, summaryIcon);
            if (CommonUtils.isOreoOrLater()) {
                builder.setChannelId("channel_id_7_suspension");
            }
            NotifyManager.getInstance().cancelNotify(100001);
            NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, 100001, builder, true,
                    "group_v_appstore", false, smallIcon, "channel_id_7_suspension");
            NotifyManager.getInstance().showNotify(notifyInfo);
            PrefsRegistry.getDefaultPrefs().putLong("com.vivo.appstore.KEY_SELF_UPDATE_NOTIFY_TIME", System.currentTimeMillis());
            AnalyticsLogger.reportNoticeShow("1");
            AnalyticsTracker.getInstance().flush();
        }
    }

    /**
     * Returns null when info is not valid JSON.
     */
    public String getPushUrl(String info) {
        String url;
        try {
            url = JsonUtils.getString("url", new JSONObject(info));
        } catch (JSONException e) {
            AppLog.error("LocalNotificationManager", "getPushNotificationUrl:", e);
            url = null;
        }
        return url;
    }

    /**
     * Mutates param: it sets CleanSpaceActivity as target and appends a clean-now action on every
     * call. Scenes 1 and 2 store their show time in the clean prefs and reset the stored click
     * time to 0, and scene 6 stores a time in the default prefs. Other scenes are logged but still
     * shown once the icon loads.
     */
    public void showStorageCleanNotification(NotifyData param) {
        if (param == null) {
            AppLog.warn("LocalNotificationManager", "showStorageCleanNotification entity is null");
            return;
        }
        AppLog.debugAll("LocalNotificationManager", "noticeScene=", param.getNoticeScene(), "iconUrl=",
                param.getIconUrl(), "title=", param.getTitle(), "content=", param.getContent());
        param.setTargetClass(CleanSpaceActivity.class);
        param.addActionParam(2131165445, 2131493124, "ACTION_STORE_NOTIFY_CLEAN_NOW_CLICK");
        int noticeScene = param.getNoticeScene();
        if (noticeScene != 1) {
            if (noticeScene != 2) {
                if (noticeScene != 6) {
                    AppLog.debug("LocalNotificationManager", "showStorageCleanNotification-notifyType is Illegal");
                } else {
                    saveShowTime(PrefsRegistry.getDefaultPrefs(), "KEY_THIRD_CLEAN_UP_NOTIFY_LAST_SEND_TIME");
                }
            } else {
                saveShowTime(PrefsRegistry.getPrefs("com.vivo.appstore_clean_data"), "LAST_SPACE_NOT_ENOUGH_NOTIFY_ONCE_TIME");
                saveCleanTime("LAST_NOTIFY_ENTER_CLEAN_CLICK_TIME", 0L);
            }
        } else {
            saveShowTime(PrefsRegistry.getPrefs("com.vivo.appstore_clean_data"), "LAST_RUBBISH_CLEAN_NOTIFY_ONCE_TIME");
            saveCleanTime("LAST_NOTIFY_ENTER_CLEAN_CLICK_TIME", 0L);
        }
        loadLargeIconAndShow(param);
    }

    /**
     * Returns 0 when info is not valid JSON.
     */
    public int getPushVersionCode(String info) {
        int versionCode;
        try {
            versionCode = JsonUtils.getInt("versionCode", new JSONObject(info));
        } catch (JSONException e) {
            AppLog.error("LocalNotificationManager", "getPushNotificationUrl:", e);
            versionCode = 0;
        }
        return versionCode;
    }

    /**
     * Index 0 holds the type and index 1 the info. The status code is discarded, so a filtered or
     * malformed push simply returns an empty array.
     */
    public SparseArray<String> parsePushContent(UPSNotificationMessage message) {
        SparseArray<String> array = new SparseArray<>(2);
        parseSkipContent(message, array);
        return array;
    }

    /**
     * Loads rounded icons for each app with a package name on the default pool, then posts on the
     * UI thread. Every such package is added to the list even when its icon fails, so the list can
     * be longer than the icon row.
     */
    public void showUninstallNotification(final List<InstalledAppInfo> apps) {
        if (apps == null) {
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> icons = new ArrayList<>();
                final ArrayList<String> packageList = new ArrayList<>();
                for (InstalledAppInfo app : apps) {
                    if (app != null && !TextUtils.isEmpty(app.packageName)) {
                        Bitmap bitmap = BitmapUtils.getPackageIcon(mContext, app.packageName);
                        packageList.add(app.packageName);
                        float radius = (int) mContext.getResources().getDimension(2131101331);
                        int size = (int) mContext.getResources().getDimension(2131101057);
                        Bitmap icon = BitmapUtils.roundCorner(bitmap, radius, size, size);
                        if (icon != null) {
                            icons.add(icon);
                        }
                    }
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUninstallNotificationNow(icons, packageList);
                    }
                });
            }
        });
    }

    /**
     * The common-click action marks a plain tap, as opposed to the button actions that add click
     * area "1".
     */
    public Intent createCommonClickIntent(Class<? extends Activity> clazz) {
        return createClickIntent("ACTION_DETAIL_JUMP_NOTIFY_COMMON_CLICK", clazz);
    }

    /**
     * Mirrors showDownloadInstallNotification for updates. It uses id 100006, notice type 9, the
     * channel registered for type 3 and UPDATE_INSTALL records. With several apps it passes the
     * recorded BaseAppInfo list to the update-success page as an UpdateAppEntity.
     */
    public void showUpdateInstallNotification(BaseAppInfo info) {
        AppLog.debug("LocalNotificationManager", "showUpdateInstallNotification");
        if (info == null) {
            AppLog.debug("LocalNotificationManager", "mUpdateInstallList is null");
            return;
        }
        UpdateInstallRecord record = UpdateInstallRecorder.record(mContext, info);
        ArrayList<String> iconList = record.getIconUrlList();
        ArrayList<String> packageList = record.getPackageList();
        ArrayList<BaseAppInfo> appInfoList = record.getAppInfoList();
        Intent deleteIntent = new Intent(mContext, NotificationReceiver.class);
        deleteIntent.setAction("vivo.intent.action.DELETE_NOTIFICATION");
        deleteIntent.putExtra("DOWNLOAD_OR_UPDATE_INSTALL", "UPDATE_INSTALL");
        String content = mRes.getString(2131493516);
        Spanned title;
        NotificationCompat.Action action;
        PendingIntent clickIntent;
        if (iconList.size() == 1) {
            AppDetailJumpData data = new AppDetailJumpData(info.getAppPkgName(), info.getAppId());
            data.setNoticeType(9);
            Intent intent = createCommonClickIntent(AppDetailActivity.class);
            intent.putExtra("from", 3);
            intent.putExtra("jump_data", data);
            intent.putExtra("from_page", mContext.toString());
            intent.putExtra("DOWNLOAD_OR_UPDATE_INSTALL", "UPDATE_INSTALL");
            putPackageListExtras(intent, "9", "package_name_list", packageList);
            title = getHighlightText(2131493530, 1);
            clickIntent = NotifyClickService.createPendingIntent(mContext, ++mRequestCodeClick, intent, 268435456, 100006);
            Intent actionIntent = (Intent) intent.clone();
            actionIntent.putExtra("notice_click_area", "1");
            PendingIntent actionPendingIntent = NotifyClickService.createPendingIntent(mContext, ++mRequestCodeClick,
                    actionIntent, 268435456, 100006);
            action = new NotificationCompat.Action(0, mRes.getString(2131493510), actionPendingIntent);
        } else {
            Intent intent = createActivityIntent(UpdateSuccessLoadPageActivity.class);
            intent.putExtra("applist", new UpdateAppEntity(appInfoList));
            intent.putExtra("DOWNLOAD_OR_UPDATE_INSTALL", "UPDATE_INSTALL");
            putPackageListExtras(intent, "9", "package_name_list", packageList);
            title = getHighlightText(2131493529, iconList.size());
            content = content + "\ud83d\udc49";
            clickIntent = PendingIntent.getActivity(mContext, ++mRequestCodeClick, intent, 268435456);
            action = null;
        }
        showPlainStyleNotification(iconList, title, content, 100006, clickIntent,
                PendingIntent.getBroadcast(mContext, 0, deleteIntent, 268435456), action, false, getChannelId(3));
        AnalyticsLogger.reportNoticeShow("9");
        AnalyticsTracker.getInstance().flush();
    }

    /**
     * Returns null for anything but AppDetailActivity, so every caller here passes that class. The
     * intent targets NotifyClickService, which receives the action that tells it how the notice
     * was tapped.
     */
    public Intent createClickIntent(String action, Class<? extends Activity> clazz) {
        if (clazz != AppDetailActivity.class) {
            return null;
        }
        Intent intent = new Intent(mContext, NotifyClickService.class);
        intent.putExtra("from_type", "3");
        intent.setAction(action);
        return intent;
    }

    /**
     * Writes into the clean-data prefs file, not the default prefs.
     */
    public void saveCleanTime(String key, long time) {
        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putLong(key, time);
    }

    /**
     * On Android 12 and later the default list is empty, so only a server-supplied list enables
     * auto download. On older versions types 10, 15, 17, 20 and 30 qualify by default, so "15"
     * returns true there. A null or empty parsed list gives false.
     */
    public boolean isNeedAutoDownload(String noticeType) {
        String config;
        if (CommonUtils.isAndroid12OrLater()) {
            config = PrefsRegistry.getDefaultPrefs().getString("KEY_NOTICE_TYPE_AUTO_DL_LIST", "");
        } else {
            config = PrefsRegistry.getDefaultPrefs().getString("KEY_NOTICE_TYPE_AUTO_DL_LIST", "[10,15,17,20,30]");
        }
        AppLog.debugAll("LocalNotificationManager", "isNeedAutoDownload serverConfig:", config, "noticeType:", noticeType);
        ArrayList<Integer> list = (ArrayList<Integer>) JsonUtil.fromJsonSafelyWithType(config,
                new TypeToken<ArrayList<Integer>>() {}.getType());
        return !CommonUtils.isEmpty(list) && list.contains(NumberUtils.toInteger(noticeType));
    }

    // Returns 0 when type and info were put into the array, 2 when filtered by country, 3 on bad content.
    public int parseSkipContent(UPSNotificationMessage message, SparseArray<String> array) {
        // Example: {"type":"3","info":"{...}"} with no country lists returns 0 and fills both
        // slots. Adding "include":["IN"] while the current country is not IN returns 2 and leaves
        // the array empty.
        String skipContent = message.getSkipContent();
        if (TextUtils.isEmpty(skipContent)) {
            AppLog.debug("LocalNotificationManager", "skipContent is empty.");
            return 3;
        }
        try {
            JSONObject object = new JSONObject(skipContent);
            // A present include list that is empty or lacks the current country filters the push.
            // A present exclude list that names the current country filters it too.
            if (object.has("include") && !matchCountryCode(JsonUtils.getJSONArray("include", object), true)) {
                AppLog.info("LocalNotificationManager", "igonre push notify by include");
                return 2;
            }
            if (object.has("exclude") && !matchCountryCode(JsonUtils.getJSONArray("exclude", object), false)) {
                AppLog.info("LocalNotificationManager", "igonre push notify by exclude");
                return 2;
            }
            String type = JsonUtils.getString("type", object);
            String info = JsonUtils.getString("info", object);
            // Both fields must be non-empty. Their contents are only checked later by
            // createPushData and the per-type builders.
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(info)) {
                array.put(0, type);
                array.put(1, info);
                return 0;
            }
            AppLog.debug("LocalNotificationManager", "type or info is empty.");
            return 3;
        } catch (Exception e) {
            AppLog.error("LocalNotificationManager", "showPushNotify e:", e);
            return 3;
        }
    }

    /**
     * Runs on the default pool and posts a heads-up recommendation with notice type "17" on the id
     * RecommendNotifyHelper assigns to the package. The app's one-line text wins over
     * defaultContent. After posting it stores the show time and the last package name.
     */
    public void sendAppDownloadRecNotify(final BaseAppInfo appInfo, final String defaultContent) {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppPkgName())) {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    String appPkgName = appInfo.getAppPkgName();
                    int smallIcon = mNotifyNoroot.getAppStoreIcon();
                    int summaryIcon = mNotifyNoroot.getAppIconRes();
                    String extensionParam = appInfo.getSSPInfo().getExtensionParam();
                    int notifyId = RecommendNotifyHelper.getInstance().getNotifyId(appPkgName);
                    String requestId = appInfo.getRequestId();
                    Bitmap bitmap = BitmapUtils.downloadBitmap(appInfo.getAppIconUrl(), null);
                    PendingIntent actionIntent = RecommendNotifyHelper.createPendingIntent(
                            "ACTION_NOTIFY_APP_DOWNLOAD_RECOMMEND_CLICK", appPkgName, notifyId, appInfo.getAppId(),
                            requestId, appInfo.getAlgMessage(), "17", extensionParam, "1");
                    PendingIntent clickIntent = RecommendNotifyHelper.createPendingIntent(
                            "ACTION_NOTIFY_APP_DOWNLOAD_RECOMMEND_CLICK", appPkgName, notifyId, appInfo.getAppId(),
                            requestId, appInfo.getAlgMessage(), "17", extensionParam, null);
                    NotificationCompat.Action action = new NotificationCompat.Action.Builder(2131165760,
                            mContext.getResources().getString(2131493315), actionIntent).build();
                    String content = !TextUtils.isEmpty(appInfo.getOneWords()) ? appInfo.getOneWords() : defaultContent;
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                            .setSmallIcon(smallIcon).setContentIntent(clickIntent).setContentTitle(appInfo.getAppTitle())
                            .setLargeIcon(bitmap).setContentText(content).setAutoCancel(true).setPriority(1)
                            .addAction(action);
                    setSummaryIcon(builder, summaryIcon);
                    setHeadsUp(builder);
                    setAlwaysExpand(builder);
                    if (CommonUtils.isOreoOrLater()) {
                        builder.setChannelId("channel_id_7_suspension");
                    }
                    BaseAppInfo info = appInfo;
                    String title = info == null ? null : info.getAppTitle();
                    NotifyManager.getInstance().cancelNotify(notifyId);
                    NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(title, notifyId, builder, false,
                            appPkgName, false, smallIcon, "channel_id_7_suspension");
                    NotifyManager.getInstance().showNotify(notifyInfo);
                    PrefsRegistry.getDefaultPrefs().putLong("KEY_APP_DOWNLOAD_RECOMMEND_BY_SHOW_TIME", System.currentTimeMillis());
                    PrefsRegistry.getDefaultPrefs().putString("KEY_APP_DOWNLOAD_RECOMMEND_LAST_PKG", appPkgName);
                    AnalyticsLogger.reportNoticeShow("17");
                }
            });
        }
    }

    /**
     * param must be non-null, since the pool task dereferences it without a check. Title, content,
     * priority, channel, id and actions all come from param. Each action routes through
     * RecommendNotifyHelper with click area "1", while the content tap has none. A null action
     * entry aborts the post. On success the show time is saved under param's key.
     */
    public void sendSingleAppRecNotify(final BaseAppInfo appInfo, final NotifyData param) {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppPkgName())) {
            AppLog.debugAll("LocalNotificationManager", "sendSingleAppRecNotify param:", param, ", baseAppInfo:", appInfo);
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    String appPkgName = appInfo.getAppPkgName();
                    // A non-positive custom icon falls back to the app store icon, which then also
                    // serves as the summary icon.
                    int smallIcon = param.getSmallIcon() > 0 ? param.getSmallIcon() : mNotifyNoroot.getAppStoreIcon();
                    int summaryIcon = mNotifyNoroot.getAppIconRes();
                    String extensionParam = appInfo.getSSPInfo().getExtensionParam();
                    String requestId = appInfo.getRequestId();
                    Bitmap bitmap = BitmapUtils.downloadBitmap(appInfo.getAppIconUrl(), null);
                    Bitmap largeIcon = bitmap == null ? BitmapFactory.decodeResource(mRes, summaryIcon) : bitmap;
                    PendingIntent clickIntent = RecommendNotifyHelper.createPendingIntent(
                            "ACTION_NOTIFY_APP_DOWNLOAD_RECOMMEND_CLICK", appPkgName, param.getNotifyId(),
                            appInfo.getAppId(), requestId, appInfo.getAlgMessage(), String.valueOf(param.getNoticeType()),
                            extensionParam, null);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                            .setSmallIcon(smallIcon).setContentIntent(clickIntent).setContentTitle(param.getTitle())
                            .setLargeIcon(largeIcon).setContentText(param.getContent()).setAutoCancel(true)
                            .setPriority(param.getPriority()).setGroup(appPkgName);
                    if (!CommonUtils.isEmpty(param.getActionParams())) {
                        for (NotifyData.ActionParam actionParam : param.getActionParams()) {
                            if (actionParam == null) {
                                AppLog.debug("LocalNotificationManager", "sendSingleAppRecNotify actionParam is null");
                                return;
                            }
                            PendingIntent actionIntent = RecommendNotifyHelper.createPendingIntent(
                                    actionParam.getAction(), appPkgName, param.getNotifyId(), appInfo.getAppId(),
                                    requestId, appInfo.getAlgMessage(), String.valueOf(param.getNoticeType()), extensionParam, "1");
                            builder.addAction(new NotificationCompat.Action.Builder(actionParam.getIcon(),
                                    mContext.getResources().getString(actionParam.getTitleRes()), actionIntent).build());
                        }
                    }
                    setSummaryIcon(builder, smallIcon);
                    setAlwaysExpand(builder);
                    if (CommonUtils.isOreoOrLater()) {
                        builder.setChannelId(param.getChannelId());
                    }
                    if (param.getPriority() == 1) {
                        setHeadsUp(builder);
                    }
                    NotifyManager.getInstance().cancelNotify(param.getNotifyId());
                    NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(param.getTitle(),
                            param.getNotifyId(), builder, false, appPkgName, false, smallIcon, param.getChannelId());
                    NotifyManager.getInstance().showNotify(notifyInfo);
                    AnalyticsLogger.reportNoticeShow(String.valueOf(param.getNoticeType()));
                    saveShowTime(PrefsRegistry.getDefaultPrefs(), param.getShowTimeKey());
                }
            });
            return;
        }
        AppLog.warn("LocalNotificationManager", "sendSingleAppRecNotify\uff1a" + appInfo);
    }

    /**
     * Runs on the default pool and always posts on fixed id 101010, so a newer suggestion replaces
     * the older one. Install, tap and dismissal go through UninstallRecommendManager with notice
     * type "10", and only install carries click area "1". The package is saved as the last shown
     * one.
     */
    public void showUninstallRecommendNotification(final BaseAppInfo appInfo) {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                String appPkgName = appInfo.getAppPkgName();
                // A null extension parameter becomes an empty string here, unlike the
                // recommendation methods above, which pass it through.
                String extensionParam = appInfo.getSSPInfo().getExtensionParam() == null ? ""
                        : appInfo.getSSPInfo().getExtensionParam();
                int smallIcon = mNotifyNoroot.getAppStoreIcon();
                Bitmap bitmap = BitmapUtils.downloadBitmap(appInfo.getAppIconUrl(), null);
                PendingIntent installIntent = UninstallRecommendManager.getInstance()
                        .buildNotifyIntent("ACTION_UNINSTALL_NOTIFY_INSTALL_CLICK", appPkgName, appInfo.getAppId(),
                        appInfo.getRequestId(), appInfo.getAlgMessage(), "10", extensionParam, "1");
                NotificationCompat.Action action = new NotificationCompat.Action.Builder(2131165760,
                        mContext.getResources().getString(2131493315), installIntent).build();
                PendingIntent clickIntent = UninstallRecommendManager.getInstance()
                        .buildNotifyIntent("ACTION_UNINSTALL_NOTIFY_CONTENT_CLICK", appPkgName, appInfo.getAppId(),
                        appInfo.getRequestId(), appInfo.getAlgMessage(), "10", extensionParam, null);
                PendingIntent deleteIntent = UninstallRecommendManager.getInstance()
                        .buildNotifyIntent("ACTION_UNINSTALL_NOTIFY_CONTENT_DELETE", appPkgName, appInfo.getAppId(),
                        appInfo.getRequestId(), appInfo.getAlgMessage(), "10", extensionParam, null);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(smallIcon).setContentIntent(clickIntent).setDeleteIntent(deleteIntent)
                        .setLargeIcon(bitmap).setContentTitle(mContext.getString(2131493735))
                        .setContentText(mContext.getString(2131493733, appInfo.getAppTitle()))
                        .setAutoCancel(true).setPriority(1).addAction(action);
                setSummaryIcon(builder, 2131165647);
                if (CommonUtils.isOreoOrLater()) {
                    builder.setChannelId("channel_id_7_suspension");
                }
                setHeadsUp(builder);
                NotifyManager.getInstance().cancelNotify(101010);
                NotifyManager.ShowNotifyWithGroupParams notifyInfo = new NotifyManager.ShowNotifyWithGroupParams(mContext.getString(2131493735),
                        101010, builder, false, appPkgName, false, smallIcon, "channel_id_7_suspension");
                NotifyManager.getInstance().showNotify(notifyInfo);
                UninstallRecommendManager.getInstance().saveLastPkgName(appPkgName);
                AnalyticsLogger.reportNoticeShow("10");
                AnalyticsTracker.getInstance().flush();
            }
        });
    }

    /**
     * Cancels the progress, installed and completed ids derived from the task id in one
     * NotifyManager call.
     */
    public void cancelStatusNotifications(int notifyId) {
        List<Integer> list = new ArrayList<>();
        list.add(Integer.valueOf(getProgressNotifyId(notifyId)));
        list.add(Integer.valueOf(getInstallNotifyId(notifyId)));
        list.add(Integer.valueOf(getCompleteNotifyId(notifyId)));
        NotifyManager.getInstance().cancelNotifies(list);
    }

    public void cancel(int notifyId) {
        NotifyManager.getInstance().cancelNotify(notifyId);
    }

    /**
     * The heads-up check runs on every API level, so the suspension channel id still triggers
     * sound, vibration and high priority before Oreo, where channels do not apply.
     */
    public void setChannel(NotificationCompat.Builder builder, String channelId) {
        if (CommonUtils.isOreoOrLater()) {
            builder.setChannelId(channelId);
        }
        if ("channel_id_7_suspension".equals(channelId)) {
            setHeadsUp(builder);
        }
    }

    public void cancelSelfUpgradeNotification() {
        NotifyManager.getInstance().cancelNotify(100001);
    }

    /**
     * Field initializers have already set mContext and nm before this body runs, which
     * createChannels needs.
     */
    private LocalNotificationManager() {
        createChannels();
        mNotificationManager = NotificationManagerCompat.from(mContext);
    }

    // A task id yields three notification ids: progress/status (x2), completed (x3) and installing (x4).
    private int getProgressNotifyId(int notifyId) {
        // For task id 57 the progress id is 572, the completed id 573 and the installing id 574.
        return notifyId * 10 + 2;
    }

    private int getInstallNotifyId(int notifyId) {
        return notifyId * 10 + 4;
    }

    private int getCompleteNotifyId(int notifyId) {
        return notifyId * 10 + 3;
    }

    /**
     * Carries one push's custom views, notification id, tap intent, icon, content and optional
     * Action from the per-type builders to showPushNotification. notifyId is the hash of the item
     * id, such as appId, gameId, h5Id or topicId.
     */
    private static class PushNotifyData {
        public RemoteViews views;
        public int notifyId;
        public Intent intent;
        public Bitmap icon;
        public NotificationCompat.Action action;
        public String content;

        public PushNotifyData(RemoteViews views, int notifyId, Intent intent, Bitmap icon, String content,
                NotificationCompat.Action action) {
            this.views = views;
            this.notifyId = notifyId;
            this.intent = intent;
            this.icon = icon;
            this.action = action;
            this.content = content;
        }
    }
}
