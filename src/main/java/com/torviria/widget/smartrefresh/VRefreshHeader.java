package com.torviria.widget.smartrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.torviria.widget.smartrefresh.circularprogress.VCircularProgress;

import option.RequestOption;
import state.SpinnerStyle;
import swipe.AnimationBuilder;
import swipe.ItemLayoutInfo;
import swipe.RefreshHeader;

/**
 * Default header of {@link VSmartRefreshLayout}: a spinner and a text that follows the state
 * (pulling, release, refreshing, finish or failed). An empty text hides the text view.
 */
public class VRefreshHeader extends LinearLayout implements RefreshHeader {
    private final VCircularProgress progress;
    private final TextView titleView;
    private String textPulling = "Pull down to refresh";
    private String textRelease = "Release to refresh";
    private String textRefreshing = "Refreshing…";
    private String textLoading = "Loading…";
    private String textFinish = "Refreshed";
    private String textFailed = "Refresh failed";
    private int classicsStyle;

    public VRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        progress = new VCircularProgress(context, null);
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(size / 2);
        addView(titleView, lp);
        showText(textPulling);
    }

    private void showText(String text) {
        titleView.setText(text);
        titleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public CharSequence getText() {
        return titleView.getText();
    }

    @Override
    public void onTransition(@NonNull ItemLayoutInfo layout, @NonNull RequestOption oldState,
            @NonNull RequestOption newState) {
        if (classicsStyle == 1) {
            progress.setVisibility(newState == RequestOption.Refreshing
                    || newState == RequestOption.RefreshReleased ? VISIBLE : INVISIBLE);
        }
        switch (newState) {
            case None:
            case PullDownToRefresh:
                showText(textPulling);
                break;
            case ReleaseToRefresh:
                showText(textRelease);
                break;
            case RefreshReleased:
            case Refreshing:
                showText(textRefreshing);
                break;
            case Loading:
                showText(textLoading);
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.DEFAULT;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleView.setTextColor(colors[1]);
        }
    }

    @Override
    public void onInitialized(@NonNull AnimationBuilder kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(float percent, int offset, int height) {
    }

    @Override
    public void onReleased(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull ItemLayoutInfo layout, int height, int maxDragHeight) {
    }

    @Override
    public void onEndAnimator(@NonNull ItemLayoutInfo layout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(@NonNull ItemLayoutInfo layout, boolean success, boolean noMoreData) {
        showText(success ? textFinish : textFailed);
        // The finish text stays a moment before the header goes back, when there is one to read.
        return TextUtils.isEmpty(titleView.getText()) ? 0 : 500;
    }

    @Override
    public boolean onHorizontalDrag(int offsetX, float percentX, boolean dragging) {
        return false;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

    @Override
    public void setTextPulling(String text) {
        textPulling = text;
    }

    @Override
    public void setTextRelease(String text) {
        textRelease = text;
    }

    @Override
    public void setTextRefreshing(String text) {
        textRefreshing = text;
    }

    @Override
    public void setTextLoading(String text) {
        textLoading = text;
    }

    @Override
    public void setTextFinish(String text) {
        textFinish = text;
    }

    @Override
    public void setTextFailed(String text) {
        textFailed = text;
    }

    /** Style 1 shows the spinner only while refreshing. */
    @Override
    public void setClassicsStyle(int style) {
        classicsStyle = style;
        if (style == 1) {
            progress.setVisibility(INVISIBLE);
        }
    }
}
