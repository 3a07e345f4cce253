/*
 * Builds a ViewPager of load pages, optionally with a tab strip, and keeps page lifecycle and
 * visit tracking in step with the selected page. A caller sets the listeners, the default index
 * and setupTabs, adds pages with addPage from inside the init listener, and then calls
 * bindPagerView. Each selection goes through onPageSelected, which exits the visit of the page
 * being left, enters the new page, marks the tab and notifies the selection listener. When
 * scrolling settles, each non-null page is told whether it is shown or hidden. pageViews and pages
 * are parallel lists: position i in one matches position i in the other.
 */
package com.vivo.appstore.view.viewhelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.BasePagerAdapter;
import com.vivo.appstore.exposure.PageFragment;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.TabLayout;

import java.util.ArrayList;

import app.clean.ui.BaseLoadPage;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;

public class TabLayoutHelper implements ViewPager.OnPageChangeListener {
    private static final String TAG = "TabLayoutHelper";

    /**
     * Stays null when no TabLayout is found in the pager's view tree; selectTab and updateTabIcons
     * then do nothing.
     */
    private TabLayout tabLayout;
    private int pageCount;

    private ArrayList<View> pageViews;
    private ArrayList<BaseLoadPage> pages;
    /**
     * Index of the selected page. onPageSelected reads it as the page being left before it
     * overwrites it.
     */
    private int currentPage;
    private PageVisitRecord pendingRecord;

    private Context context;
    private ViewPager viewPager;
    private OnTabInitListener tabInitListener;
    private OnTabSelectedListener tabSelectedListener;
    private int selectedIconRes;
    private int normalIconRes;
    private int tabType;
    /**
     * One TextView per tab, in page order, created by addTabViews and restyled by updateTabIcons.
     */
    private final ArrayList<TextView> tabViews = new ArrayList<>();

    public TabLayoutHelper(Context context) {
        this.context = context;
        pageViews = new ArrayList<>();
        pages = new ArrayList<>();
        pageCount = 0;
        currentPage = 0;
    }

