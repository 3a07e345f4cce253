package com.vivo.expose.debug;

import android.graphics.Rect;

import app.analytics.ExposeAppData;

/**
 * One exposed (or no longer exposed) element as the debug overlay draws it: its bounds, its depth
 * in the view tree, its index among elements of equal bounds and the data it reports.
 */
public class ExposeItem {
    private final ExposeAppData exposeAppData;
    private final boolean exposing;
    private final int depth;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int groupIndex = 1;

    public ExposeItem(ExposeAppData exposeAppData, Rect bounds, int depth, boolean exposing) {
        this.exposeAppData = exposeAppData;
        this.exposing = exposing;
        this.depth = depth;
        if (bounds != null) {
            left = bounds.left;
            top = bounds.top;
            right = bounds.right;
            bottom = bounds.bottom;
        }
    }

    public ExposeAppData getExposeAppData() {
        return exposeAppData;
    }

    public boolean isExposing() {
        return exposing;
    }

    public int getDepth() {
        return depth;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }
}
