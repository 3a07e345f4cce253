package app.image;

import android.content.Context;

import com.vivo.appstore.image.R;
import com.vivo.ic.webview.LogUtils;

import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;

public class ImageConfig {
    private static Context appContext;

    public static File externalCacheDir;

    public static String appCacheDir;

    /**
     * Returns the previous appCacheDir when the directory is missing or the lookup throws. Before
     * init, appContext is null and the exception is only logged.
     */
    public static String resolveCacheDir() {
        try {
            externalCacheDir = appContext.getExternalCacheDir();
        } catch (Exception e) {
            LogUtils.e("ImageConfig", "externalCacheDir not exits" + e);
        }
        if (externalCacheDir != null && externalCacheDir.exists()) {
            appCacheDir = externalCacheDir.getAbsolutePath();
        }
        LogUtils.d("ImageConfig", "sAppCacheSir:" + appCacheDir);
        return appCacheDir;
    }

    /**
     * 获取Application Context
     */
    public static Context getContext() {
        return appContext;
    }

    public static void init(Context context, boolean isSaveMode) {
        //初始化Glide tag
        try {
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (IllegalArgumentException e) {
            // The tag id is process-wide: a host that creates the Application a second time in
            // one process (a test runner) finds it set already.
            LogUtils.d("ImageConfig", "glide tag id already set");
        }

        // Must be set before ImageLoader.getInstance(), because the loader constructor reads this
        // context to work out the icon radius.
        appContext = context;

        ImageLoader.getInstance().initListeners(isSaveMode);
    }
}
