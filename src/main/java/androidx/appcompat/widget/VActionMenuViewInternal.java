/*
 * Lays out toolbar menu item views in a horizontal row, centred vertically and kept sorted by each
 * item's order value. Items come from creatMenuItem, which builds a titled menu view, or from
 * addCustomView, which wraps a caller's view; both wrap the view in a VMenuItemImpl and insert it
 * through addMenuViewByOrder. Clicks are mapped back to their VMenuItemImpl through
 * MenuItemViewFinder and handed to the single registered listener. startMenuAnimation fades and
 * scales one item in or out while sliding the items returned by getItemsBefore by that item's
 * width. If the item has no width yet, it posts the animation to run later.
 */
package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.appcompat.widget.view.VMenuItemView;

import app.animation2.AnimatorCallback;

import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;

import java.util.Iterator;
import java.util.List;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class VActionMenuViewInternal extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "VActionMenuViewInternal";
    // Only one listener is kept; setting a new one replaces the old, and null stops click
    // forwarding.
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final VToolbar mVToolbar;
    private final VToolbarInternal mVToolbarInternal;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem menuItem);
    }

    // Passes no attributes and -1 for both style arguments, then assigns the fixed container id
    // after full construction.
    public VActionMenuViewInternal(Context context, VToolbar vToolbar, VToolbarInternal vToolbarInternal) {
        this(context, null, -1, -1, vToolbar, vToolbarInternal);
        setId(R.id.torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0);
    }

    public VActionMenuViewInternal(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, VToolbar vToolbar, VToolbarInternal vToolbarInternal) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.mVToolbarInternal = vToolbarInternal;
        this.mVToolbar = vToolbar;
        init();
        VViewUtils.setClipChildrenAndPadding(this, false);
    }

    // Inserts the view after the last child whose menu item order is not greater than the given order.
    private void addMenuViewByOrder(View view, int order, LinearLayout.LayoutParams layoutParams) {
        // Scans backward from the end, keeping childCount as the insert index. Example: with child
        // orders [1, 3, 5] and order 4, the child with order 5 is greater, so the index drops to
        // 2. The child with order 3 is not greater, so the view lands at index 2, giving [1, 3, 4,
        // 5]. An equal order goes after existing equals, and children with no menu item are passed
        // over.
        int childCount = getChildCount();
        while (true) {
            if (childCount >= 0) {
                View childAt = getChildAt(childCount - 1);
                // ViewGroup.getChildAt returns null for index -1 once the scan passes the first
                // child, so the view is inserted at the front.
                if (childAt == null) {
                    childCount = 0;
                    break;
                }
                VMenuItemImpl menuItem = com.torviria.widget.toolbar.MenuItemViewFinder.getMenuItem(childAt);
                if (menuItem != null && menuItem.getOrder() <= order) {
                    break;
                }
                childCount--;
            } else {
                childCount = 0;
                break;
            }
        }
        addView(view, childCount, layoutParams);
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
    }

    // The caller's own view, not a generated menu view, is what gets inserted, with WRAP_CONTENT
    // width and MATCH_PARENT height; its UI mode is set to -1.
    public VMenuItemImpl addCustomView(int itemId, int order, View view) {
        VMenuItemImpl vMenuItemImpl = new VMenuItemImpl(getContext());
        vMenuItemImpl.initActionView(itemId, order, view, null, this.mVToolbarInternal);
        vMenuItemImpl.setGravity(Gravity.CENTER);
        vMenuItemImpl.setMenuViewUIMode(-1);
        // This container is registered as the item's click handler only when the custom view has
        // no click listener of its own.
        if (!view.hasOnClickListeners()) {
            vMenuItemImpl.setOnClickListener(this);
        }
        VViewUtils.enableDefaultTouchAnimation(view);
        addMenuViewByOrder(view, order, new LinearLayout.LayoutParams(-2, -1));
        return vMenuItemImpl;
    }

    // Builds a titled menu view with the given UI mode and inserts it sized WRAP_CONTENT in both
    // directions.
    public VMenuItemImpl creatMenuItem(int itemId, int order, CharSequence title, int uiMode) {
        VMenuItemImpl vMenuItemImpl = new VMenuItemImpl(getContext());
        vMenuItemImpl.initVMenuView(itemId, order, title, this.mVToolbarInternal);
        vMenuItemImpl.setGravity(Gravity.CENTER);
        vMenuItemImpl.setMenuViewUIMode(uiMode);
        vMenuItemImpl.setOnClickListener(this);
        // The default touch animation is enabled only under the base ROM style, and never for the
        // item whose id is 3873.
        if (com.torviria.core.utils.VRomStyleUtils.isBaseStyle(getContext()) && vMenuItemImpl.getItemId() != 3873) {
            VViewUtils.enableDefaultTouchAnimation(vMenuItemImpl.getVMenuView());
        }
        addMenuViewByOrder(vMenuItemImpl.getVMenuView(), order, new LinearLayout.LayoutParams(-2, -2));
        return vMenuItemImpl;
    }

    @Override // android.view.ViewGroup
    protected boolean drawChild(Canvas canvas, View view, long drawingTime) {
        boolean drawChild = super.drawChild(canvas, view, drawingTime);
        // While isMenuItemIconAnimationRunning() holds, every drawn child is invalidated again,
        // so children redraw on each frame.
        if (this.mVToolbar.isMenuItemIconAnimationRunning()) {
            view.invalidate();
        }
        return drawChild;
    }

    // Forwards the colour attributes only to direct VMenuItemView children; custom views added
    // through addCustomView are skipped.
    public void loadVToolbarColorFromAttrs(TypedArray typedArray, boolean fromAttrs) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof VMenuItemView) {
                ((VMenuItemView) childAt).loadVToolbarColorFromAttrs(typedArray, fromAttrs);
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The listener's boolean result is ignored. Clicks are dropped when no listener is set or
        // the clicked view maps to no menu item.
        VMenuItemImpl menuItem = com.torviria.widget.toolbar.MenuItemViewFinder.getMenuItem(view);
        OnMenuItemClickListener onMenuItemClickListener = this.mOnMenuItemClickListener;
        if (onMenuItemClickListener == null || menuItem == null) {
            return;
        }
        onMenuItemClickListener.onMenuItemClick(menuItem);
    }

    // Returns false when no child view has this item id; otherwise it removes only that view from
    // the layout.
    public boolean removeMenuItem(int itemId) {
        View menuView = com.torviria.widget.toolbar.MenuItemViewFinder.findItemView(this, itemId);
        if (menuView == null) {
            return false;
        }
        removeView(menuView);
        return true;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    // A missing view or an animationType of -256 skips animation. The callback still gets
    // onAnimationEnd with a null animator, so callers always see an end.
    public void startMenuAnimation(final VMenuItemImpl vMenuItemImpl, final boolean isAddView, final int animationType, final AnimatorCallback listener) {
        final View menuViewMergeActionView = vMenuItemImpl.getMenuViewMergeActionView();
        if (menuViewMergeActionView == null || animationType == -256) {
            if (listener != null) {
                listener.onAnimationEnd(null);
                return;
            }
            return;
        }
        final int[] size = VViewUtils.measureSize(menuViewMergeActionView, 0, 0);
        // measureSize is called with zero measure specs; a width of 0 or less means the view
        // cannot be sized yet.
        if (size[0] > 0) {
            startMenuAnimationInternal(vMenuItemImpl, isAddView, animationType, size, listener);
        } else {
            // Not measured yet: retry after layout
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    VActionMenuViewInternal.this.startMenuAnimationInternal(vMenuItemImpl, isAddView, animationType, VViewUtils.getMeasuredSize(menuViewMergeActionView), listener);
                }
            });
        }
    }

    // The view is fetched again because this may run later from a posted Runnable.
    private void startMenuAnimationInternal(final VMenuItemImpl vMenuItemImpl, boolean isAddView, int animationType, int[] size, final AnimatorCallback listener) {
        float[] fadeValues;
        View menuViewMergeActionView = vMenuItemImpl.getMenuViewMergeActionView();
        if (menuViewMergeActionView == null) {
            if (listener != null) {
                listener.onAnimationEnd(null);
                return;
            }
            return;
        }
        // Only type 1 animates; any other type falls through to an immediate onAnimationEnd(null).
        // Example: adding an item 120 px wide moves each listed item's translationX from 120 to 0
        // while the item's alpha and scale go from 0 to 1. Removing it reverses both ranges.
        if (animationType == 1) {
            int width = size[0];
            float[] translationValues = new float[2];
            if (isAddView) {
                translationValues[0] = width;
                translationValues[1] = 0.0f;
            } else {
                translationValues[0] = 0.0f;
                translationValues[1] = width;
            }
            float[] values = new float[2];
            if (isAddView) {
                values[0] = 0.0f;
                values[1] = 1.0f;
                fadeValues = values;
            } else {
                values[0] = 1.0f;
                values[1] = 0.0f;
                fadeValues = values;
            }
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(menuViewMergeActionView, "alpha", fadeValues);
            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(menuViewMergeActionView, "scaleX", fadeValues);
            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(menuViewMergeActionView, "scaleY", fadeValues);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300L);
            animatorSet.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            animatorSet.playTogether(alphaAnimator, scaleYAnimator, scaleXAnimator);
            // The same translation values are applied to every item in this list, so they shift
            // together by the animated item's width.
            final List<VMenuItemImpl> menuItems = com.torviria.widget.toolbar.MenuItemViewFinder.getItemsBefore(this, vMenuItemImpl);
            Iterator<VMenuItemImpl> iterator = menuItems.iterator();
            while (iterator.hasNext()) {
                // Each playTogether call adds another animator that starts when the set starts,
                // all sharing the set's 300 ms duration and interpolator.
                animatorSet.playTogether(ObjectAnimator.ofFloat(iterator.next().getMenuViewMergeActionView(), "translationX", translationValues));
            }
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationCancel(@NonNull Animator animator) {
                    // Every animator event is passed on to the caller's callback when one was
                    // given.
                    AnimatorCallback callback = listener;
                    if (callback != null) {
                        callback.onAnimationCancel(animator);
                    }
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationEnd(@NonNull Animator animator) {
                    for (int index = 0; index < menuItems.size(); index++) {
                        VMenuItemImpl menuItem = com.torviria.core.utils.CollectionUtils.getListItem(menuItems, index);
                        if (menuItem != null) {
                            View itemView = menuItem.getMenuViewMergeActionView();
                            if (itemView != null) {
                                VViewUtils.setAlphaCompat(itemView, 0.0f);
                            }
                        }
                    }
                    AnimatorCallback callback = listener;
                    if (callback != null) {
                        callback.onAnimationEnd(animator);
                    }
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationRepeat(@NonNull Animator animator) {
                    AnimatorCallback callback = listener;
                    if (callback != null) {
                        callback.onAnimationRepeat(animator);
                    }
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationStart(@NonNull Animator animator) {
                    AnimatorCallback callback = listener;
                    if (callback != null) {
                        callback.onAnimationStart(animator);
                    }
                }
            });
            animatorSet.start();
            return;
        }
        if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }
}
