/*
 * Recommendation module view that stays GONE until a first page with records arrives, then fills a
 * RecyclerView and loads further pages on demand. The host configures it through setters (item
 * type, request, report data, item position, intercept data) and may inject the first page with
 * setFirstPageData. Later pages are requested through the presenter, and each arrives back in
 * refreshApp with its page index and entity. Inside an AppSearchActivity it shares that activity's
 * itemPositionMap, saving a horizontal list's scroll position when scrolling settles and restoring
 * it on refresh. Tapping the title's more area opens the full list and reports an analytics event.
 */
package com.vivo.appstore.view.recommend;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.RecommendAppListActivity;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.CategoryAppsBaseEntity;
import com.vivo.appstore.model.data.GridSize;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.request.RecommendRequest;
import com.vivo.appstore.search.AppSearchActivity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.LifecycleCallback;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.Refreshable;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

import java.util.HashMap;
import java.util.List;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.ReportCodeMap;
import app.image.ImageLoader;
import app.image.ImageViewHelper;
import app.analytics3.ReportParamTrans;
import app.ui.ViewPaddingUtils;

public class SearchRecommendModuleView extends LinearLayout
        implements RecommendView2, Refreshable, View.OnClickListener, LifecycleCallback {

    private static final String TAG = "SearchRecommendModuleView";
    private Context context;

    private NormalRecyclerView recyclerView = null;
    private NormalRVAdapter adapter;
    private LoadMoreFootBinder loadMoreBinder = null;

    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView titleIconView;
    private View moreButton;
    private View moreIconContainer;
    /**
     * Style and layout code chosen by setItemType; the values 64 and 120 to 125 get special
     * handling.
     */
    private int itemType;
    private RecommendRequest request;
    /**
     * Set once a page reports no more pages or no records, and never cleared in this class;
     * refresh2 then only re-sends load state 5.
     */
    private boolean noMorePage = false;
    /**
     * Holds the records of the most recently delivered page, not the whole list; onClick reports
     * its first element.
     */
    private List dataList;
    private ReportDataInfo reportDataInfo;
    /**
     * Key into scrollPositions that identifies this module among the host's items.
     */
    private int itemPosition;
    private String title;
    private String searchRequestId;
    private String resultCategory;
    private String position;
    /**
     * Shared with the activity's itemPositionMap when the context is an AppSearchActivity,
     * otherwise null. When it is null, refreshApp skips restoring and saving the position.
     */
    public HashMap<Integer, GridSize> scrollPositions;
    private String totalSearchId = "";
    private RecommendPresenter presenter;
    /**
     * -1 means no scene id; onClick then passes null instead of a string.
     */
    private int sceneId = -1;
    /**
     * Guards setFirstPageData so only its first call takes effect.
     */
    private boolean firstPageSet = false;

    /**
     * Starts hidden and creates its own RecommendPresenterImpl; setPresenter can replace it later.
     */
    public SearchRecommendModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (context instanceof AppSearchActivity) {
            AppSearchActivity searchActivity = (AppSearchActivity) context;
            this.scrollPositions = searchActivity.itemPositionMap;
        }
        initView();
        setVisibility(GONE);
        presenter = new RecommendPresenterImpl(this);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.search_recommend_view, this);
        contentLayout = findViewById(R.id.content_layout);
        titleView = findViewById(R.id.title_text);
        moreIconContainer = findViewById(R.id.module_title_more_icon_layout);
        subtitleView = findViewById(R.id.title_sub_text);
        titleIconView = findViewById(R.id.title_icon);
        moreButton = findViewById(R.id.module_title_more_layout);
        moreButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setForceCache(true);
        if (GeneralUtils.isAboveAndroid14()) {
            ImageViewHelper.attachFlingSnap(recyclerView);
        }
    }

    /**
     * Builds a fresh, empty adapter on every call, so running setItemType again discards any items
     * already shown.
     */
    private void initAdapter() {
        adapter = new NormalRVAdapter(null);
        adapter.registerStatusListener();
        adapter.setDefaultItemViewType(itemType);
        recyclerView.setAdapter(adapter);
    }

    private void setStartPageIndex(int pageIndex) {
        AppLog.logDebugWithTag(TAG, "setStartPageIndex pageIndex:" + pageIndex);
        presenter.setPageIndex(pageIndex);
    }

    /**
     * Styles the list by item type. Types 120 and 121 get item spacing plus 20dp header and footer
     * spacers, and 120 also gets 10dp bottom padding. Type 123 switches to a vertical list in a
     * rounded card with 16dp side margins, 24dp vertical margins and 28dp inner padding. Type 124
     * gets 25dp spacing and spacers, and other types keep the layout defaults. Decorations are
     * added, not replaced, so each call stacks another one.
     */
    private void setViewStyle(int itemType) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        switch (itemType) {
            case 120:
            case 121:
                int horizontalSpace = context.getResources()
                        .getDimensionPixelOffset(R.dimen.recommend_video_item_horizontal_space);
                recyclerView.addItemDecoration(new BaseRecyclerView.SpaceItemDecoration(horizontalSpace));
                int width = context.getResources().getDimensionPixelOffset(R.dimen.dp20);
                recyclerView.addFooterSpacer(width, recyclerView.getHeight(), android.R.color.transparent);
                recyclerView.addHeaderSpacer(width, recyclerView.getHeight(), android.R.color.transparent);
                int padding = context.getResources().getDimensionPixelOffset(R.dimen.dp10);
                if (itemType == 120) {
                    this.recyclerView.setPadding(0, 0, 0, padding);
                }
                break;
            case 123:
                this.recyclerView.setLayoutManager(new LinearLayoutManager(
                        context, LinearLayoutManager.VERTICAL, false));
                ViewExtensionsKt.setRoundBackground(contentLayout, ResourceUtil.getThemeAttrValue(context, R.attr.v85BgColor));
                params.leftMargin = params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp16);
                params.topMargin = params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp24);
                contentLayout.setLayoutParams(params);
                ViewPaddingUtils.applyPadding(contentLayout, getResources().getDimensionPixelSize(R.dimen.dp28));
                width = context.getResources().getDimensionPixelOffset(R.dimen.dp28);
                moreButton.setPadding(width, 0, width, 0);
                padding = context.getResources().getDimensionPixelOffset(R.dimen.dp30);
                this.recyclerView.setPadding(0, 0, 0, padding);
                break;
            case 124:
                int space = context.getResources().getDimensionPixelOffset(R.dimen.dp25);
                this.recyclerView.addItemDecoration(new BaseRecyclerView.SpaceItemDecoration(space));
                this.recyclerView.addFooterSpacer(space, recyclerView.getHeight(), android.R.color.transparent);
                this.recyclerView.addHeaderSpacer(space, recyclerView.getHeight(), android.R.color.transparent);
                break;
            default:
                break;
        }
    }

    /**
     * Load-state codes are passed through unchanged; this class sends 5 on every end-of-data or
     * failed-page path.
     */
    private void setLoadMoreState(int newState) {
        if (loadMoreBinder != null) {
            loadMoreBinder.updateLoadStatus(newState);
        }
    }

    @Override
    public void refresh2() {
        AppLog.logDebugWithTag(TAG, "onLoadMore");
        if (noMorePage) {
            setLoadMoreState(5);
        } else {
            startNextPage();
        }
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public ReportDataInfo getReportDataInfo() {
        return reportDataInfo;
    }

    public void enableExposure() {
        recyclerView.setExposureOnce(true);
        recyclerView.setmExposureJson(true);
        recyclerView.registerExposure();
    }

    /**
     * Only horizontal lists are saved. GridSize is used as a pair: the row count holds the first
     * visible adapter position, and the column count holds that item's offset from the list's
     * start edge. Example: item 4 starting at offset -36 is saved as (4, -36) and later restored with
     * scrollToPositionWithOffset(4, -36). If no view is found for the position, the offset is left
     * unset.
     */
    public void saveScrollPosition() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager != null && linearLayoutManager.canScrollHorizontally()) {
            GridSize gridSize = new GridSize();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            View view = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
            if (view != null) {
                gridSize.setColumnCount(linearLayoutManager.getDecoratedLeft(view) - recyclerView.getPaddingLeft());
            }
            gridSize.setRowCount(firstVisibleItemPosition);
            scrollPositions.put(itemPosition, gridSize);
        }
    }

    /**
     * Only item types 125, 122 and 123, the ones given a vertical list, trigger an exposure check;
     * all other types do nothing here.
     */
    public void releasePlayback() {
        if (recyclerView != null) {
            if (itemType == 125
                    || itemType == 122
                    || itemType == 123) {
                recyclerView.triggerExposureCheck();
            }
        }
    }

    public void startNextPage() {
        AppLog.logDebugWithTag(TAG, "startNextPage");
        presenter.startNextPage(request, reportDataInfo);
    }

    public void stopLoading() {
        recyclerView.resetExposure();
    }

    @Override
    public void onClick(View view) {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.module_title_more_layout) {
            // The search ids stored by setInterceptPierceData are written into the request map
            // before the list screen opens, so they travel with the request.
            request.getParamMap().put("searchRequest_id", searchRequestId);
            request.getParamMap().put("result_category", resultCategory);
            request.getParamMap().put("pos", position);
            RecommendAppListActivity.startRecommendList(context, title, request, itemType,
                    totalSearchId, sceneId != -1 ? String.valueOf(sceneId) : null);
            AppLog.logDebugWithTag(TAG, "mItemType:" + itemType + ",keyword:" + request.getKeyword());
            DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                    .putSearchKeyword(request.getKeyword())
                    .putTotalSearchId(totalSearchId)
                    .putSearchRequestId(searchRequestId)
                    .putSearchResultCategory(resultCategory);
            if (reportDataInfo != null) {
                map.putKeyValue("rec_algorithm", reportDataInfo.getRecAlg())
                        .putDataSrc(reportDataInfo.getDataSrc())
                        .putDataNt(reportDataInfo.getDataNt())
                        .putKeyValue("rec_module_code", reportDataInfo.getRecModuleCode())
                        .putKeyValue("rec_cont_type", String.valueOf(reportDataInfo.getContentType()))
                        .putKeyValue("rec_module_style", reportDataInfo.getModuleStyle())
                        .putKeyValue("rec_cont_id", reportDataInfo.getContentId())
                        .putKeyValue("rec_scene_id", String.valueOf(reportDataInfo.getScene()))
                        .putKeyValue("rec_conttab_pos", String.valueOf(reportDataInfo.getContentTabPos()))
                        .putKeyValue("rec_conttab_id", reportDataInfo.getContentTabId())
                        .putKeyValue("ai_request_id", reportDataInfo.getRequestId())
                        .putKeyValue("alg_message", reportDataInfo.getRequestId())
                        .putKeyValue("parent_id", reportDataInfo.getParentId())
                        .putKeyValue("parent_pkg", reportDataInfo.getParentPkgName())
                        .putKeyValue("parent_pos", reportDataInfo.getParentPos())
                        .putKeyValue("page_id", ReportParamTrans.getPrimaryCode(reportDataInfo.getPageScene()));
            }
            // Uses the first record of the latest delivered page as the event's app, so dataList
            // must already hold at least one item.
            DataAnalyticsReporter.reportEventWithInfoCore(
                    ReportCodeMap.getCachedCode(itemType, "079|002|01|010"),
                    (BaseAppInfo) dataList.get(0), map,
                    false, true, true, true, ReportParamTrans.isSpecialCode(itemType));
        }
    }

    @Override
    public void onPause() {
        if (loadMoreBinder != null) {
            loadMoreBinder.onPause();
        }
    }

    @Override
    public void onResume() {
        if (loadMoreBinder != null) {
            loadMoreBinder.onResume();
        }
    }

    /**
     * Only the first call has any effect. It shows the injected entity as page 1, then sets the
     * presenter's next page to 2 so page 1 is not fetched again. A null or empty entity still
     * counts as the first page and leaves the view hidden.
     */
    public void setFirstPageData(CategoryAppsBaseEntity firstPageData) {
        AppLog.logDebugWithTag(TAG, "setFirstPageData mHadSetFirstPage:" + firstPageSet + ", entity:" + firstPageData);
        if (!firstPageSet) {
            firstPageSet = true;
            refreshApp(1, firstPageData);
            setStartPageIndex(2);
        }
    }

    /**
     * The search ids are updated only for non-null data; a null argument keeps the previous
     * values.
     */
    public void setInterceptPierceData(InterceptPierceData interceptPierceData) {
        AppLog.logError(TAG, "RecommendModuleView# setInterceptPierceData interceptPierceData:" + interceptPierceData);
        if (interceptPierceData != null) {
            recyclerView.setInterceptPierceData(interceptPierceData);
            totalSearchId = interceptPierceData.getTotalSearchId();
            searchRequestId = interceptPierceData.getExternalStringParam("searchRequest_id");
            resultCategory = interceptPierceData.getExternalStringParam("result_category");
            position = interceptPierceData.getExternalStringParam("pos");
        }
        AppLog.logDebugObjects(TAG, "mSearchId:", totalSearchId);

    }

    public void setItemPosition(int position) {
        itemPosition = position;
    }

    /**
     * Runs in order: style first, then a new adapter for the type, then a vertical layout manager
     * for types 125, 122 and 123. Each call recreates the adapter.
     */
    public void setItemType(int type) {
        AppLog.logDebugWithTag(TAG, "setItemType itemType:" + type);
        itemType = type;
        setViewStyle(itemType);
        initAdapter();
        adapter.setDefaultItemViewType(itemType);
        if (type == 64) {
            recyclerView.setUseNewCalFirstExposurePercent(true);
        }
        if (type == 125 ||
                type == 122 ||
                type == 123) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Hiding also removes the click listener, so the more area stops opening the list.
     */
    public void setMoreIconVisible(boolean visible) {
        if (visible) {
            moreIconContainer.setVisibility(VISIBLE);
            moreButton.setOnClickListener(this);
        } else {
            moreIconContainer.setVisibility(GONE);
            moreButton.setOnClickListener(null);
        }
    }

    public void setReportDataInfo(ReportDataInfo reportDataInfo) {
        this.reportDataInfo = reportDataInfo;
    }

    public void setRequest(RecommendRequest request) {
        this.request = request;
    }

    public void setTextSize(float pt) {
        titleView.setTextSize(pt);
    }

    /**
     * A non-empty title shows the more area, and the subtitle and icon each appear only when
     * present. An empty title hides the more area and icon but leaves the title and subtitle text
     * as they were.
     */
    public void setTitleAndIcon(RecommendAppsEntity entity) {
        if (!TextUtils.isEmpty(entity.getTitle())) {
            moreButton.setVisibility(VISIBLE);
            title = entity.getTitle();
            titleView.setText(title);
            if (!TextUtils.isEmpty(entity.getSubtitle())) {
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(entity.getSubtitle());
            } else {
                subtitleView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(entity.getTitleIcon())) {
                ImageLoader.getInstance().loadDefaultIcon(context, 0, titleIconView,
                        entity.getTitleIcon());
                titleIconView.setVisibility(VISIBLE);
            } else {
                titleIconView.setVisibility(GONE);
            }
        } else {
            moreButton.setVisibility(GONE);
            titleIconView.setVisibility(GONE);
        }
    }

    /**
     * resId must be a color resource, as it is resolved with getColor.
     */
    public void setTitleColor(int resId) {
        titleView.setTextColor(getResources().getColor(resId));
    }

    public void setTypeFace(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    @Override
    public void setPresenter(RecommendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshApp(int pageIndex, CategoryAppsBaseEntity appsEntity) {
        // Drops the previous save listener first; one is re-added below only for pages with
        // records, so listeners do not pile up across pages.
        recyclerView.clearOnScrollListeners();
        AppLog.logDebugWithTag(TAG, "refreshApp# pageIndex:" + pageIndex + ",entity:" + appsEntity);
        // Page 1 decides visibility: no entity or no records hides the whole module and returns;
        // otherwise the module is shown.
        if (1 == pageIndex) {
            if (appsEntity == null || !appsEntity.hasRecord()) {
                setVisibility(GONE);
                contentLayout.setVisibility(GONE);
                return;
            } else {
                setVisibility(VISIBLE);
                contentLayout.setVisibility(VISIBLE);
            }
        }
        if (loadMoreBinder != null) {
            loadMoreBinder.resetRunning();
        }
        // A null entity on a later page, such as a failed page 3, ends loading with state 5 but
        // leaves noMorePage unset, so refresh2 can ask again.
        if (appsEntity == null) {
            setLoadMoreState(5);
            return;
        }

        if (!appsEntity.hasMorePage() || !appsEntity.hasRecord()) {
            noMorePage = true;
            setLoadMoreState(5);
        }

        // Title, icon and scene id are taken from every RecommendAppsEntity page, so a later page
        // can overwrite them.
        if (appsEntity instanceof RecommendAppsEntity) {
            RecommendAppsEntity entity = (RecommendAppsEntity) appsEntity;
            setTitleAndIcon(entity);
            sceneId = entity.getSceneId();
        }
        if (appsEntity.hasRecord()) {
            dataList = appsEntity.getRecordList();
            // Each app record receives this module's report data and its cache flag;
            // reportDataInfo must be set beforehand because it is dereferenced here.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) instanceof BaseAppInfo) {
                    BaseAppInfo appInfo = (BaseAppInfo) dataList.get(i);
                    appInfo.setReportDataInfo(reportDataInfo);
                    appInfo.setCache(reportDataInfo.isCache());
                }
            }
            // Page 1 replaces the adapter's items; later pages are appended.
            if (1 == pageIndex) {
                adapter.setData(dataList);
            } else {
                adapter.addAllItems(dataList);
            }
            recyclerView.setItemCount(adapter.getItemCount());

            // Restoring runs after every page with records, so appending page 2 also jumps back to
            // the saved pair, or to position 0 when nothing is saved.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager
                    && scrollPositions != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                        recyclerView.getLayoutManager();
                GridSize gridSize = scrollPositions.get(itemPosition);
                if (gridSize != null) {
                    linearLayoutManager.scrollToPositionWithOffset(gridSize.getRowCount()
                            , gridSize.getColumnCount());
                } else {
                    linearLayoutManager.scrollToPosition(0);
                }

                // Saves the position each time scrolling settles to idle.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            saveScrollPosition();
                        }
                    }
                });
            }
        }
    }
}
