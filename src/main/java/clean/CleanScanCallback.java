package clean;

import com.vivo.appstore.clean.tree.Node;

import java.util.List;

/**
 * Receives the size of each scanned path, and batches of nodes with their total size and count.
 */
public interface CleanScanCallback {
    void onPathScanned(String path, long size);
    void onNodesScanned(List<Node> data, long size, long count);
}
