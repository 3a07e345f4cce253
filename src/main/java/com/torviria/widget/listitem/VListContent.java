package com.torviria.widget.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torviria.widget.vclickdrawable.SelectorDrawable;

/**
 * A content row of a list: icon, title, subtitle, summary and an end widget (arrow, switch or a
 * custom view), laid out by ListItemContent.
 */
public class VListContent extends VListBase {
    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListItemBase createItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return new ListItemContent(context, attrs, defStyleAttr, defStyleRes, this);
    }

    private ListItemContent content() {
        return (ListItemContent) item;
    }

    @Override
    protected int measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        return content().measureContentWidth(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void layoutContent(boolean changed, int l, int t, int r, int b) {
        content().onLayout(changed, l, t, r, b);
    }

    public void setSubtitle(CharSequence subtitle) {
        content().setSubtitle(subtitle);
    }

    @Override
    public void setIcon(Drawable icon) {
        content().setIcon(icon);
    }

    public void setIconSize(int size) {
        content().setIconSize(size);
    }

    public ImageView getIconView() {
        return content().getStartIcon();
    }

    public void setBadgeVisible(boolean visible) {
        content().setShowBadge(visible);
    }

    public void showItemSelector() {
        content().showItemSelector();
    }

    /** Rounds the pressed highlight of a card row, e.g. only the top corners of a group's first row. */
    public void setCornerRadius(int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        if (getBackground() instanceof SelectorDrawable) {
            ((SelectorDrawable) getBackground()).setRadius(radius, topLeft, topRight, bottomLeft, bottomRight);
        }
    }

    /** The badge beside the title, or null while the row has none. */
    public ImageView getBadgeView() {
        return content().getEndIcon();
    }

    /** Whether the row itself takes taps and focus (false: only its widget does). */
    public void setClickableAndFocusable(boolean clickable, boolean focusable) {
        setClickable(clickable);
        setFocusable(focusable);
    }

    /** As setCornerRadius(int, ...), with the radius in (fractional) pixels. */
    public void setCornerRadius(float radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        setCornerRadius((int) radius, topLeft, topRight, bottomLeft, bottomRight);
    }
}
