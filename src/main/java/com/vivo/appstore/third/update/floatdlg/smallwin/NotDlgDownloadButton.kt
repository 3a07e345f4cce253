/*
 * A download button for the small floating window. After the superclass handles a new tag, the
 * attached app info, if any, is marked as not needing the download intercept. When an install tip
 * is needed, shouldInterceptClick closes the window, opens the detail page and returns true. A
 * finished click on an app whose status is 4 also closes the window.
 */
package com.vivo.appstore.third.update.floatdlg.smallwin

import android.content.Context
import android.util.AttributeSet
import com.vivo.appstore.activity.AppDetailActivity
import com.vivo.appstore.event.ExitThirdUpdateFloatWinEvent
import com.vivo.appstore.manager.ThirdUpgradeTipServerManager
import com.vivo.appstore.model.data.AppDetailJumpData
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.view.DownloadButton
import app.eventbus.EventBus

class NotDlgDownloadButton(context: Context, attributeSet: AttributeSet) :
    DownloadButton(context, attributeSet) {
    override fun setTag(tag: Any?) {
        super.setTag(tag)
        mAttachedAppInfo?.setNotNeedDownloadIntercept(true)
    }

    override fun onClickFinished() {
        if (mAttachedAppInfo.getPackageStatus() == 4) {
            EventBus.getDefault().post(ExitThirdUpdateFloatWinEvent())
        }
    }

    override fun shouldInterceptClick(): Boolean {
        if (!ThirdUpgradeTipServerManager.isInstallTipNeeded(mAttachedAppInfo)) {
            return false
        }
        AppLog.logDebugWithTag("DownloadButton", "willShowInterceptUI")
        EventBus.getDefault().post(ExitThirdUpdateFloatWinEvent())
        // Status 1 gives flags 66, which is 2 plus the 64 bit; every other status gives 2.
        val flags = if (mAttachedAppInfo.getPackageStatus() == 1) 66L else 2L
        AppDetailActivity.startFromThirdUpdate(
            context,
            AppDetailJumpData.create(mAttachedAppInfo),
            flags,
            "22",
            "153"
        )
        return true
    }
}
