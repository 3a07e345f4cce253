/*
 * Inflates an icon-and-title layout into itself and exposes those two views to the tab bar through
 * getIconView and getTextView. Only setText and setIcon act on the child views directly; the other
 * interface calls hand this view to the helper.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.tabs.PlainTabItemHelper;
import com.torviria.widget.tabs.PlainTabItem;
import com.vivo.appstore.R;

/**
 * Bottom tab item. Every animation, colour and indicator call of the interface is passed to
 * PlainTabItemHelper together with this view.
 */
public class CustomerTabItem extends LinearLayout implements PlainTabItem {
    private ImageView iconView;
    private TextView titleView;

    public CustomerTabItem(Context context) {
        // Each shorter constructor passes null or zero for the missing arguments, so every path
        // ends in the four-argument constructor that inflates the layout.
        this(context, null);
    }

    public CustomerTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomerTabItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout before the ids are looked up.
        LayoutInflater.from(context).inflate(R.layout.feature_container_bottom_tab_item,
                this, true);
        titleView = findViewById(R.id.bottom_tab_item_title);
        iconView = findViewById(R.id.bottom_tab_item_icon);
    }

    @Override
    public void setItemSelected(boolean selected) {
        // The helper receives this view and applies the selected state through it; the
        // PlainTabItem setters below follow the same pattern.
        PlainTabItemHelper.setSelected(this, selected);
    }

    @Override
    public void setItemTextOffset(float offsetX, float offsetY) {
        PlainTabItemHelper.setTextOffset(this, offsetX, offsetY);
    }

    @Override
    public ImageView getIconView() {
        return this.iconView;
    }

    @Override
    public TextView getTextView() {
        return this.titleView;
    }

    @Override
    public void setAnimType(int animType) {
        PlainTabItemHelper.setAnimType(this, animType);
    }

    @Override
    public void setAnimationDuration(int duration) {
        PlainTabItemHelper.setAnimationDuration(this, duration);
    }

    @Override
    public void setColors(ColorStateList colorStateList) {
        PlainTabItemHelper.setColors(this, colorStateList);
    }

    @Override
    public void setFollowNightSystemColor(boolean enabled) {
        PlainTabItemHelper.setFollowNightSystemColor(this, enabled);
    }

    @Override
    public void setFollowSystemColor(boolean enabled) {
        PlainTabItemHelper.setFollowSystemColor(this, enabled);
    }

    public void setIcon(Drawable drawable) {
        if (iconView != null) {
            // The icon is made visible whenever a drawable is set, so an icon hidden earlier shows
            // again; a missing icon view skips the call.
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(drawable);
        }
    }

    @Override
    public void setIndicatorColor(int color) {
        PlainTabItemHelper.setIndicatorColor(this, color);
    }

    @Override
    public void setIndicatorHeight(int indicatorHeight) {
        PlainTabItemHelper.setIndicatorHeight(this, indicatorHeight);
    }

    @Override
    public void setIndicatorOffsetY(int offsetY) {
        PlainTabItemHelper.setIndicatorOffsetY(this, offsetY);
    }

    @Override
    public void setLightEffectEnable(boolean enabled) {
        PlainTabItemHelper.setLightEffectEnable(this, enabled);
    }

    @Override
    public void setTabLayoutArea(int tabLayoutArea) {
        PlainTabItemHelper.setTabLayoutArea(this, tabLayoutArea);
    }

    @Override
    public void setText(CharSequence charSequence) {
        // Skipped when the layout has no title view.
        if (titleView != null) {
            titleView.setText(charSequence);
        }
    }
}
