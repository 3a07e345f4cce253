/*
 * A RelativeLayout hosts a single seek bar, either a library VBaseSeekbar or a platform SeekBar,
 * with optional icon views on its start and end sides, and passes the seek bar API on to whichever
 * one was built. The constructor reads default dimensions and XML attributes, then posts a task
 * that turns off clipping. A subclass later calls initSeekbar or createSeekbar. That call clears
 * the children, takes the given icons or builds them from drawables, picks the bar type from
 * SeekbarUtils flags and anchors the bar between the icons. Most setters act only on the
 * VBaseSeekbar. A few fall back to the platform bar, some through reflection, and min and max also
 * go through GearSeekbarHelper.
 */
package com.torviria.widget.vgearseekbar;

import com.torviria.core.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.ViewUtils;

import java.util.List;

/**
 * Until a subclass calls initSeekbar or createSeekbar, both inner bars are null. Until then most
 * forwarding methods do nothing, and the rest log an error and return 0 or null.
 */
abstract class VSeekbarBaseCompat extends RelativeLayout implements SeekbarCompatible {
    private final static String TAG = "VSeekbarBaseCompat";
    protected Context context;
    /**
     * These icon sizes and margins start from XML attributes. attachStretchViews overwrites them
     * whenever an icon already carries RelativeLayout params.
     */
    private int startViewWidth;
    private int startViewHeight;
    private int endViewWidth;
    private int endViewHeight;
    private int startViewMarginStart;
    private int startViewMarginEnd;
    private int endViewMarginStart;
    private int endViewMarginEnd;
    private int seekbarHeight;
    /**
     * Drawables from XML attributes. ensureStretchViews wraps each one in an ImageView when no
     * icon view was passed in.
     */
    private Drawable startViewDrawable;
    private Drawable endViewDrawable;
    /**
     * createSeekbar nulls both bars and then assigns at most one of them, so at most one of
     * vSeekbar and nativeSeekbar is non-null.
     */
    protected VBaseSeekbar vSeekbar;
    protected SeekBar nativeSeekbar;
    /**
     * Starts as an XML attribute (default true), but createSeekbar overwrites it with its
     * isVersion13HasStyle argument before choosing a bar type.
     */
    protected boolean isCompatible = false;
    /**
     * Copies the static SeekbarUtils.newStyleEnabled flag once, when the instance is created.
     */
    protected boolean useNewSeekbar = SeekbarUtils.newStyleEnabled;
    /**
     * Stored so that setThumb can apply the style again after the thumb drawable changes.
     */
    protected boolean vigourStyle = false;
    protected boolean isProgressInThumbCenter = true;//进度保持滑块中心
    protected boolean isAllowStretch = true;
    protected boolean isShowEffectColor = true;
    protected boolean isShowThumbMaterial = false;
    /**
     * The icon views placed at the parent's start and end. The seek bar is anchored between them
     * through their view ids.
     */
    private View startStretchView;
    private View endStretchView;
    private boolean enabledFlag = false;
    private boolean isAdapterFontSize = false;//是否适配字体大小
    /**
     * Passed to ViewUtils.setSizeDp when isAdapterFontSize is on. The value -1 comes from the
     * attribute default.
     */
    private int limitFontSizeLevel = -1;//适配字体大小上限
    /**
     * Holds the value from VRomVersionUtils.getRomVersion(). setVigourStyle reflects into the
     * platform bar only when this is at least 13.
     */
    protected float density;
    /**
     * These three dimensions are read before readAttributes because they serve as its default
     * sizes and margins.
     */
    private final int stretchMarginStartEnd;
    private final int iconViewWidth;
    private final int stretchMarginSeekbar;
    protected SeekbarFactory seekbarFactory;

