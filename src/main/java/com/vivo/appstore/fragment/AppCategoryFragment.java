/*
 * Concrete category screen of page type 1 that supplies the tab-specific values
 * CategoryBaseFragment asks for. Each tab is recognised by comparing its title with string
 * resources, then mapped to a tag, page position, report id and URL key. The all-app tab is built
 * here as a TopAppListPage, and the base class keeps it as rankFragment. The tag from
 * getCarouselTag also serves as the page visit id, so both follow the selected tab. Each time the
 * fragment is shown, it resizes a status-bar placeholder and posts a CodedEntry on the default
 * EventBus.
 */
package com.vivo.appstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics4.DataAnalyticsReporter;
import app.model2.CodedEntry;
import app.eventbus.EventBus;
import app.clean.ui.TopAppListPage;
import app.pagevisit.PageVisitManager;
import app.net.request.ApiUrls;

import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.HeaderSearchView;

public class AppCategoryFragment extends CategoryBaseFragment {
    private static final String TAG  = "AppStore.AppCategoryFragment";
    /**
     * Spacer view taken from a separately inflated header layout in onCreateView; it is resized to
     * the status bar height each time the fragment is shown.
     */
    private View mPlaceholderView;

    /**
     * Posts a new CodedEntry on every call; onFragmentShown calls it, so every show of this
     * fragment emits one event.
     */
    private void postCategoryEvent() {
        EventBus.getDefault().post(new CodedEntry(40, "015"));
    }

    @Override
    public String getCarouselTag() {
        // Before onAttach creates tabLayoutHelper, the last settled position stands in for the
        // current tab. An index outside mTabTitles gives null.
        int currentIndex = tabLayoutHelper != null ? tabLayoutHelper.getCurrentItem() : mLastPosition;
        if (currentIndex < 0 || currentIndex >= mTabTitles.length) {
            return null;
        }
        String title = mTabTitles[currentIndex];
        // Titles are matched against resource strings, so the rank tab yields "006". A title that
        // matches none of the four strings gets null and an error log.
        if (ResourceUtil.getStringById(R.string.category_rank).equals(title)) {
            return "006";
        } else if (ResourceUtil.getStringById(R.string.category_all_app).equals(title)) {
            return "004";
        } else if (ResourceUtil.getStringById(R.string.category_new).equals(title)) {
            return "007";
        } else if (ResourceUtil.getStringById(R.string.category_game).equals(title)) {
            return "008";
        } else {
            AppLog.logError(TAG, "error index!!!!");
            return null;
        }
    }

    @Override
    protected TopAppListPage createAppListFragment() {
        // Builds the all-app page with the all-tab URL. onTabCreate stores the returned page as
        // rankFragment, which later feeds rank filter values into the analytics maps.
        TopAppListPage fragment = new TopAppListPage(hostContext,
                ApiUrls.URL_APP_ALL_TAB, 0, "apps", "1");
        View view = fragment.createView();
        fragment.setPageScrollListener(this);
        tabLayoutHelper.addPage(view, fragment);
        // The visit is entered at once only when this fragment is marked visible and the helper's
        // current page is this new page.
        if (isVisibleToUser() && getParentPage() == fragment) {
            PageVisitManager.getInstance().enterPage(fragment);
        }
        return fragment;
    }

    @Override
    protected int getTabPosition(String tabTitle) {
        // onTabCreate passes these positions into the RecommendListPage and CategoryListPage
        // constructors. The all-app tab is never asked, because createAppListFragment builds its
        // page.
        if (ResourceUtil.getStringById(R.string.category_rank).equals(tabTitle)) {
            return 4;
        } else if (ResourceUtil.getStringById(R.string.category_new).equals(tabTitle)) {
            return 2;
        } else if (ResourceUtil.getStringById(R.string.category_game).equals(tabTitle)) {
            return 0;
        } else {
            AppLog.logError(TAG, "error index!!!!");
            return -1;
        }
    }

    @Override
    public int getPageType() {
        // Type 1 selects the first branch wherever CategoryBaseFragment switches on page type.
        // Examples are the "00117|010" show event, the "00122|010" leave event, "004" as to_page,
        // and 3 as the CategoryListPage argument.
        return 1;
    }

