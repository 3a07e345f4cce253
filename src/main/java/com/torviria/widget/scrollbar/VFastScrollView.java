/*
 * Extends the platform ScrollView with a lazily created FastScrollController that replaces the
 * standard vertical bar, plus indent handling through IndentHelperDelegate and grid rules and XML
 * attributes through ScrollBarManager. Enabling the scroll bar or fast scroll bar creates the
 * controller; until then the remaining scroll-bar setters and the lifecycle forwarding do nothing.
 * Each scroll change is sorted into overscroll above the top, range growth past the cached value,
 * or a plain scroll before the controller hears of it. lastScrollRange, updated on layout and
 * while at the top, feeds both getVerticalScrollRange and that check.
 */
package com.torviria.widget.scrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import grid2.GridRule;
import grid2.GridRuleHost;
import app.view.indent.IndentHelper;
import app.view.indent.IndentHelperDelegate;
import grid.ScrollBarManager;

public
class VFastScrollView extends ScrollView implements IndentHelper, GridRuleHost {

    private IndentHelper indentHelper;

    /**
     * Stays null until setScrollBarEnabled or setFastScrollBarEnabled runs.
     */
    private FastScrollController fastScroll = null;
    /**
     * Cached vertical range written in onLayout and, when scrolled to the top, in computeScroll;
     * onScrollChanged compares against it.
     */
    private int lastScrollRange = 0;

    public VFastScrollView(Context context, AttributeSet attributeSet) {
        // Chains down to the four-argument constructor with zero style attribute and resource.
        this(context, attributeSet, 0);
    }

    private FastScrollController createFastScroll() {
        return new FastScrollBuilder(this).setScrollBarPadding(0, 0, 0, 0).useDefaultStyle().build();
    }

    private void configureScrollBar() {
        // The built-in vertical bar is disabled so only the controller's bar shows.
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
    }

    @Override
    public void onConfigChanged(Configuration configuration) {
        IndentHelperDelegate.applyConfiguration(this,configuration);
    }

    public void scheduleFling(final int velocity) {
        post(new Runnable() {
            @Override
            public void run() {
                // Deferred with post, so the fling starts from the UI thread's queue rather than
                // during this call.
                fling(velocity);
            }
        });
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (this.getScrollY() == 0) {
            // Refresh at the top: getVerticalScrollRange returns the live range only if the cached
            // one exceeds the extent, so a cache of 0 is left for onLayout to fill.
            lastScrollRange = getVerticalScrollRange();
        }
    }

    public void initFastScroll(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Hands the attributes and both style ids to ScrollBarManager; the controller itself is
        // not created here.
        ScrollBarManager.getInstance().applyAttributes(getView(),attributeSet,defStyleAttr,defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            // Any IllegalArgumentException from the superclass dispatch is caught and the event
            // counted as consumed.
            return super.dispatchTouchEvent(motionEvent);
        } catch (IllegalArgumentException unused) {
            return true;
        }
    }

    /**
     * 自定义的缩进值
     * 
     * @return
     */
    @Override
    public int getCustomDefaultIndent() {
        // Indent accessors here and below forward to IndentHelperDelegate, passing this view.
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
     * Public wrappers around the protected compute* methods, for callers outside the view.
     */
    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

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

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollRange() {
        // Returns computeVerticalScrollRange() only when the cache is above the extent; cache 400
        // with extent 900 gives 400, cache 3000 gives the live range.
        return this.lastScrollRange > computeVerticalScrollExtent()? computeVerticalScrollRange(): this.lastScrollRange ;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if(indentHelper != null){
            indentHelper.onConfigChanged(configuration);
        }
        // Set regardless of the controller, so the first scroll afterwards calls the controller's
        // onConfigurationChanged a second time.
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

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Caching comes before onScrolled so the controller reads the range of this layout.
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
            // Negative scrollY means the view is pulled above its top; the controller gets the
            // positive distance, so scrollY -30 sends 30.
            if (getScrollY() < 0) {
                this.fastScroll.onOverScrolled(-getScrollY());
            } else if (getVerticalScrollRange() > this.lastScrollRange) {
                 this.fastScroll.onOverScrolled(this.lastScrollRange - getVerticalScrollRange());
            } else {
                this.fastScroll.onScrolled();
            }
            
            if (this.configChanged) {
                this.fastScroll.onConfigurationChanged();
            }
            // Reset only while a controller exists; otherwise the flag waits.
            this.configChanged = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The controller handles each touch first, and ScrollView scrolling is skipped when it
        // consumes the event.
        if (this.fastScroll != null && this.fastScroll.handleTouchEvent(motionEvent)) {
            return true;
        }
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
            // Lazy creation: call this or setScrollBarEnabled before the forwarding setters, which
            // otherwise drop their value.
            this.fastScroll = createFastScroll();
        }
        this.fastScroll.setFastScrollBarEnabled(enabled);
    }

    public void setFastScrollBarShow(boolean show) {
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

    public VFastScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Passes defStyleRes 0 on to the four-argument constructor.
        this(context, attributeSet, defStyleAttr,0);
    }

    public VFastScrollView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Uses ScrollView's four-argument constructor, then disables the platform bar and applies
        // attributes with the same style ids.
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.configureScrollBar();
        this.initFastScroll(attributeSet, defStyleAttr, defStyleRes);
    }

    public View getView() {
        // Gives ScrollBarManager this view as a plain View.
        return this;
    }
}
