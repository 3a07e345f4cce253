/*
 * Reuses the category tab screen for games: base tab titles are mapped by gameTabTitle onto game
 * tab titles, and those decide each tab's server key, report id, position, carousel tag and
 * search-click event. createAppListFragment builds one TopAppListPage for the game category URL
 * and registers it with the tab helper, while onCreateView adds the search-box click handler. On
 * every show the fragment reapplies the header layout params and posts a CodedEntry on EventBus.
 */
package com.vivo.appstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.view.HeaderSearchView;
import com.vivo.appstore.view.viewhelper.VTabLayoutHelper;

import app.analytics4.DataAnalyticsReporter;
import app.clean.ui.TopAppListPage;
import app.eventbus.EventBus;
import app.model2.CodedEntry;
import app.net.request.ApiUrls;
import app.pagevisit.PageVisitManager;

public class GameCategoryFragment extends CategoryBaseFragment {
    /**
     * Taken from a separately inflated layout that is never added to root here, and used only to
     * size the header.
     */
    private View contentView;

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected TopAppListPage createAppListFragment() {
        // Built with fixed arguments for the game category list; it inherits this fragment's visit
        // record before its view is created.
        TopAppListPage appListPage = new TopAppListPage(hostContext,
                ApiUrls.URL_GAME_CATEGORY,
                1,
                "games",
                "1");
        appListPage.getPageVisitRecord().copyFrom(getPageVisitRecord());
        View contentView = appListPage.createView();
        appListPage.setPageScrollListener(this);
        tabLayoutHelper.addPage(contentView, appListPage);
        // The page is entered in PageVisitManager here only when this fragment is visible and the
        // page is the current parent page.
        if (isVisibleToUser() && getParentPage() == appListPage) {
            PageVisitManager.getInstance().enterPage(appListPage);
        }
        return appListPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null parent only to reach home_recommend_content; the rest of that
        // layout is discarded.
        View tmp = inflater.inflate(R.layout.fragment_home_recommend_layout, null);
        contentView = tmp.findViewById(R.id.home_recommend_content);

        setHeaderLayoutParams(contentView);
        // When searchHeaderView is null no search-click reporting is set up.
        if (searchHeaderView != null) {
            searchHeaderView.setSearchBoxOnClickListener(new HeaderSearchView.SimpleSearchBoxClickListener() {
                @Override
                public void onClick(View v) {
                    int index = tabLayoutHelper.getCurrentItem();

                    // An out-of-range index, such as -1 when no tab is selected, sends no event.
                    if (index < 0 || index >= mTabTitles.length) {
                        return;
                    }
                    DataAnalyticsMap params = DataAnalyticsMap.newInstance().putSearchHasAtmosphere(searchHeaderView.isAtmosphereActive())
                            .putKeyValueCompliance("download_button_display", searchHeaderView.downloadButtonDisplay);
                    String tabTitle = gameTabTitle(mTabTitles[index]);

                    // The mapped title picks the event: task, featured and good tabs send fixed
                    // ids with atmosphere and download-button params, pick-up goes through
                    // reportSearchClick, and any other title only logs an error.
                    if (ColorUtils2.getStringById(R.string.app_pick_up_task).equals(tabTitle)) {
                        DataAnalyticsReporter.reportEventNoCheck("009|004|01|010", true, params);
                    } else if (ColorUtils2.getStringById(R.string.app_pick_up).equals(tabTitle)) {
                        reportSearchClick(searchHeaderView.isAtmosphereActive());
                    } else if (ColorUtils2.getStringById(R.string.choiceness_soft).equals(tabTitle)) {
                        DataAnalyticsReporter.reportEventNoCheck("010|004|01|010", true, params);
                    } else if (ColorUtils2.getStringById(R.string.good_soft).equals(tabTitle)) {
                        DataAnalyticsReporter.reportEventNoCheck("011|004|01|010", true, params);
                    } else {
                        AppLog.logError("AppStore.GameCategoryFragment", "error index!!!!");
                    }
                }
            });
        }
        return root;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Reapplied on every show, not only in onCreateView.
        setHeaderLayoutParams(contentView);
        postCategoryEvent();
    }

    @Override
    public int getPageType() {
        return 2;
    }

