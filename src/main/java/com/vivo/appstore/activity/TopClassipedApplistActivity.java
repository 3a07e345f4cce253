package com.vivo.appstore.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.event.EventDispatcher;
import com.vivo.appstore.loader.CategoryAppsLoader;
import com.vivo.appstore.model.data.CategoryAppsEntity;
import com.vivo.appstore.model.loader.DataLoader;
import com.vivo.appstore.net.NetCallbackManager;
import com.vivo.appstore.net.NetUrls;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

import java.util.HashMap;
import java.util.Map;

public class TopClassipedApplistActivity extends AppListBaseActivity<CategoryAppsEntity> {
    private String categoryId;
    private String categoryName;
    private String fromPkg;

    /**
     * The footer binder is built once, on the first page that has records. Later pages return
     * here, so the same binder and listener stay attached.
     */
    private void initLoadMoreFoot() {
        if (loadMoreFootBinder != null) {
            return;
        }
        // The default footer is swapped for the load-more footer, so the list never holds both.
        recyclerView.removeFooterView(footerView);
        loadMoreFootBinder = new LoadMoreFootBinder((ViewGroup) this.getWindow().getDecorView());
        loadMoreFootBinder.bind(null);
        // 8 is View.GONE. The foot stays hidden until a load state is set on it.
        loadMoreFootBinder.setFootVisibility(8);
        loadMoreFootBinder.setLoadMoreHost(this);
        recyclerView.addFooterView(loadMoreFootBinder.getItemView());
        recyclerView.setOnLoadMoreListener(loadMoreFootBinder);
    }

    private void addHeaderView() {
        View v = LayoutInflater.from(this).inflate(2131493266, null);
        RecyclerView.LayoutParams headerParams =
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
        // Left and right use the same dimension, so the header sits centred horizontally.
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
     * Before the first page with records there is no footer, so state changes are dropped.
     */
    private void updateLoadMoreState(int state) {
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.setLoadState(state);
        }
    }

    @Override
    protected DataLoader<CategoryAppsEntity> createAppListLoader() {
        DataLoader<CategoryAppsEntity> dataLoader =
                new CategoryAppsLoader<>(this, NetUrls.CATEGORY_APPS_URL, 12);
        Map<String, String> params = new HashMap<>();
        // categoryId is read from the intent in readIntentExtras. If this runs before that, the
        // parameter is null.
        params.put("categoryId", categoryId);
        dataLoader.setParams(params);
        return dataLoader;
    }

    @Override
    protected void readIntentExtras() {
        // These extra keys are spelled "classifed" and must match what the sender puts.
        categoryId = getIntent().getStringExtra("classifed_id");
        categoryName = getIntent().getStringExtra("classifed_name");
        fromPkg = getIntent().getStringExtra("from_pkg");
        getReportParams().putParam("from_pkg", fromPkg);
    }

    @Override
    protected void initTitleAndLoad() {
        getTitleBar().setTitleStyle(10, categoryName);
        startLoad();
    }

    @Override
    public void onCreateHeader() {
        addHeaderView();
    }

    @Override
    public void onDataLoaded(int type, CategoryAppsEntity result) {
        // The loaded event is dispatched on success and on failure alike.
        EventDispatcher.getInstance().dispatchLoaded(this);
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.onLoadFinished();
        }
        // A null result is a failed load. The page keeps the failure view and the footer's failure
        // state.
        if (null == result) {
            // The network callback is registered only while nothing has loaded yet. After a first
            // success, a later failed page does not register.
            if (!isDataLoaded) {
                NetCallbackManager.getInstance().register(this);
            }
            loadView.setLoadType(4);
            updateLoadMoreState(2);
            return;
        }
        isDataLoaded = true;
        NetCallbackManager.getInstance().unregister(this);
        // An empty first response shows the empty state and returns before any footer exists.
        if (adapter.getItemCount() <= 0 && !result.hasRecord()) {
            loadView.setLoadType(2);
            return;
        }
        loadView.setVisible(View.GONE);
        recyclerView.setTag("classifed_name");
        if (result.hasRecord()) {
            adapter.d(result.getRecordList());
            initLoadMoreFoot();
        }
        // The footer ends when the server reports no more pages, or when a page comes back with no
        // records.
        if (!result.hasMorePage() || !result.hasRecord()) {
            updateLoadMoreState(3);
        }
    }

    @Override
    protected int getReportPageId() {
        return 107;
    }

    @Override
    protected boolean isPageRecordEnabled() {
        return true;
    }
}
