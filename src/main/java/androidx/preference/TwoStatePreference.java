package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.core.utils.VThemeResUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import component.ViewCompatUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

/**
 * A base class for {@link Preference} objects that are
 * two-state, such as checkboxes or switches.
 */
public abstract class TwoStatePreference extends TwoStateCompat {
    private static final String TAG = "vandroidxpreference_ex_6.0.0.4_VTwoStatePreference";
    /**
     * Wait type: only turning the switch on waits for the result.
     */
    public final static int OFF_TO_ON = 1;
    /**
     * Wait type: only turning the switch off waits for the result.
     */
    public final static int ON_TO_OFF = 0;
    /**
     * Wait type: turning the switch on and off both wait for the result.
     */
    public final static int BOTH_WAIT = 2;
    private CharSequence mSummaryOff;
    private CharSequence mSummaryOn;
    private boolean mDisableDependentsState;
    /**
     * False until the first setter runs, which forces that first value to be persisted even when
     * it matches the field default.
     */
    private boolean mCheckedSet;
    /**
     * When true, onClick applies the new state at once. Set by resetNotWaitChange.
     */
    private boolean mIsNotWait;
    private VMoveBoolButton.o_2 mOnWaitListener;

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // singleView exists from construction, so the wait type and listener can be stored and
        // read before any row is bound.
        singleView = new View(context);
    }

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStatePreference(@NonNull Context context) {
        this(context, null);
    }

    private void callPreferenceTreeClick() {
        if (LogUtils2.debugEnabled) {
            LogUtils2.info(TAG, "callPreferenceTreeClick ");
        }
        PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager != null) {
            PreferenceManager.OnPreferenceTreeClickListener listener = preferenceManager.getOnPreferenceTreeClickListener();
            if (listener != null) {
                listener.onPreferenceTreeClick(this);
            }
        }
    }

    /**
     * Stop the loading status
     */
    public void endLoading() {
        // Exceptions from the button are logged and swallowed, so callers never see a failure
        // here.
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.isLoading()) {
            try {
                mVLoadingMoveBoolButton.endLoading();
            } catch (Exception e) {
                LogUtils2.error(TAG, "endLoading error:" + e);
            }
        }
    }

    /**
     * Returns whether the dependents are disabled when this preference is on (true)
     * or off (false).
     *
     * @return the disable dependents state
     */
    public boolean getDisableDependentsState() {
        return mDisableDependentsState;
    }

    /**
     * Returns the summary shown when the Switch is set to off.
     *
     * @return The summary for the Switch's off state, or {@code null} if no summary has been set.
     * @see #getSummary()
     */
    @Nullable
    public CharSequence getSummaryOff() {
        return mSummaryOff;
    }

    /**
     * Returns the summary shown when the Switch is set to on.
     *
     * @return The summary for the Switch's on state, or {@code null} if no summary has been set.
     * @see #getSummary()
     */
    @Nullable
    public CharSequence getSummaryOn() {
        return mSummaryOn;
    }

    /**
     * Get switchButton.
     *
     * @return moveBoolButton or null.
     */
    public VMoveBoolButton getSwitchButton() {
        return mVMoveBoolButton;
    }

    /**
     * Get LoadingMoveBoolButton
     *
     * @return mVLoadingMoveBoolButton or null
     */
    public VLoadingMoveBoolButton getSwitchLoadingButton() {
        return mVLoadingMoveBoolButton;
    }

    @Override
    public Object getWaitListener() {
        // A listener stored on singleView by setOnWaitListener takes precedence over the field.
        // Anything else stored there falls back to mOnWaitListener.
        Object waitListener = VViewUtils.getViewTag(singleView, R.id.torviria_switch_waitlistener_rom14);
        if (waitListener instanceof VMoveBoolButton.o_2) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.info(TAG, "getWaitListener waitListener=" + waitListener);
            }
            return (VMoveBoolButton.o_2) waitListener;
        }

        if (LogUtils2.debugEnabled) {
            LogUtils2.info(TAG, "getWaitListener mOnWaitListener=" + mOnWaitListener);
        }
        return mOnWaitListener;
    }

    /**
     * Gets the method by which the Loading SwitchButton state changes.
     *
     * @return {@link  #OFF_TO_ON},{@link  #ON_TO_OFF},{@link  #BOTH_WAIT}
     */
    public int getWaitType() {
        // A stored Integer also overwrites mWaitType, so reading syncs the field. With nothing
        // stored, the field is returned unchanged.
        Object waitType = VViewUtils.getViewTag(singleView, R.id.torviria_switch_waittype_rom14);
        if (waitType instanceof Integer) {
            mWaitType = (int) waitType;
            if (LogUtils2.debugEnabled) {
                LogUtils2.info(TAG, getTitle() + " getWaitType mWaitType=" + mWaitType);
            }
        }
        return mWaitType;
    }

    /** A vendor row (its layout holds list_content_frame) binds its loading switch and wait listener. */
    @Override
    protected void onBindVivoHolder(View itemView) {
        if (mListContent != null) {
            initListContentLayout(mListContent);
        }
    }

    protected void initListContentLayout(View listContent) {
        refreshAccessState();
        mListContent = (VListContent) listContent;
        mListContent.setOnClickListener(mClickListener);

        // -1 means no icon size was set. The empty icon slot is hidden only when a size is set:
        // INVISIBLE when icon space is reserved, so titles stay aligned, GONE otherwise.
        if (mAppIconSize != -1) {
            mListContent.setIconSize(mAppIconSize);
        }
        mListContent.setIcon(mShowIcon ? getIcon() : null);
        if (mShowIcon && getIcon() == null) {
            if (mAppIconSize != -1) {
                mListContent.getIconView().setVisibility(isIconSpaceReserved() ? View.INVISIBLE : View.GONE);
            }
        }
        mListContent.setTitle(getTitle());
        if (!getCustomWidget()) {
            // switch widget
            mListContent.setWidgetType(3);
        }
        mListContent.setBadgeVisible(mShowBadge);
        if (mTempItemClick) {
            setListBackground(mListContent, true);
            if (mIsGlobalTheme) {
                if (getCardType() == -1) {
                    mListContent.setBackground(VResUtils.getDrawable(mContext, VThemeResUtils.getVivoResourceOrDefault(mContext, R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_light", "drawable", "vivo")));
                }
            }
        }
        setEnabledStateOnViews(listContent, isEnabled());

        LogUtils2.info(TAG, "initSwitchButtonRom14");
        if (getCustomWidget()) {
            LogUtils2.info(TAG, "SwitchButton Custom");
        } else {
            final VLoadingMoveBoolButton switchButton = (VLoadingMoveBoolButton) (mListContent.getSwitchView());
            // These do-nothing listeners stand in while the button is configured below, so any
            // checked callback raised during setup reaches no preference logic.
            switchButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.f() {
                @Override
                public void onCheckedChanged(View buttonView, boolean isChecked) {
                }
            });

            switchButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.n_2() {

                @Override
                public void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked) {
                }
            });
            mVLoadingMoveBoolButton = switchButton;
            // The list item reports the switch state; the switch itself is kept out of accessibility focus
            if (mAccessClickable) {
                // Rebuilt on every query. The state text is set on Android R and later only. The
                // description is the title, plus "." and the subtitle when the subtitle is
                // non-empty, e.g. "Sound.Muted".
                mListContent.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                            info.setStateDescription(isChecked() ? mTextOn : mTextOff);
                        }
                        if (mAccessNewText == null) {
                            mAccessNewText = new StringBuilder();
                        }

                        mAccessNewText.append(getTitle());
                        if (!TextUtils.isEmpty(mSubtitle)) {
                            mAccessNewText.append(".");
                            mAccessNewText.append(mSubtitle);
                        }

                        info.setContentDescription(mAccessNewText.toString());
                        info.setClassName(Switch.class.getName());
                        info.setCheckable(true);

                        // Clearing the shared buffer keeps the next query from appending to this
                        // text.
                        mAccessNewText.setLength(0);
                    }
                });
                mVLoadingMoveBoolButton.setFocusable(false);
                mVLoadingMoveBoolButton.setFocusableInTouchMode(false);
                mVLoadingMoveBoolButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            mVMoveBoolButton = switchButton.getMoveBoolButton();
            mVLoadingMoveBoolButton.setFollowSystemColor(VThemeIconUtils.isFollowSystemColor());
            // Wait behaviour follows whether a listener exists at bind time. A listener set later
            // is applied by setOnWaitListener.
            if (getWaitListener() != null && mVLoadingMoveBoolButton != null) {
                mVLoadingMoveBoolButton.setCheckedCallBack(true);
                mVLoadingMoveBoolButton.setNotWait(false);
                mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
                isDefaultInit = false;
                resetNotWaitChange(isChecked());
            } else if (mVLoadingMoveBoolButton != null) {
                mVLoadingMoveBoolButton.setCheckedCallBack(false);
                mVLoadingMoveBoolButton.setNotWait(true);
                mVLoadingMoveBoolButton.setOnWaitListener(null);
                isDefaultInit = false;
            }

            if (VReflectionUtils.isVosDevice()) {
                mVLoadingMoveBoolButton.setTouchIntercept(false);
            }
            mVLoadingMoveBoolButton.setCallbackType(1);

            LogUtils2.info(TAG, getTitle() + ":initSwitchButtonRom14 isChecked()=" + isChecked()
                    + ",mVLoadingMoveBoolButton.isChecked()=" + mVLoadingMoveBoolButton.isChecked() + ",mTempChecked=" + mTempChecked);

            // The button is set directly to isChecked() only when mTempChecked differs from the
            // button's isChecked() value.
            if (mTempChecked != mVLoadingMoveBoolButton.isChecked()) {
                mVLoadingMoveBoolButton.setCheckedDirectly(isChecked());
            }
            // The acting listener is installed only after this point, so the setup steps above
            // cannot trigger onPerformCheckedChanged.
            switchButton.finishSetup();
            // 在初始化后就拦截回调
            switchButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.f() {

                @Override
                public void onCheckedChanged(View buttonView, boolean isChecked) {
                    if (mFrequentRefresh) {
                        return;
                    }
                    LogUtils2.info(TAG, "onCheckedChanged isChecked="
                            + isChecked + ",isChecked()=" + isChecked()
                            + ",mTempItemClick=" + mTempItemClick);
                    onPerformCheckedChanged(buttonView, isChecked);
                }

                @Override
                public void onPerformClickCheckedChanged(boolean mTempChecked) {
                    LogUtils2.info(TAG, getTitle() + " onPerformClickCheckedChanged isChecked=" + mTempChecked + ",mFrequentRefresh=" + mFrequentRefresh);
                    TwoStatePreference.this.mTempChecked = mTempChecked;
                    // Debounce frequent refreshes
                    if (mFrequentRefresh) {
                        mCheckedChangeHandler.removeCallbacksAndMessages(null);
                        // Clearing every pending message first restarts the 250 ms window on each
                        // toggle, so only the final state is delivered. onCheckedChanged returns
                        // early in this mode, which leaves the handler as the only path.
                        mCheckedChangeHandler.sendEmptyMessageDelayed(MSG_CHEKECED_CHANGED, 250);
                    }
                }
            });
        }
    }

    /**
     * Return whether this TwoStatePreference is checked.
     */
    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Whether it is loading status
     *
     * @return mVLoadingMoveBoolButton.isLoading() or false
     */
    public boolean isLoading() {
        if (mVLoadingMoveBoolButton != null) {
            try {
                return mVLoadingMoveBoolButton.isLoading();
            } catch (Exception e) {
                LogUtils2.error(TAG, "isLoading error:" + e);
                return false;
            }
        } else {
            return false;
        }
    }


    @Override
    protected void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        // Labels come from framework string resources looked up by name. They feed both the state
        // description and the announcements in onPerformCheckedChanged.
        mTextOn = VResUtils.getString(context, VThemeResUtils.getIdentifier(mContext, "accessibility_shortcut_menu_item_status_on", "string", "android"));
        mTextOff = VResUtils.getString(context, VThemeResUtils.getIdentifier(mContext, "accessibility_shortcut_menu_item_status_off", "string", "android"));

        if (!VReflectionUtils.isVosDevice()) {
            // A static call, so it affects every VLoadingMoveBoolButton in the process, not only
            // this preference's.
            VLoadingMoveBoolButton.setCompatible(true);
        }

        // Stays true until initListContentLayout binds a button and clears it.
        isDefaultInit = true;
    }

    public void notifySuspend(boolean isSuspend) {
        this.notifySuspend = isSuspend;
    }

    @Override
    protected void onAccessResponse() {
        super.onAccessResponse();
        if (LogUtils2.debugEnabled) {
            LogUtils2.info(TAG, getTitle() + " ContentObserver onChange ");
        }
        if (mListContent != null) {
            // The refresh runs 500 ms later on the row's message queue, and only if a row is
            // bound.
            mListContent.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             refreshAccessState();
                                         }
                                     }
                    , 500);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        if (LogUtils2.debugEnabled) {
            LogUtils2.info(TAG, getTitle() + ",onClick mTempItemClick=" + mTempItemClick
                    + ",mVLoadingMoveBoolButton=" + mVLoadingMoveBoolButton + ",mIsNotWait=" + mIsNotWait);
        }
        if (mTempItemClick || VReflectionUtils.isVosDevice()) {
            if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.isLoading() && VReflectionUtils.isVosDevice()) {
                LogUtils2.info(TAG, "mVLoadingMoveBoolButton is loading");
                return;
            }
            boolean isChecked = isChecked();
            boolean newValue = !isChecked;
            Boolean changeAccepted = null;
            // With a bound button the click goes through the button's performClick, so its own
            // callbacks and wait handling run. Only without one is the change listener asked
            // directly.
            if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.getMoveBoolButton() != null) {
                mVLoadingMoveBoolButton.getMoveBoolButton().performClick();
                if (VReflectionUtils.isVosDevice()) {
                    if (isSupportAmplitudeMotor) {
                        mVLoadingMoveBoolButton.getMoveBoolButton().performHapticTick();
                    }
                }
                // With a wait type set and mIsNotWait false, the stored state is left as is until
                // stopWaiting. Example: OFF_TO_ON while unchecked gives mIsNotWait false, so a
                // click leaves mChecked false. While checked, mIsNotWait is true and the click
                // flips it at once.
                if (mWaitType == -1 || mIsNotWait) {
                    mTempChecked = mChecked = newValue;
                }
            } else {
                changeAccepted = callChangeListener(newValue);
                if (changeAccepted) {
                    setChecked(newValue);
                }
            }

            View itemView = mGoogleItemView;
            if (itemView != null) {
                View widgetFrameView = itemView.findViewById(android.R.id.switch_widget);
                if (widgetFrameView instanceof Switch) {
                    LogUtils2.info(TAG, "mGoogleItemView view sync");
                    if (changeAccepted == null) {
                        changeAccepted = callChangeListener(newValue);
                    }
                    ((Switch) widgetFrameView).setChecked(changeAccepted ? newValue : isChecked);
                }
            }
        }
    }

    @Override
    @Nullable
    protected Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        // A missing attribute defaults to false.
        return a.getBoolean(index, false);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Same description as the row delegate plus the checked flag, applied only when
        // mAccessClickable and one of the two further conditions hold.
        if (mAccessClickable && (isOverSeas || VRomStyleUtils.getRomVersion() >= 12.0F)) {
            info.setStateDescription(isChecked() ? mTextOn : mTextOff);
            if (mAccessNewText == null) {
                mAccessNewText = new StringBuilder();
            }
            mAccessNewText.append(getTitle());
            if (!TextUtils.isEmpty(mSubtitle)) {
                mAccessNewText.append(".");
                mAccessNewText.append(mSubtitle);
            }
            info.setContentDescription(mAccessNewText.toString());
            info.setClassName(Switch.class.getName());
            info.setCheckable(true);
            info.setChecked(isChecked());
            mAccessNewText.setLength(0);
        }
    }

    /**
     * On performing a checked change
     *
     * @param view
     * @param isChecked
     */
    protected void onPerformCheckedChanged(View view, final boolean isChecked) {
        LogUtils2.info(TAG, "onPerformCheckedChanged isChecked=" + isChecked);
        // 开关状态播报
        if (isChecked) {
            view.announceForAccessibility(mTextOn);
        } else {
            view.announceForAccessibility(mTextOff);
        }
        // Outside item-click mode the change goes through performSwitchCheck, which also runs the
        // Preference click handling.
        if (!mTempItemClick) {
            performSwitchCheck(isChecked);
            resetNotWaitChange(isChecked);
        } else {
            if (LogUtils2.debugEnabled) {
                LogUtils2.info(TAG, "onCheckedChanged callChangeListener");
            }
            // In item-click mode a rejected change writes the opposite value back through
            // setCheckedAlways, which persists and notifies.
            if (!callChangeListener(isChecked)) {
                setCheckedAlways(!isChecked);
            } else {
                setCheckedAlways(isChecked);
                resetNotWaitChange(isChecked);
            }
        }
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.release();
        }
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Parcelable state) {
        // An exact class match rather than instanceof, so any other state type goes untouched to
        // super.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setChecked(myState.mChecked);
    }

    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Persistent preferences get their value back from storage through onSetInitialValue, so
        // only non-persistent ones carry mChecked in the saved state.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.mChecked = isChecked();
        return myState;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A null default becomes false; a non-Boolean default would fail the cast.
        setChecked(getPersistedBoolean(defaultValue == null ? false : (Boolean) defaultValue));
    }

    /**
     * Applies the checked state if the change listener accepts it, otherwise reverts the switch.
     *
     * @param isChecked
     */
    public void performSwitchCheck(boolean isChecked) {
        // A rejected value is undone on the button only, leaving mChecked and storage untouched.
        // super.performClick() runs in both cases.
        if (callChangeListener(isChecked)) {
            setChecked(isChecked);
        } else {
            mVLoadingMoveBoolButton.setCheckedDirectly(!isChecked);
        }
        super.performClick();
    }

    /**
     * Updates and persists the checked state without refreshing the view.
     *
     * @param isChecked
     */
    public void refreshChecked(boolean isChecked) {
        LogUtils2.info(TAG, "refreshChecked checked=" + isChecked + ",mChecked=" + mChecked);

        // Same rule as setChecked, so the first call always persists, but nothing is notified and
        // the row is not redrawn.
        if (mChecked != isChecked || !mCheckedSet) {
            mChecked = isChecked;
            mTempChecked = isChecked;
            mCheckedSet = true;

            // Save to persistent storage (this method will make sure this
            // preference should be persistent, along with other useful checks)
            persistBoolean(isChecked);
        }
    }

    /**
     * 还原点击后的可触发或可滚动撤回的状态
     *
     * @param isChecked
     */
    @Override
    public void resetNotWaitChange(boolean isChecked) {
        // The wait type below still overrides the notWait flag set here, even without a listener.
        if (getWaitListener() != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
        } else if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
        }
        LogUtils2.info(TAG, "resetNotWaitChange isChecked=" + isChecked
                + ",mWaitType=" + mWaitType
                + ",mVLoadingMoveBoolButton=" + mVLoadingMoveBoolButton);
        // This switch runs after the listener block above and overrides the notWait value set
        // there, so the order must stay. Only BOTH_WAIT updates mIsNotWait when no button is
        // bound.
        switch (getWaitType()) {
            case BOTH_WAIT:
                mIsNotWait = false;
                if (mVLoadingMoveBoolButton != null) {
                    mVLoadingMoveBoolButton.setNotWait(false);
                }
                break;
            case ON_TO_OFF:
                if (mVLoadingMoveBoolButton != null) {
                    // ON_TO_OFF: when off, turning on needs no wait; when on, turning off waits.
                    mIsNotWait = !isChecked;
                    mVLoadingMoveBoolButton.setNotWait(!isChecked);
                }
                break;
            case OFF_TO_ON:
                if (mVLoadingMoveBoolButton != null) {
                    // OFF_TO_ON: when on, turning off needs no wait; when off, turning on waits.
                    mIsNotWait = isChecked;
                    mVLoadingMoveBoolButton.setNotWait(isChecked);
                }
                break;
            // Covers -1 and any unknown type: the switch never waits.
            default:
                if (mVLoadingMoveBoolButton != null) {
                    mIsNotWait = true;
                    mVLoadingMoveBoolButton.setNotWait(true);
                }
                break;
        }
    }

    /**
     * Enables or disables the badge for this preference.
     *
     * @param visibility True, is display badge, false is not display.
     */
    @Override
    public void setBadgeVisibility(boolean visibility) {

        // Redraws only on an actual change.
        if (mShowBadge != visibility) {
            mShowBadge = visibility;
            notifyChanged();
        }
    }

    /**
     * Sets the checked state and saves it to the {@link SharedPreferences}.
     *
     * @param checked The checked state.
     */
    public void setChecked(boolean checked) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.info(TAG, getTitle() + " setChecked checked=" + checked + ",mChecked=" + mChecked);
        }
        // Always persist/notify the first time; don't assume the field's default
        // of false.
        boolean changed = mChecked != checked;
        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;
            // Save to persistent storage (this method will make sure this
            // preference should be persistent, along with other useful checks)
            persistBoolean(checked);
            // With touch exploration on and a button bound, the button is moved in place and the
            // wait flags are recomputed, instead of rebinding the row through notifyChanged(). A
            // repeat call with the same value does nothing.
            if ((changed && !ViewCompatUtils.isTouchExplorationOn(mContext)) || (changed && mVLoadingMoveBoolButton == null)) {
                if (LogUtils2.debugEnabled) {
                    LogUtils2.info(TAG, "setChecked notifyChanged");
                }
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
                return;
            } else if (changed && ViewCompatUtils.isTouchExplorationOn(mContext) && mVLoadingMoveBoolButton != null) {
                if (LogUtils2.debugEnabled) {
                    LogUtils2.info(TAG, "setChecked VLoadingMoveBoolButton Anim");
                }
                mVLoadingMoveBoolButton.setChecked(mChecked);
                /*
                 * 设置开关不等待的状态值
                 * 在SP未更改的情况下，不需要走reset的逻辑
                 */
                resetNotWaitChange(mChecked);
                return;
            }
            if (changed) {
                if (LogUtils2.debugEnabled) {
                    LogUtils2.info(TAG, "setChecked");
                }
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    @Override
    protected void setCheckedAlways(boolean checked) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.info(TAG, "setCheckedAlways checked=" + checked + ",mChecked=" + mChecked);
        }
        boolean changed = mChecked != checked;
        mChecked = checked;
        mTempChecked = checked;
        mCheckedSet = true;
        // Save to persistent storage (this method will make sure this
        // preference should be persistent, along with other useful checks)
        persistBoolean(checked);
        // Every path here persists and notifies dependents, even when checked equals the current
        // state. Only a touch-exploration item click with a bound button skips notifyChanged() and
        // moves the button in place.
        if ((mTempItemClick || ViewCompatUtils.isTouchExplorationOn(mContext)) && !(changed && mVLoadingMoveBoolButton == null)) {
            if (mTempItemClick && ViewCompatUtils.isTouchExplorationOn(mContext) && mVLoadingMoveBoolButton != null) {
                if (LogUtils2.debugEnabled) {
                    LogUtils2.info(TAG, "setCheckedAlways VLoadingMoveBoolButton Anim");
                }
                notifyDependencyChange(shouldDisableDependents());
                mVLoadingMoveBoolButton.setChecked(mChecked);
                /*
                 * 设置开关不等待的状态值
                 */
                resetNotWaitChange(mChecked);
                return;
            }
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
            return;
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.info(TAG, "setCheckedAlways notifyChanged");
        }
        notifyDependencyChange(shouldDisableDependents());
        notifyChanged();
    }

    /**
     * Sets whether the dependents are disabled when this preference is on (true)
     * or off (false).
     *
     * @param disableDependentsState The value this preference should compare this preference's state against.
     */
    public void setDisableDependentsState(boolean disableDependentsState) {
        mDisableDependentsState = disableDependentsState;
    }

    /**
     * Init or not
     *
     * @param isInit
     */
    public void setInit(boolean isInit) {
        isDefaultInit = isInit;
    }

    /**
     * Sets the loading style of the switch button.
     *
     * @param loadingType
     * @return the button's result, or false when no button is bound
     */
    public boolean setLoadingType(int loadingType) {
        if (mVLoadingMoveBoolButton != null) {
            return mVLoadingMoveBoolButton.setLoadingType(loadingType);
        }
        return false;
    }

    /**
     * Sets the loading style and its sub style of the switch button.
     *
     * @param loadingType
     * @param loadingTypeSub
     * @return the button's result, or false when no button is bound
     */
    public boolean setLoadingType(int loadingType, int loadingTypeSub) {
        if (mVLoadingMoveBoolButton != null) {
            return mVLoadingMoveBoolButton.setLoadingType(loadingType, loadingTypeSub);
        }
        return false;
    }

    /**
     * Set whether this preference can continue to execute the subsequent wait logic after the click state changes.
     *
     * @param isNotWait
     * @param waitType
     */
    public void setNotWait(boolean isNotWait, int waitType) {
        // mIsNotWait is not touched here, so onClick keeps its previous value until
        // resetNotWaitChange runs.
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setNotWait(isNotWait);
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.info(TAG, getTitle() + " setNotWait status=" + waitType);
        }

        setWaitType(waitType);
    }

    public void setOnWaitListener(VMoveBoolButton.o_2 onWaitListener) {
        this.mOnWaitListener = onWaitListener;
        mMoveButtonWaitListener = mOnWaitListener;
        VViewUtils.setViewTag(singleView, R.id.torviria_switch_waitlistener_rom14, mOnWaitListener);
        // Applies to a bound button at once. Without one, the listener is picked up from
        // singleView at the next bind. Passing null turns waiting off.
        if (mOnWaitListener != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(mOnWaitListener);
            resetNotWaitChange(isChecked());
        } else if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
        }
    }

    /**
     * Sets the summary shown when the Switch is off. The preference is refreshed
     * if it is currently off.
     *
     * @param summary The summary for the off state.
     */
    public void setSummaryOff(@Nullable CharSequence summary) {
        mSummaryOff = summary;
        // Only a change to the summary currently shown triggers a redraw; the other one waits for
        // the next refresh.
        if (!isChecked()) {
            notifyChanged();
        }
    }

    /**
     * Sets the summary shown when the Switch is on. The preference is refreshed
     * if it is currently on.
     *
     * @param summary The summary for the on state.
     */
    public void setSummaryOn(@Nullable CharSequence summary) {
        mSummaryOn = summary;
        if (isChecked()) {
            notifyChanged();
        }
    }

    /**
     * Sets the summary shown when the Switch is off with a resource ID.
     *
     * @param summaryResId The summary as a resource.
     * @see #setSummaryOff(CharSequence)
     */
    public void setSummaryOff(int summaryResId) {
        setSummaryOff(getContext().getString(summaryResId));
    }

    /**
     * Sets the summary shown when the Switch is on with a resource ID.
     *
     * @param summaryResId The summary as a resource.
     * @see #setSummaryOn(CharSequence)
     */
    public void setSummaryOn(int summaryResId) {
        setSummaryOn(getContext().getString(summaryResId));
    }

    /**
     * Set the wait type of loading button
     *
     * @param type {@link  #OFF_TO_ON},{@link  #ON_TO_OFF},{@link  #BOTH_WAIT}
     */
    public void setWaitType(int type) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.info(TAG, getTitle() + " setWaitType type=" + type + ",mListContent=" + mListContent);
        }

        mWaitType = type;
        // Also stored on singleView, where getWaitType reads it first.
        VViewUtils.setViewTag(singleView, R.id.torviria_switch_waittype_rom14, type);
    }

    /**
     * Returns whether the dependents should be disabled for the current checked state.
     */
    @Override
    public boolean shouldDisableDependents() {
        // Example: with mDisableDependentsState false and the preference unchecked, this gives
        // true, so dependents are disabled while off. Setting it to true disables them while on.
        // The superclass can add its own reasons.
        boolean shouldDisable = mDisableDependentsState ? mChecked : !mChecked;
        return shouldDisable || super.shouldDisableDependents();
    }

    /**
     * Start the loading status.
     */
    public void startLoading() {
        // Guarded by m() being false, so a call while m() holds does nothing.
        if (mVLoadingMoveBoolButton != null && !mVLoadingMoveBoolButton.isLoading()) {
            try {
                mVLoadingMoveBoolButton.startLoading();
            } catch (Exception e) {
                LogUtils2.error(TAG, "startLoading error:" + e);
            }
        }
    }

    /**
     * Terminate the monitoring state of waiting for processing,
     * automatically set the state according to the result to be displayed,
     * and then execute the subsequent linkage of this preference.
     *
     * @param isChecked
     */
    public void stopWaiting(boolean isChecked) {
        stopWaiting(isChecked, -1);
    }

    /**
     * Terminates the monitoring state waiting for processing,
     * automatically sets the state according to the stored wait type,
     * and then executes the subsequent linkage of this preference.
     *
     * @param isChecked
     * @param waitType  not used; the stored wait type applies
     */
    public void stopWaiting(boolean isChecked, int waitType) {
        LogUtils2.info(TAG, "stopWaiting isChecked=" + isChecked + ",mWaitType=" + getWaitType());

        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.isLoading()) {
            LogUtils2.info(TAG, "stopWaiting endLoading");
            mVLoadingMoveBoolButton.endLoading();
        }

        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setChecked(isChecked);
        }

        // The waitType argument is ignored; the stored type decides. BOTH_WAIT keeps waiting
        // enabled for the next click, and other types clear it. When the state changes and a
        // button is bound, setChecked(isChecked, true) then recomputes the flags through
        // resetNotWaitChange.
        if (getWaitType() == BOTH_WAIT) {
            setNotWait(false, getWaitType());
        } else {
            setNotWait(true, getWaitType());
        }

        setChecked(isChecked, true);
    }

    protected void syncSummaryView(@NonNull PreferenceViewHolder holder) {
        View summaryView = holder.findViewById(android.R.id.summary);
        syncSummaryView(summaryView);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected void syncSummaryView(View view) {
        if (view instanceof TextView) {
            final TextView summaryView = (TextView) view;

            boolean useDefaultSummary = true;
            // Fallback order is the summary for the current state, then getSummary(). If all are
            // empty the view is hidden. Example: checked, with mSummaryOn empty and summary "X",
            // shows "X".
            if (mChecked && !TextUtils.isEmpty(mSummaryOn)) {
                summaryView.setText(mSummaryOn);
                useDefaultSummary = false;
            } else if (!mChecked && !TextUtils.isEmpty(mSummaryOff)) {
                summaryView.setText(mSummaryOff);
                useDefaultSummary = false;
            }

            if (useDefaultSummary) {
                final CharSequence summary = getSummary();
                if (!TextUtils.isEmpty(summary)) {
                    summaryView.setText(summary);
                    useDefaultSummary = false;
                }
            }

            final int newVisibility = useDefaultSummary ? View.GONE : View.VISIBLE;
            if (newVisibility != summaryView.getVisibility()) {
                summaryView.setVisibility(newVisibility);
            }
        }
    }

    public void setChecked(boolean checked, boolean anim) {
        LogUtils2.info(TAG, "setChecked checked=" + checked + ",mChecked=" + mChecked);
        boolean changed = mChecked != checked;
        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;
            persistBoolean(checked);
            // Without anim, notification happens only when the value changed and neither item
            // click nor touch exploration applies; otherwise the state is just stored and
            // persisted. With anim, the bound button is moved and the wait flags recomputed, or
            // the row is rebound when no button exists.
            if (changed && !mTempItemClick && !ViewCompatUtils.isTouchExplorationOn(mContext) && !anim) {
                LogUtils2.info(TAG, "setChecked notifyChanged");
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
                return;
            }
            if (anim) {
                if (mVLoadingMoveBoolButton != null) {
                    LogUtils2.info(TAG, "setChecked Anim");
                    mVLoadingMoveBoolButton.setChecked(checked);
                    resetNotWaitChange(checked);
                } else {
                    LogUtils2.info(TAG, "setChecked Anim notify");
                    notifyChanged();
                }
                notifyDependencyChange(shouldDisableDependents());
            }
        }
    }


    /**
     * Represents the saved state for TwoStatePreference.
     */
    static class SavedState extends Preference.BaseSavedState {
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        boolean mChecked;

        /**
         * Must read in the order writeToParcel wrote: superclass fields first, then one int. 1
         * means checked; any other value means unchecked.
         */
        SavedState(Parcel source) {
            super(source);
            mChecked = source.readInt() == 1;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The boolean is written as the int 1 or 0, matching the read in the Parcel
            // constructor.
            dest.writeInt(mChecked ? 1 : 0);
        }
    }


    /**
     * The only message the handler acts on; others are ignored.
     */
    protected static final int MSG_CHEKECED_CHANGED = 1024;

    /**
     * Latest state reported by the button, delivered by the debounce handler. Every setter keeps
     * it equal to mChecked.
     */
    protected boolean mTempChecked;

    /**
     * Bound to the main looper, so the delayed delivery always runs on the UI thread.
     */
    protected final Handler mCheckedChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_CHEKECED_CHANGED:
                    // Runs on the main looper 250 ms after the last debounced toggle, using
                    // whatever mTempChecked holds by then. Three quick toggles, off-on-off,
                    // produce one call with false.
                    onPerformCheckedChanged(mVLoadingMoveBoolButton, mTempChecked);
                    break;
            }
        }
    };
}
