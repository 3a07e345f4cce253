package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

/**
 * Helper class that draws corner and edge shadows.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowDrawer {

  // Colors are ordered from innermost to outermost.
  private int startShadowColor;
  private int midShadowColor;
  private int endShadowColor;
  /**
   * These arrays are static and rewritten on every draw, so all instances share them. Entries 1
   * and 2 are overwritten per corner from cornerOffset and the radius.
   */
  private static final float[] radialPositions =
      new float[] {
        0f,
        .0f,
        .5f,
        1f
      };
  private static final int[] radialColors = new int[4];
  private static final float[] linearPositions =
      new float[] {
        0f,
        .5f,
        1f
      };
  private static final int[] linearColors = new int[3];
  private final Path shadowPath = new Path();

  private final Paint cornerShadowPaint;
  private Paint clearPaint;

  private final Paint edgeShadowPaint;

  @NonNull private final Paint shadowPaint;

  public ShadowDrawer() {
    this(Color.BLACK);
  }

  public ShadowDrawer(int shadowColor) {
    shadowPaint = new Paint();
    // shadowPaint must exist before this call, because setShadowColor writes to it.
    setShadowColor(shadowColor);
    clearPaint = new Paint();
    clearPaint.setColor(Color.TRANSPARENT);
    cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
    cornerShadowPaint.setStyle(Paint.Style.FILL);
    // Copies the dither flag and fill style from the corner paint.
    edgeShadowPaint = new Paint(cornerShadowPaint);
  }

  /**
   * Draws a corner shadow at the specified bounds directly onto the specified canvas.
   *
   * @param canvas to draw the corner.
   * @param clearBounds the matrix concatenated to the canvas before drawing.
   * @param bounds the bounds of the corner to draw.
   * @param cornerOffset a buffered offset to the center of the circle for every shadow drawn.
   * @param startAngle at which to begin drawing the corner (in degrees).
   * @param sweepAngle the sweep angle of the corner shadow (in degrees).
   */
  public void drawCorner(
      @NonNull Canvas canvas,
      @Nullable Matrix clearBounds,
      @NonNull RectF bounds,
      int cornerOffset,
      float startAngle,
      float sweepAngle) {
    // With a negative sweep there is no wedge path, no inset and no clipping, and the colors run
    // outer-to-inner.
    boolean setupSweepGradient = sweepAngle < 0;
    Path shadowPath = this.shadowPath;
    if (setupSweepGradient) {
      // Invert the gradient direction when drawing on arcs that have negative sweep angles;
      // however, keep the colors ordered the same.
      radialColors[0] = Color.TRANSPARENT;
      radialColors[1] = endShadowColor;
      radialColors[2] = midShadowColor;
      radialColors[3] = startShadowColor;
    } else {
      // rewind clears the reused path but keeps its storage.
      shadowPath.rewind();
      shadowPath.moveTo(bounds.centerX(), bounds.centerY());
      shadowPath.arcTo(bounds, startAngle, sweepAngle);
      shadowPath.close();

      // Adjusts the bounds so that the shadow is drawn cornerOffset inside of the arc.
      bounds.inset(-cornerOffset, -cornerOffset);

      radialColors[0] = Color.TRANSPARENT;
      radialColors[1] = startShadowColor;
      radialColors[2] = midShadowColor;
      radialColors[3] = endShadowColor;
    }
    float radius = bounds.width() / 2f;
    // A zero or negative width draws nothing. This returns before canvas.save, so save and restore
    // stay balanced.
    if (radius <= 0f) {
      return;
    }

    // Example: radius 14 and offset 4 give 1 - 4/14 ≈ 0.714, which is the original arc edge, and
    // position 2 ≈ 0.857, halfway to the rim.
    float cornerInnerRadiusRatio = 1f - cornerOffset / radius;

    radialPositions[1] = cornerInnerRadiusRatio;
    radialPositions[2] =
        radialPositions[1] + ((1f - radialPositions[1]) / 2f);
    RadialGradient cornerGradient =
        new RadialGradient(
            bounds.centerX(),
            bounds.centerY(),
            radius,
            radialColors,
            radialPositions,
            Shader.TileMode.CLAMP);
    cornerShadowPaint.setShader(cornerGradient);
    canvas.save();
    canvas.concat(clearBounds);
    // Scale vertically so the circular gradient follows the proportions of the bounds.
    canvas.scale(1, bounds.height() / bounds.width());
    if (!setupSweepGradient) {
      // Clipping out the original wedge keeps the shadow off the shape it surrounds. The clip must
      // come before drawArc.
      canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
      canvas.drawPath(shadowPath, clearPaint);
    }

    // useCenter=true draws a filled pie wedge from the center.
    canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerShadowPaint);
    canvas.restore();
  }

  /**
   * Draws an edge shadow at the specified bounds onto the specified canvas.
   *
   * @param canvas the canvas to draw the edge.
   * @param clearBounds the matrix concatenated to the canvas before drawing.
   * @param bounds the bounds of the edge to draw.
   * @param verticalOffset a vertical offset to apply to the bounds.
   */
  public void drawEdge(
      @NonNull Canvas canvas,
      @Nullable Matrix clearBounds,
      @NonNull RectF bounds,
      int verticalOffset) {
    // Together with the next line, this moves the top up by verticalOffset and leaves the bottom
    // where it was. Example: top 10, bottom 20 and offset 5 become top 5, bottom 20. The caller's
    // RectF is changed.
    bounds.bottom += verticalOffset;
    bounds.offset(0, -verticalOffset);
    // Transparent at the top, strongest at the bottom.
    linearColors[0] = endShadowColor;
    linearColors[1] = midShadowColor;
    linearColors[2] = startShadowColor;
    Shader edgeShadowGradient =
        new LinearGradient(
            bounds.left,
            bounds.top,
            bounds.left,
            bounds.bottom,
            linearColors,
            linearPositions,
            Shader.TileMode.CLAMP);
    edgeShadowPaint.setShader(edgeShadowGradient);
    canvas.save();
    canvas.concat(clearBounds);
    canvas.drawRect(bounds, edgeShadowPaint);
    canvas.restore();
  }

  @NonNull
  public Paint getShadowPaint() {
    return shadowPaint;
  }

  public void setShadowColor(int shadowColor) {
    // Alphas out of 255: 68, then 20, then 0. shadowPaint takes the strongest one.
    startShadowColor = ColorUtils.setAlphaComponent(shadowColor, 68);
    midShadowColor = ColorUtils.setAlphaComponent(shadowColor, 20);
    endShadowColor = ColorUtils.setAlphaComponent(shadowColor, 0);
    shadowPaint.setColor(startShadowColor);
  }
}
