/*
 * Receives push SDK callbacks and turns them into store actions. A notification message is parsed
 * into parameters and passed through several filters, each of which reports an intercept code. If
 * the message is kept, its icon is loaded and framed on ReactiveStreamExecutors' runner, and
 * PushNotificationManager shows it on the main scheduler. A pass-through message is parsed as
 * JSON, dispatched by its integer type to the matching handler, and reported as one analytics
 * event. Both paths then fire the push auto-download trigger and uniform trigger 13. buildPushUrl
 * is a static helper that appends push tracking parameters to a landing URL.
 */
package com.vivo.appstore.receiver;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import updatenotice.UpdateNoticeSender;

import app.common.PrivacyUtils;

import app.analytics4.DataAnalyticsReporter;

import app.net.request.BitmapRepository;

import app.notify2.NotifyReporter;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.download.auto.AutoDownloadHelper;
import com.vivo.appstore.download.auto.AutoDownloadTriggerManager;
import com.vivo.appstore.gameorder.ordercenter.GameOrderFindManager;
import com.vivo.appstore.manager.CommonPushCacheHelper;
import com.vivo.appstore.manager.PushNotificationManager;
import com.vivo.appstore.manager.work.DetailCacheScheduler;
import com.vivo.appstore.model.ResultBitmap;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.GPUserMessage;
import com.vivo.appstore.model.jsondata.GameOrderMessage;
import com.vivo.appstore.model.jsondata.NotifyMessageInfo;
import com.vivo.appstore.net.publishable.AppSchedulers;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.notify.model.AppDownloadRecEntity;
import com.vivo.appstore.notify.model.jsondata.AppUpdateNoticeEntity;
import com.vivo.appstore.notify.model.jsondata.UpdateAppInfo;
import com.vivo.appstore.rec.model.CommonCacheMessage;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AgencyIconUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeepLinkPushHelper;
import com.vivo.appstore.utils.ErrorReportUtil;
import com.vivo.appstore.utils.GPUserManager;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.RedDotManager;
import com.vivo.push.model.NotifyArriveCallbackByUser;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.BasePushMessageReceiver;
import com.vivo.reactivestream.publisher.MapFunction;

