/*
 * Static tint helpers: one sets a RippleDrawable's radius on API 21 and up, and the other turns a
 * tint list and mode into a color filter.
 */
package drawable;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DrawableTintUtils {

    @TargetApi(21)
    public static void setRippleRadius(@Nullable RippleDrawable ripple, int radius) {
        ripple.setRadius(radius);
    }

    @Nullable
    public static PorterDuffColorFilter createTintFilter(@NonNull Drawable drawable, @Nullable ColorStateList tint, @Nullable PorterDuff.Mode tintMode) {
        // Returns null unless both tint and mode are given. Otherwise it uses the tint color for
        // the drawable's current state, or 0 when no state matches.
        if (tint == null || tintMode == null) {
            return null;
        } else {
            int color = tint.getColorForState(drawable.getState(), 0);
            return new PorterDuffColorFilter(color, tintMode);
        }
    }
}
