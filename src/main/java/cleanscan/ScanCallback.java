package cleanscan;

import com.vivo.appstore.clean.tree.Node;

import java.util.List;

/**
 * What a space-clean scan reports to its screen: each path reached with the size found so far,
 * the finished node list, and the progress of a clean. Calls may come on any thread.
 */
public interface ScanCallback {
    void onScanningPath(String path, long size);

    /**
     * @param datas     the scanned nodes, or null when the scan timed out or found nothing
     * @param cleanSize the size recommended for cleaning
     * @param allSize   the size of all junk found
     * @param animate   whether the screen counts the final size up
     */
    void onScanFinished(List<Node> datas, long cleanSize, long allSize, boolean animate);

    void onCleanProgress(long cleaned, long all);
}
