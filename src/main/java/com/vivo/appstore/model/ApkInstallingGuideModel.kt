/*
 * Turns an APK handed over by an Intent into an install flow. parseIntent resolves the URI to a
 * file path on a VThreadManager thread and reads the package archive, copying the content into a
 * temp file when it cannot be read directly. It then publishes the app info and starts a server
 * security check that gives up after three seconds. startInstall runs the system install on
 * StoreExecutors, reports analytics and deletes the temp copy on success. Every presenter callback
 * goes through postTask to the main handler, and the fields written by the parse task (apkInfo,
 * pkgPath, tempCopied) are what startInstall later reads.
 */
package com.vivo.appstore.model

import app.analytics4.DataAnalyticsReporter
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.manager.PackageCacheManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.ApkBaseInfo
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.jsondata.ApkSecurityEntity
import com.vivo.appstore.net.ResponseData
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.FileHelper
import com.vivo.appstore.utils.HashUtils
import com.vivo.appstore.utils.IoUtils
import com.vivo.appstore.utils.JsonParserUtil
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.NumberUtils
import com.vivo.appstore.utils.PackageUtils
import com.vivo.appstore.utils.SilentInstallTracker
import com.vivo.appstore.utils.StorageUtil
import com.vivo.reactivestream.CommonSubscriber
import appstore.contract.InstallSecurityView
import app.download.DownloadInterceptor
import app.executor.StoreExecutors
import app.install.ThirdApkInstallHelper
import app.install2.InstallInfo
import app.parser.BaseJsonParser
import app.net.request.ApiUrls
import app.net.request.NetRequestOptions
import app.task.VThreadManager
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Random

/**
 * Holds the state of one install flow; mPresenter only receives results, always on the main
 * thread.
 */
class ApkInstallingGuideModel(private val mPresenter: InstallSecurityView) {
    private var apkInfo: ApkBaseInfo? = null
    private var pkgPath: String? = null
    /**
     * Makes onSecurityCheckFinish act once per check, because the timeout runnable, error and next
     * can each call it; startSecurityCheck resets it.
     */
    private var securityChecked = false
    /**
     * True when pkgPath points to a copy in the temp APK directory, so that file is removed after
     * a parse failure or a successful install.
     */
    private var tempCopied = false
    private var fileUri: Uri? = null
    var fromPkg: String = ""
        private set
    /**
     * Stays false until a check finishes with an entity that allows downloading; a timeout or
     * failed request leaves it false.
     */
    var isCanDownload = false
        private set

    /**
     * Used both as the delay of the fallback runnable and as the cutoff for accepting a late
     * response in next.
     */
    private val timeoutMillis = 3000
    /**
     * Kept as one instance so MainHandlerUtils.removeCallback in onSecurityCheckFinish can cancel
     * the pending post.
     */
    private val overTimeTask = Runnable { runOverTimeTask(this@ApkInstallingGuideModel) }

    /**
     * Empty string when no archive has been parsed yet.
     */
    val packageName: String
        get() = apkInfo?.packageName ?: ""

    val isBundle: Boolean
        get() = apkInfo?.isBundle == true

    /**
     * Called on the install worker thread; analytics and the silent-install record happen there,
     * and only the presenter call is posted.
     */
    fun onInstallSuccess() {
        val dataAnalyticsMap = DataAnalyticsMap.newInstance()
        dataAnalyticsMap.put("from_pkg", fromPkg)
        dataAnalyticsMap.put("package", packageName)
        DataAnalyticsReporter.reportUserExperienceEvent("00824|010", false, dataAnalyticsMap)
        SilentInstallTracker.recordSilentInstall(packageName, fromPkg)
        postTask { presenterCheckFinishPrompt(this@ApkInstallingGuideModel) }
    }

    /**
     * exitCode is 0 when startInstall finds missing data or when the install returned no result;
     * pkg_size is sent empty when apkInfo is null.
     */
    fun onInstallFail(exitCode: Int) {
        val dataAnalyticsMap = DataAnalyticsMap.newInstance()
        dataAnalyticsMap.put("errorcode", exitCode.toString())
        dataAnalyticsMap.put("from_pkg", fromPkg)
        dataAnalyticsMap.put("package", packageName)
        dataAnalyticsMap.put("install_fail_remain_storage", StorageUtil.getAvailableExternalSpace().toString())
        dataAnalyticsMap.put("pkg_size", apkInfo?.apkSize?.toString() ?: "")
        DataAnalyticsReporter.reportUserExperienceEvent("00823|010", false, dataAnalyticsMap)
        postTask { presenterInstallFail(this@ApkInstallingGuideModel) }
    }

