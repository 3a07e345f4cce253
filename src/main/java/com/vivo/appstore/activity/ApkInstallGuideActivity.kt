/*
 * Hosts the screen shown while an APK passed in through the intent is installed, with a list of
 * recommendations under an install-status header. onCreate reports the page load, creates the
 * presenter and builds the title bar, recommend list and header. It then either shows the privacy
 * agreement dialog or starts handling the install intent straight away. The presenter reports back
 * through the InstallStateCallback methods, each of which moves the header to a new status and may
 * open one of the dialogs owned by dialogController. createInstallTask is where received app info
 * makes the page visible and fills the header. The header's finished and visible flags are saved
 * in the instance bundle and read back when the header is rebuilt.
 */
package com.vivo.appstore.activity

import app.analytics3.AnalyticsReporter
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.brand.AppNameHelper
import com.vivo.appstore.R
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.dialog.ApkInstallGuideDialogManager
import com.vivo.appstore.manager.AgreementManager
import com.vivo.appstore.manager.UserExperienceSwitchManager
import com.vivo.appstore.model.data.ApkBaseInfo
import com.vivo.appstore.rec.RecommendView
import com.vivo.appstore.rec.model.RecommendContextInfo
import com.vivo.appstore.utils.AppInstallUtils
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.PrivacyManager
import com.vivo.appstore.utils.ShaUtil
import com.vivo.appstore.utils.ToastUtils
import com.vivo.appstore.utils.WindowUtil
import com.vivo.appstore.view.TitleBar
import com.vivo.appstore.viewbinder.AppInstallGuideHeaderBinder
import appstore.contract.InstallStateCallback
import ixvira.IxviRaManager
import app.install.guide.ApkInstallingGuidePresenter
import app.install.ThirdApkInstallHelper
import app.reflect.LaunchTrace
import app.pagevisit.PageVisitManager
import app.common.PrivacyAgreementDialog
import app.common.PrivacyUtils
import app.analytics4.DataAnalyticsReporter
import app.task.VThreadManager

open class ApkInstallGuideActivity : BaseActivity(), InstallStateCallback, AppInstallGuideHeaderBinder.GuideActionListener {
    /**
     * Created in onCreate before initViews and never replaced; every use goes through ?. so calls
     * before then do nothing.
     */
    private var installGuideHelper: ApkInstallingGuidePresenter? = null
    private var recommendView: RecommendView? = null

    /**
     * Running sum of every dy from the list's scroll events, passed to the title bar as the
     * current scroll position.
     */
    private var scrollOffset = 0

    private var headerBinder: AppInstallGuideHeaderBinder? = null
    /**
     * One manager for the loading and status dialogs; onDestroy dismisses everything it has shown.
     */
    private val dialogController = ApkInstallGuideDialogManager()
    /**
     * Built on the first showInstallDialog call and reused afterwards, so its listeners are
     * attached only once.
     */
    private var guideDialog: PrivacyAgreementDialog? = null

    /**
     * Order matters: initHeaderBinder reads recommendView, so if initRecommendView had not run
     * first it would return without creating a header.
     */
    private fun initViews(savedInstanceState: Bundle?) {
        initTitleBar()
        initRecommendView()
        initHeaderBinder(savedInstanceState)
    }

    private fun bindHeaderData(appInfo: ApkBaseInfo) {
        headerBinder?.bind(appInfo)
    }

    /**
     * createInstallTask passes info.packageName here; scene 21039 matches the scene given to
     * reportPageLoad in onCreate.
     */
    private fun reportRecommendExposure(appVersionCode: String) {
        val context = RecommendContextInfo.create()
            .setScene(21039)
            .setParentPkgName(appVersionCode)
            .setCategoryType(0)
        recommendView?.requestWithInfo(context)
    }

    /**
     * Both buttons dismiss the dialog and report the choice. Disagree finishes the activity; agree
     * records the agreement and continues with handleInstallResult, the same step onCreate takes
     * when no dialog is needed.
     */
    private fun showInstallDialog() {
        if (guideDialog == null) {
            guideDialog = PrivacyAgreementDialog(this, AgreementManager.getInstance().isDisagreeSwitchOn)
            guideDialog?.setDisagreeListener { v ->
                guideDialog?.let {
                    it.dismiss()
                    // A view tagged "disagree" reports choice "2"; any other view that triggers
                    // this listener reports "3".
                    if ("disagree" == v.tag) {
                        DataAnalyticsReporter.reportChooseEvent("2", "3", it.recommendStatus)
                    } else {
                        DataAnalyticsReporter.reportChooseEvent("3", "3", it.recommendStatus)
                    }
                }
                finish()
            }?.setAgreeListener {
                guideDialog?.let {
                    it.dismiss()
                    PrivacyUtils.agreeAndReport("0", false, it.recommendStatus, it.customStatus)
                    DataAnalyticsReporter.reportChooseEvent("1", "3", it.recommendStatus)
                }
                handleInstallResult()
            }
            guideDialog?.bindActivity(this)
        }
        DialogUtil.showCenterDialog(guideDialog)
    }

