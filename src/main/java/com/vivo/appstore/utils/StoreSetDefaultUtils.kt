/*
 * Keeps the settings behind a prompt to make this store the default, all in PrefsRegistry's
 * default preferences. Setters store values, getters return them with fixed defaults, and the
 * shouldShow methods combine them. Several switches are tri-state ints: -1 (unset) falls back to
 * DeviceInfo.getProductSeries() being "Y", 1 means show, and any other value means hide.
 */
package com.vivo.appstore.utils

import com.vivo.appstore.model.jsondata.StoreSetDefaultEntity
import app.reflect.DeviceInfo
import app.prefs.PrefsRegistry
import kotlin.math.abs

object StoreSetDefaultUtils {

    @JvmStatic
    fun shouldShowDefaultSwitch(guideType: Int): Boolean {
        // guideType 1 reads the splash key, and every other value reads the guide key. Example: a
        // stored 0 hides the switch even when the series is "Y".
        val switchState: Int =
            if (guideType == 1) {
                PrefsRegistry.getDefaultPrefs().getInt("KEY_SET_SPLASH_DEFAULT_SHOW_SWITCH", -1)
            } else {
                PrefsRegistry.getDefaultPrefs().getInt("KEY_SET_GUIDE_DEFAULT_SHOW_SWITCH", -1)
            }
        val productSeries = DeviceInfo.getProductSeries()
        return if (switchState == -1) "Y" == productSeries else switchState == 1
    }

    @JvmStatic
    fun getDefaultEntity(): StoreSetDefaultEntity {
        val copyWriting = PrefsRegistry.getDefaultPrefs().getString("KEY_SET_DEFAULT_COPY_WRITING", "")
        // When fromJsonSafely gives null, a default-constructed entity is returned, so callers
        // never receive null.
        val entity = JsonUtil.fromJsonSafely(copyWriting, StoreSetDefaultEntity::class.java)
        return if (entity != null) entity else StoreSetDefaultEntity()
    }

    @JvmStatic
    fun getBlackListDetail(): String {
        return PrefsRegistry.getDefaultPrefs().getString("KEY_SET_DEFAULT_POPUP_BLACK_LIST_DETAIL", "")
    }

    @JvmStatic
    fun getPopupIntervalDetail(): Int {
        return PrefsRegistry.getDefaultPrefs().getInt("KEY_SET_DEFAULT_POPUP_INTERVAL_DETAIL", 2)
    }

    @JvmStatic
    fun getKeepingPopupInterval(): Int {
        return PrefsRegistry.getDefaultPrefs().getInt("keeping_popup_interval", 7)
    }

    @JvmStatic
    fun shouldShowByKey(keyType: String): Boolean {
        // keyType is used as the preference key itself, with the same -1 fallback as the guideType
        // overload.
        val switchState = PrefsRegistry.getDefaultPrefs().getInt(keyType, -1)
        return if (switchState == -1) "Y" == DeviceInfo.getProductSeries() else switchState == 1
    }

    @JvmStatic
    fun getPopupIntervalUpdate(): Int {
        return PrefsRegistry.getDefaultPrefs().getInt("KEY_SET_DEFAULT_POPUP_INTERVAL_UPDATE", 5)
    }

    @JvmStatic
    fun shouldShowLastTime(): Boolean {
        val lastTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_SET_DEFAULT_SWITCH_LAST_SHOW_TIME", 0)
        val showCount = PrefsRegistry.getDefaultPrefs().getInt("KEY_SET_DEFAULT_SWITCH_SHOW_COUNT", 0)
        // A prompt never shown (time 0) always passes. After that it needs fewer than 5 shows and
        // more than 7 days (604,800,000 ms) since the last one. abs() makes a last time in the
        // future count by its distance as well.
        return if (lastTime == 0L) {
            true
        } else {
            (showCount < 5 && abs(lastTime - System.currentTimeMillis()) > 7L * 24 * 60 * 60 * 1000)
        }
    }

    @JvmStatic
    fun shouldShowDefault(): Boolean {
        // The && checks short-circuit from left to right: the stored switch, then the
        // preferred-app check, then the timing rule. A false switch skips the other two.
        return isSwitchEnabled() &&
            !PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore() && shouldShowLastTime()
    }

    private fun isSwitchEnabled(): Boolean {
        // Defaults to true, so the prompt is allowed until a false is stored.
        return PrefsRegistry.getDefaultPrefs().getBoolean("KEY_SET_DEFAULT_SHOW_SWITCH", true)
    }

    @JvmStatic
    fun setDefaultCopyWriting(copyWriting: String?) {
        PrefsRegistry.getDefaultPrefs().putString("KEY_SET_DEFAULT_COPY_WRITING", copyWriting)
    }

    @JvmStatic
    fun setPopupIntervalDetail(popupIntervalDetail: Int) {
        PrefsRegistry.getDefaultPrefs().putInt("KEY_SET_DEFAULT_POPUP_INTERVAL_DETAIL", popupIntervalDetail)
    }

    @JvmStatic
    fun setKeepingPopupInterval(keepingPopupInterval: Int) {
        PrefsRegistry.getDefaultPrefs().putInt("keeping_popup_interval", keepingPopupInterval)
    }

    @JvmStatic
    fun setDefaultShowSwitch(switchValue: Boolean) {
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_SET_DEFAULT_SHOW_SWITCH", switchValue)
    }

    @JvmStatic
    fun setPopupIntervalUpdate(popupIntervalUpdate: Int) {
        PrefsRegistry.getDefaultPrefs().putInt("KEY_SET_DEFAULT_POPUP_INTERVAL_UPDATE", popupIntervalUpdate)
    }

    @JvmStatic
    fun setSelectedSwitch(selectedSwitch: Boolean) {
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_SET_DEFAULT_SELECTED_SWITCH", selectedSwitch)
    }

    /**
     * Whether the default-store switch may be shown at all (the combined shouldShowDefault check).
     */
    @JvmStatic
    fun shouldShowDefaultSwitch(): Boolean {
        // Differs from the guideType overload: this path reads none of the tri-state switches and
        // not the product series.
        return shouldShowDefault()
    }

    /**
     * Whether the switch may be shown as the only one: the guide type's own show switch.
     */
    @JvmStatic
    fun shouldShowDefaultSwitchAlone(guideType: Int): Boolean {
        return shouldShowDefaultSwitch(guideType)
    }
}
