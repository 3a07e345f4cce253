/*
 * Feeds the debug overlay by converting views that implement ExposeTarget, and lists of
 * ExposeItem, into window coordinates for the HideDebugOverlayView returned by
 * HideDebugOverlayManager.showOverlay. addDebugRect and removeDebugRect register or drop a scroll
 * container. updateDebugOverlay shifts each item by its anchor's offset, updates the view's
 * element map and group indexes, and sets the container's frame. It then adds the duration and
 * redraws. Every entry point calls showOverlay, so any of them reattaches the window if it was
 * removed.
 */
package com.vivo.expose.debug;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.expose.ExposeOption;

import app.expose.ExposeTarget;


import java.util.List;

public class HideDebugOverlayUtils {
    /**
     * Targets that are not Views are ignored; a View target is dropped from the red-frame map.
     */
    public static void removeDebugRect(ExposeTarget view) {
        if (!(view instanceof View)) {
            return;
        }
        HideDebugOverlayView overlayView = HideDebugOverlayManager.getInstance(((View) view).getContext()).showOverlay();
        if (overlayView == null) {
            return;
        }
        overlayView.removeViewRect(view);
    }


    /**
     * Registers the target with a null rectangle; it gets a frame only once updateDebugOverlay
     * calls updateViewRect for it.
     */
    public static void addDebugRect(ExposeTarget view) {
        if (!(view instanceof View)) {
            return;
        }
        HideDebugOverlayView overlayView = HideDebugOverlayManager.getInstance(((View) view).getContext()).showOverlay();
        if (overlayView == null) {
            return;
        }
        overlayView.addViewRect(view);
    }

    /**
     * Result of computeViewLocation: a zero-size rectangle at the view's offset, plus the topmost
     * View ancestor reached.
     */
    static class ViewLocation {
        Rect bounds;
        View anchorView;
    }

    /**
     * Returns null for a null view, a detached view, or one with zero width or height.
     */
    @Nullable
    private static ViewLocation computeViewLocation(View view) {
        if (view == null) {
            return null;
        }
        if (view.getParent() == null) {
            return null;
        }
        View anchorView = view;
        if (anchorView.getWidth() == 0 || anchorView.getHeight() == 0) {
            return null;
        }
        int left = anchorView.getLeft();
        int top = anchorView.getTop();
        // Walks up while the parent is a View, adding each parent's left and top, minus its
        // scroll, plus its translation. Example: a view at left 10 inside a parent at left 50
        // scrolled by 20 gives left 40 after one step.
        while (anchorView.getParent() != null && anchorView.getParent() instanceof View) {
            ViewGroup parent = (ViewGroup) anchorView.getParent();
            float dx = parent.getLeft() - parent.getScrollX() + parent.getTranslationX();
            float dy = parent.getTop() - parent.getScrollY() + parent.getTranslationY();
            left += dx;
            top += dy;
            anchorView = parent;
        }
        ViewLocation apply = new ViewLocation();
        apply.anchorView = anchorView;
        // left equals right and top equals bottom; updateDebugOverlay widens it by adding a margin
        // rectangle.
        apply.bounds = new Rect(left, top, left, top);
        return apply;
    }