    fun onParseFail() {
        postTask { presenterParseFail(this@ApkInstallingGuideModel) }
    }

    /**
     * Example: if the response arrives at 2 s it finishes here and cancels the timer; if the timer
     * fires first at 3 s, a later error call is dropped by this guard.
     */
    fun onSecurityCheckFinish(entity: ApkSecurityEntity?) {
        if (securityChecked) {
            AppLog.logDebugWithTag("ApkInstallingGuideModel", "The SecureCheckFinish program has already been run")
            return
        }
        securityChecked = true
        isCanDownload = entity?.isCanDownload ?: false
        MainHandlerUtils.removeCallback(overTimeTask)
        postTask { presenterSecurityResult(this@ApkInstallingGuideModel, entity) }
    }

    fun showDownloadDialog() {
        postTask { showDownloadTask(this@ApkInstallingGuideModel) }
    }

    fun notifyInstallStart() {
        postTask { presenterInstallStart(this@ApkInstallingGuideModel) }
    }

    /**
     * A null intent or missing data ends the flow at once without storing fromPkg; otherwise
     * parsing is posted with zero delay to the "installApkGuide" thread.
     */
    fun parseIntent(intent: Intent?, fromPkg: String) {
        val fileUrl = intent?.data
        AppLog.logDebugObjects("ApkInstallingGuideModel", "start parser", intent, "fileUrl", fileUrl)
        if (fileUrl == null) {
            AppLog.logDebugWithTag("ApkInstallingGuideModel", "parser fail , date empty")
            onParseFail()
            return
        }
        this.fromPkg = fromPkg
        fileUri = fileUrl
        val uri = fileUrl
        VThreadManager.getInstance().postDelayed(Runnable { parseUriTask(uri, this@ApkInstallingGuideModel) }, "installApkGuide", 0)
    }

    /**
     * Requires a successful parse: both pkgPath and a package name must be present, otherwise the
     * failure path runs with exit code 0.
     */
    fun startInstall() {
        if (TextUtils.isEmpty(pkgPath) || apkInfo == null || TextUtils.isEmpty(apkInfo?.packageName)) {
            AppLog.logDebugObjects("ApkInstallingGuideModel", "data error, pkgPath", pkgPath, "apkBaseInfo", apkInfo)
            onInstallFail(0)
            return
        }
        // isUpdate is passed so the space check can take an already installed version into
        // account; too little space opens the download conflict dialog instead of installing.
        if (!StorageUtil.hasEnoughSpaceForUpdate(apkInfo?.apkSize ?: 0L, apkInfo?.isUpdate == true, 0)) {
            showDownloadDialog()
            return
        }
        val apkPathList = ArrayList<String>()
        // pkgPath is non-empty here because of the check above; the list form is what
        // installApkTask passes to InstallInfo.setApkPaths.
        apkPathList.add(pkgPath!!)
        StoreExecutors.execute(Runnable { installApkTask(this@ApkInstallingGuideModel, apkPathList) })
    }

    /**
     * An info without a package name is reported as a parse failure rather than a security result.
     */
    fun startSecurityCheck(apkInfo: ApkBaseInfo?) {
        if (apkInfo == null || apkInfo.packageName.isEmpty()) {
            AppLog.logDebugWithTag("ApkInstallingGuideModel", "apk info is null , end check")
            onParseFail()
            return
        }
        // Cleared before the request so the guard in onSecurityCheckFinish accepts the first
        // result of this check.
        securityChecked = false
        val params = mutableMapOf<String, String>()
        params["pkgName"] = apkInfo.packageName
        // apkFileId is the file's SHA-256 from parseApkInfo, or empty when hashing failed.
        params["thirdApkFileId"] = apkInfo.apkFileId
        val dataParser = SecurityEntityParser()
        val requestOptions = NetRequestOptions.Builder<ApkSecurityEntity>(ApiUrls.THIRD_APK_SECURITY_CHECK)
            .setDataParserListener(dataParser)
            .setParams(params)
            .build()
        val startLoadData = System.currentTimeMillis()
        // Falls back to an empty result if the check does not answer in time
        MainHandlerUtils.postDelayed(overTimeTask, timeoutMillis.toLong())
        ModelDataLoader.fetchDefault(requestOptions).subscribe(object : CommonSubscriber<ResponseData<ApkSecurityEntity>>() {
            // A failed request reports a null entity, which the presenter side turns into
            // ApkSecurityEntity(0, 0).
            override fun error(throwable: Throwable?) {
                AppLog.logDebugThrowable("ApkInstallingGuideModel", "request fail,error", throwable)
                onSecurityCheckFinish(null)
            }

            override fun next(data: ResponseData<ApkSecurityEntity>?) {
                // A response later than timeoutMillis is dropped because the timer has already
                // reported a null result; e.g. 3500 ms elapsed exceeds 3000 and returns here.
                if (System.currentTimeMillis() - startLoadData > timeoutMillis) {
                    AppLog.logDebugWithTag("ApkInstallingGuideModel", "request data over time")
                    return
                }
                if (data?.entity != null) {
                    onSecurityCheckFinish(data.entity)
                } else {
                    AppLog.logDebugWithTag("ApkInstallingGuideModel", "response data is null")
                    onSecurityCheckFinish(null)
                }
            }

            override fun complete() {}
        })
    }

