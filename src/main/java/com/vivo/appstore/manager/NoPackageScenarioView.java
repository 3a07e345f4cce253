package com.vivo.appstore.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;

/**
 * The layer of NoPackageScenarioManager: over the page it was made for, at the bottom, it tells
 * that the app opened from outside again and again is installed here and offers to open it, with a
 * close button. Another overlay shown on the same page hides it.
 */
public class NoPackageScenarioView implements OverlaysLifecycleManager.OverlayListener {
    private static final String TAG = "NoPackageScenarioView";
    private final Context context;
    private PopupWindow popup;
    private String pageName = "";

    public NoPackageScenarioView(Context context) {
        this.context = context;
    }

    /** Starts listening for other overlays. */
    public void register() {
        OverlaysLifecycleManager.INSTANCE.addListener(this);
    }

    public void showPackagePopup(final String pkg) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || pkg == null) {
            return;
        }
        dismissPopup();
        PackageManager pm = activity.getPackageManager();
        CharSequence label = pkg;
        try {
            label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
        } catch (Exception e) {
            AppLog.logDebugObjects(TAG, "no label for", pkg);
        }
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.parseColor("#E6333333"));
        TextView message = new TextView(activity);
        message.setTextColor(Color.WHITE);
        message.setText(activity.getString(R.string.no_pkg_layer_text, label));
        layout.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView open = new TextView(activity);
        open.setTextColor(Color.parseColor("#FF4FC3F7"));
        open.setPadding(pad, 0, pad, 0);
        open.setText(R.string.no_pkg_layer_open);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launch = v.getContext().getPackageManager().getLaunchIntentForPackage(pkg);
                if (launch != null) {
                    try {
                        v.getContext().startActivity(launch);
                    } catch (Exception e) {
                        AppLog.logErrorException(TAG, "open " + pkg, e);
                    }
                }
                dismissPopup();
            }
        });
        layout.addView(open);
        TextView close = new TextView(activity);
        close.setId(R.id.tv_no_pkg_layer_close);
        close.setTextColor(Color.WHITE);
        close.setText(R.string.no_pkg_layer_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        layout.addView(close);
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(false);
        View decor = activity.getWindow().getDecorView();
        try {
            popup.showAtLocation(decor, Gravity.BOTTOM, 0, 0);
            pageName = activity.getClass().getName();
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "showPackagePopup", e);
            popup = null;
        }
    }

    /** Hides the layer when its time is up. */
    public void hidePopup() {
        dismissPopup();
    }

    public void dismissPopup() {
        if (popup != null) {
            try {
                popup.dismiss();
            } catch (Exception e) {
                AppLog.logErrorException(TAG, "dismissPopup", e);
            }
            popup = null;
        }
    }

    /** Stops listening for other overlays. */
    public void release() {
        OverlaysLifecycleManager.INSTANCE.removeListener(this);
    }

    @Override
    public void onShow(int type, @NonNull String pageName) {
        if (pageName.equals(this.pageName)) {
            dismissPopup();
        }
    }

    @Override
    public void onDismiss(int type, @NonNull String pageName) {
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
