/*
 * Sets the Java class name, so Java callers reach these helpers as ViewExtensionsKt.
 */
@file:JvmName("ViewExtensionsKt")

package com.vivo.appstore.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import app.config.AppContext
import app.progress.interp.CubicBezierInterpolator
import app.reflect.RomVersion
import app.reflect.VivoReflectUtils
import com.torviria.core.utils.SmoothCornerDrawable
import com.torviria.core.utils.SmoothCornerUtils
import com.torviria.core.utils.VRomVersionUtils
import com.torviria.core.utils.FontScaleUtils
import com.vivo.appstore.resource.R
import icon.IconSpec

/**
 * Sets the text and puts the drawable in the end (relative) compound slot. A null drawable clears
 * that slot.
 */
fun TextView.setTextWithPrefixIcon(
    prefixWord: String,
    drawable: Drawable?,
    padding: Int
) {
    text = prefixWord
    var d = drawable
    // The bounds must be set here because setCompoundDrawablesRelative uses the drawable's
    // existing bounds. Minimum width and height are used for them.
    d?.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
    compoundDrawablePadding = padding
    setCompoundDrawablesRelative(null, null, d, null)
}

fun TextView.setTextFontScale(context: Context) {
    FontScaleUtils.limitFontScale(context, this, 4.5f)
}

fun View.setDefaultClickScale() {
    setClickScale(0.95f, 0.95f, 200)
}

/**
 * Scales the view down on press and back to 1 on release or cancel, using the given duration and
 * an ease-out cubic curve.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setClickScale(scaleX: Float, scaleY: Float, duration: Long) {
    var animator: ViewPropertyAnimator? = null
    setOnTouchListener { view: View, motionEvent: MotionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                animator = createScaleAnimator(this, duration, scaleX, scaleY)
                animator?.start()
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                animator = createScaleAnimator(this, duration, 1f, 1f)
                animator?.start()
            }
        }
       // Returning false leaves the touch event unconsumed, so click and long-click handling still
       // run.
       false
    }
    // On the first detach, this cancels the running scale animation and then unregisters itself.
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
        }

        override fun onViewDetachedFromWindow(v: View) {
            animator?.cancel()
            animator = null
            this@setClickScale.removeOnAttachStateChangeListener(this)
        }
    })
}

private fun createScaleAnimator(
    view: View,
    duration: Long,
    scaleX: Float,
    scaleY: Float
): ViewPropertyAnimator {
    return view.animate()
        .scaleX(scaleX)
        .scaleY(scaleY)
        .setDuration(duration)
        .setInterpolator(CubicBezierInterpolator(0.25f, 0.45f, 0.3f, 1f))
}

/**
 * Tries each source in turn: the theme icon (only when the VOS version check passes), then the
 * system app icon, then the bundled resource. It throws if all three give null.
 */
fun getDefaultIconBitmap(context: Context): Bitmap {
    var icon = if (RomVersion.isVosVersionAbove6()) {
        VivoReflectUtils.getVivoThemeIcon(context, false)
    } else {
        null
    }

    if (icon == null) {
        icon = AppIconUtils.getAppIconFromSystem()
    }

    if (icon == null) {
        icon = BitmapFactory.decodeResource(
            ResourceUtil.getAppResources(), R.drawable.desktop_appstore_icon
        )
    }
    return icon!!
}

/**
 * Only defaultDrawableRes is read. It is resolved through AppCompat first, with ResourceUtil used
 * if that returns null.
 */
fun getDrawableOrDefault(
    context: Context,
    codePoint: Int,
    svgCodePoint: IconSpec,
    fontSizeSp: Float,
    weightAttrResId: Int,
    defaultWeight: Int,
    @DrawableRes defaultDrawableRes: Int
): Drawable {
    val drawable = AppCompatResources.getDrawable(context, defaultDrawableRes)
    return drawable ?: ResourceUtil.getDrawableById(defaultDrawableRes)
}


