/*
 * Shows a horizontal strip of recommended apps. The strip stays hidden until a first page with at
 * least four records arrives; it then pages more results through a presenter and opens a full list
 * screen when the change button is tapped. Callers set the item type, which builds the adapter,
 * along with the request, pass-through data and report info before any data arrives.
 * setFirstPageData feeds page 1 straight into refreshApp and tells the presenter to continue from
 * page 2. Later pages come back through refreshApp, which appends them to the adapter and drives a
 * load-more footer that is created lazily.
 */
package com.vivo.appstore.view.recommend;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.RecommendAppListActivity;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.exposure.ExposureUtils;
import com.vivo.appstore.model.analytics.AnalyticsIdHelper;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.CategoryAppsBaseEntity;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.RecommendAppsEntity;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.request.RecommendRequest;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BoolStringUtils;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.OnLoadMoreCallback;
import com.vivo.appstore.view.PagedDataView;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

import java.util.List;

/**
 * 搜索结果页或者推荐页主动推荐模块
 * 调用{@link #setInterceptPierceData} 设置透传的数据
 * 调用{@link #setFirstPageData} 设置第一页数据
 * 调用{@link #loadNextPage} 请求后续页面数据
 * 调用{@link #setOutsideDivider} 设置在外部的分割线，主动推荐模块没有数据时，会显示外部的分割线
 * 调用{@link #setRequest} 设置请求参数
 */
