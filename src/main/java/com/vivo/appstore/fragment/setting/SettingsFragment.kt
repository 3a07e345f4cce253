/*
 * Builds and tracks the state of the settings home screen. On initPreferenceState it reads stored
 * flags to show, hide, check and badge each preference, and registers this fragment as the change
 * listener and as the mobile-traffic seek bar listener. Toggles come back through
 * onPreferenceChange, which writes the matching stored flag, runs side effects such as cancelling
 * downloads or changing desktop folder status, and reports an analytics event; item taps go to the
 * host activity as a numeric type. The three desktop folder data fields record which folder style
 * initDesktopFolderPrefs built, and refreshShortCutStatus later uses them to hide the entries or
 * re-enable the shortcut item. setEntranceSource only affects the highlight if it is called before
 * initPreferenceState, since entranceSource is read there.
 */
package com.vivo.appstore.fragment.setting

import app.analytics4.DataAnalyticsReporter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import com.torviria.core.utils.VRomStyleUtils
import com.torviria.widget.listitem.VListContent
import com.torviria.widget.vclickdrawable.SelectorDrawable
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat
import com.vivo.appstore.R
import com.vivo.appstore.activity.SeekbarPreference
import com.vivo.appstore.activity.SettingsActivity
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper
import com.vivo.appstore.desktopfolder.helper.DesktopFolderPreloadHelper
import com.vivo.appstore.desktopfolder.helper.DesktopFolderStatusChangeHelper
import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition
import com.vivo.appstore.download.auto.AutoDownloadHelper
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.TypedItemEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.AppSettingsUtils
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.InfoFormatUtils
import com.vivo.appstore.utils.PackagePreferredUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.view.PreferenceBadgeHelper
import app.config.AppContext
import app.download.PackageStatusManager
import app.folder.WallpaperBlurManager
import app.image.ImageLoader
import app.prefs.AppSettingHelper
import app.prefs.PrefsRegistry
import app.reflect.DeviceInfo
import app.task.WorkerThread

/**
 * 设置主页
 */
