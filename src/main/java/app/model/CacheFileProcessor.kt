/*
 * Moves cached data files in the app's files directory from names that carry the main domain to
 * names that carry the fixed NEW_SUFFIX, and gives new cache file names the same form.
 * fixCacheFileName or tryRenameToNew scans the root directory once and renames each file that ends
 * in the domain. It then records in memory and in the default preferences that the pass ran, so
 * later calls return at once. buildCacheFileName applies the same text swap to names about to be
 * written.
 */
package app.model

import app.prefs.AppPrefs
import app.prefs.PrefsRegistry
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.PathUtils
import java.io.File
import network.NetConfigProvider

class CacheFileProcessor(
    /**
     * 云控配置
     */
    private val cdnConfig: NetConfigProvider
) {
    /**
     * 数据缓存跟路径
     */
    private val fileRootPath = PathUtils.getFilesDirPath()

    /**
     * 是否已经对本地缓存文件重命名
     */
    private var hasRenamed: Boolean = loadRenamedFlag()

    /**
     * With no default preferences available this reports false, so the rename pass is tried again
     * later.
     */
    private fun loadRenamedFlag(): Boolean {
        val util: AppPrefs = PrefsRegistry.getDefaultPrefs() ?: return false

        return util.getBoolean(KEY_HAS_RENAME_CACHE_FILE, false)
    }

    /**
     * The in-memory copy is set first, so this instance skips later passes even when no
     * preferences exist to store the flag.
     */
    private fun saveRenamedFlag(renamed: Boolean) {
        hasRenamed = renamed
        PrefsRegistry.getDefaultPrefs()?.putBoolean2(KEY_HAS_RENAME_CACHE_FILE, renamed)
    }

    fun fixCacheFileName(systemMainDomain: String?) {
        if (systemMainDomain.isNullOrEmpty()) {
            AppLog.logError(TAG, "fixCacheFileName。systemMainDomain is isNullOrEmpty")
            return
        }
        tryRenameToNew(systemMainDomain)
    }

    /**
     * 替换后缀名
     */
    fun replaceSuffix(fileName: String?, suffix: String?): String? {
        // Null or empty input gives back the name unchanged, so a missing domain never alters a
        // name.
        if (fileName.isNullOrEmpty() || suffix.isNullOrEmpty()) {
            return fileName
        }
        // The match is a substring test, not an end-of-name test, and replace swaps every
        // occurrence: with suffix "example.com", "list_example.com" becomes "list_new_suffix".
        if (fileName.contains(suffix)) {
            return fileName.replace(suffix, NEW_SUFFIX)
        }
        return fileName
    }

    /**
     * dir 文件夹路径
     * oldSuffix 旧后缀
     * newSuffix 新后缀
     */
    private fun renameFiles(dir: String, oldSuffix: String, newSuffix: String) {
        val files = findFilesWithSuffix(dir, oldSuffix)
        if (files.isNullOrEmpty()) {
            AppLog.logDebugWithTag(TAG, "renameFiles。not find contain oldSuffix files")
            return
        }
        AppLog.logDebugWithTag(TAG, "renameFiles。total need change name file number:" + files.size)
        for (file in files) {
            renameFile(file, oldSuffix, newSuffix)
        }
    }

    /**
     *在指定目录(dir)寻找后缀名(suffix)的所有文件
     */
    private fun findFilesWithSuffix(dir: String, suffix: String): List<File>? {
        val directory = File(dir)
        // A missing path or a plain file gives null; an unreadable directory gives an empty list
        // instead.
        if (!directory.exists() || !directory.isDirectory) {
            AppLog.logDebugWithTag(TAG, "invalidate directory: $dir")
            return null
        }
        val result = mutableListOf<File>()
        val files = directory.listFiles()
        if (files == null) {
            AppLog.logDebugWithTag(TAG, "无法读取目录内容: $dir")
            return result
        }
        for (file in files) {
            // Only regular files at the top level are taken; subdirectories are not searched.
            if (!file.isFile || !file.exists()) {
                continue
            }
            val filename = file.name
            if (filename.endsWith(suffix, false)) {
                AppLog.logDebugWithTag(TAG, "file: " + file.absolutePath)
                result.add(file)
            }
        }
        return result
    }

    /**
     * file 文件
     * oldSuffix 旧后缀
     * newSuffix 新后缀
     * 重命名file文件，把 oldSuffix 替换成 newSuffix
     */
    fun renameFile(file: File?, oldSuffix: String?, newSuffix: String?) {
        if (oldSuffix.isNullOrEmpty() || newSuffix.isNullOrEmpty()) {
            AppLog.logDebugWithTag(
                TAG,
                "renameFile。file:" + file?.name + ", oldSuffix == null || newSuffix == null"
            )
            return
        }
        try {
            if (file == null) {
                AppLog.logDebugWithTag(TAG, "rename failed。file is null")
                return
            }
            // renameFile is public, so it repeats these checks for files that did not come from
            // findFilesWithSuffix; the suffix test is case-sensitive.
            if (!file.isFile || !file.exists() || !file.name.endsWith(oldSuffix, false)) {
                AppLog.logDebugWithTag(
                    TAG,
                    "rename failed。filename:" + file.name + " isFile：" + file.isFile + ",  exists:" + file.exists()
                )

                return
            }

            val oldPath = file.absolutePath
            // The swap runs over the whole absolute path, not only the file name, so every
            // occurrence of oldSuffix in it is replaced.
            val newPath = oldPath.replace(oldSuffix, newSuffix)
            if (newPath.isEmpty()) {
                AppLog.logDebugWithTag(
                    TAG,
                    "renameFile。oldFileName:" + file.name + ", newFileName is empty。"
                )
                return
            }
            val newFile = File(newPath)
            // When a file under the new name already exists, the old file is deleted instead of
            // renamed, so the existing new-name file is kept.
            if (newFile.exists()) {
                file.delete()
                AppLog.logDebugWithTag(
                    TAG,
                    "renameFile。new file has already exists, so delete old File. oldFileName:$oldPath, newFileName:$newPath"
                )
                return
            }
            // renameTo reports failure by returning false, not by throwing; the result is only
            // logged and the file keeps its old name.
            val renameTo = file.renameTo(newFile)
            AppLog.logDebugWithTag(
                TAG,
                "renameFile。rename success：$renameTo. oldFileName:$oldPath, newFileName:$newPath"
            )
        } catch (e: Exception) {
            // Exceptions stay inside this method, so one failing file does not stop the loop in
            // renameFiles.
            AppLog.logError(TAG, "rename failed。exception:" + e.message)
        }
    }

    /**
     * 重命名所有缓存文件，把 systemMainDomain 替换成固定的 NEW_SUFFIX，只执行一次
     */
    fun tryRenameToNew(systemMainDomain: String?) {
        if (systemMainDomain.isNullOrEmpty()) {
            AppLog.logDebugWithTag(TAG, "systemMainDomain is isNullOrEmpty")
            return
        }
        AppLog.logDebugWithTag(TAG, "renameCacheFileSwitch config is open")
        if (hasRenamed) {
            AppLog.logDebugWithTag(
                TAG,
                "tryRenameCacheFileToNew。 but has already renamed, so not rename again."
            )
            return
        }
        renameFiles(fileRootPath, systemMainDomain, NEW_SUFFIX)
        // Saved after the pass whatever each rename returned, so files that failed to rename are
        // not retried.
        saveRenamedFlag(true)
    }

    /**
     * Name under which a cache file is written: the salt (domain) text in it becomes NEW_SUFFIX,
     * the same name that tryRenameToNew gives the files already on disk.
     */
    fun buildCacheFileName(fileName: String?, salt: String?): String? = replaceSuffix(fileName, salt)

    companion object {
        internal const val TAG: String = "CacheFileProcessor"

        const val NEW_SUFFIX: String = "new_suffix"


        private const val KEY_HAS_RENAME_CACHE_FILE: String = "has_rename_cache_file"
    }
}
