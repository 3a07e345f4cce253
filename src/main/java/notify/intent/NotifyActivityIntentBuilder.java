/*
 * Builds the landing click PendingIntent for activity-style notices. The intent targets a
 * trampoline activity (the default-affinity one for notice type 26) or the click service, and its
 * land_page is always the land page class name.
 */
package notify.intent;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.notification.NotifySendParam;
import app.notify5.RequestCodeUtils;

import com.vivo.appstore.notify.activity.NotifyTrampolineActivity;
import com.vivo.appstore.notify.activity.NotifyTrampolineDefaultAffinityActivity;
import com.vivo.appstore.notify.service.NotifyClickLandPageService;

public class NotifyActivityIntentBuilder extends DefaultNotifyIntentBuilder {
    @Override
    public PendingIntent getPendingIntent(int pageFlag, @NonNull NotifySendParam notifySendParam) {
        // pageFlag is unused, and the click area is always "1".
        Intent intent = buildActivityIntent(notifySendParam, "1");
        if (isUseActivityForTrampoline()) {
            return PendingIntent.getActivity(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                    intent, notifySendParam.getPendingFlagsWithImmutable());
        } else {
            return PendingIntent.getService(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                    intent, notifySendParam.getPendingFlagsWithImmutable());
        }
    }

    /**
     * Differs from the parent buildIntent by skipping the app-name land page and the launch flags;
     * the inherited no-land PendingIntent still uses the parent buildIntent.
     */
    protected Intent buildActivityIntent(@NonNull NotifySendParam notifySendParam,
                                         String clickArea) {
        boolean isLevel2 = notifySendParam.getNoticeType() == 26;
        Class<?> targetClass;
        if (isUseActivityForTrampoline()) {
            if (isLevel2) {
                targetClass = NotifyTrampolineDefaultAffinityActivity.class;
            } else {
                targetClass = NotifyTrampolineActivity.class;
            }
        } else {
            targetClass = NotifyClickLandPageService.class;
        }
        Intent intent = new Intent(getContext(), targetClass);
        putCommonExtras(intent, notifySendParam, clickArea);
        intent.putExtra("land_page", notifySendParam.getLandPageClassName());
        intent.setAction("ACTION_JUMP_OTHER");
        return intent;
    }
}
