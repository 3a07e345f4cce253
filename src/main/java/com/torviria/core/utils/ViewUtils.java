/*
 * Static helpers for Android views, text, drawables and colours, most of which skip null input and
 * write a property only when it differs from the current value. The press effect works in three
 * steps: setTouchAnimation stores per-view settings in view tags and installs one of two shared
 * ViewTouchListener instances. That listener calls startPressAnimation on ACTION_DOWN and
 * startReleaseAnimation on ACTION_UP or ACTION_CANCEL. Each of those reads the other's animator
 * from the view's tags, so it can start from the values where the other stopped. Looping animated
 * vector drawables keep their callback or AnimatorSet in a view tag as well: startAnimatedDrawable
 * sets it, and stopAnimatedDrawable clears it to end the loop. Process-wide static state caches
 * reflective handles, the transition-alpha support flag, the compat-library probe and the font
 * version after their first use.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.widget.AutoSizeableTextView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.torviria.core.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * View 相关的工具类。
 */
public class ViewUtils {
    /**
     * Set on every press and release animator this class creates; those animators are built once
     * per view and keep this interpolator while they are reused.
     */
    private static final Interpolator decelerateInterpolator = BezierInterpolatorFactory.create(0.25f, 0.45f, 0.3f, 1.0f); //减速插值器
    private static final Interpolator standardInterpolator = BezierInterpolatorFactory.create(0.33f, 0.1f ,0.67f ,1.0f);

    /**
     * One shared listener per enableClick value; all per-view state lives in view tags, so the
     * same instance can serve every view, and setTouchAnimation compares against these by identity
     * to avoid wrapping them again.
     */
    private static final ViewTouchListener clickTouchListener = new ViewTouchListener(true);
    private static final ViewTouchListener noClickTouchListener = new ViewTouchListener(false);

    /**
     * Cleared on the first NoSuchMethodError from setTransitionAlpha and never set back; from then
     * on setAlphaCompat writes, and getAlphaValue reads, the plain alpha for every view in the
     * process.
     */
    private static boolean transitionAlphaSupported = true;// 是否支持 setTransitionAlpha 方法，不支持时改用 setAlpha

    /**
     * Filled on the first call to isVectorDrawable or isAnimatedVectorDrawable and reused
     * afterwards; only state 1 lets those methods run their instanceof checks against the compat
     * classes.
     */
    private static int vectorCompatState = -1; //-1就是未检测，0是不存在兼容库，1是存在兼容库

    private static long lastTime = 0L;
    private static final ThreadLocal<Matrix> matrixThreadLocal = new ThreadLocal<>();
    private static final ThreadLocal<RectF> rectFThreadLocal = new ThreadLocal<>();

    /**
     * getFontVersion fills this on its first call, and any reflection failure stores 1; a cached 1
     * makes every later setSizeDp call return early without trying the lookup again.
     */
    private static int fontVersion = -1; // 缓存的字体版本，-1 表示未获取
    
    /**
     * 动态实例化ViewStub中的布局文件
     * <p>
     * 此函数可使用 findAndInflateStub(View view, @IdRes int viewStubId, @LayoutRes int layoutId) 替代
     * @param layoutId 要填充的布局文件 id，无效时使用 viewStub 自身的布局
     * @param viewStub 要填充的 viewStub
     */
    private static View inflateViewStub(@LayoutRes int layoutId, ViewStub viewStub) {
        // A null stub gives null, so findAndInflateStub can pass through the null from a missing
        // id unchanged.
        if (viewStub == null) {
            return null;
        } else {
            // Only an id that passes isValidResId replaces the stub's layout; otherwise the layout
            // already set on the stub is inflated.
            if(ColorCompatUtils.isValidResId(layoutId)){
                viewStub.setLayoutResource(layoutId);
            }
            // ViewStub.inflate takes the stub out of its parent and puts the inflated layout in
            // its place, so each stub can be inflated only once.
            View view = viewStub.inflate();
            return view;
        }
    }

    /**
     * 设置textview的最大宽度
     * @param view 实际上这儿应该传的是TextView类型
     * @param maxWidth
     */
    public static void setTextMaxWidth(View view, int maxWidth){
        // The instanceof test also rejects null; views that are not TextViews are ignored without
        // notice, and an equal max width causes no call.
        if(view == null || !(view instanceof TextView) || ((TextView) view).getMaxWidth() == maxWidth){
            return;
        }
        ((TextView) view).setMaxWidth(maxWidth);
    }

    /**
     * 按指定的测量模式（尺寸为0）测量 view，返回测量后的宽高
     * @param view 目标视图
     * @param widthMode 宽度测量模式
     * @param heightMode 高度测量模式
     * @return 宽高数组，view 为空时为 {0, 0}
     */
    public static int[] measureSize(View view, int widthMode, int heightMode) {
        int[] size = new int[2];
        if (view == null) {
            return size;
        }
        // A size of 0 combined with the given mode sets the result: UNSPECIFIED reports the view's
        // natural size, while EXACTLY forces 0. For example, an UNSPECIFIED width gives the width
        // of the content plus padding. Measuring replaces the view's stored measured size until
        // the next layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, widthMode), View.MeasureSpec.makeMeasureSpec(0, heightMode));
        size[0] = view.getMeasuredWidth();
        size[1] = view.getMeasuredHeight();
        return size;
    }

    public static void setMinHeight(View view, int minHeight) {
        // Skipping an equal value avoids the layout request that setMinimumHeight makes.
        if (view == null || view.getMinimumHeight() == minHeight) {
            return;
        }
        view.setMinimumHeight(minHeight);
    }

