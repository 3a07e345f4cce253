/*
 * A detail-page row that shows either an app's one-line description or its update notes, and opens
 * a description dialog when tapped. bindAppInfo stores the app, derives updateKey and picks the
 * text through updateDescription, which also sets displayMode for the dialog. updateInfo fills in
 * description and feature text that arrive later, and reopens the dialog if it was opened while
 * the description was still empty. setBlock can show the jump data's one-liner early and provides
 * the exposure helper for the dialog. halfMode decides both whether the dialog is immersive and
 * which analytics event a click reports.
 */
package com.vivo.appstore.block

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.analytics4.DataAnalyticsReporter
import app.detail.AppDetailBlock2
import app.detail.AppDetailDescDialog
import com.vivo.appstore.R
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.manager.UserExperienceSwitchManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppExtInfo
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.InterceptPierceData
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ColorUtils2
import com.vivo.appstore.utils.ExposeEyeVisibleHelper
import com.vivo.appstore.view.CenteredImageSpan

class DescriptionView : RelativeLayout {
    /**
     * Created on the first click and reused afterwards; only its bound data and immersive flag are
     * refreshed on each show.
     */
    private var descriptionPopup: AppDetailDescDialog? = null

    /**
     * Selects immersive dialog display and the intercept analytics event; when false, the internal
     * event is reported instead.
     */
    var halfMode = false

    private var descriptionContainer: ViewGroup? = null
    private var descriptionText: TextView? = null

    private var appInfo: BaseAppInfo? = null

    private var oneWords: String? = null

    /**
     * Status-check key from PackageStatusManager, sent with the non-half-mode click event.
     */
    private var updateKey: String? = null

    /**
     * Set when the dialog is opened before appDescription has loaded; updateInfo clears it once it
     * rebinds the showing dialog.
     */
    private var needsRefresh = false

    private var block: AppDetailBlock2? = null

    fun setBlock(block: AppDetailBlock2) {
        this.block = block
        oneWords = block?.jumpData?.baseAppInfo?.oneWords
        // An empty one-liner leaves the row as it is rather than hiding it.
        if (!TextUtils.isEmpty(oneWords)) {
            setDescriptionText(oneWords)
        }
    }

