/*
 * Adds tick-based accessibility to the seek bar. It keeps a tick count, the current tick and a
 * spoken description for each tick, and installs a delegate that reports that description as the
 * state, a role text and the scroll actions the current progress allows. A scroll action moves
 * progress by one tick's share of the range, with animation. When useAllCallbackAccessibility is
 * set, the move is wrapped in startDragging and stopDragging; both are empty here, and subclasses
 * can override them.
 */
package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

abstract class VBaseGearAdjuster extends VSeekbarColorEffect {

    private static final String logTag = VBaseGearAdjuster.class.getName();

    protected int tickCount = 0;
    protected int currentTick = 0;
    protected List<String> tickDescriptions = new ArrayList<>();
    protected boolean accessibilityFocused = false;
    protected boolean instantProgressChange = true;

    public VBaseGearAdjuster(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VBaseGearAdjuster(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VBaseGearAdjuster(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRest) {
        super(context, attrs, defStyleAttr, defStyleRest);
    }

    @Override
    public void setTickContentDes(List<String> contentDes)
    {
        // The list must hold at least tickCount entries, otherwise it throws. tickCount then
        // becomes the list size: with 5 ticks, a list of 3 throws and a list of 7 raises the count
        // to 7. The list is stored by reference.
        if (contentDes.size() < tickCount) {
            throw new IllegalArgumentException("contentDes list的size必须大于等于设置tickcount");
        }
        tickDescriptions = contentDes;
        tickCount = tickDescriptions.size();
    }

    protected void setupAccessibilityDelegate() {
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {

            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                return super.dispatchPopulateAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // The flag is true only after an accessibility-focused event; any other event type
                // clears it.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    accessibilityFocused = true;
                } else {
                    accessibilityFocused = false;
                }
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (VBaseGearAdjuster.this.isEnabled()) {
                    info.setClassName("");
                    info.setContentDescription("");

                    // A missing description, or a current tick past the end of the list, falls
                    // back to the tick number as text: tick 4 with 3 descriptions reads "4".
                    if (tickDescriptions == null || tickDescriptions.size() <= currentTick) {
                        info.setStateDescription(currentTick + "");
                        LogUtils2.warn(logTag,"mTickContentDes is null or mTickContentDes Array out of bounds");
                    } else {
                        info.setStateDescription(tickDescriptions.get(currentTick));
                    }

                    // The shared builder is cleared and then rebuilt: optional component name and
                    // a comma, then the localized slide-thumb text.
                    descriptionBuilder.setLength(0);
                    if (!TextUtils.isEmpty(broadcastComponentName)) {
                        descriptionBuilder.append(broadcastComponentName).append(",");
                    }
                    descriptionBuilder.append(ColorCompatUtils.getString(resourceContext, R.string.torviria_seekbar_string_slide_thumb_rom13_5));
                    info.setRoleDescription(descriptionBuilder.toString());

                    // Backward scroll is offered above the minimum and forward scroll below the
                    // maximum. The remove calls also strip any such action already present on the
                    // node at each limit.
                    final int progress = getProgress();
                    if (progress > getMinCompat()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }

                    if (progress < getMax()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }

                    if (progress >= getMax()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }

                    if (progress <= getMinCompat()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                }
                // Set-progress is added even when the view is disabled.
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // The default handling runs first. Then disabled state, a scroll past either
                // limit, any action other than scrolling, or a non-interactable bar all return
                // false.
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                }
                if (!isEnabled()) {
                    return false;
                }
                if (((getProgress() <= getMinCompat()) && (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD))) {
                    return false;
                }
                if ((getProgress() >= getMax()) && (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)) {
                    return false;
                }

                if ((action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)
                        && (action != AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD)) {
                    return false;
                }

                if (!isInteractable()) {
                    return false;
                }
                // One step is the range divided by (ticks - 1), rounded, and at least 1. Range
                // 0..100 with 5 ticks gives 25, and 1 tick gives the whole range. With 0 ticks the
                // division is by -1, the result is negative, and the step falls to 1.
                int step = Math.max(1, Math.round((float) (getMax() - getMinCompat()) / (tickCount == 1 ? 1 : tickCount - 1)));
                if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                    step = -step;
                }
                if (useAllCallbackAccessibility) {
                    startDragging();
                }
                instantProgressChange = false;
                // Reports success, and calls onInitStretch, only when setProgressAnimated returns
                // true.
                if (setProgressAnimated(getProgress() + step, true, true)) {
                    if (useAllCallbackAccessibility) {
                        stopDragging();
                    }
                    onInitStretch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Empty hooks that VAbsSeekbar re-declares and the delegate calls around accessibility
     * scrolls.
     */
    void startDragging() {
    }

    void stopDragging() {
    }
}
