/*
 * ViewFilter that decides whether a target view can show or hide. It uses the configured delegate
 * filter when one is set, otherwise EdgeCheckUtils with anchorPoint and, for hiding, checkBottom.
 * The fields are public and read on each call, so changes apply to the next check.
 */
package widget.refresh;

import android.graphics.PointF;
import android.view.View;

import callbacks.ViewFilter;
import widget.scroll.EdgeCheckUtils;

public class ScrollEdgeChecker implements ViewFilter {

    /**
     * May stay null; it is passed as is to EdgeCheckUtils whenever no delegate is set.
     */
    public PointF anchorPoint;
    public boolean checkBottom = true;
    public ViewFilter delegate;

    @Override
    public boolean canShow(View target) {
        if (delegate != null) {
            return delegate.canShow(target);
        } else {
            return EdgeCheckUtils.canShowAt(target, anchorPoint);
        }
    }

    @Override
    public boolean canHide(View target) {
        if (delegate != null) {
            return delegate.canHide(target);
        } else {
            return EdgeCheckUtils.canHideAt(target, anchorPoint, checkBottom);
        }
    }
}
