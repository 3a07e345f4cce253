/*
 * Renders a preference category header and arranges its visible children as a card group. Binding
 * runs the base bind, then styles the header view (content padding, divider, list-heading title,
 * summary, loading indicator and widget, card spacing), then assigns card types and card styling
 * to the visible children. The visible children are collected into a shared list that the indexed
 * accessors and the refresh pass read, all synchronized on this object. Setters change state and
 * request a rebind only when a value actually changes. The category itself always reports
 * disabled, while dependents follow the inherited enabled state.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.TypedArrayUtils;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.listitem.VListHeading;

public class PreferenceCategory extends PreferenceGroup {
    /**
     * Log tag used for every debug message; messages are only built when the debug flag is on.
     */
    private static final String TAG = "vandroidxpreference_ex_6.0.0.4_PreferenceCategory";
    /**
     * Minimum header height in pixels when a card group has a title, or in its fallback branch:
     * 38dp on tablets and 40dp otherwise, converted once at construction.
     */
    private final int mMinHeight;

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mMinHeight = DensityUtils.dp2px(DeviceUtils.isTablet() ? 38.0f : 40.0f);
        loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Resolves the default style from the library's category style attribute, falling back to
        // the platform attribute when the library one is not set in the theme.
        this(context, attrs,
                TypedArrayUtils.getAttr(context, R.attr.preferenceCategoryStyle,android.R.attr.preferenceCategoryStyle));
    }

    public PreferenceCategory(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        // Reads whether the header widget should show, defaulting to false when the attribute is
        // absent; the array must be recycled after reading.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);
        mShowWidget = a.getBoolean(R.styleable.VPreference_vshowWidget,false);
        a.recycle();
    }

    private void loadVivoListItem(@NonNull PreferenceViewHolder holder){
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug(TAG, getTitle() + " loadVivoListItem holder=" + holder.itemView
                    + ",mShowDivider=" + mShowDivider);
        }
        View divider = holder.itemView.findViewById(R.id.preference_divider);
        View heading = holder.itemView.findViewById(R.id.preference_heading);
        LinearLayout preference_category_content = holder.itemView.findViewById(R.id.preference_category_content);
        // Without a title, summary, icon or widget layout the content area collapses to zero
        // minimum height and zero top padding, and the item is taken out of focus and
        // accessibility so it is not announced as an empty header. Otherwise it gets a 44dp
        // minimum height and 12dp top padding.
        if (preference_category_content != null) {
            if ((TextUtils.isEmpty(getTitle()) && TextUtils.isEmpty(getSummary())
                    && getIcon() == null && getWidgetLayoutResource() == 0)) {
                preference_category_content.setMinimumHeight(0);
                preference_category_content.setPadding(preference_category_content.getPaddingLeft(), 0,
                        preference_category_content.getPaddingRight(), preference_category_content.getPaddingBottom());
                holder.itemView.setFocusable(false);
                holder.itemView.setFocusableInTouchMode(false);
                holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                preference_category_content.setMinimumHeight(DensityUtils.dp2px(44.0f));
                holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                preference_category_content.setPadding(preference_category_content.getPaddingLeft(),
                        DensityUtils.dp2px(12.0f), preference_category_content.getPaddingRight(),
                        preference_category_content.getPaddingBottom());
            }
        }
        if (divider != null) {
            divider.setVisibility(mShowDivider ? View.VISIBLE : View.GONE);
            if(mShowDivider){
                // On tablets the divider gets 20dp vertical and 30dp horizontal margins. The
                // pad-canvas check runs afterwards, so when the merged ROM version is below 6.0
                // its zero side margins override the tablet ones.
                if(DeviceUtils.isTablet()) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    layoutParams.topMargin = DensityUtils.dp2px(20.0f);
                    layoutParams.bottomMargin = DensityUtils.dp2px(20.0f);
                    layoutParams.leftMargin = DensityUtils.dp2px(30.0f);
                    layoutParams.rightMargin = DensityUtils.dp2px(30.0f);
                    divider.setLayoutParams(layoutParams);
                }
                if(CanvasUtils.isPadCanvas()&& VRomVersionUtils.getMergedRomVersion(mContext)<6.0){
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    layoutParams.leftMargin = DensityUtils.dp2px(0.0f);
                    layoutParams.rightMargin = DensityUtils.dp2px(0.0f);
                    divider.setLayoutParams(layoutParams);
                }
            }
            divider.setFocusable(false);
            divider.setFocusableInTouchMode(false);
            divider.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        if (heading instanceof VListHeading) {
            VListHeading listHeading = (VListHeading) heading;
            mListHeading = listHeading;

            // The heading is hidden only when there is no title, no summary, no loading indicator
            // and no widget. This test differs from the content-area test, which also checks the
            // icon and widget layout resource.
            if (TextUtils.isEmpty(getTitle()) && !mShowLoading && TextUtils.isEmpty(getSummary()) && !mShowWidget) {
                mListHeading.setFocusable(false);
                mListHeading.setFocusableInTouchMode(false);
                mListHeading.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                listHeading.setVisibility(View.GONE);
            } else {
                listHeading.setVisibility(View.VISIBLE);
                mListHeading.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mListHeading.setAccessibilityHeading(true);
                }
            }

            listHeading.setTitle(getTitle());
            listHeading.setLoadingVisible(mShowLoading);
            listHeading.setSummary(getSummary());
            // Widget priority: an explicitly set view wins, then a layout resource, which is
            // inflated once and cached by resource id so rebinds with the same id do not inflate
            // again. With neither, widget type 2 is used. When the widget is hidden, type 1 is
            // used.
            if (mShowWidget) {
                if (this.mWidgetView != null) {
                    listHeading.setCustomWidgetView(4, this.mWidgetView);

                } else if (getWidgetLayoutResource() != 0) {
                    if (mCustomWidgetLayout != getWidgetLayoutResource()) {
                        mCustomWidgetLayout = getWidgetLayoutResource();
                        mWidgetView = LayoutInflater.from(getContext()).inflate(mCustomWidgetLayout, null);
                        listHeading.setCustomWidgetView(4, mWidgetView);
                    }
                } else {
                    listHeading.setWidgetType(2);
                }
            } else {
                listHeading.setWidgetType(1);
            }
            // The value -1 means no start/end margin was configured, so the heading keeps its
            // default margins.
            if (mListHeadingSAEMargin != -1) {
                    setMarginStartAndEnd(mListHeadingSAEMargin);
            }
            // Under a global theme, the title color comes from a theme resource looked up by name,
            // falling back to the category title theme color.
            if (mIsGlobalTheme && listHeading.getTitleView() != null) {
                TextView titleView = listHeading.getTitleView();
                titleView.setTextColor(ColorCompatUtils.getCompatColor(mContext,
                        GlobalThemeUtils.getVivoResourceOrDefault(mContext,
                                PreferenceResUtils.getCategoryTitleThemeColorResID(), true,
                                "vigour_preference_summary_ex_text_color", "color", "vivo")));
            }
        }else{
            // When the layout has no list-heading view, only the plain title text view is
            // recolored to follow the system color.
            categoryFollowSystemColor(getContext(), (TextView) holder.findViewById(android.R.id.title));
        }

        // In a card group the divider is always hidden. An untitled heading is kept visible as a
        // fixed-height spacer of mCardSpacing with no top margin, while a titled heading wraps its
        // content, keeps the minimum height and sits mTitleCardSpacing below the item above. Side
        // margins are 10dp on tablets and 4dp otherwise.
        if(isCardGroup()){
            if(divider!=null){
                divider.setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(getTitle())&&mListHeading!=null){
                mListHeading.setVisibility(View.VISIBLE);
                mListHeading.setMinimumHeight(mCardSpacing);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mListHeading.getLayoutParams();
                layoutParams.height =mCardSpacing;
                layoutParams.topMargin=0;
                mListHeading.setLayoutParams(layoutParams);
            }else if(!TextUtils.isEmpty(getTitle())&&mListHeading!=null){
                mListHeading.setMinimumHeight(mMinHeight);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mListHeading.getLayoutParams();
                layoutParams.height =LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.topMargin=mTitleCardSpacing;
                mListHeading.setLayoutParams(layoutParams);
            }else if(mListHeading!=null){
                mListHeading.setMinimumHeight(mMinHeight);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mListHeading.getLayoutParams();
                layoutParams.height =LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.topMargin=0;
                mListHeading.setLayoutParams(layoutParams);
            }
            if (mListHeading != null) {
                mListHeading.setMarginStartAndEnd(DensityUtils.dp2px(DeviceUtils.isTablet() ? 10.0f : 4.0f));
            }
        }
        // The listener runs last so it sees the item view after all styling above has been
        // applied.
        if (mViewListener != null) {
            mViewListener.viewInit(holder.itemView);
        }
    }

    /**
     * Visible-child count captured during the last card-style pass.
     */
    private int mVisiblePreferenceCount=0;

    @Override
    public void initCardStyle(PreferenceViewHolder view) {
        // Only card groups assign card types, so other categories leave their children untouched.
        if(!isCardGroup()){
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug(TAG, getTitle() + " initCardStyle fail : is not cardGroup");
            }
            return;
        }
        // Rebuilds the visible-child list first; every indexed lookup below reads that list, so
        // skipping this would apply types to stale children.
        getVisiblePreference();
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug(TAG, getTitle() + " initCardStyle isCardGroup:" + isCardGroup()
                    + ",count=" + getPreferenceCount() + ",visibleCount=" + getVisiblePreferenceCount()
                    + ",mListContentSAEMargin=" + mListContentSAEMargin + ",mCardRadius=" + mCardRadius);
        }
        mVisiblePreferenceCount =getVisiblePreferenceCount();
        try {
            if(getVisiblePreferenceCount()==0||!isCardGroup()){
                return;
            }else if(getVisiblePreferenceCount()==1){
                getVisiblePreference(0).setCardType(1);
            }else if(getVisiblePreferenceCount()==2){
                getVisiblePreference(0).setCardType(2);
                getVisiblePreference(1).setCardType(3);
            }else{
                getVisiblePreference(0).setCardType(2);
                for(int i=1;i<getVisiblePreferenceCount()-1;i++){
                    getVisiblePreference(i).setCardType(4);
                }
                getVisiblePreference(getVisiblePreferenceCount()-1).setCardType(3);
                if (LogUtils2.debugEnabled) {
                    for(int i=0;i<getVisiblePreferenceCount();i++){
                        LogUtils2.debug(TAG, getVisiblePreference(i).getTitle() + " getCardType:"
                                + getVisiblePreference(i).getCardType() + ",order=" + getOrder());
                    }
                }
            }
        }catch (Exception e){
            // ignored
        }

        // Every visible child receives the group's content margin, card margin and radius.
        // Background and divider color are copied only when nonzero, so zero leaves each child's
        // own value in place.
        for(int i=0;i<getVisiblePreferenceCount();i++){
            VPreference preference = getVisiblePreference(i);
            if (preference != null) {
                preference.mListContentSAEMargin = mListContentSAEMargin;
                preference.setCardMargin(mCardMargin);
                preference.setCardRadius(mCardRadius);
                if(mCardBackground!=0){
                    preference.setCardBackground(mCardBackground);
                }
                if(mCardDividerColor!=0){
                    preference.setDividerLineColor(mCardDividerColor);
                }
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // Order matters here: the base bind runs first, then the header styling, then the child
        // card types. The category's own card type is set to -1 last.
        super.onBindViewHolder(holder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            holder.itemView.setAccessibilityHeading(true);
        }
        loadVivoListItem(holder);
        initCardStyle(holder);
        setCardType(-1);
    }


    @Override
    public void refreshCardStyle() {
        // Children are sorted before the card types are recomputed, so first/middle/last follow
        // the current order. Only children whose card type differs from their previous one are
        // told to rebind, which avoids redrawing unchanged rows.
        sortPreferences();
        initCardStyle(null);
        // Locks the same monitor as the synchronized visible-list accessors, so the list is not
        // rebuilt while it is iterated.
        synchronized(this){
            for (Preference preference:mVisiblePreferences){
                if (LogUtils2.debugEnabled) {
                    LogUtils2.debug(TAG, preference.getTitle() + " lastCardType =  " + preference.getLastCardType() + ",current=" + preference.getCardType());
                }
                if (preference.getLastCardType() != preference.getCardType()) {
                    preference.notifyChanged();
                }
            }
        }
    }

    /**
     * Each of these setters compares with the current value first and only calls notifyChanged on
     * a real change, so repeated calls with the same value do not trigger a rebind.
     */
    public void setDividerVisibility(boolean visibility) {
        if (mShowDivider != visibility) {
            mShowDivider = visibility;
            notifyChanged();
        }
    }

    public void setLoadingVisibility(boolean visibility) {
        if (mShowLoading != visibility) {
            mShowLoading = visibility;
            notifyChanged();
        }
    }

    @Override
    public void setWidget(View view) {
        if (mWidgetView != view) {
            mWidgetView = view;
            notifyChanged();
        }
    }

    @Override
    public void setWidgetVisibility(boolean visibility) {
        if (mShowWidget != visibility) {
            mShowWidget = visibility;
            notifyChanged();
        }
    }

    @Override
    public boolean isEnabled() {
        // Always disabled, so the header row cannot be clicked or selected.
        return false;
    }

    @Override
    public boolean shouldDisableDependents() {
        // Uses the inherited enabled state rather than the forced false above; otherwise every
        // dependent preference would always be disabled.
        return !super.isEnabled();
    }

    /** The visible children, in order, as of the last getVisiblePreference() call. */
    private final List<Preference> mVisiblePreferences = new ArrayList<>();

    /** Collects the visible children into mVisiblePreferences. */
    public synchronized List<Preference> getVisiblePreference() {
        // Cleared on each call, so the list reflects only current visibility. The returned list is
        // this shared field itself, which later calls rebuild in place.
        mVisiblePreferences.clear();
        for (int i = 0; i < getPreferenceCount(); i++) {
            Preference preference = getPreference(i);
            if (preference != null && preference.isVisible()) {
                mVisiblePreferences.add(preference);
            }
        }
        return mVisiblePreferences;
    }

    /** The index-th visible child of the last collection, or null when out of range. */
    public synchronized Preference getVisiblePreference(int index) {
        if (index < 0 || index >= mVisiblePreferences.size()) {
            return null;
        }
        return mVisiblePreferences.get(index);
    }

    public synchronized int getVisiblePreferenceCount() {
        return mVisiblePreferences.size();
    }
}
