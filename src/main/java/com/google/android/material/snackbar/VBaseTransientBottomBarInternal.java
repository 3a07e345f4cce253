package com.google.android.material.snackbar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * The kit's transient bottom bar: material's bar under the kit's short method names (J view, M
 * shown, d0 show, y dismiss, t add callback, W anchor, X animation mode, Y corner radius).
 */
public abstract class VBaseTransientBottomBarInternal<B extends VBaseTransientBottomBarInternal<B>> extends BaseTransientBottomBar<B> {

    protected VBaseTransientBottomBarInternal(@NonNull ViewGroup parent, @NonNull View content, @NonNull com.google.android.material.snackbar.ContentViewCallback callback) {
        super(parent, content, callback);
    }

    /** The bar's root view. */
    public View J() {
        return getView();
    }

    public boolean M() {
        return isShown();
    }

    public void d0() {
        show();
    }

    public void y() {
        dismiss();
    }

    public B t(r_2<B> callback) {
        return addCallback(callback);
    }

    public B W(View anchorView) {
        return setAnchorView(anchorView);
    }

    public B X(int animationMode) {
        return setAnimationMode(animationMode);
    }

    /** Rounds the bar's background; a plain colour background becomes a rounded shape. */
    public void Y(float radius) {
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

    /** Shown (b) and dismissed (a, with the dismiss event) callbacks of the bar. */
    public abstract static class r_2<B> extends BaseCallback<B> {
        public void a(B bar, int event) {
        }

        public void b(B bar) {
        }

        @Override
        public void onDismissed(B transientBottomBar, int event) {
            a(transientBottomBar, event);
        }

        @Override
        public void onShown(B transientBottomBar) {
            b(transientBottomBar);
        }
    }
}
