package snackbar

import android.view.View
import app.ui.SnackbarHelper
import com.vivo.appstore.R
import com.vivo.appstore.manager.LocalActivityManager
import com.vivo.appstore.utils.AppConstants
import com.vivo.appstore.utils.NavigationBarUtil
import com.vivo.appstore.utils.ResourceUtil

/**
 * A snack bar with one action over the page on top: [type] AppConstants.SNACK_BAR_TYPE_MAIN_TAB
 * lifts it above the main page's tab bar, SNACK_BAR_TYPE_DEFAULT only above the navigation bar.
 * Nothing shows while no page is visible.
 */
class SnackBar(
    private val text: String,
    private val actionText: String,
    private val type: Int,
    private val onAction: () -> Unit
) {
    fun show() {
        val activity = LocalActivityManager.getInstance().topVisibleActivity ?: return
        var extraBottom = NavigationBarUtil.getNavigationBarHeight(activity)
        if (type == AppConstants.SNACK_BAR_TYPE_MAIN_TAB) {
            extraBottom += ResourceUtil.getDimenPixelOffset(R.dimen.dp85)
        }
        SnackbarHelper.showActionSnackbar(
            activity,
            activity.window.decorView,
            text,
            actionText,
            extraBottom,
            View.OnClickListener { onAction() }
        )
    }
}
