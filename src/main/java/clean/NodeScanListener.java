package clean;

import com.vivo.appstore.clean.tree.Node;

import java.util.List;

/**
 * Receives a batch of found nodes together with a total.
 */
public interface NodeScanListener {
    void onNodesFound(List<Node> nodes, long total);
}
