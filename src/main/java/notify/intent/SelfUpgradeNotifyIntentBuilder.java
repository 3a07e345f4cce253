/*
 * Builds the self-upgrade notification PendingIntent, which always targets the no-land service,
 * with an action and icon status chosen by pageFlag.
 */
package notify.intent;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.notification.NotifySendParam;
import app.notify5.RequestCodeUtils;

import com.vivo.appstore.notify.service.NotifyClickNoLandPageService;

public class SelfUpgradeNotifyIntentBuilder extends DefaultNotifyIntentBuilder {
    @Override
    public PendingIntent getPendingIntent(int pageFlag, @NonNull NotifySendParam notifySendParam) {
        Intent intent = buildIntent(notifySendParam, "1");
        String iconStatus = null;
        String action = null;
        if (intent != null) {
            // pageFlag 0 gives the upgrade-now action with icon status "1" and 1 gives the night
            // action with "3"; any other value leaves both null.
            if (pageFlag == 0) {
                action = "ACTION_SELF_UPGRADE_NOTIFY_UPGRADE_NOW_CLICK";
                iconStatus = "1";
            } else if (pageFlag == 1) {
                action = "ACTION_SELF_UPGRADE_NOTIFY_UPGRADE_NIGHT_CLICK";
                iconStatus = "3";
            }
            // Replacing the class sends the click to the no-land service whichever target
            // buildIntent chose, which is why a service PendingIntent is built below.
            intent.setClass(getContext(), NotifyClickNoLandPageService.class);
            intent.setAction(action);
            intent.putExtra("notice_icon_status", iconStatus);
        }
        if (intent == null) {
            return null;
        }
        return PendingIntent.getService(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                intent, notifySendParam.getPendingFlagsWithImmutable());
    }
}