    /**
     * Shifts the passed ExposeItem objects in place, so their coordinates also change for the
     * caller.
     */
    public static void updateDebugOverlay(List<ExposeItem> exposeItems,
                                          View anchorView,
                                          @Nullable ExposeTarget recyclerView,
                                          @Nullable Rect recyclerViewOption,
                                          long duration) {

        HideDebugOverlayView overlayView = HideDebugOverlayManager.getInstance(anchorView.getContext()).showOverlay();
        if (overlayView == null) {
            return;
        }

        ViewLocation anchorViewLocation = computeViewLocation(anchorView);
        // Null when the anchor is detached or has zero size; the items then keep their own
        // coordinates unshifted.
        Rect exposeViewLocationRect = anchorViewLocation == null ? null : anchorViewLocation.bounds;

        String hintExtra = null;
        if (recyclerView instanceof View) {
            // Without a given rectangle, the visible area is the container's full size, shrunk by
            // the margins of its ExposeOption when it has one.
            if (recyclerViewOption == null) {
                ExposeOption opt = recyclerView.getRootViewOption();
                recyclerViewOption = new Rect();
                if (opt == null) {
                    recyclerViewOption.left = 0;
                    recyclerViewOption.right = ((View) recyclerView).getWidth();
                    recyclerViewOption.top = 0;
                    recyclerViewOption.bottom = ((View) recyclerView).getHeight();
                } else {
                    recyclerViewOption.left = opt.getLeftMargin();
                    recyclerViewOption.right = ((View) recyclerView).getWidth() - opt.getRightMargin();
                    recyclerViewOption.top = opt.getTopMargin();
                    recyclerViewOption.bottom = ((View) recyclerView).getHeight() - opt.getBottomMargin();
                }
            }
        }
        // a frame lying off screen is moved to the left edge and its real position shown as a hint
        if (anchorView == recyclerView) {
            if (anchorViewLocation != null && exposeViewLocationRect != null && recyclerViewOption != null) {
                // This sum is left plus right of the shifted frame, twice its horizontal centre,
                // compared with twice the root width. Example: bounds at x 2000, option from 0 to
                // 1080 and root width 1080 give 3080 + 2000 = 5080 > 2160, so the frame is moved;
                // x -1500 gives -420 + -1500 = -1920 < 0, so it is moved too.
                int dx = (exposeViewLocationRect.right + recyclerViewOption.right) + (exposeViewLocationRect.left + recyclerViewOption.left);
                if (dx > anchorViewLocation.anchorView.getWidth() * 2) {
                    hintExtra = "为便于测试,红色框实际位置左上角("
                            + (exposeViewLocationRect.left + recyclerViewOption.left) + ","
                            + (exposeViewLocationRect.top + recyclerViewOption.top) + ")移至("
                            + (recyclerViewOption.left) + ","
                            + (exposeViewLocationRect.top + recyclerViewOption.top) + ")";
                    // Zeroing the x offset places the items, and the reused container frame, at
                    // the root's left edge.
                    exposeViewLocationRect.left = 0;
                    exposeViewLocationRect.right = 0;
                } else if (dx < 0) {
                    hintExtra = "为便于测试,红色框实际位置左上角("
                            + (exposeViewLocationRect.left + recyclerViewOption.left) + ","
                            + (exposeViewLocationRect.top + recyclerViewOption.top) + ")移至("
                            + (recyclerViewOption.left) + ","
                            + (exposeViewLocationRect.top + recyclerViewOption.top) + ")";
                    exposeViewLocationRect.left = 0;
                    exposeViewLocationRect.right = 0;
                }
            }
        }

        // Items become window-relative by adding the anchor offset; updateExposeElement then keeps
        // the exposing items and drops the rest.
        for (ExposeItem exposeItem : exposeItems) {
            if (exposeViewLocationRect != null) {
                exposeItem.setTop(exposeItem.getTop() + exposeViewLocationRect.top);
                exposeItem.setBottom(exposeItem.getBottom() + exposeViewLocationRect.top);
                exposeItem.setLeft(exposeItem.getLeft() + exposeViewLocationRect.left);
                exposeItem.setRight(exposeItem.getRight() + exposeViewLocationRect.left);
            }
            overlayView.updateExposeElement(exposeItem);
        }
        // Indexes are reassigned after each update because the set of items and their bounds have
        // just changed.
        overlayView.assignGroupIndexes();

        if (recyclerView instanceof View) {
            // A separate container needs its own offset; when it is the anchor, the rectangle
            // computed above is reused, possibly already moved to the left edge.
            if (anchorView != recyclerView) {
                ViewLocation recyclerViewViewLocation = computeViewLocation((View) recyclerView);
                if (recyclerViewViewLocation != null) {
                    exposeViewLocationRect = recyclerViewViewLocation.bounds;
                } else {
                    exposeViewLocationRect = null;
                }
            }
            if (exposeViewLocationRect != null) {
                // Adding the margin rectangle to a zero-size point widens it. Example: point
                // (40,100) with option (0,0,1080,500) gives the frame (40,100,1120,600).
                // recyclerViewOption is non-null here because it was filled above for any View
                // container.
                exposeViewLocationRect.top += recyclerViewOption.top;
                exposeViewLocationRect.left += recyclerViewOption.left;
                exposeViewLocationRect.bottom += recyclerViewOption.bottom;
                exposeViewLocationRect.right += recyclerViewOption.right;
                // The view ignores this unless the container was registered through addDebugRect.
                overlayView.updateViewRect(recyclerView, exposeViewLocationRect);
            }
        }

        overlayView.addDuration(duration);
        overlayView.setHintExtra(hintExtra);
        // Redraws and, through the view's invalidate override, restarts or cancels its
        // self-removal timer.
        overlayView.invalidate();
    }
}
