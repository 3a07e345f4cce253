package account.sdk;

import org.json.JSONObject;

import presenter.AccountPhotoPresenter;

/**
 * The account photo request: reads the avatar URL from the server reply and hands it (status 200)
 * or the failure to the caller's VerifyCallback on the main thread.
 */
public class AccountBaseSdk implements HttpCallback, AccountPhotoPresenter {
    public VerifyCallback callback;

    @Override
    public void onResult(int statusCode, String body) {
        String avatar = null;
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            avatar = data != null ? data.optString("avatar", null) : json.optString("avatar", null);
        } catch (Exception e) {
            AccountLogger.logErrorWithException("GetAccountPhotoPresenter", "bad avatar reply", e);
        }
        if (avatar == null) {
            MainThreadHandler.getMainHandler().post(new PhotoErrorRunnable(this, -1, "no avatar"));
        } else {
            MainThreadHandler.getMainHandler().post(new PhotoSuccessRunnable(this, statusCode, avatar));
        }
    }

    @Override
    public void onError(int statusCode, Exception exception) {
        MainThreadHandler.getMainHandler().post(new PhotoErrorRunnable(this, statusCode,
                exception == null ? "" : String.valueOf(exception.getMessage())));
    }
}
