/*
 * Interface for a builder that sets up animations on a refresh header: it takes targets, an
 * interpolator, animators and offsets, then starts. Most setters return the builder so calls can
 * be chained.
 */
package swipe;

import android.animation.Animator;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import option.RequestOption;

public interface AnimationBuilder {

    AnimationBuilder addTarget(@NonNull RefreshHeader view, int type);

    AnimationBuilder setInterpolator(@NonNull RequestOption interpolator);

    AnimationBuilder addAnimator(Animator animator, boolean immediately);

    AnimationBuilder addAnimatorSequential(Animator animator, boolean immediately);

    AnimationBuilder setOffset(int offset, boolean immediately);

    AnimationBuilder start();


    @NonNull
    ItemLayoutInfo buildLayoutInfo();

    ValueAnimator createAnimator(int offset);
}
