/*
 * Contract for a queue that accepts triggers, removes packages by name and lists tasks.
 */
package com.vivo.appstore.download.auto;

import java.util.List;

public interface AutoDownloadQueue {
    int enqueue(TriggerInfo trigger);

    void remove(String packageName);

    List<String> getTaskList();
}
