/*
 * Shows the apps of one category as a paged list. Callers start it through the static helpers,
 * which put the title, id and view type into the intent extras; readIntentParams reads them back
 * and derives pageCode. createDataRequest builds a presenter that carries the category id.
 * onDataLoaded then appends each returned page, switches the loading view, and creates the
 * load-more footer lazily once the first content appears. A network listener is kept registered
 * only while no page has loaded, so the first request can be retried.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.net.request.NetworkChangeHelper;
import app.net.request.ApiUrls;
import app.pagevisit.PageVisitManager;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.AppListEntity;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.jsondata.CategoryDetail;
import app.install.guide.ListPresenter;
import com.vivo.appstore.utils.BoolStringUtils;
import com.vivo.appstore.utils.AppLog;
import appstore.contract.ListView2;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

import java.util.HashMap;
import java.util.Map;

public class CategoryAppListActivity extends AppListBaseActivity<AppListEntity> {
    private String categoryTitle;
    private int categoryId;
    private int pageCode;
    private int viewType;

    /**
     * Builds the footer at most once; the early return stops a second footer being added on later
     * pages. The header view is removed before the footer is added. The footer is both the click
     * listener target and the recycler's load-more callback, and it starts with visibility value
     * 8.
     */
    private void setupLoadMoreFooter() {
        if (this.loadMoreFooter != null) {
            return;
        }
        this.recyclerView.removeHeaderView(this.headerView);
        LoadMoreFootBinder loadMoreFootBinder = new LoadMoreFootBinder((ViewGroup) getWindow().getDecorView());
        this.loadMoreFooter = loadMoreFootBinder;
        loadMoreFootBinder.bind(null);
        this.loadMoreFooter.setFootVisibility(8);
        this.loadMoreFooter.setListener(this);
        this.recyclerView.addFooterView(this.loadMoreFooter.getItemView());
        this.recyclerView.setOnLoadMoreListener(this.loadMoreFooter);
    }

    // Maps the view type to the page value reported with the load statistics.
    private void updatePageCode() {
        // For any other view type, pageCode keeps its previous value, which is 0 on a fresh
        // instance. For example, view type 21 gives 7 and 25 gives 11.
        int i = this.viewType;
        if (i == 21) {
            this.pageCode = 7;
        } else if (i == 25) {
            this.pageCode = 11;
        }
    }

    public static void startFromCategory(Context context, CategoryDetail category, int viewType) {
        // A null category is logged with the same message as an empty title. A valid category is
        // handed on with its name and id, and the callee rejects an empty name again.
        if (context == null || category == null) {
            AppLog.error("AppStore.CategoryAppListActivity", "context or categoryTitle is null");
        } else {
            startCategoryActivity(context, category.getCategoryName(), category.getCategoryId(), viewType);
        }
    }

    public static void startCategoryActivity(Context context, String categoryTitle, int categoryId, int viewType) {
        if (context == null || TextUtils.isEmpty(categoryTitle)) {
            AppLog.error("AppStore.CategoryAppListActivity", "context or categoryTitle is null");
            return;
        }
        // The extra keys "category", "categoryId" and "viewType" must match the ones
        // readIntentParams reads.
        Intent intent = new Intent(context, CategoryAppListActivity.class);
        intent.putExtra("category", categoryTitle);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("viewType", viewType);
        context.startActivity(intent);
    }

    public static Intent createStartIntent(Context context, String categoryTitle, int categoryId, int viewType) {
        // The debug log runs before validation, so it also records rejected calls. Callers must
        // handle the null returned for a null context or an empty title.
        AppLog.debug("AppStore.CategoryAppListActivity", "startIntent categoryTitle = " + categoryTitle + ", categoryId = " + categoryId);
        if (context == null || TextUtils.isEmpty(categoryTitle)) {
            AppLog.error("AppStore.CategoryAppListActivity", "context or categoryTitle is null");
            return null;
        }
        Intent intent = new Intent(context, CategoryAppListActivity.class);
        intent.putExtra("category", categoryTitle);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("viewType", viewType);
        return intent;
    }

    private void setFooterState(int status) {
        // Does nothing until setupLoadMoreFooter has run, so status updates before the first
        // content are dropped.
        LoadMoreFootBinder loadMoreFootBinder = this.loadMoreFooter;
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.updateLoadStatus(status);
        }
    }

    @Override
    public String getPageCode() {
        // Uses the same two view types as updatePageCode: 21 and 25 give their codes, and every
        // other type gives null.
        int i = this.viewType;
        if (i == 21) {
            return "015|001|28|010";
        }
        if (i != 25) {
            return null;
        }
        return "016|001|28|010";
    }

    @Override
    protected int getViewType() {
        return this.viewType;
    }

    @Override
    protected ListView2<AppListEntity> createDataRequest() {
        // The only request parameter is the category id as a string; it becomes "-1" when the
        // extra was missing. This method therefore depends on readIntentParams having run first.
        ListView2<AppListEntity> categoryListRequest = new ListPresenter<>(this, ApiUrls.CATEGORY_APPS_URL, 6);
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", String.valueOf(this.categoryId));
        categoryListRequest.setStringParams(params);
        return categoryListRequest;
    }

    @Override
    protected void readIntentParams() {
        this.categoryTitle = getIntent().getStringExtra("category");
        // Missing id or view type extras fall back to -1, which matches neither page-code branch.
        this.categoryId = getIntent().getIntExtra("categoryId", -1);
        this.viewType = getIntent().getIntExtra("viewType", -1);
        // Must follow the viewType read, because the page code is derived from it.
        updatePageCode();
        this.interceptPierceData = new InterceptPierceData();
        this.interceptPierceData.addExternalParam("category_id", this.categoryId);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void setupTitle() {
        getTitleBar().setTitleStyle(5, this.categoryTitle);
        initAppList();
    }

    @Override
    public void onDataLoaded(int dataCode, AppListEntity data) {
        // Resets the footer's running flag on every result, failures included, so the footer can
        // trigger another load.
        LoadMoreFootBinder loadMoreFootBinder = this.loadMoreFooter;
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.resetRunning();
        }
        // Only results with code 1 are reported. "time" is the elapsed milliseconds since
        // startTime, and "flag" records whether data arrived.
        if (1 == dataCode) {
            PageVisitManager.getInstance().onPageLoaded(this);
            DataAnalyticsReporter.reportKeyValues("00131|010", true, new String[]{"time", "page", "flag"}, new String[]{String.valueOf(SystemClock.elapsedRealtime() - this.startTime), String.valueOf(this.pageCode), BoolStringUtils.boolToString(data != null)});
        }
        if (data == null) {
            // The listener is registered only while nothing has loaded, so a reconnect can retry
            // the first page; failures on later pages leave it unregistered.
            if (!this.hasLoadedData) {
                NetworkChangeHelper.getInstance().registerListener(this);
            }
            this.loadingView.setLoadType(4);
            setFooterState(2);
            return;
        }
        this.hasLoadedData = true;
        // The first non-null result ends the retry-on-network path.
        NetworkChangeHelper.getInstance().unregisterListener(this);
        // Content exists if earlier pages are already in the adapter or this page has records;
        // otherwise load type 2 is shown instead of the list.
        if (this.adapter.getItemCount() > 0 || data.hasRecord()) {
            this.loadingView.setVisible(8);
            this.recyclerView.setTag(this.categoryTitle);
            // Ends paging when no more pages exist or this page is empty. For example, hasMorePage
            // true with zero records still sets status 3.
            if (!data.hasMorePage() || !data.hasRecord()) {
                setFooterState(3);
            }
            if (data.hasRecord()) {
                this.adapter.addAllItems(data.getRecordList());
            }
            setupLoadMoreFooter();
            return;
        }
        this.loadingView.setLoadType(2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
