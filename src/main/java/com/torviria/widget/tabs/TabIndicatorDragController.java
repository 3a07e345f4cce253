/*
 * Moves a segmented tab layout's selection indicator in response to touch gestures.
 * shouldInterceptTouch claims a down on the selected tab, and handleTouchEvent then sends down,
 * move and up to handlers that share the dragging, animating, flinging and touchStartedOnTab flags
 * plus the start and target tab indices. While a finger is down, a ValueAnimator shrinks the
 * indicator to 95%. Slow moves spring the indicator to the tab under the finger, and moves above
 * 200 px/s offset it directly and settle on release. On release it is scaled back and the target
 * tab is selected.
 */
package com.torviria.widget.tabs;

import com.torviria.core.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.InfoFormatUtils;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

import dynamics.BaseAnimation;
import dynamics.SpringAnimation;
import dynamics.ValueHolder;
import spring.SpringAnimations;

public class TabIndicatorDragController {

    /**
     * Pointer whose velocity is read. It is set on down and reset to -1 on up.
     */
    int activePointerId;
    private final Context context;
    private VTabLayout tabLayout;
    /**
     * Also picks the direction of the scale animation, and whether the animator's end callback
     * selects the target tab.
     */
    private boolean dragging;  // 按下至抬起期间为true
    private float lastTouchX;
    /**
     * Horizontal movement in px since the previous move event. Its sign sets movingLeft.
     */
    private float dragDeltaX;
    private ValueAnimator animator;
    private SpringAnimation indicatorAnimation;
    private Rect dragStartBounds;
    /**
     * Gates both move handling and the scale animation. shouldInterceptTouch and onTouchDown set
     * it. It is cleared on release, or when the spring ends after release.
     */
    private boolean touchStartedOnTab = false;
    private int contentPadding;
    private Rect tempRect;
    private float swipeThreshold;
    /**
     * startPosition and targetPosition are logical tab indices. They are mirrored only when
     * converted to pixel slots in RTL.
     */
    private int startPosition;
    private int targetPosition;
    /**
     * Logical index of the slot under the finger, or the fling start slot.
     */
    private int dragPosition;
    /**
     * Pixel left edges the spring runs between.
     */
    private int startIndicatorLeft;
    private int targetIndicatorLeft;
    /**
     * Width of one tab slot: content width divided by tab count. For example, 1000 px measured
     * with 20 px padding on each side and 4 tabs gives 240.
     */
    private float tabWidth;
    private boolean rtl;
    /**
     * Captured on each down: one full slot wide, and the layout height minus 4dp tall.
     */
    private int indicatorBaseWidth;
    private int indicatorBaseHeight;

    public TabIndicatorDragController(VTabLayout tabLayout, Context context) {
        this.tabLayout = tabLayout;
        this.context = context;
        // Read once here, so a later direction change is not picked up.
        rtl = DeviceUtils2.isRtl(context);
        // Subtracted from every touch x in down and move before dividing by tabWidth.
        contentPadding = InfoFormatUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_4_content_padding_landscape);  // 内容边距
        tempRect = new Rect();
        dragStartBounds = new Rect();
        ViewConfiguration configuration = ViewConfiguration.get(tabLayout.getContext());
        swipeThreshold = 15f;

