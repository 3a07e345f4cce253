/*
 * Implements Android's MenuItem on top of up to two views: a VMenuItemView that initVMenuView
 * creates, and an optional action view from initActionView or setActionView. Most setters store
 * the value in a field and then forward it to whichever of the two views exists. Getters for view
 * state such as alpha, enabled, visibility and title read the VMenuItemView first and fall back to
 * the action view. Setting a title or an icon may first switch the VMenuItemView's UI mode through
 * setMenuViewUIMode, which can clear the stored state. Shortcuts, submenus, action providers and
 * expansion are accepted but ignored, and report fixed values.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.AutoDownloadManager;
import com.torviria.widget.toolbar.PhotoCallback;
import com.torviria.widget.toolbar.MenuUiModeUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VMenuItemImpl implements MenuItem {
    /**
     * Flag passed by the last setIcon(..., boolean), setIconLottieDrawable or
     * updateIconInfoLandstyle call. The one-argument setIcon overloads reuse it, and it is handed
     * to AutoDownloadManager.applyLottieIcon.
     */
    private boolean canUseLandStyle;
    private boolean mChecked;
    private CharSequence mContentDescription;
    /**
     * Used to build the VMenuItemView, resolve title resources, inflate action-view layouts and
     * load icon drawables.
     */
    private final Context mContext;
    /**
     * Pushed to the view only by setTextTintListCompat; resetMenuItemTintDefault sets it back to
     * null.
     */
    private ColorStateList mTextTintList = null;
    private ColorStateList mIconTintList = null;
    private boolean mCheckable;

    private Intent mIntent = null;

    private int mItemId;

    private int mOrder;

    /**
     * -1 means no resource icon. It is reset to -1 when a drawable or Lottie icon is set, or when
     * setMenuViewUIMode gets a mode that isIconUiMode accepts.
     */
    @DrawableRes
    private int mIconResId = -1;
    /**
     * Cached title; getTitle returns it only while no VMenuItemView exists.
     */
    private CharSequence mTitle;
    /**
     * Created at most once, by initVMenuView; every use below is guarded against null.
     */
    private VMenuItemView mVMenuView;

    /**
     * Null whenever the current icon came from a resource id or a Drawable.
     */
    private String mLottieDrawableFileName = null;
    private View mActionView;
    /**
     * Stays null until a tint list or mode is set; setIconTintListCompat(list) then defaults it to
     * SRC_IN.
     */
    private PorterDuff.Mode mIconTintMode;

    public VMenuItemImpl(Context context) {
        this.mContext = context;
    }

    /**
     * Switches the view to mode 0 for a new icon unless the item is in text UI mode or icon is
     * null. An empty String or an invalid Integer resource id leaves the mode unchanged. Any other
     * non-null value switches.
     */
    private void refreshSetMenuUIModeIcon(Object icon) {
        if (MenuUiModeUtils.isTextUiMode(getMenuViewUIMode()) || icon == null) {
            return;
        }
        if (icon instanceof String) {
            if (StringUtils2.isEmptyString((String) icon)) {
                return;
            }
        } else if (icon instanceof Integer) {
            if (!ColorCompatUtils.isIconResIdValid(StringUtils2.getIntValue(icon, -1))) {
                return;
            }
        }
        setMenuViewUIMode(0);
    }

    /**
     * Switches to mode 4 when a non-empty title arrives, unless the current mode is an icon mode.
     * It runs before setTitle stores the title because setMenuViewUIMode may clear mTitle and the
     * view text; storing first would lose the new title.
     */
    private void refreshSetMenuUIModeText(CharSequence charSequence) {
        if (MenuUiModeUtils.isIconUiMode(getMenuViewUIMode()) || StringUtils2.isEmptyString(String.valueOf(charSequence))) {
            return;
        }
        setMenuViewUIMode(4);
    }

    /**
     * Only one parent is asked to lay out again. The VMenuItemView's parent wins; the action
     * view's parent is used only when the VMenuItemView is missing or detached.
     */
    private void requestLayout() {
        View vMenuView = this.mVMenuView;
        if (vMenuView != null && vMenuView.getParent() != null) {
            this.mVMenuView.getParent().requestLayout();
            return;
        }
        View view = this.mActionView;
        if (view != null && view.getParent() != null) {
            this.mActionView.getParent().requestLayout();
        }
    }

    /**
     * Expansion is not supported: collapse and expand report false, and setOnActionExpandListener
     * drops its listener.
     */
    @Override // android.view.MenuItem
    public boolean collapseActionView() {
        return false;
    }

    @Override // android.view.MenuItem
    public boolean expandActionView() {
        return false;
    }

    @Override // android.view.MenuItem
    public View getActionView() {
        return this.mActionView;
    }

    /**
     * Reads the VMenuItemView when present; otherwise it reads the action view, which may itself
     * be null.
     */
    public float getAlpha() {
        if (this.mVMenuView != null) {
            return ViewUtils.getAlphaValue(this.mVMenuView);
        }
        return ViewUtils.getAlphaValue(this.mActionView);
    }

    /**
     * setActionProvider stores nothing, so this is always null.
     */
    @Override // android.view.MenuItem
    public ActionProvider getActionProvider() {
        return null;
    }

    /**
     * Shortcut setters ignore their arguments, so both shortcut getters return the zero char.
     */
    @Override // android.view.MenuItem
    public char getAlphabeticShortcut() {
        return (char) 0;
    }

    /**
     * Every item reports group 1, whatever menu it belongs to.
     */
    @Override // android.view.MenuItem
    public int getGroupId() {
        return 1;
    }

    @Override // android.view.MenuItem
    public CharSequence getContentDescription() {
        return getContentDescriptionCompat();
    }

    public CharSequence getContentDescriptionCompat() {
        return this.mContentDescription;
    }

    /**
     * Before initVMenuView this is null, even if an icon resource or Drawable was already set.
     */
    @Override // android.view.MenuItem
    public Drawable getIcon() {
        VMenuItemView vMenuItemView = this.mVMenuView;
        if (vMenuItemView == null) {
            return null;
        }
        return vMenuItemView.getIcon();
    }

    public int getIconResId() {
        return this.mIconResId;
    }

    @Override // android.view.MenuItem
    public ColorStateList getIconTintList() {
        return getIconTintListCompat();
    }

    public ColorStateList getIconTintListCompat() {
        return this.mIconTintList;
    }

    @Override // android.view.MenuItem
    public PorterDuff.Mode getIconTintMode() {
        return getIconTintModeCompat();
    }

    public PorterDuff.Mode getIconTintModeCompat() {
        return this.mIconTintMode;
    }

    @Override // android.view.MenuItem
    public Intent getIntent() {
        return this.mIntent;
    }

    @Override // android.view.MenuItem
    public int getItemId() {
        return this.mItemId;
    }

    public String getLottieDrawableFileName() {
        return this.mLottieDrawableFileName;
    }

    /**
     * Returns the VMenuItemView if it exists, otherwise the action view, otherwise null.
     */
    public View getMenuViewMergeActionView() {
        VMenuItemView vMenuItemView = this.mVMenuView;
        if (vMenuItemView != null) {
            return vMenuItemView;
        }
        View view = this.mActionView;
        if (view != null) {
            return view;
        }
        return null;
    }

    /**
     * -1 stands for no VMenuItemView.
     */
    public int getMenuViewUIMode() {
        VMenuItemView vMenuItemView = this.mVMenuView;
        if (vMenuItemView == null) {
            return -1;
        }
        return vMenuItemView.getCurMenuViewUIMode();
    }

    @Override // android.view.MenuItem
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override // android.view.MenuItem
    public char getNumericShortcut() {
        return (char) 0;
    }

    @Override // android.view.MenuItem
    public int getOrder() {
        return this.mOrder;
    }

    public ColorStateList getTextTintListCompat() {
        return this.mTextTintList;
    }

    /**
     * No submenus are supported; hasSubMenu agrees by returning false.
     */
    @Override // android.view.MenuItem
    public SubMenu getSubMenu() {
        return null;
    }

    /**
     * Prefers the view's current text over the cached field. The assignment compiles because
     * VMenuItemView is a TextView.
     */
    @Override // android.view.MenuItem
    public CharSequence getTitle() {
        TextView textView = this.mVMenuView;
        return textView != null ? textView.getText() : this.mTitle;
    }

    @Override // android.view.MenuItem
    public CharSequence getTitleCondensed() {
        return null;
    }

    public View getVMenuView() {
        return this.mVMenuView;
    }

    @Override // android.view.MenuItem
    public boolean hasSubMenu() {
        return false;
    }

    @Override // android.view.MenuItem
    public boolean isActionViewExpanded() {
        return false;
    }

    public boolean isCanUseLandStyle() {
        return this.canUseLandStyle;
    }

    @Override // android.view.MenuItem
    public boolean isCheckable() {
        return this.mCheckable;
    }

    @Override // android.view.MenuItem
    public boolean isChecked() {
        return this.mChecked;
    }

    /**
     * Same view precedence as getAlpha: VMenuItemView first, then the action view.
     */
    @Override // android.view.MenuItem
    public boolean isEnabled() {
        if (this.mVMenuView != null) {
            return ViewUtils.isViewClickableEnabled(this.mVMenuView);
        }
        return ViewUtils.isViewClickableEnabled(this.mActionView);
    }

    public boolean isRunningMenuItemIconAnimation() {
        if (this.mVMenuView == null) {
            return false;
        }
        return this.mVMenuView.isRunningMenuItemIconAnimation();
    }

    @Override // android.view.MenuItem
    public boolean isVisible() {
        if (this.mVMenuView != null) {
            return ViewUtils.isVisible(this.mVMenuView);
        }
        return ViewUtils.isVisible(this.mActionView);
    }

    @Override // android.view.MenuItem
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    /**
     * The clamped value goes to both views, so they stay in step. For example, 1.7 becomes 1.0 and
     * -0.2 becomes 0.0.
     */
    public MenuItem setAlpha(float alpha) {
        // Clamp to the valid alpha range [0, 1]
        float min = Math.min(Math.max(alpha, 0.0f), 1.0f);
        ViewUtils.setAlphaValue(this.mVMenuView, min);
        ViewUtils.setAlphaValue(this.mActionView, min);
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setCheckable(boolean checkable) {
        this.mCheckable = checkable;
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setChecked(boolean checked) {
        this.mChecked = checked;
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setContentDescription(CharSequence charSequence) {
        return setContentDescriptionCompat(charSequence);
    }

    /**
     * Kept in the field and written to both views, either of which may be null.
     */
    public MenuItem setContentDescriptionCompat(CharSequence charSequence) {
        this.mContentDescription = charSequence;
        ViewUtils.setContentDescriptionText(this.mVMenuView, charSequence);
        ViewUtils.setContentDescriptionText(this.mActionView, charSequence);
        return this;
    }

    public MenuItem setCustomMenuTintFolllowSystemColor(boolean useFolllowSystemColor) {
        if (this.mVMenuView != null) {
            this.mVMenuView.setCustomMenuTintFolllowSystemColor(useFolllowSystemColor);
        }
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setEnabled(boolean enabled) {
        ViewUtils.setEnabledState(this.mVMenuView, enabled);
        ViewUtils.setEnabledState(this.mActionView, enabled);
        return this;
    }

    /**
     * Uses the stored canUseLandStyle. The two-argument overload records iconRes again and does
     * the mode refresh and drawable loading.
     */
    @Override // android.view.MenuItem
    public MenuItem setIcon(@DrawableRes int iconRes) {
        this.mIconResId = iconRes;
        setIcon(iconRes, this.canUseLandStyle);
        return this;
    }

    public MenuItem setGravity(int gravity) {
        if (this.mVMenuView != null) {
            this.mVMenuView.setGravity(gravity);
        }
        return this;
    }

    /**
     * The UI mode is refreshed before the name is stored, because switching to an icon mode clears
     * mLottieDrawableFileName. The resource id is dropped so updateIconInfoLandstyle takes the
     * Lottie branch. Any running icon animation is stopped before the new file is handed to the
     * view.
     */
    public MenuItem setIconLottieDrawable(String lottieDrawableFileName, int resType, boolean isCanUseLandStyle) {
        this.canUseLandStyle = isCanUseLandStyle;
        refreshSetMenuUIModeIcon(lottieDrawableFileName);
        this.mIconResId = -1;
        this.mLottieDrawableFileName = lottieDrawableFileName;
        if (this.mVMenuView != null) {
            this.mVMenuView.stopMenuItemIconAnimation();
            this.mVMenuView.setIconLottieDrawable(this.mLottieDrawableFileName, resType, isCanUseLandStyle);
        }
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setIconTintList(@Nullable ColorStateList colorStateList) {
        return setIconTintListCompat(colorStateList);
    }

    /**
     * With no mode set yet, SRC_IN is used, so a tint list alone is enough to tint the icon.
     */
    public MenuItem setIconTintListCompat(@Nullable ColorStateList colorStateList) {
        this.mIconTintList = colorStateList;
        if (this.mIconTintMode == null) {
            this.mIconTintMode = PorterDuff.Mode.SRC_IN;
        }
        setIconTintListCompat(colorStateList, this.mIconTintMode);
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setIconTintMode(PorterDuff.Mode mode) {
        return setIconTintModeCompat(mode);
    }

    /**
     * Re-applies the current tint list with the new mode, so the order of setting list and mode
     * does not matter.
     */
    public MenuItem setIconTintModeCompat(PorterDuff.Mode mode) {
        this.mIconTintMode = mode;
        setIconTintListCompat(this.mIconTintList, mode);
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setIntent(Intent intent) {
        this.mIntent = intent;
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    /**
     * The size is not stored, so it has no effect when called before initVMenuView. Any running
     * icon animation is stopped first.
     */
    public void setMenuCustomIconSize(int customIconSize) {
        if (this.mVMenuView != null) {
            this.mVMenuView.stopMenuItemIconAnimation();
            this.mVMenuView.setMenuCustomIconSize(customIconSize);
        }
    }

    @Override // android.view.MenuItem
    public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener onActionExpandListener) {
        return this;
    }

    /**
     * Click handling goes through this method; setOnMenuItemClickListener below keeps nothing. The
     * listener is applied to both views.
     */
    public MenuItem setOnClickListener(View.OnClickListener onClickListener) {
        ViewUtils.setClickListenerOrDisable(this.mVMenuView, onClickListener);
        ViewUtils.setClickListenerOrDisable(this.mActionView, onClickListener);
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    /**
     * Show-as-action flags are ignored in both the void and the chaining variant.
     */
    @Override // android.view.MenuItem
    public void setShowAsAction(int actionEnum) {
    }

    @Override // android.view.MenuItem
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    /**
     * If isIconUiMode accepts the mode, the stored icon resource and Lottie name are cleared. If
     * isTextUiMode accepts it, the title field and the view text are cleared. The fields change
     * even without a view; only the view's own mode needs the VMenuItemView.
     */
    public void setMenuViewUIMode(int menuShowMode) {
        if (MenuUiModeUtils.isIconUiMode(menuShowMode)) {
            this.mIconResId = -1;
            this.mLottieDrawableFileName = null;
        } else if (MenuUiModeUtils.isTextUiMode(menuShowMode)) {
            this.mTitle = null;
            if (this.mVMenuView != null) {
                this.mVMenuView.setText((CharSequence) null);
            }
        }
        if (this.mVMenuView != null) {
            this.mVMenuView.setCurMenuViewUIMode(menuShowMode);
        }
    }

    /**
     * The tint reaches the view only if it exists when called; initVMenuView does not re-apply
     * this field itself.
     */
    public MenuItem setTextTintListCompat(@Nullable ColorStateList colorStateList) {
        this.mTextTintList = colorStateList;
        VFontLimitedTextView vFontLimitedTextView = this.mVMenuView;
        if (vFontLimitedTextView != null) {
            vFontLimitedTextView.setTextColor(colorStateList);
        }
        return this;
    }

    /**
     * The string resource is resolved here, then passed through setTitle(CharSequence), so the
     * UI-mode refresh also applies to resource titles.
     */
    @Override // android.view.MenuItem
    public MenuItem setTitle(int titleRes) {
        setTitle(ColorCompatUtils.getStringText(this.mContext, titleRes));
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setTitleCondensed(CharSequence charSequence) {
        return this;
    }

    /**
     * true maps to 0 (View.VISIBLE) and false to 8 (View.GONE). GONE frees the item's space, so
     * the parent is asked to lay out again.
     */
    @Override // android.view.MenuItem
    public MenuItem setVisible(boolean visible) {
        ViewUtils.setVisibilityIfChanged(this.mVMenuView, visible ? 0 : 8);
        ViewUtils.setVisibilityIfChanged(this.mActionView, visible ? 0 : 8);
        requestLayout();
        return this;
    }

    /**
     * The item id is copied only when the view has no id (-1) and the id is positive. Before
     * initActionView or initVMenuView, mItemId is still 0, so no id is assigned. Unlike
     * initActionView, this replaces any existing action view.
     */
    @Override // android.view.MenuItem
    public MenuItem setActionView(View view) {
        if (view != null && view.getId() == -1) {
            int viewId = this.mItemId;
            if (viewId > 0) {
                view.setId(viewId);
            }
        }
        this.mActionView = view;
        return this;
    }

    public MenuItem startMenuItemIconAnimation() {
        if (this.mVMenuView == null) {
            return this;
        }
        this.mVMenuView.startMenuItemIconAnimation();
        return this;
    }

    public MenuItem stopMenuItemIconAnimation() {
        if (this.mVMenuView == null) {
            return this;
        }
        this.mVMenuView.stopMenuItemIconAnimation();
        return this;
    }

    /**
     * Re-applies the current icon with the new flag. For a valid resource id, the view's existing
     * drawable is set again. Otherwise a non-empty Lottie name is reloaded through
     * AutoDownloadManager. Without a view only the flag changes.
     */
    public MenuItem updateIconInfoLandstyle(boolean isCanUseLandStyle) {
        this.canUseLandStyle = isCanUseLandStyle;
        if (this.mVMenuView != null) {
            if (ColorCompatUtils.isIconResIdValid(getIconResId())) {
                this.mVMenuView.setIcon(this.mVMenuView.getIcon());
            } else if (!StringUtils2.isEmptyString(this.mLottieDrawableFileName)) {
                AutoDownloadManager.applyLottieIcon(this.mVMenuView, getLottieDrawableFileName(), isCanUseLandStyle());
            }
        }
        return this;
    }

    /**
     * Only the first call has effect; later calls ignore every argument, including a new id or
     * order. The view is tagged with this item so the item can be recovered from the view.
     * setTitle runs after the view exists so the title reaches it, and the view's id follows the
     * same rule as setActionView.
     */
    public MenuItem initVMenuView(int itemId, int order, CharSequence title, VToolbarInternal vToolbarInternal) {
        if (this.mVMenuView == null) {
            VMenuItemView vMenuItemView = new VMenuItemView(this.mContext, vToolbarInternal, this);
            this.mVMenuView = vMenuItemView;
            this.mOrder = order;
            this.mItemId = itemId;
            ViewUtils.setViewTag(vMenuItemView, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
            setTitle(title);
            View vMenuView = this.mVMenuView;
            if (vMenuView != null && vMenuView.getId() == -1) {
                int viewId = this.mItemId;
                if (viewId > 0) {
                    this.mVMenuView.setId(viewId);
                }
            }
        }
        return this;
    }

    /**
     * Delegates with a null toolbar.
     */
    public MenuItem initActionView(int itemId, int order, View actionView, CharSequence title) {
        initActionView(itemId, order, actionView, title, null);
        return this;
    }

    /**
     * Does nothing if an action view is already set, including one from setActionView, so order
     * and id are then left unchanged. The title set here reaches only the field unless a
     * VMenuItemView exists.
     */
    public MenuItem initActionView(int itemId, int order, View actionView, CharSequence title, VToolbarInternal vToolbarInternal) {
        if (this.mActionView == null) {
            this.mActionView = actionView;
            this.mOrder = order;
            this.mItemId = itemId;
            setTitle(title);
            ViewUtils.setViewTag(this.mActionView, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
            View view = this.mActionView;
            if (view != null && view.getId() == -1) {
                int viewId = this.mItemId;
                if (viewId > 0) {
                    this.mActionView.setId(viewId);
                }
            }
        }
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setTitle(CharSequence charSequence) {
        refreshSetMenuUIModeText(charSequence);
        this.mTitle = charSequence;
        TextView textView = this.mVMenuView;
        if (textView != null) {
            textView.setText(charSequence);
        }
        return this;
    }

    /**
     * The boolean is stored as canUseLandStyle. The mode refresh runs before the id is stored
     * because an icon-mode switch resets mIconResId. The Lottie name is cleared so
     * updateIconInfoLandstyle takes the resource branch. The drawable comes from the PhotoCallback
     * singleton after any running animation is stopped.
     */
    public MenuItem setIcon(@DrawableRes int iconRes, boolean hasPressed) {
        this.canUseLandStyle = hasPressed;
        refreshSetMenuUIModeIcon(Integer.valueOf(iconRes));
        this.mIconResId = iconRes;
        this.mLottieDrawableFileName = null;
        if (this.mVMenuView != null) {
            this.mVMenuView.stopMenuItemIconAnimation();
            Drawable loadIconDrawable = PhotoCallback.getInstance().loadIconDrawable(this.mContext, iconRes, true);
            this.mVMenuView.setIcon(loadIconDrawable);
        }
        return this;
    }

    /**
     * Inflating against a temporary LinearLayout with attachToRoot false resolves the root's
     * layout params without attaching the view to any parent.
     */
    @Override // android.view.MenuItem
    public MenuItem setActionView(@LayoutRes int resId) {
        setActionView(LayoutInflater.from(this.mContext).inflate(resId, new LinearLayout(this.mContext), false));
        return this;
    }

    /**
     * Takes a raw View visibility constant, such as 4 for INVISIBLE, instead of the boolean
     * mapping.
     */
    public MenuItem setVisible(int visibility) {
        ViewUtils.setVisibilityIfChanged(this.mVMenuView, visibility);
        ViewUtils.setVisibilityIfChanged(this.mActionView, visibility);
        requestLayout();
        return this;
    }

    /**
     * Stores both values even without a view, so later getters report them.
     */
    public MenuItem setIconTintListCompat(@Nullable ColorStateList colorStateList, PorterDuff.Mode mode) {
        this.mIconTintList = colorStateList;
        this.mIconTintMode = mode;
        if (this.mVMenuView != null) {
            this.mVMenuView.getIcon();
        }
        if (this.mVMenuView != null) {
            this.mVMenuView.setIconTint(colorStateList, mode);
        }
        return this;
    }

    @Override // android.view.MenuItem
    public MenuItem setIcon(Drawable drawable) {
        setIcon(drawable, this.canUseLandStyle);
        return this;
    }

    /**
     * Same ordering as the resource variant: mode refresh first, then both other icon sources are
     * cleared so this Drawable becomes the only one recorded.
     */
    public MenuItem setIcon(Drawable drawable, boolean hasPressed) {
        this.canUseLandStyle = hasPressed;
        refreshSetMenuUIModeIcon(drawable);
        this.mIconResId = -1;
        this.mLottieDrawableFileName = null;
        if (this.mVMenuView != null) {
            this.mVMenuView.stopMenuItemIconAnimation();
            this.mVMenuView.setIcon(drawable);
        }
        return this;
    }

    /**
     * Only asks the view to refresh its default tint; the stored tint fields are kept.
     */
    public MenuItem refreshMenuItemDefaultTint() {
        if (this.mVMenuView != null) {
            this.mVMenuView.refreshDefaultTint();
        }
        return this;
    }

    /**
     * Without a view, nothing is cleared, so the stored tints survive. With a view, all three tint
     * fields are dropped before the view refreshes its default tint.
     */
    public MenuItem resetMenuItemTintDefault() {
        if (this.mVMenuView != null) {
            this.mIconTintMode = null;
            this.mIconTintList = null;
            this.mTextTintList = null;
            this.mVMenuView.refreshDefaultTint();
        }
        return this;
    }

    /**
     * Tooltips are not stored; setTooltipText drops its argument.
     */
    @Override // android.view.MenuItem
    public CharSequence getTooltipText() {
        return null;
    }

    @Override // android.view.MenuItem
    public MenuItem setTooltipText(CharSequence charSequence) {
        return this;
    }
}
