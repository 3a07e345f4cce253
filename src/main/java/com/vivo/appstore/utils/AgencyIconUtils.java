/*
 * Supplies icons for the agency launcher entries and refreshes them from server pushes. The
 * getters decode a cached PNG from the local icons directory and fall back to a bundled drawable
 * when nothing decodes. cacheIconsFromJson reports one analytics event per pushed entry and passes
 * it to downloadIcon, which fetches the image with Glide and saves it under the file name the
 * getters read. activityIconNames links both sides by activity type: 2 is search, 3 hot games, 4
 * hot apps.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.brarerix.intentresolver.widget.ResolverBitmapDrawable;

import app.analytics4.DataAnalyticsReporter;
import app.config.AppContext;
import app.notify5.AppIconHelper;
import app.task.ThreadPools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgencyIconUtils {
    /**
     * downloadIcon and the getters look up the file name by the same key, so a type missing from
     * this map can be neither saved nor loaded; type 1 has no getter here.
     */
    public static Map<Integer, String> activityIconNames = new HashMap<>();

    static {
        activityIconNames
                .put(1, "com.vivo.appstore.activity.AppStoreAgencyActivity.png");
        activityIconNames.put(2, "com.vivo.appstore.activity.AppSearchAgencyActivity.png");
        activityIconNames.put(3, "com.vivo.appstore.activity.HotGamesAgencyActivity.png");
        activityIconNames.put(4, "com.vivo.appstore.activity.HotAppsAgencyActivity.png");
    }

    /**
     * When the cached type-2 file is absent or fails to decode, the bundled search drawable is
     * returned instead.
     */
    public static Drawable getSearchAgencyDrawable() {
        Context context = AppContext.getInstance().getContext();
        Bitmap bitmap = BitmapFileUtils.decodeBitmapFile(activityIconNames.get(2),
                "/data/bbkcore/appstore/icons/");
        if (bitmap != null) {
            return new ResolverBitmapDrawable(context.getResources(), bitmap);
        } else {
            return context.getDrawable(R.drawable.vigour_import_search);
        }
    }

    /**
     * Reads no cached file: it wraps AppIconHelper's default icon and falls back to the bundled
     * store icon only when that is null.
     */
    public static Drawable getDefaultAgencyDrawable() {
        Context context = AppContext.getInstance().getContext();
        Bitmap bitmap = AppIconHelper.loadDefaultIcon();
        if (bitmap != null) {
            return new ResolverBitmapDrawable(context.getResources(), bitmap);
        } else {
            return context.getDrawable(R.drawable.appstore_icon);
        }
    }

    public static Drawable getHotAppsIconDrawable() {
        Context context = AppContext.getInstance().getContext();
        Bitmap bitmap = BitmapFileUtils.decodeBitmapFile(activityIconNames.get(4),
                "/data/bbkcore/appstore/icons/");
        if (bitmap != null) {
            return new ResolverBitmapDrawable(context.getResources(), bitmap);
        } else {
            return context.getDrawable(R.drawable.vigour_all_app);
        }
    }

    public static Drawable getHotGamesIconDrawable() {
        Context context = AppContext.getInstance().getContext();
        Bitmap bitmap = BitmapFileUtils.decodeBitmapFile(activityIconNames.get(3),
                "/data/bbkcore/appstore/icons/");
        if (bitmap != null) {
            return new ResolverBitmapDrawable(context.getResources(), bitmap);
        } else {
            return context.getDrawable(R.drawable.vigour_all_game);
        }
    }

    /**
     * Returns early for an empty URL or an unmapped type. The call returns before the image
     * arrives; the file is written later, and only if Glide delivers a bitmap.
     */
    public static void downloadIcon(int activityType, String iconPath) {
        if (TextUtils.isEmpty(iconPath)) {
            return;
        }
        String iconName = activityIconNames.get(activityType);
        if (TextUtils.isEmpty(iconName)) {
            return;
        }
        com.bumptech.glide.Glide.with(AppStoreApplication.getAppContext())
                .asBitmap()
                .load(iconPath)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap,
                            @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // The file write is moved to the default pool so the disk work stays off
                        // the thread that delivers the Glide callback.
                        ThreadPools.runOnDefaultPool(new Runnable() {
                            @Override
                            public void run() {
                                BitmapFileUtils.saveBitmap(bitmap, iconName,
                                        "/data/bbkcore/appstore/",
                                        "/data/bbkcore/appstore/icons/");
                            }
                        });
                    }

                    // A failed load writes nothing, so the getters keep returning the previous
                    // cached icon or the bundled fallback.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
    }

    /**
     * Expects a "value" array of objects with activityType, iconPath and configId; a missing array
     * ends the call and non-object entries are skipped.
     */
    public static void cacheIconsFromJson(JSONObject jsonObject, long pushId) {
        JSONArray iconsArray = JsonParserUtil.getJSONArray("value", jsonObject);
        if (iconsArray == null) {
            return;
        }
        for (int i = 0; i < iconsArray.length(); i++) {
            JSONObject iconObject = JsonParserUtil.getJSONObjectAt(iconsArray, i);
            if (iconObject == null) {
                continue;
            }
            int activityType = iconObject.optInt("activityType");
            String iconPath = iconObject.optString("iconPath", null);
            int configId = iconObject.optInt("configId");
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.put("push_id", String.valueOf(pushId));
            map.put("config_id", String.valueOf(configId));
            map.put("message_type", String.valueOf(7));
            // The event is sent before the download is attempted, so entries with an empty path or
            // an unknown type are still reported.
            DataAnalyticsReporter.reportEventInternal("00307|010", false, map);
            downloadIcon(activityType, iconPath);
        }
    }
}
