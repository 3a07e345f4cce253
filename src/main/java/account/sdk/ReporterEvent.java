/*
 * Command for a single report event. It fills the command bundle with the event id, start time, a
 * zero duration and the caller's parameters under type "reporterHelper", ignores any result, and
 * cancels itself after running.
 */
package account.sdk;

import android.os.Bundle;

public final class ReporterEvent extends BaseCommand {
    public final String eventId = "10122|011";
    public final String startTime;
    public final String duration;
    public final Bundle singleParams;

    public ReporterEvent(String startTime, Bundle singleParams) {
        this.startTime = startTime;
        this.duration = "0";
        this.singleParams = singleParams;
    }

    @Override
    public final void onResult(String key, Bundle bundle) {

    }

    @Override
    public final void onBundleReady(Bundle bundle) {
        AccountLogger.logInfo(tag, "appendParams");
        bundle.putString("eventId", eventId);
        bundle.putString("startTime", startTime);
        bundle.putString("duration", duration);
        bundle.putBundle("singleParams", singleParams);
    }

    @Override
    public final void doCommand() {
        // cancel() follows the base run because this event has no result to wait for, as onResult
        // does nothing.
        super.doCommand();
        cancel();
    }

    @Override
    public final String getCommandType() {
        return "reporterHelper";
    }
}
