/*
 * Self-upgrade prompt that shows the new version's size, name and description and switches its
 * buttons and progress area among four states. Callers set it up through chained setters, each
 * returning the dialog, then call setDialogState and updateProgress as the download moves on. Each
 * state change, and each progress update, checks AppUpgradeManager's isDownloading, and the NORMAL
 * layout also depends on SelfUpgradeHelper's upgrade strategy. The context is held weakly, so
 * setters that need it skip their work once it is gone.
 */
package com.vivo.appstore.selfupgrade;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.brand.AppNameHelper;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.BaseDialog;

import java.lang.ref.WeakReference;

import upgrade.SelfUpgradeHelper;

public class UpgradeDialog extends BaseDialog {
    private TextView sizeView;
    private TextView versionView;
    private TextView titleView;
    private TextView primaryButton;
    private ImageView iconView;
    private TextView actionButtonRight;
    private TextView actionButtonLeft;
    private TextView actionButton;
    private LinearLayout contentLayout;
    private LinearLayout downloadLayout;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView descriptionView;
    private TextView downloadedHint;
    /**
     * get() may return null once the context is collected, and the text setters check for that
     * before using it.
     */
    private WeakReference<Context> contextRef;
    private DialogState dialogState = DialogState.NORMAL;
    private boolean flagSet;

    /**
     * Only this constructor inflates the layout and binds the view fields, because initViews runs
     * after the themed constructor returns; the themed constructor used alone leaves every view
     * field null.
     */
    public UpgradeDialog(@NonNull Context context) {
        this(context, DialogUtil.getDialogStyle(context));
        initViews();
    }

