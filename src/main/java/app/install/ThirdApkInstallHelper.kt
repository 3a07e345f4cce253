/*
 * Manages an installer activity component of this app and a notice shown after a third-party APK
 * install. applyInstallConfig enables or disables that component from remote config. Enabling runs
 * on a thread pool, and if the state really changed while this app had been the preferred APK
 * handler, it registers the preferred activity again. Whether this app handles APK files is
 * resolved through a placeholder APK URI and cached in preferredAreVAppStoreCache, which each
 * preferred-activity path refreshes. sendApkDeleteNotify filters by package and install source,
 * then on a background thread posts at most one notification for a matching scanned entry when
 * free storage is low; the other helpers read label, icon and split metadata from an
 * ApplicationInfo pointed at an APK path, or clean the temp APK folder.
 */
package app.install

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.clean.space.CleanItem
import app.notification.RecNotifyData
import app.prefs.PrefsRegistry
import app.space.clean.UnlessApkManager
import app.task.VThreadManager
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.config.mode.jsondata.ConfigInfo
import com.vivo.appstore.model.jsondata.SetDefaultInfo
import com.vivo.appstore.notify.notifymanager.NotifyManagerFactory
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.BitmapUtils
import com.vivo.appstore.utils.CountryCodeUtil
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.PackagePreferredUtils
import com.vivo.appstore.utils.PathUtils
import com.vivo.appstore.utils.StorageUtil
import com.vivo.appstore.utils.StringUtil
import java.io.File

object ThirdApkInstallHelper {
    private const val APK_COMPONENT: String = "com.vivo.appstore.activity.ApkOfficialInstallActivity"
    private const val TAG: String = "ThirdApkInstallHelper"
    /**
     * deleteExpiredTempApks clears files in this folder once they are older than 30 minutes, and
     * getTempApkDir exposes the path to other code.
     */
    private val tempApkDir: String = PathUtils.getFilesDirPath() + File.separator + "tempApk" + File.separator
    /**
     * Null until initPreferredAreVAppStore first completes; after that it is true only when the
     * resolved APK handler belongs to this app's own package. isPreferredAreVAppStore fills it
     * lazily.
     */
    private var preferredAreVAppStoreCache: Boolean? = null

