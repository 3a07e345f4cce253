/*
 * Builds the PendingIntent for an app-open notification: it reuses the land-detail intent with an
 * empty click area, swaps its action to ACTION_NOTIFY_APP_OPEN, attaches jump data and wraps it as
 * an activity or service per the trampoline check.
 */
package notify.intent;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.notification.NotifySendParam;
import app.notify5.RequestCodeUtils;

public class AppOpenNotifyIntentBuilder extends LandDetailNotifyIntentBuilder {
    @Override
    public PendingIntent getPendingIntent(int pageFlag, @NonNull NotifySendParam notifySendParam) {
        // An empty click area is not "1", so land_page gets the land page class name, never the
        // app name; pageFlag is unused.
        Intent intent = buildIntent(notifySendParam, "");
        intent.setAction("ACTION_NOTIFY_APP_OPEN");
        appendAppDetailJumpData(notifySendParam, intent, true);
        if (isUseActivityForTrampoline()) {
            return PendingIntent.getActivity(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                    intent, notifySendParam.getPendingFlagsWithImmutable());
        } else {
            return PendingIntent.getService(getContext(), RequestCodeUtils.getInstance().nextRequestCode(),
                    intent, notifySendParam.getPendingFlagsWithImmutable());
        }
    }
}
