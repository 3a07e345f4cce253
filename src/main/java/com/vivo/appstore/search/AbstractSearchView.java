package com.vivo.appstore.search;

import contract.ISearchPresenter;

/**
 * Base whose addSearchListener does nothing. The other ISearchPresenter methods are left to
 * subclasses.
 */
public abstract class AbstractSearchView implements ISearchPresenter {
    @Override
    public void addSearchListener(SearchInfo searchInfo) {

    }
}
