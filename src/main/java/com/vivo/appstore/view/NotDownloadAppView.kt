/*
 * Shows an icon for each app in a list and a text line built from a passed count, the list size
 * and the summed APK size. The layout is inflated once in init, and showNotDownloadApps can be
 * called again to rebuild the icons and text.
 */
package com.vivo.appstore.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.InfoFormatUtils
import app.image.ImageLoader

class NotDownloadAppView(private var mContext: Context) : LinearLayout(mContext) {
    private var iconContainer: LinearLayout? = null
    private var countText: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.not_download_app_layout, this, true)
        iconContainer = findViewById(R.id.not_download_app_icon_container)
        countText = findViewById(R.id.not_download_app_count_text)
    }

     fun showNotDownloadApps(notDownloadAppList: List<BaseAppInfo>, count: Int) {
        // On an empty list or missing views, the previous icons and text stay as they are.
        if (iconContainer == null || countText == null || CommonUtils.isEmpty(notDownloadAppList)) return
        val margin = mContext.resources.getDimensionPixelSize(R.dimen.vigour_padding_default)
        val defaultWidth = mContext.resources.getDimensionPixelSize(R.dimen.save_mode_app_icon_size)
        val defaultHeight = mContext.resources.getDimensionPixelSize(R.dimen.save_mode_app_icon_size)
        // Icons are cleared first, so each call replaces the previous icons instead of adding to
        // them.
        iconContainer?.removeAllViews()
        var size = 0L
        for (appInfo in notDownloadAppList) {
            // Null entries get no icon and add no size, but they still count in
            // notDownloadAppList.size: a list of three with one null gives two icons and a total
            // of 3.
            if (appInfo != null) {
                val iconView = SaveModeIconView(mContext)
                val layoutParams = LayoutParams(defaultWidth, defaultHeight)
                layoutParams.marginEnd = margin
                iconView.layoutParams = layoutParams
                iconContainer?.addView(iconView)
                ImageLoader.getInstance()
                    .loadDefaultWhiteIcon(mContext, 0, iconView, appInfo.appIconUrl)
                size += appInfo.totalSizeByApk
            }
        }
        val installSize = InfoFormatUtils.formatFileSize(context, size)
        val totalInstallCount = notDownloadAppList.size
        // The count argument fills the first format slot, independent of the list size in the
        // second slot.
        countText?.text = mContext.getString(R.string.not_download_app_count, count, totalInstallCount, installSize)
    }
}
