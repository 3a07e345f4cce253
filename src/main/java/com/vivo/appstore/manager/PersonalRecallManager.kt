package com.vivo.appstore.manager

import app.analytics4.DataAnalyticsReporter
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.vivo.appstore.R
import com.vivo.appstore.activity.MainTabActivity
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.config.mode.jsondata.ConfigInfo
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.PersonalRecommendUtils
import com.vivo.appstore.utils.PrivacyManager
import com.vivo.appstore.utils.ToastUtils
import com.vivo.appstore.view.CustomSnackBarView
import app.prefs.PrefsRegistry
import app.common.PrivacyUtils
import java.lang.ref.WeakReference

/**
 * Singleton that decides whether to show a snack bar asking the user to turn on personal
 * recommendation, shows it, and tracks how often it was shown and dismissed. The same checks and
 * counters serve the home recommend, app detail and desktop folder pages. Counters and the last
 * show time live in the default prefs. The page last shown and the dismissal flag are kept in
 * memory only.
 */
class PersonalRecallManager private constructor() : OverlaysLifecycleManager.OverlayListener {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so only one instance is ever built, and all the
         * counters and the snack bar reference below are shared by every caller.
         */
        val instance: PersonalRecallManager by lazy { PersonalRecallManager() }
    }

    /**
     * Ties one shown snack bar to the manager and to the page it was shown on, so that clicks are
     * reported with that page's id.
     */
    class PersonalRecallClickListener(
        private val manager: PersonalRecallManager,
        private val snackBar: CustomSnackBarView,
        private val pageType: PageType
    ) : CustomSnackBarView.OnSnackBarClickListener {
        /**
         * Hiding comes first so the overlay slot and listener are released before the agreement is
         * saved; "1" is the agree button type sent in the click report.
         */
        override fun onAgreeClicked() {
            manager.hideSnackBarView(snackBar, true)
            manager.onAgreeClick()
            manager.reportButtonClick(pageType, "1")
        }

        /**
         * Closing sets the dismissed flag and raises the frequency count, so the next show on any
         * page goes through the cooldown check; "2" is the close button type.
         */
        override fun onCloseClicked() {
            manager.hideSnackBarView(snackBar, true)
            manager.onDismissClick()
            manager.reportButtonClick(pageType, "2")
        }

        /**
         * Covers the case where the view leaves the window with no click, so the overlay entry and
         * listener registration are still cleared.
         */
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            manager.resetSnackBar()
        }
    }

    /**
     * Declaration order must match the indexes of pageSwitches and the mapping in isPageEnabled;
     * key is what lastShownPage stores.
     */
    enum class PageType(val key: String) {
        HOME_RECOMMEND("home_recommend"),
        APP_DETAIL("app_detail"),
        DESKTOP_FOLDER("desktop_folder");
    }

    private val TAG = "PersonalRecallManager"

    /**
     * Held weakly so the manager does not keep a detached view alive; cleared by resetSnackBar.
     */
    private var snackBarRef: WeakReference<CustomSnackBarView>? = null
    /**
     * Once set, shouldShowSnackBar returns false for the rest of the process; nothing shown here
     * resets it.
     */
    private var checkBoxShown: Boolean = false
    /**
     * False means the switch string must be parsed again before the next page check.
     */
    private var switchConfigParsed = false

    /**
     * True after a close click until the next counted show; it makes recordShow count a repeat
     * show on the same page and stops isInCooldown from skipping the time check.
     */
    private var dismissed = false
    /**
     * Only changes the page id reported for DESKTOP_FOLDER.
     */
    private var fromUserAction = false

    // Switch per page type, indexed HOME_RECOMMEND, APP_DETAIL, DESKTOP_FOLDER
    private val pageSwitches = booleanArrayOf(false, false, false)

    /**
     * Key of the page where the snack bar last appeared in this process; empty means none yet, and
     * it is cleared only on agree.
     */
    private var lastShownPage: String = ""

    /**
     * Non-empty only while this snack bar holds overlay type 9 for that activity.
     */
    private var topActivityName: String = ""

    override fun onDismiss(type: Int, pageName: String) {
    }

    /**
     * Another overlay of a type other than 9 or 1, opening on the activity that shows this snack
     * bar, hides the snack bar without counting a click. Type 9 is this manager's own type, so its
     * own notify call never hides it.
     */
    override fun onShow(type: Int, pageName: String) {
        AppLog.logDebugObjects(TAG, "onOverlaysLifecyclePreShow type:", type, "pageName:", pageName, "curPageName:", topActivityName)
        if (9 != type && topActivityName == pageName && type != 1) {
            val setAct: Activity? = LocalActivityManager.getInstance().currentActivity
            // On the main tab activity while the recommend tab is not on top, the snack bar stays
            // unless the type is 6.
            if (6 != type && MainTabActivity::class.java.name == pageName && setAct != null && setAct is MainTabActivity && !setAct.isHomeRecommendTop) {
                AppLog.logDebugWithTag(TAG, "in main but not recommend")
                return
            }
            AppLog.logDebugWithTag(TAG, "other show, so hide self")
            val snackBar = snackBarRef?.get()
            if (snackBar != null) {
                hideSnackBarView(snackBar, false)
            }
        }
    }

    fun markCheckBoxShown() {
        checkBoxShown = true
    }

    /**
     * Cheap in-memory and privacy checks run first, and each failing check returns false at once.
     * Only when every check passes do the page switch, the same-process page lock and the stored
     * cooldown get consulted.
     */
    fun shouldShowSnackBar(pageType: PageType): Boolean {
        AppLog.logDebugObjects(TAG, "shouldShowSnackBar:", pageType)
        if (checkBoxShown) {
            AppLog.logDebugWithTag(TAG, "had show Personal Recall CheckBox")
            return false
        }
        val currentPageName: String = GeneralUtils.getTopActivityName()
        if (OverlaysLifecycleManager.isShowing(currentPageName)) {
            AppLog.logDebugWithTag(TAG, "current page has show other dlg , snackBar or ...")
            return false
        }
        if (PrivacyUtils.isPrivacyDialogNeeded()) {
            AppLog.logDebugWithTag(TAG, "appstore is not active")
            return false
        }

        if (!PrivacyManager.isOldUserNeedCompliance()) {
            AppLog.logDebugWithTag(TAG, "old user, low privacy, not show agree personal switch")
            return false
        }
        if (PersonalRecommendUtils.isPersonalRecommendOn()) {
            AppLog.logDebugWithTag(TAG, "PersonalRecommend is opened")
            return false
        }
        if (!isPageEnabled(pageType)) {
            AppLog.logDebugObjects(TAG, "config set is closed:", pageType.key)
            return false
        }
        if (isBlockedByOtherPage(pageType)) return false
        if (isInCooldown(pageType)) return false
        AppLog.logDebugWithTag(TAG, "can show")
        return true
    }

    /**
     * Starts a new round: the shown count is removed so the next round counts shows from zero.
     * Example: a count of 1 becomes 2, which stretches the next cooldown from 7 to 15 days.
     */
    private fun addFrequencyCount() {
        val defaultPrefs = PrefsRegistry.getDefaultPrefs()
        val frequencyCount = defaultPrefs.getInt("KEY_PERSONAL_RECALL_FREQUENCY_CONTROL_COUNT", 0) + 1
        defaultPrefs.putInt("KEY_PERSONAL_RECALL_FREQUENCY_CONTROL_COUNT", frequencyCount)
        defaultPrefs.remove("KEY_PERSONAL_RECALL_TOTAL_SHOWN_COUNT")
        AppLog.logDebugObjects(TAG, "add frequency count, now frequency count is", frequencyCount)
    }

    /**
     * Flags are comma-separated in page order and only "1" turns a page on. Extra entries are
     * ignored and missing ones keep their previous value, so "1,0" leaves DESKTOP_FOLDER
     * unchanged. A failure leaves the flag false so the string is parsed again later.
     */
    private fun parseSwitchConfig(config: String) {
        try {
            config.split(",").forEachIndexed { index, flag ->
                if (index >= 0 && index < pageSwitches.size) pageSwitches[index] = "1" == flag
            }
            switchConfigParsed = true
        } catch (th: Throwable) {
            AppLog.logThrowable(TAG, th)
            switchConfigParsed = false
        }
    }

    /**
     * A null fromUserAction is treated like false and gives "068".
     */
    private fun getPageId(pageType: PageType, fromUserAction: Boolean?): String {
        return when (pageType) {
            PageType.HOME_RECOMMEND -> "003"
            PageType.APP_DETAIL -> "014"
            else -> if (true == fromUserAction) "067" else "068"
        }
    }

    /**
     * The reset runs even when the weak reference is already gone, so the overlay slot and
     * listener are never left behind.
     */
    private fun hideSnackBarView(snackBar: CustomSnackBarView?, clicked: Boolean) {
        snackBar?.dismissSnackBar(clicked)
        resetSnackBar()
    }

    /**
     * After a show in this process, any other page is blocked. The app detail page shows again
     * only when exactly one detail page is open; the other pages are not blocked here when they
     * match.
     */
    private fun isBlockedByOtherPage(pageType: PageType): Boolean {
        if (lastShownPage.length > 0) {
            if (lastShownPage != pageType.key) {
                AppLog.logDebugObjects(TAG, "other page scene had show:", lastShownPage)
                return true
            } else if (lastShownPage == PageType.APP_DETAIL.key) {
                if (LocalActivityManager.getInstance().detailPageCount == 1) {
                    AppLog.logDebugWithTag(TAG, "detail page scene, is first app detail page")
                    return false
                } else {
                    AppLog.logDebugWithTag(TAG, "detail page scene, is not first app detail page")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Three cases skip the time check: a repeat on the same page with no dismissal, no stored show
     * time, and a round that has started counting shows again.
     */
    private fun isInCooldown(pageType: PageType): Boolean {
        if (!dismissed && lastShownPage.length > 0 && lastShownPage == pageType.key) {
            AppLog.logDebugWithTag(TAG, "in one start process, do not check frequency count")
            return false
        }
        val defaultPrefs = PrefsRegistry.getDefaultPrefs()
        val lastShowTime = defaultPrefs.getLong("KEY_PERSONAL_RECALL_LAST_SHOW_TIME", 0L)
        if (lastShowTime > 0) {
            val frequencyCount: Int = defaultPrefs.getInt("KEY_PERSONAL_RECALL_FREQUENCY_CONTROL_COUNT", 0)
            val totalShowCount: Int = defaultPrefs.getInt("KEY_PERSONAL_RECALL_TOTAL_SHOWN_COUNT", 0)
            if (frequencyCount > 0 && totalShowCount != 0) {
                AppLog.logDebugObjects(TAG, "in frequencyCount, not first show, not check frequency time, showCount:", totalShowCount)
                return false
            }

            // Cooldown grows with the frequency count: 1 gives 7 days, 2 gives 15, and 3 or more
            // gives 30. A count of 0 keeps it at 0, which means no cooldown.
            var cooldownMs = 0L
            if (1 == frequencyCount) {
                AppLog.logDebugWithTag(TAG, "frequencyCount is 1, cooldown day is 7")
                cooldownMs = 7L * 24 * 60 * 60 * 1000
            } else if (2 == frequencyCount) {
                AppLog.logDebugWithTag(TAG, "frequencyCount is 2, cooldown day is 15")
                cooldownMs = 15L * 24 * 60 * 60 * 1000
            } else if (frequencyCount >= 3) {
                AppLog.logDebugObjects(TAG, "frequencyCount >= 3, cooldown day is 30, totalShowCount:", frequencyCount)
                cooldownMs = 30L * 24 * 60 * 60 * 1000
            }

            // Taking the absolute value makes a clock moved backwards still count as elapsed time.
            // Example: count 1 with a show 3 days ago gives an interval below 7 days, so the snack
            // bar stays in cooldown.
            val interval = Math.abs(System.currentTimeMillis() - lastShowTime)
            AppLog.logDebugObjects(TAG, "lastShowTimeMs:", lastShowTime, "interval:", interval, "cooldownMs:", cooldownMs)
            if (cooldownMs > 0 && interval < cooldownMs) {
                AppLog.logDebugWithTag(TAG, "in the cooldown day")
                return true
            }
        }
        return false
    }

    /**
     * Parses the switch config lazily on first use; any exception counts as disabled.
     */
    private fun isPageEnabled(pageType: PageType): Boolean {
        try {
            if (!switchConfigParsed) {
                val config = AppConfigManager.getInstance()
                parseSwitchConfig(config.personalizeRecallSwitch)
            }
            val index = when (pageType) {
                PageType.HOME_RECOMMEND -> 0
                PageType.APP_DETAIL -> 1
                PageType.DESKTOP_FOLDER -> 2
            }
            if (index < pageSwitches.size) {
                return pageSwitches[index]
            }
            return false
        } catch (th: Throwable) {
            AppLog.logThrowable(TAG, th)
            return false
        }
    }

    /**
     * All stored counters and in-memory page state are wiped. Because personal recommendation is
     * then on, shouldShowSnackBar returns false from now on.
     */
    private fun onAgreeClick() {
        AppLog.logDebugWithTag(TAG, "click agree btn")
        ToastUtils.showToast(R.string.agree_for_personal_recommend)
        val defaultPrefs = PrefsRegistry.getDefaultPrefs()
        defaultPrefs.remove("KEY_PERSONAL_RECALL_TOTAL_SHOWN_COUNT")
        defaultPrefs.remove("KEY_PERSONAL_RECALL_FREQUENCY_CONTROL_COUNT")
        defaultPrefs.remove("KEY_PERSONAL_RECALL_LAST_SHOW_TIME")
        this.lastShownPage = ""
        this.dismissed = false
        PersonalRecommendUtils.setPersonalRecommend(true)
    }

    private fun onDismissClick() {
        AppLog.logDebugWithTag(TAG, "click dismiss btn")
        this.dismissed = true
        addFrequencyCount()
    }

    /**
     * The show time is stored on every show, but the shown count rises only on a new page or after
     * a dismissal. The old page is read before it is overwritten so the two can be compared.
     */
    private fun recordShow(pageType: PageType) {
        val defaultPrefs = PrefsRegistry.getDefaultPrefs()
        val tempLastShown = lastShownPage
        val key = pageType.key
        this.lastShownPage = key
        defaultPrefs.putLong("KEY_PERSONAL_RECALL_LAST_SHOW_TIME", System.currentTimeMillis())
        if (!dismissed && tempLastShown == this.lastShownPage) {
            AppLog.logDebugWithTag(TAG, "in one start process, not add show count")
            return
        }
        dismissed = false
        val showCount = defaultPrefs.getInt("KEY_PERSONAL_RECALL_TOTAL_SHOWN_COUNT", 0) + 1
        defaultPrefs.putInt("KEY_PERSONAL_RECALL_TOTAL_SHOWN_COUNT", showCount)
        AppLog.logDebugObjects(TAG, "add show count, now show count is", showCount)
        // The third counted show closes the round. Example: counts 2→3 raise the frequency count
        // and clear the shown count back to absent.
        if (showCount >= 3) addFrequencyCount()
    }

    private fun reportButtonClick(pageType: PageType, btnType: String) {
        AppLog.logDebugObjects(TAG, "reportClick", pageType.key, btnType)
        DataAnalyticsReporter.reportUserExperienceIntercept("159|001|01|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("page_id", getPageId(pageType, fromUserAction))
                .putKeyValue("button_type_159", btnType)
        )
    }

    /**
     * Uses the fromUserAction value stored by the latest show call.
     */
    fun reportExpose(pageType: PageType) {
        AppLog.logDebugObjects(TAG, "reportExpose", pageType.key)
        DataAnalyticsReporter.reportUserExperienceIntercept("159|001|02|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("page_id", getPageId(pageType, fromUserAction))
        )
    }

    /**
     * Releases overlay type 9 only when an activity name was recorded, so a second call does
     * nothing but unregister again.
     */
    private fun resetSnackBar() {
        if (!TextUtils.isEmpty(topActivityName)) OverlaysLifecycleManager.dismiss(9, topActivityName)
        topActivityName = ""
        snackBarRef = null
        OverlaysLifecycleManager.removeListener(this)
    }

    /**
     * Setup is posted so it runs after pending layout, and only if the anchor view is still
     * attached at that time. The top activity name is stored before the overlay is registered so
     * that resetSnackBar and onShow can match it later.
     */
    fun show(context: Context, view: View, customSnackBarView: CustomSnackBarView, pageType: PageType, fromUserAction: Boolean?) {
        view.post {
            // Only show once the anchor view is still attached when the post runs
            if (view.isAttachedToWindow) {
                try {
                    snackBarRef = WeakReference(customSnackBarView)
                    val content = context.resources.getString(R.string.personal_recall_content)
                    val enableText = context.resources.getString(R.string.personal_recall_Enable)
                    customSnackBarView.setContent(content, enableText)
                    customSnackBarView.setOnSnackBarClickListener(PersonalRecallClickListener(this, customSnackBarView, pageType))
                    topActivityName = GeneralUtils.getTopActivityName()
                    OverlaysLifecycleManager.notifyTopOverlay(9)
                    OverlaysLifecycleManager.addListener(this)
                    // A null fromUserAction is stored as false.
                    this.fromUserAction = true == fromUserAction
                    customSnackBarView.showSnackBar(true)
                    // Recording and the expose report happen only after showSnackBar returned
                    // without throwing.
                    recordShow(pageType)
                    reportExpose(pageType)
                } catch (th: Throwable) {
                    AppLog.logThrowable(TAG, th)
                    OverlaysLifecycleManager.removeListener(this)
                    if (!TextUtils.isEmpty(topActivityName)) {
                        OverlaysLifecycleManager.dismiss(9, topActivityName)
                        topActivityName = ""
                    }
                }
            }
        }
    }

    /**
     * Unlike refreshState, this reads the switch from the given config, or the manager's default
     * when that is null, and replaces the current flags at once.
     */
    fun updateSwitchConfig(configInfo: ConfigInfo?) {
        val personalizeRecallSwitchOrDefault = AppConfigManager.getInstance().getPersonalizeRecallSwitchOrDefault(configInfo?.personalizeRecallSwitch)
        parseSwitchConfig(personalizeRecallSwitchOrDefault)
    }

    /** Re-reads the per-page recall switches from the current config. */
    fun refreshState() {
        // Cleared first so that, if parsing fails, the next isPageEnabled call parses again.
        switchConfigParsed = false
        parseSwitchConfig(AppConfigManager.getInstance().personalizeRecallSwitch)
    }
}
