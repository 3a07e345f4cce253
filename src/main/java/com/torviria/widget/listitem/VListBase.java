package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A list row: a view group whose children (title, subtitle, summary, icons, end widget) are made,
 * measured and placed by its ListItemBase.
 */
public abstract class VListBase extends ViewGroup {
    /** Whether preference lists draw their groups as cards; off by default. */
    public static boolean isCardStyle = false;

    protected final ListItemBase item;

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
        item = createItem(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Cards need the ROM 15 list styles. */
    public static boolean isCardStyleSupported(Context context) {
        return com.torviria.core.utils.VRomVersionUtils.isRomVersionAtLeast15(context);
    }

    protected abstract ListItemBase createItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes);

    /** Measures the item's children; returns an EXACTLY height spec to re-measure with, or 0. */
    protected abstract int measureContent(int widthMeasureSpec, int heightMeasureSpec);

    protected abstract void layoutContent(boolean changed, int l, int t, int r, int b);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // The item reads the row's measured width while it divides the text space.
        setMeasuredDimension(width, getSuggestedMinimumHeight());
        int fixed = measureContent(widthMeasureSpec, heightMeasureSpec);
        int height;
        if (fixed != 0) {
            height = MeasureSpec.getSize(fixed);
        } else {
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    tallest = Math.max(tallest, child.getMeasuredHeight());
                }
            }
            TextView title = item.getTitleView();
            TextView subtitle = item.getSubtitleView();
            if (title != null && title.getVisibility() != GONE && subtitle != null && subtitle.getVisibility() != GONE) {
                tallest = Math.max(tallest, title.getMeasuredHeight() + subtitle.getMeasuredHeight());
            }
            height = Math.max(getSuggestedMinimumHeight(), tallest + getPaddingTop() + getPaddingBottom());
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutContent(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        item.onDraw(canvas);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        item.onConfigurationChanged(newConfig);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        item.setItemEnabled(enabled);
    }

    public void setTitle(CharSequence title) {
        item.setTitle(title);
    }

    public TextView getTitleView() {
        return item.getTitleView();
    }

    public void setTitleColorResId(int colorResId) {
        item.setTitleColorRes(colorResId);
    }

    public void setSummary(CharSequence summary) {
        item.setSummaryText(summary);
    }

    public TextView getSummaryView() {
        return item.getSummaryView();
    }

    /** 1 plain, 2 arrow, 3 switch, 4 custom (and the item's own further types). */
    public void setWidgetType(int type) {
        item.setType(type);
    }

    public View getSwitchView() {
        return item.switchView;
    }

    public void setSwitchChecked(boolean checked) {
        item.setSwitchChecked(checked);
    }

    public View getCustomWidget() {
        return item.getCustomView();
    }

    public ImageView getArrowView() {
        return item.getArrowView();
    }

    public void setMarginStartAndEnd(int margin) {
        item.setMargins(margin);
    }

    private void enableCustomWidgetAlpha(boolean enabled) {
        View custom = item.getCustomView();
        if (custom != null) {
            custom.setAlpha(enabled ? 1.0f : 0.3f);
        }
    }

    public void setIcon(Drawable icon) {
        ImageView view = item.getStartIcon();
        if (view != null) {
            view.setImageDrawable(icon);
            view.setVisibility(icon == null ? GONE : VISIBLE);
        }
    }
}
