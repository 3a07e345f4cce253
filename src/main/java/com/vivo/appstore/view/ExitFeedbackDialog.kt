/*
 * Shows a feedback dialog with three switches, each tied to a show type that ShowTypeHelper
 * resolves for the key "3". Construction binds the views, sets each switch's description from its
 * show type and builds the first selected-options string, which show() then reports. Confirm needs
 * at least one checked switch; it dismisses the dialog, sends each switch's state to
 * ShowTypeHelper and reports the checked show types. Cancel, the close icon and back instead turn
 * all three show types off and report an exit event. selectionMap and selectedOptions are shared
 * state that only collectSelectedOptions rebuilds.
 */
package com.vivo.appstore.view

import app.analytics4.DataAnalyticsReporter
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.utils.ShowTypeHelper
import com.vivo.appstore.utils.ToastUtils

class ExitFeedbackDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.Theme_default_dialog,
) : BaseDialog(context, themeResId), View.OnClickListener {

    private var closeIcon: ImageView? = null
    private var titleView: TextView? = null
    private var confirmButton: TextView? = null
    private var cancelButton: TextView? = null

    /**
     * Comma-joined show types of the checked switches; show() reports it as is, and the confirm
     * path reports it only when it is not empty.
     */
    private var selectedOptions: String = ""
    /**
     * Keyed by show type, so two switches with the same show type (for example both left at the
     * default 0) share one entry, and the later switch's state overwrites the earlier one.
     */
    private var selectionMap: HashMap<Int, Boolean>? = null

    private var appContext: Context = context
    private var firstShowType: Int = 0
    private var secondShowType: Int = 0
    private var thirdShowType: Int = 0

    private var contentContainer: ViewGroup? = null

    private var firstSwitch: SwitchLayout? = null

    private var secondSwitch: SwitchLayout? = null

    private var thirdSwitch: SwitchLayout? = null

    private var optionsContainer: LinearLayout? = null

    init {
        init()
    }

    private fun init() {
        bindViews()
        applySwitchStates()
        collectSelectedOptions()
    }

    private fun bindViews() {
        setContentView(R.layout.dialog_exit_feedback)
        // A tap outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false)
        contentContainer = findViewById(R.id.content_container)
        optionsContainer = findViewById(R.id.options_container)
        titleView = findViewById(R.id.title)
        confirmButton = findViewById(R.id.btn_confirm)
        cancelButton = findViewById(R.id.btn_cancel)
        closeIcon = findViewById(R.id.close_icon)
        firstSwitch = findViewById(R.id.first_switch)
        secondSwitch = findViewById(R.id.second_switch)
        thirdSwitch = findViewById(R.id.third_switch)
        confirmButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
        setWindowWidth(ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.exit_feedback_window_width))
        closeIcon?.visibility = View.VISIBLE
        closeIcon?.setOnClickListener(this)
    }

    private fun applySwitchStates() {
        val showTypes = ShowTypeHelper.getShowTypes("3")
        loadShowTypes(showTypes)
        firstSwitch?.let { ShowTypeHelper.bindSwitchDescription(firstShowType, it, appContext) }
        secondSwitch?.let { ShowTypeHelper.bindSwitchDescription(secondShowType, it, appContext) }
        thirdSwitch?.let { ShowTypeHelper.bindSwitchDescription(thirdShowType, it, appContext) }
    }

    private fun reportSwitchStates() {
        // Rebuilds selectedOptions from the current switch states first, so the options event in
        // onClick reflects the states at confirm time.
        collectSelectedOptions()
        ShowTypeHelper.handleSwitchAction(firstShowType, firstSwitch?.isChecked() ?: false, "3")
        ShowTypeHelper.handleSwitchAction(secondShowType, secondSwitch?.isChecked() ?: false, "3")
        ShowTypeHelper.handleSwitchAction(thirdShowType, thirdSwitch?.isChecked() ?: false, "3")
    }

    private fun collectSelectedOptions() {
        if (selectionMap == null) {
            selectionMap = HashMap()
        }
        selectionMap?.let { map ->
            map[firstShowType] = firstSwitch?.isChecked() ?: false
            map[secondShowType] = secondSwitch?.isChecked() ?: false
            map[thirdShowType] = thirdSwitch?.isChecked() ?: false
            selectedOptions = ""
            // HashMap iteration order is not defined, so the joined order need not follow the
            // switch order: with show types 5 and 9 checked and 7 unchecked, the result is "5,9"
            // or "9,5".
            for (key in map.keys) {
                if (map[key] == true) {
                    if (!TextUtils.isEmpty(selectedOptions)) {
                        selectedOptions += ","
                    }
                    selectedOptions += key
                }
            }
        }
    }

    private fun resetSwitchStates() {
        ShowTypeHelper.handleSwitchAction(firstShowType, false, "3")
        ShowTypeHelper.handleSwitchAction(secondShowType, false, "3")
        ShowTypeHelper.handleSwitchAction(thirdShowType, false, "3")
    }

    private fun loadShowTypes(list: List<Int>) {
        val map = ShowTypeHelper.buildShowTypeMap(list)
        // Any key missing from the built map leaves that show type at 0.
        firstShowType = map["FIRST_SHOW_TYPE"] ?: 0
        secondShowType = map["SECOND_SHOW_TYPE"] ?: 0
        thirdShowType = map["THIRD_SHOW_TYPE"] ?: 0
    }

    override fun updateWindowLayout() {
        adjustContentWidth(contentContainer)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back turns all three show types off and reports exit_type "3"; cancel and close report
        // "2" for the same reset.
        resetSwitchStates()
        val map = DataAnalyticsMap.newInstance()
        map.put("exit_type", "3")
        DataAnalyticsReporter.reportEvent("145|001|48|010", false, map)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_cancel,
            R.id.close_icon,
            -> {
                dismiss()
                resetSwitchStates()
                val map = DataAnalyticsMap.newInstance()
                map.put("exit_type", "2")
                DataAnalyticsReporter.reportEvent("145|001|48|010", false, map)
            }

            R.id.btn_confirm -> if (!ScreenUtils.isFastClick()) {
                // A null switch makes its `== false` term false, so the toast is shown only when
                // all three views exist and are unchecked; returning here keeps the dialog open.
                if (firstSwitch?.isChecked() == false
                    && secondSwitch?.isChecked() == false
                    && thirdSwitch?.isChecked() == false
                ) {
                    ToastUtils.show(R.string.feed_back_not_toggle)
                    return
                }
                dismiss()
                // reportSwitchStates refreshes selectedOptions, so the check below sees the
                // confirmed states.
                reportSwitchStates()
                if (!TextUtils.isEmpty(selectedOptions)) {
                    val map = DataAnalyticsMap.newInstance()
                    map.put("options", selectedOptions)
                    DataAnalyticsReporter.reportEvent("145|002|01|010", false, map)
                }
            }
        }
    }

    override fun show() {
        super.show()
        val map = DataAnalyticsMap.newInstance()
        // Before any confirm, this string holds the switch states as they were at construction.
        map.put("options", selectedOptions)
        DataAnalyticsReporter.reportEvent("145|001|02|010", false, map)
    }
}
