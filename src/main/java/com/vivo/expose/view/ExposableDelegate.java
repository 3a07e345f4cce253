package com.vivo.expose.view;

import android.graphics.Rect;
import android.view.View;

import app.analytics.ExposeAppDataProvider;
import app.analytics.ReportManager2;

import exposure.ExposureHelper;

/**
 * What the Exposable views share: the report type and items they expose, and whether they are
 * on screen now.
 */
final class ExposableDelegate {
    private static final ExposeAppDataProvider[] NONE = new ExposeAppDataProvider[0];
    private final View view;
    private ReportManager2 reportType;
    private ExposeAppDataProvider[] items = NONE;
    private boolean reportable = true;
    private boolean visible;
    private final Rect visibleRect = new Rect();

    ExposableDelegate(View view) {
        this.view = view;
    }

    void setData(ReportManager2 reportType, ExposeAppDataProvider... items) {
        this.reportType = reportType;
        this.items = items != null ? items : NONE;
    }

    void startExpose() {
        reportable = true;
        ExposureHelper.onViewAttached(view);
    }

    ReportManager2 getReportType() {
        return reportType;
    }

    ExposeAppDataProvider[] getItems() {
        return items;
    }

    boolean isReportable() {
        return reportable && reportType != null && items.length > 0;
    }

    void onVisibilityChanged(boolean visible, Rect rect) {
        this.visible = visible;
        if (rect != null) {
            visibleRect.set(rect);
        } else {
            visibleRect.setEmpty();
        }
    }

    boolean isVisible() {
        return visible;
    }
}
