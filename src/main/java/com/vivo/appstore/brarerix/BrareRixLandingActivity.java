/*
 * Handles an intercepted deep-link launch whose original intent arrives as a parcelable extra.
 * onCreate first builds the intercept info: the calling package, the target package from the
 * link's id parameter, and the link URI. It then runs decideJumpType, reports the decision, and
 * takes one of four paths: a half-screen detail view, an official guide dialog, a direct hand-off
 * to the store, or a chooser presenter through tryToShowCustomUi. The chosen page is held in
 * customPage, which receives the lifecycle, back and configuration events. When no custom UI is
 * shown, launchOriginalIntent tags the original intent and starts it after checking its target.
 */
package com.vivo.appstore.brarerix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.analytics4.DataAnalyticsReporter;
import ixvira.IxviRaManager;
import app.chooser.ChooserCallback;
import app.chooser.ThirdChooserPresenter;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.helper.thirdupgrade.ThirdUpgradeTipHelper;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.manager.StoreDbCache;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.brarerix.officialdialog.OfficialGuideView;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.ErrorReportUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.ThirdDeeplinkHelper;
import com.vivo.appstore.utils.DeepLinkUtils;
import com.vivo.appstore.utils.WindowInsetsHelper;
import app.brarerix.BrareRixHelper;
import halfscreen.view.ThirdHalfScreenView;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.reflect.LaunchTrace;
import app.reflect.ReflectUtil;

import java.util.HashMap;
import java.util.Map;

public class BrareRixLandingActivity extends BaseActivity implements ChooserCallback {

    private static final String TAG = "BrareRixLandingActivity";

    /**
     * Current page or presenter; null until onCreate or tryToShowCustomUi sets one, so every
     * forwarding method checks for null.
     */
    private BrareRixBasePage customPage;
    private Intent originalIntent;
    /**
     * Null when the calling package or the target package is empty; such launches go straight to
     * the chooser path.
     */
    private InterceptIntentInfo interceptInfo;
    /**
     * New guid per launch, so every report and page created for this launch shares the same id.
     */
    private String traceId;

