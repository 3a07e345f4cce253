/*
 * Shows an app's what's-new text, description and version, update date and developer details in a
 * bottom sheet. The view tree is inflated once in init. Each bind fills it, may move the
 * description above the what's-new section and clears the margins of the first visible section.
 * The sheet itself is built only on the first bind. show does nothing until bind has run, and
 * setImmersive must come before the first bind, because the corner radius and show listener are
 * set only while the sheet is built.
 */
package app.detail

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.CommonInfoUtil
import com.vivo.appstore.utils.ExposeEyeVisibleHelper
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.setTextFontScale
import com.vivo.appstore.view.OverlayBottomSheetDialog
import app.analytics4.DataAnalyticsReporter
import app.halfscreen.HalfScreenManager

class AppDetailDescDialog(
    private val context: Context,
    private val exposeEyeVisibleHelper: ExposeEyeVisibleHelper
) {
    private val rootView: View
    private val whatNewText: TextView
    private val descLayout: LinearLayout
    private val descriptionText: TextView
    private val appLayout: LinearLayout
    private val versionLayout: LinearLayout
    private val versionTitle: TextView
    private val versionText: TextView
    private val dataLayout: LinearLayout
    private val dataTitle: TextView
    private val dataText: TextView
    private val devLayout: LinearLayout
    private val devTitle: TextView
    private val devText: TextView
    private val whatNewLayout: LinearLayout
    private val childContainer: LinearLayout
    /**
     * Null until the first bind; until then isShowing reports false and show and dismiss do
     * nothing.
     */
    private var dialog: OverlayBottomSheetDialog? = null
    /**
     * Read when the sheet is built and again on every dismiss, so changing it after the first bind
     * only changes whether the sheet is removed from HalfScreenManager's pending sheets.
     */
    private var immersive = false

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.detail_des_layout, null)

        whatNewText = rootView.findViewById<TextView>(R.id.tv_detail_des_what_new).apply { setTextFontScale(context) }
        childContainer = rootView.findViewById(R.id.ll_des_child)
        whatNewLayout = rootView.findViewById(R.id.ll_detail_des_what_new)
        descLayout = rootView.findViewById(R.id.ll_detail_des_des)
        descriptionText = rootView.findViewById<TextView>(R.id.tv_detail_des_description).apply { setTextFontScale(context) }
        appLayout = rootView.findViewById(R.id.ll_detail_des_app)
        versionLayout = rootView.findViewById(R.id.ll_detail_des_app_version)
        versionTitle = rootView.findViewById(R.id.tv_detail_des_app_version_title)
        versionText = rootView.findViewById(R.id.tv_detail_des_app_version)
        dataLayout = rootView.findViewById(R.id.ll_detail_des_app_data)
        dataTitle = rootView.findViewById(R.id.tv_detail_des_app_data_title)
        dataText = rootView.findViewById(R.id.tv_detail_des_app_data)
        devLayout = rootView.findViewById(R.id.ll_detail_des_app_dev)
        devTitle = rootView.findViewById(R.id.tv_detail_des_app_dev_title)
        devText = rootView.findViewById(R.id.tv_detail_des_app_dev)
    }

    /**
     * Walks childContainer in order and clears all four margins of the first child that is
     * VISIBLE; INVISIBLE and GONE children are skipped, and if none is visible nothing changes.
     * Every child checked is cast to LinearLayout. After a swap, descLayout at index 0 gets zero
     * margins while whatNewLayout keeps its margin_48 top margin.
     */
    private fun resetFirstChildMargin() {
        var firstVisibleChild: View? = null
        for (i in 0 until childContainer.childCount) {
            val child = childContainer.getChildAt(i) as LinearLayout
            if (child.visibility == View.VISIBLE) {
                firstVisibleChild = child
                break
            }
        }
        firstVisibleChild?.let {
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            it.layoutParams = layoutParams
        }
    }

    /**
     * Joins oneWords and the description with a blank line; oneWords is left out when it begins
     * with desc_. For example, oneWords Fast and description Big give Fast, a blank line, then
     * Big, while oneWords desc_a with the same description gives just Big. When both are empty the
     * section is left as it was.
     */
    private fun bindDescription(info: BaseAppInfo, needReorder: Boolean) {
        val oneWords = info.oneWords
        val description = info.appDescription
        if (!TextUtils.isEmpty(oneWords) || !TextUtils.isEmpty(description)) {
            val sb = StringBuilder()
            descLayout.visibility = View.VISIBLE
            if (!oneWords.isNullOrEmpty() && !oneWords.startsWith("desc_")) {
                sb.append(oneWords).append("\n\n")
            }
            if (!TextUtils.isEmpty(description)) {
                sb.append(description)
            }
            descriptionText.text = sb.toString()
        }
        // Swaps only when neither section is GONE and whatNewLayout is at index 0 with descLayout
        // at index 1. After one swap index 0 holds descLayout, so later binds never swap again.
        if (needReorder && whatNewLayout.visibility != View.GONE && descLayout.visibility != View.GONE && childContainer.childCount >= 2 && childContainer.getChildAt(0) === whatNewLayout && childContainer.getChildAt(1) === descLayout) {
            childContainer.removeViewAt(1)
            childContainer.addView(descLayout, 0)
            val params = whatNewLayout.layoutParams as LinearLayout.LayoutParams
            // whatNewLayout now follows the description, so it gets a top margin to separate the
            // two.
            params.setMargins(0, context.resources.getDimension(R.dimen.margin_48).toInt(), 0, 0)
            whatNewLayout.layoutParams = params
        }
    }

    val isShowing: Boolean
        get() = dialog?.isShowing ?: false

    /**
     * Sections are only ever set VISIBLE here and never hidden, so an empty field on a later bind
     * leaves that section as the earlier bind or the layout left it.
     */
    fun bind(mAttachedBaseInfo: BaseAppInfo, needReorder: Boolean) {
        if (!TextUtils.isEmpty(mAttachedBaseInfo.newFeature)) {
            whatNewLayout.visibility = View.VISIBLE
            whatNewText.text = mAttachedBaseInfo.newFeature
        }
        if (!TextUtils.isEmpty(mAttachedBaseInfo.appVersionName) || !TextUtils.isEmpty(mAttachedBaseInfo.appUpdateTime) || !TextUtils.isEmpty(mAttachedBaseInfo.developerName)) {
            appLayout.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(mAttachedBaseInfo.appVersionName)) {
                versionLayout.visibility = View.VISIBLE
                // The format argument is an empty string, so the title resource shows without a
                // value; the value itself goes into versionText.
                versionTitle.text = context.resources.getString(R.string.app_version_no, "")
                versionText.text = mAttachedBaseInfo.appVersionName
            }
            if (!TextUtils.isEmpty(mAttachedBaseInfo.appUpdateTime)) {
                dataLayout.visibility = View.VISIBLE
                dataTitle.text = context.resources.getString(R.string.app_upd_data_no, "")
                dataText.text = CommonInfoUtil.formatDate(mAttachedBaseInfo.appUpdateTime)
            }
            if (!TextUtils.isEmpty(mAttachedBaseInfo.developerName)) {
                devLayout.visibility = View.VISIBLE
                devTitle.text = context.resources.getString(R.string.developer) + ":"
                devText.text = mAttachedBaseInfo.developerName
            }
        }
        // Runs after the visibility changes above and before resetFirstChildMargin, which needs
        // the final visibility and order.
        bindDescription(mAttachedBaseInfo, needReorder)
        resetFirstChildMargin()
        if (null == dialog) {
            dialog = OverlayBottomSheetDialog(context).apply {
                setTitleView(HalfScreenManager.createTitleView(context, "") { dismiss() })
                setHandleBarVisible(false)
                setContentView(rootView)
                if (immersive) {
                    setCornerRadius(HalfScreenManager.getSheetRadius())
                    setOnShowListener { _ ->
                        HalfScreenManager.addPendingSheet(this)
                    }
                }
                setBackgroundColor(ResourceUtil.getThemeAttrValue(context, R.attr.isEasyGoTheme))
                // Runs on every dismiss, including the title view's close action, and reads
                // immersive at that moment.
                setOnDismissListener { _ ->
                    exposeEyeVisibleHelper.setDialogShows(false)
                    if (immersive) {
                        HalfScreenManager.removePendingSheet(this)
                    }
                    DataAnalyticsReporter.reportKeyValues("00195|010", true, null, null)
                }
                applyAppearance()
            }
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun setImmersive(isImmersive: Boolean) {
        immersive = isImmersive
    }

    fun show() {
        // Skipped before the first bind and while already showing, so the helper is set true only
        // once per appearance.
        dialog?.takeIf { !it.isShowing }?.apply {
            show()
            window?.setNavigationBarColor(Color.TRANSPARENT)
            exposeEyeVisibleHelper.setDialogShows(true)
        }
    }

    companion object
}
