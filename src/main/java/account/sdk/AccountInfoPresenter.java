/*
 * Receives account info results and caches a non-empty openid under the "openid" key in
 * AccountInfoCache; a null or empty openid is dropped.
 */
package account.sdk;

import android.text.TextUtils;

public final class AccountInfoPresenter implements AccountInfoCallback {

    @Override
    public final void onAccountInfo(String account, String openid, String extra, boolean flag) {
        if (!TextUtils.isEmpty(openid)) {
            AccountLogger.logDebug("FBEAccountInfoPresenter", "getAccountInfoByService success");
            AccountInfoCache.getInstance().put("openid", openid);
        }
    }
}
