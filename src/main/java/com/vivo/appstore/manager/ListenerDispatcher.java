/*
 * Fans install progress out to registered listeners, which are held through weak references so
 * that registering does not keep a listener alive. addListener and removeListener prune cleared
 * references as they scan. dispatchUpdate posts each delivery to the main looper, so listeners run
 * on the main thread whatever the caller's thread. A new listener given a package name gets that
 * package's current percent at once, on the caller's thread.
 */
package com.vivo.appstore.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.install.session.InstallStateListener;

import com.vivo.appstore.utils.SingletonHolder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerDispatcher {
    public static SingletonHolder<ListenerDispatcher> sInstance =
            new SingletonHolder<ListenerDispatcher>() {
                @Override
                protected ListenerDispatcher newInstance() {
                    return new ListenerDispatcher();
                }
            };

    /**
     * A copy-on-write list lets the posted loop iterate a snapshot while listeners are added or
     * removed on other threads.
     */
    private List<WeakReference<InstallStateListener>> listeners
            = new CopyOnWriteArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public void dispatchUpdate(final String pkgName, final int pkgStatus) {
        // Empty package names are dropped before posting. A listener collected between posting and
        // running is skipped by the null check.
        if (listeners == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<WeakReference<InstallStateListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference<InstallStateListener> listenerWeakReference = iterator.next();
                    InstallStateListener stateListener = listenerWeakReference.get();
                    if (stateListener != null) {
                        stateListener.onProgress(pkgName, pkgStatus);
                    }
                }
            }
        });
    }

    /** Reports a package's install progress (percent) to the listeners, as dispatchUpdate. */
    public void report(String pkgName, int percent) {
        dispatchUpdate(pkgName, percent);
    }

    public void addListener(InstallStateListener listener, String pkgName) {
        if (listener == null) {
            return;
        }
        // Walks by index and steps i back after each removal, so the element shifted into slot i
        // is still checked. Finding the same listener returns early, so duplicates are never
        // added.
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<InstallStateListener> weakListener = listeners.get(i);
            if (weakListener == null || weakListener.get() == null) {
                listeners.remove(i);
                i--;
            } else {
                if (weakListener.get() == listener) {
                    return;
                }
            }
        }
        this.listeners.add(new WeakReference<>(listener));
        if (!TextUtils.isEmpty(pkgName)) {
            listener.onProgress(pkgName, InstallInfoManager.instanceHolder.getInstance().getInstallProgressPercent(pkgName));
        }
    }

    public static ListenerDispatcher getInstance() {
        return sInstance.getInstance();
    }

    private ListenerDispatcher() {
    }

    public void removeListener(InstallStateListener listener) {
        if (listener == null) {
            return;
        }
        // Removes the matching listener and any cleared references in one pass, using the same
        // step-back after each removal.
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<InstallStateListener> weakListener = listeners.get(i);
            if (weakListener == null || weakListener.get() == null || weakListener.get() == listener) {
                listeners.remove(i);
                i--;
                continue;
            }
        }
    }
}
