/*
 * Gathers cleanable items, meaning app caches and leftover files, from the clean SDK and from
 * system package stats, converts them to CleanItem, and persists when each package was last
 * cleaned. scanPackageSoftCaches combines per-package SDK scan results with a cache item built
 * from PackageStats. It skips packages cleaned within the last day, according to the map that
 * cleanedPackages reads and saveCleanedPackages writes. initCleanSdk initializes the SDK; the
 * manager it hands out is fetched lazily and shared by all scans.
 */
package com.vivo.appstore.manager

import android.content.pm.PackageStats
import android.text.TextUtils
import app.clean.space.CleanItem
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.R
import com.vivo.appstore.model.UninstallAppModel
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.JsonUtil
import com.vivo.cleansdk.CleanDBListener
import com.vivo.cleansdk.CleanDBStatus
import com.vivo.cleansdk.CleanSDK
import com.vivo.cleansdk.ICleanManager
import com.vivo.cleansdk.IPhoneCleanManager
import com.vivo.cleansdk.clean.model.PathCacheModel
import app.config.AppContext
import app.prefs.PrefsRegistry

object CleanSdkManager {
    private const val TAG = "CleanSdkManager"

    /**
     * Fetched from the SDK on first access; while the SDK returns null, each later access asks
     * again.
     */
    private var cleanManager: ICleanManager? = null
        get() {
            if (field == null) {
                field = CleanSDK.getCleanManager()
            }
            return field
        }

    /**
     * Maps package name to last-clean time and is parsed from JSON in preferences on every read; a
     * missing or unparsable value yields an empty map.
     */
    val cleanedPackages: HashMap<String, Long>
        get() {
            val json = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
                .getString("SPACE_CLEAN_PACKAGE_LIST", "")
            val map = JsonUtil.fromJsonSafelyWithType(
                json, CleanedPackageTypeToken().type
            ) as HashMap<String, Long>?
            return map ?: HashMap()
        }

    fun scanPackageSoftCaches(pkgList: List<String>): List<CleanItem> {
        val outList: MutableList<CleanItem> = ArrayList()
        val rubbishList = ArrayList<CleanItem>()
        val cleanedPkgHashMap = cleanedPackages
        for (pkg in pkgList) {
            if (TextUtils.isEmpty(pkg)) {
                continue
            }
            AppLog.logDebugObjects(TAG, "scanPackageSoftCache-pkg：", pkg)
            // Errors from one package are logged and the loop moves on, except OutOfMemoryError,
            // which stops scanning all remaining packages and also skips the cache item for the
            // current one.
            try {
                val phoneCleanManager: IPhoneCleanManager? = cleanManager
                if (phoneCleanManager != null) {
                    val caches = phoneCleanManager.scanPackageSoftCache(pkg)
                    if (caches != null) {
                        collectRubbish(caches, rubbishList)
                    }
                }
            } catch (e: UnsatisfiedLinkError) {
                AppLog.logErrorThrowable(TAG, "scanPackageSoftCache UnsatisfiedLinkError", e)
            } catch (e: OutOfMemoryError) {
                System.gc()
                AppLog.logError(TAG, "scanPackageSoftCache OutOfMemoryError")
                break
            } catch (e: Throwable) {
                AppLog.logError(TAG, "scanPackageSoftCache Throwable " + e.message)
            }

            //过滤近1天内清理过的应用程序
            val cleanedTime = cleanedPkgHashMap[pkg]
            // A package with no recorded clean time always counts as due; a recorded one counts
            // only once CommonUtils.isExpired reports the one-day window (86,400,000 ms) as
            // passed.
            val isTimeOut = if (cleanedTime != null) {
                CommonUtils.isExpired(cleanedTime, 86400000L)
            } else {
                true
            }
            val packageStats: PackageStats? = UninstallAppModel.queryPackageStats(pkg)
            // Missing stats or a zero cache size add no item, so a package can contribute SDK
            // items but no cache item.
            if (isTimeOut && packageStats != null && packageStats.cacheSize != 0L) {
                val item = CleanItem()
                item.size = packageStats.cacheSize
                item.mCleanFlag = 0
                item.mCleanType = 2
                item.isScanned = true
                // Items are returned already marked as scanned and selected.
                item.isSelected = true
                item.mPackageName = pkg
                item.mPath =
                    "/storage/emulated/0/Android/data/" + pkg + "/cache"
                item.mCategory = AppContext.getInstance().context.resources
                    .getString(R.string.rubbish_category_software_cache)
                rubbishList.add(item)

                AppLog.logDebugObjects(
                    TAG,
                    "startScanPackageSoftCache pkgs :", pkg, "cacheSize", packageStats.cacheSize
                )
            }
        }

        if (!CommonUtils.isEmptyCollection(rubbishList)) {
            outList.addAll(rubbishList)
            rubbishList.clear()
        }

        return outList
    }

