/*
 * Builds and runs a floating tip that offers an update for the package held in appInfo. It may
 * only show while that package is in the foreground and the device is not in multi-window mode.
 * onBeforeShow caches freeform support and an icon bitmap. createFloatView then inflates the
 * full-screen or small-screen layout, sizes it to the release notes when there is no background
 * bitmap, colours it and wires the two buttons. When the playing switch is on, the upgrade button
 * tries, in order, a system small window, the detail activity or a custom SmallWinPlayUpdateDlg.
 * popupType is chosen in createFloatView and is sent with every analytics report.
 */
package com.vivo.appstore.third.update.floatdlg

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.torviria.widget.button.VButton
import com.vivo.appstore.R
import com.vivo.appstore.activity.AppDetailActivity
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.helper.thirdupgrade.AppProcessObserverManager
import com.vivo.appstore.helper.thirdupgrade.ThirdUpgradeTipHelper
import com.vivo.appstore.manager.AppDetailJumpManager
import com.vivo.appstore.manager.ThirdUpgradeTipServerManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.AppDetailJumpData
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.ThirdUpgradePkgDirection
import com.vivo.appstore.third.update.floatdlg.smallwin.SmallWinPlayUpdateDlg
import com.vivo.appstore.utils.AppIconUtils
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.MultiWindowUtil
import com.vivo.appstore.utils.ScreenUtils
import app.brand.AppNameHelper
import app.config.AppContext
import app.analytics3.AnalyticsReporter
import app.analytics4.AppStoreStartReporter
import app.analytics4.DataAnalyticsReporter

/**
 * The dialog's state lives in the private fields at the end of the class, which are shared between
 * the show callbacks and the click handlers.
 */
class ThirdUpdateFloatDlg(info: BaseAppInfo?) : BaseThirdUpdateFloatDlg(info) {

