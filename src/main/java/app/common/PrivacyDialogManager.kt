/*
 * Holds the foreground activity and at most one agreement dialog and one notice dialog on it, as
 * static state. The agreement entry points dismiss any agreement dialog that is showing and build
 * a new one. showSceneDialog instead refuses while a notice dialog is already showing. Every entry
 * point first asks PrivacyUtils whether a dialog is needed and returns false if not. The host must
 * forward onActivityResult, which turns request code 1001 with RESULT_OK into an agree, and
 * onActivityDestroyed, which dismisses both dialogs and drops the stored references.
 */
package app.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import app.analytics3.AnalyticsReporter
import app.analytics4.DataAnalyticsReporter
import com.torviria.core.utils.VRomStyleUtils
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.DialogUtil

/**
 * 隐私弹窗管理器
 */
@SuppressLint("StaticFieldLeak")
object PrivacyDialogManager {
    /**
     * Cleared only by onActivityDestroyed for the matching activity or by showSceneDialog's
     * failure branch.
     */
    private var currentActivity: Activity? = null
    private var agreementDialog: PrivacyAgreementDialog2? = null
    private var noticeDialog: PrivacyNoticeDialog? = null

    /**
     * 展示场景化隐私弹窗（包含数据上报）
     */
    @JvmStatic
    fun showSceneDialogWithCallbacks(
        isFirstVersion: Boolean,
        sceneType: String,
        onAgree: Runnable,
        onExit: Runnable
    ): Boolean {
        // Returns showSceneDialog's result; when it is false, neither runnable is ever run. On
        // exit, a null button code is reported as "3".
        return showSceneDialog(
            isFirstVersion,
            sceneType,
            object : PrivacyNoticeDialog.PrivacyDialogListener {
                override fun onAgree(view: View?) {
                    DataAnalyticsReporter.reportChooseType("1", sceneType)
                    onAgree.run()
                }

                override fun onExit(view: View?, btn: String?) {
                    DataAnalyticsReporter.reportChooseType(btn ?: "3", sceneType)
                    onExit.run()
                }
            }
        )
    }

    /**
     * 上报场景类型
     */
    private fun reportSceneType(sceneType: String?) {
        val map = DataAnalyticsMap.newInstance()
        map.putKeyValue("scene_type", sceneType)
        DataAnalyticsReporter.reportUserExperienceJump(
            "160|001|02|010",
            false,
            map
        )
    }

    /**
     * 根据当前Activity的条件选择隐私协议对话框的展示方式
     */
    private fun showDialogForWindow(dialog: PrivacyAgreementDialog2) {
        // Rom16 style shows the dialog at the bottom; otherwise it is centred.
        if (VRomStyleUtils.isRom16Style(currentActivity)) {
            DialogUtil.showBottomDialog(dialog)
        } else {
            DialogUtil.showCenterDialog(dialog)
        }
    }

    /**
     * 处理Activity结果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {
        // Acts only for the activity the dialogs were shown on. A showing agreement dialog takes
        // priority, and its agree button click runs the whole agree flow, fast-click guard
        // included.
        if (requestCode == 1001 && currentActivity == activity) {
            if (agreementDialog?.isShowing == true && resultCode == Activity.RESULT_OK) {
                agreementDialog?.agreeButton?.performClick()
            } else if (noticeDialog?.isShowing == true && resultCode == Activity.RESULT_OK) {
                noticeDialog?.agreeAndDismiss()
            }
        }
    }

    /**
     * Activity销毁时清理
     */
    fun onActivityDestroyed(activity: Activity) {
        // Dismisses any showing dialog before dropping it, so that no window outlives its
        // activity.
        if (currentActivity == activity) {
            if (agreementDialog?.isShowing == true) {
                agreementDialog?.dismiss()
            }
            agreementDialog = null

            if (noticeDialog?.isShowing == true) {
                noticeDialog?.dismiss()
            }
            noticeDialog = null
            currentActivity = null
        }
    }

    /**
     * 展示隐私协议弹窗
     */
    fun showAgreement(listener: View.OnClickListener?, disagreeListener: View.OnClickListener?): Boolean {
        // Delegates with isFirstVersion false.
        return showAgreementWithButtons(listener, disagreeListener, false)
    }

    /**
     * 带按钮文本类型的弹窗展示
     */
    fun showAgreementWithButtons(
        agreeListener: View.OnClickListener?,
        disagreeListener: View.OnClickListener?,
        isFirstVersion: Boolean
    ): Boolean {
        // Past this check the method returns true even if the activity is missing or finishing and
        // no dialog was created.
        if (!PrivacyUtils.isNeedShowDialog()) {
            return false
        }
        if (agreementDialog?.isShowing == true) {
            agreementDialog?.dismiss()
        }

        // Overwritten even when the new value is null or finishing, so onActivityResult and
        // onActivityDestroyed then match the new activity.
        currentActivity = LocalActivityManager.getInstance().currentActivity
        val activity = currentActivity
        if (activity != null && !activity.isFinishing) {
            agreementDialog = PrivacyAgreementDialog2(
                activity,
                AnalyticsReporter.getSourceType(),
                isFirstVersion
            )
            val dialog = agreementDialog
            // Listeners are set after bindToActivity, and before the dialog is shown.
            dialog?.bindToActivity(activity, null)?.setAgreeListener(agreeListener)?.setDisagreeListener(disagreeListener)
            dialog?.let { showDialogForWindow(it) }
        }
        return true
    }

    /**
     * 展示带锚点的隐私协议弹窗
     */
    fun showAgreementAnchored(anchorView: View?): Boolean {
        // Sets no agree or disagree listener: agreement's only follow-up is the anchor click, and
        // the negative path's fallback calls nothing.
        return showAgreementAnchoredWithMode(anchorView, false)
    }

    /**
     * 展示带锚点和按钮文本类型的弹窗
     */
    fun showAgreementAnchoredWithMode(anchorView: View?, isFirstVersion: Boolean): Boolean {
        if (!PrivacyUtils.isNeedShowDialog()) {
            return false
        }
        if (agreementDialog?.isShowing == true) {
            agreementDialog?.dismiss()
        }

        currentActivity = LocalActivityManager.getInstance().currentActivity
        val activity = currentActivity
        if (activity != null && !activity.isFinishing) {
            agreementDialog = PrivacyAgreementDialog2(
                activity,
                AnalyticsReporter.getSourceType(),
                isFirstVersion
            )
            val dialog = agreementDialog
            dialog?.bindToActivity(activity, anchorView)
            dialog?.let { showDialogForWindow(it) }
        }
        return true
    }

    /**
     * 展示场景化隐私弹窗
     */
    fun showSceneDialog(
        isFirstVersion: Boolean, sceneType: String?, listener: PrivacyNoticeDialog.PrivacyDialogListener?
    ): Boolean {
        if (!PrivacyUtils.isNeedShowDialog()) {
            return false
        }
        // An existing notice dialog is kept, and false is returned without reporting.
        if (noticeDialog?.isShowing == true) {
            return false
        }

        currentActivity = LocalActivityManager.getInstance().currentActivity
        val activity = currentActivity
        if (activity != null && !activity.isFinishing) {
            noticeDialog = PrivacyNoticeDialog(activity, isFirstVersion, listener)
            noticeDialog?.let { DialogUtil.showCenterDialog(it) }
            // 上报场景类型
            reportSceneType(sceneType)
            return true
        } else {
            // Clears the stored activity so later results and destroy events are not matched
            // against it.
            currentActivity = null
            return false
        }
    }
}
