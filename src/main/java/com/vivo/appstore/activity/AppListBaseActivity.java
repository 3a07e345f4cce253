package com.vivo.appstore.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.Refreshable;
import com.vivo.appstore.view.Resettable;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

import app.net.request.NetworkChangeHelper;
import appstore.contract.ListPageView;
import appstore.contract.ListView2;

/**
 * Base of the paged app-list pages (one category's apps, ...): title bar, load view and list.
 * The subclass reads its extras (readIntentParams), sets the title and calls initAppList
 * (setupTitle), and builds the request (createDataRequest); each page the request delivers comes
 * to onDataLoaded. Load-more (the footer taps refresh2) asks the request for the next page; the
 * load view's retry, and the network coming back before anything has loaded, ask for the first
 * page again.
 *
 * @param <T> the page entity the request delivers
 */
public abstract class AppListBaseActivity<T> extends BaseModuleActivity
        implements ListPageView<T>, Refreshable, Resettable {
    protected NormalRecyclerView recyclerView;
    protected NormalRVAdapter adapter;
    protected LoadDefaultView loadingView;
    /** Placeholder at the list's top while the first page loads; load-more pages drop it. */
    protected View headerView;
    protected LoadMoreFootBinder loadMoreFooter;
    protected ListView2<T> presenter;
    protected InterceptPierceData interceptPierceData;
    /** True once a page has arrived; until then a network change asks again. */
    protected boolean hasLoadedData;
    /** elapsedRealtime at onCreate, the start of the load-time report. */
    protected long startTime;

    /** The item view type every row of the list takes (e.g. 21 an app row); -1 for the items' own. */
    protected abstract int getViewType();

    protected abstract ListView2<T> createDataRequest();

    protected abstract void readIntentParams();

    protected abstract boolean isLoadMoreEnabled();

    /** Sets the title bar; the subclass calls initAppList from here. */
    protected abstract void setupTitle();

    /** A page of the list, or null when the request failed. */
    public abstract void onDataLoaded(int dataCode, T data);

    /** The page's event id; by default the one the program keeps for the class. */
    public String getPageCode() {
        return super.getPageVisitEventId();
    }

    @Override
    public String getPageVisitEventId() {
        return getPageCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appstore_app_list_base);
        readIntentParams();
        setupTitle();
    }

    /** Finds the views, sets up the list and asks for the first page. */
    protected void initAppList() {
        loadingView = findViewById(R.id.load_view);
        loadingView.setRetryLoadListener(this);
        contentView = loadingView;
        recyclerView = findViewById(R.id.content_rv);
        if (isLoadMoreEnabled()) {
            headerView = new View(this);
            recyclerView.addHeaderView(headerView);
        }
        adapter = new NormalRVAdapter(null);
        adapter.registerStatusListener();
        if (getViewType() != -1) {
            adapter.setDefaultItemViewType(getViewType());
        }
        if (interceptPierceData != null) {
            adapter.setInterceptPierceData(interceptPierceData);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setExposureOnce(true);
        recyclerView.setmExposureJson(true);
        recyclerView.registerExposure();
        presenter = createDataRequest();
        loadFirstPage();
    }

    private void loadFirstPage() {
        if (presenter == null) {
            return;
        }
        loadingView.setVisible(View.VISIBLE);
        loadingView.setLoadType(1);
        presenter.start();
    }

    @Override
    public void updateItems(int dataCode, T data) {
        onDataLoaded(dataCode, data);
    }

    @Override
    public void setPresenter(ListView2<T> presenter) {
        this.presenter = presenter;
    }

    /** The load-more footer asks for the next page. */
    @Override
    public void refresh2() {
        if (presenter != null) {
            presenter.loadNextPage();
        }
    }

    /** The load view's retry. */
    @Override
    public void reset() {
        if (!hasLoadedData) {
            loadFirstPage();
        }
    }

    /** The network came back (registered while nothing has loaded). */
    @Override
    public void onResult(boolean available) {
        if (available && !hasLoadedData) {
            loadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkChangeHelper.getInstance().unregisterListener(this);
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (adapter != null) {
            adapter.unregisterStatusListener();
        }
        if (recyclerView != null) {
            recyclerView.resetExposure();
        }
    }
}
