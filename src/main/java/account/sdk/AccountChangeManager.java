/*
 * Fans account-change events out to registered PhotoCallback listeners. The singleton registers
 * itself with AidlManager when first built, so service callbacks reach onAccountsChange and
 * onComplete. Both of those feed notifyAccountsChange, which packs stat, msg and fromcontext into
 * a map and delivers its JSON string to each listener on the main thread. The other result
 * callbacks do nothing.
 */
package account.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;


public class AccountChangeManager implements AccountResultListener {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile AccountChangeManager instance;
    /**
     * Public so other classes can add callbacks and read its size, as startLogin does before
     * binding the service. Copy-on-write lets the main-thread loop iterate while listeners are
     * added or removed.
     */
    public final CopyOnWriteArrayList<PhotoCallback> listeners = new CopyOnWriteArrayList<>();

    public AccountChangeManager() {
        AccountLogger.logInfo("AccountChangeAidlManager", "AccountChangeAidlManager init");
        AidlManager.getInstance().addListener(this);
    }

    public static AccountChangeManager getInstance() {
        if (instance == null) {
            synchronized (AccountChangeManager.class) {
                if (instance == null) {
                    instance = new AccountChangeManager();
                }
            }
        }

        return instance;
    }

    public final void notifyAccountsChange(int stat, String msg, String fromContext) {
        Map<String, String> hashMap = new HashMap<>();
        AccountLogger.logInfo("AccountChangeAidlManager", "----- onAccountsChange stat:" + stat + ", fromcontext: " + fromContext + " -----");
        hashMap.put("stat", String.valueOf(stat));
        hashMap.put("msg", msg);
        hashMap.put("fromcontext", fromContext);
        AccountLogger.logInfo("AccountChangeAidlManager", "----- onAccountsChange mOnAccountsChangeListeners size: " + this.listeners.size() + " -----");
        MainThreadHandler.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                if (AccountChangeManager.this.listeners.size() > 0) {
                    // The JSON is built once per event, and the same string goes to every
                    // listener. If toJson returns null, no listener is called.
                    Object json = AccountUtils.toJson(hashMap);
                    Iterator it = AccountChangeManager.this.listeners.iterator();

                    while(it.hasNext()) {
                        PhotoCallback callback = (PhotoCallback)it.next();
                        if (json != null) {
                            callback.onPhotoLoaded(json.toString());
                            AccountLogger.logInfo("AccountChangeAidlManager", "--------onAccountsChange callBack----------");
                        }
                    }
                }

            }
        });
    }

    @Override
    public final void onComplete() {
        AccountLogger.logDebug("AccountChangeAidlManager", "----- onServiceDisConnected -----");
        // A disconnect reaches listeners as an ordinary account change, with stat -2 and
        // "service_disconnected" as both msg and fromcontext.
        this.notifyAccountsChange(-2, "service_disconnected", "service_disconnected");
    }

    @Override
    public final void onAccountInfoResult(String account, String openid, String extra, boolean flag) {

    }

    @Override
    public final void onAccountTrustVerifyResult(int stat, String msg, String data, String extra) {

    }

    @Override
    public final void onAccountVerifyResult(int stat, String msg, String data) {

    }

    @Override
    public final void onAccountsChange(int stat, String msg, String fromContext) {
        AccountLogger.logDebug("AccountChangeAidlManager", "----- onAccountsChange stat : " + stat + " -----");
        this.notifyAccountsChange(stat, msg, fromContext);
    }
}
