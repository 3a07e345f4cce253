/*
 * Puts a full-screen overlay window holding a SmallWinDrawView on screen and lets callers feed it
 * content and offsets. show must run first: it inflates the layout, keeps the root and the draw
 * view, and adds the root to the WindowManager. Until then setContentView and updatePosition do
 * nothing, and getDrawView returns null. dismiss removes the window at most once, guarded by the
 * dismissed flag.
 */
package com.vivo.appstore.third.update.floatdlg.smallwin

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.vivo.appstore.R
import com.vivo.appstore.third.update.floatdlg.BaseThirdUpdateFloatDlg
import com.vivo.appstore.third.update.floatdlg.FloatDialogUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 小窗浮层管理器
 *
 * 负责构建和显示浮层。
 */
class SmallWinFloatManager(
    private val context: Context
) {

    /**
     * Root of the inflated layout; set by show and cleared by the first dismiss.
     */
    private var floatView: View? = null
    private var drawView: SmallWinDrawView? = null
    /**
     * Set by the first dismiss and never reset, so every later dismiss returns at once, even if
     * show is called again.
     */
    private var dismissed = AtomicBoolean(false)

    /** 获取绘制视图 */
    fun getDrawView(): View? = drawView

    /** 设置内容视图 */
    fun setContentView(view: View?) {
        drawView?.set(view)
    }

    /**
     * 显示浮层
     *
     * @param onFinish 完成回调
     */
    fun show(onFinish: () -> Unit) {
        val inflater = LayoutInflater.from(context)
        floatView = inflater.inflate(R.layout.third_update_opt_alert_dlg_small_win, null)
        drawView = floatView?.findViewById(R.id.small_win_draw_view)

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        windowManager.defaultDisplay?.getMetrics(dm)

        val params = WindowManager.LayoutParams()
        // Both are overlay window types, which need the overlay permission;
        // TYPE_APPLICATION_OVERLAY is the one allowed from API 26 on.
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        params.format = PixelFormat.TRANSLUCENT
        // Not focusable keeps key input and the keyboard with the windows below. The layout flags
        // let the window cover the whole screen, status bar area included, over a translucent
        // navigation bar.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.x = 0
        params.y = 0
        params.alpha = 1.0f
        // With MATCH_PARENT size and x and y at 0, this anchors the window at the top-left corner
        // of the screen.
        params.gravity = Gravity.TOP or Gravity.START

        // Short-edges mode lets the window draw into a display cutout on the short edges of the
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FloatDialogUtils.setLayoutInDisplayCutoutMode(
                params,
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            )
        }

        // The shared settings from BaseThirdUpdateFloatDlg are applied last, so they can override
        // any value set above before the window is added.
        BaseThirdUpdateFloatDlg.applyLayoutParams(params, floatView)
        windowManager.addView(floatView, params)
        // The runnable is posted to the view's queue after addView, so onFinish runs only once the
        // view is attached and its queue reaches it.
        floatView?.post { onFinish.invoke() }
    }

    /**
     * 更新绘制位置
     *
     * @param x x 坐标
     * @param y y 坐标
     */
    fun updatePosition(x: Float, y: Float) {
        // The offsets go to the draw view unchanged; before show, drawView is null and the call
        // does nothing.
        drawView?.setOffset(x, y)
    }

    /** 关闭浮层 */
    fun dismiss() {
        // Only the first call removes the window, attached yet or not; every later call returns at
        // once.
        if (dismissed.get()) return
        dismissed.set(true)
        if (floatView != null) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            BaseThirdUpdateFloatDlg.removeView(windowManager, floatView)
            floatView = null
        }
    }
}
