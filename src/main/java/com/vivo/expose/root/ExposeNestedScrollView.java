package com.vivo.expose.root;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import java.util.List;

import app.analytics.ReportManager2;
import app.expose.ExposeOption;
import app.expose.ExposeTarget;

/**
 * A NestedScrollView that tracks exposure: after each layout and each scroll, its
 * Exposable children that show enough are reported; leaving the window resets them.
 */
public class ExposeNestedScrollView extends NestedScrollView implements ExposeTarget {
    private final ExposeContainer container = new ExposeContainer(this, this);

    public ExposeNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public ExposeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        container.postCheck();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        container.postCheck();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        container.onDetached();
    }

    public void setExposeEnabled(boolean enabled) {
        container.setEnabled(enabled);
    }

    @Override
    public boolean isExposeEnabled() {
        return container.isEnabled();
    }

    @NonNull
    @Override
    public List<ReportManager2> getReportTypesToReport() {
        return container.getReportTypes();
    }

    @Nullable
    @Override
    public ExposeOption getRootViewOption() {
        return container.getRootViewOption();
    }

    @Override
    public void setRootViewOption(@Nullable ExposeOption option) {
        container.setRootViewOption(option);
    }

    @Override
    public void resetExpose() {
        container.reset();
    }

    /** Checks the exposure of the children again (after a programmatic scroll). */
    public void checkExposeState() {
        container.postCheck();
    }
}
