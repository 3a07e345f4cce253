package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a popup row. When the row sees a configuration change it sends message 100 to the
 * handler the popup gave it, and the popup re-applies its configuration.
 */
public class VListItemView extends LinearLayout {
    static final int MSG_CONFIGURATION_CHANGED = 100;
    private Handler handler;

    public VListItemView(Context context) {
        super(context);
    }

    public VListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (handler != null && !handler.hasMessages(MSG_CONFIGURATION_CHANGED)) {
            handler.sendEmptyMessage(MSG_CONFIGURATION_CHANGED);
        }
    }
}
