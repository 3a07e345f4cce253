/*
 * Shows the apps of one category in a paged list. readIntentParams takes the category id, name and
 * source package from the intent, createDataRequest builds a ListPresenter that sends categoryId
 * to the category URL, and onDataLoaded appends each page's records to the base adapter. Before
 * the first records arrive the list carries a header; once records arrive, initLoadMoreFoot adds
 * the load-more footer that drives later pages. readIntentParams must run before createDataRequest
 * and setupTitle, or the request carries a null categoryId and the title a null name.
 */
package com.vivo.appstore.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

import app.install.guide.ListPresenter;
import app.net.request.ApiUrls;
import app.net.request.NetworkChangeHelper;
import app.pagevisit.PageVisitManager;
import appstore.contract.ListView2;
import com.vivo.appstore.model.data.AppListEntity;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

import java.util.HashMap;
import java.util.Map;

public class TopClassipedApplistActivity extends AppListBaseActivity<AppListEntity> {
    private String categoryId;
    private String categoryName;
    private String fromPkg;

    /**
     * Runs its body once: the first page with records creates the footer, and later calls return
     * here because loadMoreFootBinder is then set.
     */
    private void initLoadMoreFoot() {
        if (loadMoreFootBinder != null) {
            return;
        }
        // The placeholder header of the first load is swapped for the load-more footer.
        recyclerView.removeHeaderView(headerView);
        loadMoreFootBinder = new LoadMoreFootBinder((ViewGroup) this.getWindow().getDecorView());
        loadMoreFootBinder.bind(null);
        // The footer starts hidden, and its state changes later only through updateLoadMoreState.
        loadMoreFootBinder.setFootVisibility(8);
        loadMoreFootBinder.setListener(this);
        recyclerView.addFooterView(loadMoreFootBinder.getItemView());
        // The binder is both the footer view and the list's load-more listener, so reaching the
        // end of the list goes through it.
        recyclerView.setOnLoadMoreListener(loadMoreFootBinder);
    }

    private void addHeaderView() {
        // Inflated without a parent, so the view has no layout params of its own and needs the
        // ones set below.
        View v = LayoutInflater.from(this).inflate(2131493266, null);
        RecyclerView.LayoutParams headerParams =
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
        // Left and right margins come from the same dimension resource, so the header is inset
        // evenly on both sides.
        headerParams.setMargins(getDimenPixelSize(2131165480), getDimenPixelSize(2131165401),
                getDimenPixelSize(2131165480),
                getDimenPixelSize(2131165408));
        v.setLayoutParams(headerParams);
        recyclerView.addHeaderView(v);
    }

    private int getDimenPixelSize(@DimenRes int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Does nothing before the footer exists, that is, before the first page with records.
     */
    private void updateLoadMoreState(int state) {
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.updateLoadStatus(state);
        }
    }

    @Override
    protected ListView2<AppListEntity> createDataRequest() {
        ListView2<AppListEntity> dataLoader =
                new ListPresenter<>(this, ApiUrls.CATEGORY_APPS_URL, 12);
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        dataLoader.setStringParams(params);
        return dataLoader;
    }

    @Override
    protected void readIntentParams() {
        categoryId = getIntent().getStringExtra("classifed_id");
        categoryName = getIntent().getStringExtra("classifed_name");
        fromPkg = getIntent().getStringExtra("from_pkg");
        // Records the source package with this page visit so page reports carry it.
        getPageVisitRecord().putExtraParam("from_pkg", fromPkg);
    }

    @Override
    protected void setupTitle() {
        getTitleBar().setTitleStyle(10, categoryName);
        initAppList();
        onCreateHeader();
    }

    public void onCreateHeader() {
        addHeaderView();
    }

    @Override
    public void onDataLoaded(int type, AppListEntity result) {
        // Reports a page load for every result, failed or not.
        PageVisitManager.getInstance().onPageLoaded(this);
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.resetRunning();
        }
        // A null result is a failed load. The network listener is registered only if nothing has
        // loaded yet, so a failure on a later page keeps the shown list and only sets the footer
        // state.
        if (null == result) {
            if (!hasLoadedData) {
                NetworkChangeHelper.getInstance().registerListener(this);
            }
            loadingView.setLoadType(4);
            updateLoadMoreState(2);
            return;
        }
        // From here the load succeeded, so the network listener is no longer needed.
        hasLoadedData = true;
        NetworkChangeHelper.getInstance().unregisterListener(this);
        // An empty adapter with an empty page shows the empty state; an empty later page falls
        // through and only ends the footer.
        if (adapter.getItemCount() <= 0 && !result.hasRecord()) {
            loadingView.setLoadType(2);
            return;
        }
        loadingView.setVisible(View.GONE);
        recyclerView.setTag("classifed_name");
        if (result.hasRecord()) {
            adapter.addAllItems(result.getRecordList());
            initLoadMoreFoot();
        }
        // Example: a page with records and hasMorePage false adds its items, creates the footer,
        // then sets the footer to its end state here.
        if (!result.hasMorePage() || !result.hasRecord()) {
            updateLoadMoreState(3);
        }
    }

    protected int getReportPageId() {
        return 107;
    }

    @Override
    protected int getViewType() {
        // an app row of the category lists (CategoryAppListBinder): the parser gives the rows no type
        return 15;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // further pages load at the list's end (initLoadMoreFoot)
        return true;
    }

    protected boolean isPageRecordEnabled() {
        return true;
    }
}
