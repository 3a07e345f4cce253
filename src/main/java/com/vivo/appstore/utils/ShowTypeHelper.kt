/*
 * Decides which setting switches (type codes 2, 3, 4 and 5) a dialog shows, fills in each
 * SwitchLayout's text, and applies the user's choice. getShowTypes picks one of three builders by
 * the caller's fromType, and buildShowTypeMap places the leading types into named slots.
 * bindSwitchDescription sets the text for each type, and handleSwitchAction writes preferences and
 * reports events when a switch is toggled. recallSwitchStatus is the only state kept between
 * calls: bindSwitchDescription stores it for type 3 and resolveRecallStatus reads it.
 */
package com.vivo.appstore.utils

import app.analytics4.DataAnalyticsReporter
import android.content.Context
import android.text.TextUtils
import android.view.View
import app.brand.AppNameHelper
import com.vivo.appstore.R
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper
import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.view.SwitchLayout
import app.prefs.PrefsRegistry
import app.common.PrivacyUtils
import upgrade.SelfUpgradeHelper as RecallModeHelper

object ShowTypeHelper {

    /**
     * Stays -1 until bindSwitchDescription binds a type-3 switch with a non-null context;
     * resolveRecallStatus returns this value.
     */
    private var recallSwitchStatus: Int = -1

    /**
     * Builds the list for fromType "1" in the order 4, 2, 3, 5, adding each type only if its own
     * check passes; type 3 also needs the home recall config switch. Type 5 is added only after
     * another type, or when shouldShowDefaultSwitchAlone(1) allows it alone. So with only the
     * default switch eligible and that check false, the list is empty.
     */
    @JvmStatic
    fun buildPrimaryTypes(): List<Int> {
        val showTypes = ArrayList<Int>()
        val recallMode = RecallModeHelper.getRecallMode()
        val shouldShowAutoUpdateSwitch =
            AutoUpdateSwitchHelper.INSTANCE.shouldShowAutoUpdateSwitch(recallMode)
        val shouldShowRecall = DesktopFolderHelper.shouldShowRecall(0, 0)
        val shouldShowPersonalRecommendationSwitch =
            PersonalRecommendUtils.shouldShowPersonalRecommendationSwitch()
        val shouldShowDefaultSwitch = StoreSetDefaultUtils.shouldShowDefaultSwitch()
        if (shouldShowPersonalRecommendationSwitch) {
            showTypes.add(4)
        }
        if (shouldShowAutoUpdateSwitch) {
            showTypes.add(2)
        }
        if (shouldShowRecall && AppConfigManager.getInstance().isHomeShowDesktopCallBackSw()) {
            showTypes.add(3)
        }
        if (shouldShowDefaultSwitch &&
            (showTypes.size > 0 || StoreSetDefaultUtils.shouldShowDefaultSwitchAlone(1))
        ) {
            showTypes.add(5)
        }
        return showTypes
    }

    /**
     * Used for fromType "15" and "16" and puts 2 before 4. It adds 5 only when 2 and 4 are both
     * shown, the default switch is allowed, and the desktop third-switch key is set. Type 3 is
     * never included.
     */
    private fun buildSecondaryTypes(): List<Int> {
        val showTypes = ArrayList<Int>()
        val recallMode = RecallModeHelper.getRecallMode()
        val shouldShowAutoUpdateSwitch =
            AutoUpdateSwitchHelper.INSTANCE.shouldShowAutoUpdateSwitch(recallMode)
        val shouldShowPersonalRecommendationSwitch =
            PersonalRecommendUtils.shouldShowPersonalRecommendationSwitch()
        val shouldShowDefaultSwitch = StoreSetDefaultUtils.shouldShowDefaultSwitch()
        if (shouldShowAutoUpdateSwitch) {
            showTypes.add(2)
        }
        if (shouldShowPersonalRecommendationSwitch) {
            showTypes.add(4)
        }
        if (shouldShowPersonalRecommendationSwitch && shouldShowAutoUpdateSwitch &&
            shouldShowDefaultSwitch &&
            StoreSetDefaultUtils.shouldShowByKey("KEY_SET_DEFAULT_SHOW_AT_THIRD_SWITCH_DESKTOP")
        ) {
            showTypes.add(5)
        }
        return showTypes
    }

    /**
     * Used for every other fromType. Type 2 is added only when the brand name is overridden and
     * type 3 never; then 4 and 5 are added, each by its own check.
     */
    private fun buildDefaultTypes(): List<Int> {
        val showTypes = ArrayList<Int>()
        if (AppNameHelper.isBrandOverridden()) {
            val recallMode = RecallModeHelper.getRecallMode()
            val shouldShow = AutoUpdateSwitchHelper.INSTANCE.shouldShowAutoUpdateSwitch(recallMode)
            if (shouldShow) {
                showTypes.add(2)
            }
        }
        // ignore recall type here
        val shouldShowPersonalRecommendationSwitch =
            PersonalRecommendUtils.shouldShowPersonalRecommendationSwitch()
        val shouldShowDefaultSwitch = StoreSetDefaultUtils.shouldShowDefaultSwitch()
        if (shouldShowPersonalRecommendationSwitch) {
            showTypes.add(4)
        }
        if (shouldShowDefaultSwitch) {
            showTypes.add(5)
        }
        return showTypes
    }

