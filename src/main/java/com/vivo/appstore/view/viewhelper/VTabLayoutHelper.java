/*
 * Connects a VTabLayout strip to an RtlViewPager of load pages and keeps page lifecycle and visit
 * tracking in step with the selected page. Setup order is setTabConfig, the listeners, and the
 * optional pending index and record, then initView. initView builds the titles, collects pages
 * added through addPage from the create listener, installs the adapter and links strip and pager
 * both ways. onPageSelected moves visit tracking from the old page to the new one. When scrolling
 * settles, the settled listener hears the index and each non-null page is shown or hidden. The
 * onPage methods and the retry method pass a lifecycle call to one page chosen by index.
 */
package com.vivo.appstore.view.viewhelper;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.BasePagerAdapter;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.rtlviewpager.RtlViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.clean.ui.BaseLoadPage;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;

public class VTabLayoutHelper implements ViewPager.OnPageChangeListener {
    private static final String TAG = "TabLayoutHelper";

    private VTabLayout tabLayout;
    private RtlViewPager viewPager;
    private int pageCount;

    private ArrayList<View> tabViews;
    private ArrayList<BaseLoadPage> pages;
    private Context context;
    /**
     * -1 means no initial jump; any other value is the page initView opens.
     */
    private int pendingIndex;
    /**
     * Resource id of a string array of tab titles; -1 means none.
     */
    private int tabTitlesResId;
    /**
     * While this is -1, initView builds nothing.
     */
    private int tabTitleFlag;
    private List<String> tabTitles;
    private PageSettledListener pageSettledListener;
    /**
     * Updated only by onPageSelected, so it stays 0 until the pager reports a selection.
     */
    private int currentIndex;
    private TabCreateListener tabCreateListener;
    private PageVisitRecord pendingRecord;
    /**
     * Static, so all instances share it: two pages on each side of the current one are kept alive.
     */
    private static int pageLimit = 2;

    private BasePagerAdapter pagerAdapter;

    public VTabLayoutHelper(Context context) {
        tabViews = new ArrayList<>();
        pages = new ArrayList<>();

        pendingIndex = -1;

        tabTitlesResId = -1;
        tabTitleFlag = -1;
        // Used until setTabConfig replaces it.
        pageCount = 2;

        tabTitles = null;
        currentIndex = 0;
        this.context = context;
    }

    /**
     * Runs only for a page that has not yet reported a visit. A pending record is copied whole.
     * Otherwise the page left supplies its event id, from type 0 and its load-finished flag.
     * Either way the pending record is then cleared.
     */
    private void applyPendingRecord(PageVisit currentVisit, PageVisit fromVisit) {
        if (currentVisit != null
                && !currentVisit.getPageVisitRecord().isHasReportVisit()) {
            if (pendingRecord != null) {
                currentVisit.getPageVisitRecord().copyFrom(pendingRecord);
            } else if (fromVisit != null) {
                currentVisit.getPageVisitRecord().setFromPageId(fromVisit.getPageVisitEventId());
                currentVisit.getPageVisitRecord().setFromType("0");
                if (fromVisit.getPageVisitRecord() != null) {
                    currentVisit.getPageVisitRecord()
                            .setLoadFinished(fromVisit.getPageVisitRecord().isHasPageLoadFinished());
                }
            }
            pendingRecord = null;
        }
    }

    /**
     * Each non-null page hears exactly one of onPageShow or onPageHide. For example, index 0 of 2
     * pages shows page 0 and hides page 1.
     */
    private void updatePageStatus(int currentPageIndex) {
        AppLog.logInfoObjects(TAG, "updatePageStatus currentPageIndex", currentPageIndex);
        if (pages != null && pages.size() > 0) {
            for (int i = 0; i < pages.size(); i++) { // 遍历页卡集合判断页卡状态，然后进行对应的页面通知
                BaseLoadPage baseLoadPage = pages.get(i);
                if (baseLoadPage == null) {
                    AppLog.logInfoObjects(TAG, "page ", i, " is null");
                    continue;
                }
                if (i == currentPageIndex) { //当前页通知onPageShow,隐藏通知onPageHide
                    baseLoadPage.onPageShow();
                } else {
                    baseLoadPage.onPageHide();
                }
            }
        }
    }