    public VSeekbarBaseCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSeekbarBaseCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The order matters. The default dimensions must exist before readAttributes uses them, and
     * init sets the context field that createImageView uses later.
     */
    public VSeekbarBaseCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        stretchMarginStartEnd = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seekbar_stretch_view_margin_start_end);
        iconViewWidth = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seekbar_start_end_icon_view_width);
        stretchMarginSeekbar = ColorCompatUtils.getDimensionPixelSize(context, R.dimen.seekbar_stretch_view_margin_seekbar);
        init(context);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        // Posted because getParent() is still null during construction; the runnable runs once the
        // view is attached, so the parent's clipping can be changed as well.
        postDisableClipping();
    }

    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        // Each icon defaults to a square of iconViewWidth. Its outer margin defaults to
        // stretchMarginStartEnd and its margin toward the bar to stretchMarginSeekbar.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SeekBar, defStyleAttr, defStyleRes);
        isCompatible = arr.getBoolean(R.styleable.SeekBar_isCompatible, true);
        isProgressInThumbCenter = arr.getBoolean(R.styleable.SeekBar_isProgressInThumbCenter, true);
        isAdapterFontSize = arr.getBoolean(R.styleable.SeekBar_isAdapterFontSize, false);
        limitFontSizeLevel = arr.getInt(R.styleable.SeekBar_limitFontSizeLevel, -1);
        isAllowStretch = arr.getBoolean(R.styleable.SeekBar_isAllowStretch, true);
        isShowEffectColor = arr.getBoolean(R.styleable.SeekBar_isShowEffectColor, true);
        isShowThumbMaterial = arr.getBoolean(R.styleable.SeekBar_isShowThumbMaterial, false);
        startViewWidth = arr.getDimensionPixelSize(R.styleable.SeekBar_startViewWidth, iconViewWidth);
        startViewHeight = arr.getDimensionPixelSize(R.styleable.SeekBar_startViewHeight, iconViewWidth);
        startViewMarginStart = arr.getDimensionPixelSize(R.styleable.SeekBar_startViewMarginStart, stretchMarginStartEnd);
        startViewMarginEnd = arr.getDimensionPixelSize(R.styleable.SeekBar_startViewMarginEnd, stretchMarginSeekbar);
        startViewDrawable = arr.getDrawable(R.styleable.SeekBar_startViewDrawable);
        endViewWidth = arr.getDimensionPixelSize(R.styleable.SeekBar_endViewWidth, iconViewWidth);
        endViewHeight = arr.getDimensionPixelSize(R.styleable.SeekBar_endViewHeight, iconViewWidth);
        endViewMarginEnd = arr.getDimensionPixelSize(R.styleable.SeekBar_endViewMarginEnd, stretchMarginStartEnd);
        endViewMarginStart = arr.getDimensionPixelSize(R.styleable.SeekBar_endViewMarginStart, stretchMarginSeekbar);
        endViewDrawable = arr.getDrawable(R.styleable.SeekBar_endViewDrawable);
        // The TypedArray must be recycled after all values are read. Using it after this line is
        // not allowed.
        arr.recycle();
    }

    protected void init(Context context) {
        this.context = context;
        // The density field receives a ROM version value here, not a display density.
        this.density = VRomVersionUtils.getRomVersion();
        seekbarFactory = new SeekbarFactory();
    }

    /**
     * A shortcut for createSeekbar with no icon views. The bar still gets icons if
     * startViewDrawable or endViewDrawable was set in XML.
     */
    protected void initSeekbar(boolean isVersion13HasStyle, int style, int height, boolean isGear) {
        createSeekbar(isVersion13HasStyle, style, height, isGear, null, null);
    }

    /**
     * Rebuilds the layout from scratch: all children are removed and both bar references cleared,
     * so calling it again replaces the earlier bar and icons.
     */
    protected void createSeekbar(boolean isVersion13HasStyle, int style, int height, boolean isGearSeekbar, View startView, View endView) {
        isCompatible = isVersion13HasStyle;
        seekbarHeight = height;
        removeAllViews();
        vSeekbar = null;
        nativeSeekbar = null;

        startStretchView = startView;
        endStretchView = endView;
        // Resolved before the bar is added, because addSeekbarChild anchors the bar to these
        // views' ids and decides the bar's width from whether any icon exists.
        ensureStretchViews();

        try {
            // The first branch applies when SeekbarUtils.newStyleEnabled is set. isCompatible then
            // chooses between the styled gear factory and the styled progress factory, and both
            // give a VBaseSeekbar.
            if (SeekbarUtils.newStyleEnabled) {
                if (isCompatible) {
                    vSeekbar = seekbarFactory.createGearSeekbarStyled(context, isGearSeekbar, useNewSeekbar);
                } else {
                    vSeekbar = seekbarFactory.createProgressSeekbarStyled(context, isGearSeekbar, useNewSeekbar);
                }
                vSeekbar.setAllowStretch(isAllowStretch);
                vSeekbar.setProgressInThumbCenter(isProgressInThumbCenter);
                // With no icons, the style argument becomes the width in the layout params. With
                // either icon, the bar uses MATCH_PARENT and is held between them by END_OF and
                // START_OF rules.
                if (startStretchView == null && endStretchView == null) {
                    addSeekbarChild(vSeekbar, style, seekbarHeight);
                } else {
                    addSeekbarChild(vSeekbar, LayoutParams.MATCH_PARENT, seekbarHeight);
                }
            } else if (isCompatible && !SeekbarUtils.isVersion14NotNew(context)) {
                if (isGearSeekbar) {
                    nativeSeekbar = seekbarFactory.createPlainSeekbar(context);
                } else {
                    // Looks up a style by name in another package at runtime. getIdentifier
                    // returns 0 when no such resource exists, which triggers the library fallback
                    // style below.
                    int typeStyle = ColorCompatUtils.getIdentifier(context, "vivo:style/Widget.Vigour.SeekBar.Light", "null", "vivo");

                    if (typeStyle == 0){
                        typeStyle = R.style.Widget_TorviRia_SeekBar;
                    }

                    nativeSeekbar = new SeekBar(context, null, 0, typeStyle);
                }
                // If the factory returns null, the method exits before anything is added, so this
                // layout has no children and both bar fields stay null.
                if (nativeSeekbar == null) {
                    return;
                }
                if (startStretchView == null && endStretchView == null) {
                    addSeekbarChild(nativeSeekbar, style, seekbarHeight);
                } else {
                    addSeekbarChild(nativeSeekbar, LayoutParams.MATCH_PARENT, seekbarHeight);
                }
            } else {
                // The last branch is used when the new style is off and the platform branch does
                // not apply. A gear request gets the styled gear bar; otherwise the factory's
                // plain gear bar is built with false.
                if (isGearSeekbar) {
                    vSeekbar = seekbarFactory.createGearSeekbarStyled(context, true, useNewSeekbar);
                } else {
                    vSeekbar = seekbarFactory.createGearSeekbar(context, false);
                }
                if (vSeekbar == null) {
                    return;
                }
                vSeekbar.setAllowStretch(isAllowStretch);
                vSeekbar.setProgressInThumbCenter(isProgressInThumbCenter);
                if (startStretchView == null && endStretchView == null) {
                    addSeekbarChild(vSeekbar, style, seekbarHeight);
                } else {
                    addSeekbarChild(vSeekbar, LayoutParams.MATCH_PARENT, seekbarHeight);
                }
            }
        } catch (Exception e) {
            LogUtils2.error(TAG, "vprogressSeekbar init error:" + e.getMessage());
        }
        if (vSeekbar != null) {
            // Runs only for the library bar. The platform SeekBar never receives this view mode.
            CanvasUtils.applyViewMode(vSeekbar, 0);
        }
    }

    /**
     * The icons are added first so their generated ids exist before the bar's layout rules refer
     * to them. The effect and material flags are applied here because vSeekbar has just been
     * assigned.
     */
    private void addSeekbarChild(View seekbar, int lpWidth, int lpHeight) {
        if (seekbar == null) {
            return;
        }
        addStretchViews();
        setShowEffectColor(isShowEffectColor);
        setShowThumbMaterial(isShowThumbMaterial);

        LayoutParams seekbarParams = new LayoutParams(lpWidth, lpHeight);
        // The library bar and the platform SeekBar get the same anchoring rules. Any other View
        // type would get only vertical centering.
        if (seekbar instanceof VBaseSeekbar) {
            if (startStretchView != null) {
                seekbarParams.addRule(RelativeLayout.END_OF, startStretchView.getId());
            }
            if (endStretchView != null) {
                seekbarParams.addRule(RelativeLayout.START_OF, endStretchView.getId());
            }
        }
        if (seekbar instanceof SeekBar) {
            if (startStretchView != null) {
                seekbarParams.addRule(RelativeLayout.END_OF, startStretchView.getId());
            }
            if (endStretchView != null) {
                seekbarParams.addRule(RelativeLayout.START_OF, endStretchView.getId());
            }
        }
        seekbarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(seekbar, seekbarParams);
    }

    private void addStretchViews() {
        attachStretchViews(startStretchView, endStretchView);
    }

    /**
     * An icon that already has RelativeLayout params keeps them, and its width, height and margins
     * replace the stored values. An icon without them gets new params from the stored values. In
     * both cases start alignment, vertical centering and the start margin are set here.
     */
    private void attachStretchViews(@Nullable View startView, @Nullable View endView) {
        // Runs first so that, with font-size adaptation on, an icon lacking params receives them
        // here. The lookup just below then finds and reuses them.
        adaptStretchViewSize(startView, endView);
        if (startView != null) {
            // RelativeLayout rules refer to views by id, so an icon without an id gets a generated
            // one. Otherwise the bar's END_OF rule could not point at it.
            if (startView.getId() == View.NO_ID) {
                startView.setId(View.generateViewId());
            }
            RelativeLayout.LayoutParams startViewLayoutParams = getRelativeParams(startView);
            if (startViewLayoutParams != null) {
                startViewWidth = startViewLayoutParams.width;
                startViewHeight = startViewLayoutParams.height;
                startViewMarginStart = startViewLayoutParams.getMarginStart();
                startViewMarginEnd = startViewLayoutParams.getMarginEnd();
            } else {
                startViewLayoutParams = new LayoutParams(startViewWidth, startViewHeight);
                // Only freshly built params get the end margin here. Existing params keep their
                // own end margin, which was just copied into startViewMarginEnd.
                startViewLayoutParams.setMarginEnd(startViewMarginEnd);
            }
            startViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            startViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            startViewLayoutParams.setMarginStart(startViewMarginStart);
            ViewParent parentStartView = startView.getParent();
            // A View may have only one parent, and addView throws if the icon is still attached
            // somewhere else, so it is detached first.
            if (parentStartView instanceof ViewGroup) {
                ((ViewGroup) parentStartView).removeView(startView);
            }
            addView(startView, startViewLayoutParams);
            startStretchView = startView;
            // The bar is told about its icon. When called from addSeekbarChild, vSeekbar is
            // already set, so this link is made on every build of the library bar.
            if (vSeekbar != null) {
                vSeekbar.setStartStretchView(startStretchView);
            }
        }
        if (endView != null) {
            if (endView.getId() == View.NO_ID) {
                endView.setId(View.generateViewId());
            }
            RelativeLayout.LayoutParams endViewLayoutParams = getRelativeParams(endView);
            if (endViewLayoutParams != null) {
                endViewWidth = endViewLayoutParams.width;
                endViewHeight = endViewLayoutParams.height;
                endViewMarginStart = endViewLayoutParams.getMarginStart();
                endViewMarginEnd = endViewLayoutParams.getMarginEnd();
            } else {
                endViewLayoutParams = new LayoutParams(endViewWidth, endViewHeight);
                // This mirrors the start icon. New params get only the margin toward the bar, and
                // the margin at the parent's end is set for both cases below.
                endViewLayoutParams.setMarginStart(endViewMarginStart);
            }
            endViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            endViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            endViewLayoutParams.setMarginEnd(endViewMarginEnd);

            ViewParent parentEndView = endView.getParent();
            if (parentEndView instanceof ViewGroup) {
                ((ViewGroup) parentEndView).removeView(endView);
            }
            addView(endView, endViewLayoutParams);
            endStretchView = endView;
            if (vSeekbar != null) {
                vSeekbar.setEndStretchView(endStretchView);
            }
        }
    }

    @Nullable
    private RelativeLayout.LayoutParams getRelativeParams(@Nullable View view) {
        if (view == null) {
            return null;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            return (RelativeLayout.LayoutParams) layoutParams;
        }
        return null;
    }

    @Nullable
    private View createImageView(@Nullable Drawable drawable) {
        if (drawable == null || context == null) {
            return null;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        return imageView;
    }

    @Nullable
    private View getEndView() {
        return createImageView(endViewDrawable);
    }

    @Nullable
    private View getStartView() {
        return createImageView(startViewDrawable);
    }

    /**
     * Does nothing unless isAdapterFontSize is set. A width or height that is not positive, such
     * as WRAP_CONTENT (-2) or MATCH_PARENT (-1), falls back to the stored size. For example,
     * params width -2 with startViewWidth 24 pass 24 to setSizeDp.
     */
    private void adaptStretchViewSize(@Nullable View leftView, @Nullable View rightView) {
        if (isAdapterFontSize) {
            if (leftView != null) {
                RelativeLayout.LayoutParams leftViewLayoutParams = getRelativeParams(leftView);
                int startWidth = startViewWidth;
                int startHeight = startViewHeight;
                // The new params are set on the view itself, so attachStretchViews will find them
                // and copy their values back into the stored fields.
                if (leftViewLayoutParams == null) {
                    leftViewLayoutParams = new LayoutParams(startViewWidth, startViewHeight);
                    leftViewLayoutParams.setMarginStart(startViewMarginStart);
                    leftViewLayoutParams.setMarginEnd(startViewMarginEnd);
                    leftView.setLayoutParams(leftViewLayoutParams);
                } else {
                    startWidth = leftViewLayoutParams.width > 0 ? leftViewLayoutParams.width : startWidth;
                    startHeight = leftViewLayoutParams.height > 0 ? leftViewLayoutParams.height : startHeight;
                }
                ViewUtils.setSizeDp(leftView, startWidth, startHeight, limitFontSizeLevel);
            }
            if (rightView != null) {
                RelativeLayout.LayoutParams rightViewLayoutParams = getRelativeParams(rightView);
                int endWidth = endViewWidth;
                int endHeight = endViewHeight;
                if (rightViewLayoutParams == null) {
                    rightViewLayoutParams = new LayoutParams(endWidth, endHeight);
                    rightViewLayoutParams.setMarginStart(endViewMarginStart);
                    rightViewLayoutParams.setMarginEnd(endViewMarginEnd);
                    rightView.setLayoutParams(rightViewLayoutParams);
                } else {
                    endWidth = rightViewLayoutParams.width > 0 ? rightViewLayoutParams.width : endWidth;
                    endHeight = rightViewLayoutParams.height > 0 ? rightViewLayoutParams.height : endHeight;
                }
                ViewUtils.setSizeDp(rightView, endWidth, endHeight, limitFontSizeLevel);
            }
        }
    }

    /**
     * Lets children draw beyond this layout's padding and bounds. The same is done for the direct
     * parent, which is reached only when it is a ViewGroup.
     */
    private void disableClipping() {
        setClipToPadding(false);
        setClipChildren(false);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup pp = (ViewGroup) parent;
            pp.setClipToPadding(false);
            pp.setClipChildren(false);
        }
    }

    /**
     * Icons passed to createSeekbar take priority. A missing side is built from its XML drawable
     * and stays null if none was given.
     */
    private void ensureStretchViews() {
        if (startStretchView == null) {
            startStretchView = getStartView();
        }
        if (endStretchView == null) {
            endStretchView = getEndView();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (vSeekbar != null) {
            vSeekbar.setEnabled(enabled);
        } else if (nativeSeekbar != null){
            nativeSeekbar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        // Reports the inner bar's state when one exists. It falls back to this layout's own state
        // only when no bar was built.
        if (vSeekbar != null) {
            return vSeekbar.isEnabled();
        } else if (nativeSeekbar != null){
            return nativeSeekbar.isEnabled();
        }
        return super.isEnabled();
    }

    protected boolean hasVSeekbar() {
        return vSeekbar != null;
    }

    public void setAnchorGroup(ViewGroup parent, boolean nested) {
        if (hasVSeekbar()) {
            vSeekbar.setAnchorView(parent, nested);
        }
    }

    /**
     * Returns the library bar when present. Otherwise it returns the platform bar, which is null,
     * with a logged error, if nothing was built.
     */
    public ProgressBar getProgressBar() {
        if (hasVSeekbar()) {
            return vSeekbar;
        }
        if (nativeSeekbar == null) {
            LogUtils2.error(TAG, "getProgressBar mSeekbar is null");
        }
        return nativeSeekbar;
    }

    public View getStretchStartView() {
        return startStretchView;
    }

    public View getStretchEndView() {
        return endStretchView;
    }

    public void setSeekbarColors(@ColorInt int startColor, @ColorInt int endColor, @ColorInt int backgroundColor) {
        if (hasVSeekbar()) {
            vSeekbar.applyCustomColors(startColor, endColor, backgroundColor);
        }
    }

    public void setSeekbarTalkbackCallback(SeekbarTalkbackCallback seekbarTalkCallback) {
        if (hasVSeekbar()) {
            vSeekbar.setSeekBarTalkCallback(seekbarTalkCallback);
        }
    }

    public void setFollowSystemColor(boolean value) {
        if (hasVSeekbar()) {
            vSeekbar.setFollowSystemColor(value);
        }
    }

    public void setAllowRefreshColorWhenAttach(boolean value) {
        if (hasVSeekbar()) {
            vSeekbar.setAllowRefreshColorWhenAttach(value);
        }
    }

    /**
     * Changes only the library bar at runtime. The isAllowStretch field, read when a bar is
     * created, stays as it was.
     */
    public void setAllowStretchAnimator(boolean allowStretch) {
        if (vSeekbar != null) {
            vSeekbar.setAllowStretch(allowStretch);
        }
    }

    public void setFollowSystemCallback(boolean followSystemTalkback) {
        if (hasVSeekbar()) {
            vSeekbar.setFollowSystemTalkback(followSystemTalkback);
        }
    }

    public void setBroadcastComponentName(String componentName) {
        if (hasVSeekbar()) {
            vSeekbar.setBroadcastComponentName(componentName);
        }
    }

    public void setToastListener(ToastListener toastListener) {
        if (hasVSeekbar()) {
            vSeekbar.setToastListener(toastListener);
        }
    }

    /**
     * The older formatter type is still accepted and passed to the library bar's matching
     * overload.
     */
    @Deprecated
    public void setToastListener(ProgressTextFormatter listener) {
        if (hasVSeekbar()) {
            vSeekbar.setToastListener(listener);
        }
    }

    public void setEnableStick(boolean stick) {
        if (hasVSeekbar()) {
            vSeekbar.setEnableStick(stick);
        }
    }

    public void setUseDisableAlpha(boolean use) {
        if (hasVSeekbar()) {
            vSeekbar.setUseDisableAlpha(use);
        }
    }

    public void setEnableBackgroundCorner(boolean enableRound) {
        if (hasVSeekbar()) {
            vSeekbar.setEnableBackgroundCorner(enableRound);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (vSeekbar != null) {
            vSeekbar.onAttachedToWindow();
        }
    }
    @Override
    public void setProgress(int progress) {
        if (hasVSeekbar()) {
            // The three false flags are passed to setProgressWithFlags unchanged. The platform bar
            // takes the value as it is.
            vSeekbar.setProgressWithFlags(progress, false, false, false);
        } else if (nativeSeekbar != null){
            nativeSeekbar.setProgress(progress);
        } else {
            LogUtils2.error(TAG, " mSeekbar is null");
        }
    }
    @Override
    public int getProgress() {
        if (hasVSeekbar()) {
            // Reports the library bar's progress minus its negativeMinOffset. For example, inner
            // progress 30 with an offset of 10 gives 20.
            return vSeekbar.getProgress() - vSeekbar.negativeMinOffset;
        }
        if (nativeSeekbar != null){
            return nativeSeekbar.getProgress();
        } else {
            LogUtils2.error(TAG, " mSeekbar is null");
            // Returns 0 when no bar exists, the same value as a real progress of 0.
            return 0;
        }
    }

    public void setToastLeftPadding(int toastLeftPadding) {
        if (hasVSeekbar()) {
            vSeekbar.setToastLeftPadding(toastLeftPadding);
        }
    }

    public void setToastRightPadding(int toastRightPadding) {
        if (hasVSeekbar()) {
            vSeekbar.setToastRightPadding(toastRightPadding);
        }
    }

    public void setShowBorderLight(boolean show) {
        // These effect setters act only when the library bar is a VSeekbarColorEffect. For other
        // bar types the call has no effect.
        if (vSeekbar instanceof VSeekbarColorEffect) {
            ((VSeekbarColorEffect) vSeekbar).setShowBorderLight(show);
        }
    }

    public void setToastLeftOverSeekbar(int offset) {
        if (vSeekbar != null) {
            vSeekbar.setToastLeftOverSeekbar(offset);
        }
    }

    public void setToastRightOverSeekbar(int offset) {
        if (vSeekbar != null) {
            vSeekbar.setToastRightOverSeekbar(offset);
        }
    }

    public void setShowEffectColor(boolean isShowEffectColor) {
        if (vSeekbar instanceof VSeekbarColorEffect) {
            ((VSeekbarColorEffect) vSeekbar).setShowEffectColor(isShowEffectColor);
        }
    }

    public void setShowThumbMaterial(boolean isShowThumbMaterial) {
        if (vSeekbar instanceof VSeekbarColorEffect) {
            ((VSeekbarColorEffect) vSeekbar).setShowThumbMaterial(isShowThumbMaterial);
        }
    }

    protected void postDisableClipping() {
        post(new Runnable() {
            @Override
            public void run() {
                disableClipping();
            }
        });
    }

    /***************************************** 原生SeekBar兼容 *********************************************************/
//----------------------------------------------------setter--------------------------------------------------
    private void setAndroidSeekbar(SeekBar seekbar) {

    }
    public void setTouchable(boolean touchable) {
        if (hasVSeekbar()) {
            vSeekbar.setTouchable(touchable);
        }
    }
    /**
     * GearSeekbarHelper always records the value first, even with no bar. The platform bar gets it
     * only on API 26 and above, where ProgressBar.setMin exists.
     */
    public void setMin(int min) {
        GearSeekbarHelper.setMin(this, min);
        if (vSeekbar != null) {
            vSeekbar.setMin(min);
        }
        if (nativeSeekbar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nativeSeekbar.setMin(min);
        }
    }
    /**
     * As with setMin, the helper records the value. The platform bar is updated at every API
     * level.
     */
    public void setMax(int max) {
        GearSeekbarHelper.setMax(this, max);
        if (vSeekbar != null) {
            vSeekbar.setMax(max);
        }
        if (nativeSeekbar != null) {
            nativeSeekbar.setMax(max);
        }
    }

    public void setMinHeight(int minHeight) {
        if (vSeekbar != null) {
            vSeekbar.setMinHeight(minHeight);
        }
    }

    /**
     * Only passes the view to the library bar. It does not add the view to this layout or change
     * startStretchView.
     */
    public void setStartStretchView(View view) {
        if (vSeekbar != null) {
            vSeekbar.setStartStretchView(view);
        }
    }

    public void setEndStretchView(View view) {
        if (vSeekbar != null) {
            vSeekbar.setEndStretchView(view);
        }
    }

    public void setForceShowTickMark(boolean showTickMarks) {
        // Forced tick marks apply only when the library bar is a VAbsSeekbarNewStyle.
        if (vSeekbar instanceof VAbsSeekbarNewStyle) {
            ((VAbsSeekbarNewStyle) vSeekbar).setForceShowTickMark(showTickMarks);
        }
    }

    public void setProgressChangeImmediately(boolean progressChangeImmediately) {
        if (hasVSeekbar()) {
            vSeekbar.setProgressChangeImmediately(progressChangeImmediately);
        }
    }

    public void setAnimDistance(int animDistance) {
        if (hasVSeekbar()) {
            vSeekbar.setAnimDistance(animDistance);
        }
    }
    public void setStretchRate(float stretchRate) {
        if (vSeekbar != null) {
            vSeekbar.setStretchRate(stretchRate);
        }
    }

    public void setForceSeekbarChangeCallback(boolean forceChangeCallback) {
        if (hasVSeekbar()) {
            vSeekbar.setForceSeekbarChangeCallback(forceChangeCallback);
        }
    }

    public void setCustomLogicListener(CustomLogicListener customLogicListener) {
        if (hasVSeekbar()) {
            vSeekbar.setCustomLogicListener(customLogicListener);
        }
    }

    /**
     * The platform SeekBar has no such method, so it is looked up by reflection. Any lookup or
     * call failure is ignored, and the call then has no effect.
     */
    public void setCurrentTickLevel(int level) {
        if (hasVSeekbar()) {
            vSeekbar.setCurrentTickLevel(level);
            return;
        }
        if (nativeSeekbar == null) {
            LogUtils2.error(TAG, "setCurrentTickLevel mSeekbar is null");
            return;
        }
        try {
            nativeSeekbar.getClass().getMethod("setCurrentTickLevel", Integer.TYPE).invoke(nativeSeekbar, Integer.valueOf(level));
        } catch (Exception unused) {
        }
    }
    public void setTickContentDes(List<String> tickContentDesList) {
        if (hasVSeekbar()) {
            vSeekbar.setTickContentDes(tickContentDesList);
            return;
        }
        if (nativeSeekbar == null) {
            LogUtils2.error(TAG, "setTickContentDes mSeekbar is null");
            return;
        }
        try {
            nativeSeekbar.getClass().getMethod("setTickContentDes", List.class).invoke(nativeSeekbar, tickContentDesList);
        } catch (Exception unused) {
        }
    }
    /**
     * The count is logged at debug level before the call is forwarded, whichever bar exists.
     */
    public void setTickCount(int tickCount) {
        LogUtils2.debug(TAG, "setTickCount :" + tickCount);
        if (vSeekbar != null) {
            vSeekbar.setTickCount(tickCount);
            return;
        }

        if (nativeSeekbar == null) {
            LogUtils2.error(TAG, "setTickCount mSeekbar is null");
            return;
        }
        try {
            nativeSeekbar.getClass().getMethod("setTickCount", Integer.TYPE).invoke(nativeSeekbar, Integer.valueOf(tickCount));
        } catch (Exception unused) {
        }
    }

    public void setTickMark(Drawable tickMark) {
        if (hasVSeekbar()) {
            vSeekbar.setTickMark(tickMark);
            return;
        }
        if (nativeSeekbar == null) {
            LogUtils2.error(TAG, "setTickMark mSeekbar is null");
            return;
        }

        // SeekBar.setTickMark exists only from API 24, so on older platforms the call is ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            nativeSeekbar.setTickMark(tickMark);
        }
    }

    public void setTickMarkColor(int tickMarkColor) {
        if (hasVSeekbar()) {
            vSeekbar.setTickMarkColor(tickMarkColor);
        }
    }
    /**
     * Has an effect only while SeekbarUtils.newStyleEnabled is set and a library bar exists.
     */
    public void setContinuous(boolean continuous) {
        if (SeekbarUtils.newStyleEnabled) {
            if (vSeekbar != null) {
                vSeekbar.setContinuous(continuous);
            }
        }
    }

    public void setThumbColor(@ColorRes int colorResThumb) {
        if (hasVSeekbar()) {
            // The color resource is resolved through ColorCompatUtils, and the same color is used
            // for both thumb color arguments.
            vSeekbar.setThumbColors(ColorCompatUtils.getColor(context, colorResThumb), ColorCompatUtils.getColor(context, colorResThumb));
        }
    }

    public void setThumbColorInt(@ColorInt int color) {
        if (hasVSeekbar()) {
            vSeekbar.setThumbColors(color, color);
        }
    }

    public void setVigourStyle(boolean enabled) {
        // The flag is stored even when no bar exists, so a later setThumb can apply it again.
        vigourStyle = enabled;
        if (hasVSeekbar()) {
            vSeekbar.setVigourStyle(vigourStyle);
        } else if (nativeSeekbar != null && density >= 13.0f) {
            try {
                nativeSeekbar.getClass().getMethod("setVigourStyle", Boolean.TYPE).invoke(nativeSeekbar, enabled);
            } catch (Exception e) {
            }
        }
    }

    //----------------------------------------------getter--------------------------------------------
    public int getThumbOffset() {
        if (hasVSeekbar()) {
            return vSeekbar.getThumbOffset();
        }
        if (nativeSeekbar == null) {
            LogUtils2.error(TAG, " mSeekbar is null");
            return 0;
        }
        return nativeSeekbar.getThumbOffset();
    }
    public Drawable getThumb() {
        if (hasVSeekbar()) {
            return vSeekbar.getThumb();
        }
        if (nativeSeekbar == null) {
            LogUtils2.error(TAG, " mSeekbar is null");
            return null;
        }
        return nativeSeekbar.getThumb();
    }
    public int getMin() {
        // The library bar is read only on API 26 and above; below that the value comes from
        // GearSeekbarHelper. As with getProgress, negativeMinOffset is subtracted.
        if (vSeekbar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return vSeekbar.getMin() - vSeekbar.negativeMinOffset;
        }
        if (nativeSeekbar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return nativeSeekbar.getMin();
        }
        return GearSeekbarHelper.getMin(this);
    }
    /**
     * The library bar's max also has negativeMinOffset subtracted. For example, inner max 110 with
     * an offset of 10 gives 100.
     */
    public int getMax() {
        if (vSeekbar != null) {
            return vSeekbar.getMax() - vSeekbar.negativeMinOffset;
        }
        if (nativeSeekbar != null) {
            return nativeSeekbar.getMax();
        }
        // With no bar, this returns the value GearSeekbarHelper recorded in setMax.
        return GearSeekbarHelper.getMax(this);
    }

    public int getCurrentTickLevel() {
        if (vSeekbar != null) {
            return vSeekbar.getCurrentTickLevel();
        }
        if (nativeSeekbar == null) {
            LogUtils2.error(TAG, "getCurrentTickLevel mSeekbar is null");
            return 0;
        }
        try {
            // The platform bar is read by reflection, and any failure, including a null result
            // failing to unbox, returns 0.
            return (Integer) nativeSeekbar.getClass().getMethod("getCurrentTickLevel").invoke(nativeSeekbar);
        } catch (Exception unused) {
            return 0;
        }
    }
    //----------------------------------------------setter-----------------------------------------------------------------
    public void setThumb(Drawable thumb) {
        if (hasVSeekbar()) {
            vSeekbar.setThumb(thumb);
        } else {
            if (nativeSeekbar == null) {
                LogUtils2.error(TAG, " mSeekbar is null");
                return;
            }
            nativeSeekbar.setThumb(thumb);
        }
        // Applies the stored vigourStyle again after the thumb changes. When no bar exists, the
        // early return above skips this step.
        setVigourStyle(vigourStyle);
    }

    public void setToastColor(@ColorInt int color) {
        if (hasVSeekbar()) {
            vSeekbar.setToastColor(color);
        }
    }

    public void setToastTextColor(@ColorInt int color) {
        if (hasVSeekbar()) {
            vSeekbar.setToastTextColor(color);
        }
    }

    public void setToastMinWidth(int minWidth) {
        if (vSeekbar != null) {
            vSeekbar.setToastMinWidth(minWidth);
        }
    }

    public void setToastMinWidthFormString(String toastMinWidthString) {
        // A null or empty string is ignored, and nothing is passed to the bar.
        if (toastMinWidthString == null || toastMinWidthString.isEmpty()) {
            return;
        }
        if (vSeekbar != null) {
            vSeekbar.setToastMinWidthFormString(toastMinWidthString);
        }
    }
    public void setThumbOffset(int thumbOffset) {
        if (hasVSeekbar()) {
            vSeekbar.setThumbOffset(thumbOffset);
        } else {
            if (nativeSeekbar == null) {
                LogUtils2.error(TAG, " mSeekbar is null");
                return;
            }
            nativeSeekbar.setThumbOffset(thumbOffset);
        }
    }
    /**
     * Uses this anchor without nesting; setAnchorGroup is the variant that allows nesting.
     */
    public void setCustomAnchor(ViewGroup parent) {
        setAnchorGroup(parent, false);
    }

}
