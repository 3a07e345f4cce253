/*
 * Download button for a hot-app item in the half screen. A click runs the normal download handling
 * only after setCanDownload(true), then runs the optional extra action whether or not the download
 * ran.
 */
package com.vivo.appstore.brarerix.halfscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.appstore.view.DownloadButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 类描述： 半屏界面热门应用下载按钮
 *
 */

public final class HalfHotAppDownloadButton extends DownloadButton {
    /**
     * Stored for the caller and read back through getPosition; the button itself never uses it.
     */
    private int position;
    private boolean canDownload;
    private Function0<Unit> clickAction;

    public HalfHotAppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        // canDownload starts false, so until setCanDownload(true) a click skips the base download
        // handling.
        if (canDownload == true) {
            super.onClick(v);
        }

        // Runs after any download handling, and also when downloading is disabled.
        if (clickAction != null) {
            clickAction.invoke();
        }
    }

    public final void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public final void setOnClick(Function0<Unit> action) {
        this.clickAction = action;
    }

    public final void setPosition(int position) {
        this.position = position;
    }
}
