/*
 * Shows a checkbox either as a stock platform check drawable or as an animated state-list drawable
 * built from a per-type resource set and recolored at runtime. Construction resolves the type,
 * chooses one of the two modes in shouldShowSystemCheckBox, and in custom mode reads default
 * colors, loads four state drawables, tints them through name-keyed color maps and then calls
 * VThemeIconUtils.applySystemColor, which calls back into one of the color setters at the end of
 * the class to pick the current colors. The current* color fields are read by every tinting
 * helper, and refreshDrawableColors is what pushes them onto the drawables and rebuilds the
 * button. A three-value multi-status (all, part, none) is built by switching the type and the
 * checked flag together, while onMeasure and onDraw resize and place the button and text when font
 * scaling applies.
 */
package com.torviria.widget.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.ColorMapDrawableUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.DrawDebugUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.resmap.ResMapManager;

import app.selection.style.StatusChangeListener;
import app.selection.style.SelectionResources;
import app.selection.style.SelectionStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the theme callback interface so that VThemeIconUtils.applySystemColor can call back
 * into the setViewDefaultColor, setMyDynamicColor* and setSystemColor* methods; each one changes
 * the current colors and redraws only when a color actually differs.
 */
public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * These are mutable static ints rather than constants. AUTO means no explicit choice, so
     * shouldShowSystemCheckBox falls back to the merged ROM version check; LATEST always keeps the
     * custom drawable, and ROM11 picks the system drawable only below ROM 13.
     */
    public static int COMPAT_TYPE_AUTO = -1;
    public static int COMPAT_TYPE_LATEST = 10;
    public static int COMPAT_TYPE_ROM11 = 20;
    private static final boolean DEBUG = LogUtils2.debugEnabled;
    private static final String VCHECKBOX_EX_VERSION = "6.0.2.3";
    private static final String TAG = "vcheckbox_ex_" + VCHECKBOX_EX_VERSION;

    /**
     * Created only in custom mode by initCheckBoxRes and left null in system mode; its arrays are
     * indexed by typeId, and every reader checks the array length against typeId before indexing.
     */
    private SelectionStyle colorResConfig;//各类型的资源id与染色配置
    /**
     * Ranges over 0 to 6. As updateStateDescription maps them, types 0, 3 and 6 read checked as
     * all and unchecked as none, types 1 and 4 read unchecked as part, and types 2 and 5 read
     * checked as part.
     */
    private int typeId = 0;//CheckBox的类型，由type_id指定
    //属性
    private boolean followSystemColor = VThemeIconUtils.isFollowSystemColor();//color是否跟随手机主题色
    /**
     * Default colors come from the style attributes or theme keys; setViewDefaultColor copies them
     * into the current colors, and resetDefaultColors re-resolves them after a configuration
     * change.
     */
    private int defaultCheckBackgroundColor, defaultCheckFrameColor, defaultCheckTickColor;
    //当前背景色、边框色、对勾颜色
    private int currentCheckBackgroundColor, currentCheckFrameColor, currentCheckTickColor;
    private boolean customBackgroundDrawable;//用户设置了自定义的背景drawable
    private boolean customButtonDrawable;//用户设置了自定义的按钮drawable
    /**
     * True only when the layout did not set paddingStart, in which case setText reapplies the
     * library text padding each time the text changes.
     */
    private boolean autoAdjustPaddingStart = true;
    private Drawable originalCheckOnDrawable = null;//选中状态的Drawable
    private Drawable originalCheckOffDrawable = null;//未选中状态的Drawable
    private Drawable dimmedCheckOnDrawable = null;//禁用时选中状态的Drawable(透明度77)
    private Drawable dimmedCheckOffDrawable = null;//禁用时未选中状态的Drawable(透明度77)
    /**
     * In system mode this holds the stock drawable; in custom mode applyStateDrawables stores the
     * built animated drawable here. onMeasure sizes the view from it, and getFollowSystemDrawable
     * returns it.
     */
    private Drawable sysCheckDrawable;
    /**
     * The two transition drawables stay null until loadAnimationResources runs, and
     * setCheckBoxType sets them back to null so that the next load picks up the new type's
     * animations.
     */
    private Drawable checkOnTransition = null;//动效资源1
    private Drawable checkOffTransition = null;//动效资源2
    private boolean useSystemCheckBox = false;//是否使用系统CheckBox
    private int defStyleRes;
    private Context context;
    private int compatType = COMPAT_TYPE_AUTO;
    private boolean useGlobalTheme = false;
    /**
     * ORed into hasWindowFocus, so when it is true setChecked loads the animation resources even
     * though the window has no real focus.
     */
    private boolean windowFocusOverride = false;
    /**
     * lastMeasuredWidth and textLayout act as a cache: getTextLayout rebuilds the layout only when
     * textLayout is null or the width differs, onMeasure records the width, and setText clears the
     * layout.
     */
    private int lastMeasuredWidth;
    private StaticLayout textLayout;
    /**
     * Set by onMeasure when the layout params are not fixed sizes and there is no custom button;
     * onDraw scales the button size for fonts only while this is true, so drawing matches the
     * measured size.
     */
    private boolean needsAdjustedSize = false;
    /**
     * Stays zero unless the attribute color differed from the library default; a nonzero id lets
     * resetDefaultColors re-resolve that color for the new configuration instead of going back to
     * the theme keys.
     */
    private int backgroundResId, frameResId, tickResId;
    /**
     * Holds -1 until setCheckMultiStatusInternal stores one of SELECTED_TWO, SELECTED_ONE or
     * NOT_SELECTED; the accessibility node info reads it.
     */
    private int currentMultiStatus = -1;
    private boolean shouldUseMask = false;
    /**
     * The cap handed to FontSizeLimitUtils when scaleDimenForFont enlarges the button for font
     * scale; setFontLimit changes it.
     */
    private int fontLimit = 7;
    private boolean shouldRefreshDefaultResOnConfigChanged = true;
    private StatusChangeListener multiStatusListener;
    /**
     * Once true, toggle() does nothing, so clicks no longer flip the checked state. Both
     * setCheckMultiStatusChangeListener and setCheckMultiStatusInternal set it, and nothing in
     * this class sets it back to false.
     */
    private boolean toggleBlocked;
    private boolean isFontScaleUnlimited;
    private boolean checkedStateAnimEnabled = false;

    /**
     * 构造方法 支持在代码中动态设置控件的type_id和compatType
     */
    public VCheckBox(Context context, int typeId, int compatType) {
        // Passes no AttributeSet, so the typed array below holds only values from the default
        // style. The type comes from the argument rather than from an attribute, and a compat type
        // defined in that style overrides the compatType argument.
        super(context, null, 0, R.style.VCheckBox_Default);
        // The field holds the ROM-mapped context used for all resource lookups, while the
        // superclass was built with the caller's context, so getContext() can differ from this
        // field.
        this.context = ResMapManager.byRomVer(context);
        this.compatType = compatType;
        TypedArray typedArray = ResMapManager.obtainTypedArray(this.context, null, R.styleable.VCheckBox_Style, 0, R.style.VCheckBox_Default);
        initFromAttributes(this.context, typeId, R.style.VCheckBox_Default, typedArray);
    }

    public VCheckBox(Context context) {
        this(context, null);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VCheckBox_Default);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The superclass already received the original context; from here on, style attributes and
        // colors are resolved against the mapped one.
        context = ResMapManager.byRomVer(context);
        this.context = context;
        Context finalContext = context;
        TypedArray typedArray = ResMapManager.obtainTypedArray(context, attrs, R.styleable.VCheckBox_Style, defStyleAttr, defStyleRes);

        // Defaults to type 0 when the layout gives no type_id.
        int typeId = typedArray.getInt(R.styleable.VCheckBox_Style_type_id, 0);
        initFromAttributes(finalContext, typeId, defStyleRes, typedArray);
    }

    /**
     * The order matters here: typeId is resolved first because getSysCheckDrawable and
     * loadDefaultDrawables index by it, and compatType and useGlobalTheme must be set before
     * shouldShowSystemCheckBox reads them.
     */
    private void initFromAttributes(Context context, int typeId, int defStyleRes, TypedArray typedArray) {
        this.defStyleRes = defStyleRes;

        this.typeId = resolveTypeId(typeId);
        shouldUseMask = SelectionResources.isCustomStyleEnabled(this.context);
        if (typedArray.hasValue(R.styleable.VCheckBox_Style_checkbox_compat_type)) {
            this.compatType = typedArray.getInt(R.styleable.VCheckBox_Style_checkbox_compat_type, COMPAT_TYPE_AUTO);
        }
        // True when the disable attribute is absent or false and GlobalThemeUtils also allows a
        // global theme; for example, checkbox_disable_global_theme=true makes it false whatever
        // the theme says.
        useGlobalTheme = (typedArray.hasValue(R.styleable.VCheckBox_Style_checkbox_disable_global_theme) ? !typedArray.getBoolean(R.styleable.VCheckBox_Style_checkbox_disable_global_theme, false) : true) && GlobalThemeUtils.shouldApplyGlobalTheme(this.context);
        useSystemCheckBox = shouldShowSystemCheckBox();
        if (useSystemCheckBox) {
            LogUtils2.debug(TAG, "ShowSysCheckBox_" + TAG);
            // System mode recycles the array straight away and reads none of the color attributes,
            // so every default and current color stays 0.
            typedArray.recycle();
            Drawable sysCheckDrawable = getSysCheckDrawable();
            if (sysCheckDrawable != null) {
                setButtonDrawable(sysCheckDrawable);
            }
            // Tint and background are cleared so that the stock drawable is drawn exactly as the
            // platform supplies it.
            setButtonTintList(null);
            setBackground(null);
            this.sysCheckDrawable = sysCheckDrawable;
        } else {
            LogUtils2.debug(TAG, "show VCheckBox_" + TAG);
            // This must run before loadDefaultDrawables and refreshDrawableColors, which read
            // colorResConfig and do nothing useful while it is null.
            initCheckBoxRes();

            if (typedArray.hasValue(R.styleable.VCheckBox_Style_checkbox_follow_sys_color)) {
                followSystemColor = typedArray.getBoolean(R.styleable.VCheckBox_Style_checkbox_follow_sys_color, followSystemColor);
            }

            int defaultBackground = ColorCompatUtils.getColorFromRes(this.context, SelectionResources.getCheckBoxBackgroundColor(this.context));
            int defaultFrame = ColorCompatUtils.getColorFromRes(this.context, SelectionResources.getCheckBoxFrameColor(this.context));
            int defaultTick = ColorCompatUtils.getColorFromRes(this.context, SelectionResources.getCheckBoxTickColor(this.context));
            // When the attribute resolves to exactly the library default, the theme key is
            // consulted with the theme main color as fallback; otherwise the attribute's resource
            // id is kept for resetDefaultColors.
            if (typedArray.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
                defaultCheckBackgroundColor = typedArray.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, defaultBackground);
            }
            if (defaultCheckBackgroundColor == defaultBackground) {
                defaultCheckBackgroundColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.background_color", VThemeIconUtils.getThemeMainColor(this.context));
            } else {
                backgroundResId = typedArray.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Background, 0);
            }
            currentCheckBackgroundColor = defaultCheckBackgroundColor;
            if (typedArray.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
                defaultCheckFrameColor = typedArray.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, defaultFrame);
            }
            if (defaultCheckFrameColor == defaultFrame) {
                // The theme lookup falls back to the library frame color. If it returns that same
                // color and the mask style is on, the mask frame color is used instead; a
                // theme-supplied color always wins over the mask.
                final int tempColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.frame_color", defaultFrame);
                if (tempColor == defaultFrame && shouldUseMask) {
                    defaultCheckFrameColor = SelectionResources.getCheckBoxMaskFrameColor(this.context);
                } else {
                    defaultCheckFrameColor = tempColor;
                }
            } else {
                frameResId = typedArray.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Frame, 0);
            }
            currentCheckFrameColor = defaultCheckFrameColor;
            if (typedArray.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
                defaultCheckTickColor = typedArray.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, defaultTick);
            }
            if (defaultCheckTickColor == defaultTick) {
                defaultCheckTickColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.tick_color", defaultTick);
            } else {
                tickResId = typedArray.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Tick, 0);
            }
            currentCheckTickColor = defaultCheckTickColor;
            // Reading hasValue on paddingStart here is why the array must not be recycled before
            // this point.
            autoAdjustPaddingStart = !typedArray.hasValue(R.styleable.VCheckBox_Style_android_paddingStart);
            if (autoAdjustPaddingStart) {
                // This runs only after the color attributes are read, but it still uses the
                // current text, which the superclass constructor may already have set.
                adjustPaddingStart();
            }
            typedArray.recycle();

            // The drawables are loaded, tinted with the defaults and wrapped in the button
            // drawable; applySystemColor may then call back into a color setter that changes the
            // current colors and rebuilds them again.
            loadDefaultDrawables();
            refreshDrawableColors();

            VThemeIconUtils.applySystemColor(this.context, followSystemColor, this);
            logColorState("after initOrFillCheckBoxDrawable");
        }

        CanvasUtils.setViewLayerType(this, 0);
        DrawDebugUtils.markVersion(this, VCHECKBOX_EX_VERSION);
    }

    /**
     * Builds the resource ids and tint flag tables for the current compatType, so it must run
     * after compatType has been read from the attributes.
     */
    private void initCheckBoxRes() {
        colorResConfig = SelectionResources.createCheckBoxStyle(this.context, compatType);
    }

    // 部分机型不支持类型6时退回到类型0
    private int resolveTypeId(int typeId) {
        // The change is made only when DeviceUtils.isExSupported is true, typeId is 6 and the
        // system checkbox is unavailable; for example, (true, 6, unavailable) gives 0, while types
        // 0 to 5 and unknown values pass through unchanged.
        return DeviceUtils.isExSupported() && typeId == 6 && !VRomVersionUtils.isSysCheckBoxAvailable(context) ? 0 : typeId;
    }


    /**
     * Loads only the four static drawables. When the config or the row for typeId is missing, it
     * logs the failure and keeps whatever drawables were loaded before.
     */
    private void loadDefaultDrawables() {
        if (colorResConfig == null || colorResConfig.getResourceIds() == null || colorResConfig.getResourceIds().length <= typeId) {
            LogUtils2.info(TAG, "readDrawable failed.");
            return;
        }
        loadDimmedDrawables(colorResConfig.getResourceIds()[typeId]);
    }

    /**
     * Index 0 of the row is the checked drawable and index 1 the unchecked one, and both dimmed
     * variants are derived from these with alpha 77; the row therefore needs at least two entries.
     */
    private void loadDimmedDrawables(int[] resourceIds) {
        originalCheckOnDrawable = ColorMapDrawableUtils.loadDrawable(this.context, defStyleRes, resourceIds[0]);
        originalCheckOffDrawable = ColorMapDrawableUtils.loadDrawable(this.context, defStyleRes, resourceIds[1]);
        dimmedCheckOnDrawable = ColorMapDrawableUtils.applyAlpha(originalCheckOnDrawable, 77);
        dimmedCheckOffDrawable = ColorMapDrawableUtils.applyAlpha(originalCheckOffDrawable, 77);
    }

    /**
     * Indices 2 and 3 of the same row hold the check-on and check-off transitions, so a row used
     * here needs at least four entries.
     */
    private void loadTransitionDrawables(int[] resourceIds) {
        checkOnTransition = ColorMapDrawableUtils.loadDrawableById(this.context, defStyleRes, resourceIds[2]);
        checkOffTransition = ColorMapDrawableUtils.loadDrawableById(this.context, defStyleRes, resourceIds[3]);
    }

    /**
     * Does nothing in system mode. Otherwise it writes the current colors into the static
     * drawables, then into any loaded transitions (each row only if its array reaches typeId), and
     * rebuilds the button drawable so the new tints are the ones drawn.
     */
    private void refreshDrawableColors() {
        if (useSystemCheckBox) {
            return;
        }

        if (colorResConfig != null) {
            if (hasStateArray(colorResConfig.getCheckedStates(), typeId) && hasStateArray(colorResConfig.getHoverStates(), typeId)) {
                applyButtonStates(colorResConfig.getCheckedStates()[typeId], colorResConfig.getHoverStates()[typeId]);
            }
            if (hasStateArray(colorResConfig.getEnabledStates(), typeId) && hasStateArray(colorResConfig.getLayoutStates(), typeId) && hasStateArray(colorResConfig.getDisabledStates(), typeId) && hasStateArray(colorResConfig.getCheckableStates(), typeId)) {
                applyCheckBoxStates(colorResConfig.getEnabledStates()[typeId], colorResConfig.getLayoutStates()[typeId], colorResConfig.getDisabledStates()[typeId], colorResConfig.getCheckableStates()[typeId]);
            }
        }

        applyButtonDrawables(typeId);
    }

    /**
     * This only proves that the outer array reaches the index; the row at that index may still be
     * null, and the apply methods check for that before reading flags.
     */
    private boolean hasStateArray(boolean[][] arrays, int index) {
        return arrays != null && arrays.length > index;
    }

    private boolean hasIntArrayAt(int[][] arrays, int index) {
        return arrays != null && arrays.length > index;
    }


    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable createAnimatedStateDrawable(ArrayList<Drawable> drawables, ArrayList<Drawable> transitionDrawables) {
        AnimatedStateListDrawable animatedStateListDrawable = new AnimatedStateListDrawable();
        if (drawables != null && !drawables.isEmpty()) {
            animatedStateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, drawables.get(0), 0x01);
            animatedStateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, drawables.get(1), 0x02);

            // States are matched in the order they are added, first match wins; the disabled
            // entries for an unfocused window or a focused view come before the generic disabled
            // ones but resolve to the same two drawables.
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, drawables.get(2));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, drawables.get(3));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, drawables.get(2));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, drawables.get(3));

            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, drawables.get(3));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, drawables.get(2));
        }
        if (transitionDrawables != null && !transitionDrawables.isEmpty()) {
            // Entry 0 animates checked (0x01) to unchecked (0x02) and entry 1 the reverse. Each
            // cast throws ClassCastException if a transition drawable is not an
            // AnimatedVectorDrawable.
            animatedStateListDrawable.addTransition(0x01, 0x02, (AnimatedVectorDrawable) transitionDrawables.get(0), false);
            animatedStateListDrawable.addTransition(0x02, 0x01, (AnimatedVectorDrawable) transitionDrawables.get(1), false);
        }
        return animatedStateListDrawable;
    }

    /**
     * The typeId argument is not read here; the result depends only on the drawable fields, and
     * the transition fields are null until loadAnimationResources runs, in which case the drawable
     * is built without animations.
     */
    private void applyButtonDrawables(int typeId) {
        applyStateDrawables(originalCheckOnDrawable, originalCheckOffDrawable, dimmedCheckOnDrawable, dimmedCheckOffDrawable, checkOnTransition, checkOffTransition);
    }

    /**
     * The first flag row tints the checked drawable and its dimmed copy, and the second row tints
     * the unchecked pair; each pair is skipped when its row or its base drawable is null.
     */
    private void applyButtonStates(boolean[] enabledFrameStates, boolean[] disabledFrameStates) {
        if (enabledFrameStates != null && originalCheckOnDrawable != null) {
            applyFrameStates(originalCheckOnDrawable, enabledFrameStates);
            applyFrameStates(dimmedCheckOnDrawable, enabledFrameStates);
        }
        if (disabledFrameStates != null && originalCheckOffDrawable != null) {
            applyFrameStates(originalCheckOffDrawable, disabledFrameStates);
            applyFrameStates(dimmedCheckOffDrawable, disabledFrameStates);
        }
    }

    /**
     * Each flag selects one named layer and sets a (primary, secondary) color pair for it: the
     * background pairs with the frame color, the frame with the background, and the tick with
     * itself. The flags array needs at least three entries.
     */
    private void applyPairColorStates(Drawable drawable, boolean[] enabledStates) {
        Map<String, Pair<Integer, Integer>> pairColorMap = new HashMap<>();
        if (enabledStates[0]) {
            pairColorMap.put("CHECK_BOX_BACKGROUND", new Pair<>(currentCheckBackgroundColor, currentCheckFrameColor));
        }
        if (enabledStates[1]) {
            pairColorMap.put("CHECK_BOX_FRAME", new Pair<>(currentCheckFrameColor, currentCheckBackgroundColor));
        }
        if (enabledStates[2]) {
            pairColorMap.put("CHECK_BOX_TICK", new Pair<>(currentCheckTickColor, currentCheckTickColor));
        }
        ColorMapDrawableUtils.applyColorPairMap(drawable, pairColorMap);
        // The map is built fresh on each call and cleared after it has been applied.
        pairColorMap.clear();
    }

    /**
     * Flags 0 to 3 are required and flag 4 is optional. The meaning of flag 3 depends on
     * isNotOverseasOrBlurReady: when that is false it sets the frame stroke layer to the frame
     * color, otherwise the second tick layer to the tick color. Flag 4 adds the mask color only
     * with the mask style on and exactly five flags.
     */
    private void applyFrameStates(Drawable drawable, boolean[] enabledStates) {
        Map<String, Integer> colorMap = new HashMap<>();
        if (enabledStates[0]) {
            colorMap.put("CHECK_BOX_BACKGROUND", currentCheckBackgroundColor);
        }
        if (enabledStates[1]) {
            colorMap.put("CHECK_BOX_FRAME", currentCheckFrameColor);
        }
        if (enabledStates[2]) {
            colorMap.put("CHECK_BOX_TICK", currentCheckTickColor);
        }
        if (!VRomVersionUtils.isNotOverseasOrBlurReady(context)) {
            if (enabledStates[3]) {
                colorMap.put("CHECK_BOX_FRAME_STROKE", currentCheckFrameColor);
            }
        } else {
            if (enabledStates[3]) {
                colorMap.put("CHECK_BOX_TICK_1", currentCheckTickColor);
            }
        }
        if (shouldUseMask && enabledStates.length == 5 && enabledStates[4]) {
            colorMap.put("CHECKBOX_MASK", SelectionResources.getCheckBoxMaskColor(context));
        }
        ColorMapDrawableUtils.applyFrameColorMap(drawable, colorMap);
        colorMap.clear();
    }

    /**
     * The check-on transition gets the first two flag rows and the check-off transition the last
     * two; each is tinted once by a plain color map and once by a color pair map, and a transition
     * that is still null is skipped.
     */
    private void applyCheckBoxStates(boolean[] checkedStates, boolean[] enabledFrameStates, boolean[] disabledFrameStates, boolean[] disabledFillStates) {
        if (checkedStates != null && checkOnTransition != null) {
            applyColorStateMap(checkOnTransition, checkedStates);
        }
        if (enabledFrameStates != null && checkOnTransition != null) {
            applyPairColorStates(checkOnTransition, enabledFrameStates);
        }
        if (disabledFrameStates != null && checkOffTransition != null) {
            applyColorStateMap(checkOffTransition, disabledFrameStates);
        }
        if (disabledFillStates != null && checkOffTransition != null) {
            applyPairColorStates(checkOffTransition, disabledFillStates);
        }
    }

    /**
     * This matches applyFrameStates, except that when isNotOverseasOrBlurReady is false, flag 3
     * sets the tick stroke layer to the tick color, and the map is applied with applyColorMap
     * rather than the frame variant.
     */
    private void applyColorStateMap(Drawable drawable, boolean[] stateFlags) {
        if (stateFlags == null) {
            return;
        }

        Map<String, Integer> colorMap = new HashMap<>();
        if (stateFlags[0]) {
            colorMap.put("CHECK_BOX_BACKGROUND", currentCheckBackgroundColor);
        }
        if (stateFlags[1]) {
            colorMap.put("CHECK_BOX_FRAME", currentCheckFrameColor);
        }
        if (stateFlags[2]) {
            colorMap.put("CHECK_BOX_TICK", currentCheckTickColor);
        }
        if (!VRomVersionUtils.isNotOverseasOrBlurReady(context)) {
            if (stateFlags[3]) {
                colorMap.put("CHECK_BOX_TICK_STROKE", currentCheckTickColor);
            }
        } else {
            if (stateFlags[3]) {
                colorMap.put("CHECK_BOX_TICK_1", currentCheckTickColor);
            }
        }
        if (shouldUseMask && stateFlags.length == 5 && stateFlags[4]) {
            colorMap.put("CHECKBOX_MASK", SelectionResources.getCheckBoxMaskColor(context));
        }

        ColorMapDrawableUtils.applyColorMap(drawable, colorMap);
        colorMap.clear();
    }

    /**
     * Maps the type plus the checked flag onto a three-value status; for example, type 1 unchecked
     * gives SELECTED_ONE and type 5 checked also gives SELECTED_ONE. Types outside 0 to 6 always
     * report NOT_SELECTED.
     */
    private void updateStateDescription(boolean isChecked) {
        int statusMode;
        switch (typeId) {
            case 0:
            case 3:
            case 6:
                statusMode = isChecked ? SELECTED_TWO : NOT_SELECTED;
                break;
            case 1:
            case 4:
                statusMode = isChecked ? SELECTED_TWO : SELECTED_ONE;
                break;
            case 2:
            case 5:
                statusMode = isChecked ? SELECTED_ONE : NOT_SELECTED;
                break;
            default:
                statusMode = NOT_SELECTED;
        }
        setStateDescriptionForStatus(statusMode);
    }

    private void setStateDescriptionForStatus(int statusMode) {
        // setStateDescription exists only from API 30 (R), so on older releases no state
        // description is set at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int stringResId = -1;
            if (statusMode == SELECTED_TWO) {
                // The checked and not-checked texts are framework strings looked up by name in the
                // android package, while the partial state uses a string from this library.
                stringResId = ColorCompatUtils.getIdentifierId(context, "checked", "string", "android");
            } else if (statusMode == SELECTED_ONE) {
                stringResId = R.string.torviria_checkbox_accessibility_part_rom13_0;
            } else if (statusMode == NOT_SELECTED) {
                stringResId = ColorCompatUtils.getIdentifierId(context, "not_checked", "string", "android");
            }

            // Only the three known statuses set a resource id, so any other value leaves the
            // current description as it is.
            if (stringResId != -1) {
                setStateDescription(ColorCompatUtils.getStringFromRes(context, stringResId));
            }
        }
    }

    /**
     * Looks up four named light bitmaps in the system drawable package, scales each to 24dp, and
     * wraps them in a state drawable that has no transitions; it returns null unless all four
     * drawables are non-null.
     */
    private StateListDrawable loadVivoCheckDrawable() {
        int enabledCheckedId = GlobalThemeUtils.getIdentifierCached(this.context, "vigour_btn_check_on_normal" + "_" + "light", "drawable", "vivo");
        int enabledUncheckedId = GlobalThemeUtils.getIdentifierCached(this.context, "vigour_btn_check_off_normal" + "_" + "light", "drawable", "vivo");
        int disabledCheckedId = GlobalThemeUtils.getIdentifierCached(this.context, "vigour_btn_check_on_disable" + "_" + "light", "drawable", "vivo");
        int disabledUncheckedId = GlobalThemeUtils.getIdentifierCached(this.context, "vigour_btn_check_off_disable" + "_" + "light", "drawable", "vivo");

        Drawable enabledChecked = loadScaledBitmapDrawable(enabledCheckedId);
        Drawable enabledUnchecked = loadScaledBitmapDrawable(enabledUncheckedId);
        Drawable disabledChecked = loadScaledBitmapDrawable(disabledCheckedId);
        Drawable disabledUnchecked = loadScaledBitmapDrawable(disabledUncheckedId);

        if (enabledChecked != null && enabledUnchecked != null && disabledChecked != null && disabledUnchecked != null) {
            ArrayList<Drawable> drawables = new ArrayList<>();
            drawables.add(enabledChecked);
            drawables.add(enabledUnchecked);
            drawables.add(disabledChecked);
            drawables.add(disabledUnchecked);
            return createAnimatedStateDrawable(drawables, null);
        } else {
            return null;
        }
    }

    /**
     * Vertically, the box starts at drawTop clamped to at least 0 and is intrinsicHeight tall.
     * Horizontally, exact CENTER gravity centers the box plus the measured text width, for example
     * (300 - 60 - 120) / 2 = 60. With no text and no background, a smaller scaled box is centered
     * inside the drawable's real width, for example (72 - 60) / 2 = 6. With text in RTL, the box
     * sits against the right edge.
     */
    private void drawCheckDrawable(Canvas canvas, Drawable buttonDrawable, int intrinsicHeight, int intrinsicWidth, int drawTop) {
        int left = 0;
        int top = Math.max(drawTop, 0);
        int right = intrinsicWidth;
        int bottom = top + intrinsicHeight;
        if (getGravity() == Gravity.CENTER) {
            TextPaint textPaint = getPaint();
            left = Math.max(0, (int) (getWidth() - intrinsicWidth - textPaint.measureText(getText().toString())) / 2);
            right = left + intrinsicWidth;
        } else {
            int currentDirection = getLayoutDirection();
            if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                int drawableWidth = buttonDrawable.getIntrinsicWidth();
                int drawableHeight = buttonDrawable.getIntrinsicHeight();
                if (drawableHeight > intrinsicHeight) {
                    left = (drawableWidth - intrinsicWidth) / 2;
                    right = left + intrinsicWidth;
                }
            } else {
                if (currentDirection == View.LAYOUT_DIRECTION_RTL) {
                    left = getWidth() - intrinsicWidth;
                    right = getWidth();
                }
            }
        }
        buttonDrawable.setBounds(left, top, right, bottom);
        buttonDrawable.draw(canvas);
    }

    // 获取系统原样式引用
    private Drawable getSysCheckDrawable() {
        // Types 0 to 5 each map to a named system drawable. Type 6 tries the bitmap-built drawable
        // only when the global theme is on, logging any exception. Every miss, including type 6
        // after that attempt, falls back to the generic check drawable and then to a plainer name,
        // and the result is null when none resolves.
        int drawableId = 0;
        switch (typeId) {
            case 0:
                drawableId = context.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
                break;
            case 1:
                drawableId = context.getResources().getIdentifier("vigour_btn_check_part_all_light", "drawable", "vivo");
                break;
            case 2:
                drawableId = context.getResources().getIdentifier("vigour_btn_check_part_none_light", "drawable", "vivo");
                break;
            case 3:
                drawableId = context.getResources().getIdentifier("vigour_btn_check_all_none_picture_light", "drawable", "vivo");
                break;
            case 4:
                drawableId = context.getResources().getIdentifier("vigour_btn_check_part_all_picture_light", "drawable", "vivo");
                break;
            case 5:
                drawableId = context.getResources().getIdentifier("vigour_btn_check_part_none_picture_light", "drawable", "vivo");
                break;
            case 6:
                if (useGlobalTheme && typeId == 6) {
                    try {
                        return loadVivoCheckDrawable();
                    } catch (Exception e) {
                        LogUtils2.error(TAG, "getSysCheckDrawable error = " + e.toString());
                    }
                }
                break;

        }
        if (drawableId == 0) {
            drawableId = context.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
        }
        if (drawableId == 0) {
            drawableId = context.getResources().getIdentifier("btn_check", "drawable", "vivo");
        }
        return drawableId > 0 ? context.getDrawable(drawableId) : null;
    }

    /**
     * 是否显示系统样式的CheckBox
     */
    private boolean shouldShowSystemCheckBox() {
        // The decision is made in this order: devices where isExSupported is true always use the
        // custom drawable; a global theme forces the system drawable; COMPAT_TYPE_ROM11 uses the
        // system drawable below ROM 13 and COMPAT_TYPE_LATEST never does; any other compatType
        // uses it when the merged ROM version is below 13. For example, ROM11 on ROM 14 returns
        // false.
        if (DeviceUtils.isExSupported()) {
            return false;
        }
        if (useGlobalTheme) {
            LogUtils2.debug(TAG, "user has set GlobalTheme flag");
            return true;
        }
        if ((compatType == COMPAT_TYPE_ROM11 || compatType == COMPAT_TYPE_LATEST)) {
            if (compatType == COMPAT_TYPE_LATEST) {
                LogUtils2.debug(TAG, "user set COMPAT_LATEST");
            } else {
                if (VRomVersionUtils.getRomVersion() < 13.0f) {
                    LogUtils2.debug(TAG, "user set COMPAT_TO_ROM11");
                    return true;
                }
            }
        } else {
            // 如果没有设值，判断是不是融合ROM13以上，不是ROM13使用老的
            if (VRomVersionUtils.getMergedRomVersion(context) < 13.0f) {
                LogUtils2.debug(TAG, "compat to mergedRom");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the size unchanged unless font scaling is limited and the font version is above 1;
     * in that case FontSizeLimitUtils scales it with fontLimit as the cap.
     */
    private int scaleDimenForFont(int originDimen) {
        if (!isFontScaleUnlimited && ViewUtils.getFontVersion() > 1) {
            originDimen = (int) FontSizeLimitUtils.getFontSizeIfNeeded(getContext(), originDimen, fontLimit);
        }
        return originDimen;
    }

    private StaticLayout getTextLayout(int measuredWidth, int intrinsicWidth) {
        // The cache hit depends on lastMeasuredWidth, which onMeasure updates rather than this
        // method.
        if (textLayout == null || lastMeasuredWidth != measuredWidth) {
            TextPaint textPaint = getPaint();
            // The text gets what is left after both paddings and the box; for example 400 - 16 -
            // 16 - 72 = 296. A negative result is clamped to 0 below.
            int availableWidth = measuredWidth - getPaddingStart() - getPaddingEnd() - intrinsicWidth;
            // Below API 28 (P) the legacy constructor is used, which cannot carry the break
            // strategy, hyphenation, justification or max-lines settings that the builder copies
            // from the TextView.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                textLayout = new StaticLayout(
                        getText(),
                        textPaint,
                        Math.max(availableWidth, 0),
                        Layout.Alignment.ALIGN_NORMAL,
                        getLineSpacingMultiplier(),
                        getLineSpacingExtra(),
                        getIncludeFontPadding()
                );
            } else {
                StaticLayout.Builder builder = StaticLayout.Builder.obtain(getText(), 0, getText().length(), textPaint, Math.max(availableWidth, 0))
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                        .setIncludePad(getIncludeFontPadding())
                        .setUseLineSpacingFromFallbacks(isFallbackLineSpacing())
                        .setBreakStrategy(getBreakStrategy())
                        .setHyphenationFrequency(getHyphenationFrequency())
                        .setJustificationMode(getJustificationMode())
                        .setMaxLines(getMaxLines());

                textLayout = builder.build();
            }
        }
        return textLayout;
    }

    /**
     * Does nothing in system mode or when the button is not an AnimatedStateListDrawable. The
     * transitions are loaded, tinted and attached only while checkOnTransition is null, which
     * makes repeated setChecked calls cheap until setCheckBoxType clears them.
     */
    private void loadAnimationResources() {
        if (useSystemCheckBox) {
            return;
        }

        if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
            AnimatedStateListDrawable animatedStateListDrawable = (AnimatedStateListDrawable) getButtonDrawable();
            if (checkOnTransition == null) {
                if (colorResConfig != null) {
                    if (hasIntArrayAt(colorResConfig.getResourceIds(), typeId)) {
                        loadTransitionDrawables(colorResConfig.getResourceIds()[typeId]);
                    }

                    if (hasStateArray(colorResConfig.getEnabledStates(), typeId) && hasStateArray(colorResConfig.getLayoutStates(), typeId) && hasStateArray(colorResConfig.getDisabledStates(), typeId) && hasStateArray(colorResConfig.getCheckableStates(), typeId)) {
                        applyCheckBoxStates(colorResConfig.getEnabledStates()[typeId], colorResConfig.getLayoutStates()[typeId], colorResConfig.getDisabledStates()[typeId], colorResConfig.getCheckableStates()[typeId]);
                    }
                }

                // Here the check-on transition plays on unchecked (0x02) to checked (0x01) and the
                // check-off transition on the reverse, matching the order applyStateDrawables uses
                // when transitions exist at build time.
                animatedStateListDrawable.addTransition(0x02, 0x01, (AnimatedVectorDrawable) checkOnTransition, false);
                animatedStateListDrawable.addTransition(0x01, 0x02, (AnimatedVectorDrawable) checkOffTransition, false);
            }


        }

        if (DEBUG) {
            LogUtils2.info(TAG, "loadAnimRes end type id:" + typeId);
        }
    }

    /**
     * These are the three multi-status values shared by setCheckMultiStatusInternal, the state
     * descriptions and the accessibility node info.
     */
    private static final int SELECTED_TWO = 10;
    private static final int SELECTED_ONE = 20;
    private static final int NOT_SELECTED = 30;

    /**
     * With empty text the padding is left unchanged; otherwise only the start padding is replaced,
     * and top, end and bottom keep their current values.
     */
    private void adjustPaddingStart() {
        if (!TextUtils.isEmpty(getText())) {
            this.setPaddingRelative(
                    SelectionResources.getCheckBoxTextPaddingStart(context),
                    this.getPaddingTop(),
                    this.getPaddingEnd(),
                    this.getPaddingBottom()
            );
        }
    }

    /**
     * Produces output only when debug logging is enabled; it prints all six colors in hex together
     * with the text, hash and type.
     */
    private void logColorState(String msg) {
        if (DEBUG) {
            LogUtils2.info(TAG, msg + " mCurrentCheckBackgroundColor:"
                    + Integer.toHexString(currentCheckBackgroundColor)
                    + " mDefaultCheckBackgroundColor:" + Integer.toHexString(defaultCheckBackgroundColor)
                    + " mCurrentCheckFrameColor:" + Integer.toHexString(currentCheckFrameColor)
                    + " mDefaultCheckFrameColor:" + Integer.toHexString(defaultCheckFrameColor)
                    + " mCurrentCheckTickColor:" + Integer.toHexString(currentCheckTickColor)
                    + " mDefaultCheckTickColor:" + Integer.toHexString(defaultCheckTickColor)
                    + " mFollowSystemColor:" + followSystemColor
                    + " text:" + getText()
                    + " hash:" + this.hashCode()
                    + " typeId:" + typeId
            );
        }
    }


    @Override
    public boolean hasWindowFocus() {
        // Reporting focus when windowFocusOverride is set lets setChecked load animation resources
        // for a view that has no focus.
        return super.hasWindowFocus() || windowFocusOverride;
    }

    /**
     * 设置CheckBox的类型
     */
    public void setCheckBoxType(int typeId) {
        // In custom mode the new type is resolved, its static drawables are loaded, the
        // transitions are cleared so the next loadAnimationResources fetches the new ones, and the
        // button is rebuilt. System mode stores the raw type and swaps the stock drawable; if the
        // lookup fails, the old button stays in place but sysCheckDrawable becomes null. Passing
        // the same type does nothing.
        if (!useSystemCheckBox) {
            int newType = resolveTypeId(typeId);
            if (this.typeId != newType) {
                this.typeId = newType;
                loadDefaultDrawables();
                checkOnTransition = null;
                checkOffTransition = null;
                refreshDrawableColors();
            }
        } else if (this.typeId != typeId) {
            this.typeId = typeId;

            Drawable sysCheckDrawable = getSysCheckDrawable();
            if (sysCheckDrawable != null) {
                setButtonDrawable(sysCheckDrawable);
            }
            this.sysCheckDrawable = sysCheckDrawable;

        }
    }

    /**
     * 设置CheckBox的背景色，参数为颜色值
     */
    public void setCheckBackgroundColor(int checkBackgroundColor) {
        // Only the default changes here. The current color picks it up when the theme dispatch
        // calls back into a path that copies the defaults, such as setViewDefaultColor.
        logColorState("setCheckBackgroundColor");
        if (!useSystemCheckBox) {
            this.defaultCheckBackgroundColor = checkBackgroundColor;
            VThemeIconUtils.applySystemColor(context, followSystemColor, this);
        }
    }

    /**
     * 设置CheckBox的边框色，参数为颜色值
     */
    public void setCheckFrameColor(int checkFrameColor) {
        if (!useSystemCheckBox) {
            this.defaultCheckFrameColor = checkFrameColor;
            VThemeIconUtils.applySystemColor(context, followSystemColor, this);
        }
    }


    /**
     * 设置CheckBox的对勾颜色，参数为颜色值
     */
    public void setCheckTickColor(int checkTickColor) {
        if (!useSystemCheckBox) {
            this.defaultCheckTickColor = checkTickColor;
            VThemeIconUtils.applySystemColor(context, followSystemColor, this);
        }
    }

    // 修改系统主色时是否更新颜色
    public void setFollowSystemColor(boolean followSystemColor) {
        logColorState("setFollowSystemColor");
        // The flag is stored and the theme is applied again at once, so turning following on or
        // off takes effect without waiting for a configuration change.
        if (!useSystemCheckBox) {
            this.followSystemColor = followSystemColor;
            VThemeIconUtils.applySystemColor(context, followSystemColor, this);
        }
    }

    public int getCurrentTypeId() {
        // Returns -1 in system mode, where the type only selects a stock drawable and the
        // multi-status switching is not meant to apply.
        return useSystemCheckBox ? -1 : typeId;
    }

    /**
     * A hook for subclasses, applied to every frame color before it becomes current. The ROM 14
     * callbacks pass -1 and use defaultCheckFrameColor whenever the hook returns -1 again, which
     * the base version always does.
     */
    protected int transformFrameColor(int frameColor) {
        return frameColor;
    }

    /**
     * 设置是否跟随系统色，并获取当前的按钮Drawable
     */
    public Drawable getFollowSystemDrawable(boolean followSystemColor) {
        // Returns sysCheckDrawable, which in custom mode is the animated drawable built last. In
        // custom mode it first updates the follow flag and loads the transitions if they are
        // missing; in system mode it returns the stock drawable without changing anything.
        if (!useSystemCheckBox) {
            setFollowSystemColor(followSystemColor);

            if (checkOnTransition == null) {
                loadAnimationResources();
            }
        }
        return this.sysCheckDrawable;
    }


    /**
     * 加载位图并缩放到24dp大小
     */
    public Drawable loadScaledBitmapDrawable(int resId) {
        // The bitmap is scaled on both axes to a 24dp square; for example, a 96x96 bitmap at
        // density 3 (72px) is scaled by 0.75. A non-square bitmap is stretched to fit the square.
        int defaultSize = DensityUtils.dpToPx(this.context, 24.0f);
        Bitmap originalBitmap = BitmapFactory.decodeResource(this.context.getResources(), resId);
        Matrix matrix = new Matrix();
        float targetSize = defaultSize * 1.0f;
        matrix.postScale(targetSize / originalBitmap.getWidth(), targetSize / originalBitmap.getHeight());
        Bitmap finalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        return new BitmapDrawable(this.context.getResources(), finalBitmap);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recoloring here requires custom mode, system color following, and no custom button
        // drawable. When the flag is set the defaults and text color are re-resolved first;
        // resetDefaultColors itself also applies the theme.
        if (!useSystemCheckBox && followSystemColor && !customButtonDrawable) {
            if (shouldRefreshDefaultResOnConfigChanged) {
                resetDefaultColors(context, true, true, true, true);
            }
            VThemeIconUtils.applySystemColor(context, true, this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draw runs only for TOP or BOTTOM gravity when there is text; in every
        // other case this method draws the button, and for centered text the text as well.
        CanvasUtils.saveCanvasLayer(canvas, 0);
        Drawable buttonDrawable = getButtonDrawable();
        if (buttonDrawable != null) {
            // Exact CENTER gravity masks to CENTER_VERTICAL here, and any vertical gravity other
            // than BOTTOM or CENTER_VERTICAL is drawn as TOP through the default label.
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            float top = 0;
            int intrinsicHeight = 0;
            int intrinsicWidth = 0;

            // Scaling here must match the scaled sizes onMeasure used, so it applies only when
            // onMeasure set needsAdjustedSize and the ROM is at least 16.
            if (needsAdjustedSize && VRomVersionUtils.isRomVersionAtLeast16(context)) {
                intrinsicHeight = scaleDimenForFont(buttonDrawable.getIntrinsicHeight());
                intrinsicWidth = scaleDimenForFont(buttonDrawable.getIntrinsicWidth());
            } else {
                intrinsicHeight = buttonDrawable.getIntrinsicHeight();
                intrinsicWidth = buttonDrawable.getIntrinsicWidth();
            }

            switch (gravity) {
                case Gravity.BOTTOM:
                    top = getHeight() - intrinsicHeight;
                    if (!TextUtils.isEmpty(getText())) {
                        super.onDraw(canvas);
                    } else {
                        drawCheckDrawable(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, Math.round(top));
                    }
                    break;
                default:
                case Gravity.TOP:
                    top = 0;
                    if (!TextUtils.isEmpty(getText())) {
                        super.onDraw(canvas);
                    } else {
                        drawCheckDrawable(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, Math.round(top));
                    }
                    break;
                case Gravity.CENTER_VERTICAL:
                    if (!TextUtils.isEmpty(getText())) {
                        TextPaint textPaint = getPaint();
                        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                        // Gives the distance from the top of the line to the center of the glyphs;
                        // for example, ascent -30, descent 8 and top -34 give (-30 + 8) / 2 + 34 =
                        // 23.
                        float targetPosY = (fontMetrics.ascent + fontMetrics.descent) / 2 - fontMetrics.top;
                        if (textLayout == null) {
                            textLayout = getTextLayout(getMeasuredWidth(), intrinsicWidth);
                        }
                        float drawingTop = 0;
                        float textOffset = 0;
                        // For a single line the box is centered in the view and the text is moved
                        // so that its glyph center lines up with the box center; for example,
                        // height 100 and box 60 give drawingTop 20 and textOffset 20 + 30 - 23 =
                        // 27.
                        if (textLayout != null && textLayout.getLineCount() <= 1) {
                            drawingTop = (getHeight() - intrinsicHeight) / 2.0f;
                            textOffset = drawingTop + intrinsicHeight / 2.0f - targetPosY;
                        } else {
                            // For multiple lines the box is aligned with the center of the first
                            // line. When that center lies above the top padding plus half the box,
                            // the box is placed at the top padding and the text is pushed down
                            // instead.
                            if (targetPosY >= getPaddingTop() + intrinsicHeight / 2.0f) {
                                drawingTop = targetPosY - intrinsicHeight / 2.0f - getPaddingTop();
                            } else {
                                drawingTop = getPaddingTop();
                                textOffset = drawingTop + intrinsicHeight / 2.0f - targetPosY;
                            }
                        }
                        drawingTop = Math.round(drawingTop);
                        String language = context.getResources().getConfiguration().locale.getLanguage();
                        // 中文文本额外上移一点
                        if (DeviceUtils.isExSupported() && TextUtils.equals(language, "zh")) {
                            // The extra lift is one fourteenth of the text size, for example 42px
                            // text moves up 3px, and it applies only on devices where
                            // isExSupported is true with the Chinese locale.
                            textOffset = Math.round(textOffset - getTextSize() / 14f);
                        } else {
                            textOffset = Math.round(textOffset);
                        }
                        drawCheckDrawable(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, Math.round(drawingTop));

                        // The box has already been drawn at this point, so a missing layout still
                        // leaves the check visible.
                        if (textLayout == null) {
                            return;
                        }

                        // Keeps the bottom of the text inside the measured height; for example,
                        // layout 80, offset 30 and height 100 move the offset to 20.
                        if (textLayout.getHeight() + textOffset > getMeasuredHeight()) {
                            textOffset = getMeasuredHeight() - textLayout.getHeight();
                        }
                        // The layout shares the view's TextPaint, so the current state color and
                        // text size are set on it before drawing.
                        textPaint.setColor(getCurrentTextColor());
                        textPaint.setTextSize(getTextSize());
                        // In RTL the text starts only the end padding from the left, while in LTR
                        // it starts after the start padding plus the box width.
                        int offsetX = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? getPaddingEnd() : getPaddingStart() + intrinsicWidth;
                        canvas.save();
                        canvas.translate(offsetX, textOffset);
                        textLayout.draw(canvas);
                        canvas.restore();

                    } else {
                        // Without text the box is centered vertically and placed horizontally by
                        // drawCheckDrawable.
                        top = (getHeight() - intrinsicHeight) / 2.0f;
                        drawCheckDrawable(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, Math.round(top));
                    }
            }
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // For the partial status an extra click action is added, labeled with a framework string
        // looked up by name; for the all status the description is replaced only on API 30 or
        // later.
        if (currentMultiStatus == SELECTED_ONE) {
            int resId = ColorCompatUtils.getIdentifierId(context, "selectAll", "string", "android");
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, ColorCompatUtils.getStringFromRes(context, resId)));
        } else if (currentMultiStatus == SELECTED_TWO) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                info.setStateDescription(ColorCompatUtils.getStringFromRes(context, R.string.torviria_checkbox_accessibility_all_selected_rom13_0));
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // An unspecified or zero size becomes Integer.MAX_VALUE, so the Math.min caps below have
        // no effect in that case.
        maxWidth = (maxWidth <= 0 || widthMode == MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : maxWidth;
        maxHeight = (maxHeight <= 0 || heightMode == MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : maxHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        boolean isFontScaleNeeded = false;
        // Fixed pixel sizes or a custom button keep the superclass measurement; only non-positive
        // (wrap or match) layout params let this method resize the view.
        if (layoutParams == null || layoutParams.width > 0 || layoutParams.height > 0 || customButtonDrawable) {
            needsAdjustedSize = false;
        } else {
            if (sysCheckDrawable != null) {
                int measuredHeight = sysCheckDrawable.getIntrinsicHeight();
                int intrinsicHeight;
                int intrinsicWidth;
                if (VRomVersionUtils.isRomVersionAtLeast16(context)) {
                    intrinsicWidth = scaleDimenForFont(sysCheckDrawable.getIntrinsicWidth());
                    intrinsicHeight = scaleDimenForFont(sysCheckDrawable.getIntrinsicHeight());
                    isFontScaleNeeded = true;
                } else {
                    intrinsicWidth = sysCheckDrawable.getIntrinsicWidth();
                    intrinsicHeight = sysCheckDrawable.getIntrinsicHeight();
                }

                // With neither text nor background the view wraps the box alone: it becomes a
                // square of the drawable's real height when that exceeds the scaled height,
                // otherwise the scaled width and height.
                if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                    if (measuredHeight > intrinsicHeight) {
                        setMeasuredDimension(measuredHeight, measuredHeight);
                    } else {
                        setMeasuredDimension(intrinsicWidth, intrinsicHeight);
                    }
                } else if (!TextUtils.isEmpty(getText()) && isFontScaleNeeded) {
                    // Width grows by the difference between the scaled and real box widths, capped
                    // at maxWidth; for example, measured 300, real 72 and scaled 90 give 318.
                    // Height is the larger of box and text plus the vertical paddings, also
                    // capped.
                    int newWidth = Math.min(getMeasuredWidth() + Math.abs(intrinsicWidth - sysCheckDrawable.getIntrinsicWidth()), maxWidth);
                    int newHeight;
                    if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                        // The call refreshes the cached layout for the new width; for other
                        // gravities the field may still hold an older layout, or null, which falls
                        // back to the box height.
                        getTextLayout(newWidth, intrinsicWidth);
                    }
                    if (textLayout == null) {
                        newHeight = Math.min(intrinsicHeight + getPaddingTop() + getPaddingBottom(), maxHeight);
                    } else {
                        newHeight = Math.min(Math.max(intrinsicHeight, textLayout.getHeight()) + getPaddingTop() + getPaddingBottom(), maxHeight);
                    }
                    setMeasuredDimension(newWidth, newHeight);
                }
            }

            // This is set even when sysCheckDrawable is null, so onDraw may still scale the button
            // for fonts.
            needsAdjustedSize = true;
            // Recorded so that getTextLayout rebuilds the cached text layout the next time the
            // measured width changes.
            lastMeasuredWidth = getMeasuredWidth();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logColorState("onVisibilityChanged visibility:" + visibility);
        //用户设置了自定义的按钮drawable,则不处理
        if (!useSystemCheckBox && visibility == View.VISIBLE && followSystemColor && !customButtonDrawable) {
            VThemeIconUtils.applySystemColor(context, true, this);
        }
    }

    /**
     * 是否是系统CheckBox
     */
    public boolean isSystemCheckBox() {
        return useSystemCheckBox;
    }


    /**
     * 设置多状态变化监听，设置后点击不再自动切换选中状态
     */
    public void setCheckMultiStatusChangeListener(StatusChangeListener listener) {
        // Toggling is blocked even when the listener is null, so after this call only
        // setCheckMultiStatusInternal changes the state.
        toggleBlocked = true;
        this.multiStatusListener = listener;
    }

    /**
     * 获取当前CheckBox状态
     */
    public int getCurrentCheckMultiStatus() {
        return currentMultiStatus;
    }

    /**
     * 设置多选状态
     *
     * @return 状态是否发生了变化
     */
    public boolean setCheckMultiStatusInternal(int checkStatus) {
        // A status equal to the current one returns false without blocking toggle or notifying the
        // listener.
        if (checkStatus == currentMultiStatus) {
            if (DEBUG) {
                LogUtils2.info(TAG, "setCheckMultiStatus checkStatus:" + checkStatus + " mCurrentCheckMultiStatus:" + currentMultiStatus);
            }
            return false;
        }
        // The status and description are stored before the switch, even for combinations that
        // later report no change; a setChecked call in the switch then rewrites the description
        // from the new type and checked flag.
        currentMultiStatus = checkStatus;
        toggleBlocked = true;
        setStateDescriptionForStatus(checkStatus);
        boolean stateChanged = true;
        if (DEBUG) {
            LogUtils2.info(TAG, "setCheckMultiStatus mCurrentTypeId:" + typeId + " ischeck:" + isChecked() + " checkStatus:" + checkStatus);
        }
        switch (typeId) {
            case 0:
            case 3: {
                if (isChecked()) {
                    if (checkStatus == SELECTED_TWO) {
                        stateChanged = false;
                    } else if (checkStatus == SELECTED_ONE) {
                        // Moving from all to part switches a checked type 0 or 3 to its
                        // part-when-unchecked variant (1 or 4) and then unchecks it, so it reads
                        // as part.
                        int changColorType = (typeId == 0 ? 1 : 4);
                        setCheckBoxType(changColorType);
                        setChecked(false);
                    } else if (checkStatus == NOT_SELECTED) {
                        setChecked(false);
                    } else {
                        stateChanged = false;
                    }
                } else {
                    if (checkStatus == SELECTED_TWO) {
                        setChecked(true);
                    } else if (checkStatus == SELECTED_ONE) {
                        int changColorType = (typeId == 0 ? 2 : 5);
                        setCheckBoxType(changColorType);
                        setChecked(true);
                    } else if (checkStatus == NOT_SELECTED) {
                        stateChanged = false;
                    } else {
                        stateChanged = false;
                    }
                }
                break;
            }
            case 1:
            case 4: {
                if (isChecked()) {
                    if (checkStatus == SELECTED_TWO) {
                        stateChanged = false;
                    } else if (checkStatus == SELECTED_ONE) {
                        setChecked(false);
                    } else if (checkStatus == NOT_SELECTED) {
                        // Moving from part to none switches to the matching type that reads
                        // unchecked as none (0 or 3) before unchecking.
                        int changColorType = (typeId == 1 ? 0 : 3);
                        setCheckBoxType(changColorType);
                        setChecked(false);
                    } else {
                        stateChanged = false;
                    }
                } else {
                    if (checkStatus == SELECTED_TWO) {
                        setChecked(true);
                    } else if (checkStatus == SELECTED_ONE) {
                        stateChanged = false;
                    } else if (checkStatus == NOT_SELECTED) {
                        // Types 1 and 4 unchecked to none switch to 2 or 5 and pass through
                        // checked before landing on unchecked, which reads as none for that type.
                        int changColorType = (typeId == 1 ? 2 : 5);
                        setCheckBoxType(changColorType);
                        setChecked(true);
                        setChecked(false);
                    } else {
                        stateChanged = false;
                    }
                }
                break;
            }
            case 2:
            case 5: {
                if (isChecked()) {
                    if (checkStatus == SELECTED_TWO) {
                        // Types 2 and 5 checked to all switch to 1 or 4 and pass through unchecked
                        // before landing on checked, which reads as all.
                        int changColorType = (typeId == 2 ? 1 : 4);
                        setCheckBoxType(changColorType);
                        setChecked(false);
                        setChecked(true);
                    } else if (checkStatus == SELECTED_ONE) {
                        stateChanged = false;
                    } else if (checkStatus == NOT_SELECTED) {
                        setChecked(false);
                    } else {
                        stateChanged = false;
                    }
                } else {
                    if (checkStatus == SELECTED_TWO) {
                        int changColorType = (typeId == 2 ? 0 : 3);
                        setCheckBoxType(changColorType);
                        setChecked(true);
                    } else if (checkStatus == SELECTED_ONE) {
                        setChecked(true);
                    } else if (checkStatus == NOT_SELECTED) {
                        stateChanged = false;
                    } else {
                        stateChanged = false;
                    }
                }
                break;
            }
            default:
                // Type 6 and unknown types never change state here, although the status and
                // description were already updated above.
                stateChanged = false;
                break;
        }
        // The listener is called only when the checked state or type actually moved.
        if (multiStatusListener != null && stateChanged) {
            multiStatusListener.onStatusChanged(this, currentMultiStatus);
        }
        return stateChanged;
    }

    /**
     * 设置控件选中状态，选中或者取消选中
     */
    @Override
    public void setChecked(boolean checked) {
        // The context field is null if this runs from the superclass constructor, so animation
        // loading is skipped then; it runs only for an enabled view with a style and window focus,
        // before super.setChecked so the transitions are attached when the state flips.
        if (context != null) {
            if (defStyleRes != 0 && isEnabled()) {
                if (hasWindowFocus()) {
                    loadAnimationResources();
                }
            }
        }
        updateStateDescription(checked);

        if (DEBUG) {
            LogUtils2.info(TAG, "setChecked:" + checked + " type:" + typeId + " text:" + getText() + " hasWindowFocus():" + hasWindowFocus() + " hash: " + this.hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + windowFocusOverride + " mCurrentCheckFrameColor:" + Integer.toHexString(currentCheckFrameColor) + "  mDefaultCheckFrameColor:" + Integer.toHexString(defaultCheckFrameColor));
        }
        super.setChecked(checked);
    }

    @Override
    public void setViewDefaultColor() {
        // Any of the three colors differing from its default restores all three; the frame goes
        // through transformFrameColor, and the drawables are rebuilt only in that case.
        if ((currentCheckBackgroundColor != defaultCheckBackgroundColor)
                || (currentCheckFrameColor != defaultCheckFrameColor)
                || (currentCheckTickColor != defaultCheckTickColor)) {
            currentCheckBackgroundColor = defaultCheckBackgroundColor;
            currentCheckFrameColor = transformFrameColor(defaultCheckFrameColor);
            currentCheckTickColor = defaultCheckTickColor;
            refreshDrawableColors();
        }
        logColorState("setViewDefaultColor");
    }

    @Override
    public void setMyDynamicColor() {
        // The day palette takes the background and tick from the main group and the frame from the
        // frame group at 0.4 alpha.
        int backgroundColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.COLOR_GROUP_MAIN, VThemeIconUtils.COLOR_DAY_BACKGROUND);
        int tickColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.COLOR_GROUP_MAIN, VThemeIconUtils.COLOR_DAY_TICK);
        int frameColor = ViewUtils.getColorWithAlpha(VThemeIconUtils.getSystemColor(context, VThemeIconUtils.COLOR_GROUP_FRAME, VThemeIconUtils.COLOR_DAY_FRAME), 0.4f);

        // The comparison uses the frame color before the hook, while the stored value comes after
        // transformFrameColor.
        if ((currentCheckBackgroundColor != backgroundColor)
                || (currentCheckFrameColor != frameColor)
                || tickColor != currentCheckTickColor) {
            currentCheckBackgroundColor = backgroundColor;
            currentCheckFrameColor = transformFrameColor(frameColor);
            currentCheckTickColor = tickColor;
            refreshDrawableColors();
        }
        logColorState("setMyDynamicColor");
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // This is the same as setMyDynamicColor, but with the night entries of each color group.
        int backgroundColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.COLOR_GROUP_MAIN, VThemeIconUtils.COLOR_NIGHT_BACKGROUND);
        int tickColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.COLOR_GROUP_MAIN, VThemeIconUtils.COLOR_NIGHT_TICK);
        int frameColor = ViewUtils.getColorWithAlpha(VThemeIconUtils.getSystemColor(context, VThemeIconUtils.COLOR_GROUP_FRAME, VThemeIconUtils.COLOR_NIGHT_FRAME), 0.4f);

        if ((currentCheckBackgroundColor != backgroundColor)
                || (currentCheckFrameColor != frameColor)
                || tickColor != currentCheckTickColor) {
            currentCheckBackgroundColor = backgroundColor;
            currentCheckFrameColor = transformFrameColor(frameColor);
            currentCheckTickColor = tickColor;
            refreshDrawableColors();
        }
        logColorState("setMyDynamicColorNightMode");
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        // Only the background follows the entry at index 2 of the array; the tick keeps its
        // current value, and a redraw happens only when the background changes.
        int currentColor = systemColors[0x02];
        if (currentCheckBackgroundColor != currentColor) {
            currentCheckBackgroundColor = currentColor;
            int transformedColor = transformFrameColor(-1);
            if (transformedColor != -1) {
                currentCheckFrameColor = transformedColor;
            } else {
                currentCheckFrameColor = defaultCheckFrameColor;
            }
            refreshDrawableColors();
        }
        logColorState("setSystemColorByDayModeRom14:");
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {
        // The same index-2 entry is converted with toNightModeColor before being compared with the
        // current background.
        int currentColor = VThemeIconUtils.toNightModeColor(systemColors[0x02]);
        if (currentCheckBackgroundColor != currentColor) {
            currentCheckBackgroundColor = currentColor;
            int transformedColor = transformFrameColor(-1);
            if (transformedColor != -1) {
                currentCheckFrameColor = transformedColor;
            } else {
                currentCheckFrameColor = defaultCheckFrameColor;
            }
            refreshDrawableColors();
        }
        logColorState("setSystemColorNightModeRom14");
    }

    @Override
    public void setSystemColorRom13AndLess(float systemColorRgbCoordinate) {
        // The background becomes the system primary color and the frame goes back to the
        // transformed default, while the tick is left unchanged.
        int currentColor = VThemeIconUtils.getSystemPrimaryColor();
        if (currentCheckBackgroundColor != currentColor) {
            currentCheckBackgroundColor = currentColor;
            currentCheckFrameColor = transformFrameColor(defaultCheckFrameColor);
            refreshDrawableColors();
        }
        logColorState("setSystemColorRom13AndLess");
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Clearing the cached layout forces onMeasure and onDraw to lay out the new text, and the
        // start padding is reapplied because empty and non-empty text use different rules.
        super.setText(text, type);
        textLayout = null;
        if (autoAdjustPaddingStart) {
            adjustPaddingStart();
        }
    }


    public void setVBackgroundDrawable(Drawable v) {
        // Recording that a custom background was set stops applyStateDrawables from clearing it
        // when the button is rebuilt.
        super.setBackgroundDrawable(v);
        customBackgroundDrawable = (v != null);
    }

    public void setVButtonDrawable(Drawable v) {
        // A non-null drawable here suppresses recoloring on configuration or visibility changes,
        // and stops onMeasure from resizing the view.
        super.setButtonDrawable(v);
        customButtonDrawable = (v != null);
    }

    /**
     * When false, configuration changes only reapply the theme and keep the existing default
     * colors.
     */
    public void setShouldRefreshDefaultResOnConfigChanged(boolean shouldRefreshDefaultResOnConfigChanged) {
        this.shouldRefreshDefaultResOnConfigChanged = shouldRefreshDefaultResOnConfigChanged;
    }

    @Override
    public void toggle() {
        // When blocked, clicks no longer change the checked state; the multi-status API drives it
        // instead.
        if (toggleBlocked) {
            return;
        }
        super.toggle();
    }

    /**
     * The boolean parameters shadow the resource id fields of the same name and only choose which
     * defaults to refresh. Each chosen default is re-resolved from its saved resource id when
     * nonzero, otherwise from its theme key with the library default as fallback; the context
     * parameter is used only for the debug log.
     */
    public void resetDefaultColors(Context context, boolean backgroundResId, boolean frameResId, boolean tickResId, boolean resetTextColor) {
        if (DEBUG) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                LogUtils2.info(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
            }
        }

        if (backgroundResId) {
            if (this.backgroundResId != 0) {
                defaultCheckBackgroundColor = ColorCompatUtils.getColorFromRes(this.context, this.backgroundResId);
            } else {
                defaultCheckBackgroundColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.background_color", VThemeIconUtils.getThemeMainColor(this.context));
            }
        }
        if (frameResId) {
            if (this.frameResId != 0) {
                defaultCheckFrameColor = ColorCompatUtils.getColorFromRes(this.context, this.frameResId);
            } else {
                defaultCheckFrameColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.frame_color", ColorCompatUtils.getColorFromRes(this.context, SelectionResources.getCheckBoxFrameColor(this.context)));
            }
        }
        if (tickResId) {
            if (this.tickResId != 0) {
                defaultCheckTickColor = ColorCompatUtils.getColorFromRes(this.context, this.tickResId);
            } else {
                defaultCheckTickColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.tick_color", ColorCompatUtils.getColorFromRes(this.context, SelectionResources.getCheckBoxTickColor(this.context)));
            }
        }
        if (resetTextColor) {
            setTextColor(ColorCompatUtils.getColorFromRes(this.context, SelectionResources.getTextColor(this.context)));
        }
        // The defaults alone change nothing on screen; this dispatch is what copies them, or
        // system colors, into the current colors.
        VThemeIconUtils.applySystemColor(this.context, followSystemColor, this);
    }

    public void setFontLimit(int limit) {
        // Takes effect at the next measure and draw, because scaleDimenForFont reads the field
        // each time.
        this.fontLimit = limit;
    }

    // 由四个状态图和两个动效图构建按钮Drawable
    @SuppressLint("RestrictedApi")
    public void applyStateDrawables(Drawable frameBackgroundDrawable, Drawable checkedFillDrawable, Drawable frameBackgroundDrawableOfDisable, Drawable checkedFillDrawableOfDisable, Drawable firstAnimatedDrawable, Drawable secondAnimatedDrawable) {
        ArrayList<Drawable> stateDrawables = new ArrayList<>();
        ArrayList<Drawable> transitionDrawables = new ArrayList<>();
        // Transitions are added in reverse order: the second drawable becomes the
        // checked-to-unchecked animation and the first the reverse, so callers pass the check-on
        // transition first. Both must be non-null or neither is used.
        if (secondAnimatedDrawable != null && firstAnimatedDrawable != null) {
            transitionDrawables.add(secondAnimatedDrawable);
            transitionDrawables.add(firstAnimatedDrawable);
        }
        AnimatedStateListDrawable animatedStateListDrawable = null;
        // If any of the four state drawables is null, nothing is rebuilt and the current button
        // drawable stays in place.
        if (frameBackgroundDrawable != null && checkedFillDrawable != null && frameBackgroundDrawableOfDisable != null && checkedFillDrawableOfDisable != null) {
            stateDrawables.add(frameBackgroundDrawable);
            stateDrawables.add(checkedFillDrawable);
            stateDrawables.add(frameBackgroundDrawableOfDisable);
            stateDrawables.add(checkedFillDrawableOfDisable);

            if (transitionDrawables.isEmpty()) {
                animatedStateListDrawable = createAnimatedStateDrawable(stateDrawables, null);
            } else {
                // Below API 24 (N) the transitions are dropped, so the state changes there without
                // animation.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    animatedStateListDrawable = createAnimatedStateDrawable(stateDrawables, null);
                } else {
                    animatedStateListDrawable = createAnimatedStateDrawable(stateDrawables, transitionDrawables);
                }
            }
        }

        if (animatedStateListDrawable != null) {
            setButtonDrawable(animatedStateListDrawable);
            setButtonTintList(null);
            // The background is cleared unless setVBackgroundDrawable installed a custom one.
            if (!customBackgroundDrawable) {
                setBackground(null);
            }
            // Stored so that onMeasure and getFollowSystemDrawable see the drawable just built,
            // the same way they see the stock one in system mode.
            sysCheckDrawable = animatedStateListDrawable;
        }
        stateDrawables.clear();
        transitionDrawables.clear();
    }
}