    /**
     * Returns -1 when the map is reported empty or has no entry for type 4. Otherwise it returns 1
     * if that entry is true and 0 if it is false.
     */
    @JvmStatic
    fun checkFourthTypeState(dlgShowStatusMap: HashMap<Int, Boolean>?): Int {
        val FOURTH_TYPE = 4
        val toggleFlag: Int
        if (GeneralUtils.isEmptyMap(dlgShowStatusMap)) {
            toggleFlag = -1
            return toggleFlag
        }
        if (dlgShowStatusMap != null && !dlgShowStatusMap.containsKey(FOURTH_TYPE)) {
            toggleFlag = -1
            return toggleFlag
        }
        var switchStatus = dlgShowStatusMap?.get(FOURTH_TYPE)

        return if (switchStatus == true) 1 else 0
    }

    /**
     * Fills SECOND_SHOW_TYPE from the first element and FIRST_SHOW_TYPE from the next, then stops;
     * a 0 or null in SECOND is overwritten by the following element. For [4, 2, 5] the result is
     * SECOND=4 and FIRST=2, plus THIRD=5 when the splash key allows it. THIRD needs more than two
     * types and a 5 anywhere in the list. A null list gives an empty map.
     */
    @JvmStatic
    fun buildShowTypeMap(showType: List<Int?>?): HashMap<String?, Int?> {
        var showTypeMapHelper = HashMap<String?, Int?>()
        val FIFTH_TYPE = 5
        if (showType != null) {
            for (i in 0 until showType.size) {
                if (showTypeMapHelper.get("FIRST_SHOW_TYPE") != null &&
                    showTypeMapHelper.get("FIRST_SHOW_TYPE") != 0 &&
                    showTypeMapHelper.get("SECOND_SHOW_TYPE") != null &&
                    showTypeMapHelper.get("SECOND_SHOW_TYPE") != 0
                ) {
                    break
                } else {
                    if (showTypeMapHelper.get("SECOND_SHOW_TYPE") != 0 &&
                        showTypeMapHelper.get("SECOND_SHOW_TYPE") != null
                    ) {
                        showTypeMapHelper.put("FIRST_SHOW_TYPE", showType.get(i))
                    } else {
                        showTypeMapHelper.put("SECOND_SHOW_TYPE", showType.get(i))
                    }
                }
            }
            var isShowSplashDefaultSwitch =
                    StoreSetDefaultUtils.shouldShowByKey("KEY_SET_DEFAULT_SHOW_AT_THIRD_SWITCH_SPLASH")

            if (isShowSplashDefaultSwitch && showType.size > 2 && showType.contains(FIFTH_TYPE)) {
                showTypeMapHelper.put("THIRD_SHOW_TYPE", FIFTH_TYPE)
            }

            return showTypeMapHelper
        } else {
            return showTypeMapHelper
        }
    }

    /**
     * Returns -1 when the map is reported empty or lacks type 3. Otherwise it returns the status
     * cached by bindSwitchDescription, which is itself -1 until a type-3 switch has been bound.
     */
    fun resolveRecallStatus(dialogShowStatus: HashMap<Int, Boolean>?): Int {
        val RECALL_TYPE = 3
        if (GeneralUtils.isEmptyMap(dialogShowStatus)) {
            return -1
        }
        if (dialogShowStatus != null && !dialogShowStatus.containsKey(RECALL_TYPE)) {
            return -1
        }

        return recallSwitchStatus
    }

    /**
     * fromType "15" or "16" selects the secondary list, "1" selects the primary list, and any
     * other value selects the default list.
     */
    @JvmStatic
    fun getShowTypes(fromType: String): List<Int> {
        return if ("15" == fromType || "16" == fromType) {
            buildSecondaryTypes()
        } else {
            if ("1" == fromType) buildPrimaryTypes() else buildDefaultTypes()
        }
    }

