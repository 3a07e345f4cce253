/*
 * Builds detail-page jump data and analytics maps for the half-screen flow. Intercepted-intent
 * jumps use enter source 3 and page 097 and may flag a one-time preferred toast. Package jumps use
 * enter source 5, never auto-download, and pick page 107 or 097. Analytics maps copy report info
 * from the intercepted intent and, for recommendations, the module's request and scene ids.
 */
package app.brarerix.halfscreen;

import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenRecommendModuleEntity;
import com.vivo.appstore.utils.DeepLinkUtils;
import com.vivo.appstore.utils.PackagePreferredUtils;

import app.prefs.PrefsRegistry;
import app.brarerix.BrareRixHelper;

/**
 * 构造JumpData的便捷类
 */
public class JumpDataFactory {

    public static AppDetailJumpData buildJumpData(BaseAppInfo baseAppInfo,
            InterceptIntentInfo interceptIntentInfo) {
        AppDetailJumpData jumpData = new AppDetailJumpData(baseAppInfo.getAppPkgName());
        jumpData.setBaseAppInfo(baseAppInfo);
        // Auto-download follows the half-screen config, unlike createJumpData where it is fixed to
        // false.
        jumpData.setIsDownload(BrareRixHelper.getHalfScreenConfig().autoDl);
        jumpData.setExternalPackageName(interceptIntentInfo.getChannelPkg());
        jumpData.setEnterSource(3);
        jumpData.setPageId("097");
        // The query is stripped so URIs differing only in query share one preference key; a link
        // ending ?a=1 and one ending ?a=2 map to the same flag.
        String url = DeepLinkUtils.getUrlWithoutQuery(interceptIntentInfo.getUri());
        // The toast is flagged only the first time a given URL is seen while
        // isAllThreeDeepLinkPreferredAreVAppStore holds; the flag is stored at once, so later
        // jumps to that URL skip it.
        if (PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore()
                && !PrefsRegistry.getDefaultPrefs().getBoolean(url, false)) {
            PrefsRegistry.getDefaultPrefs().putBoolean(url, true);
            jumpData.setShowPreferredToast("true");
        }
        return jumpData;
    }

    public static AppDetailJumpData buildJumpDataForPackage(BaseAppInfo baseAppInfo,
            String channelPkg, String packageName, boolean secondLevel) {
        AppDetailJumpData jumpData = createJumpData(baseAppInfo.getAppPkgName(), channelPkg,
                packageName, secondLevel);
        jumpData.setBaseAppInfo(baseAppInfo);
        return jumpData;
    }

    public static AppDetailJumpData createJumpData(String pkgName, String channelPkg,
            String packageName, boolean secondLevel) {
        AppDetailJumpData jumpData = new AppDetailJumpData(pkgName);
        jumpData.setIsDownload(false);
        jumpData.setExternalPackageName(channelPkg);
        jumpData.setEnterSource(5);
        // secondLevel true gives page 107, false gives 097.
        String pageId = secondLevel ? "107"
                : "097";
        jumpData.setPageId(pageId);
        jumpData.setChannel(packageName);
        return jumpData;
    }

    public static DataAnalyticsMap createAnalyticsMap(InterceptIntentInfo info) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        // A null info yields a map with no package or report entries.
        if (info != null) {
            map.putPackage(info.getTargetDetailPagePkg());
            info.putReportInfo(map);
        }
        return map;
    }

    public static DataAnalyticsMap createRecommendAnalyticsMap(
            HalfScreenRecommendModuleEntity moduleEntity,
            InterceptIntentInfo intentInfo) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        if (intentInfo != null) {
            intentInfo.putReportInfo(map);
            map.putKeyValue("parent_pkg", intentInfo.getTargetDetailPagePkg());
        }
        if (moduleEntity != null) {
            map.putKeyValue("ai_request_id", moduleEntity.getRequestId());
            map.putKeyValue("rec_scene_id", String.valueOf(moduleEntity.getSceneId()));
        }
        return map;
    }
}
