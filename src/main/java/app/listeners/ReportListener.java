/*
 * Callbacks for report progress: changes to the code, id and key-value pairs, lifecycle notices
 * for single ResolverTargetInfo items or lists of them, and an integer progress value.
 */
package app.listeners;

import app.chooser.ResolverTargetInfo;

import java.util.List;

public interface ReportListener {
    void onCodeChanged(int code);
    void onIdChanged(String id);
    void onPairReceived(String key, String value);
    void onEventAdded(ResolverTargetInfo model);
    void onEventsAdded(List<? extends ResolverTargetInfo> list);
    void onEventFinished(boolean completedSuccessfully, ResolverTargetInfo model);
    void onEventFailed(ResolverTargetInfo model);
    void onEventSent(ResolverTargetInfo model);
    void onProgress(int progress);
}
