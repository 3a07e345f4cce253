/*
 * Forwards the start and end of an animation to the layout's kernel, tagged with the direction
 * flag fixed at construction, so one kernel method pair can tell forward from reverse animations.
 */
package com.torviria.widget.smartrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorCallback extends AnimatorListenerAdapter
{
    final VSmartRefreshLayout layout;
    final boolean forward;

    AnimatorCallback(VSmartRefreshLayout layout, boolean forward) {
        this.layout = layout;
        this.forward = forward;
    }

    public void onAnimationEnd(Animator animation) {
        layout.kernel.onAnimatorEnd(animation, this.forward);
    }

    public void onAnimationStart(Animator animation) {
        layout.kernel.onAnimatorStart(animation, this.forward);
    }
}
