/*
 * Abstract RelativeLayout that implements RefreshHeader by wrapping a content view and,
 * optionally, another RefreshHeader to delegate to. Most callbacks forward to that delegate unless
 * it is null or this layout itself, which avoids calling back into itself. When this class and the
 * delegate sit on opposite sides of the VibrateSwitchable/VibrateToggleable pair, a SCALE-style
 * delegate view is flipped vertically and transition states are converted between header and
 * footer forms. Without a delegate, spinner style and background color come from the content
 * view's VSmartRefreshLayout.LayoutParams. The text setters do nothing here.
 */
package widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.smartrefresh.VSmartRefreshLayout;

import callbacks.TransitionCallback;
import option.RequestOption;
import state.SpinnerStyle;
import swipe.AnimationBuilder;
import swipe.AnimationUtil;
import swipe.ItemLayoutInfo;
import swipe.RefreshHeader;
import swipe.VibrateSwitchable;
import swipe.VibrateToggleable;

public abstract class RefreshComponentLayout extends RelativeLayout implements RefreshHeader {
    /**
     * The view this component presents; getView returns it, or this layout when it is null.
     */
    protected View contentView;
    /**
     * Delegate for callbacks; treated as absent when null or when it is this same object.
     */
    protected RefreshHeader refreshComponent;
    /**
     * Memoized result of getSpinnerStyle; once set, it is returned without checking the delegate
     * or the layout params again.
     */
    protected SpinnerStyle spinnerStyleCache;

    protected RefreshComponentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The content view becomes its own delegate when it already implements RefreshHeader.
     */
    protected RefreshComponentLayout(@NonNull View contentView) {
        this(contentView, contentView instanceof RefreshHeader ? (RefreshHeader) contentView : null);
    }

    protected RefreshComponentLayout(@NonNull View contentView, @Nullable RefreshHeader refreshComponent) {
        // The content view only supplies the context; this constructor does not add it as a child.
        super(contentView.getContext(), null, 0);
        this.contentView = contentView;
        this.refreshComponent = refreshComponent;
        // Either mirrored pairing with a SCALE spinner sets scaleY to -1 on the delegate's view,
        // flipping it upside down. The two branches apply the same flip, one for each direction of
        // the pairing.
        if ((this instanceof VibrateSwitchable) && (refreshComponent instanceof VibrateToggleable)
                && refreshComponent.getSpinnerStyle() == SpinnerStyle.SCALE) {
            refreshComponent.getView().setScaleY(-1.0f);
        } else if ((this instanceof VibrateToggleable) && (refreshComponent instanceof VibrateSwitchable)) {
            if (refreshComponent.getSpinnerStyle() == SpinnerStyle.SCALE) {
                refreshComponent.getView().setScaleY(-1.0f);
            }
        }
    }

    /**
     * Returns false when there is no distinct delegate, otherwise the delegate's result.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        RefreshHeader refreshHeader = this.refreshComponent;
        if (refreshHeader == null || refreshHeader == this) {
            return false;
        }
        return refreshHeader.setNoMoreData(noMoreData);
    }

    /**
     * Returns 0 when there is no distinct delegate, otherwise the delegate's result.
     */
    @Override
    public int onFinish(@NonNull ItemLayoutInfo refreshLayout, boolean success, boolean customNoMoreData) {
        RefreshHeader refreshHeader = this.refreshComponent;
        if (refreshHeader == null || refreshHeader == this) {
            return 0;
        }
        return refreshHeader.onFinish(refreshLayout, success, customNoMoreData);
    }

    @Override
    public void onTransition(@NonNull ItemLayoutInfo layout, @NonNull RequestOption newState, @NonNull RequestOption modeToBe) {
        RefreshHeader refreshHeader = this.refreshComponent;
        if (refreshHeader == null || refreshHeader == this) {
            return;
        }
        // Converts states to the delegate's side. A VibrateSwitchable layout wrapping a
        // VibrateToggleable delegate turns header states into footer states. The reverse pairing
        // turns footer states into header states. A state already on the right side passes
        // unchanged.
        if ((this instanceof VibrateSwitchable) && (refreshHeader instanceof VibrateToggleable)) {
            if (newState.isHeader) {
                newState = newState.toFooterState();
            }
            if (modeToBe.isHeader) {
                modeToBe = modeToBe.toFooterState();
            }
        } else if ((this instanceof VibrateToggleable) && (refreshHeader instanceof VibrateSwitchable)) {
            if (newState.isFooter) {
                newState = newState.toHeaderState();
            }
            if (modeToBe.isFooter) {
                modeToBe = modeToBe.toHeaderState();
            }
        }
        // Reads refreshComponent again as a TransitionCallback; the guard above has already proven
        // it non-null.
        TransitionCallback TransitionCallback = this.refreshComponent;
        if (TransitionCallback != null) {
            TransitionCallback.onTransition(layout, newState, modeToBe);
        }
    }

