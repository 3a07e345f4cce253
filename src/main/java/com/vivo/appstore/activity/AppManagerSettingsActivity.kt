/*
 * Hosts AppManagerSettingFragment and fills its app-default subtitle with the labels of the apps
 * holding the browser, dialer and SMS roles. onCreate attaches the fragment, and each onResume
 * starts a thread-pool task that builds the label list and posts it back to the main thread, where
 * the fragment is updated. Role lookup needs API 29; below that, or when no role has a holder, the
 * subtitle is set with null.
 */
package com.vivo.appstore.activity

import android.app.role.RoleManager
import android.content.pm.PackageManager
import android.icu.text.ListFormatter
import android.os.Build
import android.os.Bundle
import android.text.BidiFormatter
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.torviria.core.utils.VRomStyleUtils
import com.vivo.appstore.R
import com.vivo.appstore.fragment.setting.AppManagerSettingFragment
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.WindowUtil
import com.vivo.appstore.view.PreferenceBadgeHelper
import app.task.VThreadManager
import java.util.ArrayList

class AppManagerSettingsActivity : BaseActivity() {
    /**
     * Assigned in onCreate, which precedes every onResume, so the posted applySummary finds it
     * initialized.
     */
    private lateinit var settingFragment: AppManagerSettingFragment
    override fun getThemeFlags(): Int {
        return 2
    }

    public override fun initWindowStyle() {
        // Under the Rom16 style the bars take the badge helper's icon color, otherwise the theme's
        // football_view_bg_color.
        val barColor = if (VRomStyleUtils.isRom16Style(this)) {
            val barColor: Int = PreferenceBadgeHelper.getIconColor(this)
            barColor
        } else {
            val barColor = ResourceUtil.getThemeAttrValue(this, R.attr.football_view_bg_color)
            barColor
        }

        WindowUtil.applyBarColors(
            this,
            barColor,
            barColor,
            barColor
        )
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_app_manager_settings)
        this.getTitleBar().setTitleRes(16, R.string.manage_settings_title)
        // Deferred with post so the divider is turned on after onCreate returns.
        this.titleBar.post { enableDivider() }
        this.settingFragment = AppManagerSettingFragment(this)
        supportFragmentManager.beginTransaction().replace(R.id.content, this.settingFragment).commit()
    }

    override fun onResume() {
        super.onResume()
        // Role holders are read again on every return to the page.
        loadSettingsAsync()
    }

    private fun enableDivider() {
        this.titleBar.setDividerLineVisibility(true)
    }

    private fun loadSettingsAsync() {
        // Package and role lookups run on the thread pool; buildSummaryAndPost hands the result
        // back through MainHandlerUtils.
        VThreadManager.getInstance().runOnThreadPool { buildSummaryAndPost(this@AppManagerSettingsActivity) }
    }

    private fun buildSummaryAndPost(activity: AppManagerSettingsActivity) {
        val buildRoleSummary = buildRoleSummary()
        MainHandlerUtils.post { applySummary(buildRoleSummary, activity) }
    }

    /**
     * Runs on the main thread; the summary, null included, goes to the fragment as-is.
     */
    private fun applySummary(charSequence: CharSequence?, activity: AppManagerSettingsActivity) {
        val empty = TextUtils.isEmpty(charSequence)
        if (!empty) {
            activity.settingFragment.setAppDefaultSubtitle(charSequence)
            return
        }
        activity.settingFragment.setAppDefaultSubtitle(charSequence)
    }

    /**
     * Labels are gathered in browser, dialer, SMS order, skipping roles with no holder, and
     * ListFormatter joins them with the locale's separators: labels A and B give "A and B" in
     * English. Null below API 29 or when no label was found.
     */
    private fun buildRoleSummary(): CharSequence? {
        if (Build.VERSION.SDK_INT < 29) {
            return null
        }
        val packageManager = applicationContext.packageManager
        val roleManager = applicationContext.getSystemService(RoleManager::class.java)
        val arrayList = ArrayList<CharSequence?>()
        val roleHolderLabel = getRoleHolderLabel(packageManager, roleManager, "android.app.role.BROWSER")
        if (!TextUtils.isEmpty(roleHolderLabel)) {
            arrayList.add(roleHolderLabel)
        }
        val roleHolderLabel2 = getRoleHolderLabel(packageManager, roleManager, "android.app.role.DIALER")
        if (!TextUtils.isEmpty(roleHolderLabel2)) {
            arrayList.add(roleHolderLabel2)
        }
        val roleHolderLabel3 = getRoleHolderLabel(packageManager, roleManager, "android.app.role.SMS")
        if (!TextUtils.isEmpty(roleHolderLabel3)) {
            arrayList.add(roleHolderLabel3)
        }
        if (arrayList.isEmpty()) {
            return null
        }
        return ListFormatter.getInstance().format(arrayList)
    }

    @RequiresApi(29)
    private fun getRoleHolderLabel(packageManager: PackageManager, roleManager: RoleManager, roleName: String): CharSequence? {
        // Any failure of the reflective call, such as a missing method or a non-List result, is
        // logged and leaves roleHolders null, which the empty check turns into a null label.
        var roleHolders: List<String>? = null
        try {
            // RoleManager.getRoleHolders is not public API, so it is called through reflection
            val roleHoldersMethod = RoleManager::class.java.getMethod("getRoleHolders", String::class.java)
            roleHolders = roleHoldersMethod.invoke(roleManager, roleName) as List<String>
        } catch (e: Exception) {
            AppLog.logThrowable(TAG, e)
        }
        if (GeneralUtils.isEmptyCollection(roleHolders)) {
            return null
        }
        // Only the first holder is used; BidiFormatter wraps its label so a right-to-left name
        // keeps its direction inside the joined list.
        return BidiFormatter.getInstance().unicodeWrap(getAppLabel(packageManager, roleHolders?.get(0)))
    }

    private fun getAppLabel(packageManager: PackageManager, packageName: String?): CharSequence? {
        return if (packageName == null) {
            null
        } else try {
            // A package that is not installed raises NameNotFoundException, which is logged and
            // yields null.
            packageManager.getApplicationInfo(packageName, 4194816).loadLabel(packageManager)
        } catch (e: PackageManager.NameNotFoundException) {
            AppLog.logThrowable(TAG, e)
            null
        }
    }

    companion object {
        private const val TAG = "IManageSettingsActivity"
    }
}
