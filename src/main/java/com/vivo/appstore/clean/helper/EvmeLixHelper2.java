/*
 * Runs one clean task at a time over a list of trash Nodes and passes its finish on to registered
 * listeners. startClean first clears the trash record kept by TrashScanHelper. It then builds a
 * CleanTask for the list, registers this helper as the task's callback and executes it;
 * cancelClean cancels and detaches the task. When the task calls onCleanFinished, the helper
 * resets its running state and forwards the size to a copy of the listener list taken under the
 * object lock.
 */
package com.vivo.appstore.clean.helper;

import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SingletonHolder;

import app.cache6.CleanListener;
import app.clean.CleanTask;

import java.util.ArrayList;
import java.util.List;

public class EvmeLixHelper2 implements CleanListener {
    /**
     * The running task; non-null from startClean until onCleanFinished or cancelClean.
     */
    private CleanTask cleanTask;
    /**
     * Blocks a second startClean; set just before execute and reset on finish or cancel.
     */
    private boolean cleaning = false;
    /**
     * Created on the first addCleanListener; read and changed only under this object's lock.
     */
    private List<CleanListener> cleanListeners;

    public static EvmeLixHelper2 getInstance() {
        return INSTANCE_HOLDER.getInstance();
    }

    private static SingletonHolder<EvmeLixHelper2> INSTANCE_HOLDER = new SingletonHolder<EvmeLixHelper2>() {
        @Override
        protected EvmeLixHelper2 newInstance() {
            return new EvmeLixHelper2();
        }
    };

    private EvmeLixHelper2() {
    }

    @Override
    public void onCleanFinished(long size) {
        // State is reset before listeners run, so a listener may call startClean again from inside
        // its callback.
        cleaning = false;
        cleanTask = null;
        List<CleanListener> listeners;
        synchronized (this) {
            // The copy lets listeners add or remove themselves during notification without
            // changing the list being iterated.
            listeners = cleanListeners == null ? null : new ArrayList<>(cleanListeners);
        }
        if (!GeneralUtils.isListEmpty(listeners)) {
            for (CleanListener listener : listeners) {
                if (listener != null) {
                    listener.onCleanFinished(size);
                }
            }
        }
    }

    /**
     * 终止清理
     */
    public void cancelClean() {
        // Does nothing when no task is running.
        if (cleanTask != null) {
            cleanTask.cancel(true);
            cleanTask.setCallback(null);
            // With cleaning false and cleanTask null, the next startClean can proceed at once.
            cleaning = false;
            cleanTask = null;
        }
    }


    /**
     * 开始清理
     *
     * @param trash 开始清理的垃圾数据
     */
    public void startClean(final List<Node> trash) {
        // A request made while a task runs is dropped with a log line, not queued.
        if (cleaning) {
            AppLog.logDebugWithTag("Clean.EvmeLixHelper", "clean failed， there is cleaning");
            return;
        }
        // Zeroing the cached size and scan time makes TrashScanHelper treat its cached size as
        // invalid afterwards.
        TrashScanHelper.getInstance().clearTrashRecord();
        cleanTask = new CleanTask(trash);
        cleanTask.setCallback(this);
        // Set before execute so the flag is already true if the task finishes during execute.
        cleaning = true;
        cleanTask.execute();
    }

    /**
     * add clean listener
     */
    public synchronized void addCleanListener(CleanListener listener) {
        if (cleanListeners == null) {
            cleanListeners = new ArrayList<>();
        }

        // Duplicates by equals are skipped, so each listener is notified once per finish.
        if (!cleanListeners.contains(listener)) {
            cleanListeners.add(listener);
        }
    }

    /**
     * remove clean listener
     */
    public synchronized void removeCleanListener(CleanListener listener) {
        if (cleanListeners != null && cleanListeners.contains(listener)) {
            cleanListeners.remove(listener);
        }
    }
}
