/*
 * Holds a thread-safe queue of installed apps (icon URL, package name, title, SSP flag) and turns
 * it into a title string, icon lists or an SSP-first ordering. Entries are appended by
 * addDownloadInstall and removed all at once by clear. copy gives an independent queue, so a
 * caller can read a snapshot while the original keeps changing. getSortListData builds on
 * getSortedDownloadInstallList, so both use the same ordering.
 */
package app.updatenotice

import com.vivo.appstore.utils.GeneralUtils
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * A ConcurrentLinkedQueue keeps insertion order and lets different threads add and iterate without
 * locking; duplicate entries are not filtered.
 */
data class InstallSuccessNoticeCacheEntity(val listDownloadInstall: ConcurrentLinkedQueue<DownloadInstallData> = ConcurrentLinkedQueue<DownloadInstallData>()) {

    data class DownloadInstallData(val iconUrl: String, val pkgName: String, val appTitle: String, val isSspInfo: Boolean)
    data class SortListData(val iconUrls: ArrayList<String>, val pkgNames: ArrayList<String>)

    fun addDownloadInstall(appTitle: String, packageName: String, appIconUrl: String, isSspInfo: Boolean) {
        listDownloadInstall.add(DownloadInstallData(appIconUrl, packageName, appTitle, isSspInfo))
    }

    fun clear() {
        listDownloadInstall.clear()
    }

    /**
     * The new queue holds the same DownloadInstallData references, so a later add or clear on
     * either entity does not affect the other.
     */
    fun copy(): InstallSuccessNoticeCacheEntity {
        val copyQueue = ConcurrentLinkedQueue<DownloadInstallData>()
        if (!listDownloadInstall.isEmpty()) {
            copyQueue.addAll(listDownloadInstall)
        }
        return InstallSuccessNoticeCacheEntity(copyQueue)
    }

    fun getAppTitles(): String {
        val temp = listDownloadInstall.map { it.appTitle }
        return GeneralUtils.convert2String(temp)
    }

    fun getIconUrls() : ArrayList<String> {
        return listDownloadInstall.map { it.iconUrl } as ArrayList<String>
    }

    /**
     * SSP的数据排在前面，其余数据排在后面
     */
    fun getSortedDownloadInstallList(): List<DownloadInstallData> {
        if (listDownloadInstall.isEmpty()) return emptyList()

        val listSorted: MutableList<DownloadInstallData> = mutableListOf()
        val listNormal: MutableList<DownloadInstallData> = mutableListOf()
        val listSsp: MutableList<DownloadInstallData> = mutableListOf()
        // A single pass splits the entries and keeps their order inside each group, e.g. [A
        // normal, B SSP, C normal] becomes [B, A, C].
        listDownloadInstall.forEach {
            if (it.isSspInfo) {
                listSsp.add(it)
            } else {
                listNormal.add(it)
            }
        }
        if (listSsp.isNotEmpty()) {
            listSorted.addAll(listSsp)
        }
        if (listNormal.isNotEmpty()) {
            listSorted.addAll(listNormal)
        }
        return listSorted
    }

    /**
     * 获取图标地址和包名的数组
     */
    fun getSortListData(): SortListData {
        val sortedList = getSortedDownloadInstallList()
        val listIconUrl = arrayListOf<String>()
        val listPkgName = arrayListOf<String>()
        if (sortedList.isNotEmpty()) {
            listIconUrl.addAll(sortedList.map { it.iconUrl })
            listPkgName.addAll(sortedList.map { it.pkgName })
        }
        return SortListData(listIconUrl, listPkgName)
    }

    fun containsIconUrl(appIconUrl: String): Boolean {
        if (listDownloadInstall.isEmpty()) return false
        return listDownloadInstall.firstOrNull { it.iconUrl == appIconUrl} != null
    }
}
