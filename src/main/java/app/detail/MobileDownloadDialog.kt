/*
 * Offers a single switch for whether an ordered game may be downloaded over mobile data, in a
 * bottom sheet built entirely in init. bind stores the app, sets the switch from GameOrderHelper's
 * saved state and reports an exposure event. Flipping the switch writes the choice to the app's
 * order info, passes the app to GameOrderHelper.updateOrderGame and reports the new value.
 */
package app.detail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torviria.widget.components.switches.VLoadingMoveBoolButton
import com.vivo.appstore.R
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.view.OverlayBottomSheetDialog
import app.gameorder.GameOrderHelper
import app.analytics4.DataAnalyticsReporter

class MobileDownloadDialog(context: Context) {
    private val dialog: OverlayBottomSheetDialog
    private val mobileDlButton: VLoadingMoveBoolButton
    private var appInfo: BaseAppInfo? = null

    init {
        // 初始化视图视图
        val view = LayoutInflater.from(context).inflate(2131493222, null)

        // Empty, zero-height view used as the sheet title
        val titleView = View(context).apply {
            // Zero height keeps the sheet's title area empty; the handle bar is hidden as well.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0
            )
        }

        dialog = OverlayBottomSheetDialog(context).apply {
            setHandleBarVisible(false)
            setTitleView(titleView)
            setBackgroundColor(ResourceUtil.getThemeAttrValue(context, R.attr.isEasyGoTheme))
            setContentView(view)
            applyAppearance()
        }

        mobileDlButton = view.findViewById<VLoadingMoveBoolButton>(R.id.bool_btn).apply {
            setFollowSystemColor(MaterialYouUtil.isMaterialYouActive())
            // Does nothing until bind has set appInfo.
            setCompatCheckedChangedListener { _, isChecked ->
                appInfo?.apply {
                    orderInfo.setCanDlByMobile(isChecked)
                    GameOrderHelper.updateOrderGame(this, true)
                    reportDownloadSwitch()
                }
            }
        }
    }
    fun bind(appInfo: BaseAppInfo){
        this.appInfo = appInfo
        appInfo?.apply {
            // Takes the saved state by order game id rather than from the flag in orderInfo.
            mobileDlButton.isChecked = GameOrderHelper.canDownloadByMobile(orderInfo.orderGameId)
            DataAnalyticsMap.newInstance().let {
                it.putOrderGameId(orderInfo.orderGameId)
                it.putPackage(appPkgName)

                DataAnalyticsReporter.reportEventInternal("00393|010", false, it)
            }
        }
    }

    private fun reportDownloadSwitch(){
        appInfo?.apply {
            val map = DataAnalyticsMap.newInstance()
            map.putOrderGameId(orderInfo.orderGameId)
            map.putPackage(appPkgName)
            // Read back after setCanDlByMobile, so the reported value is the state just chosen.
            map.put("mobile_dl", GeneralUtils.booleanToString(orderInfo.canDlByMobile()))
            map.put("commercial_app", GeneralUtils.booleanToString(orderInfo.isCommercialGame))
            DataAnalyticsReporter.reportEventInternal("00394|010", false, map)
        }

    }

    fun show() {
        // There is no isShowing check here; the navigation bar is made transparent after each
        // show.
        dialog.show()
        dialog.window?.setNavigationBarColor(Color.TRANSPARENT)
    }
}
