package com.vivo.appstore.desktopfolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;

/**
 * Empty state of a desktop folder page, shown when the page has no apps. Its exposure is counted
 * once per showing: resetExposure lets the next showing count again.
 */
public class DesktopDefaultView extends LinearLayout {
    private static final String TAG = "DesktopDefaultView";
    private boolean exposed;

    public DesktopDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView hint = new TextView(context);
        hint.setText(R.string.desktop_folder_default_hint);
        addView(hint);
    }

    public void reportExposure() {
        if (exposed) {
            return;
        }
        exposed = true;
        AppLog.logDebugWithTag(TAG, "default view exposed");
    }

    public void resetExposure() {
        exposed = false;
    }
}
