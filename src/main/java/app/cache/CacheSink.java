/*
 * Callback contract for caches told about files added or finished downloading.
 */
package app.cache;

import java.io.File;

public interface CacheSink {
    void onFileAdded(File file, boolean justDownloaded);
    void onFileDownloaded(File f);
}
