/*
 * Turns the platform ListPopupWindow into a themed menu whose rows come either from title, icon,
 * dot and divider arrays or from a caller's adapter, and which is sized from its measured rows and
 * placed next to an anchor view or at a finger point inside it. show() drives everything: it
 * checks the anchor's window and activity, refreshes size and colour settings, builds or reuses
 * the internal ItemAdapter, measures the rows, computes offsets and an animation style, then calls
 * the platform show and decorates the list and its parent container. Colours arrive through the
 * theme callbacks that VThemeIconUtils.applySystemColor invokes, which push tints into the adapter
 * and paint or blur the container. A DismissDispatcher installed after each show resets state,
 * restores the anchor and notifies the registered dismiss and state listeners. While the popup is
 * showing, configuration changes and window focus changes run the refresh path again.
 */
package com.torviria.widget.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.popup.PopupHolder;
import app.popup.VosPopupStyle;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.StatusBarUtils;
import com.torviria.core.utils.SmoothCornerUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.NavigationUtils;
import com.torviria.core.utils.UiModeUtils;
import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.LayoutDirectionUtils;
import com.torviria.widget.vclickdrawable.SelectorDrawable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import blur.BlurResultCallback;
import blur.CornerRadiusModel;
import blur.RoundedPathBuilder;

import grid.ConfigInfo2;
import grid.ScreenUtils2;

/**
 * Acts as its own theme-colour callback target, so VThemeIconUtils.applySystemColor(context,
 * enabled, this) calls back into the setMyDynamicColor and setSystemColor methods below. It also
 * serves as a focus and attach listener on the popup container's view tree, which show() registers
 * on each call.
 */