    @Override
    public String getCarouselTag() {
        String carouselTag = null;
        // Falls back to mLastPosition while the tab helper doesn't exist yet.
        int index = mLastPosition;
        if (tabLayoutHelper != null) {
            index = tabLayoutHelper.getCurrentItem();
        }

        if (index < 0 || index >= mTabTitles.length) {
            return carouselTag;
        }
        // Example: base title category_rank maps to app_pick_up_task and gives tag "009"; an
        // out-of-range index returns null.
        String tabTitle = gameTabTitle(mTabTitles[index]);
        if (ColorUtils2.getStringById(R.string.app_pick_up_task).equals(tabTitle)) {
            carouselTag = "009";
        } else if (ColorUtils2.getStringById(R.string.app_pick_up).equals(tabTitle)) {
            carouselTag = "005";
        } else if (ColorUtils2.getStringById(R.string.choiceness_soft).equals(tabTitle)) {
            carouselTag = "010";
        } else if (ColorUtils2.getStringById(R.string.good_soft).equals(tabTitle)) {
            carouselTag = "011";
        } else {
            AppLog.logError("AppStore.GameCategoryFragment", "error index!!!!");
        }
        return carouselTag;
    }

    @Override
    public String getPageVisitId() {
        // Follows the current tab, so it is null in the same cases as getCarouselTag.
        return getCarouselTag();
    }

    @Override
    protected String getTabPageKey(String tabTitle) {
        String key = null;
        // The categories page asks the game categories, as the home page's Games tab does.
        if (ColorUtils2.getStringById(R.string.category_game).equals(tabTitle)) {
            return ApiUrls.GAME_CATEGORY_URL;
        }
        // Mapping happens after the check above, so a category_game title returns
        // GAME_CATEGORY_URL rather than the good tab key; pick-up and unmapped titles give null.
        tabTitle = gameTabTitle(tabTitle);

        if (ColorUtils2.getStringById(R.string.app_pick_up_task).equals(tabTitle)) {
            key = ApiUrls.URL_GAME_TASK_TAB;
        } else if (ColorUtils2.getStringById(R.string.choiceness_soft).equals(tabTitle)) {
            key = ApiUrls.URL_GAME_CHOICENESS_TAB;
        } else if (ColorUtils2.getStringById(R.string.good_soft).equals(tabTitle)) {
            key = ApiUrls.URL_GAME_GOOD_TAB;
        } else {
            AppLog.logError("AppStore.GameCategoryFragment", "error index!!!!");
        }
        return key;
    }

    @Override
    protected int getTabReportId(String tabTitle) {
        int id = -1;
        // Only the task and featured tabs have report ids; every other title, including good,
        // returns -1 and logs an error.
        tabTitle = gameTabTitle(tabTitle);

        if (ColorUtils2.getStringById(R.string.app_pick_up_task).equals(tabTitle)) {
            id = 20041;
        } else if (ColorUtils2.getStringById(R.string.choiceness_soft).equals(tabTitle)) {
            id = 20042;
        } else {
            AppLog.logError("AppStore.GameCategoryFragment", "onInitTab error index!!!!");
        }
        return id;
    }

    private void postCategoryEvent() {
        // Posts code 50 with tag "016" to the default EventBus on every show.
        EventBus.getDefault().post(new CodedEntry(50, "016"));
    }

    /**
     * The titles come from CategoryBaseFragment's array (rank, all, new, categories); the game
     * tabs of this version stand at the same places (task, pick-up, featured, good).
     */
    private static String gameTabTitle(String tabTitle) {
        // Titles other than rank, new and categories, such as the all tab, pass through unchanged.
        if (ColorUtils2.getStringById(R.string.category_rank).equals(tabTitle)) {
            return ColorUtils2.getStringById(R.string.app_pick_up_task);
        } else if (ColorUtils2.getStringById(R.string.category_new).equals(tabTitle)) {
            return ColorUtils2.getStringById(R.string.choiceness_soft);
        } else if (ColorUtils2.getStringById(R.string.category_game).equals(tabTitle)) {
            return ColorUtils2.getStringById(R.string.good_soft);
        }
        return tabTitle;
    }

    @Override
    protected int getTabPosition(String tabTitle) {
        int position = -1;
        // Example: category_new maps to choiceness_soft and returns 3; an unmatched title returns
        // -1 and logs an error.
        tabTitle = gameTabTitle(tabTitle);
        if (ColorUtils2.getStringById(R.string.app_pick_up_task).equals(tabTitle)) {
            position = 5;
        } else if (ColorUtils2.getStringById(R.string.choiceness_soft).equals(tabTitle)) {
            position = 3;
        } else if (ColorUtils2.getStringById(R.string.good_soft).equals(tabTitle)) {
            position = 1;
        } else {
            AppLog.logError("AppStore.GameCategoryFragment", "error index!!!!");
        }
        return position;
    }
}
