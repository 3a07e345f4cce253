/*
 * Classifies the device's storage by probing sysfs. It returns 2 for UFS, 1 when the type reads
 * "mmc", and 0 when the type can't be determined. The UFS directories are checked first. Otherwise
 * the mmcblk0 type file is read, and if that gives nothing, the same file is read again through a
 * cat process.
 */
package com.vivo.appstore.utils

import android.os.Build
import androidx.annotation.WorkerThread
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.InputStreamReader

object StorageTypeUtil {

    private const val TAG = "StorageTypeUtil"

    /**
     * Does file and process I/O, so it belongs off the main thread.
     */
    @WorkerThread
    fun getStorageType(): Int {
        if ((Build.VERSION.SDK_INT >= 28 && exists("sys/ufs")) || exists("sys/class/ufs")) {
            return 2
        }
        var type = ""
        val line = readFirstLine("/sys/class/block/mmcblk0/device/type")
        if (!line.isNullOrBlank()) {
            // Trimming and lowercasing let a value such as " MMC " still match.
            type = line.trim().lowercase()
        }
        // 读不到文件内容时改用 cat 命令读取
        if (type.isEmpty()) {
            val output = execCommand("cat /sys/class/block/mmcblk0/device/type")
            if (!output.isNullOrBlank()) {
                type = output.trim().lowercase()
            }
        }
        return when (type) {
            "mmc" -> 1
            "ufs" -> 2
            else -> 0
        }
    }

    private fun exists(path: String): Boolean = try {
        File(path).exists()
    } catch (e: Throwable) {
        AppLog.logErrorThrowable(TAG, "getStorageType", e)
        false
    }
    /**
     * Only the first line of output is read before the process is destroyed, and any exception
     * gives null.
     */
    private fun execCommand(cmd: String): String? = try {
        val p = Runtime.getRuntime().exec(cmd)
        val line = BufferedReader(InputStreamReader(p.inputStream)).use { it.readLine() }
        p.destroy()
        line
    } catch (e: Exception) {
        AppLog.logThrowable(TAG, e)
        null
    }

    private fun readFirstLine(path: String): String? = try {
        File(path).takeIf { it.exists() }?.run {
            BufferedReader(FileReader(this)).use { it.readLine() }
        }
    } catch (e: Exception) {
        AppLog.logThrowable(TAG, e)
        null
    }
}
