package com.vivo.appstore.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;

/**
 * The tip shown when the user taps an app that is already downloading: the download goes on
 * (and continues on Wi-Fi when it waits for it). Shown at most once in MIN_INTERVAL_MS, so the
 * interceptor chain stops a repeated tap only while the tip would show.
 */
public final class WifiContinueDownloadDialogManager {
    public static final WifiContinueDownloadDialogManager INSTANCE = new WifiContinueDownloadDialogManager();
    private static final String PREFS = "com.vivo.appstore_wifi_continue_download";
    private static final String KEY_LAST_SHOWN = "last_shown";
    private static final long MIN_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private Context mContext;

    private WifiContinueDownloadDialogManager() {
    }

    public void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
    }

    private SharedPreferences prefs() {
        return mContext == null ? null : mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the tip would show now (not shown within the last day). */
    public boolean shouldShowDialog() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return true;
        }
        return System.currentTimeMillis() - prefs.getLong(KEY_LAST_SHOWN, 0) >= MIN_INTERVAL_MS;
    }

    /** Shows the tip for the app (or a general one for null) when it may show. */
    public void show(BaseAppInfo info) {
        if (mContext == null || !shouldShowDialog()) {
            return;
        }
        String title = info == null ? null : info.getAppTitle();
        String text = TextUtils.isEmpty(title)
                ? mContext.getString(R.string.wifi_continue_download_tip)
                : mContext.getString(R.string.wifi_continue_download_tip_app, title);
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        prefs().edit().putLong(KEY_LAST_SHOWN, System.currentTimeMillis()).apply();
    }
}
