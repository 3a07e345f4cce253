/*
 * Backs the notification and update settings screen. Each bind method finds one row, shows or
 * hides it, sets its text and stored state, and registers this fragment as its change listener.
 * initPreferenceState runs all the binds. onPreferenceChange writes each Boolean switch back to
 * its key, in the default prefs or in the separate clean-data prefs, and for some keys triggers a
 * side effect or a report. onPreferenceTreeClick handles the one clickable upgrade row. Badge
 * flags are consumed as they are shown, so a later rebind through refreshPreferences hides the
 * message and update badges.
 */
package com.vivo.appstore.fragment.setting

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import app.analytics4.DataAnalyticsReporter
import app.clean2.CleanNotifyHelper
import app.prefs.PrefsRegistry
import com.vivo.appstore.R
import com.vivo.appstore.activity.AutoUpdateIntroductionActivity
import com.vivo.appstore.activity.NewMsgTipSettingActivity
import com.vivo.appstore.autoupdate.AutoUpdateServerConfig
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.manager.LocalPushManager
import com.vivo.appstore.service.JobSchedulerHelpers
import com.vivo.appstore.utils.InfoFormatUtils
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.StringUtil
import com.vivo.appstore.view.PreferenceBadgeHelper
import upgrade.SelfUpgradeHelper
import java.util.Locale

class NewMsgSettingFragment : BaseSettingsFragment {
    constructor(activity: NewMsgTipSettingActivity?) : super(activity)
    constructor() : this(null)
    override val preferencesResId: Int get() = R.xml.preferences_new_msg

    /**
     * The badge is one-shot: a true KEY_MESSAGE_RED_POINT shows it and clears the key in the same
     * bind, so the next bind hides it. The push switch defaults to on.
     */
    private fun bindNewMsgSwitch() {
        (findPreference<Preference>("new_msg_setting_msg_tip") as? SwitchPreference)?.apply {
            onPreferenceChangeListener = this@NewMsgSettingFragment
            isChecked = prefs.getBoolean3("com.vivo.appstore.KEY_OPEN_PUSH", true)
            if (prefs.getBoolean3("KEY_MESSAGE_RED_POINT", false)) {
                PreferenceBadgeHelper.setBadgeVisible(this@NewMsgSettingFragment.context, this, true)
                prefs.putBoolean2("KEY_MESSAGE_RED_POINT", false)
            } else {
                PreferenceBadgeHelper.setBadgeVisible(this@NewMsgSettingFragment.context, this, false)
            }
        }
    }

    /**
     * Same one-shot badge as bindNewMsgSwitch, using KEY_APP_UPDATE_RED_POINT; the update reminder
     * defaults to on.
     */
    private fun bindUpdateTipSwitch() {
        (findPreference<Preference>("new_msg_setting_update_tip") as? SwitchPreference)?.apply {
            onPreferenceChangeListener = this@NewMsgSettingFragment
            isChecked = prefs.getBoolean3("com.vivo.appstore.KEY_APP_UPDATE_REMIND", true)
            if (prefs.getBoolean3("KEY_APP_UPDATE_RED_POINT", false)) {
                PreferenceBadgeHelper.setBadgeVisible(this@NewMsgSettingFragment.context, this, true)
                prefs.putBoolean2("KEY_APP_UPDATE_RED_POINT", false)
            } else {
                PreferenceBadgeHelper.setBadgeVisible(this@NewMsgSettingFragment.context, this, false)
            }
        }
    }

    private fun bindUninstallTipSwitch() {
        (findPreference<Preference>("new_msg_setting_uninstall_tip") as? SwitchPreference)?.apply {
            val uninstallCondition = AppConfigManager.getInstance().uninstallApps
            val uninstallDays = AppConfigManager.getInstance().uninstallTime
            // Both numbers are rendered with %d in the default locale; for example, 5 apps and 30
            // days become "5" and "30" as the summary arguments.
            val condition = StringUtil.formatSafely(Locale.getDefault(), "%d", uninstallCondition)
            val days = StringUtil.formatSafely(Locale.getDefault(), "%d", uninstallDays)
            // With a null context, the title and subtitle become null.
            title = this@NewMsgSettingFragment.context?.getString(R.string.uninstall_tip_title)
            subtitle = this@NewMsgSettingFragment.context?.getString(R.string.uninstall_tip_summary, condition, days)
            onPreferenceChangeListener = this@NewMsgSettingFragment
            isChecked = prefs.getBoolean3(
                "com.vivo.appstore.KEY_NEW_MSG_LESSER_USED_APP_UNINSTALL_REMIND", true
            )
        }
    }

