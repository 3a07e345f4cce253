package app.image.api;

/** Told by the image loader when data-saving mode ends, so that views load their images. */
public interface ImageLoadListener {
    void onSaveModeDisabled();
}
