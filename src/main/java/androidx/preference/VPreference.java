/*
 * Holds the style state of one preference list row. loadVivoStyleRes fills the protected fields
 * from three sources: XML attributes, a platform styleable looked up by reflection, and manifest
 * meta-data. Setters and the card methods change those fields later. Card behaviour only applies
 * when VListBase.isCardStyle is on; setCardType turns a card position into top and bottom padding
 * plus divider visibility, and updateRadius resizes the corner only while it still equals the
 * default. Margins are cached in fields until the list views exist, then pushed into them by
 * reflection. The two color methods pass ISystemColorRom14 callbacks to
 * VThemeIconUtils.applySystemColor to color title and subtitle views.
 */
package androidx.preference;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.CommandManager;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DynamicColorUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Instances are set up by loadVivoStyleRes and then changed through setters; most getters return a
 * field with no further logic.
 */
public class VPreference {
    private static final String TAG = "vandroidxpreference_ex_6.0.0.4_VPreference";

    /**
     * OS5 的系统版本号
     */
    public static final float OS5 = 15;

    public static final int ICON_SIZE_24 = 24;

    public static final int ICON_SIZE_28 = 28;

    public static final int ICON_SIZE_30 = 30;

    public static final int ICON_SIZE_36 = 36;

    public static final int ICON_SIZE_48 = 48;

    public static final int ICON_SIZE_64 = 64;
    /**
     * 利用一个值缓存一下，如果为1表示已经获取过了，是 null 的，如果为-1表示未获取过。
     */
    protected static int sManifestItemClickTAG = -1;
    /**
     * Shared by every instance; each loadVivoStyleRes call overwrites it with the result of
     * getIsItemClick and then ORs it into mIsItemClick.
     */
    protected static boolean sIsManifestItemClick = false;

    /**
     * 以下属性复制VPreferenceExEx仿原生的样式，与原生样式属性一致
     */
    // 标题/描述 以下的区域
    protected VListContent mListContent;
    // 标题/描述 所在的区域
    protected VListHeading mListHeading;
    // 标题控件
    protected TextView mTitleView;
    // 子标题控件
    protected TextView mSubtitleView;
    // 徽标显示
    protected boolean mShowBadge;
    // 应用图标
    protected boolean mShowIcon;
    // 控件组件 如开关、checkbox或自定义组件
    protected boolean mShowWidget;
    // 内部状态: 是否需要展示加载中
    protected boolean mShowLoading;
    // 加载Fragment页面
    protected boolean isLoadFragment;
    // 右箭头
    protected boolean mShowArrow;
    // 显示分割线
    protected boolean mShowDivider = true;
    // Item区域是否可点击
    protected boolean mIsItemClick;

    /**
     * 是否可以 访问 AndroidManifest.xml 中写入的值
     */
    protected boolean mAccessClickable = true;

