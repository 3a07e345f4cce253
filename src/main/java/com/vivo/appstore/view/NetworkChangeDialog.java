package com.vivo.appstore.view;

import android.content.Context;

import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;

import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.NetUtils;

/**
 * A CommonDialog that asks about downloading over the mobile network. While it is shown it
 * follows network changes and closes itself once the device is no longer on mobile data (on
 * Wi-Fi or offline), since the question no longer applies.
 */
public class NetworkChangeDialog extends CommonDialog implements ResultCallback {

    public NetworkChangeDialog(Context context) {
        super(context);
    }

    public NetworkChangeDialog(Context context, int styleRes) {
        super(context, styleRes);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NetworkChangeHelper.getInstance().registerListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NetworkChangeHelper.getInstance().unregisterListener(this);
    }

    @Override
    public void onResult(boolean available) {
        if (isShowing() && (!available || !NetUtils.isMobileConnected(getContext()))) {
            onNetworkLeftMobile();
            DialogUtil.dismissDialog(this);
        }
    }

    /** Called before the dialog closes because the mobile network is gone. */
    protected void onNetworkLeftMobile() {
    }

    /** Copies the content set so far into the views (see CommonDialog#apply()). */
    protected void buildDialog() {
        apply();
    }

    /** Installs the button listeners set so far (CommonDialog#apply() does it with the content). */
    protected void initListeners() {
        apply();
    }
}