    /**
     * Reports whether a change was attempted: isSet is raised only when the current state differs
     * from state, so asking for the current state returns false without calling the setter.
     * DONT_KILL_APP keeps the app process running. An IllegalArgumentException is logged rather
     * than thrown.
     */
    private fun setComponentEnabled(context: Context, className: String, state: Int): Boolean {
        val componentName = ComponentName(context, className)
        val packageManager = context.packageManager
        var isSet = false
        try {
            if (packageManager.getComponentEnabledSetting(componentName) != state) {
                isSet = true
                AppLog.logDebugObjects(TAG, "setComponentState:", state)
                packageManager.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP)
            }
        } catch (e: IllegalArgumentException) {
            AppLog.logThrowable(TAG, e)
        }
        return isSet
    }

    /**
     * Runs on a thread pool, started from sendApkDeleteNotify. limitSize is taken as megabytes;
     * with limitSize 500 the limit is 524,288,000 bytes, so 600 MB free returns early and nothing
     * is scanned. Otherwise the first scanned entry with the same package and a non-empty app name
     * gets a notification, and the loop stops there.
     */
    private fun notifyPackageIfCached(packageName: String?) {
        val availableSpace = StorageUtil.getAvailableExternalSpace()
        val thirdApkNotifyLimitSize = AppConfigManager.getInstance().thirdApkDeleteNotifyConfig.limitSize.toLong() * 1024 * 1024
        if (availableSpace > thirdApkNotifyLimitSize) {
            AppLog.logDebugObjects(TAG, "available storage size", availableSpace, "limit size", thirdApkNotifyLimitSize)
            return
        }
        val unlessApkManager = UnlessApkManager()
        val unlessList = unlessApkManager.scanUnlessApks(AppStoreApplication.getAppContext())
        for(pathCacheEntity in unlessList) {
            if (pathCacheEntity != null && pathCacheEntity.mPackageName == packageName &&
                    !pathCacheEntity.mAppName.isNullOrEmpty()) {
                // The notification is posted through the main handler rather than from the
                // scanning thread.
                MainHandlerUtils.post { postPackageNotification(pathCacheEntity) }
                break
            }
        }
    }

    private fun postPackageNotification(pathCacheEntity: CleanItem) {
        AppLog.logDebugObjects(TAG, "pathCacheEntity icon", pathCacheEntity.icon)
        val notifyManager = NotifyManagerFactory.create(32)
        notifyManager.showNotify(RecNotifyData(pathCacheEntity.mPackageName, pathCacheEntity.mAppName,
                        BitmapUtils.drawableToBitmap(pathCacheEntity.icon)))
    }

    /**
     * Only an explicitly enabled state counts, so a component left in its default state reads as
     * false and applyInstallConfig then schedules enabling. Any exception also yields false.
     */
    private val isInstallComponentEnabled: Boolean
        get() {
            try {
                val context = AppStoreApplication.getAppContext()
                val componentName = ComponentName(context, APK_COMPONENT)
                val currentState = context.packageManager.getComponentEnabledSetting(componentName)
                AppLog.logDebugWithTag(TAG, "checkApkInstallComponentEnable currentState: $currentState")
                return (currentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
            } catch (e: Exception) {
                AppLog.logErrorException(TAG, "checkApkInstallComponentEnable error", e)
                return false
            }
        }

    private fun scheduleEnableInstallComponent() {
        VThreadManager.getInstance().runOnThreadPool { this.resetInstallComponent() }
    }

    /**
     * The preferred flag is read first so that it reflects the handler from before the component
     * changes. The preferred activity is set again only when the enable really changed the state
     * and this app had been preferred.
     */
    private fun resetInstallComponent() {
        val oldSetPreferredApk = isPreferredAreVAppStore()
        val appContext = AppStoreApplication.getAppContext()
        val isSetEnableComponent = setComponentEnabled(appContext, APK_COMPONENT,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
        AppLog.logDebugObjects(TAG, "isSetEnableComponent", isSetEnableComponent, "oldSetPreferredApk", oldSetPreferredApk)
        if (isSetEnableComponent && oldSetPreferredApk) {
            AppLog.logDebugWithTag(TAG, "change apkInstall component and reset preferred are VA")
            scheduleSetPreferredAreVAppStore()
        }
    }

    // Uri of a placeholder apk file, used only to resolve which app handles apk files
    private fun getTempApkUri(): Uri? {
        try {
            val apkFile = File("/data/data/com.vivo.appstore/files/app.apk")
            // From API 24 a content URI is built through the app's FileProvider authority; older
            // versions use a plain file URI. On any failure null is returned, and each caller then
            // skips its work.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(AppStoreApplication.getStaticContext().applicationContext,
                        "com.vivo.appstore.fileprovider", apkFile)
            } else {
                Uri.fromFile(apkFile)
            }
        } catch (e: Throwable) {
            AppLog.logThrowable(TAG, e)
        }
        return null
    }

    /**
     * Returns true to suppress the notice in these cases: an empty package name, a silent install
     * while config limits them, an install from either of the two store packages listed, or a
     * source in the comma-separated blacklist. For example, a blacklist "a,b" with source "b" is
     * filtered out.
     */
    private fun isInstallSourceFiltered(pkgName: String?, silentInstall: Boolean, installSource: String?): Boolean {
        if (pkgName.isNullOrEmpty()) {
            AppLog.logDebugWithTag(TAG, "pkgName is null")
            return true
        }
        val thirdApkDeleteNotifyConfig = AppConfigManager.getInstance().thirdApkDeleteNotifyConfig
        if (silentInstall && thirdApkDeleteNotifyConfig.silentInstallLimit) {
            // 根据配置,是静默安装,屏蔽上报
            AppLog.logDebugWithTag(TAG, "silentInstall filter")
            return true
        }
        if (installSource == "com.vivo.appstore"
                || installSource == "com.android.vending") {
            AppLog.logDebugObjects(TAG, "install from va or gp , not need send", installSource)
            return true
        }
        val backInstallSourceList = thirdApkDeleteNotifyConfig.blackInstallSourceList
        val installBlackSourceList = StringUtil.splitToList(backInstallSourceList, ",")
        if (!installBlackSourceList.isNullOrEmpty()) {
            if (installBlackSourceList.contains(installSource)) {
                AppLog.logDebugObjects(TAG, "backInstallSourceList filter", installSource)
                return true
            }
        }
        return false
    }

    private fun scheduleSetPreferredAreVAppStore() {
        // Posts with zero delay under TAG on VThreadManager, so the preferred-activity work is
        // deferred rather than run inline.
        VThreadManager.getInstance().postDelayed( {this.setPreferredToAppStore()}, TAG, 0L)
    }

    /**
     * Registers the preferred activity for an ACTION_VIEW intent with uri as data and refreshes
     * the cache. onResult then receives whether this app now handles APK files. If an exception is
     * thrown, onResult is not called at all.
     */
    private fun launchInstall(uri: Uri?, onResult: (Boolean) -> Unit) {
        try {
            val install = Intent(Intent.ACTION_VIEW, uri)
            install.setData(uri)
            PackagePreferredUtils.setPreferredActivity(AppStoreApplication.getAppContext(), install)
            initPreferredAreVAppStore()
            onResult(isPreferredAreVAppStore())
        } catch (e: Exception) {
            AppLog.logDebugObjects(TAG, e)
        }
    }

    /**
     * Does the same registration as launchInstall, but with the placeholder URI and the APK MIME
     * type, then refreshes the cache. A null URI returns before anything is changed.
     */
    private fun setPreferredToAppStore() {
        try {
            val uriFromFile = getTempApkUri()
            if (uriFromFile == null) {
                AppLog.logDebugWithTag(TAG, "setAllApkFilePreferredAreVAppStore getUriFromSimulatedFile == null")
                return
            }
            val install = Intent(Intent.ACTION_VIEW, uriFromFile)
            install.setDataAndType(uriFromFile, "application/vnd.android.package-archive")
            PackagePreferredUtils.setPreferredActivity(AppStoreApplication.getAppContext(), install)
            initPreferredAreVAppStore()
            AppLog.logDebugObjects(TAG, "setAllApkFilePreferredAreVAppStore:", preferredAreVAppStoreCache)
        } catch (e: Exception) {
            AppLog.logDebugObjects(TAG, e)
        }
    }

    /**
     * A file counts as expired once its last modification is more than 1,800,000 ms (30 minutes)
     * old; a file modified 31 minutes ago is deleted and one at 29 minutes is kept. A missing or
     * empty folder returns early, and delete results are only logged.
     */
    fun deleteExpiredTempApks() {
        try {
            val folder = File(tempApkDir)
            if (!folder.exists()) {
                return
            }
            if (folder.listFiles().isNullOrEmpty()) {
                return
            }
            for (file in folder.listFiles()) {
                if (file != null && System.currentTimeMillis() - file.lastModified() > 30 * 60 * 1000) {
                    AppLog.logDebugObjects(TAG, "delete file", file.delete())
                }
            }
        } catch (e: Exception) {
            AppLog.logThrowable(TAG, e)
        }
    }

    /**
     * Special-region mode skips every change. A switch of 0 disables the component at once on the
     * calling thread. Otherwise, if the component is not already enabled, enabling is queued on
     * the thread pool and the stored disabled-area flag is reset to false.
     */
    fun applyInstallConfig(newConfig: ConfigInfo) {
        if (CountryCodeUtil.isSpecialRegionEnabled) {
            return
        } else if (newConfig.thirdApkInstallSw == 0) {
            disableInstallComponent()
        } else if (isInstallComponentEnabled) {
            AppLog.logDebugWithTag(TAG, "ApkOfficialInstallActivity is enable")
        } else {
            scheduleEnableInstallComponent()
            PrefsRegistry.getDefaultPrefs().putBoolean("KEY_NOT_SUPPORT_AREA_HAS_DISABLE_APK_INSTALL", false)
        }
    }

    fun sendApkDeleteNotify(isSilentInstall: Boolean, pkgName: String?, installSource: String?) {
        if (isInstallSourceFiltered(pkgName, isSilentInstall, installSource)) {
            AppLog.logDebugWithTag(TAG, "intercept apk delete notify send")
            return
        }
        // Filtering runs on the caller's thread; the storage check and the scan run on the thread
        // pool.
        VThreadManager.getInstance().runOnThreadPool { notifyPackageIfCached(pkgName) }
    }

    fun disableInstallComponent() {
        val appContext = AppStoreApplication.getAppContext()
        setComponentEnabled(appContext, APK_COMPONENT, PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
    }

    /**
     * Points info at the APK path so that PackageManager loads resources from that file; this
     * changes the passed object. The label comes from the string resource when labelRes > 0, then
     * from nonLocalizedLabel, then from defaultLabel if needDefaultLabel is set and it is
     * non-empty. A null info gives "", and the result is never null.
     */
    fun getAppLabel(pm: PackageManager, info: ApplicationInfo?, apkFilePath: String, defaultLabel: String?, needDefaultLabel: Boolean): String {
        if (info == null) {
            return ""
        }
        var res: Resources? = null
        var label: String? = null
        info.sourceDir = apkFilePath
        info.publicSourceDir = apkFilePath
        if (info.labelRes > 0) {
            try {
                res = pm.getResourcesForApplication(info)
                if (res != null) {
                    label = res.getString(info.labelRes)
                }
            } catch (e: Exception) {
                AppLog.logDebugObjects("ApkInstallingGuideModel", e)
            }
        }
        if (label.isNullOrEmpty()) {
            try {
                label = info.nonLocalizedLabel?.toString() ?: ""
            } catch (e: Throwable) {
                AppLog.logThrowable("ApkInstallingGuideModel", e)
            }
        }
        if (label.isNullOrEmpty() && needDefaultLabel && !defaultLabel.isNullOrEmpty()) {
            label = defaultLabel
        }
        if (label == null) {
            label = ""
        }
        return label
    }

    /**
     * Builds a one-element JSON list naming every activity that can open the placeholder APK URI
     * and the one that resolves as default. It returns null without a context. It serializes an
     * empty list when the URI or PackageManager is missing, and returns "" if anything throws.
     */
    fun getSetDefaultInfoJson(): String? {
        try {
            val context: Context? = AppStoreApplication.getAppContext()
            if (context == null) {
                return null
            }
            val pm = context.packageManager
            val setDefaultInfos = ArrayList<SetDefaultInfo>()
            val uri = getTempApkUri()
            if (uri != null && pm != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                intent.addCategory(Intent.CATEGORY_DEFAULT)

                val supportApps: List<ResolveInfo?> =  pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY or
                        PackageManager.GET_RESOLVED_FILTER or PackageManager.GET_META_DATA)

                val defaultApp: ResolveInfo? = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                val setDefaultInfo = SetDefaultInfo()
                for (info in supportApps) {
                    // Resolved entries without activityInfo carry no package or class name, so
                    // they are skipped.
                    if (info?.activityInfo == null) {
                        continue
                    }
                    val activityInfo = info.activityInfo
                    val component = SetDefaultInfo.Component()
                    component.appName = activityInfo.packageName
                    component.componentName = activityInfo.name
                    setDefaultInfo.supportComponent.add(component)
                }
                // The scheme is content or file, depending on the API level branch taken in
                // getTempApkUri.
                setDefaultInfo.protocol = uri.scheme
                if (defaultApp != null) {
                    val activityInfo = defaultApp.activityInfo
                    setDefaultInfo.setDefaultPkg = activityInfo.packageName
                    setDefaultInfo.setDefaultComponent = activityInfo.name
                }
                setDefaultInfos.add(setDefaultInfo)
            }
            return JsonUtil.toJsonSafely(setDefaultInfos)
        } catch (throwable: Throwable) {
            AppLog.logThrowable(TAG, throwable)
        }
        return ""
    }

    /**
     * An icon is loaded only when info names an icon resource. Like getAppLabel, it rewrites
     * info's source paths to the APK, and it returns null when there is no icon or the load fails.
     */
    fun getAppIcon(pm: PackageManager, info: ApplicationInfo?, apkFilePath: String): Drawable? {
        if (info != null && info.icon > 0) {
            try {
                info.sourceDir = apkFilePath
                info.publicSourceDir = apkFilePath
                return pm.getApplicationIcon(info)
            } catch (e: Exception) {
                AppLog.logDebugObjects("ApkInstallingGuideModel", e)
            }
        }
        return null
    }

    fun getTempApkDir(): String {
        return tempApkDir;
    }

    /**
     * Resolves the placeholder APK intent and caches whether the winning activity belongs to this
     * app's package; a null resolveInfo caches false. A null PackageManager or URI leaves the
     * cache as it was, while any throwable sets it to false.
     */
    fun initPreferredAreVAppStore() {
        try {
            val pm = AppStoreApplication.getAppContext().packageManager
            if (pm == null) {
                AppLog.logDebugWithTag(TAG, "initAllApkFilePreferredAreVAppStore pm == null")
                return
            }
            val uriFromFile = getTempApkUri()
            if (uriFromFile == null) {
                AppLog.logDebugWithTag(TAG, "initAllApkFilePreferredAreVAppStore getUriFromSimulatedFile == null")
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uriFromFile, "application/vnd.android.package-archive")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            val resolveInfo = pm.resolveActivity(intent, 0x00010000)
            preferredAreVAppStoreCache = (resolveInfo != null && resolveInfo.activityInfo.packageName == "com.vivo.appstore")
            AppLog.logDebugObjects(TAG, "initAllApkFilePreferredAreVAppStore:", preferredAreVAppStoreCache)
        } catch (e: Throwable) {
            AppLog.logDebugObjects(TAG, e)
            preferredAreVAppStoreCache = false
        }
    }

    /**
     * Resolves once and then serves the cached value. If initialization leaves the cache null, for
     * example because there is no URI, this returns false and tries again on the next call.
     */
    fun isPreferredAreVAppStore(): Boolean {
        if (preferredAreVAppStoreCache != null) {
            return preferredAreVAppStoreCache!!
        }
        initPreferredAreVAppStore()
        if (preferredAreVAppStoreCache != null) {
            return preferredAreVAppStoreCache!!
        }
        return false
    }

    /**
     * Reads the boolean meta-data key shown below from the APK. A null info, missing metaData, a
     * missing key or any throwable all give false. Like the other readers, it rewrites info's
     * source paths.
     */
    fun isSplitsRequired(info: ApplicationInfo?, apkFilePath: String): Boolean {
        var splitsRequired = false
        if (info == null) {
            return splitsRequired
        }
        try {
            info.sourceDir = apkFilePath
            info.publicSourceDir = apkFilePath
            if (info.metaData != null) {
                splitsRequired = true == info.metaData
                        .getBoolean("com.android.vending.splits.required")
            }
        } catch (e: Throwable) {
            AppLog.logThrowable("ApkInstallingGuideModel", e)
        }
        return splitsRequired
    }

    /**
     * Hands launchInstall to VThreadManager with zero delay, so onResult is invoked from within
     * that posted task and not from this call.
     */
    fun launchInstallAsync(uri: Uri?, onResult: (Boolean) -> Unit) {
        VThreadManager.getInstance().postDelayed( {
            this.launchInstall(uri, onResult) }, TAG, 0L)
    }
}
