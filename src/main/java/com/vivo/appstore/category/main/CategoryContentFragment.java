/*
 * Shows one category tab's recommended app list inside a pull-to-refresh layout, switching between
 * the list and a load-state view depending on each recommend result. newInstance stores the
 * arguments, onAttach reads them back, and onCreateView wires the views. loadData then runs from
 * onViewCreated, from reset, and when the network reconnects while the retry state is showing.
 * Once data arrives, a banner header is built from the first banner of the category detail, and
 * pulling down shrinks its top padding until release. Pulling down on a later tab, or up past the
 * end of the list, passes the tab position to the StatusListener through onProgress or onError.
 */
package com.vivo.appstore.category.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import refresh.RefreshListener;

import com.vivo.appstore.R;
import com.vivo.appstore.category.model.CategoryTabData;
import com.vivo.appstore.category.widget.CategoryBannerBinder;
import com.vivo.appstore.category.widget.CategoryRecommendView;
import com.vivo.appstore.fragment.BaseFragment;
import com.vivo.appstore.model.AppStoreItemFactory;
import com.vivo.appstore.model.jsondata.BannerContainer;
import com.vivo.appstore.model.jsondata.CategoryDetail;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.view.LoadStateView;
import com.vivo.appstore.view.Resettable;
import com.vivo.appstore.view.tkrefreshlayout.TwinklingRefreshLayout;

import app.callback3.RecommendResultListener;

import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;

import app.callback5.StatusListener;

import ui.head.CategoryContentHeadView;
import ui.head.LoadingHeadView;

