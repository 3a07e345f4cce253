/*
 * Bottom button bar for the install-recommend screen that shows one of three panels (scan,
 * repository, finish) and turns button taps into navigation plus analytics events. The constructor
 * inflates the layout into this view, and onFinishInflate then looks up the panels and wires all
 * six buttons to the single onClick dispatcher. A presenter should be passed through
 * setInstallRecommendPresenter before handleRepositoryView or showFinishView runs, because the
 * finish button's text and the route taken on a finish tap both read its repo app config. Actions
 * that finish or navigate run only when the hosting context is an AppInstallRecommendActivity.
 */
package com.vivo.appstore.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.analytics4.DataAnalyticsReporter
import app.brand.AppNameHelper
import app.install.guide.InstallRecommendPresenter
import app.model2.VirusScanResult
import com.torviria.widget.button.VButton
import com.vivo.appstore.R
import com.vivo.appstore.activity.AppInstallRecommendActivity
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.jsondata.InstallRecommendConfigEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ScreenUtils
import ixvira.IxviRaManager
import java.util.HashMap

class InstallRecommendHeaderButton : LinearLayout, View.OnClickListener {

    private var finishButton: VButton? = null
    private var scanView: View? = null
    private var repositoryView: View? = null
    private var finishView: View? = null
    private var presenter: InstallRecommendPresenter? = null
    /**
     * Context passed to the constructor; it starts activities and deep links, and through
     * getActivity it decides whether actions that close the screen can run at all.
     */
    private val hostContext: Context

    constructor(mContext: Context, set: AttributeSet?) : this(mContext, set, 0)

    constructor(mContext: Context, set: AttributeSet?, defStyleAttr: Int) : super(mContext, set, defStyleAttr) {
        hostContext = mContext;
        inflateLayout()
    }


    /**
     * Event ids passed to DataAnalyticsReporter.reportEvent; each tap or panel display reports one
     * of them.
     */
    companion object {
        const val INSTALL_BOTTOM_BUTTON: String = "046|004|01|010"
        const val CANCEL_BOTTOM_BUTTON: String = "050|004|01|010"
        const val MANAGE_BOTTOM_BUTTON: String = "046|003|01|010"
        const val FINISH_BOTTOM_BUTTON_SHOW: String = "046|003|02|010"
        const val INSTALL_BOTTOM_BUTTON_SHOW: String = "046|004|02|010"
        const val REPOSITORY_FINISH_BUTTON: String = "050|003|01|010"
        const val REPOSITORY_INSTALL_BUTTON: String = "050|002|01|010"
    }

    /**
     * Picks one of three routes from the repo config. With the brand override on, a config present
     * and btnSwitch 1, it opens the new-app activity when appType is 1 and the new-game activity
     * otherwise, then reports and closes. With no config, btnSwitch not 1, or an empty link, it
     * only reports and closes. Otherwise it opens link as a deep link and leaves the screen open;
     * for example btnSwitch 1, appType 2, null btnContent and no override report the game
     * find-more string with the link.
     */
    private fun handleInstallClick() {
        val installRecommendConfigEntity: InstallRecommendConfigEntity? =
            this.presenter?.getRepoAppConfig()
        if (AppNameHelper.isBrandOverridden()
            && installRecommendConfigEntity != null
            && 1 == installRecommendConfigEntity.btnSwitch
        ) {
            if (installRecommendConfigEntity.appType == 1) {
                hostContext.startActivity(
                    Intent(
                        hostContext,
                        DesktopFolderHelper.getNewAppActivityClass()
                    )
                )
            } else {
                hostContext.startActivity(
                    Intent(
                        hostContext,
                        DesktopFolderHelper.getNewGameActivityClass()
                    )
                )
            }
            reportClick(INSTALL_BOTTOM_BUTTON)
            // When the host is not an AppInstallRecommendActivity, the event is still reported but
            // the screen stays open.
            if (getActivity() != null) {
                val activity = getActivity() ?: return
                activity.finish()
            }
        } else if (installRecommendConfigEntity == null
            || 1 != installRecommendConfigEntity.btnSwitch
            || TextUtils.isEmpty(installRecommendConfigEntity.link)
        ) {
            reportClick(INSTALL_BOTTOM_BUTTON)
            if (getActivity() != null) {
                val activity = getActivity() ?: return
                activity.finish()
            }
        } else {
            val context: Context = hostContext;
            val parse = Uri.parse(installRecommendConfigEntity.link);
            IxviRaManager.startDeepLink(context, parse);
            // A null btnContent falls back to the app or game find-more string by appType, the
            // same fallback setFinishBtnTxt uses for the label.
            var installRecommendText = installRecommendConfigEntity.btnContent
            if (installRecommendText == null) {
                installRecommendText =
                    if (installRecommendConfigEntity.appType == 1) ResourceUtil.getStringById(R.string.app_recommend_find_more) else ResourceUtil.getStringById(
                        R.string.game_recommend_find_more
                    )
            }
            reportButtonDetail(
                INSTALL_BOTTOM_BUTTON,
                installRecommendText,
                installRecommendConfigEntity.link
            )
        }
    }