    /**
     * With a distinct delegate, only the delegate is initialized. Otherwise this layout registers
     * itself with the kernel, using the background color from the content view's
     * VSmartRefreshLayout.LayoutParams; any other kind of layout params registers nothing.
     */
    @Override
    public void onInitialized(@NonNull AnimationBuilder kernel, int height, int maxDragHeight) {
        RefreshHeader refreshHeader = this.refreshComponent;
        if (refreshHeader != null && refreshHeader != this) {
            refreshHeader.onInitialized(kernel, height, maxDragHeight);
            return;
        }
        View view = this.contentView;
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof VSmartRefreshLayout.LayoutParams) {
                kernel.addTarget(this, ((VSmartRefreshLayout.LayoutParams) lp).backgroundColor);
            }
        }
    }

    @Override
    public void onMoving(float maxDragAnimateRatio, int animatorDuration, int height) {
        RefreshHeader refreshHeader = this.refreshComponent;
        if (refreshHeader != null && refreshHeader != this) {
            refreshHeader.onMoving(maxDragAnimateRatio, animatorDuration, height);
        }
    }

    /**
     * Equal when super.equals says so, or when obj is a RefreshHeader whose getView is the same
     * view object as this one's. So a wrapper and a header built around the same view compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return (obj instanceof RefreshHeader) && (getView() == ((RefreshHeader) obj).getView());
        }
        return true;
    }

    /**
     * Horizontal drag is never consumed here, even when isSupportHorizontalDrag returns true.
     */
    @Override
    public boolean onHorizontalDrag(int velocityState, float maxDragTranslationX, boolean velocityPercent) {
        return false;
    }

    /**
     * True only when a distinct delegate exists and that delegate supports horizontal drag.
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        RefreshHeader refreshHeader = this.refreshComponent;
        return (refreshHeader == null || refreshHeader == this || !refreshHeader.isSupportHorizontalDrag()) ? false : true;
    }

    /**
     * Checked in order: the cached value, then the delegate's style, which is not cached and so is
     * asked again on each call. Next comes spinnerStyle from VSmartRefreshLayout.LayoutParams,
     * then, for height 0 or MATCH_PARENT (-1), the first SpinnerStyle.VALUES entry with
     * matchesLayout, and finally DEFAULT. Each branch after the delegate caches its result. For
     * example, plain LayoutParams with height -1 yield the first matching style.
     */
    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        SpinnerStyle spinnerStyle = this.spinnerStyleCache;
        if (spinnerStyle != null) {
            return spinnerStyle;
        }
        RefreshHeader refreshHeader = this.refreshComponent;
        if (refreshHeader != null && refreshHeader != this) {
            return refreshHeader.getSpinnerStyle();
        }
        View view = this.contentView;
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof VSmartRefreshLayout.LayoutParams) {
                VSmartRefreshLayout.LayoutParams smartRefreshLayout = (VSmartRefreshLayout.LayoutParams) lp;
                this.spinnerStyleCache = smartRefreshLayout.spinnerStyle;
                if (this.spinnerStyleCache != null) {
                    return this.spinnerStyleCache;
                }
            }
            if (lp != null) {
                int height = lp.height;
                if (height == 0 || height == -1) {
                    for (SpinnerStyle style : SpinnerStyle.VALUES) {
                        if (style.matchesLayout) {
                            this.spinnerStyleCache = style;
                            return style;
                        }
                    }
                }
            }
        }
        this.spinnerStyleCache = SpinnerStyle.DEFAULT;
        return SpinnerStyle.DEFAULT;
    }

    @Override
    @NonNull
    public View getView() {
        View view = this.contentView;
        return view == null ? this : view;
    }

    @Override
    public void onStartAnimator(@NonNull ItemLayoutInfo ptrLayout, int duration, int maxDragHeight) {
        RefreshHeader refreshHeader = this.refreshComponent;
        if (refreshHeader == null || refreshHeader == this) {
            return;
        }
        refreshHeader.onStartAnimator(ptrLayout, duration, maxDragHeight);
    }

    @Override
    public void onReleased(boolean releaseToTwoLevel, float maxDragAnimateRatio, int animatorDuration, int height, int maxDragHeight) {
        RefreshHeader refreshHeader = this.refreshComponent;
        if (refreshHeader == null || refreshHeader == this) {
            return;
        }
        refreshHeader.onReleased(releaseToTwoLevel, maxDragAnimateRatio, animatorDuration, height, maxDragHeight);
    }

    @Override
    public void onEndAnimator(@NonNull ItemLayoutInfo itemLayoutInfo, int animatorDuration, int maxDragHeight) {
        RefreshHeader This = this.refreshComponent;
        if (This == null || This == this) {
            return;
        }
        This.onEndAnimator(itemLayoutInfo, animatorDuration, maxDragHeight);
    }

    /**
     * This setter and the other text and classics-style setters are empty in this class and are
     * not forwarded to the delegate.
     */
    @Override
    public void setTextLoading(String text) {
    }

    public void setNoMoreDataText(String text) {
    }

    @Override
    public void setClassicsStyle(int classicsPaddingBottom) {
    }

    /**
     * Colors go only to a distinct delegate; without one the call has no effect.
     */
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        RefreshHeader This = this.refreshComponent;
        if (This != null && This != this) {
            This.setPrimaryColors(colors);
        }
    }

    @Override
    public void setTextPulling(String text) {
    }

    @Override
    public void setTextRelease(String text) {
    }

    @Override
    public void setTextRefreshing(String text) {
    }

    @Override
    public void setTextFailed(String text) {
    }

    @Override
    public void setTextFinish(String text) {
    }

    /**
     * Vibration is switched through AnimationUtil on this layout, not on the delegate.
     */
    public void setEnableVibrate(boolean enable) {
        AnimationUtil.setAnimationEnabled(this, enable);
    }
}
