/*
 * Provides the base for a page shown inside the landing activity, which forwards back, pause,
 * resume, user-leave, configuration and destroy events to it. Subclasses fill the protected fields
 * and may override showCustomUi. The default false makes the activity launch the original intent
 * itself.
 */
package com.vivo.appstore.brarerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.ConfigurationListener;

public abstract class BrareRixBasePage implements ConfigurationListener {
    protected Context context;
    protected View contentView;
    protected Intent intent;
    protected InterceptIntentInfo interceptInfo;

    /**
     * 处理物理返回键
     */
    public abstract boolean handleBackPressed();

    public void onPause() {

    }

    public void onResume() {

    }

    public void onUserLeave() {
    }

    public abstract void destroy();

    protected boolean showCustomUi() {
        return false;
    }


    /**
     * Does nothing unless the context is the landing activity, whose method may build a fresh
     * chooser page instead of launching directly.
     */
    protected void startOriginalIntent(String fromType) {
        AppLog.logDebugWithTag("BrareRixBasePage", "startOriginalIntent");
        if (context instanceof BrareRixLandingActivity) {
            BrareRixLandingActivity activity = (BrareRixLandingActivity) context;
            activity.startOriginalIntent(fromType);
        }
    }

    /**
     * The isFinishing check skips a second finish() when the page is closed twice.
     */
    protected void finishPage() {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                ((Activity) context).finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
    }
}
