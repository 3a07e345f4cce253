/*
 * Keeps a preference's checked state in step with a loading switch widget and routes the user's
 * toggles back through the preference's change listener. syncSwitchViewCompat does the wiring when
 * a view is bound. It detaches any old listener and pushes mChecked straight into the button. It
 * then picks wait or no-wait mode depending on whether a wait listener exists, and schedules
 * mSyncRunnable 50 ms later to re-apply mChecked and re-enable checked callbacks. Finally it
 * installs a listener that either swallows one change (mHasCallChange), reverts a rejected change,
 * or passes the accepted value to setCheckedAlways. isAllowNotify and mNotifyRunnable decide when,
 * and under which lock, notifyChanged runs.
 */
package androidx.preference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;

public class TwoStateCompat extends Preference implements ITwoStateCompat{

    private static final String TAG = "vandroidxpreference_ex_6.0.0.4_VTwoStatePreference";
    /**
     * The state that syncSwitchViewCompat and mSyncRunnable push into the switch view; nothing in
     * this class writes it.
     */
    protected boolean mChecked;
    protected boolean mTempChecked;
    /**
     * One-shot flag: while true, the next onCheckedChanged callback is consumed and the flag
     * cleared, so that change reaches neither callChangeListener nor setCheckedAlways.
     */
    protected boolean mHasCallChange;
    protected View mSwitchView;
    protected VMoveBoolButton mVMoveBoolButton;
    protected VLoadingMoveBoolButton mVLoadingMoveBoolButton;
    protected CharSequence mTextOn;
    protected CharSequence mTextOff;
    protected View singleView;
    /**
     * 是否第一次初始化
     */
    protected boolean firstInit = true;

    protected StringBuilder mAccessNewText;

    protected final Handler mNotifyHandler = new Handler(Looper.getMainLooper());
    /**
     * Private and used only to schedule mSyncRunnable, so removeCallbacks on it affects nothing
     * else.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Lock held by mNotifyRunnable around notifyChanged.
     */
    protected final Object mLock = new Object();

    public TwoStateCompat(@NonNull Context context) {
        this(context, null);
    }