    @Override
    protected int getTabReportId(String tabTitle) {
        // Only the rank and new tabs ask for a report id in onTabCreate. Any other title logs an
        // error and gets -1.
        if (ResourceUtil.getStringById(R.string.category_rank).equals(tabTitle)) {
            return 20043;
        } else if (ResourceUtil.getStringById(R.string.category_new).equals(tabTitle)) {
            return 20044;
        } else {
            AppLog.logError(TAG, "error index!!!!");
            return -1;
        }
    }

    @Override
    protected String getTabPageKey(String tabTitle) {
        // The rank, new and game tabs each map to their own URL key. The all-app page uses its URL
        // directly in createAppListFragment.
        if (ResourceUtil.getStringById(R.string.category_rank).equals(tabTitle)) {
            return ApiUrls.URL_APP_RANK_TAB;
        } else if (ResourceUtil.getStringById(R.string.category_new).equals(tabTitle)) {
            return ApiUrls.URL_APP_NEW_TAB;
        } else if (ResourceUtil.getStringById(R.string.category_game).equals(tabTitle)) {
            return ApiUrls.APP_CATEGORY_URL;
        } else {
            AppLog.logError(TAG, "error index!!!!");
            return null;
        }
    }

    @Override
    protected boolean isHeaderVisible() {
        // The base onCreateView passes this to tabLayoutHelper.initView as its third argument, so
        // this screen passes false there.
        return false;
    }

    @Override
    public String getPageVisitId() {
        // The visit id follows the selected tab's tag, so it is null when no known tab is
        // selected. In that case BaseFragment.onFragmentShown skips the page-change record.
        return getCarouselTag();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The base class returns early without assigning the header when the saved state carries a
        // true onSave flag, so searchHeaderView may still be unset; hence the null check below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A second copy of the header layout is inflated only to get its tab_layout_holder, which
        // setHeaderLayoutParams sizes to the status bar height.
        mPlaceholderView = inflater.inflate(R.layout.view_bar_menu_header, null).findViewById(R.id.tab_layout_holder);
        setHeaderLayoutParams(mPlaceholderView);
        if (searchHeaderView != null) {
            searchHeaderView.setSearchBoxOnClickListener(new HeaderSearchView.SimpleSearchBoxClickListener() {
                @Override
                public void onClick(View view) {
                    // An out-of-range index reports nothing. Otherwise the current tab title
                    // chooses the event id, and the all-app tab goes through reportSearchClick so
                    // that rankFragment's filter values are included.
                    int currentIndex = tabLayoutHelper.getCurrentItem();
                    if (currentIndex < 0 || currentIndex >= mTabTitles.length) {
                        return;
                    }
                    // Each directly reported event carries whether the search box atmosphere is
                    // active and the header's download_button_display value.
                    DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance()
                            .putSearchHasAtmosphere(searchHeaderView.isAtmosphereActive())
                            .putKeyValueCompliance("download_button_display", searchHeaderView.downloadButtonDisplay);
                    if (ResourceUtil.getStringById(R.string.category_rank).equals(mTabTitles[currentIndex])) {
                        DataAnalyticsReporter.reportEventNoCheck("006|004|01|010",
                                true, analyticsMap);
                    } else if (ResourceUtil.getStringById(R.string.category_all_app).equals(mTabTitles[currentIndex])) {
                        reportSearchClick(searchHeaderView.isAtmosphereActive());
                    } else if (ResourceUtil.getStringById(R.string.category_new).equals(mTabTitles[currentIndex])) {
                        DataAnalyticsReporter.reportEventNoCheck("007|004|01|010",
                                true, analyticsMap);
                    } else if (ResourceUtil.getStringById(R.string.category_game).equals(mTabTitles[currentIndex])) {
                        DataAnalyticsReporter.reportEventNoCheck("008|004|01|010",
                                true, analyticsMap);
                    } else {
                        AppLog.logError(TAG, "error index!!!!");
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onFragmentShown() {
        // The base call re-shows the current tab and reports the page show; only then is the
        // placeholder resized and the event posted.
        super.onFragmentShown();
        setHeaderLayoutParams(mPlaceholderView);
        postCategoryEvent();
    }
}
