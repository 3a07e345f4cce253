package account.sdk;

/** Receives account change events as a JSON text. */
public interface PhotoCallback {
    void onPhotoLoaded(String json);
}
