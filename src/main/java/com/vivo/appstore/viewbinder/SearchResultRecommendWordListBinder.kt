/*
 * Shows the list of recommended keywords for a search result in a nested NormalRecyclerView.
 * initViews creates the adapter with no data. bindData sets up the recycler, posts the keyword
 * list to the adapter, and passes it interceptPierceData carrying the search request id, keyword,
 * pos and one-based module code that the keyword items report. unbindChildren resets the
 * recycler's exposure state.
 */
package com.vivo.appstore.viewbinder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.vivo.appstore.R
import com.vivo.appstore.adapter.NormalRVAdapter
import com.vivo.appstore.model.data.SearchAppResultInfo
import com.vivo.appstore.view.NormalRecyclerView

class SearchResultRecommendWordListBinder(itemRoot: ViewGroup?, viewType: Int) :
    ItemViewBinder(itemRoot, viewType) {
    private lateinit var normalRVAdapter: NormalRVAdapter
    lateinit var normalRecyclerView: NormalRecyclerView

    override fun bindData(data: Any?) {
        super.bindData(data)
        if (data is SearchAppResultInfo) {
            val moduleRecWordEntityList = data.moduleEntity.moduleRecWordEntityList
            // Nothing is set up when the data is another type or the module has no keyword list.
            if (moduleRecWordEntityList != null) {
                normalRVAdapter.setDefaultItemViewType(114)
                normalRecyclerView.layoutManager = LinearLayoutManager(context)
                normalRecyclerView.adapter = normalRVAdapter
                normalRecyclerView.setExposureOnce(true)
                normalRecyclerView.setmExposureJson(true)
                normalRecyclerView.registerExposure()
                // setData is posted to run later on the view's message queue, while the pierce
                // data and item count below are set at once.
                normalRecyclerView.post {
                    normalRVAdapter.setData(moduleRecWordEntityList)
                }
                interceptPierceData.addExternalParam("searchRequest_id", data.extParam)
                interceptPierceData.addExternalParam("last_keyword", data.searchText)
                interceptPierceData.addExternalParam("pos", data.subTitle)
                interceptPierceData.addExternalParam("rec_module_code", position2 + 1)
                normalRVAdapter.setInterceptPierceData(interceptPierceData)
                val size = moduleRecWordEntityList.size
                normalRecyclerView.setItemCount(size)
            }
        }
    }

    override fun unbindChildren() {
        super.unbindChildren()
        normalRecyclerView.resetExposure()
    }

    override fun initViews(itemRoot: View?) {
        normalRecyclerView = findViewById(R.id.search_recommend_word_list)
        normalRecyclerView.setForceCache(true)
        normalRVAdapter = NormalRVAdapter(null)
    }

}
