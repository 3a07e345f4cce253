/*
 * Adds an Animator extension that registers a listener whose only non-empty callback is
 * onAnimationEnd, which runs the given action; start, cancel and repeat events are ignored.
 */
package com.vivo.appstore.clean.helper

import android.animation.Animator

/**
 * Runs [action] when the animation ends.
 */
fun Animator.addOnEndAction(action: () -> Unit) {
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            action.invoke()
        }

        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    })
}
