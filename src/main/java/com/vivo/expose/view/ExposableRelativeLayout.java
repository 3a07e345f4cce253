package com.vivo.expose.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.analytics.ExposeAppDataProvider;
import app.analytics.ReportConfig;
import app.analytics.ReportManager2;
import app.expose2.ExposeItem;

/**
 * A RelativeLayout whose items are exposed (reported once while at least half of it shows inside the
 * tracking container) under the report type set by setExposeData(...).
 */
public class ExposableRelativeLayout extends RelativeLayout implements ExposeItem {
    private final ExposableDelegate delegate = new ExposableDelegate(this);

    public ExposableRelativeLayout(Context context) {
        super(context);
    }

    public ExposableRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposableRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the report type and the items this view exposes, replacing earlier ones. */
    public void setExposeData(ReportManager2 reportType, ExposeAppDataProvider... items) {
        delegate.setData(reportType, items);
    }

    /** Starts exposing: the tracking container checks this view again. */
    public void startExpose() {
        delegate.startExpose();
    }

    public boolean isExposeVisible() {
        return delegate.isVisible();
    }

    @Override
    public ExposeAppDataProvider[] getItemsToDoExpose() {
        return delegate.getItems();
    }

    @Override
    public ReportManager2 getReportType() {
        return delegate.getReportType();
    }

    @Override
    public boolean isReportable() {
        return delegate.isReportable();
    }

    @Nullable
    @Override
    public ReportConfig getPromptlyOption() {
        return null;
    }

    @Override
    public void onVisibilityChanged(boolean visible, @Nullable Rect rect, int pos, int totalCount) {
        delegate.onVisibilityChanged(visible, rect);
    }
}