    /**
     * An empty map is never written, so the previously stored list stays in place rather than
     * being cleared.
     */
    fun saveCleanedPackages(cleanedPkgHashMap: HashMap<String, Long>) {
        if (!CommonUtils.isEmptyMap(cleanedPkgHashMap)) {
            PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putString(
                "SPACE_CLEAN_PACKAGE_LIST", JsonUtil.toJsonSafely(
                    cleanedPkgHashMap
                )
            )
        }
    }

    /**
     * Only the two success statuses are logged; every other status is ignored.
     */
    internal class CleanDbStatusListener : CleanDBListener() {
        override fun statusChangeListener(cleanDBStatus: CleanDBStatus) {
            if (cleanDBStatus == CleanDBStatus.SUCCESS_NO_TREE) {
                AppLog.logDebugWithTag(TAG, "initCleanSdk: end SUCCESS_NO_TREE")
            } else if (cleanDBStatus == CleanDBStatus.SUCCESS_HAS_TREE) {
                AppLog.logDebugWithTag(TAG, "initCleanSdk: end SUCCESS_HAS_TREE")
            }
        }
    }

    /**
     * Appends converted models to the second list and skips null entries; an empty input adds
     * nothing.
     */
    private fun collectRubbish(list: List<PathCacheModel?>, list1: ArrayList<CleanItem>) {
        if (!CommonUtils.isEmptyCollection(list)) {
            for (model in list) {
                if (model == null) continue
                list1.add(CleanItem.fromPathModel(model))
            }
        }
    }

    fun initCleanSdk() {
        CleanSDK.init(AppContext.getInstance().context)
        CleanSDK.setCleanSdkInitListener(CleanDbStatusListener())
    }

    /**
     * Subclassed so that Gson can see the full generic map type when cleanedPackages parses the
     * JSON.
     */
    internal class CleanedPackageTypeToken : TypeToken<HashMap<String, Long>>()
    val uninstalledRubbish: List<CleanItem>
        get() {
            val list = ArrayList<CleanItem>()
            /**
             * Any Throwable from the SDK is logged, and the list collected so far, empty or partly
             * filled, is returned; installedRubbish below follows the same rule.
             */
            try {
                val manager: IPhoneCleanManager? = cleanManager
                if (manager != null) {
                    val models = manager.uninstalledRubbish
                    collectRubbish(models, list)
                }
            } catch (e: Throwable) {
                AppLog.logError(TAG, "getUninstalledRubbish Throwable " + e.message)
            }
            return list
        }

    val installedRubbish: List<CleanItem>
        get() {
            val list = ArrayList<CleanItem>()
            try {
                val manager = cleanManager
                if (manager != null) {
                    val models = manager.installAppRubbish
                    collectRubbish(models, list)
                }
            } catch (e: Throwable) {
                AppLog.logError(TAG, "getInstalledRubbish Throwable " + e.message)
            }
            return list
        }
}
