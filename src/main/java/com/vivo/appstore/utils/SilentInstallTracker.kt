/*
 * Keeps a JSON list of silent-install records in shared preferences, each holding a package, a
 * source package and an install time. Records are valid for one hour (3,600,000 ms). Every write
 * path ends in saveSilentInstallList, either directly or through cleanExpired, which removes old
 * records. The list is read fresh from preferences on each call and is not held in memory.
 */
package com.vivo.appstore.utils

import android.text.TextUtils
import app.prefs.PrefsRegistry
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.model.data.SourceEntity

object SilentInstallTracker {
    /**
     * Set once any install is recorded; nothing here resets it.
     */
    @JvmField
    var hasRecorded: Boolean = false

    @JvmStatic
    fun recordSilentInstall(pkg: String?, src_pkg: String?) {
        // Null package or source is ignored without touching storage or the flag.
        if (pkg == null || src_pkg == null) return
        hasRecorded = true
        val cachedList = getSilentInstallList()
        cachedList.add(SourceEntity().apply {
            this.src_pkg = src_pkg
            installTime = System.currentTimeMillis()
            this.pkg = pkg
        })
        // Also persists the list, since cleanExpired always saves.
        cleanExpired(cachedList)
    }

    @JvmStatic
    fun removeSilentInstall(srcPkg: String, pkg: String) {
        val list = getSilentInstallList()
        // Only the first matching record is removed. The loop breaks right after remove, so the
        // iteration does not go on over a changed list.
        for (s in list) {
            if (s.src_pkg == srcPkg && s.pkg == pkg) {
                list.remove(s)
                break
            }
        }
        saveSilentInstallList(list)
    }

    @JvmStatic
    fun cleanExpired(list: MutableList<SourceEntity>) {
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            // Example: a record made at t is kept at t+59 min and removed at t+61 min.
            if ((System.currentTimeMillis() - iterator.next().installTime) > 60 * 60 * 1000) {
                iterator.remove()
            }
        }
        // Saves even when nothing was removed.
        saveSilentInstallList(list)
    }

    @JvmStatic
    fun getSilentInstallList(): MutableList<SourceEntity> {
        val json = PrefsRegistry.getPrefs("sp_slient_install_list").getString(
            "slient_install_event",
            ""
        )
        // An empty stored string, which is how an empty list is saved, gives a fresh empty list.
        if (!TextUtils.isEmpty(json)) {
            val type = object : TypeToken<ArrayList<SourceEntity>>() {
            }.type
            return JsonUtil.fromJsonSafelyWithType<MutableList<SourceEntity>>(json, type)
        }
        return ArrayList()
    }

    @JvmStatic
    fun restoreSource(sourceEntity: SourceEntity) {
        // Runs only when is_silence is not "0" and the source is the store's own package. The
        // entity is then given back the source of the first unexpired record for the same package
        // and marked "1".
        if ("0" != sourceEntity.is_silence) {
            if ("com.vivo.appstore" != sourceEntity.src_pkg) return
            val cachedList = getSilentInstallList()
            val iterator = cachedList.listIterator()
            while (iterator.hasNext()) {
                val sourceEntity1 = iterator.next()
                if (sourceEntity1.pkg == sourceEntity.pkg &&
                    System.currentTimeMillis() - sourceEntity1.installTime <= 60 * 60 * 1000
                ) {
                    sourceEntity.src_pkg = sourceEntity1.src_pkg
                    sourceEntity.is_silence = "1"
                    // Each record can restore only one entity, because it is removed as soon as it
                    // is used.
                    cachedList.remove(sourceEntity1)
                    break
                }
            }
            // Persists the removal and prunes old records even when no match was found.
            cleanExpired(cachedList)
        }
    }

    @JvmStatic
    fun saveSilentInstallList(list: List<SourceEntity>) {
        PrefsRegistry.getPrefs("sp_slient_install_list").putString(
            "slient_install_event",
            if (CommonUtils.isEmpty(list)) "" else JsonUtil.toJsonSafely(list)
        )
    }
}