public class CategoryContentFragment extends BaseFragment
        implements RecommendResultListener, Resettable, ResultCallback {
    private LoadStateView loadView = null;
    private CategoryRecommendView recommendView;
    private View rootView;
    private CategoryTabData tabData;
    private TwinklingRefreshLayout refreshLayout;
    private CategoryBannerBinder bannerBinder;
    private View bannerView;

    private String pageId;
    /**
     * Pull limit in dp, compared with 56 * fraction in onPullingDown; defaultPadding holds the
     * same dimension in pixels.
     */
    private int maxPullHeight;
    private LoadingHeadView bottomView;
    /**
     * Set once a pull passes maxPullHeight so later pull events leave the banner padding alone;
     * cleared on release.
     */
    private boolean isHeaderExpanded = false;
    private StatusListener categoryListener;
    private int taskMode;
    private int defaultPadding;

    /**
     * Adds the banner header at most once per view. It returns early if a banner view or binder
     * already exists (both are cleared in onDestroyView), on foldable devices, or when the detail
     * has no banners or the first banner has no picture.
     */
    private void bindBanner() {
        if (this.bannerView != null
                || DeviceUtils2.isFoldable()
                || bannerBinder != null) {
            return;
        }
        if (tabData == null
                || tabData.getCategoryDetail() == null
                || CommonUtils.isEmpty(tabData.getCategoryDetail().getCategoryBannerList())) {
            return;
        }
        BannerContainer bannerContainer =
                tabData.getCategoryDetail().getCategoryBannerList().get(0);
        if (bannerContainer == null || TextUtils.isEmpty(bannerContainer.mBannerPic)) {
            return;
        }
        // The factory binder for type 92 is cast to CategoryBannerBinder, styled with taskMode,
        // and reports exposure only as far as the current visible hint allows.
        bannerBinder =
                (CategoryBannerBinder)
                        AppStoreItemFactory.createBinder(recommendView, 92);
        bannerBinder.bind(tabData.getCategoryDetail());
        bannerBinder.setStyle(taskMode);
        bannerBinder.reportBannerExposure(getUserVisibleHint());
        bannerView =
                bannerBinder.getItemView();
        recommendView.addHeaderView(bannerView);
    }

    /**
     * Returns null for null tab data, so callers must check the result; otherwise it stores the
     * values under the keys readArguments reads back.
     */
    public static CategoryContentFragment newInstance(
            CategoryTabData tabData, int taskMode, String pageId) {
        if (tabData == null) {
            return null;
        }
        Bundle args = new Bundle();
        CategoryContentFragment fragment = new CategoryContentFragment();
        args.putSerializable("CATEGORY_TAB_DATA", tabData);
        args.putInt("CATEGORY_TASK_MODE", taskMode);
        args.putString("PAGE_ID", pageId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tab position 0 gets no custom pull-down header, and the last category gets no bottom view.
     * Pulls are then either inert or, for the ones that are set up, forwarded to the listener in
     * refreshListener.
     */
    private void initViews() {
        loadView = (LoadDefaultView) rootView.findViewById(R.id.load_view);
        refreshLayout = rootView.findViewById(R.id.content_refresh_layout);
        recommendView = rootView.findViewById(R.id.category_recommend_view);
        recommendView.addDataListener(this);
        loadView.setRetryLoadListener(this);
        refreshLayout.setOnRefreshListener(refreshListener);
        if (tabData != null) {
            if (tabData.getPosition() != 0) {
                refreshLayout.setHeaderView(new CategoryContentHeadView(getActivity()));
                refreshLayout.setHeaderHeight(56.0f);
            }
            if (!tabData.isLastCategory()) {
                bottomView = new LoadingHeadView(getActivity());
                refreshLayout.setBottomView(bottomView);
                refreshLayout.setBottomHeight(56.0f);
            }
            refreshLayout.setMaxHeadHeight(66.0f);
            refreshLayout.setMaxBottomHeight(66.0f);
        }
        // Paired with the unregister in onDestroyView, so each created view holds one
        // registration.
        NetworkChangeHelper.getInstance().registerListener(this);
    }

    /**
     * Runs from onAttach, before onCreateView, so tabData and taskMode are ready when views are
     * built; missing values fall back to -1 and an empty page id.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            AppLog.logDebugWithTag("CategoryContentFragment", "initData--args == null");
            return;
        }
        this.tabData = (CategoryTabData) args.getSerializable("CATEGORY_TAB_DATA");
        this.taskMode = args.getInt("CATEGORY_TASK_MODE", -1);
        this.pageId = args.getString("PAGE_ID", "");
    }

    private RefreshListener refreshListener =
            new RefreshListener() {
                @Override
                public void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction) {
                    // While the list can still page, pull-up behaves as normal load-more; the
                    // bottom view appears only once no more data remains.
                    if (recommendView.hasMoreData()) {
                        return;
                    }
                    if (bottomView != null) {
                        bottomView.showView();
                    }
                }

                @Override
                public void onFinishRefresh() {}

                @Override
                public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                    if (categoryListener == null || tabData == null) {
                        return;
                    }
                    AppLog.logDebugWithTag("CategoryContentFragment", "onRefresh");
                    // The refresh gesture is closed at once; instead of reloading, the pull
                    // reports this tab's position to the listener.
                    CategoryContentFragment.this.refreshLayout.finishRefreshing();
                    categoryListener.onProgress(tabData.getPosition());
                }

                @Override
                public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
                    if (bannerView != null) {
                        isHeaderExpanded = false;
                        bannerView.setPadding(
                                defaultPadding,
                                defaultPadding,
                                defaultPadding,
                                defaultPadding);
                    }
                }

                @Override
                public void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {}

                @Override
                public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                    if (categoryListener == null || tabData == null) {
                        return;
                    }

                    // Same rule as onPullingUp: only a pull past the real end of the data is
                    // handed to the listener, which receives the position through onError.
                    if (recommendView.hasMoreData()) {
                        return;
                    }
                    AppLog.logDebugWithTag("CategoryContentFragment", "onLoadMore");
                    CategoryContentFragment.this.refreshLayout.finishLoadMore();
                    categoryListener.onError(tabData.getPosition());
                }

                @Override
                public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
                    if (isHeaderExpanded || bannerView == null) {
                        return;
                    }
                    // Example: a fraction of 0.5 gives 28 dp. If maxPullHeight is at least 28, the
                    // top padding drops by 28 dp converted to pixels. Otherwise the padding snaps
                    // to 0 and the expanded flag blocks further updates until release.
                    float scrollHeight = 56.0f * fraction;
                    if (scrollHeight <= maxPullHeight) {
                        int height =
                                ScreenUtils.dpToPx(getActivity(), scrollHeight);
                        bannerView.setPadding(
                                defaultPadding,
                                defaultPadding - height,
                                defaultPadding,
                                defaultPadding);
                    } else {
                        isHeaderExpanded = true;
                        bannerView.setPadding(defaultPadding, 0, defaultPadding, defaultPadding);
                    }
                }

                @Override
                public void onFinishLoadMore() {}

                @Override
                public void onRefreshCanceled() {}

                @Override
                public void onLoadMoreCanceled() {}
            };

    @Override
    // 联网成功的回调
    public void onResult(boolean connected) {
        // Reloads only when the load view shows type 4, which onRecommendResult sets for every
        // failure code except 404.
        if (connected
                && loadView != null
                && loadView.getVisible() == View.VISIBLE
                && loadView.getLoadType() == 4) {
            loadData();
        }
    }

    // 推荐数据加载结果回调
    @Override
    public void onRecommendResult(
            boolean fromCache, int code, int position, RecommendOuterEntity recommendEntity) {
        AppLog.logDebugObjects("CategoryContentFragment", "onRecommendResult", fromCache, code, getTabName());
        // 有数据时直接显示数据
        if (recommendEntity != null && recommendEntity.hasData()) {
            AppLog.logDebugObjects("CategoryContentFragment", "onRecommendResult", recommendEntity.recList.size(), recommendView.isEmpty());
            refreshLayout.setVisibility(View.VISIBLE);
            loadView.setVisible(View.GONE);
            // The banner is bound only after a result with data, so it is added above a populated
            // list.
            bindBanner();
            return;
        }
        // 无数据时判断recycleView是否有数据，有则不显示loadView
        if (!recommendView.isEmpty()) {
            loadView.setVisible(View.GONE);
            return;
        }
        // recycleView无数据时，显示loadView
        refreshLayout.setVisibility(View.GONE);
        loadView.setVisible(View.VISIBLE);
        // A 404 selects load type 2 and any other code type 4; only type 4 is retried by onResult
        // on reconnect.
        loadView.setLoadType(code == 404 ? 2 : 4);
    }

    public String getTabName() {
        return (tabData != null) ? tabData.getCategoryName() : null;
    }

    /**
     * Shows the loading state (type 1) before requesting; onRecommendResult later replaces it.
     * Without tab data or a detail, it logs and leaves the views unchanged.
     */
    public void loadData() {
        if (tabData == null || tabData.getCategoryDetail() == null) {
            AppLog.logDebugObjects("CategoryContentFragment","bindData", tabData);
            return;
        }
        loadView.setVisible(View.VISIBLE);
        loadView.setLoadType(1);
        CategoryDetail categoryDetail = tabData.getCategoryDetail();
        RecommendContextInfo contextInfo = RecommendContextInfo.create();
        contextInfo.setScene(categoryDetail.getSceneId());
        contextInfo.setCategoryId(String.valueOf(categoryDetail.getCategoryId()));
        // The last-category flag and page id travel with the request alongside the scene and
        // category id.
        recommendView.requestCategoryRecommend( contextInfo, tabData.isLastCategory(), pageId);
    }

    public void setCategoryListener(StatusListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        readArguments();
        AppLog.logDebugObjects("CategoryContentFragment","onAttach", getTabName());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recommendView != null) {
            recommendView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logDebugObjects("CategoryContentFragment","onCreateView", getTabName());
        rootView = inflater.inflate(R.layout.fragment_category_recommend, container, false);
        // Read in dp here, and in pixels on the next line, because onPullingDown compares dp
        // values and then sets pixel padding.
        maxPullHeight = (int) ScreenUtils.getDimenInDp(getActivity(), R.dimen.font_size_space_4_sp);
        defaultPadding =
                getResources().getDimensionPixelSize(R.dimen.font_size_space_4_sp);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recommendView != null) {
            recommendView.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkChangeHelper.getInstance().unregisterListener(this);
        // Clearing these lets bindBanner build a fresh header for a recreated view; recommendView
        // itself is released only in onDestroy.
        bannerView = null;
        bannerBinder = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.logDebugObjects("CategoryContentFragment","onViewCreated", getTabName());
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null) {
            // The root view's visibility follows the user-visible hint, here and in
            // setUserVisibleHint, so hidden tabs stay GONE.
            getView().setVisibility(getUserVisibleHint() ? View.VISIBLE : View.GONE);
        }
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.logDebugObjects("CategoryContentFragment","setUserVisibleHint", getTabName(), isVisibleToUser);
        if (getView() != null) {
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
            // Exposure is reported only when the tab becomes visible and a banner has already been
            // bound.
            if (isVisibleToUser && bannerBinder != null) {
                bannerBinder.reportBannerExposure(isVisibleToUser);
            }
        }
    }

    @Override
    public void reset() {
        // Resettable hook; it reloads exactly as the first load does.
        loadData();
    }

}