    /**
     * Reads the touch listener that View keeps privately: first the hidden getListenerInfo method,
     * then its mOnTouchListener field, both found by reflection. Both handles are cached in static
     * fields after the first successful lookup. The result is null for a null view, for a failed
     * lookup, for a value that is not an OnTouchListener, or for any exception.
     */
    public static View.OnTouchListener getOnTouchListener(View view) {
        if (view == null) {
            return null;
        }
        try {
            if (listenerInfoMethod == null) {
                // A failed lookup leaves the cache null, so it is tried again on the next call
                // rather than remembered as missing.
                listenerInfoMethod = CanvasUtils.findMethod(view, "getListenerInfo", new Class[0]);
            }
            Object listenerInfo = null;
            if (listenerInfoMethod != null) {
                listenerInfoMethod.setAccessible(true);
                listenerInfo = listenerInfoMethod.invoke(view);
            }
            if (onTouchListenerField == null) {
                // The field is looked up on the ListenerInfo instance; a null instance (no
                // listener ever set) leads to the null return below, either through the instanceof
                // test or through the catch.
                onTouchListenerField = CanvasUtils.findField(listenerInfo, "mOnTouchListener");
            }
            Object onTouchListener = null;
            if (onTouchListenerField != null) {
                onTouchListenerField.setAccessible(true);
                onTouchListener = onTouchListenerField.get(listenerInfo);
            }
            if (!(onTouchListener instanceof View.OnTouchListener)) {
                return null;
            }
            return (View.OnTouchListener) onTouchListener;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * The hidden method and field belong to the framework's View and ListenerInfo classes, not to
     * a single view, so one cached handle serves every view passed to getOnTouchListener.
     */
    private static Method listenerInfoMethod; // 反射私有的方法 getListenerInfo 之后保存，便于二次使用
    private static Field onTouchListenerField; // 反射私有的mOnTouchListener变量

    public static void setMinWidth(View view, int minWidth) {
        if (view == null || view.getMinimumWidth() == minWidth) {
            return;
        }
        view.setMinimumWidth(minWidth);
    }

    /**
     * The values come from the last measure pass, so they are {0, 0} for a view that has never
     * been measured as well as for null.
     */
    public static int[] getMeasuredSize(View view) {
        if (view == null) {
            return new int[2];
        }
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * 设置最小宽高，如果与当前不一致的话
     */
    public static void setMinSize(View view, int minWidth, int minHeight) {
        if (view != null) {
            // Height and width are compared separately, so only the dimension that differs is
            // written.
            if (view.getMinimumHeight() != minHeight) {
                view.setMinimumHeight(minHeight);
            }
            if (view.getMinimumWidth() != minWidth) {
                view.setMinimumWidth(minWidth);
            }
        }
    }

    /**
     * Runs on ACTION_DOWN. Settings come from tags with defaults: the enabled check defaults to
     * true, animType to 2 (bit 1 scales, bit 2 fades), the scale target to 0.9 and the alpha
     * target to 0.3. For example, a view with no tags fades to 0.3 alpha over 200 ms and keeps its
     * scale.
     */
    public static void startPressAnimation(View view) {
        boolean isCheckViewEnable = ConvertUtils.toBoolean(getTagValue(view, R.id.torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14), true);
        // With the check on, a disabled or non-clickable view, or a null view, gets no press
        // effect; a false tag lets the effect run regardless of state.
        if (isCheckViewEnable && !isViewClickableEnabled(view)) {
            return;
        }
        Object downTag = getTagValue(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object upTag = getTagValue(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
        Object animTypeTag = getTagValue(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
        Object scaleTag = getTagValue(view, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
        Object alphaTag = getTagValue(view, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);
        ValueAnimator downAnimator = downTag instanceof ValueAnimator ? (ValueAnimator) downTag : null;
        ValueAnimator uoAnimator = upTag instanceof ValueAnimator ? (ValueAnimator) upTag : null;
        int animType = animTypeTag instanceof Integer ? (Integer) animTypeTag : 2;
        float zoomSize = scaleTag instanceof Float ? (Float) scaleTag : 0.9f;
        float opacitySize = alphaTag instanceof Float ? (Float) alphaTag : 0.3f;
        float fromScaleX = 1f;
        float fromScaleY = 1f;
        float fromAlpha = 1f;
        // The down animator is reused for each view, so it is cancelled and emptied of listeners
        // before the new ones are added; otherwise listeners from earlier presses would pile up
        // and each frame would be applied several times.
        if (downAnimator != null) {
            if (downAnimator.isRunning()) {
                downAnimator.cancel();
            }
            downAnimator.removeAllUpdateListeners();
            downAnimator.removeAllListeners();
        }
        // If the release is still running, the press starts from the scale and alpha the release
        // has reached, not from 1. This avoids a jump on quick repeated taps. The values are read
        // before cancel.
        if (uoAnimator != null) {
            if (uoAnimator.isRunning()) {
                fromScaleX = (float) uoAnimator.getAnimatedValue("scaleX");
                fromScaleY = (float) uoAnimator.getAnimatedValue("scaleY");
                fromAlpha = (float) uoAnimator.getAnimatedValue("alpha");
                uoAnimator.cancel();
            }
            uoAnimator.removeAllUpdateListeners();
            uoAnimator.removeAllListeners();
        }
        // Created on the first press and stored in a tag, so startReleaseAnimation can find it,
        // read its live values and cancel it.
        if (downAnimator == null) {
            downAnimator = new ValueAnimator();
            downAnimator.setInterpolator(decelerateInterpolator);
            setViewTag(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14, downAnimator);
        }
        downAnimator.setDuration(200L);
        downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The pivot is set to the centre on every frame because the view's size may have
                // changed since the press began.
                if ((animType & 1) != 0) {
                    view.setPivotX((view.getWidth() >> 1));
                    view.setPivotY((view.getHeight() >> 1));
                    view.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    view.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }
                // Alpha goes through setAlphaCompat, so on devices that support it the effect uses
                // transition alpha and leaves the alpha the app set. animType 3 both scales and
                // fades.
                if ((animType & 1 << 1) != 0) {
                    setAlphaCompat(view, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });
        // The animator has no target object, so these holders only produce named values ("scaleX",
        // "scaleY", "alpha") that the update listener reads with getAnimatedValue and applies
        // itself.
        downAnimator.setValues(
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromScaleX, zoomSize),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScaleY, zoomSize),
                PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, opacitySize)
        );
        downAnimator.start();
    }

    /**
     * 设置点击事件，若事件为空视图点击事为false
     *
     * @param view 需要设置点击事件的view
     * @param listener 点击事件
     */
    public static void setClickListenerOrDisable(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        // View.setOnClickListener marks the view clickable even for a null listener, so clickable
        // is reset here. That also makes isViewClickableEnabled false, which turns off the press
        // effect for the view.
        view.setOnClickListener(listener);
        // 若原点击事件为空，视图点击事件同时设为false
        if (listener == null) {
            view.setClickable(false);
        }
    }

    public static void startReleaseAnimation(View view) {
        long duration;
        // The release lasts as long as the duration tag says (250 ms by default) only when the
        // check is on and the view is enabled and clickable. A disabled view, or a view whose
        // check tag is false, snaps back at once with duration 0.
        boolean isCheckViewEnable = ConvertUtils.toBoolean(getTagValue(view, R.id.torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14), true);
        if (isCheckViewEnable && isViewClickableEnabled(view)) {
            duration = ConvertUtils.toInt(getTagValue(view, R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14), 250);
        } else {
            duration = 0;
        }
        Object downTag = getTagValue(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object upTag = getTagValue(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
        Object animTypeTag = getTagValue(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
        Object scaleTag = getTagValue(view, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
        Object alphaTag = getTagValue(view, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);
        ValueAnimator downAnimator = downTag instanceof ValueAnimator ? (ValueAnimator) downTag : null;
        ValueAnimator uoAnimator = upTag instanceof ValueAnimator ? (ValueAnimator) upTag : null;
        int animType = animTypeTag instanceof Integer ? (Integer) animTypeTag : 2;
        float zoomSize = scaleTag instanceof Float ? (Float) scaleTag : 0.9f;
        float opacitySize = alphaTag instanceof Float ? (Float) alphaTag : 0.3f;
        // By default the release starts from the fully pressed values, for the case where the
        // press had already finished before the finger lifted.
        float fromScaleX = zoomSize;
        float fromScaleY = zoomSize;
        float fromAlpha = opacitySize;
        // On a quick tap the press is still running, so the release continues from its current
        // values and then cancels it, so the two never run together.
        if (downAnimator != null) {
            if (downAnimator.isRunning()) {
                fromScaleX = (float) downAnimator.getAnimatedValue("scaleX");
                fromScaleY = (float) downAnimator.getAnimatedValue("scaleY");
                fromAlpha = (float) downAnimator.getAnimatedValue("alpha");
                downAnimator.cancel();
            }
            downAnimator.removeAllUpdateListeners();
            downAnimator.removeAllListeners();
        }
        if (uoAnimator != null) {
            if (uoAnimator.isRunning()) {
                uoAnimator.cancel();
            }
            uoAnimator.removeAllUpdateListeners();
            uoAnimator.removeAllListeners();
        }
        // Stored in a tag on first use so the next startPressAnimation can read its progress and
        // cancel it.
        if (uoAnimator == null) {
            uoAnimator = new ValueAnimator();
            uoAnimator.setInterpolator(decelerateInterpolator);
            setViewTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14, uoAnimator);
        }
        uoAnimator.setDuration(duration);
        uoAnimator.removeAllUpdateListeners();
        uoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((animType & 1) != 0) {
                    view.setPivotX((view.getWidth() >> 1));
                    view.setPivotY((view.getHeight() >> 1));
                    view.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    view.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }
                if ((animType & 1 << 1) != 0) {
                    setAlphaCompat(view, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });
        // Scale and alpha always return to 1, so the effect assumes the view rests at scale 1 and
        // alpha 1; this matches startPressAnimation, which also starts from 1 when no release is
        // running.
        uoAnimator.setValues(
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromScaleX, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScaleY, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, 1f)
        );
        
        uoAnimator.start();
    }

    public static void setPaddingIfChanged(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Any one of the four sides differing sends all four values to setPadding.
        if (view == null || (paddingLeft == view.getPaddingLeft()
                && paddingTop == view.getPaddingTop()
                && paddingRight == view.getPaddingRight()
                && paddingBottom == view.getPaddingBottom())) {
            return;
        }
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 对viewStub执行inflate操作，并返回inflate后的view
     *
     * @param parent     父类View，即包含viewStub的View
     * @param viewStubId viewStubId
     * @param layoutId   viewStub对应的layout id，无效时返回 null
     * @return viewStub Inflate后的View
     */
    public static <T extends View> T findAndInflateStub(View parent, @IdRes int viewStubId, @LayoutRes int layoutId) {
        // Unlike inflateViewStub, an invalid layout id here returns null instead of falling back
        // to the stub's own layout.
        if (parent == null || !ColorCompatUtils.isValidResId(viewStubId) || !ColorCompatUtils.isValidResId(layoutId)) {
            return null;
        }
        View childView = findViewByIdSafe(parent, viewStubId);
        // A missing id gives null, which inflateViewStub returns unchanged; the view found under
        // the id is expected to be a ViewStub.
        ViewStub viewStub = (ViewStub) childView;
        return (T) inflateViewStub(layoutId, viewStub);
    }

    public static void setBottomPadding(View view, int bottomPadding) {
        if (view == null) {
            return;
        }
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = bottomPadding;
        // Left, top and right are kept, so only the bottom can change, and only when it differs.
        setPaddingIfChanged(view, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 检测Activity是否存在
     * @param activity activity对象
     * @return true：存活，false：即将销毁
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean setPaddingRelativeIfChanged(View view, int start, int top, int end, int bottom) {
        if (view == null) {
            return false;
        }
        // The method returns true only when it actually wrote new padding; start and end follow
        // the view's layout direction.
        if (start == view.getPaddingStart() && top == view.getPaddingTop()
                && end == view.getPaddingEnd() && bottom == view.getPaddingBottom()) {
            return false;
        }
        view.setPaddingRelative(start, top, end, bottom);
        return true;
    }

    /**
     * Two modes. Without registering, the method asks the drawable whether it is running. With
     * registering, it reports whether startAnimatedDrawable has left a looping callback or
     * AnimatorSet in the view's tag. That tag stays set only while a loop is active and is cleared
     * by stopAnimatedDrawable and by a one-shot start.
     */
    public static boolean isVectorAnimating(View view, Drawable drawable, boolean needRegisterCallback) {
        if (!isAnimatedVectorDrawable(drawable) || view == null) {
            return false;
        }
        final Animatable animatable = (Animatable) drawable;
        Object callback = getTagValue(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
        if (!needRegisterCallback) {
            return animatable.isRunning();
        } else if (callback != null) {
            return true;
        }
        return false;
    }

    /**
     * 设置视图的水平边距（起始和结束）。
     *
     * @param view  目标视图。
     * @param start 起始边距（内容区域开始处）。
     * @param end   结束边距（内容区域结束处）。
     */
    public static void setHorizontalPaddingRelative(View view, int start, int end) {
        if (view == null) {
            return;
        }
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        // Top and bottom are kept, so a call with the current start and end writes nothing.
        setPaddingRelativeIfChanged(view, start, paddingTop, end, paddingBottom);
    }

    //判断是否是AnimatedVectorDrawable类型
    public static boolean isAnimatedVectorDrawable(Drawable drawable) {
        // The platform class is checked first. The compat class is only checked once the probe has
        // found it, so the compat class is never resolved in an app that lacks it.
        if (drawable instanceof AnimatedVectorDrawable) {
            return true;
        }
        if (!isVectorDrawableCompatAvailable()) {
            return false;
        }
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            return true;
        }
        return false;
    }

    /**
     * 设置顶部内边距
     * @param view 视图
     * @param topPadding 内边距
     */
    public static void setTopPadding(View view, int topPadding) {
        if (view == null) {
            return;
        }
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = topPadding;
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        setPaddingIfChanged(view, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    //非平板设备，此处调用了平板判断工具类
    public static boolean isNotTablet(Context context) {
        return !DeviceUtils2.isTablet(context);
    }

    public static void setSingleLineIfChanged(View view, boolean singleLine) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;
        // TextView.isSingleLine is only available from API 29, so on older versions the setter is
        // always called.
        if (Build.VERSION.SDK_INT < 29 || tv.isSingleLine() != singleLine) {
            tv.setSingleLine(singleLine);
        }
    }

    /**
     * 判断是否按在view上.
     *
     * @param view  需要判断的view
     * @param event event
     * @return 判断是否按在view上
     */
    public static boolean isMotionInside(View view, MotionEvent event) {
        // getX and getY are relative to the view that received the event, so this non-exact test
        // checks the view's own box. For example, on a 100x50 view, an ACTION_UP at (120, 10) is
        // outside, and ViewTouchListener skips performClick.
        return isPointInside(view, new float[]{
                event.getX(),
                event.getY()
        }, false);
    }

    /**
     * 将 colorStateList 中状态为 {state_enabled, defaultColorForState} 的颜色替换成 defaultColor。
     *
     * @param colorStateList     当前 ColorStateList
     * @param defaultColorForState 状态颜色
     */
    public static void replaceDefaultColorForState(ColorStateList colorStateList, int defaultColorForState) {
        // Finds the first state spec of two or more entries whose first entry is state_enabled and
        // whose second equals defaultColorForState. The default colour is then written into the
        // matching slot of the array from getColors. For example, with states {{state_enabled, X},
        // {}} and X passed in, slot 0 receives the default colour.
        int[][] currColorStateStates = colorStateList.getStates();
        int index = -1;
        for (int i = 0; i < currColorStateStates.length; i++) {
            int[] state = currColorStateStates[i];
            if (state != null && state.length > 1
                    && state[0] == android.R.attr.state_enabled
                    && state[1] == defaultColorForState) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        int[] currColorStateColors = colorStateList.getColors();
        currColorStateColors[index] = colorStateList.getDefaultColor();
    }

    public static boolean isMotionInsideView(View view, MotionEvent event, boolean exact) {
        // The point is passed unchanged, so with exact true it is compared against getHitRect,
        // which is in the parent's coordinates.
        return isPointInside(view, new float[]{
                event.getX(),
                event.getY()
        }, exact);
    }

    /**
     * 设置View的设置视图标签的值。
     *
     * @param view  目标视图。
     * @param key 标签的键。
     * @param value 标签的值。
     */
    public static void setViewTag(View view, int key, Object value) {
        if (view == null) {
            return;
        }
        view.setTag(key, value);
    }

    /**
     * 判断一个点是否在视图内
     *
     * @param view  被检查的视图
     * @param point 点的坐标
     * @param exact 是否精确检测，true表示使用getHitRect方法，false表示使用自定义的矩形框
     * @return 若点在视图内部则返回true，否则返回false
     */
    public static boolean isPointInside(View view, float[] point, boolean exact) {
        // A view that is not attached to a parent always gives false, even for a point inside its
        // bounds.
        if (view == null || view.getParent() == null || point == null) {
            return false;
        }
        if (point.length < 2) {
            return false;
        }
        // getHitRect gives the view's bounds in its parent's coordinates, including translation
        // and scale, so for an exact test the point must be in parent coordinates.
        if (exact) {
            Rect hitRect = new Rect();
            view.getHitRect(hitRect);
            return hitRect.contains(Math.round(point[0]), Math.round(point[1]));
        }
        // Rect.contains excludes the right and bottom edges. For example, on a view 100 wide, x =
        // 99.6 rounds to 100 and counts as outside.
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        return rect.contains(Math.round(point[0]), Math.round(point[1]));
    }

    /**
     * 设置文本
     *
     * @param view     TextView 或者是 ButtonView
     * @param text     文本
     */
    public static <T extends TextView> void setTextSequence(T view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
    }

    /**
     * The compat check is gated by the same one-time probe as isAnimatedVectorDrawable, so
     * VectorDrawableCompat is only checked when that probe succeeded.
     */
    public static boolean isVectorDrawable(Drawable drawable) {
        if (drawable instanceof VectorDrawable) {
            return true;
        }
        if (!isVectorDrawableCompatAvailable()) {
            return false;
        }
        if (drawable instanceof VectorDrawableCompat) {
            return true;
        }
        return false;
    }

    public static <T extends TextView> void setTextString(T view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
    }

    /**
     * 判断View是否可用
     * @param view 待检查的View对象
     * @return 若View可用，则返回true；否则返回false
     */
    public static boolean isViewEnabled(View view) {
        return view != null && view.isEnabled();
    }

    public static <T extends TextView> void setTextColorInt(T view, @ColorInt int color) {
        if (view == null) {
            return;
        }
        view.setTextColor(color);
    }

    /**
     * 判断视图是否可用且可点击
     * @param view 目标视图
     * @return 视图是否可用且可点击的结果
     */
    public static boolean isViewClickableEnabled(View view){
        // startPressAnimation and startReleaseAnimation both use this test to decide whether a
        // view gets the animated press effect.
        return isViewEnabled(view) && view.isClickable();
    }

    public static <T extends TextView> void setTextColorStateList(T view, ColorStateList color) {
        if (view == null || color == null) {
            return;
        }
        // The test is by identity, so an equal list held in a different instance is still applied.
        if (view.getTextColors() != color) {
            view.setTextColor(color);
        }
    }

    /**
     * 判断当前view是否是 viewGroup 的子孙view(优先通过id判断，无id，则通过tag去判断，都没有则遍历childview)
     * @param viewGroup 父视图
     * @param targetView 需要判断的子孙view
     * @return true：targetView 是 viewGroup 的子孙(或者直接子)view，false：不是
     */
    public static boolean containsView(ViewGroup viewGroup,View targetView){
        // A target with no parent always gives false, even if it is the group itself.
        if(viewGroup == null || targetView == null || null == targetView.getParent()){
            return false;
        }
        int id = targetView.getId();
        boolean valid = ColorCompatUtils.isValidResId(id);
        // findViewById returns the first match in depth-first order and also checks the group
        // itself. If an earlier view in the tree has the same id, the result is false even though
        // the target is a descendant.
        if(valid){
            return viewGroup.findViewById(id) == targetView;
        }
        Object tag = targetView.getTag();
        // findViewWithTag matches by equals, so another view with an equal tag earlier in the tree
        // makes the result false in the same way.
        if(tag != null){
            return viewGroup.findViewWithTag(tag) == targetView;
        }
        return containsViewRecursive(viewGroup,targetView);
    }

    /**
     * 根据资源文件中颜色设置textview的文本颜色
     * @param view textview
     * @param colorResId 颜色资源文件
     * @param <T >
     */
    public static <T extends TextView> void setTextColorFromResource(T view, @ColorRes int colorResId) {
        if (view == null || !ColorCompatUtils.isValidResId(colorResId)) {
            return;
        }
        // The colour resource is resolved to a single colour int against the view's context, then
        // applied through setTextColorInt.
        setTextColorInt(view, ColorCompatUtils.getColor(view.getContext(), colorResId));
    }

    /**
     * 递归判断当前view是否是 viewGroup 的子孙view(通过遍历childview去判断)
     * @param viewGroup 父视图
     * @param targetView 需要判断的子孙view
     * @return true：targetView 是 viewGroup 的子孙(或者直接子)view，false：不是
     */
    private static boolean containsViewRecursive(ViewGroup viewGroup,View targetView){
        if(viewGroup == null || targetView == null || null == targetView.getParent()){
            return false;
        }
        // Depth-first search: each child is compared with the target before the search goes into
        // that child's own children, and it stops at the first match.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if(viewGroup.getChildAt(i) == targetView){
                return true;
            }
            View viewChild = viewGroup.getChildAt(i);
            if(!(viewChild instanceof ViewGroup)){
                continue;
            }
            boolean contains = containsViewRecursive((ViewGroup) viewChild,targetView);
            if(contains){
                return true;
            }

        }
        return false;
    }

    /**
     * 根据资源文件中的尺寸设置textview的大小
     * @param view textview
     * @param dimenId 尺寸资源文件
     * @param <T >
     */
    public static <T extends TextView> void setTextSizeFromDimen(T view, @DimenRes int dimenId) {
        if (view == null || !ColorCompatUtils.isValidResId(dimenId)) {
            return;
        }
        TypedValue typedValue  = ColorCompatUtils.getTypedValue(view.getContext(),dimenId);
        // The resource's unit and value are passed separately, so setTextSize applies the unit
        // itself instead of getting a pixel value.
        view.setTextSize(ColorCompatUtils.getComplexUnit(typedValue), ColorCompatUtils.getComplexValue(typedValue));
    }

    public static boolean isVisible(View view) {
        if(view == null){
            return false;
        }
        // Only the view's own visibility is read; a VISIBLE view inside a GONE parent still
        // returns true.
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置内容描述
     * @param view view
     * @param contentDescription 文本描述
     * @param <T>
     */
    public static <T extends View> void setContentDescriptionText(T view, CharSequence contentDescription) {
        if(view == null){
            return;
        }
        view.setContentDescription(contentDescription);
    }

    /**
     * 根据尺寸单位及尺寸大小值设置文本大小
     *
     * @param view     TextView 或者是 ButtonView
     * @param unit     大小单位
     * @param textSize 文本大小值
     */
    public static <T extends TextView> void setTextSizeWithUnit(T view, int unit, float textSize) {
        // The boolean result of setTextSizeIfChanged is dropped, and sizes below -1 are ignored in
        // the same way.
        setTextSizeIfChanged(view,unit,textSize);
    }

    public static void refreshDrawableStateIfChanged(View ownToggleButton, Drawable drawable) {
        if(drawable != null && ownToggleButton != null){
            // Arrays.equals depends on order, so the same states listed in a different order still
            // trigger refreshDrawableState.
            int[] drawableState = drawable.getState();
            int[] drawableState1 = ownToggleButton.getDrawableState();
            boolean equals = Arrays.equals(drawableState, drawableState1);
            if(!equals){
                ownToggleButton.refreshDrawableState();
            }
        }
    }

    /**
     * 设置textSize，size 不小于 -1 并且换算后与当前字号不相同时才设置
     *
     * @param view       对应view
     * @param unit       对应的类型
     * @param size       大小值
     * @return 是否进行了设置
     */
    public static <T extends TextView> boolean setTextSizeIfChanged(T view, int unit, float size) {
        if (view == null || size < -1) {
            return false;
        }
        // The requested size is converted to pixels with the view's own display metrics, because
        // getTextSize reports pixels. For example, 14 sp at a scaled density of 3 is 42 px, so a
        // view already at 42 px is left alone. The comparison is exact float equality.
        float newTextSize = TypedValue.applyDimension(unit, size, view.getResources().getDisplayMetrics());
        float textSize = view.getTextSize();
        if (textSize == newTextSize) {
            return false;
        }
        view.setTextSize(unit, size);
        return true;
    }

    /**
     * 由父View判断是否是自己的子View，是的话进行移除操作
     *
     * @param parent parent
     * @param child  child
     */
    public static void removeViewFromParent(ViewParent parent, View child) {
        if (parent == null || child == null) {
            return;
        }
        // Removal only happens when the child's current parent is the one passed in and is a
        // ViewGroup; other combinations do nothing.
        if (child.getParent() != parent) {
            return;
        }
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) parent).removeView(child);
    }

    /**
     * 设置view的alpha
     * <p>
     * alpha 会被限制在 [0, 1]，优先使用 setTransitionAlpha，不支持时改用 setAlpha。
     * @param view        view
     * @param alpha       alpha
     */
    @SuppressLint("NewApi")
    public static void setAlphaCompat(View view, float alpha) {
        if (view == null) {
            return;
        }
        // Clamping example: 1.4 becomes 1 and -0.2 becomes 0, so animators that overshoot cannot
        // push alpha out of range.
        alpha = Math.max(0, Math.min(1, alpha));
        // Transition alpha is a separate factor from getAlpha, so fading here leaves the alpha the
        // app set unchanged.
        if (transitionAlphaSupported) {
            try {
                if (view.getTransitionAlpha() == alpha) {
                    return;
                }
                view.setTransitionAlpha(alpha);
                return;
            } catch(NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }
        setAlphaLegacy(view, alpha);
    }

    /** Sets the view's alpha as setAlphaCompat does (clamped to [0, 1]); no view, no change. */
    public static void setAlphaValue(View view, float alpha) {
        setAlphaCompat(view, alpha);
    }

    /** The alpha that setAlphaValue gave the view (its transition alpha where supported); 0 for no view. */
    public static float getAlphaValue(View view) {
        if (view == null) {
            return 0f;
        }
        // The flag decides which property is read, so this returns whichever alpha setAlphaCompat
        // is currently writing.
        return transitionAlphaSupported ? view.getTransitionAlpha() : view.getAlpha();
    }

    /**
     * 设置无障碍遍历次序在view2之后
     * @param view1       被指定遍历顺序的view
     * @param view2       目标view
     */
    public static void setTraversalAfter(View view1, View view2) {
        if (view1 == null || view2 == null) {
            return;
        }
        // Accessibility traversal order is set by view id, so without a valid id on view2 nothing
        // changes, including importance.
        int id = view2.getId();
        boolean valid = ColorCompatUtils.isValidResId(id);
        if (!valid) {
            return;
        }
        // Both views are marked as important for accessibility so that neither is left out of the
        // traversal being ordered.
        setImportantForAccessibilityIfChanged(view1, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        setImportantForAccessibilityIfChanged(view2, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        view1.setAccessibilityTraversalAfter(id);
    }

    /**
     * 根据需要，设置 translationX
     * @param view view
     * @param translationX translationX
     */
    public static void setTranslationXIfChanged(View view, float translationX) {
        if (view == null) {
            return;
        }
        // Exact float comparison; an equal translation skips the setter and the redraw it causes.
        if (view.getTranslationX() == translationX) {
            return;
        }
        view.setTranslationX(translationX);
    }

    /**
     * 设置无障碍遍历次序在view2之前
     * @param view1       被指定遍历顺序的view
     * @param view2       目标view
     */
    public static void setTraversalBefore(View view1, View view2) {
        if (view1 == null || view2 == null) {
            return;
        }
        int id = view2.getId();
        boolean valid = ColorCompatUtils.isValidResId(id);
        if (!valid) {
            return;
        }
        setImportantForAccessibilityIfChanged(view1, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        setImportantForAccessibilityIfChanged(view2, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        view1.setAccessibilityTraversalBefore(id);
    }

    /**
     * 如果有必要则设置view的alpha属性
     * <p>严格判断保证范围在[0, 1]</p>
     * @param view view
     * @param alpha alpha
     */
    public static void setAlphaLegacy(View view, float alpha) {
        if (view == null) {
            return;
        }
        // The current alpha is compared before clamping, and the value written is clamped again,
        // so callers that use this directly also stay in [0, 1].
        if (view.getAlpha() == alpha) {
            return;
        }
        view.setAlpha(Math.max(0, Math.min(1, alpha)));
    }

    /**
     * setAutoSizeTextTypeUniformWithPresetSizes
     *
     * @param view           使用AppCompatTextView || Build.VERSION_CODES.O(26) android原生的TextView
     * @param presetSizes    尺寸范围
     * @param unit Desired dimension unit.
     */
    @SuppressLint("RestrictedApi")
    public static void setAutoSizePresetSizes(View view, float[] presetSizes, int unit) {
        // Empty input returns before the view is touched; each size is rounded to whole units, so
        // 12.4 becomes 12 and 12.5 becomes 13.
        if (ArrayHelper.getLength(presetSizes) <= 0) {
            return;
        }
        int[] presetIntSizes = new int[presetSizes.length];
        for (int i = 0; i < presetSizes.length; i++) {
            presetIntSizes[i] = Math.round(presetSizes[i]);
        }
        // AppCompat views that implement AutoSizeableTextView come first. A plain TextView is only
        // handled from API 26, and any other view is ignored.
        if(view instanceof AutoSizeableTextView){
            ((AutoSizeableTextView) view).setAutoSizeTextTypeUniformWithPresetSizes(presetIntSizes, unit);
        }else if(view instanceof TextView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ((TextView) view).setAutoSizeTextTypeUniformWithPresetSizes(presetIntSizes, unit);
        }
    }

    /**
     * 设置背景圆角并通过 outline 裁剪，radii 中的负值会被改为 0，有大于 0 的圆角时才裁剪
     * @param view  目标view
     * @param radii 1 个、4 个或 8 个圆角值
     */
    public static void setCornerRadiiOutline(View view, final float... radii) {
        if (view == null || radii == null) {
            return;
        }
        boolean overCorner = false;
        // The caller's array is changed in place: negative radii become 0. Clipping is turned on
        // when at least one radius is above 0. For example, {-4, 8} becomes {0, 8} with clipping
        // on.
        for (int i = 0; i < radii.length; i++) {
            radii[i] = Math.max(radii[i], 0);
            if(!overCorner){
                overCorner = radii[i]>0?true:false;
            }
        }
        // The background gets the same radii, when it is or contains a GradientDrawable or
        // SmoothCornerDrawable, so what is drawn matches the clip.
        Drawable back = view.getBackground();
        setCornerRadiiDrawable(back,radii);
        view.setOutlineProvider(new ViewOutlineProvider() {
            // One Path per provider, reset on each outline query, so querying the outline does not
            // create a new Path each time.
            private Path path = new Path();

            @Override
            public void getOutline(View view, Outline outline) {
                if (radii.length == 1) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radii[0]);
                } else if (radii.length == 4 || radii.length == 8) {
                    // Before API 30 an outline set from a path cannot clip, so per-corner radii
                    // fall back to a plain rectangle and only one uniform radius gives rounded
                    // clipping.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        outline.setRect(0, 0, view.getWidth(), view.getHeight());
                        return;
                    }
                    float[] r = radii;
                    // Four radii are expanded into x/y pairs in the order Path.addRoundRect
                    // expects (top-left, top-right, bottom-right, bottom-left). For example, {a,
                    // b, c, d} becomes {a, a, b, b, c, c, d, d}.
                    if (radii.length == 4) {
                        r = new float[]{ radii[0], radii[0], radii[1], radii[1],
                                         radii[2], radii[2], radii[3], radii[3] };
                    }
                    path.reset();
                    path.addRoundRect(
                            0f, 0f,
                            view.getWidth(), view.getHeight(),
                            r, Path.Direction.CW);
                    outline.setPath(path);
                } else {
                    // Any other count of radii, such as 2 or 3, gives a plain rectangular outline.
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                    return;
                }
                outline.setAlpha(0.99f);
            }
        });
        // With all radii 0 the outline provider is still installed, but the view is not clipped.
        view.setClipToOutline(overCorner);
    }

    public static <T extends View> void setBackgroundSafe(T view, Drawable background) {
        if (view == null) {
            return;
        }
        view.setBackground(background);
    }

    /**
     * 设计view的圆角度，使用outline方式实现裁剪
     * @param view        目标view
     * @param cornerRadius 圆角度
     */
    public static void setCornerRadius2(View view, float cornerRadius){
        if(view == null){
            return;
        }
        // One radius goes through the uniform round-rect branch of setCornerRadiiOutline, so
        // rounded clipping works at every API level.
        setCornerRadiiOutline(view,cornerRadius);
    }

    /**
     * 添加view到目标父viewgroup中去
     * @param parent parent
     * @param child  要添加的view child
     */
    public static void addViewToGroup(ViewGroup parent, View child) {
        // Index -1 appends at the end; the layout params are the child's own, or WRAP_CONTENT when
        // it has none.
        ViewUtils.addViewAt(parent, child, -1, null);
    }

    public static <T extends View> void setBackgroundTintListIfChanged(T view, ColorStateList tint) {
        if (view == null) {
            return;
        }
        // Identity comparison; the tint mode is written only when a different tint list is set.
        if (view.getBackgroundTintList() == tint) {
            return;
        }
        view.setBackgroundTintList(tint);
        // SRC_IN keeps the tint colour where the background has pixels, so the background's shape
        // stays and its colours are replaced.
        view.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * 基于当前的需要，设置视图的可见性。
     * @param view 要修改可见性的视图。
     * @param visibility 可见性状态，通常为 View.VISIBLE、View.INVISIBLE 或者 View.GONE 常量。
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 添加 view 到指定位置。adjustIndex 小于 -1 时按 -1（添加到末尾）处理，大于子 view 数量时按子 view 数量处理。
     * 若 child 已存在于 parent 中，则不会做任何操作；若 child 在其他 parent 中，会先从其中移除。
     *
     * @param parent       parent
     * @param child        child
     * @param adjustIndex  adjustIndex
     * @param layoutParams layoutParams，为空时使用 child 自身的，仍为空时使用 WRAP_CONTENT
     */
    public static void addViewAt(ViewGroup parent, View child, int adjustIndex, ViewGroup.LayoutParams layoutParams) {
        // A child already in this parent is left where it is, even if the index or params passed
        // in differ.
        if (parent == null || child == null || child.getParent() == parent) {
            return;
        }
        ViewParent currentParent = child.getParent();
        if (currentParent != null) {
            // addView rejects a child that still has a parent, so it is removed from the old
            // parent first.
            removeViewFromParent(currentParent, child);
        }
        ViewGroup.LayoutParams targetLayoutParams = layoutParams;
        if (targetLayoutParams == null) {
            targetLayoutParams = child.getLayoutParams();
            if (targetLayoutParams == null) {
                targetLayoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // Clamping example: with 3 children, index 7 becomes 3 and -5 becomes -1; both append at
        // the end.
        int targetAdjustIndex = adjustIndex;
        if (adjustIndex < -1) {
            targetAdjustIndex = -1;
        } else if (adjustIndex > parent.getChildCount()) {
            targetAdjustIndex = parent.getChildCount();
        }
        parent.addView(child, targetAdjustIndex, targetLayoutParams);
    }

    /**
     * 设置默认（透明度）的触摸动画效果，并在抬起时执行点击。
     *
     * @param view  目标视图。
     */
    public static void enableDefaultTouchAnimation(View view) {
        // animType 2 sets only the alpha bit, so the default effect fades the view and does not
        // scale it.
        enableTouchAnimationType(view, 2, true);
    }

    /**
     * 设置宽高，如果当前的值不相等的话
     *
     * @param view   view
     * @param width  width
     * @param height height
     */
    public static void setSizeIfChanged(View view, int width, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The same params object is changed and passed back, so setLayoutParams triggers a new
        // layout only when width or height differed.
        if (layoutParams.width != width || layoutParams.height != height) {
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Checks to see if the {@code androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat} is
     * present.
     */
    private static boolean isVectorDrawableCompatAvailable() {
        // The class lookup runs once; both outcomes are cached, so a missing library is not
        // searched for again.
        if (vectorCompatState == -1) {
            // try to find the class. If we succeed then we can safely assume that the class is present going
            // forward.
            vectorCompatState = CanvasUtils.findClass(
                    "androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat") != null
                    ? 1
                    : 0;
        }
        return vectorCompatState!= 0;
    }

    /**
     * 启用指定类型的触摸动画效果。
     * @param view  目标视图。
     * @param animType   动画类型。
     * @param enableClick 抬起时是否执行点击
     */
    public static void enableTouchAnimationType(View view, int animType, boolean enableClick) {
        // A null custom listener makes setTouchAnimation keep the view's current touch listener,
        // which it reads by reflection.
        setTouchAnimation(view, animType, enableClick, null);
    }

    /**
     * 启动 AnimatedVectorDrawable 动画
     * @param view     目标视图，用于记录动画回调。
     * @param drawable 要启动动画的Drawable对象
     * @param isQ      是否在动画结束后循环播放
     */
    public static void startAnimatedDrawable(View view, Drawable drawable, boolean isQ) {
        // isQ false starts the drawable once. isQ true loops it: a platform AnimatedVectorDrawable
        // restarts from its end callback, and the compat drawable is driven by an AnimatorSet
        // built from its internal animators. In both cases the loop lasts only while the callback
        // or set stays in the view's tag.
        if (!isAnimatedVectorDrawable(drawable)) {
            return;
        }
        if (view == null) {
            return;
        }
        final Animatable animatable = (Animatable) drawable;
        if (!isQ) {
            // Before a one-shot start, any looping callback from an earlier call is unregistered
            // and the tag is cleared. A compat AnimatorSet reads the tag at its end, so clearing
            // it also stops that set from restarting.
            Object oldCallback = getTagValue(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            if (animatable instanceof AnimatedVectorDrawable && oldCallback instanceof Animatable2.AnimationCallback) {
                ((AnimatedVectorDrawable) animatable).unregisterAnimationCallback((Animatable2.AnimationCallback) oldCallback);
            }
            animatable.start();
            setViewTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);
            return;
        }
        if (animatable instanceof AnimatedVectorDrawable) {
            Object callback = getTagValue(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            // A callback is already registered, so the drawable is just restarted; registering a
            // second one would restart the drawable twice at each end.
            if (callback instanceof android.graphics.drawable.Animatable2.AnimationCallback) {
                animatable.start();
                return;
            }
            android.graphics.drawable.Animatable2.AnimationCallback animationCallback =
                    new android.graphics.drawable.Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            // The tag is read again at each end, so a cleared tag ends the loop
                            // without the callback being removed first.
                            Object callback = getTagValue(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
                            if (callback == null) {
                                return;
                            }
                            animatable.start();
                        }
                    };
            ((AnimatedVectorDrawable) animatable).registerAnimationCallback(animationCallback);
            // The tag is set before start so the first end event already finds it.
            setViewTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, animationCallback);
            animatable.start();
        } else {
            // AnimatedVectorDrawableCompat：用其内部的 animators 组成 AnimatorSet 来循环播放
            Object animatorTag = getTagValue(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            // A set built by an earlier call is reused instead of a new one being built.
            if (animatorTag instanceof AnimatorSet) {
                ((AnimatorSet) animatorTag).start();
                return;
            }
            // The compat drawable's animators are private, so they are read by reflection; if
            // either field cannot be read, the drawable is only started once and not looped.
            Object animatedVectorState = CanvasUtils.getFieldValue(animatable, "mAnimatedVectorState");
            if (animatedVectorState == null) {
                animatable.start();
                return;
            }
            Object animators = CanvasUtils.getFieldValue(animatedVectorState, "mAnimators");
            if (!(animators instanceof List)) {
                animatable.start();
                return;
            }
            // The drawable's own animators are played together. Starting the set also starts the
            // drawable, and each end restarts the set while the tag still holds it.
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether((ArrayList<Animator>) animators);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatable.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Object callback = getTagValue(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
                    if (callback == null) {
                        return;
                    }
                    animatorSet.start();
                }
            });
            // Stored before start so stopAnimatedDrawable can find it and onAnimationEnd can see
            // it.
            setViewTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, animatorSet);
            animatorSet.start();
        }
    }

    public static int colorWithScaledAlpha(@ColorInt int color, float alpha) {
        // Scales the existing alpha: an alpha of 128 with factor 0.3 gives 38.4, truncated to 38.
        // The factor should stay within 0 to 1, since the product is not clamped before Color.argb
        // packs it.
        return Color.argb(
                (int) (alpha * Color.alpha(color)),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    public static int colorWithAlphaFraction(@ColorInt int color, float alphaFraction) {
        // Replaces the alpha instead of scaling it: 0.3 gives 76.5, truncated to 76, whatever the
        // colour's alpha was before.
        return Color.argb(
                (int) (alphaFraction * 255.0F),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    /**
     * 配置点击时的动画效果。
     * @param view      目标视图，可以为null。
     * @param animType  动画类型，按位组合：1 缩放，2 透明度。
     * @param enableClick 抬起时是否执行点击
     * @param listener  自定义的OnTouchListener，作为额外的点击事件监听器，为空时取 view 原有的监听器。
     */
    public static void setTouchAnimation(View view, int animType, boolean enableClick, View.OnTouchListener listener) {
        if (listener == null) {
            // The view's current listener is read before it is replaced below; otherwise it could
            // no longer be found.
            listener = getOnTouchListener(view);
        }
        // animType is stored on every call, so calling again only changes which effect the
        // installed listener plays.
        setViewTag(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14, Integer.valueOf(animType));
        // If the view already carries one of the shared listeners, it is not stored as the custom
        // listener; storing it would make onTouch call itself. A second call therefore keeps the
        // first call's enableClick choice.
        if (view != null && (listener != clickTouchListener) && (listener != noClickTouchListener)) {
            setViewTag(view, R.id.torviria_vcore_viewtouchlistener_customtouchlistener_rom14, listener);
            view.setOnTouchListener(enableClick ? clickTouchListener : noClickTouchListener);
        }
    }

    /**
     * 停止AnimatedVectorDrawable的动画。
     *
     * @param view       目标视图，用于记录动画回调。
     * @param drawable   要停止动画的Drawable对象，可以是AnimatedVectorDrawable或其他类型。
     */
    public static void stopAnimatedDrawable(View view, Drawable drawable) {
        if (!isAnimatedVectorDrawable(drawable)) {
            return;
        }
        if (view == null) {
            return;
        }
        final Animatable animatable = (Animatable) drawable;
        // Without a tag there is no loop, so a plain stop is enough.
        Object callback = getTagValue(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
        if (callback == null) {
            animatable.stop();
            return;
        }
        // The tag is cleared before stopping because stop fires the end callback; that callback
        // then finds no tag and does not restart the drawable.
        setViewTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);
        if (animatable instanceof AnimatedVectorDrawable) {
            if (!(callback instanceof android.graphics.drawable.Animatable2.AnimationCallback)) {
                animatable.stop();
                return;
            }
            Animatable2.AnimationCallback animationCallback = (Animatable2.AnimationCallback) callback;
            ((AnimatedVectorDrawable) animatable).unregisterAnimationCallback(animationCallback);
            animatable.stop();
        } else {
            if (!(callback instanceof AnimatorSet)) {
                animatable.stop();
                return;
            }
            AnimatorSet animatorSet = (AnimatorSet) callback;
            // The compat set is paused rather than stopped; with the tag already cleared, a later
            // looping start builds a new set.
            animatorSet.pause();
        }
    }

    public static int darkenColor(@ColorInt int color, float ratio) {
        // Each colour channel is multiplied by ratio and truncated, and alpha is kept; for
        // example, red 200 with ratio 0.3 becomes 60.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * ratio), (int) (Color.green(color) * ratio), (int) (ratio * Color.blue(color)));
    }

    /**
     * 设置是否裁剪子视图及内边距
     * @param view 目标 ViewGroup 或其它 View 对象
     * @param clipChildren 是否裁剪
     */
    public static void setClipChildrenAndPadding(Object view, boolean clipChildren) {
        // Both flags receive the same value; any object that is not a ViewGroup, including null,
        // is ignored.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getClipChildren() != clipChildren) {
                viewGroup.setClipChildren(clipChildren);
            }
            if (viewGroup.getClipToPadding() != clipChildren) {
                viewGroup.setClipToPadding(clipChildren);
            }
        }
    }

    public static int lightenColor(@ColorInt int color, float ratio) {
        // Blends each channel toward white: red 100 with ratio 0.3 gives 70 + 76.5 = 146.5, which
        // rounds to 147. Alpha is kept.
        int r = Math.round(Color.red(color) * (1 - ratio) + Color.red(Color.WHITE) * ratio);
        int g = Math.round(Color.green(color) * (1 - ratio) + Color.green(Color.WHITE) * ratio);
        int b = Math.round(Color.blue(color) * (1 - ratio) + Color.blue(Color.WHITE) * ratio);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * 设置着色的 Drawable，使其在不同的状态下显示不同的颜色和混合模式。
     *
     * @param drawable  待着色的 Drawable 对象。
     * @param colorList 不同状态下的颜色列表。
     * @param mode      着色的混合模式。
     * @return 着色后的 Drawable 对象。
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorList, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        // mutate gives the drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource; the method returns what mutate returns.
        Drawable result = drawable.mutate();
        result.setTintList(colorList);
        result.setTintMode(mode);
        return result;
    }

    /**
     * 设置 Drawable 的透明度（0~1），与当前值不同时才 mutate 并设置
     */
    public static Drawable setDrawableAlpha(Drawable drawable, float alphaValue) {
        if (drawable == null) {
            return null;
        }
        int currentAlpha = drawable.getAlpha();
        // The target is truncated: 0.5 gives 127.5, so 127. When the alpha already matches, the
        // drawable is returned without mutate.
        int targetAlpha = (int) (alphaValue * 255.0F);
        if (currentAlpha == targetAlpha) {
            return drawable;
        }
        Drawable result = drawable.mutate();
        result.setAlpha(targetAlpha);
        return result;
    }

    /**
     * 获取 TextView 的文本。
     *
     * @param view 目标视图。
     * @param <T>
     * @return 文本，view 为空时返回 null
     */
    public static <T extends TextView> CharSequence getTextSafe(T view) {
        if (view == null) {
            return null;
        }
        return view.getText();
    }

    /**
     * 设置大小限制，仅当 FontScaleUtils 判断需要限制并且字体版本大于 1 时才会生效
     * 该方法可能会修改 LayoutParams 的 width、height
     * @param fixSizeWidth 当前ui规范下设置的控件宽(控件内容以及paddding尺寸也包含在内)
     * @param fixSizeHeight 当前ui规范下设置的控件高(控件内容以及paddding尺寸也包含在内)
     * @param limit 限制参数
     */
    public static void setSizeDp(View target, int fixSizeWidth, int fixSizeHeight,int limit) {
        // Two gates must both pass: the font-limit check for the context, and a font version above
        // 1 from getFontVersion, which gives 1 when the reflective lookup fails.
        if (target == null || !FontSizeLimitUtils.isFontLimitEnabled(target.getContext())) {
            return;
        }
        int fontVersion = getFontVersion();
        if(fontVersion<= 1){
            return;
        }
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        if (layoutParams == null) {
            // Width and height are both replaced with the scaled fixed sizes; a view without
            // params gets new plain ViewGroup.LayoutParams.
            layoutParams = new ViewGroup.LayoutParams(
                    (int)FontSizeLimitUtils.getScaledTextSizeIfNeeded(target.getContext(), fixSizeWidth,limit),
                    (int)FontSizeLimitUtils.getScaledTextSizeIfNeeded(target.getContext(), fixSizeHeight,limit));
        } else {
            layoutParams.width = (int)FontSizeLimitUtils.getScaledTextSizeIfNeeded(target.getContext(), fixSizeWidth,limit);
            layoutParams.height = (int)FontSizeLimitUtils.getScaledTextSizeIfNeeded(target.getContext(), fixSizeHeight,limit);
        }
        target.setLayoutParams(layoutParams);
    }

    /**
     * 通过反射获取 PritaDexSpan 的字体版本
     * @return 失败默认返回1
     */
    public static int getFontVersion(){
        // The value comes from a static method found by reflection on a class named at runtime;
        // any exception caches 1, so the lookup runs at most once per process.
        if(fontVersion != -1){
            return fontVersion;
        }
        try {
            fontVersion = (int)Class.forName("android.graphics.text.pritadex.PritaDexSpan")
                    .getDeclaredMethod("getFontVersion").invoke(null);
        } catch (Exception e) {
            fontVersion = 1;
        }
        return fontVersion;
    }



    public static Drawable setCornerRadiiDrawable(Drawable backgroundGradient, float... radii) {
        // Works on the unwrapped drawable, so the value returned is the inner GradientDrawable or
        // SmoothCornerDrawable, or null, and never the wrapper passed in.
        backgroundGradient = unwrapGradientDrawable(backgroundGradient);
        if (backgroundGradient instanceof android.graphics.drawable.GradientDrawable) {
            // For a GradientDrawable: no values reset the radius to 0, one value gives a uniform
            // radius, four are expanded into x/y pairs, and eight are passed in order. Any other
            // count leaves the drawable unchanged.
            if(radii.length == 0){
                ((android.graphics.drawable.GradientDrawable) backgroundGradient).setCornerRadius(0);
            }else if(radii.length == 1){
                ((android.graphics.drawable.GradientDrawable) backgroundGradient).setCornerRadius(radii[0]);
            }else if(radii.length == 4){
                float topLeftRadius = radii[0];
                float topRightRadius = radii[1];
                float rightBottomRadius = radii[2];
                float leftBottomRadius = radii[3];
                ((android.graphics.drawable.GradientDrawable) backgroundGradient).setCornerRadii(new float[]{
                        topLeftRadius, topLeftRadius,
                        topRightRadius, topRightRadius,
                        rightBottomRadius, rightBottomRadius,
                        leftBottomRadius, leftBottomRadius
                });
            }else if(radii.length == 8){
                float topLeftRadiusX = radii[0];
                float topLeftRadiusY = radii[1];
                float topRightRadiusX = radii[2];
                float topRightRadiusY = radii[3];
                float rightBottomRadiusX = radii[4];
                float rightBottomRadiusY = radii[5];
                float leftBottomRadiusX = radii[6];
                float leftBottomRadiusY = radii[7];
                ((android.graphics.drawable.GradientDrawable) backgroundGradient).setCornerRadii(new float[]{
                        topLeftRadiusX, topLeftRadiusY,
                        topRightRadiusX, topRightRadiusY,
                        rightBottomRadiusX, rightBottomRadiusY,
                        leftBottomRadiusX, leftBottomRadiusY
                });
            }
        } else if (backgroundGradient instanceof com.torviria.core.utils.SmoothCornerDrawable) {
            ((SmoothCornerDrawable) backgroundGradient).setCornerRadii(radii);
        }
        return backgroundGradient;
    }

    public static void addPreDrawListenerOnce(View view,ViewTreeObserver.OnPreDrawListener onPreDrawListener){
        ViewTreeObserver viewTreeObserver = null;
        if(view != null){
            viewTreeObserver = view.getViewTreeObserver();
        }
        // A dead observer, or a null view, means no listener is registered and the callback never
        // runs.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The observer is fetched again because the one captured at registration may
                    // no longer be alive once the view is attached; removing this listener keeps
                    // the callback to one frame.
                    ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnPreDrawListener(this);
                    }
                    if(onPreDrawListener != null){
                        onPreDrawListener.onPreDraw();
                    }
                    // Always true, so the frame is drawn whatever the wrapped listener returns.
                    return true;
                }
            });
        }
    }

    /**
     * 根据parentView和childViewId找到对应的childview。child获取出问题时不会 crash 。
     *
     * @param parentView  父view
     * @param childViewId childviewId
     * @return view
     */
    public static <T extends View> T findViewByIdSafe(View parentView, @IdRes int childViewId) {
        if (parentView == null) {
            return null;
        }
        if (!ColorCompatUtils.isValidResId(childViewId)) {
            return null;
        }
        // The result is cast to T without a check, so a view of another type only fails where the
        // caller uses it.
        View viewById = parentView.findViewById(childViewId);
        return (T) viewById;
    }

    // 获取可设置圆角的 GradientDrawable 或 SmoothCornerDrawable（InsetDrawable 取内部，多层 LayerDrawable 取第一层）
    @Nullable
    public static Drawable unwrapGradientDrawable(Drawable drawable) {
        // Unwraps only one level. An InsetDrawable gives its inner drawable, and a LayerDrawable
        // with more than one layer gives layer 0. For example, [GradientDrawable, ripple] gives
        // the gradient, while an inset inside an inset gives null.
        if ((drawable instanceof android.graphics.drawable.GradientDrawable) || (drawable instanceof com.torviria.core.utils.SmoothCornerDrawable)) {
            return drawable;
        }
        if (drawable instanceof InsetDrawable) {
            drawable = ((InsetDrawable) drawable).getDrawable();
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // A LayerDrawable with a single layer is not unwrapped; it gives null.
            if (layerDrawable.getNumberOfLayers() > 1) {
                drawable = layerDrawable.getDrawable(0);
            } else {
                drawable = null;
            }
        } else {
            drawable = null;
        }
        if (!(drawable instanceof android.graphics.drawable.GradientDrawable) && !(drawable instanceof com.torviria.core.utils.SmoothCornerDrawable)) {
            drawable = null;
        }
        return drawable;
    }

    /**
     * 创建一个ColorStateList对象，根据不同的状态来设置不同的颜色。
     * 按压和选中状态使用 pressedColorId，禁用状态使用 disableColorId，聚焦和常态使用 defColorId。
     * @param pressedColorId 按压后的颜色
     * @param disableColorId 不可用时颜色
     * @param defColorId 默认颜色
     * @return 返回一个ColorStateList对象，包含不同状态下的颜色
     */
    public static ColorStateList createStateColorStateList(int pressedColorId, int disableColorId, int defColorId) {
        // The focused slot receives the default colour and the selected and activated slots
        // receive the pressed colour. Since ColorStateList uses the first matching spec, an
        // enabled view that is both focused and pressed shows the default colour.
        return buildColorStateList(defColorId, disableColorId, pressedColorId, pressedColorId, defColorId);
    }

    /**
     * 设置TextView的省略方式。
     * 省略方式的常量定义：
     * TextUtils.TruncateAt.END: 显示省略号（...）在文本末尾。
     * TextUtils.TruncateAt.MIDDLE: 显示省略号（...）在文本中间。
     * TextUtils.TruncateAt.START: 显示省略号（...）在文本开头。
     * TextUtils.TruncateAt.MARQUEE: 文字滚动来代替截断并显示省略号（...）
     * @param view TextView对象。
     * @param where 省略方式，必须是TextUtils.TruncateAt的枚举值之一。
     */
    public static void setEllipsizeIfChanged(View view, TextUtils.TruncateAt where) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Compared by identity, which is exact for enum values; null passed in clears the
            // ellipsize.
            if (textView.getEllipsize() == where ) {
                return;
            }
            textView.setEllipsize(where);
        }
    }

    /**
     * 构建一个包含各种状态颜色的ColorStateList对象。
     * 颜色值为0的状态（默认状态除外）不会被添加。
     * @param focusedColorId 颜色值，用于焦点状态。
     * @param disableColorId 颜色值，用于禁用状态。
     * @param pressedColorId 颜色值，用于按下状态。
     * @param selectedColorId 颜色值，用于选中和激活状态。
     * @param defColorId 颜色值，用于默认状态。
     * @return 构建的ColorStateList对象。
     */
    public static ColorStateList buildColorStateList(
            int focusedColorId, int disableColorId, int pressedColorId, int selectedColorId, int defColorId) {
        List<int[]> stateColorSet = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // 将聚焦颜色添加到状态颜色集合中
        if (focusedColorId != 0) {
            stateColorSet.add(new int[]{ android.R.attr.state_enabled, android.R.attr.state_focused });
            colors.add(focusedColorId);
        }
        // 将禁用颜色添加到状态颜色集合中
        if (disableColorId != 0) {
            stateColorSet.add(new int[]{ -(android.R.attr.state_enabled)  });
            colors.add(disableColorId);
        }
        // 将按下颜色添加到状态颜色集合中
        if (pressedColorId != 0) {
            stateColorSet.add(new int[]{ android.R.attr.state_enabled,android.R.attr.state_pressed });
            colors.add(pressedColorId);
        }
        // 将选定颜色添加到状态颜色集合中
        if (selectedColorId != 0) {
            // The selected colour is added twice, once for the selected spec and once for the
            // activated spec, so states and colours stay the same length.
            stateColorSet.add(new int[]{ android.R.attr.state_enabled,android.R.attr.state_selected });
            stateColorSet.add(new int[]{ android.R.attr.state_enabled,android.R.attr.state_activated });
            colors.add(selectedColorId);
            colors.add(selectedColorId);
        }
        // 将默认颜色添加到状态颜色集合中
        stateColorSet.add(new int[0]);
        colors.add(defColorId);
        // 将状态颜色集合中的状态和颜色添加到ColorStateList中
        int[][] states = stateColorSet.toArray(new int[stateColorSet.size()][0]);
        int[] colorInts = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            colorInts[i] = colors.get(i).intValue();
        }
        return new ColorStateList(states, colorInts);
    }

    /**
     * 设置视图的启用状态。
     * @param view 目标视图。
     * @param enable 是否启用视图，true 表示启用，false 表示禁用。
     */
    public static void setEnabledState(View view, boolean enable){
        if(view == null){
            return;
        }
        view.setEnabled(enable);
    }

    /**
     * 构建一个包含颜色状态（enabled和pressed）的ColorStateList。
     * 颜色透明度调整为默认的0.3。
     * @param colorInt 基础的颜色值。
     */
    public static ColorStateList createColorStateList(int colorInt) {
        // Mode 0 applies 0.3 of the colour's alpha to the pressed and disabled states.
        return createColorStateListWithMode(colorInt,0);
    }

    /**
     * 设置 view 是否可以获取焦点
     * @param view        目标 view
     * @param focusable   true：可以获取焦点，false：不可以获取焦点
     */
    public static void setFocusableIfChanged(View view, boolean focusable) {
        if (view == null) {
            return;
        }
        if (view.isFocusable() == focusable) {
            return;
        }
        view.setFocusable(focusable);
    }

    /**
     * 根据模式构建一个包含颜色状态（enabled和pressed）的ColorStateList。
     * 颜色调整比例为默认的0.3。
     * @param colorInt 基础的颜色值。
     * @param mode 模式，0表示透明度模式，1表示亮色模式，-1表示暗色模式。
     */
    public static ColorStateList createColorStateListWithMode(int colorInt,int mode) {
        int displayColor;
        // Example: colour 0xFF2080FF with mode 0 gives an alpha of 255 × 0.3 = 76.5, truncated to
        // 76, so pressed and disabled show 0x4C2080FF. An unknown mode leaves every state the same
        // colour.
        if(mode == 0){
            displayColor = colorWithScaledAlpha(colorInt, 0.30f);
        }else if(mode == 1){
            displayColor = lightenColor(colorInt, 0.30f);
        }else if(mode == -1){
            displayColor = darkenColor(colorInt, 0.30f);
        }else{
            displayColor = colorInt;
        }
        // The adjusted colour is passed as both pressed and disabled; the default and focused
        // states keep the base colour.
        return createStateColorStateList(displayColor, displayColor, colorInt);
    }

    /**
     * 设置控件的 gravity 属性
     * @param view        目标控件
     * @param gravity     gravity 属性值
     */
    public static void setGravityCompat(View view, final int gravity) {
        if (view == null) {
            return;
        }
        // Buttons and other TextView subclasses take this branch. LinearLayout and RelativeLayout
        // are always set without a comparison, and other views are ignored.
        if (view instanceof TextView) {
            if (((TextView) view).getGravity() == gravity) {
                return;
            }
            ((TextView) view).setGravity(gravity);
            return;
        }
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(gravity);
        } else if (view instanceof RelativeLayout) {
            ((RelativeLayout) view).setGravity(gravity);
        }
    }

    /**
     * 根据颜色资源创建一个包含颜色状态（enabled和pressed）的ColorStateList。
     * 颜色透明度调整为默认的0.3。
     * @param context 上下文对象。
     * @param colorId 颜色资源 ID。
     */
    public static ColorStateList createColorStateListFromRes(Context context, @ColorRes int colorId) {
        // An invalid id gives null, not a list with one colour.
        if (!ColorCompatUtils.isValidResId(colorId)) {
            return null;
        }
        return createColorStateListWithMode(ColorCompatUtils.getColor(context, colorId),0);
    }

    /**
     * 设置视图的高度。
     * @param view 目标视图。
     * @param height 目标高度。
     */
    public static void setLayoutHeight(View view, int height) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only the height is compared and written; the width is left as it is.
        if (layoutParams.height == height) {
            return;
        }
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 从 Context 中逐层解包获取 Activity，获取不到时返回 null
     */
    public static Activity getActivity(Context context) {
        // Walks down the ContextWrapper chain. An Application context is not an Activity, and its
        // base context is not a wrapper, so the loop ends with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public static void setImageDrawableSafe(ImageView view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(drawable);
    }

    /**
     * 获取 view 的 alpha，view 为空时返回 0
     */
    public static float getAlphaSafe(View view) {
        if (view == null) {
            return 0.0f;
        }
        // Reads the plain alpha, so after setAlphaCompat has written transition alpha this can
        // differ from getAlphaValue.
        return view.getAlpha();
    }

    public static <T extends ImageView> void setImageTintListIfChanged(T view, ColorStateList tint) {
        // Identity comparison; passing null clears a tint that was set before.
        if (view == null || view.getImageTintList() == tint) {
            return;
        }
        view.setImageTintList(tint);
    }

    /**
     * 获取最大宽度的值。
     * @param view 目标视图。
     * @return 如果view为TextView，则返回其maxWidth；否则返回Integer.MAX_VALUE。
     */
    public static int getMaxWidthValue(View view) {
        if (!(view instanceof TextView)) {
            return Integer.MAX_VALUE;
        }
        // TextView reports -1 when the max width was set in ems, so callers can get -1 as well as
        // a pixel value or MAX_VALUE.
        return ((TextView) view).getMaxWidth();
    }

    /**
     * 获取指定视图的水平外边距。
     * @param view 目标视图。
     * @return 水平边距的数组，包含起始边距（start）和结束边距（end）的值。
     */
    public static int[] getMarginHorizontal(View view) {
        int[] margins = new int[2];
        Rect rect = getMarginRect(view);
        margins[0] = rect.left;
        // The values are start and end, taken from the Rect's left and right fields, so in
        // right-to-left layouts they are not the physical left and right margins.
        margins[1] = rect.right;
        return margins;
    }

    /**
     * 设置无障碍功能的重要性，如果与当前值不同的话
     */
    public static void setImportantForAccessibilityIfChanged(Object view, int mode) {
        // Accepts any object; anything that is not a View, including null, is ignored.
        if (view instanceof View) {
            View theView = (View) view;
            if (theView.getImportantForAccessibility() == mode) {
                return;
            }
            theView.setImportantForAccessibility(mode);
        }
    }

    /**
     * 获取指定视图的边距信息。
     * @param view 目标视图。
     * @return 边距矩形，left 为起始边距，right 为结束边距。如果视图为null或不是MarginLayoutParams类型的布局参数，则返回一个空的 Rect。
     */
    public static Rect getMarginRect(View view) {
        Rect result = new Rect();
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return result;
        }
        // left and right hold the start and end margins from getMarginStart and getMarginEnd; top
        // and bottom are the plain margins.
        result.left = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginStart();
        result.top = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        result.right = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginEnd();
        result.bottom = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        return result;
    }

    /**
     * 设置视图的底部边距。
     * @param view 要设置边距的视图。
     * @param bottomMargin 底部边距的值。
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp.bottomMargin == bottomMargin) {
            return;
        }
        // The params are changed in place and requestLayout applies them without a setLayoutParams
        // call.
        lp.bottomMargin = bottomMargin;
        view.requestLayout();
    }

    public static void setMarginEndIfChanged(View view, int marginEnd) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp.getMarginEnd() == marginEnd) {
            return;
        }
        // resolveLayoutDirection recomputes the left and right margins from start and end for the
        // view's direction, so the new end margin takes effect in the coming layout.
        lp.setMarginEnd(marginEnd);
        lp.resolveLayoutDirection(view.getLayoutDirection());
        view.requestLayout();
    }

    /**
     * 获取指定视图的水平内边距。
     * @param view 目标视图。
     * @return 水平内边距的数组，包含起始和结束的值。
     */
    public static int[] getPaddingHorizontal(View view) {
        int[] paddings = new int[2];
        if (view == null) {
            return paddings;
        }
        // Relative padding: index 0 is start and index 1 is end, so they swap sides in
        // right-to-left layouts.
        paddings[0] = view.getPaddingStart();
        paddings[1] = view.getPaddingEnd();
        return paddings;
    }

    public static void setMarginStartIfChanged(View view, int marginStart) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp.getMarginStart() == marginStart) {
            return;
        }
        lp.setMarginStart(marginStart);
        lp.resolveLayoutDirection(view.getLayoutDirection());
        view.requestLayout();
    }

    /**
     * 获取指定视图的垂直内边距。
     * @param view 目标视图。
     * @return 垂直内边距的数组，包含顶部和底部的值。
     */
    public static int[] getPaddingVertical(View view) {
        int[] paddings = new int[2];
        if (view == null) {
            return paddings;
        }
        paddings[0] = view.getPaddingTop();
        paddings[1] = view.getPaddingBottom();
        return paddings;
    }

    public static void setMarginHorizontal(View view, int marginStart, int marginEnd) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // No comparison here, so a layout is requested on every call, even when the margins are
        // unchanged.
        lp.setMarginStart(marginStart);
        lp.setMarginEnd(marginEnd);
        lp.resolveLayoutDirection(view.getLayoutDirection());
        view.requestLayout();
    }

    /**
     * 设置视图的顶部边距。
     * @param view 要设置边距的视图。
     * @param topMargin 顶部边距的值。
     */
    public static void setTopMargin(View view, int topMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp.topMargin == topMargin) {
            return;
        }
        // Only the top is compared and written; changing the params in place is followed by
        // requestLayout.
        lp.topMargin = topMargin;
        view.requestLayout();
    }

