package com.torviria.widget.popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

/**
 * One row of a VListPopupWindow: its title, optional left and right icons, red dot, group
 * divider below it, and its checked and enabled state. The row views are bound to it on each
 * bind, so the popup can redraw the icons of the row that shows the item.
 */
public class VListPopupItem {
    private String title;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private boolean showDot;
    private boolean hasDivider;
    private boolean checked;
    private boolean enabled = true;
    private int id;
    private int position = -1;

    private ImageView leftIconView;
    private ImageView rightIconView;
    private TextView titleView;
    private View contentView;
    private View rootView;

    public VListPopupItem() {
    }

    public VListPopupItem(String title) {
        this(title, false, null, false);
    }

    public VListPopupItem(String title, boolean showDot, Drawable leftIcon, boolean hasDivider) {
        this.title = title;
        this.showDot = showDot;
        this.leftIcon = leftIcon;
        this.hasDivider = hasDivider;
        this.id = title == null ? 0 : title.hashCode();
    }

    /** Remembers the views of the row that shows this item at the moment. */
    public void bindViews(ImageView leftIconView, ImageView rightIconView, TextView titleView, View contentView, View rootView) {
        this.leftIconView = leftIconView;
        this.rightIconView = rightIconView;
        this.titleView = titleView;
        this.contentView = contentView;
        this.rootView = rootView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(Drawable rightIcon) {
        this.rightIcon = rightIcon;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    public boolean hasDivider() {
        return hasDivider;
    }

    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ImageView getLeftIconView() {
        return leftIconView;
    }

    public ImageView getRightIconView() {
        return rightIconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getContentView() {
        return contentView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Items are equal when they show the same thing: id, title, icons, dot and divider. Position,
     * checked state and bound views do not count, so re-adding an item does not duplicate it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VListPopupItem)) {
            return false;
        }
        VListPopupItem other = (VListPopupItem) o;
        return id == other.id && showDot == other.showDot && hasDivider == other.hasDivider
                && Objects.equals(title, other.title) && Objects.equals(leftIcon, other.leftIcon)
                && Objects.equals(rightIcon, other.rightIcon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, leftIcon, rightIcon, showDot, hasDivider);
    }
}
