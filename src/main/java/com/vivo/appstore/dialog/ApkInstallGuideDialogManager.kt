/*
 * Keeps one lazily built guide dialog per kind for ApkInstallGuideActivity, plus a loading dialog,
 * and reports each display and button click to analytics. Each guide show method first closes the
 * loading dialog, builds its dialog only when the cached field is null, then shows it and sends a
 * show report on every call, cached or not. Button handlers report the click, dismiss their dialog
 * and null its field, so the next show call builds it again against whichever activity is passed.
 * Some handlers then drive the activity: finishing it, opening search or app detail, scrolling to
 * top, or cancelling the guide.
 */
package com.vivo.appstore.dialog

import android.view.View
import app.analytics4.DataAnalyticsReporter
import com.torviria.core.utils.VPixelUtils
import com.torviria.widget.components.progress.VProgressBar
import com.vivo.appstore.R
import com.vivo.appstore.activity.ApkInstallGuideActivity
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.search.AppSearchActivity
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.view.CommonDialogBuilder

/**
 * APK 安装引导弹窗管理器
 */
class ApkInstallGuideDialogManager {

    /**
     * Loading spinner dialog. Only showLoadingDialog sets it and only dismissLoadingDialog clears
     * it; each guide show method calls dismissLoadingDialog first, so the spinner is closed before
     * a guide dialog appears.
     */
    private var loadingDialog: CommonDialogBuilder? = null
    /**
     * Guide dialog caches, each built by its own show method and reset to null by that dialog's
     * button handlers. A non-null value is reused as it is, keeping the activity that was captured
     * when it was built.
     */
    private var installGuideDialog: CommonDialogBuilder? = null
    private var bundleGuideDialog: CommonDialogBuilder? = null
    private var detailGuideDialog: CommonDialogBuilder? = null
    private var pausedGuideDialog: CommonDialogBuilder? = null
    private var permissionGuideDialog: CommonDialogBuilder? = null
    private var searchGuideDialog: CommonDialogBuilder? = null

    /**
     * 展示安装弹窗
     */
    fun showInstallDialog(activity: ApkInstallGuideActivity) {
        dismissLoadingDialog()
        // Only the first call after a reset builds the dialog; later calls reshow the cached one.
        if (installGuideDialog == null) {
            installGuideDialog = CommonDialogBuilder(activity).apply {
                // Only this dialog calls setCancelable(false); none of the other guide dialogs
                // call setCancelable.
                setCancelable(false)
                setTitleById(R.string.install_guide_dialog_title_install)
                setMessageById(R.string.install_guide_dialog_desc)
                setPositiveButton(R.string.continue_install) {
                    // Button code "1" is the positive button and "2" the negative, while dialog
                    // type "1" marks this install dialog. The is_bundle flag is taken from
                    // activity.isInstallReady().
                    reportInstallButton("1", "1", activity.isInstallReady())
                    // Dismiss runs before the field is cleared because the handler reads the field
                    // to find the dialog to close.
                    DialogUtil.dismissDialog(installGuideDialog)
                    installGuideDialog = null
                    activity.finish()
                }
                setNegativeButton(R.string.app_detail) {
                    // 跳转商店搜索界面
                    reportInstallButton("2", "1", activity.isInstallReady())
                    DialogUtil.dismissDialog(installGuideDialog)
                    installGuideDialog = null
                    // The search page is started before the guide activity finishes.
                    AppSearchActivity.startPage(activity)
                    activity.finish()
                }
                createDialog()
            }
        }
        // Shown and reported on every call, including reshows of a cached dialog, so repeated
        // calls send repeated show events.
        DialogUtil.showCenterDialog(installGuideDialog)
        reportInstallShow(activity.getInstallPkgName(), "1", activity.isInstallReady())
    }

