package com.vivo.appstore.model.savemode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import app.image.ImageLoader;
import app.image.api.ImageLoadListener;

/**
 * Keeps the attached save-mode views and, when the image loader reports that data-saving mode has
 * ended, tells each to load its image. Views are held weakly.
 */
public final class SaveModeManager {

    private static final Set<SaveModeObserver> OBSERVERS =
            Collections.newSetFromMap(new WeakHashMap<SaveModeObserver, Boolean>());

    private static final ImageLoadListener LISTENER = new ImageLoadListener() {
        @Override
        public void onSaveModeDisabled() {
            notifySaveModeDisabled();
        }
    };

    private SaveModeManager() {
    }

    public static void register(SaveModeObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (OBSERVERS) {
            OBSERVERS.add(observer);
        }
        // The loader ignores a listener it already holds.
        ImageLoader.getInstance().addListener(LISTENER);
    }

    public static void unregister(SaveModeObserver observer) {
        synchronized (OBSERVERS) {
            OBSERVERS.remove(observer);
        }
    }

    static void notifySaveModeDisabled() {
        List<SaveModeObserver> observers;
        synchronized (OBSERVERS) {
            observers = new ArrayList<>(OBSERVERS);
        }
        for (SaveModeObserver observer : observers) {
            observer.loadImageFromTag();
        }
    }
}
