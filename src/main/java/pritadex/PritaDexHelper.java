/*
 * Builds symbol drawables from a system symbol engine that is reached only through reflection, and
 * falls back to ordinary drawables or resources when that engine is missing, switched off, or
 * yields an invalid symbol. createDrawable and applyToView follow the same path: they check the
 * engine gate, construct a drawable from a symbol name or code, push every field of a Params
 * through applyParams, and then confirm the result with isValid. Each setter chooses between the
 * drawable and span variants by the target's class name and swallows any failure. The static
 * Class, Constructor and Method fields are shared by all callers and are filled lazily on first
 * use.
 */
package pritadex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.View;
import android.widget.ImageView;

import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VFontSizeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;

import fontweight.FontWeightManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import symbolstyle.AccountListenerLock;
import symbolstyle.IconSpec;
import symbolstyle.IconStyle;
import symbolstyle.LifecycleCallbackHelper;

/**
 * Creates and configures PritaDexDrawable / PritaDexSpan instances of the system
 * symbol engine through reflection. Each setter keeps one cached method per target class.
 */
public class PritaDexHelper<T extends View> {
    /**
     * Read once when the class initializes, from a system property that falls back to 550.
     * scaleFontSize divides the current system font size by this value, so a system size equal to
     * it gives a ratio of exactly 1.0.
     */
    public static final int defaultSize = VSystemPropertiesUtils.getInt("persist.vivo.defaultsize", 550);
    /**
     * Holds the last factor computed by scaleFontSize (1.75, the system ratio, or 1.0). Because
     * the field is static, every instance and call overwrites the same value.
     */
    private static float currentScale = 0.0f;
    /**
     * Stays null when the class cannot be loaded, so loadDrawableClass tries Class.forName again
     * on each later call instead of remembering the failure.
     */
    private static Class<?> drawableClass = null;
    private static Class<?> spanClass = null;
    /**
     * Shared by createDrawable and applyToView and filled on the first pass through the engine
     * path. If loadDrawableClass returns null, the lookup throws before the field is set, so the
     * next call tries again.
     */
    private static Constructor<?> intConstructor = null;
    private static Constructor<?> stringConstructor = null;
    /**
     * Each drawable-side Method field below is paired with a Span-suffixed twin. A field is
     * resolved from the first matching target it sees and then reused for every later target of
     * that kind.
     */
    private static Method renderTypeMethod = null;
    /**
     * The next three fields are looked up on the span class and invoked with a null receiver, so
     * they are called as static methods.
     */
    private static Method symbolExistMethod = null;
    private static Method engineEnabledMethod = null;
    private static Method fontVersionMethod = null;
    private static Method colorMethod = null;
    private static Method colorStateListsMethod = null;
    private static Method animNameMethod = null;
    private static Method frameMethod = null;
    private static Method weightMethod = null;
    private static Method symbolSizeMethod = null;
    private static Method varAnimationProgressMethod = null;
    private static Method symbolParamsByTokenMethod = null;
    private static Method symbolColorFollowSystemMethod = null;
    private static Method fixedDrawableSizeMethod = null;
    private static Method autoMirrorMethod = null;
    private static Method leftRightPaddingMethod = null;
    private static Method isValidMethod = null;
    private static Method renderTypeSpanMethod = null;
    private static Method colorSpanMethod = null;
    private static Method colorStateListsSpanMethod = null;
    private static Method animNameSpanMethod = null;
    private static Method frameSpanMethod = null;
    private static Method weightSpanMethod = null;
    private static Method symbolSizeSpanMethod = null;
    private static Method varAnimationProgressSpanMethod = null;
    private static Method symbolParamsByTokenSpanMethod = null;
    private static Method symbolColorFollowSystemSpanMethod = null;
    private static Method fixedDrawableSizeSpanMethod = null;
    private static Method autoMirrorSpanMethod = null;
    private static Method measureSymbolSizeMethod = null;
    private static Method isValidSpanMethod = null;
    private static Method animationTypeMethod = null;
    private static Method animationDirectionMethod = null;
    private static Method animationRangeMethod = null;
    private static Method replaceDirectionMethod = null;
    private static Method replaceWithTextMethod = null;
    private static Method replaceWithMethod = null;
    private static Method inactiveLayersStyleMethod = null;
    private static Method animationStyleMethod = null;
    private static Method animationTypeSpanMethod = null;
    private static Method animationDirectionSpanMethod = null;
    private static Method animationRangeSpanMethod = null;
    private static Method replaceDirectionSpanMethod = null;
    private static Method reversingMethod = null;
    private static Method replaceWithTextSpanMethod = null;
    private static Method replaceWithSpanMethod = null;
    private static Method reversingSpanMethod = null;
    private static Method inactiveLayersStyleSpanMethod = null;
    private static Method animationStyleSpanMethod = null;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PritaDexHelper instance = null;
    /**
     * Evaluated once, when the single instance is constructed. An engine that becomes available
     * later is not picked up, because the gates in createDrawable and applyToView read this stored
     * value.
     */
    private boolean pritaDexEnabled = isSymbolEngineEnabled();
    /**
     * Also read once at construction. A value of 1 (the failure result of readFontVersion) or
     * lower keeps both entry points on the fallback path.
     */
    private int fontVersion = readFontVersion();

    /**
     * Private so that getInstance is the only way to get an instance; the instance fields above
     * are filled in before this body runs.
     */
    private PritaDexHelper() {
    }

