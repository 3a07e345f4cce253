/*
 * Runs the space-cleanup screen's animations from one singleton that keeps its animators in shared
 * mutable fields. A touch listener on a bubble image shrinks it on press. On release it grows past
 * full size and then settles back, and on cancel it returns from its current scale to full size.
 * The cleaning and no-data flows post a delayed run that re-anchors the content view under the
 * clean image, offsets it back to where it was drawn, and slides it into place while the header
 * shrinks out and the empty view grows in. cancelAll stops and clears every stored animator so
 * later calls rebuild them.
 */
package com.vivo.appstore.clean.helper

import app.analytics4.DataAnalyticsReporter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.TransitionDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import app.brand.AppNameHelper
import com.torviria.widget.button.VButton
import com.vivo.appstore.R
import com.vivo.appstore.mvp.clean.view.AppUninstallView
import com.vivo.appstore.rec.RecommendView
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.view.CleanCompleteDownloadGuideView
import com.vivo.appstore.view.NormalRecyclerView
import app.config.AppContext
import app.download.DownloadPackageHelper

/**
 * @Description 负责处理空间清理的动画
 */
object EvmeLixAnimationHelper {
    private const val TAG = "EvmeLixAnimationHelper"
    /**
     * Cubic Bézier curve with control points (0.14, 1) and (0.67, 1): it rises quickly and eases
     * into the end. It is used for every scale and fade here that passes an interpolator.
     */
    private val emphasizedInterpolator = PathInterpolator(0.14f, 1.0f, 0.67f, 1.0f)
    /**
     * Same start as emphasizedInterpolator, but the second control point is (0, 1), so it flattens
     * out sooner. Only the content slide uses it.
     */
    private val decelerateInterpolator = PathInterpolator(0.14f, 1.0f, 0f, 1.0f)
    /**
     * Replaced on each startRotationAnimation call after the previous one is cancelled.
     */
    private var rotationAnimator: ValueAnimator? = null
    /**
     * The bubble animators below are created once by prepareBubbleAnimators. They stay bound to
     * the view passed first until cancelAll sets them to null.
     */
    private var pressScaleAnimator: ValueAnimator? = null
    private var scaleUpAnimator: ValueAnimator? = null
    private var settleAnimator: ValueAnimator? = null
    private var resetScaleAnimator: ValueAnimator? = null
    private var bubbleScaleSet: AnimatorSet? = null
    /**
     * The cleaning and no-data flows share these fields, and each run overwrites them with fresh
     * animators.
     */
    private var headFadeOutAnimator: ValueAnimator? = null
    private var emptyFadeInAnimator: ValueAnimator? = null
    private var contentSlideAnimator: ValueAnimator? = null
    private var downloadFadeInAnimator: ValueAnimator? = null
    private var cleanupFadeOutAnimator: ValueAnimator? = null
    private var recommendFadeInAnimator: ValueAnimator? = null
    private var moreAppFadeInAnimator: ValueAnimator? = null