    /**
     * Shows the layout and sets its description for types 2 to 5, and hides it for 0. Any other
     * value leaves the layout unchanged.
     */
    fun bindSwitchDescription(showType: Int, switchLayout: SwitchLayout, context: Context?) {
        val resources = ResourceUtil.getAppResources()
        when (showType) {
            0 -> switchLayout.visibility = View.GONE
            2 -> {
                switchLayout.visibility = View.VISIBLE
                val recallMode = RecallModeHelper.getRecallMode()
                // Recall mode 1 uses the auto-update label with the brand name substituted; every
                // other mode uses the Wi-Fi-only wording.
                if (recallMode == 1) {
                    switchLayout.setSwitchDescriptionText(
                        AppNameHelper.replaceBrandName(
                            resources?.getString(R.string.new_auto_update_switch_label)
                        )
                    )
                } else {
                    switchLayout.setSwitchDescriptionText(
                        resources?.getString(R.string.auto_update_only_wifi)
                    )
                }
            }
            3 -> {
                switchLayout.visibility = View.VISIBLE
                // Without a context, the recall status is not cached and no title is set, though
                // the layout is still made visible.
                if (context != null) {
                    recallSwitchStatus = DesktopFolderCondition.getRecallSwitchStatus()
                    val title = DesktopFolderHelper.buildDesktopFolderTitle(
                        context, R.string.open_desktop_menu_title
                    )
                    switchLayout.setSwitchDescriptionText(title)
                }
            }
            4 -> {
                // The personal-recommendation checkbox is marked as shown through the privacy
                // manager every time this type is bound.
                PrivacyUtils.getPersonalRecallManager().markCheckBoxShown()

                switchLayout.visibility = View.VISIBLE
                switchLayout.setSwitchDescriptionText(
                    resources?.getString(
                        R.string.privacy_setting_all_persional_recommend_new_title
                    )
                )
            }
            5 -> {
                val description = StoreSetDefaultUtils.getDefaultEntity().tickOptionText
                switchLayout.visibility = View.VISIBLE
                // A configured tick-option text takes priority. When it is empty, the built-in
                // wording with the brand name substituted is used.
                if (TextUtils.isEmpty(description)) {
                    switchLayout.setSwitchDescriptionText(
                        AppNameHelper.replaceBrandName(
                            resources?.getString(R.string.auto_use_new_app_store)
                        )
                    )
                } else {
                    switchLayout.setSwitchDescriptionText(description)
                }
            }
        }
    }

    /**
     * Applies a toggle of the given switch type. For type 5, fromType decides which counters are
     * reset and which page code is reported.
     */
    fun handleSwitchAction(showType: Int, isChecked: Boolean, fromType: String) {
        val pref = PrefsRegistry.getDefaultPrefs()
        when (showType) {
            2 -> {
                var isDefaultAutoUpdate = false
                val recallMode = RecallModeHelper.getRecallMode()
                // The first argument passed to updateAutoUpdateSwitch is true only in recall mode
                // 1.
                if (recallMode == 1) {
                    isDefaultAutoUpdate = true
                }
                AutoUpdateSwitchHelper.INSTANCE.updateAutoUpdateSwitch(isDefaultAutoUpdate, isChecked)
            }
            3 -> {
                // Turning the recall switch off records when it was closed and raises the close
                // count, starting from 0. Turning it on flags the desktop folder for refresh and
                // refreshes the icon at once.
                if (!isChecked) {
                    pref
                        .putLong2("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME", System.currentTimeMillis())
                    pref.putInt3(
                        "LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES",
                        pref.getInt("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0) + 1
                    )
                } else {
                    DesktopFolderHelper.setNeedRefresh(true)
                    DesktopFolderHelper.refreshDesktopIconIfNeeded()
                }
            }
            4 -> PersonalRecommendUtils.setPersonalRecommend(
                isChecked
            )
            5 -> {
                // The last-show time is stamped on every toggle. A check from fromType "1" or "3"
                // then overwrites it with 0 and resets the show count below.
                PrefsRegistry.getDefaultPrefs()
                    .putLong2("KEY_SET_DEFAULT_SWITCH_LAST_SHOW_TIME", System.currentTimeMillis())
                if (isChecked) {
                    PackagePreferredUtils.setAllThreeDeepLinkPreferredAreVAppStore()
                    val map = DataAnalyticsMap.newInstance()
                    // fromType "1" reports page_name "1", and "15" or "16" report page_name "2".
                    // fromType "3" resets the counters without reporting, and other values do
                    // neither.
                    when (fromType) {
                        "3", "1" -> {
                            PrefsRegistry.getDefaultPrefs().putLong2("KEY_SET_DEFAULT_SWITCH_LAST_SHOW_TIME", 0L)
                            PrefsRegistry.getDefaultPrefs().putInt3("KEY_SET_DEFAULT_SWITCH_SHOW_COUNT", 0)
                            if (fromType == "1") {
                                map.put("page_name", "1")
                                DataAnalyticsReporter.reportEventInternal("00380|010", false, map)
                            }
                        }
                        "15", "16" -> {
                            map.put("page_name", "2")
                            DataAnalyticsReporter.reportEventInternal("00380|010", false, map)
                        }
                    }
                } else {
                    // Declining from fromType "1" or "3" raises the show count by one; declining
                    // from anywhere else changes only the timestamp.
                    if (TextUtils.equals(fromType, "1") || TextUtils.equals(fromType, "3")) {
                        GeneralUtils.incrementDefaultPref("KEY_SET_DEFAULT_SWITCH_SHOW_COUNT", 1)
                    }
                }
            }
        }
    }
}
