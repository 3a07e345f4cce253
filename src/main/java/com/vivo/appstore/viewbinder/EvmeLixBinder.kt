/*
 * Shows one cleanup shortcut entry in a list. bindData puts the item's icon and localized title
 * into the views that initViews found. A tap on the clean container opens the entry's target
 * through EvmeLixHelper and then reports an analytics event. The bound EvmeLixItemData is kept in
 * itemData so onClick can read its type, package name and activity name.
 */
package com.vivo.appstore.viewbinder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.media.R
import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.clean.data.EvmeLixItemData
import com.vivo.appstore.clean.helper.ScanResultCache
import com.vivo.appstore.clean.helper.EvmeLixHelper
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ResourceUtil

class EvmeLixBinder(rootView: ViewGroup?, viewType: Int) : ItemViewBinder(rootView, viewType),
    View.OnClickListener {
    private lateinit var mIcon: ImageView
    private lateinit var mText: TextView
    private var itemData: EvmeLixItemData? = null
    private val tag2 = "EvmeLixBinder"

    override fun bindData(data: Any?) {
        super.bindData(data)
        // The cast throws for null or any type other than EvmeLixItemData, so itemData is
        // non-null after it.
        itemData = data as EvmeLixItemData
        itemData?.let { item ->
            mIcon.setImageResource(item.iconResId)
            mText.text = ResourceUtil.getStringById(item.titleResId)
        }
    }

    override fun initViews(view: View) {
        val containerClean = findViewById<View>(com.vivo.appstore.R.id.container_clean)
        // Only container_clean listens for clicks, so taps elsewhere on the item do nothing here.
        containerClean.setOnClickListener(this)
        mIcon = findViewById(R.id.icon)
        mText = findViewById(com.vivo.appstore.R.id.textview)
    }

    override fun onClick(v: View) {
        // The field is shadowed with a non-null local; a click that arrives before bindData
        // returns at once, without navigating or reporting.
        val itemData = itemData ?: return
        AppLog.logDebugObjects(tag2, "onClick type", itemData.type)
        // Only type "1" or "2" with a null or empty packageName uses the deep link, with
        // activityName as its target. Those types with a package name, and every other type, open
        // activityName through the security package.
        if (itemData.type == "1" || itemData.type == "2") {
            if (itemData.packageName.isNullOrEmpty()) {
                EvmeLixHelper.jumpToDeepLink(context, itemData.activityName)
            } else {
                EvmeLixHelper.jumpToActivity(
                    context,
                    AppConstants.SecurityPackageNames.securityPackage,
                    itemData.activityName,
                    itemData.packageName
                )
            }
        } else {
            EvmeLixHelper.jumpToActivity(
                context,
                AppConstants.SecurityPackageNames.securityPackage,
                itemData.activityName,
                itemData.packageName
            )
        }
        val map = DataAnalyticsMap.newInstance().apply {
            put("button_type", itemData.type)
            put(
                "page_status",
                if (ScanResultCache.getSelectedCleanupSize() == 0L) "1" else "0"
            )
        }
        DataAnalyticsReporter.reportUserExperienceFull(
            "026|007|01|010",
            false,
            false,
            map
        )
    }

}