    /**
     * The loading dialog shown here is dismissed in createInstallTask once app info arrives. The
     * launching package is passed as an empty string when it cannot be found.
     */
    private fun handleInstallResult() {
        dialogController.showLoadingDialog(this)
        installGuideHelper?.let { helper ->
            helper.onInstallIntent(intent, LaunchTrace.getLaunchedFromPackage(this) ?: "")
        }
    }

    private fun initHeaderBinder(savedInstanceState: Bundle?) {
        // Guards against building a second header; without a recommend list no header is built and
        // headerBinder stays null.
        if (headerBinder != null) return
        val rv = recommendView ?: return
        AppInstallGuideHeaderBinder(rv, R.layout.layout_app_install_guide_header).also {
            headerBinder = it
            rv.addHeaderView(it.itemView)
            it.setListener(this)
            // Both flags are false on a fresh start (null bundle); after recreation they come from
            // onSaveInstanceState.
            it.setGuideMode(
                savedInstanceState != null && savedInstanceState.getBoolean(KEY_INSTALL_STATUE, false),
                savedInstanceState != null && savedInstanceState.getBoolean(KEY_SHOW_DEFAULT, false)
            )
        }
    }

    private fun initRecommendView() {
        recommendView = findViewById<RecommendView>(R.id.recommend_view).apply {
            this.setPageLoadParams(pageLoadRecord)
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    scrollOffset += dy
                    // Offsets within one pixel of the top count as zero
                    scrollOffset = if ( scrollOffset in -1..1) 0 else scrollOffset

                    titleBar?.onItemAction(scrollOffset)
                }

            })

            this.setSafeLinearLayoutManagerFactor(0.28f)
            this.addExternalParams(hashMapOf<String, Any?>().apply {
                put("page_id", "134")
            })
        }
    }

    private fun initTitleBar() {
        titleBar = findViewById<TitleBar>(R.id.title_bar).apply {
            this.setTitleStyle(1, "")
            // Stays invisible until createInstallTask receives non-null app info.
            this.visibility = View.INVISIBLE
        }
    }

    fun getInstallPkgName(): String {
        // Empty string when the presenter is absent or reports no installing package.
        return installGuideHelper?.installingPkg ?: ""
    }

    fun isInstallReady(): Boolean {
        return installGuideHelper?.isInstalling == true
    }

    fun openAppDetail() {
        AppDetailActivity.startFromInstallGuide(this, installGuideHelper?.baseAppInfo)
    }

    fun scrollToTopDelayed() {
        // After 150 ms, smoothly scrolls the list to adapter position 1.
        recommendView?.postDelayed({ smoothScrollToSecondItem(this) }, 150)
    }

    override fun onAppInfoClick() {
        installGuideHelper?.let {
            val appInfo = it.baseAppInfo
            // The app is launched only when the presenter's info has a non-empty package name.
            if (!TextUtils.isEmpty(appInfo.appPkgName)) {
                AppInstallUtils.launchApp(this, appInfo.appPkgName, "5")
            }
        }
    }

    override fun getPkgName(): String = getInstallPkgName()

    override fun onInstallFailed() {
        // onInstallFailed, onInstallPaused and onInstallHide share one pattern: set a header
        // status, then show a dialog only when the header is not forced.
        headerBinder?.setStatus(3, 9)
        if (headerBinder?.isForced() == true) {
            return
        }
        dialogController.showPausedDialog(this)
    }

    override fun onAppInstallGuideHeaderSetDefault() {
        if (intent != null && intent.data != null) {
            // Runs only when the intent carries data. The intercept is reported only when the
            // result is false; the toast is posted to the main handler only when isStarted is
            // true.
            ThirdApkInstallHelper.launchInstallAsync(intent.data) { isInstalled ->
                if (!isInstalled) {
                    DataAnalyticsReporter.reportUserExperienceIntercept(
                        "00827|010",
                        false,
                        null
                    )
                }
                if (isStarted) {
                    MainHandlerUtils.post {
                        ToastUtils.showToast(2131690462)
                    }
                }
            }
        }
    }

    override fun onCancelClicked() {
        cancelInstallGuide()
    }

    override fun initWindowStyle() {
        WindowUtil.applyDefaultBarColors(this)
    }

    override fun onInstallPaused() {
        headerBinder?.setStatus(2, 9)
        if (headerBinder?.isForced() == true) {
            return
        }
        dialogController.showSearchDialog(this)
    }

    override fun onDownloadStartCallback() {
        headerBinder?.setStatus(5, 5)
    }

    /**
     * Always returns a new Any. Null info is handled as a cancel.
     */
    override fun createInstallTask(info: ApkBaseInfo?): Any {
        if (info != null) {
            // The deep-link click is reported only when the intent has data.
            intent.data?.let(IxviRaManager::reportDeepLinkClick)
            // The label comes from getReportLabel, so subclasses can change it.
            if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                pageVisitRecord.putExtraParam("label", getReportLabel())
                pageVisitRecord.putExtraParam("package", info.packageName)
            }
            PageVisitManager.getInstance().onPageLoaded(this)
            // The page becomes visible here and the loading dialog from handleInstallResult is
            // closed before the header is filled.
            titleBar.visibility = View.VISIBLE
            dialogController.dismissLoadingDialog()
            bindHeaderData(info)
            reportRecommendExposure(info.packageName)
        } else {
            onInstallCancel()
        }

        return Any()
    }

    override fun onInstallCancel() {
        // Marks the page as loaded on this path too, since createInstallTask only does so for
        // non-null info.
        PageVisitManager.getInstance().onPageLoaded(this)
        dialogController.showInstallDialog(this)
    }

    override fun onInstallRetry() {
        headerBinder?.setStatus(7, 7)
        // canNotify picks the bundle dialog; otherwise the detail dialog is shown.
        if (installGuideHelper?.canNotify() == true) {
            dialogController.showBundleDialog(this)
            return
        }
        dialogController.showDetailDialog(this)
    }

    override fun onInstallStart() {
        headerBinder?.setButtonState(6)
    }

    override fun onInstallSuccess() {
        headerBinder?.apply {
            this.setStatus(8, 8)
            // The subtitle is shown only when the intent carries data and isPreferredAreVAppStore
            // is false.
            if (intent != null && intent.data != null) {
                if (!ThirdApkInstallHelper.isPreferredAreVAppStore()) {
                    this.showSubtitle(true)
                }
            }
        }
    }

    override fun onInstallHide() {
        headerBinder?.setStatus(4, 9)
        if (headerBinder?.isForced() == true) {
            return
        }
        dialogController.showPermissionDialog(this)
    }

    override fun onBackPressed() {
        // Falls back to normal back handling when the brand is overridden or the install callback
        // switch is off; otherwise opens the main tab and closes this screen.
        if (AppNameHelper.isBrandOverridden() || !AppConfigManager.getInstance().isApkInstallCallbackSw()) {
            super.onBackPressed()
        } else {
            MainTabActivity.startMain(this)
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        recommendView?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apk_install_guide)
        setFromOtherTask(true)
        AnalyticsReporter.reportPushClick("com.vivo.appstore", "19", "134", null, null)
        super.reportPageLoad(
            intent.getStringExtra("launch_trace_id"),
            ShaUtil.generateGuid(),
            "134",
            21039,
            System.currentTimeMillis()
        )
        installGuideHelper = ApkInstallingGuidePresenter(this)
        initViews(savedInstanceState)
        // The privacy path returns early: its agree listener calls only handleInstallResult, so
        // the two calls after it do not run on that path.
        if (PrivacyManager.isOldUserNeedCompliance() && PrivacyUtils.isPrivacyDialogNeeded()) {
            showInstallDialog()
            return
        }
        handleInstallResult()
        VThreadManager.getInstance()
        ThirdApkInstallHelper.initPreferredAreVAppStore()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialogController.dismissAllDialogs()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null header counts as not finished, so both keys are saved as false.
        val isFinished = headerBinder?.isInstallFinished() == true
        outState.putBoolean(KEY_INSTALL_STATUE, isFinished)
        // True only when the install finished and the header layout is visible.
        outState.putBoolean(KEY_SHOW_DEFAULT, isFinished && headerBinder?.isLayoutVisible() == true)
    }

    fun cancelInstallGuide() {
        // Sets the cancelled header status before detaching the presenter.
        headerBinder?.setStatus(6, 6)
        installGuideHelper?.detach()
    }

    /**
     * Open so subclasses can report a different label; "0" by default.
     */
    open fun getReportLabel(): String = "0"

    companion object {
        private const val KEY_INSTALL_STATUE = "KEY_INSTALL_STATUE"
        private const val KEY_SHOW_DEFAULT = "KEY_SHOW_DEFAULT"

        private fun smoothScrollToSecondItem(activity: ApkInstallGuideActivity) {
            activity.recommendView?.smoothScrollToPosition(1)
        }
    }
}
