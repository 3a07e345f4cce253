/*
 * Shows a list of BaseAppInfo items, each row with an icon, a title, a total size text and a
 * DownloadButton. onCreateViewHolder inflates each row and stores the parent's context, which
 * onBindViewHolder uses to convert margins before handing the item to ViewHolder.bind. A holder
 * receives PackageStatusManager events only between onViewAttachedToWindow and
 * onViewDetachedFromWindow, so only attached rows update their buttons. appList is read here but
 * never assigned, so the item count stays zero until something sets it.
 */
package com.vivo.appstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vivo.appstore.R
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.utils.CommonInfoUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.view.DownloadButton

import app.image.ImageLoader

class SearchResultTagSuitAdapter : RecyclerView.Adapter<SearchResultTagSuitAdapter.ViewHolder>() {

    private var itemMargin = 0f
    private lateinit var context: Context
    /**
     * A null list gives zero items. The non-null assertions in onBindViewHolder hold because
     * RecyclerView binds only positions below getItemCount.
     */
    private var appList: java.util.ArrayList<BaseAppInfo>? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are reused, so both margins are reset first; otherwise a holder that once showed
        // an end item would keep its margin. Because of the else-if, a one-item list takes the
        // position 0 branch and gets only the start margin.
        var lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        lp.marginStart = 0
        lp.marginEnd = 0
        if (position == 0) {
            lp.marginStart = ScreenUtils.dpToPx(context, itemMargin)
        } else if (position == appList!!.size - 1) {
            lp.marginEnd = ScreenUtils.dpToPx(context, itemMargin)
        }
        holder.itemView.layoutParams = lp
        holder.bind(context, appList!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // onBindViewHolder relies on this lateinit field being set, which holds because
        // RecyclerView creates a holder before binding it.
        context = parent.context
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_search_result_tag_suit, parent, false)
        return ViewHolder(itemView)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.registerStateListener()
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.unregisterStateListener()
    }

    override fun getItemCount(): Int {
        return if (appList == null) {
            0
        } else {
            appList!!.size
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), DownloadButton.DownloadStartListener, PackageStatusManager.PackageStatusListener {

        private var appIcon: ImageView = itemView.findViewById(R.id.app_icon)
        private var appName: TextView = itemView.findViewById(R.id.app_name)
        private var appSize: TextView = itemView.findViewById(R.id.app_size)
        private var downloadButton: DownloadButton = itemView.findViewById(R.id.app_download_btn)
        private var appItem: LinearLayout = itemView.findViewById(R.id.app_item)

        private var appInfo: BaseAppInfo? = null
        private var position = 0

        // Item clicks are currently ignored
        private fun onAppItemClick(holder: ViewHolder, appInfo: BaseAppInfo, position: Int, view: View) {

        }

        fun bind(context: Context, appInfo: BaseAppInfo, position: Int) {
            this.appInfo = appInfo
            this.position = position

            ImageLoader.getInstance().loadDefaultWhiteIcon(context, 2, appIcon, appInfo.appIconUrl)
            appName.text = appInfo.appTitle
            appSize.text = CommonInfoUtil.getTotalSizeText(context, appInfo)
            downloadButton.tag = appInfo
            downloadButton.setDownloadStartListener(this)
            appItem.setOnClickListener { view -> onAppItemClick(this@ViewHolder, appInfo!!, position, view) }
        }

        override fun onDownloadStart() {
        }

        /**
         * The button receives the package name of every event; no filtering by this row's app
         * happens here.
         */
        override fun onPackageEvent(packageName: String) {
            downloadButton.updateProgressByPkg(packageName)
        }

        /**
         * Only the state is passed to the button; the progress value is not used.
         */
        override fun onTaskProgress(packageName: String, state: Int, progress: Int) {
            downloadButton.onItemStatusChanged(packageName, state)
        }

        /**
         * Paired with unregisterStateListener through the adapter's attach and detach hooks, so a
         * detached holder is removed from the manager's listeners.
         */
        fun registerStateListener() {
            PackageStatusManager.getInstance().addListener(this)
        }

        fun unregisterStateListener() {
            PackageStatusManager.getInstance().removeListener(this)
        }
    }

    interface ViewHolderMarker

}