    /**
     * Shown only while CleanNotifyHelper.isGcMainSwitchOn is true, and a hidden row gets no
     * listener. Its value lives in the clean-data prefs rather than in prefs, and it defaults to
     * on.
     */
    private fun bindRubbishCleanSwitch() {
        (findPreference<Preference>("rubbish_clean_switch_title") as? SwitchPreference)?.apply {
            if (CleanNotifyHelper.isGcMainSwitchOn()) {
                isVisible = true
                onPreferenceChangeListener = this@NewMsgSettingFragment
                isChecked = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                    .getBoolean3("KEY_RUBBISH_CLEAN_NOTIFY_USER_SWITCH", true)
            } else {
                isVisible = false
            }
        }
    }

    /**
     * Same pattern as bindRubbishCleanSwitch, gated by isSneMainSwitchOn and stored under
     * KEY_SPACE_NOT_ENOUGH_NOTIFY_USER_SWITCH.
     */
    private fun bindEvmeLixSwitch() {
        (findPreference<Preference>("space_clean_switch_title") as? SwitchPreference)?.apply {
            if (CleanNotifyHelper.isSneMainSwitchOn()) {
                isVisible = true
                onPreferenceChangeListener = this@NewMsgSettingFragment
                isChecked = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                    .getBoolean3("KEY_SPACE_NOT_ENOUGH_NOTIFY_USER_SWITCH", true)
            } else {
                isVisible = false
            }
        }
    }

    private fun bindAutoUpdateSwitch() {
        (findPreference<Preference>("setting_auto_update_title") as? SwitchPreference)?.apply {
            title = this@NewMsgSettingFragment.context?.getString(R.string.auto_download)
            // TYPE_FIRST gets a plain subtitle formatted from 0.3f with 0 digits; every other type
            // gets the subtitle with a clickable link. The switch defaults to off.
            if (AutoUpdateServerConfig.getType() == AutoUpdateServerConfig.TYPE_FIRST) {
                val point = InfoFormatUtils.formatPercentWithDigits(0.3f, 0)
                subtitle = this@NewMsgSettingFragment.context?.getString(R.string.download_tips_new0, point)
            } else {
                subtitle = buildAutoUpdateSpannable()
            }
            onPreferenceChangeListener = this@NewMsgSettingFragment
            isChecked = prefs.getBoolean3("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE", false)
        }
    }