import scheduler.ReactiveStreamExecutors;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiverImpl extends BasePushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    /**
     * Maps a value from getPushType: "4" gives "5", "2" gives "6", and anything else, including
     * "3" for pure-picture pushes, gives null.
     */
    private static String mapAtypicalSource(String type) {
        String atypicalSource = null;
        if ("4".equals(type)) {
            atypicalSource = "5";
        } else if ("2".equals(type)) {
            atypicalSource = "6";
        }
        return atypicalSource;
    }

    /**
     * Appends tracking parameters in a fixed order, starting with "&" if the URL already has a "?"
     * and with "?" otherwise. The version, package and app id are read from params through
     * PushNotificationManager. Because atypicalSource may be null, StringBuilder writes it as the
     * text null, so a pure-picture push yields atypicalSource=null.
     */
    public static String buildPushUrl(long pushMsgId, UPSNotificationMessage msg, String params,
            String url) {
        int appVersionCode = PushNotificationManager.getInstance().getVersionCode(params);
        String pkgName = PushNotificationManager.getInstance().getPackageName(params);
        String packageId = PushNotificationManager.getInstance().getAppId(params);
        String pushType = getPushType(msg);
        String atypicalSource = mapAtypicalSource(pushType);
        int gameId = JsonParserUtil.getIntFromJsonString("gameId", params, -1);
        // Remaps the comparison code: 1 becomes 0, 2 becomes 1, and every other value becomes 2.
        int updateType = ApkUtils.compareVersionUpdateType(pkgName, appVersionCode);
        if (updateType == 1) {
            updateType = 0;
        } else {
            updateType = updateType == 2 ? 1 : 2;
        }
        final StringBuilder builder = new StringBuilder(url);
        if (url.contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        builder.append("push_id").append("=").append(pushMsgId).append("&");
        builder.append("push_type").append("=").append(pushType).append("&");
        builder.append("update").append("=").append(updateType).append("&");
        builder.append("app_version").append("=").append(appVersionCode).append("&");
        builder.append("atypicalSource").append("=").append(atypicalSource).append("&");
        builder.append("from_type").append("=").append("2");
        // Each optional parameter writes its own leading "&", since from_type is written without a
        // trailing one.
        if (!TextUtils.isEmpty(packageId)) {
            builder.append("&");
            builder.append("package_id").append("=").append(packageId);
        }
        // Game parameters are added for a positive gameId or for a game-list URL. In the second
        // case, when params has no gameId, game_id is written as -1 unless the URL already
        // contains game_id. appointment_source is appended in both cases.
        if (gameId > 0 || url.contains("/gamelistpage")) {
            if (!url.contains("game_id")) {
                builder.append("&");
                builder.append("game_id").append("=").append(gameId);
            }
            builder.append("&");
            builder.append("appointment_source").append("=").append("2");
        }
        return builder.toString();
    }

    /**
     * The pure picture is checked first and the cover second, so a message with both URLs is type
     * "3" and one with neither is "4".
     */
    private static String getPushType(UPSNotificationMessage msg) {
        String pushType;
        if (!TextUtils.isEmpty(msg.getPurePicUrl())) {
            pushType = "3";
        } else if (!TextUtils.isEmpty(msg.getCoverUrl())) {
            pushType = "2";
        } else {
            pushType = "4";
        }
        return pushType;
    }

    /**
     * Returns as soon as the icon load is queued, so the subscriber shows the notification later.
     * Every return passes true except the one for code 7.
     */
    @Override
    public NotifyArriveCallbackByUser onNotificationMessageArrived(final Context context,
            final UPSNotificationMessage msg) {
        AppLog.logInfo("AppStore.PushMessageReceiverImpl", "onNotificationArrived  title=\"" + msg.getTitle()
                + "\" description=\"" + msg.getContent() + "\" customContent="
                + msg.getSkipContent() + "\" iconUrl=" + msg.getIconUrl());
        final SparseArray<String> pushParamList = new SparseArray<>();
        // parsePushParams fills pushParamList, where index 0 is read as the picture URL and index
        // 1 as the message data. A nonzero result stops this push.
        int result = PushNotificationManager.getInstance().parsePushParams(msg, pushParamList);
        if (result != 0) {
            AppLog.logDebugObjects("AppStore.PushMessageReceiverImpl", "onNotificationMessageArrived:getPushParamList-result:", result);
            // Code 7, once the privacy dialog is no longer needed, is reported as a package click
            // and answered with false; the log marks this as the push SDK sending the
            // notification. Any other code is reported as an intercept.
            if (result == 7
                    && !PrivacyUtils.isPrivacyDialogNeeded()) {
                AppLog.logDebugWithTag("AppStore.PushMessageReceiverImpl", "use push sdk send notify");
                NotifyReporter.reportPushPackageClick(msg.getMsgId(), "null", null);
                return new NotifyArriveCallbackByUser(null, false);
            }
            reportPushStatus(msg.getMsgId(), result);
            return new NotifyArriveCallbackByUser(null, true);
        }
        // A zero result with no parameters is reported as an error rather than as an intercept.
        if (GeneralUtils.isEmptySparseArray(pushParamList)) {
            ErrorReportUtil
                    .reportErrorInfo(3, "result: " + result + " " + msg);
            return new NotifyArriveCallbackByUser(null, true);
        }

        // Intercept codes 8 and 9 mark pushes dropped by handleAlgParams and by
        // isFilterSinglePush.
        if (PushNotificationManager.getInstance().handleAlgParams(pushParamList.get(1), msg.getMsgId())) {
            reportPushStatus(msg.getMsgId(), 8);
            return new NotifyArriveCallbackByUser(null, true);
        }
        AppLog.logDebugObjects("AppStore.PushMessageReceiverImpl", "pushParamList:", pushParamList);

        if (PushNotificationManager.getInstance().isFilterSinglePush(pushParamList)) {
            AppLog.logDebugWithTag("AppStore.PushMessageReceiverImpl", "filter single push");
            reportPushStatus(msg.getMsgId(), 9);
            return new NotifyArriveCallbackByUser(null, true);
        }

        String iconUrl = msg.getIconUrl();

        // drawable resource ids of the default small icon
        int defaultResId;
        // The newest version is checked first, so Android 15 gets its own icon before the Android
        // 10 branch can match.
        if (GeneralUtils.isAndroid15OrLater()) {
            defaultResId = 2131231476;
        } else if (GeneralUtils.isAndroid10OrLater()) {
            defaultResId = 2131231497;
        } else {
            defaultResId = 2131232170;
        }

        // The mapping runs on the reactive runner, and results are delivered to the subscriber on
        // the main scheduler.
        BitmapRepository.getInstance().loadBitmap(
                        iconUrl,
                        defaultResId,
                        2131231045,
                        2131230993)
                .map(new MapFunction<ResultBitmap, Bitmap>() {
                    @Override
                    public Bitmap apply(ResultBitmap resultBitmap) {
                        // On Android 15 and later a failed load yields a null bitmap. Otherwise
                        // the result's bitmap is masked with a frame drawable.
                        if (resultBitmap != null && !resultBitmap.isSuccess() && GeneralUtils.isAndroid15OrLater()) {
                            return null;
                        }
                        Bitmap decorateBitmap = ImageUtil.maskWithFrame(AppStoreApplication.getStaticContext(),
                                resultBitmap.getBmp(), 2131231814, 0);
                        return decorateBitmap;
                    }
                })
                .subscribeOn(ReactiveStreamExecutors.getRunner())
                .observeOn(AppSchedulers.getMainScheduler())
                .subscribe(new CommonAndroidSubscriber<Bitmap>() {
                    @Override
                    protected void next(Bitmap bitmap) {
                        AppLog.logDebugWithTag("AppStore.PushMessageReceiverImpl", "AppStore show notify");
                        String pushPicUrl = pushParamList.get(0);
                        String pushMessageData = pushParamList.get(1);
                        PushNotificationManager.getInstance()
                                .handlePushMessage(msg.getMsgId(), msg, bitmap,
                                        pushMessageData, pushPicUrl);
                        PushNotificationManager.getInstance()
                                .countSinglePush(NumberUtils.getPushType(pushPicUrl));
                    }

                    @Override
                    protected void error(Throwable throwable) {
                        AppLog.logErrorThrowable("AppStore.PushMessageReceiverImpl", "onNotificationArrived throwable", throwable);
                        reportPushStatus(msg.getMsgId(), 1);
                    }

                    @Override
                    protected void complete() {

                    }
                });

        // These triggers fire once the push passes the filters, without waiting for the icon load.
        AutoDownloadTriggerManager.onTrigger(AutoDownloadHelper.TriggerType.TYPE_PUSH);
        UniformTriggerManager.getInstance().trigger(new BaseTriggerType(13));
        return new NotifyArriveCallbackByUser(null, true);
    }

    /**
     * Sends the code as a string. The codes used here are parsePushParams results, 8, 9 and 1.
     */
    public void reportPushStatus(long msgId, int pushResultType) {
        DataAnalyticsReporter.reportPushIntercept(msgId, String.valueOf(pushResultType));
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {
        AppLog.logDebugObjects("AppStore.PushMessageReceiverImpl", "message: ", msg.getMessage(),
                "messageType:", msg.getTargetType(), "messageId: ", msg.getMsgId());
        parsePassThroughMessage(context, msg.getMessage(), msg.getMsgId());
        AutoDownloadTriggerManager.onTrigger(AutoDownloadHelper.TriggerType.TYPE_PUSH);
        UniformTriggerManager.getInstance().trigger(new BaseTriggerType(13));
    }

    /**
     * Reads the integer field type and dispatches on it; a missing type reads as 0 and reaches the
     * default branch. The analytics event is sent after the switch even when parsing throws, but
     * not for an empty message.
     */
    private void parsePassThroughMessage(final Context context, String message, long msgId) {
        AppLog.logDebugObjects("AppStore.PushMessageReceiverImpl", "parsePassThroughMessage context:", context, "content:",
                message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        // Stays -1 only when the message is not a JSON object, and the event then reports
        // transparent_type -1 with no message_type.
        int type = -1;
        try {
            JSONObject obj = new JSONObject(message);
            type = obj.optInt("type");
            String pkg = JsonParserUtil.getString("packageName", obj);
            if (!TextUtils.isEmpty(pkg)) {
                map.putKeyValue("package", pkg);
            }
            map.putKeyValue("message_type", String.valueOf(type));
            // Only types 14 and 16 fill this map.
            final HashMap<String, String> params = new HashMap<>();
            // Types 3, 4, 10, 13, 14 and 16 deserialize the whole message, while types 2, 11 and
            // 18 read only its info field.
            switch (type) {
                case 1:
                    int recSwitchState = obj
                            .optInt("recSwitchState");
                    PrefsRegistry.getDefaultPrefs()
                            .putBoolean2("KEY_RECOMMEND_SWITCH", recSwitchState == 1);
                    break;
                case 2:
                    // getJSONObject throws when info is missing or is not an object, which lands
                    // in the catch and skips the handler.
                    NotifyMessageInfo notifyMessageInfo = JsonUtil.fromJsonSafely(obj.getJSONObject("info").toString(),
                            NotifyMessageInfo.class);
                    DeepLinkPushHelper.handlePushMessage(notifyMessageInfo, msgId);
                    break;
                case 3:
                    GameOrderMessage gameOrderMsgInfo = JsonUtil.fromJsonSafely(message,
                            GameOrderMessage.class);
                    GameOrderFindManager.getInstance().handleOrderMessage(gameOrderMsgInfo, true);
                    break;
                case 4:
                    UpdateAppInfo updateAppInfo = JsonUtil.fromJsonSafely(message,
                            UpdateAppInfo.class);
                    RedDotManager.handleRealTimeRedPoint(updateAppInfo);
                    break;
                case 7:
                    AgencyIconUtils.cacheIconsFromJson(obj, msgId);
                    break;
                case 11:
                    CommonCacheMessage commonRecommendCacheMessage = JsonUtil
                            .fromJsonSafely(obj.optString("info"), CommonCacheMessage.class);
                    AppLog.logDebugObjects("AppStore.PushMessageReceiverImpl", "parsePassThroughMessage commonRecommendCacheMessage=",
                            commonRecommendCacheMessage);
                    CommonPushCacheHelper.getInstance().dealMessage(commonRecommendCacheMessage, msgId);
                    break;
                case 12:
                    GameOrderFindManager.getInstance().updateMyOrderData(true);
                    break;
                case 8:
                    // optLong gives 0 for a missing configVer, so zero leaves the stored version
                    // and its save time untouched.
                    long newVer = obj.optLong("configVer");
                    if (newVer != 0) {
                        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
                        prefs.putLong2("KEY_PUSH_CONFIG_VERSION", newVer);
                        prefs.putLong2("KEY_PUSH_CONFIG_VERSION_SAVE_TIME",
                                System.currentTimeMillis());
                    }
                    break;
                case 10:
                case 13:
                    AppUpdateNoticeEntity processEntity = JsonUtil.fromJsonSafely(message,
                            AppUpdateNoticeEntity.class);
                    if (processEntity != null) {
                        // Type 10 sends notice type 28 and type 13 sends 4. A missing category
                        // type defaults to 1 for the red dot.
                        int noticeType = type == 10 ? 28 : 4;
                        UpdateNoticeSender.getInstance().sendAppUpdateNotice(processEntity,noticeType);
                        RedDotManager.handleRealTimeRedPointEntry(processEntity.getPackageName(), processEntity.getVersionCode(),
                                processEntity.getCategoryType() != null ? processEntity.getCategoryType() : 1);
                    }
                    break;
                case 14:
                case 16:
                    AppDownloadRecEntity appDownloadRecEntity = JsonUtil.fromJsonSafely(message,
                            AppDownloadRecEntity.class);
                    // Type 14 maps to trigger 29 and type 16 to 35, and transparent_type carries
                    // the original type to the trigger.
                    int triggerType = (type == 14 ? 29 : 35);
                    AppLog.logDebugObjects("AppStore.PushMessageReceiverImpl", "parsePassThroughMessage", appDownloadRecEntity);
                    if (appDownloadRecEntity != null) {
                        params.put("notice_trigger_scene", appDownloadRecEntity.getNoticeTriggerScene());
                        params.put("packageName", appDownloadRecEntity.getPackageName());
                        params.put("client_req_id", appDownloadRecEntity.getClientReqId());
                        params.put("transparent_type", String.valueOf(type));
                        UniformTriggerManager.getInstance().trigger(new BaseTriggerType(triggerType, params));
                    }
                    break;
                case 15:
                    new DetailCacheScheduler().updateTrafficLimit(obj);
                    break;
                case 17:
                    PackagePreferredUtils.setDefaultVStoreIfUnset();
                    break;
                case 18:
                    GPUserMessage gpUserMessage = JsonUtil.fromJsonSafely(obj.optString("info"),
                            GPUserMessage.class);
                    GPUserManager.INSTANCE.saveOnlyGp(gpUserMessage);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            AppLog.logErrorException("AppStore.PushMessageReceiverImpl", "parsePassThroughMessage JSONException e:", e);
        }
        // push_id and transparent_type are set for every non-empty message, whatever happened in
        // the switch.
        map.putKeyValue("push_id", String.valueOf(msgId));
        map.putKeyValue("transparent_type", String.valueOf(type));
        DataAnalyticsReporter.reportEventInternal("00310|010",false, map);
    }

    @Override
    public void onLog(Context context, String log, int level, boolean debug) {
        super.onLog(context, log, level, debug);
    }

    /**
     * Tag and alias results are only logged, and the alias callbacks reuse the tag parameter
     * names.
     */
    @Override
    public void onSetTags(Context context, int responseCode, List<String> sucessTags,
            List<String> failTags, String requestId) {
        AppLog.logDebugWithTag("AppStore.PushMessageReceiverImpl", "onSetTags errorCode=" + responseCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId="
                + requestId);
    }

    @Override
    public void onDelTags(Context context, int responseCode, List<String> sucessTags,
            List<String> failTags, String requestId) {
        AppLog.logDebugWithTag("AppStore.PushMessageReceiverImpl", "onDelTags errorCode=" + responseCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId="
                + requestId);
    }

    @Override
    public void onListTags(Context context, int responseCode, List<String> tags, String requestId) {
        AppLog.logDebugWithTag("AppStore.PushMessageReceiverImpl", "onListTags errorCode=" + responseCode + " tags=" + tags
                + " requestId=" + requestId);
    }

    @Override
    public void onSetAlias(Context context, int responseCode, List<String> sucessTags,
            List<String> failTags, String requestId) {
        AppLog.logDebugWithTag("AppStore.PushMessageReceiverImpl", "onSetAlias errorCode=" + responseCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId="
                + requestId);
    }

    @Override
    public void onDelAlias(Context context, int responseCode, List<String> sucessTags,
            List<String> failTags, String requestId) {
        AppLog.logDebugWithTag("AppStore.PushMessageReceiverImpl", "onDelAlias errorCode=" + responseCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId="
                + requestId);
    }

    @Override
    public void onPublish(Context context, int responseCode, String requestId) {

    }

    @Override
    public void onBind(Context context, int errorCode, String requestId) {
        super.onBind(context, errorCode, requestId);
        AppLog.logDebugWithTag("AppStore.PushMessageReceiverImpl", "onBind statusCode=" + errorCode + " appId=" + requestId);
    }

    @Override
    public void onUnBind(Context context, int errorCode, String requestId) {
        super.onUnBind(context, errorCode, requestId);
        AppLog.logDebugWithTag("AppStore.PushMessageReceiverImpl", "onUnBind statusCode=" + errorCode + " appId=" + requestId);
    }
}
