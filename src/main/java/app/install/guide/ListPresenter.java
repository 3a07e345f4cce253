/*
 * Connects a ListPageView to a ListContract model that the factory builds either from a URL and
 * version or from a RecommendRequest. start and loadNextPage drive the model, items come back
 * through showItems, and the parameter setters pass straight to the model. After destroy the model
 * is null, so only showItems stays callable.
 */
package app.install.guide;

import com.vivo.appstore.request.RecommendRequest;
import com.vivo.appstore.utils.AppLog;

import java.util.Map;

import app.clean.ui.TopAppListPage;
import appstore.contract.ListContract;
import appstore.contract.ListPageView;
import appstore.contract.ListView2;

/**
 * 列表逻辑实现
 * @param <T> 子项类型
 */
public class ListPresenter<T> implements ListView2<T> {
    private ListContract model;
    private ListPageView<T> view;

    public ListPresenter(ListPageView<T> view, String url, int version) {
        this.view = view;
        model = ListContract.ListContractFactory.createListModel(this, url, version);
    }

    public ListPresenter(ListPageView<T> view, RecommendRequest request) {
        this.view = view;
        model = ListContract.ListContractFactory.createRecommendModel(this, request);
    }

    @Override
    public void start() {
        AppLog.logDebugWithTag("ListPresenter", "start");
        model.start();
    }

    /**
     * The null check keeps late items from reaching a view that destroy has detached.
     */
    @Override
    public void showItems(int count, T item) {
        if (view != null) {
            view.updateItems(count, item);
        }
    }

    @Override
    public void loadNextPage() {
        AppLog.logDebugWithTag("ListPresenter", "startNextPage");
        model.loadData();
    }

    /**
     * The category id of a TopAppListPage view, and 0 for any other view.
     */
    public int getPageCount() {
        int categoryId = 0;
        if (view instanceof TopAppListPage) {
            TopAppListPage topAppListPage = (TopAppListPage) view;
            categoryId = topAppListPage.getCategoryId();
        }
        return categoryId;
    }

    /**
     * The selected type of a TopAppListPage, and an empty string for any other view.
     */
    public String getPageKey() {
        String categoryId = "";
        if (view instanceof TopAppListPage) {
            TopAppListPage topAppListPage = (TopAppListPage) view;
            categoryId = topAppListPage.getSelectedType();
        }
        return categoryId;
    }

    @Override
    public void setStringParams(Map<String, String> object) {
        model.setStringParams(object);
    }

    @Override
    public void setObjectParams(Map<String, Object> object) {
        model.setObjectParams(object);
    }

    @Override
    public void destroy() {
        // The model's destroy runs before its reference is cleared, since it cannot be reached
        // afterwards.
        model.destroy();
        view = null;
        model = null;
    }
}
