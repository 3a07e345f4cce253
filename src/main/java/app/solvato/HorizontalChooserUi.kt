/*
 * Shows the chooser as a horizontal bottom sheet over an invisible placeholder, with
 * BrareRixPresenter built around this object as its BrareRixPopup. showCustomUi hands the tag and
 * resolved targets to that presenter; showPopup records the result code and detail flag, calls the
 * base showCustomUi, and needs chooserSheet, which initWindow stores, to be set afterwards. With
 * app detail the sheet shows the app's icon, title, rating, size and an optional download button,
 * and item clicks open a confirm dialog; without it the first target is preselected and
 * once/always buttons are shown. reset unregisters the download listener and closes the loading,
 * confirm and sheet dialogs.
 */
package app.solvato

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ResolveInfo
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chooser.ResolverTargetInfo
import app.download.center.DownloadCenterBase
import app.image.ImageLoader
import app.listeners.ReportListener
import app.brarerix.BrareRixPresenter
import com.torviria.widget.dialog.VAlertDialog
import com.torviria.widget.dialog.VAlertDialogBuilder
import com.torviria.widget.sheet.VBottomSheetBehavior
import com.torviria.widget.sheet.VBottomSheetDialog
import com.vivo.appstore.R
import com.vivo.appstore.activity.AppDetailActivity
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.manager.PackageStatusManager.PackageStatusListener
import com.vivo.appstore.model.data.AppDetailJumpData
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.brarerix.data.BrareRixAppDetail
import com.vivo.appstore.brarerix.intentresolver.ResolveListAdapter
import com.vivo.appstore.brarerix.intentresolver.ResolveListAdapterHorizontal
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonInfoUtil
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.view.DownloadButton

