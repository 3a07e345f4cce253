/*
 * View contract for showing a tree of clean-up nodes with a total APK size.
 */
package garberel;

import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.view.PresenterView;

import java.util.List;

public interface CleanNodeView extends PresenterView {
    void showNodes(List<Node> treeNodes, long totalApkSize);
}
