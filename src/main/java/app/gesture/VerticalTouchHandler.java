/*
 * Gives a vertically scrolling view a rubber-band drag past its top or bottom edge.
 * onInterceptTouchEvent saves the down point and claims a mostly vertical move beyond the touch
 * slop when the allowed direction and the view's scroll state permit. onTouchEvent then translates
 * the view with resistance and, on up or cancel, animates it back to zero. The allowed direction
 * can be changed later through setDirection.
 */
package app.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.view.CommonRecyclerView;
import com.vivo.appstore.view.CoordinatorScrollview;

public class VerticalTouchHandler implements TouchHandler {
    private View view;
    private float lastY;
    private float lastX;
    private boolean swiping;
    private float translateY;
    private float currentY;
    private float downY;
    private float totalDeltaY;
    private int direction = 0;
    private int touchSlop = 0;


    public VerticalTouchHandler(View view, int direction) {
        this.view = view;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.direction = direction;
    }

    /**
     * Only a RecyclerView is checked, and its layout manager must be a LinearLayoutManager; it
     * counts as scrolled unless item 0 is completely visible. Any other view always reports true.
     */
    private boolean isScrolledFromStart() {
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) this.view;
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            return lm.findFirstCompletelyVisibleItemPosition() != 0;
        }
        return true;
    }

    private boolean canScrollDown() {
        if (view instanceof CommonRecyclerView) {
            return  ((CommonRecyclerView) view).canScrollDown();
        } else {
            return view.canScrollVertically(1);
        }
    }

    private boolean canScrollUp() {
        if (view instanceof CoordinatorScrollview) {
            return  ((CoordinatorScrollview) view).canScrollUp();
        } else {
            return view.canScrollVertically(-1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                currentY = event.getY();
                float deltaY = event.getY() - lastY;
                float deltaX = event.getX() - lastX;
                // Deltas are measured from the down point. A downward pull is claimed when the
                // view can't scroll up or, for a RecyclerView, when item 0 is fully visible even
                // if it could still scroll; a ScrollView always counts as scrolled, so it needs
                // canScrollUp to be false.
                if (!swiping && Math.abs(deltaY) >= Math.abs(deltaX) && Math.abs(deltaY) > touchSlop) {
                    // direction 0 allows both ways, 2 only downward, 4 only upward
                    if (deltaY > 0 && (0 == direction || 2 == direction)
                            && (!canScrollUp() || !isScrolledFromStart())) {
                        // scroll down
                        swiping = true;
                        lastY = event.getY();
                        lastX = event.getX();
                        return true;
                    } else if (deltaY < 0 && (0 == direction || 4 == direction) && !canScrollDown()) {
                        // scroll up
                        swiping = true;
                        lastY = event.getY();
                        lastX = event.getX();
                        return true;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                lastX = event.getX();
                lastY = event.getY();
                downY = event.getY();
                break;
        }
        // Stays true after a claim until the next down, or an up or cancel in onTouchEvent.
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                float deltaY = event.getY() - lastY;
                if (swiping) {
                    totalDeltaY = currentY - downY;
                    // totalDeltaY uses the Y saved by the last intercepted move; its size picks a
                    // damping factor between 0.5 and 0.25 that scales the offset from the claim
                    // point.
                    translateY = deltaY * ResistanceUtils.getResistance(totalDeltaY);
                    view.setTranslationY(translateY);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (swiping) {
                    // Resets both translations so the view returns to its resting place along an
                    // ease-out curve.
                    view.animate().translationX(0f).translationY(0f).setInterpolator(new OutCubicInterpolator()).start();
                    swiping = false;
                }
            }
            break;
        }
        return false;
    }

    @Override
    public int getDirection() {
        return 0;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
