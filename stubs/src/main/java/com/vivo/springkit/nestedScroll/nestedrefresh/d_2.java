/*
 * Stand-in for the vivo springkit library (outside code no registry serves): the load-more
 * listener of its NestedScrollRefreshLoadMoreLayout.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

public interface d_2 {
    /** Called when the content is pulled past its end and load-more is enabled. */
    void refresh2();
}
