/*
 * Intercept half-screen with two buttons: one opens the store's app detail page and the other
 * resumes the intercepted original intent. Its constructor creates an InterceptReport. Once
 * details are ready it sets the button text and counts page shows in default prefs. Every click
 * goes through onClick, which reports the action and, apart from the early returns, finishes the
 * page. After the original intent starts, the originalStarted flag drops any later detail result.
 * The recommend module's market URL decides whether detail jumps are embedded and whether they add
 * a new task.
 */
package halfscreen.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.EmbeddedJumpCheckData;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenDetailEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;

import app.analytics3.AnalyticsReporter;
import app.brand.AppNameHelper;
import app.halfscreen.report.InterceptReport;
import app.jump.DetailIxviRa;
import app.prefs.PrefsRegistry;
import app.brarerix.halfscreen.JumpDataFactory;

import ixvira.IxviRaManager;

/**
 * 第三方跳转拦截半屏页
 */
public class ThirdHalfScreenView extends BaseThirdHalfScreenView {
    protected TextView goAppstoreButton;
    protected TextView goOtherButton;
    /**
     * Once true, onDetailLoaded ignores results, so a late detail load cannot redraw a page
     * already handed back to the original intent.
     */
    private boolean originalStarted;

    public ThirdHalfScreenView(View rootView, InterceptIntentInfo interceptInfo, int sourceType, Intent intent, String nId) {
        super(rootView, interceptInfo, sourceType);
        // bindButtons uses this intent to choose the second button's text.
        this.intent = intent;
        reportPresenter = new InterceptReport(sourceType);
        ((InterceptReport) reportPresenter).setTraceId(nId);
    }

    private EmbeddedJumpCheckData parseJumpConfig(Uri uri) {
        // A URI without a from_pkg value yields null, which callers treat as a plain, non-embedded
        // jump.
        String pkg = uri.getQueryParameter("from_pkg");
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        return DetailIxviRa.checkEmbeddedJump(uri, pkg);
    }

    /**
     * 将下发的url链接转为Uri对象，兼容异常情况
     */
    private Uri getMarketUri() {
        // Returns null when there is no module or URL; any Throwable from parsing is logged and
        // also yields null.
        try {
            if (detailEntity != null && detailEntity.getModuleEntity() != null &&
                    !TextUtils.isEmpty(detailEntity.getModuleEntity().getMarketUrl())) {
                return Uri.parse(detailEntity.getModuleEntity().getMarketUrl());
            }
        } catch (Throwable e) {
            AppLog.error("ThirdHalfScreenView", e);
        }
        return null;
    }

