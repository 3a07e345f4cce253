/*
 * Counts the downloads a user starts and uses those counts to decide whether to show a
 * desktop-folder recall dialog. Once registered, the singleton receives download lifecycle
 * callbacks and updates two in-memory counters. tryShowFolderRecallDialog then applies several
 * gates in a fixed order: a once-shown flag, a per-scene config switch, scene-specific download
 * conditions and DesktopFolderHelper. Only after all of them pass does it hand off to
 * DesktopFolderPageHelper. showRecallDialog builds one of two dialog styles depending on the ROM,
 * and both styles send their show, button and back-key events to the same analytics reporters.
 */
package com.vivo.appstore.desktopfolder.helper

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.media.R
import app.analytics3.AnalyticsReporter
import com.torviria.core.utils.VRomStyleUtils
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.desktopfolder.DesktopDeleteActivity
import com.vivo.appstore.dialog.TitleContentDialog
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.ApkUtils
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.StringUtil
import com.vivo.appstore.view.BaseDialog
import com.vivo.appstore.view.CommonDialogBuilder
import com.vivo.ic.dm.DownloadInfo
import com.vivo.ic.dm.DownloadLifeCycleCallback
import com.vivo.ic.dm.DownloadManager
import com.vivo.ic.dm.predownload.PreDownloadInfo

object DesktopFolderStatusChangeHelper : DownloadLifeCycleCallback {
    private const val TAG = "DesktopFolderStatusChangeHelper"

    /**
     * When true, tryShowFolderRecallDialog returns false at once; only setHadShowRecallDialog
     * changes it, so the caller must set it after a dialog is shown.
     */
    private var hadShowRecallDialog = false
    /**
     * Counts first download clicks on apps that are not installed, coming from any page outside
     * the exclusion list; it is compared with the configured threshold for scene 6 and is never
     * decremented or reset here.
     */
    private var downloadAppNum = 0
    /**
     * Becomes true once a download starts from page "055"; scene 2 requires it.
     */
    private var hasDownloadSearchResult = false

    override fun onPreDownload(downloadInfo: DownloadInfo?, preDownloadInfo: PreDownloadInfo?) {
    }

    /**
     * Of the four lifecycle callbacks, only the first download click changes state, so a removed
     * task still stays in downloadAppNum.
     */
    override fun onFirstClickDownloadButton(view: View?, appInfo: BaseAppInfo?) {
        tryUpdateDownloadAppNum(appInfo?.appPkgName, appInfo?.pageId)
    }

    override fun onInstallComplete(appInfo: BaseAppInfo?) {
    }

    override fun onRemoveDownloadTask(pkgName: String?) {
    }

    fun setHadShowRecallDialog(hadShowRecallDialog: Boolean) {
        this.hadShowRecallDialog = hadShowRecallDialog
    }

    /**
     * Counters only move after this registration, so downloads started before it are not counted.
     */
    fun registerDownloadCallback() {
        DownloadManager.getInstance().addDownloadLifeCycleCallback(this)
    }

    /**
     * Returns true only when DesktopFolderPageHelper reports the dialog was shown. Example: scene
     * 6 with a configured threshold of 3 and downloadAppNum 2 returns false; after a third counted
     * download, the call goes on to shouldShowRecall.
     */
    fun tryShowFolderRecallDialog(
        activity: Activity?,
        type: Int,
        scene: Int,
        pageId: String?
    ): Boolean {
        AppLog.logDebugObjects(TAG, "hadShowFolderRecallDg", hadShowRecallDialog,
            "recallType", type, "recallScene", scene, "pageId", pageId)
        if (hadShowRecallDialog) {
            return false
        }
        // The remote switch is looked up by the scene number as a string, for example "6".
        if (!AppConfigManager.getInstance().isRecallSwOpen(scene.toString())) {
            AppLog.logDebugObjects(TAG, "scene folder recall dialog close", scene)
            return false
        }
        // scene 为 2 时需下载过搜索结果中的应用，scene 为 6 时下载应用数需达到配置值
        if (scene == 2) {
            if (!hasDownloadSearchResult) {
                AppLog.logDebugObjects(TAG, "DOWNLOAD_APPS_RECALL or SEARCH_RESULT_BACK not satisfy",
                    downloadAppNum, hasDownloadSearchResult)
                return false
            }
        } else if (scene == 6) {
            if (downloadAppNum < AppConfigManager.getInstance().triggerFolderRecallAppNum) {
                AppLog.logDebugObjects(TAG, "DOWNLOAD_APPS_RECALL or SEARCH_RESULT_BACK not satisfy",
                    downloadAppNum, hasDownloadSearchResult)
                return false
            }
        }
        // Scenes other than 2 and 6 skip the download conditions above and reach this check
        // directly.
        if (!DesktopFolderHelper.shouldShowRecall(type, scene)) {
            return false
        }
        if (DesktopFolderPageHelper(activity).showFolderDialog(scene, pageId)) {
            return true
        }
        return false
    }

