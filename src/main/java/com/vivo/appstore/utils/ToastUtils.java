package com.vivo.appstore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.config.AppContext;

/**
 * Shows toasts from any thread (posted to the main thread), with the app context when the caller
 * gives none. A resource id of 0 or an empty text shows nothing.
 */
public final class ToastUtils {
    private static final String TAG = "ToastUtils";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context != null ? context : appContext(), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        Context ctx = context != null ? context : appContext();
        return Toast.makeText(ctx, ctx.getText(resId), duration);
    }

    public static Toast makeToast(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    public static void cancelToast(Toast toast) {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void show(int resId) {
        showToast(null, resId, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text) {
        showToast(null, text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        showToast(null, text, duration);
    }

    public static void show(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    public static void show(int resId, int duration) {
        showToast(null, resId, duration);
    }

    public static void showToast(int resId) {
        showToast(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text) {
        showToast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showToastById(int resId) {
        showToast(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId, int duration) {
        showToast(context, resId, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        if (resId == 0) {
            return;
        }
        Context ctx = context != null ? context : appContext();
        if (ctx == null) {
            return;
        }
        showToast(ctx, ctx.getText(resId), duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (text == null || text.length() == 0) {
            return;
        }
        final Context ctx = context != null ? context.getApplicationContext() != null
                ? context.getApplicationContext() : context : appContext();
        if (ctx == null) {
            AppLog.logError(TAG, "no context for toast: " + text);
            return;
        }
        final CharSequence message = text;
        final int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, message, length).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    private static Context appContext() {
        return AppContext.getInstance().getContext();
    }
}
