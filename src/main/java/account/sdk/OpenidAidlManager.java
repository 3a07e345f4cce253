/*
 * Relays account-info results from AidlManager to a single AccountInfoCallback on the main thread.
 * The singleton registers with AidlManager when built. onAccountInfoResult is the only callback
 * that acts; the others are empty.
 */
package account.sdk;

public final class OpenidAidlManager implements AccountResultListener {

    public static OpenidAidlManager instance;
    /**
     * Read when the posted runnable runs, not when the result arrives, so a listener set in
     * between still receives it. A null listener drops the result.
     */
    public AccountInfoCallback listener;

    public OpenidAidlManager() {
        AidlManager.getInstance().addListener(this);
    }

    public static OpenidAidlManager getInstance() {
        if (instance == null) {
            synchronized (OpenidAidlManager.class) {
                if (instance == null) {
                    instance = new OpenidAidlManager();
                }
            }
        }

        return instance;
    }

    @Override
    public final void onComplete() {

    }

    @Override
    public final void onAccountInfoResult(String account, String openid, String extra, boolean flag) {
        AccountLogger.logDebug("GetOpenidAidl", "onAccountInfoResult mInMainThread: " + true);
        // Posting moves delivery to the main thread, whatever thread the service result arrives
        // on.
        MainThreadHandler.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                AccountLogger.logDebug("GetOpenidAidl", "onAccountInfoResult, listener : " + (OpenidAidlManager.this.listener != null));
                AccountInfoCallback callback = OpenidAidlManager.this.listener;
                if (callback != null) {
                    callback.onAccountInfo(account, openid, extra, flag);
                }

            }
        });
    }

    @Override
    public final void onAccountTrustVerifyResult(int stat, String msg, String data, String extra) {

    }

    @Override
    public final void onAccountVerifyResult(int stat, String msg, String data) {

    }

    @Override
    public final void onAccountsChange(int stat, String msg, String fromContext) {

    }
}