    /**
     * 展示应用详情弹窗
     */
    fun showDetailDialog(activity: ApkInstallGuideActivity) {
        dismissLoadingDialog()
        if (detailGuideDialog == null) {
            detailGuideDialog = CommonDialogBuilder(activity).apply {
                setTitleById(R.string.install_guide_dialog_title_install)
                setMessageById(R.string.install_guide_dialog_desc)
                setPositiveButton(R.string.continue_install) {
                    // Same report shape as the install dialog but with dialog type "2". This
                    // button only closes the dialog and leaves the activity open.
                    reportInstallButton("1", "2", activity.isInstallReady())
                    DialogUtil.dismissDialog(detailGuideDialog)
                    detailGuideDialog = null
                }
                setNegativeButton(R.string.already_install_open) {
                    reportInstallButton("2", "2", activity.isInstallReady())
                    DialogUtil.dismissDialog(detailGuideDialog)
                    detailGuideDialog = null
                    // Stays in the activity and asks it to scroll to the top after a delay.
                    activity.scrollToTopDelayed()
                }
                createDialog()
            }
        }
        DialogUtil.showCenterDialog(detailGuideDialog)
        reportInstallShow(activity.getInstallPkgName(), "2", activity.isInstallReady())
    }

    /**
     * 展示搜索引导弹窗
     */
    fun showSearchDialog(activity: ApkInstallGuideActivity) {
        dismissLoadingDialog()
        if (searchGuideDialog == null) {
            searchGuideDialog = CommonDialogBuilder(activity).apply {
                setTitleById(R.string.install_guide_dialog_title_search)
                setMessageById(R.string.install_guide_dialog_desc_search)
                setPositiveButton(R.string.btn_cancel) {
                    // Search dialog click reports carry the package name, with "1" for cancel and
                    // "2" for continue search.
                    reportSearchButton(activity.getInstallPkgName(), "1")
                    DialogUtil.dismissDialog(searchGuideDialog)
                    searchGuideDialog = null
                    // Cancel ends the install guide through the activity.
                    activity.cancelInstallGuide()
                }
                setNegativeButton(R.string.continue_search) {
                    reportSearchButton(activity.getInstallPkgName(), "2")
                    DialogUtil.dismissDialog(searchGuideDialog)
                    searchGuideDialog = null
                }
                createDialog()
            }
        }
        DialogUtil.showCenterDialog(searchGuideDialog)
        reportSearchShow(activity.getInstallPkgName())
    }

    /**
     * 展示暂停引导弹窗
     */
    fun showPausedDialog(activity: ApkInstallGuideActivity) {
        dismissLoadingDialog()
        if (pausedGuideDialog == null) {
            pausedGuideDialog = CommonDialogBuilder(activity).apply {
                // Reuses the search dialog title with a different message.
                setTitleById(R.string.install_guide_dialog_title_search)
                setMessageById(R.string.install_guide_dialog_desc_game)
                setPositiveButton(R.string.btn_cancel) {
                    // This dialog has three buttons, reported as "1" for cancel, "2" for the
                    // neutral exit-download button and "3" for continue search.
                    reportPausedButton("1")
                    DialogUtil.dismissDialog(pausedGuideDialog)
                    pausedGuideDialog = null
                    activity.cancelInstallGuide()
                }
                // The neutral button takes a resolved string rather than a resource id.
                setNeutralButton(activity.getString(R.string.exit_download)) {
                    reportPausedButton("2")
                    DialogUtil.dismissDialog(pausedGuideDialog)
                    pausedGuideDialog = null
                    // Opens the app detail and then finishes the guide activity.
                    activity.openAppDetail()
                    activity.finish()
                }
                setNegativeButton(R.string.continue_search) {
                    reportPausedButton("3")
                    DialogUtil.dismissDialog(pausedGuideDialog)
                    pausedGuideDialog = null
                }
                createDialog()
            }
        }
        DialogUtil.showCenterDialog(pausedGuideDialog)
        reportPausedShow(activity.getInstallPkgName())
    }

