/*
 * Picks a drag-to-overscroll handler from the kind of scrolling view it wraps and forwards every
 * touch call to it. A RecyclerView is matched by its LinearLayoutManager orientation, and list and
 * scroll views get the vertical handler. When nothing matches, the stored handler stays null, so
 * intercept and touch return false and getDirection returns 0.
 */
package app.gesture;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.view.CoordinatorScrollview;

public class AutoTouchHandler extends BaseTouchHandler {

    public AutoTouchHandler(View view, int direction) {
        // A private instance method can't be called inside the super() arguments, so the base gets
        // null and the field is filled right after.
        super(null, view);
        handler = createHandler(view, direction);
    }

    @SuppressLint("WrongConstant")
    private TouchHandler createHandler(View view, int direction) {
        if (view == null) {
            return null;
        }

        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so grids are matched here by
            // orientation too; any other layout manager falls through to the type check below.
            if (layoutManager instanceof  LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    return new HorizontalTouchHandler(view, direction);
                } else if (LinearLayoutManager.VERTICAL == ((LinearLayoutManager) layoutManager).getOrientation()) {
                    return new VerticalTouchHandler(view, direction);
                }
            }
        }
        if (view instanceof AbsListView  || view instanceof ScrollView || view instanceof CoordinatorScrollview) {
            return new VerticalTouchHandler(view, direction);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handler != null && handler.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handler != null && handler.onTouchEvent(event);
    }

    @Override
    public int getDirection() {
        return handler == null ? 0 : handler.getDirection();
    }

    public TouchHandler getHandler() {
        return handler;
    }

}