    /**
     * Stores the info before posting, so a presenter callback already sees it through packageName
     * and buildBaseAppInfo.
     */
    fun setApkInfo(info: ApkBaseInfo?) {
        apkInfo = info
        postTask { presenterShowInfo(this@ApkInstallingGuideModel, info) }
    }

    /**
     * Copies parsed fields into the form DownloadInterceptor expects; an unparsable versionCode
     * becomes 0 and a missing apkInfo leaves the fields null and the size 0.
     */
    fun buildBaseAppInfo(): BaseAppInfo {
        val info = BaseAppInfo()
        info.appPkgName = apkInfo?.packageName
        info.appVersionCode = NumberUtils.parseInt(apkInfo?.versionCode, 0)
        info.fileHashId = apkInfo?.apkFileId
        info.appTitle = apkInfo?.label
        info.appFileSize = apkInfo?.apkSize ?: 0L
        return info
    }

    private fun postTask(r: Runnable) {
        MainHandlerUtils.post(r)
    }

    /**
     * Streams the URI's content into the temp APK directory and returns the new file's path, or
     * null for a null URI, a null stream or any exception; both streams are closed in finally.
     */
    private fun copyToTempFile(context: Context, fileUrl: Uri?, pkgFileName: String): String? {
        var `in`: InputStream? = null
        var out: FileOutputStream? = null
        try {
            if (fileUrl == null) {
                return null
            }
            `in` = context.contentResolver.openInputStream(fileUrl)
            AppLog.logDebugObjects("ApkInstallingGuideModel", "start copy file", `in` != null)
            if (`in` == null) {
                AppLog.logDebugWithTag("ApkInstallingGuideModel", "inputStream is null")
                return null
            }
            val tempDir = File(ThirdApkInstallHelper.getTempApkDir())
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }
            val tempFile = File(tempDir, pkgFileName)
            out = FileOutputStream(tempFile)
            val bufferSize = 1048576
            val buffer = ByteArray(bufferSize)
            var bytesRead: Int
            // Copies in 1 MiB chunks until read returns -1, writing only the bytes actually read.
            while (`in`.read(buffer).also { bytesRead = it } != -1) {
                out.write(buffer, 0, bytesRead)
            }
            return tempFile.path
        } catch (e: Exception) {
            AppLog.logThrowable("ApkInstallingGuideModel", e)
            return null
        } finally {
            IoUtils.closeQuietly(`in`)
            IoUtils.closeQuietly(out)
        }
    }

    /**
     * Returns null instead of throwing, so a hashing failure becomes an empty apkFileId in
     * parseApkInfo.
     */
    private fun calculateSha256(pkgPath: String): String? {
        return try {
            val pkgFile = File(pkgPath)
            HashUtils.sha256OfFile(pkgFile)
        } catch (e: Exception) {
            AppLog.logThrowable("ApkInstallingGuideModel", e)
            null
        }
    }

    /**
     * Never returns null: an empty path, an unreadable archive or an exception all give an empty
     * ApkBaseInfo, so callers test for an empty packageName instead.
     */
    private fun parseApkInfo(pkgPath: String?): ApkBaseInfo {
        if (!pkgPath.isNullOrEmpty()) {
            try {
                val context = AppStoreApplication.getContext()
                val pm = context?.packageManager
                val packageInfo = pm?.getPackageArchiveInfo(pkgPath, 129)
                if (packageInfo != null && pm != null) {
                    val baseInfo = ApkBaseInfo()
                    baseInfo.packageName = packageInfo.packageName
                    baseInfo.versionCode = packageInfo.versionCode.toString()
                    baseInfo.icon = ThirdApkInstallHelper.getAppIcon(pm, packageInfo.applicationInfo, pkgPath)
                    // The label lookup is told whether an icon was found.
                    baseInfo.label = ThirdApkInstallHelper.getAppLabel(pm, packageInfo.applicationInfo, pkgPath, baseInfo.packageName, baseInfo.icon != null)
                    baseInfo.apkFileId = calculateSha256(pkgPath) ?: ""
                    baseInfo.apkSize = FileHelper.calculateSize(File(pkgPath))
                    baseInfo.isBundle = ThirdApkInstallHelper.isSplitsRequired(packageInfo.applicationInfo, pkgPath)
                    // Read from the package cache; startInstall uses it in the storage check.
                    baseInfo.isUpdate = PackageCacheManager.getInstance().isInstalled(packageInfo.packageName)
                    return baseInfo
                }
            } catch (e: Exception) {
                AppLog.logDebugObjects("ApkInstallingGuideModel", e)
            }
        }
        return ApkBaseInfo()
    }

    /**
     * For a "media" host, reads the _data column of the first row; for other hosts, takes the last
     * path segment and, if it ends in ".apk", assumes the file sits in the public Downloads
     * directory.
     */
    private fun getPathFromUri(fileUrl: Uri, context: Context): String? {
        var pkgPath: String? = null
        if ("media" == fileUrl.host) {
            val cursor = context.contentResolver.query(fileUrl, arrayOf("_data"), null, null, null)
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex("_data")
                        if (index != -1) {
                            pkgPath = cursor.getString(index)
                        }
                    }
                } catch (e: Exception) {
                    AppLog.logThrowable("ApkInstallingGuideModel", e)
                } finally {
                    cursor.close()
                }
            }
        } else {
            val pathString = fileUrl.path!!
            // Example: path "/y/app.apk" splits into ["", "y", "app.apk"], size 3, so fileName is
            // "app.apk" and the result is the Downloads path plus "/app.apk".
            val pathArray = pathString.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var fileName: String? = null
            if (pathArray.size > 1) {
                fileName = pathArray[pathArray.size - 1]
            }
            if (!TextUtils.isEmpty(fileName)) {
                if (fileName!!.endsWith(".apk")) {
                    pkgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/" + fileName
                }
            }
        }
        return pkgPath
    }

    /**
     * Lets an error response still yield an entity by reading the "value" field of the body as
     * JSON; an empty body yields null.
     */
    inner class SecurityEntityParser : BaseJsonParser<ApkSecurityEntity>() {
        override fun parseError(responseBody: String?): ApkSecurityEntity? {
            if (TextUtils.isEmpty(responseBody)) {
                return null
            }
            val value = JsonParserUtil.getStringFromJsonString("value", responseBody)
            return JsonUtil.fromJsonSafely(value, ApkSecurityEntity::class.java)
        }
    }

    companion object {
        private fun presenterCheckFinishPrompt(model: ApkInstallingGuideModel) {
            model.mPresenter.onInstallFinish()
        }

        private fun presenterParseFail(model: ApkInstallingGuideModel) {
            model.mPresenter.showInstallDialog()
        }

        private fun presenterSecurityResult(model: ApkInstallingGuideModel, apkSecurityEntity: ApkSecurityEntity?) {
            // A null entity from a timeout or failure is replaced so the view always receives an
            // object.
            model.mPresenter.showSecurityResult(apkSecurityEntity ?: ApkSecurityEntity(0, 0))
        }

        /**
         * Builds the app info from the current model and shows the conflict dialog, then tells the
         * presenter a download has started.
         */
        private fun showDownloadTask(model: ApkInstallingGuideModel) {
            val interceptor = DownloadInterceptor()
            interceptor.setRemote(false)
            val info = model.buildBaseAppInfo()
            interceptor.showConflictDialog(AppStoreApplication.getContext(), info, 11, 6)
            model.mPresenter.onDownloadStart()
        }

        /**
         * Runs on the main handler after timeoutMillis; goes through the same once-only guard as a
         * real response.
         */
        private fun runOverTimeTask(model: ApkInstallingGuideModel) {
            AppLog.logDebugWithTag("ApkInstallingGuideModel", "overTimeTask run")
            model.onSecurityCheckFinish(null)
        }

        /**
         * content URIs are resolved with getPathFromUri and file URIs use their path directly; any
         * other scheme leaves pkgPath null and goes straight to the copy step.
         */
        private fun parseUriTask(fileUrl: Uri, model: ApkInstallingGuideModel) {
            var pkgPath: String? = null
            when {
                ContentResolver.SCHEME_CONTENT == fileUrl.scheme -> {
                    val context = AppStoreApplication.getContext()
                    pkgPath = model.getPathFromUri(fileUrl, context)
                }
                ContentResolver.SCHEME_FILE == fileUrl.scheme -> pkgPath = fileUrl.path
            }
            // Direct parsing is only tried for file URIs and media content URIs; other content
            // URIs always go through the copy.
            var apkInfo = if (TextUtils.isEmpty(pkgPath) || (ContentResolver.SCHEME_CONTENT == fileUrl.scheme && "media" != fileUrl.host)) null else model.parseApkInfo(pkgPath)
            AppLog.logDebugObjects("ApkInstallingGuideModel", "get PackageName from uri", apkInfo)
            model.tempCopied = false
            // The path could not be parsed directly, so the content is copied into a temp file first
            if (TextUtils.isEmpty(apkInfo?.packageName)) {
                // Example: pkgPath "/sdcard/Download/app.apk" gives "temp_app.apk"; with no usable
                // path the name becomes "temp_" plus the current millis, "_" and a number from 0
                // to 99, plus ".apk".
                val pathArray = pkgPath?.split("/".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                var pkgFileName: String? = null
                if (pathArray != null && pathArray.size > 1) {
                    pkgFileName = "temp_" + pathArray[pathArray.size - 1]
                }
                if (pkgFileName == null) {
                    val random = Random()
                    pkgFileName = "temp_" + System.currentTimeMillis() + "_" + random.nextInt(100) + ".apk"
                }
                AppLog.logDebugObjects("ApkInstallingGuideModel", "copy file pkgFileName", pkgFileName)
                val context = AppStoreApplication.getContext()
                // Copies from the original URI, not from pkgPath; tempCopied is set even when the
                // copy returns null, and the empty path then leads to the failure branch.
                pkgPath = model.copyToTempFile(context, fileUrl, pkgFileName)
                model.tempCopied = true
            }
            // Second attempt, now on the copied file.
            if (TextUtils.isEmpty(apkInfo?.packageName)) {
                apkInfo = model.parseApkInfo(pkgPath)
            }
            AppLog.logDebugObjects("ApkInstallingGuideModel", "fileUrl", fileUrl, "packageName", apkInfo, "path", fileUrl.path, "pkgPath", pkgPath, "sha256", apkInfo?.apkFileId, "isBundle", apkInfo?.isBundle)
            if (TextUtils.isEmpty(apkInfo?.packageName)) {
                AppLog.logDebugWithTag("ApkInstallingGuideModel", "on parser fail")
                // Removes the copy only when one was made and a path exists, so an original user
                // file is never deleted here.
                if (model.tempCopied && !TextUtils.isEmpty(pkgPath)) {
                    FileHelper.deleteFileOrDirectory(pkgPath)
                }
                model.onParseFail()
                return
            }
            // pkgPath is stored before the info is published and the check starts, because
            // startInstall reads it later.
            model.pkgPath = pkgPath
            model.setApkInfo(apkInfo)
            model.startSecurityCheck(apkInfo)
        }

        /**
         * Runs on a StoreExecutors thread; exit code 1 counts as success, and only then is a temp
         * copy deleted.
         */
        private fun installApkTask(model: ApkInstallingGuideModel, apkPathList: List<String>) {
            model.notifyInstallStart()
            // startInstall has already checked that apkInfo and its package name are present.
            val info = InstallInfo(model.apkInfo?.packageName!!)
                .setApkPaths(apkPathList)
                .setWriteProfile(false)
            val result = PackageUtils.installWithRequest(AppStoreApplication.getContext(), info)
            if (result != null && result.exitCode == 1) {
                model.onInstallSuccess()
                AppLog.logDebugWithTag("ApkInstallingGuideModel", "install success")
                if (model.tempCopied) {
                    FileHelper.deleteFileOrDirectory(model.pkgPath)
                    AppLog.logDebugObjects("ApkInstallingGuideModel", "delete temp apk file", model.pkgPath)
                }
                return
            }
            AppLog.logDebugObjects("ApkInstallingGuideModel", "install fail", result?.errorMsg)
            // A null result is reported with exit code 0, the same code used for data errors.
            model.onInstallFail(result?.exitCode ?: 0)
        }

        private fun presenterShowInfo(model: ApkInstallingGuideModel, apkInfoVal: ApkBaseInfo?) {
            model.mPresenter.bindAppInfo(apkInfoVal)
        }

        private fun presenterInstallFail(model: ApkInstallingGuideModel) {
            model.mPresenter.hideInstallDialog()
        }

        private fun presenterInstallStart(model: ApkInstallingGuideModel) {
            model.mPresenter.onInstallStart()
        }
    }
}
