/*
 * Base for half-screen detail loaders: it holds the callback only weakly and forwards each loaded
 * entity to it. After destroy, or once the callback has been collected, deliverResult drops
 * results silently.
 */
package com.vivo.appstore.brarerix.halfscreen.model;

import com.vivo.appstore.brarerix.halfscreen.HalfScreenDetailEntity;

import app.brarerix.halfscreen.HalfScreenCallback;
import app.brarerix.halfscreen.BrareRixModel;

import java.lang.ref.WeakReference;

public abstract class BaseHalfScreenModel implements BrareRixModel {
    private WeakReference<HalfScreenCallback> listenerRef;

    public BaseHalfScreenModel(HalfScreenCallback listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void deliverResult(HalfScreenDetailEntity body) {
        // A null body is still passed on; the checks skip delivery only when destroy has run or
        // the callback is gone.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onDetailLoaded(body);
        }
    }

    @Override
    public void destroy() {
        if (listenerRef != null) {
            listenerRef.clear();
            listenerRef = null;
        }
    }
}
