/*
 * Base half-screen page for an intercepted outside jump. The constructor sets the analytics source
 * override, looks up the views and hands the intercept info to a ThirdHalfScreenPresenter, which
 * later calls back onDetailLoaded. A valid entity binds the app header with its factor row and the
 * recommended-apps strip, then subclasses get onDetailReady. An invalid one reports a jump error
 * and goes to onDetailFailed, and the loading view is hidden in both cases. The detailEntity,
 * appInfo and moduleEntity fields are filled only by that binding, so handlers that read them must
 * allow for null until then.
 */
package halfscreen.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.adapter.FactorAdapter;
import com.vivo.appstore.adapter.HalfDetailHotAppsAdapter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.BrareRixBasePage;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenDetailEntity;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenRecommendModuleEntity;
import com.vivo.appstore.utils.AppDetailUtils;
import com.vivo.appstore.utils.DetailFactors;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.CommonRecyclerView;
import com.vivo.appstore.view.LoadingRotationLayout;
import com.vivo.appstore.view.SafeLinearLayoutManager;
import com.vivo.appstore.view.SaveModeIconView;

import app.analytics3.AnalyticsReporter;
import app.analytics3.ExposureManager;
import app.halfscreen.report.BaseHalfScreenReport;
import app.image.ImageViewHelper;
import app.brarerix.halfscreen.HalfScreenListener;
import app.brarerix.halfscreen.JumpDataFactory;
import app.brarerix.halfscreen.ThirdHalfScreenPresenter;

import java.util.ArrayList;

import adapter.OnItemClickListener;

public abstract class BaseThirdHalfScreenView extends BrareRixBasePage implements View.OnClickListener, HalfScreenListener {
    protected View rootView;
    protected int sourceType;
    /**
     * Not created here: the subclass assigns it, and the load, error, click and back paths below
     * call it without a null check.
     */
    protected BaseHalfScreenReport reportPresenter;

    /**
     * Created in initPageAndLoader and released in destroy, and it delivers its result through the
     * HalfScreenListener callback onDetailLoaded.
     */
    private ThirdHalfScreenPresenter detailLoader;
    /**
     * Assigned only by bindDetailEntity, so it stays null until a valid entity arrives; appInfo
     * and moduleEntity are taken from it at the same time.
     */
    protected HalfScreenDetailEntity detailEntity;
    protected BaseAppInfo appInfo;
    protected HalfScreenRecommendModuleEntity moduleEntity;

    /**
     * Replaced by a new adapter each time app info is bound.
     */
    protected FactorAdapter factorAdapter;
    /**
     * Analytics source override, set on create and resume and cleared on pause.
     */
    private String pageId;

    // UI 控件
    private View contentView3;
    private LinearLayout detailContent;
    private LinearLayout loadingContainer;

    private SaveModeIconView saveModeIcon;
    private TextView appTitleView;
    private TextView developerView;
    private TextView factorsView;
    private CommonRecyclerView factorRecycler;
    private CommonRecyclerView hotAppsRecycler;
    private View recommendContainer;
    private TextView recommendTitle;
    private ImageView moreIcon;
    protected LoadingRotationLayout loadingLayout;

    public BaseThirdHalfScreenView(View rootView, InterceptIntentInfo interceptInfo, int sourceType) {
        this.rootView = rootView;
        this.interceptInfo = interceptInfo;
        this.sourceType = sourceType;
        this.context = rootView.getContext();
        // For example, sourceType 1 gives "14", and 0 or 2 give "17".
        this.pageId = sourceType == 1 ? "14" : "17";
        // Runs inside the base constructor, so fields that a subclass sets in its own constructor
        // body are not yet assigned when loading starts.
        initPageAndLoader();
    }

