/*
 * Builds a delete-confirmation dialog with cancel and confirm buttons. On confirm it runs a
 * caller-supplied listener if one was set; otherwise it posts a StateHolder on the default
 * EventBus carrying the optional RecordPackEntity. The dialog is dismissed afterwards in both
 * cases. The Factory methods construct, show and return the dialog.
 */
package com.vivo.appstore.dialog

import android.content.Context
import com.vivo.appstore.R
import com.vivo.appstore.model.data.RecordPackEntity
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.view.CommonDialogBuilder
import app.model2.StateHolder
import app.eventbus.EventBus

/**
 * 删除提示弹窗
 */
class ConfirmDialog(private val mContext: Context) : CommonDialogBuilder(mContext) {
    /**
     * Read only when confirm is clicked, so values assigned after construction still take effect
     * even though initView has already run. This covers the secondary constructor and
     * createWithListener.
     */
    private var item: RecordPackEntity? = null
    private var positiveListener2: (() -> Unit)? = null

    constructor(context: Context, item: RecordPackEntity?) : this(context) {
        this.item = item
    }

    private fun initView() {
        setTitleById(R.string.already_query_delete_all_mobile_app)
        setMessage(mContext.getString(R.string.already_query_clear_mobile_app_tip))
        setNegativeButton(R.string.cancel, null)
        setPositiveButton(R.string.already_query_clear_mobile_app) {
            if (positiveListener2 != null) {
                positiveListener2?.invoke()
            } else {
                val stateHolder = StateHolder(5)
                // Without a listener, the entity is attached as payload only when item is
                // non-null.
                item?.let { entity -> stateHolder.payload = entity }
                EventBus.getDefault().post(stateHolder)
            }
            DialogUtil.dismissDialog(this)
        }
        createDialog()
    }

    companion object Factory {
        fun create(context: Context): ConfirmDialog {
            val dialog = ConfirmDialog(context)
            DialogUtil.showCenterDialog(dialog)
            return dialog
        }

        fun createWithListener(context: Context, positiveListener: () -> Unit): ConfirmDialog {
            val dialog = ConfirmDialog(context)
            dialog.positiveListener2 = positiveListener
            DialogUtil.showCenterDialog(dialog)
            return dialog
        }

        fun createWithItem(context: Context, item: RecordPackEntity?): ConfirmDialog {
            val dialog = ConfirmDialog(context, item)
            DialogUtil.showCenterDialog(dialog)
            return dialog
        }
    }

    /**
     * Declared after the fields, so their null initializers run before initView builds the dialog.
     */
    init {
        initView()
    }
}
