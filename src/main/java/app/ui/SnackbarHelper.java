package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.VBaseTransientBottomBarInternal;
import com.google.android.material.snackbar.VSnackbarInternal;
import com.vivo.appstore.manager.OverlaysLifecycleManager;

import ui.snackbar.StyledSnackbarBuilder;

/**
 * Helper to show snackbars simply.
 */
public final class SnackbarHelper {

    public static final SnackbarHelper INSTANCE = new SnackbarHelper();

    @Nullable
    public static final StyledSnackbarBuilder showActionSnackbar(
            @Nullable Context context,
            @Nullable View view,
            @Nullable String text,
            @Nullable String actionText,
            int maxWidth,
            @Nullable View.OnClickListener snackBarActionClickListener) {
        // Returns null without showing anything if context or view is null or text is null or
        // empty.
        if (view == null || text == null || text.length() == 0 || context == null) {
            return null;
        }
        StyledSnackbarBuilder snackbar = new StyledSnackbarBuilder(context,view,text,0)
                .setMaxWidth(maxWidth)
                .setCallback(new SnackbarLifecycleCallback())
                .show2()
                .setAction2(actionText, v -> invokeClickListener(snackBarActionClickListener, v));
        snackbar.show();

        return snackbar;
    }

    public static final void showSnackbar(
            @Nullable Context context,
            @Nullable View view,
            @Nullable String text,
            int maxWidth) {
        if (view == null || text == null || text.length() == 0|| context == null) {
            return;
        }
        new StyledSnackbarBuilder(context,view,text,0)
                .setMaxWidth(maxWidth)
                .setCallback(new SnackbarLifecycleCallback())
                .show2()
                .show();
    }

    private static final void invokeClickListener(View.OnClickListener listener, View v) {
        if (listener != null){
            listener.onClick(v);
        }
    }

    /**
     * Holds the overlay key from onBarShown until onBarDismissed dismisses it, so each snackbar needs its own instance.
     */
    public static final class SnackbarLifecycleCallback extends VBaseTransientBottomBarInternal.r_2<VSnackbarInternal> {
        private String overlayKey;

        public SnackbarLifecycleCallback() {}

        // Releases the overlay slot held by this snackbar
        @Override
        public void onBarDismissed(@Nullable VSnackbarInternal transientBottomBar, int event) {
            super.onBarDismissed(transientBottomBar, event);
            OverlaysLifecycleManager.INSTANCE.dismiss(2,overlayKey);
            // Clearing the key lets a later onBarShown register again.
            this.overlayKey = null;
        }

        // Registers this snackbar as the top overlay
        @Override
        public void onBarShown(@Nullable VSnackbarInternal transientBottomBar) {
            super.onBarShown(transientBottomBar);
            // A repeated onBarShown call does not register a second overlay while a key is held.
            if (TextUtils.isEmpty(overlayKey)) {
                this.overlayKey = OverlaysLifecycleManager.INSTANCE.showOverlayOnTop(2);
            }
        }
    }

    private SnackbarHelper(){}
}
