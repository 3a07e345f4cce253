/*
 * Downloads network images into local folders and finds them again, naming each file after the
 * last path segment of its URL. needsDownload and findStoredImage look for the folder plus the
 * name joined as a plain string. downloadImage loads the image through ImageLoader, copies the
 * result into the folder and then calls back. The notification guide folder sits under the app's
 * files directory in image/notiguide.
 */
package com.vivo.appstore.utils

import android.text.TextUtils
import com.vivo.appstore.AppStoreApplication
import app.image.ImageLoader
import app.image.api.LoadCallback
import java.io.File

object NetImageStoreHelper {

    /**
     * Built once, when the object is first used, from the files path at that moment.
     */
    private val IMAGE_DIR = "${PathUtils.getFilesDirPath()}${File.separator}image${File.separator}"
    private val NOTIGUIDE_DIR = "${IMAGE_DIR}notiguide${File.separator}"

    private fun lastPathSegment(url: String?): String? {
        return url?.split("/".toRegex())?.let { it[it.lastIndex] }
    }

    /**
     * The folder and name are joined without adding a separator, so dir must end with one, as the
     * folders here do.
     */
    private fun fileExists(dir: String, fileName: String): Boolean {
        return File(dir + fileName).exists()
    }

    /**
     * Creates any missing parent folders before returning the target file; the file itself is not
     * created here.
     */
    private fun ensureFile(dir: String, fileName: String): File {
        val file = File(dir)
        if (!file.exists()) {
            file.mkdirs()
        }
        return File(file, fileName)
    }

    /**
     * An empty or null URL never needs a download; otherwise the result is true exactly when no
     * file named after the URL's last segment is in parentPath.
     */
    fun needsDownload(parentPath: String, url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        val fileName = lastPathSegment(url) ?: return false
        return !fileExists(parentPath, fileName)
    }

    /**
     * 下载url到parentPath下
     * @param parentPath 存储目录
     * @param imgUrl url
     * @param sucCallback 存储成功后回调，传入url地址
     */
    fun downloadImage(parentPath: String, imgUrl: String?, sucCallback: ((url: String?) -> Unit)) {
        AppLog.logDebugWithTag("NetImageStoreHelper", "call downloadImage:$imgUrl")
        if (TextUtils.isEmpty(imgUrl)) {
            return
        }
        val fileName = lastPathSegment(imgUrl) ?: return
        ImageLoader.getInstance().loadImage(AppStoreApplication.getAppContext(), imgUrl, 0, object : LoadCallback<File> {
            override fun onFailure(exception: Exception?) {
                AppLog.logError("NetImageStoreHelper", "onLoadFailed")
            }
            // A failed load and a null resource both end without calling sucCallback. The callback
            // gets the original URL only when the copied file exists afterwards.
            override fun onSuccess(resource: File?, extra: Any?) {
                AppLog.logDebugWithTag("NetImageStoreHelper", "onResourceReady")
                resource?.let {
                    val result = ensureFile(parentPath, fileName)
                    FileUtils.copyFile(resource, result)
                    if (result.exists()) {
                        sucCallback(imgUrl)
                        AppLog.logDebugWithTag("NetImageStoreHelper", "store image success.")
                    } else {
                        AppLog.logDebugWithTag("NetImageStoreHelper", "store image fail.")
                    }
                }
            }
        })
    }

    /**
     * 如果存储了返回路径，没存储则返回null
     * @param parentPath 存储目录
     * @param imgUrl url
     * @return returns image file path if stored successed, or else returns null
     */
    fun findStoredImage(parentPath: String, imgUrl: String?): String? {
        // The returned path is parentPath joined directly with the file name, the same way
        // fileExists checks it.
        val fileName = lastPathSegment(imgUrl) ?: return null
        if (fileExists(parentPath, fileName)) {
            return parentPath + fileName
        }
        return null
    }

    fun getNotiguideDir(): String {
        return NOTIGUIDE_DIR
    }

    /** The folder of the notification guide's images (ends with a separator). */
    val notiguideDir: String
        /**
         * Renames the JVM getter, which would otherwise clash with getNotiguideDir() above.
         */
        @JvmName("notiguideDirPath")
        get() = NOTIGUIDE_DIR
}
