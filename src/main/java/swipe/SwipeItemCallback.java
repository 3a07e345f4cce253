package swipe;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import callbacks.ViewFilter;

/**
 * 将要侧滑的View的回调。
 *
 */
public interface SwipeItemCallback {

    /**
     * 是否可以触发侧滑。
     *
     * @return 可以为true。
     */
    boolean canSwipe();

    /**
     * 进行滚动后的回调。
     *
     * @param l            l
     * @param t            t
     * @param originalLeft originalLeft
     */
    void onScrollChanged(int l, int t, int originalLeft);

    /**
     * 获得当前的侧滑状态。
     *
     * @return 如果目标view当前是打开的返回true。
     */
    boolean isOpen();

    /**
     * @return 获得作用侧滑的View 。
     */
    @NonNull
    View getView();

    /**
     * @return 获得侧滑的内容View。
     */
    @NonNull
    View getContentView();

    //处理input 的state
    void onTouchEvent(MotionEvent event);

    //设置菜单监听
    void setMenuListener(ViewFilter filter);

    /**
     * Returns a listener for the caller to add to a ValueAnimator; direction is passed through to
     * the implementation.
     */
    ValueAnimator.AnimatorUpdateListener createAnimatorUpdateListener(int direction);

    /**
     * Binds this item to the builder that drives its animation, with the two related views.
     */
    void attachAnimator(AnimationBuilder animator, View smoothInterceptView, View splitView);

    /**
     * Turns swiping for this item on or off.
     */
    void setSwipeEnabled(boolean enable);
}