    public static void setVerticalMargin(View view, int topMargin, int bottomMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp.topMargin != topMargin || lp.bottomMargin != bottomMargin) {
            // setMargins receives the existing left and right margins, so only top and bottom
            // change.
            lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    /**
     * 获取 view 指定 key 的 tag，view 为空时返回 null
     */
    public static Object getTagValue(View view, int key) {
        if (view == null) {
            return null;
        }
        // Null tags and missing tags both give null, because getTagOrDefault falls back to null.
        return getTagOrDefault(view, key, null);
    }

    /**
     * 设置Marquee文本的重复限制，如果与当前值不同的话
     */
    public static void setMarqueeRepeatLimitIfChanged(View view, int marqueeLimit) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;
        // A limit of -1 makes the marquee repeat without end; an equal value skips the setter.
        if (tv.getMarqueeRepeatLimit() == marqueeLimit) {
            return;
        }
        tv.setMarqueeRepeatLimit(marqueeLimit);
    }

    /**
     * 获取 view 指定 key 的 tag，不存在时返回默认值
     */
    public static <T> T getTagOrDefault(View view, int key, T defaultValue) {
        if (view != null) {
            Object tag = view.getTag(key);
            if (tag != null) {
                // Unchecked cast: a tag of another type fails only when the caller uses it as T. A
                // stored null cannot be told apart from a missing tag, since both give
                // defaultValue.
                return (T) tag;
            }
        }
        return defaultValue;
    }

