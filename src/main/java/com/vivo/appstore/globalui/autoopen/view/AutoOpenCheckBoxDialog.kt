/*
 * Variant of the auto-open dialog that only sets the remember-choice check box label to the
 * auto_open_app_message string; buttons, callbacks and showing all come from AutoOpenDialog.
 */
package com.vivo.appstore.globalui.autoopen.view

import android.content.Context
import autoopen2.AutoOpenAppInfo
import com.torviria.widget.selection.VCheckBox
import com.vivo.appstore.R
import com.vivo.appstore.globalui.autoopen.model.AutoOpenRecordListener

class AutoOpenCheckBoxDialog(
    context: Context, appInfo: AutoOpenAppInfo, listener: AutoOpenRecordListener?,
) : AutoOpenDialog(context, appInfo, listener) {

    override fun configureCheckBox(checkBox: VCheckBox?) {
        if (checkBox == null) return
        checkBox.text = getContext().getString(R.string.auto_open_app_message)
    }
}
