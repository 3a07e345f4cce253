/*
 * Hosts one active child view at index 0 and swaps it according to mViewGroupUIMode: 0 shows the
 * content view a subclass builds in createChildView, 1 shows a lazily created ToolbarCheckBox, and
 * 2 shows a lazily created VProgressBar. ensureChild does the swap. It then re-applies the stored
 * click listener, enabled state, touch animation, focus and accessibility flags to whichever view
 * becomes active, so the setters keep their values in fields first. The constructor already runs
 * ensureChild in mode 0, so createChildView is called before any subclass constructor body. The
 * theme color callbacks are no-ops here and are triggered through ToolbarUtils.refreshSystemColor
 * on night-mode and visibility changes.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.DrawDebugUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.ToolbarCheckBox;
import com.torviria.widget.toolbar.ToolbarUtils;

/**
 * ViewGroup中用来放置控件的基类视图
 *
 */
public abstract class VToolbarFrameLayoutMergVCheckBox<ChildView extends View> 
		extends FrameLayout 
		implements VThemeIconUtils.ISystemColorRom14 {
	
    private static final String TAG = "VToolbarFrameLayoutMergVCheckBox";
    /**
     * 控件内容面板
     */
    protected ChildView mChildView;
    /**
     * 多选框
     */
    protected View mVCheckBox;
    
    /**
     * 本控件所在的VToolbar实例
     */
    protected final VToolbar mVToolbar; 
    
    /**
     * 进度条对象
     */
    protected View mVProgressBar;
    
    /**
     * 获取上下文环境
     */
    protected Context mContext;
    
    /**
     * 记录当前深浅色模式
     */
    private int mCurrentUiMode;
	
    /**
	 * 设置父ViewGroup的样式
	 * 说明：
	 * 0-通过自身ViewGroup实现的
	 * 1-通过VCheckBox方式实现的
	 * 2-通过VProgressBar方式实现的
	 * 
	 */
	protected int mViewGroupUIMode = 0;
	
	/**
     * 点击监听
     */
    private OnClickListener mOnClickListener;
    
    /**
     * 多选状态监听
     */
    private ToolbarCheckBox.OnCheckTypeChangedListener mVCheckTypeChangedListener;
    
    /**
     * 控件自定义的背景颜色
     */
    private int mCustomCheckBackgroundColor = 0;
    
    /**
     * 控件自定义的边框颜色
     */
    private int mCustomCheckFrameColor = 0;

    /**
     * 构造函数
     * @param context
     */
    public VToolbarFrameLayoutMergVCheckBox(Context context, VToolbar vToolbar, 
    		int defStyleAttr, int defStyleRes) {
        super(context, null, defStyleAttr, defStyleRes);
        mContext = context;
        mVToolbar = vToolbar;
        // Only the night-mode bits of uiMode are kept, so onConfigurationChanged reacts to a
        // day/night switch and ignores other configuration changes.
        mCurrentUiMode = getResources().getConfiguration().uiMode& Configuration.UI_MODE_NIGHT_MASK;
        // initAttr ends in ensureChild with mViewGroupUIMode still 0, so the subclass's
        // createChildView runs here, before any subclass field is assigned.
        initAttr();
        DrawDebugUtils.setDebugVersion(this, "6.0.1.8");
    }

    /**
     * ensure the internal childview is non-null
     */
    private void ensureChild() {
    	//当前的子控件（本容器只有一个子控件，故获取不需要索引值）
        final View activeViewParent = getChildAt(0);
        final int viewgroupUIMode = mViewGroupUIMode;
        final View activeView;
        // Mode 1: the instanceof test is also false for null, so the check box is built once and
        // then reused on every later return to mode 1.
        if (viewgroupUIMode == 1) {
        	if(!(mVCheckBox instanceof ToolbarCheckBox)) {
            	ToolbarCheckBox.prepareForToolbar(mVToolbar);
        		mVCheckBox = new ToolbarCheckBox(getContext(), mVToolbar);
        		mVCheckBox.setId(R.id.torviria_vtoolbar_viewgroup_vcheckbox_rom14_0);
    			((ToolbarCheckBox) mVCheckBox).setCheckTypeChangedListener(new ToolbarCheckBox.OnCheckTypeChangedListener() {
    				@Override
    				public void onStatusChanged(CompoundButton button, int selectType) {
    					// Changes are forwarded only while a listener is set and the view is still
    					// in mode 1, so a check box kept in its field after switching modes stays
    					// silent.
    					if (mVCheckTypeChangedListener != null &&
    							mVCheckBox != null && mViewGroupUIMode == 1)  {
    						mVCheckTypeChangedListener.onStatusChanged(button, selectType);
    					}
    				}

    				// Keeps the interface's default animation delay.
    				public long getCheckBoxAnimDelay() {
    					return ToolbarCheckBox.OnCheckTypeChangedListener.super.getCheckBoxAnimDelay();
    				}});
        	}
        	activeView = mVCheckBox;
        	((ToolbarCheckBox) activeView).setGravity(Gravity.CENTER);
        	
        	ToolbarCheckBox vCheckBox = ((ToolbarCheckBox) mVCheckBox);
	    	vCheckBox.refreshStyle();
	    	// Custom colors are applied after refreshStyle on every entry to mode 1; 0 counts as
	    	// unset, so a color whose int value is 0 is never re-applied here.
	    	if (mCustomCheckFrameColor != 0) {
				vCheckBox.setCustomCheckFrameColor(mCustomCheckFrameColor);
			}
	    	if (mCustomCheckBackgroundColor != 0) {
				vCheckBox.setCustomCheckBackgroundColor(mCustomCheckBackgroundColor);
			}
        } else if (viewgroupUIMode == 2) {
    		// Mode 2 likewise builds the VProgressBar once and reuses it.
    		if(!(mVProgressBar instanceof VProgressBar)) {
    			mVProgressBar = new VProgressBar(getContext());
    			mVProgressBar.setId(R.id.torviria_vtoolbar_viewgroup_vprogressbar_rom14_0);
    		}
        	activeView = mVProgressBar;
        } else {
        	// Any mode other than 1 or 2 shows the content view, which the subclass creates on
        	// first need.
        	if (mChildView == null) {
    			mChildView = createChildView();
    		}
    		activeView = mChildView;
        }
		// The view at index 0, which is null on the very first call, is replaced by the active
		// one; views taken out stay referenced by their fields, so the same objects come back on a
		// later mode switch.
		ToolbarUtils.replaceChildView(this, activeViewParent, activeView, getChildViewLayoutPrams(activeView));
        // The stored listener, enabled state and touch feedback are pushed onto the active view
        // because it may have been created after those setters ran.
        ViewUtils.setClickListenerOrDisable(activeView, mOnClickListener);
        ViewUtils.setEnabledState(activeView, isEnabled());
        ViewUtils.enableDefaultTouchAnimation(activeView);
        // Focus and accessibility go to the active child, while the container itself is marked not
        // important for accessibility.
        ViewUtils.setFocusableIfChanged(activeView,false);
        ViewUtils.setImportantForAccessibilityIfChanged(this, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewUtils.setImportantForAccessibilityIfChanged(activeView, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
	 * 若mVProgressBar是VProgressBar，则安全返回该对象，否则返回null
	 */
    private VProgressBar getVProgressBar() {
    	if(!(mVProgressBar instanceof VProgressBar)) {
    		return null;
    	}
		return (VProgressBar) mVProgressBar;
	}
    
    private void initAttr() {
    	// Focusability is set on the container here, but ensureChild later makes the active child
    	// unfocusable.
    	CanvasUtils.setNightMode(this,0);
    	setFocusable(true);
    	setLayoutParams(new VToolbarInternal.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER)); // 设置ActionMenuItemViewMexCheckBox为居中
        ViewUtils.enableDefaultTouchAnimation(this);
        ensureChild();
    }
    
	/**
	 * 创建子内容控件
	 */
	public abstract ChildView createChildView();
	
	/**
	 * ensureChild calls this with whichever view is becoming active, so an implementation receives
	 * the check box and the progress bar as well as the content view.
	 */
	public abstract FrameLayout.LayoutParams getChildViewLayoutPrams(View activeView);
    
    /**
     * Returns the content view even while another mode is showing.
     */
    public ChildView getChildView() {
        return mChildView;
    }

    /**
     * 设置控件自定义的背景颜色
     */
    public void setCustomCheckBackgroundColor(int color) {
    	// If no ToolbarCheckBox exists yet, the color is neither applied nor stored, so it only
    	// takes effect once mode 1 has been entered at least once.
    	if(!(mVCheckBox instanceof ToolbarCheckBox)) {
    		return;
    	}
    	ToolbarCheckBox vCheckBox = (ToolbarCheckBox) mVCheckBox;
    	mCustomCheckBackgroundColor = color;
    	vCheckBox.setCustomCheckBackgroundColor(color);
	}

    /**
     * 设置控件自定义的边框颜色
     */
	public void setCustomCheckFrameColor(int color) {
    	// Follows the same rule as the background color: it is ignored until the check box exists,
    	// and once stored, ensureChild re-applies it on each return to mode 1.
    	if(!(mVCheckBox instanceof ToolbarCheckBox)) {
    		return;
    	}
    	ToolbarCheckBox vCheckBox = (ToolbarCheckBox) mVCheckBox;
        mCustomCheckFrameColor = color;
        vCheckBox.setCustomCheckFrameColor(color);
	}

	public ToolbarCheckBox getVCheckBox() {
    	if(!(mVCheckBox instanceof ToolbarCheckBox)) {
    		return null;
    	}
		return (ToolbarCheckBox) mVCheckBox;
	}
	
	public int getViewGroupUIMode() {
    	return mViewGroupUIMode;
	}
	
	public void setViewGroupUIMode(int viewgroupmode) {
		// An equal mode returns early, so the select-type reset and the view swap only happen on a
		// real change.
		if(mViewGroupUIMode==viewgroupmode) {
			return;
		}
    	mViewGroupUIMode = viewgroupmode;
		// The select type is set on the current check box, if any, before ensureChild swaps views,
		// using a listener that reports zero animation delay; when no ToolbarCheckBox exists yet,
		// this call does nothing.
		setVCheckBoxSelectType(30, new ToolbarCheckBox.OnCheckTypeChangedListener() {
			@Override
			public void onStatusChanged(CompoundButton button, int selectType) {
				ToolbarCheckBox.OnCheckTypeChangedListener.super.onStatusChanged(button, selectType);
			}
			
			public long getCheckBoxAnimDelay() {
				return 0;
			}});
		ensureChild();
	}

	/**
     * 设置本控件及子控件的可用状态
     */
	@Override
    public void setEnabled(boolean enabled) {
		// The check box and content view are updated here; the progress bar gets the container's
		// enabled state when ensureChild next activates it.
		super.setEnabled(enabled);
		ViewUtils.setEnabledState(mVCheckBox, enabled);
		ViewUtils.setEnabledState(mChildView, enabled);
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
    	super.setOnClickListener(l);
        // The listener is stored so that ensureChild can attach it to a view created or swapped in
        // later; the progress bar receives it only then.
        mOnClickListener = l;
    	ViewUtils.setClickListenerOrDisable(mVCheckBox, mOnClickListener);
        ViewUtils.setClickListenerOrDisable(mChildView, mOnClickListener); //将点击处理同步到子控件
    }

    /**
     * 获取控件子内容ViewGroup的contentDescription值-无障碍播报
     * @return
     */
	public CharSequence getChildViewContentDescription() {
		// Relies on mChildView, which ensureChild creates during construction; the text is read
		// from the content view, not from the container.
		return mChildView.getContentDescription();
	}
	
	/**
	 * 设置控件子内容ViewGroup的contentDescription值-无障碍播报文字
	 * @param contentDescription
	 */
	public void setChildViewContentDes(CharSequence contentDescription) {
		ViewUtils.setContentDescriptionText(mChildView, contentDescription);
	}
	
	 /**
     * 设置控件的contentDescription值-无障碍（设置到子内容控件上）
     * @param contentDescription
     */
    @Override
	public void setContentDescription(CharSequence contentDescription) {
    	// super is not called, so the container keeps no description of its own; the text goes to
    	// the content view, which ensureChild marks important for accessibility.
    	ViewUtils.setContentDescriptionText(mChildView, contentDescription);
    }
    
    /**
     * 获取多选框的选中类型，无多选框时返回-1
     * @return
     */
	public int getVCheckBoxSelectType() {
		// Also returns -1 while the mode has never reached 1, because the check box is only built
		// there.
		if (getVCheckBox() == null) {
			return -1;
		}
		return getVCheckBox().getVCheckBoxSelectType();
	}
	
	/**
     * 设置多选框的选中类型
     * @param mode 选中类型
     * @param listener 状态监听
     */
	public void setVCheckBoxSelectType(int mode, ToolbarCheckBox.OnCheckTypeChangedListener listener) {
		if(getVCheckBox()==null) {
			return;
		}
		getVCheckBox().setVCheckBoxSelectType(mode,listener);
	}
	
	/**
     * 设置控件多选框状态改变的监听
     * @param listener
     */
	public void setVCheckTypeChangedListener(ToolbarCheckBox.OnCheckTypeChangedListener listener) {
        // Read by the forwarding listener built in ensureChild, so it can be set before or after
        // the check box exists.
        mVCheckTypeChangedListener = listener;
	}
	
    @Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
		// Compares against the night bits recorded at construction or at the last change, and
		// refreshes only if the toolbar follows the system color.
		if(mCurrentUiMode != nightMode) {
			mCurrentUiMode = nightMode;
	        if(mVToolbar.isFollowSystemColor()) {
	        	ToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
	        }
		}
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
        // Unlike configuration changes, every visibility change triggers a refresh, without
        // checking isFollowSystemColor.
        if (this.mVToolbar != null) {
        	ToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
	}
	
	/**
	 * 设置系统主题颜色（Rom 14.0版本及以上）
	 */
	@Override
	public void setMyDynamicColor() {
	}
	
	/**
	 * 设置系统主题颜色（Rom 14.0版本及以上）-适配夜间模式的主题颜色
	 */
	@Override
	public void setMyDynamicColorNightMode() {
	}
	
	/**
	 * 设置系统主题颜色（Rom 13.0版本及以下）
	 * @param alpha
	 */
	@Override
	public void setSystemColorRom13AndLess(float alpha) {
	}

	/**
	 * 设置系统主题颜色（Rom 14.0版本及以上）-主要使用于白天模式的颜色
	 * @param systemColor   系统颜色
	 */
	@Override
	public void setSystemColorByDayModeRom14(int[] systemColor) {
	}

	/**
	 * 设置系统主题颜色（Rom 14.0版本及以上）-主要使用于夜间模式的颜色
	 * @param systemColor   系统颜色
	 */
	@Override
	public void setSystemColorNightModeRom14(int[] systemColor) {
	}

	/**
	 * 设置控件的默认颜色
	 */
	@Override
	public void setViewDefaultColor() {
	}
}
