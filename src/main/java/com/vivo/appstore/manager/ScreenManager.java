package com.vivo.appstore.manager;

import android.util.DisplayMetrics;

import com.vivo.appstore.AppStoreApplication;

/** The screen's size and density, read from the app's display metrics at each call. */
public final class ScreenManager {
    private static final ScreenManager INSTANCE = new ScreenManager();

    private ScreenManager() {
    }

    public static ScreenManager getInstance() {
        return INSTANCE;
    }

    private DisplayMetrics metrics() {
        return AppStoreApplication.getContext().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public float getDensity() {
        return metrics().density;
    }
}