    /**
     * Pushes every Params field onto a freshly built drawable or span in a fixed order. Fields
     * still at their -1, null or empty sentinel are skipped. The remaining fields are sent every
     * time, so the defaults are applied explicitly. Every setter swallows its own failure, so one
     * unsupported property never stops the ones after it.
     */
    private void applyParams(Object target, Params params, Context context) {
        FontWeightManager.getInstance().isBoldFontWeightOpen(context);
        // Sent unconditionally, so a Params that never set renderType passes its default of 0.
        setRenderType(target, params.renderType);
        try {
            // A style with a non-zero default color resource takes part in coloring. A lookup
            // failure is caught here so that the rest of the parameters still apply.
            if (params.symbolStyle != null && params.symbolStyle.getDefaultColorRes() != 0) {
                int color = context.getResources().getColor(params.symbolStyle.getDefaultColorRes());
                // Writes into the Params' own colorMap at index 0. This replaces any earlier
                // putColor(0, ...) and makes colorMap non-empty, which in turn stops
                // colorStateListMap from being applied below.
                params.putColor(0, color);
            }
        } catch (Exception e) {
            // The resource failure is only logged when debug logging is on; otherwise it is
            // dropped without a trace.
            if (LogUtils2.debugEnabled) {
                LogUtils2.errorWithException("PritaDexHelper", "setSymbolParams defaultColorRes error:", e);
            }
        }
        // Plain colors win over color state lists. The two maps are never applied together, and
        // the state lists are used only when colorMap is empty.
        if (params.colorMap != null && params.colorMap.size() != 0) {
            for (Map.Entry entry : params.colorMap.entrySet()) {
                Integer key = (Integer) entry.getKey();
                Integer value = (Integer) entry.getValue();
                // Only indices 0, 1 and 2 are forwarded. For example, an entry put at index 3 or
                // at -1 stays in the map but never reaches the target.
                if (key.intValue() >= 0 && key.intValue() < 3) {
                    setColor(target, key, value);
                }
            }
        } else if (params.colorStateListMap != null) {
            for (Map.Entry entry : params.colorStateListMap.entrySet()) {
                Integer key = (Integer) entry.getKey();
                ColorStateList colorStateList = (ColorStateList) entry.getValue();
                if (key.intValue() >= 0 && key.intValue() < 3) {
                    setColorStateLists(target, key, colorStateList);
                }
            }
        }
        // A null or empty name leaves the target's animation name unchanged.
        if (!TextUtils.isEmpty(params.animName)) {
            setAnimName(target, params.animName);
        }
        // -1 means the frame was never set. Params' constructor starts frame at -1, so frame 0 is
        // still forwarded.
        if (params.frame != -1) {
            setFrame(target, params.frame);
        }
        // When a variation is present, it overwrites weight and fontSize with its own weight and
        // its size converted from sp to pixels. This step has to run before the weight and size
        // steps below, or those steps would use the older values.
        if (params.variation != null) {
            params.setWeight(params.variation.getWeight()).setFontSize(VPixelUtils.sp2Px(context, params.variation.getSize()));
        }
        // -1 means no weight was set. A set weight goes through scaleFontSize inside setWght
        // unless fixedWeight is true.
        if (params.weight != -1) {
            setWght(target, params.weight, params.fixedWeight);
        }
        // -1 means no size was set. A size that came from the variation step above is already in
        // pixels at this point.
        if (params.fontSize != -1) {
            // With an offset set, the size passed on comes from VFontSizeUtils.getSizeByFontLevel over fontSize and the
            // offset, truncated to int.
            if (params.fontSizeOffset != -1) {
                setSymbolSize(target, (int) VFontSizeUtils.getSizeByFontLevel(context, params.fontSize, params.fontSizeOffset));
            } else {
                setSymbolSize(target, params.fontSize);
            }
        }
        // -1.0f is the unset marker, so a progress of 0.0f is still forwarded.
        if (params.varProgress != -1.0f) {
            setVarAnimationProgress(target, params.varProgress);
        }
        // A null or empty token is skipped. Otherwise the token is handed to the engine as is.
        if (!TextUtils.isEmpty(params.symbolToken)) {
            setSymbolParamsByToken(target, params.symbolToken);
        }
        // These three are sent every time, so their defaults (false, false and 0) are applied
        // explicitly rather than left to the target.
        setSymbolColorFollowSystemColorMode(target, params.followSystemColor);
        setFixedDrawableSize(target, params.fixedDrawableSize);
        setAnimationStyle(target, params.animationStyle);
        if (params.animationType != -1) {
            setAnimationType(target, params.animationType);
        }
        if (params.animationDirection != -1) {
            setAnimationDirection(target, params.animationDirection);
        }
        // Only a true value is forwarded, so a target's own mirroring default is never switched
        // off from here.
        if (params.autoMirror) {
            setAutoMirror(target, params.autoMirror);
        }
        // These four are always pushed, with defaults of range 0, inactive-layer style 0, replace
        // direction 0 and reversing false.
        setAnimationRange(target, params.animationRange);
        setAnimationInactiveLayersStyle(target, params.inactiveLayersStyle);
        setAnimationReplaceDirection(target, params.replaceDirection);
        setAnimationReversing(target, params.animationReversing);
        // Replacement text takes priority, and the resource id is used only when the text is null
        // or empty and the id is non-zero.
        if (!TextUtils.isEmpty(params.replaceWithText)) {
            setAnimationReplaceText(target, params.replaceWithText);
        } else if (params.replaceWithResId != 0) {
            setAnimationReplaceWith(target, params.replaceWithResId);
        }
        // When both paddings are zero or negative the method ends here. For example, left 0 and
        // right 4 still proceeds, and both values are sent.
        if (params.leftPadding <= 0 && params.rightPadding <= 0) {
            return;
        }
        // setLeftRightPadding acts only on spans, so for a drawable built by createDrawable or
        // applyToView this call has no effect.
        setLeftRightPadding(target, params.leftPadding, params.rightPadding);
    }

