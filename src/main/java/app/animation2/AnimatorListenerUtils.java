/*
 * Groups static helpers for the start, end and cancel phases of an animation, each taking an
 * AnimatorCallback and the Animator involved; every member is static.
 */
package app.animation2;

import android.animation.Animator;

import androidx.annotation.NonNull;

public final class AnimatorListenerUtils {

    public static void onStartAnimation(final AnimatorCallback callback,
                                        @NonNull final Animator animation){

    }

    public static void onEndAnimation(final AnimatorCallback callback,
                                      @NonNull final Animator animation){

    }

    public static void onCancelAnimation(final AnimatorCallback callback,
                                         @NonNull final Animator animation){

    }
}
