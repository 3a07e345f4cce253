/*
 * Draws a circular drop shadow behind a floating button by giving a Paint shadow layer to a
 * transparent filled circle. Only the shadow shows, offset 1 dp right and 6 dp down. Nothing is
 * drawn until setShadowColor or setEnableFabShadow(true) turns the shadow on. The size comes from
 * onSizeChanged, and the circle's diameter equals the view width.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.DensityUtils;

public class VFabShadowView extends View {

    private Paint shadowPaint;
    private float width;
    private float height;
    private float radius;
    private Context context;
    private final int offsetY = DensityUtils.dpToPx(6.0f);
    private final int offsetX = DensityUtils.dpToPx(1.0f);
    private boolean enableShadow = false;
    private int shadowColor ;
    private float shadowScale = 0.3f;

    public VFabShadowView(Context context) {
        this(context, null);
    }

    public VFabShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFabShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.TRANSPARENT);
    }

    public int withAlpha(int color, int percent) {
        // Maps a 0–100 percent to an alpha of 0–255 by rounding percent × 2.55, e.g. 40 gives 102,
        // and keeps the colour's RGB.
        return Color.argb((int) Math.round(percent * 2.55), Color.red(color), Color.green(color), Color.blue(color));
    }

    public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
        // The radius comes from the width alone, so the circle is centred at (radius, radius) and
        // the height affects only the draw guard.
        radius = this.width / 2;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        // Setting a colour also enables the shadow and redraws it.
        this.enableShadow = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing before the first layout, while width and height are still 0.
        if (width > 0 && height > 0) {
            if (enableShadow) {
                // The blur grows with size, e.g. width 100 gives radius 50 and blur 15 px, and the
                // shadow is drawn at 40% alpha.
                shadowPaint.setShadowLayer(radius * shadowScale, offsetX, offsetY,
                        withAlpha(shadowColor, 40));
                canvas.drawCircle(radius, radius, radius, shadowPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h);
    }

    public void setEnableFabShadow(boolean enabled) {
        enableShadow = enabled;
        invalidate();
    }
}
