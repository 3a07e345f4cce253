/*
 * Draws a rounded rectangle fill and an optional stroke inside the drawable's bounds. Each corner
 * can be rounded or square, and all rounded corners share one radius. Fill and stroke colors come
 * from ColorStateLists, resolved against the drawable state and scaled by separate alphas into two
 * paints. updateColors refreshes both paints after color, alpha or stroke changes, and
 * onStateChange refreshes them on state changes. draw builds the outline with CornerPathBuilder,
 * or with SmoothCornerPainter when smooth corners are on. When any edge flag is set, it draws the
 * stroke as separate edge lines instead.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that draws a rounded rect with smooth corner shapes with optional stroke.
 */

public class SmoothCornerDrawable extends Drawable {

    /**
     * Bit 1 hides the bottom stroke edge, 2 the right, 4 the top and 8 the left. Any set bit
     * switches the stroke to line drawing.
     */
    private int edgeFlags;
    private float cornerRadius;
    private boolean cornerTopLeft;
    private boolean cornerTopRight;
    private boolean cornerBottomRight;
    private boolean cornerBottomLeft;

    private float fillAlpha;
    private float strokeAlpha;
    /**
     * Exactly 1 makes the stroke centered on the draw bounds; any other width insets the outline
     * by half the width.
     */
    private int strokeWidth;

    private ColorStateList fillColors;
    private ColorStateList strokeColors;

    private Paint fillPaint;
    private Paint strokePaint;

    private CornerPathBuilder fillPath;
    private CornerPathBuilder strokePath;

    /**
     * Subtracted from getBounds on each draw to give drawBounds.
     */
    private Rect insetRect;

    /**
     * Values below 0 defer to the base Drawable intrinsic size.
     */
    private int intrinsicWidth;

    private int intrinsicHeight;

    private Rect drawBounds;

    private boolean strokeCentered;

    /**
     * 是否使用平滑圆角，默认关闭
     */
    private boolean useSmoothCorners;

    /**
     * Passed through to every SmoothCornerPainter call.
     */
    private boolean smoothFlag;

    /**
     * May be null, in which case the context-free SmoothCornerPainter variant is used.
     */
    private Context context;

    private boolean clearCanvasBeforeDraw;

    /**
     * When non-null, getPadding reports this rectangle instead of the base padding.
     */
    private Rect paddingRect;

    public SmoothCornerDrawable() {
        this(0, 0, 0, 0);
    }

    public SmoothCornerDrawable (float cornerRadius, int fillColor) {
        this(cornerRadius, fillColor, 0, 0);
    }

    public SmoothCornerDrawable (int cornerRadius, int fillColor) {
        this(cornerRadius, fillColor, 0, 0);
    }

    /**
     * The integer-radius overloads widen the radius to float and reach the same full constructor.
     */
    public SmoothCornerDrawable (float cornerRadius, int fillColor, int strokeColor, int strokeWidth) {
        this(null, cornerRadius, fillColor, strokeColor, strokeWidth);
    }

    public SmoothCornerDrawable (int cornerRadius, int fillColor, int strokeColor, int strokeWidth) {
        this(null, cornerRadius, fillColor, strokeColor, strokeWidth);
    }

    /**
     * Sets every default first, then overwrites radius, colors and stroke width with the
     * arguments. The paints are created last because updateColors needs the color lists.
     */
    public SmoothCornerDrawable (Context context, float cornerRadius, int fillColor, int strokeColor, int strokeWidth) {
        this.edgeFlags = 0;
        // Overwritten by the radius argument further down.
        this.cornerRadius = 10;
        this.cornerTopLeft = true;
        this.cornerTopRight = true;
        this.cornerBottomRight = true;
        this.cornerBottomLeft = true;
        this.fillAlpha = 1f;
        this.strokeAlpha = 1f;
        this.strokeWidth = 0;
        this.fillPath = new CornerPathBuilder();
        this.strokePath = new CornerPathBuilder();
        this.insetRect = new Rect();
        this.intrinsicWidth = -1;
        this.intrinsicHeight = -1;
        this.drawBounds = new Rect();
        this.strokeCentered = false;
        this.useSmoothCorners = false;
        this.smoothFlag = true;
        this.clearCanvasBeforeDraw = true;
        this.paddingRect = null;
        this.context = context;
        this.cornerRadius = cornerRadius;
        this.fillColors = ColorStateList.valueOf(fillColor);
        this.strokeColors = ColorStateList.valueOf(strokeColor);
        this.strokeWidth = strokeWidth;
        initPaints();
    }

    /**
     * Called from updateColors, so any color or stroke change also refreshes the centered flag and
     * the paint width.
     */
    private void updateStrokeWidth() {
        int width = this.strokeWidth;
        this.strokeCentered = (width == 1);
        this.strokePaint.setStrokeWidth(width);
    }

