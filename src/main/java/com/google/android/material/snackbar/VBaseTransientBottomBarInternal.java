package com.google.android.material.snackbar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * The kit's transient bottom bar: material's bar with a corner radius and callbacks of its own.
 */
public abstract class VBaseTransientBottomBarInternal<B extends VBaseTransientBottomBarInternal<B>> extends BaseTransientBottomBar<B> {

    protected VBaseTransientBottomBarInternal(@NonNull ViewGroup parent, @NonNull View content, @NonNull com.google.android.material.snackbar.ContentViewCallback callback) {
        super(parent, content, callback);
    }

    /** Rounds the bar's background; a plain colour background becomes a rounded shape. */
    public void setCornerRadius(float radius) {
        View bar = getView();
        Drawable background = bar.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setCornerRadius(radius);
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(radius);
            if (background instanceof android.graphics.drawable.ColorDrawable) {
                shape.setColor(((android.graphics.drawable.ColorDrawable) background).getColor());
            }
            bar.setBackground(shape);
        }
    }

    /** Shown and dismissed (with the dismiss event) callbacks of the bar. */
    public abstract static class r_2<B> extends BaseCallback<B> {
        public void onBarDismissed(B bar, int event) {
        }

        public void onBarShown(B bar) {
        }

        @Override
        public void onDismissed(B transientBottomBar, int event) {
            onBarDismissed(transientBottomBar, event);
        }

        @Override
        public void onShown(B transientBottomBar) {
            onBarShown(transientBottomBar);
        }
    }
}
