/*
 * Hosts a single toggle control inside a FrameLayout and reports its changes through one listener.
 * At construction it reads isFlowSystem and needAdaptDarkMode, then builds either the platform
 * BbkMoveBoolButton or a Switch with app drawables, and records the choice in buttonType.
 * setChecked and setupListeners both branch on buttonType. The system button reports each change
 * at once. A Switch reports only changes made by a press, and these are debounced: the newest
 * value goes into pendingChecked and notifyRunnable is reposted 250 ms later on the main handler,
 * which onDetachedFromWindow cancels.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.BbkMoveBoolButton;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reflect.RomVersion;
import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;

/**
 * 双状态按钮组件，根据系统版本与isFlowSystem属性选择系统自带的BbkMoveBoolButton或自定义样式的Switch
 */
public class CommonBbkMoveBoolButton extends FrameLayout {
    private static final String TAG = "CommonBbkMoveBoolButton";
    /**
     * Debounce window for Switch notifications. Each pressed change restarts it, so only the last
     * value within 250 ms reaches the listener.
     */
    private static final int DELAY_MILLIS = 250;
    /**
     * Type codes handed to the listener as its third argument: SWITCH_SYSTEM for
     * BbkMoveBoolButton, SWITCH_DEFAULT for a Switch from initSwitch, SWITCH_JOVI2 for a Switch
     * from initCustomSwitch.
     */
    public static final int SWITCH_SYSTEM = 0;
    public static final int SWITCH_DEFAULT = 3;
    public static final int SWITCH_JOVI2 = 4;
    private BbkMoveBoolButton bbkButton;
    private Switch switchButton;
    private OnBBKCheckedChangeListener checkedListener;
    /**
     * Latest checked value from a pressed Switch change, read by notifyRunnable only when it
     * finally runs.
     */
    private boolean pendingChecked;
    /**
     * Starts as SWITCH_DEFAULT and is overwritten by whichever init method actually adds a child.
     */
    private int buttonType = SWITCH_DEFAULT;
    /**
     * Both flags default to false and must be set before initView, because its branches and the
     * drawable choice depend on them.
     */
    private boolean flowSystem;
    private boolean adaptDarkMode;

    public CommonBbkMoveBoolButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBbkMoveBoolButton(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView sits in finally, so the child view is built even if reading the attributes
        // throws; the exception still propagates after that.
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonBbkMoveBoolButton);
            flowSystem =
                    typedArray.getBoolean(R.styleable.CommonBbkMoveBoolButton_isFlowSystem, false);
            adaptDarkMode =
                    typedArray.getBoolean(R.styleable.CommonBbkMoveBoolButton_needAdaptDarkMode,
                            false);
            AppLog.logDebugObjects(TAG, "isFlowSystem : ", flowSystem);
            typedArray.recycle();
        } finally {
            initView();
        }
    }

    /**
     * Receives this wrapper rather than the inner child, plus buttonType, so callers can tell
     * which implementation changed.
     */
    public interface OnBBKCheckedChangeListener {
        void onCheckedChanged(View buttonView, boolean checked, int buttonType);
    }

    /**
     * Reads pendingChecked when it runs, not when posted, so a burst of changes delivers only the
     * final state.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            notifyChecked(pendingChecked);
        }
    };

    private void notifyChecked(boolean checked) {
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, checked, buttonType);
        }
    }

    private void initView() {
        AppLog.logDebugWithTag(TAG, "CommonBbkMoveBoolButton init");
        // Newer ROMs get the default Switch and VOS2 gets the custom-drawable Switch. Otherwise
        // the system button is tried only when isFlowSystem is true, e.g. an older ROM with
        // isFlowSystem true loads BbkMoveBoolButton and falls back to a Switch if that fails.
        if (RomVersion.isVos3Above()) {
            initSwitch();
        } else if (RomVersion.isVos2) {
            initCustomSwitch();
        } else {
            if (!flowSystem) {
                initSwitch();
            } else {
                if (!initSystemBbkButton()) {
                    initSwitch();
                }
            }
        }
        // Must run after a child exists, since it dereferences bbkButton or switchButton according
        // to buttonType.
        setupListeners();
        AppLog.logDebugObjects(TAG, "mButtonType: ", buttonType);
    }

    private void setupListeners() {
        switch (buttonType) {
            // The system button forwards every change immediately, with no press check and no
            // delay.
            case SWITCH_SYSTEM:
                bbkButton.setOnBBKCheckedChangeListener(new BbkMoveBoolButton
                        .OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(BbkMoveBoolButton moveBoolButton,
                            boolean isChecked) {
                        notifyChecked(isChecked);
                    }
                });
                break;
            case SWITCH_DEFAULT:
            case SWITCH_JOVI2:
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Changes not caused by a press, such as setChecked from code, are
                        // dropped, as are all changes while no listener is set.
                        if (!buttonView.isPressed() || checkedListener == null) {
                            return;
                        }
                        pendingChecked = isChecked;
                        // Remove-then-post restarts the delay. For example, toggling on at 0 ms
                        // and off at 100 ms yields a single notification with false at about 350
                        // ms.
                        MainHandlerUtils.removeCallback(notifyRunnable);
                        MainHandlerUtils.postDelayed(notifyRunnable, DELAY_MILLIS);
                    }
                });
                break;
            default:
                break;
        }

    }

    private void initSwitch() {
        switchButton = new Switch(getContext());
        if (adaptDarkMode) {
            switchButton.setThumbResource(R.drawable.vigour_btn_switch_thumb);
            switchButton.setTrackResource(R.drawable.vigour_abc_btn_switch_anim);
        } else {
            switchButton.setThumbResource(R.drawable.common_switch_custom_thumb_selector_light);
            switchButton.setTrackResource(R.drawable.common_switch_custom_track_selector_light);
        }
        addView(switchButton);
        buttonType = SWITCH_DEFAULT;
    }

    /**
     * Returns true once the button is built, and false when the class cannot be loaded or any
     * exception is thrown. The theme is looked up by name in the "vivo" package.
     */
    private boolean initSystemBbkButton() {
        AppLog.logDebugWithTag(TAG, "initSystemBbkMoveBoolButton");
        boolean initResult = false;
        try {
            final Class protocalClass = getClass().getClassLoader().loadClass(
                    "android.widget.BbkMoveBoolButton");
            if (protocalClass != null) {
                Resources resources = getResources();
                if (resources != null) {
                    int themeId = resources.getIdentifier("Theme.Vigour.Light", "style", "vivo");
                    Context context = new ContextThemeWrapper(getContext(), themeId);
                    bbkButton = new BbkMoveBoolButton(context);
                    initResult = true;
                    addView(bbkButton);
                    buttonType = SWITCH_SYSTEM;
                }
            }
        } catch (ClassNotFoundException e) {
            AppLog.logError(TAG, "initSystemBbkMoveBoolButton ClassNotFoundException : " + e);
        } catch (Exception e) {
            AppLog.logError(TAG, "initSystemBbkMoveBoolButton Exception : " + e);
        }
        return initResult;
    }

    /**
     * Used only on VOS2, with the non-"common_" thumb and track selectors.
     */
    private void initCustomSwitch() {
        switchButton = new Switch(getContext());
        if (adaptDarkMode) {
            switchButton.setThumbResource(R.drawable.switch_custom_thumb_selector);
            switchButton.setTrackResource(R.drawable.switch_custom_track_selector);
        } else {
            switchButton.setThumbResource(R.drawable.switch_custom_thumb_selector_light);
            switchButton.setTrackResource(R.drawable.switch_custom_track_selector_light);
        }
        addView(switchButton);
        buttonType = SWITCH_JOVI2;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending notification so the listener is not called after the view leaves the
        // window.
        MainHandlerUtils.removeCallback(notifyRunnable);
    }

    /**
     * For either Switch type the resulting change is normally filtered out by the isPressed check.
     * For SWITCH_SYSTEM, whether the listener fires depends on BbkMoveBoolButton.
     */
    public void setChecked(boolean checked) {
        switch (buttonType) {
            case SWITCH_SYSTEM:
                bbkButton.setChecked(checked);
                break;
            case SWITCH_DEFAULT:
            case SWITCH_JOVI2:
                switchButton.setChecked(checked);
                break;
            default:
                break;
        }
    }

    /**
     * May be set at any time, because the Switch path checks for a listener when the change
     * happens and notifyChecked checks again at delivery.
     */
    public void setOnBBKCheckedChangeListener(OnBBKCheckedChangeListener listener) {
        checkedListener = listener;
    }
}
