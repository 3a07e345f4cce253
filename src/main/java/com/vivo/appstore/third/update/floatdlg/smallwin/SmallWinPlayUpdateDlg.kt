package com.vivo.appstore.third.update.floatdlg.smallwin

import android.view.ViewGroup
import android.widget.FrameLayout
import com.vivo.appstore.model.data.AppDetailJumpData
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.RecommendRequestRecord

/**
 * The small window opened from the update tip's play button: the app's detail (download button,
 * recommendations) in a small floating window over the game, which can shrink to a ball.
 */
class SmallWinPlayUpdateDlg(
    private val jumpData: AppDetailJumpData,
    info: BaseAppInfo?
) : BaseSmallWinDlg(info) {

    private var detailView: SmallWinAppDetailView? = null

    override fun bindContent(container: FrameLayout) {
        val view = SmallWinAppDetailView(themeContext)
        // Leaving for the detail page closes the small window first.
        view.onExit = { exit() }
        view.set(jumpData)
        container.addView(
            view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        detailView = view
    }

    override fun onDismissed() {
        detailView?.onDestroy()
        detailView = null
    }

    /** Whether this window shows the detail jump with this link id. */
    fun isSameLinkId(linkId: String?): Boolean {
        return !linkId.isNullOrEmpty() && linkId == jumpData.linkId
    }

    /** The recommendation request of the detail arrived: shows it in the window. */
    fun bindDetailData(recommendRequestRecord: RecommendRequestRecord?) {
        detailView?.bindRecommendData(recommendRequestRecord)
    }
}
