/*
 * Runnable that holds a result code and message and, when run, passes them to the presenter's
 * verify callback as a successful result.
 */
package account.sdk;

public final class PhotoSuccessRunnable implements Runnable {
    public final AccountBaseSdk presenter;
    public final int resultCode;
    public final String message;

    public PhotoSuccessRunnable(AccountBaseSdk presenter, final int resultCode, final String message) {
        this.presenter = presenter;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public final void run() {
        AccountBaseSdk presenter = PhotoSuccessRunnable.this.presenter;
        int code = this.resultCode;
        String msg = this.message;
        // The null check happens when the runnable runs, so a callback cleared before then means
        // the result is quietly discarded.
        if (presenter.callback != null) {
            AccountLogger.logDebug("GetAccountPhotoPresenter", "callBackResult callback");
            presenter.callback.onVerifyResult(code, msg);
        }
    }
}
