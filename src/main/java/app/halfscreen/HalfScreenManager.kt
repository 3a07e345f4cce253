/*
 * Keeps one process-wide set of half screens and bottom sheets tied to a single host activity, and
 * forwards that activity's lifecycle events to them. A jump screen (intentScreen) sits at the
 * base, and a detail screen (appScreen) may be stacked above it. Showing a new detail screen moves
 * the old one into pendingScreen, where it is dismissed 300 ms later. Sheets shown while only the
 * jump screen exists go into pendingSheets, sheets shown over a detail screen go into
 * hiddenSheets, and getCurrentView returns the newest of these or else the screen's own container.
 * setup should run first because it binds the host and clears the counter that isUnderLimit reads,
 * and reset tears everything down.
 */
package app.halfscreen

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.media.R
import app.net.request.ApiUrls
import app.lanlebex.LanleBexScreenView
import ixvira.LaunchIntentParseData
import com.torviria.widget.sheet.VBottomSheetDialog
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.manager.NoNetworkTipsManager
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.InterceptPierceData
import com.vivo.appstore.request.RecommendRequest
import com.vivo.appstore.brarerix.InterceptIntentInfo
import com.vivo.appstore.brarerix.halfscreen.LanleBexScreenJumpData
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DeviceUtils2
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.NumberUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.StringUtil
import com.vivo.appstore.view.RecommendAppListView
import org.json.JSONObject

/**
 * 半屏统一管理器：管理主Activity生命周期与所有半屏弹窗
 */
object HalfScreenManager {
    /** Java callers reach the object as HalfScreenManager.instance as well as INSTANCE. */
    @JvmField
    val instance: HalfScreenManager = this


    // ========== 状态数据 ==========
    private var showCount = 0
    /**
     * Set only through setChannel and setSource, and unlike the fields below it survives reset.
     */
    private var channel: String? = null
    private var source: String? = null
    /**
     * Source package and page passed into every detail screen's jump data, with a null argument to
     * setup stored as an empty string.
     */
    private var sourcePkg = ""
    private var sourcePage = ""
    private var intentScreen: LanleBexScreenView? = null  // 跳转半屏
    private var appScreen: LanleBexScreenView? = null      // 详情半屏
    /**
     * Outgoing detail screen, held only between a replacing showAppScreen and the dismissPending
     * call that dismisses its sheet.
     */
    private var pendingScreen: LanleBexScreenView? = null  // 待销毁半屏
    /**
     * release and onHomeKeyPressed compare against this by identity, so events from any other
     * activity are ignored.
     */
    private var hostActivity: Activity? = null

    // ========== 弹窗队列 ==========
    private var pendingSheets = mutableListOf<VBottomSheetDialog>()
    /**
     * Sheets opened over the current detail screen, which move to closingSheets when that screen
     * is replaced.
     */
    private var hiddenSheets = mutableListOf<VBottomSheetDialog>()
    /**
     * Sheets dismissed together with pendingScreen in dismissPending.
     */
    private var closingSheets = mutableListOf<VBottomSheetDialog>()

    // ========== 初始化 ==========
    fun setup(pkg: String?, page: String?, activity: Activity?) {
        // Only the counter and source values are reset here, and screens left over from an earlier
        // host stay in place.
        showCount = 0
        sourcePkg = pkg ?: ""
        sourcePage = page ?: ""
        hostActivity = activity
    }

    /**
     * With a limit of 3, three calls to showAppScreen or showRecommendSheet (each adds one) make
     * this false, while showIntentScreen never counts.
     */
    fun isUnderLimit(): Boolean = showCount < AppConfigManager.getInstance().getLanleBexScreenShowLimit()
    fun incrementCount() { showCount++ }

    fun onPrepare() {}

    // ========== 半屏切换 ==========
    fun showIntentScreen(activity: Activity, intentInfo: InterceptIntentInfo, launchIntentParseData: LaunchIntentParseData) {
        // Overwrites any earlier jump screen without destroying it and leaves showCount unchanged.
        intentScreen = LanleBexScreenView(activity, intentInfo, launchIntentParseData)
    }

    fun showAppScreen(activity: Activity, baseAppInfo: BaseAppInfo) {
        NoNetworkTipsManager.getInstance().dismiss()
        val jumpData = LanleBexScreenJumpData(sourcePkg, baseAppInfo.getAppPkgName(), null, false, sourcePage, null, true)
        if (appScreen != null) {
            // pendingScreen holds a single screen, so an earlier one still waiting is dismissed at
            // once instead of being overwritten while still open.
            dismissPending()
            pendingScreen = appScreen
            // Sheets over the outgoing screen travel with it so that both close together.
            closingSheets.addAll(hiddenSheets)
            hiddenSheets.clear()
            appScreen = LanleBexScreenView(activity, jumpData, baseAppInfo)
            MainHandlerUtils.postDelayed({ dismissPending() }, 300L)
        } else {
            appScreen = LanleBexScreenView(activity, jumpData, baseAppInfo)
        }
        incrementCount()
    }

