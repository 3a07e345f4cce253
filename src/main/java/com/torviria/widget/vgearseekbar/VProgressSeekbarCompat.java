/*
 * Wraps a seek bar in a compound view that serves as the public entry point for the gear seek bar.
 * The view builds its inner bar from the inherited state: either vSeekbar, the custom bar, or
 * nativeSeekbar, the platform SeekBar. Most setters forward to vSeekbar and do nothing when it is
 * absent. The listener setters are the exception: they try vSeekbar first and fall back to
 * nativeSeekbar. Each callback is re-addressed so that listeners receive this compound view, not
 * the inner bar. Styling attributes and the grid rule are kept in the ScrollBarManager singleton,
 * keyed by the view that getView returns.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import com.torviria.core.utils.LogUtils2;
import grid.ScrollBarManager;
import grid2.GridRule;
import grid2.GridRuleHost;

/**
 * vProgressSeekbar对外公开类
 */
public class VProgressSeekbarCompat extends VSeekbarBaseCompat implements GridRuleHost {
    /**
     * Log tag, used only when neither inner bar exists while a change listener is being set.
     */
    private static final String TAG = "VProgressSeekbarCompat";

    /**
     * Older callback contract with methods suffixed 2; like the newer listener, it receives this
     * compound view rather than the inner bar.
     */
    @Deprecated
    public interface LegacySeekbarChangeListener {
        void onStartTrackingTouch2(VProgressSeekbarCompat progressSeekbar);
        void onProgressChanged2(VProgressSeekbarCompat progressSeekbar, int progress, boolean fromUser);
        void onStopTrackingTouch2(VProgressSeekbarCompat progressSeekbar);
    }

    /**
     * Has no methods. It is only handed on to vSeekbar by setToastListener.
     */
    @Deprecated
    public interface ToastListener {}

