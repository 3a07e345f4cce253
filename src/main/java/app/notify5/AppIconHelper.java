/*
 * Returns a fallback app icon bitmap through the app context: on VOS above version 6 it takes
 * VivoReflectUtils.getVivoThemeIcon with false, otherwise AppIconUtils.getAppIconFromSystem.
 */
package app.notify5;

import android.content.Context;
import android.graphics.Bitmap;

import app.config.AppContext;
import app.reflect.RomVersion;
import app.reflect.VivoReflectUtils;
import com.vivo.appstore.utils.AppIconUtils;

public class AppIconHelper {

    /**
     * 获取默认应用图标
     * @return Bitmap
     */
    public static Bitmap loadDefaultIcon() {
        Context context = AppContext.getInstance().getContext();
        if (RomVersion.isVosVersionAbove6()) {
            return VivoReflectUtils.getVivoThemeIcon(context, false);
        } else {
            return AppIconUtils.getAppIconFromSystem();
        }
    }
}