public class VListPopupWindow extends ListPopupWindow implements VThemeIconUtils.ISystemColorRom14, ViewTreeObserver.OnWindowFocusChangeListener, ComponentCallbacks, ViewTreeObserver.OnWindowAttachListener {
    /**
     * Adapter given through setAdapter. Whenever it is non-null it wins over the internal
     * ItemAdapter in getEffectiveAdapter, refreshAdapter and show(), so the item arrays and
     * popupItems are not rendered.
     */
    private ListAdapter userAdapter;
    /**
     * Internal adapter, created in show() only when no user adapter exists. The tint setters below
     * do nothing while it is null, which is why show() calls applySystemColor again after the
     * platform show.
     */
    private ItemAdapter itemAdapterRef;
    /**
     * Width chosen in show(): the widest measured row, capped at maxDropDownWidth and then raised
     * to at least minDropDownWidth. Both offset calculators read it to keep the popup inside the
     * horizontal screen margins.
     */
    private int dropDownItemWidth;
    /**
     * Non-null only from a successful show() until its own onDismiss runs. dismissInternal flags
     * it so the callback can tell that the dismissal started here and not in the platform.
     */
    private DismissDispatcher dismissDispatcher;
    private Integer itemIconWidth;
    private Integer rightIconWidth;
    private View popupContainerView;
    /**
     * Per-row inputs read by the same index in buildItems. The length of the titles array alone
     * sets the row count.
     */
    private String[] itemTitles;
    private List<Drawable> itemIconList;
    private Boolean[] itemDots;
    private Boolean[] itemDividers;
    /**
     * When set, this tint replaces any colour passed to setBackgroundColorStateList. The same rule
     * links pressedTintList to setPressedTintList.
     */
    private ColorStateList backgroundTintList;
    private ColorStateList pressedTintList;
    private View rootViewOverride;
    private int itemTextColor;
    /**
     * Finger position as an offset inside the anchor. The finger-mode offset code adds it to the
     * anchor's root-relative location, as does the Y value below.
     */
    private int followFingerTouchX;
    /**
     * Menu text colour resolved in refreshColorConfig. buildColorStateList puts it in every slot
     * except the fourth.
     */
    private int accentColor;
    private int followFingerTouchY;
    /**
     * Number of rows, possibly fractional, that measureContentSize counts toward the popup height.
     * Unless dimensionScaleSet is true, refreshResourceConfig fills it from the style helper.
     */
    private float dimensionScale;
    /**
     * Extra offsets added on top of the computed ones. In anchor mode with RTL the horizontal
     * extra is subtracted, and the vertical extra is negated when isArrowFlipped is set and the
     * popup opens upward.
     */
    private int extraVerticalOffset;
    private int extraHorizontalOffset;
    private Drawable backgroundDrawable;
    /**
     * Press and release animators taken from the anchor's view tags, stored with the listeners
     * this class attached to them, so those listeners can be removed before new ones are added.
     */
    private ValueAnimator downAnimator;
    private Animator.AnimatorListener downAnimatorListener;
    private ValueAnimator upAnimator;
    private Animator.AnimatorListener upAnimatorListener;
    /**
     * Screen configuration snapshot from ScreenUtils2. show() refreshes it before
     * handleStatusChange dereferences it, so nothing may read its configuration before the first
     * refresh.
     */
    private ConfigInfo2 resourceConfig;
    /**
     * Window status recorded in show(). onConfigurationChanged shows the popup again when the
     * status differs.
     */
    public int lastStatusMode;
    private ValueAnimator alphaAnimator;
    private boolean isBlurBackground;
    private Drawable popupBackgroundDrawable;
    /**
     * Weak reference to the anchor that setAnchorView replaced. animateAnchorSelection uses it to
     * clear that view's selected state without keeping the old view alive.
     */
    private WeakReference<View> previousAnchorRef;
    /**
     * Directions 0 and 1 align the popup with a side, and 2 and 3 centre it. The copy holds the
     * direction resolved by setAnimationStyleFor, and measureContentSize treats 2 and 0 as opening
     * downward.
     */
    private int animationDirection = 0;
    private int animationDirectionCopy = 0;
    private int listItemLayoutRes = R.layout.torviria_vlistpopupwindow_item_merge_content_rom13_0;
    private boolean isAccessibilityEnabled = true;
    /**
     * HashSets, so adding the same listener twice registers it once and the notification order is
     * unspecified. Both dispatchers iterate over a copy, so a listener may add or remove listeners
     * during its callback.
     */
    private Set<PopupWindow.OnDismissListener> dismissListeners = new HashSet<>();
    private Set<PopupStateListener> stateListeners = new HashSet<>();
    /**
     * Reset to false by every show(). The first focus gain after that only sets it; later gains
     * rerun onConfigurationChanged.
     */
    private boolean hasRegainedFocus = false;
    /**
     * Last value pushed through the reflective setSpringEffect call. It lets updateSpringEffect
     * skip repeated calls and is cleared on dismiss.
     */
    private boolean springEffectEnabled = false;
    /**
     * While a default flag stays true, refreshResourceConfig refills the matching limit from the
     * style helper on every show. In show(), -1 means no limit in that direction.
     */
    private boolean isDefaultMaxWidth = true;
    private boolean isDefaultMinWidth = true;
    private int maxDropDownWidth = -1;
    private int minDropDownWidth = -1;
    /**
     * Last popup height computed by measureContentSize or computeFlippedOffsets. The offset
     * calculators read it, so show() must measure before it positions.
     */
    private int dropDownHeight = 0;
    private ColorStateList customRippleColor = null;
    /**
     * A default flag stays true until the matching public setter supplies a colour. After that,
     * refreshColorConfig and setViewDefaultColor leave that tint alone.
     */
    private boolean isNormalTintDefault = true;
    private boolean isTitleTintDefault = true;
    private boolean isSelectedTintDefault = true;
    /**
     * Roles in bindItemState: mNormalTintList colours unchecked titles, selectedTextTint colours
     * icons in most branches, and titleTextTint colours checked-capable rows and the check mark.
     */
    private ColorStateList mNormalTintList = null;
    private ColorStateList selectedTextTint = null;
    private ColorStateList titleTextTint = null;
    /**
     * When true, checked-capable styles give titles and icons the titleTextTint state list, so the
     * view's selected or activated state picks the colour. When false, each row switches between
     * itemTextColor and mNormalTintList according to item.isChecked().
     */
    private boolean useCheckedTintList = true;
    /**
     * -1 means the style helper's text size is used and no line limit is applied.
     */
    private int titleTextSize = -1;
    private int titleMaxLines = -1;
    /**
     * When false, limitHeight never changes the window height.
     */
    private boolean limitHeightEnabled = true;
    private boolean dimensionScaleSet = false;
    /**
     * Orientation recorded on the last adapter rebuild. handleStatusChange compares against it to
     * reset the adapter.
     */
    private int lastOrientationMode = 0;
    /**
     * Passed to the style helper's isSpecialDisplayMode, which picks the row padding and divider
     * margins.
     */
    private boolean isItemDividerVisible = true;
    /**
     * Ripple choice in getView: customRippleColor wins first, then this flag with its normal and
     * pressed colours, then the night-mode colour, then the adapter's rippleColor.
     */
    private boolean hasCustomRipple = false;
    private int customRippleNormalColor = -1;
    private int customRipplePressedColor = -1;
    private RoundedPathBuilder roundedPathBuilder = new RoundedPathBuilder();
    /**
     * Turns on the both-sides-too-small handling: computeFlippedOffsets in finger mode, and height
     * limiting through isFollowingFingerAndInScreen.
     */
    private boolean isScreenSpaceChecked = false;
    /**
     * Set at the end of updateAnchorOffsets by comparing the space left above and below the anchor
     * with dropDownHeight.
     */
    private boolean isBottomSpaceAvailable = true;
    private boolean isTopSpaceAvailable = true;
    /**
     * When true, theme callbacks may tint the adapter's dividers with system palette colours,
     * subject to the ROM version thresholds.
     */
    private boolean useSystemColorForAnchor = true;
    /**
     * When true, the anchor-mode offset code ignores RTL layout direction.
     */
    private boolean isCustomAnchorMode = false;
    /**
     * Upper bound applied by limitHeight; -1 means no bound.
     */
    private int maxHeight = -1;
    /**
     * When not -1, replaces the taskbar height in the offset calculations' range-height
     * arithmetic.
     */
    private int verticalOffsetOverride = -1;
    /**
     * In finger mode, also subtracts the navigation bar height from the usable height when the
     * context is an Activity.
     */
    private boolean excludeNavigationBar = false;
    /**
     * In finger mode, allows pinning the popup above the bottom margin when the finger is within
     * the margin of the bottom edge.
     */
    private boolean allowFlipVertical = true;
    private VosPopupStyle styleHelper = VosPopupStyle.getInstance();
    private boolean isArrowFlipped = false;
    /**
     * Runs on every layout of the popup container, which show() registers it on. It sets the
     * shadow colours, then reflectively calls hidden View light-source methods. Any exception,
     * such as a missing method, lands in the catch, which uses a dimension resource for elevation
     * and the style helper's shadow colour.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Float zero = 0.0F;
            try {
                if (Build.VERSION.SDK_INT >= 28) {
                    view.setOutlineSpotShadowColor(-16777216);
                    view.setOutlineAmbientShadowColor(-16777216);
                }
                // getMethod only finds public methods and throws NoSuchMethodException when a
                // method is absent, so on platforms without these methods control goes straight to
                // the catch.
                Class<?> viewClass = Class.forName("android.view.View");
                Class<Float> floatType = float.class;
                Method geometryMethod = viewClass.getMethod("setLightSourceGeometry", floatType, floatType, floatType, floatType);
                Method alphaMethod = viewClass.getMethod("setLightSourceAlpha", floatType, floatType);
                // Elevation is set before the reflective invokes, and the catch overwrites it with
                // the dimension resource if they fail.
                view.setElevation(elevation);
                geometryMethod.setAccessible(true);
                geometryMethod.invoke(view, zero, zero, ColorCompatUtils.dp2px(3333), ColorCompatUtils.dp2px(883));
                alphaMethod.setAccessible(true);
                // The style helper must return at least two values; the first two are passed as
                // the two light-source alpha arguments.
                float[] shadowAlpha = styleHelper.getShadowAlpha(context, density);
                alphaMethod.invoke(view, shadowAlpha[0], shadowAlpha[1]);
                view.invalidate();
            } catch (Exception e) {
                view.setElevation(ColorCompatUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistpopupwindow_elevation_rom13_5));
                int shadowColor = styleHelper.getShadowColor(context, density);
                if (Build.VERSION.SDK_INT >= 28) {
                    view.setOutlineSpotShadowColor(shadowColor);
                }
                LogUtils2.error("VListPopupWindow", "setLightSourceGeometry: " + e);
            }
        }
    };
    /**
     * Fans show and dismiss events out to every PopupStateListener. show() calls onPopupShow
     * before the platform show, and DismissDispatcher calls onPopupDismiss.
     */
    private PopupStateListener stateListenerDispatcher = new PopupStateListener() {
        @Override
        public void onPopupShow(VListPopupWindow popup) {
            // Iterates over a copy so listeners may change stateListeners inside their callback
            // without a ConcurrentModificationException.
            Set<PopupStateListener> listeners = new HashSet<>();
            CollectionUtils.addAllItems(listeners, stateListeners);
            for (PopupStateListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onPopupShow(popup);
            }
        }

        @Override
        public void onPopupDismiss(VListPopupWindow popup) {
            Set<PopupStateListener> listeners = new HashSet<>();
            CollectionUtils.addAllItems(listeners, stateListeners);
            for (PopupStateListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onPopupDismiss(popup);
            }
        }
    };
    /**
     * Main-looper handler passed to every row view through setHandler. A message with the code it
     * checks reruns onConfigurationChanged on the main thread with the resources' current
     * configuration.
     */
    private Handler configHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 100) {
                onConfigurationChanged(context.getResources().getConfiguration());
            }
        }
    };
    /**
     * Master item list. buildItems appends to it and removes duplicates, setItems replaces it, and
     * checked state, positions and ids all refer to it.
     */
    private List<VListPopupItem> popupItems = new ArrayList<>();
    /**
     * Passed to ListView.setChoiceMode using the platform values: 0 none, 1 single, 2 multiple, 3
     * multiple modal. Mode 0 also turns off check rendering in bindItemState.
     */
    private int choiceMode = 0;
    /**
     * Row rendering style read by bindItemState and setItemCheckedTint. Mode 0 also makes the row
     * selector follow the selected state.
     */
    private int itemStyleMode = 0;
    /**
     * Chooses between finger-relative offsets (updateAnchorOffsetsFinger) and anchor-relative
     * offsets (updateAnchorOffsets) in show().
     */
    private boolean isAnchorFollowMode = false;
    /**
     * Minimum gaps kept between the popup and the edges of the usable area.
     */
    private int screenMarginVertical = ColorCompatUtils.dp2px(4);
    private int screenMarginHorizontal = ColorCompatUtils.dp2px(4);
    /**
     * Cleared by the public offset setters so a caller's offset is kept. resetDefaultOffsets turns
     * automatic placement back on.
     */
    private boolean isDefaultHorizontalOffset = true;
    private boolean isDefaultVerticalOffset = true;
    private boolean isSystemColorEnabled = VThemeIconUtils.isFollowSystemColorDefault();
    private boolean isNightMode = false;
    /**
     * Treated as a colour resource id: setMyDynamicColor and the other theme paths resolve it with
     * ColorCompatUtils.getColor before painting.
     */
    private int backgroundColorValue = 0;
    /**
     * Returned by getTopMarginValue and passed to the blur effect.
     */
    private int popupMarginTop = 0;
    private boolean blurOverride = false;
    /**
     * Holds the result of BlurUtils.isBlurSupported and is passed to applyBlurEffect.
     */
    private boolean hasDarkTheme;
    /**
     * When true, the anchor is faded with alphaAnimator instead of receiving selected-state
     * changes.
     */
    private boolean isAnchorBlurred = false;
    private int animationStyleOverride = -1;
    /**
     * When not -1, getScreenHeight returns this value instead of the root view's height.
     */
    private int anchorHeightOverride = -1;
    /**
     * True only for the duration of super.dismiss() inside dismissInternal.
     */
    private boolean dismissing = false;
    private Context context;
    /**
     * Holds the merged ROM version from VRomVersionUtils, not a display density. The 7 and 15
     * thresholds throughout compare version numbers.
     */
    private float density;
    /**
     * Set from the style helper's shouldUseBlur. When false, animateAnchorSelection does nothing.
     */
    private boolean hasFollowFinger;
    /**
     * Horizontal start and end margins for the item divider in compact mode. The next field is
     * that divider's height in pixels.
     */
    private int[] insetMargin;
    private int popupBlurColorIndex;
    private int radius;
    /**
     * Night-mode bits of the last uiMode seen, used by handleUiModeChange to act only when they
     * change.
     */
    private int uiModeType;
    private PopupHolder dynamicColorHelper;
    private float elevation;

    public VListPopupWindow(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Despite the name, this sets the adapter's normalTint, which getView applies as the
     * background tint of each visible item divider.
     */
    private void setBackgroundColorInt(int color) {
        setBackgroundColorStateList(ColorStateList.valueOf(color));
    }

    /**
     * A non-null backgroundTintList replaces the passed colour. Nothing happens until show() has
     * created the internal adapter.
     */
    private void setBackgroundColorStateList(ColorStateList color) {
        if (this.itemAdapterRef != null) {
            this.itemAdapterRef.setNormalTint(this.backgroundTintList != null ? this.backgroundTintList : color);
        }
    }

    private void addActionIf(AccessibilityNodeInfo info, boolean condition, AccessibilityNodeInfo.AccessibilityAction action) {
        if (condition) {
            info.addAction(action);
        }
    }

    private void addLayoutListener(View view) {
        view.addOnLayoutChangeListener(this.layoutChangeListener);
    }

    /**
     * Tints only VListPopupWindowImageView instances that hold a drawable. Other ImageViews, and
     * rows without that icon, keep their current tint.
     */
    private void setIconTint(ImageView view, ColorStateList color, Drawable icon) {
        if (view instanceof VListPopupWindowImageView && icon != null) {
            ((VListPopupWindowImageView) view).setImageTintListTorviRia(color);
        }
    }

    /**
     * Marks the dispatcher before calling the platform dismiss, so DismissDispatcher.onDismiss
     * does not call dismiss() a second time.
     */
    private void dismissInternal() {
        if (this.dismissDispatcher != null) {
            this.dismissDispatcher.dismissACalled = true;
        }

        this.dismissing = true;
        super.dismiss();
        this.dismissing = false;
    }

    /**
     * Works only once show() has created the list and its container. It records the drawable and
     * hands it to applyBlurBackground, which uses it only when blurring fails.
     */
    private void setPopupBackground(Drawable background) {
        if (this.getListView() != null) {
            if (this.popupContainerView != null) {
                VersionUtils.setViewVersion(this.popupContainerView, "6.0.0.8");
                this.popupBackgroundDrawable = background;
                applyBlurBackground(background);
            }
        }
    }

    /**
     * color fills the first, second, third and fifth state slots of ViewUtils.buildColorStateList,
     * and color2 fills only the fourth. Whichever state that slot maps to is the only one that
     * shows color2.
     */
    private static ColorStateList buildColorStateList(int color, int color2) {
        return ViewUtils.buildColorStateList(color, color, color, color2, color);
    }

    /**
     * Uses the popup's current background, or the default background resource when there is none.
     * SRC_IN recolours its opaque pixels to color while keeping its shape and alpha, and the
     * result goes through setPopupBackground.
     */
    private void setBackgroundColorValue(int color) {
        Drawable bgDrawable = this.getBackground();
        if (bgDrawable == null) {
            bgDrawable = ColorCompatUtils.getDrawable(this.getContext(), R.drawable.torviria_vlistpopupwindow_popup_background_rom13_0);
        }

        ViewUtils.tintDrawable(bgDrawable, ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN);
        setPopupBackground(bgDrawable);
    }

    /**
     * pressedTint ends up as the tint of each row's normal divider in compact mode. A non-null
     * pressedTintList overrides the passed colour.
     */
    private void setPressedTintList(ColorStateList color) {
        if (this.itemAdapterRef != null) {
            this.itemAdapterRef.setPressedTint(this.pressedTintList != null ? this.pressedTintList : color);
        }
    }

    private void setPressedTintInt(int color) {
        setPressedTintList(ColorStateList.valueOf(color));
    }

    /**
     * Goes straight to the platform listener slot, bypassing this class's setOnDismissListener,
     * which only collects listeners into a set.
     */
    private void superSetOnDismissListener(PopupWindow.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void applyScrollbarTint(ColorStateList color) {
        if (Build.VERSION.SDK_INT >= 29 && this.getListView() != null) {
            this.getListView().setForceDarkAllowed(false);

            Drawable drawable = ColorCompatUtils.getDrawable(context, R.drawable.torviria_vlistpopupwindow_scroller_handle_vertical_rom13_0);
            ViewUtils.tintDrawable(drawable, color, PorterDuff.Mode.SRC_IN);
            this.getListView().setVerticalScrollbarThumbDrawable(drawable);
            this.getListView().setOnTouchListener(new View.OnTouchListener() {
                int lastY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        this.lastY = (int) event.getY();
                        v.setVerticalScrollBarEnabled(false);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs((int) event.getY() - this.lastY) > 50) {
                        // 滑动距离大于50，启用滚动条
                        v.setVerticalScrollBarEnabled(true);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Area the popup is fitted into: an explicit override first, then the android.R.id.content
     * view under the anchor's root, and otherwise the root view itself.
     */
    private static View resolveRootView(View rootViewOverride, View anchorView) {
        if (rootViewOverride != null) {
            return rootViewOverride;
        }
        View rootView = anchorView.getRootView();
        View content = ViewUtils.findViewByIdSafe(rootView, android.R.id.content);

        return content != null ? content : rootView;
    }

    /**
     * Applies the smaller of maxHeight and the requested height. For example, maxHeight 500 and
     * height 620 gives a window height of 500.
     */
    private void limitHeight(int height) {
        if (!limitHeightEnabled) {
            return;
        }
        super.setHeight(this.maxHeight != -1 ? Math.min(this.maxHeight, height) : height);
    }

    // 上下空间都不足时，选取空间较大的一侧展示
    private Object[] computeFlippedOffsets(int taskbarHeight, int rangeViewHeight, int anchorY, int anchorHeight) {
        // Used when the popup fits neither above nor below the finger. It compares the space above
        // the finger point (down to the status bar) with the space below it (minus taskbar and
        // margin), sets the height to the larger one and anchors the popup on that side. Example:
        // status bar 80, range 2000, anchorY 900, finger 50, taskbar 0, margin 12 gives 870 above
        // and 1038 below, so the popup goes downward with height 1038. The result is an Object
        // array of Boolean, Boolean and Integer that callers must cast in that order.
        int verticalOffset = this.getVerticalOffset();
        int spaceAbove = this.followFingerTouchY + anchorY - StatusBarUtils.getStatusBarHeight(context);
        int spaceBelowAnchor = rangeViewHeight - anchorY;
        int spaceBelow = spaceBelowAnchor - this.followFingerTouchY - taskbarHeight - this.screenMarginVertical;
        int maxSpace = Math.max(spaceAbove, spaceBelow);
        boolean simulatePortrait = spaceBelow > spaceAbove;
        boolean simulateLandscape = !simulatePortrait;
        this.dropDownHeight = maxSpace;
        this.limitHeight(maxSpace);

        // Directions 1 and 3: going downward, the popup starts at the finger (or at the margin
        // when the finger is nearer the top than the margin) only if it fits. Going upward, it
        // ends at the finger.
        if (this.animationDirection != 2 && this.animationDirection != 0) {
            if (this.animationDirection == 3 || this.animationDirection == 1) {
                if (simulatePortrait) {
                    if (anchorY + this.followFingerTouchY + maxSpace + this.screenMarginVertical < rangeViewHeight - taskbarHeight) {
                        if (this.followFingerTouchY < this.screenMarginVertical) {
                            verticalOffset = this.screenMarginVertical - anchorHeight;
                        } else {
                            verticalOffset = this.followFingerTouchY - anchorHeight;
                        }
                    }
                } else {
                    verticalOffset = this.followFingerTouchY - anchorHeight - maxSpace;
                }
            }
        } else if (simulatePortrait) {
            verticalOffset = this.screenMarginVertical;
            if (anchorY + this.followFingerTouchY >= verticalOffset) {
                verticalOffset = this.followFingerTouchY - anchorHeight;
            }
        } else if (spaceBelowAnchor - this.followFingerTouchY < this.screenMarginVertical) {
            verticalOffset = spaceBelowAnchor - this.screenMarginVertical;
        } else {
            verticalOffset = -(anchorHeight - this.followFingerTouchY) - maxSpace;
        }

        return new Object[]{simulatePortrait, simulateLandscape, verticalOffset};
    }

    /**
     * Applies checked-state colours and the check mark to one recycled row. getView calls it on
     * every bind and updateItemChecked calls it on every visible row. The row's selected and
     * activated states, set last from item.isChecked(), drive both the state-list colours and the
     * selector background.
     */
    private void bindItemState(ItemViewHolder holder, VListPopupItem renderedItem) {
        // Without a choice mode, rows never look selected and the check mark is gone, whatever the
        // items' checked flags say.
        if (this.choiceMode == 0) {
            holder.itemRoot.setSelected(false);
            holder.itemRoot.setActivated(false);
            ViewUtils.setVisibilityIfChanged(holder.rightSelectedIconView, 8);
            ViewUtils.setTextColorStateList(holder.titleView, this.mNormalTintList);
            this.setIconTint(holder.leftIconView, this.selectedTextTint, renderedItem.getLeftIcon());
            this.setIconTint(holder.rightIconView, this.selectedTextTint, renderedItem.getRightIcon());
            return;
        }
        if (this.itemStyleMode == 1) { //勾
            ViewUtils.setVisibilityIfChanged(holder.rightSelectedIconView, renderedItem.isChecked() ? 0 : 4);
            ViewUtils.setImageTintListIfChanged(holder.rightSelectedIconView, this.titleTextTint);
            // With the state-list tint, the colour follows the selected state set at the end of
            // this method. Otherwise the branch picks the solid itemTextColor for checked rows and
            // the normal tint for the rest.
            if (useCheckedTintList) {
                ViewUtils.setTextColorStateList(holder.titleView, this.titleTextTint);
                ViewUtils.setImageTintListIfChanged(holder.rightSelectedIconView, this.titleTextTint);
                this.setIconTint(holder.leftIconView, this.titleTextTint, renderedItem.getLeftIcon());
                this.setIconTint(holder.rightIconView, this.titleTextTint, renderedItem.getRightIcon());
            } else if (renderedItem.isChecked()) {
                ViewUtils.setTextColorInt(holder.titleView, itemTextColor);
                ViewUtils.setImageTintListIfChanged(holder.rightSelectedIconView, ColorStateList.valueOf(itemTextColor));
                setIconTint(holder.leftIconView, ColorStateList.valueOf(itemTextColor), renderedItem.getLeftIcon());
                setIconTint(holder.rightIconView, ColorStateList.valueOf(itemTextColor), renderedItem.getRightIcon());
            } else {
                ViewUtils.setTextColorStateList(holder.titleView, this.mNormalTintList);
                this.setIconTint(holder.leftIconView, this.selectedTextTint, renderedItem.getLeftIcon());
                this.setIconTint(holder.rightIconView, this.selectedTextTint, renderedItem.getRightIcon());
            }
        } else if (itemStyleMode == 2) { // 勾+底色
            // Checked rows show the check mark and unchecked rows use INVISIBLE rather than GONE,
            // so titles keep the same width whether or not they are checked.
            ViewUtils.setVisibilityIfChanged(holder.rightSelectedIconView, renderedItem.isChecked() ? 0 : 4);
            ViewUtils.setImageTintListIfChanged(holder.rightSelectedIconView, this.titleTextTint);

            if (useCheckedTintList) {
                ViewUtils.setTextColorStateList(holder.titleView, this.titleTextTint);
                ViewUtils.setImageTintListIfChanged(holder.rightSelectedIconView, this.titleTextTint);
            } else if (renderedItem.isChecked()) {
                ViewUtils.setTextColorInt(holder.titleView, itemTextColor);
                ViewUtils.setImageTintListIfChanged(holder.rightSelectedIconView, ColorStateList.valueOf(itemTextColor));
            } else {
                ViewUtils.setTextColorStateList(holder.titleView, this.mNormalTintList);
            }

            // In this style the left and right icons keep selectedTextTint whatever the checked
            // state.
            setIconTint(holder.leftIconView, this.selectedTextTint, renderedItem.getLeftIcon());
            setIconTint(holder.rightIconView, this.selectedTextTint, renderedItem.getRightIcon());
        } else if (itemStyleMode == 3) { // 图标+底色
            ViewUtils.setVisibilityIfChanged(holder.rightSelectedIconView, 8);
            if (useCheckedTintList) {
                ViewUtils.setTextColorStateList(holder.titleView, this.titleTextTint);
                this.setIconTint(holder.leftIconView, this.titleTextTint, renderedItem.getLeftIcon());
                this.setIconTint(holder.rightIconView, this.titleTextTint, renderedItem.getRightIcon());
            } else if (renderedItem.isChecked()) {
                ViewUtils.setTextColorInt(holder.titleView, itemTextColor);
                setIconTint(holder.leftIconView, ColorStateList.valueOf(itemTextColor), renderedItem.getLeftIcon());
                setIconTint(holder.rightIconView, ColorStateList.valueOf(itemTextColor), renderedItem.getRightIcon());
            } else {
                ViewUtils.setTextColorStateList(holder.titleView, this.mNormalTintList);
                this.setIconTint(holder.leftIconView, this.selectedTextTint, renderedItem.getLeftIcon());
                this.setIconTint(holder.rightIconView, this.selectedTextTint, renderedItem.getRightIcon());
            }
        } else if (itemStyleMode == 4) { // 文字+底色
            ViewUtils.setVisibilityIfChanged(holder.rightSelectedIconView, 8);
            if (useCheckedTintList) {
                ViewUtils.setTextColorStateList(holder.titleView, this.titleTextTint);
            } else if (renderedItem.isChecked()) {
                ViewUtils.setTextColorInt(holder.titleView, itemTextColor);
            } else {
                ViewUtils.setTextColorStateList(holder.titleView, this.mNormalTintList);
            }
            this.setIconTint(holder.leftIconView, this.selectedTextTint, renderedItem.getLeftIcon());
            this.setIconTint(holder.rightIconView, this.selectedTextTint, renderedItem.getRightIcon());
        } else if (itemStyleMode == 0) { // 颜色
            ViewUtils.setVisibilityIfChanged(holder.rightSelectedIconView, 8);
            ViewUtils.setTextColorStateList(holder.titleView, this.mNormalTintList);
            this.setIconTint(holder.leftIconView, this.selectedTextTint, renderedItem.getLeftIcon());
            this.setIconTint(holder.rightIconView, this.selectedTextTint, renderedItem.getRightIcon());
        }

        // These states are what make titleTextTint's state list and the row's SelectorDrawable
        // highlight checked rows.
        holder.itemRoot.setSelected(renderedItem.isChecked());
        holder.itemRoot.setActivated(renderedItem.isChecked());
    }

    /**
     * Applies the style helper's corner radius to the container and to the shared
     * RoundedPathBuilder. Smooth corners are used only when the popup's size allows that radius,
     * and -1 turns them off. The blur utility reports back asynchronously: the list background is
     * cleared either way, and bg is installed on the container only when the blur failed.
     */
    private void applyBlurBackground(Drawable bg) {
        if (this.popupContainerView == null) {
            return;
        }

        // 设置圆角
        int cornerRadius = styleHelper.getCornerRadius(context, density);
        float radiusValue = cornerRadius;
        SmoothCornerUtils.setCornerRadius(popupContainerView, radiusValue);
        CornerRadiusModel config = new CornerRadiusModel(radiusValue);
        boolean roundSmooth = SmoothCornerUtils.canApplySmoothCorner(getWidth(), getHeight(), radiusValue);

        getAnimationDelegate().setCornerModel(config);
        getAnimationDelegate().setSmoothCornerType(roundSmooth ? 0 : -1);

        // Passes true for the custom-background argument only when a caller set a background
        // drawable and blurOverride is off.
        boolean noCustomBackground = backgroundDrawable == null || blurOverride;
        BlurUtils.applyBlurEffect(popupContainerView, 3,
                getAnimationDelegate(), true, hasDarkTheme, isNightMode, !noCustomBackground, getTopMarginValue(), 1, new BlurResultCallback() {
                    @Override
                    public void onBlurResult(boolean blurSuccess) {
                        isBlurBackground = blurSuccess;

                        if (getListView() != null) {
                            getListView().setBackground(null);
                        }

                        if (!isBlurBackground) {
                            popupContainerView.setBackground(bg);
                        }
                    }
                });
    }

    /**
     * Returns the anchor's window location minus the root's, as a position inside the root.
     * Example: anchor at (300, 900) in the window and content root at (0, 80) gives (300, 820).
     * The array passed in is filled and also returned.
     */
    private static int[] adjustLocationToRoot(int[] loc, View rootViewOverride, View anchorView) {
        View rootView = resolveRootView(rootViewOverride, anchorView);

        DeviceUtils.getLocationInWindow(anchorView, loc);
        int[] rootLoc = new int[2];
        DeviceUtils.getLocationInWindow(rootView, rootLoc);

        loc[0] -= rootLoc[0];
        loc[1] -= rootLoc[1];
        return loc;
    }

    /**
     * Chooses a window animation style and records the resolved direction in
     * animationDirectionCopy. Directions 2 and 0 read alignBottom, and 1 and 3 read downArrow;
     * isRightHint swaps the LEFT and RIGHT variants. An animationStyleOverride replaces the chosen
     * style, but the copy is still updated. For any other direction value the style stays -1.
     */
    private void setAnimationStyleFor(boolean alignBottom, boolean downArrow, boolean isLeft, boolean isRightHint) {
        int res = -1;
        if (2 == this.animationDirection) {
            res = alignBottom ? R.style.Torviria_VListPopupWindow_Animation_DOWN_Center : R.style.Torviria_VListPopupWindow_Animation_UP_Center;
            this.animationDirectionCopy = alignBottom ? 2 : 3;
        } else if (3 == this.animationDirection) {
            res = downArrow ? R.style.Torviria_VListPopupWindow_Animation_UP_Center : R.style.Torviria_VListPopupWindow_Animation_DOWN_Center;
            this.animationDirectionCopy = !downArrow ? 2 : 3;
        } else if (this.animationDirection == 0) {
            if (isLeft) {
                if (isRightHint) {
                    res = alignBottom ? R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT : R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT;
                    this.animationDirectionCopy = 0;
                } else {
                    res = alignBottom ? R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT : R.style.Torviria_VListPopupWindow_Animation_UP_LEFT;
                    this.animationDirectionCopy = 0;
                }
            } else {
                if (isRightHint) {
                    res = alignBottom ? R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT : R.style.Torviria_VListPopupWindow_Animation_UP_LEFT;
                    this.animationDirectionCopy = !alignBottom ? 1 : 0;
                } else {
                    res = alignBottom ? R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT : R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT;
                    this.animationDirectionCopy = !alignBottom ? 1 : 0;
                }
            }
        } else if (1 == this.animationDirection) {
            if (isLeft) {
                if (isRightHint) {
                    res = downArrow ? R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT : R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT;
                    this.animationDirectionCopy = downArrow ? 1 : 0;
                } else {
                    res = downArrow ? R.style.Torviria_VListPopupWindow_Animation_UP_LEFT : R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT;
                    this.animationDirectionCopy = downArrow ? 1 : 0;
                }
            } else {
                if (isRightHint) {
                    res = downArrow ? R.style.Torviria_VListPopupWindow_Animation_UP_LEFT : R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT;
                    this.animationDirectionCopy = downArrow ? 1 : 0;
                } else {
                    res = downArrow ? R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT : R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT;
                    this.animationDirectionCopy = downArrow ? 1 : 0;
                }
            }
        }

        if (this.animationStyleOverride != -1) {
            this.setAnimationStyle(this.animationStyleOverride);
            return;
        }
        this.setAnimationStyle(res);
    }

    /**
     * Does nothing when choiceMode is 0. Otherwise it clears other items' checks in single-choice
     * modes, stores the new state, mirrors it into the ListView's checked set, and, if the item's
     * row is on screen, rebinds every visible row so the old and new checked rows both repaint.
     */
    private void updateItemChecked(boolean checked, VListPopupItem renderedItem) {
        if (this.choiceMode != 0) {
            this.clearOtherChecked(checked, renderedItem);
            renderedItem.setChecked(checked);

            if (this.getListView() != null) {
                int i = this.findItemPositionById(renderedItem.getId());
                this.getListView().setItemChecked(i, renderedItem.isChecked());
                int firstVisible = this.getListView().getFirstVisiblePosition();
                int lastVisible = this.getListView().getLastVisiblePosition();
                if (i <= lastVisible && firstVisible <= i) {
                    // Visible child i shows adapter position firstVisible + i, which is how each
                    // row is matched to its popupItems entry.
                    for (int index = 0; index <= lastVisible - firstVisible; ++index) {
                        View childView = this.getListView().getChildAt(index);
                        if (childView.getTag() instanceof ItemViewHolder) {
                            this.bindItemState((ItemViewHolder) childView.getTag(), CollectionUtils.getListItem(popupItems, index + firstVisible));
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the popup's visibility onto the anchor's pressed look, but only when hasFollowFinger
     * is set. On show it waits for any running press animation before marking the anchor selected.
     * On hide it unselects the anchor as the release animation starts and runs that animation for
     * 250 ms. Any previous anchor left selected is cleared first.
     */
    private void animateAnchorSelection(boolean show) {
        if (hasFollowFinger) {
            if (isAnchorBlurred) {
                startAlphaAnimation(getAnchorView(), show);
                return;
            }
            if (this.previousAnchorRef != null && this.previousAnchorRef.get() != null) {
                View anchorView = this.previousAnchorRef.get();
                if (anchorView != null) {
                    anchorView.setSelected(false);
                    this.previousAnchorRef = null;
                }
            }
            if (show) {
                Object downAnimator = ViewUtils.getTagValue(getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
                // Without a press animator tag the anchor is marked selected at once.
                if (!(downAnimator instanceof ValueAnimator)) {
                    getAnchorView().setSelected(true);
                    return;
                }
                this.downAnimator = (ValueAnimator) downAnimator;
                if (this.downAnimatorListener != null) {
                    this.downAnimator.removeListener(this.downAnimatorListener);
                }
                this.downAnimatorListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        getAnchorView().setSelected(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        getAnchorView().setSelected(true);
                    }
                };
                this.downAnimator.addListener(this.downAnimatorListener);
                // Marks the anchor selected now when the press animation is not running. Otherwise
                // the listener added above does it on end or cancel.
                if (!this.downAnimator.isRunning()) {
                    getAnchorView().setSelected(true);
                }

                // A press animator that never started and sits at fraction 0 will not fire the
                // listener, so the anchor is selected here.
                if (!this.downAnimator.isStarted() && this.downAnimator.getAnimatedFraction() == 0.0F) {
                    getAnchorView().setSelected(true);
                }

                // While the popup is shown, 0 is stored in the anchor's release-duration tag. The
                // hide path below sets that tag back to null.
                ViewUtils.setViewTag(getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14, 0);
                return;
            }
            Object upAnimator = ViewUtils.getTagValue(getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
            if (!(upAnimator instanceof ValueAnimator)) {
                getAnchorView().setSelected(false);
                return;
            }
            this.upAnimator = (ValueAnimator) upAnimator;
            if (this.upAnimatorListener != null) {
                this.upAnimator.removeListener(this.upAnimatorListener);
            }

            // If the release animation is already running, its start callback has passed, so the
            // anchor is unselected directly.
            if (this.upAnimator.isRunning()) {
                getAnchorView().setSelected(false);
            }

            this.upAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getAnchorView().setSelected(false);
                }
            };
            this.upAnimator.addListener(this.upAnimatorListener);
            ViewUtils.setViewTag(getAnchorView(), com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14, null);

            // After hiding, the press animator's listener is removed and the references dropped so
            // they do not mark the anchor selected later.
            if (this.downAnimator != null && this.downAnimatorListener != null) {
                this.downAnimator.removeListener(this.downAnimatorListener);
                this.downAnimatorListener = null;
                this.downAnimator = null;
            }

            if (!this.upAnimator.isRunning()) {
                this.upAnimator.setDuration(250L);
                this.upAnimator.start();
            }
        }
    }

    /**
     * Only the checked-capable styles 1 to 4 take the new check colour; in style 0, titleTextTint
     * is left as it is.
     */
    private void setItemCheckedTint(int color) {
        if (itemStyleMode == 1 || itemStyleMode == 2 || itemStyleMode == 3 || itemStyleMode == 4) {
            this.titleTextTint = buildColorStateList(this.accentColor, color);
        }
    }

    // 跟随手指位置计算弹出偏移
    private void updateAnchorOffsetsFinger() {
        // Finger-mode placement. Vertically it prefers opening below the finger and falls back to
        // above it, or to computeFlippedOffsets when neither side fits and isScreenSpaceChecked is
        // on. Example for direction 0: anchor top 800, height 200, finger 100, popup 600, margin
        // 12, range 2400 gives 1512 < 2400, so it opens downward with offset 100 - 200 = -100 from
        // the anchor's bottom, which puts the popup's top at the finger. The horizontal offset is
        // handled the same way, then the animation style is chosen.
        if (this.getAnchorView() == null) {
            return;
        }

        int[] loc = new int[2];
        adjustLocationToRoot(loc, rootViewOverride, getAnchorView());
        int horizontalOffset = this.getHorizontalOffset();
        int verticalOffset = this.getVerticalOffset();
        int taskbarHeight = this.getTaskbarHeight(context);
        // A non-null verticalOffsetOverride replaces the taskbar height here. Note that some
        // branches below still use the raw taskbarHeight.
        int chosenTaskbarHeight = this.verticalOffsetOverride;
        if (chosenTaskbarHeight == -1) {
            chosenTaskbarHeight = taskbarHeight;
        }

        LogUtils2.debug("VListPopupWindow", "handleAnchorFinger-mIsDefaultDropDownOffsetVer=" + isDefaultVerticalOffset + ",mIsDefaultDropDownOffsetHor=" + isDefaultHorizontalOffset + ",animationDirection=" + animationDirection);

        boolean isLeftAligned = true;
        boolean isDownArrow;
        boolean isUpArrow;
        if (isDefaultVerticalOffset) {
            int dropDownHeight = this.dropDownHeight;
            int anchorViewHeight = this.getAnchorView().getMeasuredHeight();
            // Usable height: root height, or anchorHeightOverride, minus the chosen taskbar
            // height, and minus the navigation bar when excludeNavigationBar is set.
            int rangeViewHeight = getScreenHeight(rootViewOverride) - chosenTaskbarHeight;
            if (excludeNavigationBar && context instanceof Activity) {
                rangeViewHeight -= NavigationUtils.getNavigationBarHeight((Activity) context);
            }

            LogUtils2.debug("VListPopupWindow", "locAnchoreViewOfRange[1]=" + loc[1] + ",mFollowFingerTouchY=" + followFingerTouchY + ",popShowRangeViewHeight=" + rangeViewHeight + ",mPopupWindowMarginScreenVer=" + screenMarginVertical + ",dropDownHeight=" + dropDownHeight + ",anchorHeight=" + anchorViewHeight);
            if (2 != this.animationDirection && this.animationDirection != 0) {
                if (3 != this.animationDirection && 1 != this.animationDirection) {
                    isDownArrow = true;
                    isUpArrow = true;
                } else {
                    // Directions 1 and 3 prefer opening upward: if the popup plus margin fits
                    // above the finger, its bottom is placed at the finger.
                    isUpArrow = loc[1] + this.followFingerTouchY > dropDownHeight + screenMarginVertical;
                    if (isUpArrow) {
                        verticalOffset = this.followFingerTouchY - anchorViewHeight - dropDownHeight;
                        isDownArrow = true;
                    } else if (loc[1] + followFingerTouchY + dropDownHeight + screenMarginVertical < rangeViewHeight - taskbarHeight) {
                        verticalOffset = (this.followFingerTouchY < this.screenMarginVertical ? this.screenMarginVertical : this.followFingerTouchY) - anchorViewHeight;
                        isDownArrow = true;
                    } else {
                        verticalOffset = rangeViewHeight - (dropDownHeight + screenMarginVertical) - loc[1] - anchorViewHeight;
                        if (isScreenSpaceChecked) {
                            Object[] result = computeFlippedOffsets(taskbarHeight, rangeViewHeight, loc[1], anchorViewHeight);
                            isDownArrow = (Boolean) result[0];
                            isUpArrow = (Boolean) result[1];
                            verticalOffset = (Integer) result[2];
                        } else {
                            isDownArrow = true;
                        }
                    }
                }
            } else {
                // Directions 0 and 2 prefer opening downward when the finger point plus popup
                // height plus margin stays above the usable bottom.
                isDownArrow = loc[1] + this.followFingerTouchY + dropDownHeight + screenMarginVertical < rangeViewHeight - chosenTaskbarHeight;
                if (isDownArrow) {
                    // If the popup would overrun the bottom by less than the margin rule allows,
                    // it is held at the margin offset; otherwise its top starts at the finger.
                    verticalOffset = rangeViewHeight - loc[1] - followFingerTouchY - screenMarginVertical < dropDownHeight ? this.screenMarginVertical : this.followFingerTouchY - anchorViewHeight;
                    isUpArrow = true;
                } else if (loc[1] + this.followFingerTouchY > dropDownHeight + screenMarginVertical) {
                    if (rangeViewHeight - loc[1] - followFingerTouchY < screenMarginVertical && this.allowFlipVertical) {
                        verticalOffset = rangeViewHeight - loc[1] - screenMarginVertical;
                        isUpArrow = true;
                    } else {
                        verticalOffset = -(anchorViewHeight - this.followFingerTouchY) - dropDownHeight;
                        isUpArrow = true;
                    }
                } else {
                    verticalOffset = rangeViewHeight - (dropDownHeight + screenMarginVertical) - loc[1] - chosenTaskbarHeight - anchorViewHeight;
                    if (isScreenSpaceChecked) {
                        Object[] result = computeFlippedOffsets(chosenTaskbarHeight, rangeViewHeight, loc[1], anchorViewHeight);
                        isDownArrow = (Boolean) result[0];
                        isUpArrow = (Boolean) result[1];
                        verticalOffset = (Integer) result[2];
                    } else {
                        isUpArrow = true;
                    }
                }
            }

            // The extra offset is added after the automatic offset and then written through super,
            // so isDefaultVerticalOffset stays true.
            int finalVerticalOffset = verticalOffset + this.extraVerticalOffset;
            LogUtils2.debug("VListPopupWindow", "final verticalOffset = " + finalVerticalOffset);
            super.setVerticalOffset(finalVerticalOffset);
        } else {
            isDownArrow = true;
            isUpArrow = true;
        }

        if (isDefaultHorizontalOffset) {
            int dropDownWidth = this.dropDownItemWidth;
            int screenWidth = getScreenWidth(this.rootViewOverride);
            int anchorWidth = this.getAnchorView().getWidth();
            LogUtils2.debug("VListPopupWindow", "locAnchoreViewOfRange[0]=" + loc[0] + ",mFollowFingerTouchX=" + followFingerTouchX + ",popShowRangeViewWidth=" + screenWidth + ",mPopupWindowMarginScreenHor=" + screenMarginHorizontal + ",dropDownWidth=" + dropDownWidth + ",anchorWidth=" + anchorWidth);
            // Directions 2 and 3 centre the popup on the finger and clamp it to the margins.
            // Example: anchor left 700, finger 150, width 400, margin 12, screen 1080 gives half
            // 200; 850 is neither too far left nor too far right, so the offset is 150 - 200 = -50
            // and the popup spans 650 to 1050, centred on 850.
            if (animationDirection != 0 && 1 != this.animationDirection) {
                if (2 == this.animationDirection || 3 == this.animationDirection) {
                    // 居中：靠手指
                    int halfWidth = dropDownWidth / 2;
                    horizontalOffset = loc[0] + followFingerTouchX < halfWidth + screenMarginHorizontal ? screenMarginHorizontal - loc[0]
                            : screenWidth < loc[0] + followFingerTouchX + halfWidth + screenMarginHorizontal ? -(dropDownWidth + screenMarginHorizontal + loc[0] - screenWidth)
                            : followFingerTouchX - halfWidth;
                }
            } else {
                // Side alignment: when there is room left of the finger, the popup's right edge
                // sits at the finger. Example: 700 + 150 = 850 ≥ 412 and 862 ≤ 1080, so the offset
                // is 150 - 400 = -250 and the popup spans 450 to 850. Otherwise it starts at the
                // finger if it fits to the right, or is pushed in from the right edge.
                boolean isRightPart = loc[0] + followFingerTouchX >= dropDownWidth + screenMarginHorizontal;
                if (isRightPart) {
                    if (loc[0] + followFingerTouchX + screenMarginHorizontal <= screenWidth) {
                        isLeftAligned = false;
                    }
                    horizontalOffset = isLeftAligned ? anchorWidth - screenMarginHorizontal - dropDownWidth : followFingerTouchX - dropDownWidth;
                } else if (screenWidth - (loc[0] + followFingerTouchX) >= dropDownWidth + screenMarginHorizontal) {
                    if (followFingerTouchX >= screenMarginHorizontal) {
                        isLeftAligned = false;
                    }
                    horizontalOffset = isLeftAligned ? screenMarginHorizontal : followFingerTouchX;
                } else {
                    horizontalOffset = screenWidth - loc[0] - (dropDownWidth + screenMarginHorizontal);
                }
                // isLeftAligned is overwritten here with whether the finger was in the right part,
                // and that value decides the animation variant.
                isLeftAligned = isRightPart;
            }

            int finalHorizontalOffset = horizontalOffset + this.extraHorizontalOffset;
            LogUtils2.debug("VListPopupWindow", "final-dropDownOffsetHor=" + finalHorizontalOffset + ",defaultDropDownOffsetHorPlusOffset=" + this.extraHorizontalOffset);
            super.setHorizontalOffset(finalHorizontalOffset);
        }

        this.setAnimationStyleFor(isDownArrow, isUpArrow, isLeftAligned, false);
    }

    // 根据锚点位置计算弹出偏移
    private void updateAnchorOffsets() {
        // Anchor-mode placement: opens below the anchor when it fits and otherwise above it, with
        // the horizontal position chosen by direction and layout direction. Example: anchor top
        // 300, height 120, popup 600, margin 12, range 2400 gives 1032 < 2400, so the offset is 0
        // and the popup sits directly under the anchor. When it does not fit, the offset -120 -
        // 600 puts the popup's bottom on the anchor's top.
        if (this.getAnchorView() != null) {
            int[] loc = new int[2];
            adjustLocationToRoot(loc, rootViewOverride, getAnchorView());
            int horizontalOffset = this.getHorizontalOffset();
            int verticalOffset = this.getVerticalOffset();
            // RTL handling is skipped in custom anchor mode. When active, it aligns left edges and
            // subtracts the extra horizontal offset.
            boolean flag = LayoutDirectionUtils.isRtl(context) && !isCustomAnchorMode;
            LogUtils2.debug("VListPopupWindow", "handleAnchorView-mIsDefaultDropDownOffsetVer=" + isDefaultVerticalOffset + ",mIsDefaultDropDownOffsetHor=" + isDefaultHorizontalOffset + ",animateDirection=" + animationDirection);
            boolean isDownArrow;
            boolean isUpArrow;
            if (isDefaultVerticalOffset) {
                int dropDownHeight = this.dropDownHeight;
                int anchorViewHeight = this.getAnchorView().getMeasuredHeight();
                int screenHeight = getScreenHeight(rootViewOverride);
                int taskbarHeight = this.getTaskbarHeight(context);
                int rangeViewHeight = screenHeight - (verticalOffsetOverride != -1 ? verticalOffsetOverride : taskbarHeight);
                if (2 != this.animationDirection && this.animationDirection != 0) {
                    if (3 != this.animationDirection && 1 != this.animationDirection) {
                        isDownArrow = true;
                        isUpArrow = true;
                    } else {
                        // Directions 1 and 3 open upward when the space above the anchor's top
                        // exceeds the popup plus margin. Otherwise the popup drops down,
                        // overlapping the anchor when the margin is 0.
                        isUpArrow = loc[1] > dropDownHeight + screenMarginVertical;
                        if (isUpArrow) {
                            verticalOffset = -anchorViewHeight - dropDownHeight;
                            isDownArrow = true;
                        } else if (screenMarginVertical > 0) {
                            isDownArrow = true;
                            verticalOffset = 0;
                        } else {
                            verticalOffset = -anchorViewHeight;
                            isDownArrow = true;
                        }
                    }
                } else {
                    isDownArrow = loc[1] + dropDownHeight + screenMarginVertical + anchorViewHeight < rangeViewHeight;
                    if (isDownArrow) {
                        if (loc[1] < screenMarginVertical) {
                            verticalOffset = screenMarginVertical;
                        } else {
                            verticalOffset = 0;
                        }
                        isUpArrow = true;
                    } else {
                        verticalOffset = rangeViewHeight - loc[1] < screenMarginVertical ? rangeViewHeight - loc[1] - screenMarginVertical : -anchorViewHeight - dropDownHeight;
                        isUpArrow = true;
                    }
                }

                // When isArrowFlipped is set and the popup opens upward, the extra vertical offset
                // is subtracted instead of added.
                super.setVerticalOffset(verticalOffset + (this.isArrowFlipped && !isDownArrow ? -extraVerticalOffset : extraVerticalOffset));
            } else {
                isDownArrow = true;
                isUpArrow = true;
            }

            if (this.isDefaultHorizontalOffset) {
                int dropDownWidth = this.dropDownItemWidth;
                int screenWidth = this.getScreenWidth(this.rootViewOverride);
                int anchorWidth = this.getAnchorView().getWidth();
                LogUtils2.debug("VListPopupWindow", "dropDownWidth=" + dropDownWidth + ",screenWidth=" + screenWidth + ",anchorViewWidth=" + anchorWidth + "loc[0]=" + loc[0] + ",mDropDownItemWidth=" + dropDownItemWidth + ",mPopupWindowMarginScreenHor=" + screenMarginHorizontal);
                if (this.animationDirection != 0 && 1 != this.animationDirection) {
                    if (2 == this.animationDirection || 3 == this.animationDirection) {
                        // Centred directions: the popup is centred on the anchor and pushed inward
                        // when it would come closer than the margin to either screen edge.
                        if (loc[0] + anchorWidth / 2 < dropDownWidth / 2 + screenMarginHorizontal) {
                            horizontalOffset = -loc[0] + screenMarginHorizontal;
                        } else if (screenWidth - loc[0] - anchorWidth / 2 < dropDownWidth / 2 + screenMarginHorizontal) {
                            horizontalOffset = -dropDownWidth + (screenWidth - loc[0]) - screenMarginHorizontal;
                        } else {
                            horizontalOffset = -(dropDownWidth - anchorWidth) / 2;
                        }
                    }
                } else {
                    // Side directions in LTR: offset anchorWidth - width aligns the popup's right
                    // edge with the anchor's. Example: anchor left 50, width 120, popup 400 gives
                    // -280 and a left edge at -230, which is under the 12 margin, so the offset
                    // becomes 12 - 50 = -38 and the popup starts at 12.
                    horizontalOffset = flag ? 0 : -this.dropDownItemWidth + anchorWidth;

                    int leftSpace = loc[0] + horizontalOffset;
                    int rightSpace = screenWidth - (loc[0] + horizontalOffset + this.dropDownItemWidth);
                    if (leftSpace < screenMarginHorizontal || rightSpace < screenMarginHorizontal) {
                        if (leftSpace < screenMarginHorizontal) {
                            horizontalOffset = screenMarginHorizontal - loc[0];
                        } else {
                            horizontalOffset = -(loc[0] - (screenWidth - dropDownWidth - screenMarginHorizontal));
                        }
                    }
                }

                int finalHorizontalOffset = horizontalOffset + (flag ? -1 : 1) * this.extraHorizontalOffset;
                LogUtils2.debug("VListPopupWindow", "handleAnchorView-finalHorizontalOffset = " + finalHorizontalOffset + "defaultDropDownOffsetHorPlusOffset=" + this.extraHorizontalOffset);
                super.setHorizontalOffset(finalHorizontalOffset);
            }

            // Space left above and below after placement, measured from the anchor's root position
            // and the current vertical offset. These values set the availability flags read by
            // isFollowingFingerAndInScreen.
            int screenHeight = getScreenHeight(rootViewOverride);
            int remainingSpaceTop = loc[1] - screenMarginVertical - Math.abs(this.getVerticalOffset()) - StatusBarUtils.getStatusBarHeight(context);
            int remainingSpaceBottom = screenHeight - loc[1] - Math.abs(this.getVerticalOffset()) - screenMarginVertical - this.getAnchorView().getMeasuredHeight();
            isTopSpaceAvailable = remainingSpaceTop > dropDownHeight;
            isBottomSpaceAvailable = remainingSpaceBottom > dropDownHeight;
            // With a caller-fixed vertical offset and no room on either side, the side with more
            // space decides the animation direction.
            if (!isDefaultVerticalOffset && isFollowingFingerAndInScreen()) {
                isDownArrow = remainingSpaceBottom > remainingSpaceTop;
                isUpArrow = remainingSpaceTop > remainingSpaceBottom;
            }

            this.setAnimationStyleFor(isDownArrow, isUpArrow, true, flag);

            // When neither side fits, the content is measured again so its height is clamped to
            // the side that was chosen.
            if (isFollowingFingerAndInScreen()) {
                limitHeight(measureContentSize(this.getEffectiveAdapter())[1]);
            }
        }
    }

    /**
     * Creates the 200 ms alpha animator used for blurred anchors. Each frame writes the animated
     * value to whatever view is the anchor at that moment, and startAlphaAnimation supplies the
     * start and end values.
     */
    private void updateAnimationDefault() {
        PathInterpolator interpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);
        alphaAnimator = ValueAnimator.ofFloat();
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(interpolator);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                if (getAnchorView() != null) {
                    getAnchorView().setAlpha(alpha);
                }
            }
        });
    }

    private boolean shouldShowCompact() {
        // Because && binds tighter than ||, this is true on VOS ROMs, and otherwise only when not
        // in lite mode and the ROM version is 15 or higher.
        return !CanvasUtils.isLiteMode() && this.density >= 15.0F || VRomVersionUtils.isVosRom(this.context);
    }

    /**
     * Returns {widest row, limited height}. It inflates each row through the adapter, reusing one
     * convert view per run of equal view types, and counts dimensionScale rows toward the height
     * with a fraction for the last partial row. Example: scale 4.5 and six 100 px rows gives four
     * full rows plus half of the fifth, 450 px; the sixth row's ratio is negative, so it is
     * skipped. Width still counts every row. The result is then capped by the style helper and,
     * when needed, by the free space.
     */
    private int[] measureContentSize(ListAdapter listAdapter) {
        if (listAdapter == null) {
            return new int[2];
        }
        int itemCount = listAdapter.getCount();
        int totalHeight = 0;
        int itemType = 0;
        int maxWidth = 0;
        int measuredCount = 0;
        FrameLayout container = null;
        View itemView = null;

        for (int i = 0; i < itemCount; ++i) {
            int viewType = listAdapter.getItemViewType(i);
            // A convert view is reused only for the same view type as the previous row; a type
            // change forces a fresh inflation.
            if (viewType != itemType) {
                itemType = viewType;
                itemView = null;
            }

            if (container == null) {
                container = new FrameLayout(this.context);
            }

            itemView = listAdapter.getView(i, itemView, container);
            int[] itemSize = this.measureItemView(itemView);
            int itemWidth = itemSize[0];
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }

            float ratio = this.dimensionScale - measuredCount;
            if (ratio >= 1.0F) {
                totalHeight += itemSize[1];
            } else {
                if (!(ratio > 0.0F)) {
                    continue;
                }

                int itemHeight = itemSize[1];
                // On phones, when the partial row is also the last row, its height loses the
                // root's and the content view's margins and padding before the fraction is
                // applied.
                if (!DeviceUtils2.isTablet(this.context) && i == itemCount - 1) {
                    int availableHeight = computeAvailableHeight(itemView, itemHeight);
                    itemHeight = computeAvailableHeight(itemView.findViewById(R.id.item_content_with_dot), availableHeight);
                }

                totalHeight = (int) (totalHeight + ratio * itemHeight);
            }
            measuredCount++;
        }

        int[] anchorLoc = new int[2];
        this.getAnchorView().getLocationInWindow(anchorLoc);
        int[] anchorSize = new int[]{this.getAnchorView().getMeasuredWidth(), this.getAnchorView().getMeasuredHeight()};
        int screenHeight = getScreenHeight(rootViewOverride);
        // The style helper limits the summed height; that result becomes dropDownHeight for the
        // offset code.
        this.dropDownHeight = this.styleHelper.getLimitedMaxHeight(this.context, this.dimensionScale, totalHeight, this.resourceConfig);

        // When neither side fits, the height is further capped by the space on the side that
        // animationDirectionCopy selected.
        if (isFollowingFingerAndInScreen()) {
            int top = anchorLoc[1] - this.screenMarginVertical - Math.abs(this.getVerticalOffset()) - StatusBarUtils.getStatusBarHeight(context);
            this.dropDownHeight = Math.min(this.animationDirectionCopy == 2 || this.animationDirectionCopy == 0
                    ? screenHeight - anchorLoc[1] - Math.abs(this.getVerticalOffset()) - screenMarginVertical - anchorSize[1] : top, this.dropDownHeight);
        }

        return new int[]{maxWidth, this.dropDownHeight};
    }

    /**
     * Measures a row unconstrained and, if it is wider than maxDropDownWidth, measures it again
     * with AT_MOST that width so long titles wrap and the row grows taller. WRAP_CONTENT params
     * are given to rows that have none, because measure needs them.
     */
    private int[] measureItemView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        view.setLayoutParams(layoutParams == null ? new ViewGroup.LayoutParams(-2, -2) : layoutParams);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        view.measure(widthSpec, heightSpec);
        int measuredWidth = view.getMeasuredWidth();
        if (measuredWidth > this.maxDropDownWidth) {
            view.measure(View.MeasureSpec.makeMeasureSpec(this.maxDropDownWidth, Integer.MIN_VALUE), heightSpec);
        }

        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Showing fades the anchor from 1 to 0.3, and hiding fades it back. The null check is on
     * target, but the update listener writes to getAnchorView().
     */
    private void startAlphaAnimation(View target, boolean is) {
        if (target == null) {
            return;
        }
        if (is) {
            alphaAnimator.setFloatValues(1.0f, 0.3f);
        } else {
            alphaAnimator.setFloatValues(0.3f, 1.0f);
        }

        alphaAnimator.start();
    }

    /**
     * Turns the parallel arrays into items whose id is the title's hashCode, appends them to
     * popupItems and removes duplicates using VListPopupItem's equality while keeping first-seen
     * order. Positions are then renumbered from 0, so an item's position always matches its index.
     */
    private void buildItems(String[] titles, List<Drawable> icons, Boolean[] dots, Boolean[] dividers) {
        List<VListPopupItem> newItems = new ArrayList<>();

        for (int i = 0; i < CollectionUtils.arrayLength(titles); ++i) {
            VListPopupItem item = new VListPopupItem();
            item.setTitle(CollectionUtils.getArrayItem(titles, i));
            item.setHasDivider(StringUtils2.toBoolean(CollectionUtils.getArrayItem(dividers, i)));
            item.setLeftIcon(CollectionUtils.getListItem(icons, i));
            item.setShowDot(StringUtils2.toBoolean(CollectionUtils.getArrayItem(dots, i)));
            item.setId(item.getTitle().hashCode());
            newItems.add(item);
        }

        CollectionUtils.addAllItems(this.popupItems, newItems);
        LinkedHashSet<VListPopupItem> uniqueSet = new LinkedHashSet<>(this.popupItems);
        this.popupItems.clear();
        this.popupItems.addAll(uniqueSet);

        for (int j = 0; j < CollectionUtils.sizeOf(this.popupItems); ++j) {
            VListPopupItem item = CollectionUtils.getListItem(this.popupItems, j);
            if (item != null) {
                item.setPosition(j);
            }
        }
    }

    /**
     * True only when the space check is on and the popup fits neither above nor below the anchor.
     */
    private boolean isFollowingFingerAndInScreen() {
        return this.isScreenSpaceChecked && !this.isTopSpaceAvailable && !this.isBottomSpaceAvailable;
    }

    /**
     * Scales only the alpha byte and keeps the RGB bits. For example, alpha 200 times 0.25 gives
     * 50, so the colour becomes 50 << 24 | rgb.
     */
    private int applyAlphaToColor(int color, float alphaMultiplier) {
        return (int) (Color.alpha(color) * alphaMultiplier) << 24 | 0xffffff & color;
    }

    /**
     * Reloads screen configuration and, for the values still on their defaults, the visible row
     * count and width limits. show() and onConfigurationChanged call it before measuring.
     */
    private void refreshResourceConfig() {
        this.resourceConfig = ScreenUtils2.getConfigInfo(this.context);
        if (!this.dimensionScaleSet) {
            this.dimensionScale = this.styleHelper.getMaxShowItemCount(this.context, this.resourceConfig);
        }

        if (this.isDefaultMaxWidth) {
            this.maxDropDownWidth = this.styleHelper.getItemMaxWidth(this.context, this.resourceConfig);
        }

        if (this.isDefaultMinWidth) {
            this.minDropDownWidth = this.styleHelper.getItemMinWidth(this.context, this.density, this.resourceConfig);
        }
    }

    /**
     * Resolves the text colours from the style helper through theme overrides and rebuilds each
     * tint still on its default. In night mode the item text colour comes from a named theme
     * colour when that resource exists, and otherwise from the theme's main colour. It also stores
     * the background colour resource for the paint paths.
     */
    private void refreshColorConfig() {
        int systemColorPrimary = this.styleHelper.getNormalTextColor(this.context, this.density, this.resourceConfig);
        int colorMenuText = GlobalThemeUtils.getVivoColor(this.context, systemColorPrimary, this.isNightMode, "text_menu_color");
        this.accentColor = ColorCompatUtils.getColor(this.context, colorMenuText);
        int secondaryRes = GlobalThemeUtils.getVivoColor(this.context, colorMenuText, this.isNightMode, "title_btn_text_defualt_normal_light");
        int fallbackColor = ColorCompatUtils.getColor(this.context, secondaryRes);
        if (this.isNormalTintDefault) {
            this.mNormalTintList = buildColorStateList(this.accentColor, fallbackColor);
        }

        if (this.isSelectedTintDefault) {
            this.selectedTextTint = buildColorStateList(this.accentColor, fallbackColor);
        }

        if (this.isTitleTintDefault) {
            if (this.isNightMode) {
                int nightTextColor = GlobalThemeUtils.getIdentifierCached(this.context, "title_btn_text_defualt_normal_light", "color", "vivo");
                if (ColorCompatUtils.isValidResId(nightTextColor)) {
                    this.itemTextColor = ColorCompatUtils.getColor(this.context, nightTextColor);
                } else {
                    this.itemTextColor = VThemeIconUtils.getThemeMainColor(this.context);
                }
            } else {
                this.itemTextColor = VThemeIconUtils.getThemeColor(this.context, "torviria.vlistpopupwindow.item_text_color", VThemeIconUtils.getThemeMainColor(this.context));
            }
        }

        if (this.isTitleTintDefault) {
            this.titleTextTint = buildColorStateList(this.accentColor, this.itemTextColor);
        }

        this.backgroundColorValue = GlobalThemeUtils.getVivoColor(this.context, this.styleHelper.getMenuBackgroundColor(this.context, this.density), this.isNightMode, "vivo_window_statusbar_bg_color");
    }

    /**
     * With preserveState it only notifies the current adapter, which keeps scroll position and
     * views. Otherwise it sets the adapter again, which rebuilds every row. Either way it then
     * re-syncs the choice mode and checked rows.
     */
    private void refreshAdapter(boolean preserveState) {
        if (this.userAdapter != null) {
            if (preserveState && this.userAdapter instanceof BaseAdapter) {
                ((BaseAdapter) this.userAdapter).notifyDataSetChanged();
            } else {
                super.setAdapter(this.userAdapter);
            }
        } else if (this.itemAdapterRef != null) {
            if (preserveState) {
                this.itemAdapterRef.notifyDataSetChanged();
            } else {
                super.setAdapter(this.itemAdapterRef);
            }
        }

        this.resetChoiceMode();
    }

    /**
     * Only sets rows that are checked; rows already checked in the ListView are not cleared here.
     */
    private void syncCheckedItems() {
        if (this.getListView() != null) {
            for (int i = 0; i < CollectionUtils.sizeOf(this.popupItems); ++i) {
                VListPopupItem item = CollectionUtils.getListItem(this.popupItems, i);
                if (item != null && item.isChecked()) {
                    this.getListView().setItemChecked(i, item.isChecked());
                }
            }
        }
    }

    /**
     * When the ListView's mode differs, it switches mode, clears the old choices and defers the
     * sync with post, so checked rows are applied after the mode change is processed.
     */
    private void resetChoiceMode() {
        if (this.getListView() != null) {
            if (this.choiceMode == this.getListView().getChoiceMode()) {
                this.syncCheckedItems();
            } else {
                this.getListView().setChoiceMode(this.choiceMode);
                this.getListView().clearChoices();
                this.getListView().post(new Runnable() {
                    @Override
                    public void run() {
                        syncCheckedItems();
                    }
                });
            }
        }
    }

    /**
     * Posted so the check runs after the list has laid out its rows. Spring scrolling is enabled
     * only when the list can scroll in either direction, and the reflective setSpringEffect call
     * is made only when that answer changes.
     */
    private void updateSpringEffect() {
        final ListView listView = this.getListView();
        if (listView == null) {
            return;
        }

        listView.post(new Runnable() {
            @Override
            public void run() {
                boolean shouldEnable = listView.canScrollVertically(1) || listView.canScrollVertically(-1);

                if (springEffectEnabled != shouldEnable) {
                    springEffectEnabled = shouldEnable;
                    CanvasUtils.invokeMethod(listView, "setSpringEffect", new Class[]{boolean.class}, new Object[]{springEffectEnabled});

                    if (shouldEnable && listView.getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void handleUiModeChange(Configuration config) {
        if (config != null) {
            // 48 is the platform's UI_MODE_NIGHT_MASK, so only day and night switches trigger a
            // colour reload.
            int currentUiMode = config.uiMode & 48;
            if (this.uiModeType != currentUiMode) {
                this.uiModeType = currentUiMode;
                this.applyScrollbarTint(null);
                this.refreshColorConfig();
            }
        }
    }

    /**
     * A change in orientation resets the adapter so rows are rebuilt with the new padding and
     * sizes.
     */
    private void handleStatusChange() {
        int orientation = this.resourceConfig.configuration.orientation;
        if (orientation != this.lastOrientationMode) {
            this.lastOrientationMode = orientation;
            this.refreshAdapter(false);
        }
    }

    /**
     * Subtracts the view's vertical margins, when its layout params carry them, and its vertical
     * padding. Example: 100 with margins 4 and 4 and padding 10 and 10 gives 72. A null view
     * returns the height unchanged.
     */
    private static int computeAvailableHeight(View view, int currentHeight) {
        if (view == null) {
            return currentHeight;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            currentHeight = currentHeight - mlp.topMargin - mlp.bottomMargin;
        }

        return currentHeight - view.getPaddingTop() - view.getPaddingBottom();
    }

    /**
     * In modes other than multiple (2) and multiple modal (3), checking an item unchecks every
     * other item. Unchecking an item leaves the others alone.
     */
    private void clearOtherChecked(boolean checked, VListPopupItem renderedItem) {
        if (this.choiceMode != 2 && this.choiceMode != 3) {
            for (int i = 0; i < CollectionUtils.sizeOf(this.popupItems); ++i) {
                VListPopupItem item = CollectionUtils.getListItem(this.popupItems, i);
                if (item != null) {
                    if (renderedItem.getId() == item.getId()) {
                        if (item.isChecked() != checked) {
                            item.setChecked(checked);
                        }
                    } else if (checked) {
                        item.setChecked(false);
                    }
                }
            }
        }
    }

    public void setExtraVerticalOffset(int offset) {
        extraVerticalOffset = offset;
    }

    /**
     * Does nothing when the value is unchanged; otherwise it re-runs the theme callbacks at once.
     */
    public void setSystemColorEnabled(boolean enabled) {
        if (this.isSystemColorEnabled == enabled) {
            return;
        }
        this.isSystemColorEnabled = enabled;
        VThemeIconUtils.applySystemColor(this.context, enabled, this);
    }

    /**
     * An empty or null list only logs a warning, and the replacement still happens. A showing
     * popup repaints at once; a hidden one gets its rows on the next show(), where buildItems
     * appends any array items.
     */
    public void setItems(List<VListPopupItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            LogUtils2.warn("VListPopupWindow", "setItemInfo: data should not be null!");
        }

        CollectionUtils.replaceAllItems(this.popupItems, items);
        if (this.itemAdapterRef != null) {
            this.itemAdapterRef.setItemList(items);
            if (this.isShowing()) {
                this.itemAdapterRef.notifyDataSetChanged();
            }
        }
    }

    /**
     * Takes effect at the next resetChoiceMode, which runs in show() and in refreshAdapter.
     */
    public void setChoiceMode2(int mode) {
        this.choiceMode = mode;
    }

    public void setItemStyleMode(int mode) {
        this.itemStyleMode = mode;
    }

    public void setItemTextTint(@ColorInt int color) {
        this.mNormalTintList = ColorStateList.valueOf(color);
        this.isNormalTintDefault = false;
    }

    /**
     * Builds the checked tint from the current accentColor, so it should be called after the
     * constructor has resolved colours.
     */
    public void setTitleTextTint(@ColorInt int color) {
        this.itemTextColor = color;
        this.titleTextTint = buildColorStateList(this.accentColor, color);
        this.isTitleTintDefault = false;
    }

    /**
     * Synchronized on the popup; null listeners are ignored.
     */
    public synchronized void addDismissListener(PopupWindow.OnDismissListener dismissListener) {
        if (dismissListener == null) {
            return;
        }
        this.dismissListeners.add(dismissListener);
    }

    public void setItemIconWidth(int width) {
        this.itemIconWidth = width;
    }

    /**
     * The caller's adapter wins; otherwise the internal adapter, which is null before the first
     * show().
     */
    public ListAdapter getEffectiveAdapter() {
        if (this.getUserAdapter() != null) {
            return this.getUserAdapter();
        }
        return this.getItemAdapter();
    }

    public RoundedPathBuilder getAnimationDelegate() {
        if (this.roundedPathBuilder == null) {
            this.roundedPathBuilder = new RoundedPathBuilder();
        }
        return this.roundedPathBuilder;
    }

    public Context getContext() {
        return this.context;
    }

    public ListAdapter getUserAdapter() {
        return this.userAdapter;
    }

    /**
     * Shallow copy: the list is new, but the items are shared with popupItems.
     */
    public List<VListPopupItem> copyItems() {
        List<VListPopupItem> items = new ArrayList<>();
        CollectionUtils.addAllItems(items, this.popupItems);
        return items;
    }

    /**
     * Returns the index of the last item whose id matches, or -1 when none does. Ids from
     * buildItems are title hash codes, so equal titles share an id.
     */
    public int findItemPositionById(int itemId) {
        List<VListPopupItem> items = this.copyItems();
        int index = -1;

        for (int i = 0; i < CollectionUtils.sizeOf(items); ++i) {
            VListPopupItem item = CollectionUtils.getListItem(items, i);
            if (item != null && item.getId() == itemId) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Settings.System.getInt without a default throws SettingNotFoundException when the key is
     * missing. The fallback calls Settings.Secure.getIntForUser reflectively with default 0 and
     * user 0. Only the value 1 means visible.
     */
    public boolean isTaskbarVisible(Context context) {
        int isNavVisible;
        try {
            isNavVisible = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_visible_for_others");
        } catch (Throwable e) {
            Class<?>[] paramTypes = new Class<?>[]{ContentResolver.class, String.class, int.class, int.class};
            Object[] params = new Object[]{context.getContentResolver(), "pref_task_bar_visible_for_others", 0, 0};
            Object result = CanvasUtils.invokeStaticMethod(Settings.Secure.class.getName(), "getIntForUser", paramTypes, params);
            return StringUtils2.toInt(result, 0) == 1;
        }

        return isNavVisible == 1;
    }

    /**
     * Drives the anchor's selected look. It installs, only once, an accessibility delegate that
     * always reports the anchor as not selected, so that visual state is not announced as a
     * selection.
     */
    protected void updateAnchorAccessibility(boolean isSelected) {
        if (this.isAccessibilityEnabled && this.getAnchorView() != null) {
            animateAnchorSelection(isSelected);
            if (ViewCompat.getAccessibilityDelegate(getAnchorView()) == null) {
                ViewCompat.setAccessibilityDelegate(getAnchorView(), new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setSelected(false);
                    }
                });
            }
        }
    }

    /**
     * Zero when the taskbar is hidden, or when its height setting is missing or unreadable.
     */
    public int getTaskbarHeight(Context context) {
        if (!this.isTaskbarVisible(context)) {
            return 0;
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
        } catch (Exception e) {
            LogUtils2.debug("VListPopupWindow", "getLauncherTaskbarHeight-exception:" + e.getMessage());
            return 0;
        }
    }

    protected int getTopMarginValue() {
        return this.popupMarginTop;
    }

    /**
     * Does nothing when no item is found; otherwise it delegates to updateItemChecked.
     */
    public void setItemSelected(int itemId, boolean checked) {
        VListPopupItem item = CollectionUtils.getListItem(this.popupItems, itemId);
        if (item == null) {
            return;
        }

        updateItemChecked(checked, item);
    }

    @SuppressWarnings("unchecked")
    public <T extends ListAdapter> T getItemAdapter() {
        ItemAdapter adapter = this.itemAdapterRef;
        return adapter == null ? null : (T) adapter;
    }

    /**
     * Height of the fitting area, replaced by anchorHeightOverride when that is set. It needs an
     * anchor unless a root override is given.
     */
    protected int getScreenHeight(View view) {
        if (anchorHeightOverride != -1) {
            return anchorHeightOverride;
        }
        return resolveRootView(view, this.getAnchorView()).getHeight();
    }

    /**
     * Uses the root's measured width, whereas the height above uses its laid-out height.
     */
    protected int getScreenWidth(View view) {
        return resolveRootView(view, getAnchorView()).getMeasuredWidth();
    }

    @Override
    public void dismiss() {
        this.dismissInternal();
    }

    /**
     * Returns whether the global theme applies, which is the value used as dark mode everywhere in
     * this class.
     */
    public boolean isDarkMode() {
        return GlobalThemeUtils.shouldApplyGlobalTheme(this.context);
    }

    /**
     * Showing requires an anchor attached to a window and, when the context unwraps to an
     * Activity, an alive Activity. A context without an Activity passes.
     */
    protected boolean isContextValidForShow() {
        if (this.getAnchorView() != null && this.getAnchorView().getWindowToken() != null) {
            Activity activityFromContext = ViewUtils.getActivity(this.context);
            LogUtils2.info("VListPopupWindow", "show: activityFromContext = " + activityFromContext);
            return activityFromContext == null || ViewUtils.isActivityAlive(activityFromContext);
        }
        LogUtils2.warn("VListPopupWindow", "isContextValidByCheckActivity: anchorView is invalide!!!");
        return false;
    }

    /**
     * Runs only while showing. It refreshes the screen config and night mode, reapplies theme
     * colours and redraws item icons. If the window status changed it shows the popup again, which
     * recomputes size and position; otherwise it notifies the adapter while keeping rows and
     * scroll.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.getListView() != null && this.isShowing()) {
            this.refreshResourceConfig();
            this.handleUiModeChange(newConfig);
            LogUtils2.info("VListPopupWindow", "onConfigurationChanged: sb = " + "orien  = " + (this.lastOrientationMode == this.resourceConfig.configuration.orientation) + ";status  = " + (this.lastStatusMode == this.resourceConfig.getWindowStatus()) + ";isNightMode  = " + UiModeUtils.isNightMode(this.context) + ";");
            VThemeIconUtils.applySystemColor(this.context, this.isSystemColorEnabled, this);
            List<VListPopupItem> items = this.copyItems();

            for (int i = 0; i < CollectionUtils.sizeOf(items); ++i) {
                VListPopupItem item = CollectionUtils.getListItem(items, i);
                if (item != null) {
                    if (item.getLeftIconView() != null) {
                        item.getLeftIconView().invalidate();
                    }

                    if (item.getRightIconView() != null) {
                        item.getRightIconView().invalidate();
                    }
                }
            }

            if (this.lastStatusMode != this.resourceConfig.getWindowStatus() && this.isShowing()) {
                this.lastStatusMode = this.resourceConfig.getWindowStatus();
                this.show();
                return;
            }
            this.refreshAdapter(true);
        }
    }

    @Override
    public void onWindowAttached() {
        LogUtils2.info("VListPopupWindow", "onWindowAttached: ");
        // Remove-then-add keeps a single registration when the container is attached again.
        this.popupContainerView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        this.popupContainerView.getViewTreeObserver().addOnWindowFocusChangeListener(this);
    }

    @Override
    public void onWindowDetached() {
        LogUtils2.info("VListPopupWindow", "onWindowDetached: ");
        this.popupContainerView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils2.info("VListPopupWindow", "onWindowFocusChanged: hasFocus = " + hasFocus + ";isPopWindowRegetFocus = " + this.hasRegainedFocus);
        // Every focus gain updates the spring effect. The first gain after show() is the initial
        // one and is ignored; later gains, for example after a dialog closes, reload
        // configuration.
        if (hasFocus && this.getListView() != null) {
            this.updateSpringEffect();
            if (!this.hasRegainedFocus) {
                this.hasRegainedFocus = true;
                return;
            }
            this.onConfigurationChanged(this.context.getResources().getConfiguration());
        }
    }

    @Override
    @Deprecated
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.userAdapter = adapter;
    }

    @Override
    public void setAnchorView(View anchorView) {
        // Keeps a weak reference to the old anchor, which may be null, so its selected state can
        // be cleared on the next show.
        this.previousAnchorRef = new WeakReference<>(this.getAnchorView());
        super.setAnchorView(anchorView);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // A non-null drawable here takes priority over computed background colours in every theme
        // callback.
        this.backgroundDrawable = background;
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setHorizontalOffset(int offset) {
        // Fixes the offset and turns off automatic horizontal placement until resetDefaultOffsets
        // is called.
        super.setHorizontalOffset(offset);
        this.isDefaultHorizontalOffset = false;
    }

    @Override
    public void setMyDynamicColor() {
        final int popupBackgroundColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_BACKGROUND);
        final int normalStrategyTextColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_TEXT);
        final int selectedStrategyTextColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_SELECTED);
        final int checkIconColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PALETTE_ACCENT, VThemeIconUtils.TONE_CHECK);
        final int drawableRippleColor = applyAlphaToColor(VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_RIPPLE), 0.25f);
        int seedColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_RIPPLE);

        if (this.backgroundDrawable == null) {
            if (this.density < 7.0F) {
                this.setBackgroundColorValue(popupBackgroundColor);
            } else {
                this.setBackgroundColorValue(ColorCompatUtils.getColor(context, backgroundColorValue));
            }
        } else {
            this.setPopupBackground(this.backgroundDrawable);
        }

        this.mNormalTintList = buildColorStateList(normalStrategyTextColor, normalStrategyTextColor);
        this.selectedTextTint = this.mNormalTintList;

        if (this.itemAdapterRef != null) {
            // Below ROM version 7 with system colours allowed, only the item divider tint takes
            // the palette's selected colour, and the pressed tint is left unchanged.
            if (useSystemColorForAnchor && this.density < 7.0F) {
                this.setBackgroundColorInt(selectedStrategyTextColor);
            } else {
                this.setPressedTintInt(styleHelper.getNormalGroupDividerColor(context, density, this.isDarkMode()));
                this.setBackgroundColorInt(styleHelper.getGroupDividerColor(context, density, this.isDarkMode()));
            }
        }

        this.setItemCheckedTint(checkIconColor);
        this.dynamicColorHelper.setPopupType(checkIconColor);

        this.applyScrollbarTint(ColorStateList.valueOf(drawableRippleColor));
        if (this.itemAdapterRef != null) {
            this.itemAdapterRef.setRippleColor(seedColor);
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int popupBackgroundColor = ColorCompatUtils.getColor(context, this.backgroundColorValue);
        int normalStrategyTextColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_RIPPLE);
        int drawableRippleColor = this.applyAlphaToColor(VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_RIPPLE), 0.2F);
        int checkIconColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_ACCENT, VThemeIconUtils.TONE_CHECK_NIGHT);
        int scrollbarThumbColor = this.applyAlphaToColor(VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_RIPPLE), 0.3F);
        int selectedStrategyTextColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PALETTE_NEUTRAL, VThemeIconUtils.TONE_SELECTED_NIGHT);

        if (this.backgroundDrawable == null) {
            this.setBackgroundColorValue(popupBackgroundColor);
        } else {
            this.setPopupBackground(this.backgroundDrawable);
        }

        this.mNormalTintList = buildColorStateList(normalStrategyTextColor, normalStrategyTextColor);
        this.selectedTextTint = this.mNormalTintList;
        if (this.itemAdapterRef != null) {
            if (useSystemColorForAnchor && this.density < 7.0F) {
                this.setBackgroundColorInt(drawableRippleColor);
            } else {
                this.setPressedTintInt(styleHelper.getNormalGroupDividerColor(context, density, this.isDarkMode()));
                this.setBackgroundColorInt(styleHelper.getGroupDividerColor(context, density, this.isDarkMode()));
            }
        }
        this.setItemCheckedTint(checkIconColor);
        this.dynamicColorHelper.setPopupType(checkIconColor);
        this.applyScrollbarTint(ColorStateList.valueOf(scrollbarThumbColor));

        if (this.itemAdapterRef != null) {
            this.itemAdapterRef.setRippleColor(selectedStrategyTextColor);
        }
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.addDismissListener(listener);
        if (listener == null) {
            this.dismissListeners.clear();
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colorArray) {
        int colorPic = CollectionUtils.getIntOrDefault(colorArray, 12, 0);
        if (this.itemAdapterRef != null) {
            if (useSystemColorForAnchor && colorPic != 0 && this.density < 15.0F) {
                this.setPressedTintInt(colorPic);
                this.setBackgroundColorInt(colorPic);
            } else {
                this.setPressedTintInt(styleHelper.getNormalGroupDividerColor(context, density, this.isDarkMode()));
                this.setBackgroundColorInt(styleHelper.getGroupDividerColor(context, density, this.isDarkMode()));
            }
        }

        if (this.backgroundDrawable == null) {
            this.setBackgroundColorValue(ColorCompatUtils.getColor(context, this.backgroundColorValue));
        } else {
            this.setPopupBackground(this.backgroundDrawable);
        }

        int colorThemPic = CollectionUtils.getIntOrDefault(colorArray, 2, 0);
        if (colorThemPic != 0) {
            this.setItemCheckedTint(colorThemPic);
            this.dynamicColorHelper.setPopupType(colorThemPic);
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colorArray) {
        int pressedColor = CollectionUtils.getIntOrDefault(colorArray, 6, 0);

        if (this.itemAdapterRef != null) {
            if (useSystemColorForAnchor && pressedColor != 0 && this.density < 15.0F) {
                this.setPressedTintInt(pressedColor);
                this.setBackgroundColorInt(pressedColor);
            } else {
                this.setPressedTintInt(styleHelper.getNormalGroupDividerColor(context, density, this.isDarkMode()));
                this.setBackgroundColorInt(styleHelper.getGroupDividerColor(context, density, this.isDarkMode()));
            }
        }

        int backgroundColor = CollectionUtils.getIntOrDefault(colorArray, 5, 0);
        if (this.backgroundDrawable == null) {
            if (backgroundColor != 0 && this.density < 15.0F) {
                this.setBackgroundColorValue(backgroundColor);
            } else {
                this.setBackgroundColorValue(ColorCompatUtils.getColor(context, this.backgroundColorValue));
            }
        } else {
            this.setPopupBackground(this.backgroundDrawable);
        }

        int systemColor = CollectionUtils.getIntOrDefault(colorArray, 2, 0);
        if (systemColor != 0) {
            this.setItemCheckedTint(VThemeIconUtils.convertToNightColor(systemColor));
            this.dynamicColorHelper.setPopupType(VThemeIconUtils.convertToNightColor(systemColor));
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float version) {
        this.setViewDefaultColor();
        if (version >= 13.0F) {
            int systemColor = VThemeIconUtils.getSystemPrimaryColor();
            if (VThemeIconUtils.isSystemColorAvailable() && systemColor != -1 && systemColor != 0) {
                this.setItemCheckedTint(systemColor);
                this.dynamicColorHelper.setPopupType(systemColor);
            }
        }
    }

    @Override
    public void setVerticalOffset(int offset) {
        // Fixes the offset and turns off automatic vertical placement until resetDefaultOffsets is
        // called.
        super.setVerticalOffset(offset);
        this.isDefaultVerticalOffset = false;
    }

    @Override
    public void setViewDefaultColor() {
        if (this.itemAdapterRef != null) {
            this.setPressedTintInt(styleHelper.getNormalGroupDividerColor(context, density, this.isDarkMode()));
            this.setBackgroundColorInt(styleHelper.getGroupDividerColor(context, density, this.isDarkMode()));
            this.itemAdapterRef.setRippleColor(styleHelper.getItemBackgroundColor(context, density, this.isDarkMode()));
        }

        if (this.backgroundDrawable == null) {
            this.setBackgroundColorValue(ColorCompatUtils.getColor(context, this.backgroundColorValue));
        } else {
            this.setPopupBackground(this.backgroundDrawable);
        }

        this.setItemCheckedTint(itemTextColor);
        this.dynamicColorHelper.setPopupType(itemTextColor);

        int systemColorPrimary = this.styleHelper.getNormalTextColor(context, density, resourceConfig);
        int colorMenuText = GlobalThemeUtils.getVivoColor(this.context, systemColorPrimary, this.isNightMode, "text_menu_color");
        int secondaryRes = GlobalThemeUtils.getVivoColor(this.context, colorMenuText, this.isNightMode, "title_btn_text_defualt_normal_light");
        int textColorSecondary = ColorCompatUtils.getColor(context, secondaryRes);
        if (this.isNormalTintDefault) {
            this.mNormalTintList = buildColorStateList(this.accentColor, textColorSecondary);
        }

        if (this.isSelectedTintDefault) {
            this.selectedTextTint = buildColorStateList(this.accentColor, textColorSecondary);
        }
        this.applyScrollbarTint(null);
    }

    @Override
    public void show() {
        // Returning early leaves the popup hidden and does not touch the anchor.
        if (!this.isContextValidForShow()) {
            return;
        }

        this.updateAnchorAccessibility(true);
        // Screen config must be fresh here because handleStatusChange and measuring both read it.
        this.refreshResourceConfig();
        this.lastStatusMode = this.resourceConfig.getWindowStatus();
        this.handleUiModeChange(this.context.getResources().getConfiguration());
        // Modal, so outside touches are consumed by the popup and dismiss it.
        this.setModal(true);

        if (this.userAdapter == null) {
            if (this.itemAdapterRef == null) {
                this.itemAdapterRef = new ItemAdapter();
                this.lastOrientationMode = this.resourceConfig.configuration.orientation;
                super.setAdapter(this.itemAdapterRef);
            }

            // Runs on every show: the item arrays are appended again, and duplicates are removed
            // by item equality.
            this.buildItems(this.itemTitles, this.itemIconList, this.itemDots, this.itemDividers);
            // With no items the popup is dismissed instead of showing an empty window.
            if (CollectionUtils.isEmpty(this.popupItems)) {
                this.dismiss();
                return;
            }

            this.itemAdapterRef.setItemList(this.popupItems);
        }

        handleStatusChange();
        // Measuring comes before the offset code, which reads dropDownHeight and
        // dropDownItemWidth. Example: measured 520 with max 480 and min 200 gives a width of 480.
        int[] measured = measureContentSize(this.getEffectiveAdapter());
        limitHeight(measured[1]);
        this.dropDownItemWidth = measured[0];
        if (this.maxDropDownWidth != -1) {
            this.dropDownItemWidth = Math.min(this.maxDropDownWidth, measured[0]);
        }
        if (this.minDropDownWidth != -1) {
            this.dropDownItemWidth = Math.max(this.dropDownItemWidth, this.minDropDownWidth);
        }
        this.setWidth(this.dropDownItemWidth);

        // 根据锚点和手指位置更新偏移和窗口大小
        if (this.isAnchorFollowMode) {
            updateAnchorOffsetsFinger();  // 手指和锚点混合模式下更新
        } else {
            updateAnchorOffsets();  // 锚点模式下的更新逻辑
        }

        // Listeners hear onPopupShow before the window actually appears.
        this.stateListenerDispatcher.onPopupShow(this);
        super.show();
        // The list and its parent exist only after the platform show, so all the decoration below
        // must follow it.
        this.popupContainerView = (View) this.getListView().getParent();
        if (this.getListView() != null && this.getListView().getParent() != null) {
            this.getListView().setDividerHeight(0);
            this.getListView().setDivider(null);
            // The list's own selector is made transparent because each row draws its press
            // feedback with a SelectorDrawable.
            this.getListView().setSelector(new ColorDrawable(0));
            CanvasUtils.setNightMode(this.popupContainerView, 0);
            this.popupContainerView.getViewTreeObserver().removeOnWindowAttachListener(this);
            this.popupContainerView.getViewTreeObserver().addOnWindowAttachListener(this);
            this.resetChoiceMode();
            this.applyScrollbarTint(null);
            VThemeIconUtils.applySystemColor(this.context, this.isSystemColorEnabled, this);
            this.hasRegainedFocus = false;
            this.addLayoutListener(this.popupContainerView);
            // A fresh dispatcher each show replaces any listener left from the previous show.
            this.dismissDispatcher = new DismissDispatcher();
            this.superSetOnDismissListener(this.dismissDispatcher);
            return;
        }

        this.dismiss();
    }

    public void setAnimationDirection(int direction) {
        // Resets the resolved copy too, so measureContentSize starts from the requested direction.
        this.animationDirection = direction;
        this.animationDirectionCopy = direction;
    }

    public void resetDefaultOffsets() {
        // Restores automatic placement after the offset setters turned it off.
        this.isDefaultVerticalOffset = true;
        this.isDefaultHorizontalOffset = true;
    }

    public void setExtraHorizontalOffset(int offset) {
        this.extraHorizontalOffset = offset;
    }

    public VListPopupWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Torviria_VListPopupWindow_Widget);
    }

    public VListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Order matters: the ROM version is needed by every style lookup, and refreshColorConfig
        // must run before PopupHolder is built with itemTextColor. resourceConfig is still null at
        // that point, so the style helper receives null here.
        super(context, attrs, defStyleAttr, defStyleRes);
        LogUtils2.debug("VListPopupWindow", "VListPopupWindow: vlistpopupwindow_ex_6.0.0.8-周五 下午 2025-07-18 15:10:42.148 CST +0800");

        this.context = context;
        this.hasDarkTheme = BlurUtils.isBlurSupported(context);
        this.density = VRomVersionUtils.getMergedRomVersion(context);
        this.isNightMode = this.isDarkMode();
        this.hasFollowFinger = styleHelper.shouldUseBlur(this.context, this.density);
        this.insetMargin = styleHelper.getItemDividerMargins(this.context, this.density);
        this.popupBlurColorIndex = styleHelper.getItemDividerHeight(this.context, this.density);
        this.radius = styleHelper.getNormalItemDividerHeight(this.context, this.density);
        this.uiModeType = this.context.getResources().getConfiguration().uiMode & 48;
        this.refreshColorConfig();
        this.dynamicColorHelper = new PopupHolder(this, this.context, this.itemTextColor);
        this.updateAnimationDefault();
        VRomVersionUtils.getMergedRomVersion(context);
        VRomVersionUtils.getRomVersion();
        this.elevation = styleHelper.getShadowRadius(this.context, this.density);
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Cached row views stored as the row's tag, so getView and updateItemChecked can reach them
     * without repeated findViewById calls.
     */
    private static final class ItemViewHolder {
        View itemRoot;
        View itemContent;
        View itemContentWithDot;
        TextView titleView;
        ImageView leftIconView;
        ImageView rightIconView;
        ImageView rightSelectedIconView;
        ImageView dotView;
        View itemDivider;
        View itemNormalDivider;

        private ItemViewHolder(View itemView) {
            this.itemRoot = itemView;
            this.itemContent = itemView.findViewById(R.id.item_content);
            this.itemContentWithDot = itemView.findViewById(R.id.item_content_with_dot);
            this.titleView = itemView.findViewById(R.id.item_title);
            this.leftIconView = itemView.findViewById(R.id.left_icon);
            this.rightIconView = itemView.findViewById(R.id.right_icon);
            this.rightSelectedIconView = itemView.findViewById(R.id.right_selected_icon);
            this.dotView = itemView.findViewById(R.id.dot);
            this.itemDivider = itemView.findViewById(R.id.item_divider);
            this.itemNormalDivider = itemView.findViewById(R.id.item_normal_divider);
        }
    }

    /**
     * Platform dismiss callback installed by show(). It unregisters itself first so it runs once
     * per show, dismisses again through this class when the platform closed the window on its own,
     * then clears the spring flag, restores the anchor, detaches the focus listener and notifies
     * state and dismiss listeners.
     */
    private final class DismissDispatcher implements PopupWindow.OnDismissListener {
        private boolean dismissACalled;

        @Override
        public void onDismiss() {
            if (VListPopupWindow.this.dismissDispatcher != null) {
                VListPopupWindow.this.dismissDispatcher = null;
                VListPopupWindow.this.superSetOnDismissListener(VListPopupWindow.this.dismissDispatcher);
                // dismissACalled is true when the dismissal came through dismissInternal;
                // otherwise dismiss() is called so this class's own dismissal path runs too.
                if (!this.dismissACalled) {
                    VListPopupWindow.this.dismiss();
                }

                this.dismissACalled = false;
                VListPopupWindow.this.springEffectEnabled = false;
                VListPopupWindow.this.updateAnchorAccessibility(false);
                if (VListPopupWindow.this.getListView() != null && VListPopupWindow.this.getListView().getParent() instanceof View) {
                    ((View) VListPopupWindow.this.getListView().getParent()).getViewTreeObserver().removeOnWindowFocusChangeListener(VListPopupWindow.this);
                }
                VListPopupWindow.this.stateListenerDispatcher.onPopupDismiss(VListPopupWindow.this);

                Set<PopupWindow.OnDismissListener> listeners = new HashSet<>();
                CollectionUtils.addAllItems(listeners, VListPopupWindow.this.dismissListeners);
                for (PopupWindow.OnDismissListener dismissListener : listeners) {
                    if (dismissListener == null) {
                        continue;
                    }
                    dismissListener.onDismiss();
                }
            }
        }
    }

    /**
     * Show and dismiss events delivered through stateListenerDispatcher.
     */
    public interface PopupStateListener {
        void onPopupShow(VListPopupWindow popup);

        void onPopupDismiss(VListPopupWindow popup);
    }

    /**
     * Backs the internal menu: it keeps its own copy of the item list, chooses a padding layout
     * per position, and applies sizes, colours, selectors and accessibility to each row.
     */
    private final class ItemAdapter extends BaseAdapter {
        private ColorStateList normalTint;
        private ColorStateList pressedTint;
        private int rippleColor;
        private List<VListPopupItem> itemList;
        private LayoutInflater inflater;

        private ItemAdapter() {
            // The ripple colour starts from the style helper and the theme callbacks replace it
            // later.
            this.rippleColor = styleHelper.getItemBackgroundColor(context, density, isDarkMode());
            this.itemList = new ArrayList<>();
            this.inflater = LayoutInflater.from(context);
        }

        public void setRippleColor(int color) {
            this.rippleColor = color;
        }

        public void setNormalTint(ColorStateList color) {
            this.normalTint = color;
        }

        public void setPressedTint(ColorStateList color) {
            this.pressedTint = color;
        }

        /**
         * Replaces the adapter's own list; the caller must notify for visible rows to change.
         */
        public void setItemList(List<VListPopupItem> items) {
            CollectionUtils.replaceAllItems(this.itemList, items);
        }

        @Override
        public int getCount() {
            return this.itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return CollectionUtils.getListItem(this.itemList, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return this.getCount() == 1 ? 3 : 0;
            }
            return position == this.getCount() - 1 ? 2 : 1;
        }

        /**
         * Inflates the padding layout for the row type, fills its merge stub with
         * listItemLayoutRes and caches a holder. On every bind it applies paddings, title text and
         * size, icon visibility and size, margins, checked-state colours, the dot, dividers,
         * enabled alpha, the selector background, hover handling and the accessibility delegate.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            int itemViewType = this.getItemViewType(position);
            View itemView;
            final ItemViewHolder holder;
            if (convertView == null) {
                switch (itemViewType) {
                    case 0:
                        itemView = this.inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_padding_rom13_0, null);
                        break;
                    case 2:
                        itemView = this.inflater.inflate(R.layout.torviria_vlistpopupwindow_item_bottom_padding_rom13_0, null);
                        break;
                    case 3:
                        itemView = this.inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_bottom_padding_rom13_0, null);
                        break;
                    default:
                        itemView = this.inflater.inflate(R.layout.torviria_vlistpopupwindow_item_no_padding_rom13_0, null);
                }

                ViewUtils.findAndInflateStub(itemView, R.id.vlistpopupwindow_vs_item_merge_content, listItemLayoutRes);
                holder = new ItemViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                itemView = convertView;
            }
            // Padding values depend on ROM version, screen config, divider visibility, row type
            // and compact mode. The first entry is horizontal and the second vertical.
            boolean specialMode = styleHelper.isSpecialDisplayMode(density, isItemDividerVisible, resourceConfig);
            int[] padding = styleHelper.getItemPaddings(context, density, resourceConfig, specialMode, itemViewType, shouldShowCompact());
            if (!shouldShowCompact()) {
                ViewUtils.setHorizontalPaddingRelative(holder.itemContent, padding[0], padding[0]);
            }
            // Outside compact mode only the outer edges of the list get vertical padding; in
            // compact mode every row is padded top and bottom.
            if (itemViewType == 3) {
                ViewUtils.setTopPadding(holder.itemContentWithDot, padding[1]);
                ViewUtils.setBottomPadding(holder.itemContentWithDot, padding[1]);
            } else if (itemViewType == 0) {
                ViewUtils.setTopPadding(holder.itemContentWithDot, padding[1]);
                if (shouldShowCompact()) {
                    ViewUtils.setBottomPadding(holder.itemContentWithDot, padding[1]);
                }
            } else if (itemViewType == 2) {
                if (shouldShowCompact()) {
                    ViewUtils.setTopPadding(holder.itemContentWithDot, padding[1]);
                }
                ViewUtils.setBottomPadding(holder.itemContentWithDot, padding[1]);
            } else if (shouldShowCompact()) {
                ViewUtils.setTopPadding(holder.itemContentWithDot, padding[1]);
                ViewUtils.setBottomPadding(holder.itemContentWithDot, padding[1]);
            }

            ((VListItemView) holder.itemRoot).setHandler(configHandler);
            final VListPopupItem item = CollectionUtils.getListItem(this.itemList, position);

            ViewUtils.setTextSequence(holder.titleView, item.getTitle());//item显示内容赋值
            ViewUtils.setMarginBottom(holder.titleView, styleHelper.getTitleMarginBottom(context, density));
            // A caller text size is applied in pixels (unit 0); otherwise the style helper's size
            // is used.
            if (titleTextSize != -1) {
                ViewUtils.setTextSizeWithUnit(holder.titleView, 0, titleTextSize);
            } else {
                int textSize = styleHelper.getTextSize(context);
                ViewUtils.setTextSizeWithUnit(holder.titleView, 0, textSize);
            }

            if (titleMaxLines != -1) {
                FontSizeLimitUtils.limitFontSize(context, holder.titleView, titleMaxLines);
            }

            if (TextWeightUtils.isVariableFontSupported()) {
                TextWeightUtils.setTextWeightCustom(holder.titleView, 500);
            } else {
                TextWeightUtils.setDefaultTextWeight(holder.titleView);
            }

            ViewUtils.setVisibilityIfChanged(holder.leftIconView, item.getLeftIcon() == null ? 8 : 0);//左侧icon显示
            ViewUtils.setVisibilityIfChanged(holder.rightIconView, item.getRightIcon() == null ? 8 : 0);//右侧icon显示
            ViewUtils.setImageDrawableSafe(holder.leftIconView, item.getLeftIcon());//左侧icon赋值
            ViewUtils.setImageDrawableSafe(holder.rightIconView, item.getRightIcon());//右侧icon赋值

            if (itemIconWidth != null) {//左侧icon大小，可代码设置
                ViewUtils.setSizeIfChanged(holder.leftIconView, itemIconWidth, itemIconWidth);
            } else {
                int leftWidth = styleHelper.getLeftIconSize(context);
                ViewUtils.setSizeIfChanged(holder.leftIconView, leftWidth, leftWidth);
            }

            if (rightIconWidth != null) {//右侧icon大小，可代码设置
                ViewUtils.setSizeIfChanged(holder.rightIconView, rightIconWidth, rightIconWidth);
            } else {
                int rightWidth = styleHelper.getRightIconSize(context);
                ViewUtils.setSizeIfChanged(holder.rightIconView, rightWidth, rightWidth);
            }

            int leftIconMarginEnd = styleHelper.getLeftIconMarginEnd(context);
            ViewUtils.setMarginEndIfChanged(holder.leftIconView, leftIconMarginEnd);

            int selectIconSize = styleHelper.getSelectedIconSize(context);
            ViewUtils.setSizeIfChanged(holder.rightSelectedIconView, selectIconSize, selectIconSize);//勾大小

            int selectIconMargin = styleHelper.getSelectIconMarginStart(context);
            ViewUtils.setMarginStartIfChanged(holder.rightIconView, selectIconMargin);
            ViewUtils.setMarginStartIfChanged(holder.rightSelectedIconView, selectIconMargin);

            VListPopupWindow.this.bindItemState(holder, item);
            // The dot's content description is set on every bind, whether or not the dot is
            // visible.
            holder.dotView.setVisibility(item.isShowDot() ? 0 : 8);// 红点显示
            holder.dotView.setContentDescription(context.getResources().getString(R.string.list_item_have_new_message));

            // End margin priority: the dot margin when a dot is shown, then the VOS margin, then
            // the default.
            int margin = ColorCompatUtils.getDimensionPixelSize(context, item.isShowDot() ? R.dimen.torviria_vlistpopupwindow_item_margin_end_showdot_rom13_5 :
                    VRomVersionUtils.isVosRom(context) ? R.dimen.torviria_vlistpopupwindow_item_margin_end_vos7_0 :
                            R.dimen.torviria_vlistpopupwindow_item_margin_end_rom13_5);// 字体距离末尾edge的边距
            ViewUtils.setMarginEndIfChanged(holder.itemContent, margin);

            // In compact mode the thin normal divider shows only on rows without a full divider,
            // tinted with pressedTint.
            if (shouldShowCompact()) {
                View normalDivider = holder.itemNormalDivider;
                if (normalDivider != null) {
                    ViewUtils.setVisibilityIfChanged(normalDivider, !item.hasDivider() ? 0 : 8);
                    if (ViewUtils.isVisible(holder.itemNormalDivider)) {
                        ViewUtils.setBackgroundTintListIfChanged(holder.itemNormalDivider, this.pressedTint);
                    }
                }
            }

            // The full item divider shows on rows flagged with hasDivider and takes the normalTint
            // colour. In compact mode it also takes the inset margins and the divider height.
            ViewUtils.setVisibilityIfChanged(holder.itemDivider, item.hasDivider() ? 0 : 8);
            if (ViewUtils.isVisible(holder.itemDivider)) {
                ViewUtils.setBackgroundTintListIfChanged(holder.itemDivider, this.normalTint);
                int dividerMargin = styleHelper.getItemDividerMarginTopBottom(context, density, resourceConfig, specialMode, shouldShowCompact());
                ViewUtils.setVerticalMargin(holder.itemDivider, dividerMargin, dividerMargin);
                if (shouldShowCompact()) {
                    ViewUtils.setMarginHorizontal(holder.itemDivider, insetMargin[0], insetMargin[1]);
                    ViewUtils.setHeight(holder.itemDivider, popupBlurColorIndex);
                }
            }

            // Disabled rows are drawn at 30 percent opacity and the root view is disabled,
            // matching isEnabled below.
            holder.itemContentWithDot.setAlpha(item.isEnabled() ? 1.0F : 0.3F);
            holder.itemRoot.setEnabled(item.isEnabled());
            SelectorDrawable selectorDrawable;
            if (VListPopupWindow.this.customRippleColor != null) {
                selectorDrawable = new SelectorDrawable(context);
                selectorDrawable.setRippleColorList(VListPopupWindow.this.customRippleColor);
            } else if (VListPopupWindow.this.hasCustomRipple) {
                selectorDrawable = new SelectorDrawable(context, VListPopupWindow.this.customRippleNormalColor, VListPopupWindow.this.customRipplePressedColor);
            } else if (VListPopupWindow.this.isNightMode) {
                int selectorColor = ColorCompatUtils.getColor(context, R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0);
                // In night mode, when the selector colour equals the no-global-theme colour, a
                // fixed translucent colour from withAlpha is used instead of it.
                int resolvedColor = selectorColor == ColorCompatUtils.getColor(context, R.color.torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom13_0)
                        ? ColorCompatUtils.withAlpha(-16777216, 51) : selectorColor;
                selectorDrawable = new SelectorDrawable(context);
                selectorDrawable.setRippleColorList(ColorStateList.valueOf(resolvedColor));
            } else {
                selectorDrawable = new SelectorDrawable(context, this.rippleColor);
            }

            // Only style 0 lets the selector highlight selected rows; the other styles mark
            // checked rows through text colour and check marks.
            selectorDrawable.setFollowSelected(VListPopupWindow.this.itemStyleMode == 0);
            ViewUtils.setBackgroundSafe(holder.itemContentWithDot, selectorDrawable);

            holder.itemContentWithDot.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    // Hover is tracked only for enabled items and only for mouse or stylus input.
                    // Returning false lets the view's normal hover handling continue.
                    if (item.isEnabled() && (event.isFromSource(InputDevice.SOURCE_MOUSE) || event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS)) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_HOVER_ENTER) {
                            v.setHovered(true);
                        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                            v.setHovered(false);
                        }
                    }
                    return false;
                }
            });

            // Reports checked rows as selected with a clear-selection action and unchecked rows
            // with a select action. Both actions are offered only when the list and the item are
            // enabled.
            holder.itemRoot.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    boolean shouldEnableAction = parent.isEnabled() && item.isEnabled();
                    if (item.isChecked()) {
                        info.setSelected(true);
                        addActionIf(info, shouldEnableAction, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_SELECTION);
                    } else {
                        addActionIf(info, shouldEnableAction, AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                    }

                    // The click action is added only when the row has no focusable child. A lone
                    // row is always reported clickable, even when disabled.
                    if (!(Build.VERSION.SDK_INT >= 26 ? host.hasExplicitFocusable() : host.hasFocusable())) {
                        if (ItemAdapter.this.getCount() != 1) {
                            info.setClickable(shouldEnableAction);
                        } else {
                            info.setClickable(true);
                        }

                        addActionIf(info, shouldEnableAction, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }

                    if (parent.isLongClickable()) {
                        info.setLongClickable(shouldEnableAction);
                        addActionIf(info, shouldEnableAction, AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    }
                }
            });
            // Hands the bound views to the item so callers and onConfigurationChanged can reach
            // its icon views.
            item.bindViews(holder.leftIconView, holder.rightIconView, holder.titleView, holder.itemContent, holder.itemRoot);
            return itemView;
        }

        @Override
        public boolean isEnabled(int position) {
            VListPopupItem item = CollectionUtils.getListItem(this.itemList, position);
            if (item == null) {
                return super.isEnabled(position);
            }
            return item.isEnabled();
        }
    }

    /** Fixes the list width: the measured width is clamped to exactly this many pixels. */
    public void setFixedDropDownWidth(int width) {
        this.maxDropDownWidth = width;
        this.minDropDownWidth = width;
    }

    /** The layout location against the anchor, as an animation direction (2: centred below it). */
    public void setLayoutLocation(int location) {
        // Goes through setAnimationDirection, which also resets the resolved copy. Both offset
        // calculators read the new value on the next show().
        setAnimationDirection(location);
    }
}
