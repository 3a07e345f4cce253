/*
 * Wraps NestedScrollView so its vertical bar is drawn by a FastScrollController instead of the
 * platform bar, while indent properties go to IndentHelperDelegate and grid rules and XML styling
 * go to ScrollBarManager. The controller is created lazily by setFastScrollBarEnabled or
 * setScrollBarEnabled; the other scroll-bar setters and the lifecycle hooks do nothing until then.
 * Layout, scroll, configuration, detach and touch events are forwarded to the controller, touches
 * reaching it first. The vertical range is cached in lastScrollRange on each layout and while at
 * the top, and getVerticalScrollRange picks between the cached and live range.
 */
package com.torviria.widget.scrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import grid2.GridRule;
import grid2.GridRuleHost;
import app.view.indent.IndentHelper;
import app.view.indent.IndentHelperDelegate;
import grid.ScrollBarManager;

public
class VFastNestedScrollView extends NestedScrollView implements IndentHelper, GridRuleHost {

    private IndentHelper indentHelper;

    /**
     * Null until one of the enable setters creates it; every other use checks for null.
     */
    private FastScrollController fastScroll = null;
    /**
     * Last measured vertical range; set after every layout and refreshed by computeScroll while
     * scrollY is 0.
     */
    private int lastScrollRange = 0;

    public VFastNestedScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private FastScrollController createFastScroll() {
        return new FastScrollBuilder(this).setScrollBarPadding(0, 0, 0, 0).useDefaultStyle().build();
    }

    private void configureScrollBar() {
        // Turns off the built-in vertical bar, leaving the controller's bar as the only one.
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
    }

    @Override
    public void onConfigChanged(Configuration configuration) {
        // IndentHelper's configuration hook, separate from the View onConfigurationChanged
        // override below.
        IndentHelperDelegate.applyConfiguration(this,configuration);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // At the top the cache is refreshed through getVerticalScrollRange: with a cached 1200 and
        // extent 800 it takes the live range, while a cached 0 stays 0 until onLayout sets it.
        if (this.getScrollY() == 0) {
            lastScrollRange = getVerticalScrollRange();
        }
    }