    /**
     * Shared by the cancel and cancel_upload buttons: reports the tap and closes the host activity
     * if there is one.
     */
    private fun handleCancelClick() {
        reportClick(CANCEL_BOTTOM_BUTTON)
        if (getActivity() != null) {
            val activity = getActivity() ?: return
            activity.finish()
        }
    }

    /**
     * Reports the tap and delegates to the activity's openAppOrLink; the screen is not finished
     * here.
     */
    private fun handleManageClick() {
        reportClick(MANAGE_BOTTOM_BUTTON)
        when {
            getActivity() != null -> {
                val activity: AppInstallRecommendActivity? = getActivity()
                activity?.openAppOrLink()
            }
        }
    }

    /**
     * On the repository panel, uninstallApp runs first, then jumpToAppDetail receives the
     * presenter's config (null when no presenter is set), and finish runs last.
     */
    private fun handleRepositoryClick() {
        reportClick(REPOSITORY_INSTALL_BUTTON)
        val activity = getActivity()
        activity?.let { it ->
            it.uninstallApp()
            it.jumpToAppDetail(presenter?.getRepoAppConfig())
            it.finish()
        }
    }

    /**
     * Back on the repository panel also calls uninstallApp before closing, but with no jump to app
     * detail.
     */
    private fun handleBackClick() {
        reportClick(REPOSITORY_FINISH_BUTTON)
        val activity = getActivity()
        activity?.let {
            it.uninstallApp()
            it.finish()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    /**
     * Runs from onFinishInflate; the ids are looked up in the layout that inflateLayout attached
     * in the constructor. Every button routes to this view's onClick, which tells them apart by
     * id.
     */
    private fun bindViews() {
        scanView = findViewById(R.id.scan_layout)
        repositoryView = findViewById(R.id.layout_repository)
        finishView = findViewById(R.id.layout_finish)
        finishButton = findViewById(R.id.finish)

        val mBtn2 = findViewById<VButton>(R.id.manage)
        val mBtn3 = findViewById<VButton>(R.id.finish_repository)
        val mBtn4 = findViewById<VButton>(R.id.install)
        val mBtn5 = findViewById<VButton>(R.id.cancel)
        val mBtn6 = findViewById<VButton>(R.id.cancel_upload)


        finishButton?.setOnClickListener(this)
        mBtn2.setOnClickListener(this)
        mBtn3.setOnClickListener(this)
        mBtn4.setOnClickListener(this)
        mBtn5.setOnClickListener(this)
        mBtn6.setOnClickListener(this)
    }

    /**
     * Returns the host context cast to AppInstallRecommendActivity, or null for any other context,
     * which turns every activity action into a no-op.
     */
    private fun getActivity(): AppInstallRecommendActivity? {
        return when (hostContext) {
            is AppInstallRecommendActivity -> hostContext
            else -> null
        }
    }

    private fun inflateLayout() {
        // attachToRoot true makes this LinearLayout the parent of the inflated layout.
        LayoutInflater.from(hostContext).inflate(R.layout.install_recommend_header_button, this, true)

    }

    /**
     * Every event carries button_position_046 set to 2 and is sent with false as the second
     * reportEvent argument.
     */
    private fun reportClick(id: String) {
        val map = DataAnalyticsMap.newInstance()
        map.putKeyValue("button_position_046", "2")
        DataAnalyticsReporter.reportEvent(id, false, map)
    }

    /**
     * Same as reportClick, plus a detail entry holding content and link serialized as one JSON
     * object string through JsonUtil.
     */
    private fun reportButtonDetail(id: String, content: String, link: String) {
        val map = DataAnalyticsMap.newInstance()
        map.putKeyValue("button_position_046", "2")
        val mHashMap = HashMap<String, String>()
        mHashMap["content"] = content
        mHashMap["link"] = link
        map.putKeyValue("detail", JsonUtil.toJsonString(mHashMap))
        DataAnalyticsReporter.reportEvent(id, false, map)
    }

    /**
     * Each show method makes exactly one of the three panels visible and hides the other two.
     */
    private fun showRepositoryView() {
        scanView?.visibility = View.GONE
        repositoryView?.visibility = View.VISIBLE
        finishView?.visibility = View.GONE
    }

    private fun showScanView() {
        scanView?.visibility = View.VISIBLE
        repositoryView?.visibility = View.GONE
        finishView?.visibility = View.GONE
    }

    /**
     * Always makes the finish button visible. Only when a config exists with btnSwitch 1 does it
     * replace the text (btnContent, or the app or game find-more string by appType) and report the
     * display event. Without a presenter or config, the layout's own text stays.
     */
    private fun setFinishBtnTxt(btnFinish: VButton) {
        btnFinish.visibility = View.VISIBLE
        val installRecommendConfigEntity: InstallRecommendConfigEntity? =
            this.presenter?.getRepoAppConfig()
        if (installRecommendConfigEntity != null) {
            if (installRecommendConfigEntity.btnSwitch == 1) {
                var buttonText = installRecommendConfigEntity.btnContent
                if (buttonText != null) {
                    btnFinish.text = buttonText
                } else {
                    buttonText =
                        if (installRecommendConfigEntity.appType == 1) ResourceUtil.getStringById(R.string.app_recommend_find_more) else ResourceUtil.getStringById(
                            R.string.game_recommend_find_more
                        )
                    btnFinish.text = buttonText
                }
                reportButtonDetail(
                    INSTALL_BOTTOM_BUTTON_SHOW,
                    buttonText,
                    installRecommendConfigEntity.link
                )
            }
        }
    }

    /**
     * Null or clean results show the finish panel. If a repository app exists, a timed-out scan
     * shows finish and any other result shows the repository panel. With no repository app, the
     * scan panel appears only when a virus was found, otherwise finish. For example, a non-clean,
     * non-timeout result with isRepositoryAppExist true shows the repository panel.
     */
    fun handleRepositoryView(virusScanResult: VirusScanResult?, isRepositoryAppExist: Boolean) {
        AppLog.log(
            "Clean.InstallRecommendHeaderButton",
            "handleRepositoryView scanResult:$virusScanResult,isRepositoryAppExist:$isRepositoryAppExist"
        )
        if (virusScanResult == null || virusScanResult.isClean) {
            showFinishView()
        } else {
            if (isRepositoryAppExist) {
                if (virusScanResult.isScanTimeout()) {
                    showFinishView()
                } else {
                    showRepositoryView()
                }
            } else {
                if (virusScanResult.hasVirus()) {
                    showScanView()
                } else {
                    showFinishView()
                }
            }
        }
    }

    /**
     * Besides switching panels, it reports FINISH_BOTTOM_BUTTON_SHOW through reportClick on every
     * call, so repeated calls repeat the event; setFinishBtnTxt may add a second event for the
     * configured button.
     */
    fun showFinishView() {
        scanView?.visibility = View.GONE
        repositoryView?.visibility = View.GONE
        finishView?.visibility = View.VISIBLE
        finishButton?.let {
            setFinishBtnTxt(it)
        }

        reportClick(FINISH_BOTTOM_BUTTON_SHOW)
    }

    /**
     * Dispatches by view id, and ids not listed are ignored; two different ids lead to
     * handleCancelClick.
     */
    override fun onClick(p0: View) {
        // Ignore taps that follow each other too quickly
        if (ScreenUtils.isFastClick()) {
            return
        }
        when (p0.id) {
            R.id.finish -> {
                handleInstallClick()
            }
            R.id.install -> {
                handleRepositoryClick()
            }
            R.id.cancel -> {
                handleCancelClick()
            }
            R.id.cancel_upload -> {
                handleCancelClick()
            }
            R.id.manage -> {
                handleManageClick()
            }
            R.id.finish_repository -> {
                handleBackClick()
            }
        }
    }

    /**
     * Set this before the finish panel is shown or tapped so that config-driven text and routing
     * apply; null is accepted and turns them off.
     */
    fun setInstallRecommendPresenter(presenter: InstallRecommendPresenter?) {
        this.presenter = presenter
    }
}