    /**
     * Attributes are applied with defStyleAttr and defStyleRes both 0, then the inner bar is
     * created; the call to initSeekbar reads isCompatible, so it must run after super.
     */
    public VProgressSeekbarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0, 0);
        // the bar itself: platform SeekBar or the custom one, by the isCompatible attribute
        initSeekbar(isCompatible, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
    }

    /**
     * Same build order as the two-argument constructor; defStyleAttr goes to both super and
     * initAttributes, and defStyleRes stays 0.
     */
    public VProgressSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
        initSeekbar(isCompatible, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
    }

    /**
     * Returns this view itself; it is the key under which ScrollBarManager stores and finds this
     * widget's attributes and grid rule.
     */
    public View getView() {
        return this;
    }

    @Override
    public GridRule getGridRule() {
        // Looks the rule up in the ScrollBarManager singleton using the same view key that
        // initAttributes registered with.
        return ScrollBarManager.getInstance().getGridRule(getView());
    }

    public void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Hands the raw AttributeSet to the singleton manager; nothing is parsed locally.
        ScrollBarManager.getInstance().applyAttributes(getView(), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置动效和设置触发区域
     * @param animationEnabled 是否启动动效
    */
    public void setAnimationEnabled(boolean animationEnabled){
        // Per the javadoc of the range method, -1 and -2 mean neither press-lift bound is
        // controlled.
        setAnimationEnabledWithRange(animationEnabled, -1, -2);
    }

    /**
     * @hide
     * @param minUpBounds 按压态上抬动效触发需要控制的边界，-1 无需控制
     * @param maxUpBounds 按压态上抬动效触发需要控制的边界，-2 无需控制
     */
    public void setAnimationEnabledWithRange(boolean animationEnabled, int minUpBounds, int maxUpBounds){
        // Builds the bar again through initSeekbar, passing the flag and both bounds unchanged,
        // with false as the last argument just as the constructors do.
        initSeekbar(animationEnabled, minUpBounds, maxUpBounds, false);
    }
    
    /**
     * 获取刻度数量
     * @return 刻度数量
    */
    public int getTickCount() {
        // Counting is done by GearSeekbarHelper against this view; nothing is cached here.
        return GearSeekbarHelper.getTickCount(this);
    }

    /**
     * 设置是否圆角
     * @param needRadius 是否绘制圆角
    */
    public void setNeedRadius(boolean needRadius) {
        // Delegates to GearSeekbarHelper, which receives this compound view rather than the inner
        // bar.
        GearSeekbarHelper.setRadius(this, needRadius);
    }

    /**
     * 设置是否显示刻度
     * @param isShowTickMark 是否显示刻度
     */
    public void setShowTickMark(boolean isShowTickMark) {
        // Delegates to GearSeekbarHelper with this view; the flag is not stored here.
        GearSeekbarHelper.setShowTickMark(this, isShowTickMark);
    }

    /**
     * 设置最小滑动值
     * @param progress 最小进度
    */
    public void setMinSlidingValue(int progress) {
        {
            // Only the custom bar supports a minimum sliding value; with no vSeekbar the call is
            // ignored, and it never falls back to nativeSeekbar.
            if (vSeekbar != null) {
                vSeekbar.setMinSlidingValue(progress);
            }

        }
    }

    /**
     * 设置是否启用最小滑动值
     * @param needSlidingValue 是否启用最小滑动值
    */
    public void setNeedMinSlidingValue(boolean needSlidingValue) {
        {
            // Ignored when vSeekbar is null; the native bar is never touched.
            if (vSeekbar != null) {
                vSeekbar.setNeedMinSlidingValue(needSlidingValue);
            }

        }
    }

    /**
     * 设置进度回调
     * @param listener 进度Listener
     */
    public void setOnSeekBarChangeListener(OnGearSeekListener listener) {
        // The custom bar takes priority. The adapter swaps the inner bar argument for this view
        // and checks listener on every event, so passing null still installs an adapter that drops
        // all events and replaces any earlier listener.
        if (vSeekbar != null) {
            vSeekbar.setOnSeekBarChangeListener(new OnSeekbarChangeListener() {
                /**
                 * 进度改变时触发调用
                 * @param seekBar 滑块
                 * @param progress 当前进度值
                 * @param fromUser 是否是通过手动拖动的方式改变的进度值(true:通过拖动改变的进度值；false:通过程序调用改变的进度值)
                 */
                @Override
                public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser) {
                    if (listener != null) {
                        listener.onProgressChanged(VProgressSeekbarCompat.this, progress, fromUser);
                    }
                }

                /**
                 * 开始拖动（ACTION_DOWN）时调用
                 * @param seekBar 滑块
                 */
                @Override
                public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(VProgressSeekbarCompat.this);
                    }
                }

                /**
                 * 停止拖动（ACTION_UP）时调用
                 * @param seekBar 滑块
                 */
                @Override
                public void onStopTrackingTouch(VBaseSeekbar seekBar) {
                    if (listener != null) {
                        listener.onStopTrackingTouch(VProgressSeekbarCompat.this);
                    }
                }
            });
            
        } else {
            // Fallback when there is no custom bar; the platform SeekBar callbacks are adapted to
            // the same listener methods.
            if (nativeSeekbar != null) {
                nativeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    /**
                     * 进度改变时触发调用
                     * @param seekBar 滑块
                     * @param progress 当前进度值
                     * @param fromUser 是否是通过手动拖动的方式改变的进度值(true:通过拖动改变的进度值；false:通过程序调用改变的进度值)
                     */
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (listener != null) {
                            listener.onProgressChanged(VProgressSeekbarCompat.this, progress, fromUser);
                        }
                    }

                    /**
                     * 开始拖动（ACTION_DOWN）时调用
                     * @param seekBar 滑块
                     */
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (listener != null) {
                            listener.onStartTrackingTouch(VProgressSeekbarCompat.this);
                        }
                    }

                    /**
                     * 停止拖动（ACTION_UP）时调用
                     * @param seekBar 滑块
                     */
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (listener != null) {
                            listener.onStopTrackingTouch(VProgressSeekbarCompat.this);
                        }
                    }
                });
            }else {
                // Neither bar exists, so no listener is installed anywhere.
                LogUtils2.error(TAG, "vSeekbar is null and mSeekbar is null ");
            }
        }
    }

    /**
     * 设置气泡提示Listener
     * @param listener 气泡提示Listener
    */
    @Deprecated
    public void setToastListener(ToastListener listener) {
        // A null listener returns early, so null cannot clear a toast listener that was set
        // before.
        if(listener != null) {
            // Only the custom bar accepts toast listeners; when hasVSeekbar is false the listener
            // is dropped silently.
            if (hasVSeekbar()) {
                vSeekbar.setToastListener(listener);
            }
        }
    }

    /**
     * 兼容Seekbar的进度回调
     * @param listener 进度Listener
     */
    @Deprecated
    public void setOnSeekBarChangeListener(LegacySeekbarChangeListener listener) {
        // Unlike the overload above, this branch is chosen by hasVSeekbar() rather than a null
        // check on vSeekbar. If neither bar exists, the listener is dropped without any log.
        if (hasVSeekbar()) {
            vSeekbar.setOnSeekBarChangeListener(new OnSeekbarChangeListener() {
                /**
                 * 进度改变时触发调用
                 * @param seekBar 滑块
                 * @param progress 当前进度值
                 * @param fromUser 是否是通过手动拖动的方式改变的进度值(true:通过拖动改变的进度值；false:通过程序调用改变的进度值)
                 */
                @Override
                public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser) {
                    if (listener != null) {
                        // Each callback maps to its 2-suffixed counterpart: progress to
                        // onProgressChanged2, touch start to onStartTrackingTouch2, touch stop to
                        // onStopTrackingTouch2.
                        listener.onProgressChanged2(VProgressSeekbarCompat.this, progress, fromUser);
                    }
                }

                /**
                 * 开始拖动（ACTION_DOWN）时调用
                 * @param seekBar 滑块
                 */
                @Override
                public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                    if (listener != null) {
                        listener.onStartTrackingTouch2(VProgressSeekbarCompat.this);
                    }
                }

                /**
                 * 停止拖动（ACTION_UP）时调用
                 * @param seekBar 滑块
                 */
                @Override
                public void onStopTrackingTouch(VBaseSeekbar seekBar) {
                    if (listener != null) {
                        listener.onStopTrackingTouch2(VProgressSeekbarCompat.this);
                    }
                }
            });
        } else {
            if (nativeSeekbar != null) {
                // The platform SeekBar gets the same mapping to the 2-suffixed methods as the
                // custom bar above.
                nativeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    /**
                     * 进度改变时触发调用
                     * @param seekBar 滑块
                     * @param progress 当前进度值
                     * @param fromUser 是否是通过手动拖动的方式改变的进度值(true:通过拖动改变的进度值；false:通过程序调用改变的进度值)
                     */
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (listener != null) {
                            listener.onProgressChanged2(VProgressSeekbarCompat.this, progress, fromUser);
                        }
                    }

                    /**
                     * 开始拖动（ACTION_DOWN）时调用
                     * @param seekBar 滑块
                     */
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (listener != null) {
                            listener.onStartTrackingTouch2(VProgressSeekbarCompat.this);
                        }
                    }

                    /**
                     * 停止拖动（ACTION_UP）时调用
                     * @param seekBar 滑块
                     */
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (listener != null) {
                            listener.onStopTrackingTouch2(VProgressSeekbarCompat.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * The array is passed straight through to vSeekbar; nothing is checked here, and the call is a
     * no-op without vSeekbar.
     */
    public void setTickProgress(int tickProgress[]) {
        {
            if (vSeekbar != null) {
                vSeekbar.setTickProgress(tickProgress);
            }
        }
    }

    /**
     * @hide
     * @param calculate 计算模式
    */
    public void setCalculateMode(int calculate) {
        {
            // The value is forwarded unchanged; its meaning belongs to vSeekbar, and the call does
            // nothing when vSeekbar is null.
            if (vSeekbar != null) {
                vSeekbar.setCalculateMode(calculate);
            }
        }
    }

    /**
     * @hide
     * @param accessibility 无障碍更新时间
    */
    public void setAccessibilityUpdateTime(long accessibility) {
        {
            // This setter tests the type returned by getProgressBar instead of checking vSeekbar
            // for null. instanceof is also false for null, so when no BaseVigourSeekbar is present
            // the cast and the call are skipped.
            if (getProgressBar() instanceof BaseVigourSeekbar) {
                ((BaseVigourSeekbar) getProgressBar()).setAccessibilityUpdateTime(accessibility);
            }


        }
    }

    /**
     * 设置无障碍是否使用全部进度回调
     * @hide
     * @param enabled 是否使用全部回调
     */
    public void setUseAllCallbackForAccessibility(boolean enabled) {
        {
            // Forwards to vSeekbar only; the native bar has no counterpart here.
            if(vSeekbar !=null){
                vSeekbar.setUseAllCallbackForAccessibility(enabled);
            }
        }
    }
}
