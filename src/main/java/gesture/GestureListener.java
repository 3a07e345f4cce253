/*
 * Callbacks for touch gestures: touch down and cancel, a two-finger pinch with a span scale, drag
 * deltas, and a fling with its start point and offsets.
 */
package gesture;

import android.view.MotionEvent;

public interface GestureListener {
    void onTouchDown(float x,float y, MotionEvent event);
    void onTouchCancel();
    //双指缩放
    void onMultiTouchMove(float x1, float y1, float x2, float y2, float spanScale);

    // 用户拖动
    void onScrollDelta(float offsetX, float deltaX,float deltaY);
    // 滑动
    void onFling(float downX,float downY, float offsetX,float offsetY);
}
