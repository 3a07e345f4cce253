/*
 * Stores and reads small text caches in app-private files. saveCache appends an end marker before
 * writing, and loadCache returns the text only when that marker is present, stripping it, so a
 * file cut short during writing reads back as null. Both methods hold the same lock while touching
 * the file, so within this process a read never sees a half-written file.
 */
package app.cache6;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.prefs.PrefsRegistry;

public class CacheFiles {
    /**
     * Zero-length array used only as the monitor shared by loadCache and saveCache.
     */
    private static final byte[] lock = new byte[0];
    private static final String CACHE_END_SYMBOL = "@ANDROID@_@VIVO@_@APPSTORE@";
    private static final String TAG_CACHE = "SpaceCleaTrashCache";

    /**
     * Loads cached text from a private file. If the end marker is missing, the cache is discarded.
     */
    public static String loadCache(Context context, String fileName) {
        // Stays null when the file cannot be opened or read, or when the marker is missing,
        // because the catch block leaves it unchanged.
        String content = null;
        File file = new File(context.getFilesDir(), fileName);
        FileInputStream fin = null;
        try {
            byte[] buffer;
            synchronized (lock) {
                fin = context.openFileInput(fileName);
                buffer = new byte[(int) file.length()];
                fin.read(buffer);
            }
            content = new String(buffer);
            if (content.contains(CACHE_END_SYMBOL)) {
                // replaceAll removes every occurrence of the marker, not only the trailing one;
                // the marker holds no regex metacharacters, so it matches literally.
                content = content.replaceAll(CACHE_END_SYMBOL, "");
            } else {
                AppLog.logDebugWithTag(TAG_CACHE, "loadCache: cache is not complete");
                content = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeStream(fin);
        }
        return content;
    }

    public static void saveCache(Context context, String fileName, String cacheData) {
        // Null or empty data writes nothing, leaving any earlier file in place.
        if (TextUtils.isEmpty(cacheData)) {
            AppLog.logDebugWithTag(TAG_CACHE, "cacheData is null");
            return;
        }
        cacheData = cacheData + CACHE_END_SYMBOL;
        FileOutputStream fos = null;
        try {
            synchronized (lock) {
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fos.write(cacheData.getBytes());
                if ("space_clean_trash".equals(fileName)) {
                    PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putLong("SPACE_CLEAR_CACHE_TIME", System.currentTimeMillis());
                }
            }
        } catch (Exception e) {
            AppLog.logDebugObjects(TAG_CACHE, "saveCache file : ", fileName, " error ", e);
        } finally {
            StreamUtils.closeStream(fos);
        }
    }
}
