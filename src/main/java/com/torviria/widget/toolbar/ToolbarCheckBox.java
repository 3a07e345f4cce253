package com.torviria.widget.toolbar;

import android.content.Context;
import android.widget.CompoundButton;

import com.torviria.widget.selection.VCheckBox;

import app.selection.style.StatusChangeListener;

/**
 * The select-all check box a toolbar shows in its navigation slot while a list is in editing
 * mode. It has three select types: all (10), some (20) and none (30). The app sets the type; a
 * tap does not flip it by itself, it only tells the listener.
 */
public class ToolbarCheckBox extends VCheckBox {

    /** Told when the select type changes. */
    public interface OnCheckTypeChangedListener {
        default void onStatusChanged(CompoundButton button, int selectType) {
        }

        /** Milliseconds to wait before a requested type is shown, so it follows the bar's animation. */
        default long getCheckBoxAnimDelay() {
            return DEFAULT_ANIM_DELAY;
        }
    }

    static final long DEFAULT_ANIM_DELAY = 150L;

    private final VToolbar toolbar;
    private OnCheckTypeChangedListener typeChangedListener;

    public ToolbarCheckBox(Context context, VToolbar toolbar) {
        super(context, 0, COMPAT_TYPE_AUTO);
        this.toolbar = toolbar;
        setFollowSystemColor(toolbar != null && toolbar.isFollowSystemColor());
    }

    /** The toolbar lays its slots out again to make room for the box. */
    public static void prepareForToolbar(VToolbar toolbar) {
        if (toolbar != null) {
            toolbar.requestLayout();
        }
    }

    public void setCheckTypeChangedListener(OnCheckTypeChangedListener listener) {
        typeChangedListener = listener;
        setCheckMultiStatusChangeListener(new StatusChangeListener() {
            @Override
            public void onStatusChanged(CompoundButton view, int index) {
                if (typeChangedListener != null) {
                    typeChangedListener.onStatusChanged(view, index);
                }
            }
        });
    }

    public int getVCheckBoxSelectType() {
        return getCurrentCheckMultiStatus();
    }

    /**
     * Shows the type after the listener's delay; the listener hears of it only if the type really
     * changed.
     */
    public void setVCheckBoxSelectType(final int selectType, final OnCheckTypeChangedListener listener) {
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                if (setCheckMultiStatusInternal(selectType) && listener != null) {
                    listener.onStatusChanged(ToolbarCheckBox.this, selectType);
                }
            }
        };
        long delay = listener != null ? listener.getCheckBoxAnimDelay() : 0L;
        if (delay > 0) {
            postDelayed(apply, delay);
        } else {
            apply.run();
        }
    }

    /** Takes the toolbar's colours again (after a theme or night-mode change). */
    public void refreshStyle() {
        resetDefaultColors(getContext(), true, true, true, false);
        setFollowSystemColor(toolbar != null && toolbar.isFollowSystemColor());
    }

    public void setCustomCheckFrameColor(int color) {
        setCheckFrameColor(color);
    }

    public void setCustomCheckBackgroundColor(int color) {
        setCheckBackgroundColor(color);
    }
}
