package com.vivo.appstore.view.viewhelper;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.TabLayout;

import java.util.ArrayList;

import app.clean.ui.BaseLoadPage;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;

/**
 * Keeps tab state, page focus, page show/hide calls and page-visit reporting in step with the
 * ViewPager it listens to.
 */
public class TabLayoutHelper implements ViewPager.OnPageChangeListener {
    private static final String TAG = "TabLayoutHelper";

    private TabLayout tabLayout;
    private int pageCount;

    private ArrayList<View> pageViews;
    private ArrayList<BaseLoadPage> pages;
    private int currentPage;
    private PageVisitRecord pendingRecord;

    private void selectTab(int pageIndex) {
        for (int i = 0; i < pageCount; i++) {
            tabLayout.setSelectedTab(pageIndex);
        }
        tabLayout.moveIndicator(pageIndex);
        int count = pageViews.size();
        // Focus moves to the page only when the tab strip does not hold it, and only for an index
        // inside pageViews.
        if (!tabLayout.hasFocus() && (pageIndex >= 0 && pageIndex < count)) {
            View pageView = pageViews.get(pageIndex);
            if (pageView != null) {
                pageView.requestFocus();
            }
        }
    }

    /**
     * Fills in the source of the entered page's visit once, before that visit is reported. A
     * pending record wins over the page just left. pendingRecord is cleared so it applies to one
     * entry only.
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

    @Override
    public void onPageSelected(int position) {
        PageVisit fromPageVisit = null;
        // The page being left is exited only when the position really changed and the old index is
        // still within pages.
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
        // Cleared even when position is outside pages, so an old record never reaches a later
        // selection.
        pendingRecord = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Show and hide calls wait until scrolling settles, so a drag across several pages
                // does not fire them for each page passed.
                updatePageStatus(currentPage);
                break;
            default:
                break;
        }
    }
}
