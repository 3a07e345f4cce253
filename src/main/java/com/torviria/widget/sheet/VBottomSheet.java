/*
 * Hosts a draggable sheet. On first need it inflates a container whose CoordinatorLayout carries a
 * fading background and whose rounded sheet is driven by VBottomSheetBehavior. Most setters either
 * store values in sheetData or forward them to that behavior. The behavior reports slides, state
 * changes and visibility changes through behaviorCallback, which moves translatedView, toggles the
 * divider and handle bar, records state history in handleStateChange and calls cancel() once the
 * sheet reaches STATE_HIDDEN. cancel() first asks the behavior to hide, and only when the sheet is
 * already hidden and no fade is running does it turn this view GONE. Colors and icons are loaded
 * through resContext, and setColors reloads them when the UI mode changes.
 */
package com.torviria.widget.sheet;

import com.torviria.core.R;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SizeF;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import breakpoint.BreakPointInfo;

import grid.BaseStateManager;
import grid.ConfigInfo2;
import grid.ResponsiveContextHelper;
import grid.ResponsiveView;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FeatureUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.components.divider.VDivider;

import pritadex.PritaDexHelper;

import java.lang.reflect.Method;

import icon.IconSpec;
import icon.IconStyle;

import widget.DeviceCheck;
import widget.HoverController;
import widget.ViewConfig;

/**
 * 底部的BottomSheet对话框
 */
public class VBottomSheet extends FrameLayout implements ResponsiveView {
    private static final String TAG = "VBottomSheetDialog";
    boolean dismissWithAnimation;
    private ViewConfig sheetData;
    private boolean fadeEnabled = false; // 是否支持淡入淡出
    private float dimAmount = 0.3f;
    /**
     * Shared scrim drawable set as the coordinatorLayout background; ensureContainer resets its
     * alpha to 0 on every call and animateScrim fades it from backgroundAlpha down to 0.
     */
    private Drawable backgroundDrawable = new ColorDrawable(Color.BLACK); //默认背景色
    /**
     * Current scrim alpha (0..255) as last written by the fade animator; it is also the start
     * value of the next fade.
     */
    private int backgroundAlpha = 0; //背景色alpha值
    private boolean followSystemDarkMode = true;//是否跟随系统深色模式更换样式 默认跟随变色
    private boolean nightModeEnabled = false; // 夜间模式是否已启用
    /**
     * Copied into the behavior when ensureContainer creates it; afterwards setCancelable forwards
     * only real changes, while setCanceledOnTouchOutside writes this field directly.
     */
    boolean cancelable = true; //用户是否可以通过返回键或点击对话框外部来取消对话框
    private boolean canceledOnTouchOutside = true; //是否可以通过点击对话框外部来取消对话框
    private boolean canceledOnTouchOutsideSet; // 是否设置了点击外部取消对话框
    private boolean hideTitleLayout = false;
    private boolean isolateResources = false;//是否开启隔离资源
    /**
     * When false, onTouchEvent consumes every touch that reaches this view, so views underneath
     * never receive it.
     */
    private boolean touchEnabled = false;//是否支持事件穿透
    private boolean dividerHidden = false; //隐藏
    private boolean handleBarHidden = false; //隐藏
    /**
     * Receives a negative translationY in onSlide so it tracks the sheet's top edge between the
     * expanded and collapsed offsets.
     */
    private View translatedView;//跟随上下滑动作移动的视图
    private int titleType = 0;//标题字体 0默认 1 粗体 2细体
    private VHotspotButton mainBtn;//主按钮
    private VHotspotButton secondaryBtn;//次按钮
    private VHotspotButton closeBtn;
    private FrameLayout container;
    private CoordinatorLayout coordinatorLayout;//根挂载视图
    private VCustomRoundRectLayout bottomSheet;//根布局
    private View titleLayout;
    private ImageView titleImageView;//标题图片
    private TextView titleTextView;//标题
    private VDivider titleDividerView;//偏移线分隔线
    private TextView descriptionTextView;//描述
    private View touchOutSide;//触控外部区域
    private VSheetHandleBar dragHandleBar;//拖动手柄
    /**
     * Null until ensureContainer inflates the layout; callers should go through getBehavior(),
     * which creates it on demand.
     */
    private VBottomSheetBehavior<LinearLayout> behavior;
    private ValueAnimator fadeAnimator;
    private ValueAnimator slideAnimator;
    private boolean customBackgroundSet = false;
    private int customBackgroundColor;
    private int dragMode = 0; //拖动类型
    /**
     * Pending max height in pixels, -1 by default; it only reaches the behavior if set before the
     * container exists, since setMaxHeight passes later values straight to the behavior.
     */
    private int maxHeight = -1;
    /**
     * Latest responsive config, kept so that a behavior created later by ensureContainer still
     * receives it.
     */
    private ConfigInfo2 config;
    private boolean hasChange = false;
    /**
     * State passed to the previous handleStateChange call; it is not updated when that method
     * returns early.
     */
    private int lastState = 0;
    private int handleBarHeightDp;
    /**
     * State most recently accepted by handleStateChange; 0 means nothing has been recorded yet.
     */
    private int currentState = 0;
    /**
     * Value of currentState just before the last update that was flagged as a change; exposed
     * through getLastChangeState.
     */
    private int lastChangeState = 0;
    private boolean followSystemRadius = true;
    private boolean backgroundCardStyle = false;
    /**
     * uiMode seen at construction or at the last handled configuration change;
     * onConfigurationChanged restyles only when the new value differs.
     */
    private int uiMode;// 最近的主题模式
    private boolean closeButtonColorSet = false;//是否设置了关闭按钮颜色
    private int closeButtonColor = 0;//关闭按钮颜色
    /**
     * True while the scrim fade runs; cancel() checks it so the view is not set GONE before the
     * fade has finished.
     */
    private boolean exitAnimating = false;// 退出动画执行中
    private boolean hoverEnabled;//是否支持悬停
    private HoverController hoverManager = new HoverController();//悬停管理者
    private BaseStateManager configWatcher;//配置观察者