    /**
     * Only the jump screen matches here, so a detail screen passed in returns false.
     */
    fun isCurrentScreen(screen: LanleBexScreenView?): Boolean = intentScreen == screen

    private fun dismissPending() {
        if (!closingSheets.isEmpty()) {
            for (sheet in closingSheets) DialogUtil.dismissDialog(sheet)
            closingSheets.clear()
        }
        // The pending screen's sheet is dismissed but the screen is not destroyed here, unlike in
        // reset.
        pendingScreen?.dismissSheet()
        pendingScreen = null
    }

    // ========== Activity 生命周期 ==========
    fun onConfigChanged(newConfig: Configuration) {
        intentScreen?.onConfigurationChanged(newConfig)
        appScreen?.onConfigurationChanged(newConfig)
        // The pending screen can still be on display during its 300 ms delay, so it gets the new
        // configuration too.
        pendingScreen?.onConfigurationChanged(newConfig)
    }

    fun dispatchScroll(requestCode: Int, resultCode: Int) {
        // Only the jump screen receives the result, and detail screens never see it.
        intentScreen?.onActivityResult(requestCode, resultCode)
    }

    fun finishAll() {
        // Screens are destroyed before the host finishes, and the host reference itself is kept.
        reset()
        hostActivity?.finishAndRemoveTask()
    }

    fun finishActivityIfIdle() {
        // The host stays open while a jump screen exists and is unfinished, and with no jump
        // screen at all it is finished.
        if (intentScreen != null && !intentScreen!!.isFinished()) return
        hostActivity?.finishAndRemoveTask()
    }

    fun onStop() {
        intentScreen?.onPause()
        appScreen?.onPause()
        pendingScreen?.onPause()
    }

    /**
     * The host page leaves the front (its onPause): once it is finishing, the screens it hosted
     * are destroyed with it; a host that only goes to the back keeps them.
     */
    @JvmStatic
    fun release(activity: Activity) {
        // A host that is only paused keeps its screens, and reset runs only when this exact
        // activity is finishing.
        if (activity === hostActivity && activity.isFinishing) reset()
    }

    /** The home key closes the half screen for good, as its back key does. */
    @JvmStatic
    fun onHomeKeyPressed(activity: Activity) {
        if (activity === hostActivity) finishAll()
    }

    fun resumeCurrent() {
        // Only the jump screen is told it is shown again.
        intentScreen?.onShown()
    }

    fun reset() {
        // Each screen is destroyed before its field and its sheet list are cleared, and the sheet
        // dialogs themselves are not dismissed here.
        intentScreen?.destroy(); intentScreen = null
        pendingSheets.clear()
        pendingScreen?.destroy(); pendingScreen = null; closingSheets.clear()
        appScreen?.destroy(); appScreen = null; hiddenSheets.clear()
        // channel and source are left as they were.
        showCount = 0; sourcePkg = ""; sourcePage = ""
    }

    // ========== 视图管理 ==========
    fun getCurrentView(): ViewGroup? {
        // No view is returned for a missing, finishing or destroyed host.
        val activity = hostActivity ?: return null
        if (activity.isFinishing || activity.isDestroyed) return null
        // While a detail screen exists its newest hidden sheet wins, then the detail screen's
        // container. pendingSheets is consulted only when there is no detail screen.
        if (appScreen != null) {
            if (!GeneralUtils.isEmpty(hiddenSheets)) return hiddenSheets[hiddenSheets.size - 1].getContentContainer()
            return appScreen!!.getContentContainer()
        }
        if (!GeneralUtils.isEmpty(pendingSheets)) return pendingSheets[pendingSheets.size - 1].getContentContainer()
        return intentScreen?.getContentContainer()
    }

    fun dismissAll() {
        // The jump screen stays open and is only scrolled to the top, while pendingScreen and
        // closingSheets are left untouched.
        intentScreen?.scrollToTop()
        if (appScreen != null) {
            for (sheet in hiddenSheets) DialogUtil.dismissDialog(sheet)
            hiddenSheets.clear()
            // The detail screen gets onFinish rather than destroy before its reference is dropped.
            appScreen!!.onFinish(); appScreen = null
        }
        if (!pendingSheets.isEmpty()) {
            for (sheet in pendingSheets) DialogUtil.dismissDialog(sheet)
            pendingSheets.clear()
        }
    }

    fun addPendingSheet(dialog: VBottomSheetDialog) {
        if (appScreen == null) {
            // With neither screen present, the sheet is not tracked at all, and adding the same
            // dialog twice is ignored.
            if (intentScreen != null && !pendingSheets.contains(dialog)) pendingSheets.add(dialog)
        } else {
            if (!hiddenSheets.contains(dialog)) hiddenSheets.add(dialog)
        }
    }

