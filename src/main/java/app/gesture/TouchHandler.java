package app.gesture;

import android.view.MotionEvent;

import com.vivo.appstore.utils.ScreenUtils;

import app.config.AppContext;

/**
 * The threshold is computed once on first use of this interface, so AppContext must already hold a
 * context.
 */
public interface TouchHandler {

    // Drag distance in pixels beyond which the resistance stops easing off
    final int threshold = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 300.0f);

    public boolean onInterceptTouchEvent(MotionEvent event);

    public boolean onTouchEvent(MotionEvent event);

    // 0 for vertical handlers, 1 for horizontal ones
    public int getDirection();
}