    @SuppressLint("NewApi", "InflateParams")
    override fun createFloatView(
        fullScreen: Boolean,
        bitmap: Bitmap?,
        rect: Rect?
    ): View {
        // Runs inside themeContext, so the bare getColor and getString calls resolve against the
        // themed context.
        return with(themeContext) {
            val floatView = if (fullScreen) {
                LayoutInflater.from(this).inflate(R.layout.third_update_dialog_full_screen, null)
            } else {
                LayoutInflater.from(this).inflate(R.layout.third_update_dialog_small_screen, null)
            }

            val bgIv = floatView.findViewById<ImageView>(R.id.third_dialog_bg_iv)
            val infoContainer = floatView.findViewById<NestedScrollView>(R.id.third_update_info_tv)
            val version = floatView.findViewById<TextView>(R.id.third_update_version)
            val info = floatView.findViewById<TextView>(R.id.third_update_info)
            val upgradeButton = floatView.findViewById<VButton>(R.id.third_upgrade_button)
            val closeButton = floatView.findViewById<TextView>(R.id.third_update_tip_close)
            var appIcon: TextView? = null
            var openTip: TextView? = null
            // The app-name label and the open tip are looked up only in the small layout when the
            // brand is not overridden; otherwise they stay null, and the later ?. calls skip them.
            if (!(fullScreen || AppNameHelper.isBrandOverridden())) {
                appIcon = floatView.findViewById(R.id.app_icon_tv)
                openTip = floatView.findViewById(R.id.third_open_tip)
            }

            // Heights are recalculated only when there is no background image; with a bitmap, the
            // layout keeps its inflated sizes.
            if (bitmap == null) {
                adjustLayoutHeight(fullScreen, floatView, infoContainer, info)
            }
            openTip?.text = String.format(themeContext.getString(R.string.third_upgrade_tip), AppNameHelper.getBrandName())
            appIcon?.text = AppNameHelper.getBrandName()
            val appDetails = appInfo
            if (appDetails != null) {
                // The full layout shows "V1.2", while the small one wraps it as "(V1.2)"; a null
                // version name gives "V" or "(V)".
                version.text = if (fullScreen) "V" + (appDetails.appVersionName ?: "")
                else "(V" + (appDetails.appVersionName ?: "") + ")"
                appDetails.getNewFeature()?.let { info.text = it }
                appDetails.thirdUpgradeBtnColor?.let {
                    // The server colour is used only when it is non-empty and a background bitmap
                    // is present; every other case uses theme_color.
                    if (it.isNotEmpty() && bitmap != null) {
                        try {
                            // Color.parseColor throws on a malformed string, and the catch falls
                            // back to theme_color so the button still gets a fill.
                            upgradeButton.setFillColor(Color.parseColor(appDetails.thirdUpgradeBtnColor))
                        } catch (e: Throwable) {
                            AppLog.e(TAG, "setButtonColor parseColor:${appDetails.thirdUpgradeBtnColor} is error:", e)
                            upgradeButton.setFillColor(getColor(R.color.theme_color))
                        }
                    } else {
                        upgradeButton.setFillColor(getColor(R.color.theme_color))
                    }
                } ?: let {
                    upgradeButton.setFillColor(getColor(R.color.theme_color))
                }
            }

            // With a bitmap, the text switches to image_text_color for contrast. Without one, the
            // small layout gets its own backgrounds and colours, and the full layout clears the
            // info background.
            if (bitmap != null) {
                bgIv.visibility = View.VISIBLE
                bgIv.setImageBitmap(bitmap)
                info.setTextColor(getColor(R.color.image_text_color))
            } else {
                bgIv.visibility = View.GONE
                info.setTextColor(getColor(R.color.third_update_text_color))
                if (fullScreen) {
                    infoContainer.background = null
                } else {
                    appIcon?.setTextColor(getColor(R.color.module_recommend_color))
                    infoContainer.setBackgroundResource(R.drawable.bg_small_win_third_update_tip)
                    closeButton.setBackgroundResource(R.drawable.bg_small_win_update_button)
                    closeButton.setTextColor(getColor(R.color.theme_color))
                    openTip?.setTextColor(getColor(R.color.module_recommend_color))
                }
            }

            // bgBitmap is set only in onBeforeShow, so the icon appears only if that ran first for
            // a small, non-overridden layout.
            if (!fullScreen && bgBitmap != null) {
                floatView.findViewById<ImageView>(R.id.third_dialog_icon_iv).setImageBitmap(bgBitmap)
            }

            // The switch is read once, and the same value is captured by the click listener.
            // popupType "2" marks playing mode and "1" marks a plain update.
            val openSmallWinSwitch = AppConfigManager.getInstance().isThirdUpgradePlayingSwOn
            if (openSmallWinSwitch) {
                popupType = "2"
                upgradeButton.setText(themeContext.getString(R.string.third_upgrade_play_button))
            } else {
                popupType = "1"
                upgradeButton.setText(themeContext.getString(R.string.third_upgrade_tips_update_button))
            }
            upgradeButton.setOnClickListener {
                onUpgradeClick(openSmallWinSwitch, it)
            }
            closeButton.setOnClickListener {
                onCloseClick(it)
            }
            AppLog.d(TAG, "show")
            floatView
        }
    }

    // 如果在小窗则false不展示
    override fun canShow(): Boolean {
        // Multi-window mode blocks the tip before the foreground check.
        if (MultiWindowUtil.isInMultiWindow(AppContext.getInstance().context)) {
            AppLog.d(TAG, "is not can show: isInMultiWindow")
            return false
        }

        // If appInfo is null, this compares against null.
        val isCurrentApp = AppProcessObserverManager.getForegroundPackage() == appInfo?.appPkgName

        return isCurrentApp
    }

    /**
     * Always true here, so callers asking this class get the full-screen layout.
     */
    override fun isFullScreen() = true

    /**
     * A null result leaves the bounds to the base class.
     */
    override fun computeBounds(fullScreen: Boolean): Rect? = null

    override fun computeGravity(fullScreen: Boolean) = Gravity.TOP or Gravity.START

    override fun hasBgImage() = true

