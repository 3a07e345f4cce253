/*
 * Implements the toolbar's left-side navigation panel: the content view is a
 * VToolbarNavigationBackView built in createChildView, and this class manages its icon, tint,
 * scale type and portrait or landscape minimum size. The tint resource is resolved from style
 * attributes, a toolbar override and the global theme. The theme callbacks then turn it into a
 * ColorStateList, which setIconTint applies unless a custom tint was set. Icons load through
 * PritaDexLoader with a plain drawable fallback, and drawables that PritaDexHelper accepts are
 * tinted on a separate path.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.CanvasUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.MenuIconResolver;
import com.torviria.widget.toolbar.PritaDexLoader;
import com.torviria.widget.toolbar.ToolbarUtils;

import pritadex.PritaDexHelper;

/**
 * VToolbar导航栏控件中的“左侧功能按钮”整体面板视图（NavigationView+ImageButton）
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VToolbarNavigationView extends VToolbarFrameLayoutMergVCheckBox<VToolbarNavigationBackView> {
	
    private static final String TAG = "VToolbarNavigationView";
	
	/**
	 * This field and mVToolbar hide the superclass fields of the same names; the constructor
	 * assigns them the same objects.
	 */
	private Context mContext;//上下文环境
	
	private final VToolbar mVToolbar;
	
	/**
	 * 导航按钮资源ID
	 */
	private int navBtnIconRes = 0;
	
	/**
	 * 取状态的tint色
	 */
	private ColorStateList navBtnCustomTint;
	/**
	 * 取默认的tint色
	 */
	private ColorStateList navBtnDefaultTintCur;
	/**
	 * 取状态的id（与app主题相关）
	 */
	private int navBtnTintResId;

    private ImageView.ScaleType navBtnCustomScaleType;

	/**
	 * 控件的默认最小宽度-竖屏
	 */
	private int mDefaultMinWidth = 0;
	/**
	 * 控件的默认最小高度-竖屏
	 */
	private int mDefaultMinHeight = 0;
	
	/**
	 * 控件的默认最小宽度-横屏
	 */
	private int mDefaultMinWidthLandstyle = 0;
	/**
	 * 控件的默认最小高度-横屏
	 */
	private int mDefaultMinHeightLandstyle = 0;
	
	/**
	 * 保存所添加的图标对象
	 */
	private Drawable mSymbolDrawable;

    /**
     * 构造函数
     * @param context     上下文环境
     * @param vToolbar    所在的VToolbar实例
     */
	public VToolbarNavigationView(Context context, VToolbar vToolbar) {
		// The superclass constructor already builds the content view; this class's fields,
		// mContext included, are only assigned afterwards.
		super(context, vToolbar, R.attr.vToolbarNavigationButtonStyle, 0);
		mContext = context;
		mVToolbar = vToolbar;
		setId(R.id.torviria_vtoolbar_navigation_view_rom14_0);
    	// This is this class's own private initAttr, separate from the superclass one that already
    	// ran; it reads mVToolbar, so it comes after the assignments.
    	initAttr();
	}
	
	private void initAttr() {
    	TypedArray mTypedArray = mContext.obtainStyledAttributes(null, R.styleable.VNavigationView,
                R.attr.vToolbarNavigationButtonStyle, 0);
		// With refreshColor false, only the tint resource id is resolved during construction and
		// no color refresh runs.
		loadVToolbarColorFromAttrs(mTypedArray, false);
    	//获取控件默认的最小宽高
        int[] mSize = ToolbarUtils.getNavigationMinSize(mVToolbar);
    	mDefaultMinWidth = mSize[0];
    	mDefaultMinHeight = mSize[1];
        mTypedArray.recycle();
        
    	int[] mLandMinSize = ToolbarUtils.getNavigationLandMinSize(mVToolbar);
		mDefaultMinWidthLandstyle = mLandMinSize[0];
		mDefaultMinHeightLandstyle = mLandMinSize[1];
    }
	
	/**
	 * 设置按钮的样式，并存储tint颜色对象
	 * @param typedArray 为null时自行读取样式属性
	 * @param refreshColor 是否需要更新颜色
	 */
	public void loadVToolbarColorFromAttrs(TypedArray typedArray, boolean refreshColor) {
    	TypedArray mTypedArray = null;
    	// Only an array obtained here is recycled; an array passed in stays the caller's to
    	// recycle.
    	if(typedArray == null) {
    		mTypedArray = mContext.obtainStyledAttributes(null, R.styleable.VNavigationView,
                    R.attr.vToolbarNavigationButtonStyle, 0);
        	typedArray = mTypedArray;
    	}
		// The resolution order is the style's tint attribute with a library default color, then a
		// toolbar-specific substitute, then a global-theme resource looked up by name when the
		// toolbar applies the global theme.
		navBtnTintResId = typedArray.getResourceId(R.styleable.VNavigationView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
		navBtnTintResId = ToolbarUtils.getNavigationTintResId(mVToolbar, navBtnTintResId);
		navBtnTintResId = GlobalThemeUtils.getVivoResourceOrDefault(mContext, navBtnTintResId, mVToolbar.isApplyGlobalTheme(), "window_Title_Color_light", "color", "vivo");
		if(mTypedArray != null) {
			mTypedArray.recycle();
		}
		// Passing true re-runs the theme callbacks, so the newly resolved resource id takes effect
		// at once.
		if(refreshColor) {
			ToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
		}
	}
    
    /** 获取左侧按钮ImageButton的图标 */
	public Drawable getNavigationIcon() {
		if(mChildView == null) {
			return null;
		}
		return mChildView.getDrawable();
	}

	/**
	 * 设置图标的资源
	 * @param iconRes
	 */
	public void setNavigationIcon(int iconRes) {
		// The previous drawable is cleared first, so a call made without a content view leaves
		// mSymbolDrawable null; the resource id is kept either way for disableNightMode.
		mSymbolDrawable = null;
		navBtnIconRes = iconRes;
		if(mChildView != null) {
			mSymbolDrawable = PritaDexLoader.getInstance().loadDrawable(mContext, navBtnIconRes);
			// Falls back to a plain resource drawable when PritaDexHelper rejects the loaded one.
			if(!PritaDexHelper.getInstance().isValid(mSymbolDrawable)) {
				mSymbolDrawable = ColorCompatUtils.getDrawable(mContext, navBtnIconRes);
			}
			mChildView.setImageDrawable(mSymbolDrawable);
			if(MenuIconResolver.getDefaultIconRes(navBtnIconRes, mContext, mVToolbar.getRomVersion()) != 0) { //若图标资源有效，则更新主题色
				ToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
			}
		}
	}

	/**
     * 设置图标着色，自定义tint色优先
     * @param tint 颜色值
     */
	private void setIconTint(ColorStateList tint) {
		int resIDCur = MenuIconResolver.getDefaultIconRes(navBtnIconRes, mContext, mVToolbar.getRomVersion());
		// A custom tint always wins and is re-applied with SRC_IN; otherwise the theme tint is
		// applied only to icons the resolver maps to a valid default resource.
		if(navBtnCustomTint != null) {
				setNavigationIconTintInternal(navBtnCustomTint, PorterDuff.Mode.SRC_IN);
		} else if(ColorCompatUtils.isValidResId(resIDCur) && tint != null){
				setNavigationIconTintInternal(tint, PorterDuff.Mode.SRC_IN);
		}
    }
	
    /**
     * 设置图标着色，修复重复设置值
     * @param tint 颜色值
     * @param mode Mode值
     */
    public void setNavigationIconTint(ColorStateList tint, final PorterDuff.Mode mode) {
    	// The tint is stored as the custom tint so that later theme refreshes keep it instead of
    	// the theme color; the mode is not stored, so those refreshes use SRC_IN, and passing null
    	// removes the priority.
    	navBtnCustomTint = tint;
    	setNavigationIconTintInternal(navBtnCustomTint, mode);
    }
    
    public void setNavigationIconTintInternal(ColorStateList tint, final PorterDuff.Mode mode) {
    	if(mChildView == null) {
    		return;
    	}
    	// Drawables that PritaDexHelper accepts are recolored through the helper, then given the
    	// child's current drawable state and invalidated, so the new color shows without waiting
    	// for a state change.
    	if(PritaDexHelper.getInstance().isValid(mSymbolDrawable)) {
			PritaDexHelper.getInstance().setColorStateLists(mSymbolDrawable, 0, tint);
			mSymbolDrawable.setState(mChildView.getDrawableState()); //立刻更新
    		mSymbolDrawable.invalidateSelf();
    	} else {
    		// Reference comparisons skip redundant calls when the same ColorStateList or mode is
    		// set again.
    		if(mChildView.getImageTintList() != tint) {
    			mChildView.setImageTintList(tint);
    		}
    		if(mChildView.getImageTintMode() != mode) {
    			mChildView.setImageTintMode(mode);
    		}
    	}
    }
    
    /**
     * 获取子View在本控件中的LayoutParams
     * @param childView 子View对象
     * @return LayoutParams对象
     */
	@Override
	public LayoutParams getChildViewLayoutPrams(View childView) {
		// Whatever mode it belongs to, the active view fills the container and is centered.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		return params;
	}
	
	@Override
    public void setViewDefaultColor() {
    	// Each theme callback builds its list from the resolved navBtnTintResId and records it in
    	// navBtnDefaultTintCur before applying it.
    	ColorStateList mDefaultTint = ViewUtils.createColorStateListFromRes(mContext, navBtnTintResId);
    	navBtnDefaultTintCur = mDefaultTint;
    	setIconTint(mDefaultTint);
    }

    @Override
	public void setMyDynamicColor() {
    	// Here the tint is the single theme primary color, with the default theme color as
    	// fallback, and it is not recorded in navBtnDefaultTintCur.
    	int colorAccent = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.THEME_COLOR_PRIMARY,
                VThemeIconUtils.THEME_COLOR_DEFAULT);
    	ColorStateList stateList = ColorStateList.valueOf(colorAccent);
		setIconTint(stateList);
    }
	
	/**
	 * 适配夜间模式的主题颜色（系统版本为Android 5.0及以上）
	 */
	@Override
	public void setMyDynamicColorNightMode() {
		ColorStateList mColorList = ViewUtils.createColorStateListFromRes(mContext, navBtnTintResId);
		navBtnDefaultTintCur = mColorList;
		setIconTint(mColorList);
    }
	
	/**
	 * 设置系统主题颜色（用来适配Rom 14版本）-主要使用于白天模式的颜色
	 * @param systemColor   系统颜色
	 */
    @Override
    public void setSystemColorByDayModeRom14(int[] systemColor) {
    	// The systemColor array is not read; the tint comes from navBtnTintResId, as in the other
    	// callbacks.
    	ColorStateList mColorList = ViewUtils.createColorStateListFromRes(mContext, navBtnTintResId);
    	navBtnDefaultTintCur = mColorList;
    	setIconTint(mColorList);
    }
    
    /**
	 * 设置系统主题颜色（用来适配Rom 14版本）-主要使用于夜间模式的颜色
	 * @param systemColor   系统颜色
	 */
    @Override
    public void setSystemColorNightModeRom14(int[] systemColor) {
    	ColorStateList mColorList = ViewUtils.createColorStateListFromRes(mContext, navBtnTintResId);
    	navBtnDefaultTintCur = mColorList;
    	setIconTint(mColorList);
    }
    
	/**
	 * 设置系统主题颜色（Rom 13及以下系统版本）
	 * @param alpha
	 */
    @Override
    public void setSystemColorRom13AndLess(float alpha) {
    	ColorStateList mColorList = ViewUtils.createColorStateListFromRes(mContext, navBtnTintResId);
    	navBtnDefaultTintCur = mColorList;
    	setIconTint(mColorList);
    }
	
	/**
	 * 关闭子控件的夜间模式处理，并重新设置图标
	 */
	public void disableNightMode() {
		if(mChildView == null) {
			return;
		}
		// After night-mode drawing is switched off, the icon is reloaded from navBtnIconRes so
		// that the drawable and its tint are rebuilt.
		CanvasUtils.setNightMode(mChildView, 0);
		setNavigationIcon(navBtnIconRes);
	}
    
	/**
	 * 设置控件的样式缩放形式,
	 * @param scaleType
	 */
	public void setNavigationIconScaleType(ImageView.ScaleType scaleType) {
		navBtnCustomScaleType = scaleType;
		if(mChildView == null) {
			return;
		}
		mChildView.setScaleType(scaleType);
	}
	
	 /**
 	 * 更新控件横屏样式
 	 */
 	public void updateLandStyleNavigationView(boolean isLandStyle) {
     	// Chooses the landscape or portrait minimums read in initAttr. For example, with landscape
     	// 40x40, portrait 48x48 and isLandStyle true, the container's minimum becomes 40x40, and
     	// the check box and content view are sized to the minimum read back from the container.
     	int width = isLandStyle ? mDefaultMinWidthLandstyle : mDefaultMinWidth;
     	int height = isLandStyle ? mDefaultMinHeightLandstyle : mDefaultMinHeight;
 		ViewUtils.setMinSize(this, width, height);
 		ViewUtils.setSizeIfChanged(mVCheckBox, getMinimumWidth(), getMinimumHeight());
 		ViewUtils.setSizeIfChanged(mChildView, getMinimumWidth(), getMinimumHeight());
 	}
	
    /**
	 * 创建左侧按钮控件
	 * @return
	 */
	@Override
	public VToolbarNavigationBackView createChildView() {
		// Runs from the superclass constructor, so getContext() is used because this class's
		// mContext is still null, and navBtnCustomScaleType is still null too; the local variable
		// hides the field, and the superclass stores the returned view.
		VToolbarNavigationBackView mChildView = new VToolbarNavigationBackView(getContext(), null,
                R.attr.vToolbarNavigationButtonStyle, 0);
		mChildView.setId(R.id.torviria_vtoolbar_navigation_view_btn_rom14_0);
		// Clears any tint list taken from the style, so coloring comes only through
		// setNavigationIconTintInternal.
		mChildView.setImageTintList(null);
		if(navBtnCustomScaleType != null) {
			mChildView.setScaleType(navBtnCustomScaleType);
		}
        return mChildView;
	}
}
