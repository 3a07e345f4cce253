package com.vivo.appstore.view;

/** A view that shows data page by page and asks for the next page when the list end is reached. */
public interface PagedDataView {
    void onLoadMore();
}
