package account.sdk;

import android.text.TextUtils;

/** Reads the openid while the device is still locked and keeps it in {@link AccountInfoCache}. */
public final class AccountInfoInitTask implements Runnable {
    @Override
    public void run() {
        String openid = AccountInfoSysAppImpl.getInstance().getOpenid();
        if (!TextUtils.isEmpty(openid)) {
            AccountInfoCache.getInstance().put("openid", openid);
        }
        AccountLogger.logDebug("FBEAccountInfoPresenter", "init openid read " + !TextUtils.isEmpty(openid));
    }
}