class HorizontalChooserUi(
    private val packageName: String?,
    activity: Activity,
    tag: String?,
    itemClickListener: ExposeListener,
    showResult: (Boolean) -> Any
) : ThirdChooserBase(activity, tag, itemClickListener, showResult), BrareRixPopup {
    /**
     * Becomes true only in showPopup, when there is app detail and the config's isShowGetButton is
     * set; nothing here clears it.
     */
    var showDownloadButton = false
        private set
    /**
     * Read by initWindow to choose the sheet title and by the item click handler to decide whether
     * a click opens the confirm dialog.
     */
    var hasAppDetail = false
        private set
    /**
     * Holds the last clicked item, or the first target when the popup has no app detail; the
     * confirm dialog's title and button reports use it.
     */
    var selectedTarget: ResolverTargetInfo? = null
    var selectionListener: ReportListener? = null
    private var confirmDialog: VAlertDialog? = null
    private var loadingDialog: VAlertDialog? = null
    private var chooserSheet: VBottomSheetDialog? = null
    /**
     * Kept so reset can remove the same instance from PackageStatusManager; null while none is
     * registered.
     */
    private var downloadListener: PackageStatusListener? = null
    private var adapter: ResolveListAdapterHorizontal? = null
    private val intentResolver = BrareRixPresenter(this)
    /**
     * Set at the start of every showPopup call, even when it then returns false because the
     * activity is finishing.
     */
    var resultCode: Int = 0
        private set

    init {
        // The dimension is truncated to whole pixels before being stored as the item spacing.
        itemSpacing = activity.resources.getDimension(R.dimen.simple_horizontal_item_margin).toInt()
        AppLog.logDebugWithTag("HorizontalChooserUI", "HorizontalChooserUI spaceSize:$itemSpacing")
    }

    override fun dismiss() {
        // Closes only the loading dialog; the sheet and confirm dialog have their own dismiss
        // methods, and reset calls all three.
        DialogUtil.dismissDialog(loadingDialog)
    }

    private fun dismissSheet() {
        DialogUtil.dismissDialog(chooserSheet)
    }

    /** The popup was hidden: its sheet goes too. */
    override fun onPopupHidden() {
        dismissSheet()
    }

    override fun reset() {
        // Removing the listener stops the download button it holds from getting status updates;
        // clearing the field keeps a second reset from removing it again.
        if (downloadListener != null) {
            PackageStatusManager.getInstance().removeListener(downloadListener)
            downloadListener = null
        }
        dismiss()
        dismissConfirmDialog()
        dismissSheet()
        super.reset()
    }

    override fun showLoading() {
        val builder = VAlertDialogBuilder(activity, -1)
        builder.setLoadingMessage(activity.getString(R.string.dialog_query_title_third_jump))
        loadingDialog = builder.create()
        // Outside touches, back and cancel are all disabled, so the loading dialog stays until
        // dismiss or reset closes it.
        loadingDialog!!.setCanceledOnTouchOutside(false)
        loadingDialog!!.setCancelableByBack(false)
        loadingDialog!!.setCancelable(false)
        DialogUtil.showBottomDialog(loadingDialog)
    }

    override fun showCustomUi(resolveInfos: List<ResolveInfo>?): Boolean {
        // A null or empty tag or target list returns false before the activity content is
        // replaced.
        if (tag.isNullOrEmpty() || resolveInfos.isNullOrEmpty()) {
            return false
        }
        // Show an invisible placeholder as the activity content
        val rootView = LayoutInflater.from(activity).inflate(R.layout.horizontal_chooser_invisible, null)
        // The placeholder is inflated without a parent and hidden with GONE, so the activity shows
        // no content of its own behind the sheet.
        if (rootView != null) {
            rootView.visibility = View.GONE
            activity.setContentView(rootView)
        }
        // The result is whatever the presenter's resolveBrareRix returns for this tag and list.
        return (intentResolver.resolveBrareRix(tag, resolveInfos))
    }

    override fun createAdapter(): RecyclerView.Adapter<ResolveListAdapter.ResolveViewHolder> {
        // The adapter is kept in a field so refreshAdapter can clear its selection; most callbacks
        // just forward to config.
        adapter = ResolveListAdapterHorizontal(activity.baseContext, targets, object : ExposeListener {
            override fun onItemExposed(resolverTargetInfo: ResolverTargetInfo?) {
                config?.onItemExposed(resolverTargetInfo)
            }

            override fun onItemHidden(resolverTargetInfo: ResolverTargetInfo?) {
                AppLog.logDebugWithTag("HorizontalChooserUI", "onOnceButtonClicked curSelectedResolverTargetInfo:${selectedTarget}，" +
                            " resolverTargetInfo：${resolverTargetInfo}")
                config?.onItemHidden(resolverTargetInfo)
            }

            override fun onViewBound(view: View?, resolverTargetInfo: ResolverTargetInfo?) {
                config?.onViewBound(view, resolverTargetInfo)
            }

            override fun onViewExposed(clickedItemView: View?, resolverTargetInfo: ResolverTargetInfo?) {
                // Every click records its target first, so the confirm dialog and later reports
                // use this item.
                selectedTarget = resolverTargetInfo
                AppLog.logDebugWithTag("HorizontalChooserUI", "onItemClick curSelectedResolverTargetInfo.appName:${selectedTarget?.appName}")
                AppLog.logDebugWithTag("HorizontalChooserUI", "hasAppDetail:$hasAppDetail, confirmDialog?.isShowing:$isConfirmDialogShowing")
                // With app detail and no confirm dialog already up, the click is deactivated, the
                // dialog is shown and selectionListener gets onEventFailed; otherwise the click
                // goes on to config.onViewExposed.
                if (hasAppDetail && !isConfirmDialogShowing) {
                    clickedItemView?.isActivated = false
                    showConfirmDialog()
                    selectionListener?.onEventFailed(selectedTarget)
                } else {
                    config?.onViewExposed(clickedItemView, resolverTargetInfo)
                }
            }
        })
        return adapter!!
    }

    override fun createLayoutManager(): LinearLayoutManager {
        // Items run left to right in a single scrolling row.
        return LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
    }

    override fun initWindow(): Window? {
        val dialog = VBottomSheetDialog(activity)
        dialog.setContentView(getLayoutId())
        dialog.setHandleBarVisible(false)
        // The title depends on hasAppDetail, so that flag must be set before this method runs.
        if (hasAppDetail) {
            dialog.setTitleWithGravity(
                activity.getString(R.string.dialog_supported_title_third_jump),
                Gravity.CENTER
            )
        } else {
            dialog.setTitleWithGravity(activity.getString(R.string.page_title_other_application), Gravity.CENTER)
        }
        dialog.applyAppearance()
        // The top and upper panels are fetched and styled only after the dialog is shown.
        dialog.show()
        val vTopPanel = dialog.getTopPanel()
        vTopPanel?.gravity = Gravity.CENTER
        val upperPanel = dialog.getUpperPanel()
        upperPanel?.setBackgroundColor(activity.getColor(R.color.app_detail_activity_bg))
        dialog.getBehavior().addBottomSheetCallback(object : VBottomSheetBehavior.BottomSheetCallback {
            override fun onDividerVisibilityChanged(p0: Boolean) {}
            override fun onHandleBarVisibilityChanged(p0: View, p1: Boolean) {}
            override fun onSlide(p0: View, p1: Float, p2: Int, p3: Int) {}
            override fun onDismissStart() {}
            override fun onStateChanged(p0: View, newState: Int) {
                AppLog.logDebugWithTag("HorizontalChooserUI", "status:$newState")
                // Once the sheet reaches the hidden state the activity finishes, so dragging the
                // sheet away ends the whole activity.
                if (newState == VBottomSheetBehavior.STATE_HIDDEN) {
                    activity.finish()
                }
            }
        })
        // Stored so showPopup and dismissSheet can reach the sheet; the caller receives the
        // dialog's window.
        chooserSheet = dialog
        return dialog.window
    }

    override fun showPopup(code: Int, hasAppDetail: Boolean, resolveInfos: List<ResolveInfo>?, detail: BrareRixAppDetail?): Boolean {
        AppLog.logDebugWithTag("HorizontalChooserUI", "showThirdPopup hasAppDetail:$hasAppDetail, code:$code")
        resultCode = code
        // No UI is built for a finishing or destroyed activity; the popup reports false.
        if (activity.isFinishing || activity.isDestroyed) {
            return false
        }
        this.hasAppDetail = hasAppDetail
        val show: Boolean = super.showCustomUi(resolveInfos)
        AppLog.logDebugWithTag("HorizontalChooserUI", "showThirdPopup show:$show, chooserDialog:$chooserSheet")
        // Both conditions are needed: the base call must report success and a sheet must exist to
        // fill in.
        if (!show || chooserSheet == null) {
            return false
        }
        // The close button dismisses the sheet and then passes a back press to the activity.
        chooserSheet!!.setOnCloseClickListener { _ ->
            DialogUtil.dismissDialog(chooserSheet)
            activity.onBackPressed()
        }
        if (hasAppDetail) {
            if (detail != null) {
                bindAppDetail(chooserSheet!!, detail)
                // Clearing the adapter's selection is posted to the main handler, so it runs after
                // the current main-thread work.
                MainHandlerUtils.post { refreshAdapter() }
            }
            if (AppConfigManager.getInstance().isShowGetButton) {
                showDownloadButton = true
                val downloadButton = chooserSheet?.findViewById<DownloadButton>(R.id.action_download)
                if (downloadButton != null) {
                    downloadButton.visibility = View.VISIBLE
                    val baseAppInfo = detail?.baseAppInfo
                    downloadButton.tag = baseAppInfo
                    // Binding the click handler is posted, while the status listener is registered
                    // at once and kept for reset.
                    MainHandlerUtils.post { bindDownloadButton(downloadButton, baseAppInfo) }
                    downloadListener = DownloadStatusListener(downloadButton)
                    PackageStatusManager.getInstance().addListener(downloadListener)
                }
            }
        } else {
            // Without app detail, the title row is hidden and the bottom bar gets bottom padding
            // equal to the chooser divider height.
            chooserSheet?.findViewById<TextView>(R.id.recyclerview_title_third_jump)?.visibility = View.GONE
            chooserSheet?.findViewById<View>(R.id.bottom_bar)?.setPadding(0, 0, 0,
                activity.resources.getDimension(R.dimen.divider_horizontal_in_chooser_height).toInt()
            )
            // The first target is preselected, so the once/always buttons act on it without a
            // click.
            selectedTarget = getFirstTarget()
            chooserSheet?.findViewById<View>(R.id.app_container)?.visibility = View.GONE
            chooserSheet?.findViewById<View>(R.id.button_container)?.visibility = View.VISIBLE
            chooserSheet?.findViewById<Button>(R.id.once_user)?.text = getOnceUseText()
            val btAlwaysUse = chooserSheet?.findViewById<Button>(R.id.always_user)
            btAlwaysUse?.text = getAlwaysUseText()
        }
        // Reached only after the sheet was filled in one of the two branches.
        showResult(true)
        return true
    }

    private fun refreshAdapter() {
        adapter?.clearSelection()
    }

    private fun bindDownloadButton(downloadButton: DownloadButton, baseAppInfo: BaseAppInfo?) {
        downloadButton.setOnClickListener { view: View? ->
            val canDownloadDirect = baseAppInfo != null && DownloadCenterBase.getInstance().canDownload(baseAppInfo)
            AppLog.logDebugWithTag("HorizontalChooserUI", "showThirdPopup canDownloadDirect:$canDownloadDirect")
            if (canDownloadDirect) {
                downloadButton.downloadButtonClick(view)
            } else {
                val fromApplicationInfo: AppDetailJumpData? = AppDetailJumpData.create(baseAppInfo)
                // When jump data can be built, the caller's packageName rides along as
                // externalPackageName.
                if (fromApplicationInfo != null) {
                    AppLog.logDebugWithTag("HorizontalChooserUI", "showThirdPopup fromPackageName:$packageName")
                    fromApplicationInfo.externalPackageName = packageName
                }
                AppDetailActivity.startWithFlag(
                    downloadButton.context,
                    fromApplicationInfo,
                    128L,
                    "6",
                    null
                )
            }
            // Both paths report the tag with the status key derived from baseAppInfo.
            selectionListener?.onPairReceived(tag, PackageStatusManager.getAppStatusCheckedKey(baseAppInfo))
        }
    }

    private fun bindAppDetail(chooserSheet: VBottomSheetDialog, detail: BrareRixAppDetail) {
        val ivAppIcon = chooserSheet.findViewById<ImageView>(R.id.app_icon)
        if (ivAppIcon != null) {
            ImageLoader.getInstance().loadDefaultIcon(ivAppIcon.context, 1, ivAppIcon, detail.baseAppInfo?.appIconUrl)
        }

        val txtAppTitle = chooserSheet.findViewById<TextView>(R.id.app_title)
        txtAppTitle?.text = detail.baseAppInfo?.appTitle

        val txtAppRate = chooserSheet.findViewById<TextView>(R.id.rating_idle_score)
        txtAppRate?.text = detail.baseAppInfo?.appRateStr

        val txtAppSize = chooserSheet.findViewById<TextView>(R.id.app_size)
        // A missing size is formatted as 0 bytes.
        txtAppSize?.text = CommonInfoUtil.formatFileSize(activity, detail.baseAppInfo?.appFileSize ?: 0L)

        // Tapping the app area reports onIdChanged with the tag and passes the first target to
        // config.onItemHidden.
        chooserSheet.findViewById<View>(R.id.app_container)?.setOnClickListener { view: View? ->
            AppLog.logDebugWithTag("HorizontalChooserUI", "click appContainer packageName：$tag")
            selectionListener?.onIdChanged(tag)
            config?.onItemHidden(getFirstTarget())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.horizontal_chooser
    }

    override fun getDescription(): String {
        // The horizontal chooser shows no description text.
        return ""
    }

    override fun isCustomUiDisabled(): Boolean {
        // Always reports the custom UI as disabled.
        return true
    }

    val isConfirmDialogShowing: Boolean
        get() = confirmDialog?.isShowing == true

    fun showConfirmDialog() {
        val builder = VAlertDialogBuilder(activity, -2)
        // The title formats the selected app's name into the string, using an empty name when
        // there is no selection.
        builder.setTitle(
            String.format(
                activity.getString(R.string.confirm_popup_title), selectedTarget?.appName ?: ""
            )
        )
        // The once button passes the target to config.onItemHidden and reports onEventFinished
        // with true.
        builder.setPositiveButton(getOnceUseText()) { dialogInterface: DialogInterface?, which: Int ->
            config?.onItemHidden(selectedTarget)
            selectionListener?.onEventFinished(true, selectedTarget)
        }
        // The always button passes the target to config.onItemExposed and reports onEventFinished
        // with false.
        builder.setNeutralButton(getAlwaysUseText()) { dialogInterface: DialogInterface?, which: Int ->
            config?.onItemExposed(selectedTarget)
            selectionListener?.onEventFinished(false, selectedTarget)
        }
        builder.setNegativeButton(
            activity.getString(R.string.quit_cancel_btn)
        ) { dialogInterface: DialogInterface?, which: Int -> AppLog.logDebugWithTag("HorizontalChooserUI", "canceled") }
        builder.setCancelable(true)
        confirmDialog = builder.create()
        DialogUtil.showDialogAdaptive(confirmDialog, true)
        // The buttons are looked up after the dialog is shown, then recolored from theme
        // attributes.
        confirmDialog!!.findButton(DialogInterface.BUTTON_NEUTRAL)?.setTextColor(ResourceUtil.getThemeAttrValue(confirmDialog!!.context, R.attr.torviria_button_progress_style_progress_text))
        confirmDialog!!.findButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(ResourceUtil.getThemeAttrValue(confirmDialog!!.context, R.attr.torviria_button_border_style_default_text))

        // Outside touches no longer close it, though the builder left it cancelable.
        confirmDialog!!.setCanceledOnTouchOutside(false)
    }

    fun dismissConfirmDialog() {
        DialogUtil.dismissDialog(confirmDialog)
    }

    /**
     * Forwards progress status and package events from PackageStatusManager to the download
     * button.
     */
    private class DownloadStatusListener(val button: DownloadButton) : PackageStatusListener {
        override fun onTaskProgress(packageName: String?, status: Int, extra: Int) {
            button.onItemStatusChanged(packageName, status)
        }

        override fun onPackageEvent(packageName: String?) {
            button.updateProgressByPkg(packageName)
        }
    }

    companion object
}