    /**
     * 子标题
     */
    protected CharSequence mSubtitle;
    /**
     * 系统属性中的摘要
     */
    protected CharSequence mSummaryEx;
    /**
     * 自定义控件，与原生接口一致
     */
    protected boolean mHasCustomWidget;
    /**
     * 自定义控件布局
     */
    protected int mCustomWidgetLayout;
    /**
     * 自定义图片
     */
    protected Drawable mCustomDrawable;
    /**
     * 点击Item的底色
     */
    protected int mItemClickBackground = 0;
    /**
     * 是否开启国际化取值区分，默认false
     */
    protected boolean mIsGlobalTheme = false;
    /**
     * 使用Item卡片背景色
     */
    protected int mCardBackground = 0;
    /**
     * 卡片区域分割线
     */
    protected int mCardDividerColor = 0;
    /**
     * 标题描述区域左右间距，一般不需要更改，默认-1表示根据系统默认值设置
     */
    protected int mListContentSAEMargin = -1;
    /**
     * -1 means no override here, the same as for mListContentSAEMargin.
     */
    protected int mListContentEndMargin = -1;
    /**
     * Receives the margin that setMarginStartAndEnd caches while no list views exist yet; -1 means
     * no override.
     */
    protected int mListHeadingSAEMargin = -1;
    /**
     * 子控件
     */
    protected View mWidgetView;
    /**
     * View初始化监听
     */
    protected ViewListener mViewListener;
    /**
     * 等待移动按钮的监听（兼容VPreferenceExEx）
     */
    protected Object mMoveButtonWaitListener;
    /**
     * 默认是否是独立卡片控件
     */
    private boolean mIsCardGroup;
    /**
     * 卡片模式时的卡片类型-单独/组首/中间/末尾
     */
    private int mCardType = -1;
    /**
     * 上一次的卡片类型
     */
    protected int mLastCardType = -1;
    /**
     * 是否折叠
     */
    protected boolean mIsCollapsed;
    /**
     * 卡片模式时的外层边距
     */
    protected int mCardMargin = -1;
    /**
     * 卡片模式时的卡片间距
     */
    protected int mCardSpacing;
    /**
     * 不带标题的卡片间距
     */
    private static final int DEFAULT_NO_TITLE_CARD_PADDING
            = DensityUtils.dp2px(16);
    /**
     * 带标题的卡片间距
     */
    private static final int DEFAULT_TITLE_CARD_PADDING
            = DensityUtils.dp2px(DeviceUtils.isTablet() ? 12 : 8);
    /**
     * 带标题的卡片间距
     */
    protected int mTitleCardSpacing;
    /**
     * 卡片模式时的内边距
     */
    protected static final int DEFAULT_CARD_PADDING = DensityUtils.dp2px(4);
    /**
     * 卡片默认圆角
     */
    protected static int DEFAULT_CARD_RADIUS;
    /**
     * 圆角等级（小、中、大）
     */
    protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;
    /**
     * Level 1 has no constant; updateRadius sends it, like any other unknown level, to the 12dp
     * default.
     */
    protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
    protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;
    /**
     * 卡片圆角
     */
    protected int mCardRadius;
    /**
     * 设置默认包角比较size，当开发者没设置时以默认刷新，设置了则以开发者为准
     */
    protected int mDefaultCardRadius;
    /**
     * 点击Item时背景底色
     */
    protected boolean mIsNeedSelectedBackground;
    /**
     * 是否需要增加某条item上下间距
     */
    protected int mItemIncreasePaddingTop;
    /**
     * Written by increasePaddingBottom, which setCardType calls with DEFAULT_CARD_PADDING or 0
     * depending on the card position.
     */
    protected int mItemIncreasePaddingBottom;
    /**
     * EditText缓存
     */
    protected boolean mIsEditTextCache;
    /**
     * 应用图标大小
     */
    protected int mAppIconSize = -1;
    /**
     * 禁用Widget复用,默认不禁用
     */
    protected boolean mDisableReuse = false;
    /**
     * 隐藏焦点框分割线
     */
    protected boolean vDisFocusDivider = false;
    /**
     * 对话框样式
     */
    protected boolean vIsAlertDialog;
    /**
     * 档位SeekBar样式
     */
    protected boolean vIsGearSeekbar;
    /**
     * 高频曝光
     */
    protected boolean mFrequentRefresh;
    /**
     * 不是海外版 且在os5以上
     */
    protected boolean mIsOverOS5;
    /**
     * 是否支持 跟随系统颜色
     */
    protected boolean mFollowSystemColor;
    /**
     * 是否包含线性马达
     */
    protected boolean isSupportAmplitudeMotor = "1".equals(CommandManager.getSystemProperty("persist.vivo.support.lra", "0"));
    /**
     * 海外版本 false:国内
     */
    protected boolean isOverSeas = CanvasUtils.isOverseas();
    /**
     * 当前系统语言
     */
    protected String vLocaleLanguage;
    /**
     * 是否是vos 6.0以上系统
     */
    protected boolean mIsVos60;
    /**
     * loadVivoStyleRes sets this only when the merged ROM version is exactly 6, while mIsVos60
     * accepts any version above 5.
     */
    protected boolean isOnlyVos60;
    /**
     * 是否显示card底部分割线（卡片样式下生效，默认显示）,兼容VPreferenceExEx
     */
    protected boolean mShowDividerLine = true;
    /**
     * 分割线是否带边距
     */
    protected boolean mHalfDividerLine = true;
    /**
     * Stored by loadVivoStyleRes; isDomesticStyle and updateRadius read this field rather than
     * taking a context of their own.
     */
    private Context mContext;

    /**
     * Attribute array read by reflection in the static block; if the lookup throws before it is
     * assigned, it stays null and setUpVivoAttrs does nothing.
     */
    private static int[] sAttrPreferenceID;
    /**
     * Index into sAttrPreferenceID, and likewise the field below; each stays 0 when the reflective
     * lookup does not reach it.
     */
    private static int sAttrPreferenceSummaryExID;
    private static int sAttrPreferenceShowDividerID;

