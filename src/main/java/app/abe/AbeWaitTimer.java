/*
 * Measures how long a type-2 broadcast takes to follow another type. A non-2 event starts a
 * 30-second timeout on the main handler if no wait is active and the last type-2 event is old
 * enough. A type-2 event ends the wait and reports the seconds waited if over 5, while the timeout
 * task reports -1.
 */
package app.abe;

import android.os.SystemClock;

import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.TechSwitchUtils;

public class AbeWaitTimer {
    private boolean waiting = false;
    private long lastEventTime;
    private long waitStartTime;
    private String broadcastName;
    private int broadcastType;

    private final Runnable timeoutTask=new Runnable() {
        @Override
        public void run() {
            waiting = false;
            AbeBroadcastReporter.reportWaitResult(broadcastName, broadcastType, -1);
        }
    };

    public void onBroadcastReceived(String broadcastName, int broadcastType) {
        if (broadcastType == 2) {
            lastEventTime = SystemClock.elapsedRealtime();
            if (waiting) {
                MainHandlerUtils.removeCallback(timeoutTask);
                long duration = SystemClock.elapsedRealtime() - waitStartTime;
                if (duration > 5 * 1000) {
                    // Seconds are truncated. For example, 12,700 ms reports 12.
                    AbeBroadcastReporter.reportWaitResult(
                            this.broadcastName, this.broadcastType, (int) (duration / 1000));
                }
                waiting = false;
            }
        } else if (lastEventTime == 0
                || (SystemClock.elapsedRealtime() - lastEventTime
                        >= (TechSwitchUtils.hasTechSwitch(2L)
                                ? 30000
                                : 5000))) {
            if (!waiting) {
                this.broadcastName = broadcastName;
                this.broadcastType = broadcastType;
                waiting = true;
                waitStartTime = SystemClock.elapsedRealtime();
                MainHandlerUtils.postDelayed(timeoutTask, 30 * 1000);
            }
        }
    }
}
