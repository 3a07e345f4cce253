package swipe;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import callbacks.TransitionCallback;
import state.SpinnerStyle;

/**
 * A refresh component (header or footer) of a pull-to-refresh layout: it is told of the layout's
 * pulls, releases and state changes, and shows the matching texts.
 */
public interface RefreshHeader extends TransitionCallback {

    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(@ColorInt int... colors);

    /** Called once the layout has measured the component. */
    void onInitialized(@NonNull AnimationBuilder kernel, int height, int maxDragHeight);

    /** Called while the component moves: percent of its height pulled, offset, height. */
    void onMoving(float percent, int offset, int height);

    /** Called when the finger lets go: whether it was a drag, percent, offset, height, max drag. */
    void onReleased(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onStartAnimator(@NonNull ItemLayoutInfo layout, int height, int maxDragHeight);

    void onEndAnimator(@NonNull ItemLayoutInfo layout, int height, int maxDragHeight);

    /**
     * Called when the refresh or load ends. Returns how long (ms) the finish shows before the
     * layout goes back; Integer.MAX_VALUE keeps the layout where it is.
     */
    int onFinish(@NonNull ItemLayoutInfo layout, boolean success, boolean noMoreData);

    boolean onHorizontalDrag(int offsetX, float percentX, boolean dragging);

    boolean isSupportHorizontalDrag();

    /** Footer only: shows the no-more-data state. Returns whether the component supports it. */
    boolean setNoMoreData(boolean noMoreData);

    void setTextPulling(String text);

    void setTextRelease(String text);

    void setTextRefreshing(String text);

    void setTextLoading(String text);

    void setTextFinish(String text);

    void setTextFailed(String text);

    /** Picks a look of the classic header; style 1 shows only the refreshing text. */
    void setClassicsStyle(int style);
}