    /**
     * 初始化横滑列表
     */
    private void initHotAppsRecycler() {
        if (hotAppsRecycler == null) {
            return;
        }
        hotAppsRecycler.setLayoutManager(new SafeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The edge gap is the dimension minus 7.5dp in pixels; for example, a 60px dimension at
        // density 2 gives 60 - 15 = 45px.
        int spaceDimen = context.getResources().getDimensionPixelOffset(R.dimen.view_dimen_285);
        int spaceGap = spaceDimen - ScreenUtils.dpToPx(context, 7.5f);
        // Header and footer spacers of that width pad the strip's first and last items; the height
        // passed is the view's current height, which is 0 before its first layout pass.
        hotAppsRecycler.createHeaderView(spaceGap, hotAppsRecycler.getHeight(), android.R.color.transparent);
        hotAppsRecycler.addFooterSpace(spaceGap, hotAppsRecycler.getHeight(), android.R.color.transparent);
    }

    /**
     * 初始化因子横滑视图
     */
    private void initFactorRecycler() {
        if (factorRecycler == null) {
            return;
        }
        factorRecycler.setLayoutManager(new SafeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        factorRecycler.addItemDecoration(AppDetailUtils.createDividerDecoration(context));
        // Lets the recycler skip re-measuring itself when the adapter contents change.
        factorRecycler.setHasFixedSize(true);
        // A tap anywhere in the factor row opens the full detail page for the current appInfo, and
        // position is used only in the report.
        factorRecycler.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 点击到因子中间，都跳转详情页
                AppDetailJumpData data = JumpDataFactory.buildJumpDataForPackage(appInfo, interceptInfo.getChannelPkg(), null, false);
                AppDetailActivity.start(context, data);
                // 上报因子点击
                reportPresenter.reportDeciding(interceptInfo, null, position);
            }
        });
    }

    /**
     * 绑定应用信息
     */
    private void bindAppInfo(BaseAppInfo appInfo) {
        // With null info the header views keep whatever they showed before.
        if (appInfo == null) {
            return;
        }
        // 标题
        saveModeIcon.loadImage(appInfo.getAppIconUrl());
        appTitleView.setText(appInfo.getAppTitle());
        // An empty or null developer name hides the developer line.
        if (!TextUtils.isEmpty(appInfo.getDeveloperName())) {
            developerView.setText(appInfo.getDeveloperName());
        } else {
            developerView.setVisibility(View.GONE);
        }
        // 因子
        AppDetailUtils.setStatusText(context, appInfo, factorsView);
        // A fresh adapter is attached on every bind, so factors from an earlier app do not carry
        // over.
        factorAdapter = new FactorAdapter(true);
        factorRecycler.setAdapter(factorAdapter);
        ArrayList<DetailFactors> factorsList = AppDetailUtils.getDetailItems(appInfo, context);
        // The row is filled only with three or more factors; with two, the new adapter stays empty
        // and the row shows nothing.
        if (factorsList.size() >= 3) {
            factorAdapter.setItems(factorsList);
            factorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定实体
     */
    private void bindDetailEntity(HalfScreenDetailEntity detailEntity) {
        // The fields are set before binding because bindRecommendModule reads the detailEntity
        // field, not only its parameters.
        this.detailEntity = detailEntity;
        this.appInfo = detailEntity.getHalfScreenAppInfo();
        this.moduleEntity = detailEntity.getModuleEntity();
        detailContent.setVisibility(View.VISIBLE);
        bindAppInfo(appInfo);
        //绑定相关应用
        bindRecommendModule(moduleEntity, appInfo);
    }

    private void bindRecommendModule(HalfScreenRecommendModuleEntity moduleEntity, BaseAppInfo appInfo) {
        // The strip is hidden when there is no module, the record list is empty, or
        // LawUtil.isLawNewDisabled returns false; it shows only when that call returns true and
        // records exist.
        if (moduleEntity == null || GeneralUtils.isEmpty(moduleEntity.getRecordList()) || !LawUtil.isLawNewDisabled()) {
            recommendContainer.setVisibility(View.GONE);
            hotAppsRecycler.setVisibility(View.GONE);
            return;
        }
        // 设置标题
        recommendTitle.setText(R.string.half_screen_similar_recommend);
        // 设置更多按钮，有跳转地址才显示
        moreIcon.setVisibility(TextUtils.isEmpty(moduleEntity.getMarketUrl()) ? View.GONE : View.VISIBLE);
        // 设置适配器
        HalfDetailHotAppsAdapter recommendAdapter = new HalfDetailHotAppsAdapter(sourceType, moduleEntity.getModuleStyle(), false);
        hotAppsRecycler.setAdapter(recommendAdapter);
        hotAppsRecycler.setOnItemClickListener(recommendAdapter);
        // 手动触发一次曝光
        ExposureManager.getInstance().checkExposureDelayed(hotAppsRecycler, null, 500);
        // 监听滑动，手动触发曝光
        hotAppsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ExposureManager.getInstance().checkExposureNow(recyclerView, null);
                }
            }
        });
        // Built from the detailEntity field, which bindDetailEntity has already set by this point.
        DataAnalyticsMap analyticsMap = JumpDataFactory.createRecommendAnalyticsMap(detailEntity.getModuleEntity(), interceptInfo);
        recommendAdapter.setAnalyticsMap(analyticsMap);
        recommendAdapter.setItems(moduleEntity.getRecordList());
        recommendAdapter.notifyDataSetChanged();
        recommendAdapter.setTrackType(moduleEntity.getSceneId());
        // 传入算法埋点
        if (appInfo != null) {
            analyticsMap.putKeyValue("client_req_id", appInfo.getClientReqId());
            analyticsMap.putAiMapContextAndTrackParam(appInfo.getAlgBuried(), appInfo.getTrackParam());
        }
        reportPresenter.reportAction(analyticsMap);
    }

    private void updateContentScale() {
        // On foldable devices the content is narrowed to a 0.53 width ratio; this runs at init and
        // again on each configuration change.
        if (contentView3 != null && DeviceUtils2.isFoldable()) {
            ScreenUtils.setViewWidthRatio(contentView3.getContext(), contentView3, 0.53f);
        }
    }

    /**
     * 判断实体是否合规
     */
    public boolean isEntityValid(HalfScreenDetailEntity entity) {
        // Valid means a non-null entity with app info whose server check passed.
        if (entity != null && entity.getHalfScreenAppInfo() != null && entity.isServerCheckOk()) {
            return true;
        }
        // The error code is -11 for a null entity and the entity's own jump code otherwise, for
        // example when app info is missing or the server check fails.
        int code = -11;
        if (entity != null) {
            code = entity.getJumpCode();
        }
        reportPresenter.reportJumpError(code, null, "");
        return false;
    }

    /**
     * 初始化视图
     */
    protected void initViews() {
        contentView3 = rootView.findViewById(R.id.contentView3);
        // Runs right after contentView3 is found, since the scale needs that view.
        updateContentScale();
        detailContent = rootView.findViewById(R.id.container_content);
        loadingContainer = rootView.findViewById(R.id.container_loading);
        View closeBtn = rootView.findViewById(R.id.close);
        closeBtn.setOnClickListener(this);
        saveModeIcon = rootView.findViewById(R.id.app_icon);
        appTitleView = rootView.findViewById(R.id.app_title);
        developerView = rootView.findViewById(R.id.app_developer_name);
        factorsView = rootView.findViewById(R.id.app_status);
        factorRecycler = rootView.findViewById(R.id.factor_list);
        hotAppsRecycler = rootView.findViewById(R.id.hot_apps);
        recommendContainer = rootView.findViewById(R.id.recommend_title_container);
        recommendTitle = rootView.findViewById(R.id.half_screen_recommend_title);
        moreIcon = rootView.findViewById(R.id.recommend_arrow);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        /* 内容区域可点击 */
        recommendContainer.setOnClickListener(this);
        saveModeIcon.setOnClickListener(this);
        appTitleView.setOnClickListener(this);
        developerView.setOnClickListener(this);
        factorsView.setOnClickListener(this);
        // Runs after the lookups, so each recycler gets set up when it exists and is skipped when
        // it is null.
        initFactorRecycler();
        initHotAppsRecycler();
        // Casts context to Activity, so the root view must belong to an Activity.
        WindowUtil.applyNavigationBarStyle((Activity) context, detailContent);
        if (GeneralUtils.isAboveAndroid14()) {
            ImageViewHelper.attachFlingSnap(hotAppsRecycler);
        }
    }

    /**
     * 详情数据回调
     */
    @Override
    public void onDetailLoaded(HalfScreenDetailEntity entity) {
        // The loading view is hidden on both the valid and invalid paths, after binding or failure
        // handling.
        if (isEntityValid(entity)) {
            bindDetailEntity(entity);
            onDetailReady();
            reportPresenter.reportPageVisit(interceptInfo);
        } else {
            onDetailFailed();
        }
        hideLoading();
    }

    /*** 初始化页面 */
    protected void initPageAndLoader() {
        //设置上报页面id，页面暂停时清除
        AnalyticsReporter.setSourceOverride(pageId);
        // Views are looked up before the presenter exists, because its result binds into them.
        initViews();
        detailLoader = new ThirdHalfScreenPresenter(this);
        detailLoader.handleIntent(interceptInfo);
    }

    @Override
    public void destroy() {
        if (detailLoader != null) {
            detailLoader.destroy();
        }
    }

    @Override
    public void onPause() {
        // The override is cleared on pause and restored on resume, so events fired while the page
        // is in the background are not tagged with this page id.
        super.onPause();
        AnalyticsReporter.setSourceOverride(null);
        if (loadingLayout != null) {
            loadingLayout.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsReporter.setSourceOverride(pageId);
        // Restarts the spinner only while loading is still visible, which means no result has
        // arrived yet.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.startAnimation();
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.stopAnimation();
            loadingContainer.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Reports type 0 here (the subclass close button reports type 1) and returns false.
        reportPresenter.reportType(interceptInfo, 0);
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateContentScale();
    }

    /**
     * Called from onDetailLoaded after a valid entity has been bound.
     */
    public abstract void onDetailReady();

    /**
     * Called from onDetailLoaded when isEntityValid rejects the entity.
     */
    public abstract void onDetailFailed();
}