    public void scheduleFling(final int velocity) {
        // Posts the fling to the view's message queue so it runs later on the UI thread instead of
        // inside the caller.
        post(new Runnable() {
            @Override
            public void run() {
                fling(velocity);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // An IllegalArgumentException thrown while dispatching is swallowed and the event is
        // reported as handled.
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (IllegalArgumentException unused) {
            return true;
        }
    }

    public void initFastScroll(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Only passes this view and its style attributes to ScrollBarManager; it does not create
        // fastScroll.
        ScrollBarManager.getInstance().applyAttributes(getView(),attributeSet,defStyleAttr,defStyleRes);
    }

    /**
     * 自定义的缩进值
     * 
     * @return
     */
    @Override
    public int getCustomDefaultIndent() {
        // This and the other indent getters and setters forward to IndentHelperDelegate with this
        // view.
        return IndentHelperDelegate.getCustomDefaultIndent2(this);
    }

    public FastScrollController getFastScroll() {
        return this.fastScroll;
    }

    /**
     * 获取分屏缩进
     *
     * @return
     */
    @Override
    public int getFoldPageMargin() {
        return IndentHelperDelegate.getFoldPageMargin2(this);
    }

    @Override
    public int getGridIndent() {
        return IndentHelperDelegate.getGridIndent2(this);
    }

    @Override
    public GridRule getGridRule() {
        return ScrollBarManager.getInstance().getGridRule(getView());
    }

    /**
     * These wrappers make the protected compute* scroll metrics callable from outside the view.
     */
    @SuppressLint("RestrictedApi")
    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    @SuppressLint("RestrictedApi")
    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    @SuppressLint("RestrictedApi")
    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    @Override
    public IndentHelper getIndentHelper(){
        return indentHelper;
    }

    /**
     * 获取缩进类型
     *
     * @return
     */
    @Override
    public int getIndentType() {
        return IndentHelperDelegate.getIndentType2(this);
    }

    /**
     * 获取缩进偏移量
     *
     * @return
     */
    @Override
    public int getOffset() {
        return IndentHelperDelegate.getOffset2(this);
    }

    @Override
    public Object getVGridDelegate() {
        return IndentHelperDelegate.getVGridDelegate2(this);
    }

    @SuppressLint("RestrictedApi")
    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @SuppressLint("RestrictedApi")
    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @SuppressLint("RestrictedApi")
    public int getVerticalScrollRange() {
        // When the cached range exceeds the extent the live range is returned, otherwise the
        // cached one. Example: cached 600 with extent 800 returns 600, while cached 1500 returns
        // computeVerticalScrollRange().
        return this.lastScrollRange > computeVerticalScrollExtent()? computeVerticalScrollRange(): this.lastScrollRange ;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if(indentHelper != null){
            indentHelper.onConfigChanged(configuration);
        }
        // Marks the change so onScrollChanged notifies the controller again on the first scroll
        // after it; the flag is set even when no controller exists yet.
        this.configChanged = true;
        if (this.fastScroll != null) {
            this.fastScroll.onConfigurationChanged();
        }
    }

    /**
     * 卡片样式设置
     * @param isCard
     */
    @Override
    public void setCardStyle(boolean isCard) {
        IndentHelperDelegate.setCardStyle2(this,isCard);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.fastScroll != null) {
            this.fastScroll.onDetachedFromWindow();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The range is cached before the controller is told, so a getVerticalScrollRange read
        // during onScrolled sees this layout.
        this.lastScrollRange = computeVerticalScrollRange();
        if (this.fastScroll != null) {
            this.fastScroll.onScrolled();
        }
    }

    @Override
    protected void onScrollChanged(
        int left, int top,
        int oldLeft, int oldTop
    ) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (this.fastScroll != null) {
            this.fastScroll.onScrolled();
            if (this.configChanged) {
                this.fastScroll.onConfigurationChanged();
            }
            // Cleared only inside the null check, so without a controller the pending flag
            // persists.
            this.configChanged = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The controller sees each touch first; when it consumes the event, normal scrolling is
        // skipped.
        if (this.fastScroll != null && this.fastScroll.handleTouchEvent(motionEvent)) {
            return true;
        }
        // As in dispatchTouchEvent, an IllegalArgumentException from the superclass is treated as
        // a consumed event.
        try {
            return super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException unused) {
            return true;
        }
    }

    private boolean configChanged = false;

    /**
     * 设置自定义取值
     */
    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        IndentHelperDelegate.setCustomDefaultIndent2(this,customDefaultIndent);
    }

    /**
     * 设置编辑模式
     * 
     * @param editing
     */
    public void setEditingMode(boolean editing) {
        if (this.fastScroll != null) {
            this.fastScroll.setEditingMode(editing);
        }
    }

    public void setFastScrollBarEnabled(boolean enabled) {
        if (this.fastScroll == null) {
            // Creates the controller on first use, so an enable setter must be called before the
            // setters that only forward.
            this.fastScroll = createFastScroll();
        }
        this.fastScroll.setFastScrollBarEnabled(enabled);
    }

    public void setFastScrollBarShow(boolean show) {
        // Without a controller the value is dropped, not remembered for later.
        if (this.fastScroll == null) {
            return;
        }
        this.fastScroll.setFastScrollBarShow(show);
    }

    /**
     * 设置分屏缩进
     * 
     * @param foldPageMargin
     */
    @Override
    public void setFoldPageMargin(int foldPageMargin) {
        IndentHelperDelegate.setFoldPageMargin2(this,foldPageMargin);
    }

    @Override
    public void setGridIndent(boolean isGrid) {
        IndentHelperDelegate.setGridIndent2(this,isGrid);
    }

    /**
     * 设置缩进类型
     *
     * @param indentType
     */
    @Override
    public void setIndentType(int indentType) {
        IndentHelperDelegate.setIndentType2(this,indentType);
    }

    @Override
    public void setLeftSplitScreen(boolean isLeft) {
        IndentHelperDelegate.setLeftSplitScreen2(this,isLeft);
    }

    /**
     * 设置缩进偏移量
     *
     * @param offset
     */
    @Override
    public void setOffset(int offset) {
        IndentHelperDelegate.setOffset2(this,offset);
    }

    public void setPopupViewAnimationDelta(int delta) {
        if (this.fastScroll == null) {
            return;
        }
        this.fastScroll.setPopupViewAnimationDelta(delta);
    }

    public void setScrollBarColor(int color) {
        if (this.fastScroll == null) {
            return;
        }
        this.fastScroll.setScrollBarColor(color);
    }

    public void setScrollBarEnabled(boolean enabled) {
        if (this.fastScroll == null) {
            this.fastScroll = createFastScroll();
        }
        this.fastScroll.setScrollBarEnabled(enabled);
    }

    public void setScrollBarShow(boolean show) {
        if (this.fastScroll == null) {
            return;
        }
        this.fastScroll.setScrollBarShow(show);
    }

    @Override
    public void setSplitScreen(boolean isSplit) {
        IndentHelperDelegate.setSplitScreen2(this,isSplit);
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        if (this.fastScroll == null) {
            return;
        }
        this.fastScroll.setTextPopupViewEnabled(enabled);
    }

    public VFastNestedScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.configureScrollBar();
        // NestedScrollView takes no style resource here, so 0 is passed on.
        this.initFastScroll(attributeSet, defStyleAttr, 0);
    }

    /**
     * Returns this view for the ScrollBarManager calls that take a View.
     */
    public View getView() {
        return this;
    }
}
