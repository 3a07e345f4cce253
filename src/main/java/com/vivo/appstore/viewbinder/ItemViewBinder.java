/*
 * Base for list item binders that take part in exposure tracking; by default every item is
 * exposable but produces no event. Binding tags the item view with this binder and unbinding
 * clears the tag, and both mark the item pending again.
 */
package com.vivo.appstore.viewbinder;

import android.view.ViewGroup;

import com.vivo.analytics.trace.TraceEvent;

public abstract class ItemViewBinder extends BaseViewBinder {
    private final String tag = "AppStore." + getClass().getSimpleName();

    public ItemViewBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public boolean isExposable() {
        return true;
    }

    public TraceEvent getExposureEvent() {
        return null;
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        itemView.setTag(this);
        markPending();
    }

    @Override
    protected void unbindChildren() {
        super.unbindChildren();
        itemView.setTag(null);
        markPending();
    }

    @Override
    public String toString() {
        return new StringBuilder(100).append(tag).append(" ")
                .append("View:").append(getItemView()).toString();
    }
}