    /**
     * 展示加载等待弹窗
     */
    fun showLoadingDialog(activity: ApkInstallGuideActivity) {
        // Unlike the guide dialogs, the spinner is shown only when it has just been built. A call
        // while one already exists does nothing.
        if (loadingDialog == null) {
            // Inflated without a parent so that the dialog can host it as its custom view.
            val view = View.inflate(activity, R.layout.common_loading_view, null)
            loadingDialog = CommonDialogBuilder(activity).apply {
                setCustomView(view)
                createDialog()
            }
            // The progress bar is resized after createDialog through the inflated view. The
            // indicator is set to 20.8 dp and the track to 3.25 dp, both converted to pixels.
            view.findViewById<VProgressBar>(R.id.common_loading_footview_cpb).apply {
                setIndicatorSize(VPixelUtils.dp2Px(20.8f))
                setTrackThickness(VPixelUtils.dp2Px(3.25f))
            }
            DialogUtil.showCenterDialog(loadingDialog)
        }
    }

    /**
     * 展示权限引导弹窗
     */
    fun showPermissionDialog(activity: ApkInstallGuideActivity) {
        dismissLoadingDialog()
        if (permissionGuideDialog == null) {
            permissionGuideDialog = CommonDialogBuilder(activity).apply {
                setTitleById(R.string.install_guide_permission_title)
                setMessageById(R.string.install_guide_permission_desc)
                // Permission clicks report "1" for cancel and "2" for acknowledge; only cancel
                // ends the guide.
                setPositiveButton(R.string.btn_cancel) {
                    reportPermissionButton("1")
                    DialogUtil.dismissDialog(permissionGuideDialog)
                    permissionGuideDialog = null
                    activity.cancelInstallGuide()
                }
                setNegativeButton(R.string.know) {
                    reportPermissionButton("2")
                    DialogUtil.dismissDialog(permissionGuideDialog)
                    permissionGuideDialog = null
                    // Acknowledging keeps the activity open and has it scroll to the top after a
                    // delay.
                    activity.scrollToTopDelayed()
                }
                createDialog()
            }
        }
        DialogUtil.showCenterDialog(permissionGuideDialog)
        reportPermissionShow(activity.getInstallPkgName())
    }

    /**
     * 展示 bundle 引导弹窗
     */
    fun showBundleDialog(activity: ApkInstallGuideActivity) {
        dismissLoadingDialog()
        if (bundleGuideDialog == null) {
            bundleGuideDialog = CommonDialogBuilder(activity).apply {
                setTitleById(R.string.install_guide_dialog_title_install)
                setMessageById(R.string.install_guide_dialog_desc)
                setPositiveButton(R.string.continue_install) {
                    // Reports dialog type "2", the same type the detail dialog uses, so bundle and
                    // detail clicks share one event. Only this dialog's negative button uses
                    // button code "3".
                    reportInstallButton("1", "2", activity.isInstallReady())
                    DialogUtil.dismissDialog(bundleGuideDialog)
                    bundleGuideDialog = null
                }
                setNegativeButton(R.string.open_app_detail) {
                    reportInstallButton("3", "2", activity.isInstallReady())
                    DialogUtil.dismissDialog(bundleGuideDialog)
                    bundleGuideDialog = null
                    // Opens the app detail, then finishes the guide activity.
                    activity.openAppDetail()
                    activity.finish()
                }
                createDialog()
            }
        }
        DialogUtil.showCenterDialog(bundleGuideDialog)
        // The show event also uses type "2", the same as the detail dialog.
        reportInstallShow(activity.getInstallPkgName(), "2", activity.isInstallReady())
    }

    /**
     * 关闭加载等待弹窗
     */
    fun dismissLoadingDialog() {
        DialogUtil.dismissDialog(loadingDialog)
        // Clearing the field lets the next showLoadingDialog build and show a fresh spinner.
        loadingDialog = null
    }

    /**
     * 关闭所有弹窗
     */
    fun dismissAllDialogs() {
        // Dismisses every dialog but leaves the guide fields set, so a later show call reshows the
        // same builder. Only the loading field is cleared, through dismissLoadingDialog.
        DialogUtil.dismissDialog(installGuideDialog)
        DialogUtil.dismissDialog(bundleGuideDialog)
        DialogUtil.dismissDialog(detailGuideDialog)
        DialogUtil.dismissDialog(pausedGuideDialog)
        DialogUtil.dismissDialog(permissionGuideDialog)
        DialogUtil.dismissDialog(searchGuideDialog)
        dismissLoadingDialog()
    }

