/*
 * Base fragment that ties a header search box to the shared carousel presenter so the box shows
 * rotating hint words. It also keeps a one-shot pending tab index for subclasses. attachSearchView
 * stores the box and registers with the presenter, and onResume and onFragmentShown register
 * again. The presenter pushes words back through onCarouselWords and clicks through
 * onCarouselItemClick. setPendingTabIndex stores the index, and selectPendingTab or
 * scrollToPendingTab consume it once.
 */
package com.vivo.appstore.fragment.page;

import appstore.contract.SearchCarouselCallback;

import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.fragment.BaseFragment;
import com.vivo.appstore.model.data.SearchCarouselWordEntity;
import com.vivo.appstore.search.SearchAtmosphereManager;
import com.vivo.appstore.view.HeaderSearchView;
import com.vivo.appstore.view.viewhelper.VTabLayoutHelper;

import app.install.guide.SearchCarouselPresenter;

/**
 * 需要展示搜索框轮播词的Fragment基类
 */
public abstract class SearchCarouselFragment extends BaseFragment implements SearchCarouselCallback {

    // 需要选中的tab位置
    protected int pendingTabIndex = -1;
    /**
     * Null until attachSearchView runs; every use below checks it, so callbacks that arrive
     * earlier do nothing.
     */
    HeaderSearchView searchView;
    /**
     * Receiver for notifyCallback; while it is null, notifyCallback does nothing.
     */
    private Callback2 callback;

    /**
     * 根据位置选中tab
     *
     * @param vTabLayoutHelper tab布局辅助类
     */
    protected void selectPendingTab(VTabLayoutHelper vTabLayoutHelper) {
        if (vTabLayoutHelper != null) {
            // Reading the index through consumePendingTab resets it to -1, so one
            // setPendingTabIndex call selects a tab at most once.
            int index = consumePendingTab(vTabLayoutHelper.getPageCount());
            if (index != -1) {
                vTabLayoutHelper.selectTab(index);
            }
        }
    }

    public void recordKeyword(String keyword) {
        // 记录当前显示的搜索词
        SearchCarouselPresenter.getInstance().showWord(keyword);
    }

    protected int consumePendingTab(int tabSize) {
        if (pendingTabIndex == -1) {
            return -1;
        }
        // An index past the last page is discarded: with 3 pages, pending 5 gives -1 and pending 2
        // gives 2, and in both cases the field is reset below.
        int index = pendingTabIndex > tabSize - 1 ? -1 : pendingTabIndex;
        pendingTabIndex = -1;
        return index;
    }

    /**
     * Uses the same consume step as selectPendingTab, but hands the index to the helper as pending
     * instead of selecting it now.
     */
    protected void scrollToPendingTab(VTabLayoutHelper vTabLayoutHelper) {
        if (vTabLayoutHelper != null) {
            int index = consumePendingTab(vTabLayoutHelper.getPageCount());
            if (index != -1) {
                vTabLayoutHelper.setPendingIndex(index);
            }
        }
    }

    protected boolean isHeaderStatic() {
        return false;
    }

    protected boolean isSearchViewShown() {
        return searchView != null && searchView.isAtmosphereActive();
    }

    public void notifyCallback() {
        if (callback != null) {
            callback.resetSearchView();
        }
    }

    public void setPendingTabIndex(int position) {
        this.pendingTabIndex = position;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * 绑定搜索轮播
     *
     * @param searchView 头部搜索框
     */
    public void attachSearchView(HeaderSearchView searchView) {
        this.searchView = searchView;
        searchView.setDownloadStatus();
        // Registers with true, while onResume attaches with false.
        registerCarousel();
        if (this.getActivity() != null && this.searchView != null) {
            // The launching intent's is_home_display_logo extra, false when absent, decides
            // whether the box shows the home logo.
            boolean isHomeDisplayLogo = getActivity().getIntent().getBooleanExtra("is_home_display_logo", false);
            searchView.setHomeLogoDisplay(isHomeDisplayLogo);
        }
    }

    @Override
    public void onCarouselWords(SearchCarouselWordEntity carouselWords) {
        if (searchView != null) {
            searchView.setSearchRecordEntity(carouselWords);
        }
    }

    public abstract String getCarouselTag();

    @Override
    public void onPause() {
        super.onPause();
        if (searchView != null) {
            // The box is flagged as in transition while paused, and onResume clears the flag.
            searchView.setInTransitionAnimation(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not attach here; it registers later through onFragmentShown.
        if (!hidden) {
            SearchCarouselPresenter.getInstance().attachView(this, false);
        }
        if (searchView != null) {
            // Only subclasses that return true from isHeaderStatic and are hosted in
            // MainTabActivity hand the box to the activity's atmosphere manager.
            if (isHeaderStatic() && getActivity() instanceof MainTabActivity) {
                SearchAtmosphereManager atmosphereManager = ((MainTabActivity) getActivity()).getSearchAtmosphereManager();
                if (atmosphereManager != null) {
                    atmosphereManager.bindSearchView(searchView);
                }
            }
        }
        if (searchView != null) {
            searchView.setInTransitionAnimation(false);
        }
        if (searchView == null) {
            return;
        }
        // A config value of 1 refreshes the download status; any other value resets the box's
        // alpha instead.
        if (AppConfigManager.getInstance().getHomeDownloadManagerButton() != 1) {
            searchView.resetSearchAlpha();
        } else {
            searchView.setDownloadStatus();
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        registerCarousel();
    }

    /**
     * 注册搜索框轮播词
     */
    private void registerCarousel() {
        SearchCarouselPresenter.getInstance().attachView(this, true);
    }

    @Override
    public void onCarouselItemClick(SearchCarouselWordEntity.SearchCarouselItem hintWordRecord, boolean isOpenInnerPage) {
        if (searchView != null) {
            // The subclass's carousel tag travels with the clicked word.
            searchView.showSearchLabel(hintWordRecord, isOpenInnerPage, getCarouselTag());
        }
    }

    public interface Callback2 {
        void resetSearchView();
    }

}
