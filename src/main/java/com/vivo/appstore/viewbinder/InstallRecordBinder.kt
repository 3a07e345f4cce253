/*
 * Binds one install-record row: an app's icon, name, size or prompt text, download button,
 * progress bar, more icon and a delete checkbox. bindData stores the RecordPackEntity and its
 * attached BaseAppInfo, fills the views, then picks normal or delete mode from the entity's
 * isChecked flag. Status callbacks from StatusViewBinder write the new status into appInfo and
 * redraw the status views. The show/hide animations cross-fade the same views between the two
 * modes. Analytics maps for clicks and exposure are built from the same appInfo and install
 * record.
 */
package com.vivo.appstore.viewbinder

import com.vivo.appstore.utils.CommonInfoUtil
import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torviria.widget.selection.VCheckBox
import com.vivo.analytics.trace.TraceEvent
import com.vivo.appstore.R
import com.vivo.appstore.dialog.ConfirmDialog
import com.vivo.appstore.manager.DlErrorMsgManager
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.RecordPackEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ColorUtils2
import com.vivo.appstore.utils.ExternalJumpHelper
import com.vivo.appstore.utils.InfoFormatUtils
import com.vivo.appstore.utils.InterpolatorHelper
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.utils.ToolbarIconHelper
import com.vivo.appstore.view.DownloadButton
import com.vivo.appstore.view.DownloadErrorMsgView
import com.vivo.appstore.view.DownloadProgressBar
import com.vivo.appstore.view.SaveModeIconView
import com.vivo.appstore.viewbinder.StatusViewBinder
import app.image.ImageLoader
import app.download.DownloadTaskManager
import app.analytics4.DataAnalyticsReporter
import org.json.JSONException
import org.json.JSONObject

