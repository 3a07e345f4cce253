/*
 * Base builder for notification click and delete PendingIntents. buildIntent chooses the click
 * target, a trampoline activity or a click service according to isUseActivityForTrampoline, fills
 * the shared extras through putCommonExtras and sets land_page; createPendingIntent wraps the
 * result in the matching PendingIntent kind. Subclasses override getPendingIntent,
 * getPendingIntentNoLand or buildIntent and reuse these helpers.
 */
package notify.intent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AppContext;
import app.notification.NotifySendParam;
import app.notify5.RequestCodeUtils;

import com.vivo.appstore.notify.activity.NotifyTrampolineActivity;
import com.vivo.appstore.notify.activity.NotifyTrampolineDefaultAffinityActivity;
import com.vivo.appstore.notify.service.NotifyClickLandPageService;
import com.vivo.appstore.notify.service.NotifyClickNoLandPageService;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.TechSwitchUtils;

public class DefaultNotifyIntentBuilder {
    /**
     * Shared extras for every click intent; notify_id carries the param's icon resource value.
     */
    protected void putCommonExtras(@NonNull Intent intent, @NonNull NotifySendParam notifySendParam,
                                   String clickArea) {
        intent.putExtra("from_type", "3");
        intent.putExtra("notice_type", notifySendParam.getNoticeType());
        intent.putExtra("notify_id", notifySendParam.getIconRes());
        intent.putExtra("notice_click_area", clickArea);

        // Notice type 3 adds the source flag only when it is set, and the package list only when
        // it is non-empty.
        if (3 == notifySendParam.getNoticeType()) {
            if (notifySendParam.isNotifyFlag()) {
                intent.putExtra("source_rec_app", true);
            }
            if (!GeneralUtils.isEmptyList(notifySendParam.getTags())) {
                intent.putStringArrayListExtra("source_pkg_list", notifySendParam.getTags());
            }
        }
        // Applied last, so any key in the extra bundle overwrites the same key set above.
        if (notifySendParam.getExtraBundle() != null) {
            intent.putExtras(notifySendParam.getExtraBundle());
        }
    }

    /**
     * pageFlag is ignored here; click area "1" marks a landing click, while getPendingIntentNoLand
     * uses "0".
     */
    public PendingIntent getPendingIntent(int pageFlag, @NonNull NotifySendParam notifySendParam) {
        return createPendingIntent(notifySendParam, "1");
    }

    public PendingIntent getPendingIntentNoLand(@NonNull NotifySendParam notifySendParam) {
        return createPendingIntent(notifySendParam, "0");
    }

    /**
     * Delete intents always go to the no-land service, whatever the API level, and carry only the
     * notice type and id.
     */
    public PendingIntent getDeletePendingIntent(@NonNull NotifySendParam notifySendParam) {
        Intent intent = new Intent(getContext(), NotifyClickNoLandPageService.class);
        intent.setAction("ACTION_NOTIFY_DELETE");
        intent.putExtra("notice_type", notifySendParam.getNoticeType());
        intent.putExtra("notify_id", notifySendParam.getIconRes());
        return PendingIntent.getService(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                intent, notifySendParam.getPendingFlagsWithImmutable());
    }

    protected PendingIntent createPendingIntent(@NonNull NotifySendParam notifySendParam, String clickArea) {
        Intent intent = buildIntent(notifySendParam, clickArea);

        // The PendingIntent kind must match targetClass from buildIntent; both come from the same
        // trampoline check.
        if (isUseActivityForTrampoline()) {
            return PendingIntent.getActivity(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                    intent, notifySendParam.getPendingFlagsWithImmutable());
        } else {
            return PendingIntent.getService(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                    intent, notifySendParam.getPendingFlagsWithImmutable());
        }
    }

    protected Intent buildIntent(@NonNull NotifySendParam notifySendParam, String clickArea) {
        boolean isLevel2 = notifySendParam.getNoticeType() == 26;
        Class<?> targetClass;
        if (isUseActivityForTrampoline()) {
            // Notice type 26 uses the default-affinity trampoline activity; the service path
            // ignores the type.
            if (isLevel2) {
                targetClass = NotifyTrampolineDefaultAffinityActivity.class;
            } else {
                targetClass = NotifyTrampolineActivity.class;
            }
        } else {
            targetClass = NotifyClickLandPageService.class;
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), targetClass);
        putCommonExtras(intent, notifySendParam, clickArea);

        // A landing click ("1") with a non-empty app name puts the app name in land_page; "0", or
        // "1" with an empty name, falls back to the land page class name.
        if (clickArea.equals("1") && !TextUtils.isEmpty(notifySendParam.getAppName())) {
            intent.putExtra("land_page", notifySendParam.getAppName());
        } else {
            intent.putExtra("land_page", notifySendParam.getLandPageClassName());
        }
        intent.setAction("ACTION_JUMP_OTHER");
        // These flags reset the task and clear activities above the target, so a click reuses a
        // running instance instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
    protected Context getContext(){
        return AppContext.getInstance().getContext();
    }

    // On API 31 the activity trampoline is used only when tech switch 16 is on
    protected boolean isUseActivityForTrampoline() {
        // Below API 31 the service path is always used and above 31 the activity path; the choice
        // is logged on every call.
        boolean result;
        if (Build.VERSION.SDK_INT < 31) {
            result = false;
        } else if (Build.VERSION.SDK_INT == 31) {
            result = TechSwitchUtils.hasTechSwitch(16L);
        } else {
            result = true;
        }
        AppLog.logDebugObjects("NotifyLog.DefaultNotifyIntentBuilder",
                "isUseActivityForNotifyTrampoline:", result);
        return result;
    }
}
