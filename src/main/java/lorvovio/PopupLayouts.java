/*
 * Picks the tips popup layout resource: a scrolling pair and a non-scrolling pair, each with one
 * resource for when VRomVersionUtils.isNotOverseasOrBlurReady is true and another for when it is
 * false.
 */
package lorvovio;

import android.content.Context;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.tipspopupwindow.R;

/**
 * @Description : 布局选择工具类
 */
public class PopupLayouts {
  /**
   * This uses the same check LorvoVioWindow uses to pick its positioning branch.
   */
  public static int getPopupLayout(Context context) {
    if (VRomVersionUtils.isNotOverseasOrBlurReady(context)) {
      return R.layout.torviria_tipspopupwindow_text_rom14_0;
    }
    return R.layout.torviria_tipspopupwindow_text_vos6_0;
  }

  public static int getPopupLayoutNoScroll(Context context, boolean isNeedScroll) {
    // When isNeedScroll is true, the method returns the scrolling layout from getPopupLayout. Only
    // false selects one of the no_scroll resources.
    if (isNeedScroll) {
      return getPopupLayout(context);
    }
    if (VRomVersionUtils.isNotOverseasOrBlurReady(context)) {
      return R.layout.torviria_tipspopupwindow_text_no_scroll_rom14_0;
    }
    return R.layout.torviria_tipspopupwindow_text_no_scroll_vos6_0;
  }
}
