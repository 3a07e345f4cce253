/*
 * Handles taps on download notifications. A downloading tap and a network-pause tap both go to
 * enterDownloadActivity2 with different notice types, while the two completed-notification
 * callbacks do nothing. enterDownloadActivity2 picks the target: the app detail page for the
 * intent's package, or the download page intent when no package is given. It tags that intent with
 * the notice type and from_type "3", then starts it on the main thread.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.AppDetailJumpManager;
import com.vivo.appstore.manager.PushNotificationManager;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.ic.dm.notifier.DownloadNotifierDealer;

public class NotificationDownloadDealer implements DownloadNotifierDealer {

    /**
     * Returns without starting anything when the context or intent is null. Otherwise it builds
     * the target intent as the overview describes and posts its start to the main thread.
     */
    private void enterDownloadActivity2(final Context context, int notifyType, Intent intent) {
        AppLog.logDebugObjects("NotiDealer", "enterDownloadActivity() context:", context, " , noticeType:", notifyType);
        if (context == null || intent == null) {
            return;
        }
        final String pkgName = intent.getStringExtra("package");
        final Activity activity = LocalActivityManager.getInstance().getCurrentActivity();
        AppLog.logDebugObjects("NotiDealer", "activity:", activity, "notify pkgName:", pkgName);
        Intent goalIntent;
        // An empty or missing package extra uses the download page intent from
        // PushNotificationManager. Otherwise the detail page for that package is built, and the
        // jump is reported and handed to AppDetailJumpManager.
        if (TextUtils.isEmpty(pkgName)) {
            goalIntent = PushNotificationManager.getInstance().getDownloadIntent();
        } else {
            AppDetailJumpData jumpData = new AppDetailJumpData(pkgName);
            jumpData.setNoticeType(notifyType);
            goalIntent = new Intent(context, AppDetailActivity.class);
            goalIntent.putExtra("jump_data", jumpData);
            // Without a current activity, the start below uses the passed context. Android
            // requires FLAG_ACTIVITY_NEW_TASK when starting from a non-activity context.
            if (activity == null) {
                goalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            PageTraceReportManager.instance.reportPageJump("014", 20001,
                    jumpData.getLinkId(), System.currentTimeMillis(), true);
            AppDetailJumpManager.getInstance().jump(jumpData);
        }
        goalIntent.putExtra("notice_type", notifyType);
        goalIntent.putExtra("from_type", "3");
        final Intent finalGoalIntent = goalIntent;
        // The start is posted to the main thread and prefers the activity captured above, so the
        // page opens in that activity's task.
        MainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    context.startActivity(finalGoalIntent);
                } else {
                    activity.startActivity(finalGoalIntent);
                }
            }
        });
    }

    @Override
    public void onNotifierDownloadClicked(Context context, Intent intent) {
        enterDownloadActivity2(context, 18, intent);
    }

    @Override
    public void onNotifierNetPauseClicked(Context context, Intent intent) {
        enterDownloadActivity2(context, 0,
                intent);
    }

    @Override
    public void onNotifierCompleteClicked(Context context, long id) {
    }

    @Override
    public void onNotifierCompleteHidden(Context context, long id) {
    }

}