class SettingsFragment(activity: SettingsActivity?) : BaseSettingsFragment(activity),
        VProgressSeekbarCompat.LegacySeekbarChangeListener {
    /**
     * Only the most recent highlight animator is kept, so cancelHighlightAnimator can stop just
     * that one.
     */
    private var toggleHighlightAnimator: ObjectAnimator? = null
    /**
     * Set by initSetAsDefaultPref from checkPreferredRedPoint; clearRedPointState does nothing
     * unless it is true.
     */
    private var redPointFlag = false
    /**
     * Last non-negative size passed to setCacheSize; while it is 0 the clear cache entry stays
     * disabled.
     */
    private var cacheSizeCurrent: Long = 0
    /**
     * Becomes true in both visible desktop folder styles (show type 1 and the apps/games style),
     * but stays false when show type is 0.
     */
    private var desktopFolderGroupVisible = false
    /**
     * True only for the apps/games switch style; hideDesktopFolderPrefs uses it to choose which
     * pair of entries to hide.
     */
    private var desktopFolderActivityGroupVisible = false
    /**
     * A value of 3 disables the shortcut entry and makes clickShortCutItem return at once;
     * refreshShortCutStatus and clickShortCutItem are the only writers.
     */
    private var shortCutStatus = 0
    /**
     * Non-null only in the shortcut style, and the apps/games pair below is non-null only in the
     * other style; refreshShortCutStatus returns early while all three are null.
     */
    private var desktopFolderData: TypedItemEntity? = null
    private var desktopFolderAppData: TypedItemEntity? = null
    private var desktopFolderGameData: TypedItemEntity? = null
    // 入口来源
    private var entranceSource = 0
    /**
     * Written by setClearCacheEnabled, which applies it to the clear cache entry straight away.
     */
    private var clearCacheState = true
    /**
     * No-argument form passes a null activity to the base class.
     */
    constructor() : this(null)
    override val preferencesResId: Int get() = R.xml.settings_fragment

    /**
     * Both switch checks must be on; if only the first flag is on, this returns false and
     * initMobileDownloadPref hides its switch.
     */
    private fun allowedWifiAutoDownload(): Boolean {
        val allowedWifiAutoDownload = AutoDownloadHelper.isSwitchOn(32768L)
        val allowedMobile = AutoDownloadHelper.isSwitchOn(4L)
        AppLog.logDebugObjects(TAG, "allowedWifiAutoDownload", allowedWifiAutoDownload, "allowedMobile", allowedMobile)
        return allowedWifiAutoDownload && allowedMobile
    }

    /**
     * Mode 0, 1 and 2 each pick a label, and the stored mode defaults to 1; any other stored value
     * leaves "", and a detached fragment (null context) yields null.
     */
    private fun getVideoNetPlayModeText(): String? {
        val mode = PrefsRegistry.getDefaultPrefs().getInt("VIDEO_PLAY_MODE", 1)
        var videoNetPlayMode: String? = ""
        when (mode) {
            0 -> videoNetPlayMode = context?.getString(R.string.free_flow_network_play)
            1 -> videoNetPlayMode = context?.getString(R.string.wifi_network_play)
            2 -> videoNetPlayMode = context?.getString(R.string.play_silently)
        }
        return videoNetPlayMode
    }

    /**
     * The switch shows if either the open flag or the check flag is true. onPreferenceChange sets
     * the check flag on the first toggle, so from then on the switch stays visible even after the
     * open flag is cleared.
     */
    private fun initAutoWifiDownloadPref() {
        val autoWifiDownload = findPreference<SwitchPreference>("auto_download_by_wifi")
        autoWifiDownload?.apply {
            val autoWifiCheck: Boolean = prefs.getBoolean("KEY_CHECK_AUTO_WIFI_DOWNLOAD", false)
            val planWifiDownloadFlag = prefs.getBoolean("KEY_OPEN_AUTO_WIFI_DOWNLOAD", false)
            if (planWifiDownloadFlag || autoWifiCheck) {
                isVisible = true
                val isPlanWifiAutoDownload = prefs.getBoolean("KEY_IS_AUTO_WIFI_DOWNLOAD", false)
                isChecked = isPlanWifiAutoDownload
                onPreferenceChangeListener = this@SettingsFragment
            } else {
                isVisible = false
            }
        }
    }

    /**
     * Visibility follows allowedWifiAutoDownload. The user switch defaults to on when it was never
     * stored.
     */
    private fun initMobileDownloadPref() {
        val autoWifiOnMobile = findPreference<SwitchPreference>("wifi_task_auto_download_on_mobile_title")
        autoWifiOnMobile?.run {
            val isSwitchOn = allowedWifiAutoDownload()
            if (isSwitchOn) {
                isVisible = true
                title = ResourceUtil.getStringById(R.string.download_net_condition_mobile)
                subtitle = ResourceUtil.getStringById(R.string.recommend_auto_download_network_type)
                val checked: Boolean = prefs.getBoolean("WIFI_TASK_AUTO_DOWNLOAD_ON_MOBILE_USER_SWITCH", true)
                isChecked = checked
                onPreferenceChangeListener = this@SettingsFragment
            } else {
                isVisible = false
            }
        }
    }

    private fun initAutoPlayPref() {
        findPreference<PreferenceScreen>("auto_play")?.let {
            it.title = context?.getString(R.string.flow)
            it.subtitle = getVideoNetPlayModeText()
        }
    }

    /**
     * The badge follows the stored self-update flag; the subtitle shows the version name from
     * DeviceInfo.
     */
    private fun initCheckUpdatePref() {
        findPreference<PreferenceScreen>("settings_check_update_title")?.let {
            it.title = context?.getString(R.string.setting_check_update)
            it.subtitle = context?.getString(R.string.current_vapp_version, DeviceInfo.getVersionName())
            PreferenceBadgeHelper.setBadgeVisible(context, it, prefs.getBoolean("com.vivo.appstore.KEY_SHOW_NEED_SELF_UPDATE", false))
        }
    }

    /**
     * The subtitle is first set with an empty size, then updateClearCacheSubtitle rewrites it and
     * sets the enabled state from cacheSizeCurrent.
     */
    private fun initClearCachePref() {
        findPreference<PreferenceScreen>("settings_clear_cache_title")?.run {
            title = this@SettingsFragment.context?.getString(R.string.setting_clear_cache)
            subtitle = this@SettingsFragment.context?.getString(R.string.current_cache_size, "")
            updateClearCacheSubtitle(this)
        }
    }

    /**
     * <p>处理桌面文件夹入口的展示</p>
     */
    private fun initDesktopFolderPrefs() {
        // Show type 1 builds the single shortcut entry, 0 hides all four entries, and any other
        // value builds the separate apps and games switches.
        when (DesktopFolderHelper.getDesktopFolderShowType()) {
            1 -> { // 展示快捷方式入口
                // Count 6 is the marker isDesktopDataValueChange looks for to recognise the
                // shortcut style.
                desktopFolderData = TypedItemEntity().apply {
                    count = 6
                }
                findPreference<PreferenceScreen>("create_short_cut_title")?.run {
                    isVisible = true
                    title = DesktopFolderHelper.buildDesktopFolderTitle(this@SettingsFragment.context, R.string.setting_create_short_cut_and_collection)
                    subtitle = DesktopFolderHelper.buildDesktopFolderTitle(this@SettingsFragment.context, R.string.setting_create_short_cut_collection)
                    // The badge is inverted: it shows while the stored flag is still false.
                    val isShowRedPoint: Boolean = prefs.getBoolean("DESKTOP_FOLDER_RED_POINT_SHOW", false)
                    PreferenceBadgeHelper.setBadgeVisible(this@SettingsFragment.context, this, !isShowRedPoint)
                    // Disabled when the status is 3; on first init the status is 0, so the entry
                    // starts enabled.
                    setShortCutEnabled(shortCutStatus != 3)
                }
                findPreference<SwitchPreference>("create_short_cut_title_new")?.let { it.isVisible = false }
                desktopFolderGroupVisible = true
                desktopFolderActivityGroupVisible = false
                findPreference<SwitchPreference>("create_folder_title_apps")?.let { it.isVisible = false }
                findPreference<SwitchPreference>("create_folder_title_games")?.let { it.isVisible = false }
            }
            0 -> { // 不展示任何入口
                findPreference<PreferenceScreen>("create_short_cut_title")?.let { it.isVisible = false }
                findPreference<SwitchPreference>("create_short_cut_title_new")?.let { it.isVisible = false }
                findPreference<SwitchPreference>("create_folder_title_apps")?.let { it.isVisible = false }
                findPreference<SwitchPreference>("create_folder_title_games")?.let { it.isVisible = false }
            }
            else -> { // APP和游戏热区样式
                // Counts 13 here and 14 for the games entry only mark these objects as built;
                // isDesktopDataValueChange checks only that both are non-null.
                desktopFolderAppData = TypedItemEntity().apply {
                    count = 13
                }
                findPreference<PreferenceScreen>("create_short_cut_title")?.let { it.isVisible = false }
                findPreference<SwitchPreference>("create_short_cut_title_new")?.let { it.isVisible = false }
                findPreference<SwitchPreference>("create_folder_title_apps")?.run {
                    isVisible = true
                    title = this@SettingsFragment.context?.getString(R.string.desktop_folder_title,
                            this@SettingsFragment.context?.getString(R.string.desktop_folder_app_name2))
                    subtitle = this@SettingsFragment.context?.getString(R.string.desktop_folder_subtitle,
                            this@SettingsFragment.context?.getString(R.string.desktop_folder_app_name2))
                    onPreferenceChangeListener = this@SettingsFragment
                    // Checked state comes from the stored status, with -1 when nothing is stored,
                    // as judged by DesktopFolderCondition.
                    isChecked = DesktopFolderCondition.isAppShortcutExist(prefs.getInt("DESKTOP_FOLDER_CHECK_STATUS", -1))
                    setWaitType(2)
                    // The success argument is forwarded as isAppFolder, so true here means the
                    // apps folder and the games entry passes false.
                    bindWaitListener(this@run, success = true)
                    // Entrance source 1 flashes the apps row and 2 flashes the games row; any
                    // other value flashes neither.
                    if (entranceSource == 1) {
                        startHighlightAnimation(listContent)
                    }
                }
                desktopFolderGameData = TypedItemEntity().apply {
                    count = 14
                }
                findPreference<SwitchPreference>("create_folder_title_games")?.run {
                    isVisible = true
                    title = this@SettingsFragment.context?.getString(R.string.desktop_folder_title,
                            this@SettingsFragment.context?.getString(R.string.desktop_folder_game_name2))
                    subtitle = this@SettingsFragment.context?.getString(R.string.desktop_folder_subtitle,
                            this@SettingsFragment.context?.getString(R.string.desktop_folder_game_name2))
                    onPreferenceChangeListener = this@SettingsFragment
                    isChecked = DesktopFolderCondition.isGameShortcutExist(prefs.getInt("DESKTOP_FOLDER_CHECK_STATUS", -1))
                    setWaitType(2)
                    bindWaitListener(this@run, success = false)
                    if (entranceSource == 2) {
                        startHighlightAnimation(listContent)
                    }
                }
                desktopFolderGroupVisible = true
                desktopFolderActivityGroupVisible = true
            }
        }
    }

    /**
     * One badge covers three flags; any one of them being true shows it.
     */
    private fun initMessageAndUpgradePref() {
        findPreference<PreferenceScreen>("setting_message_and_upgrade")?.let {
            val data = prefs.getBoolean("MOBILE_UPGRADE_RED_POINT_SHOW", false)
            val data2 = prefs.getBoolean("KEY_APP_UPDATE_RED_POINT", false)
            val data3 = prefs.getBoolean("KEY_MESSAGE_RED_POINT", false)
            PreferenceBadgeHelper.setBadgeVisible(context, it, data || data2 || data3)
        }
    }

    /**
     * The checked state and the seek bar visibility both come from the same mobile traffic switch.
     */
    private fun initMobileDownloadWarningPref() {
        findPreference<SwitchPreference>("mobile_download_warning")?.let {
            it.isChecked = AppSettingsUtils.isMobileTrafficSwitchOn()
            it.onPreferenceChangeListener = this@SettingsFragment
            updateMobileSeekbarVisibility(it, AppSettingsUtils.isMobileTrafficSwitchOn())
        }
    }

    /**
     * Both flags default to true, so the badge shows unless both have been stored as false.
     */
    private fun initPrivacyAboutPref() {
        findPreference<PreferenceScreen>("privacy_about")?.let {
            val need_term_red_point = prefs.getBoolean("KEY_NEED_TERM_USE_RED_POINT", true)
            val silent_update_red_point = prefs.getBoolean("KEY_SILENT_UPDATE_AGREEMENT_RED_POINT", true)
            PreferenceBadgeHelper.setBadgeVisible(context, it, need_term_red_point || silent_update_red_point)
        }
    }

    /**
     * The entry only exists when the 8388608 switch flag is on; otherwise it is hidden and
     * redPointFlag stays false.
     */
    private fun initSetAsDefaultPref() {
        findPreference<SwitchPreference>("set_as_default_title")?.run {
            if (AutoDownloadHelper.isSwitchOn(8388608L)) {
                isVisible = true
                title = this@SettingsFragment.context?.getString(R.string.default_app_settings)
                subtitle = this@SettingsFragment.context?.getString(R.string.desktop_recall_subtitle,
                        this@SettingsFragment.context?.getString(R.string.set_as_default_switch))
                onPreferenceChangeListener = this@SettingsFragment
                val isAllThreeVAppStore = PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore()
                isChecked = PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore()
                // redPointFlag drives this badge and later lets clearRedPointState stamp the red
                // point as shown.
                redPointFlag = checkPreferredRedPoint(isAllThreeVAppStore)
                PreferenceBadgeHelper.setBadgeVisible(this@SettingsFragment.context, this, redPointFlag)
            } else {
                isVisible = false
            }
        }
    }

    private fun initSaveDataPref() {
        findPreference<SwitchPreference>("settings_save_data_title")?.let {
            it.isChecked = prefs.getBoolean("com.vivo.appstore.KEY_SAVE_DATA_PATTERN", false)
            it.onPreferenceChangeListener = this@SettingsFragment
        }
    }

    /**
     * 判断数据是否有同步
     */
    private fun isDesktopDataValueChange(isRecallForbidden: Boolean): Boolean {
        // With recall forbidden and the shortcut style (count 6), this returns true. Without
        // recall forbidden, it returns true for count 8 or when both apps and games data exist.
        // For example, recall forbidden in the apps/games style returns false, so the status is
        // kept.
        if (isRecallForbidden && desktopFolderData?.count == 6) {
            return true
        }
        if (!isRecallForbidden && desktopFolderData?.count == 8) {
            return true
        }
        return !isRecallForbidden && desktopFolderAppData != null && desktopFolderGameData != null
    }

    /**
     * Returns false when the store is already preferred or the 16777216 flag is off. Otherwise it
     * returns true until the stored last-show value equals 7309952, which refreshRedPointState
     * writes, so the badge appears only until that value is stored.
     */
    private fun checkPreferredRedPoint(isPreferredAppStored: Boolean): Boolean {
        if (isPreferredAppStored || !AutoDownloadHelper.isSwitchOn(16777216L)) {
            AppLog.logDebugObjects(TAG, "checkPreferredRedPoint", isPreferredAppStored)
            return false
        }
        val lastShowVersionCode: Long = PrefsRegistry.getDefaultPrefs().getLong("key_red_point_last_show_version_code", 0L)
        AppLog.logDebugObjects(TAG, "checkPreferredRedPoint,lastShowVersionCode", lastShowVersionCode,
                "VERSION_CODE", 7309952)
        return lastShowVersionCode != 7309952L
    }

    /**
     * Does nothing while the entry is hidden, so calls from refreshShortCutStatus cannot change a
     * hidden entry.
     */
    private fun setShortCutEnabled(enabled: Boolean) {
        findPreference<PreferenceScreen>("create_short_cut_title")?.run {
            if (isVisible) {
                isEnabled = enabled
            }
        }
    }

    /**
     * Hides only the pair that belongs to the style built at init; the other pair is already
     * hidden.
     */
    private fun hideDesktopFolderPrefs() {
        if (desktopFolderActivityGroupVisible) {
            findPreference<SwitchPreference>("create_folder_title_apps")?.let { it.isVisible = false }
            findPreference<SwitchPreference>("create_folder_title_games")?.let { it.isVisible = false }
        } else {
            findPreference<PreferenceScreen>("create_short_cut_title")?.let { it.isVisible = false }
            findPreference<SwitchPreference>("create_short_cut_title_new")?.let { it.isVisible = false }
        }
    }

    /**
     * <p>文件夹入口开关的等待处理</p>
     * <p>开关处于打开状态时，先弹出挽留弹窗，由弹窗结果结束等待；否则直接结束等待。</p>
     */
    private fun handleWaitSwitch(preference: SwitchPreference, isAppFolder: Boolean) {
        // When the switch is on, tablets end the wait at once. Other screens show the recall
        // dialog, whose callback ends the wait, in bottom style on newer ROM styles and centred
        // otherwise. When off, the wait ends with stopWaiting(true), while the tablet and dialog
        // paths use stopWaiting(false).
        if (preference.isChecked) {
            if (ScreenUtils.itThinksTheScreenIstablet()) {
                stopWaitingSwitch(preference)
                return
            }
            val customDialog = DesktopFolderStatusChangeHelper.showRecallDialog(isAppFolder, hostActivity) { stopWaitingSwitch(preference) }
            if (VRomStyleUtils.isRomVersionAtLeast15(hostActivity) || VRomStyleUtils.isRom16Style(hostActivity)) {
                DialogUtil.showBottomDialog(customDialog)
            } else {
                DialogUtil.showCenterDialog(customDialog)
            }
        } else {
            preference.stopWaiting(true)
        }
    }

    /**
     * status is 1 or 0, doc_type is 1 for apps and 2 for games, and from is 1 only when an
     * entrance source above 0 was set.
     */
    private fun reportDesktopFolderClick(isAppFolder: Boolean, checked: Boolean) {
        DataAnalyticsReporter.reportEventJump("019|018|01|010", false, DataAnalyticsMap.newInstance()
                .putKeyValue("status", if (checked) "1" else "0")
                .putKeyValue("doc_type", if (isAppFolder) "1" else "2")
                .putKeyValue("from", if (entranceSource > 0) "1" else "2"))
    }

    /**
     * Each wait event re-reads the switch's checked state inside handleWaitSwitch.
     */
    private fun bindWaitListener(preference: SwitchPreference, success: Boolean) {
        preference.setOnWaitListener { _ -> handleWaitSwitch(preference, success) }
    }

    private fun bindListContentClick(preference: Preference, success: Boolean) {
        // The view listener is bound only when VRomStyleUtils.isRom16Style(context) is true. Otherwise the item keeps
        // its existing listener.
        if (VRomStyleUtils.isRom16Style(context)) {
            // With success true the row content becomes clickable and focusable; with false it
            // becomes neither.
            preference.setViewListener { v ->
                toggleSwitchIfVisible(preference, success, v)
            }
        }
    }

    private fun refreshRedPointState() {
        // Writes the same constant checkPreferredRedPoint compares with, so the set-as-default
        // badge stops showing after this.
        PrefsRegistry.getDefaultPrefs().putLong("key_red_point_last_show_version_code", 7309952L)
    }

    /**
     * Re-registers this fragment as the seek bar listener on every call. When checked, the
     * subtitle shows the current max size in MB and the row is made not clickable; when unchecked,
     * it shows the warning text and the row is clickable.
     */
    private fun updateMobileSeekbarVisibility(preference: Preference, checked: Boolean) {
        val seekbarPreference = findPreference<SeekbarPreference>("mobile_seekbar")
        seekbarPreference?.run {
            setOnSeekBarListener(this@SettingsFragment)
            if (checked) {
                isVisible = true
                preference.subtitle = ResourceUtil.getFormattedString(R.string.settings_summary_mobile_net_autodown_alert_size, AppSettingHelper.getMobileDownMaxSize()) + " " + ResourceUtil.getStringById(R.string.unit_MB)
                bindListContentClick(preference, success = false)
            } else {
                isVisible = false
                preference.subtitle = ResourceUtil.getStringById(R.string.download_summary_warn)
                bindListContentClick(preference, success = true)
            }
        }
    }

    /**
     * Animates backgroundColor from highlight to window background and back over 1800 ms.
     * ArgbEvaluator interpolates the ints as colours rather than plain numbers. A null row makes
     * this a no-op, and a later call replaces the stored animator.
     */
    private fun startHighlightAnimation(listContent: VListContent?) {
        listContent ?: return
        val animator = ObjectAnimator.ofInt(listContent, "backgroundColor", listContent.context.getColor(R.color.highlight),
                listContent.context.getColor(R.color.window_light_bg), listContent.context.getColor(R.color.highlight))
        animator.apply {
            duration = 1800L
            setEvaluator(ArgbEvaluator())
            addListener(BackgroundResetListener(listContent, listContent.context))
            start()
        }
        toggleHighlightAnimator = animator
    }

    /**
     * For example, 0 disables the entry and formats the size text as empty, while 2048 bytes
     * enables it with the formatted size in brackets.
     */
    private fun updateClearCacheSubtitle(screen: PreferenceScreen?) {
        val cacheSizeText: String
        if (cacheSizeCurrent > 0L) {
            screen?.isEnabled = true
            cacheSizeText = "(" + InfoFormatUtils.formatFileSize(context, cacheSizeCurrent) + ")"
        } else {
            screen?.isEnabled = false
            cacheSizeText = ""
        }
        screen?.let {
            it.subtitle = context?.getString(R.string.current_cache_size, cacheSizeText)
        }
    }

    /**
     * Android's Animator also calls onAnimationEnd after cancel, so cancelling the highlight still
     * restores the selector background.
     */
    class BackgroundResetListener(private val listContent: VListContent, private val ctx: Context?) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            listContent.background = SelectorDrawable(ctx)
        }
    }

    /**
     * No-op when no highlight was started.
     */
    fun cancelHighlightAnimator() {
        toggleHighlightAnimator?.cancel()
    }

    // 设置页点击"创建APPStore快捷方式"需要刷新快捷方式状态，尤其是入口选中状态
    fun clickShortCutItem() {
        // The status is set to 3 before the work runs, so a repeated tap returns here instead of
        // creating the folders twice.
        if (shortCutStatus == 3) {
            AppLog.logDebugWithTag(TAG, "mShortCutStatus is both exist")
            return
        }
        AppLog.logDebugObjects(TAG, "clickShortCutItem before mDesktopFolderStatus：", shortCutStatus)
        shortCutStatus = 3
        // Each recall time is reset only for a folder that the stored status says does not exist
        // yet.
        val flagStatus: Int = PrefsRegistry.getDefaultPrefs().getInt("DESKTOP_FOLDER_CHECK_STATUS", -1)
        // 重置应用文件夹的召回时间
        if (!DesktopFolderCondition.isAppShortcutExist(flagStatus)) {
            PrefsRegistry.getDefaultPrefs().putLong("KEY_APP_FOLDR_RECALL_TIME", 0L)
        }
        // 重置游戏文件夹的召回时间
        if (!DesktopFolderCondition.isGameShortcutExist(flagStatus)) {
            PrefsRegistry.getDefaultPrefs().putLong("KEY_GAME_FOLDR_RECALL_TIME", 0L)
        }
        // After creation the entry is disabled, desktop data is reloaded and the folder background
        // is refreshed, in that order.
        DesktopFolderHelper.createDesktopFolder(3)
        setShortCutEnabled(false)
        DesktopFolderPreloadHelper.refreshAllDesktopData()
        WallpaperBlurManager.getInstance().refreshFolderBg()
    }

    /**
     * Only acts when the set-as-default badge was shown at init; it then stops the highlight and
     * stores the red point as shown.
     */
    fun clearRedPointState() {
        if (redPointFlag) {
            cancelHighlightAnimator()
            refreshRedPointState()
        }
    }

    override fun onStartTrackingTouch2(seekBar: VProgressSeekbarCompat?) {
    }

    /**
     * The final progress is stored as the max size (0 if the seek bar is null), and the threshold
     * is marked as set up.
     */
    override fun onStopTrackingTouch2(seekBar: VProgressSeekbarCompat?) {
        prefs.putBoolean("com.vivo.appstore.KEY_HAS_SETUP_MOBILE_THRESHOLD_VALUE", true)
        prefs.putInt("com.vivo.appstore.KEY_MOBILE_DOWN_MAX_SIZE", seekBar?.progress ?: 0)
    }

    fun isDesktopFolderGroupVisible(): Boolean {
        return desktopFolderGroupVisible
    }

    /**
     * 同步桌面快捷方式的展示状态，使其同桌面快捷方式数据一致
     *
     * @param shortCutStatus 桌面快捷方式状态
     */
    fun refreshShortCutStatus(shortCutStatus: Int) {
        // Returns early when no folder style was built; -2 hides the built entries, and any other
        // negative status is ignored.
        AppLog.logDebugObjects(TAG, "refreshShortCutStatus shortCutStatus:", shortCutStatus)
        if (desktopFolderData == null && desktopFolderAppData == null && desktopFolderGameData == null) {
            return
        } else if (shortCutStatus == -2) {
            AppLog.logInfo(TAG, "refresh not support status")
            hideDesktopFolderPrefs()
            return
        } else if (shortCutStatus < 0) {
            return
        }
        // When the data no longer matches the new status, the entries are hidden and
        // shortCutStatus stays unchanged; otherwise the status is stored and status 3 disables the
        // shortcut entry.
        val recallForbidden = DesktopFolderCondition.isRecallMarked(shortCutStatus)
        if (isDesktopDataValueChange(recallForbidden)) {
            val dataType = desktopFolderData?.run { count } ?: 8
            AppLog.logInfoObjects(TAG, "refresh delete data shortCutStatus:", " mDesktopFolderData.type:", dataType)
            hideDesktopFolderPrefs()
        } else {
            this@SettingsFragment.shortCutStatus = shortCutStatus
            this@SettingsFragment.setShortCutEnabled(shortCutStatus != 3)
        }
    }

    /**
     * Only the subtitle changes while dragging; the value is stored in onStopTrackingTouch2.
     */
    override fun onProgressChanged2(seekBar: VProgressSeekbarCompat?, progress: Int, fromUser: Boolean) {
        findPreference<Preference>("mobile_download_warning")?.run {
            subtitle = ResourceUtil.getFormattedString(R.string.settings_summary_mobile_net_autodown_alert_size, progress) + " " + ResourceUtil.getStringById(R.string.unit_MB)
        }
    }

    /**
     * Negative sizes are ignored, so the last valid size and the entry's enabled state stay as
     * they were.
     */
    fun setCacheSize(cacheSize: Long) {
        if (cacheSize < 0L) return
        cacheSizeCurrent = cacheSize
        updateClearCacheSubtitle(findPreference<PreferenceScreen>("settings_clear_cache_title"))
    }

    fun setClearCacheEnabled(enable: Boolean) {
        this.clearCacheState = enable
        findPreference<PreferenceScreen>("settings_clear_cache_title")?.run {
            isEnabled = clearCacheState
        }
    }

    fun getCacheSize(): Long {
        return cacheSizeCurrent
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // A non-Boolean value rejects the change by returning false; every Boolean change, even
        // for an unknown key, returns true.
        val checked = newValue as? Boolean ?: return false
        when (preference.key) {
            "auto_download_by_wifi" -> {
                prefs.putBoolean("KEY_IS_AUTO_WIFI_DOWNLOAD", checked)
                // Marking the check flag keeps the switch visible on later inits, as
                // initAutoWifiDownloadPref reads it.
                prefs.putBoolean("KEY_CHECK_AUTO_WIFI_DOWNLOAD", true)
                if (!checked) {
                    // Pending Wi-Fi auto downloads are cancelled on the worker thread, not on the
                    // calling thread.
                    WorkerThread.post { cancelWifiDownload() }
                }
                DataAnalyticsReporter.reportWifiStatus(if (checked) "1" else "0")
            }
            "wifi_task_auto_download_on_mobile_title" -> {
                prefs.putBoolean("WIFI_TASK_AUTO_DOWNLOAD_ON_MOBILE_USER_SWITCH", checked)
                DataAnalyticsReporter.reportKeyValueEvent("019|007|01|010", false, "wifi_flow_status", if (checked) "1" else "0")
                if (!checked) {
                    PackageStatusManager.getInstance().cancelMobileAutoDownload()
                }
            }
            "set_as_default_title" -> {
                if (checked) {
                    PackagePreferredUtils.setAllThreeDeepLinkPreferredAreVAppStore()
                } else {
                    PackagePreferredUtils.clearAllThreeDeepLinkDefaultPreferred("3")
                    PrefsRegistry.getDefaultPrefs().putLong("KEY_SET_DEFAULT_SWITCH_LAST_SHOW_TIME", 0L)
                    PrefsRegistry.getDefaultPrefs().putInt("KEY_SET_DEFAULT_SWITCH_SHOW_COUNT", 0)
                    PrefsRegistry.getDefaultPrefs().putInt("KEY_SET_DEFAULT_POPUP_LAST_TIME", 0)
                    PrefsRegistry.getDefaultPrefs().putInt("KEY_SET_DEFAULT_DESKTOP_BACK_DIALOG_SHOW_COUNT", 0)
                }
                val dataAnalyticsMap = DataAnalyticsMap.newInstance()
                dataAnalyticsMap["type_switch"] = if (checked) "1" else "0"
                DataAnalyticsReporter.reportEventInternal("00381|010", false, dataAnalyticsMap)
                // The first toggle also stamps the red point as shown and removes the badge.
                if (PreferenceBadgeHelper.hasBadge(context, preference)) {
                    refreshRedPointState()
                    PreferenceBadgeHelper.setBadgeVisible(context, preference, false)
                }
            }
            "settings_save_data_title" -> {
                prefs.putBoolean("com.vivo.appstore.KEY_SAVE_DATA_PATTERN", checked)
                // Save mode is re-read through CommonUtils instead of using the checked value
                // directly.
                val saveMode = CommonUtils.isDataSavingEnabled(AppContext.getInstance().context)
                ImageLoader.getInstance().setSaveMode(saveMode)
            }
            "create_short_cut_title_new" -> {
                DesktopFolderHelper.updateDesktopFolderStatus(checked)
                prefs.putBoolean("SHOW_ENTRANCE_USER_SWITCH", checked)
            }
            "create_folder_title_apps" -> {
                reportDesktopFolderClick(true, checked)
                // The recall time is reset only when the folder is being turned on; turning off
                // keeps it.
                if (checked) PrefsRegistry.getDefaultPrefs().putLong("KEY_APP_FOLDR_RECALL_TIME", 0L)
                DesktopFolderHelper.updateDesktopFolderActivityStatus(checked, "com.vivo.appstore.desktopfolder.DesktopFolderNewAppActivity")
            }
            "create_folder_title_games" -> {
                reportDesktopFolderClick(false, checked)
                if (checked) PrefsRegistry.getDefaultPrefs().putLong("KEY_GAME_FOLDR_RECALL_TIME", 0L)
                DesktopFolderHelper.updateDesktopFolderActivityStatus(checked, "com.vivo.appstore.desktopfolder.DesktopFolderNewGameActivity")
            }
            "mobile_download_warning" -> {
                // The seek bar and subtitle update before the stored switch is written.
                updateMobileSeekbarVisibility(preference, checked)
                AppSettingsUtils.setMobileTrafficSwitch(checked)
                DataAnalyticsReporter.reportKeyValueEvent("019|004|01|010", false, "status", "${if (checked) 1 else 0}")
            }
        }
        return true
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Keys map to the type numbers the host activity expects; unlisted keys send -1, and super
        // still handles every click.
        val type = when (preference.key) {
            "setting_message_and_upgrade" -> 5
            "create_short_cut_title" -> 6
            "privacy_about" -> 9
            "settings_check_update_title" -> 3
            "auto_play" -> 18
            "settings_clear_cache_title" -> 2
            "settings_test_case" -> 15
            else -> -1
        }
        (hostActivity as? SettingsActivity)?.onPreferenceItemClick(type, preference)
        return super.onPreferenceTreeClick(preference)
    }

    /**
     * Each init step looks up its preference by key and skips it if absent. The desktop folder
     * step reads entranceSource to decide on the highlight.
     */
    override fun initPreferenceState() {
        initMessageAndUpgradePref()
        initSaveDataPref()
        initMobileDownloadPref()
        initAutoWifiDownloadPref()
        initAutoPlayPref()
        initMobileDownloadWarningPref()
        initDesktopFolderPrefs()
        initSetAsDefaultPref()
        initClearCachePref()
        initCheckUpdatePref()
        initPrivacyAboutPref()
    }

    fun setEntranceSource(entranceSource: Int) {
        this.entranceSource = entranceSource
    }

    companion object {
        private const val TAG = "SettingsFragment"

        /**
         * Ends the wait with false, unlike the unchecked path in handleWaitSwitch, which passes
         * true.
         */
        private fun stopWaitingSwitch(preference: SwitchPreference) {
            preference.stopWaiting(false)
        }

        private fun cancelWifiDownload() {
            PackageStatusManager.getInstance().cancelWifiAutoDownload()
        }

        /**
         * Sets both clickable and focusable to the success value on the row content, if it exists.
         */
        private fun toggleSwitchIfVisible(preference: Preference, success: Boolean, v: View?) {
            preference.listContent?.setClickableAndFocusable(success, success)
        }
    }
}
