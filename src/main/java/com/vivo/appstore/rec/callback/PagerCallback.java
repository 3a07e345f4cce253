package com.vivo.appstore.rec.callback;

/**
 * A holder that hosts a pager of tab pages: it hears from its pages and is told when the outer
 * list recycles it, so it can release them.
 */
public interface PagerCallback extends RecommendPageCallback {
    void onViewRecycled();
}