    /**
     * Marks the last linkText.length characters as the link, so it relies on
     * auto_download_hover_tips ending with its placeholder. For example, a 50-character full text
     * with a 12-character link puts the span on 38 to 50. A null context yields an empty string
     * with no span.
     */
    private fun buildAutoUpdateSpannable(): SpannableString {
        val ctx = context ?: return SpannableString("")
        val linkText = ctx.getString(
            R.string.auto_update_of_vivo_message_center_policy3
        )
        val fullText = ctx.getString(
            R.string.auto_download_hover_tips, linkText
        )
        val spannable = SpannableString(fullText)
        val linkStart = fullText.length - linkText.length
        val linkEnd = fullText.length
        // EXCLUSIVE_EXCLUSIVE keeps any text inserted at either edge outside the link.
        spannable.setSpan(AutoUpdateLinkSpan(ctx), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private fun bindAppStoreAutoUpdatePref() {
        (findPreference<Preference>("appstore_auto_update") as? PreferenceScreen)?.apply {
            title = this@NewMsgSettingFragment.context?.getString(R.string.mobile_upgrade_title_new)
            subtitle = this@NewMsgSettingFragment.context?.getString(SelfUpgradeHelper.getUpgradeModeTextRes())
            // Unlike the one-shot badges, this flag is cleared only when the row is clicked, so
            // the badge stays across rebinds until then.
            val showRedPoint = prefs.getBoolean3("MOBILE_UPGRADE_RED_POINT_SHOW", false)
            PreferenceBadgeHelper.setBadgeVisible(this@NewMsgSettingFragment.context, this, showRedPoint)
            if (showRedPoint) {
                // While the badge is shown, every bind stores VERSION_THRESHOLD under
                // MOBILE_UPGRADE_RED_POINT_SHOW_VERSION; prefs itself comes from
                // PrefsRegistry.getDefaultPrefs() in the base constructor.
                PrefsRegistry.getDefaultPrefs()
                    .putInt3("MOBILE_UPGRADE_RED_POINT_SHOW_VERSION", VERSION_THRESHOLD)
            }
        }
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Non-Boolean values return false and the switch keeps its old state; every key handled
        // below is a switch.
        val value = newValue as? Boolean ?: return false
        when (preference.key) {
            "new_msg_setting_msg_tip" -> {
                prefs.putBoolean2("com.vivo.appstore.KEY_OPEN_PUSH", value)
                // Besides storing the setting, this switches the push state itself to match.
                LocalPushManager.togglePush(value)
            }

            "new_msg_setting_update_tip" ->
                prefs.putBoolean2("com.vivo.appstore.KEY_APP_UPDATE_REMIND", value)

            "new_msg_setting_uninstall_tip" -> {
                prefs.putBoolean2("com.vivo.appstore.KEY_NEW_MSG_LESSER_USED_APP_UNINSTALL_REMIND", value)
                // Only turning the reminder on schedules the space scan job; turning it off stores
                // false and schedules nothing here.
                if (value) {
                    JobSchedulerHelpers.scheduleSpaceScanJob(context)
                }
            }

            "rubbish_clean_switch_title" -> {
                PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                    .putBoolean2("KEY_RUBBISH_CLEAN_NOTIFY_USER_SWITCH", value)
                // Reports status "1" for on and "0" for off; the next branch does the same with
                // its own event.
                DataAnalyticsReporter.reportKeyValueEventIntercept(
                    "019|015|01|010",
                    false,
                    "status", if (value) "1" else "0"
                )
            }

            "space_clean_switch_title" -> {
                PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                    .putBoolean2("KEY_SPACE_NOT_ENOUGH_NOTIFY_USER_SWITCH", value)
                DataAnalyticsReporter.reportKeyValueEventIntercept(
                    "019|016|01|010",
                    false,
                    "status", if (value) "1" else "0"
                )
            }

            "setting_auto_update_title" -> {
                prefs.putBoolean2("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE", value)
                // Reports both the new state and the current server type; for example, turning it
                // on with type 2 sends status "1" and autoupdate_type "2".
                DataAnalyticsReporter.reportEventArrayFalse(
                    "019|001|01", false,
                    arrayOf("status", "autoupdate_type"),
                    arrayOf(if (value) "1" else "0", AutoUpdateServerConfig.getType().toString())
                )
            }
        }
        // Returns true for every Boolean value, handled key or not, so the switch always shows the
        // new value.
        return true
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            "appstore_auto_update" -> {
                // Reports the click, clears the badge flag and opens the upgrade mode dialog; the
                // badge view itself updates on the next bind.
                DataAnalyticsReporter.reportEventSimpleFlag("019|010|01|010", false)
                prefs.putBoolean2("MOBILE_UPGRADE_RED_POINT_SHOW", false)
                SelfUpgradeHelper.displaySelectionDialog(context)
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    companion object {
        /**
         * Stored as MOBILE_UPGRADE_RED_POINT_SHOW_VERSION whenever the upgrade badge is shown.
         */
        private const val VERSION_THRESHOLD = 7309952
    }

    /**
     * Each bind touches only its own row and keys, so the call order does not change the result; a
     * repeat call rereads the stored values.
     */
    override fun initPreferenceState() {
        bindUpdateTipSwitch()
        bindNewMsgSwitch()
        bindRubbishCleanSwitch()
        bindEvmeLixSwitch()
        bindUninstallTipSwitch()
        bindAutoUpdateSwitch()
        bindAppStoreAutoUpdatePref()
    }

    /**
     * A nested class that holds its own Context, so it works without the fragment; with a null
     * context, clicks and styling do nothing.
     */
    class AutoUpdateLinkSpan(private val context: Context?) : ClickableSpan() {
        override fun onClick(widget: View) {
            context?.let {
                AutoUpdateIntroductionActivity.start(it)
                DataAnalyticsReporter.reportEventFlagPierce(
                    "019|008|01|010",
                    true
                )
            }
        }

        /**
         * super is not called, so with a null context the paint keeps its current look; otherwise
         * the link takes the theme's primary color with no underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            context?.let {
                ds.color =
                    MaterialYouUtil.getThemeColor(it, R.attr.torviria_theme_color_primary_rom13)
                ds.isUnderlineText = false
            }
        }
    }
}