    /**
     * Resizes the root and the scrolling notes area so that short release notes do not leave empty
     * space. Example at density 1, full screen: notes measuring 100 px make the root 442 - (162 -
     * 100) = 380 px and the container 100 px.
     */
    private fun adjustLayoutHeight(
        fullScreen: Boolean,
        rootView: View,
        infoTextView: NestedScrollView,
        info: TextView
    ) {
        // maxSize.y is the available height, which is compared against the layout's design height.
        val maxSize = getFullScreenSize(fullScreen)

        val max = if (fullScreen) {
            ScreenUtils.dpToPx(themeContext, 442f)
        } else {
            ScreenUtils.dpToPx(themeContext, 314f)
        }

        // If the design height does not fit, the root is capped to the available height and the
        // notes area wraps its content, so it can scroll.
        if (max > maxSize.y) {
            val layoutRoot = rootView.findViewById<RelativeLayout>(R.id.layout_root)
            val rootParams = layoutRoot.layoutParams
            rootParams.height = maxSize.y
            layoutRoot.layoutParams = rootParams

            val params = infoTextView.layoutParams
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            infoTextView.layoutParams = params
        } else if (appInfo?.getNewFeature()?.isNotEmpty() == true) {
            val maxWidth: Int
            val maxInfoHeight: Int
            val maxRootHeight: Int
            if (fullScreen) {
                maxWidth = ScreenUtils.dpToPx(themeContext, 256f)
                maxInfoHeight = ScreenUtils.dpToPx(themeContext, 162f)
                maxRootHeight = ScreenUtils.dpToPx(themeContext, 442f)
            } else {
                maxWidth = ScreenUtils.dpToPx(themeContext, 381f)
                maxInfoHeight = ScreenUtils.dpToPx(themeContext, 144f)
                maxRootHeight = ScreenUtils.dpToPx(themeContext, 314f)
            }

            // Safe to force-unwrap here, because the branch condition has just proved that both
            // values are non-null.
            var infoTextHeight = measureTextHeight(appInfo!!.getNewFeature()!!, info.paint, maxWidth)
            // Notes at or above maxInfoHeight keep the inflated sizes and rely on the scroll view.
            // Below it, the height is raised to at least 80 dp; for example, 50 px becomes 80 px
            // and the root becomes 442 - 82 = 360 px.
            if (infoTextHeight < maxInfoHeight) {
                val minTextHeight = ScreenUtils.dpToPx(themeContext, 80f)
                if (infoTextHeight < minTextHeight) {
                    infoTextHeight = minTextHeight
                }
                val layoutRoot = rootView.findViewById<RelativeLayout>(R.id.layout_root)
                val rootParams = layoutRoot.layoutParams
                rootParams.height = maxRootHeight - (maxInfoHeight - infoTextHeight)
                layoutRoot.layoutParams = rootParams

                val layoutParams = infoTextView.layoutParams
                layoutParams.height = infoTextHeight
                infoTextView.layoutParams = layoutParams
            }
        }
    }

    /**
     * Lays the text out at the given width with the view's paint to get its rendered height, then
     * adds 30 dp, which gets counted in the comparisons in adjustLayoutHeight.
     */
    private fun measureTextHeight(text: String, textPaint: TextPaint, maxWidth: Int): Int {
        val staticLayout = StaticLayout.Builder
            .obtain(text, 0, text.length, textPaint, maxWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1.0f)
            .setIncludePad(true)
            .build()
        return staticLayout.height + ScreenUtils.dpToPx(themeContext, 30f)
    }

    /**
     * The first whitelist entry whose package matches decides the orientation: direction 0 means
     * portrait, and any other value means landscape.
     */
    override fun isPortrait(): Boolean {
        val config: List<ThirdUpgradePkgDirection> = AppConfigManager.getInstance().thirdUpgradeTipWhiteList
        AppLog.logArgs(TAG, "ThirdUpdateFloatDlg isPortrait info.appPkgName:", appInfo?.appPkgName, "thirdUpgradePkgList:", config)
        // An empty whitelist, a blank package or no match defers to the base class.
        if (config.isNotEmpty() && appInfo?.appPkgName?.isNotEmpty() == true) {
            for (direction in config) {
                AppLog.logArgs(TAG, "ThirdUpdateFloatDlg for", direction.packageName, appInfo?.appPkgName, direction.direction)
                if (direction.packageName == appInfo?.appPkgName) {
                    AppLog.logArgs(TAG, direction.packageName, "get config direction:", direction.direction)
                    return direction.direction == 0
                }
            }
        }
        return super.isPortrait()
    }

