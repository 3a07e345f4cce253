/*
 * Implements the download manager's lifecycle callback so that the first tap on a download button
 * binds exposure reporting for that app. Once register() adds it to the DownloadManager singleton,
 * only the first-click hook acts; install, pre-download and removal events are ignored.
 */
package com.vivo.appstore.search

import android.view.View
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.ic.dm.DownloadInfo
import com.vivo.ic.dm.DownloadLifeCycleCallback
import com.vivo.ic.dm.DownloadManager
import com.vivo.ic.dm.predownload.PreDownloadInfo
import search.report.ItemExposureCallback

class FirstClickDownloadListener(private val multiRank: ItemExposureCallback)
    : DownloadLifeCycleCallback {

    override fun onFirstClickDownloadButton(downloadButton: View, info: BaseAppInfo?) {
        if (info != null) {
            multiRank.bindExposure(downloadButton, info)
        }
    }

    override fun onInstallComplete(info: BaseAppInfo?) {

    }

    override fun onPreDownload(info: DownloadInfo?, preDownloadInfo: PreDownloadInfo?) {

    }

    override fun onRemoveDownloadTask(taskId: String?) {

    }

    /**
     * 注册 DownloadLifeCycleCallback
     */
    fun register() {
        DownloadManager.getInstance().addDownloadLifeCycleCallback(this)
    }
}
