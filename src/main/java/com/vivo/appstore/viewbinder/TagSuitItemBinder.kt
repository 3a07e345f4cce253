/*
 * Binds a BaseAppInfo into a list item that shows an icon, a title, a size summary and a download
 * button. An edge margin and an ItemActionListener are read from external params. The item
 * registers itself with DownloadTaskManager on every bind and unregisters in unbindChildren. In
 * between, it forwards package events and task status to the button. Content clicks and download
 * starts are passed to the listener together with the item's position.
 */
package com.vivo.appstore.viewbinder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.download.DownloadTaskManager
import app.image.ImageLoader
import com.vivo.appstore.R
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.CommonInfoUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.view.DownloadButton

class TagSuitItemBinder(parent: ViewGroup?, viewType: Int) :
    ItemViewBinder(parent, viewType),
    DownloadButton.DownloadStartListener,
    DownloadTaskManager.TaskListener {
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var summaryView: TextView? = null
    private var downloadButton: DownloadButton? = null
    private var contentLayout: LinearLayout? = null
    private var appInfo: BaseAppInfo? = null
    private var itemListener: ItemActionListener? = null

    override fun initViews(itemView: View?) {
        iconView = itemView?.findViewById(R.id.iv_app_icon)
        titleView = itemView?.findViewById(R.id.tv_app_title)
        summaryView = itemView?.findViewById(R.id.tv_summary)
        downloadButton = itemView?.findViewById(R.id.btn_download)
        contentLayout = itemView?.findViewById(R.id.ll_content)
    }

    override fun bindData(data: Any?) {
        itemView?.isClickable = true
        super.bindData(data)
        if (data !is BaseAppInfo) {
            return
        }
        val baseAppInfo = data.apply {
            appInfo = this
        }
        // The margin is a dp value. It falls back to 0 when the param is missing or is not a
        // Float.
        val paddingStart = getExternalParam("recyclerViewMarginParent") as? Float ?: 0f
        itemListener = getExternalParam("itemListener") as? ItemActionListener
        val layoutParams = contentLayout?.layoutParams as ViewGroup.MarginLayoutParams
        // Both margins are reset before one is applied, because binders are reused for other
        // positions. With 5 items, position 0 gets only a start margin, position 4 only an end
        // margin, and 1 to 3 get none. With a single item, position 0 matches the first branch, so
        // it gets only the start margin.
        layoutParams.setMarginStart(0)
        layoutParams.setMarginEnd(0)
        when (getPosition()) {
            0 -> layoutParams.setMarginStart(ScreenUtils.dpToPx(context, paddingStart))
            (bindingAdapter?.itemCount ?: 0) - 1 -> layoutParams.setMarginEnd(ScreenUtils.dpToPx(context, paddingStart))
        }
        contentLayout?.layoutParams = layoutParams

        ImageLoader.getInstance().loadDefaultWhiteIcon(context, 2, iconView, baseAppInfo.appIconUrl)
        titleView?.text = baseAppInfo.appTitle
        summaryView?.text = CommonInfoUtil.getTotalSizeText(context, baseAppInfo)

        // The button receives the bound app info as its tag.
        downloadButton?.setTag(baseAppInfo)
        downloadButton?.setDownloadStartListener(this)
        // The lambda reads appInfo and the position when the click happens, so it reports whatever
        // item is bound at that moment.
        contentLayout?.setOnClickListener { itemListener?.onItemClick(appInfo, getPosition()) }
        // Registered on every bind and removed in unbindChildren, so updates reach the item only
        // while it is bound.
        DownloadTaskManager.getInstance().addListener(this)
    }

    override fun onPackageEvent(pkgName: String) {
        downloadButton?.updateProgressByPkg(pkgName)
    }

    override fun onTaskProgress(pkgName: String?, status: Int, progress: Int) {
        // The progress value is ignored; only the status is passed to the button.
        downloadButton?.onItemStatusChanged(pkgName, status)
    }

    override fun onDownloadStart() {
        // A download start is reported to the listener as an exposure of this item at its current
        // position.
        itemListener?.onItemExposure(appInfo, getPosition())
    }

    override fun unbindChildren() {
        super.unbindChildren()
        DownloadTaskManager.getInstance().removeListener(this)
    }

    interface ItemActionListener {
        fun onItemExposure(appInfo: BaseAppInfo?, position: Int)
        fun onItemClick(appInfo: BaseAppInfo?, position: Int)
    }
}
