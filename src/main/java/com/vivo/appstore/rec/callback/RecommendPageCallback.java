package com.vivo.appstore.rec.callback;

/**
 * What a tab page of a group module tells the holder that hosts its pager.
 */
public interface RecommendPageCallback {
    /**
     * The page's list now holds count items, so the pager can take that page's height.
     */
    void onItemCountChanged(int count);
}
