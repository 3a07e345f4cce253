/*
 * Shows an app's details and a recommendation list in a bottom dialog and turns taps into jumps,
 * downloads and reports through LanleBexScreenPresenter. The constructor stores its inputs and
 * then runs init, which builds the views and the dialog, starts the presenter with the intercept
 * info and registers for package status changes. The presenter sends its result to onDataLoaded,
 * which binds the app info, the factor list and the recommend module, then triggers auto download
 * and reports exposure. The dialog appears only after both the data and the window are ready, and
 * it may show the privacy agreement screen first. A caller package on the configured block list
 * stops the jumps to detail and market.
 */
package com.vivo.appstore.mvp.storehalfscree.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.adapter.FactorAdapter;
import com.vivo.appstore.adapter.HalfDetailHotAppsAdapter;
import com.vivo.appstore.config.AppConfig;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.mvp.storehalfscree.model.LanleBexScreenData;
import com.vivo.appstore.privacy.PrivacyAgreementActivity;
import com.vivo.appstore.brarerix.BaseInterceptView;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenRecommendModuleEntity;
import com.vivo.appstore.brarerix.halfscreen.LanleBexScreenJumpData;
import com.vivo.appstore.utils.AppFactorHelper;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DisplayUtils;
import com.vivo.appstore.utils.FactorItem;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.utils.LogUtil;
import com.vivo.appstore.utils.PatchUtils;
import com.vivo.appstore.utils.PrivacyConfigUtils;
import com.vivo.appstore.utils.RankUtils;
import com.vivo.appstore.utils.RecommendUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.SizeUtils;
import com.vivo.appstore.utils.ThemeUtils;
import com.vivo.appstore.view.CommonRecyclerView;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.SafeLinearLayoutManager;
import com.vivo.appstore.view.SaveModeIconView;

import consent.ConsentState;

import agreement.AgreementCallback;

import jumpdata.JumpDataFactory;

import java.util.ArrayList;
import java.util.List;

import halfscreencontract.ILanleBexScreenView;

import halfscreenpresenter.LanleBexScreenPresenter;

import exposure.ExposureTracker;
import exposure.PageTracker;

import listener.OnItemClickListener;

import request.UrlUtils;

import report.AppInfoReporter;

/**
 * Serves as the view side of the presenter contract and as a listener for package status, download
 * start and clicks; its lifecycle hooks come from BaseInterceptView.
 */
