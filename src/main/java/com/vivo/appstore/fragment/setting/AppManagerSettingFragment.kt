/*
 * Backs the app management settings screen, where each row hands off to a system settings page and
 * every click is reported. onPreferenceTreeClick maps the row key to an area number and an Intent,
 * then starts the Intent through ExternalJumpHelper with hostActivity. It then reports the area
 * and returns the base result. The rows come straight from R.xml.preferences_app_manager with no
 * state to bind, and setAppDefaultSubtitle lets the owner fill in the default-apps summary from
 * outside.
 */
package com.vivo.appstore.fragment.setting

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.R
import com.vivo.appstore.activity.AppManagerSettingsActivity
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.ExternalJumpHelper

class AppManagerSettingFragment : BaseSettingsFragment {
    constructor(activity: AppManagerSettingsActivity?) : super(activity)
    constructor() : this(null)
    /**
     * Does nothing when no PreferenceScreen row keyed app_default is found, for example before the
     * preferences are inflated; passing null clears the summary.
     */
    fun setAppDefaultSubtitle(subtitle: CharSequence?) {
        (findPreference<Preference>("app_default") as? PreferenceScreen)?.summary = subtitle
    }
    override val preferencesResId: Int get() = R.xml.preferences_app_manager
    override fun initPreferenceState() {}
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Area codes 1 to 4 name the four handled rows; any other key is still reported, with
        // button_type "0".
        var area = 0
        when (preference.key) {
            "app_info" -> {
                area = 1
                ExternalJumpHelper.startActivitySafely(hostActivity, Intent(Settings.ACTION_APPLICATION_SETTINGS))
            }
            "app_default" -> {
                area = 2
                ExternalJumpHelper.startActivitySafely(hostActivity, Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
            }
            "app_notifications" -> {
                area = 3
                ExternalJumpHelper.startActivitySafely(hostActivity,
                    if (CommonUtils.isAboveAndroid15()) {
                        Intent().apply {
                            component = ComponentName(
                                "com.vivo.systemuiplugin", "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity"
                            )
                        }
                    } else {
                        Intent("android.settings.NOTIFICATION_SETTINGS")
                    }
                )
            }
            "cell_broadcast" -> {
                area = 4
                // An explicit class in the cell broadcast receiver package, launched with
                // ACTION_MAIN; the check below resolves it through the application context, so it
                // works even when hostActivity is null.
                val cellIntent = Intent(Intent.ACTION_MAIN).apply {
                    setClassName(
                        "com.android.cellbroadcastreceiver",
                        "com.android.cellbroadcastreceiver.CellBroadcastSettings"
                    )
                }
                // Fall back to the Google cell broadcast package when the AOSP one cannot be resolved
                if (AppStoreApplication.getAppContext().packageManager
                        .resolveActivity(cellIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    // Only the package changes and the class name stays the same; the replacement
                    // is not resolved again before being passed to startActivitySafely.
                    cellIntent.setClassName(
                        "com.google.android.cellbroadcastreceiver",
                        "com.android.cellbroadcastreceiver.CellBroadcastSettings"
                    )
                }
                ExternalJumpHelper.startActivitySafely(hostActivity, cellIntent)
            }
        }
        // Runs after the jump for every click; for example, tapping the cell broadcast row reports
        // button_type "4".
        DataAnalyticsReporter.reportEventJump(
            "112|005|01|010", false,
            DataAnalyticsMap.newInstance().putKeyValue("button_type", area.toString())
        )
        return super.onPreferenceTreeClick(preference)
    }
}