    public void setOnTabInitListener(OnTabInitListener listener) {
        tabInitListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * The page shown first once bindPagerView has built the pager; -1 (no jump target) keeps
     * page 0.
     */
    public void setDefaultIndex(int index) {
        currentPage = index < 0 ? 0 : index;
    }

    /**
     * Page count, the icons of a selected and an unselected tab, and the TabLayout style type.
     * Applied when bindPagerView builds the pages and the tab strip.
     */
    public void setupTabs(int count, int selectedIcon, int normalIcon, int type) {
        pageCount = count;
        selectedIconRes = selectedIcon;
        normalIconRes = normalIcon;
        tabType = type;
    }

    /**
     * Asks the init listener for each page (it adds them with addPage), then sets them on the
     * pager and shows the default page. A TabLayout with id tab_layout beside the pager gets one
     * tab per page; without one the pages are switched by swiping.
     */
    public void bindPagerView(View pagerView, int pageMargin) {
        viewPager = (ViewPager) pagerView;
        // The listener adds the page for each position during onInitTab. If it adds nothing for a
        // position, the lists end up shorter than pageCount, and the later bounds checks use the
        // list sizes.
        for (int i = 0; i < pageCount; i++) {
            if (tabInitListener != null) {
                tabInitListener.onInitTab(i);
            }
        }
        View root = pagerView.getRootView();
        // The search starts at the top of the pager's view hierarchy, so the strip does not have
        // to be a sibling of the pager.
        View strip = root == null ? null : root.findViewById(R.id.tab_layout);
        if (strip instanceof TabLayout) {
            tabLayout = (TabLayout) strip;
            tabLayout.setType(tabType);
            addTabViews();
        }
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(new BasePagerAdapter(pageViews));
        // Keeps every other page alive. With 4 pages the limit is 3, so no page view is dropped
        // while swiping. With 0 or 1 page the floor of 1 applies.
        viewPager.setOffscreenPageLimit(Math.max(1, pageCount - 1));
        // Registered before the jump below so that a selection callback from setCurrentItem
        // reaches onPageSelected.
        viewPager.addOnPageChangeListener(this);
        // A default index past the pages actually added falls back to the first page. For example,
        // index 5 with 3 pages becomes 0.
        if (currentPage >= pageViews.size()) {
            currentPage = 0;
        }
        // Compared before moving. When the item differs, the pager's selection callback does the
        // selection work.
        boolean selectionFires = viewPager.getCurrentItem() != currentPage;
        viewPager.setCurrentItem(currentPage, false);
        if (tabLayout != null) {
            selectTab(currentPage);
        }
        if (!selectionFires) {
            // The pager already sits on this page, so no selection callback comes for it. The
            // page is shown by the caller once it is set up (showTab).
            onPageSelected(currentPage);
        }
    }

    private void addTabViews() {
        // Titles come from a fixed string array. Positions beyond its length show their one-based
        // number, so the fourth tab with a three-title array reads 4.
        String[] titles = context.getResources().getStringArray(R.array.category_new_tab_titles);
        // The screen width is split evenly among the tabs. With 1080 px and 3 pages each tab is
        // 360 px wide. The max of 1 prevents a division by zero when pageCount is 0.
        int width = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, pageCount);
        for (int i = 0; i < pageCount; i++) {
            // Copied into a final local so each click listener captures its own position.
            final int index = i;
            TextView tab = new TextView(tabLayout.getContext());
            tab.setText(i < titles.length ? titles[i] : String.valueOf(i + 1));
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the pager moves here. Tab marking and icons follow from the resulting
                    // onPageSelected.
                    viewPager.setCurrentItem(index);
                }
            });
            android.widget.RelativeLayout.LayoutParams params =
                    new android.widget.RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            // Tabs sit side by side in the strip: with 360 px tabs the left margins are 0, 360 and
            // 720.
            params.leftMargin = width * i;
            tabLayout.addView(tab, params);
            tabViews.add(tab);
        }
        // Highlights the default page's tab before any page change happens.
        updateTabIcons(currentPage);
    }

    public void addPage(View pageView, BaseLoadPage page) {
        // A null view or page is dropped from both lists together, which keeps them index-aligned.
        if (pageView == null || page == null) {
            return;
        }
        pageViews.add(pageView);
        pages.add(page);
    }

    public int getCurrentIndex() {
        // Before bindPagerView there is no pager, so the value stored by setDefaultIndex is
        // returned.
        return viewPager != null ? viewPager.getCurrentItem() : currentPage;
    }

    /** The shown page when it is a tab page; null before bindPagerView. */
    public PageFragment getCurrentPage() {
        int index = getCurrentIndex();
        // An index out of range, or a page that is not a PageFragment, gives null.
        if (index < 0 || index >= pages.size() || !(pages.get(index) instanceof PageFragment)) {
            return null;
        }
        return (PageFragment) pages.get(index);
    }

    public void showTab(int index) {
        // An index outside the added pages is ignored. reloadTab, pauseTab and resumeTab follow
        // the same rule.
        if (index >= 0 && index < pages.size()) {
            pages.get(index).onPageShow();
        }
    }

    /** Retries the page's load when it came up empty (network back). */
    public void reloadTab(int index) {
        if (index >= 0 && index < pages.size()) {
            pages.get(index).onNetworkConnected();
        }
    }

    public void pauseTab(int index) {
        if (index >= 0 && index < pages.size()) {
            pages.get(index).onPause();
        }
    }

    public void resumeTab(int index) {
        if (index >= 0 && index < pages.size()) {
            pages.get(index).onResume();
        }
    }

    /**
     * Unregisters from the pager first so that no selection callback reaches a page being
     * destroyed, then destroys each page and empties both lists.
     */
    public void destroy() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        for (BaseLoadPage page : pages) {
            if (page != null) {
                page.onDestroy();
            }
        }
        pages.clear();
        pageViews.clear();
    }

    public interface OnTabInitListener {
        void onInitTab(int position);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Moves the strip's selection and indicator to the page. If the strip does not hold focus, the
     * page's view gets focus instead.
     */
    private void selectTab(int pageIndex) {
        if (tabLayout == null) {
            // Bound to a pager without a tab strip: nothing to mark.
            return;
        }
        for (int i = 0; i < pageCount; i++) {
            tabLayout.setSelectedTab(pageIndex);
        }
        tabLayout.moveIndicator(pageIndex);
        int count = pageViews.size();
        if (!tabLayout.hasFocus() && (pageIndex >= 0 && pageIndex < count)) {
            View pageView = pageViews.get(pageIndex);
            if (pageView != null) {
                pageView.requestFocus();
            }
        }
    }

    /**
     * Fills the entered page's visit record only while it has not yet reported a visit. A pending
     * record is copied whole. Otherwise the page just left becomes the source, with its event id,
     * from type 0 and its load-finished flag. The pending record is cleared afterwards, so it
     * applies to one page at most.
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
     * With 3 pages and index 1, pages 0 and 2 get onPageHide and page 1 gets onPageShow. Null
     * entries are logged and skipped.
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
     * Ends the old page's visit only when the position changes and that page exists. It then
     * stores the new index, seeds the new page's record and enters its visit, marks the tab and
     * icons, and notifies the listener. bindPagerView also calls this directly with the current
     * index, so no exit is recorded in that case.
     */
    @Override
    public void onPageSelected(int position) {
        PageVisit fromPageVisit = null;
        // The size check covers a stored index beyond the pages that were actually added.
        if (currentPage != position && pages.size() > currentPage) {
            fromPageVisit = pages.get(currentPage);
            PageVisitManager.getInstance().exitPage(fromPageVisit, 1);
        }
        currentPage = position;
        selectTab(position);
        if (pages.size() > position) {
            applyPendingRecord(pages.get(position), fromPageVisit);
            PageVisitManager.getInstance().enterPage(pages.get(position));
        }
        pendingRecord = null;
        updateTabIcons(position);
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Show and hide notices wait until scrolling stops, so pages passed over mid-swipe get none.
     * The index used is the one onPageSelected stored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                updatePageStatus(currentPage);
                break;
            default:
                break;
        }
    }

    /**
     * The selected tab gets the selected icon above its text and the color 0xFF456FFF. Every other
     * tab gets the normal icon and 0xFF666666.
     */
    private void updateTabIcons(int position) {
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            boolean selected = i == position;
            TextView tab = tabViews.get(i);
            tab.setSelected(selected);
            tab.setTextColor(selected ? 0xFF456FFF : 0xFF666666);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, selected ? selectedIconRes : normalIconRes, 0, 0);
        }
    }
}
