/*
 * Binds a search result row that shows a large media area under the app row and can swap that area
 * for a recommendation module once the app's package status changes. On each bind the big picture
 * area is reset to its inflated height and full alpha. It then either shows the media list or,
 * when the status is neither 0 nor 3 and no preview is shown, hides the media and binds the
 * recommend module. Status changes and media-list refresh callbacks call tryShowRecommendModule.
 * That method either grows the area to fit the module while fading media out and the module in, or
 * collapses the area when there is no module data. The isAnimating flag is shared by these paths,
 * so only one transition runs at a time.
 */
package com.vivo.appstore.viewbinder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.vivo.appstore.R;
import com.vivo.appstore.block.MediaListView;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.SearchResultModuleEntity;
import com.vivo.appstore.request.RecommendRequest;
import com.vivo.appstore.search.AppSearchActivity;
import com.vivo.appstore.utils.CommonUtils;
import com.torviria.core.utils.DeviceUtils;
import com.vivo.appstore.view.recommend.SearchRecommendModuleView;

import app.detail.DetailRefreshListener;

import app.net.request.ApiUrls;

import app.progress.interp.CubicBezierInterpolator;

import app.analytics3.AnalyticsReporter;

public class SearchAppBigPicItemBinder extends SearchAppItemBinder {
    private View bigPicView;
    private View picContainer;
    private MediaListView mediaListView;
    /**
     * Looked up by id on first need and then cached; stays null if the row has no such view.
     */
    private SearchRecommendModuleView recommendModuleView;
    /**
     * Set when a transition starts and cleared by the animation end actions, or at once when there
     * is nothing to collapse; while true, tryShowRecommendModule returns without doing anything.
     */
    private boolean isAnimating = false;
    /**
     * Inflated height of the big picture area, restored on every bind because the animations
     * overwrite its layout height.
     */
    private int bigPicHeight;


    public SearchAppBigPicItemBinder(ViewGroup parent, int type) {
        super(parent, type);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        bigPicView = itemView.findViewById(R.id.big_pic_app_layout);
        // Read here, before any animation has changed the layout params, so it holds the layout's
        // own height.
        bigPicHeight = bigPicView.getLayoutParams().height;
        picContainer = itemView.findViewById(R.id.media_list_container);
        mediaListView = itemView.findViewById(R.id.media_list_view);
    }

    @Override
    protected void bindData(Object object) {
        super.bindData(object);
        refreshBigPicState();
    }

    @Override
    protected void applyStatusChanged(String packageName, int status) {
        super.applyStatusChanged(packageName, status);
        //状态变化后尝试显示推荐模块
        if (status != 0
                && status != 3
                && getItemViewType() == 86) {
            MediaListView localMediaListView = mediaListView;
            if (localMediaListView == null || !localMediaListView.isPreviewShown()) {
                tryShowRecommendModule();
            }
        }
    }

    public boolean hasPlayingMedia() {
        if (mediaListView == null) {
            return false;
        }
        // Returns whatever the media view's back-press handling returns, and false when the row
        // has no media view.
        return mediaListView.handleBackPress();
    }