    /**
     * The no-network tip is dismissed only when the sheet was actually tracked in the list that
     * applies right now.
     */
    fun removePendingSheet(dialog: VBottomSheetDialog) {
        if (appScreen == null) {
            if (intentScreen != null && pendingSheets.contains(dialog)) {
                NoNetworkTipsManager.getInstance().dismiss(); pendingSheets.remove(dialog)
            }
        } else if (hiddenSheets.contains(dialog)) {
            NoNetworkTipsManager.getInstance().dismiss(); hiddenSheets.remove(dialog)
        }
    }

    // ========== 配置 ==========
    fun setChannel(channel: String?) { this.channel = channel }
    fun setSource(source: String?) { this.source = source }
    fun getChannel(): String? = channel
    fun getSource(): String? = source

    // ========== 工具 ==========
    fun getSheetRadius(): Int {
        // The dimension resource is chosen by whether the device is foldable, and the pixel offset
        // comes from ResourceUtil.
        val resId = if (DeviceUtils2.isFoldable()) 2131165773 else 2131165788
        return ResourceUtil.getDimenPixelOffset(resId)
    }

    fun createTitleView(context: Context, title: String?, closeListener: View.OnClickListener): View {
        val view = LayoutInflater.from(context).inflate(2131493395, null)
        // A null or empty title leaves the inflated layout's text as it is.
        if (!title.isNullOrEmpty()) (view.findViewById<View>(R.id.title) as TextView).text = title
        (view.findViewById<View>(2131296613) as ImageView).setOnClickListener(closeListener)
        return view
    }

    private fun createRecommendView(activity: Activity, data: InterceptPierceData, url: String): RecommendAppListView {
        val view = RecommendAppListView(activity)
        // Every recommendation setting comes from the URL's query, except vlow and the search id,
        // which come from the intercept data.
        val uri = Uri.parse(url)
        val recommendTitle = uri.getQueryParameter("recommendTitle")
        val recommendId = uri.getQueryParameter("recommendId")
        val packageNames = uri.getQueryParameter("packageNames")
        val attachment = uri.getQueryParameter("attachment")
        val vlow = data.getExternalStringParam("vlow")
        val fromPkg = uri.getQueryParameter("from_pkg")
        val totalSearchId = data.getTotalSearchId()
        var scene: String? = null
        try {
            // For an attachment of {"scene":"12"}, scene becomes "12", and a JSON object without
            // that key yields an empty string from optString.
            if (!attachment.isNullOrEmpty()) scene = JSONObject(attachment).optString("scene")
        } catch (e: Exception) {
            // Malformed attachment JSON is logged, and scene stays null.
            AppLog.logErrorException("LanleBexScreenManager", "exception", e)
        }
        view.init(recommendTitle,
            RecommendRequest.build().setAlg(recommendId).setUrl(ApiUrls.RECOMMEND_URL)
                .setAttachment(attachment).setScene(NumberUtils.parseInt(scene))
                .setPackageNames(packageNames),
            63, totalSearchId, scene, vlow, fromPkg, null, true)
        return view
    }

    fun showRecommendSheet(activity: Activity, interceptPierceData: InterceptPierceData, uri: String) {
        val view = createRecommendView(activity, interceptPierceData, uri)
        val bs = VBottomSheetDialog(activity)
        // The close button calls dismiss, which fires the dismiss listener and so removes the
        // sheet from its queue.
        bs.setTitleView(createTitleView(activity, view.getRecommendTitle()) { v -> onCloseClick(bs, v) })
        bs.setHandleBarVisible(false)
        bs.setContentView(view)
        // The sheet joins a queue only once it is actually shown, and leaves it when dismissed.
        bs.setOnShowListener { di -> onSheetShow(bs, di) }
        bs.setOnDismissListener { di -> onSheetDismiss(bs, di) }
        bs.setCornerRadius(getSheetRadius()); bs.applyAppearance()
        // The list height is adjusted before show so the sheet opens at its final size.
        view.adjustHeight(); bs.show()
        // Recommendation sheets count toward the same show limit as detail screens.
        incrementCount()
    }

    private fun onCloseClick(sheet: VBottomSheetDialog, view: View) { sheet.dismiss() }
    private fun onSheetShow(sheet: VBottomSheetDialog, di: DialogInterface) { addPendingSheet(sheet) }
    private fun onSheetDismiss(sheet: VBottomSheetDialog, di: DialogInterface) { removePendingSheet(sheet) }

    fun isPackageAllowed(pkg: String?): Boolean {
        // A null or empty package gives false, and otherwise the result is whatever containsValue
        // reports against the configured block list.
        if (TextUtils.isEmpty(pkg)) return false
        return StringUtil.containsValue(pkg, AppConfigManager.getInstance().getHalfDetailJumpBlockList())
    }
}