        // Must run in the constructor: playScaleAnimation and onTouchMove use animator without a
        // null check.
        initAnimator();
    }


    /**
     * 更新指示器位置
     */
    private void updateIndicatorBounds() {

        // Division happens in float, so zero tabs yields an infinite or NaN width instead of
        // throwing.
        tabWidth = ((float) (tabLayout.getMeasuredWidth() - tabLayout.getPaddingStart() - tabLayout.getPaddingEnd()) / tabLayout.getTabCount());
        float scale = dragging ? 0.95f : 1f;
        int baseIndicatorWidth = (int) (indicatorBaseWidth * scale);
        int baseIndicatorHeight = (int) (indicatorBaseHeight * scale);
        float segmentWidth = tabWidth;
        // RTL mirrors the index into a pixel slot. With 4 tabs, logical 0 is drawn in slot 3.
        int effectiveTargetPosition = rtl ? tabLayout.getTabCount() - 1 - targetPosition : targetPosition;
        // Actually the centre x of the slot, not a left edge. Slot 1 with tabWidth 240 gives 360.
        // Padding start is not added.
        int left = (int) (effectiveTargetPosition * segmentWidth + (segmentWidth / 2));
        int top = tabLayout.getHeight() / 2;
        // Centred on (left, top). Integer halving drops 1 px from odd sizes.
        tempRect.set(
                left - baseIndicatorWidth / 2,
                top - baseIndicatorHeight / 2,
                left + baseIndicatorWidth / 2,
                top + baseIndicatorHeight / 2);

        tabLayout.setSegmentIndicatorBounds(tempRect);
    }

    /**
     * Springs the indicator's left edge from startIndicatorLeft to targetIndicatorLeft. Each frame
     * it tells tabLayout how far it has left the start tab.
     */
    private void animateToTarget() {
        // While true, onTouchMove starts no new snap and onTouchUp defers settling and scale
        // restoration to the end listener.
        animating = true;
        ValueHolder f = new ValueHolder();
        f.setValue(startIndicatorLeft);
        indicatorAnimation = SpringAnimations.create(f)
                .setSpring(null, targetIndicatorLeft, 0.35f, 0f)
                .setStartVelocity(0f)
                .addUpdateListener(null, new BaseAnimation.OnUpdateListener() {
                    @Override
                    public void onUpdate(final BaseAnimation animation, final float property, final float value) {
                        // The code takes the animated property as the current left edge, truncated
                        // to whole pixels.
                        int position = (int) property;
                        Rect sib = tabLayout.getSegmentIndicatorBounds();
                        int end = position + sib.width();

                        int startItemPosition = rtl ? tabLayout.getTabCount() - 1 - startPosition : startPosition;
                        // Fraction of the indicator still over the start slot, clamped to 0..1.
                        // Moving right from slot 1 with tabWidth 240, width 228 and left 300: (240
                        // - 60) / 228 ≈ 0.79. Moving left with left 200: (428 - 240) / 228 ≈ 0.82.
                        float underscrollFraction = Math.min(1, Math.max(0,
                                (movingLeft ? end - startItemPosition * tabWidth : tabWidth - (position - startItemPosition * tabWidth)) / sib.width()));
                        tabLayout.updateSegmentIndicator(startPosition, targetPosition, position, underscrollFraction);
                    }
                });
        indicatorAnimation.addEndListener(null, new BaseAnimation.OnEndListener() {
            @Override
            public void onEnd(BaseAnimation animation, boolean raw, float p1, float p2) {
                animating = false;
                // Commits the landed tab, so the next snap measures from it.
                startPosition = targetPosition;
                // When the finger lifted mid-spring, onTouchUp skipped restoration, so it happens
                // here instead.
                if (!dragging) {
                    // 松手后如果未动画完成，结束时还原大小
                    playScaleAnimation();
                    // 动画完成，取消拦截标记
                    touchStartedOnTab = false;
                }
            }
        });
        indicatorAnimation.start();
    }

    // 标记动画是否正在执行
    private boolean animating = false;

    /**
     * 播放缩放动画：拖动时缩小，松手后还原
     */
    private void playScaleAnimation() {
        // Scaling runs only for gestures that began on the selected tab.
        if (!touchStartedOnTab) {
            return;
        }
        // On press the indicator goes 1 → 0.95 over 200 ms. On release it goes 0.95 → 1 over 250
        // ms.
        if (dragging) {
            animator.setDuration(200);
            animator.setFloatValues(1f, 0.95f);
        } else {
            animator.setDuration(250);
            animator.setFloatValues(0.95f, 1f);
        }
        // Cancelling runs the listener's cancel and end callbacks, so the bounds are recomputed
        // before the restart.
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
    }

    // 标记是否等待动画结束
    private boolean flinging = false;
    private int[] tabCenters;
    /**
     * Set by the last move's delta sign, or by prepareSettleAnimation. The spring listener reads
     * it to pick which overlap to measure.
     */
    private boolean movingLeft = false;

    /**
     * 准备结束动画：抬起手时已达到指定速度
     */
    private void prepareSettleAnimation() {
        // 目标位置按指示器宽度居中对齐
        Rect bounds = tabLayout.getSegmentIndicatorBounds();
        // Slot indices under the indicator's left and right edges. Bounds 300..528 with tabWidth
        // 240 give slots 1 and 2.
        int draggingPositionLeft = bounds.left;
        int draggingPositionRight = bounds.right;
        float tsw = tabWidth;
        int draggingPositionLeftInt = (int) (draggingPositionLeft / tsw);
        int draggingPositionRightInt = (int) (draggingPositionRight / tsw);

        // A left edge in the first half of its slot (300 < 360) counts as moving left. The indices
        // are swapped, so the spring runs from slot 2 to slot 1. A left edge of 400 runs from slot
        // 1 to slot 2.
        if (draggingPositionLeft < (int) (draggingPositionLeftInt * tsw + (tsw / 2))) {
            movingLeft = true;
            int temp = draggingPositionLeftInt;
            draggingPositionLeftInt = draggingPositionRightInt;
            draggingPositionRightInt = temp;
        } else {
            movingLeft = false;
        }

        // The clamp keeps RTL mirroring from going negative when the right edge lies past the last
        // slot.
        startPosition = rtl ? Math.max(0, tabLayout.getTabCount() - 1 - draggingPositionLeftInt) : draggingPositionLeftInt;
        startIndicatorLeft = bounds.left;

        targetPosition = rtl ? Math.max(0, tabLayout.getTabCount() - 1 - draggingPositionRightInt) : draggingPositionRightInt;
        float segmentWidth = tabWidth;
        Rect targetBounds = tabLayout.getSegmentIndicatorBounds();
        // Centres the current width in the pixel slot: slot 2, width 228 gives 480 + 6 = 486.
        int left = (int) (draggingPositionRightInt * segmentWidth + (segmentWidth - targetBounds.width()) / 2);

        targetIndicatorLeft = left;

        animateToTarget();
    }


    /**
     * 判断是否点在选中item上
     */
    private boolean isTouchOnSelectedTab(MotionEvent e) {
        // 获取选中Tab
        VTabLayoutInternal.Tab activeTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        // 获取选中Tab的视图
        View selectedTabView = activeTab.view;

        // 获取选中Tab视图的左、上、右、下边界坐标
        int selTabLeft = selectedTabView.getLeft();
        // The edges are inclusive, and the selected tab's view bounds are compared directly with
        // the event's coordinates.
        int selTabTop = selectedTabView.getTop();
        int selTabRight = selectedTabView.getRight();
        int selTabBottom = selectedTabView.getBottom();

        // 获取触摸事件的X、Y坐标
        float x = e.getX();
        float y = e.getY();
        // 判断触摸事件是否在选中Tab视图的矩形区域内
        return x >= selTabLeft
                && x <= selTabRight
                && y >= selTabTop
                && y <= selTabBottom;
    }


    // 追踪控件拖动X方向速度
    private VelocityTracker velocityTracker;

    // 初始化VelocityTracker
    private void ensureVelocityTracker() {
        // Created lazily on every event. onTouchUp recycles it, so each gesture starts with a
        // fresh tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private float getTrackerXVelocity() {
        // Returns 0 without a tracker. Otherwise it returns the value from the last
        // computeCurrentVelocity call, which only onTouchMove makes.
        return velocityTracker == null ? 0 : velocityTracker.getXVelocity(activePointerId);
    }

    /**
     * 处理点击：
     */
    private void onTouchDown(MotionEvent event) {
        // 按下时设置标记
        dragging = true;
        // 获取拖动前滑块的边界位置
        dragStartBounds.set(tabLayout.getSegmentIndicatorBounds());
        // Base width is one full slot, for example 240. The 95% scale is applied on top.
        indicatorBaseWidth = (int) ((float) (tabLayout.getMeasuredWidth() - tabLayout.getPaddingStart() - tabLayout.getPaddingEnd()) / tabLayout.getTabCount());
        indicatorBaseHeight = tabLayout.getHeight() - InfoFormatUtils.dp2Px(4);
        // On ACTION_DOWN the action index is 0, so this is the first pointer.
        activePointerId = event.getPointerId(event.getActionIndex());
        // Baseline for the first move's delta.
        lastTouchX = event.getX() - contentPadding;

        // 判断是否点在被选中的item上
        touchStartedOnTab = isTouchOnSelectedTab(event);

        // Start and target both begin at the selected tab, so a release without movement targets
        // the same tab.
        startPosition = tabLayout.getSelectedTabPosition();
        targetPosition = tabLayout.getSelectedTabPosition();

        int tabCount = tabLayout.getTabCount();
        // Every tab view is deselected. The target is re-selected when the release scale animation
        // ends.
        for (int i = 0; i < tabCount; i++) {
            VTabLayoutInternal.Tab tab = tabLayout.getTabAt(i);
            tab.view.setSelected(false);
        }

        // 播放缩放动画
        playScaleAnimation();
    }

    /**
     * 处理跟随手指移动
     */
    private void onTouchMove(MotionEvent event) {
        // x relative to the content start.
        float tempLastTouchX = event.getX() - contentPadding;
        dragDeltaX = tempLastTouchX - lastTouchX;
        // Unclaimed gestures and zero-delta events only move the baseline.
        if (!touchStartedOnTab || dragDeltaX == 0) {
            lastTouchX = tempLastTouchX;
            return;
        }

        // Only claimed, moving events feed the tracker. The down event is never added.
        velocityTracker.addMovement(event);
        velocityTracker.computeCurrentVelocity(1000); // 单位：像素/秒

        // 计算当前宽度
        tabWidth = ((float) (tabLayout.getMeasuredWidth() - tabLayout.getPaddingStart() - tabLayout.getPaddingEnd()) / tabLayout.getTabCount());

        // Slot under the finger, for example x 500 / 240 gives 2, which is 1 in RTL with 4 tabs.
        // Truncation toward zero maps x just below 0 to slot 0.
        dragPosition = rtl ? tabLayout.getTabCount() - 1 - (int) (tempLastTouchX / tabWidth) : (int) (tempLastTouchX / tabWidth);
        Rect bounds = tabLayout.getSegmentIndicatorBounds();
        movingLeft = dragDeltaX < 0;  // 如果dragDeltaX小于0，则说明是向左滑动，反之则是向右滑动

        // A slow drag with no spring running snaps to the finger's slot, guarded to valid indices.
        if (!animating && Math.abs(getTrackerXVelocity()) <= 200.0f && dragPosition >= 0 && dragPosition < tabLayout.getTabCount()) {
            startIndicatorLeft = bounds.left;
            targetPosition = dragPosition;
            float segmentWidth = tabWidth;
            Rect targetBounds = tabLayout.getSegmentIndicatorBounds();
            // Left edge that centres the current width in the mirrored pixel slot: slot 1, width
            // 228 gives 246.
            int left = (int) ((rtl ? tabLayout.getTabCount() - 1 - targetPosition : targetPosition) * segmentWidth + (segmentWidth - targetBounds.width()) / 2);
            targetIndicatorLeft = left;
            // The cancel's end callback, with dragging still true, recentres the 95% indicator on
            // the new target before the spring starts.
            if (animator.isRunning()) {
                animator.cancel();
            }
            animateToTarget();
        } else if (Math.abs(getTrackerXVelocity()) > 200.0f) {
            // A fast move drags the indicator directly and stops both animations. Settling waits
            // for the up event.
            flinging = true;
            if (animator.isRunning()) {
                animator.cancel();
            }
            if (indicatorAnimation != null && indicatorAnimation.isRunning()) {
                indicatorAnimation.cancel();
            }
            Rect currentBounds = tabLayout.getSegmentIndicatorBounds();
            int draggingPositionLeft = currentBounds.left;
            int draggingPositionRight = currentBounds.right;

            // The start slot sits under the trailing edge: the left edge when moving right, the
            // right edge when moving left.
            int startIndex;
            if (!movingLeft) {
                startIndex = (int) (draggingPositionLeft / tabWidth);
            } else {
                startIndex = (int) (draggingPositionRight / tabWidth);
            }

            dragPosition = rtl ? Math.max(0, tabLayout.getTabCount() - startIndex - 1) : startIndex;

            // This local shadows the field, so the field targetPosition keeps its previous value.
            // The target is taken from the leading edge.
            int targetPosition = (int) ((movingLeft ? draggingPositionLeft : draggingPositionRight) / tabWidth);
            targetPosition = rtl ? Math.max(0, tabLayout.getTabCount() - targetPosition - 1) : targetPosition;

            // Same overlap fraction as the spring uses. Bounds 300..528 moving right give (240 -
            // 60) / 228 ≈ 0.79.
            float pixels2 = (!movingLeft ? draggingPositionLeft - startIndex * tabWidth : startIndex * tabWidth);
            pixels2 = Math.min(1, Math.max(0, ((!movingLeft ? tabWidth : draggingPositionRight) - pixels2) / bounds.width()));

            // The delta is truncated to whole pixels.
            tabLayout.offsetSegmentIndicator(dragPosition, targetPosition, (int) dragDeltaX, pixels2);
        }

        // 更新上一次拖动的X坐标
        lastTouchX = tempLastTouchX;
    }

    /**
     * 处理归位
     */
    private void onTouchUp(MotionEvent event) {
        // Cleared first, so the end listeners and playScaleAnimation treat the gesture as
        // released.
        dragging = false;

        // Settles only after a fast move when no spring is running.
        if (!animating && flinging) {
            prepareSettleAnimation();
        }

        // If a spring is running, including one just started by the settle, restoration is left to
        // its end listener.
        if (!animating) {
            // 松手后如果未动画完成，结束时还原大小
            playScaleAnimation();
            // 动画完成，取消拦截标记
            touchStartedOnTab = false;
        }
        // The pointer, flag and tracker are reset so the next down starts clean.
        activePointerId = -1;
        flinging = false;
        releaseVelocityTracker();
    }

    /**
     * 更新 Tab 中点横坐标集合
     */
    private void updateTabCenters() {
        // Uses the full measured width with integer division: 1000 px and 4 tabs give centres 125,
        // 375, 625, 875.
        tabCenters = new int[tabLayout.getTabCount()];
        int measuredWidth = tabLayout.getMeasuredWidth();
        int tabWidth = measuredWidth / tabLayout.getTabCount();
        for (int i = 0; i < tabCenters.length; i++) {
            tabCenters[i] = i * tabWidth + tabWidth / 2;
        }
    }


    private void initAnimator() {
        animator = new ValueAnimator();

        // Both scale directions share this easing curve.
        animator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1f));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // The scale set by setFloatValues.
                float value = (float) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                tabWidth = ((float) (tabLayout.getMeasuredWidth() - tabLayout.getPaddingStart() - tabLayout.getPaddingEnd()) / tabLayout.getTabCount());
                float scale = value;
                if (!dragging) {
                    // 非拖动时按动画进度由 0.95 还原到 1
                    scale = 0.95f + fraction * (1 - 0.95f);
                }
                // Same geometry as updateIndicatorBounds, but with the animated scale.
                int baseIndicatorWidth = (int) (indicatorBaseWidth * scale);
                int baseIndicatorHeight = (int) (indicatorBaseHeight * scale);
                float segmentWidth = tabWidth;
                int effectiveTargetPosition = rtl ? tabLayout.getTabCount() - 1 - targetPosition : targetPosition;
                int left = (int) (effectiveTargetPosition * segmentWidth + (segmentWidth / 2));
                int top = tabLayout.getHeight() / 2;
                tempRect.set(
                        left - baseIndicatorWidth / 2,
                        top - baseIndicatorHeight / 2,
                        left + baseIndicatorWidth / 2,
                        top + baseIndicatorHeight / 2);

                tabLayout.setSegmentIndicatorBounds(tempRect);

                tabLayout.scaleSegmentIndicator(value, targetPosition);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // Snaps the bounds to 1 or 0.95 depending on dragging.
                updateIndicatorBounds();

                // Only after release does the end select the target tab.
                if (!dragging) {
                    // 动画结束后，还原 Segment 的文本显示状态
                    VTabLayoutInternal.Tab tab = tabLayout.getTabAt(targetPosition);
                    TextView segmentView = tab.view.getTextView();
                    // Clearing ellipsize and setting MARQUEE again 300 ms later, on a selected
                    // view, restarts the title's marquee.
                    segmentView.setEllipsize(null);
                    segmentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            segmentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        }
                    }, 300);
                    segmentView.setSelected(true);
                    tabLayout.selectSegmentTab(tab, true, true);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                // Keeps the bounds consistent when the scale is interrupted.
                updateIndicatorBounds();
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            // Nulled so ensureVelocityTracker obtains a new one.
            velocityTracker = null;
        }
    }

    /**
     * 主要逻辑，处理手势事件
     */
    public void handleTouchEvent(MotionEvent event) {
        // Rebuilt on every event from the current tab count.
        updateTabCenters();
        ensureVelocityTracker();

        // The action is not masked, so pointer-down and pointer-up events of extra fingers match
        // no case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                onTouchDown(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                onTouchMove(event);
                break;
            }
            case MotionEvent.ACTION_UP:
            // Cancel is handled like a lift, so settling and selection still happen.
            case MotionEvent.ACTION_CANCEL: {
                onTouchUp(event);
                break;
            }
        }
    }

    /**
     * 仅当点在选中Tab上，才拦截点击事件，否则传递给Tab
     */
    public boolean shouldInterceptTouch(MotionEvent event) {
        // Only a down inside the selected tab is claimed. Other touches return false and pass on
        // to the tabs.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOnSelectedTab(event)) {
            touchStartedOnTab = true;
            return true;
        }
        return false;
    }
}
