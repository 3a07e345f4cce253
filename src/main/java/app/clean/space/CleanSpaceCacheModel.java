/*
 * Stores lists of tree nodes as JSON text in named cache files and reads them back. saveCacheList
 * serializes with SpaceJsonParser and writes through CacheFiles, and loadCacheList reverses both
 * steps. loadCacheList returns null for an empty file name, an expired trash cache, or empty file
 * content.
 */
package app.clean.space;

import android.content.Context;
import android.text.TextUtils;

import app.cache6.CacheFiles;
import app.space.clean.SpaceJsonParser;
import app.config.AppContext;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;

import java.util.List;

public class CleanSpaceCacheModel {
    /**
     * Both are set once in the constructor and shared by every save and load on this instance.
     */
    Context context;
    SpaceJsonParser serializer;

    public CleanSpaceCacheModel() {
        context = AppContext.getInstance().getContext();
        serializer = new SpaceJsonParser();
    }

    /**
     * 保存JsonData
     */
    public void saveCacheList(String fileName, List<Node> data) {
        String content = serializer.toJson(data);
        CacheFiles.saveCache(context, fileName, content);
    }

    public List<Node> loadCacheList(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            AppLog.logDebugWithTag("Clean.CleanSpaceCacheModel", "fileName is null");
            return null;
        }
        // Only the trash cache has an age limit. Its timestamp is read from preferences, and
        // saveCacheList does not write it.
        if ("space_clean_trash".equals(fileName)) {
            // 缓存超过5分钟视为失效
            long lastTime = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").getLong("SPACE_CLEAR_CACHE_TIME", 0L);
            boolean isOverValidate = CommonUtils.isExpired(lastTime, 300000L);
            if (isOverValidate) {
                AppLog.logDebugWithTag("Clean.CleanSpaceCacheModel", "Rec page cache overValid Time");
                return null;
            }
        }

        String content = CacheFiles.loadCache(context, fileName);
        if (TextUtils.isEmpty(content)) {
            AppLog.logDebugWithTag("Clean.CleanSpaceCacheModel", "content is null");
            return null;
        }

        // The parser's result is returned as is, with no further check.
        return serializer.fromJson(content);
    }


}
