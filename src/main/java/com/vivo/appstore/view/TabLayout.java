/*
 * Styles a list of tab TextViews and moves an indicator image under the selected one.
 * setSelectedTab applies selection styling through updateTabStyle, which picks colours and
 * typefaces by tabType and, for type 2, animates the selected text size. moveIndicator slides the
 * indicator by whole tab widths and animates its padding so the visible part centres under the new
 * tab's text. tabWidth, indicatorWidth and contentWidth are shared by moveIndicator,
 * getIndicatorOffset and onConfigurationChanged, which recomputes them from the screen width. Both
 * animators are cancelled when the view is detached.
 */
package com.vivo.appstore.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ScreenUtils;

import java.util.ArrayList;

public class TabLayout extends RelativeLayout {
    private static final String TAG = "TabLayout";

    // 默认的tab个数
    private int defaultTabNum = 0;
    private int horizontalPadding;
    /**
     * When false, the next moveIndicator jumps without animation and then sets it true, so later
     * moves animate.
     */
    private boolean needTabAnimation = false;

    /**
     * Captured at construction from the view's own context and resources.
     */
    private final Context context = getContext();
    private final Resources resources = getResources();
    private ArrayList<TextView> tabViews = new ArrayList<>();

    private int tabType = 0;    // 类型
    /**
     * Width of one tab in pixels; the indicator moves by multiples of indicatorWidth, which
     * onConfigurationChanged sets equal to it.
     */
    private int tabWidth = 100;
    private int currentIndex = 0;
    private int indicatorWidth = 0;
    private ImageView indicatorView;
    ObjectAnimator mIndicatorAnimator = null;
    private int textSizeAttr; //字体大小
    private int indicatorResId; //导航栏图标
    private int selectedColorRes; //高亮状态字体颜色
    private int unselectedColorRes; //非高亮状态字体颜色
    private boolean useAnimation;
    private int tabCount = 1;
    /**
     * Starts as the screen width; the constructor then subtracts the horizontal padding on both
     * sides.
     */
    private int contentWidth = DeviceUtils2.getScreenWidth(getContext());
    private int tabTextSize;
    private TextView selectedTextView;  // 文字尺寸动画的文字
    private ValueAnimator textAnimator;

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        // Styled attributes are read by index, and missing resource ids and sizes default to -1;
        // updateTabStyle treats -1 colours as unset.
        textSizeAttr = a.getDimensionPixelSize(31, -1);
        indicatorResId = a.getResourceId(2, -1);
        selectedColorRes = a.getResourceId(29, -1);
        unselectedColorRes = a.getResourceId(30, -1);
        horizontalPadding = a.getDimensionPixelSize(0, 0);
        useAnimation = a.getBoolean(1, false);
        a.recycle();
        // For example, a 1080 px screen with 24 px horizontal padding leaves 1032 px for the tabs.
        contentWidth -= horizontalPadding * 2;
    }

    private void animateSelectedText(TextView view) {
        // A running size animation is cancelled before a new one starts, and if it was on another
        // tab, that tab is reset to 14 so it does not stay at an in-between size.
        if (textAnimator != null && textAnimator.isRunning()) {
            textAnimator.cancel();
            textAnimator = null;
            if (selectedTextView != view) {
                selectedTextView.setTextSize(14);
            }
        }
        selectedTextView = view;
        // Grows the selected text from 14 to 16 over 300 ms; TextView.setTextSize(float) uses sp.
        textAnimator = ValueAnimator.ofFloat(14, 16);
        textAnimator.setDuration(300);
        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                selectedTextView.setTextSize(animatedValue);
            }
        });
        textAnimator.start();
    }

    private int getIndicatorOffset(int index) {
        if (GeneralUtils.isCollectionEmpty(tabViews)) {
            return 0;
        }
        // Measures the tab's text at tabTextSize and returns the side padding that centres it. A
        // tabWidth of 100 with text 40 px wide gives 30 on each side, leaving a 40 px indicator;
        // text at least as wide as the tab gives 0.
        Paint paint = new Paint();
        paint.setTextSize(tabTextSize);
        int textWidth = (int) paint.measureText(tabViews.get(index).getText().toString());
        if (textWidth >= tabWidth) {
            return 0;
        } else {
            return (tabWidth - textWidth) / 2;
        }
    }

    private void updateTabStyle(TextView textView, boolean selected) {
        switch (tabType) {
            case 0:
                // Explicit selected and unselected colours are used only when both attributes were
                // set; otherwise theme and default colours apply.
                if (unselectedColorRes != -1 && selectedColorRes != -1) {
                    textView.setTextColor(context.getResources().getColor(selected ? selectedColorRes : unselectedColorRes));
                } else {
                    textView.setTextColor(selected ? MaterialYouUtil.getThemeColor(context, R.attr.material_p40) : context.getResources().getColor(2131099830));
                }
                if (selected) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    textView.setTypeface(AppConstants.boldTypeface);
                }
                break;
            case 1:
                if (unselectedColorRes != -1 && selectedColorRes != -1) {
                    textView.setTextColor(context.getResources().getColor(selected ? selectedColorRes : unselectedColorRes));
                } else {
                    textView.setTextColor(!selected ? MaterialYouUtil.getThemeColor(context, R.attr.material_primary_color) : -1);
                }
                if (selected) {
                    textView.setTypeface(AppConstants.boldTypeface);
                } else {
                    textView.setTypeface(AppConstants.defaultTypeface);
                }
                break;
            case 2:
                // Type 2 always uses a bold typeface and marks selection through colour and the
                // size animation; unselected tabs snap back to size 14.
                textView.setTextColor(selected ? context.getResources().getColor(2131099794) : context.getResources().getColor(2131099830));
                textView.setTypeface(AppConstants.boldTypeface);
                if (selected) {
                    animateSelectedText(textView);
                } else {
                    textView.setTextSize(14);
                }
                break;
            default:
                // Unknown types leave the text unstyled and only log.
                AppLog.logError(TAG, "type is error " + tabType);
                break;
        }
    }

    /**
     * 复写addView方法，捕获addView异常以及输出日志
     *
     * @param view 参考{@link ViewGroup#addView(View)}
     * @param index 参考{@link ViewGroup#addView(View, int)}
     */
    @Override
    public void addView(View view, int index) {
        // A failing addView is logged with the view hierarchy instead of thrown, and the child is
        // then not added.
        try {
            super.addView(view, index);
        } catch (RuntimeException e) {
            String viewDescription = ScreenUtils.getViewHierarchy(this);
            AppLog.logErrorException(TAG, viewDescription, e);
        }
    }

    public void moveIndicator(int newPageIndex) {
        AppLog.logDebugObjects(TAG, toString(), " index:", newPageIndex);
        // With no indicator, or a move to the current tab, nothing happens and any earlier
        // animator is kept.
        if (indicatorView == null || currentIndex == newPageIndex) {
            return;
        }
        // Translation is negated in RTL layouts. For example, with indicatorWidth 344, a move from
        // 0 to 2 animates translationX from 0 to 688, or to -688 in RTL.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mIndicatorAnimator = ObjectAnimator.ofFloat(indicatorView, "translationX", -indicatorWidth * currentIndex, -indicatorWidth
                    * newPageIndex);
        } else {
            mIndicatorAnimator = ObjectAnimator.ofFloat(indicatorView, "translationX", (float) indicatorWidth * currentIndex, (float) indicatorWidth
                    * newPageIndex);
        }
        // currentIndex changes before the animation runs, so a second call during the animation
        // starts from the new index.
        currentIndex = newPageIndex;
        if (mIndicatorAnimator != null) {
            // The first move after creation, or after setIsNeedTabAnimation(false), jumps at once.
            if (!needTabAnimation) {   // 不做动画
                mIndicatorAnimator.setDuration(0);
                needTabAnimation = true;
            } else {
                mIndicatorAnimator.setDuration(300);
            }
            // Padding moves linearly with the animated fraction from the current start padding to
            // the new tab's offset, and it is applied on both sides so the visible indicator
            // narrows or widens around its centre.
            int startPadding = indicatorView.getPaddingLeft();
            int deltaPadding = getIndicatorOffset(newPageIndex) - startPadding;
            mIndicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    int padding = (int) (startPadding + fraction * deltaPadding);
                    ViewCompat.setPaddingRelative(indicatorView, padding, 0, padding, 0);
                }
            });
            mIndicatorAnimator.start();
        } else {
            needTabAnimation = true;
            AppLog.logError(TAG, "tab error: newPageIndex " + newPageIndex + " mCurrentIndex " + currentIndex);
        }
    }

    public void setSelectedTab(int position) {
        // Only position is marked selected; an out-of-range position leaves every tab unselected.
        if (!GeneralUtils.isCollectionEmpty(tabViews)) {
            int size = tabViews.size();
            TextView textView;
            for (int i = 0; i < size; i++) {
                textView = tabViews.get(i);
                final boolean selected = i == position;
                textView.setSelected(selected);
                updateTabStyle(textView, selected);
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Both getters return the internal list itself, not a copy.
     */
    public ArrayList<TextView> getTabVies() {
        return tabViews;
    }

    public ArrayList<TextView> getmTabViews() {
        return tabViews;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Requiring tabCount above 0 keeps the division below from dividing by zero.
        if (indicatorView != null && tabCount > 0) {
            // Recomputes widths from the current screen width; for example, 1032 px over 3 tabs
            // gives 344 px per tab.
            contentWidth = DeviceUtils2.getScreenWidth(getContext()) - horizontalPadding * 2;
            tabWidth = contentWidth / tabCount;
            indicatorWidth = tabWidth;
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // Repositions the indicator at once, without animation, for the current index at
                // the new width.
                indicatorView.setTranslationX(-indicatorWidth * currentIndex);
            } else {
                indicatorView.setTranslationX(indicatorWidth * currentIndex);
            }
            ViewGroup.LayoutParams params = indicatorView.getLayoutParams();
            params.width = tabWidth;
            indicatorView.setLayoutParams(params);
            // Re-centres the indicator under the current tab's text for the new tab width.
            final int indicatorOffset = getIndicatorOffset(currentIndex);
            ViewCompat.setPaddingRelative(indicatorView, indicatorOffset, 0, indicatorOffset, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels both animators so their listeners no longer change views after detach; they are
        // rebuilt on next use.
        AnimatorUtils.cancelAnimator(textAnimator);
        AnimatorUtils.cancelAnimator(mIndicatorAnimator);
        mIndicatorAnimator = null;
        textAnimator = null;
    }

    public void setBackagroundBitmap(int drawableId) {
        if (tabViews == null) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setBackgroundResource(drawableId);
        }
    }

    public void setDefaultTabNum(int defaultTabNum) {
        this.defaultTabNum = defaultTabNum;
    }

    public void setExBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setIsNeedTabAnimation(boolean isNeed) {
        needTabAnimation = isNeed;
    }

    public void setType(int type) {
        tabType = type;
    }

}
