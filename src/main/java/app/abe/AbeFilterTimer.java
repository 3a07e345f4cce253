/*
 * Collects filtered broadcasts and reports them once, 5 seconds after the first one, through a
 * task on the main handler. A first-time event opens a window, and further first-time events in
 * that window append their filters. A non-first event cancels any pending report and starts a
 * 30-second quiet period, during which first-time events are ignored. lastEventTime 0 means no
 * quiet period is active.
 */
package app.abe;

import android.os.SystemClock;

import com.vivo.appstore.utils.MainHandlerUtils;

public class AbeFilterTimer {
    private boolean pending = false;
    private String filterList = "";
    private String broadcastName = "";
    private long lastEventTime;

    private Runnable flushTask =
            new Runnable() {
                @Override
                public void run() {
                    pending = false;
                    AbeBroadcastReporter.reportFilterTooMuch(broadcastName, filterList);
                }
            };

    public void onFilterBroadcast(String broadcastName, String droppedFilters, boolean isFirst) {
        if (!isFirst) {
            lastEventTime = SystemClock.elapsedRealtime();
            if (pending) {
                MainHandlerUtils.removeCallback(flushTask);
                pending = false;
            }
        } else if (lastEventTime == 0
                || (SystemClock.elapsedRealtime() - lastEventTime
                        >= 30 * 1000)) {
            if (!pending) {
                this.filterList = droppedFilters;
                pending = true;
                lastEventTime = 0;
                this.broadcastName = broadcastName;
                MainHandlerUtils.postDelayed(flushTask, 5000);
            } else {
                // The contains check skips filter text that is already present, and text that is a
                // substring of earlier text also counts as present.
                if (!this.filterList.contains(droppedFilters)) {
                    this.filterList += droppedFilters;
                }
            }
        }
    }
}