    // Values between 0 and 100 are taken as tenths; the result follows the system font size
    // or the bold font setting.
    private int scaleFontSize(int value) {
        // Under TextWeightUtils.isVariableFontSupported() with defaultSize 550 and a system font size of 605, the scale is 605 /
        // 550 = 1.1. An input of 40 is first taken as tenths, 400, and then becomes 440. The
        // system ratio is replaced by 1.75 only when VReflectionUtils.isVosDevice() holds and bold font weight is open.
        // That case turns 400 into 700. When neither TextWeightUtils.isVariableFontSupported() nor VReflectionUtils.isVosDevice() holds, the input is
        // returned as is, without the tenths step. The product is truncated toward zero.
        float scale = 1.0f;
        // Starts at the bold-font factor and is overwritten by the system ratio unless the bold
        // case applies.
        float systemScale = 1.75f;
        if (TextWeightUtils.isVariableFontSupported()) {
            // Only 1 to 99 count as tenths. For example, 99 becomes 990, while 100 stays 100 and
            // is then scaled as is. Zero and negative values are not multiplied and scale to 0 or
            // stay negative.
            if (value > 0 && value < 100) {
                value *= 10;
            }
            int defaultFontSize = defaultSize;
            // If the property is absent, the default size is used for both operands, so the ratio
            // is 1.0 and a value of 400 stays 400.
            int systemFontSize = VSystemPropertiesUtils.getInt("persist.system.vivo.fontsize", defaultFontSize);
            if (!VReflectionUtils.isVosDevice() || !FontWeightManager.getInstance().isBoldFontWeightOpen(null)) {
                // The float division keeps the fraction. With the property at 550 and the system
                // size at 495, the ratio is 0.9, so 500 becomes 450.
                systemScale = (systemFontSize * 1.0f) / defaultFontSize;
            }
            // Recorded as a side effect before returning. Both branches also store their factor
            // when it is 1.0.
            currentScale = systemScale;
            return (int) (value * systemScale);
        } else if (VReflectionUtils.isVosDevice()) {
            if (value > 0 && value < 100) {
                value *= 10;
            }
            if (FontWeightManager.getInstance().isBoldFontWeightOpen(null)) {
                scale = 1.75f;
            }
            // On this branch the factor is either 1.0 or 1.75, never a system ratio. For example,
            // 50 becomes 500, and with bold open it becomes 875.
            currentScale = scale;
            return (int) (value * scale);
        }
        return value;
    }

    /**
     * Returns 1 on any failure, including a PritaDexSpan class that cannot be loaded, where the
     * lookup on null throws. A version of 1 or lower counts as the engine being off in
     * createDrawable and applyToView.
     */
    public static int readFontVersion() {
        try {
            if (fontVersionMethod == null) {
                // The lookup is stored only after it succeeds, so a failed lookup is tried again
                // on the next call.
                fontVersionMethod = loadSpanClass().getDeclaredMethod("getFontVersion", new Class[0]);
            }
            // The method is invoked with a null receiver and its result is unboxed. A non-Integer
            // result or a null result throws and is caught, which also yields 1.
            return ((Integer) fontVersionMethod.invoke(null, new Object[0])).intValue();
        } catch (Exception ignored) {
            return 1;
        }
    }

