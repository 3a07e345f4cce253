/*
 * Holds text styling read once from a VBadgeTextAppearance style and applies it to a TextPaint.
 * The constructor copies the attributes into fields, and the typeface is resolved lazily. It comes
 * first from the font resource, loaded synchronously by loadFont or asynchronously by fetchFont,
 * then from the family name, then from the typeface enum. typeface and fontResolved are shared
 * state: once fontResolved is set, loadFont and fetchFont reuse the cached typeface.
 * updateDrawState calls updateMeasureState, which sets the typeface, fake styles, size and letter
 * spacing, and then sets colour and shadow from the paint's drawableState.
 */
package badgetext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.res.ResourcesCompat;

import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.vbadgedrawable.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BadgeTextAppearance {

    private static final String TAG = "VTextAppearance";

    /**
     * Pixel size from android:textSize, 0 when the attribute is missing, and replaceable through
     * setTextSize; applyFontToPaint pushes it to the paint.
     */
    private float textSize;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    /**
     * Lazily filled by ensureTypeface, loadFont or the fetchFont callback, always with textStyle
     * applied.
     */
    private Typeface typeface;
    /**
     * Set once a font resource load has been tried or is known to be absent, after which loads
     * reuse typeface without retrying.
     */
    private boolean fontResolved = false;
    @Nullable
    private ColorStateList textColor;
    @Nullable
    public final ColorStateList shadowColor;
    @Nullable
    public final ColorStateList textColorHint;
    @Nullable
    public final ColorStateList textColorLink;
    public final int textStyle;
    /**
     * android:typeface enum value, 1 (sans) when unset, used by ensureTypeface only when no family
     * name gives a typeface.
     */
    public final int fontType;
    @FontRes
    private final int fontResId;
    @Nullable
    public final String fontFamily;
    public final boolean allCaps;
    public final float letterSpacing;
    /**
     * Separates an explicit letter spacing of 0 from an absent attribute, so the paint's spacing
     * is only overridden when the style sets it.
     */
    public final boolean hasLetterSpacing;

    /**
     * Creates a text appearance from the attributes of the given VBadgeTextAppearance style.
     */
    public BadgeTextAppearance(@NonNull Context context, @StyleRes int id) {
        TypedArray a = context.obtainStyledAttributes(id, R.styleable.VBadgeTextAppearance);
        setTextSize(a.getDimension(R.styleable.VBadgeTextAppearance_android_textSize, 0));
        textColor =
                BadgeAttributes.resolveColorStateList(
                        context, a, R.styleable.VBadgeTextAppearance_android_textColor);
        // A style without textColor falls back to the library's default badge text colour
        // resource.
        if (textColor == null) {
            textColor = context.getColorStateList(R.color.torviria_badgedrawable_textcolor_rom13_5);
        }
        setTextColor(textColor);
        textColorHint =
                BadgeAttributes.resolveColorStateList(
                        context, a, R.styleable.VBadgeTextAppearance_android_textColorHint);
        textColorLink =
                BadgeAttributes.resolveColorStateList(
                        context, a, R.styleable.VBadgeTextAppearance_android_textColorLink);
        textStyle = a.getInt(R.styleable.VBadgeTextAppearance_android_textStyle, 0);
        fontType = a.getInt(R.styleable.VBadgeTextAppearance_android_typeface, 1);
        int fontFamilyIndex = R.styleable.VBadgeTextAppearance_android_fontFamily;
        // Both indices passed are the same, so this always yields the android:fontFamily index.
        fontFamilyIndex =
                BadgeAttributes.resolveStyleableIndex(a, fontFamilyIndex, fontFamilyIndex);
        // The same attribute is read as a resource id and as a string; a plain family name gives
        // fontResId 0 and a non-null fontFamily.
        fontResId = a.getResourceId(fontFamilyIndex, 0);
        fontFamily = a.getString(fontFamilyIndex);
        allCaps = a.getBoolean(R.styleable.VBadgeTextAppearance_android_textAllCaps, false);
        shadowColor =
                BadgeAttributes.resolveColorStateList(
                        context, a, R.styleable.VBadgeTextAppearance_android_shadowColor);
        shadowDx = a.getFloat(R.styleable.VBadgeTextAppearance_android_shadowDx, 0);
        shadowDy = a.getFloat(R.styleable.VBadgeTextAppearance_android_shadowDy, 0);
        shadowRadius = a.getFloat(R.styleable.VBadgeTextAppearance_android_shadowRadius, 0);
        letterSpacing = a.getFloat(R.styleable.VBadgeTextAppearance_android_letterSpacing, 0.0F);
        hasLetterSpacing = a.hasValue(R.styleable.VBadgeTextAppearance_android_letterSpacing);
        // Releases the TypedArray, so every read must come before this call.
        a.recycle();
    }

    /**
     * Fills typeface without touching the font resource: by family name first, then by fontType.
     * For example, fontType 3 with a bold textStyle gives bold monospace. Does nothing once
     * typeface is set.
     */
    private void ensureTypeface() {
        if (typeface == null && fontFamily != null) {
            typeface = Typeface.create(fontFamily, textStyle);
        }
        if (typeface == null) {
            switch (fontType) {
                case 1: // sans
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2: // serif
                    typeface = Typeface.SERIF;
                    break;
                case 3: // monospace
                    typeface = Typeface.MONOSPACE;
                    break;
                case 0: // normal
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            // Applies textStyle to the generic family chosen by the switch.
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    /** Returns true if the font resource is set and already cached. */
    private boolean hasFontResource(Context context) {
        // Only consults the cache and never starts a load, so a font that is not loaded yet
        // reports false.
        if (fontResId != 0) {
            Typeface fontTypeface = ResourcesCompat.getCachedFont(context, fontResId);
            return fontTypeface != null;
        }
        return false;
    }

    /**
     * Never loads the font resource: returns the name- or enum-based typeface, or whatever
     * loadFont or fetchFont cached earlier.
     */
    public Typeface getTypeface() {
        ensureTypeface();
        return typeface;
    }

    /**
     * Returns the {@link Typeface} to apply to a text. If a font src is set in the text appearance,
     * it loads it synchronously and caches it for future calls.
     *
     * <p>Use {@link #applyTextAppearance(Context, TextPaint, TextAppearanceFontCallback)} instead
     * if you intend to load the font in the background.
     *
     * @param context Context needed to load the font.
     * @return The {@link Typeface} to apply to the text.
     * @see #applyTextAppearance(Context, TextPaint, TextAppearanceFontCallback)
     */
    @NonNull
    @VisibleForTesting
    public Typeface loadFont(@NonNull Context context) {
        // After one attempt, returns the cached typeface without retrying, even if that attempt
        // fell back.
        if (fontResolved) {
            return typeface;
        }
        // A restricted context skips resource loading and goes straight to the fallback typeface.
        if (!context.isRestricted()) {
            try {
                typeface = ResourcesCompat.getFont(context, fontResId);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // Expected if the font can't be loaded as a font resource.
            } catch (Exception e) {
                LogUtils2.errorWithException(TAG, "Error loading font " + fontFamily, e);
            }
        }
        // Covers a null or failed getFont result, so a failed load still returns the name- or
        // enum-based typeface.
        ensureTypeface();
        fontResolved = true;
        return typeface;
    }

    /**
     * Applies the fallback typeface at once so the paint is usable immediately, then lets
     * fetchFont replace it. The wrapper captures textPaint and reapplies each retrieved typeface
     * to it before passing the result on, so an asynchronous result can still update the paint
     * later.
     */
    public void applyTextAppearance(
            @NonNull Context context,
            @NonNull TextPaint textPaint,
            @NonNull TextAppearanceFontCallback callback) {
        applyFontToPaint(textPaint, getTypeface());
        fetchFont(
                context,
                new TextAppearanceFontCallback() {
                    @Override
                    public void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
                        applyFontToPaint(textPaint, typeface);
                        callback.onFontRetrieved(typeface, fontResolvedSynchronously);
                    }

                    @Override
                    public void onFontFailed(int reason) {
                        callback.onFontFailed(reason);
                    }
                });
    }

    /**
     * Reports synchronously when the font is cached, absent or already resolved. Otherwise it asks
     * ResourcesCompat.getFont and reports from its callback.
     */
    public void fetchFont(
            @NonNull Context context, @NonNull TextAppearanceFontCallback callback) {
        // Load the font.
        if (hasFontResource(context)) {
            // A cached font makes loadFont cheap and sets fontResolved, so the synchronous branch
            // below runs.
            loadFont(context);
        } else {
            // Without a cached font, typeface gets the name- or enum-based fallback that the
            // synchronous branch reports.
            ensureTypeface();
        }
        // If a text font isn't set, don't bother trying to fetch it.
        if (fontResId == 0) {
            fontResolved = true;
        }
        if (fontResolved) {
            callback.onFontRetrieved(typeface, /* fontResolvedSynchronously= */ true);
            return;
        }
        try {
            // The result may arrive after this method returns, and until then fontResolved stays
            // false, so a repeated call starts another request.
            ResourcesCompat.getFont(
                    context,
                    fontResId,
                    new ResourcesCompat.FontCallback() {
                        @Override
                        public void onFontRetrievalFailed(int reason) {
                            fontResolved = true;
                            callback.onFontFailed(reason);
                        }

                        @Override
                        public void onFontRetrieved(@NonNull Typeface typefaceRetrieved) {
                            // Stores the retrieved font with textStyle applied, so later
                            // getTypeface and loadFont calls reuse it.
                            BadgeTextAppearance.this.typeface = Typeface.create(typefaceRetrieved, textStyle);
                            fontResolved = true;
                            callback.onFontRetrieved(typeface, /* fontResolvedSynchronously= */ false);
                        }
                    },
                    /* handler= */ null);
        } catch (Resources.NotFoundException e) {
            // Expected if the font can't be loaded as a font resource.
            fontResolved = true;
            // Reason 1 for a missing font resource and -3 for any other error are passed to
            // callback, and fontResolved stops further attempts.
            callback.onFontFailed(1);
        } catch (Exception e) {
            LogUtils2.errorWithException(TAG, "Error loading font " + fontFamily, e);
            fontResolved = true;
            callback.onFontFailed(-3);
        }
    }

    public void setTextColor(@Nullable ColorStateList textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Measure state is applied first. Colour and shadow colour are then resolved against
     * textPaint.drawableState, using each list's default colour when no state matches. A null text
     * colour paints black and a null shadow colour makes the shadow transparent.
     */
    public void updateDrawState(
            @NonNull Context context,
            @NonNull TextPaint textPaint,
            @NonNull TextAppearanceFontCallback callback) {
        updateMeasureState(context, textPaint, callback);
        ColorStateList textColor = this.textColor;
        textPaint.setColor(
                textColor != null
                        ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
                        : Color.BLACK);
        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        ColorStateList shadowColor = this.shadowColor;
        textPaint.setShadowLayer(
                shadowRadius,
                shadowDx,
                shadowDy,
                shadowColor != null
                        ? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor())
                        : Color.TRANSPARENT);
    }

    /**
     * A cached font resource is applied synchronously. Otherwise applyTextAppearance sets the
     * fallback typeface, which callback-driven loading may replace later.
     */
    public void updateMeasureState(
            @NonNull Context context,
            @NonNull TextPaint textPaint,
            @NonNull TextAppearanceFontCallback callback) {
        if (hasFontResource(context)) {
            applyFontToPaint(textPaint, loadFont(context));
        } else {
            applyTextAppearance(context, textPaint, callback);
        }
    }

    /**
     * Fakes only the styles the typeface lacks. With textStyle 3 (bold italic) and a bold-only
     * typeface (1), fakeStyle is 3 & ~1 = 2, so fake bold stays off and the text is skewed by
     * -0.25 for italic.
     */
    public void applyFontToPaint(@NonNull TextPaint textPaint, @NonNull Typeface typeface) {
        textPaint.setTypeface(typeface);
        int fakeStyle = textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
        // Size is set on every call, but letter spacing only when the style declared it.
        textPaint.setTextSize(this.textSize);
        if (hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }
}
