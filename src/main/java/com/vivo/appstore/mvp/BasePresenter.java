/*
 * Ties a PageView to a PageController model. attachView stores the view and builds a fresh model,
 * and start2 and destroy2 forward to the model's start and destroy. detachView clears only the
 * view, so destroy2 still reaches the model afterwards.
 */
package com.vivo.appstore.mvp;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import pagecontrol.PageController;
import pagecontrol.PageView;

public abstract class BasePresenter<V extends PageView, M extends PageController> {

    private V view;

    private M model;

    protected void attachView(@NonNull V view) {
        this.view = view;
        model = createModel();
    }

    protected void detachView() {
        view = null;
    }

    protected abstract M createModel();

    @CallSuper
    public void destroy2() {
        if (null != getModel()) {
            getModel().destroy();
        }
    }

    public void start2() {
        if (null != getModel()) {
            getModel().start();
        }
    }

    public void stop() {}

    public M getModel() {
        return model;
    }

    public V getView() {
        return view;
    }
}
