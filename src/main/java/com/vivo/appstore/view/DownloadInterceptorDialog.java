package com.vivo.appstore.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;

import app.download.center.DownloadCenterBase;

/**
 * The download interceptor's prompt for an app that fails the compatibility check: cancel, or
 * download anyway (the chain runs again without this check: remote, mobile network, space and
 * local task bits). Shown over a page, or in DownloadInterceptorDialogActivity for a remote
 * trigger, which it finishes when it closes.
 */
public class DownloadInterceptorDialog extends CommonDialogBuilder {
    /** Interceptor bits of the retry: 0x10 remote, 2 mobile network, 4 space, 8 local task. */
    private static final int RETRY_INTERCEPTOR_BITS = 0x10 | 2 | 4 | 8;

    private final BaseAppInfo appInfo;
    private final boolean isRemote;
    private Activity activity;

    public DownloadInterceptorDialog(Activity activity, BaseAppInfo appInfo, boolean isRemote) {
        super(activity);
        this.activity = activity;
        this.appInfo = appInfo;
        this.isRemote = isRemote;
        if (appInfo != null) {
            setTitleText(appInfo.getAppTitle());
        }
        setMessage(R.string.compatible_device);
        setNegativeButton(R.string.cancel, null);
        setPositiveButton(R.string.continue_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownloadInterceptorDialog.this.appInfo != null) {
                    DownloadCenterBase.getInstance().downloadAsync(DownloadInterceptorDialog.this.appInfo,
                            DownloadInterceptorDialog.this.isRemote, RETRY_INTERCEPTOR_BITS);
                }
            }
        });
        createDialog();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DownloadInterceptorDialog.this.isRemote && DownloadInterceptorDialog.this.activity != null
                        && !DownloadInterceptorDialog.this.activity.isFinishing()) {
                    DownloadInterceptorDialog.this.activity.finish();
                }
            }
        });
    }

    /** The page that hosts the dialog now (the dialog activity, once it is bound). */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