    private fun onUpgradeClick(isPlaying: Boolean, view: View) {
        // Nothing happens without appInfo or when jump data cannot be built; in that case the
        // dialog stays open.
        val details = appInfo ?: return
        val jumpData = AppDetailJumpData.create(details) ?: return
        if (isPlaying) {
            reportClickAnalytics("3")
            ThirdUpgradeTipHelper.addShownPackage(details.appPkgName)
            AppLog.logArgs(TAG, "isSupportSmallWinModeOpenActivity:", isSupportSmallWinMode)
            // The system window path runs first and only on freeform-capable devices. A true
            // result means the service call did not throw, not that a window opened.
            if (isSupportSmallWinMode && tryOpenSystemSmallWin(jumpData)) {
                AppLog.d(TAG, "use system small win open detail")
                ThirdUpgradeTipHelper.storeLastReason(2)
                exit()
                return
            }
            // When an install tip is needed, the full detail activity is opened instead of a small
            // window.
            if (ThirdUpgradeTipServerManager.isInstallTipNeeded(details)) {
                AppLog.d(TAG, "willShowInterceptUI, open detail activity")
                val extra = AppDetailJumpData.create(details)
                AppDetailActivity.startFromThirdUpdate(themeContext, extra, 14L, "20", null)
                exit()
                return
            }
            // Guards against a second small window. Once isCusSmallWinShown is set, later taps on
            // this dialog return here without exiting.
            if (isCusSmallWinShown || ThirdUpgradeTipHelper.hasSmallWinDlg()) {
                AppLog.d(TAG, "isCusSmallWinShowing or isSmallWinPlayUpdateDlgShow")
                return
            }
            // The flag is set before anything else, so a repeated tap cannot create a second
            // window.
            isCusSmallWinShown = true
            jumpData.setIsDownload(true)
            jumpData.scene = 21044
            AppDetailJumpManager.getInstance().jump(jumpData)
            val smallWinPlayUpdateDlg = SmallWinPlayUpdateDlg(jumpData, details)
            // The exit callback is attached before show, so the helper's registration is cleared
            // whenever the small window closes.
            smallWinPlayUpdateDlg.setExitCallback {
                ThirdUpgradeTipHelper.clearSmallWinDlg()
            }
            smallWinPlayUpdateDlg.show()
            // Registration after show is what makes hasSmallWinDlg block later dialogs.
            ThirdUpgradeTipHelper.registerSmallWinDlg(smallWinPlayUpdateDlg)
            ThirdUpgradeTipHelper.storeLastReason(1)
            AppLog.d(TAG, "use custom small win open detail")
            reportSmallWinShow()
            exit()
        } else {
            // Playing mode is off: report the click, then open the detail activity directly.
            reportClickAnalytics("2")
            AppStoreStartReporter.reportStartWithParams("20",
                null, null, "014",
                jumpData.packageName, null, -1)
            AppDetailActivity.startFromThirdUpdate(
                themeContext,
                AppDetailJumpData.create(details), 10L,
                "20", null
            )
            exit()
        }
    }

    private fun onCloseClick(view: View) {
        // The tip closes even when appInfo is null; reporting and removing the package need
        // appInfo.
        exit(true)
        val details = appInfo ?: return
        reportClickAnalytics("1")
        // The package is removed from the tip list so the tip is not offered again for it.
        ThirdUpgradeTipServerManager.removeTipPackage(details.appPkgName)
    }

