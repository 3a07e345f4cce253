/*
 * Builds a two-tab ranking screen: tab 0 lists games and tab 1 lists apps, each backed by a
 * TopAppListPage that this fragment creates when the tab helper calls onTabCreate. The
 * VTabLayoutHelper is created in onAttach and laid out in onCreateView. Its current index then
 * drives the carousel tag, page-visit ids, retries, page show/hide and every analytics report. A
 * one-time guide popup is prepared while the preference flag is still true and shown from show();
 * showing it writes the flag back to false. lastPagePos records the last settled tab, so exposure
 * is reported only on a real tab change.
 */
package com.vivo.appstore.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import app.analytics4.DataAnalyticsReporter;
import callback.Refreshable;
import app.model2.CodedEntry;
import app.clean.ui.BaseLoadPage;
import app.clean.ui.TopAppListPage;
import app.net.request.ApiUrls;
import app.eventbus.EventBus;
import app.pagevisit.NestedPageVisit;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitManager;
import app.prefs.PrefsRegistry;
import lorvovio.LorvoVioWindow;

import com.vivo.appstore.R;
import com.vivo.appstore.fragment.page.SearchCarouselFragment;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.DownloadBadgeNumView;
import com.vivo.appstore.view.HeaderSearchView;
import com.vivo.appstore.view.ItemActionListener;
import com.vivo.appstore.view.ListenerProvider;
import com.vivo.appstore.view.TabDivider;
import com.vivo.appstore.view.viewhelper.VTabLayoutHelper;

