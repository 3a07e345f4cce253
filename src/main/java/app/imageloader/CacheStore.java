/*
 * Stores page data as private app files whose text is a marker, the write time in milliseconds,
 * the same marker again, then the data, and reads that layout back as a data and timestamp pair.
 * Every file name passes through the CDN holder's cache processor with the cache salt, so write,
 * read and clear must all go through these methods to reach the same file. Callers judge freshness
 * by handing the timestamp to an ExpiryPolicy. The file access methods are static synchronized on
 * the class, so reads and writes within the process do not interleave.
 */
package app.imageloader;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppContext;
import app.model.CdnHolder;
import app.net.request.ApiUrls;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class CacheStore {

    /**
     * 自定义文件标志的长度
     */
    private static final int MARKER_LENGTH = 27;

    /**
     * Keys are suffixed through getCacheFileName, so home_apps_cache_ex_4.9 is stored as
     * home_apps_cache_ex_4.9_new_suffix, and a lookup with the bare name finds nothing.
     */
    public static final HashMap<String, Integer> cacheExpiryDays = new HashMap<String,
            Integer>();

    static {
        cacheExpiryDays.put(CacheDirs.getCacheFileName("search_activate_recommend_cache_ex"), 5);
        cacheExpiryDays.put(CacheDirs.getCacheFileName("home_apps_cache_ex_4.9"), 5);
        cacheExpiryDays.put(CacheDirs.getCacheFileName("app_manager_must_have_cache_ex"), 5);
        cacheExpiryDays.put(CacheDirs.getCacheFileName("common_recommend_cache_ex"), 5);
        cacheExpiryDays.put(CacheDirs.getCacheFileName("category_app_recommend_cache_ex"), 5);
        cacheExpiryDays.put(CacheDirs.getCacheFileName("category_game_recommend_cache_ex"), 5);
        // 桌面推荐接口的缓存
        cacheExpiryDays.put(CacheDirs.getCacheFileName("desktop_folder_app_cache_ex"), 6);
        cacheExpiryDays.put(CacheDirs.getCacheFileName("desktop_folder_game_cache_ex"), 6);
    }

    /**
     * Result of readCacheEntry; when no usable file exists it keeps its defaults, with fresh false
     * and data null.
     */
    public static class CacheEntry {
        /**
         * 是否在策略时间之内
         */
        public boolean fresh = false;
        /**
         * 缓存数据内容
         */
        public String data;
        /**
         * 缓存过期状态
         */
        public boolean expired = false;
        /**
         * 缓存写入时的时间戳
         */
        public String timestamp;
        public String extra;
    }

    @Deprecated
    public static synchronized boolean isCacheExpired(Context context, String fileName, ExpiryPolicy expiryPolicy) {
        String[] data = readCacheRaw(context, fileName);
        if (isEmptyCache(data)) {
            return false;
        }

        String timestamp = data[1];
        long time = 0l;
        try {
            time = Long.parseLong(timestamp);
        } catch (Exception e) {
            AppLog.logThrowable("PageCache", e);
        }
        return expiryPolicy.isValid(time);
    }

    @Deprecated
    public static synchronized boolean isStale(Context context, String fileName, long staleTimeMills) {
        String[] pieces = readCacheRaw(context, fileName);
        if (isEmptyCache(pieces)) {
            return true;
        }
        String timeString = pieces[1];
        long time = NumberUtils.parseLong(timeString);
        return System.currentTimeMillis() - time > staleTimeMills;
    }

    public static synchronized void clearCache(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        fileName = CdnHolder.INSTANCE.getCacheProcessor().buildCacheFileName(fileName, ApiUrls.getCacheSalt());
        // deleteFile targets the app's private files directory, which is where writeCache puts
        // these files.
        boolean deleteSuccess = AppContext.getInstance().getContext().deleteFile(fileName);
        AppLog.logDebugObjects("PageCache", "clearCache fileName:", fileName, " deleteSuccess:", deleteSuccess);
    }

    private static synchronized String[] parseCacheContent(String data) {
        try {
            // Any text before the first marker is ignored.
            int headerIndex = data.indexOf("@ANDROID@_@VIVO@_@APPSTORE@");
            if (headerIndex < 0 || data.length() < headerIndex + MARKER_LENGTH) {
                return null;
            }
            // 跳过开头的自定义文件标志
            data = data.substring(headerIndex + MARKER_LENGTH);
            // The next marker after the header ends the timestamp, and a timestamp holds only
            // digits, so a marker inside the data stays part of the content.
            int footerIndex = data.indexOf("@ANDROID@_@VIVO@_@APPSTORE@");
            if (footerIndex < 0 || data.length() < footerIndex + MARKER_LENGTH) {
                return null;
            }
            // 第二个标志之前是时间戳，之后是缓存内容
            String timeString = data.substring(0, footerIndex);
            String contentData = data.substring(footerIndex + MARKER_LENGTH);
            // For marker, 123, marker, abc the result is {abc, 123}: index 0 holds the content and
            // index 1 the timestamp.
            String[] pieces = new String[2];
            pieces[0] = contentData;
            pieces[1] = timeString;

            return pieces;
        } catch (Exception e) {
            AppLog.logError("PageCache", e.getMessage());
        }
        return null;
    }

    /**
     * 判断缓存数据是否为空
     */
    public static boolean isEmptyCache(String[] data) {
        // Arrays from readCacheRaw either have two entries or are null, so for them this is true
        // only for a missing, unreadable or malformed file.
        return data == null || data.length <= 1;
    }

    /**
     * 读取缓存的数据
     *
     * @param skipCache 是否跳过缓存
     * @return 缓存的数据
     */
    public static synchronized String readCacheData(Context ctx, String
            fileName, boolean skipCache) {
        if (skipCache) {
            return null;
        }
        String[] cached = readCacheRaw(ctx, fileName);
        if (cached == null || cached.length == 0) {
            return null;
        } else {
            return cached[0];
        }
    }

    /**
     * 读取了文件内容之后对进行自定义文件标志进行了切片处理
     */
    public static synchronized String[] readCacheRaw(Context ctx, String
            fileName) {
        if (ctx == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            // Maps the logical name to the on-disk name the same way writeCache and clearCache do.
            fileName = CdnHolder.INSTANCE.getCacheProcessor().buildCacheFileName(fileName, ApiUrls.getCacheSalt());
            fis = ctx.openFileInput(fileName);

            byte[] buffer = new byte[2048];
            int len = 0;
            bos = new ByteArrayOutputStream();
            //把文件数据读取出来
            while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, len);
            }
            String data = new String(bos.toByteArray(), "UTF-8");

            return parseCacheContent(data);
        } catch (Exception e) {
            AppLog.logError("PageCache", e.getMessage());
        } finally {
            StreamUtils.closeAll(fis, bos);
        }
        return null;
    }


    public static synchronized CacheEntry readCacheEntry(Context ctx, String
            fileName, ExpiryPolicy policy) {
        String[] cached = readCacheRaw(ctx, fileName);
        if (isEmptyCache(cached)) {
            return new CacheEntry();
        }

        String timestamp = cached[1];
        // A timestamp that fails to parse leaves time at 0, and the entry's timestamp becomes "0".
        long time = 0l;
        try {
            time = Long.parseLong(timestamp);
        } catch (Exception e) {
            AppLog.logThrowable("PageCache", e);
        }
        CacheEntry entry = new CacheEntry();
        entry.data = cached[0];
        entry.timestamp = String.valueOf(time);
        // With a null policy, fresh stays false; expired is never set by this method.
        if (policy != null) {
            entry.fresh = policy.isValid(time);
        }
        return entry;
    }

    /**
     * 组合出缓存文件内容 格式：(标志)(毫秒级时间戳)(标志)(data)
     */
    private static synchronized String buildCacheContent(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(256);
        // This time in milliseconds is what parseCacheContent later returns at index 1 and what an
        // ExpiryPolicy checks.
        long time = System.currentTimeMillis();
        return builder.append("@ANDROID@_@VIVO@_@APPSTORE@").append(time)
                .append("@ANDROID@_@VIVO@_@APPSTORE@").append(data).toString();
    }

    public static synchronized void writeCache(android.content.Context context,
                                               String
                                                       fileName, String data) {
        AppLog.logInfoObjects("PageCache", "context:",context, "fileName:", fileName);
        // Empty data or an empty name returns before any file is opened, so an existing cache file
        // is left as it is.
        if (GeneralUtils.isEmptyOrNullString(data)) {
            AppLog.logInfo("PageCache", "cacheData is null");
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            AppLog.logInfo("PageCache", "fileName is null");
            return;
        }
        fileName = CdnHolder.INSTANCE.getCacheProcessor().buildCacheFileName(fileName, ApiUrls.getCacheSalt());
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
            fos = context.openFileOutput(fileName, android.content.Context.MODE_PRIVATE);
            String content = buildCacheContent(data);
            if (!TextUtils.isEmpty(content)) {
                fos.write(content.getBytes("UTF-8"));
            }
        } catch (FileNotFoundException e) {
            AppLog.logThrowable("PageCache", e);
        } catch (UnsupportedEncodingException e) {
            AppLog.logThrowable("PageCache", e);
        } catch (IOException e) {
            AppLog.logThrowable("PageCache", e);
        } finally {
            StreamUtils.closeQuietly(fos);
        }
    }
}
