package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

/**
 * The heading row of a list group: title, summary, loading circle and an end widget (arrow, text
 * widget or a custom view), laid out by ListHeadingItem.
 */
public class VListHeading extends VListBase {
    private boolean followSystemColor = true;

    public VListHeading(Context context) {
        this(context, null);
    }

    public VListHeading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ListItemBase createItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return new ListHeadingItem(context, attrs, defStyleAttr, defStyleRes, this);
    }

    private ListHeadingItem heading() {
        return (ListHeadingItem) item;
    }

    @Override
    protected int measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        heading().onMeasureContent(widthMeasureSpec, heightMeasureSpec);
        return 0;
    }

    @Override
    protected void layoutContent(boolean changed, int l, int t, int r, int b) {
        heading().onLayoutContent(changed, l, t, r, b);
    }

    public void setTextWidgetStr(String text) {
        heading().setWidgetText(text);
    }

    public void setTextWidgetColor(ColorStateList colors) {
        heading().setWidgetTint(colors);
    }

    public void setShowLoading(boolean show) {
        heading().setShowLoading(show);
    }

    /** Whether the heading takes the system theme colours; false keeps the colours set on it. */
    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    public boolean isFollowSystemColor() {
        return followSystemColor;
    }

    /** Shows or hides the loading circle beside the title. */
    public void setLoadingVisible(boolean visible) {
        setShowLoading(visible);
    }

    /** Sets the end widget type with its view (type 4: the given custom view). */
    public void setCustomWidgetView(int type, View view) {
        item.setItemType(type, view);
    }
}
