/*
 * Builds the auto-open prompt as a CommonDialogBuilder with a title, a subtitle naming the app, a
 * help button, a cancel button and a check box from dialog_checkbox. Each button marks the dialog
 * as acted on, dismisses it through onConfirm and reports the check box state to the listener:
 * onVisibilityChanged for help and onEnableChanged for cancel. Closing it without a button, by
 * back press since outside touches are off, reports onRecordChanged instead. The dialog is only
 * built and shown when onCancel runs.
 */
package com.vivo.appstore.globalui.autoopen.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import autoopen2.AutoOpenAppInfo
import com.torviria.widget.selection.VCheckBox
import com.vivo.appstore.R
import com.vivo.appstore.globalui.autoopen.model.AutoOpenRecordListener
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.view.CommonDialogBuilder

open class AutoOpenDialog(
    private val context: Context,
    private val appInfo: AutoOpenAppInfo,
    private val listener: AutoOpenRecordListener?,
) : CommonDialogBuilder(context), AutoOpenViewCallback {
    private var checkBox: CheckBox? = null
    /**
     * Set by either button so the dismiss listener can tell a button close from any other close.
     */
    private var actionTaken = false

    init {
        setTitle(getTitleText())
        setMessage(buildSubtitle())
        setPositiveButton(getHelpText()) {
            AppLog.logDebugWithTag("AutoOpenDialog", "click help me open button")
            // Set before onConfirm because dismissing fires the dismiss listener at once, and
            // onRecordChanged must not also be sent.
            actionTaken = true
            onConfirm()
            // Reports false when the layout has no check box.
            listener?.onVisibilityChanged(appInfo, checkBox?.isChecked ?: false)
        }
        setNegativeButton(getCancelText()) {
            AppLog.logDebugWithTag("AutoOpenDialog", "click cancel button")
            actionTaken = true
            onConfirm()
            listener?.onEnableChanged(appInfo, checkBox?.isChecked ?: false)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        val customView = LayoutInflater.from(context).inflate(R.layout.dialog_checkbox, null)
        // configureCheckBox runs before the checkBox field is assigned, so an override must use
        // its argument and not the field.
        configureCheckBox(customView.findViewById(R.id.cb_remember_choice))
        setCustomView(customView)
        checkBox = customView.findViewById(R.id.cb_remember_choice)

        // 未点击按钮而关闭对话框时回调
        setOnDismissListener {
            // Skipped after a button click, so each close sends exactly one of the three listener
            // calls.
            if (!actionTaken) {
                AppLog.logDebugWithTag("AutoOpenDialog", "dialog onDismiss")
                listener?.onRecordChanged(appInfo, checkBox?.isChecked ?: false)
            }
        }
    }

    private fun getCancelText(): String = context.getString(R.string.cancel)

    private fun getHelpText(): String = context.getString(R.string.help_me_open)

    private fun getTitleText(): String {
        return context.getString(R.string.installed_auto_open_pop_title)
    }

    private fun buildSubtitle(): String {
        val message = context.getString(R.string.installed_auto_open_pop_subtitle_v2)
        val helpText = getHelpText()
        val appName = appInfo.appName
        // The subtitle template takes two arguments: the help button text, then the app name, with
        // a null name becoming empty.
        return String.format(message, helpText, appName ?: "")
    }

    override fun onConfirm() {
        DialogUtil.dismissDialog(this)
    }

    /**
     * Used by AutoOpenUIImpl to show the prompt: createDialog turns the configured builder into a
     * dialog, which is then shown centered.
     */
    override fun onCancel() {
        DialogUtil.showCenterDialog(createDialog())
    }

    /**
     * Hook for subclasses to set up the check box; the default leaves it unchanged, and null is
     * passed when the layout has no such view.
     */
    protected open fun configureCheckBox(checkBox: VCheckBox?) {

    }

    companion object
}