    static {
        // On the first class load the array is still null, so the lookup always runs here; each
        // value is a static field read with field.get(null).
        if (sAttrPreferenceID == null || (sAttrPreferenceID != null && sAttrPreferenceID.length == 0)) {
            try {
                // Any failure, such as a missing class or field, is caught below and only logged,
                // leaving the fields not yet assigned at their defaults.
                Class<?> stylableClassName = Class.forName("com.vivo.internal.R$styleable");
                Field field = stylableClassName.getDeclaredField("Preference");
                field.setAccessible(true);
                sAttrPreferenceID = (int[]) field.get(null);

                field = stylableClassName.getDeclaredField("Preference_summaryEx");
                field.setAccessible(true);
                sAttrPreferenceSummaryExID = (Integer) field.get(null);

                field = stylableClassName.getDeclaredField("Preference_showDivider");
                field.setAccessible(true);
                sAttrPreferenceShowDividerID = (Integer) field.get(null);

            } catch (Exception e) {
                LogUtils2.debug(TAG, "setUpVivoAttrs Exception:" + e);
            }
        }
    }

    /**
     * Returns true at once when the flag is already true, so the manifest is only read when the
     * XML attribute set it to false. A non-empty meta-data value goes through
     * Boolean.parseBoolean, so anything but a case-insensitive "true" gives false. A missing key,
     * an empty value or a failed lookup keeps the current flag.
     */
    private boolean getAccessClickable(Context context) {
        if (mAccessClickable) {
            return true;
        }
        try {
            // GET_META_DATA is needed for info.metaData to be filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object apply = metaData.get("torviria.checkboxPreference.accessClickable");
                if (apply != null) {
                    String emui = apply.toString();
                    if (!TextUtils.isEmpty(emui)) {
                        mAccessClickable = Boolean.parseBoolean(emui);
                        LogUtils2.infoWithCaller("getAccessClickable mAccessClickable : " + mAccessClickable);
                        return mAccessClickable;
                    }
                }
            }
        } catch (Exception e) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.errorWithException(TAG, "getAccessClickable error = ", e);
            }
        }
        return mAccessClickable;
    }

    /**
     * 获取AndroidManifest.xml中的配置代码：
     * <meta-data android:name="torviria.checkboxPreference.itemClick" android:value="true"/>
     */
    private boolean getIsItemClick(Context context) {
        // Any value other than -1 means the manifest was already checked and had no usable value;
        // the static result is then reused by every instance.
        if (sManifestItemClickTAG != -1) {
            // 因为isItemClick在manifest中是全局的，所以只获取一次，且只有一次机会
            return sIsManifestItemClick;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object apply = metaData.get("torviria.checkboxPreference.itemClick");
                if (apply != null) {
                    String emui = apply.toString();
                    if (!TextUtils.isEmpty(emui)) {
                        sIsManifestItemClick = Boolean.parseBoolean(emui);
                        LogUtils2.infoWithCaller("getIsItemClick mIsItemClick : " + sIsManifestItemClick);
                        return sIsManifestItemClick;
                    }
                }
            }
            // Reached only when the key is missing or empty. A value that is found returns above
            // without setting this flag, so in that case the manifest is read again on the next
            // call.
            sManifestItemClickTAG = 1;
        } catch (Exception e) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.errorWithException(TAG, "getIsItemClick error = ", e);
            }
        }
        // On an exception the flag stays -1 and the current static value is returned, so the
        // lookup is tried again next time.
        return sIsManifestItemClick;
    }

    public boolean isCardGroup() {
        return mIsCardGroup;
    }

    public VListHeading getListHeading() {
        return mListHeading;
    }

    public VListContent getListContent() {
        return mListContent;
    }

    public int getCardType() {
        return mCardType;
    }

    public int getLastCardType() {
        return mLastCardType;
    }

    public boolean getCustomWidget() {
        return mHasCustomWidget;
    }

    public View getCustomWidgetView() {
        return mWidgetView;
    }

    public Object getWaitListener() {
        return mMoveButtonWaitListener;
    }

    public boolean isDisableReuse() {
        return mDisableReuse;
    }

    public boolean isAlertDialog() {
        return vIsAlertDialog;
    }

    public boolean isGearSeekbar() {
        return vIsGearSeekbar;
    }

    /**
     * Always true in this class; it is protected, so subclasses may override it.
     */
    protected boolean isAllowNotify() {
        return true;
    }

    public void setViewListener(ViewListener viewListener) {
        mViewListener = viewListener;
    }

    public void setCardBackground(int cardBackground) {
        mCardBackground = cardBackground;
    }

    /**
     * The argument is stored as mCardDividerColor, the color of the divider in card areas.
     */
    public void setDividerLineColor(int cardBackground) {
        mCardDividerColor = cardBackground;
    }

    public void setCustomWidget(boolean hasCustomWidget) {
        mHasCustomWidget = hasCustomWidget;
    }

    public void setNeedSelectedBackground(boolean isNeedSelectedBG) {
        mIsNeedSelectedBackground = isNeedSelectedBG;
    }

    public void setItemClickBackground(int itemClickBackground) {
        mItemClickBackground = itemClickBackground;
    }

    public void setDisableReuse(boolean disableReuse) {
        mDisableReuse = disableReuse;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        mFollowSystemColor = followSystemColor;
    }

    public void setItemClick(boolean isItemClick) {
        mIsItemClick = isItemClick;
    }

    /**
     * Overrides vAppIconSize from XML; -1 is the unset value.
     */
    public void setIconSize(int appIconSize) {
        mAppIconSize = appIconSize;
    }

    /**
     * setCardType also calls this and overwrites any value set here whenever the card type
     * changes.
     */
    public void increasePaddingTop(int paddingTop) {
        mItemIncreasePaddingTop = paddingTop;
    }

    public void increasePaddingBottom(int paddingBottom) {
        mItemIncreasePaddingBottom = paddingBottom;
    }

    /**
     * Empty in this class, so it has no effect unless overridden.
     */
    public void refreshText() {
    }

    /**
     * Acts only on VListContent instances. The method is looked up on VListBase and made
     * accessible. Other view types, and any lookup or invoke failure, are ignored; failures are
     * logged only when debug logging is on.
     */
    public void enableCustomWidgetAlpha(View controlView, boolean enabled) {
        if (controlView instanceof VListContent) {
            try {
                Method method = VListBase.class.getDeclaredMethod("enableCustomWidgetAlpha", boolean.class);
                method.setAccessible(true);
                method.invoke((VListBase) controlView, enabled);
            } catch (Exception e) {
                if (LogUtils2.debugEnabled) {
                    LogUtils2.errorWithException(TAG, "enableCustomWidgetAlpha :", e);
                }
            }
        }
    }

    /**
     * Before either list view exists, the margin is only cached in both SAE fields, even when it
     * is -1. Once a view exists, -1 is skipped and the value goes to each existing view through
     * the reflected VListBase method, without updating the cached fields. Example: margin 20 with
     * only mListContent set reaches the content view only.
     */
    public void setMarginStartAndEnd(int margin) {
        LogUtils2.debug(TAG, "setMarginStartAndEnd margin=" + margin);
        if (mListContent == null && mListHeading == null) {
            mListContentSAEMargin = margin;
            mListHeadingSAEMargin = margin;
            return;
        }
        try {
            Method method = VListBase.class.getDeclaredMethod("setMarginStartAndEnd", int.class);
            method.setAccessible(true);
            if (mListContent != null && margin != -1) {
                method.invoke(mListContent, margin);
            }
            if (mListHeading != null && margin != -1) {
                method.invoke(mListHeading, margin);
            }
        } catch (Exception e) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.errorWithException(TAG, "setMarginStartAndEnd :", e);
            }
        }
    }

    /**
     * Does nothing in this class.
     */
    public void setMarginEndDiff(int marginDiff) {
    }

    /**
     * 设置当前样式独立卡片、组首、组中、组尾更新 标题和描述左右间距都会变
     *
     * @param cardMargin int
     */
    public void setCardMargin(int cardMargin) {
        // Ignored outside card style, so mCardMargin keeps its previous value, which starts at -1.
        if (VListBase.isCardStyle) {
            mCardMargin = cardMargin;
        }
    }

    /**
     * 设置卡片样式独立卡片、组首、组尾、组中，更新上下间距和分割线
     *
     * @param card 独立卡片、组首、组尾、组中 1、2、3、4
     */
    public void setCardType(int card) {
        // Outside card style neither mCardType nor the paddings change.
        if (!VListBase.isCardStyle) {
            return;
        }
        mCardType = card;
        // Example: card 2 (group head) sets top padding to DEFAULT_CARD_PADDING (4dp) and bottom
        // to 0 and shows the divider, so the next item sits flush below it. Card 3 swaps the
        // padding and hides the divider. -1 or any other value clears both paddings and hides the
        // divider.
        switch (card) {
            case 1: // 独立卡片
                increasePaddingTop(DEFAULT_CARD_PADDING);
                increasePaddingBottom(DEFAULT_CARD_PADDING);
                setCardCardDividerShow(false);
                break;
            case 2: // 组首
                increasePaddingTop(DEFAULT_CARD_PADDING);
                increasePaddingBottom(0);
                setCardCardDividerShow(true);
                break;
            case 3: // 组尾
                increasePaddingTop(0);
                increasePaddingBottom(DEFAULT_CARD_PADDING);
                setCardCardDividerShow(false);
                break;
            case 4: // 组中
                increasePaddingTop(0);
                increasePaddingBottom(0);
                setCardCardDividerShow(true);
                break;
            default:
                increasePaddingTop(0);
                increasePaddingBottom(0);
                setCardCardDividerShow(false);
                break;
        }
    }

    /**
     * 设置卡片模式下分割线是否显示（默认显示）
     *
     * @param cardCardDividerShow boolean
     */
    public void setCardCardDividerShow(boolean cardCardDividerShow) {
        // showDividerLine and setCardType also write this flag, so whichever runs last decides it.
        mShowDividerLine = cardCardDividerShow;
    }

    /**
     * 判断卡片模式下分割线是否显示
     *
     * @return boolean
     */
    public boolean isCardDividerShow() {
        return mShowDividerLine;
    }

    /**
     * 设置是否是独立卡片样式（圆角、成组显示等支持）
     */
    public void setCardGroup(boolean cardGroup) {
        // Only honoured in card style; otherwise the value computed in loadVivoStyleRes stays.
        if (VListBase.isCardStyle) {
            mIsCardGroup = cardGroup;
        }
    }

    /**
     * 加载默认样式配置
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle int
     * @param defAttr  int
     */
    protected void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, int defAttr) {
        // Runs first so that mSummaryEx and mShowDivider are already set when the VPreference
        // attributes below fall back to them or override them.
        setUpVivoAttrs(context, attrs, defStyle, defAttr);
        // DEFAULT_CARD_RADIUS is a static shared by all instances and is recomputed with this
        // context on every load.
        DEFAULT_CARD_RADIUS = DensityUtils.dp2px(context, 12);
        mCardRadius = DEFAULT_CARD_RADIUS;
        // Must be assigned before isDomesticStyle is called below, because that method reads
        // mContext.
        mContext = context;
        mFollowSystemColor = VRomVersionUtils.isVosOrFuntouchAboveLimit(context) && VThemeIconUtils.isFollowSystemColor();
        mIsGlobalTheme = GlobalThemeUtils.shouldApplyGlobalTheme(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyle, defAttr);
        /**
         * 子标题（只读）
         */
        if (ta.hasValue(R.styleable.VPreference_vsubtitle)) {
            mSubtitle = ta.getText(R.styleable.VPreference_vsubtitle);
        } else if (!TextUtils.isEmpty(mSummaryEx)) {
            // Falls back to the platform summary only when vsubtitle is absent and that summary is
            // non-empty; otherwise mSubtitle stays null.
            mSubtitle = mSummaryEx;
        }

        /*
         * 是否显示控件组件 默认显示
         */
        mShowWidget = ta.getBoolean(R.styleable.VPreference_vshowWidget, true);

        /*
         * 是否显示徽标 默认不显示
         */
        mShowBadge = ta.getBoolean(R.styleable.VPreference_vshowBadge, false);
        /*
         * 是否显示分割线
         */
        if (ta.hasValue(R.styleable.VPreference_vshowDivider)) {
            // Overrides the value from setUpVivoAttrs only when vshowDivider is present, so the
            // default true here is never used.
            mShowDivider = ta.getBoolean(R.styleable.VPreference_vshowDivider, true);
        }
        /*
         * App图标大小
         */
        mAppIconSize = ta.getInt(R.styleable.VPreference_vAppIconSize, -1);
        /**
         * 是否显示加载 默认不显示
         */
        mShowLoading = ta.getBoolean(R.styleable.VPreference_vshowLoading, false);
        isLoadFragment = ta.getBoolean(R.styleable.VPreference_vloadFragment, false);
        /**
         * 是否显示图标
         */
        mShowIcon = ta.getBoolean(R.styleable.VPreference_vshowIcon, true);

        /**
         * 是否显示箭头 没有设置跟随国内/国际版本
         */
        mShowArrow = ta.getBoolean(R.styleable.VPreference_vshowArrow, isDomesticStyle(mContext));
        /**
         * item是否可点击
         */
        mIsItemClick = ta.getBoolean(R.styleable.VPreference_vIsItemClick, false);
        /*
         * 兼容通过AndroidManifest.xml中的配置来写
         */
        sIsManifestItemClick = getIsItemClick(context);
        // Because of the OR, the manifest can turn item clicks on but never off once the attribute
        // has enabled them.
        mIsItemClick |= sIsManifestItemClick;

        /*
         * item和 开关是否可访问点击 默认可点击
         */
        mAccessClickable = ta.getBoolean(R.styleable.VPreference_vAccessClickable, true);
        /*
         * 兼容通过AndroidManifest.xml中的配置来写
         */
        mAccessClickable |= getAccessClickable(context);
        // Here mAccessClickable is true whenever the attribute is true or unset. The manifest
        // value only counts when the attribute is false, and then the OR simply equals it.
        LogUtils2.debug(TAG, "mIsItemClick=" + mIsItemClick + ",mAccessClickable=" + mAccessClickable);
        /**
         * 是否缓存EditText，默认缓存
         */
        mIsEditTextCache = ta.getBoolean(R.styleable.VPreference_vIsEditTextCache, true);
        /**
         * 是否需要item选中时的背景
         */
        mIsNeedSelectedBackground = ta.getBoolean(R.styleable.VPreference_vIsNeedSelectedBackground, true);
        mDisableReuse = ta.getBoolean(R.styleable.VPreference_vDisableReuse, false);
        vDisFocusDivider = ta.getBoolean(R.styleable.VPreference_vDisFocusDivider, false);
        vIsAlertDialog = ta.getBoolean(R.styleable.VPreference_vIsAlertDialog, false);
        vIsGearSeekbar = ta.getBoolean(R.styleable.VPreference_vIsGearSeekbar, false);
        mFrequentRefresh = ta.getBoolean(R.styleable.VPreference_vFrequentRefresh, false);
        //是os5且是国内包，才执行圆角逻辑，其他包不执行该逻辑
        mIsOverOS5 = VRomVersionUtils.getMergedRomVersion(mContext) >= OS5 && !isOverSeas;

        /*
         * 是否独立卡片 没有设置默认值则为提供的标志位
         */
        mIsCardGroup = ta.getBoolean(R.styleable.VPreference_vIsCardGroup, VListBase.isCardStyle) && (mIsOverOS5 || VRomVersionUtils.isVosOrFuntouchAboveLimit(mContext)) && VListBase.isCardStyleSupported(context);
        // mIsCardGroup, set just above, needs three things: the attribute (defaulting to
        // VListBase.isCardStyle), one of the two ROM checks, and VListBase.isCardStyleSupported.
        // When it holds, an unset vCardPadding gives a 14dp content margin; otherwise -1 keeps the
        // system default.
        mListContentSAEMargin = ta.getDimensionPixelOffset(R.styleable.VPreference_vCardPadding, mIsCardGroup ? DensityUtils.dp2px(14) : -1);
        // Both spacing fields in this block read the same vCardSpacing attribute, so a set value
        // applies to both. When unset they differ: 16dp without a title and 8dp (12dp on tablets)
        // with one.
        if (mIsCardGroup) {
            /*
             * 卡片边距
             */
            mCardMargin = ta.getDimensionPixelOffset(R.styleable.VPreference_vCardMargin, -1);
            /*
             * 卡片类型
             */
            mCardType = ta.getInt(R.styleable.VPreference_vCardType, -1);
            /*
             * 无标题 默认16dp
             */
            mCardSpacing = ta.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, DEFAULT_NO_TITLE_CARD_PADDING);
            /*
             * 有标题
             */
            mTitleCardSpacing = ta.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, DEFAULT_TITLE_CARD_PADDING);
            // Falls back to the 12dp default set above. Copying the result into mDefaultCardRadius
            // is what lets updateRadius later tell whether the radius is still the default.
            mCardRadius = ta.getDimensionPixelOffset(R.styleable.VPreference_vCardRadius, mCardRadius);
            mDefaultCardRadius = mCardRadius;
            /*
             * 卡片模式时不同的item 匹配了则做一些处理
             */
            setCardType(mCardType);
        }
        ta.recycle();

        // Language code of the configuration's primary locale, for example "en".
        vLocaleLanguage = context.getResources().getConfiguration().locale.getLanguage();
        float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        String romName = VRomVersionUtils.getRomName();
        // Example: with a matching ROM name, version 5.0 sets neither flag, 6.0 sets both, and 6.5
        // sets only mIsVos60. Any other ROM name clears both.
        mIsVos60 = mergedRomVersion > 5 && "vos".equalsIgnoreCase(romName);
        isOnlyVos60 = mergedRomVersion == 6 && "vos".equalsIgnoreCase(romName);
    }

    protected void setUpVivoAttrs(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, int defAttr) {
        try {
            // Returns when the static reflective lookup failed, leaving mSummaryEx null and
            // mShowDivider at its field default of true.
            if (sAttrPreferenceID == null || (sAttrPreferenceID != null && sAttrPreferenceID.length == 0)) {
                return;
            }
            TypedArray ta = context.obtainStyledAttributes(attrs, sAttrPreferenceID, defStyle, defAttr);
            // Uses the indices found by the static block against the reflected array; any
            // exception in this block is caught, leaving the earlier values.
            mSummaryEx = ta.getText(sAttrPreferenceSummaryExID);
            mShowDivider = ta.getBoolean(sAttrPreferenceShowDividerID, true);
            ta.recycle();
        } catch (Exception e) {
        }
    }

    /**
     * 更新圆角大小，仅当圆角仍为默认12dp时才按等级刷新
     *
     * @param level 0-小圆角 2-中圆角 3-大圆角
     */
    public void updateRadius(int level) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug(TAG, "updateRadius level=" + level + ",VPixelUtils.dp2Px(12)=" + DEFAULT_CARD_RADIUS + ",mDefaultCardRadius=" + mDefaultCardRadius);
        }

        //使用默认值12dp加个误差处理
        if (Math.abs(mDefaultCardRadius - DEFAULT_CARD_RADIUS) <= 1) {
            // A difference of up to one pixel from the default counts as unchanged, which absorbs
            // rounding between dp2px conversions. If 12dp converts to 36 both times the check
            // passes; after setCardRadius(48) it fails and the custom radius is kept. On ROM 15 or
            // later the level is ignored and the theme corner radius is used.
            if (VRomVersionUtils.isRomVersionAtLeast15(mContext)) {
                mCardRadius = VThemeIconUtils.getCornerRadius(mContext, 100, true);
                return;
            }
            // Example: level 0 gives 4dp, 2 gives 17dp and 3 gives 24dp; level 1 or any other
            // value resets to 12dp.
            switch (level) {
                case CORNER_RADIUS_SMALL_LEVEL:
                    mCardRadius = DensityUtils.dp2px(4);
                    break;
                case CORNER_RADIUS_MEDIUM_LEVEL:
                    mCardRadius = DensityUtils.dp2px(17);
                    break;
                case CORNER_RADIUS_LARGE_LEVEL:
                    mCardRadius = DensityUtils.dp2px(24);
                    break;
                default:
                    mCardRadius = DensityUtils.dp2px(12);
                    break;
            }
        }
    }

    /**
     * 是否使用国内风格
     */
    public boolean isDomesticStyle(Context context) {
        //国内包 或者 满足系统版本要求也用国内风格。
        return !CanvasUtils.isOverseas() || VRomVersionUtils.isVosOrFuntouchAboveLimit(mContext);
    }

    /**
     * 设置分割线是否显示及是否带边距
     */
    public void showDividerLine(boolean split, boolean hasPadding) {
        // Writes the same flag as setCardCardDividerShow, and also records whether the divider is
        // inset.
        mShowDividerLine = split;
        mHalfDividerLine = hasPadding;
    }

    /**
     * 设置卡片圆角
     */
    public void setCardRadius(int cardRadius) {
        // Also updates mDefaultCardRadius, so a value more than one pixel from the default stops
        // updateRadius from replacing it.
        mCardRadius = cardRadius;
        mDefaultCardRadius = cardRadius;
    }

    public void setCardSpacing(int cardSpacing) {
        // Gives both the title and the no-title spacing one value, replacing the different
        // defaults set by loadVivoStyleRes.
        mCardSpacing = cardSpacing;
        mTitleCardSpacing = cardSpacing;
    }

    /**
     * 按住卡片出现背景色
     */
    public void showCardListItemSelector() {
        // Does nothing until mListContent has been assigned.
        if (mListContent != null) {
            mListContent.showItemSelector();
        }
    }

    /**
     * 设置字体颜色和透明度
     */
    public void prefrenceFollowSystemColor(Context context, @Nullable TextView title, @Nullable TextView subtitleView, boolean isEnabled) {
        // All coloring and alpha changes below run only when CanvasUtils.isOverseas() is true;
        // otherwise the views are left as they are.
        if (CanvasUtils.isOverseas()) {
            VThemeIconUtils.applySystemColor(context, VThemeIconUtils.isFollowSystemColor(), new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setSystemColorRom13AndLess(float whitePercent) {
                    DynamicColorUtils.setColorRatio(this, whitePercent);
                }

                @Override
                public void setViewDefaultColor() {
                    if (title != null) {
                        try {
                            if (LogUtils2.debugEnabled) {
                                if (PreferenceResUtils.getTitleColorResID() != 0) {
                                    LogUtils2.debug(TAG, title.getText() + " setViewDefaultColor getTitleColorResID:" + context.getResources().getResourceName(PreferenceResUtils.getTitleColorResID()));
                                }
                                if (mDefaultTitleResId != 0) {
                                    LogUtils2.debug(TAG, title.getText() + " setViewDefaultColor mDefaultTitleResId:" + context.getResources().getResourceName(mDefaultTitleResId));
                                }
                            }
                            // A color set through setTitleColorResId takes priority; 0 means the
                            // default title color from PreferenceResUtils is used. A missing
                            // resource throws and is caught, leaving the old color.
                            title.setTextColor(context.getResources().getColor(mDefaultTitleResId == 0 ? PreferenceResUtils.getTitleColorResID() : mDefaultTitleResId));
                        } catch (Exception e) {
                            LogUtils2.errorWithException(TAG, title.getText() + " setViewDefaultColor title error:", e);
                        }
                    }
                    if (subtitleView != null) {
                        try {
                            // The default subtitle color depends on mIsVos60, which
                            // loadVivoStyleRes computes.
                            if (LogUtils2.debugEnabled && PreferenceResUtils.getSubTitleColorResID(mIsVos60) != 0) {
                                LogUtils2.debug(TAG, "setViewDefaultColor getSubTitleColorResID:" + context.getResources().getResourceName(PreferenceResUtils.getSubTitleColorResID(mIsVos60)));
                            }
                            subtitleView.setTextColor(context.getResources().getColor(PreferenceResUtils.getSubTitleColorResID(mIsVos60)));
                        } catch (Exception e) {
                            LogUtils2.errorWithException(TAG, "setViewDefaultColor subtitleView error:", e);
                        }
                    }
                }

                @Override
                public void setMyDynamicColor() {
                    if (title != null) {
                        title.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.COLOR_PALETTE, VThemeIconUtils.TONE_TITLE_DAY));
                    }
                    if (subtitleView != null) {
                        subtitleView.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.COLOR_PALETTE, VThemeIconUtils.TONE_SUBTITLE_DAY));
                    }
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    if (title != null) {
                        title.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.COLOR_PALETTE, VThemeIconUtils.TONE_TITLE_NIGHT));
                    }
                    if (subtitleView != null) {
                        subtitleView.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.COLOR_PALETTE, VThemeIconUtils.TONE_SUBTITLE_NIGHT));
                    }
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] systemColorList) {
                    DynamicColorUtils.setColorList(this, systemColorList);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] systemColorList) {
                    DynamicColorUtils.setNightColorList(this, systemColorList);
                }
            });
            // Disabled text is dimmed more in day mode (0.3) than in night mode (0.4); enabled
            // text is fully opaque.
            if (VThemeIconUtils.isNightMode(context)) {
                if (title != null) {
                    title.setAlpha(isEnabled ? 1f : 0.4f);
                }
                if (subtitleView != null) {
                    subtitleView.setAlpha(isEnabled ? 1f : 0.4f);
                }
            } else {
                if (title != null) {
                    title.setAlpha(isEnabled ? 1f : 0.3f);
                }
                if (subtitleView != null) {
                    subtitleView.setAlpha(isEnabled ? 1f : 0.3f);
                }
            }
        }
    }

    /**
     * 0 means no override; setViewDefaultColor then uses the default title color.
     */
    protected int mDefaultTitleResId;

    public void setTitleColorResId(int titleResId) {
        mDefaultTitleResId = titleResId;
    }

    /**
     * 设置分类字体，现针对内置设置分类项处理
     */
    public void categoryFollowSystemColor(Context context, @Nullable TextView title) {
        // A null title skips everything. Unlike prefrenceFollowSystemColor, there is no overseas
        // check and no alpha change.
        if (title != null) {
            VThemeIconUtils.applySystemColor(context, VThemeIconUtils.isFollowSystemColor(), new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setSystemColorRom13AndLess(float whitePercent) {
                    DynamicColorUtils.setColorRatio(this, whitePercent);
                }

                @Override
                public void setViewDefaultColor() {
                    try {
                        title.setTextColor(context.getResources().getColor(PreferenceResUtils.getCategoryTitleColorResID()));
                    } catch (Exception e) {
                        LogUtils2.errorWithException(TAG, title.getText() + " categoryFollowSystemColor title error:", e);
                    }
                }

                @Override
                public void setMyDynamicColor() {
                    // Category titles use the palette's subtitle tones in both the day and the
                    // night callback.
                    title.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.COLOR_PALETTE, VThemeIconUtils.TONE_SUBTITLE_DAY));
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    title.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.COLOR_PALETTE, VThemeIconUtils.TONE_SUBTITLE_NIGHT));
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] systemColorList) {
                    DynamicColorUtils.setColorList(this, systemColorList);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] systemColorList) {
                    DynamicColorUtils.setNightColorList(this, systemColorList);
                }
            });
        }
    }

    /**
     * Callback stored by setViewListener; viewInit receives a layout View.
     */
    public interface ViewListener {
        void viewInit(View layout);
    }
}