fun getIconSizeLarge(): Int {
    return ResourceUtil.getDimenPixelOffsetWithContext(
        AppContext.getInstance().context, R.dimen.dp_55
    )
}


fun getIconSizeSmall(): Int {
    val c = AppContext.getInstance().context

    // The ROM check chooses the smaller 48 dp size over 52 dp.
    return if (VRomVersionUtils.isVosOrFuntouchAboveLimit(c)) {
        ResourceUtil.getDimenPixelOffsetWithContext(c, R.dimen.dp_48)
    } else {
        ResourceUtil.getDimenPixelOffsetWithContext(c, R.dimen.dp_52)
    }
}

/**
 * Needs at least half the height and half the width to be on screen. For a 200x100 view with
 * 200x40 visible, 40 < 50, so the result is false. A zero-size view always returns false.
 */
fun View.isViewMostlyVisible(): Boolean {
    if (this.height == 0 || this.width == 0) return false
    val visibleRect = Rect()
    val isVisible = this.getGlobalVisibleRect(visibleRect)
    return isVisible &&
            visibleRect.height().toFloat() >= this.height * 0.5f &&
            visibleRect.width().toFloat() >= this.width * 0.5f
}

/**
 * Only defaultIcon is used to load the image, with the same AppCompat-then-ResourceUtil fallback.
 */
fun ImageView.setImageDrawableOrDefault(
    attr: Int,
    tokenName: IconSpec,
    theamFactor: Float,
    svgWidth: Int,
    svgHeight: Int,
    defaultIcon: Int
) {
    val drawable = AppCompatResources.getDrawable(this.context, defaultIcon)
    this.setImageDrawable(drawable ?: ResourceUtil.getDrawableById(defaultIcon))
}

fun TextView.setTextColorFromAttr(@AttrRes attr: Int) {
    val normalColor = MaterialYouUtil.getThemeColor(context, attr)
    val disableColor = MaterialYouUtil.getAlphaThemeColor(context, attr, 0.7f)

    // The first matching state set wins: enabled views get the theme colour, and disabled ones get
    // it at 0.7 alpha.
    val textColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        ),
        intArrayOf(
            normalColor,
            disableColor
        )
    )
    setTextColor(textColorStateList)
}

fun View.setDefaultRoundCorner() {
    // Uses a fixed 18 dp smooth-corner outline, converted to pixels with the view's context.
    SmoothCornerUtils.setCornerOutline(
        this, SmoothCornerUtils.createCornerOutline(ScreenUtils.dpToPx(context, 18f))
    )
}

fun View.setRoundCornerRadius(float: Float) {
    SmoothCornerUtils.setCornerOutline(this, SmoothCornerUtils.createCornerOutline(float))
}

fun View.setRoundBackground(@ColorInt backgroundColor: Int) {
    // Uses the same 18 dp radius as setDefaultRoundCorner, but draws the corners in a background
    // drawable instead of clipping an outline.
    val radius = ScreenUtils.dpToPx(context, 18f)
    background = SmoothCornerDrawable(radius, backgroundColor)
}

/**
 * 设置带描边的圆角背景
 *
 * @param radius 圆角半径
 * @param color 背景颜色
 * @param strokeColor 描边颜色
 * @param strokeWidth 描边宽度
 */
fun View.setBackgroundWithCorners(
    radius: Int,
    @ColorInt color: Int,
    @ColorInt strokeColor: Int,
    strokeWidth: Int
) {
    // 使用 SmoothCornerDrawable 创建平滑圆角的 Drawable
    val smoothCornerDrawable = SmoothCornerDrawable(radius, color, strokeColor, strokeWidth)

    // 将 Drawable 设置为 View 的背景
    this.background = smoothCornerDrawable
}

/**
 * Sets the background drawable; a null drawable clears it.
 */
fun View.setBackgroundCompat(drawable: Drawable?) {
    this.background = drawable
}
