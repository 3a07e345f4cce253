/*
 * Swaps the top or bottom margins of registered views between original and adapted values
 * depending on whether the navigation bar is visible. This only happens on screens classified as
 * adaptable at construction, by their height in dp. Views and their margins live in parallel lists
 * that share one index. updateMargins tracks the last applied set in useOriginalMargins, so layout
 * params change only when navigation bar visibility flips. On an unclassified screen every method
 * does nothing.
 */
package com.vivo.appstore.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NavigationBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SelfAdaptHelper {
    private final String TAG = "SelfAdaptHelper";
    private int adaptType;
    private List<View> views;
    private List<Integer> originalMargins;
    private List<Integer> adaptedMargins;
    private List<Boolean> isTopMargin;
    /**
     * True while the original margins are in place. It starts true because no adapted margins have
     * been applied yet.
     */
    private boolean useOriginalMargins = true;

    public SelfAdaptHelper(Activity activity) {
        initAdaptType(activity);
        views = new ArrayList<>(4);
        originalMargins = new ArrayList<>(4);
        adaptedMargins = new ArrayList<>(4);
        isTopMargin = new ArrayList<>(4);
    }

    private void initAdaptType(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        // A missing WindowManager or Display leaves adaptType at 0, which disables all adaptation.
        if (null ==  wm) {
            AppLog.logDebugWithTag(TAG, "windowManager is null");
            return;
        }
        Display display = wm.getDefaultDisplay();
        if (null ==  display) {
            AppLog.logDebugWithTag(TAG, "display is null");
            return;
        }
        display.getMetrics(dm);
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        // The cast truncates. For example, 2400 px at density 3.0 gives 800 dp, type 1. 1920 px at
        // 3.0 gives 640 dp, type 2 if a navigation bar is supported. 650 dp stays at 0.
        int heightDp = (int) (heightPixels / density);
        AppLog.logDebugWithTag(TAG, "initAdapterType heightPixels:" + heightPixels + " density:" + density + " heightDp:" + heightDp);
        boolean mLimitAdapt = heightDp <= 640;
        if (heightDp >= 655) {
            adaptType = 1;
        } else if (mLimitAdapt && NavigationBarUtil.isNavigationBarSupported(activity)) {
            adaptType = 2;
        }
        AppLog.logDebugObjects(TAG, "heightDp:", heightDp, " mAdapterType:", adaptType);
    }

    private void applyMargins(boolean adapted) {
        if (isAdapted()) {
            for (int i = 0; i < views.size() && i < isTopMargin.size(); i++) {
                View view = views.get(i);
                boolean isTop = isTopMargin.get(i);
                // The cast requires each view's layout params to be MarginLayoutParams. The
                // adapted and original lists must hold an entry at every index the loop reaches.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (isTop) {
                    params.topMargin = adapted ? adaptedMargins.get(i) : originalMargins.get(i);
                } else {
                    params.bottomMargin = adapted ? adaptedMargins.get(i) : originalMargins.get(i);
                }
                view.setLayoutParams(params);
            }
        }
    }

    public void updateMargins(Context context) {
        if (isAdapted()) {
            // Example: a visible bar while the originals are in place applies the adapted margins
            // and clears the flag. Repeated visible calls then do nothing, and a hidden bar
            // restores the originals.
            if (NavigationBarUtil.isNavigationBarVisible(context)) {
                if (useOriginalMargins) {
                    applyMargins(true);
                    useOriginalMargins = false;
                }
            } else if (!useOriginalMargins) {
                applyMargins(false);
                useOriginalMargins = true;
            }
        }
    }

    public void clearViews() {
        if (!isAdapted()) {
            return;
        }
        views.clear();
        originalMargins.clear();
        adaptedMargins.clear();
    }

    public boolean isAdapted() {
        return adaptType > 0;
    }

}
