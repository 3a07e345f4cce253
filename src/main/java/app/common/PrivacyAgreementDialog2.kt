/*
 * Shows a privacy agreement dialog with up to three switches whose show types come from
 * ShowTypeHelper, chosen by the dialog's from type. The constructor binds the views, resolves the
 * show types and records the first switch states. bindToActivity then wires the agreement text,
 * the agree button and the close icon, and the two listener setters store callbacks for chaining.
 * show() registers the dialog as a privacy listener and dismiss() unregisters it. Agreeing saves
 * the switch actions and calls PrivacyUtils, the callbacks and an upload; closing or pressing back
 * hands off to a second confirmation dialog shown by PrivacyDialogManager.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics3.AnalyticsReporter
import app.analytics4.DataAnalyticsReporter
import app.analytics4.DataReportHelper
import app.brand.AppNameHelper
import app.pagevisit.PageVisitRecord
import app.ui.LinkSpanHelper
import com.torviria.core.utils.VRomStyleUtils
import com.vivo.appstore.R
import com.vivo.appstore.activity.BaseActivity
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ClickableTextSpans
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.utils.ShowTypeHelper
import com.vivo.appstore.utils.TextViewUtils
import com.vivo.appstore.utils.UploadInstalledAppsHelper
import com.vivo.appstore.utils.setTextFontScale
import com.vivo.appstore.view.BaseDialog
import com.vivo.appstore.view.SwitchLayout
import com.vivo.appstore.view.UrlClickSpan
import org.json.JSONObject

/**
 * 隐私协议后置弹窗
 */
class PrivacyAgreementDialog2 : BaseDialog, PrivacyChangeListener {
    /**
     * Kept for ShowTypeHelper, the switch-binding calls and the installed-apps upload, which take
     * the constructor's context.
     */
    private val context: Context
    private var iconView: ImageView? = null
    private var contentView: TextView? = null
    /**
     * Has a public getter so PrivacyDialogManager.onActivityResult can call performClick on it and
     * run the full agree path.
     */
    var agreeButton: TextView? = null
        private set
    private var secondaryTextView: TextView? = null
    private var firstSwitch: SwitchLayout? = null
    private var secondSwitch: SwitchLayout? = null
    private var thirdSwitch: SwitchLayout? = null
    /**
     * Maps each show type to its switch's checked state, and is created lazily in
     * updateSwitchStates. Two switches with the same show type share one entry, and the later put
     * wins: with types 0, 0 and 5, key 0 holds the second switch's state.
     */
    private var switchStates: HashMap<Int, Boolean>? = null
    private var headerView: TextView? = null
    /**
     * Never empty after construction, because an empty value becomes "1". It picks between parsing
     * and assigning show types, sets the first agreePrivacy flag ("15" or "16") and is reported as
     * from_type.
     */
    private var fromType: String? = null
    private val isFirstLaunch: Boolean
    private val logTag = "PrivacyAgreementPostPositionDialog"
    private var contentLayout: LinearLayout? = null

    /**
     * When set, the agree button's sound effect is turned off, and this view is clicked after
     * agreement.
     */
    private var anchorView: View? = null
    private var agreeListener: View.OnClickListener? = null
    private var disagreeListener: View.OnClickListener? = null

    /**
     * Zero means no show type is assigned; assignShowTypes fills only the slots that still hold
     * zero.
     */
    private var firstShowType = 0
    private var secondShowType = 0
    private var thirdShowType = 0

    constructor(context: Context, dialogType: String?, isFirstLaunch: Boolean) : 
        this(context, DialogUtil.getDialogStyle(context), dialogType, isFirstLaunch)

    constructor(context: Context, style: Int, dialogType: String?, isFirstLaunch: Boolean) : super(context, style) {
        this.context = context
        this.isFirstLaunch = isFirstLaunch
        // A null or empty dialogType falls back to "1", which sends loadShowTypes down the
        // parseShowTypes branch.
        this.fromType = if (TextUtils.isEmpty(dialogType)) "1" else dialogType
        // Runs last, because loadShowTypes reads fromType and context, which are only set just
        // above.
        initialize()
    }

