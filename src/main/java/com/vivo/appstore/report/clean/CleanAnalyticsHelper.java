package com.vivo.appstore.report.clean;

/**
 * Event ids of the clean-up entries: the same entry is counted apart on each page that lists it,
 * so its id is the page's module (sourceType 1: the clean page, others: the manage page) with the
 * entry's own analytics id.
 */
public final class CleanAnalyticsHelper {
    public static final int SOURCE_CLEAN_PAGE = 1;
    private static final CleanAnalyticsHelper INSTANCE = new CleanAnalyticsHelper();

    private CleanAnalyticsHelper() {
    }

    public static CleanAnalyticsHelper getInstance() {
        return INSTANCE;
    }

    public String getEventId(int sourceType, String analyticsId) {
        String module = sourceType == SOURCE_CLEAN_PAGE ? "090" : "110";
        return module + "|" + analyticsId + "|01|010";
    }
}