class InstallRecordBinder(
    parent: ViewGroup,
    layoutId: Int
) : StatusViewBinder(parent, layoutId), View.OnClickListener {

    private lateinit var appIcon: SaveModeIconView
    private lateinit var txtAppName: TextView
    private lateinit var txtSize: TextView
    private lateinit var txtPrompt: TextView
    private lateinit var downloadButton: DownloadButton
    private lateinit var imgClose: ImageView
    private lateinit var downloadProgressBar: DownloadProgressBar
    private lateinit var linSecondLine: LinearLayout
    private lateinit var deleteCheckBox: VCheckBox
    private lateinit var relInfo: RelativeLayout
    private lateinit var downloadErrorMsg: DownloadErrorMsgView

    /**
     * Set only by bindData; its isChecked flag means the row is in delete mode, and its isSelected
     * flag drives the checkbox.
     */
    private var installRecordItem: RecordPackEntity? = null
    /**
     * Taken from the record's attachedAppInfo; every method that reads it returns early or uses
     * safe calls when it is null.
     */
    private var appInfo: BaseAppInfo? = null

    /**
     * Set by updateErrorMsg; showWithAnimation reads it to decide whether to fade the error view
     * in.
     */
    private var errorShown = false


    /**
     * Both icon URLs go to the loader along with the view, so the loader chooses which to show; it
     * ends by refreshing size, prompt and button state.
     */
    private fun bindAppInfoViews() {
        appInfo ?: return
        txtAppName.text = appInfo!!.appTitle
        ImageLoader.getInstance().loadDefaultWhiteIcon(
            context,
            1,
            appIcon,
            appInfo!!.appGifIconUrl,
            appInfo!!.appIconUrl
        )
        updateStatusViews()
    }

    /**
     * The more icon's click is routed through this binder's onClick, and download starts on the
     * button are reported through reportUpdateClick.
     */
    override fun initViews(itemView: View) {
        deleteCheckBox = itemView.findViewById(R.id.delete_check_box)

        appIcon = itemView.findViewById(R.id.app_icon)
        txtAppName = itemView.findViewById(R.id.app_name)
        txtSize = itemView.findViewById(R.id.txt_size)
        txtPrompt = itemView.findViewById(R.id.txt_prompt)
        downloadButton = itemView.findViewById(R.id.download_button)
        downloadButton.setDownloadStartListener { reportUpdateClick() }

        imgClose = itemView.findViewById(R.id.img_close)
        imgClose.setImageDrawable(ToolbarIconHelper.getMoreIcon(context))
        imgClose.setOnClickListener(this)

        downloadProgressBar = itemView.findViewById(R.id.download_progress_bar)
        linSecondLine = itemView.findViewById(R.id.lin_second_line)

        relInfo = itemView.findViewById(R.id.rel_info)
        downloadErrorMsg = itemView.findViewById(R.id.install_record_error_msg_view)
    }

    /**
     * False when appInfo is null, since the null-safe chain yields null and null == true is false.
     */
    override fun matchesPackage(pkg: String?): Boolean {
        return appInfo?.appPkgName?.equals(pkg) == true
    }

    override fun applyDownloading(pkg: String?) {
        super.applyDownloading(pkg)
        // The helper is true unless the app is both sellable and compatible, so progress reaches
        // the button and bar only for sellable, compatible apps.
        if (!isDownloadAllowed()) {
            downloadButton.updateProgressByPkg(pkg)
            downloadProgressBar.updateDownloadSpeed(pkg)
        }
    }

    override fun applyStatusChanged(pkg: String?, status: Int) {
        super.applyStatusChanged(pkg, status)
        // The cached status is updated before updateStatusViews so the redraw below sees the new
        // value.
        appInfo?.packageStatus = status

        if (!isDownloadAllowed()) {
            downloadProgressBar.onStatusChanged(pkg, status)
            downloadButton.onItemStatusChanged(pkg, status)
        }

        // A row in delete mode keeps its checkbox layout; any other row is forced back to normal
        // mode on each status change.
        if (installRecordItem?.isChecked != true) {
            showNormalMode()
        }

        updateStatusViews()
    }

    override fun bindData(data: Any) {
        super.bindData(data)
        if (data !is RecordPackEntity) return

        installRecordItem = data
        appInfo = data.attachedAppInfo
        // Stamps this page's id onto the shared app info before any view or click uses it.
        appInfo?.pageId = pageId

        bindAppInfoViews()

        // The mode is chosen after the app views are bound, so showNormalMode sees the current
        // status when choosing the second line.
        if (installRecordItem?.isChecked == true) showDeleteMode()
        else showNormalMode()

        // The checkbox only reflects isSelected in delete mode; in normal mode it stays hidden and
        // its checked state is not touched.
        if (deleteCheckBox.visibility == View.VISIBLE) {
            deleteCheckBox.isChecked = installRecordItem?.isSelected == true
        }
    }

    /**
     * Leaves delete mode over 200 ms: the close icon and download button fade from 0 to 1 while
     * the checkbox fades from 1 to 0 and is set GONE at the end.
     */
    fun showWithAnimation() {
        updateSecondLineVisibility()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 200L
        animator.interpolator = InterpolatorHelper.easeInInterpolator()
        animator.addUpdateListener { updateShowAnimation(it) }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                imgClose.alpha = 0f
                imgClose.visibility = View.VISIBLE
                downloadButton.alpha = 0f
                downloadButton.visibility = View.VISIBLE
                deleteCheckBox.alpha = 1f
                deleteCheckBox.visibility = View.VISIBLE

                // Uses the flag from the last updateErrorMsg, so the error view reappears only if
                // a space error was found.
                if (errorShown) {
                    downloadErrorMsg.alpha = 0f
                    downloadErrorMsg.visibility = View.VISIBLE
                }

                (relInfo.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0
            }

            override fun onAnimationEnd(animation: Animator) {
                imgClose.alpha = 1f
                downloadButton.alpha = 1f
                deleteCheckBox.visibility = View.GONE

                if (errorShown) {
                    downloadErrorMsg.alpha = 1f
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                // no-op
            }

            override fun onAnimationRepeat(animation: Animator) {
                // no-op
            }
        })
        animator.start()
    }

    /**
     * Shared driver for both fades: the checkbox always gets the complement, e.g. at 0.25 the icon
     * and button are at 0.25 and the checkbox at 0.75.
     */
    private fun updateShowAnimation(animator: ValueAnimator) {
        val floatValue = animator.animatedValue as Float
        imgClose.alpha = floatValue
        downloadButton.alpha = floatValue
        deleteCheckBox.alpha = 1 - floatValue
        if (errorShown) downloadErrorMsg.alpha = floatValue
    }

    /**
     * Enters delete mode: the reverse fade, from 1 to 0, with the same 200 ms and interpolator.
     */
    fun hideWithAnimation() {
        updateSecondLineVisibility()
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.interpolator = InterpolatorHelper.easeInInterpolator()
        animator.duration = 200L
        animator.addUpdateListener { updateHideAnimation(it) }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                imgClose.alpha = 1f
                downloadButton.alpha = 1f
                deleteCheckBox.alpha = 0f
                deleteCheckBox.visibility = View.VISIBLE
                // The checkbox is cleared as it appears, so entering delete mode starts with
                // nothing selected in the view.
                deleteCheckBox.isChecked = false

                // Unlike the show path, this checks the error view's current visibility rather
                // than errorShown.
                if (downloadErrorMsg.visibility == View.VISIBLE) downloadErrorMsg.alpha = 1f

                (relInfo.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                    ColorUtils2.getDimenPixelOffset(R.dimen.listitem_download_button_margin_end)
            }

            override fun onAnimationEnd(animation: Animator) {
                imgClose.visibility = View.GONE
                downloadButton.visibility = View.GONE
                deleteCheckBox.alpha = 1f
                // Hides the error view even if it was never shown; showWithAnimation brings it
                // back only when errorShown is true.
                downloadErrorMsg.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                // no-op
            }

            override fun onAnimationRepeat(animation: Animator) {
                // no-op
            }
        })

        animator.start()
    }

    /**
     * Alpha runs from 1 down to 0 here, so the checkbox rises to 1 as the icon and button fade
     * out.
     */
    private fun updateHideAnimation(animator: ValueAnimator) {
        val alpha = animator.animatedValue as Float
        imgClose.alpha = alpha
        downloadButton.alpha = alpha
        deleteCheckBox.alpha = 1 - alpha

        if (downloadErrorMsg.visibility == View.VISIBLE) downloadErrorMsg.alpha = alpha
    }

    /**
     * In delete mode the text line is always shown; otherwise the progress bar replaces it only
     * when PackageStatusManager reports the status as completed.
     */
    private fun updateSecondLineVisibility() {
        if (installRecordItem?.isChecked == true) {
            linSecondLine.visibility = View.VISIBLE
            downloadProgressBar.visibility = View.GONE
        } else {
            val isCompleted =
                PackageStatusManager.isCompleted(appInfo?.packageStatus ?: 100000)

            if (isCompleted) {
                linSecondLine.visibility = View.GONE
                downloadProgressBar.visibility = View.VISIBLE
            } else {
                linSecondLine.visibility = View.VISIBLE
                downloadProgressBar.visibility = View.GONE
            }
        }
    }

    private fun isDownloadAllowed(): Boolean {
        return !(appInfo?.isAppSell == true && appInfo?.isCompatible == true)
    }

    /**
     * Fired from the button's download start listener; the "update" field is mapped from the
     * current status and package name.
     */
    private fun reportUpdateClick() {
        if (appInfo == null) return

        val map = DataAnalyticsMap.newInstance()
            .putAppId(appInfo!!.appId)
            .putPackage(appInfo!!.appPkgName)
            .putPosition(position2)
            .putKeyValue(
                "update",
                DownloadTaskManager.mapStatusToType(appInfo!!.packageStatus, appInfo!!.appPkgName)
            )
            .putKeyValue("page_type", getExternalParam("page_type") as? String)
            .putKeyValue(
                "install_from", installRecordItem?.appInstallRecordData?.installSource
            )
        DataAnalyticsReporter.reportEventJump(
            "", false,
            map
        )
    }

    /**
     * Sent as an intercept event just before the jump to the Play store page.
     */
    private fun reportDownloadClick() {
        if (appInfo == null) return

        val map = DataAnalyticsMap.newInstance()
            .putAppId(appInfo!!.appId)
            .putPackage(appInfo!!.appPkgName)
            .putPosition(position2)
            .putKeyValue("page_type", getExternalParam("page_type") as? String)
            .putKeyValue("install_from",
                installRecordItem?.appInstallRecordData?.installSource)
        DataAnalyticsReporter.reportEventIntercept("", false, map)
    }

    /**
     * Replaces the button's click listener; a fast repeat click is ignored, so neither the report
     * nor the jump runs.
     */
    private fun bindDownloadClick() {
        downloadButton.showGoButton()
        downloadButton.setOnClickListener {
            if (ScreenUtils.isFastClick()) return@setOnClickListener
            reportDownloadClick()
            ExternalJumpHelper.goGooglePlayAppPackage(
                context,
                appInfo?.appPkgName
            )
        }
    }

    /**
     * Picks one of four layouts in order: statuses 4 or 3 first, then not sellable, then not
     * compatible, then the normal sellable case.
     */
    private fun updateStatusViews() {
        appInfo ?: return

        when (appInfo!!.packageStatus) {
            // These statuses return before the sell and compatibility checks, so the error message
            // and errorShown are left as they were.
            4, 3 -> {
                // Tagging the bar and button with appInfo gives them the app; the unsellable and
                // incompatible branches set the button tag to null.
                downloadProgressBar.tag = appInfo
                downloadButton.tag = appInfo
                txtPrompt.visibility = View.GONE
                txtSize.visibility = View.VISIBLE
                txtSize.text = CommonInfoUtil.getTotalSizeText(context, appInfo!!)
                return
            }

            else -> {}
        }

        if (!appInfo!!.isAppSell) {
            txtSize.visibility = View.GONE
            txtPrompt.visibility = View.VISIBLE
            // For Play store apps the button becomes a go button that opens the store page, while
            // other unsellable apps show the download text.
            if (installRecordItem?.isGpApp == true) {
                bindDownloadClick()
                downloadButton.tag = null
                txtPrompt.setText(R.string.account_not_login_on_gp)
            } else {
                downloadButton.tag = null
                downloadButton.showTextRes(R.string.download, true)
                txtPrompt.setText(R.string.gp_status_pay)
            }
            return
        }

        if (!appInfo!!.isCompatible) {
            txtSize.visibility = View.GONE
            txtPrompt.visibility = View.VISIBLE

            txtPrompt.setText(R.string.gp_status_incompatible)
            downloadButton.tag = null
            downloadButton.showTextRes(R.string.download, true)
        } else {
            downloadProgressBar.tag = appInfo
            downloadButton.tag = appInfo
            txtSize.visibility = View.VISIBLE
            txtSize.text = CommonInfoUtil.getTotalSizeText(context, appInfo!!)
            // Status 0 gets an extra prompt line; any other status hides it.
            if (appInfo!!.packageStatus == 0) {
                txtPrompt.visibility = View.VISIBLE
                txtPrompt.setText(R.string.game_dl_to_install)
            } else {
                txtPrompt.visibility = View.GONE
            }
            updateErrorMsg(appInfo!!)
        }
    }

    /**
     * The margin is applied after the visibility changes, and updateSecondLineVisibility here
     * always shows the text line because the record is checked.
     */
    private fun showDeleteMode() {
        deleteCheckBox.visibility = View.VISIBLE
        downloadButton.visibility = View.GONE
        imgClose.visibility = View.GONE
        downloadErrorMsg.visibility = View.GONE
        updateSecondLineVisibility()

        (relInfo.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
            ColorUtils2.getDimenPixelOffset(R.dimen.listitem_download_button_margin_end)
    }

    private fun showNormalMode() {
        downloadButton.visibility = View.VISIBLE
        imgClose.visibility = View.VISIBLE
        deleteCheckBox.visibility = View.GONE
        updateSecondLineVisibility()

        (relInfo.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0
    }

    /**
     * Only the more icon uses this listener, and it opens a confirm dialog for the bound record.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.img_close) {
            ConfirmDialog.createWithItem(context, installRecordItem)
        }
    }

    /**
     * The view is hidden first, then shown only for a space error, with errorShown kept in step
     * for the show animation.
     */
    private fun updateErrorMsg(data: BaseAppInfo) {
        downloadErrorMsg.visibility = View.GONE
        if (DlErrorMsgManager.getInstance().isSpaceError(data, data.packageStatus)) {
            downloadErrorMsg.visibility = View.VISIBLE
            errorShown = true
            // The callback from the error view switches the button to its unavailable state via
            // restartDownloadButton.
            downloadErrorMsg.bind(data, "115") {
                restartDownloadButton()
            }
        } else {
            downloadErrorMsg.visibility = View.GONE
            errorShown = false
        }
    }

    private fun restartDownloadButton() {
        downloadButton.showAppUnavailable(true, false)
    }

    /**
     * Builds the exposure payload as one JSON object; with no appInfo the object is empty, and a
     * JSONException falls back to an empty string.
     */
    override fun getExposureEvent(): TraceEvent? {
        var result = ""
        try {
            val jsonObject = JSONObject()
            if (appInfo != null) {
                jsonObject.put("id", appInfo?.appId)
                jsonObject.put("position", position2)
                jsonObject.put("package", appInfo?.appPkgName)
                // The status key comes from PackageStatusManager rather than the raw status,
                // unlike the click report's mapped type.
                jsonObject.put("update",PackageStatusManager.getAppStatusCheckedKey(appInfo))
                jsonObject.put(
                    "install_from",
                    installRecordItem?.appInstallRecordData?.installSource
                )
            }
            result = jsonObject.toString()
        } catch (e: JSONException) {
            AppLog.logError("InstallRecordBinder", e.message)
            result = ""
        }
        val map = DataAnalyticsMap.newInstance()
            .putAppList(result)
            .putKeyValue("page_type", getExternalParam("page_type") as? String)

        AppLog.logDebugObjects("InstallRecordBinder","expose packageName:" , appInfo?.appPkgName)
        return DataAnalyticsReporter.buildTraceEvent("", null, map, false)
    }
}
