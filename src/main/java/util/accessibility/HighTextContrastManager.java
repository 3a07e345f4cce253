/*
 * Reports whether the system's high text contrast setting is on and caches the answer in a lazily
 * created singleton. The first call with a usable context reads the setting, keeps the application
 * context and registers a ContentObserver on the secure setting high_text_contrast_enabled. Later
 * calls return the cached flag, which the observer updates when the setting changes.
 */
package util.accessibility;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.torviria.core.utils.AccessibilityUtils;
import com.torviria.core.utils.LogUtils2;
public final class HighTextContrastManager {
  private static volatile HighTextContrastManager instance;
  private boolean initialized = false;
  private Context appContext;
  private ContentObserver contrastObserver;
  private boolean highTextOpen;

  private HighTextContrastManager() {

  }

  /**
   * Double-checked locking: the volatile field makes a fully constructed instance visible to other
   * threads once they see it as non-null.
   */
  public static HighTextContrastManager getInstance() {
    if (instance == null) {
      synchronized (HighTextContrastManager.class) {
        if (instance == null) {
          instance = new HighTextContrastManager();
        }
      }
    }
    return instance;
  }

  public boolean isHighTextOpen(Context context) {
    // A null context returns false without marking initialization, so a later call with a valid
    // context still reads the setting and registers the observer.
    if (context == null || context.getApplicationContext() == null) {
      LogUtils2.info("VAccessHighTextManager", "context is null");
      return false;
    }
    if (initialized) {
      return highTextOpen;
    }
    // Set before registering, so later calls return the cached flag and skip registration.
    initialized = true;

    appContext = context.getApplicationContext();
    highTextOpen = AccessibilityUtils.isHighTextContrastEnabled(appContext);
    LogUtils2.info("VAccessHighTextManager", "isAccessOpen isAccessHighTextOpen:" + highTextOpen);
    // 注册一个监听器，用于监听无障碍的switch开关
    contrastObserver = new ContentObserver(new Handler()) {
      @Override
      public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Runs on the Looper of the thread that made the first successful call, since the Handler
        // was created there without an explicit Looper; that thread needs a Looper, or the Handler
        // constructor throws.
        boolean accessStatus = AccessibilityUtils.isHighTextContrastEnabled(appContext);
        LogUtils2.info("VAccessHighTextManager", "isAccessOpen:" + accessStatus);
        if (highTextOpen != accessStatus) {
          highTextOpen = accessStatus;
        }
      }
    };
    appContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("high_text_contrast_enabled"),
        false,
        contrastObserver);
    return highTextOpen;
  }

}
