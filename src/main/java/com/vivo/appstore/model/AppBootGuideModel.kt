/*
 * Loads the list of recommended apps for the boot guide from three sources: a network request
 * whose response is kept in a cache file, that cached response, and a preset JSON file on the
 * system partition chosen by country code. A no-argument instance runs a background preload
 * (preload, then preloadCheck, scheduleNetworkLoad and loadNetworkData) with at most one retry.
 * The process-wide preLoading flag guards this preload. An activity-bound instance calls
 * loadPreloadData, which tries the cache first and then falls back to network plus local file.
 * Results reach refreshLoadData tagged 0 for network, 1 for local file or 2 for cache.
 * LoadDataTask parses the local file into the entity the model holds, LocalFileHelper resolves
 * file and icon paths, and release detaches the activity and cancels the local read.
 */
package com.vivo.appstore.model

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import app.analytics4.DataAnalyticsReporter
import app.imageloader.CacheDirs
import app.imageloader.CacheStore
import app.imageloader.ExpiryPolicy
import app.net.request.ApiUrls
import app.net.request.NetRequestOptions
import app.parser.BootRecommendJsonParser
import app.task.WorkerThread
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.activity.AppBootGuideActivity
import com.vivo.appstore.config.ConfigRequestManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BootRecommendEntity
import com.vivo.appstore.model.data.ParseDataHelper
import com.vivo.appstore.net.ResponseData
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ConfigCenter
import com.vivo.appstore.utils.CountryCodeUtil
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.IoUtils
import com.vivo.appstore.utils.NetUtils
import org.json.JSONArray
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class AppBootGuideModel {
    private var activity: AppBootGuideActivity? = null
    /**
     * Shared with LoadDataTask, which fills it on a background thread; getRecommendEntity hands
     * out this same object, so records added by the task appear there.
     */
    private var recommendEntity: BootRecommendEntity
    /**
     * Non-null only for the activity-bound instance; the network callbacks test it for null to
     * decide whether failures are reported and retried, since an activity-bound load also reads
     * the local file.
     */
    private var loadTask: LoadDataTask? = null
    /**
     * Set by retryLoad so a preload chain makes at most two network attempts; preload clears it
     * when a new chain starts.
     */
    private var isRetry = false

    constructor() {
        recommendEntity = BootRecommendEntity()
    }

    constructor(activity: AppBootGuideActivity) : this() {
        this.activity = activity
        loadTask = LoadDataTask(this, recommendEntity)
    }

    /**
     * Used by both kinds of instance; without a network the preload chain ends here and preLoading
     * is cleared.
     */
    private fun loadNetworkData() {
        if ((!NetUtils.isNetworkAvailable())) {
            AppLog.logDebugWithTag(TAG, "no netWork")
            preLoading = false
            return
        }
        AppLog.logDebugWithTag(TAG, "start loadNetWorkData")
        // pre_guide is sent only by the preload instance; is_retry tells the server whether this
        // is the second attempt.
        var params = mutableMapOf<String, String>().apply {
            if (activity == null) {
                this["pre_guide"] = "true"
            }
            this["is_retry"] = isRetry.toString()
        }
        val requestOptions = NetRequestOptions.Builder<BootRecommendEntity>(ApiUrls.BOOT_GUIDE_URL)
                .setParams(params)
                .setResponseTag("051")
                .setDataParserListener(BootRecommendJsonParser()).build()

        if (activity == null) {
            DataAnalyticsReporter.reportEventInternal("00410|010", false,
                    DataAnalyticsMap.newInstance().apply { put("is_retry", isRetry.toString()) })
        }

        // The response goes to the same cache file that preloadCheck and loadPreloadData read,
        // which is how a preload feeds a later activity-bound load.
        ModelDataLoader.fetchNetwork(CacheDirs.getCacheFileName(CACHE_FILE_NAME), requestOptions)
                .subscribe(object : CommonAndroidSubscriber<ResponseData<BootRecommendEntity>>() {
                    // Lets complete leave preLoading set while a second attempt is queued.
                    private var retryPending = false

                    override fun next(t: ResponseData<BootRecommendEntity>?) {
                        if (t == null || t.entity == null) {
                            if (loadTask == null) {
                                reportLoadResult("1", null)
                                // Computed before retryLoad flips isRetry. On the first attempt
                                // isRetry is false, so retryPending becomes true and retryLoad
                                // queues attempt two. On attempt two retryPending becomes false,
                                // retryLoad does nothing, and complete clears preLoading.
                                retryPending = !isRetry
                                retryLoad()
                                AppLog.logDebugWithTag(TAG, "responseData is null")
                            }
                            return
                        }
                        AppLog.logDebugWithTag(TAG, "loadNetWorkData next: netData not null")
                        // Result 0 is reported only by the preload instance, matching the failure
                        // reports guarded by loadTask == null.
                        if (activity == null) {
                            reportLoadResult("0", null)
                        }
                        activity?.refreshLoadData(t.entity, 0)
                    }

                    override fun complete() {
                        if (!retryPending) {
                            preLoading = false
                        }
                        AppLog.logDebugWithTag(TAG, "responseData is complete")
                    }

                    override fun error(e: Throwable) {
                        AppLog.logErrorThrowable(TAG, "responseData is error :", e)
                        // preLoading is cleared first, and retryLoad sets it again if a second
                        // attempt is queued; because retryLoad runs before the report, is_retry in
                        // this event is already true.
                        if (loadTask == null) {
                            preLoading = false
                            retryLoad()
                            reportLoadResult("-1", e.toString())
                        }
                    }
                })
    }

    private fun loadLocalData() {
        AppLog.logDebugWithTag(TAG, "loadLocalData")
        // An AsyncTask may be executed only once, so a second call on the same model throws
        // IllegalStateException.
        loadTask?.execute()
    }

    private fun loadNetworkAndLocal() {
        loadNetworkData()
        loadLocalData()
    }

    /**
     * Only the first call has an effect, which limits a chain to one retry; it sets preLoading
     * again so preload calls made meanwhile are still refused.
     */
    private fun retryLoad() {
        if (!isRetry) {
            isRetry = true
            preLoading = true
            scheduleNetworkLoad()
        }
    }

    private fun reportLoadResult(result: String, errorInfo: String?) {
        DataAnalyticsReporter.reportEventInternal("00417|010", false,
            DataAnalyticsMap.newInstance().apply {
                put("result", result)
                put("is_retry", isRetry.toString())
                errorInfo?.let {
                    put("errorInfo", it)
                }
            }
        )
    }

    /**
     * preLoading lives in the companion object, so this guard spans every instance in the process;
     * the check and the request then run on WorkerThread, not on the caller's thread.
     */
    fun preload(context: Context) {
        if (!preLoading) {
            isRetry = false
            preLoading = true
            WorkerThread.post {
                preloadCheck(context)
            }
        } else {
            AppLog.logDebugWithTag(TAG, "AppBootGuide data is preLoading")
        }
    }
    fun getRecommendEntity() = recommendEntity

    /**
     * Uses the same country-based choice as LoadDataTask, so true means the task's read returns
     * null without parsing anything.
     */
    fun isLocalFileMissing():Boolean {
        val localFile = LocalFileHelper.getLocalFile()
        return localFile == null || !localFile.exists()
    }

    /**
     * Offline, only the preset file is read. Online, the cached network response is tried first; a
     * null, empty or failed cache read starts both the network and local loads, and LoadDataTask
     * then delivers only if the device has gone offline.
     */
    fun loadPreloadData() {
        AppLog.logDebugWithTag(TAG, "loadAppBootGuideData: ")
        if (!NetUtils.isNetworkAvailable()) {
            loadLocalData()
            return
        }
        ModelDataLoader.loadCacheObserveMain(CacheDirs.getCacheFileName(CACHE_FILE_NAME),
            ExpiryPolicy.ALWAYS_EXPIRE, BootRecommendJsonParser())
            .subscribe(object : CommonAndroidSubscriber<BootRecommendEntity>() {
                override fun next(parsedData: BootRecommendEntity?) {
                    if (parsedData == null || GeneralUtils.isEmpty(parsedData.recordList)) {
                        loadNetworkAndLocal()
                        AppLog.logDebugWithTag(TAG, "load preLoad data fail")
                        return
                    }
                    (activity?.refreshLoadData(parsedData, 2))
                }
                override fun error(e: Throwable?) {
                    loadNetworkAndLocal()
                    AppLog.logErrorThrowable(TAG, "load preLoad data error", e)
                }
                override fun complete() {

                }
            })
    }

    // Skips the preload when the boot guide is already done or a cache is present
    private fun preloadCheck(context: Context) {
        // Each early return clears preLoading, so a later preload call is not refused.
        if (ConfigRequestManager.isDeviceProvisioned(context)) {
            preLoading = false
            AppLog.logDebugWithTag(TAG, "had complete boot guide")
            return
        }
        // When isCacheExpired returns true under ALWAYS_EXPIRE no request is made; only a false
        // result reaches scheduleNetworkLoad.
        if (CacheStore.isCacheExpired(context, CacheDirs.getCacheFileName(CACHE_FILE_NAME), ExpiryPolicy.ALWAYS_EXPIRE)) {
            AppLog.logDebugWithTag(TAG, "cache is exist")
            preLoading = false
            return
        }
        scheduleNetworkLoad()
    }

    private fun scheduleNetworkLoad() {
        WorkerThread.postWithPriority({ runNetworkLoad() }, 1000, 5)
    }

    private fun runNetworkLoad() {
        loadNetworkData()
    }

    /**
     * Network and cache callbacks may still arrive afterwards, but their activity?.refreshLoadData
     * calls then do nothing; cancel(true) makes AsyncTask call onCancelled instead of
     * onPostExecute.
     */
    fun release() {
        activity = null
        loadTask?.cancel(true)
    }

    companion object {
        private const val TAG = "Boot#AppBootGuideModel"
        private const val CACHE_FILE_NAME = "app_boot_cache_ex"
        /**
         * Process-wide flag shared by every instance: preload and retryLoad set it, the ends of a
         * preload chain clear it, and setPreLoading lets other code set it directly.
         */
        private var preLoading = false
        fun setPreLoading(loading: Boolean) {
            preLoading = loading
        }
    }

    /**
     * Reads the country's preset JSON file off the main thread and fills the model's entity in
     * place; onPostExecute does not use the returned text.
     */
    class LoadDataTask(private val model: AppBootGuideModel, private val recordEntity: BootRecommendEntity) : AsyncTask<Void?, Void?, String?>() {

        /**
         * Returns null when there is no file and the full text, with a newline after each line,
         * when reading succeeds. Returns an empty string if opening or reading throws. Parse
         * errors are caught inside parseJsonToEntity and do not change the result.
         */
        override fun doInBackground(vararg params: Void?): String? {
            var result: String? = null
            var inputStream: FileInputStream? = null
            var inputStreamReader: InputStreamReader? = null
            var bufferedReader: BufferedReader? = null
            try {
                val file = LocalFileHelper.getLocalFile()
                if (file == null || !file.exists()) {
                    AppLog.logError(TAG, "file is null or not exists")
                    return null
                }
                inputStream = FileInputStream(file)
                inputStreamReader = InputStreamReader(inputStream, "UTF-8")
                bufferedReader = BufferedReader(inputStreamReader)
                val stringBuilder = StringBuilder()
                var line: String? = null
                while (bufferedReader.readLine().also { line = it } != null) {
                    stringBuilder.append(line).append("\n")
                }
                result = stringBuilder.toString()
                parseJsonToEntity(result)
            } catch (e: Exception) {
                result = ""
                AppLog.logError(TAG, "doInBackground:$e")
            } finally {
                IoUtils.closeQuietly(inputStream)
                IoUtils.closeQuietly(bufferedReader)
                IoUtils.closeQuietly(inputStreamReader)
            }
            return result
        }

        /**
         * Delivers the local list only while the device is offline; online, the activity is left
         * to the network or cache result.
         */
        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            if (!NetUtils.isNetworkConnected(AppStoreApplication.getAppContext())) {
                AppLog.logDebugWithTag(TAG, "onPostExecute refreshLoadData")
                (model.activity?.refreshLoadData(recordEntity, 1))
            }
        }

        private fun appendDownloadUrl(appDownloadUrl: String, url: String): String {
            val result = StringBuilder()
            result.append(appDownloadUrl).append(url)
            AppLog.logDebugObjects(TAG, "appendDownloadUrl: ", result.toString())
            return result.toString()
        }

        /**
         * Expects a JSON array of app objects and skips entries the parser returns as null. An
         * exception stops the loop but keeps the records already added, and then the install
         * filter and count limit are not applied.
         */
        private fun parseJsonToEntity(stringJson: String?) {
            if (TextUtils.isEmpty(stringJson)) {
                AppLog.logError(TAG, "parserJsonToEntity stringJson is empty")
                return
            }
            try {
                val jsonArray = JSONArray(stringJson)
                AppLog.logDebugObjects(TAG, "app num of dataSize:", jsonArray.length())
                for (i in 0 until (jsonArray.length())) {
                    val appInfo = ParseDataHelper.parseAppInfoWithDb(jsonArray.getJSONObject(i), true)
                    if (appInfo == null) {
                        AppLog.logDebugWithTag(TAG, "i:$i is null")
                        continue
                    }
                    // Rebuilt for each record, so the config value is read once per app; the
                    // config entry, when present, replaces the default host from ApiUrls.
                    val downloadHost = buildDownloadHost()
                    appInfo.downloadUrl =  appendDownloadUrl(downloadHost, appInfo.downloadUrl)
                    val iconLocalPath = LocalFileHelper.getIconUrl(appInfo.appPkgName)
                    if (!TextUtils.isEmpty(iconLocalPath)) {
                        appInfo.appIconUrl = iconLocalPath
                    }
                    AppLog.logDebugObjects(TAG, "icon url:", appInfo.appIconUrl)
                    appInfo.setPackageChecked(true)
                    recordEntity.addRecord(appInfo)
                }
                // Installed apps are removed before trimming, so the limit counts only apps still
                // worth offering.
                recordEntity.filterInstalledApps()
                recordEntity.limitMaxCount()
                AppLog.logDebugObjects(TAG, "app num:", recordEntity.recordNum())
            } catch (e: Exception) {
                AppLog.logError(TAG, "onPostExecute :$e")
            }
        }

        private fun buildDownloadHost():String {
            val downloadHost =  ApiUrls.getUrlConfig()
            return "https://" + ConfigCenter.getInstance().getString("vivo_appstore_ex_download", downloadHost.defaultHost)
        }
    }

    /**
     * Resolves preset files under the system partition by country; each path property is
     * recomputed on every access.
     */
    object LocalFileHelper {
        // The ROM's preset data lives on the system partition, which Android names through
        // Environment.getRootDirectory() ("/system" on a device, ANDROID_ROOT of the process),
        // read at each look-up.
        private val SYSTEM_ROOT get() = android.os.Environment.getRootDirectory().path
        private val ISLAMIC_FILE_PATH get() = "$SYSTEM_ROOT/etc/app_store_ex_res/AppStore_ISLAMIC.txt"
        private val NON_ISLAMIC_FILE_PATH get() = "$SYSTEM_ROOT/etc/app_store_ex_res/AppStore_NON_ISLAMIC.txt"
        private val POLITICAL_FILE_PATH get() = "$SYSTEM_ROOT/etc/app_store_ex_res/AppStore_POLITICAL.txt"
        private val LOCAL_IMAGE_PATH_FOR_IN_FILE_PATH get() = "$SYSTEM_ROOT/etc/app_store_ex_res/AppStore_IN.txt"
        private val LOCAL_IMAGE_PATH_FOR_ID_FILE_PATH get() = "$SYSTEM_ROOT/etc/app_store_ex_res/AppStore_ID.txt"
        private val ISLAMIC_IMAGE_PATH get() = "$SYSTEM_ROOT/etc/app_store_ex_res/AppStore_ISLAMIC/"
        private val NON_ISLAMIC_IMAGE_PATH get() = "$SYSTEM_ROOT/etc/app_store_ex_res/AppStore_NON_ISLAMIC/"
        private val POLITICAL_IMAGE_PATH get() = "$SYSTEM_ROOT/etc/app_store_ex_res/AppStore_POLITICAL/"
        private val LOCAL_IMAGE_PATH_FOR_IN get() = "$SYSTEM_ROOT/etc/app_store_ex_res/AppStore_IN/"
        private val LOCAL_IMAGE_PATH_FOR_ID get() = "$SYSTEM_ROOT/etc/app_store_ex_res/AppStore_ID/"

        /**
         * The first matching set wins, in the order shown, and countries in no set return null
         * unless isUnknownCountry holds. When the chosen file is missing, special countries get
         * null and the rest fall back to the India or ID file. That fallback file is returned
         * without checking that it exists, so callers test exists() themselves.
         */
        fun getLocalFile(): File? {
            var file: File?
            var countryCode = CountryCodeUtil.getCountryCode()
            AppLog.logDebugObjects(TAG, "getFilePath countryCode: ", countryCode)
            file = when {
                CountryCodeUtil.CountryCodeSets.southeastAsiaCountries.contains(countryCode) -> File(ISLAMIC_FILE_PATH)
                CountryCodeUtil.CountryCodeSets.southAsiaCountries.contains(countryCode) -> File(NON_ISLAMIC_FILE_PATH)
                CountryCodeUtil.CountryCodeSets.hkTwCountries.contains(countryCode) -> File(POLITICAL_FILE_PATH)
                CountryCodeUtil.isUnknownCountry -> File("")
                else -> {
                    AppLog.logError(TAG, "getFilePath: areaCode is invalid")
                    return null
                }
            }
            if (file!!.exists()) {
                return file
            } else {
                if (CountryCodeUtil.isInSpecialCountries) {
                    return null
                } else {
                    AppLog.logDebugWithTag(TAG, "getFilePath: no new local file，use old file")
                    if (CountryCodeUtil.isIndia) {
                        return File(LOCAL_IMAGE_PATH_FOR_IN_FILE_PATH)
                    }
                    return File(LOCAL_IMAGE_PATH_FOR_ID_FILE_PATH)
                }
            }
        }

        fun getIconUrl(packageName: String): String {
            var countryCode = CountryCodeUtil.getCountryCode()
            var filePath: String
            filePath = when {
                CountryCodeUtil.CountryCodeSets.southeastAsiaCountries.contains(countryCode) ->
                    ISLAMIC_IMAGE_PATH
                CountryCodeUtil.CountryCodeSets.southAsiaCountries.contains(countryCode) ->
                    NON_ISLAMIC_IMAGE_PATH
                CountryCodeUtil.CountryCodeSets.hkTwCountries.contains(countryCode) ->
                    POLITICAL_IMAGE_PATH
                else ->
                    ""
            }
            val file = File(filePath)
            if (!file.exists()) {
                AppLog.logDebugWithTag(TAG, "getIconUrl: no new local file，use old file")
                filePath = if (CountryCodeUtil.isIndia) {
                    LOCAL_IMAGE_PATH_FOR_IN
                } else if (CountryCodeUtil.isInSpecialCountries) {
                    ""
                } else {
                    LOCAL_IMAGE_PATH_FOR_ID
                }
            }
            return ("file://" + filePath + packageName + ".png") //拼接图片文件路径
        }

    }
}