    /**
     * Asks an external service to open the detail activity in a system small window. It wraps the
     * detail intent, target component and hard-coded source package in the extras, and returns
     * false only when building or starting throws.
     */
    private fun tryOpenSystemSmallWin(jumpData: AppDetailJumpData): Boolean {
        try {
            val componentName =
                ComponentName("com.vivo.appstore", "com.vivo.appstore.activity.AppDetailActivity")
            val intent =
                AppDetailActivity.buildThirdUpdateIntent(themeContext,
                    jumpData, 42L, "21", null)
            val startServiceIntent = Intent()
            val bundle = Bundle()
            bundle.putString("source_package_name", "com.evmerel.launcher2")
            bundle.putParcelable("component_name", componentName)
            bundle.putInt("mirror_type", 0)
            bundle.putInt("start_mode", 0)
            bundle.putParcelable("intent", intent)
            startServiceIntent.putExtras(bundle)
            startServiceIntent.action = "com.vivo.smartmultiwindow.manager_smartmultiwindow_state"
            startServiceIntent.setPackage("com.vivo.smartmultiwindow")
            // startService may throw, for example when the target package is absent, and that is
            // handled by the catch returning false.
            themeContext.startService(startServiceIntent)
            AppStoreStartReporter.reportStartWithParams(
                "21",
                null,
                null,
                "014",
                appInfo?.appPkgName ?: "",
                null,
                -1
            )
            return true
        } catch (e: Throwable) {
            AppLog.logThrowable(TAG, e)
            return false
        }
    }

    override fun onNoPermission() {
        super.onNoPermission()
        // Records a hide reason after the base handling when the overlay permission is missing.
        ThirdUpgradeTipHelper.reportHideReason(7)
    }

    override fun onShown() {
        super.onShown()
        val details = appInfo ?: return
        // Exposure is reported only when appInfo is present. popupType holds whatever
        // createFloatView last set, or "1" before it runs.
        AnalyticsReporter.reportPushClick(details.appPkgName,
            "20",
            "20", null, null)
        DataAnalyticsReporter.reportUserExperienceIntercept("149|001|02|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("package", details.appPkgName)
                .putKeyValue("popup_type", popupType)
                .putKeyValue("version_name", details.appVersionName)
                .putKeyValue("version_code", details.appVersionCode.toString()))
    }

    override fun onBeforeShow(fullScreen: Boolean) {
        super.onBeforeShow(fullScreen)
        // Cached here so onUpgradeClick does not query freeform support on each tap.
        isSupportSmallWinMode = MultiWindowUtil.isFreeFormSupported()
        AppLog.logArgs(TAG, "isSupportSmallWinModeOpenActivity:", isSupportSmallWinMode)
        // The same condition under which createFloatView looks up the small layout's extra views,
        // so the icon is loaded only when it can be drawn.
        if (!fullScreen && !AppNameHelper.isBrandOverridden()) {
            bgBitmap = AppIconUtils.getAppIcon()
        }
    }

    /**
     * buttonType is "1" for close, "2" for plain update and "3" for play, as passed by the click
     * handlers.
     */
    private fun reportClickAnalytics(buttonType: String) {
        val details = appInfo ?: return
        DataAnalyticsReporter.reportUserExperienceIntercept("149|002|01|010", false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("button_type", buttonType)
                .putKeyValue("package", details.appPkgName)
                .putKeyValue("popup_type", popupType)
                .putKeyValue("version_name", details.appVersionName)
                .putKeyValue("version_code", details.appVersionCode.toString()))
    }

    /**
     * Sent only after a custom small window has been shown.
     */
    private fun reportSmallWinShow() {
        val details = appInfo ?: return
        AnalyticsReporter.reportPushClick(details.appPkgName,
            "22",
            "22",
            null, null)
        DataAnalyticsReporter.reportUserExperienceIntercept("153|003|28|010", false,
            DataAnalyticsMap.newInstance().putKeyValue("package", details.appPkgName)
                .putKeyValue("page_id", "153"))
    }

    /**
     * The icon drawn in the small layout, loaded in onBeforeShow.
     */
    private var bgBitmap: Bitmap? = null
    private var isSupportSmallWinMode = false
    /**
     * Set once when this dialog opens a custom small window.
     */
    private var isCusSmallWinShown = false
    /**
     * Changed to "2" in createFloatView when the playing switch is on.
     */
    private var popupType = "1"

    companion object {
        private const val TAG = "BaseThirdUpdateFloatDlg"
    }
}