    // type ：1：第三方弹端内弹窗流程，2：跳转至应用商店，3:多系列官方渠道推荐弹窗，4：应用商店半层弹窗
    private int decideJumpType() {
        // Checks run in order and the first match wins; special-region mode skips every other
        // check and uses the chooser flow (1).
        if (CountryCodeUtil.INSTANCE.isSpecialRegionEnabled()) {
            return 1;
        }
        AppPrefs appPrefs = PrefsRegistry.getDefaultPrefs();
        final Uri uri = interceptInfo.getUri();
        final String targetPkg = interceptInfo.getTargetDetailPagePkg();

        // Goes straight to the store (2) only when the preference check passes and the flag stored
        // under the link without its query is true.
        if (PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore() && appPrefs.getBoolean3(
                DeepLinkUtils.getUrlWithoutQuery(uri), false)) {
            AppLog.logDebugWithTag(TAG, "this protocol has showed one, so direct go v-apps-tore");
            return 2;
        }

        // The following early returns of 1 all mean "do not intercept, use the chooser flow".
        if (!PackagePreferredUtils.isHalfScreenSupported(uri)) {
            AppLog.logDebugObjects(TAG, "this protocol can not show dialog:", DeepLinkUtils.getUrlWithoutQuery(uri));
            return 1;
        }

        if (!PackagePreferredUtils.isMarketDeepLink(uri)) {
            AppLog.logDebugObjects(TAG, "this protocol can not deal:", DeepLinkUtils.getUrlWithoutQuery(uri));
            return 1;
        }

        if (appPrefs.getBoolean3("KEY_CTS_ISEXIST", false)) {
            AppLog.logDebugWithTag(TAG, "the phone has cts utils");
            return 1;
        }

        if (!NetUtils.isNetworkAvailable()) {
            AppLog.logDebugWithTag(TAG, "official dialog and half screen detail need network");
            return 1;
        }

        // An explicit component in the caller's own package, e.g. caller com.a launching
        // com.a/.Detail, is left alone.
        if (originalIntent.getComponent() != null && TextUtils.equals(originalIntent.getComponent().getPackageName(),
                interceptInfo.getChannelPkg())) {
            AppLog.logDebugWithTag(TAG, "originIntent start Activity in self app, not allow intercept");
            return 1;
        }

        // Targets reached from the upgrade tip are not intercepted; see isFromThirdUpgradeTip for
        // the exact condition.
        if (!TextUtils.isEmpty((targetPkg)) && isFromThirdUpgradeTip(targetPkg)) {
            AppLog.logDebugObjects(TAG, "is from thirdUpgradeTipScene", targetPkg);
            return 1;
        }

        // Half-screen is decided before the guide counters are touched, so those counters never
        // block type 4.
        if (BrareRixHelper.shouldShowHalfScreen(interceptInfo.getChannelPkg(), uri, originalIntent)) {
            AppLog.logDebugWithTag(TAG, "can show half screen detail");
            return 4;
        }

        /*******************************半层弹窗拦截逻辑校验结束*******************************/

        // 清除过期的点击其他渠道的次数
        clearExpiredGuideRecords();

        // clearExpiredGuideRecords runs just above so expired counters are zero before being read
        // here; otherwise an old count or "not ask" choice would keep suppressing the dialog.
        if (!BrareRixHelper.getOfficialGuideConfig().enable) {
            AppLog.logDebugWithTag(TAG, "the function switch is not open");
            return 1;
        }

        // With frequency 3, a stored count of 3 or more returns 1; the count resets after 30 days.
        if (appPrefs.getInt("KEY_OFFICIAL_GUIDE_CLICK_OTHER_SERIES_NUM", 0)
                >= BrareRixHelper.getOfficialGuideConfig().frequency) {
            AppLog.logDebugWithTag(TAG, "continuously select other button 3 times");
            return 1;
        }

        if (BrareRixHelper.getOfficialGuideConfig().closeSetPkgJump && originalIntent.getPackage() != null) {
            AppLog.logDebugWithTag(TAG, "getPackage not null and closeSetPkgJump is true");
            return 1;
        }

        // 黑名单中的不需要展示
        if (BrareRixHelper.isInBlackList(interceptInfo.getChannelPkg(), interceptInfo.getTargetDetailPagePkg(),
                DeepLinkUtils.getUrlWithoutQuery(uri))) {
            return 1;
        }

        // 0 means nothing chosen, 1 sends the link to the store (2), and 2 uses the chooser flow
        // (1); it is reset to 0 once promptDays have passed.
        final int notAskStatus = appPrefs.getInt("KEY_OFFICIAL_GUIDE_NOT_ASK", 0);

        if (notAskStatus == 2) {
            AppLog.logDebugWithTag(TAG, "has select not ask within 7 days, execute original logic");
            return 1;
        }

        /*****************************处理“7天内不再询问”的逻辑 begin******************************/
        if (notAskStatus == 1) {
            AppLog.logDebugWithTag(TAG, "has select not ask within 7 days, so direct go v-apps-tore");
            return 2;
        }
        /*****************************处理“7天内不再询问”的逻辑 end******************************/

        AppLog.logDebugWithTag(TAG, "can show official dialog");
        // Reached only when every check above passes.
        return 3;
    }

    private void jumpToVStoreDirect() {
        clearDefaultApp("4");
    }

    /**
     * Maps the jump type to the reported show_type: 4→"1", 1→"2", 3→"3", and anything else,
     * including 2, →"0".
     */
    private String getReportType(int type) {
        if (type == 4) {
            return "1";
        } else if (type == 1) {
            return "2";
        } else if (type == 3) {
            return "3";
        }
        return "0";
    }

    /**
     * Uses the original intent's package, otherwise this activity's own intent package, but that
     * fallback applies only when the interceptInfo field is non-null; it returns "" in every other
     * case.
     */
    private String getSetPackage() {
        if (originalIntent == null) {
            return "";
        }
        String setPkg = originalIntent.getPackage();
        if (TextUtils.isEmpty(setPkg)) {
            if (interceptInfo != null) {
                String fromIntentPkgName = getIntent().getPackage();
                if (!TextUtils.isEmpty(fromIntentPkgName)) {
                    return fromIntentPkgName;
                }
            }
            return "";
        }
        return setPkg;
    }

