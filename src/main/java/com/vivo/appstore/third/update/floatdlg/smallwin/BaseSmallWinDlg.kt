/*
 * Shows an update prompt as a small floating window that can shrink into an icon ball at a screen
 * edge, expand back, and be dragged. createFloatView inflates the layout, sizes the content area
 * and wires the buttons, the drag cover and the ball, while subclasses fill the content through
 * bindContent. Minimizing and maximizing each build a SmallWinTransitionController and pass it
 * three callbacks: one plays the animation, one resizes the window, and one restores alpha and
 * dismisses the controller. Dragging moves a SmallWinFloatManager overlay while the real window
 * stays hidden, then commits the final offsets to the window. The minimizing, maximizing and
 * dragEnabled flags keep these flows from overlapping.
 */
package com.vivo.appstore.third.update.floatdlg.smallwin

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.analytics4.DataAnalyticsReporter
import app.config.AppContext
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.R
import com.vivo.appstore.helper.thirdupgrade.AppProcessObserverManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.third.update.floatdlg.BaseThirdUpdateFloatDlg
import com.vivo.appstore.utils.AppIconUtils
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ScreenUtils
import math.MathUtils

/**
 * 小窗样式的悬浮弹窗
 */
abstract class BaseSmallWinDlg(info: BaseAppInfo?) : BaseThirdUpdateFloatDlg(info) {

