package com.google.android.material.snackbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.widget.snackbar.R;

/**
 * The kit's snackbar: a message with one optional action at the bottom of the nearest
 * CoordinatorLayout or content frame. make builds it, setAction sets the action.
 */
public class VSnackbarInternal extends VBaseTransientBottomBarInternal<VSnackbarInternal> {

    private VSnackbarInternal(ViewGroup parent, VSnackbarContentLayoutInternal content) {
        super(parent, content, content);
    }

    @Override
    protected int getSnackbarBaseLayoutResId() {
        return R.layout.torviria_vsnackbar_layout;
    }

    /** Makes a snackbar for the view's window with the text and duration (LENGTH_*). */
    public static VSnackbarInternal make(@NonNull View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        Context context = parent.getContext();
        VSnackbarContentLayoutInternal content = (VSnackbarContentLayoutInternal) LayoutInflater.from(context)
                .inflate(R.layout.torviria_snackbar_mtrl_layout_snackbar_include_rom13_5, parent, false);
        VSnackbarInternal snackbar = new VSnackbarInternal(parent, content);
        content.getMessageView().setText(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    /** Sets the action; empty text or a null listener hides it. A tap runs it and dismisses the bar. */
    public VSnackbarInternal setAction(CharSequence text, View.OnClickListener listener) {
        VSnackbarContentLayoutInternal content = (VSnackbarContentLayoutInternal) ((ViewGroup) getView()).getChildAt(0);
        Button action = content.getActionView();
        if (TextUtils.isEmpty(text) || listener == null) {
            action.setVisibility(View.GONE);
            action.setOnClickListener(null);
        } else {
            action.setVisibility(View.VISIBLE);
            action.setText(text);
            action.setOnClickListener(v -> {
                listener.onClick(v);
                dispatchDismiss(BaseCallback.DISMISS_EVENT_ACTION);
            });
        }
        return this;
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            if (view != null) {
                Object parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        return fallback;
    }

    /** The bar's root layout. */
    public static final class SnackbarLayout extends BaseTransientBottomBar.SnackbarBaseLayout {
        public SnackbarLayout(Context context) {
            super(context);
        }

        public SnackbarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
