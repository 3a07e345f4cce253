/*
 * Abstract tabbed category screen. A VTabLayoutHelper created in onAttach holds one page per title
 * in mTabTitles, and the helper calls onTabCreate to build each page: two RecommendListPages, a
 * subclass-built TopAppListPage and a CategoryListPage. Tabs are identified by comparing titles
 * with string resources, and subclasses supply the page type and each title's position, report id
 * and URL key. Lifecycle, visibility, configuration and network events go to the helper's current
 * page or to every page built so far. onAttach must run before onCreateView and onViewCreated,
 * which use the helper without a null check, and onCreateView sets the searchHeaderView that
 * buildAnalyticsMap reads.
 */
package com.vivo.appstore.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.clean.ui.BaseLoadPage;
import app.clean.ui.CategoryListPage;
import app.clean.ui.RecommendListPage;
import app.clean.ui.TopAppListPage;
import app.pagevisit.NestedPageVisit;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitManager;

import callback.Refreshable;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.fragment.page.SearchCarouselFragment;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BottomTabManager;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.DownloadBadgeNumView;
import com.vivo.appstore.view.HeaderSearchView;
import com.vivo.appstore.view.ItemActionListener;
import com.vivo.appstore.view.ListenerProvider;
import com.vivo.appstore.view.TabDivider;
import com.vivo.appstore.view.viewhelper.VTabLayoutHelper;

import java.util.HashMap;
import java.util.Map;