    private void refreshBigPicState() {
        // The whole area is hidden when there is no app, when the app has no screenshots, or on
        // foldable devices.
        if ((appInfo == null) || CommonUtils.isEmptyList(appInfo.getAppScreenShots())
                || DeviceUtils.isFoldable()) {
            bigPicView.setVisibility(View.GONE);
            return;
        }
        bigPicView.setVisibility(View.VISIBLE);
        // A recycled row may still carry alpha 0 and a collapsed or expanded height from an
        // earlier animation, so both are reset here.
        bigPicView.setAlpha(1f);
        ViewGroup.LayoutParams bigPicParams = bigPicView.getLayoutParams();
        bigPicParams.height = bigPicHeight;
        bigPicView.setLayoutParams(bigPicParams);

        int appStatus = appInfo.getPackageStatus();
        if ((appStatus != 0
                && appStatus != 3)
                && (mediaListView == null || !mediaListView.isPreviewShown())) {

            picContainer.setVisibility(View.GONE);
            if (recommendModuleView == null) {
                recommendModuleView = (SearchRecommendModuleView) findViewById(R.id.search_recommend_container);
            }
            // Skips binding when the module is already visible, so the same data is not bound a
            // second time.
            if (recommendModuleView != null && recommendModuleView.getVisibility() != View.VISIBLE) {
                SearchResultModuleEntity moduleEntity = itemData.getModuleEntity();
                if (moduleEntity != null && !CommonUtils.isEmptyList(moduleEntity.getRecordList())) {
                    bindRecommendModule(moduleEntity);
                }
            }
        } else {
            //展示图片
            showMediaList();
        }
    }

    private void showMediaList() {
        //如果是显示预览图则需要隐藏推荐模块
        if (recommendModuleView != null) {
            recommendModuleView.setVisibility(View.GONE);
        }
        picContainer.setVisibility(View.VISIBLE);
        picContainer.setAlpha(1f);

        //查找搜索容器。
        if (!(context instanceof AppSearchActivity)) {
            return;
        }
        ViewGroup container = ((AppSearchActivity) context).findViewById(R.id.search_page_root);
        mediaListView.bindData(container, null, new DetailRefreshListener() {
            @Override
            public void onIndexChanged(int tabIndex) {
                if (appInfo == null || itemData == null) {
                    return;
                }
                // Tab index 4 is reported as type "2"; any other tab is reported as "3".
                String type = tabIndex == 4 ? "2" : "3";
                String keyword = itemData.getSearchText();
                int position = getReportPosition();
                // The page code is "057" for view type 45 and "055" for any other type.
                String extraMap = AnalyticsReporter.getInstance().buildPageJson("1", 0, getItemViewType() == 45
                        ? "057"
                        : "055", null, String.valueOf(getReportPosition()), appInfo.getClientReqId());
                reportSearchClick(keyword, position, extraMap, type);
            }

            @Override
            public void onRefresh() {
                // A refresh from the media list gives the row a chance to switch to
                // recommendations, subject to the checks in tryShowRecommendModule.
                tryShowRecommendModule();
            }
        });
        mediaListView.setInterceptPierceData(buildInterceptData(null));
        mediaListView.bindAppInfo(appInfo);
    }

    private void bindRecommendModule(SearchResultModuleEntity moduleData) {
        // This one event object is both stored on the module and wrapped in its intercept data, so
        // both carry the same position, scene and data source ("1" when the item was cached, "0"
        // otherwise).
        ReportDataInfo moduleEvent = new ReportDataInfo();
        moduleEvent.setRecModuleCode(String.valueOf(getReportPosition()));
        moduleEvent.setScene(moduleData.getSceneId());
        moduleEvent.setPageScene(moduleData.getSceneId());
        moduleEvent.setDataSrc(itemData.isCached() ? "1" : "0");
        RecommendRequest request = RecommendRequest.build()
                .setUrl(ApiUrls.SEARCH_RECOMMEND_URL)
                .setKeyword(itemData.getSearchText())
                .setScene(moduleData.getSceneId());
        recommendModuleView.setItemType(121);
        recommendModuleView.setInterceptPierceData(buildInterceptData(moduleEvent));
        recommendModuleView.setReportDataInfo(moduleEvent);
        recommendModuleView.enableExposure();
        recommendModuleView.setRequest(request);
        recommendModuleView.setMoreIconVisible(moduleData.getMoreShowEnable());
        recommendModuleView.setItemPosition(getItemPosition());
        // Runs after every setter above, so the refresh sees the request, report data and item
        // position.
        recommendModuleView.refreshApp(1, moduleData);
    }


