/*
 * Counts the app's activities through Android lifecycle callbacks and uses those counts to drive
 * silent-install timing. Created and destroyed calls keep one count; when it falls to zero or
 * below, each registered listener gets a finish task on the shared silent-timing executor. Started
 * and stopped calls keep a second count; when it reaches zero, the stored timing state's handler
 * is given a delayed task, and a later start cancels it. Background timing does nothing until a
 * state is supplied through setState, and start clears that state again.
 */
package com.vivo.upgradelibrary.normal.exitApp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.bridge.SilentTimingCallback;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingDelayedTask;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingExecutor;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingFinishTask;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingListener;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingState;

import java.util.LinkedHashSet;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks, SilentTimingCallback {
   /**
    * Incremented on create and decremented on destroy; with two activities open it is 2, and only
    * the second destroy brings it to 0 so isActive turns true.
    */
   public int activityCount = 0;
   /**
    * Static, so every tracker instance shares one started count; isPaused reads it.
    */
   public static int startedCount = 0;
   /**
    * Holds the handler and delay used for background timing; while null, onActivityStarted and
    * onActivityStopped only adjust the count.
    */
   public SilentTimingState silentTask;
   /**
    * Created lazily by addListener; a LinkedHashSet keeps listeners in insertion order and holds
    * each one once.
    */
   public LinkedHashSet<SilentTimingListener> listeners;

    // true when no created activity is left
    @Override
    public final boolean isActive() {
        return this.activityCount <= 0;
    }

    @Override
    public final void setState(SilentTimingState silentTimingTask) {
        this.silentTask = silentTimingTask;
    }

    @Override
    public final void start() {
        // Drops every pending callback on the state's handler before forgetting the state, so a
        // delayed task already posted cannot run afterwards.
        SilentTimingState task = this.silentTask;
        if (task != null) {
            Logger.debug("BackgroundSilentTime", "stopTask : cancel work");
            task.handler.removeCallbacksAndMessages(null);
        }

        this.silentTask = null;
    }

    @Override
    public final void removeListener(SilentTimingListener silentTimingListener) {
        if (silentTimingListener != null) {
            LinkedHashSet<SilentTimingListener> set = this.listeners;
            if (set != null) {
                set.remove(silentTimingListener);
            }
        }

    }

    @Override
    public final void addListener(SilentTimingListener listeners) {
        if (this.listeners == null) {
            this.listeners = new LinkedHashSet<>();
        }

        this.listeners.add(listeners);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        try {
            ++this.activityCount;
            Logger.debug("ActivityLifecycleCallbacks", "onActivityCreated;now num:" + this.activityCount);
        } catch (Exception e) {
            Logger.error("ActivityLifecycleCallbacks", "Exception:" + e);
        }

    }

    @Override
    public final void onActivityDestroyed(Activity currentActivity) {
        // Exceptions are logged and swallowed here and in onActivityCreated, so a failure never
        // propagates into the framework's lifecycle dispatch.
        try {
            --this.activityCount;
            Logger.debug("ActivityLifecycleCallbacks", "onActivityDestroyed;now num:" + this.activityCount);
            // Fires only when the listener set exists and the count is zero or below; if no
            // listener was ever added, nothing is scheduled even when the last activity goes.
            if (this.listeners != null && this.isActive()) {
                for (SilentTimingListener silentTaskListener : this.listeners) {
                    if (silentTaskListener != null) {
                        Context context = currentActivity.getApplicationContext();
                        Logger.debug("AllPageFinishSilentTime", "onAllPageFinish work start ");
                        // Runs on the silent-timing executor; each non-null listener gets its own
                        // task carrying the application context.
                        SilentTimingExecutor.EXECUTOR.execute(new SilentTimingFinishTask(silentTaskListener, context));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("ActivityLifecycleCallbacks", "Exception:" + e);
        }

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ++startedCount;
        // The count is raised before the check, so going from 0 to 1 started activity makes
        // isPaused false and cancels a background task still waiting on the handler when the app
        // returns before the delay ends.
        if (this.silentTask != null && !this.isPaused()) {
            SilentTimingState task = this.silentTask;
            activity.getApplicationContext();
            Logger.debug("BackgroundSilentTime", "onForeground cancel work");
            task.handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public final void onActivityStopped(Activity activity) {
        --startedCount;
        if (this.silentTask != null && this.isPaused()) {
            // app went to background: run the silent work after the configured delay
            SilentTimingState task = this.silentTask;
            Context context = activity.getApplicationContext();
            Logger.debug("BackgroundSilentTime", "onBackground " + task.delayMillis + " after . work");
            // Clearing first keeps at most one pending delayed task, even if several stops bring
            // the count to zero in turn.
            task.handler.removeCallbacksAndMessages(null);
            task.handler.postDelayed(new SilentTimingDelayedTask(task, context), task.delayMillis);
        }

    }

    // true when no activity is started
    @Override
    public final boolean isPaused() {
        // Uses <= so a count pushed below zero by an unmatched stop still reads as background.
        return startedCount <= 0;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
