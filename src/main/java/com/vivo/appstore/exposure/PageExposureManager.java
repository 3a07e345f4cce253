package com.vivo.appstore.exposure;

import app.pagevisit.PageVisitManager;

/**
 * Reports the exposure of tab pages: a page shown counts as a page entered, as the main tab
 * fragments report their category and list pages.
 */
public class PageExposureManager {
    private static final PageExposureManager INSTANCE = new PageExposureManager();

    public static PageExposureManager getInstance() {
        return INSTANCE;
    }

    public void onPageShown(PageFragment page) {
        if (page != null) {
            PageVisitManager.getInstance().enterPage(page);
        }
    }
}
