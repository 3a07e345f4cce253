/*
 * Base activity for a notification landing page that lists the apps named in the notification,
 * with recommendations below them. onCreate builds the views, asks the subclass for a presenter,
 * reads the intent and then loads: apps carried in a type-9 intent go straight to updateSearch,
 * otherwise the presenter is started. updateSearch, the SearchView callback, keeps only apps whose
 * package is in the intent's package list and shows two of them until load more is tapped. On the
 * first load it also requests recommendations for those apps. refreshViews keeps the load-more
 * row, the empty view and the adapter in step with appList.
 */
package com.vivo.appstore.notice.loadpage;

import callback.LoadPageCallback;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.install.guide.BasePresenter;
import app.install.guide.LifecyclePresenter;

import app.analytics4.AppStoreStartReporter;
import app.callback3.RecommendResultListener;
import app.notify2.NotifyReporter;
import app.notify5.NotifyUtils;
import app.pagevisit.PageVisitManager;

import appstore.contract.SearchCallback;
import appstore.contract.SearchView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseModuleActivity;
import com.vivo.appstore.adapter.NoticeLoadPageAdapter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.notify.manager.AppStoreNotificationManager;
import com.vivo.appstore.notify.model.UpdateAppEntity;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.StatusBarUtils;
import com.vivo.appstore.view.NormalRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BaseNoticeLoadPageActivity extends BaseModuleActivity implements SearchView, LoadPageCallback {
    private RelativeLayout contentLayout;
    private View emptyView;
    private TextView emptyTextView;
    private TextView loadMoreTextView;
    private View loadMoreView;
    private RecommendView recommendView;
    private View recommendContainer;
    private View headerView;
    private Intent intent;
    /**
     * Package names from the intent's package_name_list extra; updateSearch shows only apps found
     * here and shows nothing when this is null or empty.
     */
    private List<String> packageNameList;
    /**
     * Apps carried by a type-9 intent; when non-empty, loadData shows them without starting the
     * presenter.
     */
    private List<BaseAppInfo> updateAppInfos;
    protected NormalRecyclerView recyclerView;
    protected NoticeLoadPageAdapter adapter;
    /**
     * Full filtered result list, which may hold more apps than the adapter shows; set to null when
     * there is no package list.
     */
    protected List<BaseAppInfo> appList = new ArrayList<>();
    private SearchCallback presenter;
    /**
     * Makes recommendations get requested and the page get reported as loaded only once per
     * activity instance, even across onNewIntent.
     */
    private boolean firstLoad = true;
    /**
     * Set by the load-more click and never reset, so later updates show every app.
     */
    private boolean showAll;
    private int allAppNum;

    @Override
    public int getThemeResId() {
        return R.style.AppStore_TranslucentStatus;
    }

    /**
     * Called in onCreate after setContentView and before initViews.
     */
    public abstract void initBackground();

    /**
     * Reported along with the notice type each time an intent is handled.
     */
    public abstract String getPageId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_loadpage_activity);
        initBackground();
        initViews();
        // The presenter has to exist before handleIntent runs, because handleIntent passes it the
        // package list.
        presenter = createPresenter();
        intent = getIntent();
        handleIntent();
        // Marks the page as not yet loaded; updateSearch later reports it as loaded through
        // PageVisitManager.
        getPageVisitRecord().setHasPageLoadFinished(false);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.unregisterStatusListener();
        }
    }

    /**
     * Scrolls just far enough to bring the expanded item's bottom edge into view, e.g. top 900,
     * height 400 and list height 1200 give a 100 pixel scroll; a result of 0 or less means the
     * item already fits. The work is posted so the size is read on a later turn of the main
     * thread's queue.
     */
    public void onItemExpand(final View itemView) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int targetPosition = itemView.getTop() + itemView.getHeight() - recyclerView.getHeight();
                if (targetPosition > 0) {
                    recyclerView.smoothScrollBy(0, targetPosition);
                }
            }
        });
    }

    /**
     * Reuses this activity for a new notification: it replaces the stored intent, handles it again
     * and reloads, while firstLoad stays false, so recommendations are not requested again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        handleIntent();
        loadData();
    }

    private void handleIntent() {
        if (intent == null) {
            return;
        }
        int serverSourceType = NotifyUtils.getNoticeType(intent);
        // Notice types 7 and 9 also get their notification cancelled by type.
        if (7 == serverSourceType || 9 == serverSourceType) {
            AppStoreNotificationManager.getInstance().cancelNotifyByType(serverSourceType);
        }
        ArrayList<String> packageNames = intent.getStringArrayListExtra("package_name_list");
        packageNameList = packageNames;
        // Only a BasePresenter receives the package list; any other SearchCallback gets nothing
        // here.
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).setPackageList(packageNames);
        }
        // Cleared for each intent, so a type-9 list from an earlier intent is not shown again.
        updateAppInfos = null;
        if (9 == serverSourceType) {
            UpdateAppEntity entity = (UpdateAppEntity) intent.getSerializableExtra("applist");
            if (entity != null) {
                updateAppInfos = entity.mUpdateAppInfos;
            }
        }

        AppStoreStartReporter.reportNotice(getPageId(), serverSourceType,
            NotifyUtils.getNotifyId(intent));
        NotifyReporter.reportNoticeExposure(createPageTrace(intent));
    }

    /**
     * Posted to the list's queue. The scene comes from getRequestCode and the parent packages from
     * buildPackageNames, whose input may be null when there was no package list.
     */
    private void loadRecommend(final List<BaseAppInfo> apps) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecommendContextInfo mRequestParams =
                        RecommendContextInfo.create()
                                .setScene(getRequestCode())
                                .setParentPkgName(buildPackageNames(apps));
                recommendView.requestWithInfo(mRequestParams);
            }
        });
    }

    private void loadData() {
        // Apps from the intent come first: they are cleaned and reversed, then passed straight to
        // updateSearch.
        if (!CommonUtils.isEmptyList(updateAppInfos)) {
            List<BaseAppInfo> list = sortAppList(updateAppInfos);
            updateSearch(list);
            return;
        }
        // Otherwise the presenter, if any, is started to fetch the list.
        LifecyclePresenter lifecyclePresenter = presenter;
        if (lifecyclePresenter != null) {
            lifecyclePresenter.start();
        }
    }

    @Override
    public void updateSearch(Object... params) {
        AppLog.logDebugWithTag("BaseNoticeLoadPageActivity", "onLoadFinish");
        if (adapter != null) {
            adapter.setFirstBindPending(true);
        }
        // Hides the loading content before anything else, including when params is null.
        contentView.setVisible(View.GONE);
        // Null params still mark the page as loaded but leave the list and views as they were.
        if (params == null) {
            PageVisitManager.getInstance().onPageLoaded(this);
            return;
        }
        if (!CommonUtils.isEmptyList(packageNameList)) {
            // params[0] is used as the app list, and filterInstalledApps removes entries from that
            // same list in place.
            List<BaseAppInfo> results = (List<BaseAppInfo>) params[0];
            results = filterInstalledApps(results);
            allAppNum = results.size();
            appList = results;
            // Until load more is tapped, the adapter gets only a two-item subList view of the full
            // list.
            if (!showAll && results.size() > 2) {
                results = results.subList(0, 2);
            }
            AppLog.logDebugObjects("BaseNoticeLoadPageActivity", "onLoadFinish", results);
            adapter.setData(results);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // With no package list, nothing is shown and appList becomes null, which refreshViews
            // counts as zero apps.
            appList = null;
        }
        refreshViews();
        if (firstLoad) {
            firstLoad = false;
            loadRecommend(appList);
            PageVisitManager.getInstance().onPageLoaded(this);
        }
        // Registered on every update; onDestroy unregisters it.
        adapter.registerStatusListener();
    }

    /**
     * Drops apps whose package info is not found and reverses the rest in place, so the intent's
     * last app is shown first.
     */
    private List<BaseAppInfo> sortAppList(List<BaseAppInfo> appInfos) {
        List<BaseAppInfo> results = removeInvalidApps(appInfos);
        if (!CommonUtils.isEmptyList(results)) {
            Collections.reverse(results);
        }
        return results;
    }

    /**
     * Keeps, in place, only apps whose non-null package name appears in packageNameList, which
     * must be non-null; updateSearch checks it first. Kept apps with package status 3 are switched
     * to 4.
     */
    private List<BaseAppInfo> filterInstalledApps(List<BaseAppInfo> results) {
        if (!CommonUtils.isEmptyList(results)) {
            for (Iterator<BaseAppInfo> iterator = results.iterator(); iterator.hasNext(); ) {
                BaseAppInfo appInfo = iterator.next();
                if (appInfo.getAppPkgName() != null && packageNameList.contains(appInfo.getAppPkgName())) {

                    if (appInfo.getPackageStatus() == 3) {
                        appInfo.setPackageStatus(4);
                    }
                } else {
                    iterator.remove();
                }
            }
        }
        return results;
    }

    /**
     * Null entries are skipped and kept, entries whose package info lookup returns null are
     * removed, and every other entry gets package status 4.
     */
    private List<BaseAppInfo> removeInvalidApps(List<BaseAppInfo> results) {
        for (Iterator<BaseAppInfo> iterator = results.iterator(); iterator.hasNext(); ) {
            BaseAppInfo appInfo = iterator.next();
            if (appInfo == null) {
                continue;
            }
            if (PackageUtils.getPackageInfo2(appInfo.getAppPkgName()) == null) {
                iterator.remove();
                continue;
            }
            appInfo.setPackageStatus(4);
        }
        return results;
    }

    @Override
    public void refreshSearch() {
    }

    @Override
    public void setPresenter(SearchCallback presenter) {
    }

    /**
     * Joins the first min(getSuperiorPkgNum(), size) package names with commas and skips null
     * entries. Example: [a, b, c] with a maximum of 2 gives "a,b"; an empty list gives "".
     */
    private String buildPackageNames(List<BaseAppInfo> results) {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtils.isEmptyList(results)) {
            int size = CommonUtils.getSuperiorPkgNum();
            if (results.size() < size) {
                size = results.size();
            }
            for (int i = 0; i < size; i++) {
                BaseAppInfo appInfo = results.get(i);
                if (appInfo != null) {
                    sb.append(appInfo.getAppPkgName());
                    sb.append(",");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    @Override
    public void initWindowStyle() {
        StatusBarUtils.setTransparentStatusBar(this);
    }

    protected void initViews() {
        contentLayout = findViewById(R.id.content_layout);
        // contentView is an inherited field that updateSearch later hides.
        contentView = findViewById(R.id.loading_progress_content);
        recyclerView = findViewById(R.id.recycler_view);
        // Inflated with contentLayout only for layout params and not attached to it; the list
        // takes it as a footer, so load more and recommendations sit below the apps.
        headerView = LayoutInflater.from(this).inflate(R.layout.notice_loadpage_header, contentLayout, false);
        recyclerView.addFooterView(headerView);
        loadMoreView = headerView.findViewById(R.id.load_more);
        loadMoreTextView = headerView.findViewById(R.id.load_more_tv);
        recommendView = headerView.findViewById(R.id.recycler_layout);
        adapter = new NoticeLoadPageAdapter(null);
        adapter.setDefaultItemViewType(getAdapterType());
        adapter.setLoadPageListener(this);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The cast requires the list's layout manager to be a LinearLayoutManager.
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setAdapter(adapter);
        // Tapping load more hands the whole appList to the adapter, and refreshViews then hides
        // the row.
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAll = true;
                adapter.setData(appList);
                refreshViews();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Reused for every visibility check, so no new Rect is made per scroll stop.
            private Rect visibleRect = new Rect();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops: if the last visible position is a header position and the
                // list is on screen, the recommendation cover visibility is updated; if the list
                // cannot scroll further down, recommendations refresh. The callback parameter
                // shadows the field, hence the qualified access.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (BaseNoticeLoadPageActivity.this.recyclerView.isHeaderPosition(
                        BaseNoticeLoadPageActivity.this.recyclerView.findLastVisiblePosition())) {
                        if (BaseNoticeLoadPageActivity.this.recyclerView.getGlobalVisibleRect(visibleRect)) {
                            recommendView.updateCoverVisibility();
                        }
                    }

                    if (!recyclerView.canScrollVertically(1)) {
                        recommendView.refresh2();
                    }
                }
            }
        });
        recommendContainer = headerView.findViewById(R.id.recommend_container);
        // The container is shown only for a successful, non-empty result and is never hidden again
        // here.
        recommendView.addDataListener(new RecommendResultListener() {
            @Override
            public void onRecommendResult(boolean success, int recType, int routeCode, RecommendOuterEntity entity) {
                if (success && entity != null && !CommonUtils.isEmptyList(entity.recList)) {
                    recommendContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Recomputes allAppNum from appList before updating the load-more row, the empty view and the
     * adapter.
     */
    protected void refreshViews() {
        if (appList == null) {
            allAppNum = 0;
        } else {
            allAppNum = appList.size();
        }
        AppLog.logDebugObjects("BaseNoticeLoadPageActivity", "refreshViews--mAllAppNum=", allAppNum);
        if (!showAll && allAppNum > 2) {
            // The row counts the hidden apps, e.g. 5 apps show 2 and the text gets 3.
            loadMoreTextView.setText(getString(R.string.notice_load_page_num, allAppNum - 2));
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
        if (allAppNum <= 0) {
            // Inflated only once and reused on later empty results.
            if (emptyView == null) {
                emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, contentLayout, false);
                emptyTextView = emptyView.findViewById(R.id.empty_text);
                emptyTextView.setText(getEmptyTextResId());
            }
            // Removing before adding keeps the empty view from being added as a header twice;
            // nothing happens if it is already a footer.
            if (!recyclerView.isFooterView(emptyView)) {
                recyclerView.removeHeaderView(emptyView);
                recyclerView.addHeaderView(emptyView);
            }

            // Posted so the list returns to the top after the header change takes effect.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
        } else {
            if (emptyView != null) {
                recyclerView.removeHeaderView(emptyView);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called once in onCreate, before the first intent is handled.
     */
    public abstract SearchCallback createPresenter();

    /**
     * Used as the scene of the recommendation request.
     */
    public abstract int getRequestCode();

    /**
     * String resource for the empty view, read only when that view is first inflated.
     */
    public abstract int getEmptyTextResId();

    /**
     * Set as the adapter's default item view type in initViews.
     */
    public abstract int getAdapterType();
}
