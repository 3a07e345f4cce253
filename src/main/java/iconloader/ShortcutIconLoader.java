package iconloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

/** Loads the launcher icon of a package as a bitmap (adaptive icons are drawn at their size). */
public final class ShortcutIconLoader {
    private ShortcutIconLoader() {
    }

    public static Bitmap loadShortcutIcon(Context context, String packageName, UserHandle user) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            Drawable icon = pm.getApplicationIcon(packageName);
            if (user != null) {
                icon = pm.getUserBadgedIcon(icon, user);
            }
            if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
                return ((BitmapDrawable) icon).getBitmap();
            }
            int w = Math.max(1, icon.getIntrinsicWidth());
            int h = Math.max(1, icon.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, w, h);
            icon.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
