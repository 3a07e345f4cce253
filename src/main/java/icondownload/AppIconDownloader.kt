package icondownload

import app.config.AppContext
import com.vivo.appstore.config.mode.jsondata.AppIconConfig
import com.vivo.appstore.utils.AppLog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * Downloads the store's own launcher icons (the server's VA icon configs) into a private cache
 * folder, one file per icon URL, so that the icon setter can switch to them offline. A file that
 * is already there is not fetched again.
 */
class AppIconDownloader {
    companion object {
        private const val TAG = "AppIconDownloader"
        private const val DIR_NAME = "app_icon"

        /** The cache folder; empty when there is no context yet. */
        @JvmStatic
        fun getCacheDir(): String {
            val context = AppContext.getInstance().context ?: return ""
            return File(context.filesDir, DIR_NAME).path
        }

        @get:JvmName("cacheDirPath")
        val cacheDir: String
            get() = getCacheDir()

        /** Where the icon of this config is (or will be) stored: named after its URL's digest. */
        @JvmStatic
        fun getIconPath(config: AppIconConfig?): String {
            val url = config?.icon
            if (url.isNullOrEmpty()) return ""
            val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
            val name = digest.joinToString("") { "%02x".format(it) }
            return File(getCacheDir(), "$name.png").path
        }
    }

    /** Fetches every icon on a background thread, then tells the callback whether all are there. */
    fun startDownload(configs: List<AppIconConfig>?, callback: (Boolean) -> Unit) {
        Thread({
            var allFinished = true
            configs?.forEach { config ->
                if (!download(config)) allFinished = false
            }
            callback(allFinished)
        }, "store_thread_app_icon").start()
    }

    private fun download(config: AppIconConfig): Boolean {
        val url = config.icon
        val path = getIconPath(config)
        if (url.isNullOrEmpty() || path.isEmpty()) return false
        val target = File(path)
        if (target.exists() && target.length() > 0) return true
        return try {
            target.parentFile?.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return false
                val temp = File(path + ".tmp")
                connection.inputStream.use { input -> temp.outputStream().use { input.copyTo(it) } }
                temp.renameTo(target)
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            AppLog.logErrorThrowable(TAG, "download failed: $url", e)
            false
        }
    }
}
