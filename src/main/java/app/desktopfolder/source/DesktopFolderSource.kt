/*
 * Shared base for the app and game folder sources: it forwards every DesktopFolderRequest call to
 * the network object passed in. It also builds the database cache for the folder data.
 */
package app.desktopfolder.source

import app.imageloader.ExpiryPolicy
import com.vivo.appstore.cache.impl.db.DesktopFolderDbCache
import com.vivo.appstore.desktopfolder.net.DesktopFolderRequest
import com.vivo.appstore.model.data.DesktopFolderEntity

abstract class DesktopFolderSource(private val appFolder:Boolean,
                                   private val saveFileName:String?,
                                   private val pageId:String,
                                   private val sourceTag:String?,
                                   private val network:DesktopFolderRequest<DesktopFolderEntity>,
 ) : DesktopFolderRequest<DesktopFolderEntity> by network{
    companion object {

    }
    fun createCache(): DesktopFolderDbCache{
        // Builds a new cache on each call, using saveFileName, ALWAYS_EXPIRE and the size key
        // chosen by the flag.
        return DesktopFolderDbCache(saveFileName, ExpiryPolicy.ALWAYS_EXPIRE, maxCacheSizeKey())
    }

    private fun maxCacheSizeKey(): String {
        // The appFolder flag alone decides which cache-size key the cache reads.
        return if (appFolder) {
            "app_folder_max_app_cache_size_key"
        } else "game_folder_max_app_cache_size_key"
    }
}
