package com.torviria.widget.vbadgedrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

/**
 * A badge drawn over its anchor view: a red dot placed by its gravity inside the anchor's bounds
 * and moved by its offsets. BadgeUtils attaches it to the anchor's overlay.
 */
public class VBadgeDrawable extends android.graphics.drawable.Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int type;
    private final float radius;
    private int badgeGravity = Gravity.TOP | Gravity.END;
    private boolean badgeVisible = true;
    private float horizontalOffset;
    private float verticalOffset;

    public VBadgeDrawable(Context context, int type) {
        this.type = type;
        this.radius = 3.5f * context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFFF23030);
    }

    public int getType() {
        return type;
    }

    public int getBadgeGravity() {
        return badgeGravity;
    }

    public void setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        invalidateSelf();
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
        invalidateSelf();
    }

    public void setHorizontalOffset(int offset) {
        horizontalOffset = offset;
    }

    public void setHorizontalOffset(float offset) {
        horizontalOffset = offset;
    }

    public void setVerticalOffset(int offset) {
        verticalOffset = offset;
    }

    public void setVerticalOffset(float offset) {
        verticalOffset = offset;
    }

    /** Places the dot inside the anchor by gravity (layout direction aware), then offsets it. */
    public void updateBounds(View anchor) {
        int size = Math.round(radius * 2);
        Rect container = new Rect(0, 0, anchor.getWidth(), anchor.getHeight());
        Rect out = new Rect();
        Gravity.apply(badgeGravity, size, size, container, out, anchor.getLayoutDirection());
        int dx = Math.round(anchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -horizontalOffset : horizontalOffset);
        out.offset(dx, Math.round(verticalOffset));
        setBounds(out);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!badgeVisible) {
            return;
        }
        Rect b = getBounds();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
