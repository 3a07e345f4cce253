/*
 * Lists ignored-update apps in two kinds of sections, MajorAppList and OtherAppList. Each kind has
 * its own layout, holder and nested AppIgnoredUpdateAdapter. A row's kind goes from its data class
 * to a view type, then to a holder class, then to the matching cast in onBindViewHolder. The
 * dismiss listener from the constructor is handed to every holder and on to its nested adapter.
 * setItems replaces the whole list.
 */
package com.vivo.appstore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vivo.ic.crashsdk.R
import com.vivo.appstore.model.data.EmptyData
import com.vivo.appstore.model.data.MajorAppList
import com.vivo.appstore.model.data.OtherAppList
import com.vivo.appstore.utils.BadgeHelper
import com.vivo.appstore.view.NormalRecyclerView

class IgnoredTypeAdapter(private val callback: AppIgnoredUpdateAdapter.OnItemDismissListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so the item count is 0 until setItems is called.
     */
    private var items: List<EmptyData> = emptyList()

    fun setItems(data: List<EmptyData>) {
        items = data
        // The list is stored as given, and every row is redrawn; no per-item change events are
        // sent.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Any element other than MajorAppList or OtherAppList throws IllegalArgumentException when
        // RecyclerView asks for its view type.
        return when (items[position]) {
            is MajorAppList -> TYPE_MAJOR
            is OtherAppList -> TYPE_OTHER
            else -> throw IllegalArgumentException("Invalid data type")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_MAJOR -> {
                // Inflated with attachToRoot false because RecyclerView attaches the row itself.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_type_one, parent, false)
                ViewHolderTypeOne(view, callback)
            }
            TYPE_OTHER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_type_two, parent, false)
                ViewHolderTypeTwo(view, callback)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // The holder class decides the cast, and the holder was created from the view type of the
        // same element's class.
        if (holder is ViewHolderTypeOne) {
            holder.bindData(items[position] as MajorAppList)
        } else if (holder is ViewHolderTypeTwo) {
            holder.bindData(items[position] as OtherAppList)
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolderTypeOne(
        itemView: View,
        private val callback: AppIgnoredUpdateAdapter.OnItemDismissListener,
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Created on the first bind and kept for the holder's lifetime, so a recycled holder
         * reuses the same nested adapter with new data.
         */
        private lateinit var ignoreAdapter: AppIgnoredUpdateAdapter

        private fun setupAdapter() {
            // The nested adapter starts with no data, registers its status listener, uses default
            // item view type 10 and receives the shared dismiss listener; ViewHolderTypeTwo sets
            // it up the same way.
            ignoreAdapter = AppIgnoredUpdateAdapter(null)
            ignoreAdapter.registerStatusListener()
            ignoreAdapter.setDefaultItemViewType(10)
            ignoreAdapter.setListener(callback)
        }

        fun bindData(data: MajorAppList) {
            // The inner adapter is built once per holder, and each bind hands it the new row's
            // app list.
            if (!::ignoreAdapter.isInitialized) setupAdapter()
            val recyclerView = itemView.findViewById<NormalRecyclerView>(R.id.app_update_list)
            val titleView = itemView.findViewById<TextView>(R.id.v_list_heading)
            recyclerView.adapter = ignoreAdapter
            ignoreAdapter.setData(data.majorList)
            // The title includes the section's app count; for example, three apps give
            // str_ignored_app_major formatted with 3. The badge shows isExpanded.
            titleView.text = itemView.context.getString(R.string.str_ignored_app_major, data.majorList.size)
            BadgeHelper.updateBadge(titleView, data.isExpanded)
        }
    }

    class ViewHolderTypeTwo(
        itemView: View,
        private val callback: AppIgnoredUpdateAdapter.OnItemDismissListener,
    ) : RecyclerView.ViewHolder(itemView) {
        private lateinit var ignoreAdapter: AppIgnoredUpdateAdapter

        private fun setupAdapter() {
            ignoreAdapter = AppIgnoredUpdateAdapter(null)
            ignoreAdapter.registerStatusListener()
            ignoreAdapter.setDefaultItemViewType(10)
            ignoreAdapter.setListener(callback)
        }

        fun bindData(data: OtherAppList) {
            // Uses the same one-time nested adapter setup as ViewHolderTypeOne.
            if (!::ignoreAdapter.isInitialized) setupAdapter()
            val recyclerView = itemView.findViewById<NormalRecyclerView>(R.id.app_update_list)
            val titleView = itemView.findViewById<TextView>(R.id.v_list_heading)
            recyclerView.adapter = ignoreAdapter
            ignoreAdapter.setData(data.otherList)
            titleView.text = itemView.context.getString(R.string.str_ignored_app_other, data.otherList.size)
            // Unlike the major section, this section shows or hides its title by isExpanded and
            // does not update a badge.
            titleView.visibility =
                if (data.isExpanded) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder.
         */
        private const val TYPE_MAJOR: Int = 1
        private const val TYPE_OTHER: Int = 2
    }
}
