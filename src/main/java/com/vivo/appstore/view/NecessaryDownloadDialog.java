/*
 * Asks the user to confirm downloading a list of apps, showing their formatted total size
 * highlighted inside the message. The constructor stores the list and formats the size, then
 * configures the title, message, highlight and both buttons and calls apply(). Both click handlers
 * dismiss the dialog themselves and report to the optional OnDialogActionListener. That listener
 * is read at click time, so it may be set after construction.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.model.NecessaryDownloadOrderModel;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.InfoFormatUtils;

import java.util.List;

public class NecessaryDownloadDialog extends NetworkChangeDialog {
    private List<BaseAppInfo> appList;
    private Context context;
    private String sizeText;
    private OnDialogActionListener actionListener;

    public interface OnDialogActionListener {
        /**
         * confirm listener
         */
        void onConfirm();

        /**
         * cancel listener
         */
        void onCancel();
    }

    public void setOnDialogActionListener(OnDialogActionListener listener) {
        this.actionListener = listener;
    }

    public NecessaryDownloadDialog(Context context, List<BaseAppInfo> appList, long size) {
        super(context);
        this.context = context;
        // The size is formatted once and used both inside the message and as the highlight, so the
        // highlighted text matches the substituted text exactly.
        sizeText = InfoFormatUtils.formatFileSize(context, size);
        this.appList = appList;
        initContent();
    }

    private void initContent() {
        setTitleRes(R.string.app_store_manager_download_necessary_title);
        setMessage(context.getString(R.string.app_store_manager_download_necessary_content, sizeText));
        setHighlight(sizeText);
        // The negative-position button runs confirmClickListener and the positive-position button
        // runs cancelClickListener. Both are already set here, because field initializers run
        // before the constructor body.
        setNegativeButton(R.string.update_app_download_warn_negative_btn, confirmClickListener);
        setPositiveResWithListener(R.string.app_store_manager_download_necessary_cancel, cancelClickListener);
        apply();
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A download order starts only for a non-empty list. Dismissal and onConfirm happen
            // either way.
            if (!GeneralUtils.isEmptyList(appList)) {
                new NecessaryDownloadOrderModel(appList, true).start();
            }
            DialogUtil.dismissDialog(NecessaryDownloadDialog.this);
            if (actionListener != null) {
                actionListener.onConfirm();
            }
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // onCancel is skipped when appList is null, even if a listener is set.
            if (appList != null && actionListener != null) {
                actionListener.onCancel();
            }
            DialogUtil.dismissDialog(NecessaryDownloadDialog.this);
        }
    };
}
