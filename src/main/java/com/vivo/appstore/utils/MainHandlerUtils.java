/*
 * Shares one Handler bound to the main looper for posting, delayed posting and removing Runnables.
 * runOnMainThread runs the work inline when the caller is already on the main thread and posts it
 * otherwise. The toast helpers always post, even from the main thread, so the toast appears after
 * the current message finishes. appContext is taken from AppContext when the class loads, so
 * AppContext must be ready before this class is first used.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.config.AppContext;

public class MainHandlerUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Context appContext = AppContext.getInstance().getContext();

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Null is ignored. Only pending posts of this same Runnable instance on mainHandler are
     * removed.
     */
    public static void removeCallback(Runnable runnable){
        if(runnable != null){
            mainHandler.removeCallbacks(runnable);
        }
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        // The inline path runs synchronously before this method returns, while the post path runs
        // later. Code after the call must not rely on either order.
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * The string is looked up inside the posted Runnable, on the main thread.
     */
    public static void showToastResource(final int resId) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(appContext, appContext.getString(resId), Toast.LENGTH_SHORT);
            }
        };
        post(toast);
    }

    public static void showToast(final String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final String text, final int duration) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(appContext, text, duration);
            }
        };
        post(toast);
    }

}