    public UpgradeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        contextRef = new WeakReference<>(context);
    }

    /**
     * Hides the progress area with INVISIBLE, so it still takes up room, and sets the content
     * block's top margin to the dp_44 dimension; setDialogState calls it only for NORMAL while a
     * download is running.
     */
    private void resetContentLayout() {
        downloadLayout.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.topMargin = contentLayout.getContext().getResources()
                .getDimensionPixelSize(R.dimen.dp_44);
        contentLayout.setLayoutParams(layoutParams);
    }

    private void initViews() {
        setContentView(R.layout.dialog_self_upgrade);
        titleView = findViewById(R.id.tv_upgrade_title);
        versionView = findViewById(R.id.tv_version_name);
        sizeView = findViewById(R.id.tv_version_size);
        downloadLayout = findViewById(R.id.ll_pro_layout);
        progressText = findViewById(R.id.tv_percent);
        progressBar = findViewById(R.id.pb_progress);
        descriptionView = findViewById(R.id.tv_update_info);
        downloadedHint = findViewById(R.id.tv_download_hint);
        primaryButton = findViewById(R.id.tv_primary);
        actionButtonRight = findViewById(R.id.tv_action_right_btn);
        actionButtonLeft = findViewById(R.id.tv_action_left_btn);
        actionButton = findViewById(R.id.tv_action_btn);
        contentLayout = findViewById(R.id.ll_content);
        iconView = findViewById(R.id.self_upgrade_top_img);
        iconView.setBackgroundResource(R.drawable.self_upgrade_dialog_icon);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

        ViewExtensionsKt.setDefaultClickScale(primaryButton);
        ViewExtensionsKt.setTextColorFromAttr(primaryButton, R.attr.commonThemeColor);
    }

    DialogState getDialogState() {
        return dialogState;
    }

    public boolean isFlagSet() {
        return flagSet;
    }

    public void setFlagSet(boolean flagSet) {
        this.flagSet = flagSet;
    }

    public UpgradeDialog setSizeText(int fullSize, int patchSize) {
        Context context = contextRef.get();
        if (context != null) {
            // A positive patch size wins; with fullSize 50000000 and patchSize 8000000 the 8000000
            // figure is formatted, and with patchSize 0 the full size is shown instead.
            long size = patchSize > 0 ? (long) patchSize : (long) fullSize;
            sizeView.setText(CommonInfoUtil.formatFileSize(context, size));
        }
        return this;
    }

    public UpgradeDialog setVersionText(String version) {
        Context context = contextRef.get();
        if (context != null) {
            // The label and the version are joined with no separator, so any spacing must come
            // from the label string.
            versionView.setText(String.format("%1$s%2$s",
                    context.getString(R.string.version_name_string), version));
        }
        return this;
    }

    /**
     * The left and right action buttons share one listener; setDialogState(NORMAL) shows only one
     * of them, depending on the upgrade strategy.
     */
    public UpgradeDialog setActionClickListener(View.OnClickListener listener) {
        actionButtonLeft.setOnClickListener(listener);
        actionButtonRight.setOnClickListener(listener);
        return this;
    }

    public UpgradeDialog setPrimaryClickListener(View.OnClickListener listener) {
        primaryButton.setOnClickListener(listener);
        return this;
    }

    public UpgradeDialog setDescription(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            // Every "<br>" becomes a newline; a null or empty description skips the replace and
            // goes to setText as it is.
            desc = desc.replace("<br>", "\n");
        }
        descriptionView.setText(desc);
        // Gravity is set to START only when the pop text style matches leftAlign; otherwise it is
        // left unchanged.
        if (AppConstants.leftAlign.equals(SelfUpgradeHelper.getPopTextStyle())) {
            descriptionView.setGravity(Gravity.START);
        }
        return this;
    }

    public UpgradeDialog setSecondaryClickListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
        return this;
    }

    /**
     * The state is stored before the views change, so getDialogState reports the new state even
     * when DOWNLOADING dismisses the dialog.
     */
    public void setDialogState(DialogState state) {
        dialogState = state;
        switch (dialogState) {
            case NORMAL:
                downloadLayout.setVisibility(View.GONE);
                downloadedHint.setVisibility(View.GONE);

                // Strategy 3 shows only the left action button; any other value shows the
                // secondary button and the right action button.
                if (SelfUpgradeHelper.getUpgradeStrategy() != 3) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButtonLeft.setVisibility(View.GONE);
                    actionButtonRight.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.GONE);
                    actionButtonLeft.setVisibility(View.VISIBLE);
                    actionButtonRight.setVisibility(View.GONE);
                }
                // resetContentLayout turns the GONE set above into INVISIBLE, which keeps the
                // progress area's space while a download runs.
                if (AppUpgradeManager.getInstance().isDownloading()) {
                    resetContentLayout();
                }
                primaryButton.setText(R.string.self_upgrade_download);
                break;
            case DOWNLOADED:
                downloadLayout.setVisibility(View.GONE);
                downloadedHint.setVisibility(View.VISIBLE);
                // If the context has been collected, the hint stays visible with whatever text it
                // already had.
                Context context = contextRef.get();
                if (context != null) {
                    String text = context.getString(R.string.self_upgrade_downloaded_hint);
                    // the hint carries a placeholder that is replaced by the brand name
                    downloadedHint.setText(text.replace("+_++_+", AppNameHelper.getBrandName()));
                }
                primaryButton.setText(R.string.self_upgrade_install);
                primaryButton.setBackgroundResource(R.drawable.search_common_btn_style);
                primaryButton.setEnabled(true);

                break;
            case DOWNLOADING:
                // The progress area and the disabled "downloading" button appear only while a
                // download is running; otherwise the dialog is dismissed and a toast is shown.
                if (AppUpgradeManager.getInstance().isDownloading()) {
                    downloadLayout.setVisibility(View.VISIBLE);
                    // Resets the shown percentage to zero, formatted with zero decimal digits,
                    // before any updateProgress call.
                    progressText.setText(CommonInfoUtil.formatPercentWithDigits(0.0F, 0));
                    primaryButton.setText(R.string.self_upgrade_downloading_btn_text);
                    primaryButton.setBackgroundResource(R.drawable.self_upgrade_btn_normal_night);
                    primaryButton.setEnabled(false);
                } else {
                    DialogUtil.dismissDialog(this);
                    MainHandlerUtils.showToastResource(R.string.self_upgrade_downloaded_out);
                }
                break;
            // PAUSE changes only the primary button; the progress area keeps the visibility it
            // already had.
            case PAUSE:
                primaryButton.setText(R.string.restart);
                primaryButton.setBackgroundResource(R.drawable.search_common_btn_style);
                primaryButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Calls made while no download is running are ignored. The progress is scaled from a fraction
     * and truncated, so 0.375 shows 37 and "37%", and Math.abs turns -0.2 into 20.
     */
    public void updateProgress(float progress) {
        if (AppUpgradeManager.getInstance().isDownloading()) {
            int value = (int) Math.abs(progress * 100);
            progressBar.setProgress(value);
            progressText.setText(String.format("%d%%", value));
        }
    }


    public enum DialogState {
        NORMAL, DOWNLOADING, DOWNLOADED, PAUSE
    }
}
