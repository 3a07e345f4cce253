package com.torviria.widget.vbadgedrawable;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Creates badges and attaches them to the overlay of an anchor view, keeping their bounds in step
 * with the anchor's layout. The badges of each anchor are remembered so findBadge can return them.
 */
public class BadgeUtils {
    private static final Map<View, List<VBadgeDrawable>> BADGES = new WeakHashMap<>();
    private static final Map<View, View.OnLayoutChangeListener> LISTENERS = new WeakHashMap<>();

    public static VBadgeDrawable createBadge(Context context, int type) {
        return new VBadgeDrawable(context, type);
    }

    public static void attachBadge(VBadgeDrawable badge, final View anchor) {
        if (badge == null || anchor == null) {
            return;
        }
        List<VBadgeDrawable> list = BADGES.get(anchor);
        if (list == null) {
            list = new ArrayList<>();
            BADGES.put(anchor, list);
        }
        if (!list.contains(badge)) {
            list.add(badge);
        }
        badge.updateBounds(anchor);
        anchor.getOverlay().add(badge);
        if (!LISTENERS.containsKey(anchor)) {
            View.OnLayoutChangeListener listener = (v, l, t, r, b, ol, ot, or, ob) -> {
                List<VBadgeDrawable> badges = BADGES.get(v);
                if (badges != null) {
                    for (VBadgeDrawable d : badges) {
                        d.updateBounds(v);
                    }
                }
            };
            LISTENERS.put(anchor, listener);
            anchor.addOnLayoutChangeListener(listener);
        }
    }

    /** The first badge attached to the anchor with this gravity, or null. */
    public static VBadgeDrawable findBadge(int gravity, View anchor) {
        List<VBadgeDrawable> list = anchor == null ? null : BADGES.get(anchor);
        if (list == null) {
            return null;
        }
        for (VBadgeDrawable d : list) {
            if (d.getBadgeGravity() == gravity) {
                return d;
            }
        }
        return null;
    }

    public static void detachBadge(VBadgeDrawable badge, View anchor) {
        if (badge == null || anchor == null) {
            return;
        }
        anchor.getOverlay().remove(badge);
        List<VBadgeDrawable> list = BADGES.get(anchor);
        if (list != null) {
            list.remove(badge);
            if (list.isEmpty()) {
                BADGES.remove(anchor);
                View.OnLayoutChangeListener listener = LISTENERS.remove(anchor);
                if (listener != null) {
                    anchor.removeOnLayoutChangeListener(listener);
                }
            }
        }
    }
}
