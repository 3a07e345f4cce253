/*
 * Tints colours that match the theme surface colour according to elevation. The theme supplies the
 * flag, the overlay, accent and surface colours, and the density. applyOverlay and
 * getSurfaceOverlayColor check the flag and the surface match. compositeOverlay then blends the
 * overlay colour at the alpha from calculateOverlayAlpha, adds a faint accent layer when the
 * accent is set, and keeps the input's own alpha.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayHelper {
    /**
     * Math.round of this constant gives 5, the 0–255 alpha used for the accent layer.
     */
    private static final int ACCENT_ALPHA = (int)Math.round(5.1000000000000005);
    private final boolean enabled;
    @ColorInt
    private final int overlayColor;
    @ColorInt
    private final int accentColor;
    @ColorInt
    private final int surfaceColor;
    private final float density;

    public ElevationOverlayHelper(@NonNull Context context) {
        // Missing theme attributes fall back to false for the flag and 0 for each colour; a 0
        // accent later skips the accent layer.
        this(MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false), MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0), MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0), MaterialColors.getColor(context, R.attr.colorSurface, 0), context.getResources().getDisplayMetrics().density);
    }

    private boolean isSurfaceColor(@ColorInt int color) {
        // Forces alpha to 255 before comparing, so a translucent surface-coloured input still
        // matches; a match is possible only when surfaceColor itself is fully opaque.
        return ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        // Zero or negative density or elevation gives 0; otherwise (4.5·ln(1 + elevation/density)
        // + 2)/100, capped at 1. For example, elevation 2 at density 2 gives (4.5·0.693 + 2)/100 ≈
        // 0.051.
        return !(this.density <= 0.0F) && !(elevation <= 0.0F) ? Math.min(((float)Math.log1p(elevation / this.density) * 4.5F + 2.0F) / 100.0F, 1.0F) : 0.0F;
    }

    @ColorInt
    public int compositeOverlay(@ColorInt int color, float elevation) {
        float overlayAlpha = this.calculateOverlayAlpha(elevation);
        int backgroundAlpha = Color.alpha(color);
        // Blending works on the opaque colour, and the saved alpha is put back at the end, so the
        // input's translucency passes through.
        color = ColorUtils.setAlphaComponent(color, 255);
        int compositeColor =
                MaterialColors.layer(color, this.overlayColor, overlayAlpha);
        if (overlayAlpha > 0.0F && this.accentColor != 0) {
            compositeColor =
                    MaterialColors.layer(
                            compositeColor, ColorUtils.setAlphaComponent(this.accentColor, ACCENT_ALPHA));
        }

        return ColorUtils.setAlphaComponent(compositeColor, backgroundAlpha);
    }

    @ColorInt
    public int applyOverlay(@ColorInt int color, float elevation) {
        return this.enabled && this.isSurfaceColor(color) ? this.compositeOverlay(color, elevation) : color;
    }

    @ColorInt
    public int getSurfaceOverlayColor(float elevation) {
        return this.applyOverlay(this.surfaceColor, elevation);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ElevationOverlayHelper(boolean enabled, @ColorInt int overlayColor, @ColorInt int accentColor, @ColorInt int surfaceColor, float density) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }
}