    /**
     * 创建缩放动画
     *
     * @param view [android.view.View] 要缩放的视图
     * @param from [Float] 开始缩放比例
     * @param to [Float] 结束缩放比例
     * @return [ValueAnimator] 缩放动画
     */
    fun createScaleAnimator(view: View, from: Float, to: Float): ValueAnimator {
        AppLog.logDebugWithTag(TAG, "createScaleAnimator")
        // Both axes use one animator so they stay in step. The property names resolve to the
        // view's setScaleX and setScaleY, and each run lasts a fixed 200 ms.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("scaleX", from, to),
            PropertyValuesHolder.ofFloat("scaleY", from, to)
        )
        animator.duration = 200
        animator.interpolator = emphasizedInterpolator
        return animator
    }

    /**
     * @param animatorView [View] 要缩放的视图
     * @param touchView [ImageView] 触发缩放的视图
     */
    @SuppressLint("ClickableViewAccessibility")
    fun startBubbleScaleAnimation(animatorView: View, touchView: ImageView) {
        AppLog.logDebugWithTag(TAG, "startBubbleScaleAnimation")
        // Must run before the listener is attached; otherwise the null-safe calls below would
        // silently do nothing.
        prepareBubbleAnimators(animatorView)
        touchView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // While the press shrink is still running, a new down is not consumed;
                    // returning false passes it to the view's own onTouchEvent.
                    if (pressScaleAnimator?.isRunning == true) return@setOnTouchListener false
                    pressScaleAnimator?.start()
                }

                MotionEvent.ACTION_UP -> {
                    // Plays 0.96 to 1.02, then 1.02 to 1.0, each 200 ms, so a release settles
                    // after 400 ms. performClick is needed because the listener consumes the
                    // touch, so click listeners would not fire otherwise.
                    if (bubbleScaleSet?.isRunning != true) bubbleScaleSet?.start()
                    view.performClick()
                }

                MotionEvent.ACTION_CANCEL -> {
                    if (resetScaleAnimator?.isRunning == true) return@setOnTouchListener false
                    // The start value is replaced with the current scale. For example, a cancel at
                    // 0.98 animates 0.98 to 1 over 200 ms.
                    resetScaleAnimator?.setFloatValues(view.scaleX, 1f)
                    resetScaleAnimator?.start()
                }
            }
            // All other actions, such as ACTION_MOVE, are consumed, so the view's own touch
            // handling never sees them.
            true
        }
    }

    private fun prepareBubbleAnimators(animatorView: View) {
        if (pressScaleAnimator == null) {
            pressScaleAnimator = createScaleAnimator(animatorView, 1f, 0.96f)
        }
        if (scaleUpAnimator == null) {
            scaleUpAnimator = createScaleAnimator(animatorView, 0.96f, 1.02f)
        }
        if (settleAnimator == null) {
            settleAnimator = createScaleAnimator(animatorView, 1.02f, 1.0f)
        }
        if (resetScaleAnimator == null) {
            // Its values are overwritten with the current scale on each cancel, so the 1-to-1
            // values here are never played as is.
            resetScaleAnimator = createScaleAnimator(animatorView, 1.0f, 1.0f)
        }
        if (bubbleScaleSet == null) {
            // Plays scale-up and settle back to back. The release handler restarts this set only
            // when it is not already running.
            bubbleScaleSet = AnimatorSet().apply {
                playSequentially(scaleUpAnimator, settleAnimator)
            }
        }
    }

    /**
     * @param headLayout [View] 要隐藏的头布局
     * @param emptyView [View] 要显示的空视图
     * @param contentView [View] 要移动的内容视图
     * @param delayMillis [Long] 延迟时间
     * @param downloadRetryView [CleanCompleteDownloadGuideView] 要显示的下载引导
     * @param specificCleanupRecyclerView [NormalRecyclerView] 要隐藏的特定类型的垃圾列表
     * @param recommendView [RecommendView] 要显示的推荐应用
     * @param moreApp [VButton] 要显示的更多应用
     * @param onAnimationEnd 垃圾列表淡出结束后的回调
     */
    fun startCleaningAnimation(
        headLayout: View,
        emptyView: View,
        contentView: View,
        delayMillis: Long,
        downloadRetryView: CleanCompleteDownloadGuideView,
        specificCleanupRecyclerView: NormalRecyclerView,
        recommendView: RecommendView,
        moreApp: VButton,
        onAnimationEnd: (() -> Unit)?
    ) {
        // Runs on the header's handler after delayMillis. The head animations are fixed at 240 ms
        // and the content slide at 560 ms.
        headLayout.postDelayed({
            runCleaningAnimation(
                emptyView,
                headLayout,
                contentView,
                240,
                560,
                specificCleanupRecyclerView,
                downloadRetryView,
                recommendView,
                moreApp,
                onAnimationEnd
            )
        }, delayMillis)
    }

    /**
     * @param headLayout [View] 要隐藏的头布局
     * @param emptyView [View] 要显示的空视图
     * @param contentView [View] 要移动的内容视图
     * @param delayMillis [Long] 延迟时间
     * @param appUninstallView [AppUninstallView] 要隐藏的卸载应用视图
     * @param moreApp [VButton] 要隐藏的更多应用
     */
    fun startNoDataAnimation(
        headLayout: View,
        emptyView: View,
        contentView: View,
        delayMillis: Long,
        appUninstallView: AppUninstallView,
        moreApp: VButton
    ) {
        // Same delay and fixed 240 ms and 560 ms durations as the cleaning flow, but with no
        // download, recommend or cleanup views.
        headLayout.postDelayed({
            runNoDataAnimation(
                emptyView,
                appUninstallView,
                moreApp,
                headLayout,
                contentView,
                240,
                560
            )
        }, delayMillis)
    }

    /**
     * If the image already holds a TransitionDrawable, it is reused and startRes and endRes are
     * ignored. Later calls replay the pair set on the first call.
     */
    fun crossFadeDrawables(
        imageView: ImageView,
        startRes: Int,
        endRes: Int,
        durationMillis: Int = 1000
    ) {
        // mutate keeps changes to these drawables from affecting other drawables loaded from the
        // same resource.
        val startDrawable = ResourceUtil.getDrawableById(startRes)?.mutate()
        val endDrawable = ResourceUtil.getDrawableById(endRes)?.mutate()
        val transitionDrawable = imageView.drawable as? TransitionDrawable
            ?: TransitionDrawable(arrayOf(startDrawable, endDrawable)).apply {
                isCrossFadeEnabled = true
                imageView.setImageDrawable(this)
            }
        // Resetting to the first layer first means every call fades fully from start to end over
        // durationMillis, default 1000 ms.
        transitionDrawable.resetTransition()
        transitionDrawable.startTransition(durationMillis)
    }

    /**
     * @param imageView [ImageView] 要旋转的视图
     * @param durationMillis [Long] 旋转一周的时长
     */
    fun startRotationAnimation(imageView: ImageView, durationMillis: Long = 1000) {
        AppLog.logDebugObjects(TAG, "startRotationAnimation", durationMillis)
        // Only one rotation runs at a time. The new one starts from the current angle, for example
        // 90 to 450 degrees, and repeats forever at a constant speed of 360 degrees per duration.
        rotationAnimator?.cancel()
        rotationAnimator =
            ValueAnimator.ofFloat(imageView.rotation, imageView.rotation + 360f).apply {
                duration = durationMillis
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener { applyRotation(imageView, it) }
                start()
            }
    }

    /**
     * Cancels first and then nulls each field, so the next bubble or flow call builds new
     * animators. The AnimatorSets created inside the two flows are not stored, so only their child
     * animators are reached here.
     */
    fun cancelAll() {
        rotationAnimator?.cancel()
        pressScaleAnimator?.cancel()
        scaleUpAnimator?.cancel()
        settleAnimator?.cancel()
        resetScaleAnimator?.cancel()
        bubbleScaleSet?.cancel()
        headFadeOutAnimator?.cancel()
        emptyFadeInAnimator?.cancel()
        contentSlideAnimator?.cancel()
        downloadFadeInAnimator?.cancel()
        cleanupFadeOutAnimator?.cancel()
        recommendFadeInAnimator?.cancel()
        moreAppFadeInAnimator?.cancel()

        rotationAnimator = null
        pressScaleAnimator = null
        scaleUpAnimator = null
        settleAnimator = null
        resetScaleAnimator = null
        bubbleScaleSet = null
        headFadeOutAnimator = null
        emptyFadeInAnimator = null
        contentSlideAnimator = null
        downloadFadeInAnimator = null
        cleanupFadeOutAnimator = null
        recommendFadeInAnimator = null
        moreAppFadeInAnimator = null
    }

    /**
     * A null interpolator leaves the ObjectAnimator default curve, which is accelerate-decelerate.
     */
    private fun createFloatAnimator(
        target: View,
        propertyName: String,
        duration: Long,
        interpolator: TimeInterpolator?,
        vararg values: Float
    ): ObjectAnimator {
        return ObjectAnimator.ofFloat(target, propertyName, *values).apply {
            this.duration = duration
            interpolator?.let { this.interpolator = it }
        }
    }

    /**
     * All holders share one animator, so scale and alpha use the same timing and curve.
     */
    private fun createHolderAnimator(
        target: View,
        duration: Long,
        interpolator: TimeInterpolator,
        vararg holders: PropertyValuesHolder
    ): ObjectAnimator {
        return ObjectAnimator.ofPropertyValuesHolder(target, *holders).apply {
            this.duration = duration
            this.interpolator = interpolator
        }
    }

    /**
     * Forces an immediate measure and layout at the group's current size. This makes
     * contentView.top reflect the new anchor rule at once instead of after the next frame, which
     * the translation math needs.
     */
    private fun remeasureGroup(group: ViewGroup) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(group.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(group.height, View.MeasureSpec.EXACTLY)
        group.measure(widthSpec, heightSpec)
        group.layout(group.left, group.top, group.right, group.bottom)
    }

    private fun runCleaningAnimation(
        emptyView: View,
        headLayout: View,
        contentView: View,
        headDurationMs: Long,
        contentDurationMs: Long,
        specificCleanupRecyclerView: NormalRecyclerView,
        downloadRetryView: CleanCompleteDownloadGuideView,
        recommendView: RecommendView,
        moreApp: VButton,
        onAnimationEnd: (() -> Unit)?
    ) {
        // Made visible but collapsed to scale 0 and alpha 0, so the later fade-in starts from
        // nothing without a one-frame flash.
        emptyView.visibility = View.VISIBLE
        emptyView.alpha = 0f
        emptyView.scaleX = 0f
        emptyView.scaleY = 0f

        val willDownLoadFailApps = DownloadPackageHelper.getSpaceErrorIconUrls(
            AppContext.getInstance().context
        )
        // The download guide is filled, collapsed to zero and reported only when there are
        // space-error icons. Otherwise its fade-in still runs, but its visibility is left as it
        // was.
        if (!willDownLoadFailApps.isNullOrEmpty()) {
            downloadRetryView.updateImages(willDownLoadFailApps)
            downloadRetryView.visibility = View.VISIBLE
            downloadRetryView.alpha = 0f
            downloadRetryView.scaleX = 0f
            downloadRetryView.scaleY = 0f
            DataAnalyticsReporter.reportUserExperienceIntercept(
                "026|005|02|010",
                false,
                null
            )
        }
        // 重新锚定布局后，从原位置平移回新位置
        val downloadInitialTop = contentView.top.toFloat()
        (contentView.parent as? ViewGroup)?.let { parent ->
            anchorBelow(contentView, R.id.clean_image)
            remeasureGroup(parent)
        }
        // For example, if top was 800 before re-anchoring and 500 after, the view gets
        // translationY 300, so it is still drawn at 800 and then slides to an offset of 0.
        val downloadTranslation = downloadInitialTop - contentView.top
        contentView.translationY = downloadTranslation
        headFadeOutAnimator = createHolderAnimator(
            headLayout,
            headDurationMs,
            emphasizedInterpolator,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.0f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        )

        emptyFadeInAnimator = createHolderAnimator(
            emptyView,
            headDurationMs,
            emphasizedInterpolator,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        )

        contentSlideAnimator = createFloatAnimator(
            contentView,
            "translationY",
            contentDurationMs,
            decelerateInterpolator,
            downloadTranslation,
            0f
        ).apply {
            // Recommend and more-app are made visible only after the slide ends. moreApp stays
            // GONE when the brand is overridden, though its alpha animator still runs.
            addOnEndAction {
                recommendView.visibility = View.VISIBLE
                recommendView.showCachedData()
                moreApp.visibility =
                    if (AppNameHelper.isBrandOverridden()) View.GONE else View.VISIBLE
            }
        }

        downloadFadeInAnimator = createHolderAnimator(
            downloadRetryView,
            headDurationMs,
            emphasizedInterpolator,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        )

        cleanupFadeOutAnimator = createFloatAnimator(
            specificCleanupRecyclerView,
            "alpha",
            headDurationMs,
            null,
            1f,
            0f
        ).apply {
            // This fade has no interpolator, so it uses the default curve. Its end hides the list
            // and calls onAnimationEnd at about 240 ms, before the whole set finishes.
            addOnEndAction {
                specificCleanupRecyclerView.visibility = View.GONE
                onAnimationEnd?.invoke()
            }
        }

        recommendFadeInAnimator = createFloatAnimator(
            recommendView,
            "alpha",
            headDurationMs,
            emphasizedInterpolator,
            0f,
            1f
        )
        moreAppFadeInAnimator = createFloatAnimator(
            moreApp,
            "alpha",
            headDurationMs,
            emphasizedInterpolator,
            0f,
            1f
        )

        // Timeline: at 0 ms the head fade-out, slide, download fade-in and cleanup fade-out start.
        // At 240 ms the empty view grows in, at 560 ms recommend and more-app fade in, and the set
        // ends near 800 ms.
        AnimatorSet().apply {
            play(headFadeOutAnimator)
                .with(contentSlideAnimator)
                .with(downloadFadeInAnimator)
                .with(cleanupFadeOutAnimator)
            play(emptyFadeInAnimator).after(headFadeOutAnimator)
            play(recommendFadeInAnimator).with(moreAppFadeInAnimator).after(contentSlideAnimator)
            // The header leaves the layout only after every child animation has finished.
            addOnEndAction { headLayout.visibility = View.GONE }
            start()
        }
    }

    /**
     * Builds an animator the same way as createFloatAnimator; only the no-data flow calls it.
     */
    private fun createFloatAnimatorForNoData(
        target: View,
        propertyName: String,
        duration: Long,
        interpolator: TimeInterpolator?,
        vararg values: Float
    ): ObjectAnimator {
        return ObjectAnimator.ofFloat(target, propertyName, *values).apply {
            this.duration = duration
            interpolator?.let { this.interpolator = it }
        }
    }

    /**
     * Builds an animator the same way as createHolderAnimator, for the no-data flow.
     */
    private fun createHolderAnimatorForNoData(
        target: View,
        duration: Long,
        interpolator: TimeInterpolator,
        vararg holders: PropertyValuesHolder
    ): ObjectAnimator {
        return ObjectAnimator.ofPropertyValuesHolder(target, *holders).apply {
            this.duration = duration
            this.interpolator = interpolator
        }
    }

    /**
     * Same forced measure and layout as remeasureGroup, so the new top is readable at once.
     */
    private fun remeasureGroupForNoData(group: ViewGroup) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(group.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(group.height, View.MeasureSpec.EXACTLY)
        group.measure(widthSpec, heightSpec)
        group.layout(group.left, group.top, group.right, group.bottom)
    }

    private fun runNoDataAnimation(
        emptyView: View,
        appUninstallView: AppUninstallView,
        moreApp: VButton,
        headLayout: View,
        contentView: View,
        headDurationMs: Long,
        contentDurationMs: Long
    ) {
        // The empty view starts collapsed, while the uninstall list and more-app are removed at
        // once, with no fade.
        emptyView.visibility = View.VISIBLE
        emptyView.alpha = 0f
        emptyView.scaleX = 0f
        emptyView.scaleY = 0f
        appUninstallView.visibility = View.GONE
        moreApp.visibility = View.GONE
        // 重新锚定布局后，从原位置平移回新位置
        val downloadInitialTop = contentView.top.toFloat()
        (contentView.parent as? ViewGroup)?.let { parent ->
            anchorBelow(contentView, R.id.clean_image)
            remeasureGroupForNoData(parent)
        }
        // Same offset math as the cleaning flow: old top minus new top, so the slide starts where
        // the view was drawn.
        val downloadTranslation = downloadInitialTop - contentView.top
        contentView.translationY = downloadTranslation
        headFadeOutAnimator = createHolderAnimatorForNoData(
            headLayout,
            headDurationMs,
            emphasizedInterpolator,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.0f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        )

        emptyFadeInAnimator = createHolderAnimatorForNoData(
            emptyView,
            headDurationMs,
            emphasizedInterpolator,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        )

        contentSlideAnimator = createFloatAnimatorForNoData(
            contentView,
            "translationY",
            contentDurationMs,
            decelerateInterpolator,
            downloadTranslation,
            0f
        )

        // Timeline: at 0 ms the head fade-out and slide start, and at 240 ms the empty view grows
        // in. The set ends at 560 ms, when the header is set to GONE.
        AnimatorSet().apply {
            play(headFadeOutAnimator)
                .with(contentSlideAnimator)
            play(emptyFadeInAnimator).after(headFadeOutAnimator)
            addOnEndAction { headLayout.visibility = View.GONE }
            start()
        }
    }

    private fun applyRotation(imageView: ImageView, animator: ValueAnimator) {
        // The cast holds because the rotation animator is built with ofFloat.
        imageView.rotation = animator.animatedValue as Float
    }

    /**
     * Throws ClassCastException unless the view's params are RelativeLayout.LayoutParams. Clearing
     * BELOW, ALIGN_TOP and ALIGN_BOTTOM leaves the new BELOW rule as the only vertical anchor.
     */
    private fun anchorBelow(view: View, anchorId: Int) {
        (view.layoutParams as RelativeLayout.LayoutParams).apply {
            removeRule(RelativeLayout.BELOW)
            removeRule(RelativeLayout.ALIGN_TOP)
            removeRule(RelativeLayout.ALIGN_BOTTOM)
            addRule(RelativeLayout.BELOW, anchorId)
            view.layoutParams = this
        }
        // This only schedules a layout pass; the flows call remeasureGroup right after to apply it
        // at once.
        view.requestLayout()
    }
}
