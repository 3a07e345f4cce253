/*
 * Tracks whether the app is in the foreground or background by counting started and stopped
 * activities through Application lifecycle callbacks, and tells registered listeners on each
 * switch. init must be called with the Application to register the callbacks and add
 * DownloadStateListener.INSTANCE as a default listener; until then the state stays at its initial
 * background value. The same callbacks count created activities to fire a first-activity hook, and
 * forward create, resume, pause and destroy events to TaskStackManager. Listeners sit in a
 * copy-on-write list, so they can be added or removed while a notification is running.
 */
package com.vivo.appstore.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.appstore.utils.AppLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class FrontBackgroundStatusManager {
    /**
     * Starts as true so that the first onActivityStarted reports a background-to-foreground switch
     * (type 0).
     */
    private boolean mInBackground = true;
    /**
     * Copy-on-write, so the loop in notifyStatusChanged walks a snapshot and does not throw if a
     * listener adds or removes listeners during its callback.
     */
    private CopyOnWriteArrayList<OnStatusChangedListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Activities created minus activities destroyed; drives the first-activity hook.
     */
    private int mCreatedCount;
    /**
     * Activities started minus activities stopped. With activities A and B, B starts before A
     * stops, giving 1 → 2 → 1, so moving between screens never reaches 0 and reports no switch.
     */
    private int mActivityCount;
    private OnFirstActivityCreatedListener firstActivityCreatedListener;

    /**
     * Built on first call through the holder-class idiom; class initialization creates the
     * instance exactly once.
     */
    public static FrontBackgroundStatusManager getInstance() {
        return InstanceHolder.instance;
    }

    private FrontBackgroundStatusManager() {
    }

    private static class InstanceHolder {
        private static final FrontBackgroundStatusManager instance = new FrontBackgroundStatusManager();
    }

    private void addDefaultListener() {
        addListener(DownloadStateListener.INSTANCE);
    }

    /**
     * 添加状态变化监视者
     */
    public void addListener(OnStatusChangedListener listener) {
        if (listener != null) {
            // addIfAbsent stops a listener from being registered twice and so notified twice per
            // switch.
            mListeners.addIfAbsent(listener);
        }
    }

    /**
     * 注册生命周期回调并添加默认监视者
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        addDefaultListener();
    }

    /**
     * 获取当前app前后台的状态
     *
     * @return false：前台； true：后台
     */
    public boolean isInBackground() {
        return mInBackground;
    }

    /**
     * 删除状态变化监视者
     */
    public void removeListener(OnStatusChangedListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * 当前状态的通知
     */
    private void notifyStatusChanged(int type) {
        if (mListeners.size() > 0) {
            for (OnStatusChangedListener listener : mListeners) {
                if (listener != null) {
                    listener.onStatusChanged(type);
                }
            }
        }
    }

    public void setFirstActivityCreatedListener(
            OnFirstActivityCreatedListener firstActivityCreatedListener) {
        this.firstActivityCreatedListener = firstActivityCreatedListener;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCreatedCount++;
            // Fires whenever the created count becomes 1 or less, so if every activity has been
            // destroyed and a new one is created, the hook fires again.
            if (firstActivityCreatedListener != null && mCreatedCount <= 1) {
                firstActivityCreatedListener.onFirstActivityCreated();
            }
            TaskStackManager.Companion.getInstanceLazy().onActivityCreated(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++mActivityCount;
            AppLog.logDebugWithTag("FrontBackgroundStatusManager", "onActivityStarted mActivityCount:" + mActivityCount);

            // Only the move out of background notifies; later starts while already in the
            // foreground just raise the count.
            if (mInBackground && mListeners.size() > 0) {
                // 0：后台切到前台
                notifyStatusChanged(0);
            }
            mInBackground = false;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mCreatedCount--;
            TaskStackManager.Companion.getInstanceLazy().onActivityDestroyed(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            --mActivityCount;
            AppLog.logDebugWithTag("FrontBackgroundStatusManager", "onActivityStopped mActivityCount:" + mActivityCount);

            // Example: one visible activity stops, the count goes 1 → 0, the state becomes
            // background and type 1 is sent.
            if (mActivityCount == 0) {
                mInBackground = true;
                if (mListeners.size() > 0) {
                    // 1：前台切到后台
                    notifyStatusChanged(1);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            TaskStackManager.Companion.getInstanceLazy().onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            TaskStackManager.Companion.getInstanceLazy().onActivityPaused(activity);
        }
    };

    /**
     * 前后台状态回调接口
     */
    public interface OnStatusChangedListener {
        void onStatusChanged(int type);
    }

    public interface OnFirstActivityCreatedListener {
        void onFirstActivityCreated();
    }
}
