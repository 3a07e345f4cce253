/*
 * Keeps one binding to the account app's remote AIDL service and fans its callbacks out to
 * registered AccountResultListeners. bindAccountInfoService or tryBindService builds the bind
 * Intent and calls bindService2. On connection, the binder is stored, and a main-thread task
 * pushes the current intent to the service and registers the callback stub. The fields bound,
 * service and intent are shared between the binding methods and the connection callbacks, and
 * bound plus a non-null service is treated as connected. On disconnect, every listener gets
 * onComplete.
 */
package account.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;


import com.evmerel.account.aidl.ConnectServiceAIDL;
import com.evmerel.account.aidl.IAccountCallBack;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AidlManager {
    /**
     * Remote calls on this stub arrive on binder threads. Iterating the CopyOnWriteArrayList walks
     * a snapshot, so a listener added during delivery is not called that round.
     */
    public final class AccountCallback extends IAccountCallBack.Stub {

        public final void onAccountInfoResult(String uuid, String phoneNum, String email, boolean isLogin) {
            AccountLogger.logDebug("AIDLManager", "onAccountInfoResult from remote start");
            // The list is raw, hence the cast; addListener only accepts AccountResultListener,
            // which keeps the cast valid.
            for (Object listener : AidlManager.this.listeners) {
                ((AccountResultListener) listener).onAccountInfoResult(uuid, phoneNum, email, isLogin);
            }

            AccountLogger.logDebug("AIDLManager", "onAccountInfoResult from remote end");
        }

        public final void onAccountTrustVerifyResult(int stat, String msg, String authToken, String sessionToken) {
            AccountLogger.logDebug("AIDLManager", "onAccountTrustVerifyResult from remote start");
            CopyOnWriteArrayList<AccountResultListener> currentListeners = AidlManager.this.listeners;

            for (AccountResultListener listener : currentListeners) {
                listener.onAccountTrustVerifyResult(stat, msg, authToken, sessionToken);
            }

            AccountLogger.logDebug("AIDLManager", "onAccountTrustVerifyResult from remote end");
        }

        public final void onAccountVerifyResult(int stat, String msg, String verifyToken) {
            AccountLogger.logDebug("AIDLManager", "onAccountVerifyResult from remote start");
            for (Object listener : AidlManager.this.listeners) {
                ((AccountResultListener) listener).onAccountVerifyResult(stat, msg, verifyToken);
            }

            AccountLogger.logDebug("AIDLManager", "onAccountVerifyResult from remote end");
        }

        public final void onAccountsChange(int stat, String msg, String uuid) {
            AccountLogger.logDebug("AIDLManager", "onAccountsChange from remote start");
            for (Object listener : AidlManager.this.listeners) {
                ((AccountResultListener) listener).onAccountsChange(stat, msg, uuid);
            }

            AccountLogger.logDebug("AIDLManager", "onAccountsChange from remote end");
        }
    }

    public final class AccountServiceConnection implements ServiceConnection {

        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AccountLogger.logDebug("AIDLManager", "onServiceConnected start");

            try {
                // If wrapping throws, the exception is logged and service keeps its previous
                // value.
                AidlManager.this.service = ConnectServiceAIDL.Stub.asInterface(iBinder);
            } catch (Exception e) {
                AccountLogger.logErrorWithException("AIDLManager", "", e);
            }

            // Posting to the main thread runs the intent update and registration after service has
            // been set; both skip the remote call while service is null.
            MainThreadHandler.getMainHandler().post(new Runnable() {
                public final void run() {
                    AidlManager.updateIntent(AidlManager.this, AidlManager.this.intent);
                    AidlManager.registerCallback(AidlManager.this);
                }
            });

            AccountLogger.logDebug("AIDLManager", "onServiceConnected end");
        }

        public final void onServiceDisconnected(ComponentName componentName) {
            AccountLogger.logDebug("AIDLManager", "onServiceDisconnected start !!!");
            // Only bound is cleared; service keeps the old proxy, and either flag being off makes
            // the next tryBindService rebind.
            AidlManager.this.bound = false;

            // Every listener gets onComplete, whatever call it was waiting on.
            for (Object listener : AidlManager.this.listeners) {
                if (listener != null) {
                    ((AccountResultListener) listener).onComplete();
                }
            }

            AccountLogger.logDebug("AIDLManager", "onServiceDisconnected end !!!");
        }
    }

    /**
     * Written only inside getInstance, which holds the class lock.
     */
    public static AidlManager instance;
    public final AccountCallback callback;
    /**
     * Only addListener adds to this list, and nothing here removes from it.
     */
    public final CopyOnWriteArrayList listeners;
    public final AccountServiceConnection serviceConnection;
    /**
     * The last intent used for binding; replaced on each bind request and sent to the service by
     * updateIntent.
     */
    public Intent intent;
    public boolean bound;
    /**
     * Set in onServiceConnected and never cleared here.
     */
    public ConnectServiceAIDL service;

    public AidlManager() {
        AccountLogger.logDebug("AIDLManager", "AIDLManager Constructor");
        listeners = new CopyOnWriteArrayList();
        serviceConnection = new AccountServiceConnection();
        callback = new AccountCallback();
    }

    public static synchronized AidlManager getInstance() {
        if (instance == null) {
            synchronized (AidlManager.class) {

                if (instance == null) {
                    instance = new AidlManager();
                }
            }
        }

        return instance;
    }

    /**
     * Static, so posted tasks can pass the manager in. It does nothing below API 26 or for a null
     * intent. Otherwise it stores the intent and forwards it if a service is connected; remote
     * exceptions are logged.
     */
    public static void updateIntent(AidlManager manager, Intent intent) {
        AccountLogger.logDebug("AIDLManager", "updateIntent");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (intent != null) {
                    AccountLogger.logDebug("AIDLManager", "updateIntent start");
                    manager.intent = intent;
                    ConnectServiceAIDL service = manager.service;

                    if (service != null) {
                        service.updateIntent(intent);
                    }

                    AccountLogger.logDebug("AIDLManager", "updateIntent end");
                }
            }
        } catch (Exception e) {
            AccountLogger.logErrorWithException("AIDLManager", "", e);
        }

    }

    /**
     * Passes this app's package name, the encrypted info and the stub so the service can call
     * back; does nothing while service is null.
     */
    public static void registerCallback(AidlManager manager) {
        try {
            AccountLogger.logInfo("AIDLManager", "registerCallback start");
            ConnectServiceAIDL service = manager.service;
            if (service != null) {
                service.registerCallBack(SdkContextHolder.getContext().getPackageName(), AccountInfoSysAppImpl.getInstance().getEncryptedInfo(), manager.callback);
            }
            AccountLogger.logInfo("AIDLManager", "registerCallback end");
        } catch (Exception e) {
            AccountLogger.logErrorWithException("AIDLManager", "", e);
        }
    }

    public final void bindService2(Intent intent) {
        AccountLogger.logDebug("AIDLManager", "bindService start");
        this.intent = intent;
        // Flag 1 is Context.BIND_AUTO_CREATE. bound records only that the bind request was
        // accepted; the connection itself arrives later in onServiceConnected.
        this.bound = SdkContextHolder.getContext().bindService(this.intent, this.serviceConnection, 1);
        AccountLogger.logDebug("AIDLManager", "bindService end mIsBind : " + this.bound);
    }

    public final void addListener(AccountResultListener listener) {
        AccountLogger.logDebug("AIDLManager", "addListener");
        if (this.listeners != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public final void bindAccountInfoService() {
        AccountLogger.logDebug("AIDLManager", "bindService for accountInfo start");
        // Same target and extras as tryBindService, plus an extra selecting the account-info
        // service.
        Intent intent = new Intent("com.evmerel.account.aidlService");
        intent.setPackage("com.evmerel.account");
        intent.putExtra("signKey", AccountInfoSysAppImpl.getInstance().getEncryptedInfo());
        intent.putExtra("PackageName", SdkContextHolder.getContext().getPackageName());
        this.intent = intent;
        this.intent.putExtra("aidlService", "accountinforemote");

        // When already connected, no rebind happens; the new intent and callback are pushed after
        // 100 ms on the main thread.
        if (this.bound && this.service != null) {
            AccountLogger.logDebug("AIDLManager", "service is binded already, don't bind again");
            MainThreadHandler.getMainHandler().postDelayed(new Runnable() {
                public final void run() {
                    updateIntent(AidlManager.this, AidlManager.this.intent);
                    registerCallback(AidlManager.this);
                }
            }, 100L);
        } else {
            bindService2(this.intent);
        }

        // Below API 26, the service is also started 500 ms later. The task reads this.intent when
        // it runs, so an intent replaced in the meantime is the one started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            MainThreadHandler.getMainHandler().postDelayed(new Runnable() {
                public final void run() {
                    try {
                        AccountLogger.logDebug("AIDLManager", "startService");
                        SdkContextHolder.getContext().startService(AidlManager.this.intent);
                    } catch (Exception e) {
                        AccountLogger.logErrorWithException("AIDLManager", "", e);
                    }
                }
            }, 500L);
        }

        AccountLogger.logDebug("AIDLManager", "bindService for accountInfo end");
    }

    /**
     * Builds a bind intent without the account-info extra and binds only when not connected; when
     * connected it does nothing.
     */
    public final void tryBindService() {
        boolean isConnected;
        AccountLogger.logDebug("AIDLManager", "tryBindService for normal");

        if (this.bound && this.service != null) {
            isConnected = true;
        } else {
            isConnected = false;
        }

        AccountLogger.logDebug("AIDLManager", "isConnected : " + isConnected);
        if (!isConnected) {
            Intent intent = new Intent("com.evmerel.account.aidlService");
            intent.setPackage("com.evmerel.account");
            intent.putExtra("signKey", AccountInfoSysAppImpl.getInstance().getEncryptedInfo());
            intent.putExtra("PackageName", SdkContextHolder.getContext().getPackageName());
            this.intent = intent;
            bindService2(this.intent);
        }
    }
}
