/*
 * Lets a horizontal RecyclerView be dragged past its edge with growing resistance, then springs it
 * back on release. onInterceptTouchEvent records the down point, then claims a mostly horizontal
 * move beyond the touch slop when the allowed direction and the list's edge state permit. After
 * that, onTouchEvent translates the view and, on up or cancel, animates it back to zero. In
 * right-to-left layouts the start and end checks swap roles for forward and back.
 */
package app.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.CommonRecyclerView;

public class HorizontalTouchHandler implements TouchHandler {
    private float lastX;
    private float lastY;
    private boolean swiping;
    private float translateX;
    private View view;
    private float currentX;
    private float downX;
    private float totalDeltaX;
    private int direction = 0;
    private int touchSlop = 0;
    private int screenWidth;
    private boolean rtl;
    /**
     * Set on each down; when false, onTouchEvent neither moves nor resets the view, even if the
     * gesture was claimed.
     */
    private boolean canSwipe;

    public HorizontalTouchHandler(View view, int direction) {
        this.view = view;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.direction = direction;
        screenWidth = DetailInfoManager.getInstance().getScreenWidth();
        rtl = DeviceUtils.isRtlLayout();
    }

    /**
     * The view must be a BaseRecyclerView or CommonRecyclerView with an adapter and a
     * LinearLayoutManager, or a cast or call here fails. Returns false for a single item at
     * position 0, or when the first visible position is within the headers and the first child's
     * right edge (x plus width) lies at or inside the screen width; otherwise true.
     */
    private boolean isAtStart() {
        RecyclerView recyclerView = ((RecyclerView) view);
        int itemCount = recyclerView.getAdapter().getItemCount();
        int headerCount = recyclerView instanceof BaseRecyclerView ? ((BaseRecyclerView) recyclerView).getHeaderViewsCount() : ((CommonRecyclerView) recyclerView).getHeaderViewsCount();
        int firstVisiblePositon = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstVisiblePositon == 0 && itemCount == 1) {
            return false;
        }
        if (firstVisiblePositon <= headerCount) {
            View firstView = recyclerView.getChildAt(0);
            if (firstView != null && firstView.getX() + firstView.getWidth() <= screenWidth) {
                return false;
            }
        }
        return true;
    }

    private boolean isAtEnd() {
        RecyclerView recyclerView = ((RecyclerView) view);
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 1) {
            return false;
        }
        int footerCount = recyclerView instanceof BaseRecyclerView ? ((BaseRecyclerView) recyclerView).getFooterViewsCount() : ((CommonRecyclerView) recyclerView).getFooterViewsCount();
        // Adapter index of the first footer; with no footers it equals itemCount, which
        // lastVisiblePosition never reaches, so the method returns true whenever there are two or
        // more items.
        int footerPositon = itemCount - footerCount;
        int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisiblePosition >= footerPositon) {
            // Child index of the last visible item, clamped to the last child; it is compared by
            // right edge with the child at the footer offset.
            int idx = lastVisiblePosition - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int childCount = recyclerView.getChildCount();
            View lastContentView = recyclerView.getChildAt(Math.min(idx, childCount - 1));
            View footerView = recyclerView.getChildAt(childCount - footerCount);
            if (lastContentView != null && footerView != null) {
                return lastContentView.getRight() > footerView.getRight();
            }
        }
        return true;
    }

    private boolean canSwipeForward() {
        return !(rtl ? isAtStart() : isAtEnd());
    }

    private boolean canSwipeBack() {
        return !(rtl ? isAtEnd() : view.canScrollHorizontally(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                currentX = event.getX();
                float deltaX = event.getX() - lastX;
                float deltaY = event.getY() - lastY;
                // Deltas are taken from the down point, since lastX and lastY change only on down
                // and when a swipe is claimed; the move must be at least as wide as it is tall and
                // exceed the slop.
                if (!swiping && Math.abs(deltaX) >= Math.abs(deltaY) && Math.abs(deltaX) > touchSlop) {
                    // direction 0 allows both ways, 1 only back, 3 only forward
                    if (deltaX > 0 && (0 == direction || 1 == direction) && canSwipeBack()) {
                        swiping = true;
                        lastX = event.getX();
                        lastY = event.getY();
                        return true;
                    } else if (deltaX < 0 && (0 == direction || 3 == direction) && canSwipeForward()) {
                        swiping = true;
                        lastX = event.getX();
                        lastY = event.getY();
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                swiping = false;
                downX = event.getX();
                lastX = event.getX();
                lastY = event.getY();
                canSwipe = WindowUtil.isTouchInsideView(view, event);
                break;
            }
        }
        // Once claimed, swiping stays true for later events until the next down, or an up or
        // cancel in onTouchEvent.
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                float deltaX = event.getX() - lastX;
                if (swiping && canSwipe) {
                    totalDeltaX = currentX - downX;
                    // Moves the view by the finger's offset from where the swipe was claimed,
                    // damped by a factor from ResistanceUtils; with totalDeltaX 0 the factor is
                    // 0.5, so a 40 px offset shifts the view 20 px.
                    translateX = deltaX * ResistanceUtils.getResistance(totalDeltaX);
                    view.setTranslationX(translateX);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (swiping && canSwipe) {
                    view.animate().translationX(0f).translationY(0f).setInterpolator(new OutCubicInterpolator()).start();
                    swiping = false;
                }
                break;
            }
        }
        return false;
    }

    @Override
    public int getDirection() {
        return 1;
    }
}
