/*
 * Builds a list row with two click targets: the main content area and a second control held in the
 * widget frame, set apart by a divider. The constructors read the medium and small icon pixel
 * sizes and, if getSecondTargetResId is non-zero, use it as the widget layout. onBindViewHolder
 * finds the row's content views and sends their clicks to TwoTargetClickListener (onItemClick for
 * content, onWidgetClick for the frame). It also sizes the icon, shows or hides divider and frame
 * together, and sets paddings and selector backgrounds. onBindVivoHolder then fills the
 * VListContent found there with icon, texts, badge and a corner-rounded selector, records the
 * widget frame and can swap a custom widget view into it.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.core.content.res.TypedArrayUtils;
import androidx.core.view.ViewCompat;

import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.vclickdrawable.SelectorDrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TwoTargetPreference extends Preference {
    private static final String TAG = "vandroidxpreference_ex_6.0.0.4_TwoTargetPreference";
    /**
     * Receives the split clicks; while null, clicks on the content and widget areas do nothing.
     */
    private TwoTargetClickListener mClickListener;
    /**
     * Set only in onBindVivoHolder, so getWidgetFrame returns null before that bind has run with a
     * list content present.
     */
    private View mWidgetFrame;

    /**
     * One of the ICON_SIZE_* values; its default 0 equals ICON_SIZE_DEFAULT, which leaves the
     * icon's layout params alone.
     */
    private int mIconSize;

    /**
     * Pixel sizes read in init; they stay 0 if the resource lookup throws.
     */
    private int mSmallIconSize;
    private int mMediumIconSize;

    public TwoTargetPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    public TwoTargetPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
        init(context);
    }

    public TwoTargetPreference(Context context, AttributeSet attrs) {
        // The style attribute is resolved with TypedArrayUtils.getAttr, which falls back to the
        // same attribute id given twice here.
        this(context, attrs, TypedArrayUtils.getAttr(context,
                R.attr.twoTargetPreferenceStyle, R.attr.twoTargetPreferenceStyle));
        init(context);
    }

    public TwoTargetPreference(Context context) {
        this(context, null);
        init(context);
    }

    /**
     * A failed dimension lookup is logged rather than thrown. The widget layout is replaced only
     * for a non-zero resource id.
     */
    private void init(Context context) {
        try {
            mSmallIconSize = context.getResources().getDimensionPixelSize(R.dimen.two_target_pref_small_icon_size);
            mMediumIconSize = context.getResources().getDimensionPixelSize(R.dimen.two_target_pref_medium_icon_size);
        } catch (Exception e) {
            LogUtils2.errorWithException(TAG, "init: " + e.getMessage(), e);
        }

        int secondTargetResId = getSecondTargetResId();
        if (secondTargetResId != 0) {
            setWidgetLayoutResource(secondTargetResId);
        }
    }

    /**
     * 用于TwoTargetPreference提供第二个控件的资源文件，
     * 在构造方法中被调用
     */
    protected int getSecondTargetResId() {
        // By default this returns the current widget layout resource, so a preference without one
        // yields 0 and shouldHideSecondTarget returns true.
        return getWidgetLayoutResource();
    }

    /**
     * 给子类返回第二个控件的View
     */
    public View getWidgetFrame() {
        return mWidgetFrame;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // onBindVivoHolder does its work only if this lookup found the content frame, so this bind
        // has to come first.
        mListContent = (VListContent) holder.itemView.findViewById(R.id.list_content_frame);
        if (mListContent != null) {
            enableCustomWidgetAlpha(mListContent, false);
            setMarginStartAndEnd(0);
            mListContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(v);
                    }
                }
            });
        }
        super.onBindViewHolder(holder);
        // The icon view is used without a null check. For medium or small, it gets square
        // LinearLayout params; for example ICON_SIZE_SMALL gives mSmallIconSize by mSmallIconSize,
        // and any other value keeps its params.
        ImageView icon = (ImageView) holder.itemView.findViewById(android.R.id.icon);
        switch (mIconSize) {
            case TwoTargetPreference.ICON_SIZE_MEDIUM:
                icon.setLayoutParams(new LinearLayout.LayoutParams(mMediumIconSize, mMediumIconSize));
                break;
            case TwoTargetPreference.ICON_SIZE_SMALL:
                icon.setLayoutParams(new LinearLayout.LayoutParams(mSmallIconSize, mSmallIconSize));
                break;
            case TwoTargetPreference.ICON_SIZE_DEFAULT:
            default:
                break;
        }

        // Hide the divider and second target if needed
        View divider = holder.findViewById(R.id.two_target_divider);
        View widgetFrame = holder.findViewById(android.R.id.widget_frame);
        // Computed once so the divider and widget frame are always shown or hidden together.
        boolean shouldHideSecondTarget = shouldHideSecondTarget();
        if (divider != null) {
            divider.setVisibility(shouldHideSecondTarget ? View.GONE : View.VISIBLE);
        }
        if (widgetFrame != null) {
            widgetFrame.setVisibility(shouldHideSecondTarget ? View.GONE : View.VISIBLE);
            widgetFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onWidgetClick(v);
                    }
                }
            });

            try {
                // The end padding is replaced by one of two dimensions, chosen by mIsVos60. A
                // failed lookup is logged and the padding is left as it was.
                if (!mIsVos60) {
                    widgetFrame.setPaddingRelative(widgetFrame.getPaddingStart(), widgetFrame.getPaddingTop(), mContext.getResources().getDimensionPixelSize(R.dimen.torviria_listPreferredItemPadding_end_vos5_0), widgetFrame.getPaddingBottom());
                } else {
                    widgetFrame.setPaddingRelative(widgetFrame.getPaddingStart(), widgetFrame.getPaddingTop(), mContext.getResources().getDimensionPixelSize(R.dimen.torviria_listPreferredItemPadding_end_vos6_0), widgetFrame.getPaddingBottom());
                }
            } catch (Exception e) {
                LogUtils2.errorWithException(TAG, "widgetFrame error: ", e);
            }

            // The diff is added on top of that padding and then reset to -1, so it lasts one bind.
            // Example: end padding 40 with diff 8 gives 48, and the next bind gets the dimension
            // alone.
            if (mListContentEndMargin != -1) {
                widgetFrame.setPaddingRelative(widgetFrame.getPaddingStart(), widgetFrame.getPaddingTop(), widgetFrame.getPaddingEnd() + mListContentEndMargin, widgetFrame.getPaddingBottom());
                mListContentEndMargin = -1;
            }
        }

        final View listContent = holder.findViewById(R.id.list_content);
        // A non-selectable row that needs the selected background has its background removed and
        // gets no click listener. Otherwise a selector is used, tinted by mItemClickBackground
        // when non-zero, and clicks go to onItemClick.
        if (!isSelectable() && mIsNeedSelectedBackground) {
            if (listContent != null) {
                ViewCompat.setBackground(listContent, null);
            }
        } else if (listContent != null) {
            if (mItemClickBackground != 0) {
                listContent.setBackground(new SelectorDrawable(mContext, mItemClickBackground));
            } else {
                listContent.setBackground(new SelectorDrawable(mContext));
            }

            listContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(v);
                    }
                }
            });
        }
        setCardBackground(holder.itemView);
    }


    /**
     * 是否隐藏第二目标或者 widegtLayout，
     * 用于子类提供第二个控件或者提供 widegtLayout的实体类 {@link TwoTargetPreference#mWidgetView}
     *
     * @return true 表示不使用
     */
    protected boolean shouldHideSecondTarget() {
        // Hidden exactly when the second-target resource id is 0.
        return getSecondTargetResId() == 0;
    }

    @Override
    protected void onBindVivoHolder(View itemView) {

        if (mListContent != null) {
            LogUtils2.debug(TAG, getTitle() + " onBindVivoHolder view=" + itemView);
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug(TAG, "onBindVivoHolder mSubtitle=" + mSubtitle);
            }

            // -1 means no explicit icon size was set.
            if (mAppIconSize != -1) {
                mListContent.setIconSize(mAppIconSize);
            }

            mListContent.setIcon(mShowIcon ? getIcon() : null);

            // With icons on, no icon set and an explicit size, the empty icon view stays INVISIBLE
            // to keep its space if space is reserved, and GONE otherwise.
            if (mShowIcon && getIcon() == null && mAppIconSize != -1) {
                mListContent.getIconView().setVisibility(isIconSpaceReserved() ? View.INVISIBLE : View.GONE);
            }

            mListContent.setTitle(getTitle());
            // A null or empty subtitle is passed as empty text, so the view never gets null here.
            if (TextUtils.isEmpty(mSubtitle)) {
                mListContent.setSubtitle("");
            } else {
                mListContent.setSubtitle(mSubtitle);
            }
            mListContent.setBadgeVisible(mShowBadge);
            mListContent.setSummary(getSummary());
            mListContent.setWidgetType(1);

            if (!isSelectable() && mIsNeedSelectedBackground) {
                ViewCompat.setBackground(itemView, null);
            } else {
                SelectorDrawable selectorDrawable = new SelectorDrawable(mContext, getCardType(),isSelectable());
                if (mItemClickBackground != 0) {
                    selectorDrawable.setColorStateList(ColorStateList.valueOf(mItemClickBackground));
                }
                boolean round_top ;
                boolean round_bottom ;
                // Card type 2 rounds only the top corners, type 3 only the bottom, and any other
                // type none. The same radius and corners go to both the drawable and the list
                // content, so the press highlight matches the outline.
                if(getCardType() == 2){
                    round_top = true;
                    round_bottom = false;
                }else if(getCardType() == 3){
                    round_top = false;
                    round_bottom = true;
                }else{
                    round_top = false;
                    round_bottom = false;
                }
                float height = ColorCompatUtils.getDimensionFloat(mContext, R.dimen.torviria_vclickdrawable_radius);
                selectorDrawable.setRadius((int) height, round_top, false, false, round_bottom);
                mListContent.setCornerRadius(height, round_top, false, false, round_bottom);
                mListContent.setBackground(selectorDrawable);
            }
            // -1 means no start/end margin was set, and the current one is kept.
            if (mListContentSAEMargin != -1) {
                setMarginStartAndEnd(mListContentSAEMargin);
            }

            View divider = itemView.findViewById(R.id.two_target_divider);
            mWidgetFrame =  itemView.findViewById(android.R.id.widget_frame);
            boolean shouldHideSecondTarget = shouldHideSecondTarget();
            if (divider != null) {
                divider.setVisibility(shouldHideSecondTarget ? View.GONE : View.VISIBLE);
            }
            if (mWidgetFrame != null) {
                mWidgetFrame.setVisibility(shouldHideSecondTarget ? View.GONE : View.VISIBLE);
            }
            // A custom widget view replaces the frame's children only when the frame is a
            // LinearLayout; otherwise it is not added.
            if (mWidgetView != null) {
                if (mWidgetFrame instanceof LinearLayout) {
                    ((LinearLayout) mWidgetFrame).removeAllViews();
                    ((LinearLayout) mWidgetFrame).addView(mWidgetView);
                }
            }

            // Runs last, after all content has been set, so the listener sees the fully bound
            // view.
            if (mViewListener != null) {
                mViewListener.viewInit(mListContent);
            }
        }
    }

    @IntDef({ICON_SIZE_DEFAULT, ICON_SIZE_MEDIUM, ICON_SIZE_SMALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconSize {
    }

    /**
     * Default size
     *
     */
    public static final int ICON_SIZE_DEFAULT = 0;

    /**
     * Flag to set medium view
     *
     */
    public static final int ICON_SIZE_MEDIUM = 1;

    /**
     * Flag to set small view
     *
     */
    public static final int ICON_SIZE_SMALL = 2;

    @Override
    public void setIconSize(@IconSize int size) {
        // Takes effect at the next onBindViewHolder, which reads it.
        mIconSize = size;
    }

    @Override
    public void setMarginEndDiff(int diff) {
        // Stored for the next onBindViewHolder, which adds it once to the widget frame's end
        // padding.
        mListContentEndMargin = diff;
    }

    public interface TwoTargetClickListener {
        void onItemClick(View view);

        void onWidgetClick(View view);
    }

    public void setTwoTargetClickListener(TwoTargetClickListener listener) {
        mClickListener = listener;
    }
}