    /**
     * Resolves the color for the given state set, defaulting to 0 when no entry matches. The
     * result goes through ViewUtils.colorWithScaledAlpha with the alpha. A null list yields 0,
     * which skips the fill in draw.
     */
    private int resolveColor (ColorStateList colors, int[] states, float alpha) {
        if (colors == null) {
            return 0;
        }
        int color = colors.getColorForState(states, 0);
        return ViewUtils.colorWithScaledAlpha(color, alpha);
    }

    private void initPaints () {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint = new Paint(1);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        updateColors();
    }

    private void updateColors () {
        // Uses the drawable's current state from getState.
        this.fillPaint.setColor(resolveColor(this.fillColors, getState(), this.fillAlpha));
        this.strokePaint.setColor(resolveColor(this.strokeColors, getState(), this.strokeAlpha));
        updateStrokeWidth();
    }

    public boolean isTopEdgeHidden () {
        return ((this.edgeFlags & 4) != 0);
    }

    public boolean isBottomEdgeHidden () {
        return ((this.edgeFlags & 1) != 0);
    }

    public boolean isRightEdgeHidden () {
        return ((this.edgeFlags & 2) != 0);
    }

    public boolean isLeftEdgeHidden () {
        return ((this.edgeFlags & 8) != 0);
    }

    public boolean hasNoHiddenEdges () {
        return (this.edgeFlags == 0);
    }

    /**
     * Toggles the rounding of each corner without changing the radius.
     */
    public void setCornerRounding (boolean cornerTopLeft, boolean cornerTopRight, boolean cornerBottomRight, boolean cornerBottomLeft) {
        this.cornerTopLeft = cornerTopLeft;
        this.cornerTopRight = cornerTopRight;
        this.cornerBottomRight = cornerBottomRight;
        this.cornerBottomLeft = cornerBottomLeft;
        invalidateSelf();
    }

    /**
     * Keeps only the largest value as the shared radius. The argument count decides which corners
     * are rounded: 0 none, 1 all, 4 one per corner, 8 one x and y pair per corner. Any other count
     * throws. Example: (0, 12, 12, 0) gives radius 12 with only the top-right and bottom-right
     * corners rounded.
     */
    public void setCornerRadii (float... radii) {
        float maxRadius = 0.0f;
        for (int i = 0; i < radii.length; i++) {
            maxRadius = Math.max(radii[i], maxRadius);
        }
        this.cornerRadius = maxRadius;
        if (radii.length == 0) {
            this.cornerTopLeft = false;
            this.cornerTopRight = false;
            this.cornerBottomRight = false;
            this.cornerBottomLeft = false;
        } else if (radii.length == 1) {
            this.cornerTopLeft = true;
            this.cornerTopRight = true;
            this.cornerBottomRight = true;
            this.cornerBottomLeft = true;
        } else if (radii.length == 4) {
            this.cornerTopLeft = radii[0] > 0.0f;
            this.cornerTopRight = radii[1] > 0.0f;
            this.cornerBottomRight = radii[2] > 0.0f;
            this.cornerBottomLeft = radii[3] > 0.0f;
        } else if (radii.length == 8) {
            // For 8 values, a corner is rounded only if both of its pair are positive.
            this.cornerTopLeft = radii[0] > 0.0f && radii[1] > 0.0f;
            this.cornerTopRight = radii[2] > 0.0f && radii[3] > 0.0f;
            this.cornerBottomRight = radii[4] > 0.0f && radii[5] > 0.0f;
            this.cornerBottomLeft = radii[6] > 0.0f && radii[7] > 0.0f;
        } else {
            throw new IllegalArgumentException("unsupported radius size");
        }
        invalidateSelf();
    }

    public void setIntrinsicSize (int intrinsicWidth, int intrinsicHeight) {
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
        invalidateSelf();
    }

    public void setStrokeAlpha (float strokeAlpha) {
        // An unchanged value returns before the paints are recolored or the drawable is
        // invalidated.
        if (this.strokeAlpha == strokeAlpha) {
            return;
        }
        this.strokeAlpha = strokeAlpha;
        updateColors();
        invalidateSelf();
    }

    public void setFillAlpha (float fillAlpha) {
        if (this.fillAlpha == fillAlpha) {
            return;
        }
        this.fillAlpha = fillAlpha;
        updateColors();
        invalidateSelf();
    }

    @Override
    public void setAlpha (int alpha) {
        // Maps the platform range 0..255 to 0..1 for both paints. For example, 128 becomes about
        // 0.5.
        setStrokeAlpha(alpha / 255f);
        setFillAlpha(alpha / 255f);
    }

    public void setFillColor (int fillColor) {
        setFillColors(ColorStateList.valueOf(fillColor));
    }

