/*
 * Provides a dialog layout with a title, content text, an icon and two buttons, filled in through
 * chained setters. The activity-only constructor applies a fixed style and calls initViews. The
 * two-argument constructor does not, so its caller must call initViews before the setters have any
 * effect. Dismissing the dialog finishes the host when it is a DesktopDeleteActivity.
 */
package com.vivo.appstore.dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.media.R
import com.vivo.appstore.desktopfolder.DesktopDeleteActivity
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.utils.setDefaultClickScale
import com.vivo.appstore.view.BaseDialog

class TitleContentDialog(activity: Activity, style: Int) : BaseDialog(activity, style) {
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var iconView: ImageView? = null
    private var firstButton: FrameLayout? = null
    private var secondButton: FrameLayout? = null
    private var buttonContainer: LinearLayout? = null
    private var activity: Activity = activity

    /**
     * Only this constructor wires up the views.
     */
    constructor(activity: Activity) : this(activity, 2131756489) {
        initViews()
    }

    fun initViews() {
        setContentView(2131493067)
        titleView = findViewById<TextView>(R.id.title)
        contentView = findViewById<TextView>(com.vivo.vzstd.R.id.content)
        iconView = findViewById<ImageView>(R.id.icon)
        firstButton = findViewById<FrameLayout>(2131296612)
        // The click-scale effect is applied only when the layout has the button.
        if (firstButton != null) {
            firstButton!!.setDefaultClickScale()
        }
        secondButton = findViewById<FrameLayout>(2131296547)
        if (secondButton != null) {
            secondButton!!.setDefaultClickScale()
        }
        buttonContainer = findViewById<LinearLayout>(2131296833)

        // Closes the host screen along with the dialog, unless it is already finishing or
        // destroyed.
        setOnDismissListener(DialogInterface.OnDismissListener {
            if (activity is DesktopDeleteActivity && !activity.isFinishing && !activity.isDestroyed) {
                activity.finish()
            }
        })
    }

    /**
     * Sizes the window width against the activity found for this dialog.
     */
    override fun updateWindowLayout() {
        ScreenUtils.setDialogWindowWidth(DialogUtil.findActivity(this), window, false)
    }

    /**
     * Each setter returns this for chaining and does nothing while its view is null.
     */
    fun setTitle(title: String): TitleContentDialog {
        titleView?.setText(title)
        return this
    }

    fun setContent(content: String): TitleContentDialog {
        contentView?.setText(content)
        return this
    }

    fun setIconRes(iconId: Int): TitleContentDialog {
        iconView?.setBackgroundResource(iconId)
        return this
    }

    /**
     * Listeners are attached directly to the button containers; the dialog does not dismiss itself
     * on click.
     */
    fun setFirstButtonListener(listener: View.OnClickListener): TitleContentDialog {
        firstButton?.setOnClickListener(listener)
        return this
    }

    fun setSecondButtonListener(listener: View.OnClickListener): TitleContentDialog {
        secondButton?.setOnClickListener(listener)
        return this
    }
}
