/*
 * Shows a dialog with a brand-dependent message and image, a confirm button and a close button,
 * and passes the user's choice to PackagePreferredUtils along with the source type. The views and
 * listeners are set up in init, so the dialog is ready as soon as it is constructed. One analytics
 * map, tagged with the source type, is shared by the show, confirm, close and back handlers.
 * Confirm and close dismiss the dialog before notifying. Back only notifies and leaves dismissal
 * to default key handling.
 */
package com.vivo.appstore.dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.brand.AppNameHelper
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.PackagePreferredUtils
import com.vivo.appstore.utils.setDefaultClickScale
import com.vivo.appstore.utils.setTextFontScale
import com.vivo.appstore.view.BaseDialog

class DetailPageSetDefaultDialog(
    private var activity: Activity,
    style: Int,
    private val sourceType: String
) : BaseDialog(activity, style) {
    private lateinit var positiveButton: FrameLayout
    private lateinit var contentImg: ImageView
    private lateinit var contentTextView: TextView
    private lateinit var closeButton: ImageView

    /**
     * Takes its style from DialogUtil.getDialogStyle for the given activity.
     */
    constructor(context: Activity, sourceType: String) :
        this(context, DialogUtil.getDialogStyle(context), sourceType)

    /**
     * Views are built before the window width is set.
     */
    init {
        initViews()
        setFullWidthWindow()
    }

    fun initViews() {
        // Created once for each initViews call and captured by every listener below, so each
        // report for this dialog carries type_content = sourceType.
        val analyticsMap = DataAnalyticsMap.newInstance()
        analyticsMap.put("type_content", sourceType)
        setContentView(2131493390)
        // Touches outside the dialog do not close it, so the buttons and back are the only ways
        // out.
        setCanceledOnTouchOutside(false)
        contentTextView = findViewById<TextView>(2131296719)
        contentTextView.text = AppNameHelper.replaceBrandName(context.getString(2131690461))
        contentImg = findViewById<ImageView>(2131296718)
        // The image follows the brand override, just as the text has the brand name replaced.
        contentImg.setBackgroundResource(
            if (AppNameHelper.isBrandOverridden()) 2131231892 else 2131231256
        )
        positiveButton = findViewById<FrameLayout>(2131296720)
        positiveButton.setDefaultClickScale()
        positiveButton.setOnClickListener { v -> onPositiveClick(analyticsMap, v) }
        contentTextView.setTextFontScale(activity)
        closeButton = findViewById<ImageView>(2131296613)
        closeButton.setOnClickListener { v -> onCancelClick(analyticsMap, v) }
        setOnShowListener { dialog -> onShow(analyticsMap, dialog) }
        setOnKeyListener { dialog, keyCode, event -> onKeyBack(analyticsMap, dialog, keyCode, event) }
    }

    /**
     * Dismisses first, then hands the activity and map to the confirm handler.
     */
    private fun onPositiveClick(analyticsMap: DataAnalyticsMap, v: View) {
        DialogUtil.dismissDialog(this)
        AppLog.logDebugWithTag(TAG, "DetailPageSetDefaultDialog click ok")
        PackagePreferredUtils.onSetDefaultDialogOk(sourceType, activity, analyticsMap)
    }

    private fun onCancelClick(analyticsMap: DataAnalyticsMap, v: View?) {
        DialogUtil.dismissDialog(this)
        AppLog.logDebugWithTag(TAG, "DetailPageSetDefaultDialog click cancel")
        PackagePreferredUtils.onSetDefaultDialogCancel(sourceType, activity, analyticsMap)
    }

    private fun onShow(analyticsMap: DataAnalyticsMap, dialog: DialogInterface?) {
        AppLog.logDebugWithTag(TAG, "DetailPageSetDefaultDialog onShow")
        PackagePreferredUtils.recordPopupShown(sourceType, analyticsMap)
    }

    private fun onKeyBack(
        analyticsMap: DataAnalyticsMap,
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Only the first down event of back reports a cancel. Returning false lets default
        // handling still process the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            AppLog.logDebugWithTag(TAG, "DetailPageSetDefaultDialog click back")
            PackagePreferredUtils.onSetDefaultDialogCancel(sourceType, activity, analyticsMap)
        }
        return false
    }

    companion object {
        private const val TAG = "DetailPageSetDefaultDialog"
    }
}
