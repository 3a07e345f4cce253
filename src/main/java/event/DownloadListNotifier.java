package event;

import app.eventbus.EventBus;

/**
 * Tells the app's event bus that the download task list changed as a whole (rows deleted outside
 * the download engine): the event is an instance of this class, for pages that show the list.
 */
public final class DownloadListNotifier {

    private DownloadListNotifier() {
    }

    public static void notifyListChanged() {
        EventBus.getDefault().post(new DownloadListNotifier());
    }
}
