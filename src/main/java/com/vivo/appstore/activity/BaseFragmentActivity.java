/*
 * Base for the app's AppCompat screens. When attaching the context, it pins the font scale to 1.0
 * except on a few listed screens and sets smallestScreenWidthDp on foldable devices. Before the
 * state is restored in onCreate, it re-attaches the app class loader to saved bundles on the
 * versions CommonUtils.isAndroid9To12L accepts. It then applies the theme chosen by getThemeResId
 * and getThemeFlags, and applies it again on resume if it changed. Configuration changes are
 * passed on to a showing dialog that implements ConfigurationListener.
 */
package com.vivo.appstore.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vivo.appstore.R;
import com.vivo.appstore.downloadinterface.DownloadInterceptorDialogActivity;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.MultiWindowUtil;
import com.vivo.appstore.view.ConfigurationListener;
import com.vivo.appstore.view.PreferenceBadgeHelper;

public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Sets the app class loader on the saved state and on each nested Bundle under the saved-state
     * registry key, so app-defined Parcelable values can be read back. Null state and other
     * versions are left alone.
     */
    private void restoreBundleClassLoader(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (!CommonUtils.isAndroid9To12L()) {
            return;
        }
        savedInstanceState.setClassLoader(getClassLoader());

        String savedStateRegistryKey = "androidx.lifecycle.BundlableSavedStateRegistry.key";
        Bundle savedStateBundle = savedInstanceState.getBundle(savedStateRegistryKey);
        if (savedStateBundle != null) {
            for (String key : savedStateBundle.keySet()) {
                Object value = savedStateBundle.get(key);
                if (value instanceof Bundle) {
                    ((Bundle) value).setClassLoader(getClassLoader());
                }
            }
        }
    }

    public int getThemeResId() {
        return R.style.AppTheme;
    }

    public int getThemeFlags() {
        return 0;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Works on a copy, so the incoming context's configuration is not changed in place.
        Configuration newConfig = new Configuration(newBase.getResources().getConfiguration());
        boolean keepFontScale = this instanceof AppManagerActivity
                || this instanceof AppManagerSettingsActivity
                || this instanceof DownloadInterceptorDialogActivity
                || this instanceof WifiTaskAutoDownloadNotifyDialogActivity
                || this instanceof SystemSwitchForAutoUpdateActivity;
        if (!keepFontScale) {
            newConfig.fontScale = 1.0f;
        }

        // 折叠屏设备上覆盖 smallestScreenWidthDp
        if (DeviceUtils2.isFoldable()) {
            // Applies on foldables whatever keepFontScale is.
            newConfig.smallestScreenWidthDp = 1;
        }

        // Only a non-foldable screen that keeps the system font scale uses the original context;
        // every other case gets a context built from the modified configuration.
        if (!DeviceUtils2.isFoldable() && keepFontScale) {//保持系统字体大小，直接使用原 context
            super.attachBaseContext(newBase);
        } else {//使用修改后的配置创建新 context
            newBase = newBase.createConfigurationContext(newConfig);
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MultiWindowUtil.updateFreeFormState(this);

        // Only the dialog found showing is notified, and only if it implements
        // ConfigurationListener.
        Dialog dialog = DialogUtil.findShowingDialog(this);
        if (dialog instanceof ConfigurationListener) {
            ((ConfigurationListener) dialog).onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before the parent onCreate, which is where the saved state is read.
        restoreBundleClassLoader(savedInstanceState);
        super.onCreate(savedInstanceState);
        MaterialYouUtil.applyTheme(this, getThemeResId(), getThemeFlags());
        PreferenceBadgeHelper.INSTANCE.applyThemeColor(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the theme only if it changed while the page was in the background.
        MaterialYouUtil.applyThemeIfChanged(this, getThemeResId(), getThemeFlags());
    }
}
