package com.vivo.appstore.search;

import appstore.contract.SearchRecordView;

/**
 * Base whose addSearchListener does nothing. The other SearchRecordView methods are left to
 * subclasses.
 */
public abstract class AbstractSearchView implements SearchRecordView {
    @Override
    public void addSearchListener(SearchInfo searchInfo) {

    }
}
