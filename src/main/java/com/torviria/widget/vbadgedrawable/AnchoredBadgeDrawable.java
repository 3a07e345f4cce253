package com.torviria.widget.vbadgedrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

/**
 * Badge drawable: a red dot (type 1) drawn in the overlay of an anchor view, placed by a gravity
 * inside the anchor's bounds and moved by offsets. A view holds at most one badge per gravity
 * ({@link #findBadge(int, View)} finds it); {@link #attachBadge(AnchoredBadgeDrawable, View)}
 * attaches and {@link #detachBadge(AnchoredBadgeDrawable, View)} detaches.
 */
public class AnchoredBadgeDrawable extends Drawable {

    private static final int KEY_BADGES = R.id.torviria_vbadgedrawable_anchor_parent_rom14_0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int type;
    private final float density;
    private int gravity = Gravity.TOP | Gravity.END;
    private boolean insideAnchor;
    private float radius;
    private int horizontalOffset;
    private int verticalOffset;
    private View anchor;
    private final View.OnLayoutChangeListener layoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateBounds();

    private AnchoredBadgeDrawable(Context context, int type) {
        this.type = type;
        density = context.getResources().getDisplayMetrics().density;
        radius = 3.5f * density;
        paint.setColor(0xFFF44336);
    }

    /** A new badge of the given type (1 is the plain dot). */
    public static AnchoredBadgeDrawable create(Context context, int type) {
        return new AnchoredBadgeDrawable(context, type);
    }

    /** The badge attached to the view at that gravity, or null. */
    public static AnchoredBadgeDrawable findBadge(int gravity, View anchor) {
        SparseArray<AnchoredBadgeDrawable> badges = badges(anchor, false);
        return badges == null ? null : badges.get(gravity);
    }

    /** Attaches the badge to the view (replacing one already at its gravity). */
    public static void attachBadge(AnchoredBadgeDrawable badge, View anchor) {
        if (badge == null || anchor == null) {
            return;
        }
        AnchoredBadgeDrawable old = findBadge(badge.gravity, anchor);
        if (old != null) {
            detachBadge(old, anchor);
        }
        badge.anchor = anchor;
        badges(anchor, true).put(badge.gravity, badge);
        anchor.getOverlay().add(badge);
        anchor.addOnLayoutChangeListener(badge.layoutListener);
        badge.updateBounds();
    }

    /** Removes the badge from the view. */
    public static void detachBadge(AnchoredBadgeDrawable badge, View anchor) {
        if (badge == null || anchor == null) {
            return;
        }
        SparseArray<AnchoredBadgeDrawable> badges = badges(anchor, false);
        if (badges != null && badges.get(badge.gravity) == badge) {
            badges.remove(badge.gravity);
        }
        anchor.getOverlay().remove(badge);
        anchor.removeOnLayoutChangeListener(badge.layoutListener);
        badge.anchor = null;
    }

    /** Sets the gravity of the badge inside its anchor. */
    public void setBadgeGravity(int gravity) {
        View attached = anchor;
        detachBadge(this, attached);
        this.gravity = gravity;
        attachBadge(this, attached);
        updateBounds();
    }

    /** Keeps the badge inside the anchor's bounds (true) or centred on its edge (false). */
    public void setInsideAnchor(boolean insideAnchor) {
        this.insideAnchor = insideAnchor;
        updateBounds();
    }

    /** Vertical offset, in dp. */
    public void setVerticalOffsetDp(float offsetDp) {
        verticalOffset = Math.round(offsetDp * density);
        updateBounds();
    }

    /** Horizontal offset, in px (negative moves it towards the start). */
    public void setHorizontalOffset(int offsetPx) {
        horizontalOffset = offsetPx;
        updateBounds();
    }

    /** The anchor the badge is attached to, or null while detached. */
    public View getAnchor() {
        return anchor;
    }

    /** The number the badge shows, as text: none, the badge is a plain dot. */
    public CharSequence getBadgeNumberText() {
        return null;
    }

    /** The badge's own content text for accessibility: none for a plain dot. */
    public CharSequence getBadgeContent() {
        return null;
    }

    public int getType() {
        return type;
    }

    private void updateBounds() {
        if (anchor == null) {
            return;
        }
        int size = Math.round(radius * 2);
        int w = anchor.getWidth();
        int h = anchor.getHeight();
        int absolute = Gravity.getAbsoluteGravity(gravity, anchor.getLayoutDirection());
        int horizontal = absolute & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = absolute & Gravity.VERTICAL_GRAVITY_MASK;
        int half = insideAnchor ? 0 : size / 2;
        int left = horizontal == Gravity.LEFT ? -half
                : horizontal == Gravity.RIGHT ? w - size + half : (w - size) / 2;
        int top = vertical == Gravity.TOP ? -half
                : vertical == Gravity.BOTTOM ? h - size + half : (h - size) / 2;
        boolean rtl = anchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        left += rtl ? -horizontalOffset : horizontalOffset;
        top += verticalOffset;
        setBounds(left, top, left + size, top + size);
        invalidateSelf();
    }

    @SuppressWarnings("unchecked")
    private static SparseArray<AnchoredBadgeDrawable> badges(View anchor, boolean create) {
        Object tag = anchor.getTag(KEY_BADGES);
        if (tag instanceof SparseArray) {
            return (SparseArray<AnchoredBadgeDrawable>) tag;
        }
        if (!create) {
            return null;
        }
        SparseArray<AnchoredBadgeDrawable> badges = new SparseArray<>();
        anchor.setTag(KEY_BADGES, badges);
        return badges;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(),
                Math.min(getBounds().width(), getBounds().height()) / 2f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
