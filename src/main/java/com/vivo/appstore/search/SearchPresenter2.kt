/*
 * Presenter that forwards lifecycle and search-history calls to a SearchModel and hands search
 * info back to the result view.
 */
package com.vivo.appstore.search

import com.vivo.appstore.model.data.SearchRecordEntity
import appstore.contract.SearchResultView

class SearchPresenter2(private val view: SearchResultView) : AbstractSearchView() {
    private val model = SearchModel(this, null, null)

    override fun start() {
        model.start()
    }

    override fun destroy() {
        model.destroy()
    }

    /**
     * Passes searchInfo, possibly null, on to the view's setSearchListener.
     */
    override fun removeSearchListener(searchInfo: SearchInfo?) {
        view.setSearchListener(searchInfo)
    }

    override fun getSearchRecord(): SearchRecordEntity? {
        return model.searchHistory
    }

    override fun clearSearchRecord() {
        model.clearSearchHistory()
    }
}
