/*
 * Runnable that holds an error code and message and, when run, passes them to the presenter's
 * verify callback as an error.
 */
package account.sdk;

public final class PhotoErrorRunnable implements Runnable {
    public final AccountBaseSdk presenter;
    public final int resultCode;
    public final String message;

    public PhotoErrorRunnable(AccountBaseSdk presenter, final int resultCode, final String message) {
        this.presenter = presenter;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public final void run() {
        AccountBaseSdk presenter = PhotoErrorRunnable.this.presenter;
        int code = this.resultCode;
        String msg = this.message;
        // The callback is read when run, not when built, so if it is null by then the error is
        // dropped without notice.
        if (presenter.callback != null) {
            AccountLogger.logDebug("GetAccountPhotoPresenter", "callBackResult callback");
            presenter.callback.onVerifyError(code, msg);
        }
    }
}
