/*
 * Blocks a download when the app info fails its compatibility check, then shows a download dialog.
 * An in-app trigger gets a centered dialog over the top activity. A remote trigger gets a dialog
 * activity started in a new task from the application context.
 */
package app.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.downloadinterface.DownloadInterceptorDialogActivity;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.view.DownloadInterceptorDialog;

class DownloadDialogInterceptor extends BaseInterceptor {
    /**
     * Does nothing without a context. The extras carry the app info, the remote flag and dialog
     * type 0, which the dialog activity reads. RemoteDownloadInterceptor launches the same
     * activity with type 4.
     */
    private static void startInterceptDialog(Context context, BaseAppInfo appInfo, boolean isMaster) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadInterceptorDialogActivity.class);
        intent.putExtra("info", appInfo);
        intent.putExtra("isRemote", isMaster);
        intent.putExtra("dialogType", 0);
        DownloadInterceptorDialogActivity.startActivityInNewTask(context, intent);
    }

    private void showDownloadDialog(BaseAppInfo appInfo) {
        Activity topActivity = LocalActivityManager.getInstance().getTopActivity();
        // With no top activity the dialog is skipped, while the chain has still been stopped by
        // the -2 result.
        if (topActivity != null) {
            DialogUtil.showCenterDialog(new DownloadInterceptorDialog(topActivity, appInfo, false));
        }
    }

    private void showRemoteDialog(BaseAppInfo appInfo) {
        // Always passes true as the remote flag.
        startInterceptDialog(AppStoreApplication.getAppContext(), appInfo, true);
    }

    @Override
    void handle(BaseAppInfo info, boolean isRemote) {
        if (!isRemote) {
            showDownloadDialog(info);
        } else {
            showRemoteDialog(info);
        }
    }

    @Override
    public int check(BaseAppInfo info, boolean isRemote) {
        // An incompatible app returns -2, which is outside InterceptorChain's ignore set and so
        // ends the chain. A compatible app passes with 0.
        if (!info.checkCompatibleState()) {
            return resultDownloadDialog;
        }
        return 0;
    }
}
