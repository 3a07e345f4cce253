/*
 * Shows a dialog with an app's enlarged icon, its title and, when the config allows, a download
 * button, and reports show and close events to analytics. The constructor builds the views and
 * loads the icon, using openTime as the request tag. It then wires the download button, which
 * registers the dialog with PackageStatusManager so that package events reach the button. A
 * download click informs the callback and closes the dialog either at once or after 600 ms. The
 * dismiss listener undoes that setup and hands the callback a final false result.
 */
package com.vivo.appstore.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics4.DataAnalyticsReporter
import app.image.ImageLoader
import app.image.api.LoadCallback
import com.torviria.core.utils.VPixelUtils
import com.torviria.widget.components.progress.VProgressBar
import com.vivo.appstore.R
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.image.framework.ImageOptions
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DeviceUtils2
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.NetUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ToastUtils
import com.vivo.appstore.view.AppIconDlgDownloadButton
import com.vivo.appstore.view.BaseDialog
import com.vivo.appstore.view.DownloadButton

/**
 * 图标放大后的应用下载弹窗
 */
class PopupAppIconDialog(
    context: Context,
    mDetailBaseAppInfo: BaseAppInfo,
    callback: PopupAppIconDialogCallback?
) :
    BaseDialog(context, R.style.DesktopFolderDialogStyle), View.OnClickListener,
    PackageStatusManager.PackageStatusListener, DownloadButton.DownloadStartListener {
    private val logTag = "PopupAppIconDialog"
    private val appInfo: BaseAppInfo = mDetailBaseAppInfo
    private var callback: PopupAppIconDialogCallback? = callback
    private val downloadButton: AppIconDlgDownloadButton
    /**
     * Also serves as the image request tag, so the dismiss listener can cancel just this dialog's
     * load.
     */
    private val openTime = System.currentTimeMillis()
    /**
     * Package status captured at the last download click, -1 until then; dismissWithResult passes
     * it to the callback.
     */
    private var lastStatus = -1

    /**
     * 是否为直接操作
     */
    private fun isDirectAction(): Boolean {
        // True with no network, upgrade equal to 1, or packageStatus 31 or 32; such clicks close
        // the dialog at once instead of after the 600 ms delay.
        return !NetUtils.isNetworkAvailable()
                || 1 == appInfo.upgrade
                || 32 == appInfo.packageStatus
                || 31 == appInfo.packageStatus
    }

    /**
     * 加载应用图标
     */
    private fun loadIcon(iconView: ImageView, progressBarContent: FrameLayout, progressBar: VProgressBar) {
        val imageOptions = ImageOptions.Builder2()
            .setSize(context.resources.getDimension(R.dimen.desktop_folder_app_icon_size).toInt())
            .setUsePlaceholder(false)
            .setUrl(appInfo.appEnlargeIconUrl)
            .setScaleType(ImageOptions.ImageScaleType.CENTERCROP)
            .setRequestTag(openTime)
            .build()
        // The callback is attached after build so it can clear itself from these same options once
        // the load ends.
        imageOptions.setLoadCallback(IconLoadCallback(imageOptions, iconView, progressBar, progressBarContent))
        ImageLoader.getInstance().displayImage(context, 0, iconView, imageOptions)
    }

    /**
     * 关闭
     */
    private fun reportClose(exitType: String) {
        AppLog.logDebugObjects(logTag, "reportCloseAppIconDlg exitType:", exitType)
        // exit_type records which path closed the dialog: 1 for the close button, 2 for a closeCon
        // click or a cancel, 3 for dismissDialog and 4 for the back key.
        DataAnalyticsReporter.reportEventIntercept(
            "014|043|48|010",
            false,
            DataAnalyticsMap.newInstance().putKeyValue("exit_type", exitType)
        )
    }

    /**
     * 展示
     */
    private fun reportShow() {
        // The status key is derived from both packageStatus and the package name.
        val status = PackageStatusManager.getStatusKey(appInfo.packageStatus, appInfo.appPkgName)
        AppLog.logDebugObjects(logTag, "reportShowAppIconDlg status:", status)
        DataAnalyticsReporter.reportEventIntercept(
            "014|043|02|010",
            false,
            DataAnalyticsMap.newInstance().putUpdate(status)
        )
    }

    /**
     * A download click that is not direct posts this; the dismiss listener removes it, so it
     * cannot fire after the dialog is gone.
     */
    private val autoCloseRunnable =
        Runnable {
            dismissWithResult()
        }

    init {
        // initViews must run first because findViewById needs the content view it sets; the
        // dismiss listener it registers reads downloadButton only when it later fires.
        initViews()
        downloadButton = findViewById(R.id.button_app_icon_dlg_download)
        initDownloadButton()
    }

    /**
     * 关闭弹窗并通知点击结果
     */
    private fun dismissWithResult() {
        // dismissDialog reports exit type 3. The dismiss listener also sends a false result with
        // the packageStatus current at that time, then clears callback.
        dismissDialog()
        callback?.onAppIconDialogResult(true, lastStatus)
    }

    /**
     * 初始化下载按钮
     */
    private fun initDownloadButton() {
        // When icon download is off, the button stays hidden and the dialog never registers with
        // PackageStatusManager; the dismiss listener unregisters only for a visible button to
        // match this.
        if (!AppConfigManager.getInstance().isEnableIconDownload) {
            downloadButton.visibility = View.GONE
            return
        }
        downloadButton.isSoundEffectsEnabled = false
        downloadButton.visibility = View.VISIBLE
        downloadButton.setDownloadStartListener(this)
        downloadButton.tag = appInfo
        PackageStatusManager.getInstance().addListener(this)
        downloadButton.setResponseClick {
            // The status is captured before the callback runs, so the result reflects the state at
            // the moment of the click.
            lastStatus = appInfo.packageStatus
            AppLog.logDebugObjects(logTag, "mDownloadButton click status:", lastStatus)
            if (isDirectAction()) {
                callback?.onAppIconDialogShow(this@PopupAppIconDialog)
                dismissWithResult()
            } else {
                callback?.onAppIconDialogShow(this@PopupAppIconDialog)
                MainHandlerUtils.postDelayed(autoCloseRunnable, 600)
            }
        }
    }

    /**
     * 初始化控件
     */
    private fun initViews() {
        setContentView(R.layout.dialog_desktop_folder_app_icon)

        // 宽高展示比例不同
        val dialogWidth =
            ResourceUtil.getDimenPixelOffsetWithContext(
                context,
                R.dimen.desktop_folder_app_icon_dialog_width
            )
        window?.apply {
            val layoutParams = attributes
            val activity = DialogUtil.findActivity(this@PopupAppIconDialog)
            val screenWidth = DeviceUtils2.getScreenWidth(activity)
            // Screens narrower than the dimension get a full-screen window; otherwise the window
            // is square, so a 1000 px dimension on a 1080 px screen gives 1000 by 1000.
            if (screenWidth < dialogWidth) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                layoutParams.width = dialogWidth
                layoutParams.height = dialogWidth
            }
            attributes = layoutParams
        }

        findViewById<FrameLayout>(R.id.dialog_closeCon).setOnClickListener(this)
        findViewById<ImageView>(R.id.ankcll_btn).setOnClickListener(this)
        // The main container and the title also route clicks here, but they match no branch in
        // onClick, so tapping them does nothing.
        findViewById<FrameLayout>(R.id.dialog_main_container).setOnClickListener(this)
        val appIconView = findViewById<ImageView>(R.id.dialog_appIcon)
        val progressBarContent = findViewById<FrameLayout>(R.id.pc_app_icon_progress_content)
        val progressBar = findViewById<VProgressBar>(R.id.pc_app_icon_progress_bar)
        progressBar.setIndicatorSize(VPixelUtils.dp2Px(20f))
        progressBar.setTrackThickness(VPixelUtils.dp2Px(2.33f))
        loadIcon(appIconView, progressBarContent, progressBar)
        val appTitleTv = findViewById<TextView>(R.id.dialog_appTitle)
        appTitleTv.apply {
            text = appInfo.appTitle
            setOnClickListener(this@PopupAppIconDialog)
        }
        // A touch outside cancels the dialog, which reaches the cancel listener below and reports
        // exit type 2.
        setCanceledOnTouchOutside(true)
        setOnCancelListener(DialogInterface.OnCancelListener {
            AppLog.logDebugWithTag(logTag, "OnCancelListener")
            // 退出，用于数据上报
            reportClose("2")
        })
        setOnDismissListener {
            AppLog.logDebugWithTag(logTag, "DismissListener")
            // Runs after any dismissal, whatever caused it, and undoes what setup registered: the
            // icon request, the auto-close runnable and the package listener.
            ImageLoader.getInstance().cancelRequest(context, openTime)
            MainHandlerUtils.removeCallback(autoCloseRunnable)
            if (downloadButton.visibility == View.VISIBLE) {
                PackageStatusManager.getInstance().removeListener(this@PopupAppIconDialog)
            }
            callback?.onAppIconDialogResult(false, appInfo.packageStatus)
            callback = null
        }
        // Returning false leaves the key unconsumed, so the dialog's own back handling still runs
        // after the report.
        setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                reportClose("4")
                DialogUtil.dismissDialog(this@PopupAppIconDialog)
            }
            false
        })
        // 展示完成，用于数据上报
        reportShow()

        // 预约游戏或兼容性、安全、售卖状态不满足时隐藏状态标志
        if (appInfo.orderInfo.isOrderGameApp ||
            !appInfo.checkCompatibleState() ||
            !appInfo.checkSecurityState() ||
            !appInfo.checkSellState()
        ){
            findViewById<LinearLayout>(R.id.ll_status).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dialog_closeCon -> {
                AppLog.logDebugWithTag(logTag, "click content")
                reportClose("2")
                DialogUtil.dismissDialog(this)
            }
            R.id.ankcll_btn -> {
                AppLog.logDebugWithTag(logTag, "click close")
                reportClose("1")
                DialogUtil.dismissDialog(this)
            }
            else -> {}
        }
    }

    /**
     * 加载图标的回调
     */
    class IconLoadCallback(
        private val options: ImageOptions, private val iconView: ImageView,
        private val progressBar: VProgressBar, private val progressBarContent: FrameLayout
    ) :
        LoadCallback<Any?> {
        /**
         * Both outcomes first clear the options' callback, dropping its hold on the views; success
         * shows the icon and hides the progress container.
         */
        override fun onSuccess(data: Any?, drawable: Any?) {
            options.setLoadCallback(null)
            iconView.visibility = View.VISIBLE
            progressBarContent.visibility = View.GONE
        }

        /**
         * Failure hides the icon and the bar but leaves the progress container showing, and shows
         * a toast.
         */
        override fun onFailure(e: Exception?) {
            options.setLoadCallback(null)
            iconView.visibility = View.GONE
            progressBar.visibility = View.GONE
            progressBarContent.visibility = View.VISIBLE
            ToastUtils.showToast(R.string.load_app_icon_failed)
        }
    }

    /**
     * Widens the main container to fill the window only on screens narrower than the dialog
     * dimension; on wider screens its layout params stay unchanged.
     */
    override fun updateWindowLayout() {
        // 宽高展示比例不同
        val dialogWidth =
            findViewById<FrameLayout>(R.id.dialog_main_container)
        val dialogWidth2 =
            ResourceUtil.getDimenPixelOffsetWithContext(
                context,
                R.dimen.desktop_folder_app_icon_dialog_width
            )
        if (dialogWidth != null) {
            val activity = DialogUtil.findActivity(this)
            val screenWidth = DeviceUtils2.getScreenWidth(activity)
            if (screenWidth < dialogWidth2) {
                val layoutParams = dialogWidth.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                dialogWidth.layoutParams = layoutParams
            }
        }
    }

    /**
     * Used directly and by dismissWithResult; exit type 3 is reported before the dialog is
     * dismissed.
     */
    fun dismissDialog() {
        // 退出，用于数据上报
        reportClose("3")
        DialogUtil.dismissDialog(this)
    }

    override fun onPackageEvent(packageName: String?) {
        // Both PackageStatusListener events are forwarded to the download button together with the
        // package name.
        downloadButton.updateProgressByPkg(packageName)
    }

    override fun onTaskProgress(packageName: String?, status: Int, versionCode: Int) {
        downloadButton.onItemStatusChanged(packageName, status)
    }

    override fun onDownloadStart() {}
}