    /**
     * Source of the external parameters in the half-mode event; when null, each parameter is put
     * as null.
     */
    var interceptData: InterceptPierceData? = null

    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attributeSet, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.appstore_app_detail_description_line, this, true)
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        descriptionContainer =
            findViewById(R.id.appdetail_onewords)
        descriptionContainer?.setOnClickListener { onDescriptionClick(it) }
        descriptionText = findViewById(R.id.one_words)
    }

    /**
     * The dialog opens before any analytics, so the user-experience check in half mode never
     * blocks the dialog.
     */
    private fun onDescriptionClick(view: View) {
        showDescriptionPopup();
        if (TextUtils.isEmpty(appInfo?.appDescription)) {
            needsRefresh = true
        }
        if (halfMode) {
            // Only the half-mode event is gated on the user-experience switch; the other branch
            // always reports.
            if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn())
                return
            val map = DataAnalyticsMap.newInstance()
            map.put("package", interceptData?.getExternalStringParam("package"))
            map.put("jump_type", interceptData?.getExternalStringParam("jump_type"))
            map.put("from_pkg", interceptData?.getExternalStringParam("from_pkg"))
            map.put("channel", interceptData?.getExternalStringParam("channel"))
            DataAnalyticsReporter.reportEventIntercept(
                "107|010|01|010",
                false,
                map
            )
        } else
            DataAnalyticsReporter.reportEventInternal(
                "00194|010",
                true,
                DataAnalyticsMap.newInstance().putUpdate(updateKey)
            )
    }

    /**
     * 1 when update notes are shown, 2 for the description; the dialog receives only whether it
     * equals 2.
     */
    private var displayMode = 2

    // displayMode：1 为更新日志，2 为应用描述
    private fun buildTitledDescription(description: String?, isGame: Boolean): SpannableStringBuilder? {
        if (TextUtils.isEmpty(description)) return null
        val res = context.resources ?: return null
        val strBuilder = StringBuilder()
        if (isGame) {
            strBuilder.append(" ").append(" ")
                .append(res.getString(R.string.update_content)).append(": ")
        } else {
            strBuilder.append(res.getString(R.string.update_content)).append(": ")
        }
        val titleLength = strBuilder.length
        strBuilder.append(description)
        val holder = SpannableString(strBuilder.toString())
        holder.setSpan(
            ForegroundColorSpan(ColorUtils2.getComponentColor(context, R.attr.first_text_color)),
            0,
            titleLength - 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.setSpan(StyleSpan(Typeface.BOLD), 0, titleLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (isGame) {
            val drawable =
                ContextCompat.getDrawable(context, R.drawable.appstore_gaoliang_new_logo)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                val span = CenteredImageSpan(drawable, 3)
                holder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        val ssb = SpannableStringBuilder()
        ssb.append(holder)
        AppLog.logDebugObjects(TAG, "getInfoWithTitle:", ssb)
        return ssb
    }

    private fun updateDescription() {
        // Status 3 and status 4 both show update notes when newFeature is non-empty, but only
        // status 3 passes the game flag; an empty newFeature falls through to the description path
        // below.
        when (appInfo?.packageStatus) {
            3 ->
                if (!TextUtils.isEmpty(appInfo?.newFeature)) {
                    displayMode = 1
                    val description = buildTitledDescription(
                        appInfo?.newFeature,
                        appInfo?.isFlagType(4L) == true
                    )
                    descriptionContainer?.setVisibility(View.VISIBLE)
                    descriptionText?.text = description
                    return
                }

            4 -> {
                if (!TextUtils.isEmpty(appInfo?.newFeature)) {
                    displayMode = 1
                    val description = buildTitledDescription(appInfo?.newFeature, false)
                    descriptionContainer?.setVisibility(View.VISIBLE)
                    descriptionText?.text = description

                    return
                }
            }
        }

        displayMode = 2
        var description = ""
        // A "desc_" prefix is stripped, so "desc_Fast" becomes "Fast"; a null or empty result
        // falls back to appDescription, and if that is also empty the row is hidden.
        appInfo?.oneWords?.let {
            description = when {
                it.isEmpty() -> ""
                it.startsWith("desc_") -> it.removePrefix("desc_")
                else -> it
            }
        }
        if (TextUtils.isEmpty(description)) {
            description = appInfo?.appDescription ?: ""
        }
        setDescriptionText(description)
    }

    private fun showDescriptionPopup() {
        // Nothing happens until bindAppInfo has supplied an app.
        val appInfo = this.appInfo
        if (appInfo != null) {
            if (descriptionPopup == null) {
                // The block's exposure helper is used only if setBlock ran before the first click;
                // later changes to the block do not reach an existing dialog.
                val helper = if (block == null) ExposeEyeVisibleHelper(false) else block!!.exposeHelper
                descriptionPopup =
                    AppDetailDescDialog(
                        context, helper
                    )
            }
            descriptionPopup?.setImmersive(halfMode)
            // Rebinding on every show lets a dialog that is already open pick up text supplied
            // later by updateInfo.
            descriptionPopup?.bind(appInfo, displayMode == 2)
            descriptionPopup?.show()
        }
    }

    private fun setDescriptionText(description: String?) {
        if (TextUtils.isEmpty(description)) {
            descriptionContainer?.setVisibility(View.GONE)
        } else {
            descriptionContainer?.setVisibility(View.VISIBLE)
            descriptionText?.text = description
        }
    }

    fun onRelease() {
    }

    /**
     * Mutates the bound appInfo in place and does nothing if no app is bound yet. It does not
     * re-run updateDescription, so the row keeps its current text.
     */
    fun updateInfo(extInfo: BaseAppExtInfo?) {
        if (extInfo == null) return
        appInfo?.appDescription = extInfo.appDescription
        appInfo?.newFeature = extInfo.newFeature
        // Rebinds only when a click happened while the description was empty and the dialog is
        // still showing.
        if (needsRefresh && descriptionPopup != null && descriptionPopup!!.isShowing) {
            showDescriptionPopup()
            needsRefresh = false
        }
    }

    fun bindAppInfo(appInfo: BaseAppInfo?) {
        // A null app keeps the previously bound one.
        appInfo ?: return
        this.appInfo = appInfo
        updateKey = PackageStatusManager.getAppStatusCheckedKey(appInfo)
        updateDescription()
    }

    fun getDescriptionHeight(): Int {
        // Returns 0 before the container is measured or if it is missing.
        return descriptionContainer?.measuredHeight ?: 0
    }

    companion object {
        private const val TAG = "DescriptionBlock"
    }
}