public class TopListFragment extends SearchCarouselFragment
        implements VTabLayoutHelper.TabCreateListener, TopAppListPage.GuideListener,
        VTabLayoutHelper.PageSettledListener, NestedPageVisit, Refreshable, ListenerProvider, SearchCarouselFragment.Callback2 {
    private static final String TAG = "AppStore.TopListFragment";

    /**
     * Returned from getItemActionListener, so item actions from the list pages go to this divider
     * view; it stays null until onCreateView has run.
     */
    private TabDivider tabDivider;
    private VTabLayoutHelper tabLayoutHelper;
    private View tabContainer;
    private TopAppListPage gamesFragment;
    private TopAppListPage appsFragment;
    /**
     * Set only when the first-time flag is true. onFragmentHidden clears it after dismissing the
     * popup, which makes later show() calls do nothing for the rest of this view.
     */
    private View guideView = null;
    private LorvoVioWindow guidePopup = null;
    /**
     * Index of the last settled tab, starting at 0 (games). onPageSettled uses it to skip repeats,
     * and it is the fallback index when no tab helper exists.
     */
    private int lastPagePos = 0;

    private HeaderSearchView searchView2;

    /**
     * Returns the helper's current page, or null before onAttach; onTabCreate compares a new page
     * against this to decide whether it is the page being entered.
     */
    @Override
    public PageVisit getParentPage() {
        if (tabLayoutHelper == null) {
            return null;
        }
        return tabLayoutHelper.getCurrentPage();
    }

    @Override
    public void resetSearchView() {
        if (searchView2 != null) {
            searchView2.setDownloadStatus();
        }
    }

    /**
     * Shared by the search-box and download-button clicks. A null page gives an empty map, so the
     * download event is still reported, just without rank fields.
     */
    private DataAnalyticsMap buildAnalyticsMap(TopAppListPage listPage) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();

        if (listPage == null) {
            return map;
        }

        return map.putKeyValue("rank_type", listPage.getRankType2())
                .putKeyValue("app_dimension", listPage.getSelectedType())
                .putKeyValue("app_en_type", String.valueOf(listPage.getCategoryId()))
                .putKeyValue("if_install", listPage.getFilterInstalledValue());
    }

    /**
     * Index 0, or no helper yet, gives "005"; any other index gives "004". getPageVisitId and
     * postPageChangeEvent reuse this mapping.
     */
    @Override
    public String getCarouselTag() {
        int index = 0;
        if (tabLayoutHelper != null) {
            index = tabLayoutHelper.getCurrentItem();
        }
        return index == 0 ? "005" : "004";
    }

    @Override
    public @NonNull
    ItemActionListener getItemActionListener() {
        return tabDivider;
    }

    /**
     * Resets only the page currently selected in the helper; the other tab's page is left as it
     * is.
     */
    @Override
    public void onRefresh() {
        if (tabLayoutHelper != null) {
            BaseLoadPage currentPage = tabLayoutHelper.getCurrentPage();
            if (currentPage != null) {
                currentPage.reset();
            }
        }
    }

    /**
     * Chooses the page by lastPagePos, not by the helper's live index, so the id follows the last
     * settled tab. It returns an empty string while that page has not been built yet.
     */
    @Override
    public String getPageVisitEventId() {
        TopAppListPage fragment = lastPagePos == 0 ? gamesFragment : appsFragment;
        if (fragment == null) {
            return "";
        }
        return fragment.getPageVisitEventId();
    }

    @Override
    public String getPageVisitId() {
        return getCarouselTag();
    }

    /**
     * Reached as the list pages' GuideListener and from onFragmentShown when the flag is still
     * true.
     */
    @Override
    public void show() {
        AppLog.logInfo(TAG, "onGuideShow");
        if (isFragmentHidden()) {
            //bottom tab 不在当前页时，不弹引导
            return;
        }
        // A GONE guideView means the guide was prepared and is not already showing. Once it shows,
        // the popup closes itself after 3000 ms and the flag is stored as false, so the next view
        // will not prepare it.
        if (guideView != null && guideView.getVisibility() == View.GONE) {
            guideView.setVisibility(View.VISIBLE);
            guidePopup.showAtAnchor(guideView, ResourceUtil.getDimenPixelOffset(R.dimen.pop_tip_margin), 0);
            guidePopup.autoDismiss(3000L);
            PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_FIRST_TIME_ENTER_TOP_RANK", false);
        }
    }

    /**
     * Position 0 builds the games page from the game list URL and position 1 the apps page from
     * the app list URL; any other position is ignored.
     */
    @Override
    public void onTabCreate(int pos) {
        switch (pos) {
            case 0:
                gamesFragment = new TopAppListPage(hostContext,
                        ApiUrls.TOP_GAME_LIST_URL, 1, "games", "1");
                // Only the games page inherits this fragment's visit record; the apps page keeps
                // its own.
                gamesFragment.getPageVisitRecord().copyFrom(getPageVisitRecord());
                View gamesView = gamesFragment.createView();
                gamesFragment.setGuideListener(this);
                gamesFragment.setPageScrollListener(this);
                // The page must be added before getParentPage is compared, because the helper
                // resolves the current page from the pages it holds. A page-visit enter is
                // recorded only if this fragment is visible and the new page is the selected one.
                tabLayoutHelper.addPage(gamesView, gamesFragment);
                if (!isFragmentHidden() && getParentPage() == gamesFragment) {
                    PageVisitManager.getInstance().enterPage(gamesFragment);
                }
                break;
            case 1:
                appsFragment = new TopAppListPage(hostContext,
                        ApiUrls.TOP_APP_LIST_URL, 0, "apps", "1");
                View appView = appsFragment.createView();
                appsFragment.setGuideListener(this);
                appsFragment.setPageScrollListener(this);
                tabLayoutHelper.addPage(appView, appsFragment);
                if (!isFragmentHidden() && getParentPage() == appsFragment) {
                    PageVisitManager.getInstance().enterPage(appsFragment);
                }
                break;
            default:
        }
    }

    /**
     * The helper is built here because onCreateView uses it right away. It gets the pending visit
     * record so that scrollToPendingTab can move to the tab the record requests.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tabLayoutHelper = new VTabLayoutHelper(activity.getApplicationContext());
        tabLayoutHelper.setPendingRecord(getPageVisitRecord());
        tabLayoutHelper.setTabCreateListener(this);
        scrollToPendingTab(tabLayoutHelper);
    }

    /**
     * The null checks are needed because each page exists only after its tab has been created.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (tabLayoutHelper != null) {
            tabLayoutHelper.onConfigurationChanged(newConfig);
        }
        if (appsFragment != null) {
            appsFragment.applyConfiguration(newConfig);
        }
        if (gamesFragment != null) {
            gamesFragment.applyConfiguration(newConfig);
        }
    }

    /**
     * When saved state carries "onSave" as true, no view is built and null is returned, so every
     * view field stays null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("onSave", false)) {
                return null;
            }
        }
        View rootView = inflater.inflate(R.layout.all_top_list_category, null);
        tabDivider = rootView.findViewById(R.id.tab_divider);
        tabContainer = rootView.findViewById(R.id.tab_container);
        searchView2 = rootView.findViewById(R.id.top_list_search_view);
        DownloadBadgeNumView downloadBadgeNumView = rootView.findViewById(R.id.view_download_badge_num);

        // onFragmentShown applies the same header layout again each time the fragment returns.
        setHeaderLayoutParams(tabContainer);
        searchView2.setSearchBoxOnClickListener(new HeaderSearchView.SimpleSearchBoxClickListener() {
            @Override
            public void onClick(View v) {
                // Reports against the page of the selected tab; a position other than 0 or 1
                // reports nothing.
                int position = tabLayoutHelper.getCurrentItem();
                switch (position) {
                    case 0:
                        reportTopRankClick(gamesFragment);
                        break;
                    case 1:
                        reportTopRankClick(appsFragment);
                        break;
                }
            }
        });

        // Sends the same event id for both tabs; only the page-derived parameters differ.
        downloadBadgeNumView.setDownloadButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = tabLayoutHelper.getCurrentItem();
                switch (position) {
                    case 0:
                        DataAnalyticsReporter.reportSingleEvent(
                                "00340|010", true, buildAnalyticsMap(gamesFragment));
                        break;
                    case 1:
                        DataAnalyticsReporter.reportSingleEvent(
                                "00340|010", true, buildAnalyticsMap(appsFragment));
                        break;
                }
            }
        });
        // The search view is handed to the carousel base class, and this fragment registers as its
        // callback so the base can read getCarouselTag and call resetSearchView.
        searchView2.stopCarouselAnimation();
        attachSearchView(searchView2);
        setCallback(this);
        // Two tabs, with titles and backgrounds taken from the resource arrays.
        tabLayoutHelper.setTabConfig(2, R.array.top_fragment_tab_title, R.array.two_tab_bg, 0);
        tabLayoutHelper.initView(rootView, position, true);
        // The guide is prepared only after initView so that it can look up its anchor in the
        // finished layout.
        showGuideIfFirstTime(rootView);
        tabLayoutHelper.setPageSettledListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabLayoutHelper != null) {
            tabLayoutHelper.refreshAllPages();
        }
    }


    /**
     * The flag defaults to true when it has never been stored. The anchor starts GONE so that
     * show() treats it as ready, and the dismiss listener sets it back to GONE when the popup
     * closes.
     */
    private void showGuideIfFirstTime(View rootView) {
        boolean isFirstTime = PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_FIRST_TIME_ENTER_TOP_RANK", true);
        if (isFirstTime) {
            guideView = (ImageView) rootView.findViewById(R.id.guide);
            guideView.setVisibility(View.GONE);
            guidePopup = new LorvoVioWindow(getContext());
            guidePopup.setTipsText(getString(R.string.guide_style_category_top_list));
            guidePopup.setArrowGravity(Gravity.END | Gravity.TOP);
            guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (guideView != null) {
                        guideView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Does nothing for a page that has not been created; otherwise it sends the trace event with
     * the page's rank parameters.
     */
    private void reportTopRankClick(TopAppListPage listPage) {
        if (listPage == null) {
            return;
        }
        DataAnalyticsMap map = buildAnalyticsMap(listPage);
        DataAnalyticsReporter.reportTraceEvent("005|004|01|010", true, map);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appsFragment.setupList();
        gamesFragment.setupList();
        // Once both lists are set up, the currently selected tab receives its page-show call.
        tabLayoutHelper.onPageShow(tabLayoutHelper.getCurrentItem());
        AppLog.logDebugWithTag(TAG, "onViewCreated mCurrentIndex: " + tabLayoutHelper.getCurrentItem());
    }

    @Override
    public void onFragmentHidden() {
        AppLog.logInfo(TAG, "onFragmentHide");
        super.onFragmentHidden();
        // If the guide is on screen it is hidden and dismissed, and guideView is dropped so the
        // guide cannot come back while the bottom tab is away.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE && guidePopup != null) {
            guideView.setVisibility(View.GONE);
            guidePopup.dismiss();
            guideView = null;
        }
        if (tabLayoutHelper != null) {
            tabLayoutHelper.onPageHide(tabLayoutHelper.getCurrentItem());
        }
    }

    @Override
    public void onFragmentShown() {
        AppLog.logInfo(TAG, "onFragmentShow");
        super.onFragmentShown();
        setHeaderLayoutParams(tabContainer);
        // The flag is read again here because show() may already have cleared it during an earlier
        // visit.
        boolean isFirstTime = PrefsRegistry.getDefaultPrefs().getBoolean("com.vivo.appstore.KEY_FIRST_TIME_ENTER_TOP_RANK", true);
        if (isFirstTime) {
            show();
        }

        if (tabLayoutHelper != null) {
            // The pending tab is selected before page show and the reports, so that both the
            // "to_page" id and the posted carousel tag reflect the tab that was just selected.
            tabLayoutHelper.setPendingRecord(getPageVisitRecord());
            selectPendingTab(tabLayoutHelper);
            tabLayoutHelper.onPageShow(tabLayoutHelper.getCurrentItem());
        }
        reportPageVisit();
        postPageChangeEvent();
    }

    @Override
    public void onNetworkChanged() {
        AppLog.logInfo(TAG, "onNetworkConnectChange");
        super.onNetworkChanged();
        // Retries only the current tab, and only while this fragment is not hidden.
        if (!hidden && tabLayoutHelper != null) {
            tabLayoutHelper.onNetConnectedRetry(tabLayoutHelper.getCurrentItem());
        }
    }

    /**
     * Uses the helper's index when there is one, else lastPagePos. Index 0 maps to "005" and 1 to
     * "004"; any other index leaves the id null, and nothing is sent.
     */
    private void reportPageVisit() {
        int index = lastPagePos;
        if (tabLayoutHelper != null) {
            index = tabLayoutHelper.getCurrentItem();
        }

        String toPageId = null;
        switch (index) {
            case 0: {
                toPageId = "005";
                break;
            }
            case 1: {
                toPageId = "004";
                break;
            }
        }

        if (!TextUtils.isEmpty(toPageId)) {
            DataAnalyticsReporter.reportSingleEventWithParams(
                    "00116|010",
                    true,
                    new String[] {"to_page"},
                    new String[] {toPageId});
        }
    }

    /**
     * Position 0 reports the games page and any other position the apps page. The scene is added
     * only when the experience switch is on and the scene name is non-empty.
     */
    private void reportTabExposure(int position) {
        TopAppListPage listPage = position == 0 ? gamesFragment : appsFragment;
        if (listPage != null) {
            DataAnalyticsMap map =
                    DataAnalyticsMap.newInstance()
                            .putKeyValue("rank_type", listPage.getRankType2());
            if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                if (!TextUtils.isEmpty(listPage.getSceneName2())) {
                    map.putKeyValue("scene", listPage.getSceneName2());
                }
            }
            DataAnalyticsReporter.reportExposeEvent("099|004|01|010", false, map);
        }
    }

    private void postPageChangeEvent() {
        EventBus.getDefault().post(new CodedEntry(70, getCarouselTag()));
    }

    /**
     * Example: with lastPagePos 0, settling on 1 reports exposure for the apps page and stores 1,
     * while settling on 1 again is only logged. Because lastPagePos starts at 0, the first settle
     * on tab 0 reports nothing.
     */
    @Override
    public void onPageSettled(int position) {
        if (lastPagePos == position) {
            AppLog.logDebugWithTag(TAG, "onTabSelected same pos:" + position);
            return;
        }

        AppLog.logDebugWithTag(TAG, "onTabSelected mLastPagePos:" + lastPagePos + " index:" + position);
        reportTabExposure(position);
        lastPagePos = position;
    }
}
