/*
 * Process-wide dispatcher that forwards DNS cost and result reports to one registered listener.
 * Reports are dropped while no listener is set.
 */
package app.lorlario;

import androidx.annotation.NonNull;

import app.dns2.HostInfo;

public class LorlaRioDispatcher {
    public interface ReportListener {
        void reportEvent(String eventId, HostInfo info);
        void reportEventWithCode(String eventId, HostInfo info, int code);
    }

    private ReportListener listener;

    /**
     * The holder class defers creating the instance to first use, and JVM class initialization
     * makes that creation thread-safe.
     */
    public static LorlaRioDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LorlaRioDispatcher() {
    }

    public void setListener(@NonNull ReportListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the error code on together with the host info.
     */
    public void reportCost(HostInfo list, int errorCode) {
        if (listener != null) {
            listener.reportEventWithCode("00278|010", list, errorCode);
        }
    }

    public void reportDns(HostInfo info) {
        if (listener != null) {
            listener.reportEvent("00277|010", info);
        }
    }

    static class InstanceHolder {
        static final LorlaRioDispatcher INSTANCE = new LorlaRioDispatcher();
    }
}
