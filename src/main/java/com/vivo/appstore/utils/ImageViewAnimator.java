/*
 * Plays paired hide and show transitions between two ImageViews through one shared instance. Each
 * effect builds scale-X, scale-Y and alpha animators for the leaving view, which goes from 1 to 0
 * and becomes GONE when its alpha ends. It also builds them for the arriving view, which goes from
 * 0 to 1 and becomes VISIBLE when its alpha starts. Each effect runs all of these together in one
 * AnimatorSet with the caller's listener, and stores the set and each alpha animator in a list.
 * cancelAll cancels and empties that list; between cancelAll calls the list grows with every
 * effect played.
 */
package com.vivo.appstore.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewAnimator {

    // 创建一个单例持有者，专门管理 ImageViewAnimator 的唯一实例
    private static final SingletonHolder<ImageViewAnimator> instanceHolder =
        new SingletonHolder<ImageViewAnimator>() {
            // Supplies the object that the holder hands out from getInstance.
            @Override
            protected ImageViewAnimator newInstance() {
                return new ImageViewAnimator();
            }
        };

    // 用于存储所有创建和管理的动画的列表
    private final List<Animator> animators = new ArrayList<>();

    // 将多个动画组合在一起并设置监听器，保存后返回组合的动画
    private AnimatorSet playTogetherWithListener(
            AnimatorListenerAdapter listener, Animator... anims) {
        // The caller's listener sits on the set, so its end callback fires once, after the longest
        // child, about 850 ms into the rotate switch.
        AnimatorSet set = new AnimatorSet();
        set.addListener(listener);
        set.playTogether(anims);
        // Cancelling this set in cancelAll also stops its scale animators, which are never stored
        // on their own.
        animators.add(set); // 保存组合的动画
        return set;
    }

    // 创建单个浮动动画，返回创建的对象
    private ObjectAnimator createFloatAnimator(
            ImageView view, String propertyName, TimeInterpolator interpolator,
            long duration, long delay, float... values) {
        // ofFloat drives the view through the setter named by propertyName (setScaleX, setAlpha,
        // setRotation), running from the first value to the last; for example, 1, 0 shrinks the
        // view to nothing.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, propertyName, values);
        anim.setDuration(duration);          // 设置动画持续时间
        anim.setStartDelay(delay);           // 设置动画延迟
        anim.setInterpolator(interpolator);  // 设置动画插值器
        return anim;
    }

    // 创建隐藏动画，包括缩放和透明度动画
    private ObjectAnimator[] createHideAnimators(ImageView view) {
        // Same timing as createHideAnimatorsDelayed with a delay of 0: 300 ms from full size and
        // opacity down to zero.
        InterpolatorHelper helper = InterpolatorHelper.INSTANCE;
        // 创建 X、Y 缩放动画和 alpha 透明度动画
        ObjectAnimator scaleX = createFloatAnimator(
                view, "scaleX", helper.easeInOutInterpolator(), 300, 0, 1, 0);
        ObjectAnimator scaleY = createFloatAnimator(
                view, "scaleY", helper.easeInOutInterpolator(), 300, 0, 1, 0);
        ObjectAnimator alpha = createFloatAnimator(
                view, "alpha", helper.easeInOutInterpolator(), 300, 0, 1, 0);

        // 动画结束时设置视图可见性为 GONE
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only once alpha reaches 0, so the shrink and fade stay visible. An
                // animator that has started also reaches onAnimationEnd when cancelled, so
                // cancelAll still leaves the view GONE.
                setVisibilitySafely(view, View.GONE);
            }
        });
        // Only alpha is tracked here; the set that holds all three is added later in
        // playTogetherWithListener.
        animators.add(alpha);  // 将透明度动画添加到管理列表

        return new ObjectAnimator[]{scaleX, scaleY, alpha};
    }

    // 创建显示动画，包括缩放和透明度动画
    private ObjectAnimator[] createShowAnimators(ImageView view) {
        // Even with no extra delay, the show still waits the built-in 50 ms.
        return createShowAnimatorsDelayed(view, 0);
    }

    // 创建具有延迟的显示动画
    private ObjectAnimator[] createShowAnimatorsDelayed(ImageView view, long startDelay) {
        // Every show animator waits 50 ms plus startDelay, so the arriving view trails the leaving
        // one. In the fade switch the hide runs 0-300 ms and the show 50-350 ms; with startDelay
        // 500 the show runs 550-850 ms.
        InterpolatorHelper helper = InterpolatorHelper.INSTANCE;
        // 创建 X、Y 缩放动画和 alpha 透明度动画，增加延迟
        ObjectAnimator scaleX = createFloatAnimator(
                view, "scaleX", helper.easeInOutInterpolator(), 300, 50 + startDelay, 0, 1);
        ObjectAnimator scaleY = createFloatAnimator(
                view, "scaleY", helper.easeInOutInterpolator(), 300, 50 + startDelay, 0, 1);
        ObjectAnimator alpha = createFloatAnimator(
                view, "alpha", helper.easeInOutInterpolator(), 300, 50 + startDelay, 0, 1);

        // 动画开始时设置视图可见性为 VISIBLE
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view turns VISIBLE as its fade-in begins rather than when the animators are
                // built.
                setVisibilitySafely(view, View.VISIBLE);
            }
        });
        animators.add(alpha);  // 将透明度动画添加到管理列表

        return new ObjectAnimator[]{scaleX, scaleY, alpha};
    }

    // 创建从开始状态隐藏的动画
    private ObjectAnimator[] createHideAnimatorsAtStart(ImageView view) {
        return createHideAnimatorsDelayed(view, 0);
    }

    // 创建具有延迟的隐藏动画
    private ObjectAnimator[] createHideAnimatorsDelayed(ImageView view, long startDelay) {
        // No 50 ms is added on this path. The rotate switch passes 500, so the view first makes
        // its 500 ms linear turn from 0 to 359 degrees, then shrinks and fades from 500 to 800 ms.
        InterpolatorHelper helper = InterpolatorHelper.INSTANCE;
        // 创建 X、Y 缩放动画和 alpha 透明度动画，应用延迟
        ObjectAnimator scaleX = createFloatAnimator(
                view, "scaleX", helper.easeInOutInterpolator(), 300, startDelay, 1, 0);
        ObjectAnimator scaleY = createFloatAnimator(
                view, "scaleY", helper.easeInOutInterpolator(), 300, startDelay, 1, 0);
        ObjectAnimator alpha = createFloatAnimator(
                view, "alpha", helper.easeInOutInterpolator(), 300, startDelay, 1, 0);

        // 动画结束时设置视图可见性为 GONE
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibilitySafely(view, View.GONE);
            }
        });
        animators.add(alpha);  // 将透明度动画添加到管理列表

        return new ObjectAnimator[]{scaleX, scaleY, alpha};
    }

    // 重置视图缩放和透明度后创建显示动画
    private ObjectAnimator[] createShowAnimatorsWithReset(ImageView view) {
        // 重置视图的缩放和透明度
        setScaleSafely(view, 0, 0);
        // Scale and alpha go to 0 up front, so that during the 50 ms start delay the arriving view
        // in the reverse switch does not show a leftover size or opacity.
        setAlphaSafely(view, 0);

        InterpolatorHelper helper = InterpolatorHelper.INSTANCE;
        // 创建 X、Y 缩放动画和 alpha 透明度动画
        ObjectAnimator scaleX = createFloatAnimator(
                view, "scaleX", helper.easeInOutInterpolator(), 300, 50, 0, 1);
        ObjectAnimator scaleY = createFloatAnimator(
                view, "scaleY", helper.easeInOutInterpolator(), 300, 50, 0, 1);
        ObjectAnimator alpha = createFloatAnimator(
                view, "alpha", helper.easeInOutInterpolator(), 300, 50, 0, 1);

        // 动画开始时设置视图可见性为 VISIBLE
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibilitySafely(view, View.VISIBLE);
            }
        });
        animators.add(alpha);  // 将透明度动画添加到管理列表

        return new ObjectAnimator[]{scaleX, scaleY, alpha};
    }

    // 获取 ImageViewAnimator 的唯一实例
    public static ImageViewAnimator getInstance() {
        return instanceHolder.getInstance();
    }

    // 设置视图透明度（增加空值检查）
    private void setAlphaSafely(ImageView view, float alpha) {
        // A null view is skipped rather than touched; the same guard is used for scale and
        // visibility.
        if (!CommonUtils.isNull(view)) {
            view.setAlpha(alpha);
        }
    }

    // 设置视图缩放（增加空值检查）
    private void setScaleSafely(ImageView view, float scaleX, float scaleY) {
        if (!CommonUtils.isNull(view)) {
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
        }
    }

    // 设置视图可见性（增加空值检查）
    private void setVisibilitySafely(ImageView view, int visibility) {
        if (!CommonUtils.isNull(view)) {
            view.setVisibility(visibility);
        }
    }

    // 取消所有正在运行的动画，并清空管理列表
    public void cancelAll() {
        for (Animator animator : animators) {
            // Each stored animator is cancelled through AnimatorUtils; a set and its own alpha
            // child may both be in the list.
            AnimatorUtils.cancelAnimator(animator);  // 取消每一个动画
        }
        // After clearing, animators started earlier can no longer be reached through this
        // instance.
        animators.clear();  // 清空列表
    }

    // 效果一，A 渐变隐藏，B 缓慢出现
    public void playSwitchFade(ImageView hideView, ImageView showView, AnimatorListenerAdapter listener) {
        // 创建用于隐藏和显示的动画
        ObjectAnimator[] hideAnimators = createHideAnimatorsAtStart(hideView);
        // In this effect the hide starts at once (0-300 ms) and the show after 50 ms (50-350 ms),
        // all under one set and listener.
        ObjectAnimator[] showAnimators = createShowAnimators(showView);
        // 组合所有动画并启动
        playTogetherWithListener(listener, new ObjectAnimator[] {
                hideAnimators[0], // 隐藏缩放 X
                hideAnimators[1], // 隐藏缩放 Y
                hideAnimators[2], // 隐藏透明度
                showAnimators[0], // 显示缩放 X
                showAnimators[1], // 显示缩放 Y
                showAnimators[2]  // 显示透明度
        }).start();
    }

    // 效果二，A 自身旋转 1 圈，同时 B 缓慢出现
    public void playRotateSwitch(ImageView rotateView, ImageView showView, AnimatorListenerAdapter listener) {
        // 为旋转动画设置旋转范围
        ObjectAnimator rotate = createFloatAnimator(
                rotateView, "rotation", new LinearInterpolator(), 500, 0, 0, 359);
        // 为旋转视图创建隐藏动画，设置延迟
        ObjectAnimator[] hideAnimators = createHideAnimatorsDelayed(rotateView, 500);
        // 延迟显示动画
        ObjectAnimator[] showAnimators = createShowAnimatorsDelayed(showView, 500);
        // 组合所有动画并启动
        playTogetherWithListener(listener, new ObjectAnimator[] {
                rotate,           // 旋转动画
                hideAnimators[0], // 隐藏缩放 X
                hideAnimators[1], // 隐藏缩放 Y
                hideAnimators[2], // 隐藏透明度
                showAnimators[0], // 显示缩放 X
                showAnimators[1], // 显示缩放 Y
                showAnimators[2]  // 显示透明度
        }).start();
    }

    // 效果三，B 缩小并隐藏，同时 A 重置后缓慢出现
    public void playReverseSwitch(ImageView showView, ImageView hideView, AnimatorListenerAdapter listener) {
        // 为要隐藏的视图创建隐藏动画
        ObjectAnimator[] hideAnimators = createHideAnimators(hideView);
        // 重置显示视图后创建显示动画
        ObjectAnimator[] showAnimators = createShowAnimatorsWithReset(showView);
        // 组合所有动画并启动
        playTogetherWithListener(listener, new ObjectAnimator[] {
                hideAnimators[0], // 隐藏缩放 X
                hideAnimators[1], // 隐藏缩放 Y
                hideAnimators[2], // 隐藏透明度
                showAnimators[0], // 显示缩放 X
                showAnimators[1], // 显示缩放 Y
                showAnimators[2]  // 显示透明度
        }).start();
    }

    // 私有构造函数，防止外部创建实例
    private ImageViewAnimator() {
    }
}