    public void tryShowRecommendModule() {
        // Media is never replaced while a video is playing.
        if (mediaListView != null && mediaListView.isVideoPlaying()) {
            return;
        }
        if (recommendModuleView == null) {
            recommendModuleView = (SearchRecommendModuleView) findViewById(R.id.search_recommend_container);
        }
        if (isAnimating || recommendModuleView == null
                || recommendModuleView.getVisibility() == View.VISIBLE) {
            return;
        }
        // The flag is set before the empty-module branch, so the fade-out path also counts as
        // animating. It is cleared in the end actions of the hide and expand animations, or at once
        // when the big picture is already gone, and any call made meanwhile returns early above.
        isAnimating = true;
        SearchResultModuleEntity moduleEntity = itemData.getModuleEntity();
        if (moduleEntity == null
                || CommonUtils.isEmptyList(moduleEntity.getRecordList())) {
            hideBigPicView();
            return;
        }
        expandRecommendModule(moduleEntity);
    }

    private void hideBigPicView() {
        // There is nothing to collapse, so the flag is cleared here; otherwise every later call
        // would stay blocked.
        if (bigPicView.getVisibility() == View.GONE) {
            isAnimating = false;
            return;
        }
        bigPicView.animate()
                .alpha(0f)
                .setDuration(200L)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setUpdateListener((animation) -> {
                    float progress = animation.getAnimatedFraction();
                    int currentHeight = bigPicView.getHeight();
                    ViewGroup.LayoutParams params = bigPicView.getLayoutParams();
                    // Each frame scales the view's current height by the remaining fraction, e.g.
                    // 300px at fraction 0.5 becomes 150px. The end action then hides the view.
                    int newHeight = (int) (currentHeight * (1f - progress));
                    params.height = newHeight;
                    bigPicView.setLayoutParams(params);
                })
                .withEndAction(() -> {
                    isAnimating = false;
                    if (bigPicView != null) {
                        bigPicView.setVisibility(View.GONE);
                    }
                });
    }

    private void expandRecommendModule(SearchResultModuleEntity moduleEntity) {
        bindRecommendModule(moduleEntity);
        // Read before the module is measured, so the big area grows from the media container's
        // height.
        int containerHeight = picContainer.getHeight();
        recommendModuleView.setAlpha(0f);
        // A very large AT_MOST bound in both directions lets the module report its own preferred
        // size, which becomes its fixed layout height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST);
        recommendModuleView.measure(widthSpec, heightSpec);
        int requiredHeight = recommendModuleView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = recommendModuleView.getLayoutParams();
        layoutParams.height = requiredHeight;
        recommendModuleView.setLayoutParams(layoutParams);

        CubicBezierInterpolator customInterpolator = new CubicBezierInterpolator(0.65f, 0f, 0.35f, 1f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(300L);
        valueAnimator.setInterpolator(customInterpolator);
        valueAnimator.addUpdateListener(animation -> {
            float progress = animation.getAnimatedFraction();
            ViewGroup.LayoutParams params = bigPicView.getLayoutParams();
            // Interpolates linearly between the two heights, e.g. container 400, required 600 and
            // fraction 0.5 give 500.
            int newHeight = (int) (containerHeight + (requiredHeight - containerHeight) * progress);
            params.height = newHeight;
            bigPicView.setLayoutParams(params);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The media container is hidden only once the height change is done, so it fills
                // the area while it fades out.
                isAnimating = false;
                if (picContainer != null) {
                    picContainer.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.start();
        // Media fades out over 100ms, then the module, which was set to alpha 0 above, fades in
        // over 200ms. Both fades overlap the 300ms height animation.
        picContainer.animate()
                .alpha(0f)
                .setDuration(100L)
                .setInterpolator(customInterpolator)
                .withEndAction(() -> {
                    recommendModuleView.animate()
                            .alpha(1f)
                            .setDuration(200L)
                            .setInterpolator(customInterpolator);
                });
    }

}
