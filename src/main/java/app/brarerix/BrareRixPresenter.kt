/*
 * Decides whether to show the chooser popup for a package, given the apps that can handle it. A
 * valid detail from the local cache is shown at once. Otherwise a network request starts and a
 * loading state is shown. The callback then posts to the main thread to dismiss the loading state
 * and show the popup, with the detail or without it.
 */
package app.brarerix

import android.content.pm.ResolveInfo
import app.cache2.NormalContentDbCache
import app.callback4.LoadCallback
import app.solvato.BrareRixPopup
import com.vivo.appstore.brarerix.data.BrareRixAppDetail
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.MainHandlerUtils
import brarerix.BrareRixNetworkImpl

class BrareRixPresenter(horizontalChooserUI: BrareRixPopup) {
    private val view: BrareRixPopup = horizontalChooserUI
    private val detailLoader = NormalContentDbCache()
    private val detailRequester = BrareRixNetworkImpl(detailLoader)

    /**
     * Returns false only for a null or empty app list. On the cache path it returns the popup's
     * own result. Otherwise it returns true before the network answers.
     */
    fun resolveBrareRix(packageName: String, appList: List<ResolveInfo>?): Boolean {
        if (appList.isNullOrEmpty()) {
            return false
        }
        val data = detailLoader.loadAppDetail(packageName)
        AppLog.logDebugWithTag(TAG, "data:$data")
        if (data != null && data.isValid) {
            return view.showPopup(FROM_CACHE, true, appList, data)
        } else {
            // The callbacks may run off the main thread, so each one posts its view work through
            // MainHandlerUtils.
            detailRequester.requestAppDetail(packageName, object : LoadCallback<BrareRixAppDetail> {
                override fun onSuccess(data: BrareRixAppDetail?) {
                    MainHandlerUtils.post {
                        view.dismiss()
                        AppLog.logDebugWithTag(TAG, "isValid:${data?.isValid}")
                        if (data?.isValid == true) {
                            view.showPopup(FROM_NET, true, appList, data)
                        } else {
                            view.showPopup(FROM_NET, false, appList, null)
                        }
                    }
                }

                override fun onError(code: Int, e: Throwable?) {
                    MainHandlerUtils.post {
                        view.dismiss()
                        // On error, the error code is passed where the other calls pass a source
                        // constant.
                        view.showPopup(code, false, appList, null)
                    }
                }
            })
            // Both callbacks post, so when this method runs on the main thread their dismiss
            // always runs after this showLoading.
            view.showLoading()
        }
        return true
    }

    companion object {
        private const val TAG = "BrareRixPresenter"
        private const val FROM_CACHE = 0
        private const val FROM_NET = 4
    }
}