    /**
     * True only when cached app info exists, the package is installed, its stored status is 1 or
     * 4, and the last upgrade-tip reason is nonzero.
     */
    private boolean isFromThirdUpgradeTip(String targetPackage) {
        BaseAppInfo baseAppInfo = StoreDbCache.getInstance().getBaseAppInfo(targetPackage);
        if (baseAppInfo != null) {
            boolean isIntrupterStatus = (PackageUtils.getPackageInfo2(targetPackage) != null)
                    && (baseAppInfo.getPackageStatus() == 1
                    || baseAppInfo.getPackageStatus() == 4)
                    ;
            int curDgStyle = ThirdUpgradeTipHelper.Companion.readLastReason();
            AppLog.logDebugObjects(TAG,
                    "isInterceptStatus", isIntrupterStatus, "curDgStyle", curDgStyle,
                    "targetPkg", targetPackage);
            if (isIntrupterStatus && curDgStyle != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Precondition: originalIntent must already be assigned, since the link and its id parameter
     * are read from it. The calling package comes from the extra first, then from the launch
     * trace.
     */
    private InterceptIntentInfo buildInterceptInfo(Intent intent) {
        String channelPkg = intent.getStringExtra("vivo.intent.extra.CALLING_NAME");
        if (channelPkg == null) {
            channelPkg = LaunchTrace.getLaunchedFromPackage(this);
        }

        final Uri deepLinkUri = originalIntent.getData();

        String targetDetailPagePkg = deepLinkUri.getQueryParameter("id");

        AppLog.logDebugObjects(TAG, "channelPkg:", channelPkg,
                "targetDetailPagePkg:", targetDetailPagePkg,
                "deepLinkUri:", deepLinkUri);
        if (TextUtils.isEmpty(channelPkg) || TextUtils.isEmpty(targetDetailPagePkg)) {
            return null;
        }

        return new InterceptIntentInfo(channelPkg, targetDetailPagePkg, deepLinkUri);
    }

    /**
     * Missing timestamps read as 0, so the difference is huge and the counter resets. Click counts
     * expire after 30 days (2,592,000,000 ms), and "not ask" expires after promptDays days, e.g. 7
     * → 604,800,000 ms.
     */
    private void clearExpiredGuideRecords() {
        AppPrefs appPrefs = PrefsRegistry.getDefaultPrefs();
        long nowTime = System.currentTimeMillis();
        if ((nowTime - appPrefs.getLong("KEY_OFFICIAL_GUIDE_CLICK_OTHER_TIME", 0)) > 30 * 24 * 3600_000L) {
            appPrefs.putInt3("KEY_OFFICIAL_GUIDE_CLICK_OTHER_SERIES_NUM", 0);
        }

        if ((nowTime - appPrefs.getLong("KEY_OFFICIAL_GUIDE_NOT_ASK_TIME", 0))
                > BrareRixHelper.getOfficialGuideConfig().promptDays * 24L * 3600_000L) {
            appPrefs.putInt3("KEY_OFFICIAL_GUIDE_NOT_ASK", 0);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.Theme_Transparent;
    }

    @Override
    public void initWindowStyle() {
        WindowInsetsHelper.applySystemBarPadding(this, 1);
    }

    /**
     * The page's return value is ignored; the activity finishes after every back press.
     */
    @Override
    public void onBackPressed() {
        if (customPage != null) {
            customPage.handleBackPressed();
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (customPage != null) {
            customPage.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Sends nothing when reporting is off. Otherwise the event always goes out with the trace id,
     * even for null info. The detailed intent fields are added only when the user-experience
     * switch is on and the URI is non-null.
     */
    private void reportDeepLink2(Intent intent, InterceptIntentInfo interceptInfo, int jumpType) {
        if (BrareRixHelper.isDeepLinkReportEnabled()) {
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.putKeyValueCompliance("trace_id", traceId);
            if (interceptInfo != null) {
                map.putKeyValue("from_pkg", interceptInfo.getChannelPkg());
                map.putKeyValue("target_package", interceptInfo.getTargetDetailPagePkg());
                if (interceptInfo.getUri() != null) {
                    final String schemaUrl = interceptInfo.getUri().toString();
                    map.putKeyValue("deeplink_url", schemaUrl);

                    if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                        map.putKeyValue("set_default_type",
                                PackagePreferredUtils.getDeepLinkSetDefaultType(schemaUrl));
                        map.putKeyValue("set_pkg", getSetPackage());
                        map.putKeyValue("component",
                                ThirdDeeplinkHelper.resolveComponent(intent, originalIntent));
                        map.putKeyValue("action",
                                ThirdDeeplinkHelper.resolveAction(intent, originalIntent));
                        map.putKeyValue("categorys",
                                ThirdDeeplinkHelper.resolveCategories(intent, originalIntent));
                        map.putKeyValue("show_type",
                                getReportType(jumpType));
                        map.putKeyValue("data_from", "1");
                    }
                }
                ThirdDeeplinkHelper.reportIntercept(interceptInfo);
            }
            AppLog.logDebugObjects(TAG, "reportDeepLink(), map=", map.toString());
            DataAnalyticsReporter.reportEventInternal("00348|010", true, map);
        }
    }

    /**
     * Adding the extras has its own try block, so a failure there is reported with code 1 and the
     * launch is still attempted; launch failures are reported with code 2.
     */
    private void launchOriginalIntent(final String fromType) {
        String externalPkg = interceptInfo != null ?
                interceptInfo.getChannelPkg() : getIntent().getStringExtra("vivo.intent.extra.CALLING_NAME");
        AppLog.logDebugWithTag(TAG, "startOriginalIntent");
        try {
            originalIntent.putExtra("from_official_guide", true);
            originalIntent.putExtra("intent_from_third_intercept_ext_pkg", externalPkg);
            originalIntent.putExtra("from_type", fromType);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "startOriginalIntent putExtra Error", e);
            ErrorReportUtil.reportErrorInfo(1, "externalPkg:" + externalPkg + "stackMessage:" + e);
        }
        try {
            // The check both strips URI grant flags and refuses non-exported components of this
            // app, so the relaunch cannot reach them.
            if (!isExternalLaunchTarget(originalIntent)) {
                AppLog.logError(TAG, "original intent targets a private component, not launched");
                return;
            }
            ReflectUtil.removeIntentLaunchProtection(originalIntent);
            startActivity(originalIntent);
            if (BrareRixHelper.isDeepLinkReportEnabled()) {
                // Suppresses the transition animation only when reporting is enabled.
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "startActivity error", e);
            ErrorReportUtil.reportErrorInfo(2, "externalPkg:" + externalPkg + "stackMessage:" + e);
        }
    }

    /**
     * Mutates the intent itself, so the grant flags stay removed when it is launched. It returns
     * true when the intent does not resolve, resolves to another package, or resolves to an
     * exported component here; an unresolved intent then fails in startActivity and is caught by
     * the caller.
     */
    private boolean isExternalLaunchTarget(Intent intent) {
        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        ActivityInfo target = intent.resolveActivityInfo(getPackageManager(), 0);
        return target == null || !getPackageName().equals(target.packageName) || target.exported;
    }

    /**
     * Destroys the previous page first so only one page is alive. If the new presenter shows
     * nothing, the original intent is launched and the activity closes; otherwise the activity
     * stays open for the presenter.
     */
    private void tryToShowCustomUi(final String defaultFromType) {
        if (customPage != null) {
            customPage.destroy();
        }
        customPage = new ThirdChooserPresenter(this, interceptInfo, originalIntent, this, defaultFromType, traceId);
        AppLog.logDebugWithTag(TAG, "tryToShowCustomUI");
        if (!customPage.showCustomUi()) {
            launchOriginalIntent(defaultFromType);
            AppLog.logDebugWithTag(TAG, "tryToShowCustomUI , use system ui!!!");
            finish();
        }
    }


    /**
     * Requires interceptInfo to be non-null. It appends the target package, from_type and calling
     * package to the original link, plus pageId "123" for type "6" when the chooser presenter is
     * active, and passes the result to IxviRaManager.reportDeepLinkLaunch.
     */
    @Override
    public void clearDefaultApp(final String type) {
        AppLog.logDebugObjects(TAG, "directJumpVStore fromType:", type);

        Map<String, String> extraInfo = new HashMap<String, String>();
        extraInfo.put("package_name", interceptInfo.getTargetDetailPagePkg());
        extraInfo.put("from_type", type);
        extraInfo.put("from_pkg", interceptInfo.getChannelPkg());

        if ("6".equals(type)) {
            if (customPage != null && customPage instanceof ThirdChooserPresenter) {
                extraInfo.put("pageId", "123");
            }
        }

        Uri parmUri = DeepLinkUtils.appendQueryParams(interceptInfo.getUri(), extraInfo);

        IxviRaManager.reportDeepLinkLaunch(this, parmUri);
    }

    /**
     * Does nothing when the package is empty or the link is null; otherwise it opens the link
     * restricted to that package.
     */
    @Override
    public void setDefaultApp(String packageName, Uri deeplink) {
        if (!TextUtils.isEmpty(packageName) && deeplink != null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, deeplink);
            intent.setPackage(packageName);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Created before any report so all of them carry the same id.
        traceId = ShaUtil.generateGuid();
        originalIntent = intent.getParcelableExtra("vivo.intent.extra.ORIGINAL_INTENT");
        if (originalIntent == null) {
            // Returns with no page set and without finishing.
            AppLog.logError(TAG, "original intent is null, this not should happen!");
            return;
        }

        interceptInfo = buildInterceptInfo(intent);
        if (interceptInfo == null) {
            // This path reports info rebuilt by the helper with type 1, because the local info
            // could not be built.
            tryToShowCustomUi("4");
            reportDeepLink2(intent, ThirdDeeplinkHelper.buildInterceptInfo(intent, originalIntent, this), 1);
            return;
        }

        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        int jumpType = decideJumpType();
        // Reported before the country-block override, so the logged show type is the decided one
        // even when it is later replaced.
        reportDeepLink2(intent, interceptInfo, jumpType);

        if (CountryBlockHelper.getInstance().isCountryBlocked()) {
            // In blocked countries the guide and half-screen views are replaced by the chooser
            // flow.
            if (jumpType == 4 || jumpType == 3) {
                tryToShowCustomUi("4");
                return;
            }
        }
        switch (jumpType) {
            // Types 0, 1 and any unknown value all take the chooser flow.
            case 0:
                tryToShowCustomUi("4");
                break;
            case 1:
                tryToShowCustomUi("4");
                break;
            case 2:
                jumpToVStoreDirect();
                // The activity closes right after handing the link to the store, since nothing is
                // shown.
                finish();
                break;
            case 3:
                // Types 3 and 4 inflate a layout and wrap its stub in a page; the activity stays
                // open until that page closes it.
                setContentView(R.layout.vivo_layout_official_guide);
                View stubView = findViewById(R.id.vivo_official_guide_stub);
                customPage = new OfficialGuideView(stubView, originalIntent, interceptInfo);
                break;
            case 4:
                setContentView(R.layout.vivo_third_intrupter_half_screen_stub);
                stubView = findViewById(R.id.stub_third_intercept_half_screen);
                customPage = new ThirdHalfScreenView(stubView, interceptInfo, 1, originalIntent, traceId);
                break;
            default:
                tryToShowCustomUi("4");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (customPage != null) {
            customPage.destroy();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Forwarded so the page can react when the user navigates away, for example with the home
        // key.
        super.onUserLeaveHint();
        if (customPage != null) {
            customPage.onUserLeave();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (customPage != null) {
            customPage.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (customPage != null) {
            customPage.onResume();
        }
    }

    /**
     * Entry point for BrareRixBasePage.startOriginalIntent. It builds a new presenter that
     * replaces customPage, and the original is launched only if that presenter shows nothing.
     */
    public void startOriginalIntent(String fromType) {
        tryToShowCustomUi(fromType);
    }
}
