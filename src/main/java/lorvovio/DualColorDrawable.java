/*
 * Draws a rounded rectangle in two colors that fills the drawable's bounds. It layers three
 * rounded shapes with the same corner radius: the first color over the full bounds, the second
 * color over the full bounds, and the first color again over the bounds shrunk by inset on every
 * side. This leaves a second-color band of width inset around a first-color center. The setters
 * change colors, inset or radius and then request a redraw.
 */
package lorvovio;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.SmoothCornerUtils;

/**
 * @Description : 双色圆角边框
 */
public class DualColorDrawable extends Drawable {
  /**
   * Paint's default style is FILL, so both paints fill their shapes and neither draws an outline,
   * whatever the name says.
   */
  private Paint fillPaint;
  private Paint strokePaint;
  // 第一个颜色值
  private int firstColor;
  // 第二个颜色值
  private int secondColor;
  // 绘制后的内部宽度，默认为1
  private int inset = ColorCompatUtils.dp2Px(1);
  /**
   * Corner radius in pixels, used as both the x and y radius of all three shapes. It starts at 0,
   * so corners stay square until setRadius is called.
   */
  private float radius;

  /**
   * 双色边框
   *
   * @param firstColor  第一个颜色值
   * @param secondColor 第二个颜色值
   */
  public DualColorDrawable(@ColorInt int firstColor, @ColorInt int secondColor) {
    super();
    this.firstColor = firstColor;
    this.secondColor = secondColor;
    fillPaint = new Paint();
    fillPaint.setColor(this.firstColor);
    strokePaint = new Paint();
    strokePaint.setColor(this.secondColor);
    // Anti-aliasing is enabled on both paints so the curved corners of the stacked shapes blend at
    // their edges.
    fillPaint.setAntiAlias(true);
    strokePaint.setAntiAlias(true);
  }

  /**
   * 设置边框的颜色
   *
   * @param firstColor  第一个颜色值
   * @param secondColor 第二个颜色值
   */
  public void setColors(@ColorInt int firstColor, @ColorInt int secondColor) {
    this.firstColor = firstColor;
    this.secondColor = secondColor;
    // The Paint objects hold the colors that draw uses, so changing the fields alone would not
    // change the output.
    fillPaint.setColor(firstColor);
    strokePaint.setColor(this.secondColor);
    invalidateSelf();
  }

  /**
   * 设置绘制后的内部宽度
   *
   * @param inset 内部宽度（单位像素）
   */
  public void setInset(int inset) {
    // No range check: an inset above half the width or height makes the inner rectangle's left
    // edge pass its right edge (or top pass bottom).
    this.inset = inset;
    invalidateSelf();
  }

  /**
   * 设置圆角半径
   *
   * @param radius 圆角半径（单位像素）
   */
  public void setRadius(float radius) {
    this.radius = radius;
    invalidateSelf();
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    CanvasUtils.drawColor(canvas, 0);
    Rect rect = getBounds();

    // Shapes are painted in order, and each later shape covers the earlier ones where they
    // overlap.
    SmoothCornerUtils.drawRoundRect(canvas, rect.left, rect.top, rect.right, rect.bottom, radius, radius, fillPaint);
    SmoothCornerUtils.drawRoundRect(canvas, rect.left, rect.top, rect.right, rect.bottom, radius, radius, strokePaint);
    // Example: with bounds (0,0,100,40) and inset 3, the inner rectangle is (3,3,97,37), which
    // leaves a 3-pixel second-color band.
    SmoothCornerUtils.drawRoundRect(canvas, rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset, radius, radius, fillPaint);
  }

  /**
   * Alpha and color filters are ignored, so callers cannot fade or tint this drawable through
   * these methods.
   */
  @Override
  public void setAlpha(int alpha) {
  }

  @Override
  public void setColorFilter(@Nullable ColorFilter colorFilter) {
  }

  @Override
  public int getOpacity() {
    // UNKNOWN is returned because the result depends on the alpha of the two colors.
    return PixelFormat.UNKNOWN;
  }
}