    /**
     * 安装弹窗按钮点击上报 137|002
     * @param buttonType 按钮类型
     * @param type 弹窗类型
     * @param isBundle 是否为 bundle
     */
    private fun reportInstallButton(buttonType: String, type: String, isBundle: Boolean) {
        // Builds a key-value map and sends it under a fixed event id. The boolean becomes "1" or
        // "0"; for example, isInstallReady() returning true gives is_bundle "1".
        val map = DataAnalyticsMap.newInstance()
        map.put("button_type", buttonType)
        map.put("type", type)
        map.put("is_bundle", if (isBundle) "1" else "0")
        DataAnalyticsReporter.reportUserExperienceIntercept("137|002|01|010", false, map)
    }

    /**
     * 安装弹窗展示上报 137|001
     * @param pkgName 包名
     * @param type 弹窗类型
     * @param isBundle 是否为 bundle
     */
    private fun reportInstallShow(pkgName: String?, type: String?, isBundle: Boolean) {
        // Same as the click report except that it sends the package instead of button_type and
        // uses its own event id.
        val map = DataAnalyticsMap.newInstance()
        map.put("package", pkgName)
        map.put("type", type)
        map.put("is_bundle", if (isBundle) "1" else "0")
        DataAnalyticsReporter.reportUserExperienceIntercept("137|001|02|010", false, map)
    }

    /**
     * 搜索引导弹窗按钮点击上报 138|002
     * @param pkgName 包名
     * @param buttonType 按钮类型
     */
    private fun reportSearchButton(pkgName: String?, buttonType: String?) {
        // Search click reports send the package along with the button code, while paused and
        // permission click reports send only button_type.
        val map = DataAnalyticsMap.newInstance()
        map.put("package", pkgName)
        map.put("button_type", buttonType)
        DataAnalyticsReporter.reportUserExperienceIntercept("138|002|01|010", false, map)
    }

    /**
     * 搜索引导弹窗展示上报 138|001
     * @param pkgName 包名
     */
    private fun reportSearchShow(pkgName: String?) {
        // Show reports for search, paused and permission dialogs carry only the package name.
        val map = DataAnalyticsMap.newInstance()
        map.put("package", pkgName)
        DataAnalyticsReporter.reportUserExperienceIntercept("138|001|02|010", false, map)
    }

    /**
     * 暂停引导弹窗按钮点击上报 135|002
     * @param buttonType 按钮类型
     */
    private fun reportPausedButton(buttonType: String?) {
        val map = DataAnalyticsMap.newInstance()
        map.put("button_type", buttonType)
        DataAnalyticsReporter.reportUserExperienceIntercept("135|002|01|010", false, map)
    }

    /**
     * 暂停引导弹窗展示上报 135|001
     * @param pkgName 包名
     */
    private fun reportPausedShow(pkgName: String?) {
        val map = DataAnalyticsMap.newInstance()
        map.put("package", pkgName)
        DataAnalyticsReporter.reportUserExperienceIntercept("135|001|02|010", false, map)
    }

    /**
     * 权限引导弹窗按钮点击上报 136|002
     * @param buttonType 按钮类型
     */
    private fun reportPermissionButton(buttonType: String?) {
        val map = DataAnalyticsMap.newInstance()
        map.put("button_type", buttonType)
        DataAnalyticsReporter.reportUserExperienceIntercept("136|002|01|010", false, map)
    }

    /**
     * 权限引导弹窗展示上报 136|001
     * @param pkgName 包名
     */
    private fun reportPermissionShow(pkgName: String?) {
        val map = DataAnalyticsMap.newInstance()
        map.put("package", pkgName)
        DataAnalyticsReporter.reportUserExperienceIntercept("136|001|02|010", false, map)
    }

    companion object
}
