package fontweight;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.torviria.core.utils.LogUtils2;

/**
 * Process-wide singleton that caches the "font_weight_adjustment" secure setting. The first call
 * with a usable context reads the setting once and registers an observer that keeps the cached
 * flag current.
 */
public class FontWeightManager {

    private Context appContext;
    private boolean boldFontWeightOpen;

    private static volatile FontWeightManager instance;

    private boolean initialized = false;

    private ContentObserver fontObserver;

    private FontWeightManager() {
        // private constructor for singleton
    }

    public static FontWeightManager getInstance() {
        if (instance == null) {
            synchronized (FontWeightManager.class) {
                if (instance == null) {
                    instance = new FontWeightManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any nonzero value counts as bold, and a missing setting reads as 0 (false). Any exception is
     * logged and also yields false.
     */
    public static boolean queryBoldFontWeight(Context context) {
        try {
            int value = Settings.Secure.getInt(context.getContentResolver(), "font_weight_adjustment", 0);
            return value != 0;
        } catch (Exception e) {
            LogUtils2.error("VFontWeightManger", "isBoldFontWeightOpen error" + e.getMessage());
            return false;
        }
    }

    /**
     * After the first successful call this returns only the cached flag. A null context before
     * that returns false and leaves initialization to a later call.
     */
    public boolean isBoldFontWeightOpen(Context context) {
        if (initialized) {
            return boldFontWeightOpen;
        }

        if (context == null || context.getApplicationContext() == null) {
            LogUtils2.debug("VFontWeightManger", "context is null");
            return false;
        }

        if (!initialized) {
            this.initialized = true;
            this.appContext = context.getApplicationContext();
            this.boldFontWeightOpen = queryBoldFontWeight(appContext);
            LogUtils2.debug("VFontWeightManger", "isBoldFontWeightOpen init:" + boldFontWeightOpen);

            // new Handler() uses the calling thread's Looper, so the first initializing call must
            // come from a Looper thread. onChange is then delivered on that thread.
            fontObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    boolean open = queryBoldFontWeight(appContext);
                    LogUtils2.debug("VFontWeightManger", "isBoldFontWeightOpen:" + open);
                    if (boldFontWeightOpen != open) {
                        boldFontWeightOpen = open;
                    }
                }
            };
            appContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("font_weight_adjustment"), false, fontObserver);
        }
        return boldFontWeightOpen;
    }
}
