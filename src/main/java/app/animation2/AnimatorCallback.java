/*
 * Redeclares the four Animator.AnimatorListener callbacks so that start, end, repeat and cancel
 * each mark their animation argument as non-null.
 */
package app.animation2;

import android.animation.Animator;

import androidx.annotation.NonNull;

public interface AnimatorCallback extends Animator.AnimatorListener{
    @Override
    void onAnimationStart(@NonNull final Animator animation);
    @Override
    void onAnimationEnd(@NonNull final Animator animation);

    @Override
    void onAnimationRepeat(@NonNull final Animator animation);

    @Override
    void onAnimationCancel(@NonNull final Animator animation);
}
