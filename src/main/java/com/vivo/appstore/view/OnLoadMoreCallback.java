package com.vivo.appstore.view;

/** Told when the list's load-more footer asks for the next page. */
public interface OnLoadMoreCallback {
    void onLoadMore();
}
