package com.vivo.appstore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs. It registers itself with DialogUtil while showing, lays its window out
 * again when the screen configuration changes ({@link #updateWindowLayout()}), and keeps content
 * to a readable width on wide screens ({@link #adjustContentWidth(View)}).
 */
public class BaseDialog extends Dialog implements ConfigurationListener {

    /** Widest content on large screens, in dp. */
    private static final int MAX_CONTENT_WIDTH_DP = 420;
    /** Horizontal margin of the content on phones, in dp. */
    private static final int CONTENT_MARGIN_DP = 12;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateWindowLayout();
    }

    @Override
    public void show() {
        super.show();
        updateWindowLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        updateWindowLayout();
    }

    /** Lays the window out for the current screen; subclasses size their content here. */
    public void updateWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            int width = window.getAttributes().width > 0 ? window.getAttributes().width : WindowManager.LayoutParams.MATCH_PARENT;
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Gives the content the screen width less the margins, at most MAX_CONTENT_WIDTH_DP. */
    protected void adjustContentWidth(View content) {
        if (content == null) {
            return;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int margin = Math.round(CONTENT_MARGIN_DP * dm.density);
        int width = Math.min(dm.widthPixels - 2 * margin, Math.round(MAX_CONTENT_WIDTH_DP * dm.density));
        if (getWindow() != null && getWindow().getAttributes().width > 0) {
            // a window given a width of its own (PrivacyAgreementDialog2's privacy_content_width) holds its content
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = width;
        }
        content.setLayoutParams(lp);
    }

    /** Gives the window a fixed width in px (height wraps its content). */
    public void setWindowWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Lets the window fill the screen width, with no inset around the content. */
    public void setFullWidthWindow() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
