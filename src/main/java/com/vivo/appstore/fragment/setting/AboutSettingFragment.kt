/*
 * Backs the About settings screen: rows inflated from R.xml.preferences_about open web pages,
 * clear red-point flags, toggle personal recommendation, or start service deregistration. The base
 * class runs initPreferenceState after inflation; it sets the privacy title from the device brand,
 * shows badges from flags in the default prefs, and shows the recommendation switch only for users
 * who need compliance. Clicks go through onPreferenceTreeClick. Switch changes reach
 * onPreferenceChange only because initPreferenceState registers this fragment as the listener of
 * that one switch. The deregistration dialog is built on the first click and cached in
 * unregisterDialog; its confirm button ends in a privacy reset that touches no fragment state.
 */
package com.vivo.appstore.fragment.setting

import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import app.analytics4.DataAnalyticsReporter
import app.common.PrivacyUtils
import app.prefs.PrefsRegistry
import app.reflect.DeviceInfo
import com.vivo.appstore.R
import com.vivo.appstore.activity.AboutActivity
import com.vivo.appstore.model.ParamMap
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.PersonalRecommendUtils
import com.vivo.appstore.utils.PrivacyManager
import com.vivo.appstore.utils.WebActivityUtil
import com.vivo.appstore.view.CommonDialogBuilder
import com.vivo.appstore.view.PreferenceBadgeHelper

class AboutSettingFragment : BaseSettingsFragment {
    /**
     * Null until the first deregistration click; later clicks reuse the same dialog, so its title
     * and message keep the strings read on that first click.
     */
    private var unregisterDialog: CommonDialogBuilder? = null
    constructor(activity: AboutActivity?) : super(activity)
    /**
     * The no-argument form passes null, which leaves hostActivity null for every page and dialog
     * opened from this screen.
     */
    constructor() : this(null)
    override val preferencesResId: Int get() = R.xml.preferences_about
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // A non-Boolean value returns false, so the preference keeps its old state; only the
        // recommendation switch is wired to this listener here.
        val value = newValue as? Boolean ?: return false
        when (preference.key) {
            "personal_recommend" -> {
                // The choice is stored before it is reported; the report carries recommend_status
                // "1" for on and "0" for off.
                PersonalRecommendUtils.setPersonalRecommend(value)
                val map: DataAnalyticsMap = DataAnalyticsMap.newInstance()
                map.putKeyValue("recommend_status", if (value) "1" else "0")
                DataAnalyticsReporter.reportEventWithHashMapJump(
                    "019|014|01|010", false, false,
                    map
                )
            }
        }
        // Any other key is accepted unchanged.
        return true
    }
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            "user_agreement" -> {
                WebActivityUtil.openTermOfUse(hostActivity)
                // Clearing the flag does not hide the badge at once; the badge is read from this
                // key again only when initPreferenceState runs, for example through
                // refreshPreferences.
                PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_NEED_TERM_USE_RED_POINT", false)
            }
            "silent_update_agreement" -> {
                WebActivityUtil.openAutoUpdateIntroduction(hostActivity)
                // Same one-way clearing as the user agreement badge, applied to the silent update
                // key.
                PrefsRegistry.getDefaultPrefs().putBoolean2("KEY_SILENT_UPDATE_AGREEMENT_RED_POINT", false)
            }
            "law_privacy_terms" -> {
                // The same false value is passed for both boolean arguments of openPrivacyPolicy.
                val columnType = false
                WebActivityUtil.openPrivacyPolicy(hostActivity, columnType, columnType)
            }
            "open_source_agreement" -> WebActivityUtil.openOpenSourcePage(hostActivity)
            "unregister_service" -> {
                val appName = getString(R.string.app_name_store)
                val title = getString(R.string.deregister_service)
                val message = getString(R.string.deregister_service_description, appName)
                // Built lazily: the neutral button carries the confirmation, and the negative
                // button gets no listener of its own.
                if (unregisterDialog == null) {
                    unregisterDialog = CommonDialogBuilder(hostActivity)
                        .setTitleText(title)
                        .setMessage(message)
                        .setNegativeButton(R.string.cancel, null)
                        .setNeutralButton(R.string.deregister_confirm) { _ -> onUnregisterConfirmClick() }.createDialog()
                }
                // Shown and reported on every click, whether the dialog was just created or
                // reused.
                DialogUtil.showCenterDialog(unregisterDialog)
                DataAnalyticsReporter.reportUserExperienceIntercept(
                    "140|001|02|010",
                    false, null
                )
            }
        }
        // Every key, handled or not, still goes through the base handling and returns its result.
        return super.onPreferenceTreeClick(preference)
    }
    companion object {
        /**
         * Lives in the companion, so the confirm callback holds no reference to the fragment; it
         * reports the confirmation and then resets the privacy preferences through PrivacyUtils.
         */
        private fun onUnregisterConfirmClick() {
            DataAnalyticsReporter.reportUserExperienceFull(
                "140|002|01|010",
                false, true, null
            )
            PrivacyUtils.resetPrivacyPreferences()
        }
    }

    /**
     * Reads the current flags instead of caching them, so refreshPreferences can call it again;
     * each lookup uses as?, so a missing row, or one of another type, is skipped.
     */
    override fun initPreferenceState() {
        (findPreference<Preference>("law_privacy_terms") as? PreferenceScreen)?.title = getString(
            R.string.law_privacy_terms_title, DeviceInfo.getNormalizedBrand()
        )
        (findPreference<Preference>("user_agreement") as? PreferenceScreen)?.let {
            // The badge defaults to visible when the key was never written, so it shows until the
            // row is clicked.
            PreferenceBadgeHelper.setBadgeVisible(
                context, it,
                PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_NEED_TERM_USE_RED_POINT", true)
            )
        }

        (findPreference<Preference>("silent_update_agreement") as? PreferenceScreen)?.let {
            // Shown when KEY_SILENT_UPDATE_AGREEMENT_RED_POINT is true or absent, the same default
            // as the user agreement badge.
            PreferenceBadgeHelper.setBadgeVisible(
                context, it,
                PrefsRegistry.getDefaultPrefs().getBoolean3(
                    "KEY_SILENT_UPDATE_AGREEMENT_RED_POINT",
                    true
                ) && PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_SILENT_UPDATE_AGREEMENT_RED_POINT", true)
            )
        }

        (findPreference<Preference>("personal_recommend") as? SwitchPreference)?.apply {
            // When compliance is not needed, the switch is hidden and gets no listener, so
            // onPreferenceChange never sees it; when it is needed, the stored value defaults to
            // off.
            if (PrivacyManager.isOldUserNeedCompliance()) {
                isVisible = true
                onPreferenceChangeListener = this@AboutSettingFragment
                isChecked = PrefsRegistry.getDefaultPrefs().getBoolean3("KEY_PERSONAL_RECOMMEND_SWITCH", false)
            } else {
                isVisible = false
            }
        }
    }
}