    public TwoStateCompat(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStateCompat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoStateCompat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does nothing here; the switch listener calls it with each value that callChangeListener
     * accepted, so an override is where an accepted toggle takes effect.
     */
    protected void setCheckedAlways(boolean cl){
    };

    /**
     * Stays true until syncSwitchViewCompat binds a loading button; while true, isAllowNotify
     * skips the waiting check and returns true.
     */
    protected boolean isDefaultInit = true;

    @Override
    protected boolean isAllowNotify() {
        LogUtils2.debug(TAG, "isAllowNotify notifySuspend="+notifySuspend);
        if (!isDefaultInit) {
            if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.getMoveBoolButton() != null && mVLoadingMoveBoolButton.getMoveBoolButton().isWaiting()) {
                LogUtils2.debug(TAG, "don't allow notify");
                return notifySuspend;
            }
        }
        return true;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Copies the bound button's own flag, or forces true when none is bound, so the next
     * checked-change callback is swallowed.
     */
    public void resetClickFalg() {
        if (mVLoadingMoveBoolButton != null) {
            mHasCallChange = mVLoadingMoveBoolButton.hasCallChange();
        } else {
            mHasCallChange = true;
        }
        LogUtils2.debug(TAG, getTitle() + " resetClickFalg hasCallChange = " + mHasCallChange);
    }

    public void refreshAccessState() {
    }



    protected boolean mTempItemClick = true;

    /**
     * Its default of true means a waiting button still allows notification until this is cleared.
     */
    protected boolean notifySuspend = true;

    protected int mWaitType = -1;

    @Override
    public void resetNotWaitChange(boolean checked) {
        TwoStateCompatHelper.resetNotWaitChange(this, checked);
    }

    @Override
    public void switchPreferenceBindCompat(View view) {
        // The margin change runs only when isOnlyVos60 is set. A cast failure on non-margin layout
        // params is caught and logged, leaving the view as it was.
        mSwitchView = view;
        if(mSwitchView != null && isOnlyVos60) {
            try {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mSwitchView.getLayoutParams();
                mlp.setMarginEnd(DensityUtils.getDimensionPixels(com.torviria.widget.components.R.dimen.torviria_vcomponents_vmoveboolbutton_padding_left_vos6_0));
                mSwitchView.setLayoutParams(mlp);
            } catch (Exception e) {
                LogUtils2.errorWithException(TAG, "onBindViewHolder setMarginEnd error:", e);
            }
        }
    }

    @Override
    public void switchPreferenceVivoBindCompat(View view) {
        // Touch interception is turned off for the looked-up widget; syncSwitchViewCompat may turn
        // it on again.
        mSwitchView = view.findViewById(R.id.switchWidget);
        if (mSwitchView instanceof VLoadingMoveBoolButton) {
            mVLoadingMoveBoolButton = (VLoadingMoveBoolButton) mSwitchView;
            mVLoadingMoveBoolButton.setTouchIntercept(false);
        }
    }

    @Override
    public void syncSwitchViewCompat(View view) {
        LogUtils2.debug(TAG, getTitle() + " syncSwitchViewCompat,view="+view);
        // Views that are not a VLoadingMoveBoolButton are ignored completely, including the
        // delayed sync.
        if (view instanceof VLoadingMoveBoolButton) {
            mVLoadingMoveBoolButton = (VLoadingMoveBoolButton) view;
            VLoadingMoveBoolButton vLoadingMoveBoolButton = mVLoadingMoveBoolButton;
            // The old listener is detached before setCheckedDirectly, so pushing the stored state
            // cannot trigger a listener left from an earlier bind.
            vLoadingMoveBoolButton.setComptCheckedChangedListener(null);
            vLoadingMoveBoolButton.setCheckedCallBack(false);
            vLoadingMoveBoolButton.setCompatEnabled(true);
            vLoadingMoveBoolButton.setCallbackType(1);
            LogUtils2.debug(TAG, getTitle() + " syncSwitchViewCompat,isChecked()="+isChecked());
            vLoadingMoveBoolButton.setCheckedDirectly(isChecked());
            // With a wait listener, the button enters wait mode and intercepts touches, and
            // resetNotWaitChange gets the current state; otherwise wait mode is off and no wait
            // listener is set.
            if (getWaitListener() != null && mVLoadingMoveBoolButton != null) {
                mVLoadingMoveBoolButton.setNotWait(false);
                mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
                isDefaultInit = false;
                resetNotWaitChange(isChecked());
                mVLoadingMoveBoolButton.setTouchIntercept(true);
            } else if (mVLoadingMoveBoolButton != null) {
                mVLoadingMoveBoolButton.setNotWait(true);
                mVLoadingMoveBoolButton.setOnWaitListener(null);
                isDefaultInit = false;
                mVLoadingMoveBoolButton.setTouchIntercept(false);
            }
            // Removing before posting keeps at most one sync pending, so several binds within 50
            // ms lead to a single run.
            mHandler.removeCallbacks(mSyncRunnable);
            mHandler.postDelayed(mSyncRunnable, 50);
            vLoadingMoveBoolButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.ComptCheckedChangedListener() {
                @Override
                public void onCheckedChanged(View view, boolean cl) {
                    if (mHasCallChange) {
                        LogUtils2.debug(TAG, "onCheckedChanged onClick hasCallChange");
                        mHasCallChange = false;
                        return;
                    }
                    // A rejected change flips the view back. Example: the user turns it on (cl
                    // true) and the listener returns false, so setChecked(false) runs and
                    // setCheckedAlways is skipped.
                    if (!callChangeListener(cl)) {
                        if (view instanceof VMoveBoolButton) {
                            ((VMoveBoolButton) view).setChecked(!cl);
                        } else if (view instanceof VLoadingMoveBoolButton) {
                            ((VLoadingMoveBoolButton) view).setChecked(!cl);
                        }
                        return;
                    }
                    setCheckedAlways(cl);
                }

                @Override
                public void onPerformClickCheckedChanged(boolean cl) {
                    LogUtils2.debug(TAG, "onPerformClickCheckedChanged");
                }
            });
        }
    }

    /**
     * 设置刷新SwitchView
     */
    protected final Runnable mSyncRunnable = new Runnable() {
        @Override
        public void run() {
            // The first run uses setCheckedDirectly and later runs use setChecked. Re-enabling
            // checked callbacks here undoes the setCheckedCallBack(false) done in
            // syncSwitchViewCompat.
            if (mSwitchView instanceof VLoadingMoveBoolButton) {
                VLoadingMoveBoolButton vLoadingMoveBoolButton = (VLoadingMoveBoolButton) mSwitchView;
                if(firstInit) {
                    vLoadingMoveBoolButton.setCheckedDirectly(mChecked);
                } else {
                    vLoadingMoveBoolButton.setChecked(mChecked);
                }

                firstInit = false;
                vLoadingMoveBoolButton.setCheckedCallBack(true);
            }
        }
    };

    /**
     * 通知Preference更新状态
     */
    protected final Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized(mLock) {
                notifyChanged();
            }
        }
    };

    @Override
    public void twoStateInit(Context context) {
        TwoStateCompatHelper.twoStateInit(this, context);
    }
}
