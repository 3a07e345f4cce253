/*
 * Turns notification and push events into analytics reports. The build*Json helpers flatten
 * package names or BaseAppInfo records into a JSON list of string maps. The report* methods fill a
 * DataAnalyticsMap with those lists and other keys, then hand it to the AnalyticsReporter
 * singleton under a fixed event id. Several methods choose the event id from the notice type, and
 * type 2 is routed to a separate 122-prefixed event. reportPushAppsAsync, also used by
 * reportPushApp, posts its JSON building and report to WorkerThread; the other methods build and
 * hand off on the calling thread.
 */
package app.notify2;

import app.analytics3.AnalyticsReporter;
import app.config.AppContext;
import app.download.DownloadIdFactory;
import app.notification.NotifySendParam;
import app.notify5.NoticeTypes;
import app.notify5.NotifyUtils;
import app.report.SspReportUtils;
import app.task.WorkerThread;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.ParamMap;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.OrderGameInfo;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NotifyReporter {
    /**
     * Only the first element is consulted; a null or empty list, or a null first element, gives
     * null.
     */
    private static String getFirstAlgMessage(List<BaseAppInfo> list) {
        if (!GeneralUtils.isEmptyCollection(list)) {
            BaseAppInfo baseAppInfo = list.get(0);
            if (baseAppInfo != null) {
                return baseAppInfo.getAlgMessage();
            }
        }
        return null;
    }

    /**
     * An empty collection yields "". Otherwise each name becomes one map with a single package
     * key, so [a, b] gives two entries in the collection's iteration order.
     */
    public static String buildPackageListJson(Collection<String> collection) {
        if (GeneralUtils.isEmptyCollection(collection)) {
            return "";
        }
        ArrayList<HashMap<String, String>> arrayList = new ArrayList();
        for (String packageName : collection) {
            HashMap<String, String> hashMap = new HashMap();
            hashMap.put("package", packageName);
            arrayList.add(hashMap);
        }
        return JsonParserUtil.toJsonStringFromMapList(arrayList);
    }

    /**
     * Always a one-element list. Numeric arguments are stored as strings, so appId = 5 and updateType = 1 give
     * "id" = "5" and "update" = "1".
     */
    public static String buildSingleAppJson(long appId, String packageName, String versionName, int updateType, String downloadId) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList();
        HashMap hashMap = new HashMap();
        hashMap.put("id", String.valueOf(appId));
        hashMap.put("app_version", versionName);
        hashMap.put("update", String.valueOf(updateType));
        hashMap.put("package", packageName);
        hashMap.put("dl_id", downloadId);
        arrayList.add(hashMap);
        return JsonParserUtil.toJsonStringFromMapList(arrayList);
    }

    /**
     * Always a single-entry list. gameId is written as a string, so ("p", 12) gives package "p"
     * and game_id "12".
     */
    public static String buildGameOrderJson(String packageName, int gameId) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList();
        HashMap hashMap = new HashMap();
        hashMap.put("package", packageName);
        hashMap.put("game_id", String.valueOf(gameId));
        arrayList.add(hashMap);
        return JsonParserUtil.toJsonStringFromMapList(arrayList);
    }

    /**
     * Null entries are skipped, so the list can be shorter than the input, and an empty input
     * gives "". Each entry holds id, version name, an update code from getUpdateType, package,
     * file size and a DownloadIdFactory download id, with numbers written as strings.
     */
    public static String buildAppInfoJson(Collection<BaseAppInfo> collection) {
        if (GeneralUtils.isEmptyCollection(collection)) {
            return "";
        }
        ArrayList<HashMap<String, String>> arrayList = new ArrayList();
        for (BaseAppInfo baseAppInfo : collection) {
            if (baseAppInfo != null) {
                HashMap<String, String> hashMap = new HashMap();
                String appPkgName = baseAppInfo.getAppPkgName();
                int updateType = getUpdateType(appPkgName, baseAppInfo.getAppVersionCode());
                String downloadId = DownloadIdFactory.getDownloadId(AppContext.getInstance().getContext(), baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(), baseAppInfo.getPackageStatus());
                hashMap.put("id", String.valueOf(baseAppInfo.getAppId()));
                hashMap.put("app_version", baseAppInfo.getAppVersionName());
                hashMap.put("update", String.valueOf(updateType));
                hashMap.put("package", appPkgName);
                hashMap.put("pkg_size", String.valueOf(baseAppInfo.getAppFileSize()));
                hashMap.put("dl_id", downloadId);
                arrayList.add(hashMap);
            }
        }
        return JsonParserUtil.toJsonStringFromMapList(arrayList);
    }

    /**
     * Holds the same fields as buildAppInfoJson except the update value: one caller-supplied flag
     * is used for every entry instead of a per-app version comparison.
     */
    public static String buildAppInfoJsonWithUpdate(Collection<BaseAppInfo> collection, String updateFlag) {
        if (GeneralUtils.isEmptyCollection(collection)) {
            return "";
        }
        // Only "0" or "1" pass through; anything else, null included, becomes "". For example, "2"
        // gives update "" on every entry.
        if (!("0".equals(updateFlag) || "1".equals(updateFlag))) {
            updateFlag = "";
        }
        ArrayList<HashMap<String, String>> arrayList = new ArrayList();
        for (BaseAppInfo baseAppInfo : collection) {
            if (baseAppInfo != null) {
                HashMap<String, String> hashMap = new HashMap();
                String appPkgName = baseAppInfo.getAppPkgName();
                String downloadId = DownloadIdFactory.getDownloadId(AppContext.getInstance().getContext(), baseAppInfo.getAppPkgName(), baseAppInfo.getAppId(), baseAppInfo.getPackageStatus());
                hashMap.put("id", String.valueOf(baseAppInfo.getAppId()));
                hashMap.put("app_version", baseAppInfo.getAppVersionName());
                hashMap.put("update", updateFlag);
                hashMap.put("package", appPkgName);
                hashMap.put("pkg_size", String.valueOf(baseAppInfo.getAppFileSize()));
                hashMap.put("dl_id", downloadId);
                arrayList.add(hashMap);
            }
        }
        return JsonParserUtil.toJsonStringFromMapList(arrayList);
    }

    // Maps the version comparison result to the reported update code.
    private static int getUpdateType(String packageName, int versionCode) {
        int compareVersionUpdateType = ApkUtils.compareVersionUpdateType(packageName, versionCode);
        // A result of 1 maps to 0, a result of 2 maps to 1, and any other result maps to 2. For
        // example, a comparison result of 2 is reported as update 1.
        return compareVersionUpdateType != 1 ? compareVersionUpdateType != 2 ? 2 : 1 : 0;
    }

    public static void reportNoticeType(int noticeType) {
        DataAnalyticsMap newInstance = DataAnalyticsMap.newInstance();
        newInstance.putKeyValue("notice_type", String.valueOf(noticeType));
        AnalyticsReporter.getInstance().reportDirectEvent("00423|010", true, newInstance);
    }

    /**
     * delay_time is sent as the decimal string of the given value, in whatever unit the caller
     * passes.
     */
    public static void reportNoticeDelay(int noticeType, long delayTime) {
        DataAnalyticsMap newInstance = DataAnalyticsMap.newInstance();
        newInstance.putKeyValue("notice_type", String.valueOf(noticeType));
        newInstance.putKeyValue("delay_time", String.valueOf(delayTime));
        AnalyticsReporter.getInstance().reportDirectEvent("00419|010", true, newInstance);
    }

    /**
     * Shortcut for reportNoticeWithReason with a null trigger scene.
     */
    public static void reportNotice(int noticeType, int reason, String reasonDetail) {
        reportNoticeWithReason(noticeType, reason, reasonDetail, null);
    }

    public static void reportNoticeWithReason(int noticeType, int reason, String reasonDetail, String triggerScene) {
        DataAnalyticsMap newInstance = DataAnalyticsMap.newInstance();
        newInstance.putKeyValue("notice_type", String.valueOf(noticeType));
        newInstance.putKeyValue("reason", String.valueOf(reason));
        newInstance.putKeyValue("reason_detail", reasonDetail);
        newInstance.putKeyValue("notice_trigger_scene", triggerScene);
        AnalyticsReporter.getInstance().reportDirectEvent("00306|010", true, newInstance);
    }

    /**
     * A null intent reports nothing. A missing notice_type extra reports type 0, and missing
     * string extras come through as null.
     */
    public static void reportNoticeClick(Intent intent) {
        if (intent != null) {
            reportNoticeParam(NotifyReportParam.obtain().setNoticeType(intent.getIntExtra("notice_type", 0)).setNoticeClickArea(intent.getStringExtra("notice_click_area")).setNoticeDetail(intent.getStringExtra("notice_detail")));
        }
    }

    public static void reportNoticeParam(NotifyReportParam notifyReportParam) {
        // A null parameter object still sends the event, with a null map, instead of skipping it.
        AnalyticsReporter.getInstance().reportDirectEvent("00342|010", false, notifyReportParam != null ? notifyReportParam.build() : null);
    }

    public static void reportNoticeScene(int noticeType, String triggerScene) {
        AnalyticsReporter.getInstance().reportParamsEvent("081|001|46|010", true, DataAnalyticsMap.newInstance().putKeyValue("notice_type", String.valueOf(noticeType)).putKeyValue("notice_trigger_scene", triggerScene));
    }

    /**
     * Unlike reportNoticeParam, this dereferences the parameter, so it must not be null. Notice
     * type 2 selects the 122 event and every other type selects the 081 one.
     */
    public static void reportNoticeExposure(NotifyReportParam notifyReportParam) {
        String eventId = notifyReportParam.getNoticeType() == 2 ? "122|001|01|010" : "081|001|01|010";
        AnalyticsReporter.getInstance().reportEventWithFlag(eventId, true, notifyReportParam.build());
    }

    public static void reportMessageAlg(long messageId, String algParams) {
        ParamMap newInstance = DataAnalyticsMap.newInstance();
        newInstance.put("messageID", String.valueOf(messageId));
        newInstance.put("algParams", algParams);
        AnalyticsReporter.getInstance().reportParamsEvent("024|000|02|010", false, newInstance);
    }

    /**
     * Wraps the single app, even a null one, in a list and reports it asynchronously through
     * reportPushAppsAsync.
     */
    public static void reportPushApp(final long pushId, final String pushType, BaseAppInfo baseAppInfo) {
        final List arrayList = new ArrayList();
        arrayList.add(baseAppInfo);
        reportPushAppsAsync(pushId, pushType, arrayList);
    }

    /**
     * applist is taken as already-built JSON text; reportPushAppsAsync passes the output of
     * buildAppInfoJson here.
     */
    public static void reportPushApps(long pushId, String pushType, String appList) {
        ParamMap newInstance = DataAnalyticsMap.newInstance();
        newInstance.putKeyValue("applist", appList);
        newInstance.putKeyValue("push_id", String.valueOf(pushId));
        newInstance.putKeyValue("push_type", pushType);
        AnalyticsReporter.getInstance().reportParamsEvent("024|001|03|010", true, newInstance);
    }

    /**
     * The list is read on the worker thread after this method returns, so changes the caller makes
     * before the task runs show up in the report.
     */
    public static void reportPushAppsAsync(final long pushId, final String pushType, final List<BaseAppInfo> list) {
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                // Runs on WorkerThread, so the download-id and version lookups that
                // buildAppInfoJson makes for each app happen off the caller's thread.
                String buildAppInfoJson = NotifyReporter.buildAppInfoJson(list);
                NotifyReporter.reportPushApps(pushId, pushType, buildAppInfoJson);
            }
        });
    }

    /**
     * A null or empty package name leaves the list empty, so the reported applist is "", and
     * topic_id is "" too.
     */
    public static void reportPushPackage(long pushId, String pushType, String packageName) {
        List arrayList = new ArrayList();
        if (!TextUtils.isEmpty(packageName)) {
            arrayList.add(packageName);
        }
        reportPushList(pushId, pushType, arrayList, "");
    }

    public static void reportPushList(long pushId, String pushType, List<String> list, String topicId) {
        // An empty list reports applist "" through putAppList.
        String buildPackageListJson = buildPackageListJson(list);
        DataAnalyticsMap newInstance = DataAnalyticsMap.newInstance();
        newInstance.putAppList(buildPackageListJson);
        newInstance.putKeyValue("push_id", String.valueOf(pushId));
        newInstance.putKeyValue("push_type", pushType);
        newInstance.putKeyValue("topic_id", topicId);
        // Only push type "7" gets push_click_area, and its value is always "0".
        if ("7".equals(pushType)) {
            newInstance.putKeyValue("push_click_area", "0");
        }
        AnalyticsReporter.getInstance().reportEventWithFlag("024|001|01|010", true, newInstance);
    }

    public static void reportPushPackageClick(long pushId, String pushType, String packageName) {
        ParamMap newInstance = DataAnalyticsMap.newInstance();
        newInstance.putKeyValue("push_id", String.valueOf(pushId));
        newInstance.putKeyValue("push_type", pushType);
        newInstance.putKeyValue("package", packageName);
        AnalyticsReporter.getInstance().reportParamsEvent("024|000|338|010", false, newInstance);
    }

    /**
     * The base map comes from the intent's notice builder with the uninstalled package added.
     * applist then applies the caller's update flag to every app, and alg_message comes from the
     * first app only.
     */
    public static void reportAutoDownload(@Nullable Intent intent, List<BaseAppInfo> list, boolean isAutoDownload, String updateFlag) {
        DataAnalyticsMap newInstance = NotifyUtils.buildNoticeBuilder(intent).setUninstalledPackage(NotifyUtils.getUninstalledPackage(intent)).build();
        newInstance.putKeyValue("applist", buildAppInfoJsonWithUpdate(list, updateFlag));
        newInstance.putKeyValue("alg_message", getFirstAlgMessage(list));
        newInstance.putKeyValue("is_autodl", AppConstants.boolToString(isAutoDownload));
        AnalyticsReporter.getInstance().reportParamsEvent("081|001|03|010", true, newInstance);
    }

    /**
     * A null parameter sends nothing. The map shares the notice-type, notify-id, request-id and
     * several string keys with NotifyReportParam.build(), but reads them from the send parameters,
     * then adds app-specific keys by notice type.
     */
    public static void reportNoticeSendParams(NotifySendParam notifySendParam) {
        if (notifySendParam != null) {
            String eventId;
            int noticeType = notifySendParam.getNoticeType();
            DataAnalyticsMap newInstance = DataAnalyticsMap.newInstance();
            newInstance.putNoticeType(noticeType);
            newInstance.putNotifyId(notifySendParam.getIconRes());
            newInstance.putRequestId(notifySendParam.getAiRequestId());
            newInstance.putKeyValue("ai_mapContext", notifySendParam.getMapContext());
            newInstance.putKeyValue("notice_style", notifySendParam.getNoticeStyle());
            newInstance.putKeyValue("fold_style", notifySendParam.getFoldStyle());
            newInstance.putKeyValue("notice_detail", notifySendParam.getNoticeDetail());
            newInstance.putKeyValue("notice_trigger_scene", notifySendParam.getTriggerScene());
            newInstance.putKeyValue("uninstalled_package", notifySendParam.getUninstalledPackage());
            newInstance.putKeyValue("copy_id", notifySendParam.getCopyId());
            // As in NotifyReportParam.build(), order appears only for special notice types; here
            // it is read from the send_order entry of the extra bundle.
            if (NotifyUtils.isSpecialNoticeType(noticeType)) {
                newInstance.putKeyValue("order", notifySendParam.getExtraBundle().getString("send_order"));
            }
            BaseAppInfo appInfo = notifySendParam.getAppInfo();
            OrderGameInfo orderGameInfo = null;
            // Type 3 reports the tags as its app list and skips every app-specific step below, so
            // orderGameInfo stays null and game_id is never added for it.
            if (3 == noticeType) {
                newInstance.putAppList(notifySendParam.getTags());
            } else if (appInfo != null) {
                // Only the listed notice types report the app's package as the list. Other types
                // with an app info still go through the attachment and game checks below.
                if (NoticeTypes.noticeTypes.contains(noticeType)) {
                    List arrayList = new ArrayList();
                    arrayList.add(appInfo.getAppPkgName());
                    newInstance.putAppList(arrayList);
                }
                // Types 17 and 33 add the SSP extension and track parameters, and they trigger an
                // SSP exposure report only when the app's track URL map is non-empty.
                if (17 == noticeType || 33 == noticeType) {
                    SSPInfo sSPInfo = appInfo.getSSPInfo();
                    newInstance.putKeyValueCompliance("extensionParam", sSPInfo.getExtensionParam());
                    newInstance.putKeyValueCompliance("trackParam", appInfo.getTrackParam());
                    if (!GeneralUtils.isEmptyMap(sSPInfo.getAppTrackUrls())) {
                        List sspInfos = new ArrayList();
                        sspInfos.add(sSPInfo);
                        SspReportUtils.reportExposeBatch(AppContext.getInstance().getContext(), sspInfos);
                    }
                }
                ReportDataInfo reportDataInfo = appInfo.getReportDataInfo();
                // attached_package is added only when report data exists and names a non-empty
                // attachment package.
                if (!(reportDataInfo == null || TextUtils.isEmpty(reportDataInfo.getAttachmentPkg()))) {
                    newInstance.putKeyValue("attached_package", reportDataInfo.getAttachmentPkg());
                }
                orderGameInfo = appInfo.getOrderInfo();
            }
            // game_id needs three things: order info present, the app flagged as an order-game
            // app, and a game notice type.
            if (orderGameInfo != null && orderGameInfo.isOrderGameApp() && NoticeTypes.gameNoticeTypes.contains(noticeType)) {
                newInstance.putKeyValue("game_id", String.valueOf(orderGameInfo.getOrderGameId()));
            }
            // A missing resend extra reads as false, so the normal send event is chosen.
            boolean isResend = notifySendParam.getExtraBundle().getBoolean("INTENT_EXTRA_NOTIFY_IS_RESEND");
            // Type 2 takes priority over the resend flag, so a resent type-2 notice still reports
            // 122|000|338|010.
            if (noticeType == 2) {
                eventId = "122|000|338|010";
            } else if (isResend) {
                eventId = "081|000|524|010";
            } else {
                eventId = "081|000|338|010";
            }
            if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                newInstance.putKeyValue("copywriting_type", notifySendParam.getCopywritingType());
                // True for every notice type except 2, since only type 2 picks the 122 event.
                // rec_update is "1" when isNotifyFlag() is true and "0" otherwise.
                if ("081|000|338|010".equals(eventId) || "081|000|524|010".equals(eventId)) {
                    newInstance.putKeyValue("rec_update", notifySendParam.isNotifyFlag() ? "1" : "0");
                    newInstance.putKeyValueCompliance("url_status", notifySendParam.getBigPicFlag());
                }
                newInstance.putKeyValue("deciding_factor_list", notifySendParam.getExtraBundle().getString("deciding_factor_list"));
            }
            AnalyticsReporter.getInstance().reportParamsEvent(eventId, false, newInstance);
        }
    }
}