    /**
     * 设置最大宽度（以字符长度为单位），大于0且与当前值不同时才设置
     */
    public static void setMaxEmsIfChanged(View view, int maxEmsValue) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;
        // Non-positive values are ignored; TextView reports -1 from getMaxEms when the max width
        // was set in pixels, so that case always writes.
        if (maxEmsValue <= 0) {
            return;
        }
        if (tv.getMaxEms() == maxEmsValue) {
            return;
        }
        tv.setMaxEms(maxEmsValue);
    }

    /**
     * 获取内容描述，内容描述为空且 view 为 TextView 时返回其非空的文本
     */
    public static CharSequence getContentDescriptionOrText(View view) {
        if (view == null) {
            return null;
        }
        CharSequence contentDescription = view.getContentDescription();
        if (ConvertUtils.isEmpty("" + contentDescription) && view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!ConvertUtils.isEmpty("" + text)) {
                return text;
            }
        }
        return contentDescription;
    }

    /**
     * 设置最大高度，如果与当前值不同的话
     */
    public static void setMaxHeightIfChanged(View view, int maxHeight) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;
        // An equal max height skips the setter; views that are not TextViews, including null, are
        // ignored.
        if (tv.getMaxHeight() == maxHeight) {
            return;
        }
        tv.setMaxHeight(maxHeight);
    }

    /**
     * 设置最大行数，如果与当前值不同的话
     */
    public static void setMaxLinesIfChanged(View view, int maxLines) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;
        // TextView reports -1 from getMaxLines when the max height was set in pixels, so that case
        // always writes.
        if (tv.getMaxLines() == maxLines) {
            return;
        }
        tv.setMaxLines(maxLines);
    }

    /**
     * 按下时执行按压动画，抬起或取消时执行恢复动画，并转发给自定义的 OnTouchListener
     */
    private static final class ViewTouchListener implements View.OnTouchListener {
        /**
         * Fixed per instance, which is why there are exactly two shared instances, one for each
         * value.
         */
        private boolean enableClick;

        private ViewTouchListener(boolean enableClick) {
            this.enableClick = enableClick;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only DOWN, UP and CANCEL start animations; MOVE does not, so a finger that slides
            // off the view keeps it pressed until it lifts.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                startPressAnimation(view);
            } else if (action == MotionEvent.ACTION_UP) {
                // The click fires only when the finger lifts inside the view's own bounds; the
                // release animation runs either way.
                if (isMotionInside(view, event) && enableClick) {
                    view.performClick();
                }
                startReleaseAnimation(view);
            } else if (action == MotionEvent.ACTION_CANCEL) {
                startReleaseAnimation(view);
            }
            // The custom listener stored by setTouchAnimation receives every event after the
            // animations have started, including ones that do not animate.
            Object customListener = getTagValue(view, R.id.torviria_vcore_viewtouchlistener_customtouchlistener_rom14);
            if (customListener instanceof View.OnTouchListener) {
                return ((View.OnTouchListener) customListener).onTouch(view, event) || enableClick;
            }
            // A custom listener always receives the event and may consume it. With enableClick,
            // true stops the view's own touch handling, so the click fires only once, from
            // performClick above. False leaves the view's normal handling in place.
            return enableClick;
        }
    }

    /**
     * Applies a style's padding, minimum height and background to a view; 0 leaves it as it is.
     */
    public static void applyStyle(View view, int styleRes) {
        if (view == null || styleRes == 0) {
            return;
        }
        // The index into the TypedArray follows the position in this array: 0 is the background
        // and 1 is minHeight. obtainStyledAttributes expects ascending attribute ids, so a new
        // attribute must be inserted in id order and the indices updated.
        android.content.res.TypedArray a = view.getContext().obtainStyledAttributes(styleRes, new int[]{
                android.R.attr.background, android.R.attr.minHeight});
        try {
            Drawable background = a.getDrawable(0);
            if (background != null) {
                view.setBackground(background);
            }
            // If the style has no minHeight, the view's current minimum is passed back and the
            // view is left as it was.
            view.setMinimumHeight(a.getDimensionPixelSize(1, view.getMinimumHeight()));
        } finally {
            // recycle runs in finally, so the TypedArray is released even if applying the
            // background throws.
            a.recycle();
        }
    }

    /** The colour with its alpha scaled by the given fraction (0 to 1). */
    public static int getColorWithAlpha(int color, float alpha) {
        // Rounds where colorWithScaledAlpha truncates: alpha 255 with 0.5 gives 127.5, which is
        // 128 here and 127 there. RGB bits are masked and kept, and the new alpha goes into the
        // top byte.
        int a = Math.round(android.graphics.Color.alpha(color) * alpha);
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public static void setMarginTop(View view, int top) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (lp.topMargin != top) {
                lp.topMargin = top;
                // Calls setLayoutParams instead of requestLayout, which gives the same relayout
                // and also notifies the parent that the params changed.
                view.setLayoutParams(lp);
            }
        }
    }

    public static void setMarginBottom(View view, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (lp.bottomMargin != bottom) {
                lp.bottomMargin = bottom;
                // Only the bottom margin is compared; left, top and right stay as they are.
                view.setLayoutParams(lp);
            }
        }
    }

    public static void setWidth(View view, int width) {
        // A view without layout params is left alone; width can be a pixel size or a MATCH_PARENT
        // / WRAP_CONTENT constant.
        if (view != null && view.getLayoutParams() != null && view.getLayoutParams().width != width) {
            view.getLayoutParams().width = width;
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    public static void setHeight(View view, int height) {
        // Same pattern as setWidth: compare, write in place, then pass the same params back to
        // setLayoutParams.
        if (view != null && view.getLayoutParams() != null && view.getLayoutParams().height != height) {
            view.getLayoutParams().height = height;
            view.setLayoutParams(view.getLayoutParams());
        }
    }
}
