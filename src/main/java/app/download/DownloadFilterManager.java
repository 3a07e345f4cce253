/*
 * Holds one process-wide DownloadFilter, an int predicate that other code sets and reads through
 * the shared instance. Nothing here applies the filter, and getFilter returns null until a filter
 * is assigned.
 */
package app.download;

import com.vivo.appstore.utils.SingletonHolder;

public class DownloadFilterManager {
    private static SingletonHolder<DownloadFilterManager> instanceHolder = new SingletonHolder<DownloadFilterManager>() {
        @Override
        protected DownloadFilterManager newInstance() {
            return new DownloadFilterManager();
        }
    };
    public DownloadFilter filter;

    public interface DownloadFilter {
        boolean accept(int value);
    }

    public static DownloadFilterManager getInstance() {
        return instanceHolder.getInstance();
    }

    public DownloadFilter getFilter() {
        return this.filter;
    }

    public void setFilter(DownloadFilter filter) {
        this.filter = filter;
    }
}
