/*
 * Load-state panel for a desktop folder page with three states: 1 loading, 2 data error and 4 no
 * network. Each state's content sits in a ViewStub that is inflated the first time that state is
 * requested; then updateViewVisibility shows that state's views and hides the other two.
 * loadFinished is false only while loading, and it decides whether onResume brings back the
 * progress bar hidden by onPause. Buttons in the error and no-network content send clicks to
 * onClick, which retries, restarts the main screen or opens network settings.
 */
package com.vivo.appstore.desktopfolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.brand.AppNameHelper;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.StartUtil;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.LoadStateView;
import com.vivo.appstore.view.Resettable;

public class DesktopLoadingView extends LinearLayout implements View.OnClickListener, LoadStateView {
    private static final String TAG = "AppStore.LoadDefaultView";
    /**
     * False only in the loading state; setVisible with anything other than VISIBLE also sets it
     * true.
     */
    private boolean loadFinished;
    /**
     * Shared by the no-network retry and the error button, and holds whichever of them was
     * inflated last.
     */
    private TextView actionButton;
    private VProgressBar progressBar;
    private View progressContainer;
    private View errorView;
    private View retryContainer;
    private TextView secondaryButton;
    /**
     * Called when retry is tapped while a connection exists.
     */
    private Resettable retryListener;
    /**
     * Last state applied: 1, 2 or 4.
     */
    private int loadType;

    public DesktopLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesktopLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.desktop_folder_load_default_view, this, true);
    }

    /**
     * Places the toast at the bottom, raised by the sum of two margin dimensions, and keeps its
     * horizontal offset.
     */
    private void showNoNetworkToast() {
        Context context = getContext();
        Toast toast = ToastUtils.makeText(context, R.string.no_network_toast, Toast.LENGTH_SHORT);
        int bottomOffset = context.getResources().getDimensionPixelOffset(R.dimen.common_margin_3)
                + context.getResources().getDimensionPixelOffset(R.dimen.common_margin_84);
        toast.setGravity(Gravity.BOTTOM, toast.getXOffset(), bottomOffset);
        toast.show();
    }

    // 1: loading, 2: error, 4: no network
    private void updateViewVisibility(int type) {
        // Each part is null-checked because its stub may not have been inflated yet.
        if (progressContainer != null) {
            progressContainer.setVisibility(type == 1 ? VISIBLE : GONE);
        }

        if (progressBar != null) {
            progressBar.setVisibility(type == 1 ? VISIBLE : GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(type == 2 ? VISIBLE : GONE);
        }

        if (retryContainer != null) {
            retryContainer.setVisibility(type == 4 ? VISIBLE : GONE);
        }

        this.loadType = type;
        // Any state other than loading counts as finished.
        setLoadFinished(type != 1);
    }

    @Override
    public int getLoadType() {
        return loadType;
    }

    @Override
    public int getVisible() {
        return super.getVisibility();
    }

    @Override
    public void onClick(View v) {
        // The no-network retry checks the connection again: still offline shows a toast and keeps
        // the state, online calls the retry listener. The error button restarts the main screen,
        // and the settings button opens network settings.
        switch (v.getId()) {
            case R.id.load_no_network_retry:
                AppLog.logInfo(TAG, "onRetryLoadOnClick");
                if (!NetUtils.isNetworkConnected(getContext())) {
                    showNoNetworkToast();
                } else if (retryListener != null) {
                    retryListener.reset();
                }
                break;
            case R.id.load_error_retry:
                MainTabActivity.restartMain(getContext());
                break;
            case R.id.load_no_network_setting:
                StartUtil.startNetworkSettings(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onResume() {
        if (progressBar != null && !this.loadFinished) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    public void setLoadFinished(boolean finished) {
        this.loadFinished = finished;
    }

    @Override
    public void setLoadType(int type) {
        // A request made while the panel is hidden is dropped, so callers must make it visible
        // first; unknown types throw.
        if (getVisibility() != VISIBLE) {
            AppLog.logDebugWithTag(TAG, "load default view is not visible, ignore");
            return;
        }
        switch (type) {
            case 4:
                if (retryContainer == null) {
                    // Views are looked up once per stub; a second request for the same state only
                    // updates visibility.
                    ViewStub viewStub = findViewById(R.id.desktop_error);
                    View view = viewStub.inflate();
                    retryContainer = view.findViewById(R.id.net_error_content_layout);
                    actionButton = view.findViewById(R.id.load_no_network_retry);
                    ViewExtensionsKt.setDefaultClickScale(actionButton);
                    actionButton.setOnClickListener(this);
                    secondaryButton = view.findViewById(R.id.load_no_network_setting);
                    ViewExtensionsKt.setDefaultClickScale(secondaryButton);
                    secondaryButton.setOnClickListener(this);
                }
                break;
            case 2:
                if (errorView == null) {
                    ViewStub errorViewStub = findViewById(R.id.desktop_data_error);
                    View errorContainerView = errorViewStub.inflate();
                    errorView = errorContainerView.findViewById(R.id.error_content_layout);

                    actionButton = errorContainerView.findViewById(R.id.load_error_retry);
                    // With an overridden brand the button is hidden and the third error line shows
                    // the calling text; otherwise the button names the brand and is clickable.
                    if (AppNameHelper.isBrandOverridden()) {
                        actionButton.setVisibility(View.GONE);
                        TextView errorBrandView = errorContainerView.findViewById(R.id.load_error_text3);
                        errorBrandView.setText(R.string.calling);
                    } else {
                        actionButton.setText(getResources().getString(R.string.get_official_version,
                                AppNameHelper.getBrandName()));
                        ViewExtensionsKt.setDefaultClickScale(actionButton);
                        actionButton.setOnClickListener(this);
                        actionButton.setVisibility(VISIBLE);
                    }
                }
                break;

            case 1:
                if (progressContainer == null) {
                    ViewStub viewStub = findViewById(R.id.desktop_loading);
                    View view = viewStub.inflate();
                    progressContainer = view.findViewById(R.id.load_default_progress_container);
                    progressBar = progressContainer.findViewById(R.id.load_default_progress_bar);
                }
                break;
            default:
                throw new IllegalStateException("type is undefined");
        }
        updateViewVisibility(type);
    }

    @Override
    public void setRetryLoadListener(Resettable retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public void setVisible(int visibility) {
        // The bar follows the panel's visibility, and hiding the panel marks loading finished, so
        // a later onResume won't show the bar.
        super.setVisibility(visibility);
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
        if (visibility != VISIBLE) {
            setLoadFinished(true);
        }
    }
}
