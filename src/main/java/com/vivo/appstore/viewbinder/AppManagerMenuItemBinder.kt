/*
 * Binds one entry of the app manager menu, showing its icon and a font-scaled title. A click
 * launches an external screen chosen by the entry's icon resource. initViews registers the binder
 * as its own click listener. On click it reads the bound MenuItem back, dispatches on resourceId,
 * launches through startActivitySafely, then records a jump event.
 */
package com.vivo.appstore.viewbinder

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.R
import com.vivo.appstore.activity.AppManagerActivity
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ExternalJumpHelper
import com.vivo.appstore.utils.FontScaleUtil
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.utils.setRoundCornerRadius

class AppManagerMenuItemBinder(viewGroup: ViewGroup, i: Int) : ItemViewBinder(viewGroup, i), BaseViewBinder.OnItemViewClickListener {

    private lateinit var icon: ImageView
    private lateinit var titleView: TextView
    private lateinit var layout: RelativeLayout

    companion object {
        private const val TAG = "AppManagerMenuItem"
    }

    /**
     * The button type is derived from the same icon resource: double instance is 3, garbage
     * cleaning is 2, and anything else, including permissions, is 4.
     */
    private fun reportClick(iconRes: Int) {
        var buttonType = 4
        when (iconRes) {
            R.drawable.apm_menu_double_instance -> {
                buttonType = 3
            }
            R.drawable.apm_menu_garbage_cleaning -> {
                buttonType = 2
            }
        }
        DataAnalyticsReporter.reportEventJump("112|002|01|010", false, DataAnalyticsMap.newInstance().putKeyValue("button_type", buttonType.toString()))
    }

    private fun openDoubleInstanceSettings() {
        val intent = Intent()
        val str = "com.vivo.doubleinstance"
        // The activity class depends on the OS version. Android 14 below 15 uses the
        // .view.DoubleInstanceSettingsActivity name; earlier and later versions use the preference
        // activity name.
        intent.setComponent(ComponentName(str, if (!GeneralUtils.isAboveAndroid15() && GeneralUtils.isAndroid14OrLater()) "$str.view.DoubleInstanceSettingsActivity" else "$str.DoubleInstanceSettingsPreferenceActivity"))
        ExternalJumpHelper.startActivitySafely(context, intent)
    }

    override fun onItemViewClick(baseViewBinder: BaseViewBinder?, view: View?) {
        val data = baseViewBinder?.getData()
        if (data is AppManagerActivity.MenuItem) {
            // Resources other than these three do nothing and report nothing. Each branch launches
            // first, then reports.
            when (data.resourceId) {
                R.drawable.apm_menu_garbage_cleaning -> {
                    val parse = Uri.parse("iqoo://com.iqoo.secure/app_clean?clean_type=2&from_deeplink=1&deeplink_page_from=6")
                    val intent = Intent()
                    intent.setData(parse)
                    ExternalJumpHelper.startActivitySafely(context, intent)
                    reportClick(data.resourceId)
                }

                R.drawable.apm_menu_double_instance -> {
                    openDoubleInstanceSettings()
                    reportClick(data.resourceId)
                }

                R.drawable.apm_menu_permission -> {
                    ExternalJumpHelper.startActivitySafely(context, Intent("android.intent.action.MANAGE_PERMISSIONS"))
                    reportClick(data.resourceId)
                }
            }
        }
    }

    override fun bindData(data: Any) {
        super.bindData(data)
        // Other data types are logged and skipped, leaving the views as previously bound.
        if (data !is AppManagerActivity.MenuItem) {
            AppLog.logDebugWithTag(TAG, "ItemType is not AppManageItem")
            return
        }
        icon.setImageResource(data.resourceId)
        titleView.setText(data.titleText)
        // The current pixel size is read after the title is set and replaced by its scaled value.
        val textSize = titleView.getTextSize()
        // In pixels, as getTextSize returns them.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontScaleUtil.scaleFontSize(textSize))
    }

    override fun initViews(view: View) {
        // Corners are rounded to 12dp, converted to pixels.
        view.setRoundCornerRadius(ScreenUtils.dpToPx(context, 12f).toFloat())
        icon = view.findViewById(R.id.menu_icon)
        titleView = view.findViewById(R.id.menu_title)
        layout = view.findViewById(R.id.menu_layout)
        setOnItemViewClickListener(this)
    }
}
