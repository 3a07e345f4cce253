/*
 * Makes a GridView follow a responsive GridRule: apply registers this view as the rule's
 * breakpoint listener, passes the rule to a GridDelegate and records whether the rule points at
 * this view itself. Each breakpoint callback derives an item width from the grid config and,
 * unless the rule is self-referencing, resizes the view and shifts its start padding; it always
 * sets column width, column count and horizontal spacing. For a self-referencing rule every layout
 * posts a fresh configuration dispatch through GridRuleUtils. The remaining ResponsiveGridHost
 * members forward to ResponsiveUtils with this view.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.Iterator;
import java.util.List;

import breakpoint.BreakPointInfo;
import breakpoint.BreakPointListener;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.LogUtils2;
import grid.AnimationConfig;
import grid.BaseStateManager;
import grid.ConfigInfo2;
import grid.GridContainer;
import grid.GridDelegate;
import grid.GridIndentListener;
import grid.ResponsiveGridHost;
import grid.ResponsiveUtils;
import grid2.GridRule;
import grid2.GridRuleUtils;

public
class VGridView extends GridView implements ResponsiveGridHost, BreakPointListener {
    /**
     * Created in the constructor, so it is set before any configuration change arrives.
     */
    private GridDelegate gridContainer;
    /**
     * Tag for the debug log lines only.
     */
    private final String logTag = "responsive_ex_6.0.1.1";

    /**
     * 是否是自我引用
     */
    private boolean referenceSelf;

    /**
     * 断点规则
     */
    private GridRule gridRule;

    /**
     * 相关参数配置
     */
    private AnimationConfig gridInfo;

    /**
     * 当前已加到起始内边距上的偏移量
     */
    private int appliedOffset;

    public VGridView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public void onBreakPointChange(BreakPointInfo breakPointInfo) {
        // span is truncated to an int; gridSpace and gridMargin arrive in dp and are converted to
        // pixels.
        int span =(int) breakPointInfo.getLayoutInfo().getSpan();
        int itemGutter = breakPointInfo.getGridConfig().getGutter();
        int gridSpaceDP = breakPointInfo.getGridConfig().getGridSpace();
        int gridSpace = DensityUtils.dp2px(gridSpaceDP);
        int gridMarginDP = breakPointInfo.getGridConfig().getGridMargin();
        int gridMargin = DensityUtils.dp2px(gridMarginDP);

        //只适配当前level
        int level = breakPointInfo.getBreakPoint().getLevel();
        int offset = breakPointInfo.getLayoutInfo().getOffset();
        // An offset below the breakpoint threshold is counted in gutters: offset 2 with gutter 16
        // becomes 32. Larger values are used as they are.
        if(offset < breakPointInfo.getBreakPoint().getThreshold()){
            offset = offset * itemGutter;
        }

        //处理动态margin
        List<BreakPointInfo> gridOps = gridRule.getGridOps();
        // gridRule is set by apply, which must run before any callback. The first op whose level
        // matches replaces gridMargin with its breakpoint margin, taken as is without dp
        // conversion.
        Iterator<BreakPointInfo> iterator = gridOps.iterator();
        while (iterator.hasNext()){
            BreakPointInfo next = iterator.next();
            if(level == next.getBreakPoint().getLevel()){
                gridMargin = next.getBreakPoint().getMargin();
                break;
            }
        }

        gridInfo = breakPointInfo.getGridConfig();
        // Writes the chosen margin into the breakpoint's own config object, which gridInfo now
        // references, before the item width is read from it.
        gridInfo.setGridMargin(gridMargin);
        int itemWidth = gridInfo.getItemWidth(breakPointInfo.getGridConfig().getColumnCount());
        if(!referenceSelf){
            //非自引用，计算当前宽度
            int newViewWidth = itemWidth  * span + (span - 1 ) * gridSpace ;
            //强制设置
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // The width covers span items plus the gaps between them: itemWidth 100, span 3 and
            // gridSpace 16 give 332. It is written only when the layout params are
            // MarginLayoutParams.
            if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.width = newViewWidth;
                setLayoutParams(params);
            }
            //偏移量
            setPaddingRelative(getPaddingStart() - appliedOffset + offset, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            // The padding step removes the previous offset before adding the new one, so offsets
            // never pile up: start padding 40 with offset 32 gives 72, then offset 16 gives 56.
            // appliedOffset records what the padding now includes.
            appliedOffset = offset;
        }

        //修改item宽度
        float childSpan = breakPointInfo.getChildInfo().getChildSpan();
        float childColumn = breakPointInfo.getChildInfo().getChildColumn();
        int childGutter = breakPointInfo.getChildInfo().getChildGutter();
        // A span up to 1 is a fraction of one item; above 1 it is whole items, the gaps between
        // them and the fractional rest: itemWidth 100, gridSpace 16 and childSpan 2.5 give 200 +
        // 16 + 50 = 266.
        float childWidth = childSpan <= 1 ? itemWidth * childSpan  : itemWidth * (int)childSpan  + gridSpace * (int)(childSpan - 1 )  + itemWidth * (childSpan  - (int)childSpan);
        // A childSpan above the threshold is taken as the width itself.
        if(childSpan > breakPointInfo.getBreakPoint().getThreshold()){
            childWidth = childSpan;
        }
        // Width and column count are rounded to whole pixels and columns; the gutter is converted
        // from dp.
        setColumnWidth(Math.round(childWidth));
        setNumColumns(Math.round(childColumn));
        setHorizontalSpacing(DensityUtils.dp2px(childGutter));
        // The log string is built only when debug logging is on.
        if (LogUtils2.DEBUG) {
            LogUtils2.debug(logTag, "onBreakPointChange: isReferenceSelf="+ referenceSelf + " span=" + span + " itemWidth=" + itemWidth +
                                    " gridSpace=" + gridSpace + " gridMargin=" + gridMargin + " level=" + level + " offset=" + offset +
                                   " gridMargin=" + gridMargin + " childSpan=" + childSpan + " childWidth=" + childWidth + " childColumn=" + childColumn +
                                   " childGutter=" + childGutter);
        }
    }

    /**
     * Registers this view as listener first, then lets the container apply the rule; the rule
     * counts as self-referencing only when its reference is "component" and its view id equals
     * this view's id. The rule is stored last, for onBreakPointChange to read.
     */
    @Override
    public void apply(GridRule gridRule) {
        //设置2.0监听
        gridRule.addListener(getBreakPointChangeListener());
        //设置断点规则
        getGridContainer().applyGridRule(gridRule);
        //是否是自引用
        referenceSelf = TextUtils.equals(gridRule.getReference(), "component") && gridRule.getViewId() == getId();
        //设置自定义gridRule
        this.gridRule = gridRule;
    }

    @Override
    public boolean onConfigChanged(int level, Configuration newConfiguration, ConfigInfo2 configInfo2, Object extraLevel) {
        // Delegates the whole dispatch to GridRuleUtils and returns its result.
        return GridRuleUtils.dispatchConfigChange(this, level, newConfiguration, configInfo2, extraLevel);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Forwards the platform configuration change to the grid container after GridView has
        // handled it.
        this.gridContainer.onConfigurationChanged(configuration);
    }

    @Override
    protected void onLayout(boolean issizeChanged, int left, int top, int right, int bottom) {
        super.onLayout(issizeChanged, left, top, right, bottom);
        //布局，针对于自我引用
        if(referenceSelf){
            // Posting runs the dispatch outside this layout call; it repeats after every layout
            // while referenceSelf holds.
            post(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.debug(logTag, "VGridView: filterBreakPoint." );
                    onConfigChanged(-2, null, null, null);
                }
            });
        }
    }

    /**
     * 获取基础状态
     *
     * @return
     */
    @Override
    public BaseStateManager getBaseStateManager() {
        // These state and indent members forward to ResponsiveUtils with this view.
        return ResponsiveUtils.getBaseStateManager(this);
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        LogUtils2.debug(logTag, "getBreakPointChangeListener()");
        // The view itself is the listener that apply registers.
        return this;
    }

    @Override
    public int getCalculateBarHeight() {
        return ResponsiveUtils.getCalculateBarHeight(this);
    }

    /**
     * 自定义的缩进值
     *
     * @return
     */
    @Override
    public int getCustomDefaultIndent() {
        return ResponsiveUtils.getCustomDefaultIndent(this);
    }

    /**
     * 获取分屏缩进
     *
     * @return
     */
    @Override
    public int getFoldPageMargin() {
        return ResponsiveUtils.getFoldPageMargin(this);
    }

    @Override
    public GridContainer getGridContainer() {
        return this.gridContainer;
    }

    @Override
    public int getGridIndent() {
        return ResponsiveUtils.getGridIndent(this);
    }

    @Override
    public GridRule getGridRule() {
        // Resolved through GridRuleUtils, not read from the gridRule field set in apply.
        return GridRuleUtils.getGridRuleOf(this);
    }

    /**
     * 获取缩进类型
     *
     * @return
     */
    @Override
    public int getIndentType() {
        return ResponsiveUtils.getIndentType(this);
    }

    @Override
    public boolean getIsDisplayCutout() {
        return ResponsiveUtils.getIsDisplayCutout(this);
    }

    /**
     * 获取缩进偏移量
     *
     * @return
     */
    @Override
    public int getOffset() {
        return ResponsiveUtils.getOffset(this);
    }

    @Override
    public ConfigInfo2 getResponsiveState() {
        return ResponsiveUtils.getResponsiveState(this);
    }

    @Override
    public void refreshState() {
        ResponsiveUtils.refreshState(this);
    }

    /**
     * 卡片样式设置
     * @param isCard
     */
    @Override
    public void setCardStyle(boolean isCard) {
        ResponsiveUtils.setCardStyle(this,isCard);
    }

    /**
     * 设置自定义取值
     */
    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        ResponsiveUtils.setCustomDefaultIndent(this,customDefaultIndent);
    }

    @Override
    public void setCustomResponsiveState(ConfigInfo2 configInfo2) {
        ResponsiveUtils.setCustomResponsiveState(this,configInfo2);
    }

    /**
     * 设置分屏缩进
     *
     * @param foldPageMargin
     */
    @Override
    public void setFoldPageMargin(int foldPageMargin) {
        ResponsiveUtils.setFoldPageMargin(this,foldPageMargin);
    }

    @Override
    public void setFullColumn(boolean fullColumn) {
        ResponsiveUtils.setFullColumn(this,fullColumn);
    }

    @Override
    public void setGridIndent(boolean isGrid) {
        ResponsiveUtils.setGridIndent(this,isGrid);
    }

    @Override
    public void setGridIndentListener(GridIndentListener gridIndentListener) {
        ResponsiveUtils.setGridIndentListener(this,gridIndentListener);
    }

    @Override
    public void setIndentStyle(int indentStyle) {
        ResponsiveUtils.setIndentStyle(this,indentStyle);
    }

    /**
     * 设置缩进类型
     *
     * @param indentType
     */
    @Override
    public void setIndentType(int indentType) {
        ResponsiveUtils.setIndentType(this,indentType);
    }

    @Override
    public void setLeftSplitScreen(boolean isLeft) {
        ResponsiveUtils.setLeftSplitScreen(this,isLeft);
    }

    /**
     * 设置缩进偏移量
     *
     * @param offset
     */
    @Override
    public void setOffset(int offset) {
        ResponsiveUtils.setOffset(this,offset);
    }

    @Override
    public void setSplitScreen(boolean isSplit) {
        ResponsiveUtils.setSplitScreen(this,isSplit);
    }

    @Override
    public void setUseDisplayCutout(boolean useDisplayCutout) {
        ResponsiveUtils.setUseDisplayCutout(this,useDisplayCutout);
    }

    @Override
    public boolean isResponsiveEnabled() {
        return ResponsiveUtils.isResponsiveEnabled(this);
    }

    public VGridView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public VGridView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // The delegate receives the attributes and a default indent style resource.
        this.gridContainer = new GridDelegate(this, context, attributeSet, defStyleAttr, R.style.Torviria_VScrollbar_VGridView_Indent);
    }

}
