package com.vivo.ic.crashcollector.compat;

import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Finishes the activity whose lifecycle message crashed on the main thread, so the app goes back
 * to the screen below instead of dying. Each subclass asks the activity manager of its API levels.
 */
abstract class ActivityKiller {

    /** Asks the system to finish the activity of this token. */
    abstract void finishActivity(IBinder token) throws Exception;

    void finishLaunchActivity(Message message) {
        finish(message.obj);
    }

    void finishResumeActivity(Message message) {
        finish(message.obj);
    }

    void finishPauseActivity(Message message) {
        finish(message.obj);
    }

    void finishStopActivity(Message message) {
        finish(message.obj);
    }

    private void finish(Object messageObject) {
        try {
            IBinder token = tokenOf(messageObject);
            if (token != null) {
                finishActivity(token);
            }
        } catch (Throwable t) {
            com.vivo.ic.crashcollector.utils.CrashLogger.error("ActivityKiller", "finish activity failed", t);
        }
    }

    /**
     * The message's object is the token itself, an activity record with a token field, or (API 28
     * and up) a transaction with an activity token.
     */
    static IBinder tokenOf(Object messageObject) throws Exception {
        if (messageObject == null || messageObject instanceof IBinder) {
            return (IBinder) messageObject;
        }
        for (Class<?> c = messageObject.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method getter = c.getDeclaredMethod("getActivityToken");
                getter.setAccessible(true);
                return (IBinder) getter.invoke(messageObject);
            } catch (NoSuchMethodException ignored) {
            }
            try {
                Field field = c.getDeclaredField("token");
                field.setAccessible(true);
                return (IBinder) field.get(messageObject);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /** ActivityManagerNative.getDefault() (before API 26). */
    static Object activityManagerNative() throws Exception {
        return Class.forName("android.app.ActivityManagerNative").getDeclaredMethod("getDefault").invoke(null);
    }

    /** ActivityManager.getService() (API 26 and up). */
    static Object activityManagerService() throws Exception {
        Method getService = android.app.ActivityManager.class.getDeclaredMethod("getService");
        getService.setAccessible(true);
        return getService.invoke(null);
    }

    /** finishActivity(token, RESULT_CANCELED, null, finishTask) with finishTask as boolean or int. */
    static void finish(Object manager, IBinder token, Object finishTask, Class<?> finishTaskType) throws Exception {
        Method m = manager.getClass().getMethod("finishActivity", IBinder.class, int.class,
                android.content.Intent.class, finishTaskType);
        m.invoke(manager, token, android.app.Activity.RESULT_CANCELED, null, finishTask);
    }
}