    /**
     * Double-checked lazy creation. The first check avoids taking the lock once the instance
     * exists, and the second one, inside the lock, stops two racing threads from each building an
     * instance.
     */
    public static PritaDexHelper getInstance() {
        if (instance == null) {
            synchronized (PritaDexHelper.class) {
                if (instance == null) {
                    instance = new PritaDexHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the engine's drawable class is absent. Callers do not check for null, so
     * the resulting exception reaches their own catch blocks.
     */
    private static Class<?> loadDrawableClass() {
        if (drawableClass == null) {
            try {
                drawableClass = Class.forName("android.graphics.text.pritadex.PritaDexDrawable");
            } catch (Exception ignored) {
            }
        }
        return drawableClass;
    }

    /**
     * Also backs every static query below. A null result makes their getDeclaredMethod call throw,
     * and that exception is caught there.
     */
    private static Class<?> loadSpanClass() {
        if (spanClass == null) {
            try {
                spanClass = Class.forName("android.graphics.text.pritadex.PritaDexSpan");
            } catch (Exception ignored) {
            }
        }
        return spanClass;
    }

    /**
     * Returns false on any failure, including a missing class or method, so a device without the
     * engine counts as disabled.
     */
    public static boolean isSymbolEngineEnabled() {
        try {
            if (engineEnabledMethod == null) {
                engineEnabledMethod = loadSpanClass().getDeclaredMethod("isSymbolEngineEnabled", new Class[0]);
            }
            return ((Boolean) engineEnabledMethod.invoke(null, new Object[0])).booleanValue();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Asks the engine whether the given symbol code exists. Any reflection failure reports that it
     * does not exist.
     */
    public static boolean isSymbolExist(int symbol) {
        try {
            if (symbolExistMethod == null) {
                symbolExistMethod = loadSpanClass().getDeclaredMethod("isSymbolExist", Integer.TYPE);
            }
            return ((Boolean) symbolExistMethod.invoke(null, Integer.valueOf(symbol))).booleanValue();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Asks the engine for the rendered size of a symbol at a given size and weight. This method
     * returns null, not a zero size, when anything fails, so callers must check for null before
     * use.
     */
    public static SizeF measureSymbolSize(int symbol, int size, int weight) {
        try {
            if (measureSymbolSizeMethod == null) {
                measureSymbolSizeMethod = loadSpanClass().getDeclaredMethod("measureSymbolSize", Integer.TYPE, Integer.TYPE, Integer.TYPE);
            }
            return (SizeF) measureSymbolSizeMethod.invoke(null, Integer.valueOf(symbol), Integer.valueOf(size), Integer.valueOf(weight));
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Shows the fallback on the view. An ImageView prefers the fallback drawable and otherwise
     * uses the resource. Other views get only the resource, as their background. A non-ImageView
     * with only a fallback drawable, or a Params with neither fallback, leaves the view untouched.
     */
    private void applyFallback(View view, Params params) {
        if ((view instanceof ImageView) && params.fallbackDrawable != null) {
            ((ImageView) view).setImageDrawable(params.fallbackDrawable);
        } else if (params.fallbackResId != 0) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(params.fallbackResId);
            } else {
                view.setBackgroundResource(params.fallbackResId);
            }
        }
    }

    /**
     * Reports no result; whether the target is null, of another type, or fails during the call,
     * the method simply returns.
     */
    public <T extends View> void setFixedDrawableSize(Object target, boolean enabled) {
        Method method;
        Object arg;
        if (target == null) {
            return;
        }
        try {
            // The class name is matched by substring, so any class whose name contains this text
            // takes the drawable branch. The drawable check runs first, so a name that contains
            // both words is treated as a drawable.
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (fixedDrawableSizeMethod == null) {
                    // The Method is resolved from this first drawable and cached. A null result
                    // from findMethod would throw at setAccessible, and that exception is caught
                    // below, leaving the cache empty for a retry.
                    fixedDrawableSizeMethod = VReflectionUtils.findMethod(target, "setIsFixedDrawableSize", new Class[]{Boolean.TYPE});
                    fixedDrawableSizeMethod.setAccessible(true);
                }
                method = fixedDrawableSizeMethod;
                arg = Boolean.valueOf(enabled);
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                // Objects that are neither a drawable nor a span are ignored without any call.
                return;
            } else {
                if (fixedDrawableSizeSpanMethod == null) {
                    fixedDrawableSizeSpanMethod = VReflectionUtils.findMethod(target, "setIsFixedDrawableSize", new Class[]{Boolean.TYPE});
                    fixedDrawableSizeSpanMethod.setAccessible(true);
                }
                method = fixedDrawableSizeSpanMethod;
                arg = Boolean.valueOf(enabled);
            }
            method.invoke(target, arg);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true both after a successful call and for targets of any other type, where nothing
     * is done. It returns false only for null or when reflection fails.
     */
    public <T extends View> boolean setRenderType(Object target, int renderType) {
        Method method;
        Object arg;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (renderTypeMethod == null) {
                    renderTypeMethod = VReflectionUtils.findMethod(target, "setRenderType", new Class[]{Integer.TYPE});
                    renderTypeMethod.setAccessible(true);
                }
                method = renderTypeMethod;
                arg = Integer.valueOf(renderType);
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (renderTypeSpanMethod == null) {
                    renderTypeSpanMethod = VReflectionUtils.findMethod(target, "setRenderType", new Class[]{Integer.TYPE});
                    renderTypeSpanMethod.setAccessible(true);
                }
                method = renderTypeSpanMethod;
                arg = Integer.valueOf(renderType);
            }
            method.invoke(target, arg);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Only PritaDexSpan objects take padding; drawables and null return without effect.
     */
    public <T extends View> void setLeftRightPadding(Object target, int left, int right) {
        try {
            if (target != null) {
                if (!target.getClass().getName().contains("PritaDexSpan")) {
                    return;
                }
                if (leftRightPaddingMethod == null) {
                    // There is no drawable-side twin here, because the span check above is the
                    // only way in.
                    leftRightPaddingMethod = VReflectionUtils.findMethod(target, "setLeftRightPadding", new Class[]{Integer.TYPE, Integer.TYPE});
                    leftRightPaddingMethod.setAccessible(true);
                }
                leftRightPaddingMethod.invoke(target, Integer.valueOf(left), Integer.valueOf(right));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Toggles whether the symbol's color follows the system color mode. applyParams always calls
     * this with the Params value, which defaults to false.
     */
    public <T extends View> void setSymbolColorFollowSystemColorMode(Object target, boolean enabled) {
        Method method;
        Object arg;
        if (target == null) {
            return;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (symbolColorFollowSystemMethod == null) {
                    symbolColorFollowSystemMethod = VReflectionUtils.findMethod(target, "setSymbolColorIsFollowSystemColorMode", new Class[]{Boolean.TYPE});
                    symbolColorFollowSystemMethod.setAccessible(true);
                }
                method = symbolColorFollowSystemMethod;
                arg = Boolean.valueOf(enabled);
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return;
            } else {
                if (symbolColorFollowSystemSpanMethod == null) {
                    symbolColorFollowSystemSpanMethod = VReflectionUtils.findMethod(target, "setSymbolColorIsFollowSystemColorMode", new Class[]{Boolean.TYPE});
                    symbolColorFollowSystemSpanMethod.setAccessible(true);
                }
                method = symbolColorFollowSystemSpanMethod;
                arg = Boolean.valueOf(enabled);
            }
            method.invoke(target, arg);
        } catch (Exception ignored) {
        }
    }

    /**
     * The token is passed through unchanged. applyParams skips this call for a null or empty
     * token, but direct callers can pass either.
     */
    public <T extends View> void setSymbolParamsByToken(Object target, String token) {
        Method method;
        if (target == null) {
            return;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (symbolParamsByTokenMethod == null) {
                    symbolParamsByTokenMethod = VReflectionUtils.findMethod(target, "setSymbolParamsByToken", new Class[]{String.class});
                    symbolParamsByTokenMethod.setAccessible(true);
                }
                method = symbolParamsByTokenMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return;
            } else {
                if (symbolParamsByTokenSpanMethod == null) {
                    symbolParamsByTokenSpanMethod = VReflectionUtils.findMethod(target, "setSymbolParamsByToken", new Class[]{String.class});
                    symbolParamsByTokenSpanMethod.setAccessible(true);
                }
                method = symbolParamsByTokenSpanMethod;
            }
            method.invoke(target, token);
        } catch (Exception ignored) {
        }
    }

    /**
     * The size is forwarded without scaling. applyParams has already resolved any font-level
     * offset and sp conversion before it calls here.
     */
    public <T extends View> void setSymbolSize(Object target, int size) {
        Method method;
        if (target == null) {
            return;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (symbolSizeMethod == null) {
                    symbolSizeMethod = VReflectionUtils.findMethod(target, "setSymbolSize", new Class[]{Integer.TYPE});
                    symbolSizeMethod.setAccessible(true);
                }
                method = symbolSizeMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return;
            } else {
                if (symbolSizeSpanMethod == null) {
                    symbolSizeSpanMethod = VReflectionUtils.findMethod(target, "setSymbolSize", new Class[]{Integer.TYPE});
                    symbolSizeSpanMethod.setAccessible(true);
                }
                method = symbolSizeSpanMethod;
            }
            method.invoke(target, Integer.valueOf(size));
        } catch (Exception ignored) {
        }
    }

    /**
     * The float is boxed to match the engine's float parameter. The -1.0f marker is filtered out
     * by applyParams, not here.
     */
    public <T extends View> void setVarAnimationProgress(Object target, float progress) {
        Method method;
        if (target == null) {
            return;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (varAnimationProgressMethod == null) {
                    varAnimationProgressMethod = VReflectionUtils.findMethod(target, "setVarAnimationProgress", new Class[]{Float.TYPE});
                    varAnimationProgressMethod.setAccessible(true);
                }
                method = varAnimationProgressMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return;
            } else {
                if (varAnimationProgressSpanMethod == null) {
                    varAnimationProgressSpanMethod = VReflectionUtils.findMethod(target, "setVarAnimationProgress", new Class[]{Float.TYPE});
                    varAnimationProgressSpanMethod.setAccessible(true);
                }
                method = varAnimationProgressSpanMethod;
            }
            method.invoke(target, Float.valueOf(progress));
        } catch (Exception ignored) {
        }
    }

    /**
     * Unless fixed is true, the weight goes through scaleFontSize on both branches. For example,
     * 40 with a system ratio of 1.1 reaches the engine as 440, while a fixed 40 is sent as 40.
     */
    public <T extends View> void setWght(Object target, int weight, boolean fixed) {
        Method method;
        if (target == null) {
            return;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (weightMethod == null) {
                    weightMethod = VReflectionUtils.findMethod(target, "setWght", new Class[]{Integer.TYPE});
                    weightMethod.setAccessible(true);
                }
                method = weightMethod;
                // Scaling happens only after the target kind is known, so an unrelated target does
                // not update currentScale.
                if (!fixed) {
                    weight = scaleFontSize(weight);
                }
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return;
            } else {
                if (weightSpanMethod == null) {
                    weightSpanMethod = VReflectionUtils.findMethod(target, "setWght", new Class[]{Integer.TYPE});
                    weightSpanMethod.setAccessible(true);
                }
                method = weightSpanMethod;
                if (!fixed) {
                    weight = scaleFontSize(weight);
                }
            }
            method.invoke(target, Integer.valueOf(weight));
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false for null, for other types, or on any reflection failure, so an unknown object
     * never counts as valid.
     */
    public <T extends View> boolean isValid(Object target) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (isValidMethod == null) {
                    // A null parameter-type array asks findMethod for the no-argument isValid.
                    isValidMethod = VReflectionUtils.findMethod(target, "isValid", (Class[]) null);
                    isValidMethod.setAccessible(true);
                }
                method = isValidMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return false;
            } else {
                if (isValidSpanMethod == null) {
                    isValidSpanMethod = VReflectionUtils.findMethod(target, "isValid", (Class[]) null);
                    isValidSpanMethod.setAccessible(true);
                }
                method = isValidSpanMethod;
            }
            // The result is unboxed. A non-Boolean or null result throws and is caught, which
            // gives false.
            return ((Boolean) method.invoke(target, new Object[0])).booleanValue();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns a fallback Drawable, an engine drawable as an Object, or null. It never touches a
     * view.
     */
    public Object createDrawable(Context context, Params params) {
        if (context != null && params != null) {
            // The engine path needs all three: the engine enabled, VRomStyleUtils.isRom15Style true for the context,
            // and a font version above 1.
            if (!this.pritaDexEnabled || !VRomStyleUtils.isRom15Style(context) || this.fontVersion <= 1) {
                LogUtils2.info("PritaDexHelper", "SymbolEngine is not Enable, rom = " + VRomStyleUtils.getMergedRomVersion(context));
                // On the disabled path the fallback drawable comes first, then a positive resource
                // id loaded through the context. With neither set, the result is null.
                if (params.fallbackDrawable != null) {
                    return params.fallbackDrawable;
                }
                if (params.fallbackResId > 0) {
                    return context.getDrawable(params.fallbackResId);
                }
                return null;
            }
            try {
                // Both constructors are resolved even though only one is used per call, so a
                // missing constructor of either kind fails the whole engine path.
                if (intConstructor == null) {
                    intConstructor = loadDrawableClass().getDeclaredConstructor(Integer.TYPE);
                    intConstructor.setAccessible(true);
                }
                if (stringConstructor == null) {
                    stringConstructor = loadDrawableClass().getDeclaredConstructor(String.class);
                    stringConstructor.setAccessible(true);
                }
                int symbolCode = params.symbolCode;
                String symbolName = params.symbolName;
                // A non-empty name selects the String constructor. Otherwise the int code is used,
                // and it defaults to 0 when setSymbolCode was never called.
                Object symbol = !TextUtils.isEmpty(symbolName) ? stringConstructor.newInstance(symbolName) : intConstructor.newInstance(Integer.valueOf(symbolCode));
                applyParams(symbol, params, context);
                // An invalid symbol is replaced by the fallback drawable first and by a non-zero
                // resource id second. With neither set, the invalid engine object itself is
                // returned.
                if (!isValid(symbol) && params.fallbackDrawable != null) {
                    LogUtils2.info("PritaDexHelper", "pritaDexDrawable is not valid,use defaultDrawable");
                    return params.fallbackDrawable;
                } else if (!isValid(symbol) && params.fallbackResId != 0) {
                    Drawable drawable = context.getDrawable(params.fallbackResId);
                    LogUtils2.info("PritaDexHelper", "pritaDexDrawable is not valid,use defaultResId");
                    return drawable;
                } else {
                    return symbol;
                }
            } catch (Exception e) {
                // On failure the fallbacks are not consulted, and the caller receives null.
                if (LogUtils2.debugEnabled) {
                    LogUtils2.errorWithException("PritaDexHelper", "setPritaDexDrawable exception: ", e);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Like createDrawable, but it also puts the result on the view: the image for an ImageView,
     * the background for any other view. It returns whatever drawable object it settled on, or
     * null.
     */
    public Object applyToView(View view, Params params) {
        if (view == null || params == null) {
            return null;
        }
        // Same gate as createDrawable, read from the view's context. The log line adds the stored
        // font version.
        if (!this.pritaDexEnabled || !VRomStyleUtils.isRom15Style(view.getContext()) || this.fontVersion <= 1) {
            LogUtils2.info("PritaDexHelper", "SymbolEngine is not Enable , rom = " + VRomStyleUtils.getMergedRomVersion(view.getContext()) + ",mFontVersion=" + this.fontVersion);
            // The fallback is put on the view first. The return value below is a separate lookup,
            // so with only a resource id the caller gets a second drawable instance, not the one
            // the view shows.
            applyFallback(view, params);
            if (params.fallbackDrawable != null) {
                return params.fallbackDrawable;
            }
            if (params.fallbackResId > 0) {
                return view.getContext().getDrawable(params.fallbackResId);
            }
            return null;
        }
        try {
            if (intConstructor == null) {
                intConstructor = loadDrawableClass().getDeclaredConstructor(Integer.TYPE);
                intConstructor.setAccessible(true);
            }
            if (stringConstructor == null) {
                stringConstructor = loadDrawableClass().getDeclaredConstructor(String.class);
                stringConstructor.setAccessible(true);
            }
            int symbolCode = params.symbolCode;
            String symbolName = params.symbolName;
            Object symbol = !TextUtils.isEmpty(symbolName) ? stringConstructor.newInstance(symbolName) : intConstructor.newInstance(Integer.valueOf(symbolCode));
            applyParams(symbol, params, view.getContext());
            // When validation fails, the view gets the fallback, but the invalid engine object is
            // still returned to the caller.
            if (!isValid(symbol)) {
                LogUtils2.info("PritaDexHelper", "pritaDexDrawable is not valid");
                applyFallback(view, params);
                return symbol;
            }
            // Only a Drawable result is attached. Any other object is returned without changing
            // the view.
            if (symbol instanceof Drawable) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable((Drawable) symbol);
                } else {
                    view.setBackground((Drawable) symbol);
                }
            }
            return symbol;
        } catch (Exception e) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.errorWithException("PritaDexHelper", "setPritaDexDrawable exception: ", e);
            }
            // Any exception during construction or parameter setup shows the fallback on the view
            // and returns null.
            applyFallback(view, params);
            return null;
        }
    }

    /**
     * Collects the symbol, its styling and its fallbacks before a call to createDrawable or
     * applyToView. Setters return this for chaining. Several fields have no public setter here and
     * are read directly by applyParams.
     */
    public static final class Params extends AccountListenerLock {
        int animationStyle;
        int animationType;
        int frame;
        int inactiveLayersStyle;
        int leftPadding;
        int rightPadding;
        IconStyle symbolStyle;
        int symbolCode;
        String symbolName = null;
        int renderType;
        /**
         * Both maps are wrapped as synchronized maps, and applyParams only reaches
         * colorStateListMap when colorMap is empty.
         */
        private final Map<Integer, Integer> colorMap = Collections.synchronizedMap(new WeakHashMap());
        private final Map<Integer, ColorStateList> colorStateListMap = Collections.synchronizedMap(new WeakHashMap());
        String animName = null;
        /**
         * -1 marks these as unset, so applyParams skips them.
         */
        int weight = -1;
        int fontSize = -1;
        int fontSizeOffset = -1;
        float varProgress = -1.0f;
        String symbolToken = null;
        boolean followSystemColor;
        boolean autoMirror = false;
        int animationDirection = -1;
        /**
         * These fields are sent to the target on every call, so their zero or false defaults are
         * applied explicitly.
         */
        int animationRange = 0;
        int replaceWithResId = 0;
        String replaceWithText = null;
        boolean fixedDrawableSize = false;
        boolean fixedWeight = false;
        boolean animationReversing = false;
        int replaceDirection = 0;
        IconSpec variation = null;
        int fallbackResId;
        Drawable fallbackDrawable;

        /**
         * frame and animationType start at their -1 unset marker here, and the paddings start at
         * 0, which makes applyParams skip padding.
         */
        public Params() {
            super(new LifecycleCallbackHelper());
            this.frame = -1;
            this.animationType = -1;
            this.leftPadding = 0;
            this.rightPadding = 0;
        }

        /**
         * A later put at the same index replaces the earlier color. Only indices 0 to 2 are
         * forwarded, and a style's default color resource overwrites index 0.
         */
        public Params putColor(int index, int color) {
            this.colorMap.put(Integer.valueOf(index), Integer.valueOf(color));
            return this;
        }

        /**
         * The drawable takes priority over a resource id in every fallback path.
         */
        public Params setFallbackDrawable(Drawable drawable) {
            this.fallbackDrawable = drawable;
            return this;
        }

        /**
         * The disabled path needs an id greater than 0 before it uses this, while the
         * invalid-symbol path and applyFallback accept any non-zero id.
         */
        public Params setFallbackResId(int resId) {
            this.fallbackResId = resId;
            return this;
        }

        /**
         * Used only when a font size is also set. The size is then recomputed from the font level
         * before it is sent.
         */
        public Params setFontSizeOffset(int fontSizeOffset) {
            this.fontSizeOffset = fontSizeOffset;
            return this;
        }

        /**
         * Only true has any effect, because applyParams does not forward false.
         */
        public Params setAutoMirror(boolean enabled) {
            this.autoMirror = enabled;
            return this;
        }

        public Params setFixedDrawableSize(boolean enabled) {
            this.fixedDrawableSize = enabled;
            return this;
        }

        /**
         * A style whose default color resource is non-zero puts that color at index 0 during
         * applyParams.
         */
        public Params setStyle(IconStyle iconStyle) {
            this.symbolStyle = iconStyle;
            return this;
        }

        /**
         * When present, the variation's weight and size replace anything set through setWeight or
         * setFontSize, because applyParams applies them first.
         */
        public Params setVariation(IconSpec iconSpec) {
            this.variation = iconSpec;
            return this;
        }

        /**
         * Ignored when a non-empty symbol name is set, because construction prefers the name.
         */
        public Params setSymbolCode(int symbolCode) {
            this.symbolCode = symbolCode;
            return this;
        }

        /**
         * Expected in pixels, or as a font-level input when an offset is also set. -1 leaves the
         * size unset.
         */
        public Params setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        /**
         * Sent through scaleFontSize unless fixedWeight is set, so the value that reaches the
         * engine may differ from the value stored here.
         */
        public Params setWeight(int weight) {
            this.weight = weight;
            return this;
        }
    }

    /**
     * Same result rules as setRenderType: true on success or for an unrelated type, false for null
     * or on failure.
     */
    public boolean setAnimName(Object target, String animName) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (animNameMethod == null) {
                    animNameMethod = VReflectionUtils.findMethod(target, "setAnimName", new Class[]{String.class});
                    animNameMethod.setAccessible(true);
                }
                method = animNameMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (animNameSpanMethod == null) {
                    animNameSpanMethod = VReflectionUtils.findMethod(target, "setAnimName", new Class[]{String.class});
                    animNameSpanMethod.setAccessible(true);
                }
                method = animNameSpanMethod;
            }
            method.invoke(target, animName);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * applyParams calls this only when the direction differs from -1. Direct callers can pass any
     * int.
     */
    public <T extends View> boolean setAnimationDirection(Object target, int direction) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (animationDirectionMethod == null) {
                    animationDirectionMethod = VReflectionUtils.findMethod(target, "setAnimationDirection", new Class[]{Integer.TYPE});
                    animationDirectionMethod.setAccessible(true);
                }
                method = animationDirectionMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (animationDirectionSpanMethod == null) {
                    animationDirectionSpanMethod = VReflectionUtils.findMethod(target, "setAnimationDirection", new Class[]{Integer.TYPE});
                    animationDirectionSpanMethod.setAccessible(true);
                }
                method = animationDirectionSpanMethod;
            }
            method.invoke(target, Integer.valueOf(direction));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Always called from applyParams, so style 0 is sent when nothing else was chosen.
     */
    public <T extends View> boolean setAnimationInactiveLayersStyle(Object target, int style) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (inactiveLayersStyleMethod == null) {
                    inactiveLayersStyleMethod = VReflectionUtils.findMethod(target, "setAnimationInactiveLayersStyle", new Class[]{Integer.TYPE});
                    inactiveLayersStyleMethod.setAccessible(true);
                }
                method = inactiveLayersStyleMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (inactiveLayersStyleSpanMethod == null) {
                    inactiveLayersStyleSpanMethod = VReflectionUtils.findMethod(target, "setAnimationInactiveLayersStyle", new Class[]{Integer.TYPE});
                    inactiveLayersStyleSpanMethod.setAccessible(true);
                }
                method = inactiveLayersStyleSpanMethod;
            }
            method.invoke(target, Integer.valueOf(style));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The range is passed through as given, and applyParams always sends the Params value, which
     * defaults to 0.
     */
    public <T extends View> boolean setAnimationRange(Object target, int range) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (animationRangeMethod == null) {
                    animationRangeMethod = VReflectionUtils.findMethod(target, "setAnimationRange", new Class[]{Integer.TYPE});
                    animationRangeMethod.setAccessible(true);
                }
                method = animationRangeMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (animationRangeSpanMethod == null) {
                    animationRangeSpanMethod = VReflectionUtils.findMethod(target, "setAnimationRange", new Class[]{Integer.TYPE});
                    animationRangeSpanMethod.setAccessible(true);
                }
                method = animationRangeSpanMethod;
            }
            method.invoke(target, Integer.valueOf(range));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Defaults to 0 in Params and is sent on every applyParams call.
     */
    public <T extends View> boolean setAnimationReplaceDirection(Object target, int direction) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (replaceDirectionMethod == null) {
                    replaceDirectionMethod = VReflectionUtils.findMethod(target, "setAnimationReplaceDirection", new Class[]{Integer.TYPE});
                    replaceDirectionMethod.setAccessible(true);
                }
                method = replaceDirectionMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (replaceDirectionSpanMethod == null) {
                    replaceDirectionSpanMethod = VReflectionUtils.findMethod(target, "setAnimationReplaceDirection", new Class[]{Integer.TYPE});
                    replaceDirectionSpanMethod.setAccessible(true);
                }
                method = replaceDirectionSpanMethod;
            }
            method.invoke(target, Integer.valueOf(direction));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Resolves the int overload of setAnimationReplaceWith. applyParams calls this only when the
     * id is non-zero and no replacement text is set.
     */
    public <T extends View> boolean setAnimationReplaceWith(Object target, int resId) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (replaceWithMethod == null) {
                    replaceWithMethod = VReflectionUtils.findMethod(target, "setAnimationReplaceWith", new Class[]{Integer.TYPE});
                    replaceWithMethod.setAccessible(true);
                }
                method = replaceWithMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (replaceWithSpanMethod == null) {
                    replaceWithSpanMethod = VReflectionUtils.findMethod(target, "setAnimationReplaceWith", new Class[]{Integer.TYPE});
                    replaceWithSpanMethod.setAccessible(true);
                }
                method = replaceWithSpanMethod;
            }
            method.invoke(target, Integer.valueOf(resId));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public <T extends View> boolean setAnimationReplaceText(Object target, String text) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (replaceWithTextMethod == null) {
                    // The same engine method name as setAnimationReplaceWith, but with a String
                    // parameter type, so it is resolved and cached in its own field.
                    replaceWithTextMethod = VReflectionUtils.findMethod(target, "setAnimationReplaceWith", new Class[]{String.class});
                    replaceWithTextMethod.setAccessible(true);
                }
                method = replaceWithTextMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (replaceWithTextSpanMethod == null) {
                    replaceWithTextSpanMethod = VReflectionUtils.findMethod(target, "setAnimationReplaceWith", new Class[]{String.class});
                    replaceWithTextSpanMethod.setAccessible(true);
                }
                method = replaceWithTextSpanMethod;
            }
            method.invoke(target, text);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Sent on every applyParams call, so reversing is switched off explicitly unless Params
     * enabled it.
     */
    public <T extends View> boolean setAnimationReversing(Object target, boolean enabled) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (reversingMethod == null) {
                    reversingMethod = VReflectionUtils.findMethod(target, "setAnimationReversing", new Class[]{Boolean.TYPE});
                    reversingMethod.setAccessible(true);
                }
                method = reversingMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (reversingSpanMethod == null) {
                    reversingSpanMethod = VReflectionUtils.findMethod(target, "setAnimationReversing", new Class[]{Boolean.TYPE});
                    reversingSpanMethod.setAccessible(true);
                }
                method = reversingSpanMethod;
            }
            method.invoke(target, Boolean.valueOf(enabled));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * applyParams calls this unconditionally, so the animation style field's default of 0 is sent
     * when nothing else was set.
     */
    public <T extends View> boolean setAnimationStyle(Object target, int style) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (animationStyleMethod == null) {
                    animationStyleMethod = VReflectionUtils.findMethod(target, "setAnimationStyle", new Class[]{Integer.TYPE});
                    animationStyleMethod.setAccessible(true);
                }
                method = animationStyleMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (animationStyleSpanMethod == null) {
                    animationStyleSpanMethod = VReflectionUtils.findMethod(target, "setAnimationStyle", new Class[]{Integer.TYPE});
                    animationStyleSpanMethod.setAccessible(true);
                }
                method = animationStyleSpanMethod;
            }
            method.invoke(target, Integer.valueOf(style));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Skipped by applyParams when the type is -1, the value Params' constructor sets.
     */
    public <T extends View> boolean setAnimationType(Object target, int type) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (animationTypeMethod == null) {
                    animationTypeMethod = VReflectionUtils.findMethod(target, "setAnimationType", new Class[]{Integer.TYPE});
                    animationTypeMethod.setAccessible(true);
                }
                method = animationTypeMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (animationTypeSpanMethod == null) {
                    animationTypeSpanMethod = VReflectionUtils.findMethod(target, "setAnimationType", new Class[]{Integer.TYPE});
                    animationTypeSpanMethod.setAccessible(true);
                }
                method = animationTypeSpanMethod;
            }
            method.invoke(target, Integer.valueOf(type));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Forwards a color index and an ARGB value. applyParams only calls this for indices 0 to 2.
     */
    public <T extends View> boolean setColor(Object target, int index, int color) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (colorMethod == null) {
                    colorMethod = VReflectionUtils.findMethod(target, "setColor", new Class[]{Integer.TYPE, Integer.TYPE});
                    colorMethod.setAccessible(true);
                }
                method = colorMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (colorSpanMethod == null) {
                    colorSpanMethod = VReflectionUtils.findMethod(target, "setColor", new Class[]{Integer.TYPE, Integer.TYPE});
                    colorSpanMethod.setAccessible(true);
                }
                method = colorSpanMethod;
            }
            method.invoke(target, Integer.valueOf(index), Integer.valueOf(color));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Unlike the other setters, this one does not return early for unrelated types: it reaches the
     * invalidate step, so any Drawable, engine or not, is invalidated, and true is returned.
     */
    public <T extends View> boolean setColorStateLists(Object target, int index, ColorStateList colorStateList) {
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (colorStateListsMethod == null) {
                    colorStateListsMethod = VReflectionUtils.findMethod(target, "setColorStateLists", new Class[]{Integer.TYPE, ColorStateList.class});
                    colorStateListsMethod.setAccessible(true);
                }
                colorStateListsMethod.invoke(target, Integer.valueOf(index), colorStateList);
            } else if (target.getClass().getName().contains("PritaDexSpan")) {
                if (colorStateListsSpanMethod == null) {
                    colorStateListsSpanMethod = VReflectionUtils.findMethod(target, "setColorStateLists", new Class[]{Integer.TYPE, ColorStateList.class});
                    colorStateListsSpanMethod.setAccessible(true);
                }
                colorStateListsSpanMethod.invoke(target, Integer.valueOf(index), colorStateList);
            }
            // Invalidation asks the drawable to redraw so that the new state lists take effect.
            if (target instanceof Drawable) {
                ((Drawable) target).invalidateSelf();
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public <T extends View> boolean setFrame(Object target, int frame) {
        Method method;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (frameMethod == null) {
                    frameMethod = VReflectionUtils.findMethod(target, "setFrame", new Class[]{Integer.TYPE});
                    frameMethod.setAccessible(true);
                }
                method = frameMethod;
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (frameSpanMethod == null) {
                    frameSpanMethod = VReflectionUtils.findMethod(target, "setFrame", new Class[]{Integer.TYPE});
                    frameSpanMethod.setAccessible(true);
                }
                method = frameSpanMethod;
            }
            method.invoke(target, Integer.valueOf(frame));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The engine method here is setIsAutoMirror. applyParams calls this only with true.
     */
    public <T extends View> boolean setAutoMirror(Object target, boolean enabled) {
        Method method;
        Object arg;
        if (target == null) {
            return false;
        }
        try {
            if (target.getClass().getName().contains("PritaDexDrawable")) {
                if (autoMirrorMethod == null) {
                    autoMirrorMethod = VReflectionUtils.findMethod(target, "setIsAutoMirror", new Class[]{Boolean.TYPE});
                    autoMirrorMethod.setAccessible(true);
                }
                method = autoMirrorMethod;
                arg = Boolean.valueOf(enabled);
            } else if (!target.getClass().getName().contains("PritaDexSpan")) {
                return true;
            } else {
                if (autoMirrorSpanMethod == null) {
                    autoMirrorSpanMethod = VReflectionUtils.findMethod(target, "setIsAutoMirror", new Class[]{Boolean.TYPE});
                    autoMirrorSpanMethod.setAccessible(true);
                }
                method = autoMirrorSpanMethod;
                arg = Boolean.valueOf(enabled);
            }
            method.invoke(target, arg);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
