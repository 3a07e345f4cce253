/*
 * Default source of snackbar resources: the layout is fixed, and the two styles are chosen by
 * nested ROM style checks.
 */
package ui.snackbar;

import android.content.Context;

import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.widget.snackbar.R;

public class SnackbarStyleProvider {

    /**
     * 获取布局layout
     */
    public int getLayoutRes(Context context) {
        return R.layout
            .torviria_snackbar_mtrl_layout_snackbar_include_rom13_5;
    }

    /**
     * 获取style
     */
    public int getStyleRes(Context context) {
        // Rom16 is tested only when Rom15 is true. Rom15 and Rom16 both true gives Vos7_0, Rom15
        // alone gives Rom16_0, and Rom15 false gives Rom15_0 whatever Rom16 says.
        if (VRomStyleUtils.isRom15Style(context)) {
            if (VRomStyleUtils.isRom16Style(context)) {
                return R.style.VSnackbarStyleCommon_Overseas_Vos7_0;
            } else {
                return R.style.VSnackbarStyleCommon_Domestic_Rom16_0;
            }
        } else {
            return R.style.VSnackbarStyleCommon_Domestic_Rom15_0;
        }
    }

    /**
     * 获取内容布局style
     */
    public int getContentLayoutStyleRes(Context context) {
        // Uses the same nesting as getStyleRes and returns the matching content layout style.
        if (VRomStyleUtils.isRom15Style(context)) {
            if (VRomStyleUtils.isRom16Style(context)) {
                return R.style.VSnackbarContentLayoutStyle_Vos7_0;
            } else {
                return R.style.VSnackbarContentLayoutStyle_Rom16_0;
            }
        } else {
            return R.style.VSnackbarContentLayoutStyle_Rom15_0;
        }
    }
}
