/*
 * Lazily builds one overlay manager tied to the application context, which prepares a full-screen
 * window layout and a HideDebugOverlayView. showOverlay adds the view to the window on the first
 * call, or again after the view has asked to be removed. The view's remove-self callback takes it
 * out of the window and clears the attached flag, so the next showOverlay adds it back.
 */
package com.vivo.expose.debug;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.log.DebugLog;

class HideDebugOverlayManager {
    static HideDebugOverlayManager sInstance;
    @Nullable
    WindowManager mWindowManager;
    private HideDebugOverlayView mOverlayView;
    WindowManager.LayoutParams mLayoutParams;
    /**
     * True between addView in showOverlay and removeView in the remove-self callback; it prevents
     * adding the same view twice, which WindowManager rejects.
     */
    private boolean mAttached = false;

    static HideDebugOverlayManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HideDebugOverlayManager.class) {
                if (sInstance == null) {
                    sInstance = new HideDebugOverlayManager(context);
                }
            }
        }
        return sInstance;
    }

    private HideDebugOverlayManager(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager == null) {
            return;
        }
        mOverlayView = new HideDebugOverlayView(context.getApplicationContext());
        mOverlayView.setOnRemoveSelfListener(new HideDebugOverlayView.OnRemoveSelfListener() {
            @Override
            public void onRemoveSelf() {
                if (mWindowManager != null) {
                    DebugLog.info("HideDebugOverlayInstance", "on Hide");
                    mWindowManager.removeView(mOverlayView);
                    mAttached = false;
                }
            }
        });
        mLayoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY exists only from Android O, so older versions use the system
        // alert type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection deprecation
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // The window takes no focus and no touches, so input keeps going to the app underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    HideDebugOverlayView showOverlay() {
        if (!mAttached) {
            DebugLog.info("HideDebugOverlayInstance", "on Show");
            mWindowManager.addView(mOverlayView, mLayoutParams);
        }
        mAttached = true;
        return mOverlayView;
    }
}
