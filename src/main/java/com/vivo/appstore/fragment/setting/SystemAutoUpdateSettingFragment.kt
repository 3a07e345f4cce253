/*
 * Backs a screen with a single switch for automatic updates of system packages, stored under
 * KEY_AUTO_WLAN_SYSTEM_UPDATE in the default prefs. initPreferenceState binds the row and
 * registers this fragment as its listener, and onPreferenceChange writes each new value back.
 */
package com.vivo.appstore.fragment.setting

import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.vivo.appstore.R
import com.vivo.appstore.activity.SystemSwitchForAutoUpdateActivity
import com.vivo.appstore.utils.InfoFormatUtils
import com.vivo.appstore.utils.StringUtil

class SystemAutoUpdateSettingFragment : BaseSettingsFragment {
    constructor(activity: SystemSwitchForAutoUpdateActivity?) : super(activity)
    constructor() : this(null)
    override val preferencesResId: Int get() = R.xml.preferences_system_auto_update
    /**
     * This empty override means scrolling never toggles the title bar divider on this screen.
     */
    override fun updateTitleBarDivider(canScrollUp: Boolean) {}

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        if (preference.key == "setting_auto_update_system_app_item") {
            // Only this key has its value type checked; any other key is accepted without a check.
            val value = newValue as? Boolean ?: return false
            prefs.putBoolean2("com.vivo.appstore.KEY_AUTO_WLAN_SYSTEM_UPDATE", value)
        }
        return true
    }

    override fun initPreferenceState() {
        (findPreference<Preference>("setting_auto_update_system_app_item") as? SwitchPreference)?.apply {
            onPreferenceChangeListener = this@SystemAutoUpdateSettingFragment
            title = getString(R.string.auto_download_system_package)
            val point = InfoFormatUtils.formatPercentWithDigits(0.3f, 0)
            subtitle = StringUtil.getFormattedStringResource(R.string.auto_download_system_package_tip, point)
            // Defaults to on, unlike KEY_AUTO_WLAN_UPDATE, which defaults to off.
            isChecked = prefs.getBoolean3("com.vivo.appstore.KEY_AUTO_WLAN_SYSTEM_UPDATE", true)
        }
    }
}
