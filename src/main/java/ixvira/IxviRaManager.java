/*
 * Drives store launches in two directions. Inbound, ixviRa asks IxviRaFactory for a handler for
 * the activity's intent and lets it parse a LaunchIntentParseData. Parsed data goes to
 * handleLaunchData for reporting and triggers; otherwise handleNoDeepLink reports a plain or
 * notification start. Outbound, startDeepLinkWithParams resolves a handler for a URI, has it build
 * an intent, copies selected query parameters and caller extras onto it, attaches a page-trace id
 * and starts it if an activity resolves it. Every member is static and the class holds no fields.
 */
package ixvira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import app.analytics3.AnalyticsReporter;
import app.analytics4.AppStoreStartReporter;
import app.install.IntentSourceResolver;
import app.jump.IxviRa;
import app.jump.DetailIxviRa;
import app.notify2.NotifyReporter;
import app.notify5.NotifyUtils;
import app.reflect.DeviceInfo;
import app.reflect.LaunchTrace;

import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition;
import com.vivo.appstore.manager.PopupStateManager;
import com.vivo.appstore.model.EmbeddedJumpCheckData;
import com.vivo.appstore.model.data.AppStartReportEntity;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerManager;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeepLinkPushHelper;
import com.vivo.appstore.utils.DeepLinkUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.ShaUtil;

import java.util.HashMap;
import java.util.Map;

