/*
 * Stand-in for the push SDK (com.vivo.push): the app's answer to an arriving notification.
 * intercept true means the app shows (or drops) it itself and the SDK shows nothing.
 */
package com.vivo.push.model;

import android.content.Intent;

public class NotifyArriveCallbackByUser {
    private final Intent intent;
    private final boolean intercept;

    public NotifyArriveCallbackByUser(Intent intent, boolean intercept) {
        this.intent = intent;
        this.intercept = intercept;
    }

    public Intent getIntent() { return intent; }
    public boolean isIntercept() { return intercept; }
}