    /**
     * 绑定开关控件的显示类型和默认状态
     */
    private fun loadShowTypes() {
        val showTypes: List<Int>? = fromType?.let { ShowTypeHelper.getShowTypes(it) }

        // Scene "1" reads the show types by named keys; every other scene takes them in list
        // order.
        if ("1" == fromType) {
            parseShowTypes(showTypes)
        } else {
            assignShowTypes(showTypes)
        }

        // A switch missing from the layout is skipped by the safe call, so its show type is stored
        // but has no description bound.
        firstSwitch?.let { ShowTypeHelper.bindSwitchDescription(firstShowType, it, context) }
        secondSwitch?.let { ShowTypeHelper.bindSwitchDescription(secondShowType, it, context) }
        thirdSwitch?.let { ShowTypeHelper.bindSwitchDescription(thirdShowType, it, context) }
    }

    /**
     * 解析开关类型配置（场景1专用）
     */
    private fun parseShowTypes(showTypes: List<Int>?) {
        // A missing key leaves that slot at 0; present values are converted with toInt before they
        // are stored.
        val typeMap = ShowTypeHelper.buildShowTypeMap(showTypes)
        firstShowType = typeMap["FIRST_SHOW_TYPE"]?.toInt() ?: 0
        secondShowType = typeMap["SECOND_SHOW_TYPE"]?.toInt() ?: 0
        thirdShowType = typeMap["THIRD_SHOW_TYPE"]?.toInt() ?: 0
    }

    /**
     * 按顺序分配开关类型（非场景1）
     */
    private fun assignShowTypes(showTypes: List<Int>?) {
        // Each entry fills the first slot that is still 0, and the loop stops once all three are
        // nonzero. For [4, 7, 9, 2]: first=4, second=7, third=9, then the loop breaks at the
        // fourth entry. A 0 entry leaves its slot empty, so the next entry fills the same slot. A
        // null list leaves every slot at 0.
        showTypes?.let {
            for (i in it.indices) {
                if (firstShowType != 0 && secondShowType != 0 && thirdShowType != 0) {
                    break
                }
                if (firstShowType == 0) {
                    firstShowType = it[i]
                } else if (secondShowType == 0) {
                    secondShowType = it[i]
                } else {
                    thirdShowType = it[i]
                }
            }
        }
    }

