/*
 * Gives static access to the process-wide Glide singleton obtained from the given context.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

public final class GlideRequestManagers {
    @NonNull
    public static com.bumptech.glide.Glide getRequestManager(@NonNull Context context) {
        return com.bumptech.glide.Glide.get(context);
    }
}
