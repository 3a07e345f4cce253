/*
 * Shows a card with a message, up to four app icons and an uninstall control, and animates its
 * height open when data is bound. bindData sets the text and icons, then posts expandRunnable so
 * that prepareExpand runs after layout, when the width and height are known. prepareExpand
 * measures the fully shown content to get a target height. It hands both heights to
 * performExpandAnimation, whose ValueAnimator writes each frame into layoutParams.height. Click
 * listeners given to the card are forwarded to the uninstall row and button, and detaching cancels
 * the animator and any pending expand.
 */
package com.vivo.appstore.mvp.clean.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torviria.core.utils.VRomStyleUtils
import com.torviria.core.utils.VPixelUtils
import com.torviria.widget.button.VButton
import com.torviria.widget.components.progress.VProgressBar
import com.vivo.appstore.R
import com.vivo.appstore.clean.helper.addOnEndAction
import com.vivo.appstore.clean.tree.Node
import com.vivo.appstore.utils.ScreenUtils

/**
 * AppUninstallView
 *
 * 该类为应用卸载视图类，用于展示单个或多个应用程序的信息，并提供卸载操作的用户界面。
 */
class AppUninstallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val animationDuration = 400L
    private val interpolator = AccelerateDecelerateInterpolator()
    /**
     * Holds the latest expand animation so that a new expand or a detach can cancel it; it is null
     * before the first expand and after detach.
     */
    private var animator: ValueAnimator? = null
    /**
     * A single shared instance, so removeCallbacks on detach can find the one that bindData
     * posted.
     */
    private val expandRunnable = Runnable { prepareExpand() }

    private lateinit var titleLayout: View
    private lateinit var contentTextView: TextView
    private lateinit var uninstallLayout: View
    private lateinit var uninstallButton: VButton
    private lateinit var loadingProgress: VProgressBar
    private lateinit var appIconsContainer: LinearLayout
    private lateinit var moreIconView: ImageView

    /**
     * 设置应用图标
     *
     * @param nodes 图标节点列表
     */
    private fun setAppIcons(nodes: List<Node>) {
        // Clears icons from an earlier bind so that repeated calls do not stack them.
        appIconsContainer.removeAllViews()

        // Only the first four nodes get icons, each 30dp square with a 5dp end margin.
        nodes.take(4).forEach { node ->
            val iconView = ImageView(context)
            iconView.setImageDrawable(node.icon)
            val size = ScreenUtils.dpToPx(iconView.context, 30f)
            val params = LayoutParams(size, size).apply {
                marginEnd = ScreenUtils.dpToPx(iconView.context, 5f)
            }
            iconView.layoutParams = params
            appIconsContainer.addView(iconView)
        }

        // The more indicator shows only past four nodes: six nodes give four icons plus the
        // indicator, while exactly four give four icons and no indicator.
        moreIconView.visibility = if (nodes.size > 4) VISIBLE else GONE
    }

    /**
     * 绑定数据到视图
     *
     * @param contentText 文本内容
     * @param list        节点列表
     */
    fun bindData(contentText: String, list: List<Node>?) {
        contentTextView.text = contentText
        // A null list keeps the icons from the previous bind.
        if (list != null) {
            setAppIcons(list)
        }

        // Posting defers the expand until after the pending layout pass, so prepareExpand reads a
        // real width; each call posts again, and the newer animation cancels the older one.
        post(expandRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the animation and drops the pending expand, so neither touches the view after it
        // leaves the window.
        animator?.cancel()
        animator = null
        removeCallbacks(expandRunnable)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Wraps the caller's listener so that both inner targets report the whole card as the
        // clicked view.
        val internalClickListener = OnClickListener { view -> dispatchClick(listener, view) }
        // A null listener clears both inner targets; the card itself is never given a listener
        // here.
        uninstallLayout.setOnClickListener(if (listener != null) internalClickListener else null)
        uninstallButton.setOnClickListener(if (listener != null) internalClickListener else null)
    }

    /**
     * 准备展开视图
     */
    private fun prepareExpand() {
        // The current height, read before anything is shown, becomes the animation's start.
        val startH = height
        contentTextView.visibility = VISIBLE
        uninstallLayout.visibility = VISIBLE

        // Measures at the current width with unbounded height while the content is visible, so
        // measuredHeight is the full expanded height.
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val endH = measuredHeight

        // Hides the content again so the view keeps its start height until the animation begins.
        contentTextView.visibility = GONE
        uninstallLayout.visibility = GONE
        loadingProgress.visibility = GONE

        performExpandAnimation(startH, endH)
    }

    /**
     * 执行展开动画
     *
     * @param startH 开始高度
     * @param endH   结束高度
     */
    private fun performExpandAnimation(startH: Int, endH: Int) {
        val anim = ValueAnimator.ofInt(startH, endH)
            .setDuration(animationDuration)
        anim.interpolator = interpolator
        anim.addUpdateListener { animation -> applyAnimatedHeight(animation) }
        anim.addOnEndAction {
            loadingProgress.visibility = GONE
        }
        // Cancels any earlier expand so that two animators never write the height at once.
        animator?.cancel()
        anim.start()
        animator = anim

        // Content is made visible only after the animator starts, while the height it drives grows
        // from startH toward endH.
        contentTextView.visibility = VISIBLE
        uninstallLayout.visibility = VISIBLE
    }

    /**
     * 应用动画高度
     *
     * @param animation 动画对象
     */
    private fun applyAnimatedHeight(animation: ValueAnimator) {
        // Sets an explicit pixel height on each frame and requests layout so the parent resizes
        // the card.
        val value = animation.animatedValue as Int
        layoutParams.height = value
        requestLayout()
    }

    /**
     * 分发点击事件
     *
     * @param listener 点击监听器
     * @param v        视图
     */
    private fun dispatchClick(listener: OnClickListener?, v: View) {
        // Runs the card's own click handling first, then calls the listener with this card rather
        // than the inner view that was tapped.
        performClick()
        listener?.onClick(this)
    }

    /**
     * Runs after the property initializers above it, so the animation fields exist before the
     * views are inflated.
     */
    init {
        initViews()
    }

    /**
     * 初始化视图。
     */
    private fun initViews() {
        inflate(context, R.layout.cl_clean_manual_app, this)

        titleLayout = findViewById(R.id.titleLayout)
        contentTextView = findViewById(R.id.contentTextView)
        uninstallLayout = findViewById(R.id.uninstallLayout)
        uninstallButton = findViewById(R.id.uninstallButton)
        uninstallButton.setFollowSystemColor(false)
        loadingProgress = findViewById(R.id.loadingButton)
        appIconsContainer = findViewById(R.id.appIconsContainer)
        moreIconView = findViewById(R.id.moreIconView)
        // In ROM 16 style the spinner uses a 26dp indicator with a 3dp track; otherwise it uses
        // 20dp with 2.33dp.
        if (VRomStyleUtils.isRom16Style(context)) {
            loadingProgress.indicatorSize = VPixelUtils.dp2Px(26f)
            loadingProgress.trackThickness = VPixelUtils.dp2Px(3f)
        } else {
            loadingProgress.indicatorSize = VPixelUtils.dp2Px(20f)
            loadingProgress.trackThickness = VPixelUtils.dp2Px(2.33f)
        }
    }
}
