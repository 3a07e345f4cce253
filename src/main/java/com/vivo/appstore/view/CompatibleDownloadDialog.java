/*
 * Dialog that offers a download, with a title, detail line, size, message, action button and
 * progress bar, and chainable setters. The button's state is held in a static field shared by
 * every instance, and setButtonState maps each state to an enabled flag and a label. The back key
 * and taps on the action layout both call the listener given to setDismissListener. Back does not
 * close the dialog by itself, and touches outside are ignored. dismiss resets the progress UI so a
 * later show starts hidden at 0%.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.ViewExtensionsKt;

public class CompatibleDownloadDialog extends BaseDialog {
    private TextView titleView;
    private TextView detailView;
    private TextView sizeView;
    private TextView percentView;
    private TextView messageView;
    private TextView actionButton;
    private RelativeLayout actionLayout;
    private ProgressBar progressBar;
    private LinearLayout progressLayout;
    private View.OnClickListener backPressListener;
    /**
     * Static, so it is shared by all instances and outlives any one dialog; getCurrentState
     * returns the last state set by any instance, and NORMAL before that.
     */
    private static ButtonState currentState = ButtonState.NORMAL;

    public CompatibleDownloadDialog(@NonNull Context context) {
        this(context, R.style.DarkAlertDialogStyle);
    }

    public CompatibleDownloadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
        updateWindowLayout();
    }

    private void initViews() {
        setContentView(R.layout.compatible_download_dialog_layout);
        titleView = findViewById(R.id.dialog_title);
        detailView = findViewById(R.id.dialog_detail);
        sizeView = findViewById(R.id.dialog_size);
        progressLayout = findViewById(R.id.dialog_progress);
        percentView = findViewById(R.id.dialog_percent);
        progressBar = findViewById(R.id.dialog_progress_bar);
        messageView = findViewById(R.id.dialog_message);
        actionButton = findViewById(R.id.button);
        actionLayout = findViewById(R.id.dialog_action_layout);
        ViewExtensionsKt.setDefaultClickScale(actionButton);
        setCanceledOnTouchOutside(false);
        titleView.setText(R.string.download_recommend_title);
        actionButton.setText(R.string.disappointed_download);
    }

    /**
     * Hides the progress row and resets it to 0% so the next show does not display a stale value.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        progressLayout.setVisibility(View.GONE);
        progressBar.setProgress(0);
        percentView.setText(String.format("%d%%", 0));
    }

    public ButtonState getCurrentState() {
        return currentState;
    }

    /**
     * The same listener handles action-layout taps and back presses; on back it receives a null
     * view.
     */
    public CompatibleDownloadDialog setDismissListener(View.OnClickListener listener) {
        this.backPressListener = listener;
        actionLayout.setOnClickListener(listener);
        return this;
    }

    /**
     * A positive patch size takes precedence, e.g. 50,000,000 and 8,000,000 shows the formatted
     * 8,000,000; a zero or negative patch size shows the full size.
     */
    public CompatibleDownloadDialog setSizeText(int sizeBytes, int patchSizeBytes) {
        String sizeText;
        if (patchSizeBytes > 0) {
            sizeText = CommonInfoUtil.formatFileSize(getContext(), patchSizeBytes);
        } else {
            sizeText = CommonInfoUtil.formatFileSize(getContext(), sizeBytes);
        }
        sizeView.setText(sizeText);
        return this;
    }

    /**
     * Prefixes the text with the detail_positive string.
     */
    public CompatibleDownloadDialog setDetailText(String text) {
        detailView.setText(String.format("%s%s", getContext().getString(R.string.detail_positive), text));
        return this;
    }

    /**
     * super is not called, so back only does what the listener does, and nothing at all when none
     * is set.
     */
    @Override
    public void onBackPressed() {
        if (backPressListener != null) {
            backPressListener.onClick(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    public CompatibleDownloadDialog setActionListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Only the exact lowercase "<br>" becomes a newline, e.g. "a<br>b" shows two lines; other tags
     * stay literal text, and null or empty input is passed through unchanged.
     */
    public CompatibleDownloadDialog setMessage(String html) {
        String normalText = html;
        if (!TextUtils.isEmpty(normalText)) {
            normalText = normalText.replace("<br>", "\n");
        }
        messageView.setText(normalText);
        return this;
    }

    /**
     * Downloading and installing disable the button. Both fail states show the retry label,
     * installing shows the install label, and every other state shows the download label enabled.
     */
    public void setButtonState(ButtonState state) {
        currentState = state;
        switch (state) {
            case NORMAL:
                actionButton.setEnabled(true);
                actionButton.setText(R.string.disappointed_download);
                break;
            case DOWNLOADING:
                actionButton.setEnabled(false);
                actionButton.setText(R.string.disappointed_download);
                break;
            case INSTALLING:
                actionButton.setEnabled(false);
                actionButton.setText(R.string.app_manager_install_downloaded_app);
                break;
            case DOWNLOADED:
                actionButton.setEnabled(true);
                actionButton.setText(R.string.disappointed_download);
                break;
            case DOWNLOADFAIL:
                actionButton.setEnabled(true);
                actionButton.setText(R.string.retry_download);
                break;
            case INSTALLFAIL:
                actionButton.setEnabled(true);
                actionButton.setText(R.string.retry_download);
                break;
            default:
                actionButton.setEnabled(true);
                actionButton.setText(R.string.disappointed_download);
                break;
        }
    }

    public enum ButtonState {
        NORMAL,
        DOWNLOADING,
        DOWNLOADED,
        DOWNLOADFAIL,
        INSTALLING,
        INSTALLFAIL
    }

    /**
     * Shows the progress row first, then formats the percentage, e.g. 42 becomes "42%".
     */
    public void setProgress(int progress) {
        progressLayout.setVisibility(View.VISIBLE);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (percentView != null) {
            percentView.setText(String.format("%d%%", progress));
        }
    }
}