    public void setRadius (float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    /**
     * Same as {@link #setRadius(float)}.
     */
    public void setCornerRadius (float cornerRadius) {
        setRadius(cornerRadius);
    }

    /**
     * Replaces both color list and width, then recomputes the paints. A width of 0 disables the
     * stroke in draw.
     */
    public void setStroke (int strokeWidth, ColorStateList strokeColors) {
        this.strokeColors = strokeColors;
        this.strokeWidth = strokeWidth;
        updateColors();
        invalidateSelf();
    }

    public void setFillColors (ColorStateList fillColors) {
        this.fillColors = fillColors;
        updateColors();
        invalidateSelf();
    }

    @Override
    public int getChangingConfigurations () {
        int changingConfigurations = super.getChangingConfigurations();
        // Adds the configuration dependencies of both color lists to the base value.
        return changingConfigurations | (this.fillColors != null ? this.fillColors.getChangingConfigurations() : 0)
                | (this.strokeColors != null ? this.strokeColors.getChangingConfigurations() : 0);
    }

    @Override
    public int getIntrinsicHeight () {
        int i = this.intrinsicHeight;
        if (i < 0) {
            return super.getIntrinsicHeight();
        }
        return i;
    }

    @Override
    public int getIntrinsicWidth () {
        int i = this.intrinsicWidth;
        if (i < 0) {
            return super.getIntrinsicWidth();
        }
        return i;
    }

    @Override
    public boolean getPadding (Rect padding) {
        Rect r = this.paddingRect;
        if (r != null) {
            padding.set(r);
            return true;
        }
        return super.getPadding(padding);
    }

    @Override
    public int getOpacity () {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public boolean isStateful () {
        // Stateful if the base is, or if either color list varies by state.
        if (super.isStateful()) {
            return true;
        }
        ColorStateList colorStateList = this.fillColors;
        if (colorStateList != null && colorStateList.isStateful()) {
            return true;
        }
        if (this.strokeColors == null || !this.strokeColors.isStateful()) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onStateChange (int[] state) {
        boolean shouldInvalidate = false;
        if (this.fillPaint != null && this.fillColors != null) {
            int newColor = resolveColor(this.fillColors, state, this.fillAlpha);
            if (this.fillPaint.getColor() != newColor) {
                this.fillPaint.setColor(newColor);
                shouldInvalidate = true;
            }
        }
        if (this.strokePaint != null && this.strokeColors != null) {
            int newColor2 = resolveColor(this.strokeColors, state, this.strokeAlpha);
            if (this.strokePaint.getColor() != newColor2) {
                this.strokePaint.setColor(newColor2);
                shouldInvalidate = true;
            }
        }
        if (shouldInvalidate) {
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public void setColorFilter (ColorFilter cf) {
        // The filter is applied to both paints without invalidating the drawable.
        this.fillPaint.setColorFilter(cf);
        this.strokePaint.setColorFilter(cf);
    }

    @Override
    public void draw (Canvas canvas) {
        // Unless disabled, the canvas is passed to PackageInfoReporter.setCanvasMode before
        // drawing.
        if (clearCanvasBeforeDraw) {
            PackageInfoReporter.setCanvasMode(canvas, 0);
        }
        Rect bounds = getBounds();
        // The inset rectangle is applied on each side. For example, bounds 0,0,100,50 with an
        // inset of 2 give 2,2,98,48.
        this.drawBounds.set(bounds.left + this.insetRect.left, bounds.top + this.insetRect.top, bounds.right - this.insetRect.right, bounds.bottom - this.insetRect.bottom);
        //绘制填充色
        int saveCount = canvas.save();
        // A fill color of 0 skips the fill pass entirely, including its overlay call.
        if (this.fillPaint.getColor() != 0) {
            if (!useSmoothCorners) {
                canvas.drawPath(this.fillPath.buildPath(this.cornerRadius, this.drawBounds.left,
                        this.drawBounds.top, this.drawBounds.right, this.drawBounds.bottom,
                        this.cornerTopLeft, this.cornerTopRight,
                        this.cornerBottomRight, this.cornerBottomLeft), this.fillPaint);
            } else {
                if (context != null) {
                    SmoothCornerPainter.drawSmoothRectWithContext(context, canvas, this.drawBounds.left, this.drawBounds.top,
                            this.drawBounds.right, this.drawBounds.bottom, SmoothCornerPainter.buildRadii(this.cornerRadius,
                                    this.cornerTopLeft, this.cornerTopRight, this.cornerBottomRight,
                                    this.cornerBottomLeft), this.fillPaint, smoothFlag);
                } else {
                    SmoothCornerPainter.drawSmoothRect(canvas, this.drawBounds.left, this.drawBounds.top,
                            this.drawBounds.right, this.drawBounds.bottom,
                                    SmoothCornerPainter.buildRadii(this.cornerRadius, this.cornerTopLeft,
                                            this.cornerTopRight, this.cornerBottomRight,
                                            this.cornerBottomLeft), this.fillPaint, smoothFlag);
                }
            }
            CornerOverlay.draw(canvas, drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom, cornerRadius, "G2");
            // Restores and saves again so the stroke pass starts from a clean save level.
            canvas.restoreToCount(saveCount);
            saveCount = canvas.save();
        }

        //绘制描边色
        if (this.strokePaint != null && this.strokePaint.getStrokeWidth() > 0.0f) {
            if (hasNoHiddenEdges()) {
                // A centered stroke follows drawBounds directly, so half of its width falls
                // outside the fill edge.
                if (this.strokeCentered) {
                    if (!useSmoothCorners) {
                        canvas.drawPath(this.strokePath.buildPath(this.cornerRadius, this.drawBounds.left,
                                this.drawBounds.top, this.drawBounds.right, this.drawBounds.bottom,
                                this.cornerTopLeft, this.cornerTopRight,
                                this.cornerBottomRight, this.cornerBottomLeft), this.strokePaint);
                    } else {
                        SmoothCornerPainter.drawSmoothRect(canvas, this.drawBounds.left, this.drawBounds.top,
                                this.drawBounds.right, this.drawBounds.bottom,
                                SmoothCornerPainter.buildRadii(this.cornerRadius, this.cornerTopLeft,
                                        this.cornerTopRight, this.cornerBottomRight,
                                        this.cornerBottomLeft), this.strokePaint,
                                smoothFlag);
                    }
                    }else{
                    // Insets the outline by half the stroke, truncated to whole pixels, so the
                    // stroke stays inside drawBounds. Example: width 4 insets 2 pixels on each
                    // side.
                    float halfStrokeSize = this.strokePaint.getStrokeWidth() / 2.0f;
                    Rect strokeBounds = new Rect(drawBounds);
                    strokeBounds.inset((int) halfStrokeSize, (int) halfStrokeSize);

                    if (!useSmoothCorners) {
                        canvas.drawPath(this.strokePath.buildPath(this.cornerRadius, strokeBounds.left,
                                strokeBounds.top, strokeBounds.right, strokeBounds.bottom,
                                this.cornerTopLeft, this.cornerTopRight,
                                this.cornerBottomRight, this.cornerBottomLeft), this.strokePaint);
                    } else {
                        if (context != null) {
                            SmoothCornerPainter.drawSmoothRectWithContext(context, canvas, strokeBounds.left, strokeBounds.top,
                                    strokeBounds.right, strokeBounds.bottom,
                                    SmoothCornerPainter.buildRadii(this.cornerRadius,
                                            this.cornerTopLeft, this.cornerTopRight,
                                            this.cornerBottomRight, this.cornerBottomLeft),
                                    this.strokePaint, smoothFlag);
                        } else {
                            SmoothCornerPainter.drawSmoothRect(canvas, strokeBounds.left, strokeBounds.top,
                                    strokeBounds.right, strokeBounds.bottom,
                                    SmoothCornerPainter.buildRadii(this.cornerRadius,
                                            this.cornerTopLeft, this.cornerTopRight,
                                            this.cornerBottomRight, this.cornerBottomLeft),
                                    this.strokePaint, smoothFlag);
                        }
                    }
                }
                CornerOverlay.draw(canvas, drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom, cornerRadius, "G2");
            } else {
                // Each visible edge is drawn as a straight line shifted inward by half the stroke
                // width. With hidden edges, corners are not rounded.
                float halfStrokeSize2 = this.strokeWidth / 2.0f;
                if (!isLeftEdgeHidden()) {
                    canvas.drawLine(this.drawBounds.left + halfStrokeSize2, this.drawBounds.top, this.drawBounds.left + halfStrokeSize2, this.drawBounds.bottom, this.strokePaint);
                }
                if (!isTopEdgeHidden()) {
                    canvas.drawLine(this.drawBounds.left, this.drawBounds.top + halfStrokeSize2, this.drawBounds.right, this.drawBounds.top + halfStrokeSize2, this.strokePaint);
                }
                if (!isRightEdgeHidden()) {
                    canvas.drawLine(this.drawBounds.right - halfStrokeSize2, this.drawBounds.top, this.drawBounds.right - halfStrokeSize2, this.drawBounds.bottom, this.strokePaint);
                }
                if (!isBottomEdgeHidden()) {
                    canvas.drawLine(this.drawBounds.left, this.drawBounds.bottom - halfStrokeSize2, this.drawBounds.right, this.drawBounds.bottom - halfStrokeSize2, this.strokePaint);
                }
            }
    }
        // Brings the canvas back to the save level taken before the stroke pass, or before the
        // fill pass if no fill was drawn.
        canvas.restoreToCount(saveCount);
            }
}