public class LanleBexScreenView extends BaseInterceptView implements
        PackageStatusManager.OnPackageStatusChangedListener, DownloadButton.OnDownloadStartListener,
        View.OnClickListener, ILanleBexScreenView {
    private static final String TAG = "LanleBexScreenView";

    protected View rootView;
    private LinearLayout containerLayout;
    private LanleBexScreenPresenter presenter;
    protected int layoutType;
    /**
     * Created anew in each bindAppInfo and read by updatePackageSize; it stays null until app info
     * has been bound.
     */
    protected FactorAdapter factorAdapter;
    private Activity activity;
    private Dialog dialog;
    private SaveModeIconView saveModeIcon;
    private TextView titleView;
    private TextView developerView;
    private TextView tagView;
    private DownloadButton downloadButton;
    private CommonRecyclerView factorRecyclerView;
    private CommonRecyclerView recommendRecyclerView;
    private View moreView;
    private TextView recommendTitleView;

    /**
     * Null until onDataLoaded, and it can stay null when the loaded data has no app info, so most
     * users of it check for null first.
     */
    private BaseAppInfo appInfo;
    private String statPageId;
    // 接口数据准备就绪
    private boolean isDataReady;
    // 页面展示
    private boolean isResumed;

    private final AgreementCallback agreementCallback;
    private HalfScreenRecommendModuleEntity recommendEntity;
    /**
     * Kept so that a rebind can remove the old decoration before adding a new one; otherwise the
     * margins would stack.
     */
    private HorizontalMarginItemDecoration marginDecoration;
    /**
     * Created and added only once, however many times the recommend module is rebound.
     */
    private RecyclerView.OnScrollListener exposureScrollListener;

    /**
     * The fields must be assigned before init(), because init reads statPageId, activity and
     * interceptInfo.
     */
    public LanleBexScreenView(Activity activity, InterceptIntentInfo info, int layoutType, AgreementCallback callback) {
        this.interceptInfo = info;
        this.layoutType = layoutType;
        this.activity = activity;
        this.statPageId = "17";
        this.agreementCallback = callback;
        init();
    }

    /**
     * The views and the dialog are built before the presenter is attached and started, so every
     * view field is set before data can reach onDataLoaded.
     */
    protected void init() {
        PageTracker.setCurrentPageId(statPageId);
        initViews();
        presenter = new LanleBexScreenPresenter();
        presenter.attachView(this);
        presenter.start(interceptInfo);
        PackageStatusManager.getInstance().register(this);
    }

    protected void initViews() {
        rootView = View.inflate(activity, R.layout.module_vbox_half_screen_layout, null);
        rootView.findViewById(R.id.tv_no_thanks).setOnClickListener(this);
        containerLayout = rootView.findViewById(R.id.container_layout);
        adjustContainerHeight();

        saveModeIcon = rootView.findViewById(R.id.save_mode_icon);
        titleView = rootView.findViewById(R.id.app_title);
        developerView = rootView.findViewById(R.id.developer_name);
        tagView = rootView.findViewById(R.id.tv_tag);
        factorRecyclerView = rootView.findViewById(R.id.factor_recycler_view);
        recommendRecyclerView = rootView.findViewById(R.id.recommend_recycler_view);
        moreView = rootView.findViewById(R.id.tv_more);
        recommendTitleView = rootView.findViewById(R.id.tv_recommend_title);
        rootView.findViewById(R.id.tv_open_now).setOnClickListener(this);
        downloadButton = rootView.findViewById(R.id.download_button);
        downloadButton.setDownloadStartListener(this);
        saveModeIcon.setOnClickListener(this);
        titleView.setOnClickListener(this);
        developerView.setOnClickListener(this);
        tagView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        initFactorRecycler();
        // The dialog is built after rootView is inflated, because rootView becomes its content
        // view.
        initDialog();
        LogUtil.debugArgs(TAG, "HalfDetailJumpBlockList:", AppConfig.getInstance().getHalfDetailJumpBlockList());
        if (null != interceptInfo) {
            LogUtil.debugArgs(TAG, interceptInfo.getCallerPackage(),  "caller pkg not in HalfDetailJumpBlockList:", isCallerBlocked());
        }
    }

    private void initDialog() {
        // The dialog is built only once; later calls keep the existing one.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.dialog_bottom_full);
            // Taps outside the dialog do not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.bottom_dialog_animation);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    LogUtil.debug(TAG, "setOnShowListener onShow");
                    if (CommonUtils.isNavigationColorSupported()) {
                        // 导航栏颜色的主题属性
                        activity.getWindow().setNavigationBarColor(ThemeUtils.getAttrColor(activity, 2130969109));
                    }
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    LogUtil.debugArgs(TAG, "onKey", event.getAction(), keyCode);
                    // Only the key-up of the back key is consumed, and it goes through
                    // onBackPressed so the close is reported before the activity finishes; other
                    // keys return false and get default handling.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 获取返回值
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     */
    public void onActivityResult(int requestCode, int resultCode) {
        // On RESULT_OK with request code 1001, the recommend module is rebound, auto download is
        // tried again, the panel is shown and exposure is reported; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            bindRecommendModule(recommendEntity, appInfo);
            triggerAutoDownload();
            showPanel();
            presenter.reportExposure();
        }
    }

    @Override
    public void onHide() {
        // The presenter is detached and released before the dialog is dismissed.
        if (presenter != null) {
            presenter.detachView();
            presenter.release();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.setCurrentPageId(statPageId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the page id pairs with the set in init and onResume.
        PageTracker.setCurrentPageId(null);
        PackageStatusManager.getInstance().unregister(this);
    }

    /**
     * Pairs with onDataLoaded, and whichever of the two runs second shows the panel. For example,
     * if data arrives first, isDataReady is true and nothing shows; a later onWindowReady then
     * finds the flag and calls showPanel.
     */
    public void onWindowReady() {
        isResumed = true;
        if (isDataReady) {
            showPanel();
        }
    }

    @Override
    public void onFinish() {
        // The check stops the activity from being finished twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustContainerHeight();
    }

    /**
     * "No thanks" and "open now" always finish the activity. When the caller is blocked, the more
     * view and the app info views return early without a jump and without finishing, although the
     * info click is still reported.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_no_thanks) {
            // Close is reported with 1 here and with 0 from onBackPressed.
            presenter.reportClose(1);
        } else if (id == R.id.tv_open_now) {
            presenter.jumpToMarket();
        } else if (id == R.id.tv_more) {
            if (isCallerBlocked()) {
                return;
            }
            presenter.jumpToMarket();
        } else if (id == R.id.save_mode_icon || id == R.id.app_title
                || id == R.id.developer_name || id == R.id.tv_tag) {
            presenter.reportAppInfoClick();
            if (isCallerBlocked()) {
                return;
            }
            jumpToAppDetail();
            presenter.reportJumpDetail();
        }
        onFinish();
    }

    @Override
    public void refreshDownloadState(String pkgName) {
        if (isCurrentPackage(pkgName)) {
            downloadButton.refreshState(pkgName);
        }
    }

    @Override
    public void onPackageStatusChanged(String pkgName, int status, int progress) {
        // The button gets every package change, but appInfo's status is updated only for the app
        // shown here.
        downloadButton.updatePackageStatus(pkgName, status);
        if (isCurrentPackage(pkgName)) {
            appInfo.setPackageStatus(status);
        }
    }

    @Override
    public void onDataLoaded(LanleBexScreenData data) {
        // The flag is set before anything else so that a later onWindowReady can show the panel;
        // showPanel does not read appInfo, so calling it before the assignment below is fine.
        isDataReady = true;
        if (isResumed) {
            showPanel();
        }
        appInfo = data.getAppInfo();
        recommendEntity = data.getRecommendEntity();
        if (appInfo != null) {
            // interceptInfo must be a LanleBexScreenJumpData here, otherwise this cast throws.
            LanleBexScreenJumpData jumpData = (LanleBexScreenJumpData) interceptInfo;
            // The extension parameter is copied only when it is non-empty, while the track URLs
            // are always added under type 2.
            if (!TextUtils.isEmpty(jumpData.getExtensionParam())) {
                appInfo.getSSPInfo().setExtensionParam(jumpData.getExtensionParam());
            }
            appInfo.getSSPInfo().addAllTrackUrl(2, jumpData.getTrackUrls());
            LogUtil.debugArgs(TAG, "extensionParam", jumpData.getExtensionParam(), "trackUrls", jumpData.getTrackUrls());
        }
        // With null appInfo, bindAppInfo does nothing, the recommend module is bound without
        // prediction data, and the early return skips the patch, size and auto download steps.
        bindAppInfo(appInfo);
        bindRecommendModule(recommendEntity, appInfo);
        if (appInfo == null) {
            presenter.reportExposure();
            return;
        }
        appInfo.setPageId("107");
        // The patch must load before updatePackageSize reads it, and updatePackageSize also needs
        // the factorAdapter that bindAppInfo has just created.
        PatchUtils.loadPatch(appInfo);
        updatePackageSize();
        AppInfoReporter.report(activity, appInfo);
        triggerAutoDownload();
        presenter.reportExposure();
    }

    @Override
    public void onRetry() {
        presenter.retry();
    }

    @Override
    public Context getActivityContext() {
        return activity;
    }

    private void initFactorRecycler() {
        if (factorRecyclerView == null) {
            return;
        }
        factorRecyclerView.setLayoutManager(
                new SafeLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        factorRecyclerView.addItemDecoration(AppFactorHelper.createDividerDecoration(activity));
        factorRecyclerView.setHasFixedSize(true);
        // A factor item click behaves like a click on the app info views: it reports the click,
        // stops if the caller is blocked, and otherwise opens the detail page and finishes.
        factorRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.reportFactorClick();
                if (isCallerBlocked()) {
                    return;
                }
                jumpToAppDetail();
                presenter.reportJumpDetail();
                onFinish();
            }
        });
    }

    /**
     * True only when interceptInfo is present, its caller package is non-empty and that package is
     * in the configured block list; the list is read anew on every call.
     */
    private boolean isCallerBlocked() {
        return interceptInfo != null && !TextUtils.isEmpty(interceptInfo.getCallerPackage())
                && ListUtils.containsItem(interceptInfo.getCallerPackage(),
                AppConfig.getInstance().getHalfDetailJumpBlockList());
    }

    /**
     * A null or empty name on either side never counts as a match.
     */
    private boolean isCurrentPackage(String pkgName) {
        return appInfo != null && !TextUtils.isEmpty(appInfo.getAppPkgName())
                && !TextUtils.isEmpty(pkgName) && pkgName.equals(appInfo.getAppPkgName());
    }

    /**
     * This runs from a post, after the truncated list has been laid out. It pins the list's height
     * to that layout and only then loads the full list, so the extra items scroll inside the fixed
     * height instead of making the view taller.
     */
    private void expandRecommendList(HalfDetailHotAppsAdapter adapter, List appInfoList) {
        int originHeight = recommendRecyclerView.getHeight();
        ViewGroup.LayoutParams params = recommendRecyclerView.getLayoutParams();
        params.height = originHeight;
        recommendRecyclerView.setLayoutParams(params);
        adapter.setData(appInfoList);
    }

    private void triggerAutoDownload() {
        // The tag is set on every call, even when auto download is off; performClick then acts as
        // a user tap.
        downloadButton.setTag(appInfo);
        if (presenter.isAutoDownload()) {
            downloadButton.performClick();
        }
    }

    private void showPanel() {
        // When the privacy check is enabled and consent is required, the agreement activity is
        // launched instead of the dialog.
        if (PrivacyConfigUtils.isPrivacyCheckEnabled() && ConsentState.isConsentRequired()) {
            LogUtil.debug(TAG, "jump to PrivacyAgreementActivity");
            PrivacyAgreementActivity.launch(activity, activity.getIntent(), agreementCallback, true);
        } else {
            // The guards make repeated calls harmless: the dialog is shown at most once while it
            // is open and never on a finishing activity.
            if (!activity.isFinishing() && dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void bindAppInfo(BaseAppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        saveModeIcon.loadIcon(appInfo.getAppIconUrl());
        titleView.setText(appInfo.getAppTitle());
        // The developer line is hidden when the name is empty, not left blank.
        if (!TextUtils.isEmpty(appInfo.getDeveloperName())) {
            developerView.setText(appInfo.getDeveloperName());
        } else {
            developerView.setVisibility(View.GONE);
        }
        AppFactorHelper.bindSecurityText(activity, appInfo, tagView);
        if (appInfo.checkSecurityState()) {
            tagView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity,
                    R.drawable.appstore_ic_monitor_small), null, null, null);
            tagView.setCompoundDrawablePadding(ScreenUtils.dpToPx(activity, 3.0f));
        }
        FactorAdapter adapter = new FactorAdapter(true);
        this.factorAdapter = adapter;
        factorRecyclerView.setAdapter(adapter);
        ArrayList<FactorItem> factorEntities = AppFactorHelper.buildFactorList(appInfo, activity);
        // Factor items are loaded only when there are at least 3; with fewer, the adapter stays
        // empty and updatePackageSize stops at its empty-data check.
        if (factorEntities.size() >= 3) {
            adapter.setCategoryType(appInfo.getCategoryType());
            adapter.setRank(RankUtils.parseRank(appInfo.getClassifedRank()));
            adapter.setData(factorEntities);
            adapter.notifyDataSetChanged();
        }
    }

    private void updatePackageSize() {
        // Each of the three guards, for no patch, no adapter and no data, leaves the size shown at
        // bind time unchanged.
        if (PatchUtils.isPatchEmpty(appInfo)) {
            LogUtil.debug(TAG, "patch is empty");
            return;
        }
        if (factorAdapter == null) {
            LogUtil.debug(TAG, "mFactorAdapter ==null");
            return;
        }
        List factorList = factorAdapter.getData();
        if (CommonUtils.isEmpty(factorList)) {
            LogUtil.debug(TAG, "data is empty");
            return;
        }
        String packageSize = SizeUtils.formatPatchSize(rootView.getContext(),
                appInfo, appInfo.getTotalSizeByApkPatch());
        // Every item of type "package_size" gets the patch-aware size, and only its own position
        // is notified.
        for (int i = 0; i < factorList.size(); i++) {
            FactorItem data = (FactorItem) factorList.get(i);
            if ("package_size".equals(data.type)) {
                data.value = packageSize;
                factorAdapter.notifyItemChanged(i);
            }
        }
    }

    private void bindRecommendModule(HalfScreenRecommendModuleEntity recommendEntity, BaseAppInfo predictAppInfo) {
        // The more view and the list are both hidden when there is no entity, the record list is
        // empty, or recommendations are disabled.
        if (recommendEntity == null || CommonUtils.isEmpty(recommendEntity.getRecordList())
                || !RecommendUtils.isRecommendEnabled()) {
            moreView.setVisibility(View.GONE);
            recommendRecyclerView.setVisibility(View.GONE);
            return;
        }
        recommendRecyclerView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(recommendEntity.getTitle())) {
            recommendTitleView.setText(R.string.recommend_for_you);
        } else {
            recommendTitleView.setText(recommendEntity.getTitle());
        }
        String marketUrl = recommendEntity.getMarketUrl();
        // The more view shows only when the entity carries a market URL.
        moreView.setVisibility(TextUtils.isEmpty(marketUrl) ? View.GONE : View.VISIBLE);
        HalfDetailHotAppsAdapter adapter = new HalfDetailHotAppsAdapter(layoutType,
                recommendEntity.getModuleStyle(), isCallerBlocked());
        // The method runs again from onActivityResult, so the previous horizontal margin is
        // removed before the layout manager is chosen again.
        if (marginDecoration != null) {
            recommendRecyclerView.removeItemDecoration(marginDecoration);
            marginDecoration = null;
        }
        if (recommendEntity.isVerticalStyle()) {
            recommendRecyclerView.setLayoutManager(
                    new SafeLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        } else {
            recommendRecyclerView.setLayoutManager(
                    new SafeLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            int margin = activity.getResources().getDimensionPixelOffset(R.dimen.vbox_item_left_padding);
            marginDecoration = new HorizontalMarginItemDecoration(margin, margin);
            recommendRecyclerView.addItemDecoration(marginDecoration);
        }
        recommendRecyclerView.setAdapter(adapter);
        recommendRecyclerView.setOnItemClickListener(adapter);
        // Exposure is tracked 500 ms after binding and again each time scrolling comes to rest.
        ExposureTracker.getInstance().trackDelayed(recommendRecyclerView, null, 500);
        if (exposureScrollListener == null) {
            exposureScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ExposureTracker.getInstance().track(recyclerView, null);
                    }
                }
            };
            recommendRecyclerView.addOnScrollListener(exposureScrollListener);
        }
        DataAnalyticsMap buriedData = JumpDataFactory.createRecommendAnalytics(recommendEntity, interceptInfo);
        adapter.setAnalyticsMap(buriedData);
        List appInfoList = recommendEntity.getRecordList();
        int maxVisibleCount = AppConfig.getInstance().getHalfDetailRecommendMaxCount();
        // Only a vertical list is truncated. With a maximum of 3 and 5 records, the first 3 are
        // shown, and after layout expandRecommendList fixes the height and loads all 5.
        if (recommendEntity.isVerticalStyle() && (maxVisibleCount < appInfoList.size())) {
            adapter.setData(appInfoList.subList(0, maxVisibleCount));
            recommendRecyclerView.post(() -> expandRecommendList(adapter, appInfoList));
        } else {
            adapter.setData(appInfoList);
        }
        adapter.notifyDataSetChanged();
        adapter.setSceneId(recommendEntity.getSceneId());
        // Prediction data adds the client request id and the algorithm tracking parameters;
        // jump_type is "1" for a blocked caller and "0" otherwise.
        if (predictAppInfo != null) {
            buriedData.putKeyValue("client_req_id", predictAppInfo.getClientReqId());
            buriedData.putAiMapContextAndTrackParam(predictAppInfo.getAlgBuried(),
                    predictAppInfo.getTrackParam());
        }
        buriedData.putKeyValueCompliance("jump_type", isCallerBlocked() ? "1" : "0");
        presenter.setRecommendAnalyticsMap(buriedData);
    }

    @Override
    public void jumpToAppDetail() {
        // The detail data is built from appInfo when it has loaded, and otherwise from the jump
        // data's package name. The extension parameter and the activateSource query value come
        // only from appInfo, while the click track URLs always come from the jump data.
        LanleBexScreenJumpData jumpData = (LanleBexScreenJumpData) interceptInfo;
        AppDetailJumpData detailJumpData;
        if (appInfo != null) {
            detailJumpData = JumpDataFactory.createFromAppInfo(appInfo, jumpData.getCallerPackage(),
                    jumpData.getJumpSource(), true);
        } else {
            detailJumpData = JumpDataFactory.createFromPackage(jumpData.getPackageName(),
                    jumpData.getCallerPackage(), jumpData.getJumpSource(), true);
        }
        if (appInfo != null) {
            detailJumpData.setExtensionParam(appInfo.getSSPInfo().getExtensionParam());
        }
        detailJumpData.setClickTrackUrlDtoInfos(jumpData.getTrackUrls());
        if (appInfo != null) {
            detailJumpData.setActivateSource(UrlUtils.getQueryParam(appInfo.getDownloadUrl(),
                    "activateSource"));
        }
        AppDetailActivity.start(activity, detailJumpData);
    }

    @Override
    public void onBackPressed() {
        // Close is reported with 0 before the activity finishes; the null check covers calls made
        // before init has created the presenter.
        if (presenter != null) {
            presenter.reportClose(0);
        }
        onFinish();
    }

    private void adjustContainerHeight() {
        // Only large screens are scaled, by a factor of 0.53; this runs at view creation and again
        // on each configuration change.
        if (containerLayout != null && ScreenUtils.isLargeScreen()) {
            DisplayUtils.adaptLayoutScale(containerLayout.getContext(), containerLayout, 0.53f);
        }
    }

    /**
     * Adds the left margin to the first item and the right margin to the last, so a single item
     * gets both. With 3 items, position 0 gets the left margin, position 2 the right margin, and
     * position 1 neither.
     */
    public static class HorizontalMarginItemDecoration extends RecyclerView.ItemDecoration {
        private final int leftMargin;
        private final int rightMargin;

        public HorizontalMarginItemDecoration(int left, int right) {
            this.leftMargin = left;
            this.rightMargin = right;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The last position comes from the state's item count, not from the children on
            // screen, so only the true last item gets the right margin.
            int lastPosition = state.getItemCount() - 1;
            if (position == 0) {
                outRect.left = leftMargin;
            }
            if (position == lastPosition) {
                outRect.right = rightMargin;
            }
        }
    }
}
