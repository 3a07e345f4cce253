/*
 * Builds the toolbar for the two account-style screens. setTitleStyle picks the logo, title,
 * colors and a system-icon menu item with id 4 by style type, and remembers that type. A click on
 * the logo or title reports a single event through DataAnalyticsReporter and calls the account
 * listener with whether the type is 12. A click on menu item 4 goes to the settings listener, and
 * refreshRedPoint turns the dot on that item on or off from stored preference flags. setTitleStyle
 * must run first with type 11 or 12, because logoView and the click wiring are set up only there.
 */
package com.vivo.appstore.view;

import com.vivo.appstore.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import app.analytics4.DataAnalyticsReporter;
import app.image.ImageLoader;
import app.prefs.AppPrefs;
import app.prefs.AppSettingHelper;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ToolbarIconHelper;

import grid.ResponsiveContextHelper;

public class AccountTitleBar extends TitleBar implements View.OnClickListener{

    private ImageView logoView;
    private AccountClickListener accountListener;
    private View.OnClickListener settingListener;
    /**
     * Chosen once per instance when fields initialize: the ToolbarIconHelper filter icon when
     * AppSettingHelper.isFosIconEnabled() is true, otherwise the bundled open-source drawable.
     * Both style branches then apply it with setLogoDrawable.
     */
    private Drawable defaultLogo = AppSettingHelper.isFosIconEnabled() ? ToolbarIconHelper.INSTANCE.getFilterIcon(context)
            : ResourceUtil.getDrawableById(R.drawable.ic_opensource_ovs);

    /**
     * Last style passed to setTitleStyle; onClick compares it with 12 to choose the listener
     * argument.
     */
    private int type;

    public interface AccountClickListener {

        void onAccountClick(boolean switchAccount);
    }

    public AccountTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTitleRes(int titleRes, int menuRes) {
        // The first argument is passed on as the style type, not looked up as a resource, and
        // menuRes is resolved to its string before delegating.
        setTitleStyle(titleRes, resources.getString(menuRes));
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setTitleStyle(int type, String menuRes) {
        super.setTitleStyle(type, menuRes);
        // Only types 11 and 12 are handled. Any other type gets just the base styling and leaves
        // logoView as it was, so no click wiring is added for it.
        switch (type) {
            //我的页面
            case 11:
                setLogo(ResourceUtil.getDrawableById(R.drawable.worldwide_logo));
                logoView = getLogoView();
                setTitle(getResources().getString(R.string.login_default_name));
                setTitleTextColor(ResourceUtil.getThemeAttrValue(getContext(), R.attr.vt_color_text_primary));
                setCustomVToolBarBackground(new ColorDrawable(ResourceUtil.getThemeAttrValue(getContext(), R.attr.common_tab_bg)));
                setLogoDrawable(defaultLogo, 2);
                // Item id 4 is the one that refreshRedPoint marks and that onMenuItemClick routes
                // to the settings listener.
                addSystemIconMenuItem(3871, 4);
                break;
            //安装引导
            case 12:
                setLogo(ResourceUtil.getDrawableById(R.drawable.ic_install_app_header));
                setCustomVToolBarBackground(new ColorDrawable(ResourceUtil.getThemeAttrValue(getContext(), R.attr.common_tab_bg)));
                logoView = getLogoView();
                setLogoDrawable(defaultLogo, 2);
                addSystemIconMenuItem(3871, 4);
                break;
        }
        this.type = type;
        // Listeners are attached only once a logo view exists, which happens only in the 11 and 12
        // branches.
        if (logoView != null) {
            setLogoViewOnClickListener(this);
            getTitleTextView().setOnClickListener(this);
        }
    }

    /**
     * Does nothing until a style has set logoView. An empty or null URL falls back to the install
     * header drawable instead of calling loadWithGlide.
     */
    public void loadLogo(String logoUrl) {
        if (logoView == null) return;
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageLoader.getInstance().loadWithGlide(context, logoUrl, logoView);
        } else {
            logoView.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.ic_install_app_header));
        }
    }

    public void refreshRedPoint() {
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
        boolean selfUpdate = prefs.getBoolean("com.vivo.appstore.KEY_SHOW_NEED_SELF_UPDATE", false);
        // A show type of 0 suppresses the desktop folder dot even when its shown marker is still
        // false.
        int desktopFolderShowType = DesktopFolderHelper.getDesktopFolderShowType();
        //是否显示桌面文件夹小红点
        boolean showDesktopFolderRedPoint = !prefs.getBoolean("DESKTOP_FOLDER_RED_POINT_SHOW", false)
                && desktopFolderShowType != 0;
        //手机转移小红点
        boolean usePhoneRedPoint = prefs.getBoolean("MOBILE_UPGRADE_RED_POINT_SHOW", false);
        //下载许可协议小红点
        boolean showTermsUsedRedPoint = prefs.getBoolean("KEY_NEED_TERM_USE_RED_POINT", true);

        boolean appUpateRedPoint = prefs.getBoolean("KEY_APP_UPDATE_RED_POINT", false);
        boolean messageRedPoint = prefs.getBoolean("KEY_MESSAGE_RED_POINT", false);


        AppLog.logDebugObjects("AccountTitleBar", "refreshSettingRedPoint", selfUpdate,
                showDesktopFolderRedPoint, usePhoneRedPoint, showTermsUsedRedPoint,
                appUpateRedPoint, messageRedPoint);
        // Any single true flag is enough to show the dot. The terms flag defaults to true when
        // unset, so fresh preferences show it.
        if (selfUpdate || showDesktopFolderRedPoint || usePhoneRedPoint ||
                showTermsUsedRedPoint || appUpateRedPoint || messageRedPoint) {
            showMenuItemRedPoint(4);
        } else {
            hideMenuItemRedPoint(4);
        }
    }
    @Override
    public Context getResponsiveContext() {
        return ResponsiveContextHelper.getResponsiveContext(this);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only the logo and the title lead to the account callback. The event is reported even
        // when no listener is set, and the argument is true only for style 12.
        if (view == getLogoView() || view == getTitleTextView()) {
            DataAnalyticsReporter.reportSingleEvent("059|011|01|010", true);
            if (accountListener != null) {
                accountListener.onAccountClick(type == 12);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Sets the dot once from stored flags at inflation; later preference changes need another
        // refreshRedPoint call.
        refreshRedPoint();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getItemId() == 4) {
            if (settingListener != null) {
                settingListener.onClick(item.getActionView());
            }
        }
        // Returns false in every case, after passing item 4's action view to the settings listener
        // when one is set.
        return false;
    }

    public void setAccountOnClickListener(AccountClickListener mListener) {
        this.accountListener = mListener;
    }

    @Override
    public void setActivity(Activity activity) {
        ResponsiveContextHelper.setActivity(this, activity);
    }

    public void setIsLoginAccountValue(String valueStr) {
        // TextUtils.isEmpty also covers null, so a missing value clears the title instead of
        // passing null to setTitle.
        setTitle(TextUtils.isEmpty(valueStr) ? "": valueStr);
    }

    public void setSettingOnClickListener(OnClickListener settingListener) {
        this.settingListener = settingListener;
    }
}