    //高斯资源
    private boolean blurEnable = true;
    /**
     * The Set flags record whether a caller chose a value, so onConfigurationChanged reapplies
     * night-mode blur and content type only when they were set explicitly; the other blur fields
     * are always reapplied.
     */
    private boolean nightModeBlurSet = false;
    private boolean blurNightMode = false;
    private int blurType = -1;
    private boolean blurContentTypeSet = false;
    private int blurContentType = 0;
    private int blurRadius = -1;
    private boolean blurWindow = false;

    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the view;
     * cancel() uses it to release the refresh-rate request.
     */
    private final Handler handler = new Handler();
    /**
     * Checked when the delayed focus runnables run rather than when they are posted, so turning it
     * off later still suppresses a pending focus request.
     */
    private boolean requestTalkbackFocus = true;// 展开时是否抢占talkback焦点
    /**
     * Context used to inflate layouts and load colors and drawables; depending on the global-theme
     * check it is either the caller's context or the one from ResMapManager.
     */
    private Context resContext;//资源管理上下文

    public VBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The other two constructors delegate here with default style arguments, so this is the only
     * place resContext, sheetData and the config watcher are set up.
     */
    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LogUtils2.debug("vsheet_ex_6.1.0.5", "new instance");
        // When the global theme applies, resources stay on the caller's context and an isolation
        // map is loaded; otherwise all resource lookups go through the ResMapManager context.
        isolateResources = GlobalThemeUtils.shouldApplyGlobalTheme(context);
        if (isolateResources) {
            resContext = context;
            ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.resmap_isolate_sheet);
        } else {
            resContext = ResMapManager.byRomVer(context);
        }
        sheetData = new ViewConfig();
        // The sheet starts hidden; it becomes visible only after other code shows it, and cancel()
        // returns it to GONE.
        setVisibility(GONE);
        configWatcher = new BaseStateManager();
        // Registers this view so that BaseStateManager can deliver the ResponsiveView callbacks;
        // onConfigurationChanged forwards each configuration to it.
        configWatcher.register(this);
        // Baseline for the dark-mode comparison in onConfigurationChanged.
        uiMode = context.getResources().getConfiguration().uiMode;
    }

    /**
     * With updateLast true the outgoing state is saved in lastChangeState before being replaced;
     * with false only currentState changes.
     */
    private void updateState(int newState, boolean updateLast) {
        if (updateLast) {
            lastChangeState = currentState;
        }
        this.currentState = newState;
    }

    private LayoutInflater getLayoutInflater() {
        // Inflating through resContext makes inflated layouts resolve resources the same way as
        // the rest of the sheet.
        return LayoutInflater.from(resContext);
    }

    /**
     * Loads colors and backgrounds for each child that exists, so calling it before the views are
     * created does nothing; onConfigurationChanged calls it again after a UI-mode change.
     */
    private void setColors(Resources ctxResource) {
        if (null != titleTextView) {
            titleTextView.setTextColor(ctxResource.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
        }

        if (descriptionTextView != null) {
            // Description color picks one resource on VOS 6 or later and another on older
            // versions; it reads resContext's resources rather than ctxResource.
            if (DeviceCheck.isVosSix(resContext) || DeviceCheck.isVosAboveSix(resContext)) {
                descriptionTextView.setTextColor(resContext.getResources().getColor(R.color.torviria_sheet_text_description_talkback_color_rom15_0));
            } else {
                descriptionTextView.setTextColor(resContext.getResources().getColor(R.color.torviria_sheet_text_description_color_rom14_0));
            }
        }

        if (dragHandleBar != null) {
            if (DeviceCheck.shouldUseLegacy(resContext)) {
                dragHandleBar.setBackground(ctxResource.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
            } else {
                dragHandleBar.setBackground(ctxResource.getDrawable(R.drawable.torviria_sheet_handle_bar_fos15_0));
            }
        }

        if (closeBtn != null) {
            // A color set with setCloseButtonColor wins over every themed icon, which keeps a
            // custom tint across dark-mode changes.
            if (closeButtonColorSet) {
                setCloseButtonColor(closeButtonColor);
            } else {
                // Non-legacy devices get a plain drawable chosen by VOS version; the legacy branch
                // below first picks a fallback resource id and then decides whether to draw a
                // symbol icon.
                if (!DeviceCheck.shouldUseLegacy(resContext)) {
                    if (DeviceCheck.isVosSix(resContext)) {
                        closeBtn.setBackground(ctxResource.getDrawable(R.drawable.torviria_sheet_exit_fos15_0));
                    } else {
                        closeBtn.setBackground(ctxResource.getDrawable(R.drawable.torviria_sheet_exit_fos14_0));
                    }
                } else {
                    int deviceSpecificBackgroundResId;
                    // The first matching condition picks the fallback drawable; only the
                    // VOS-above-six branch also resizes the icon, to 22dp on tablets and 30dp
                    // otherwise.
                    if (DeviceCheck.isDisabled() && VRomVersionUtils.getMergedRomVersion(resContext) <= 14.0f && DeviceUtils.isNativeBrand()) {
                        deviceSpecificBackgroundResId = R.drawable.torviria_sheet_exit_rom14_0;
                    } else if (DeviceCheck.isVosAboveSix(resContext)) {
                        deviceSpecificBackgroundResId = R.drawable.torviria_sheet_exit_rom15_0;
                        //调整图标尺寸
                        ViewGroup.LayoutParams layoutParams = closeBtn.getButtonIcon().getLayoutParams();
                        if (DeviceUtils.isTablet()) {
                            layoutParams.width = DensityUtils.dp2Px(resContext, 22.0f);
                            layoutParams.height = DensityUtils.dp2Px(resContext, 22.0f);
                        } else {
                            layoutParams.width = DensityUtils.dp2Px(resContext, 30.0f);
                            layoutParams.height = DensityUtils.dp2Px(resContext, 30.0f);
                        }
                        closeBtn.getButtonIcon().setLayoutParams(layoutParams);
                    } else {
                        deviceSpecificBackgroundResId = R.drawable.torviria_sheet_exit_rom15_0;
                    }
                    // Under the global theme the fallback is set first; on version 16 or later
                    // setIconBackground may then replace it with a symbol icon.
                    if (GlobalThemeUtils.shouldApplyGlobalTheme(resContext)) {
                        closeBtn.setBackground(ctxResource.getDrawable(deviceSpecificBackgroundResId));
                    }
                    if (VRomVersionUtils.isRomVersionAtLeast16(resContext)) {
                        // A close icon code stored in sheetData takes priority; otherwise a
                        // built-in code, spec and style are used.
                        if (sheetData.closeIconCode != 0) {
                            setIconBackground(closeBtn, sheetData.closeIconCode, sheetData.closeIconSpec, sheetData.closeIconStyle, deviceSpecificBackgroundResId, ctxResource);
                        } else {
                            setIconBackground(closeBtn, 1060978, IconSpec.VTOOLBAR_ICON_SLIDE, IconStyle.ICON_G2, deviceSpecificBackgroundResId, ctxResource);
                        }
                    } else {
                        closeBtn.setBackground(ctxResource.getDrawable(deviceSpecificBackgroundResId));
                    }
                }
            }
        }
        if (mainBtn != null) {
            // An explicit background resource wins; if either the icon code or the default
            // drawable is 0, the button keeps its current background; otherwise the global theme
            // and versions before 16 get the default drawable, and version 16 or later tries a
            // symbol icon.
            if (sheetData.mainBtnBackground != 0) {
                mainBtn.setBackground(resContext.getResources().getDrawable(sheetData.mainBtnBackground));
            } else if (sheetData.mainIconCode == 0 || sheetData.mainIconDefault == 0) {
            } else if (GlobalThemeUtils.shouldApplyGlobalTheme(resContext)) {
                mainBtn.setBackground(ctxResource.getDrawable(sheetData.mainIconDefault));
            } else if (VRomVersionUtils.isRomVersionAtLeast16(resContext)) {
                setIconBackground(mainBtn, sheetData.mainIconCode, sheetData.mainIconSpec, sheetData.mainIconStyle, sheetData.mainIconDefault, ctxResource);
            } else {
                mainBtn.setBackground(ctxResource.getDrawable(sheetData.mainIconDefault));
            }
        }
        // Same priority order as the main button, using the secondary-button fields.
        if (secondaryBtn != null) {
            if (sheetData.secondaryBtnBackground != 0) {
                secondaryBtn.setBackground(resContext.getResources().getDrawable(sheetData.secondaryBtnBackground));
            } else if (sheetData.secondaryIconCode == 0 || sheetData.secondaryIconDefault == 0) {
            } else if (GlobalThemeUtils.shouldApplyGlobalTheme(resContext)) {
                secondaryBtn.setBackground(ctxResource.getDrawable(sheetData.secondaryIconDefault));
            } else if (VRomVersionUtils.isRomVersionAtLeast16(resContext)) {
                setIconBackground(secondaryBtn, sheetData.secondaryIconCode, sheetData.secondaryIconSpec, sheetData.secondaryIconStyle, sheetData.secondaryIconDefault, ctxResource);
            } else {
                secondaryBtn.setBackground(ctxResource.getDrawable(sheetData.secondaryIconDefault));
            }
        }
    }

    /**
     * 字体图标可用时使用字体图标，否则使用默认图片，缺少相关类时忽略
     */
    private void setIconBackground(VHotspotButton hotspotBtn, int code, IconSpec iconSpec, IconStyle
            style, int defaultDrawable, Resources ctxResource) {
        // The symbol path needs the engine enabled, the code present and a font version above 1;
        // if any check fails, the default drawable is used instead.
        try {
            if (PritaDexHelper.isSymbolEngineEnabled() && PritaDexHelper.isSymbolExist(code) && PritaDexHelper.readFontVersion() > 1) {
                // Sizing runs before applyToView so the icon view already has its final size when
                // the symbol is drawn.
                applyIconSize(hotspotBtn, code, iconSpec);
                PritaDexHelper.getInstance().applyToView(hotspotBtn, new PritaDexHelper.Params()
                        .setCode(code)
                        .setIconSpec(iconSpec)
                        .setIconStyle(style)
                        .setForce(true)
                        .setStyleLevel(VRomVersionUtils.isVosOrFuntouchAboveLimit() ? 3 : 4)
                        .setDefaultDrawable(defaultDrawable));
            } else {
                // If the helper classes are missing at runtime, the NoClassDefFoundError is
                // swallowed and the button keeps whatever background it had.
                hotspotBtn.setBackground(ctxResource.getDrawable(defaultDrawable));
            }
        } catch (NoClassDefFoundError e) {
            // Ignore
        }
    }

    /**
     * Makes the icon view square, using the larger side of the measured symbol plus 6dp; if
     * measurement returns null, the layout params are left unchanged.
     */
    private void applyIconSize(VHotspotButton hotspotBtn, int newCode, IconSpec iconSpec) {
        SizeF symbolSize = PritaDexHelper.measureSymbolSize(newCode, iconSpec.getSize(), iconSpec.getWeight());
        if (symbolSize != null) {
            ViewGroup.LayoutParams layoutParams = hotspotBtn.getButtonIcon().getLayoutParams();
            // Example: a symbol measuring 24 by 20 gives max(24, 20) + 6 = 30dp, converted to
            // pixels for both width and height.
            layoutParams.width = DensityUtils.dp2Px(resContext, Math.max(symbolSize.getWidth(), symbolSize.getHeight()) + 6);
            layoutParams.height = DensityUtils.dp2Px(resContext, Math.max(symbolSize.getWidth(), symbolSize.getHeight()) + 6);
            hotspotBtn.getButtonIcon().setLayoutParams(layoutParams);
        }
    }


    /**
     * Inflates the container at most once, on the first call; later calls only reset the scrim
     * alpha and replace the grid listener. getBehavior() and several setters call it lazily.
     */
    @SuppressWarnings({"UnusedReturnValue"})
    private FrameLayout ensureContainer() {
        if (container == null) {
            // Inflating with this view as root attaches the layout immediately, so the ids below
            // can be looked up from the returned container.
            container = (FrameLayout) View.inflate(getContext(), R.layout.torviria_sheet_container_rom14_0, this);
            coordinatorLayout = container.findViewById(R.id.coordinator);
            bottomSheet = container.findViewById(R.id.design_bottom_sheet);
            // Clipping to the outline makes children follow the sheet's rounded shape; the shadow
            // color API exists only from Android P.
            bottomSheet.setClipToOutline(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                bottomSheet.setOutlineSpotShadowColor(resContext.getResources().getColor(R.color.torviria_sheet_shadow_color_rom14_0));
            }
            // Values stored before inflation (cancelable, maxHeight, config) are copied into the
            // new behavior here; a peek height of -1 matches the default case of setDragMode.
            behavior = VBottomSheetBehavior.from(bottomSheet);
            behavior.addBottomSheetCallback(behaviorCallback);
            behavior.setCancelable(cancelable);
            behavior.setMaxHeight(maxHeight);
            behavior.setPeekHeight(-1);
            if (config != null) {
                behavior.setConfigInfo(config);
            }
            behavior.setSaveFlags(0);
        }
        // 初始化背景色 每次确保初始透明度为 0
        backgroundDrawable.setAlpha(0);
        // Setting the background again each time keeps the scrim drawable attached with alpha 0,
        // so a fresh show starts fully transparent.
        coordinatorLayout.setBackground(backgroundDrawable);
        // Breakpoint changes from the rounded layout are forwarded to the behavior; the listener
        // is replaced on every call.
        bottomSheet.setGridRuleListener(new VCustomRoundRectLayout.GridRuleListener() {
            @Override
            public void onGridRuleChanged(BreakPointInfo breakPointInfo) {
                getBehavior().setBreakPointInfo(breakPointInfo);
            }
        });
        return container;
    }

    /**
     * Single callback registered once on the behavior; it connects behavior events to this view's
     * children, state tracking and hover handling.
     */
    @NonNull
    private final VBottomSheetBehavior.BottomSheetCallback behaviorCallback = new VBottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onDividerVisibilityChanged(boolean show) {
            // 偏移状态变化时切换分隔线显示
            if (show) {
                // INVISIBLE rather than GONE keeps the divider's layout space, so toggling it does
                // not shift the title; dividerHidden stops it from ever becoming visible here.
                if (titleDividerView != null && !dividerHidden) {
                    titleDividerView.setVisibility(View.VISIBLE);
                }
            } else {
                if (titleDividerView != null && !dividerHidden) {
                    titleDividerView.setVisibility(View.INVISIBLE);
                }
            }

        }

        @Override
        public void onHandleBarVisibilityChanged(@NonNull View bottomSheet, boolean show) {
            if (dragHandleBar != null) {
                // When the handle bar is hidden, accessibility focus moves to the title after
                // 500ms; otherwise it moves to the handle bar after 600ms.
                if (!show || handleBarHidden) {
                    dragHandleBar.setVisibility(View.INVISIBLE);
                    if (titleTextView != null) {
                        titleTextView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!requestTalkbackFocus) {
                                    return;
                                }
                                titleTextView.requestFocus();
                                titleTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                            }
                        }, 500);
                    }
                } else {
                    dragHandleBar.setVisibility(View.VISIBLE);
                    dragHandleBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!requestTalkbackFocus) {
                                return;
                            }
                            dragHandleBar.requestFocus();
                            dragHandleBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                        }
                    }, 600);


                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset, int top, int bottom) {
            // 页面滑动回调 top为bottomSheet的top值
            if (translatedView != null) {
                // Example with expandedOffset 100 and collapsedOffset 500: top 300 gives
                // translationY -200, top 600 is clamped to -400, and top 50 or any value up to 100
                // gives 0.
                if (top > getBehavior().getExpandedOffset() && top <= getBehavior().collapsedOffset) {
                    translatedView.setTranslationY((getBehavior().getExpandedOffset() - top));
                } else if (top > getBehavior().collapsedOffset) {
                    translatedView.setTranslationY(getBehavior().getExpandedOffset() - getBehavior().collapsedOffset);
                } else {
                    translatedView.setTranslationY(0);
                }
            }
        }

        @Override
        public void onDismissStart() {
            // Pointer styling is reset before the scrim fade starts so no hover effect remains
            // while the sheet leaves.
            if (hoverEnabled) {
                hoverManager.resetPointer(false);
            }
            animateScrim();
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // 状态改变回调
            if (newState == VBottomSheetBehavior.STATE_HIDDEN) {
                // Reaching STATE_HIDDEN calls cancel() again; this time the behavior is already
                // hidden, so cancel() takes its branch that sets the view GONE unless the fade is
                // still running.
                cancel();
            }

            // State bookkeeping runs after the hidden check and before the handle bar and hover
            // manager are updated.
            handleStateChange(newState);

            if (dragHandleBar != null) {
                dragHandleBar.setState(newState);
            }
            if (hoverEnabled && hoverManager != null) {
                // While dragging, hover styling is cleared; in any other state the handle bar's
                // position and all hover targets are refreshed for the new layout.
                if (newState == VBottomSheetBehavior.STATE_DRAGGING) {
                    //滑动变化时直接恢复样式
                    hoverManager.resetPointer(false);
                } else {
                    //滑动完成后更新触摸范围和视图控件状态
                    hoverManager.updateTargetPosition(dragHandleBar);
                    hoverManager.updateAllTargets();
                }
            }

        }
    };

    /**
     * Keeps currentState, lastChangeState and hasChange in step with the behavior; only states 3,
     * 6 and 4 are recorded, but lastState always takes the new value unless the method returns
     * early.
     */
    private void handleStateChange(int newState) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug(TAG, "isChangeState" + newState);
        }
        if (newState == 3) {
            // Example: with currentState 4 and lastState 1, a new state 3 returns here, so nothing
            // changes and lastState stays 1; when lastState is 2, the update goes ahead.
            if (currentState == 4 && lastState != 2) {
                return;
            }
            // Moving to 3 from any other recorded state marks a change and saves the old state;
            // from 0 or from 3 itself only currentState is written.
            if ((newState != currentState) && currentState != 0) {
                setHasChange(true);
                updateState(newState, true);
            } else {
                updateState(newState, false);
            }
        } else if (newState == 6) {
            // Moving to 6 from 4 marks a change; from any other different state the change flag is
            // cleared but the old state is still saved; repeating 6 only rewrites currentState.
            if (newState != currentState && currentState == 4 && currentState != 0) {
                setHasChange(true);
                updateState(newState, true);
            } else if (newState != currentState) {
                setHasChange(false);
                updateState(newState, true);
            } else {
                updateState(newState, false);
            }
        } else if (newState == 4) {
            // Reaching 4 always clears the change flag and saves the previous state.
            setHasChange(false);
            updateState(newState, true);
        }
        lastState = newState;
    }

    /**
     * Returns true only when night mode is enabled on this view and the config is of type 1 with
     * status 128.
     */
    private boolean isDarkConfig(ConfigInfo2 configInfo) {
        if (!nightModeEnabled) {
            return false;
        }
        return configInfo != null && configInfo.isType(1) && (configInfo.getStatus() == 128);
    }

    /**
     * The method is looked up by reflection on View; any exception, such as the method being
     * absent, is swallowed, leaving the view unchanged.
     */
    private void setViewNightMode(View view, int nightMode) {
        try {
            @SuppressLint("SoonBlockedPrivateApi")
            Method setNightModeMethod = View.class.getDeclaredMethod("setNightMode", int.class);
            setNightModeMethod.setAccessible(true);
            setNightModeMethod.invoke(view, nightMode);
        } catch (Exception ignored) {
            // 忽略
        }
    }

    /**
     * 设置最大拖动高度类型
     * 可动态支持
     *
     * @param dragMode 0默认高度 1 屏幕高度 2 不限制
     */
    public void setDragMode(int dragMode) {
        // The behavior is created on demand if needed. Modes 1 and 2 set a 150dp peek height and
        // mode 2 also turns off fit-to-contents; any other value restores the -1 peek height used
        // by ensureContainer.
        this.dragMode = dragMode;
        getBehavior().setDragMode(dragMode);
        switch (dragMode) {
            case 2:
                getBehavior().setPeekHeight(DensityUtils.dp2Px(resContext, 150.0f));
                getBehavior().setFitToContents(false);
                break;
            case 1:
                getBehavior().setPeekHeight(DensityUtils.dp2Px(resContext, 150.0f));
                break;
            default:
                getBehavior().setPeekHeight(-1);
                break;
        }
    }


    /**
     * 设置是否可拖动
     */
    public void setDraggable(boolean draggable) {
        getBehavior().setDraggable(draggable);
    }

    /**
     * 是否可以通过点击对话框外部来取消对话框
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Turning on outside-tap cancel also forces cancelable to true; turning it off leaves
        // cancelable unchanged.
        if (canceledOnTouchOutside && !cancelable) {
            cancelable = true;
        }
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.canceledOnTouchOutsideSet = true;
    }

    /**
     * 取消对话框，此方法会有回调
     */
    public void cancel() {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug(TAG, "vsheet cancel");
        }
        final long requestId;
        // On version 15 or later with Android 15 APIs, a refresh-rate request is made for the exit
        // animation and released 650ms later if the request returned an id other than -1.
        if (VRomVersionUtils.getRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            requestId = RefreshRateRequester.request("Animation", "VSheetExit for SystemAnimation", -1, 0, 500, 0,
                    0, 0, 0, 600, android.os.Process.myPid(), 0, 0, 0);
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug(TAG, "RefreshRateRequester result =" + requestId);
            }
            if (requestId != -1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RefreshRateRequester.release(requestId); // 结束刷新率申请
                    }
                }, 650);
            }
        }

        VBottomSheetBehavior<LinearLayout> behavior = getBehavior();
        // The first call only starts hiding the sheet; the view is set GONE on a later call, made
        // from onStateChanged or from the end of the fade, once the behavior is already hidden.
        if (behavior.state != VBottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(VBottomSheetBehavior.STATE_HIDDEN);
        } else {
            // 已隐藏
            if (!exitAnimating) { // 如果当前正在执行退出动画，不立即设置为 GONE
                // The sheet is made invisible, the behavior is told it is invisible, and then the
                // host view is set GONE.
                bottomSheet.setVisibility(View.INVISIBLE);
                getBehavior().setSheetVisibility(INVISIBLE);
                this.setVisibility(GONE);
            }
        }
    }

    public boolean isVisibleNow() {
        return getVisibility() == VISIBLE;
    }

    public void animateScrim() {
        // A fade already in progress is not restarted, which prevents repeated dismiss requests
        // from stacking animations.
        ValueAnimator anim = fadeAnimator;
        if (anim != null && anim.isRunning()) {
            return; // 动画在执行中时不触发
        }
        // A running slide animation is cancelled so that it cannot conflict with the fade.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            //主动隐藏若有滑动页面画面动画则结束
            slideAnimator.cancel();
        }
        if (fadeEnabled) {
            // Fades from the current alpha to 0 over 300ms; nothing happens unless fadeEnabled is
            // true.
            fadeAnimator = ValueAnimator.ofInt(backgroundAlpha, 0); // 0 代表透明
            fadeAnimator.setDuration(300);
            fadeAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)); // 使用 PathInterpolator 实现自定义路径插值
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The current value is written back to backgroundAlpha so that a later fade
                    // starts from where this one reached.
                    backgroundAlpha = (int) fadeAnimator.getAnimatedValue(); // 获取当前背景色透明度
                    backgroundDrawable.setAlpha(backgroundAlpha); // 根据动画进度设置 backgroundDrawable 的透明
                }
            });
            fadeAnimator.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    exitAnimating = true; // 标记退出动画开始
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    exitAnimating = false; // 标记退出动画结束
                    // Cancelling a fade does not reset exitAnimating; only a fade that ends
                    // normally clears it and, if the view is still visible, calls cancel() to
                    // finish hiding.
                    if (isVisibleNow()) {
                        // 动画结束后再次检查是否仍然可见
                        cancel(); // 调用取消方法
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // 不需要做任何事
                }
            });
            fadeAnimator.start();
        }
    }

    @Override
    public void onBindResponsive(ConfigInfo2 config) {
        // Stores the config for a behavior that may not exist yet, and passes it on right away if
        // it does.
        this.config = config;
        if (behavior != null) {
            behavior.setConfigInfo(config);
        }
    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, ConfigInfo2 configInfo, boolean gridChanged) {
        this.config = configInfo;
        if (behavior != null) {
            behavior.setConfigInfo(configInfo);
        }
        if (titleLayout != null) {
            // With a dark config the title and description text are hidden; otherwise both are
            // shown. This applies only after the title layout exists.
            if (isDarkConfig(configInfo)) {
                if (titleTextView != null) {
                    titleTextView.setVisibility(GONE);
                }
                if (descriptionTextView != null) {
                    descriptionTextView.setVisibility(GONE);
                }
            } else {
                if (titleTextView != null) {
                    titleTextView.setVisibility(VISIBLE);
                }
                if (descriptionTextView != null) {
                    descriptionTextView.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The config watcher is updated first so responsive callbacks see the new configuration
        // before the sheet restyles.
        configWatcher.onConfigurationChanged(newConfig);
        if (FeatureUtils.isVersionSupported()) {
            getBehavior().onScreenWidthChanged(newConfig.screenWidthDp);
        }
        int newUiMode = newConfig.uiMode;
        // Restyling happens only when following system dark mode and the uiMode actually changed;
        // the stored uiMode is updated before any views are touched.
        if (followSystemDarkMode && uiMode != newUiMode) {
            uiMode = newUiMode;
            Resources ctxResource = resContext.getResources();
            if (bottomSheet != null) {
                // Stored blur settings and the custom background are applied after refreshStyle,
                // so they come after the refreshed style rather than before it.
                bottomSheet.refreshStyle();
                //设置高斯
                if (blurEnable) {
                    if (nightModeBlurSet) {
                        bottomSheet.setBlurNightMode(blurNightMode);
                    }
                    if (blurContentTypeSet) {
                        bottomSheet.setBlurContentType(blurContentType);
                    }
                    bottomSheet.setBlurWindow(blurWindow);
                    bottomSheet.setBlurType(blurType);
                    bottomSheet.setBlurRadius(blurRadius);
                    bottomSheet.setBlurEnable(blurEnable);
                }
                //设置自定义背景
                if (customBackgroundSet) {
                    // A custom color from setCustomBackgroundColor is reapplied here as a solid
                    // ColorDrawable.
                    bottomSheet.setBackground(new ColorDrawable(customBackgroundColor));
                }
            }
            setColors(ctxResource);
        }
    }

    @SuppressWarnings({"UnusedReturnValue"})
    @Override
    public boolean onTouchEvent(@androidx.annotation.NonNull MotionEvent event) {
        // Returning true keeps touches that reach this view from passing to whatever lies beneath
        // the sheet.
        if (touchEnabled) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Scroll-wheel events are always consumed so they cannot scroll the content underneath.
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            // 响应在滚轮动作，禁止滚轮事件穿透到底页面
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @CallSuper
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Hover events from pointer-class sources go to the hover manager, except while the
        // behavior is animating; the event is still dispatched normally in every case.
        if (hoverEnabled && !getBehavior().isAnimating()) {
            if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_EXIT) {
                    hoverManager.dispatchHover(event);
                }
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @CallSuper
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Pointer touches are copied to the hover manager under the same conditions before normal
        // dispatch.
        if (hoverEnabled && !getBehavior().isAnimating()) {
            if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    hoverManager.dispatchTouch(event);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public Context getResponsiveContext() {
        // Both the responsive context and the activity are looked up through helpers; the activity
        // comes from resContext.
        return ResponsiveContextHelper.getResponsiveContext(this);
    }

    @Override
    public Activity getResponsiveSubject() {
        return ViewUtils.getActivity(resContext);
    }

    public void setActivity(Activity activity) {
        ResponsiveContextHelper.setActivity(this, activity);
    }

    public void setFullStyle(boolean fullStyle) {
        getBehavior().setFullStyle(fullStyle);
    }

    public void setDismissWithAnimation(boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }

    public boolean getDismissWithAnimation() {
        return dismissWithAnimation;
    }

    /**
     * 是否可以通过点击返回建取消
     */
    public void setCancelable(boolean cancelable) {
        // Only a real change reaches the behavior; before the container exists, the value is
        // stored and copied over in ensureContainer.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.setCancelable(cancelable);
            }
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Titles, descriptions, views and images set below are stored in sheetData rather than
        // pushed to views directly; the int overloads resolve text through resContext.
        sheetData.title = title;
    }

    /**
     * 设置标题
     */
    public void setTitle(int id) {
        sheetData.title = resContext.getString(id);
    }

    public void setTitleView(View titleView) {
        sheetData.centerView = titleView;
    }

    public View getTitleLayout() {
        return titleLayout;
    }

    public void setHideTitleLayout(boolean hide) {
        hideTitleLayout = hide;
        if (titleLayout != null) {
            titleLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public void setVToolBar(View vToolBar) {
        sheetData.rightView = vToolBar;
    }

    public VSheetHandleBar getDragHandleBar() {
        return dragHandleBar;
    }


    /**
     * 设置描述
     */
    public void setDescription(String description) {
        sheetData.subtitle = description;
    }

    /**
     * 设置描述
     */
    public void setDescription(int id) {
        sheetData.subtitle = resContext.getString(id);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public VDivider getTitleDividerView() {
        return titleDividerView;
    }

    public TextView getDescriptionTextView() {
        return descriptionTextView;
    }

    public void setContentView(@LayoutRes int layoutResId) {
        if (layoutResId != 0) {
            // A zero resource id is ignored; coordinatorLayout only supplies layout params here
            // and the inflated view is not attached.
            sheetData.leftView = getLayoutInflater().inflate(layoutResId, coordinatorLayout, false);
        }
    }

    public void setContentView(View view) {
        sheetData.leftView = view;
    }

    public void setCloseButtonClickListener(View.OnClickListener listener) {
        if (closeBtn != null) {
            // Has an effect only once closeBtn exists. The wrapper runs the caller's listener
            // first and then cancels the sheet if it is still visible.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    if (getVisibility() == VISIBLE) {
                        cancel(); // 确保默认行为也被执行
                    }
                }
            });
        }
    }

    /**
     * 设置图片
     */
    public void setImage(Drawable drawable) {
        sheetData.icon = drawable;
    }

    public ImageView getTitleImageView() {
        return titleImageView;
    }

    /**
     * 设置图片类型 默认为0  1为填充方形 2为圆角方形 3为圆角方形图片无背景
     */
    public void setImage(int id) {
        sheetData.mode = id;
    }

    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        getBehavior().setFollowSystemRadius(followSystemRadius);
        if (bottomSheet == null) {
            ensureContainer();
        }
        bottomSheet.setFollowSystemRadius(followSystemRadius);
    }

    public void setCloseButtonColor(int colorInt) {
        if (closeBtn != null) {
            // The uncolored vector is tinted and the color is remembered, so setColors applies the
            // same tint again after theme changes.
            VectorDrawable drawable = (VectorDrawable) resContext.getResources().getDrawable(R.drawable.torviria_sheet_exit_no_color_rom14_0);
            if (drawable != null) {
                drawable.setTint(colorInt);
                closeBtn.setBackground(drawable);
                closeButtonColorSet = true;
                closeButtonColor = colorInt;
            }
        }
    }

    /**
     * 跟随深色模式变化
     */
    public void setFollowSystemDarkMode(boolean flag) {
        this.followSystemDarkMode = flag;
    }

    public void setBackgroundCardStyle(boolean isCardStyle) {
        backgroundCardStyle = isCardStyle;
    }

    public void setShadowEffect(boolean openShadowEffect) {
        if (bottomSheet == null) {
            ensureContainer();
        }
        bottomSheet.setShadowEffect(openShadowEffect);
    }

    // ================== 高斯 ===================================

    /**
     * @param enable 是否开启高斯 默认开启
     */
    public void setBlurEnable(boolean enable) {
        blurEnable = enable;
    }

    /**
     * @param type 设置高斯类型
     */
    public void setBlurType(int type) {
        this.blurType = type;
    }

    /**
     * @param isNightMode 是否以深色模式进行高斯 默认false 为浅色模式
     */
    public void setNightModeBlur(boolean isNightMode) {
        // Marks the night-mode choice as explicit so onConfigurationChanged reapplies it.
        this.nightModeBlurSet = true;
        this.blurNightMode = isNightMode;
    }

    /**
     * 设置高斯内容类型
     *
     * @param type 默认为0 0为文字模糊，1为图形模糊，2为文图都模糊
     */
    public void setBlurContentType(int type) {
        this.blurContentTypeSet = true;
        this.blurContentType = type;
    }

    /**
     * 设置高斯半径
     *
     * @param blurRadius 高斯半径
     */
    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    /**
     * 设置是否高斯Window,默认为false
     *
     * @param blurWindow 默认为false
     */
    public void setBlurWindow(boolean blurWindow) {
        this.blurWindow = blurWindow;
    }

    /**
     * 设置自定义背景色，同时关闭高斯
     */
    public void setCustomBackgroundColor(int bgColor) {
        // The color is stored for onConfigurationChanged; if the sheet exists, blur is turned off
        // and a ColorDrawable of value 0 is set right away.
        customBackgroundSet = true;
        customBackgroundColor = bgColor;
        if (bottomSheet != null) {
            bottomSheet.setBlurEnable(false);
            bottomSheet.setBackground(new ColorDrawable(0));
        }
    }

    // ================ set items ======================

    @Deprecated
    public void setFixedFooterView(View footerView) {
        sheetData.bottomView = footerView;
    }

    public void setFooterView(View footerView) {
        sheetData.bottomView = footerView;
    }

    public void setSubTitleView(View subTitleView) {
        sheetData.topView = subTitleView;
    }

    public VCustomRoundRectLayout getBottomSheet() {
        return bottomSheet;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public View getTouchOutSide() {
        return touchOutSide;
    }

    public int getHandleBarHeightDp() {
        return handleBarHeightDp;
    }

    @Override
    public void setBackgroundColor(@ColorInt int bgColor) {
        if (bottomSheet == null) {
            ensureContainer();
        }
        // Night mode 0 is applied to the sheet through reflection before the background is set;
        // this applies to all three background setters.
        setViewNightMode(bottomSheet, 0);
        bottomSheet.setBackgroundColor(bgColor);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (bottomSheet == null) {
            ensureContainer();
        }
        setViewNightMode(bottomSheet, 0);
        bottomSheet.setBackground(drawable);
    }

    public void setBackgroundDrawable(BitmapDrawable drawable) {
        if (bottomSheet == null) {
            ensureContainer();
        }
        setViewNightMode(bottomSheet, 0);
        bottomSheet.setBackground(drawable);
    }

    //获取关闭按钮
    public VHotspotButton getCloseBtn() {
        return closeBtn;
    }

    //获取主按钮
    public VHotspotButton getMainBtn() {
        return mainBtn;
    }

    //获取辅按钮
    public VHotspotButton getSecondaryBtn() {
        return secondaryBtn;
    }

    public boolean getHasChange() {
        return hasChange;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    public int getLastChangeState() {
        return lastChangeState;
    }

    /**
     * 设置标题字体类型
     *
     * @param labelType 0默认 1 粗体 2细体
     */
    public void setTitleType(int labelType) {
        this.titleType = labelType;
    }

    public void setState(int state) {
        getBehavior().setState(state);
    }

    @NonNull
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        // Calling any behavior-based method inflates the container first, so its result is never
        // null after ensureContainer.
        if (behavior == null) {
            ensureContainer();
        }
        return behavior;
    }

    public interface DividerVisibilityListener {
    }

    public void setDividerVisibilityListener(DividerVisibilityListener listener) {
    }

    public void setMaxHeight(@Px int heightPixels) {
        // Once the behavior exists, the height goes to it directly and maxHeight is left as it
        // was.
        if (behavior != null) {
            behavior.setMaxHeight(heightPixels);
        } else {
            maxHeight = heightPixels;
        }
    }

    @CheckResult
    public HoverController getHoverManager() {
        return hoverManager;
    }

    /**
     * @param requestTalkbackFirstFocuse  当弹窗展开时抢占talkback焦点
     */
    public void setRequestTalkbackFirstFocuse(boolean requestTalkbackFirstFocuse) {
        // Takes effect for focus runnables that have not run yet, because they read the field when
        // they execute.
        this.requestTalkbackFocus=requestTalkbackFirstFocuse;
    }
}