    /**
     * Copies each non-null key with its value into that page's extras. A null map or an index
     * outside the added pages is ignored after logging.
     */
    public void addDataParam(int pageIndex, Map<String, String> params) {
        AppLog.logDebugWithTag(TAG, "addDataParam , pageIndex : "
                + pageIndex + " , pageList.Size = " + pages.size());
        if (params == null) {
            return;
        }
        if (pageIndex < 0 || pageIndex >= pages.size()) {
            return;
        }

        Set<String> keys = params.keySet();
        for (String key : keys) {
            if (key != null) {
                BaseLoadPage page = pages.get(pageIndex);
                page.putExtra(key, params.get(key));
            }
        }
    }

    /**
     * Both lists grow together or not at all, so the view and the page at index i always belong to
     * the same position.
     */
    public void addPage(View pageView, BaseLoadPage loadPage) {
        if (pageView == null || loadPage == null) {
            return;
        }
        tabViews.add(pageView);
        pages.add(loadPage);
    }

    /**
     * Returns 0 until initView has found the pager.
     */
    public int getCurrentItem() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    /**
     * Reads viewPager directly, so it needs initView to have run. It returns null when fewer pages
     * were added than the current item. The pending record is applied with no source page and
     * cleared if the page has not reported a visit yet.
     */
    public BaseLoadPage getCurrentPage() {
        BaseLoadPage pageVisit = pages.size() <= viewPager.getCurrentItem() ? null :
                pages.get(viewPager.getCurrentItem());
        applyPendingRecord(pageVisit, null);
        return pageVisit;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Sets the page count, the string array resource of the tab titles and the title flag.
     * The last argument is not used.
     */
    public void setTabConfig(int tabCount, int currentItem, int pendingIndex, int tabTitleFlag) {
        pageCount = tabCount;
        // currentItem is stored as the title array resource id and pendingIndex as the title flag;
        // the pendingIndex field is not touched here.
        tabTitlesResId = currentItem;
        this.tabTitleFlag = pendingIndex;
    }

    public void setPendingIndex(int selectPage) {
        pendingIndex = selectPage;
    }

    /**
     * Builds nothing unless a title source exists and the title flag is set. Titles are added to
     * the strip first. Then pages come from the create listener and the adapter is set, then the
     * listeners are linked. The pending index is applied last, once the pager has its pages and
     * this helper is listening.
     */
    public void initView(View root, int color, boolean isDarkSkinStyle) {
        if (tabTitlesResId != -1 || tabTitles != null) {
            if (tabTitleFlag != -1) {
                tabLayout = root.findViewById(R.id.theme_tab_layout);
                if (!isDarkSkinStyle) {
                    tabLayout.setBackgroundColorResId(
                            R.color.home_page_search_box_background_color_search);
                }
                tabLayout.applyBackgroundAlpha(0.0f, true);
                if (tabTitlesResId != -1) {
                    String[] titles = context.getResources().getStringArray(tabTitlesResId);
                    tabTitles = Arrays.asList(titles);
                }
                if (tabTitles != null) {
                    for (String title : tabTitles) {
                        tabLayout.addTabWithText(title);
                    }
                }
                viewPager = root.findViewById(R.id.theme_view_pager);
                for (int i = 0; i < pageCount; i++) {
                    if (tabCreateListener != null) {
                        tabCreateListener.onTabCreate(i);
                    }
                }
                pagerAdapter = new BasePagerAdapter(tabViews);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(pageLimit);
                // One listener lets the strip follow pager swipes; the other, added below, lets
                // strip taps move the pager.
                VTabLayoutInternal.TabLayoutOnPageChangeListener vPagerChangeListener =
                        new VTabLayoutInternal.TabLayoutOnPageChangeListener(tabLayout);
                viewPager.addOnPageChangeListener(vPagerChangeListener);
                viewPager.addOnPageChangeListener(this);
                VTabLayoutInternal.ViewPagerOnTabSelectedListener tabSelectedListener =
                        new VTabLayoutInternal.ViewPagerOnTabSelectedListener(viewPager);
                tabLayout.addOnTabSelectedListener(tabSelectedListener);
                if (pendingIndex != -1) {
                    viewPager.setCurrentItem(pendingIndex, false);
                    tabLayout.setSelectTab(pendingIndex);
                }
                // When there is no jump, or the jump targets page 0, the pending record is dropped
                // here.
                if (pendingIndex == -1 || pendingIndex == 0) {
                    pendingRecord = null;
                }
            }
        }
    }

    /**
     * Sends onDestroy to each page up to pageCount, stopping at the number of pages added. The
     * pages stay in the list.
     */
    public void refreshAllPages() {
        boolean isEmpty = pages.isEmpty();
        if (isEmpty) {
            return;
        }
        for (int i = 0; i < pageCount && i < pages.size(); i++) {
            pages.get(i).onDestroy();
        }
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {

    }

    public void onNetConnectedRetry(int currentIndex) {
        AppLog.logInfoObjects(TAG, "onNetConnectedRetryLoadData currentIndex: ", currentIndex);
        // An out-of-range index is ignored.
        if (currentIndex >= 0 && pages != null && currentIndex < pages.size()) {
            pages.get(currentIndex).onNetworkConnected();
        }
    }

    /**
     * Hides the page, then pauses it. onPagePause applies the same bounds check, so an
     * out-of-range index does nothing in either call.
     */
    public void onPageHide(int currentIndex) {
        AppLog.logInfoObjects(TAG, "onPageHide currentIndex", currentIndex);
        if (currentIndex >= 0 && pages != null && pages.size() > currentIndex) {
            pages.get(currentIndex).onPageHide();
        }
        onPagePause(currentIndex);
    }

    public void onPagePause(int currentIndex) {
        AppLog.logInfoObjects(TAG, "onPagePause currentIndex", currentIndex);
        if (currentIndex >= 0 && pages != null && currentIndex < pages.size()) {
            pages.get(currentIndex).onPause();
        }
    }

    public void onPageResume(int currentIndex) {
        AppLog.logInfoObjects(TAG, "onPageResume currentIndex", currentIndex);
        if (currentIndex >= 0 && pages != null && currentIndex < pages.size()) {
            pages.get(currentIndex).onResume();
        }
    }

    /**
     * Shows, then resumes: the reverse of onPageHide's order.
     */
    public void onPageShow(int currentIndex) {
        AppLog.logInfoObjects(TAG, "onPageShow currentIndex", currentIndex);
        if (currentIndex >= 0 && pages != null && currentIndex < pages.size()) {
            pages.get(currentIndex).onPageShow();
        }
        onPageResume(currentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * On idle, the settled listener runs before pages are shown or hidden. Both use the index set
     * by the last onPageSelected.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (pageSettledListener != null) {
                    pageSettledListener.onPageSettled(currentIndex);
                }
                updatePageStatus(currentIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Exits the old page's visit when the position changes and the old index exists. It then
     * enters the new page after seeding its record, and finally drops any pending record so it
     * cannot carry over to a later selection. Tab marking is left to the strip's own pager
     * listener.
     */
    @Override
    public void onPageSelected(int position) {
        PageVisit fromPageVisit = null;
        if (currentIndex != position && pages.size() > currentIndex) {
            fromPageVisit = pages.get(currentIndex);
            PageVisitManager.getInstance().exitPage(fromPageVisit, 1);
        }
        currentIndex = position;
        if (pages.size() > position) {
            applyPendingRecord(pages.get(position), fromPageVisit);
            PageVisitManager.getInstance().enterPage(pages.get(position));
        }
        pendingRecord = null;
    }

    public void setTabCreateListener(TabCreateListener createListener) {
        tabCreateListener = createListener;
    }

    /**
     * Consumed or dropped by the next onPageSelected, by getCurrentPage, or by initView when it
     * makes no jump.
     */
    public void setPendingRecord(PageVisitRecord pendingRecord) {
        this.pendingRecord = pendingRecord;
    }

    /**
     * Moves both pager and strip; both must have been found by initView.
     */
    public void selectTab(int pageIndex) {
        AppLog.logDebugWithTag(TAG, "index = " + pageIndex);
        viewPager.setCurrentItem(pageIndex);
        tabLayout.setSelectTab(pageIndex);
    }

    public interface TabCreateListener {
        void onTabCreate(int currentIndex);
    }

    public void setPageSettledListener(PageSettledListener pageSettledListener) {
        this.pageSettledListener = pageSettledListener;
    }

    public interface PageSettledListener {
        void onPageSettled(int currentIndex);
    }
}
