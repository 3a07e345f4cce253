/*
 * Extends NormalRVAdapter to record every InstallRecordBinder holder it creates. pauseBinders and
 * resumeBinders can then run hide or show animations on all of them together.
 */
package com.vivo.appstore.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vivo.appstore.model.data.ItemTyped
import com.vivo.appstore.viewbinder.InstallRecordBinder

class InstallRecordRVAdapter(list: List<ItemTyped>?) : NormalRVAdapter(list) {

    /**
     * Holders are added when created and never removed, so the list also keeps holders that are
     * off screen or recycled.
     */
    private var binders: ArrayList<InstallRecordBinder> = ArrayList()

    fun pauseBinders() {
        binders.forEach {
            it.hideWithAnimation()
        }
    }

    fun resumeBinders() {
        binders.forEach {
            it.showWithAnimation()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = super.onCreateViewHolder(viewGroup, viewType)
        // Other holder types are returned without being recorded.
        if (holder is InstallRecordBinder) {
            binders.add(holder)
        }
        return holder
    }
}
