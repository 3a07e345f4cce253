/*
 * Deletes the selected clean-up nodes on a background thread and reports how much was freed.
 * doInBackground walks the node list. Nodes of type 8 are gathered into a list for the uninstall
 * manager. Every other node has its app cache cleared when systemCache is set, has its paths
 * deleted, and adds its size to the total. Packages whose cache was cleared get a timestamp in the
 * cleaned-packages map, which is saved after the loop. onPostExecute passes the total to the
 * optional callback on the main thread. setSkipSystemNodes only affects a run if it is called
 * before execute().
 */
package app.clean;

import android.os.AsyncTask;

import app.cache6.CleanListener;
import app.reflect.ReflectUtil;

import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.manager.CleanSdkManager;
import com.vivo.appstore.manager.UninstallManager;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CleanTask extends AsyncTask<Void, Void, Long> {
    private List<Node> nodes;
    private CleanListener callback;
    /**
     * When true (the default), nodes whose group is 1 are left untouched and add nothing to the
     * total.
     */
    private boolean skipSystemNodes = true;

    public CleanTask(List<Node> nodes) {
        this.nodes = nodes;
    }

    @Override
    protected Long doInBackground(Void... params) {
        AppLog.logDebugWithTag("Clean.CleanTask", "deleteFolderFile  start");
        // A null or empty list returns 0 at once, so the cleaned-packages map is not loaded or
        // saved.
        if (nodes == null || nodes.size() == 0) {
            return 0L;
        }
        long deleteSize = 0;
        HashMap<String, Long> cleanedPackages = CleanSdkManager.INSTANCE.getCleanedPackages();
        List<InstalledAppInfo> pendingUninstallApps = new ArrayList<>();
        for (Node node : nodes) {
            if (skipSystemNodes && node.group == 1) {
                continue;
            }
            // Nodes of type 8 are apps to uninstall rather than files to delete
            if (node.type == 8) {
                InstalledAppInfo info = new InstalledAppInfo();
                info.packageName = node.packageName;
                info.appSize = node.sizeBytes;
                pendingUninstallApps.add(info);
                continue;
            }
            if (node.systemCache) {
                final String pkg = node.packageName;
                ReflectUtil.deleteAppCache(pkg, null);
                cleanedPackages.put(pkg, System.currentTimeMillis());
            }
            // The size is counted before deletion, even when paths is empty or deletion fails.
            // Uninstall nodes are never counted. For example, a 10 MB file node plus a 20 MB
            // type-8 node returns 10 MB.
            deleteSize += node.sizeBytes;
            if (node.paths != null && node.paths.size() > 0) {
                for (String p : node.paths) {
                    AppLog.logDebugObjects("Clean.CleanTask", "deleteFolderFile  path=", p, "deleteSize=", deleteSize);
                    FileUtils.deleteFolderFiles(p);
                }
            }
        }
        // The map is saved once after the loop, even when no node changed it.
        CleanSdkManager.INSTANCE.saveCleanedPackages(cleanedPackages);
        if (!CommonUtils.isEmpty(pendingUninstallApps)) {
            AppLog.logDebugObjects("Clean.CleanTask", "uninstall apps count: ", pendingUninstallApps.size());
            UninstallManager.getInstance().addPendingItems(pendingUninstallApps);
        }
        return deleteSize;
    }

    @Override
    protected void onPostExecute(Long deleteSize) {
        // This runs on the main thread, so the callback may touch UI.
        super.onPostExecute(deleteSize);
        if (callback != null) {
            callback.onCleanFinished(deleteSize);
        }
        AppLog.logDebugWithTag("Clean.CleanTask", "deleteFolderFile  size : " + deleteSize);
    }

    public void setCallback(CleanListener callback) {
        this.callback = callback;
    }

    public void setSkipSystemNodes(boolean skipSystemNodes) {
        this.skipSystemNodes = skipSystemNodes;
    }
}
