/*
 * Shows the apps of one developer, named by an intent extra, as a paged list. It follows the same
 * flow as the category list: readIntentParams supplies the name, createDataRequest sends it, and
 * onDataLoaded appends each page, updates the loading view and footer, and manages the network
 * retry listener. Unlike the category list, it reports a page load on every result and uses a
 * fixed view type of 102.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import app.net.request.NetworkChangeHelper;
import app.net.request.ApiUrls;
import app.pagevisit.PageVisitManager;
import com.vivo.appstore.model.data.AppListEntity;
import appstore.contract.ListView2;
import app.install.guide.ListPresenter;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

import java.util.HashMap;
import java.util.Map;

public class DeveloperAppListActivity extends AppListBaseActivity<AppListEntity> {
    private static final String logTag = DeveloperAppListActivity.class.getSimpleName();
    private String developerName;

    private void setupLoadMoreFooter() {
        // Built once, after the header is removed; later calls return early.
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

    public static void startDeveloperAppList(Context context, String developerName) {
        // Only the context is checked, so a null developer name is still passed through.
        if (context == null) {
            AppLog.error(logTag, "context is null!");
            return;
        }
        Intent intent = new Intent(context, DeveloperAppListActivity.class);
        intent.putExtra("developer_name", developerName);
        context.startActivity(intent);
    }

    private void setFooterState(int status) {
        LoadMoreFootBinder loadMoreFootBinder = this.loadMoreFooter;
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.updateLoadStatus(status);
        }
    }

    @Override
    protected ListView2<AppListEntity> createDataRequest() {
        // The developer name is sent as-is and is null when the extra was absent.
        ListView2<AppListEntity> categoryListRequest = new ListPresenter<>(this, ApiUrls.DEVELOPER_APPS_URL, 11);
        Map<String, String> params = new HashMap<>();
        params.put("developerName", this.developerName);
        categoryListRequest.setStringParams(params);
        return categoryListRequest;
    }

    @Override
    protected void readIntentParams() {
        this.developerName = getIntent().getStringExtra("developer_name");
    }

    @Override
    protected int getViewType() {
        return 102;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void setupTitle() {
        getTitleBar().setTitleStyle(10, this.developerName);
        initAppList();
    }

    @Override
    public void onDataLoaded(int dataCode, AppListEntity data) {
        // Runs for every result, including failures and later pages, regardless of dataCode.
        PageVisitManager.getInstance().onPageLoaded(this);
        LoadMoreFootBinder loadMoreFootBinder = this.loadMoreFooter;
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.resetRunning();
        }
        if (data == null) {
            // Registers for network changes only before any success, so a reconnect can retry the
            // first page.
            if (!this.hasLoadedData) {
                NetworkChangeHelper.getInstance().registerListener(this);
            }
            this.loadingView.setLoadType(4);
            setFooterState(2);
            return;
        }
        this.hasLoadedData = true;
        NetworkChangeHelper.getInstance().unregisterListener(this);
        if (this.adapter.getItemCount() > 0 || data.hasRecord()) {
            this.loadingView.setVisible(8);
            this.recyclerView.setTag(this.developerName);
            // The footer is created only after a page with records. Once items exist, it stays for
            // later pages.
            if (data.hasRecord()) {
                this.adapter.addAllItems(data.getRecordList());
                setupLoadMoreFooter();
            }
            // Marks the end when there are no more pages or the page is empty; this does nothing
            // if no footer exists yet.
            if (!data.hasMorePage() || !data.hasRecord()) {
                setFooterState(3);
            }
            return;
        }
        this.loadingView.setLoadType(2);
    }
}
