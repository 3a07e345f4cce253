package badgetext;

import android.graphics.Typeface;

import androidx.annotation.RestrictTo;

/**
 * Callback for listening to font loading request responses.
 *
 * <p>You need to extend this class and override {@link #onFontRetrieved(Typeface, boolean)} and
 * {@link #onFontFailed(int)} methods in order to get notified about request result.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class TextAppearanceFontCallback {

    /**
     * Called when the font has been loaded successfully.
     *
     * @param typeface Typeface that should be applied to paint.
     * @param isFallback True if {@code typeface} was resolved synchronously.
     */
    public abstract void onFontRetrieved(Typeface typeface, boolean isFallback);

    /**
     * Called when the given font can't be loaded.
     *
     * @param reason the failure reason code
     */
    public abstract void onFontFailed(int reason);
}
