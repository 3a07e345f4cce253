/*
 * Passes text through unchanged while ENABLED is off. With it on, the store name in text is
 * swapped for a string resource, and that resource is reported as the brand name.
 */
package app.brand;

import com.vivo.appstore.core.R;

import app.config.AppContext;

/**
 * 应用名称帮助类
 */
public class AppNameHelper {
    // 是否启用
    private static final boolean ENABLED = false;
    // 指定应用名称
    private static final String APP_NAME = AppContext.getInstance().getContext().getString(R.string.rec_app_name);

    /**
     * 替换应用名称
     */
    public static String replaceBrandName(String text) {
        if (!ENABLED) {
            return text;
        } else {
            // Only one spelling is replaced per call: the capitalised one when it is present,
            // otherwise the lower-case one.
            String original = text.contains("V-AppStore") ? "V-AppStore" : "V-Appstore";
            return text.replace(original, APP_NAME);
        }
    }

    /**
     * 获取品牌名称
     */
    public static String getBrandName() {
        return ENABLED ? APP_NAME : "V-Appstore";
    }

    /**
     * 判断品牌名称是否被重写
     */
    public static boolean isBrandOverridden() {
        return ENABLED;
    }
}
