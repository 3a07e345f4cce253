/*
 * Wraps a CategoryListPage as a home tab and picks the app or game category URL from the code it
 * is given. The page builds the view in onCreateView and fills its content in onViewCreated. It
 * then supplies the loader that becomes the base class presenter, so data requests, visit ids and
 * visit records all go through it.
 */
package com.vivo.appstore.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clean.ui.CategoryListPage;
import app.net.request.ApiUrls;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;

public class HomeCategoryFragment extends HomeChildFragment {
    private final String categoryCode;
    private final int categoryIndex;
    private final String origin;
    private final int categoryType;
    protected CategoryListPage categoryPresenter;

    public HomeCategoryFragment() {
        // A null code falls through to the game category branch of the main constructor.
        this(null, null, true);
    }

    public HomeCategoryFragment(String categoryCode, RecyclerView.OnScrollListener l, boolean isVisibleToUser) {
        super(l, "Home$CategoryFragment", isVisibleToUser);

        origin = "1";
        categoryType = 1;

        // "appCategory" selects the app URL with index 0; any other value, including null, selects
        // the game URL with index 1.
        if ("appCategory".equals(categoryCode)) {
            this.categoryCode = ApiUrls.APP_CATEGORY_URL;
            categoryIndex = 0;
        } else {
            this.categoryCode = ApiUrls.GAME_CATEGORY_URL;
            categoryIndex = 1;
        }
    }

    @Override
    public String getPageVisitEventId() {
        return categoryPresenter != null ? categoryPresenter.getPageVisitEventId() : "";
    }

    /**
     * Returns a fresh empty record until the page has been created in onCreateView.
     */
    @Override
    public PageVisitRecord getPageVisitRecord() {
        return categoryPresenter != null ? categoryPresenter.getPageVisitRecord() : new PageVisitRecord();
    }

    /**
     * Unlike the base check, this ignores isNetLoadSuccess and instead requires the load view to
     * be visible, so no request is made while the content is showing.
     */
    @Override
    protected boolean canRequestData() {
        return isVisibleToUser && presenter != null
                && loadView != null && loadView.getVisible() == View.VISIBLE;
    }

    /**
     * With no recycler view, the base class's scroll-listener and recommendation-list hooks do
     * nothing for this tab.
     */
    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        int topPadding = hasTopPadding ? getStatusBarHeight() : 0;
        categoryPresenter = new CategoryListPage(hostContext, categoryCode,
                categoryIndex, categoryType, getChildFragmentManager(), topPadding);
        categoryPresenter.putExtra("origin", origin);
        rootView = categoryPresenter.createView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryPresenter.initContent();
        // The page's loader becomes the presenter that requestDataIfNeeded starts.
        presenter = categoryPresenter.getLoader();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        requestData();
        // A page-visit enter is recorded for the category page on every show, after the data
        // request.
        PageVisitManager.getInstance().enterPage(categoryPresenter);
    }
}
