/*
 * Adapts a list of RecommendInnerEntity items to a RecyclerView by handing both holder creation
 * and binding to a single RecommendVerticalPresenter. Every view type gets its holder from
 * createHolder with the same fixed arguments. Binding casts the holder to VerticalAppHolder and
 * then passes the item at that position along with the shared interceptData.
 */
package com.vivo.appstore.rec.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vivo.appstore.adapter.BaseAdapter
import com.vivo.appstore.model.data.InterceptPierceData
import com.vivo.appstore.rec.model.RecommendInnerEntity
import app.recommend.RecommendVerticalPresenter

class DynamicViewAdapter(dynamicView: RecyclerView) : BaseAdapter<RecommendInnerEntity, RecyclerView.ViewHolder>() {
    /**
     * Public and replaceable; whichever object it holds is passed into each bind, so changes
     * appear on the next rebind.
     */
    var interceptData = InterceptPierceData()
    private var recyclerView: RecyclerView = dynamicView

    private var delegate: RecommendVerticalPresenter = RecommendVerticalPresenter()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegate.createHolder(
            parent,
            false,
            -1,
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegate.bindHolder(
            holder as VerticalAppHolder,
            getItems()[position],
            position,
            interceptData,
            false
        )
    }
}
