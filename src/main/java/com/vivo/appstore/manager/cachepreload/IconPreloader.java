package com.vivo.appstore.manager.cachepreload;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppContext;

import com.bumptech.glide.Glide;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;

import java.util.List;

/**
 * Warms the image cache with the icons a desktop folder will show first, so its page opens with
 * icons in place. Loading goes through glide, which keeps the images in its caches.
 */
public class IconPreloader {
    private static final String TAG = "IconPreloader";
    private static final IconPreloader INSTANCE = new IconPreloader();

    public static IconPreloader getInstance() {
        return INSTANCE;
    }

    /**
     * Preloads the icons of the first count apps of the list; apps without an icon url are skipped.
     */
    public void preloadDesktopFolderIcons(List<BaseAppInfo> apps, int count) {
        if (apps == null || apps.isEmpty() || count <= 0) {
            return;
        }
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        int size = Math.min(count, apps.size());
        int started = 0;
        for (int i = 0; i < size; i++) {
            BaseAppInfo app = apps.get(i);
            String url = app == null ? null : app.getAppIconUrl();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context.getApplicationContext()).load(url).preload();
                started++;
            }
        }
        AppLog.logDebugObjects(TAG, "preloadDesktopFolderIcons started:", started);
    }
}