public class RecommendModuleView extends LinearLayout
        implements RecommendModuleContract,
        PagedDataView,
        View.OnClickListener,
        OnLoadMoreCallback {
    private static final int LOAD_STATUS_NO_MORE_PAGE = 5;//没有下一页

    /**
     * Sent in click analytics in place of an empty keyword or an empty search id.
     */
    private static final String NULL_STRING = "null";
    private static final String TAG = "RecommendModuleView";

    //recyclerView
    private NormalRecyclerView mRecommendRv = null;
    /**
     * Created by setItemType through initAdapter; refreshApp and refreshData use it without a null
     * check, so setItemType must run first.
     */
    private NormalRVAdapter mAdapter = null;

    //加载更多按钮
    private LoadMoreFootBinder mLoadMoreBinder = null;

    //标题栏
    private TextView mTitleTv;
    /**
     * Divider owned by the parent; updateVisibility shows it exactly when this module is hidden.
     */
    private View mOutsideDivider;

    //没有更多页时为true
    private boolean mIsFinish = false;
    /**
     * Last non-empty title received; passed to the list screen on click.
     */
    private String mTitle;
    //点击查看更多传递给二级页的数据
    private RecommendRequest mRequest;
    /**
     * Set by setItemType; it picks the adapter item type, the analytics page type and the click
     * event id.
     */
    private int mItemType;

    private Context mContext;
    //加载第一页标识
    private boolean mHadSetFirstPage = false;

    /**
     * Stays empty, not null, until pass-through data supplies a search id; the click event then
     * reports "null" for it.
     */
    private String mSearchId = "";
    //外推荐位id
    private int mSceneId = -1;

    /**
     * Read from pass-through data and written into the request params on click; null if no
     * pass-through data was set.
     */
    private String searchRequestId;

    private String resultCategory;

    private ReportDataInfo mReportDataInfo;

    /**
     * Elapsed-realtime at construction; the first-page event reports how long page 1 took to
     * arrive after this.
     */
    private long mStartTime = 0;

    //为了兼容xml中，直接写布局的形式
    public RecommendModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        // Starts hidden; only refreshApp with a large enough first page makes it visible.
        setVisibility(GONE);
        // The presenter gets this view as its contract; setPresenter can replace it later.
        mPresenter = new RecommendModulePresenterImpl(this);
        mStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * The null check adds the footer only once, even though every refreshApp call that reaches the
     * end calls this. 8 is View.GONE, so the footer starts hidden.
     */
    private void initLoadMoreFoot() {
        if (mLoadMoreBinder != null) {
            return;
        }
        mLoadMoreBinder = LoadMoreFootBinder.create(mRecommendRv);
        mLoadMoreBinder.bindData(null);
        mLoadMoreBinder.setFootVisibility(8);
        mLoadMoreBinder.setOnLoadMoreCallback(this);

        mRecommendRv.addFooterView(mLoadMoreBinder.getItemView());
        // The binder listens for scroll-to-end and calls back onLoadMore on this view.
        mRecommendRv.setOnLoadMoreListener(mLoadMoreBinder);
        mRecommendRv.setNeedResetLoadMoreListenerFlag(true);
    }

    /**
     * Inflates the layout into this view and sets up spacing. Nothing is laid out yet, so
     * getHeight returns 0 for the start and end spacers.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.recommend_module_layout, this);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.btn_change).setOnClickListener(this);

        mRecommendRv = (NormalRecyclerView) findViewById(R.id.recommend_rv_app_list);

        int rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.home_item_normal_divider_len);
        mRecommendRv.addItemDecoration(new BaseRecyclerView.SpaceItemDecoration(rightMargin));

        int startPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.page_start_end_margin);
        int endPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.page_start_end_margin);
        mRecommendRv.addStartSpace(startPadding, mRecommendRv.getHeight(), android.R.color.transparent);
        mRecommendRv.addEndSpace(endPadding, mRecommendRv.getHeight(), android.R.color.transparent);
        mRecommendRv.setForceCache(true);
    }

    /**
     * Null or empty titles are ignored, so a later page without a title keeps the earlier one.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        mTitle = title;
        mTitleTv.setText(title);
    }

    public void setTypeFace(Typeface typeFace) {
        mTitleTv.setTypeface(typeFace);
    }

    public void setTitleSize(float size) {
        mTitleTv.setTextSize(size);
    }

    public void setTitleColor(int titleColorId) {
        mTitleTv.setTextColor(getResources().getColor(titleColorId));
    }

    public void setTextSize(float size) {
        mTitleTv.setTextSize(size);
    }

    /**
     * 分页数据起始pageIndex
     *
     * @param pageIndex
     */
    private void setStartPageIndex(int pageIndex) {
        AppLog.d(TAG, "setStartPageIndex pageIndex:" + pageIndex);
        mPresenter.setStartPageIndex(pageIndex);
    }

    /**
     * Replaces any earlier adapter with a new, empty one, so calling setItemType again drops the
     * rows already shown.
     */
    private void initAdapter() {
        mAdapter = new NormalRVAdapter(null);
        mAdapter.refresh();
        mAdapter.setItemType(mItemType);
        //绑定Adapter
        mRecommendRv.setAdapter(mAdapter);
    }

    /**
     * 第一次展示推荐结果模块时调用
     *
     * @param entity
     */
    public void setFirstPageData(CategoryAppsBaseEntity entity) {
        AppLog.d(TAG, "setFirstPageData mHadSetFirstPage:" + mHadSetFirstPage + ", entity:" + entity);
        // Only the first call counts, and later calls are ignored. Example: page 1 goes to
        // refreshApp with reqType 1, then the presenter is told the next request is page 2.
        if (!mHadSetFirstPage) {
            mHadSetFirstPage = true;
            refreshApp(1, entity);
            setStartPageIndex(2);
        }
    }

    public void refreshData() {
        mAdapter.refresh();
    }

    /**
     * True once a first page held at least four records; updateVisibility reads it.
     */
    private boolean mHasRecord = false;

    /**
     * 传递请求到的数据，将其设置在adapter中去
     */
    @Override
    public void refreshApp(int reqType, CategoryAppsBaseEntity entity) {
        // reqType is the page index; only page 1 decides visibility and sends the timing event
        // with page type and a flag for non-null data.
        AppLog.d(TAG, "refreshApp# pageIndex:" + reqType + ",entity:" + entity);
        if (1 == reqType) {
            DataAnalyticsReporter.reportSingleEvent("00131|010", true,
                    new String[]{"time", "page", "flag"},
                    new String[]{String.valueOf(SystemClock.elapsedRealtime() - mStartTime), String.valueOf(ExposureUtils.getPageType(mItemType)), BoolStringUtils.toFlag(entity != null)});
            // Example: a first page with 3 records hides the module and its divider and returns
            // before the adapter or footer are touched; 4 or more records show the module and hide
            // the divider.
            if (entity == null || !entity.hasRecord() || entity.getRecordList().size() < 4) {
                mHasRecord = false;
                setVisibility(View.GONE);
                if (mOutsideDivider != null) {
                    mOutsideDivider.setVisibility(View.GONE);
                }
                return;
            } else {
                mHasRecord = true;
                updateVisibility();
            }
        }
        // Ends the footer's loading state before a new status is set below.
        if (mLoadMoreBinder != null) {
            mLoadMoreBinder.onLoadComplete();
        }
        // A null later page sets the end status but leaves mIsFinish false, so the next scroll to
        // the end asks the presenter again.
        if (entity == null) {
            setLoadMoreStatus(LOAD_STATUS_NO_MORE_PAGE);
            return;
        }

        // No further page, or a page without records, ends paging for good: onLoadMore then only
        // resets the footer status.
        if (!entity.hasMorePage()) {
            mIsFinish = true;
            setLoadMoreStatus(LOAD_STATUS_NO_MORE_PAGE);
        } else if (!entity.hasRecord()) {
            mIsFinish = true;
            setLoadMoreStatus(LOAD_STATUS_NO_MORE_PAGE);
        }

        // Only RecommendAppsEntity carries a title and scene id; the scene id is passed to the
        // list screen on click.
        if (entity instanceof RecommendAppsEntity) {
            RecommendAppsEntity newEntity = (RecommendAppsEntity) entity;
            setTitle(newEntity.getTitle());
            mSceneId = newEntity.getSceneId();
        }

        if (entity.hasRecord()) {
            // mRecords keeps only the latest page; the click event reports its first item.
            mRecords = entity.getRecordList();
            mAdapter.addRecords(mRecords);
            mRecommendRv.setItemCount(mAdapter.getItemCount());
        }
        // The footer is created here, after a page has been handled, so mLoadMoreBinder is null
        // while page 1 is processed.
        initLoadMoreFoot();
    }

    @Override
    public void onLoadMore() {
        AppLog.d(TAG, "onLoadMore");
        if (mIsFinish) {
            setLoadMoreStatus(LOAD_STATUS_NO_MORE_PAGE);
        } else {
            loadNextPage();
        }
    }

    @Override
    public void stopLoadMore() {
        if (mLoadMoreBinder != null) {
            mLoadMoreBinder.stopLoadMore();
        }
    }

    /**
     * 设置加载更多按钮的状态
     *
     * @param status
     */
    private void setLoadMoreStatus(int status) {
        // Does nothing until the footer exists.
        if (mLoadMoreBinder != null) {
            mLoadMoreBinder.setLoadStatus(status);
        }
    }

    /**
     * The module and the outside divider are always shown opposite to each other.
     */
    public void updateVisibility() {
        setVisibility(mHasRecord ? VISIBLE : GONE);
        if (mOutsideDivider != null) {
            mOutsideDivider.setVisibility(mHasRecord ? GONE : VISIBLE);
        }
    }

    /**
     * Sets the recycler's once-only and JSON exposure flags, then starts exposure tracking.
     */
    public void enableExposure() {
        mRecommendRv.setExposureOnce(true);
        mRecommendRv.setmExposureJson(true);
        mRecommendRv.startExposure();
    }


    @Override
    public void setPresenter(RecommendModulePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            // 点击过快降采样
            return;
        }
        switch (v.getId()) {
            case R.id.btn_change:
                // Writes the pass-through search params into the request object handed to the list
                // screen; mRequest must have been set by setRequest.
                mRequest.getParamMap().put("searchRequest_id", searchRequestId);
                mRequest.getParamMap().put("result_category", resultCategory);
                // A scene id of -1 means none was received, so null is passed.
                RecommendAppListActivity.launch(mContext, mTitle, mRequest, mItemType, mSearchId, mSceneId != -1 ? String.valueOf(mSceneId) : null);
                AppLog.d(TAG, "mItemType:" + mItemType + ",keyword:" + mRequest.getKeyword());
                DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance()
                        .putSearchKeyword(TextUtils.isEmpty(mRequest.getKeyword()) ? NULL_STRING : mRequest.getKeyword())
                        .putSearchId(TextUtils.isEmpty(mSearchId) ? NULL_STRING : mSearchId)
                        .putSearchRequestId(searchRequestId)
                        .putSearchResultCategory(resultCategory);
                // Recommendation fields are added only when setReportDataInfo supplied report
                // info.
                if (mReportDataInfo != null) {
                    analyticsMap.putKeyValue("rec_algorithm", mReportDataInfo.getRecAlg())
                            .putKeyValue("rec_module_code", mReportDataInfo.getRecModuleCode())
                            .putKeyValue("rec_cont_type", String.valueOf(mReportDataInfo.getContentType()))
                            .putKeyValue("rec_module_style", mReportDataInfo.getModuleStyle())
                            .putKeyValue("rec_cont_id", mReportDataInfo.getContentId())
                            .putKeyValue("rec_scene_id", String.valueOf(mReportDataInfo.getScene()))
                            .putKeyValue("rec_conttab_pos", String.valueOf(mReportDataInfo.getContentTabPos()))
                            .putKeyValue("rec_conttab_id", mReportDataInfo.getContentTabId())
                            .putKeyValue("data_nt", mReportDataInfo.getIsCache())
                            .putKeyValue("ai_request_id", mReportDataInfo.getRequestId())
                            .putKeyValue("alg_message", mReportDataInfo.getRequestId())
                            .putKeyValue("parent_id", mReportDataInfo.getParentId())
                            .putKeyValue("parent_pkg", mReportDataInfo.getParentPkgName())
                            .putKeyValue("parent_pos", mReportDataInfo.getParentPos())
                            .putKeyValue("page_id", ExposureUtils.getPageId(mReportDataInfo.getPageScene()));
                }
                // The event id depends on mItemType. Keys and values come from the same map, so
                // their order matches. The first record of the latest page is reported as the app.
                DataAnalyticsReporter.reportAppClick(AnalyticsIdHelper.getEventId(mItemType, "079|002|01|010"), (BaseAppInfo) mRecords.get(0),
                        analyticsMap.keySet().toArray(new String[analyticsMap.size()]),
                        analyticsMap.values().toArray(new String[analyticsMap.size()]),
                        false, true, true, true,
                        ExposureUtils.isReportEnabled(mItemType));
                break;
        }
    }

    @Override
    public void onResume() {
        if (mLoadMoreBinder != null) {
            mLoadMoreBinder.onResume();
        }
    }

    /**
     * Receives paging requests; assigned in the constructor and replaceable through setPresenter.
     */
    private RecommendModulePresenter mPresenter;

    private List mRecords;

    public void setRequest(RecommendRequest request) {
        mRequest = request;
    }

    public void setOutsideDivider(View divider) {
        mOutsideDivider = divider;
    }

    /**
     * Builds a new adapter each time, so call it before data arrives; a later call discards the
     * rows already shown.
     */
    public void setItemType(int mItemType) {
        AppLog.d(TAG, "setItemType itemType:" + mItemType);
        this.mItemType = mItemType;
        initAdapter();
        mAdapter.setItemType(mItemType);
        // Item type 64 switches the recycler to its other calculation of first-exposure
        // percentage.
        if(mItemType == 64){
            mRecommendRv.setUseNewCalFirstExposurePercent(true);
        }
    }

    /**
     * Results come back through refreshApp with the presenter's page index.
     */
    public void loadNextPage() {
        AppLog.d(TAG, "startNextPage");
        mPresenter.loadNextPage(mRequest, mReportDataInfo);
    }

    /**
     * A null argument leaves the search id and the extra params as they were.
     */
    public void setInterceptPierceData(InterceptPierceData interceptPierceData) {
        AppLog.i(TAG, "RecommendModuleView# setInterceptPierceData interceptPierceData:" + interceptPierceData);
        if (interceptPierceData != null) {
            mRecommendRv.setInterceptPierceData(interceptPierceData);
            mSearchId = interceptPierceData.getSearchId();
            searchRequestId = interceptPierceData.getExternalStringParam("searchRequest_id");
            resultCategory = interceptPierceData.getExternalStringParam("result_category");
        }
        AppLog.d(TAG, "mSearchId:" + mSearchId);
    }

    public void setReportDataInfo(ReportDataInfo mReportDataInfo) {
        this.mReportDataInfo = mReportDataInfo;
    }
}