abstract public class CategoryBaseFragment extends SearchCarouselFragment implements VTabLayoutHelper.TabCreateListener,
        VTabLayoutHelper.PageSettledListener, NestedPageVisit, Refreshable, ListenerProvider,SearchCarouselFragment.Callback2 {
    private static final String TAG = "AppStore.CategoryBaseFragment";
    /**
     * Set in onCreateView from the header layout and returned as the ItemActionListener; it is
     * null before the view exists.
     */
    private TabDivider mTabDivider;
    /**
     * Index of the last settled tab. onPageSettled compares against it to report leaving the old
     * tab, and it stands in for the current index before the helper exists.
     */
    protected int mLastPosition = 0;

    protected HeaderSearchView searchHeaderView;
    /**
     * Handed to the helper through addDataParam together with position; this class never reads it.
     */
    private Map<String, String> tabStateMap = new HashMap<>();

    protected VTabLayoutHelper tabLayoutHelper;
    /**
     * Titles loaded from mTabArrayRes in the constructor. Every choice made by tab index looks up
     * a title here and compares it with a string resource.
     */
    protected String[] mTabTitles;

    /**
     * Pages built by onTabCreate; each stays null until its tab is created, so every method that
     * forwards to them checks for null.
     */
    protected RecommendListPage recommendBTypeFragment;
    protected TopAppListPage rankFragment;
    protected RecommendListPage recommendCTypeFragment;
    protected CategoryListPage categoryFragment;

    /**
     * True only when the activity from LocalActivityManager is a MainTabActivity whose
     * BottomTabManager exists and reports a rank tab. Every other case, including no main
     * activity, gives false.
     */
    private boolean isLargeScreenMode() {
        Activity activity = LocalActivityManager.getInstance().getMainTabActivity();
        MainTabActivity mainTabActivity = null;
        if (activity instanceof MainTabActivity) {
            mainTabActivity = (MainTabActivity)activity;
        }

        if (mainTabActivity == null) {
            return false;
        }

        BottomTabManager bottomTabManager = mainTabActivity.getTabHelper();
        return bottomTabManager != null && bottomTabManager.hasRankTab();
    }

    /**
     * String-array resource that holds the tab titles; it is also handed to the helper's
     * setTabConfig.
     */
    protected int mTabArrayRes;

    public CategoryBaseFragment() {
        // This runs at construction, so the title set depends on the main activity's bottom tabs
        // at that moment. A rank tab selects category_tab_titles; otherwise
        // category_tab_titles_with_a is used.
        if (isLargeScreenMode()) {
            mTabArrayRes = R.array.category_tab_titles;
        } else {
            mTabArrayRes = R.array.category_tab_titles_with_a;
        }
        mTabTitles = AppStoreApplication.getAppContext().getResources().getStringArray(mTabArrayRes);
    }


    /**
     * 上报二级导航页面显示
     */
    private void reportPageShow() {
        // Falls back to mLastPosition before the helper exists; an out-of-range index reports
        // nothing.
        int currentIndex = tabLayoutHelper != null ? tabLayoutHelper.getCurrentItem() : mLastPosition;
        if (currentIndex < 0 || currentIndex >= mTabTitles.length) {
            return;
        }

        String pageIndexStr = null;
        String tabItem = mTabTitles[currentIndex];
        if (ResourceUtil.getStringById(R.string.category_rank).equals(tabItem)) {
            pageIndexStr= "1";
        } else if (ResourceUtil.getStringById(R.string.category_all_app).equals(tabItem)) {
            // The all-app tab reports its own event and returns early. to_page is "004" for page
            // type 1 and "005" for any other type.
            String firstPage = getPageType() == 1 ? "004" : "005";
            DataAnalyticsReporter.reportEventInternal("00116|010", true,
                    DataAnalyticsMap.newInstance().putKeyValue("to_page", firstPage));
            return;
        } else if (ResourceUtil.getStringById(R.string.category_new).equals(tabItem)) {
            pageIndexStr= "2";
        } else if (ResourceUtil.getStringById(R.string.category_game).equals(tabItem)) {
            pageIndexStr= "3";
        }

        // A title that matches none of the four resources leaves the index null, which is logged
        // and skipped.
        if (TextUtils.isEmpty(pageIndexStr)) {
            AppLog.logError(TAG, "pageIndexStr is null !");
            return;
        }

        // Example: page type 1 on the new tab reports "00117|010" with dest_page "2". Page type 2
        // uses "00118|010", and other page types report nothing.
        switch (getPageType()) {
            case 1:
                DataAnalyticsReporter.reportKeyValues("00117|010", true
                        , new String[]{"dest_page"}
                        , new String[]{pageIndexStr});
                break;
            case 2:
                DataAnalyticsReporter.reportKeyValues("00118|010", true
                        , new String[]{"dest_page"}
                        , new String[]{pageIndexStr});
                break;
            default:
                break;
        }
    }

    /**
     * 上报tab切换
     */
    private void reportTabLeave(int lastPosition) {

        // lastPosition is the tab being left; onPageSettled passes mLastPosition before
        // overwriting it.
        if (lastPosition < 0 || lastPosition >= mTabTitles.length) {
            return;
        }

        String pageIndexStr = null;
        String tabItem = mTabTitles[lastPosition];
        if (ResourceUtil.getStringById(R.string.category_rank).equals(tabItem)) {
            pageIndexStr= "1";
        } else if (ResourceUtil.getStringById(R.string.category_all_app).equals(tabItem)) {
            // Nothing is reported for the all-app tab until its page exists. The rank type is
            // always sent, and the scene only when the user-experience switch is on and the scene
            // is non-empty.
            if (rankFragment != null) {
                DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                        .putKeyValue("rank_type", rankFragment.getRankType2());
                if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn() &&
                        !TextUtils.isEmpty(rankFragment.getSceneName2())) {
                    map.putKeyValue("scene",
                            rankFragment.getSceneName2());
                }
                DataAnalyticsReporter.reportEventJump(
                        "099|004|01|010", false,
                        map);
            }
            return;
        } else if (ResourceUtil.getStringById(R.string.category_new).equals(tabItem)) {
            pageIndexStr= "2";
        } else if (ResourceUtil.getStringById(R.string.category_game).equals(tabItem)) {
            pageIndexStr= "3";
        }

        // Unknown titles are skipped without a log here, unlike in reportPageShow.
        if (TextUtils.isEmpty(pageIndexStr)) {
            return;
        }
        // Same mapping as reportPageShow, but with leave events. For example, leaving the game tab
        // with page type 1 reports "00122|010" with dest_page "3".
        switch (getPageType()) {
            case 1:
                DataAnalyticsReporter.reportKeyValues("00122|010", true
                        , new String[]{"dest_page"}
                        , new String[]{pageIndexStr});

                break;
            case 2:
                DataAnalyticsReporter.reportKeyValues("00125|010", true
                        , new String[]{"dest_page"}
                        , new String[]{pageIndexStr});
                break;
            default:
                break;
        }
    }

    @Override
    public PageVisit getParentPage() {
        // The helper's current page, or null before onAttach creates the helper. Page builders
        // compare it with a new page to decide whether to enter the visit at once.
        return tabLayoutHelper == null ? null : tabLayoutHelper.getCurrentPage();
    }

    @Override
    public void resetSearchView() {
        if (searchHeaderView != null) {
            searchHeaderView.setDownloadStatus();
        }
    }
    @Override
    protected boolean isHeaderStatic() {
        return true;
    }

    @Override
    public ItemActionListener getItemActionListener() {
        return mTabDivider;
    }

    @Override
    public String getPageVisitEventId() {
        PageVisit parent = getParentPage();
        // The event id follows the selected tab page; it is null when there is no helper or no
        // current page.
        return parent == null ? null : parent.getPageVisitEventId();
    }

    protected DataAnalyticsMap buildAnalyticsMap(TopAppListPage fragment) {
        // Starts from the search header's map, so onCreateView must already have set
        // searchHeaderView. With a rank page, the map gains its rank type, selected type, category
        // id and installed-filter value.
        DataAnalyticsMap map = searchHeaderView.getDataAnalyticsMap();
        if (fragment == null) {
            return map;
        }
        return map
                .putKeyValue("rank_type", fragment.getRankType2())
                .putKeyValue("app_dimension", fragment.getSelectedType())
                .putKeyValue("app_en_type",
                        String.valueOf(fragment.getCategoryId()))
                .putKeyValue("if_install", fragment.getFilterInstalledValue());
    }

    protected boolean isHeaderVisible() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Scrolls only the current tab's page back to the top; nothing happens before the helper
        // exists or while it has no current page.
        if (tabLayoutHelper == null) {
            return;
        }
        BaseLoadPage page = tabLayoutHelper.getCurrentPage();
        if (page != null) {
            page.scrollToTop();
        }
    }

    /**
     * Hook called at the end of onAttach, after the helper is set up; empty by default.
     */
    protected void onAttachContext(Context context) {

    }

    protected void reportSearchClick(boolean atmosphereFlag) {
        // Search click on the all-app tab: reports the rank page's filter values plus the
        // atmosphere flag.
        DataAnalyticsReporter.reportEventIntercept("005|004|01|010",
                true,
                buildAnalyticsMap(rankFragment)
                        .putSearchHasAtmosphere(atmosphereFlag));
    }

    @Override
    public void onTabCreate(int index) {
        // Indexes past the title array are ignored. Each known title builds its page and registers
        // it with the helper. When this fragment is visible and the helper already treats that
        // page as current, the page visit is entered right away.
        if (index >= mTabTitles.length) {
            return;
        }
        String title = mTabTitles[index];
        if (ResourceUtil.getStringById(R.string.category_rank).equals(title)) {
            recommendBTypeFragment = new RecommendListPage(hostContext,
                    getTabPageKey(title), getTabPosition(title), getTabReportId(title));
            // Only the rank page inherits this fragment's visit record, so source details set
            // through setPrePageRecord carry over to it.
            recommendBTypeFragment.getPageVisitRecord().copyFrom(getPageVisitRecord());
            View view = recommendBTypeFragment.createView();
            recommendBTypeFragment.bindScrollListener(this);
            tabLayoutHelper.addPage(view, recommendBTypeFragment);
            if (isVisibleToUser() && getParentPage() == recommendBTypeFragment) {
                PageVisitManager.getInstance().enterPage(recommendBTypeFragment);
            }
            return;
        }
        if (ResourceUtil.getStringById(R.string.category_all_app).equals(title)) {
            // The subclass builds and registers the all-app page itself; it is kept as
            // rankFragment for the analytics maps.
            rankFragment = createAppListFragment();
            return;
        }
        if (ResourceUtil.getStringById(R.string.category_new).equals(title)) {
            recommendCTypeFragment = new RecommendListPage(hostContext,
                    getTabPageKey(title), getTabPosition(title), getTabReportId(title));
            View view = recommendCTypeFragment.createView();
            recommendCTypeFragment.bindScrollListener(this);
            tabLayoutHelper.addPage(view, recommendCTypeFragment);
            if (isVisibleToUser() && getParentPage() == recommendCTypeFragment) {
                PageVisitManager.getInstance().enterPage(recommendCTypeFragment);
            }
            return;
        }
        if (ResourceUtil.getStringById(R.string.category_game).equals(title)) {
            categoryFragment = new CategoryListPage(hostContext, getTabPageKey(title),
                    getTabPosition(title),getPageType() == 1 ? 3 : 2,getChildFragmentManager());
            View view = categoryFragment.createView();
            categoryFragment.setScrollCallback(this);
            tabLayoutHelper.addPage(view, categoryFragment);
            if (isVisibleToUser() && getParentPage() == categoryFragment) {
                PageVisitManager.getInstance().enterPage(categoryFragment);
            }
            return;
        }
        // A title that matches no resource creates no page and is only logged.
        AppLog.logError(TAG, "error index!!!!");
    }

    @Override
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        tabLayoutHelper = new VTabLayoutHelper(activity);
        tabLayoutHelper.setPendingRecord(getPageVisitRecord());
        tabLayoutHelper.setTabCreateListener(this);
        scrollToPendingTab(tabLayoutHelper);
        onAttachContext(activity);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Forwards the new configuration to the helper and to every page built so far; pages that
        // are still null are skipped.
        super.onConfigurationChanged(newConfig);
        if (tabLayoutHelper != null) {
            tabLayoutHelper.onConfigurationChanged(newConfig);
        }
        if (recommendBTypeFragment != null) {
            recommendBTypeFragment.onConfigChanged(newConfig);
        }

        if (recommendCTypeFragment != null) {
            recommendCTypeFragment.onConfigChanged(newConfig);
        }

        if (categoryFragment != null) {
            categoryFragment.onConfigurationChanged(newConfig);
        }

        if (rankFragment != null) {
            rankFragment.applyConfiguration(newConfig);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the saved state carries a true onSave flag, no view is built and the header fields
        // keep whatever they held.
        if (savedInstanceState != null) {
            boolean onSave = savedInstanceState.getBoolean("onSave", false);
            if (onSave) {
                return null;
            }
        }
        View rootView = inflater.inflate(R.layout.view_bar_menu_header, null);
        mTabDivider = rootView.findViewById(R.id.tab_divider);
        View headerLayout = rootView.findViewById(R.id.tab_layout_holder);
        searchHeaderView = rootView.findViewById(R.id.header_search_view);
        setHeaderLayoutParams(headerLayout);
        // The carousel animation is stopped before the header is attached, and this fragment then
        // registers itself as the callback.
        searchHeaderView.stopCarouselAnimation();
        attachSearchView(searchHeaderView);
        this.setCallback(this);
        // The tab count and titles come from mTabArrayRes. initView receives the base position and
        // the subclass's header visibility.
        tabLayoutHelper.setTabConfig(mTabTitles.length,
                mTabArrayRes, R.array.three_tab_bg, 0);
        tabLayoutHelper.initView(rootView, position, isHeaderVisible());
        tabLayoutHelper.setPageSettledListener(this);
        tabLayoutHelper.addDataParam(position, tabStateMap);
        DownloadBadgeNumView downloadBadgeNumView = rootView.findViewById(R.id.badge);
        downloadBadgeNumView.setDownloadButtonOnClickListener((v) -> {
            // On the all-app tab, download button clicks report the rank page's filters. On any
            // other tab, the first segment of the host's page id is attached when the host is a
            // BaseActivity.
            int currentIndex = tabLayoutHelper.getCurrentItem();
            if (currentIndex < 0 || currentIndex >= mTabTitles.length) {
                return;
            }
            if (ResourceUtil.getStringById(R.string.category_all_app).equals(mTabTitles[currentIndex])) {
                DataAnalyticsReporter.reportEventInternal("00340|010",
                        true, buildAnalyticsMap(rankFragment));
            } else {
                DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance();
                if (hostContext instanceof BaseActivity) {
                    analyticsMap.putPageId(DataReportHelper.getFirstSegment(((BaseActivity) hostContext)
                            .getPageVisitEventId()));
                }
                DataAnalyticsReporter.reportEventInternal("00114|010", true, analyticsMap);
            }

        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabLayoutHelper != null) {
            tabLayoutHelper.refreshAllPages();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tabLayoutHelper != null) {
            // Pause and resume reach only the current tab's page.
            tabLayoutHelper.onPagePause(tabLayoutHelper.getCurrentItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is skipped while the fragment is hidden.
        if (!hidden && tabLayoutHelper != null) {
            tabLayoutHelper.onPageResume(tabLayoutHelper.getCurrentItem());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Pages that onTabCreate has already built are initialised now that the view exists, and
        // then the current tab is shown. The helper is used here without a null check, which
        // relies on onAttach having run.
        super.onViewCreated(view, savedInstanceState);
        if (recommendBTypeFragment != null) {
            recommendBTypeFragment.initPage();
        }
        if (recommendCTypeFragment != null) {
            recommendCTypeFragment.initPage();
        }
        if (categoryFragment != null) {
            categoryFragment.initContent();
        }
        if (rankFragment != null) {
            rankFragment.setupList();
        }
        tabLayoutHelper.onPageShow(tabLayoutHelper.getCurrentItem());
        AppLog.logDebugWithTag(TAG, "onViewCreated mCurrentIndex: " + tabLayoutHelper.getCurrentItem());

    }

    /**
     * The subclass builds, registers and returns the all-app page; the base stores it as
     * rankFragment.
     */
    abstract protected TopAppListPage createAppListFragment();

    abstract protected int getTabPosition(String title);

    /**
     * Values 1 and 2 choose different report events; any other value reports no tab index for show
     * or leave.
     */
    abstract protected int getPageType();

    abstract protected int getTabReportId(String title);

    abstract protected String getTabPageKey(String title);

    @Override
    public void onFragmentHidden() {
        AppLog.logInfo(TAG, "onFragmentHide");
        // super sets hidden before the current page is hidden.
        super.onFragmentHidden();
        if (tabLayoutHelper != null) {
            tabLayoutHelper.onPageHide(tabLayoutHelper.getCurrentItem());
        }
    }

    @Override
    public void onFragmentShown() {
        AppLog.logInfo(TAG, "onFragmentShow");
        super.onFragmentShown();
        if (tabLayoutHelper != null) {
            // The pending record is refreshed first, and selectPendingTab then runs. onPageShow is
            // called with the index read before selectPendingTab.
            tabLayoutHelper.setPendingRecord(getPageVisitRecord());
            int currentIndex = tabLayoutHelper.getCurrentItem();
            selectPendingTab(tabLayoutHelper);
            tabLayoutHelper.onPageShow(currentIndex);
        }

        // Reports the show event for whichever tab the helper holds as current at this point.
        reportPageShow();
    }

    @Override
    public void onNetworkChanged() {
        AppLog.logInfo(TAG, "onNetworkConnectChange");
        super.onNetworkChanged();
        // The retry goes to the current tab only while the fragment is shown.
        if (!hidden && tabLayoutHelper != null) {
            tabLayoutHelper.onNetConnectedRetry(tabLayoutHelper.getCurrentItem());
        }
    }

    @Override
    public void onPageSettled(int currentIndex) {
        // Settling on the same tab reports nothing. Otherwise the old tab's leave event is sent
        // before mLastPosition moves; for example, going from 0 to 2 reports leaving tab 0 and
        // then stores 2.
        if (mLastPosition == currentIndex) {
            AppLog.logDebugWithTag(TAG, "onTabSelected same pos:" + currentIndex);
            return;
        }
        AppLog.logDebugWithTag(TAG, "onTabSelected mLastPagePos:" + mLastPosition + " currentIndex:" + currentIndex);
        reportTabLeave(mLastPosition);
        mLastPosition = currentIndex;
    }

}
