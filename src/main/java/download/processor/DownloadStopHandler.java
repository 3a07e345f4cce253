package download.processor;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.Downloads;

/**
 * Hands a stopped download to the processor of its final status: a cancel, a sell-down (the
 * pre-download check's 999), a wait for wifi or network, a pause, a success or a failure.
 */
public final class DownloadStopHandler {

    private DownloadStopHandler() {
    }

    public static void onDownloadStopped(DownloadInfo info, int finalStatus) {
        if (info == null) {
            return;
        }
        processorFor(finalStatus).finish(info, finalStatus);
    }

    static FinishProcessor processorFor(int finalStatus) {
        switch (finalStatus) {
            case Downloads.DownloadStatus.STATUS_CANCELED:
                return new CancelProcessor();
            case 999:
                return new SellDownProcessor();
            case Downloads.DownloadStatus.STATUS_WAITING_FOR_NETWORK:
            case Downloads.DownloadStatus.STATUS_QUEUED_FOR_WIFI:
                return new TaskTypeProcessor();
            case Downloads.DownloadStatus.STATUS_PAUSED_BY_APP:
                return new NormalDownloadProcessor();
            default:
                break;
        }
        if (Downloads.DownloadStatus.isStatusSuccess(finalStatus)) {
            return new CompletionProcessor();
        }
        if (Downloads.DownloadStatus.isStatusError(finalStatus)) {
            return new FailedProcessor();
        }
        return new PassThroughProcessor();
    }
}
