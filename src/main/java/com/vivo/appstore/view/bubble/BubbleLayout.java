package com.vivo.appstore.view.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A bubble: its children sit on a rounded rectangle with a small arrow on the side given by
 * {@link #setLook}, pointing at what the bubble talks about. The arrow's side gets extra padding,
 * so the children never cover it.
 */
public class BubbleLayout extends FrameLayout {

    /** The side the arrow is on. */
    public enum Look {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private final int arrowSize;
    private final int radius;
    private final int basePadding;
    private Look look = Look.BOTTOM;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        arrowSize = (int) (8 * density);
        radius = (int) (8 * density);
        basePadding = (int) (8 * density);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2 * density, 0, 0, 0x33000000);
        setWillNotDraw(false);
        applyPadding();
    }

    public void setLook(Look look) {
        this.look = look == null ? Look.BOTTOM : look;
        applyPadding();
        invalidate();
    }

    private void applyPadding() {
        setPadding(basePadding + (look == Look.LEFT ? arrowSize : 0),
                basePadding + (look == Look.TOP ? arrowSize : 0),
                basePadding + (look == Look.RIGHT ? arrowSize : 0),
                basePadding + (look == Look.BOTTOM ? arrowSize : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        body.set(look == Look.LEFT ? arrowSize : 0, look == Look.TOP ? arrowSize : 0,
                w - (look == Look.RIGHT ? arrowSize : 0), h - (look == Look.BOTTOM ? arrowSize : 0));
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        float cx = w / 2f;
        float cy = h / 2f;
        switch (look) {
            case LEFT:
                path.moveTo(body.left, cy - arrowSize);
                path.lineTo(0, cy);
                path.lineTo(body.left, cy + arrowSize);
                break;
            case TOP:
                path.moveTo(cx - arrowSize, body.top);
                path.lineTo(cx, 0);
                path.lineTo(cx + arrowSize, body.top);
                break;
            case RIGHT:
                path.moveTo(body.right, cy - arrowSize);
                path.lineTo(w, cy);
                path.lineTo(body.right, cy + arrowSize);
                break;
            default:
                path.moveTo(cx - arrowSize, body.bottom);
                path.lineTo(cx, h);
                path.lineTo(cx + arrowSize, body.bottom);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