    /**
     * 隐私协议变更时关闭弹窗
     */
    override fun onPrivacyChanged() {
        // Dismisses only when showing; dismiss also removes this dialog from the privacy
        // listeners.
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * Returns this so the call can be chained after bindToActivity.
     */
    fun setDisagreeListener(listener: View.OnClickListener?): PrivacyAgreementDialog2 {
        disagreeListener = listener
        return this
    }

    fun setAgreeListener(listener: View.OnClickListener?): PrivacyAgreementDialog2 {
        agreeListener = listener
        return this
    }

    /**
     * Every close path goes through here, so the privacy listener added in show() is removed
     * however the dialog closes.
     */
    override fun dismiss() {
        super.dismiss()
        PrivacyUtils.removePrivacyListener(this)
    }

    override fun updateWindowLayout() {
        adjustContentWidth(contentLayout)
    }

    override fun onBackPressed() {
        // Back is handled as the negative action with a null tag, which reportChoice reports as
        // "3". If that handler throws, the default back handling runs instead.
        if (!isShowing) return
        try {
            handleNegativeClick(null)
        } catch (e: Exception) {
            AppLog.logErrorException(logTag, "onBackPressed handleNegativeClick error, fallback to super", e)
            super.onBackPressed()
        }
    }

    override fun show() {
        // The exposure event is sent only after the window is shown, and the dialog then starts
        // listening for privacy changes.
        super.show()
        DataAnalyticsReporter.reportUserExperienceJump("041|001|28|010", false, buildAnalyticsMap())
        PrivacyUtils.addPrivacyListener(this)
    }

    /**
     * 绑定到Activity，设置内容和按钮
     */
    fun bindToActivity(activity: Activity, anchor: View?): PrivacyAgreementDialog2 {
        anchorView = anchor

        // The three span listeners are added in a fixed order (plain, link, link span) and handed
        // to LinkSpanHelper for the agreement text.
        agreeButton?.setText(R.string.action_agree)

        val spanHelper = ClickableTextSpans(activity)
        val spanList: ArrayList<UrlClickSpan.UrlSpanListener> = ArrayList()
        spanList.add(spanHelper.createPlainSpan())
        spanList.add(spanHelper.link)
        spanList.add(spanHelper.createLinkSpan(true, true))
        LinkSpanHelper.setAgreementText(getContext(), contentView, spanList, 1)

        // The agree button plays no click sound when an anchor view will be clicked later in
        // finishAndNotify.
        if (anchorView != null) {
            agreeButton?.isSoundEffectsEnabled = false
        }
        agreeButton?.setOnClickListener(agreeClickListener)

        iconView?.visibility = View.VISIBLE
        // The close icon's view tag is passed to reportChoice, so a tag of "disagree" is reported
        // as "2".
        iconView?.setOnClickListener(closeClickListener)
        return this
    }

    private val agreeClickListener = View.OnClickListener { v -> handleAgreeClick(v) }

    /**
     * 处理同意按钮点击事件
     */
    private fun handleAgreeClick(view: View) {
        // Rapid repeat taps are dropped. The dialog closes and unregisters first; the switch views
        // are then still read in confirmAgreement, and reportAgreeAnalytics runs last so it sees
        // the switchStates refreshed there.
        if (ScreenUtils.isFastClick()) return
        dismiss()
        confirmAgreement(view)
        reportAgreeAnalytics()
    }

    /**
     * 上报取消按钮点击事件
     */
    private fun reportChoice(tag: Any?) {
        // Only the tag "disagree" maps to "2"; any other tag, including the null from the back
        // key, maps to "3".
        DataAnalyticsReporter.reportChooseEvent(
            if ("disagree" == tag) "2" else "3",
            null,
            ShowTypeHelper.checkFourthTypeState(switchStates)
        )
    }

    /**
     * 上报场景化同意埋点（弹窗内开关）
     */
    private fun reportAgreeAnalytics() {
        val map = DataAnalyticsMap.newInstance()
        map.putKeyValue("from_type", AnalyticsReporter.getSourceType())
        DataAnalyticsReporter.reportEventJump("003|000|00", false, map)
        // Reads switchStates, which confirmAgreement has just refreshed, to get the switch count
        // it reports.
        val switchCount = ShowTypeHelper.resolveRecallStatus(switchStates)
        DataAnalyticsReporter.reportRecommendEvent(
            "1",
            null,
            ShowTypeHelper.checkFourthTypeState(switchStates),
            switchCount
        )
    }

    /**
     * 上报二次确认弹窗的按钮选择
     */
    private fun reportClickType(btn: String?) {
        DataAnalyticsReporter.reportChooseType(btn, null)
    }

    /**
     * 上报二次确认场景埋点
     */
    private fun reportExitAnalytics() {
        // Used when the second confirmation dialog is agreed to; it reports choose type "1" with
        // no scene.
        val map = DataAnalyticsMap.newInstance()
        map.putKeyValue("from_type", AnalyticsReporter.getSourceType())
        DataAnalyticsReporter.reportEventJump("003|000|00", false, map)
        DataAnalyticsReporter.reportChooseType("1", null)
    }

    /**
     * 关闭按钮监听器
     */
    private val closeClickListener = View.OnClickListener { v -> handleCloseClick(v) }

    /**
     * 处理关闭按钮点击
     */
    private fun handleCloseClick(view: View) {
        handleNegativeClick(view.getTag())
    }

    /**
     * 处理不同意/返回事件，展示二次确认弹窗
     */
    private fun handleNegativeClick(tagOrBtn: Any?) {
        // The switch states are captured before dismissal, because the confirmation dialog's
        // onAgree runs later and applies these values.
        val firstChecked = firstSwitch?.isChecked() == true
        val secondChecked = secondSwitch?.isChecked() == true
        val thirdChecked = thirdSwitch?.isChecked() == true

        dismiss()
        reportChoice(tagOrBtn)
        // Returns false when no dialog is needed, a notice dialog is already showing, or no usable
        // activity exists. In that case the disagree listener runs at once with a null view.
        val handled = PrivacyDialogManager.showSceneDialog(
            isFirstLaunch,
            null,
            object : PrivacyNoticeDialog.PrivacyDialogListener {
                override fun onAgree(view: View?) {
                    // Applies the captured states and not whatever the switches show when the
                    // callback fires.
                    confirmWithSwitches(view, firstChecked, secondChecked, thirdChecked)
                    reportExitAnalytics()
                }

                override fun onExit(view: View?, btn: String?) {
                    disagreeListener?.onClick(view)
                    reportClickType(btn)
                }
            }
        )
        if (!handled) {
            disagreeListener?.onClick(null)
        }
    }

    /** 初始化弹窗 */
    private fun initialize() {
        // Order matters: the views must exist before show types are bound to the switches and
        // before the switch states are read.
        bindViews()
        loadShowTypes()
        updateSwitchStates()
    }

    /** 绑定视图组件 */
    private fun bindViews() {
        setContentView(R.layout.layout_privacy_update_notice2)
        // Touching outside does nothing, so only the buttons, the close icon and back can end the
        // dialog.
        setCanceledOnTouchOutside(false)

        contentLayout = findViewById(R.id.content_layout)
        contentView = findViewById(R.id.privacy_content)
        contentView?.let { it.setTextFontScale(context) }
        agreeButton = findViewById(R.id.gadoName)
        secondaryTextView = findViewById(R.id.secondary)
        iconView = findViewById(R.id.close_icon)
        firstSwitch = findViewById(R.id.switch_first)
        secondSwitch = findViewById(R.id.switch_second)
        thirdSwitch = findViewById(R.id.switch_third)
        // The width comes from a dimension resource and the height wraps the content.
        window?.setLayout(ResourceUtil.getDimenPixelOffsetWithContext(getContext(), R.dimen.privacy_content_width), WindowManager.LayoutParams.WRAP_CONTENT)

        headerView = findViewById(R.id.header)
        headerView?.text = AppNameHelper.replaceBrandName(getContext().getString(R.string.privacy_update_notice_hint_str))
        // Rom16 style adds a top margin to the content layout.
        if (VRomStyleUtils.isRom16Style(getContext())) {
            TextViewUtils.setMargins2(contentLayout, 0, ResourceUtil.getDimenPixelOffsetWithContext(getContext(), R.dimen.launch_view_margin_top), 0, 0)
        }
    }

    /**
     * 确认同意，更新开关状态
     */
    private fun confirmAgreement(view: View?) {
        reportSwitchStates()
        finishAndNotify(view)
    }

    /**
     * 保存弹窗当前的开关状态
     */
    private fun reportSwitchStates() {
        // Refreshes switchStates first, so the later checkFourthTypeState call in finishAndNotify
        // sees the current switches.
        updateSwitchStates()
        fromType?.let { type ->
            ShowTypeHelper.handleSwitchAction(firstShowType, firstSwitch?.isChecked() == true, type)
            ShowTypeHelper.handleSwitchAction(secondShowType, secondSwitch?.isChecked() == true, type)
            ShowTypeHelper.handleSwitchAction(thirdShowType, thirdSwitch?.isChecked() == true, type)
        }
    }

    /**
     * 使用场景化开关结果进行同意操作
     */
    private fun confirmWithSwitches(view: View?, first: Boolean, second: Boolean, third: Boolean) {
        reportSwitchValues(first, second, third)
        finishAndNotify(view)
    }

    /**
     * 保存给定的开关状态
     */
    private fun reportSwitchValues(first: Boolean, second: Boolean, third: Boolean) {
        // The map is rebuilt from the live switch views, while the three actions below use the
        // values passed in.
        updateSwitchStates()
        fromType?.let { type ->
            ShowTypeHelper.handleSwitchAction(firstShowType, first, type)
            ShowTypeHelper.handleSwitchAction(secondShowType, second, type)
            ShowTypeHelper.handleSwitchAction(thirdShowType, third, type)
        }
    }

    /**
     * 同意收尾：更新隐私、触发回调、上传安装列表
     */
    private fun finishAndNotify(view: View?) {
        // The first flag is true only for from type "15" or "16"; the second comes from the
        // refreshed switchStates.
        PrivacyUtils.agreeWithSwitch(
            "15" == fromType || "16" == fromType,
            ShowTypeHelper.checkFourthTypeState(switchStates)
        )
        // Order: the caller's agree listener, then the anchor click, then the installed-apps
        // upload.
        agreeListener?.onClick(view)
        anchorView?.performClick()
        UploadInstalledAppsHelper.uploadInstalledAppsIfEnabled(context)
    }

    /**
     * 更新开关状态映射
     */
    private fun updateSwitchStates() {
        if (switchStates == null) {
            switchStates = HashMap()
        }
        switchStates?.put(firstShowType, firstSwitch?.isChecked() == true)
        switchStates?.put(secondShowType, secondSwitch?.isChecked() == true)
        switchStates?.put(thirdShowType, thirdSwitch?.isChecked() == true)
    }

    /**
     * 构建数据上报Map
     */
    private fun buildAnalyticsMap(): DataAnalyticsMap {
        // from_info is added only when at least one key was collected. page_id and load_status are
        // added for from type "0" only, and notice_type for "3" only. package is added when the
        // caller's package is non-empty and differs from the literal, and rec_scene_id when it is
        // non-empty. Example: from type "3", noticeType 2, no caller, no scene id gives
        // {"notice_type":"2"}. A missing record gives the text "null" for notice_type.
        val LOAD_STATUS_DEFAULT = "0"
        val map = DataAnalyticsMap.newInstance()
        val currentActivity = LocalActivityManager.getInstance().currentActivity
        val pageVisitRecord: PageVisitRecord? = (currentActivity as? BaseActivity)?.pageVisitRecord
        map.put("from_type", fromType)
        val callingPkgName: String? = pageVisitRecord?.callingPkgName
        val fromRecSceneId: String? = pageVisitRecord?.fromRecSceneId
        val loadStatus = if (pageVisitRecord?.isLoadFinished == true) 1 else 0
        try {
            val jsonObject = JSONObject()
            if (LOAD_STATUS_DEFAULT == map.get("from_type")) {
                jsonObject.put("page_id", DataReportHelper.getFirstSegment(pageVisitRecord?.fromPageId))
                jsonObject.put("load_status", if (loadStatus != 0) "1" else LOAD_STATUS_DEFAULT)
            }
            if ("3" == map.get("from_type")) {
                jsonObject.put("notice_type", pageVisitRecord?.noticeType.toString())
            }
            if (!TextUtils.isEmpty(callingPkgName) && "com.vivo.appstore" != callingPkgName) {
                jsonObject.put("package", callingPkgName)
            }
            if (!TextUtils.isEmpty(fromRecSceneId)) {
                jsonObject.put("rec_scene_id", fromRecSceneId)
            }
            if (jsonObject.length() > 0) {
                map.put("from_info", jsonObject.toString())
            }
        } catch (e: Exception) {
            AppLog.logErrorException(logTag, "getDataAnalyticsMap error, ", e)
        }
        map.putKeyValue("scene_type", null)
        return map
    }
}
