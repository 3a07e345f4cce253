/*
 * Builds and sends the store's launch report, recording whether the launch was a plain start, a
 * push, a notice, or came from another package, and sets shared analytics state that later events
 * use. Each entry point ends in reportStart with an AppStartReportEntity. reportStart stores the
 * source in AnalyticsReporter, ensures a session id and sets fromPackage in AnalyticsReportUtils.
 * It then builds the event map with buildReportDataMap on the default pool and reports it. The two
 * build helpers turn a single key into a JSON string used as content.
 */
package app.analytics4;

import android.text.TextUtils;

import app.analytics3.AnalyticsReporter;
import app.reflect.DeviceInfo;
import app.reflect.RomVersion;
import app.task.ThreadPools;

import com.vivo.appstore.appicon.AppIconManager;
import com.vivo.appstore.manager.SessionIdManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.AppStartReportEntity;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.AppSettingsUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.RedDotManager;

public class AppStoreStartReporter {

    /**
     * Serializes a one-entry map through JsonParserUtil; for example, topicId 12 is stored as
     * topic_id "12".
     */
    public static String buildTopicIdParam(long topicId) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("topic_id", String.valueOf(topicId));
        return JsonParserUtil.toJsonString(map);
    }

    public static String buildPackageParam(String packageName) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("package", packageName);
        return JsonParserUtil.toJsonString(map);
    }

    /**
     * A null entity yields an empty map. notice_type is written only when positive, so the -1 that
     * the start helpers pass leaves it out.
     */
    private static DataAnalyticsMap buildReportDataMap(AppStartReportEntity entity) {
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        if (entity == null) {
            AppLog.logError("DataAnalyticsAppStoreStartReporter", "getReportDataMap(), param is invalid");
            return dataAnalyticsMap;
        }
        dataAnalyticsMap.putKeyValue("appstore_type",
                AppConstants.boolToString(PackageUtils.isCurrentAppSystem()));
        dataAnalyticsMap.putKeyValue("grey_mark", AppSettingsUtils.getGreyMark());
        dataAnalyticsMap.putKeyValue("from_type", entity.getFromType());
        dataAnalyticsMap.putKeyValue("content", entity.getContent());
        dataAnalyticsMap.putKeyValue("push_type", entity.getPushType());
        if (entity.getNoticeType() > 0) {
            dataAnalyticsMap.putKeyValue("notice_type", String.valueOf(entity.getNoticeType()));
        }
        dataAnalyticsMap.putKeyValue("from_page", entity.getFromPage());
        dataAnalyticsMap.putKeyValue("to_page", entity.getToPage());
        // from_pkg and third_type are added only for launches from another package; third_type is
        // 1 when that package is installed as a system package and 2 otherwise.
        if (!DeviceInfo.getAppStorePackageName().equals(entity.getFromPkg())) {
            dataAnalyticsMap.putKeyValue("from_pkg",
                    entity.getFromPkg());
            dataAnalyticsMap.putKeyValue("third_type",
                    String.valueOf(PackageUtils.isSystemPackageInstalled(entity.getFromPkg()) ? 1 : 2));
        }
        dataAnalyticsMap.putKeyValue("from_info", entity.getFromInfo());
        dataAnalyticsMap.putKeyValue("auto_open", String.valueOf(entity.getAutoOpenApp()));
        dataAnalyticsMap.putKeyValue("os_name", RomVersion.romValue[0]);
        dataAnalyticsMap.putKeyValue("os_version", RomVersion.romValue[1]);
        // This value is read when the map is built, and reportStart builds the map on a pool
        // thread.
        dataAnalyticsMap.putKeyValueCompliance("red_dot_num", String.valueOf(RedDotManager.getInstance().getDisplayNum(0)));
        // These two fields depend on the user experience switch at the moment the map is built.
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            dataAnalyticsMap.putKeyValue("is_operational_icon", AppIconManager.Companion.getAppIconState());
            dataAnalyticsMap.putKeyValue("embedded_jump", entity.getEmbeddedJump());
        }
        return dataAnalyticsMap;
    }

    /**
     * A plain start: fromType "0", no content or push type, and noticeType -1.
     */
    public static void reportAppStart(String fromPage, String toPage) {
        reportStartWithParams("0",
                null,
                fromPage,
                toPage,
                "com.vivo.appstore",
                null,
                -1
        );
    }

    public static void reportAppDetailJump(AppDetailJumpData appDetailJumpData) {
        if (appDetailJumpData == null) {
            AppLog.logError("DataAnalyticsAppStoreStartReporter", "reportAppStoreStart mAppDetailJumpData is null");
            return;
        }
        // A nonzero push id marks a push launch. The id is first stored in AnalyticsReporter, then
        // the launch is reported as fromType "2" to page "014" with the jump data's embed flag. A
        // zero push id is reported as a notice launch instead.
        if (appDetailJumpData.getPushId() != 0) {
            AnalyticsReporter.setPushId(String.valueOf(appDetailJumpData.getPushId()));
            reportStartWithAutoOpen("2",
                    buildPackageParam(appDetailJumpData.getPackageName()),
                    null,
                    "014",
                    "com.vivo.appstore",
                    appDetailJumpData.getPushType(),
                    -1,
                    appDetailJumpData.isEmbedJump()
            );
        } else {
            reportNoticeWithId(
                    "014",
                    appDetailJumpData.getNoticeType(),
                    appDetailJumpData.getNotifyId(),
                    buildPackageParam(appDetailJumpData.getPackageName())
            );
        }
    }

    /**
     * The steps run in order: store source info and the session id synchronously, validate,
     * publish fromPackage, then build and send in the background. An empty fromType reports
     * 003|000|00 as invalid and clears fromPackage, so later events carry no earlier source.
     */
    public static void reportStart(AppStartReportEntity entity) {
        if (entity == null) {
            AppLog.logError("DataAnalyticsAppStoreStartReporter", "getReportDataMap(), param is invalid");
            return;
        }
        // The literal package name is passed when the entity's package equals
        // DeviceInfo.getAppStorePackageName(); otherwise the entity's package is passed as given.
        // noticeType is converted to a string, so -1 becomes "-1".
        AnalyticsReporter.setupReportInfo(DeviceInfo.getAppStorePackageName().equals(entity.getFromPkg()) ? "com.vivo.appstore" : entity.getFromPkg(),
                entity.getFromType(), entity.getFromPage(), entity.getPushType(), String.valueOf(entity.getNoticeType()), entity.getFromInfo());
        SessionIdManager.getInstance().ensureSessionId();

        if (TextUtils.isEmpty(entity.getFromType())) {
            DataAnalyticsReporter.reportParamsInvalid("003|000|00", "paramsEmpty", null, null);
            AnalyticsReportUtils.setFromPackage(null);
            return;
        }
        String fromPkg = null;
        // fromPkg stays null for launches from the store itself, which keeps createTraceEvent from
        // adding from_pkg.
        if (!DeviceInfo.getAppStorePackageName().equals(entity.getFromPkg())) {
            fromPkg = entity.getFromPkg();
        }
        AnalyticsReportUtils.setFromPackage(fromPkg);
        String finalFromPkg = fromPkg;
        // buildReportDataMap runs inside the task, so its device, red dot and switch values are
        // read on the pool thread, not at call time.
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                AppLog.logDebugObjects("DataAnalyticsAppStoreStartReporter", "reportAppStoreStart fromType:",
                        entity.getFromType(), " content:",
                        entity.getContent(),
                        ",fromPage：", entity.getFromPage(),
                        ",toPage：", entity.getToPage(),
                        ",fromPkg：", finalFromPkg,
                        ",pushType：", entity.getPushType(),
                        ",noticeType：", entity.getNoticeType());
                DataAnalyticsReporter.reportEventJump("003|000|00", false, buildReportDataMap(entity));
            }
        });
    }

    public static void reportStartWithParams(String fromType, String content,
                                             String fromPage, String toPage,
                                             String fromPkg, String pushType,
                                             int noticeType) {
        reportStartWithAutoOpen(fromType, content, fromPage, toPage, fromPkg, pushType, noticeType, false);
    }

    /**
     * autoOpenApp is stored as embedded_jump "1" or "0", not as the auto_open field.
     */
    public static void reportStartWithAutoOpen(String fromType, String content,
                                               String fromPage, String toPage,
                                               String fromPkg, String pushType, int noticeType, boolean autoOpenApp) {
        reportStart(
                new AppStartReportEntity.AppStartReportBuilder()
                        .setFromType(fromType)
                        .setContent(content)
                        .setFromPage(fromPage)
                        .setToPage(toPage)
                        .setFromPkg(fromPkg)
                        .setPushType(pushType)
                        .setNoticeType(noticeType)
                        .setEmbeddedJump(autoOpenApp ? "1" : "0")
                        .build()
        );
    }

    public static void reportNotice(String toPage, int noticeType, int notifyId) {
        reportNoticeWithId(toPage, noticeType, notifyId, null);
    }

    /**
     * The notify id is set in AnalyticsReporter before the start report; the launch is reported as
     * fromType "3" with no fromPage and no push type.
     */
    public static void reportNoticeWithId(String toPage, int noticeType, int notifyId, String content) {
        AnalyticsReporter.setNotifyId(notifyId);
        AppStoreStartReporter.reportStartWithParams(
                "3",
                content,
                null, toPage,
                "com.vivo.appstore", null,
                noticeType);
    }
}