    private boolean isEmbeddedUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        EmbeddedJumpCheckData jumpCheckData = parseJumpConfig(uri);
        return jumpCheckData != null && jumpCheckData.isEmbeddedJump();
    }

    private void recordShowCount() {
        // On the first show, count 0, the first-show time is stored and the count becomes 1; on
        // the second show the count is 1, so the time is kept and the count becomes 2.
        int count = PrefsRegistry.getDefaultPrefs().getInt("KEY_HALF_SCREEN_DETAIL_SHOW_NUMS", 0);
        if (count == 0) {
            // 首次显示的时间
            PrefsRegistry.getDefaultPrefs().putLong("KEY_HALF_SCREEN_DETAIL_LAST_SHOW_TIME", System.currentTimeMillis());
        }
        GeneralUtils.incrementDefaultPref("KEY_HALF_SCREEN_DETAIL_SHOW_NUMS", 1);
    }

    /**
     * 跳转详情页
     * @return 是否为内嵌跳转
     */
    private boolean jumpToAppDetail() {
        // The track JSON uses sceneId 0 when there is no module, and it is stored on appInfo
        // before the jump data is built.
        String sTraceId = AnalyticsReporter.getInstance().buildPageJson("1",
                moduleEntity == null ? 0 : moduleEntity.getSceneId(), "097", null, null, appInfo.getClientReqId());
        appInfo.setClientTrackInfo(sTraceId);
        AppDetailJumpData data = JumpDataFactory.buildJumpData(appInfo, interceptInfo);
        boolean isEmbeddedUri = false; // 是否为内嵌跳转
        // 根据下发的跳转链接设置跳转配置
        Uri uri = getMarketUri();
        // Embedded and new-task flags are set only when a config is parsed, but the
        // third-intercept flag is set for any market URI.
        if (uri != null) {
            EmbeddedJumpCheckData jumpConfig = parseJumpConfig(uri);
            if (jumpConfig != null) {
                isEmbeddedUri = jumpConfig.isEmbeddedJump();
                data.setEmbeddedJump(isEmbeddedUri);
                data.setAddNewTask(jumpConfig.isAddNewTask());
            }
            data.setIsThirdInterceptsFrom(true);
        }
        AppDetailActivity.start(context, data);
        return isEmbeddedUri;
    }

    /**
     * 绑定按钮文案
     */
    private void bindButtons() {
        // Server text takes priority, and the fallback is a resource string with the brand name
        // replaced.
        goAppstoreButton.setText(TextUtils.isEmpty(detailEntity.getGoAppstoreText()) ?
                AppNameHelper.replaceBrandName(context.getString(R.string.half_screen_app_title)) :
                detailEntity.getGoAppstoreText());
        // The fallback label depends on whether PackagePreferredUtils.hasPlayStoreActivity finds a
        // handler for the intercepted intent.
        if (PackagePreferredUtils.hasPlayStoreActivity(context, intent)) {
            goOtherButton.setText(TextUtils.isEmpty(detailEntity.getGoGpText()) ?
                    context.getString(R.string.half_screen_other_title) :
                    detailEntity.getGoGpText());
        } else {
            goOtherButton.setText(TextUtils.isEmpty(detailEntity.getGoOtherText()) ?
                    context.getString(R.string.half_screen_no_app_market_title) :
                    detailEntity.getGoOtherText());
        }
    }


    @Override
    protected void startOriginalIntent(String type) {
        // The flag is set before the base call starts the intent, so detail results arriving
        // afterwards are dropped.
        originalStarted = true;
        super.startOriginalIntent(type);
    }

    @Override
    public void onDetailFailed() {
        // Failure resumes the original jump with type "4", the same value the second button uses,
        // then closes the page.
        startOriginalIntent("4");
        finishPage();
    }

    @Override
    public void onDetailReady() {
        // Runs only after a valid entity is bound, so detailEntity is non-null in bindButtons.
        bindButtons();
        recordShowCount();
    }

    @Override
    protected void initViews() {
        // Base views are found first, then the two buttons, which send their clicks to onClick
        // too.
        super.initViews();
        goAppstoreButton = rootView.findViewById(R.id.btn_go_appstore);
        goOtherButton = rootView.findViewById(R.id.btn_go_other);
        goAppstoreButton.setOnClickListener(this);
        goOtherButton.setOnClickListener(this);
        ViewExtensionsKt.setDefaultClickScale(goAppstoreButton);
        ViewExtensionsKt.setDefaultClickScale(goOtherButton);
    }

    @Override
    public void onDetailLoaded(HalfScreenDetailEntity entity) {
        if (originalStarted) {
            AppLog.debug("ThirdHalfScreenView", "has already started original intent");
            return;
        }
        super.onDetailLoaded(entity);
    }

    @Override
    protected void initPageAndLoader() {
        super.initPageAndLoader();
    }

    @Override
    public void onClick(View view) {
        boolean isEmbeddedUri = false; // 是否为内嵌跳转
        switch (view.getId()) {
            // Reports type 1, then falls through to finishPage.
            case R.id.close:
                reportPresenter.reportType(interceptInfo, 1);
                break;
            // 跳转应用商店 半屏详情页
            case R.id.btn_go_appstore:
                // Without app info the click returns early and leaves the page open.
                if (appInfo == null) {
                    return;
                }
                // The embedded flag returned by the jump is passed into the event report.
                isEmbeddedUri = jumpToAppDetail();
                ((InterceptReport) reportPresenter).reportIntercept(appInfo, interceptInfo);
                reportPresenter.reportEvent("097", "014", interceptInfo.getChannelPkg(), isEmbeddedUri);
                break;
            case R.id.btn_go_other:
                // Returns before finishPage, so this branch does not close the page itself.
                startOriginalIntent("4");
                ((InterceptReport) reportPresenter).reportInterceptVisit(JumpDataFactory.createAnalyticsMap(interceptInfo));
                return;
            // 因子、应用名、厂商点击跳转
            case R.id.app_icon:
            case R.id.app_status:
            case R.id.app_title:
            case R.id.app_developer_name:
                if (appInfo == null) {
                    return;
                }
                // Builds the same embedded and new-task config as jumpToAppDetail, but without the
                // track info or the third-intercept flag.
                AppDetailJumpData data = JumpDataFactory.buildJumpDataForPackage(appInfo, interceptInfo.getChannelPkg(), null, false);
                Uri uri = getMarketUri();
                if (uri != null) {
                    EmbeddedJumpCheckData jumpConfig = parseJumpConfig(uri);
                    if (jumpConfig != null) {
                        isEmbeddedUri = jumpConfig.isEmbeddedJump();
                        data.setEmbeddedJump(isEmbeddedUri);
                        data.setAddNewTask(jumpConfig.isAddNewTask());
                    }
                }
                AppDetailActivity.start(context, data);
                // 上报跳转详情点击
                reportPresenter.reportJump(interceptInfo);
                reportPresenter.reportEvent("097", "014", interceptInfo.getChannelPkg(), isEmbeddedUri);
                break;
            // 应用更多图标跳转
            case R.id.recommend_title_container:
                // May be null when no market URL was sent; isEmbeddedUri returns false for null.
                Uri marketUrl = getMarketUri();
                IxviRaManager.startDeepLink(context, marketUrl);
                reportPresenter.reportExposure(JumpDataFactory.createRecommendAnalyticsMap(detailEntity.getModuleEntity(), interceptInfo));
                reportPresenter.reportEvent("097", "078", interceptInfo.getChannelPkg(), isEmbeddedUri(marketUrl));
                break;
        }
        // Reached by the close, store, header and recommend branches and by any other view id.
        finishPage();
    }
}
