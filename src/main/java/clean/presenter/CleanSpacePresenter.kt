/*
 * Binds to a scanning service, gathers the scan results it streams back through an IPC callback,
 * and caches a summary for the view. startScan binds the service and arms a 30-second timeout.
 * onServiceConnected then registers the callback, and each batch or progress call cancels that
 * timeout; nothing re-arms it. When the batch marked isLast arrives, the accumulated nodes go to
 * onScanFinished, which fills ScanResultCache and notifies the view; adjustData and cleanData
 * later work on that cached payload. destroy undoes the timeout, callback registration and
 * binding, in that order.
 */
package clean.presenter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.R
import com.vivo.appstore.clean.data.ScanResultPayload
import com.vivo.appstore.clean.data.EvmeLixItemData
import com.vivo.appstore.clean.helper.ScanResultCache
import com.vivo.appstore.clean.helper.EvmeLixHelper
import com.vivo.appstore.clean.helper.EvmeLixHelper2
import com.vivo.appstore.clean.helper.TrashScanHelper
import com.vivo.appstore.clean.tree.Node
import com.vivo.appstore.clean.ui.CleanSpaceService
import com.vivo.appstore.utils.AppIconUtils
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.PackageUtils
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.ServiceBindUtils
import com.vivo.appstore.utils.StringUtil
import app.tree.NodeTree
import app.prefs.PrefsRegistry
import app.clean.ipc.SpaceService
import app.clean.ipc.TaskCallback
import pagecontrol.PageController
import spacecleanimpl.CleanSpaceView

class CleanSpacePresenter(mPresenter: CleanSpaceView) : PageController {
    private val tag = "Clean.CleanSpacePresenter"
    /**
     * Set when the service connects; cleared on disconnect, on timeout and in release.
     */
    var remoteService: SpaceService? = null
    /**
     * Holds the pending timeout runnable, or null once it has been cancelled or none was
     * scheduled.
     */
    private var timeoutTask: Runnable? = null

    /**
     * Set before bindService is called so that release knows whether unbindService is needed.
     */
    private var serviceBound = false

    val view: CleanSpaceView = mPresenter

