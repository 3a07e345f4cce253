package app.cachestats;

import android.content.Context;
import android.text.TextUtils;

import app.cache5.LruTextCache;
import app.config.AppContext;

import com.vivo.appstore.utils.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/**
 * The page cache of response texts kept by name when the database cache is off: files under the
 * app's cache folder with an in-memory LRU in front. A file's age is its last write; the total
 * size goes into the daily report.
 */
public class CacheStatsManager {
    private static final String TAG = "CacheStatsManager";
    private static final String DIR = "lru_text_cache";
    private static final CacheStatsManager INSTANCE = new CacheStatsManager();

    public static final Supplier<CacheStatsManager> instance = () -> INSTANCE;
    public static final Companion Companion = new Companion();

    private final LruTextCache memory = new LruTextCache(512 * 1024);

    public static final class Companion {
        private Companion() {
        }

        public CacheStatsManager getInstance() {
            return INSTANCE;
        }
    }

    public static CacheStatsManager getStore() {
        return INSTANCE;
    }

    private File dir() {
        Context context = AppContext.getInstance().getContext();
        File d = new File(context.getCacheDir(), DIR);
        if (!d.exists()) {
            d.mkdirs();
        }
        return d;
    }

    private File file(String name) {
        return new File(dir(), Integer.toHexString(name.hashCode()) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    public synchronized void put(String name, String content) {
        if (TextUtils.isEmpty(name) || content == null) {
            return;
        }
        memory.putText(name, content);
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLog.logErrorException(TAG, "put " + name, e);
        }
    }

    /** The text stored under the name, or null when there is none or it is older than validMillis (0 or less: any age). */
    public synchronized String getCacheContent(String name, long validMillis) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File f = file(name);
        if (!f.exists()) {
            memory.removeText(name);
            return null;
        }
        if (validMillis > 0 && System.currentTimeMillis() - f.lastModified() > validMillis) {
            return null;
        }
        String text = memory.getText(name);
        if (text != null) {
            return text;
        }
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            text = new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            AppLog.logErrorException(TAG, "get " + name, e);
            return null;
        }
        memory.putText(name, text);
        return text;
    }

    public synchronized void remove(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        memory.removeText(name);
        file(name).delete();
    }

    /** Bytes held by the stored texts. */
    public synchronized long getTotalSize() {
        long total = 0;
        File[] files = dir().listFiles();
        if (files != null) {
            for (File f : files) {
                total += f.length();
            }
        }
        return total;
    }
}
