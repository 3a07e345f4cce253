package blur;

/** Told whether a blur background could be applied. */
public interface BlurResultCallback {
    void onBlurResult(boolean applied);
}
