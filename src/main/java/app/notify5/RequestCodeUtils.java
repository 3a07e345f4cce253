/*
 * Hands out request codes for pending intents from a counter kept in the default prefs. One shared
 * instance comes from a SingletonHolder, and nextRequestCode is synchronized so concurrent callers
 * do not read the same stored value.
 */
package app.notify5;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

public class RequestCodeUtils {
    private static SingletonHolder<RequestCodeUtils> instanceHolder = new SingletonHolder<RequestCodeUtils>() {
        @Override
        protected RequestCodeUtils newInstance() {
            return new RequestCodeUtils();
        }
    };

    public static RequestCodeUtils getInstance() {
        return instanceHolder.getInstance();
    }

    private AppPrefs prefs;
    private volatile int requestCode;
    /**
     * Seed used only while the key is absent. It is the current time in milliseconds truncated to
     * int and passed through Math.abs.
     */
    private final static int randomBase = Math.abs((int) System.currentTimeMillis());
    private RequestCodeUtils() {
        prefs = PrefsRegistry.getDefaultPrefs();
    }

    public synchronized int nextRequestCode() {
        requestCode = prefs.getInt("KEY_PENDING_INTENT_REQUEST_CODE", randomBase);
        requestCode++;
        prefs.putInt("KEY_PENDING_INTENT_REQUEST_CODE", requestCode);
        AppLog.logDebugObjects("NotifyLog.RequestCodeUtils","getRequestCode", requestCode);
        return requestCode;
    }
}
