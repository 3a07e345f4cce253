/*
 * Runnable that checks notification conditions on a TimedNotifyHelper in a fixed order. It reports
 * the first failing check to the ResultListener as a code and stops, or calls onDone when every
 * check passes. Nothing happens when either the helper or the listener is null.
 */
package privacycheck;

import app.callback.ResultListener;
import app.notify.TimedNotifyHelper;

public class PrivacyCheckTask implements Runnable {
    private ResultListener callback;

    private TimedNotifyHelper checkTarget;

    public PrivacyCheckTask(TimedNotifyHelper helper, ResultListener call) {
        callback = call;
        checkTarget = helper;
    }

    @Override
    public void run() {
        // 依次校验通知条件，不满足时回调对应错误码
        if (callback != null && checkTarget != null) {
            if (!checkTarget.isNotifyAllowed()) {
                callback.onState(1003);
                return;
            }
            // Unlike the other checks, a true result here is the failing case and yields 4003.
            if (checkTarget.isNotifyNeeded()) {
                callback.onState(4003);
                return;
            }
            if (!checkTarget.canSendAfterClick()) {
                callback.onState(4006);
                return;
            }
            if (!checkTarget.isTimeForNotify()) {
                callback.onState(4005);
                return;
            }
            callback.onDone();
        }
    }
}
