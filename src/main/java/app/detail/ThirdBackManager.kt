/*
 * Holds one process-wide switch and an enabled flag that decide the detail page's exit and back
 * behaviour. Each should check ORs a flag on the jump data with the matching switch flag, so a
 * null switch leaves only the jump data deciding. setSwitch replaces both values.
 */
package app.detail

import com.vivo.appstore.activity.AppDetailActivity
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.model.data.AppDetailJumpData
import com.vivo.appstore.model.data.ThirdBackSwitch

object ThirdBackManager {
    private var thirdBackEnabled = false
    private var backSwitch : ThirdBackSwitch? = null


    @JvmStatic
    fun shouldForceExit(jumpData: AppDetailJumpData): Boolean = jumpData.isNeedForceExit || backSwitch?.needForceExit == true

    @JvmStatic
    fun shouldReturnToDetail(detailActivity: AppDetailActivity, jumpData: AppDetailJumpData): Boolean =
        if(jumpData.isFromExternalJump){
            true
        }else{
            // Non-external jumps return to detail only when enabled and this activity is the
            // oldest detail activity LocalActivityManager reports.
            thirdBackEnabled && LocalActivityManager.getInstance().isOldestDetailActivity(detailActivity)
        }


    @JvmStatic
    fun shouldShowPop(jumpData: AppDetailJumpData): Boolean = jumpData.isNeedShowPop || backSwitch?.needShowPop == true

    /**
     * 应该直接返回首页
     */
    @JvmStatic
    fun shouldBackHome(jumpData: AppDetailJumpData): Boolean = jumpData.isThirdBackHome || backSwitch?.needBackHome == true

    @JvmStatic
    fun setSwitch(thirdBackSwitch: ThirdBackSwitch?, enabled: Boolean){
        this.backSwitch = thirdBackSwitch
        thirdBackEnabled = enabled
    }

    @JvmStatic
    fun reset(){
        thirdBackEnabled = false
        // The switch object is kept and reset in place rather than dropped.
        backSwitch?.reset()
    }
}