    /**
     * Collects nodes across successive onScanResult batches until the last batch arrives, then is
     * emptied.
     */
    private val nodes: MutableList<Node> = mutableListOf()

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            AppLog.logDebugWithTag(tag, "onServiceConnected")
            remoteService = SpaceService.Stub.asInterface(service)
            try {
                remoteService?.apply {
                    registerTaskCallback(callback)
                    // The flag is written true only after a final batch arrives, so the first scan
                    // passes false and later scans pass true.
                    setCleanEnabled(PrefsRegistry.getDefaultPrefs().getBoolean3("SPACE_CLEAR_IS_NEED_CACHE", false))
                }
            } catch (e: RemoteException) {
                AppLog.logErrorException(tag, "registerCallback", e)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            remoteService = null
        }
    }

    private val callback = object : TaskCallback.Stub() {
        override fun onScanResult(
            list: List<Node>?,
            cleanSize: Long,
            allSize: Long,
            selectAll: Boolean,
            isLast: Boolean
        ) {
            // Any result batch counts as a sign of life, so the pending timeout is dropped on the
            // first one.
            cancelTimeout()
            AppLog.logDebugObjects(
                tag,
                "cleanSize :",
                cleanSize,
                ",allSize :",
                allSize,
                "isLast :",
                isLast
            )
            if (list != null) {
                // Batches are appended in arrival order; a null list adds nothing but still lets
                // isLast finish the scan.
                nodes += list
                AppLog.logDebugObjects(tag, "size :", nodes.size, "isLast :", isLast)
            }
            if (isLast) {
                // Unregisters before finishing so that no further batch can append to the list
                // being handed off and cleared.
                remoteService?.unregisterTaskCallback(this)
                PrefsRegistry.getDefaultPrefs().putBoolean2("SPACE_CLEAR_IS_NEED_CACHE", true)
                // Passes a copy because nodes is cleared on the next line.
                onScanFinished(nodes.toList(), cleanSize, allSize, selectAll)
                nodes.clear()
            }
        }

        override fun onProgress(path: String, allSize: Long) {
            cancelTimeout()
            AppLog.logDebugObjects(tag, "path :", path, ",allSize :", allSize)
            view.onScanProgress(path, allSize)
        }
    }

    /**
     * Call order is bind, then arm the timeout; registering the callback happens later in
     * onServiceConnected.
     */
    fun startScan() {
        serviceBound = true
        val context: Context = AppStoreApplication.getAppContext()
        val scanIntent = Intent(context, CleanSpaceService::class.java)
        ServiceBindUtils.bindService(
            context,
            scanIntent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
        scheduleTimeout()
    }

    // ================================================================
    // 加载隐私应用图标
    // ================================================================

    private fun loadPrivateIcons(list: List<Node>) {
        // One AppIconUtils instance serves the whole list; only nodes flagged private have their
        // icon replaced.
        AppIconUtils()
            .also { iconUtils ->
                for (node in list) {
                    if (node.isPrivate)
                        node.icon = iconUtils.getIconByPackage(node.packageName)
                }
            }
    }

    // ================================================================
    // 超时任务
    // ================================================================

    private fun scheduleTimeout() {
        // If no callback arrives within 30 seconds, this reports an empty result (null list, zero
        // sizes, selectAll true) so the view still completes, then unregisters the callback and
        // drops the service reference.
        timeoutTask = Runnable {
            AppLog.logError(tag, "scan time out，there may happen ne crash")
            onScanFinished(null, 0L, 0L, true)
            // 同时注销回调
            try {
                remoteService?.unregisterTaskCallback(callback)
                remoteService = null
            } catch (e: Exception) {
                AppLog.logErrorException(tag, "unregisterCallback", e)
            }
        }
        // 扫描的超时时长
        MainHandlerUtils.postDelayed(timeoutTask!!, 30_000L)
    }

    /**
     * Removes the runnable from the main handler and nulls it; calling it again is a no-op.
     */
    private fun cancelTimeout() {
        timeoutTask?.let {
            MainHandlerUtils.removeCallback(it)
            timeoutTask = null
        }
    }

    // ================================================================
    // 扫描完成数据缓存
    // ================================================================

    fun onScanFinished(
        list: List<Node>?,
        cleanSize: Long,
        allSize: Long,
        selectAll: Boolean
    ) {
        // The scan time is saved and the old cache is cleared on every call, including timeouts
        // and empty results, so no stale payload survives.
        TrashScanHelper.getInstance().saveScanTime()
        ScanResultCache.clear()

        if (!list.isNullOrEmpty()) {
            loadPrivateIcons(list)

            // The payload keeps every checked node, while the total size and the second list count
            // only nodes of type 8.
            val selected: MutableList<Node> = NodeTree.collectChecked(list, 0)
            var totalSize = 0L
            val selectedList = mutableListOf<Node>()
            for (node in selected) {
                if (node.type == 8) {
                    // Example: two type-8 nodes of 1 GiB and 512 MiB give totalSize 1610612736,
                    // which formatSize(…, 2) turns into "1.50" plus the GB string.
                    totalSize += node.sizeBytes
                    selectedList.add(node)
                }
            }
            ScanResultCache.setPayload(
                ScanResultPayload(
                    selected,
                    cleanSize,
                    allSize,
                    selectAll,
                    selectedList,
                    formatSize(totalSize, 2)
                )
            )
        }

        // The view is notified whether or not a payload was stored.
        view.onScanComplete()
    }

    // ================
    // 格式化大小（GB）
    // ================

    private fun formatSize(size: Long, decimals: Int): String {
        // Divides by 1024³ and formats with the default locale, so the decimal separator follows
        // the device locale.
        val pattern = "%." + decimals + "f"
        return "${String.format(pattern, size / (1024.0 * 1024 * 1024))} ${StringUtil.getStringResource(R.string.space_clear_gb)}"
    }

    override fun start() {}

    override fun destroy() { release() }

    /**
     * Each step has its own try block, so a failure while unregistering does not skip unbinding.
     */
    private fun release() {
        cancelTimeout()
        try {
            remoteService?.let {
                it.unregisterTaskCallback(callback)
                remoteService = null
            }
        } catch (e: Exception) {
            AppLog.logErrorException(tag, "unregisterCallback", e)
        }
        try {
            // The flag is cleared before unbinding, so a second release call does not unbind
            // again.
            if (serviceBound) {
                serviceBound = false
                AppStoreApplication.getAppContext().unbindService(serviceConnection)
            }
        } catch (e: Exception) {
            AppLog.logErrorException(tag, "unbindService", e)
        }
    }

    // 调整位置：把包名匹配的子节点移到 id 为 6 的节点之后
    fun adjustData(packageName: String?) {
        if (packageName.isNullOrEmpty()) {
            AppLog.logDebugWithTag(tag, "not need adjustData")
            return
        }
        val payload = ScanResultCache.getPayload() ?: return
        // The reorder mutates the cached list in place, so it returns early when the cached list
        // cannot be cast to MutableList.
        val data = payload.dataList as? MutableList<Node> ?: return
        val sz = data.size

        var fromIdx = -1
        var parentIdx = -1
        var item: Node? = null

        // Only the first matching child is moved, because the loop breaks on it. parentIdx is set
        // only for an id-6 node that comes before the match; if there is none, it stays -1 and the
        // item is moved to index 0.
        for (i in 0 until sz) {
            val node = data[i]
            if (node.id == 6) {
                parentIdx = i
            } else if (node.pid == 6 && packageName.contains(node.packageName)) {
                fromIdx = i
                item = node
                break
            }
        }

        if (fromIdx == -1) return
        if (fromIdx <= parentIdx) return

        data.removeAt(fromIdx)
        item?.let { data.add(parentIdx + 1, it) }

        // A second pass over the reordered list resets selection. Among top-level nodes (pid 1),
        // only node 6 stays selected. All of node 6's children are selected, and the moved child
        // is grouped apart from the rest.
        for (i in 0 until data.size) {
            val node = data[i]
            when (node.pid) {
                1 -> {
                    if (node.id == 6) {
                        node.setSelected(true)
                        // Group 2 is set only when node 6 has more than one child.
                        if (node.children.size > 1) node.setGroup(2)
                    } else {
                        node.setSelected(false)
                    }
                }
                6 -> {
                    if (packageName.contains(node.packageName)) {
                        node.setGroup(0)
                    } else {
                        node.setGroup(1)
                    }
                    node.setSelected(true)
                }
            }
        }
    }

    /**
     * Hands the cached data list to the cleaner, then subtracts the cached total from the stored
     * clean size. For example, a stored 500 and an allSize of 200 leave 300. Nothing is stored
     * when allSize is zero or negative.
     */
    fun cleanData() {
        val payload = ScanResultCache.getPayload() ?: return
        val cache = payload.dataList
        if (cache != null) EvmeLixHelper2.getInstance().startClean(cache)
        val allSize = ScanResultCache.getAllSize()
        AppLog.logDebugObjects(tag, "cleanData", allSize)
        if (allSize > 0) {
            val prefs = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")
            prefs.putLong2("SPACE_CLEAR_CLEAN_SIZE", prefs.getLong("SPACE_CLEAR_CLEAN_SIZE", 0L) - allSize)
        }
    }

    /**
     * Builds candidate entries in a fixed order, several types with two alternatives each. It
     * keeps only the candidates whose target resolves, then keeps the first survivor per type.
     */
    fun getCleanItems(): List<EvmeLixItemData> {
        val items = ArrayList<EvmeLixItemData>()
        // Types 1 and 2 are offered only when the security package's version code is at least
        // 9030000 and the matching messaging package is installed.
        val isSupportSuperAppClean = PackageUtils.getVersionCode(AppConstants.SecurityPackageNames.securityPackage) >= 9030000

        if (PackageUtils.getPackageInfo2("com.whatsapp") != null && isSupportSuperAppClean) {
            items.add(EvmeLixItemData("1", R.drawable.space_clear_ic_whatsapp, R.string.space_clear_whatsapp, "iqoo://com.iqoo.secure/super_app_clean?package_name=com.whatsapp"))
            items.add(EvmeLixItemData("1", R.drawable.space_clear_ic_whatsapp, R.string.space_clear_whatsapp, "com.iqoo.secure.clean.specialclean.SuperAppCleanActivity", "com.whatsapp"))
        }
        if (PackageUtils.getPackageInfo2("jp.naver.line.android") != null && isSupportSuperAppClean) {
            items.add(EvmeLixItemData("2", R.drawable.space_clear_ic_line, R.string.space_clear_line, "iqoo://com.iqoo.secure/super_app_clean?package_name=jp.naver.line.android"))
            items.add(EvmeLixItemData("2", R.drawable.space_clear_ic_line, R.string.space_clear_line, "com.iqoo.secure.clean.specialclean.SuperAppCleanActivity", "jp.naver.line.android"))
        }
        items.add(EvmeLixItemData("3", R.drawable.space_clear_ic_photo, R.string.space_clear_photo, "com.iqoo.secure.clean.photoclean.PhotoCleanActivity"))
        items.add(EvmeLixItemData("3", R.drawable.space_clear_ic_photo, R.string.space_clear_photo, "com.iqoo.secure.clean.PhotoCleanActivity"))
        items.add(EvmeLixItemData("4", R.drawable.space_clear_ic_video, R.string.space_clear_video, "com.iqoo.secure.clean.videoclean.VideoCleanActivity"))
        items.add(EvmeLixItemData("5", R.drawable.space_clear_ic_audio, R.string.space_clear_audio, "com.iqoo.secure.clean.mvp.audio.AudioCleanActivity"))
        items.add(EvmeLixItemData("5", R.drawable.space_clear_ic_audio, R.string.space_clear_audio, "com.iqoo.secure.clean.AudioCleanActivity"))
        items.add(EvmeLixItemData("6", R.drawable.space_clear_ic_duplicate, R.string.space_clear_duplicate, "com.iqoo.secure.clean.DuplicateActivity"))
        items.add(EvmeLixItemData("7", R.drawable.space_clear_ic_bigfile, R.string.space_clear_bigfile, "com.iqoo.secure.clean.mvp.bigfile.BigFileActivity"))

        val resolved = items.filter { data ->
            val activityName = data.activityName
            val activityInfo = if (!activityName.isNullOrBlank()) {
                // For types 1 and 2, the first candidate has no package name and is checked as a
                // deep link, while the second carries a package name and is checked as an activity
                // in the security package.
                if (data.type == "1" || data.type == "2") {
                    val packageName = if (data.packageName.isNullOrEmpty()) null else data.packageName
                    if (packageName == null) {
                        // 没有包名：按链接判断能否被解析
                        EvmeLixHelper.isDeepLinkResolvable(activityName)
                    } else {
                        // 有包名：在安全中心包内判断 Activity 能否被解析
                        val pn = AppConstants.SecurityPackageNames.securityPackage
                        EvmeLixHelper.canResolveActivity(pn, activityName)
                    }
                } else {
                    // 其它类型都在安全中心包内判断
                    EvmeLixHelper.canResolveActivity(AppConstants.SecurityPackageNames.securityPackage, activityName)
                }
            } else false
            activityInfo
        }
        // distinctBy keeps the earliest entry per type. So for type 1 the deep link wins when it
        // resolves, and otherwise the activity fallback is used.
        return resolved.distinctBy { it.type }
    }
}
