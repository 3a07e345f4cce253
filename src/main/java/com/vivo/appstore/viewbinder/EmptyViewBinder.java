/*
 * Binds nothing: it backs a placeholder item with a bare View created from the parent's context,
 * and its bind, unbind and init hooks do no work.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;

public class EmptyViewBinder extends BaseViewBinder {
    public EmptyViewBinder(ViewGroup parent) {
        super(new View(parent.getContext()));
    }

    @Override
    protected void bindData(Object data) {
    }

    @Override
    protected void unbindChildren() {
    }

    @Override
    protected void initViews(View view) {
    }
}
