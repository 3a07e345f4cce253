/*
 * Stops a remote-triggered download unless LawUtil.isLawNewDisabled() is true, and handles the
 * stop by starting a dialog activity of type 4 in a new task.
 */
package app.interceptor;

import android.content.Context;
import android.content.Intent;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.downloadinterface.DownloadInterceptorDialogActivity;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.LawUtil;

public class RemoteDownloadInterceptor extends BaseInterceptor {

    /**
     * Skips the launch without a context. Otherwise it passes the app info, the caller's remote
     * flag and dialog type 4 to DownloadInterceptorDialogActivity.
     */
    private static void startRemoteDialog(Context context, BaseAppInfo appInfo, boolean isMaster) {
        if (context == null) {
            return;
        }
        Intent dialogIntent = new Intent(context, DownloadInterceptorDialogActivity.class);
        dialogIntent.putExtra("info", appInfo);
        dialogIntent.putExtra("isRemote", isMaster);
        dialogIntent.putExtra("dialogType", 4);
        DownloadInterceptorDialogActivity.startActivityInNewTask(context, dialogIntent);
    }

    @Override
    void handle(BaseAppInfo info, boolean isRemote) {
        startRemoteDialog(AppStoreApplication.getAppContext(), info, isRemote);
    }

    @Override
    int check(BaseAppInfo info, boolean isRemote) {
        if (isRemote && !LawUtil.isLawNewDisabled()) {
            // Code -7 is outside InterceptorChain's ignore set, so the chain stops here.
            return resultNotCompatible;
        }
        return 0;
    }
}
