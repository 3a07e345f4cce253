package presenter;

/**
 * A pending request for the signed-in account's photo; its result reaches the VerifyCallback
 * given when it was made.
 */
public interface AccountPhotoPresenter {
}
