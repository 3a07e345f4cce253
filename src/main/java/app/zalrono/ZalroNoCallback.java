package app.zalrono;

import com.vivo.appstore.clean.tree.Node;

import java.util.List;

/**
 * Receives per-path scan progress and the single final scan result that TrashCleaner delivers.
 */
public interface ZalroNoCallback {
    /**
     * 扫描结果回调
     * @param nodes         清理项列表
     * @param cleanSize     清理大小
     * @param allSize       总大小
     * @param isFinished    是否正常退出
     */
    void onScanFinished(List<Node> nodes, long cleanSize, long allSize, boolean isFinished);

    /**
     * 扫描路径进度
     * @param path          扫描的路径
     * @param size          大小
     */
    void onPathScanned(String path, long size);
}
