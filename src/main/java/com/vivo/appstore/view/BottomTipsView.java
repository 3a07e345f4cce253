/*
 * Shows a bottom banner with a short message and one action button, optionally hiding itself after
 * delayHideMillis through the main handler. isShowing blocks a second showShortTips until hide
 * runs, and hide also cancels any pending delayed hide. Pressing the button hides the banner,
 * calls the caller's listener and, when the download source type is 1, starts install monitoring.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.appstore.core.R;
import com.vivo.appstore.manager.DownloadAllInstallHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;

public class BottomTipsView extends RelativeLayout {
    private final TextView shortTipsText;
    private final TextView actionButton;
    private boolean isShowing = false;
    /**
     * Auto-hide delay in milliseconds, used only when showShortTips asks for a delayed hide.
     */
    private int delayHideMillis = 8000;
    //下载来源
    private int downloadSourceType = 0;

    public BottomTipsView(Context context) {
        this(context, null);
    }

    public BottomTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView =
                layoutInflater.inflate(R.layout.bottom_tips_view_layout, this);
        shortTipsText = rootView.findViewById(R.id.short_tips_text);
        actionButton = rootView.findViewById(R.id.short_tips_action_button);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so it does not reach views behind the banner.
        return true;
    }

    private void showAndDelayHide(boolean delayHide) {
        AppLog.logDebugWithTag("BottomTipsView", "showAndDelayHide");
        isShowing = true;
        setVisibility(View.VISIBLE);
        // Without delayHide the banner stays visible until hide is called.
        if (delayHide) {
            MainHandlerUtils.postDelayed(mDelayHideRunnable, delayHideMillis);
        }
    }

    public void hide() {
        AppLog.logDebugWithTag("BottomTipsView", "hide");
        isShowing = false;
        setVisibility(View.GONE);
        // Cancels a pending auto-hide so it cannot fire during a later showing.
        MainHandlerUtils.removeCallback(mDelayHideRunnable);
    }

    private final Runnable mDelayHideRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.logDebugWithTag("BottomTipsView", "mDelayHideRunnable run");
            hide();
        }
    };

    public synchronized void showShortTips(int textId, int buttonId, boolean isDelayHide,
                                           final OnClickListener listener) {
      // While a tip is showing, new requests are dropped rather than queued; the text, button and
      // listener stay those of the first call.
      if (isShowing) {
            AppLog.logError("BottomTipsView", "is Showing,not showShortTips again, return");
            return;
        }
      AppLog.logDebugWithTag("BottomTipsView", "showShortTips");
        shortTipsText.setText(textId);
        actionButton.setText(buttonId);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // The listener is called without a null check, so callers must pass one.
                listener.onClick(v);
                // The type is read at click time, so a setDownloadSourceType call made after
                // showing still takes effect.
                if (downloadSourceType == 1) {
                    DownloadAllInstallHelper.getInstance().startMonitoring();
                }
            }
        });
        showAndDelayHide(isDelayHide);
    }

    public void setDownloadSourceType(int type) {
        downloadSourceType = type;
    }
}