    companion object {
        /**
         * The window is 300dp wide plus onePx on each side. All companion sizes are computed once
         * from the application context, so they do not follow later density changes.
         */
        private val winWidth = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 300f) +
                helper.onePx + helper.onePx
        private val maxContentHeight = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 450f)
        private val minContentHeight = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 292f)

        /**
         * Each window height is its content height plus one onePx. The full-screen flag picks the
         * max pair, otherwise the min pair, both here and in createFloatView.
         */
        private val maxWinHeight = maxContentHeight + helper.onePx
        private val minWinHeight = minContentHeight + helper.onePx
    }

    /**
     * This content area is faded out on minimize and back in on maximize, while the ball fades the
     * opposite way.
     */
    private var floatView2: View? = null
    private var ballView: SmallWinBallView? = null
    /**
     * This icon is loaded in onBeforeShow. If it is still null when createFloatView runs, the ball
     * gets neither its bitmap nor its click listener.
     */
    private var ballBitmap: Bitmap? = null

    // 最大化窗口参数
    private var maxRect: RectF? = null

    // 悬浮球最小化窗口参数
    private val minWidth = ScreenUtils.dpToPx(themeContext, 59f).toFloat()
    private val minHeight = ScreenUtils.dpToPx(themeContext, 54f).toFloat()
    /**
     * Set only by minimize. maximize returns early while this or maxRect is null, so the ball
     * cannot expand before a shrink has happened.
     */
    private var minRect: RectF? = null

    // 动画
    private var floatAnimator: SmallWinFloatManager? = null

    /**
     * Each flag is set at the start of its transition and cleared only in that transition's last
     * callback. Until then, repeated clicks and drags are ignored.
     */
    private var minimizing = false
    private var maximizing = false
    private var dragEnabled = false

    // 拖拽起始参数
    private var offsetX = 0f
    /**
     * During a drag these hold the window's top-left position: seeded in startDrag, clamped in
     * moveBall and written to the window in updatePosition.
     */
    private var offsetY = 0f

    override fun createFloatView(fullScreen: Boolean, bitmap: Bitmap?, rect: Rect?): View {
        val context = themeContext
        // 全窗口弹窗
        val view = LayoutInflater.from(context).inflate(R.layout.layout_float_smallwin_full_dlg, null)

        val content = view.findViewById<FrameLayout>(R.id.content)
        val contentParent = view.findViewById<LinearLayout>(R.id.content_parent)
        floatView2 = view.findViewById<View>(R.id.float_view_2)

        // 悬浮球容器
        ballView = view.findViewById<SmallWinBallView>(R.id.ball_container)
        val closeView = view.findViewById<ImageView>(R.id.close)
        val minimizeView = view.findViewById<ImageView>(R.id.minimize)
        val dismissView = view.findViewById<ImageView>(R.id.dismiss)
        val dragView = view.findViewById<SmallWinDraggableView>(R.id.draggable_cover)

        // 指定内容区域高度
        val contentParams = contentParent.layoutParams
        // The content height follows the same full-screen choice as computeBounds, so the content
        // fills the window it is placed in.
        contentParams.height = if (fullScreen) maxContentHeight else minContentHeight
        contentParent.layoutParams = contentParams

        closeView.setOnClickListener { v ->
            if (!ScreenUtils.isClickAllowed(v)) {
                return@setOnClickListener
            }
            // usage report
            reportClick("1")

            // close
            exit()
            // Close tells the subclass through onDismissed after exit. The dismiss button below
            // calls exit(dismiss = true) and skips onDismissed.
            onDismissed()
        }

        // 缩小为悬浮球
        minimizeView.setOnClickListener { v ->
            if (!ScreenUtils.isClickAllowed(v)) {
                return@setOnClickListener
            }
            // While a shrink is still running, minimize is not started a second time.
            if (minimizing) {
                return@setOnClickListener
            }
            // usage report
            reportClick("2")

            // minimize
            minimize()
        }

        dismissView.setOnClickListener { v ->
            if (!ScreenUtils.isClickAllowed(v)) {
                return@setOnClickListener
            }
            // usage report
            reportClick("3")

            // dismiss
            exit(dismiss = true)
        }

        // 拖拽小窗
        dragView.setDragListener(object : SmallWinDraggableView.DragListener {
            override fun onDragStart() {
                startDrag()
            }

            override fun onDragEnd() {
                updatePosition()
            }

            override fun onDragMove(dx: Float, dy: Float) {
                moveBall(dx, dy)
            }
        })

        // 悬浮球图标
        ballBitmap?.let {
            // The ball starts fully transparent; only the last minimize callback sets its alpha to
            // 1.
            ballView?.setBitmap(it)
            ballView?.setAlpha(0f)
            ballView?.setOnClickListener { v ->
                if (!ScreenUtils.isClickAllowed(v)) {
                    return@setOnClickListener
                }
                if (maximizing) {
                    return@setOnClickListener
                }
                maximize()
            }
        }

        // binding content
        bindContent(content)
        return view
    }

    override fun canShow(): Boolean {
        // 只有当前前台应用为该应用时才显示
        val pkg = AppProcessObserverManager.getForegroundPackage()
        // If appInfo is null this compares the foreground package with null.
        return pkg == appInfo?.appPkgName
    }

    override fun onBeforeShow(fullScreen: Boolean) {
        super.onBeforeShow(fullScreen)

        // 准备资源
        ballBitmap = AppIconUtils.getAppIcon()
    }

    override fun computeGravity(fullScreen: Boolean): Int {
        return Gravity.START or Gravity.TOP
    }

    override fun computeBounds(fullScreen: Boolean): Rect {
        // Example: on a 1080x2340 screen with a window of 902x1351, x = (1080 - 902) / 2 = 89 and
        // y = (2340 - 1351) / 2 = 494. If the centred y were 40 and the status bar 80, y becomes
        // 80, and the bottom may then pass the screen edge.
        val p = getFullScreenSize(fullScreen)
        // 更新屏幕宽高
        screenWidth = p.x
        screenHeight = p.y

        // 计算窗口大小和坐标
        var w = winWidth
        var h = if (fullScreen) maxWinHeight else minWinHeight
        var x = (screenWidth - w) / 2

        var y = (screenHeight - h) / 2
        // 保证窗口上沿不要出状态栏
        val statusBarHeight: Int = ScreenUtils.getStatusBarHeight(
            AppStoreApplication.getStaticContext().applicationContext
        ).toInt()
        if (y < statusBarHeight) {
            y = statusBarHeight
        }

        val left = x
        val top = y
        val right = left + w
        val bottom = top + h
        AppLog.logDebugObjects(
            "BaseThirdUpdateFloatDlg", "Base Small Win calculateWinRect",
            left, top, right, bottom, w, h
        )
        return Rect(left, top, right, bottom)
    }

    abstract fun bindContent(container: FrameLayout)

    abstract fun onDismissed()

    private fun reportClick(buttonType: String) {
        // Nothing is reported without appInfo. The button_type values are "1" for close, "2" for
        // minimize and "3" for dismiss.
        appInfo?.let {
            DataAnalyticsReporter.reportUserExperienceIntercept(
                "153|002|01|010", false,
                DataAnalyticsMap.newInstance()
                    .putKeyValue("button_type", buttonType)
                    .putKeyValue("package", it.appPkgName)
                    .putKeyValue("page_id", "153")
            )
        }
    }

    private fun minimize() {
        val contentView = floatView2
        val ballView = ballView
        val windowParams = layoutParams
        val windowView = floatView
        val windowManager = windowManager
        if (contentView == null || ballView == null || windowParams == null
            || windowView == null || windowManager == null
        ) {
            return
        }

        // If any view or the window manager is missing, the method returns before this line and
        // the flag stays false.
        minimizing = true

        // 动画弹窗
        val controller = SmallWinTransitionController(themeContext)
        controller.show({
            // obtain sizes
            val maxW = windowParams.x.toFloat()
            val maxY = windowParams.y.toFloat()
            val rect = RectF(
                maxW, maxY,
                maxW + windowParams.width,
                maxY + windowParams.height
            )
            maxRect = rect

            // compute min rect
            val minW = windowParams.x.toFloat()
            val minY = windowParams.y.toFloat()
            val minR = minW + windowParams.width
            val minB = minY + windowParams.height
            val minX: Float
            val resultMinY: Float
            // The ball goes to the side with more free space. Example: width 1080 with the window
            // from 89 to 991 gives 89 on each side; the tie is not "less", so the ball goes right
            // at 1080 - minWidth.
            if (minW < screenWidth - minR) {
                ballView.setOrientation(LinearLayout.HORIZONTAL)

                // left
                minX = 0f
            } else { // right
                ballView.setOrientation(LinearLayout.VERTICAL)
                minX = screenWidth - minWidth
            }
            // The ball is centred in the half of the screen nearer the window. Example: height
            // 2340 and minHeight 162 give (1170 - 162) / 2 = 504 for the top half, or 1170 + 504 =
            // 1674 for the bottom half.
            if (minY < screenHeight - minB) {  // top
                resultMinY = (screenHeight / 2f - minHeight) / 2
            } else {                          // bottom
                resultMinY = screenHeight / 2f + (screenHeight / 2f - minHeight) / 2
            }
            val ballRect = RectF(minX, resultMinY, minX + minWidth, resultMinY + minHeight)
            minRect = ballRect

            // play animation
            controller.animateShrink(rect, ballRect, contentView, ballView)

            // shrink
            windowView.post {
                // The real window is hidden on the next frame so that only the animation shows.
                windowView.alpha = 0f
            }
        }, {
            ballView.setDrawBg(true)
            ballView.invalidate()

            // shrink the floating window size and pos
            minRect?.let { rect ->
                windowParams.x = rect.left.toInt()
                windowParams.y = rect.top.toInt()
                windowParams.width = rect.width().toInt()
                windowParams.height = rect.height().toInt()

                helper.prepareFloatView(windowParams, windowView)
                windowManager.updateViewLayout(windowView, windowParams)
            }

        }, {
            // After 20ms the window shows again with only the ball visible. The controller is
            // removed and the flag cleared 20ms after that, so the new layout draws before the
            // animation disappears.
            windowView.postDelayed({
                windowView.alpha = 1f
                contentView.alpha = 0f
                ballView.alpha = 1f
                windowView.postDelayed({
                    controller.dismiss()
                    minimizing = false
                }, 20)
            }, 20)
        })
    }

    private fun maximize() {
        val contentView = floatView2
        val ballView = ballView
        val windowParams = layoutParams
        val windowView = floatView
        val windowManager = windowManager
        if (contentView == null || ballView == null || windowParams == null
            || windowView == null || windowManager == null
        ) {
            return
        }
        val maxRect = maxRect
        val minRect = minRect
        if (maxRect == null || minRect == null) {
            return
        }

        maximizing = true
        // The ball's background is turned off before the expand animation starts.
        ballView.setDrawBg(false)
        ballView.postInvalidate()

        // 动画弹窗
        val controller = SmallWinTransitionController(themeContext)
        controller.show({
            // play animation
            controller.animateExpand(maxRect, minRect, contentView, ballView)

            // expand
            ballView.post {
                ballView.alpha = 0f
                windowView.alpha = 0f
            }

        }, {
            // expend the floating window size and pos
            windowParams.x = maxRect.left.toInt()
            windowParams.y = maxRect.top.toInt()
            windowParams.width = maxRect.width().toInt()
            windowParams.height = maxRect.height().toInt()

            helper.prepareFloatView(windowParams, windowView)
            windowManager.updateViewLayout(windowView, windowParams)

        }, {
            // The same two 20ms steps as in minimize, with content visible and the ball hidden.
            windowView.postDelayed({
                windowView.alpha = 1f
                contentView.alpha = 1f
                ballView.alpha = 0f
                windowView.postDelayed({
                    controller.dismiss()
                    maximizing = false
                }, 20)
            }, 20)
        })
    }

    private fun startDrag() {
        // A drag is ignored if one is already active or a shrink or expand is running.
        if (dragEnabled or minimizing or maximizing) {
            return
        }
        dragEnabled = true
        val windowView = floatView
        if (windowView == null) {
            return
        }
        val windowParams = layoutParams
        if (windowParams == null) {
            return
        }

        floatAnimator = SmallWinFloatManager(themeContext)
        floatAnimator?.show({
            // 1. 记录初始坐标
            offsetX = windowParams.x.toFloat()
            offsetY = windowParams.y.toFloat()

            // 2. 展示触摸反馈动画，之后隐藏实际弹窗
            floatAnimator?.setContentView(windowView)
            floatAnimator?.updatePosition(offsetX, offsetY)
            floatAnimator?.getDrawView()?.post {
                windowView.alpha = 0f
            }
        })
    }

    private fun updatePosition() {
        if (!dragEnabled) {
            return
        }
        val windowView = floatView
        if (windowView == null) {
            return
        }
        val windowParams = layoutParams
        if (windowParams == null) {
            return
        }
        val windowManager = windowManager
        if (windowManager == null) {
            return
        }

        // update position
        windowParams.x = offsetX.toInt()
        windowParams.y = offsetY.toInt()

        helper.prepareFloatView(windowParams, windowView)
        windowManager.updateViewLayout(windowView, windowParams)

        // show float window view
        windowView.postDelayed({
            windowView.alpha = 1f

            // dismiss
            windowView.postDelayed({
                floatAnimator?.dismiss()
                dragEnabled = false
            }, 20)
        }, 20)
    }

    private fun moveBall(dx: Float, dy: Float) {
        if (dx == 0f && dy == 0f) {
            return
        }
        if (!dragEnabled) {
            return
        }
        val windowView = floatView
        if (windowView == null) {
            return
        }
        val windowParams = layoutParams
        if (windowParams == null) {
            return
        }
        val windowManager = windowManager
        if (windowManager == null) {
            return
        }

        // window rect
        val rect = winRect
        if (rect != null) {
            // The deltas build up in offsetX and offsetY, so each move is applied on top of the
            // position from the last move.
            val tempX = offsetX + dx
            val tempY = offsetY + dy

            // X may go at most half the window width past either edge, and Y from 0 to half the
            // height above the bottom. Example: width 902 on a 1080 screen gives x in [-451, 629],
            // so 600 + 100 becomes 629. If winRect is null the offsets stay unchanged.
            offsetX = MathUtils.max(-(rect.width() / 2.0f), Math.min(screenWidth - rect.width() / 2.0f, tempX))
            offsetY = MathUtils.max(0f, Math.min(screenHeight - rect.height() / 2.0f, tempY))
        }

        // update float manager position
        floatAnimator?.updatePosition(offsetX, offsetY)
    }
}
