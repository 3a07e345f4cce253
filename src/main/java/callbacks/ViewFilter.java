package callbacks;

import android.view.View;

/**
 * 视图筛选
 */
public interface ViewFilter {

    /**
     * 是否可以显示某个 view
     */
    boolean canShow(View view);

    /**
     * 是否可以隐藏某个 view
     */
    boolean canHide(View view);
}