    fun showRecallDialog(
        isApp: Boolean,
        activity: Activity?,
        positiveRunnable: Runnable
    ): BaseDialog? {
        // A finishing or destroyed activity returns null, so callers must handle a missing dialog.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            AppLog.logDebugWithTag(TAG, "activity is destroyed")
            return null
        }
        // isApp picks the word inserted into the title, as well as the message format and the icon
        // below.
        val title = StringUtil.getFormattedStringResource(
            2131689767,
            StringUtil.getStringResource(
                if (isApp) 2131690022
                else 2131690023
            )
        )
        val appName = StringUtil.getStringResource(2131689567)
        val message = if (isApp)
            StringUtil.getFormattedStringResource(
                2131689765, appName)
        else
            StringUtil.getFormattedStringResource(
                2131689768, appName)
        val iconRes = if (isApp) 2131230996 else 2131231309

        val dialog: BaseDialog
        // ROM 15 or ROM 16 style gets a custom layout through CommonDialogBuilder; older styles
        // get TitleContentDialog. Only the custom path sets a dismiss listener and a
        // positive-button text color.
        if (VRomStyleUtils.isRomVersionAtLeast15(activity) || VRomStyleUtils.isRom16Style(
                activity)) {
            // The views use safe calls, so if an id is missing from the inflated layout that field
            // is just left unset.
            val dialogView = LayoutInflater.from(activity).inflate(2131492988, null)
            val dialogTitle = dialogView.findViewById<TextView>(R.id.title)
            val dialogDesc = dialogView.findViewById<TextView>(com.vivo.vzstd.R.id.content)
            val dialogDescIcon = dialogView.findViewById<ImageView>(R.id.icon)
            dialogDescIcon?.setBackgroundResource(iconRes)
            dialogTitle?.text = title
            dialogDesc?.text = message

            val builder =
                CommonDialogBuilder(activity).setCustomView(dialogView)
            builder.setPositiveButton(
                2131689764, View.OnClickListener { view ->
                    onCustomPositiveClick(positiveRunnable, activity, builder, view)
                })
            builder.setNegativeButton(
                2131689709, View.OnClickListener { view ->
                    onCustomNegativeClick(activity, builder, view)
                })
            builder.setOnDismissListener(
                DialogInterface.OnDismissListener { dialogInterface ->
                    onCustomDismiss(activity, dialogInterface)
                })
            builder.setOnKeyListener(createKeyListener(activity))
            builder.setOnShowListener(
                DialogInterface.OnShowListener { dialogInterface ->
                    onCustomShow(activity, dialogInterface)
                })
            // The color is set before createDialog, and the builder itself is returned as the
            // BaseDialog.
            builder.positiveButton?.setTextColor(activity.getColor(2131099725))
            builder.createDialog()
            dialog = builder
        } else {
            val titleContentDialog = TitleContentDialog(activity).setTitle(title).setContent(
                message).setIconRes(iconRes)
            titleContentDialog.setFirstButtonListener(View.OnClickListener { view ->
                onDialogPositiveClick(positiveRunnable, activity, titleContentDialog, view)
            })
            titleContentDialog.setSecondButtonListener(View.OnClickListener { view ->
                onDialogNegativeClick(activity, titleContentDialog, view)
            })
            // Both paths share the back-key listener, so back is reported as button type "3" in
            // either style.
            titleContentDialog.setOnKeyListener(createKeyListener(activity))
            titleContentDialog.setOnShowListener(DialogInterface.OnShowListener {
                onDialogShow(activity, it)
            })
            dialog = titleContentDialog
        }
        return dialog
    }

    private fun onDialogShow(
        activity: Activity?,
        dialogInterface: DialogInterface?
    ) {
        reportRecallShow(activity)
    }

    private fun onDialogNegativeClick(
        activity: Activity?,
        titleContentDialog: TitleContentDialog,
        view: View?
    ) {
        reportRecallClick(activity, "2")
        titleContentDialog.dismiss()
    }

    /**
     * Runs the caller's action first, then reports button type "1" and dismisses.
     */
    private fun onDialogPositiveClick(
        runnable: Runnable,
        activity: Activity?,
        titleContentDialog: TitleContentDialog,
        view: View?
    ) {
        runnable.run()
        reportRecallClick(activity, "1")
        titleContentDialog.dismiss()
    }

    private fun onCustomShow(
        activity: Activity?,
        dialogInterface: DialogInterface?
    ) {
        reportRecallShow(activity)
    }

    /**
     * Any dismissal of the custom dialog, by button or back key, also finishes a live
     * DesktopDeleteActivity host; other hosts stay open.
     */
    private fun onCustomDismiss(
        activity: Activity?,
        dialogInterface: DialogInterface?
    ) {
        if (activity is DesktopDeleteActivity) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.finish()
            }
        }
    }

    private fun onCustomNegativeClick(
        activity: Activity?,
        commonDialogBuilder: CommonDialogBuilder,
        view: View
    ) {
        reportRecallClick(activity, "2")
        commonDialogBuilder.dismiss()
    }

    private fun onCustomPositiveClick(
        runnable: Runnable,
        activity: Activity?,
        commonDialogBuilder: CommonDialogBuilder,
        view: View
    ) {
        runnable.run()
        reportRecallClick(activity, "1")
        commonDialogBuilder.dismiss()
    }

    /**
     * A null activity reports nothing; the scene is "2" inside DesktopDeleteActivity and "1"
     * elsewhere.
     */
    private fun reportRecallShow(activity: Activity?) {
        if (activity == null) return
        val map = DataAnalyticsMap.newInstance()
        val recallScene =
            if (activity is DesktopDeleteActivity) "2" else "1"
        map.put("scene", recallScene)
        AnalyticsReporter.getInstance().reportSilentEvent(
            "158|001|02|010", false, map)
    }

    /**
     * type is the button code: "1" positive, "2" negative, "3" back key.
     */
    private fun reportRecallClick(activity: Activity?, type: String) {
        if (activity == null) return
        val map = DataAnalyticsMap.newInstance()
        val recallScene =
            if (activity is DesktopDeleteActivity) "2" else "1"
        map.put("scene", recallScene)
        map.put("button_type", type)
        AnalyticsReporter.getInstance().reportSilentEvent(
            "158|002|01|010", false, map)
    }

    /**
     * Reports and dismisses only on the first ACTION_DOWN of back (repeatCount 0), so a held key
     * or the ACTION_UP does not report again. Returning false leaves the event unconsumed.
     */
    private fun createKeyListener(activity: Activity?) =
        DialogInterface.OnKeyListener { dialogInterface, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                    reportRecallClick(
                        activity,
                        "3"
                    )
                    dialogInterface.dismiss()
                }
            }
            return@OnKeyListener false
        }

    /**
     * Empty ids and already-installed apps are ignored. The same package clicked twice counts
     * twice, since nothing is de-duplicated. Example: a download from "055" adds 1 and sets the
     * search flag, one from "067" adds nothing, and any other page adds 1.
     */
    fun tryUpdateDownloadAppNum(pkgName: String?, pageId: String?) {
        AppLog.logDebugObjects(TAG, "tryUpdateDownloadAppNum", pageId, pkgName)
        if (pageId.isNullOrEmpty() || pkgName.isNullOrEmpty()) return
        if (ApkUtils.isInstalled(pkgName)) {
            AppLog.logDebugWithTag(TAG, "app is installed,not record")
            return
        }
        // Returns early, so a "055" download is counted exactly once and never reaches the
        // exclusion list.
        if ("055" == pageId) {
           downloadAppNum++
            hasDownloadSearchResult = true
            return
        }

        when (pageId) {
            // 排除列表，有新增需添加
            "051",
            "067",
            "068",
            "097",
            "107",
            "112",
            "134" -> {
                // do nothing
            } else -> {
                downloadAppNum++
                AppLog.logDebugObjects(TAG, "cur dlAppNum", downloadAppNum)
            }
        }
    }
}