public class IxviRaManager {
    /**
     * A null or empty map adds nothing, and entries with a null key are skipped. This runs after
     * the query-parameter extras, so a map value replaces an extra of the same name.
     */
    private static void putExtras(Intent intent, HashMap<String, String> extMap) {
        if (!GeneralUtils.isEmptyMap(extMap)) {
            for (Map.Entry<String, String> entry : extMap.entrySet()) {
                if (entry.getKey() != null) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * pushRefresh is the flags value given to ixviRa. A non-empty from_type extra replaces the
     * parsed jumpType before the launch report is built; a push-package report is sent only when
     * pushRefresh is true and from_type is "2", with push_id defaulting to -1.
     */
    private static void handleLaunchData(Activity activity, LaunchIntentParseData launchData, boolean pushRefresh,
                                         IxviRa ixviRa) {
        Intent intent = activity.getIntent();
        String fromType = intent.getStringExtra("from_type");
        //没有携带from_type，就不用特殊处理
        if (!TextUtils.isEmpty(fromType)) {
            launchData.jumpType = fromType;
            //处理通知栏push上报
            if (pushRefresh && "2".equals(fromType)) {
                long pushId = intent.getLongExtra("push_id", -1);
                String pushType = intent.getStringExtra("push_type");
                NotifyReporter.reportPushPackage(pushId, pushType, "");
            }
        }

        // Launches whose toPage is "107" send no start report.
        if (!"107".equals(launchData.toPage)) {
            reportLaunch(intent, launchData);
        }

        // Trigger 17 fires for any non-detail handler unless the caller is the store itself; a
        // null caller package never equals the store's name, so the trigger fires then too.
        if (ixviRa != null
                && !(ixviRa instanceof DetailIxviRa)
                && !DeviceInfo.getAppStorePackageName().equals(launchData.externalCallPkgName)) {
            UniformTriggerManager manager = UniformTriggerManager.getInstance();
            manager.trigger(new BaseTriggerType(17));
        }
    }

    /**
     * 通过uri获取参数值
     *
     * @param key uri参数key
     * @param uri 跳转uri
     */
    public static String getQueryParam(String key, Uri uri) {
        // Returns "" for an empty key, a null URI or an opaque URI, on which getQueryParameter
        // would throw; for a hierarchical URI that lacks the key the result is null, not "".
        if (TextUtils.isEmpty(key) || uri == null || !uri.isHierarchical()) {
            return "";
        }
        return uri.getQueryParameter(key);
    }

    /**
     * 是否正常启动应用商店
     */
    public static boolean shouldStartDefault(Activity activity, LaunchIntentParseData parseData) {
        // Any parsed data means a deep-link launch, so the default start is skipped; otherwise it
        // happens unless the intent is notice type 2.
        if (parseData != null) {
            return false;
        }
        Intent intent = activity.getIntent();
        return !NotifyUtils.isNoticeType(2, intent);
    }

    private static void handleNoDeepLink(Activity activity) {
        Intent intent = activity.getIntent();
        // The market launch URI, compared with its query stripped, gets its own start type and no
        // other handling.
        if (intent != null && "market://launch".equals(DeepLinkUtils.getUrlWithoutQuery(intent.getData()))) {
            AppStoreStartReporter.reportStartWithParams("4", null, null,
                    null, "com.vivo.appstore", null, 0);
            return;
        }

        // A launch that is neither notice type 2 nor 34 is a normal start and enables the special
        // popup; a notification launch is reported as an external jump instead.
        if (!NotifyUtils.isNoticeType(2, activity.getIntent()) &&
                !NotifyUtils.isNoticeType(34, activity.getIntent())) {
            AppStoreStartReporter.reportStartWithParams("1", null, null,
                    "003", "com.vivo.appstore", null, 0);
            PopupStateManager.setSpecialPopupEnabled(true);
        } else {
            reportExternalJump(activity.getIntent());
        }
    }

    /**
     * 根据intent启动
     */
    public static LaunchIntentParseData ixviRaFromActivity(Activity activity) {
        // Passes true as flags, which enables push-package reporting in handleLaunchData.
        return ixviRa(activity, true);
    }

    /**
     * 根据intent启动
     *
     * @param host  调用方，优先级比较高，最好是activity
     * @param flags flags true表示是从页面进入intent解析
     * @return 解析后的结果
     */
    public static LaunchIntentParseData ixviRa(Activity host, boolean flags) {
        // A null host yields null with nothing reported. The launching package is recorded for the
        // desktop-folder condition before parsing, whether or not a handler exists.
        if (host == null) {
            return null;
        }
        LaunchIntentParseData launchIntentParseData = null;
        IxviRa ixviRa = IxviRaFactory.create(host, null, 1);
        String externalCallPkgName = LaunchTrace.getLaunchedFromPackage(host);
        //记录启动的包名
        DesktopFolderCondition.setLaunchPackage(externalCallPkgName);
        AppLog.logDebugObjects("IxviRa$IxviRaManager", "ixviRa:", ixviRa, "externalCallPkgName", externalCallPkgName);
        // The deep-link branch needs both a handler and non-null parsed data; a handler that
        // parses to null falls back to the no-deep-link reporting, and the method then returns
        // null.
        if (ixviRa != null
                && (launchIntentParseData = ixviRa.parseLaunchData(host, externalCallPkgName)) != null) {
            AppLog.logDebugObjects("IxviRa$IxviRaManager", "deepLink start app",
                    "caller pkg:", launchIntentParseData.externalCallPkgName,
                    "content:", launchIntentParseData.reportContent);
            handleLaunchData(host, launchIntentParseData, flags, ixviRa);
        } else {
            AppLog.logDebugWithTag("IxviRa$IxviRaManager", "not deepLink start app");
            handleNoDeepLink(host);
        }
        AppLog.logDebugWithTag("IxviRa$IxviRaManager", "launchIntentParseData:" + launchIntentParseData);
        return launchIntentParseData;
    }

    /**
     * Copies the parsed fields into a start report, with reportFlag mapped to "1" or "0".
     * Deep-link intents are reported only when isLawNewDisabled returns true; any other intent is
     * reported every time.
     */
    private static void reportLaunch(Intent intent, LaunchIntentParseData launchData) {
        AppStartReportEntity appStartReportEntity = new AppStartReportEntity.AppStartReportBuilder()
                .setFromType(launchData.jumpType)
                .setContent(launchData.reportContent)
                .setToPage(launchData.toPage)
                .setFromPkg(launchData.externalCallPkgName)
                .setPushType(intent.getStringExtra("push_type"))
                .setNoticeType(NotifyUtils.getNoticeType(intent))
                .setFromInfo(launchData.extraData)
                .setAutoOpenApp(launchData.extraInfo)
                .setEmbeddedJump(launchData.reportFlag ? "1" : "0")
                .build();
        // 深度链接上报
        if (DeepLinkPushHelper.isDeepLinkIntent(intent)) {
            if (LawUtil.isLawNewDisabled()) {
                AppStoreStartReporter.reportStart(appStartReportEntity);
            }
        } else {
            AppStoreStartReporter.reportStart(appStartReportEntity);
        }
    }

    /**
     * 外部跳转应该停留在启动页的 上报
     */
    private static void reportExternalJump(Intent intent) {
        // The notify id is stored on AnalyticsReporter before the notice and exposure reports,
        // both sent against page "003".
        int notifyId = NotifyUtils.getNotifyId(intent);
        AnalyticsReporter.setNotifyId(notifyId);
        AppStoreStartReporter.reportNotice("003", NotifyUtils.getNoticeType(intent), notifyId);
        NotifyReporter.reportNoticeExposure(NotifyUtils.buildNoticeBuilder(intent).setToPage("003"));
    }

    public static boolean startDeepLink(Context context, Uri uri) {
        return startDeepLinkWithParams(context, uri, null);
    }

    /**
     * 通过Uri启动商店
     *
     * @return true启动成功，false启动失败
     */
    public static boolean startDeepLinkWithParams(Context context, Uri uri, HashMap<String, String> extMap) {
        AppLog.logDebugObjects("IxviRa$IxviRaManager", "startDeepLink>uri: ", uri);
        // Returns false without starting anything for a null context or URI, no matching handler,
        // a null built intent, or an intent that no activity resolves.
        if (context == null || uri == null) {
            return false;
        }
        IxviRa ixviRa = IxviRaFactory.create(null, uri, 0);
        if (ixviRa == null) {
            AppLog.logDebugWithTag("IxviRa$IxviRaManager", "ixviRa == null");
            return false;
        }
        Intent intent = ixviRa.buildIntent(context, uri);
        if (intent == null) {
            AppLog.logDebugWithTag("IxviRa$IxviRaManager", "intent == null");
            return false;
        }

        // Each of these six query parameters is copied under the same extra name only when
        // non-empty, so a missing or blank parameter leaves any extra set by the handler
        // untouched.
        String fromType = uri.getQueryParameter("from_type");
        if (!TextUtils.isEmpty(fromType)) {
            intent.putExtra("from_type", fromType);
        }

        String totalSearchId = uri.getQueryParameter("total_search_id");
        if (!TextUtils.isEmpty(totalSearchId)) {
            intent.putExtra("total_search_id", totalSearchId);
        }

        String recSceneId = uri.getQueryParameter("rec_scene_id");
        if (!TextUtils.isEmpty(recSceneId)) {
            intent.putExtra("rec_scene_id", recSceneId);
        }

        String vlow = uri.getQueryParameter("vlow");
        if (!TextUtils.isEmpty(vlow)) {
            intent.putExtra("vlow", vlow);
        }
        String searchRequestId = uri.getQueryParameter("searchRequest_id");
        if (!TextUtils.isEmpty(searchRequestId)) {
            intent.putExtra("searchRequest_id", searchRequestId);
        }

        String resultCategory = uri.getQueryParameter("result_category");
        if (!TextUtils.isEmpty(resultCategory)) {
            intent.putExtra("result_category", resultCategory);
        }

        boolean embeddedJump = false;
        //是否嵌入式跳转页
        String fromPkg = uri.getQueryParameter("from_pkg");
        // A caller package in from_pkg is carried as ext_pkg; only detail handlers then decide
        // whether the jump is embedded and mark the intent, which also governs the new-task flag
        // below.
        if (!TextUtils.isEmpty(fromPkg)) {
            intent.putExtra("ext_pkg", fromPkg);
            if (ixviRa instanceof DetailIxviRa) {
                DetailIxviRa detailIxviRa = (DetailIxviRa) ixviRa;
                EmbeddedJumpCheckData checkData = DetailIxviRa.checkEmbeddedJump(uri, fromPkg);
                embeddedJump = checkData.isEmbeddedJump();
                DetailIxviRa.markEmbeddedJump(intent, embeddedJump, checkData.isAddNewTask());
            }
        }
        putExtras(intent, extMap);

        boolean started = false;
        PackageManager pm = context.getPackageManager();
        // resolveActivity with MATCH_DEFAULT_ONLY confirms that some activity accepts the intent,
        // so an unresolvable intent makes the method return false rather than fail on start.
        boolean deepLinkActivityExist = pm != null && pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        if (deepLinkActivityExist) {
            //嵌入页不加 newTaskflag
            if (!embeddedJump && !(context instanceof Activity)) {
                // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an embedded
                // jump never gets it here, even from such a context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            //注意：必须在设置了intent的flags之后addPageTrace
            addPageTrace(intent);
            context.startActivity(intent);
            started = true;
        } else {
            AppLog.logDebugObjects("IxviRa$IxviRaManager", "startDeepLink: Activity is not find", intent);
        }
        return started;
    }

    /**
     * 负一屏落点，发起深度链接上报点击
     *
     * @param uri 链接
     */
    public static void reportDeepLinkClick(Uri uri) {
        // The URI is only checked for null; the click report carries fixed values.
        if (uri == null) {
            return;
        }
        AppStoreStartReporter.reportStartWithParams("19", null, null, "134",
                "com.vivo.appstore", null, 0);
    }

    /**
     * 负一屏落点，发起deeplink上报激活，区分点击入口
     *
     * @param context Context
     * @param uri     uri
     */
    public static void reportDeepLinkLaunch(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        // The launch is tried first and its result ignored, so the start report goes out even if
        // nothing started.
        startDeepLink(context, uri);
        String fromType = uri.getQueryParameter("from_type");
        String fromPkg = uri.getQueryParameter("from_pkg");

        AppStartReportEntity.AppStartReportBuilder builder = new AppStartReportEntity.AppStartReportBuilder()
                .setFromType(fromType)
                //负一屏小程序入口落点启动，用特殊标识
                .setToPage("014")
                .setFromPkg(fromPkg)
                .setNoticeType(0);
        // Only the market launch URI sets auto-open: "1" when its id names an installed package,
        // "0" when the id is missing or not installed; other URIs leave it unset.
        if ("market://launch".equals(DeepLinkUtils.getUrlWithoutQuery(uri))) {
            String id = uri.getQueryParameter("id");
            if (id != null && ApkUtils.isInstalled(id)) {
                builder.setAutoOpenApp("1");
            } else {
                builder.setAutoOpenApp("0");
            }
        }
        AppStoreStartReporter.reportStart(builder.build());
    }

    /**
     * 根据intent来源添加页面追踪id并上报页面跳转
     *
     * @param intent 跳转intent
     */
    private static void addPageTrace(Intent intent) {
        if (intent != null) {
            final String pageLoadTraceId;
            String sceneCode = null;
            int reportEventId = 0;
            // Maps the resolved page type to a scene and event: for example "3" gives scene "053"
            // and event 20047. Any other type adds no trace. Scene "014" still gets a trace id
            // extra but no page-jump report.
            switch (IntentSourceResolver.resolvePageType(intent)) {
                case "1":
                    sceneCode = "003";
                    reportEventId = 20109;
                    break;
                case "2":
                    sceneCode = "014";
                    reportEventId = 20001;
                    break;
                case "3":
                    sceneCode = "053";
                    reportEventId = 20047;
                    break;
            }
            if (!TextUtils.isEmpty(sceneCode)) {
                pageLoadTraceId = ShaUtil.generateGuid();
                intent.putExtra("page_trace_id", pageLoadTraceId);
                if (!"014".equals(sceneCode)) {
                    PageTraceReportManager.instance.reportPageJump(sceneCode, reportEventId, pageLoadTraceId, System.currentTimeMillis(), false);
                }
            }
        }
    }

}
