/*
 * Shows a single on/off setting stored under com.vivo.appstore.KEY_AUTO_WLAN_SYSTEM_UPDATE, which
 * reads as on when absent. With the ROM 16 style, the screen is handed to
 * SystemAutoUpdateSettingFragment. Otherwise a layout is chosen by ROM version, and either a list
 * row or a standalone switch is wired to write every change straight to preferences. The two paths
 * use different views, so only the fields of the chosen path are set.
 */
package com.vivo.appstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.appstore.R;
import com.vivo.appstore.fragment.setting.SystemAutoUpdateSettingFragment;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.CommonBbkMoveBoolButton;
import com.vivo.appstore.view.PreferenceBadgeHelper;
import com.vivo.appstore.view.TitleBar;

import app.reflect.RomVersion;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public class SystemSwitchForAutoUpdateActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView subtitleView;
    private ImageView backButton;
    private CommonBbkMoveBoolButton autoUpdateSwitch;
    private AppPrefs configStore;
    private VToolbar toolbar;
    private VListContent listContent;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The start is reported from the launching intent before super.onCreate runs.
        CommonUtils.activityStarterReporter(getIntent());
        super.onCreate(savedInstanceState);
        configStore = PrefsRegistry.getDefaultPrefs();
        // This branch sets theme and layout, adds the fragment and returns early. The view fields
        // therefore stay null and neither init method runs.
        if (VRomStyleUtils.isRom16Style(this)) {
            setTheme(2131756491);
            setContentView(R.layout.settings_activity);
            ((TitleBar) findViewById(R.id.appstore_title))
                    .setTitleStyle(18, StringUtil.getStringResource(R.string.auto_upgrade_mobile_net_title));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content_layout, new SystemAutoUpdateSettingFragment(this))
                    .commit();
            int colorBg = PreferenceBadgeHelper.getIconColor(this);
            WindowUtil.setBarColors(this, colorBg, colorBg, colorBg);
            return;
        }
        // Checks run top to bottom and the first match wins. For example, a ROM above 11.0 on
        // Android 12 or later gets the vos12 layout; the same layout is also used for isRomAbove9
        // when no earlier check matched.
        if (RomVersion.isListContentStyle()) {
            setContentView(R.layout.list_content_common);
        } else if (RomVersion.isVos3Above()) {
            setContentView(R.layout.switch_for_self_upgrade_auto_update_view_vos3);
        } else if (RomVersion.isVos2) {
            setContentView(R.layout.switch_for_self_upgrade_auto_update_view_vos2);
        } else if (RomVersion.isAboveRomVersion2(11.0f)) {
            if (CommonUtils.isAndroid12OrLater()) {
                setContentView(R.layout.switch_for_self_upgrade_auto_update_view_vos12);
            } else {
                setContentView(R.layout.switch_for_self_upgrade_auto_update_view_vos11);
            }
        } else if (RomVersion.isRomAbove9) {
            setContentView(R.layout.switch_for_self_upgrade_auto_update_view_vos12);
        } else {
            setContentView(R.layout.switch_for_self_upgrade_auto_update_view);
        }

        // The same isListContentStyle test picks the init method, so it must agree with the layout
        // chosen above. initListLayout looks up toolbar and list_content; initSwitchLayout looks
        // up auto_update_switch, back_icon and the subtitle.
        if (RomVersion.isListContentStyle()) {
            initListLayout();
        } else {
            initSwitchLayout();
        }

        int colorBg = MaterialYouUtil.getThemeColor(this, R.attr.vigourGlobalBaseBgBackground1);
        WindowUtil.setBarColors(this, colorBg, colorBg, colorBg);
    }

    private void initListLayout() {
        toolbar = findViewById(R.id.toolbar);
        listContent = findViewById(R.id.list_content);

        toolbar.setTitle(StringUtil.getStringResource(R.string.top_title_self_upgrade_auto_update));
        toolbar.setNavigationIcon(3909);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logDebugWithTag(
                        "SystemSwitchForAutoUpdateActivity",
                        "onClick back_icon is clicked, finished SystemSwitchForAutoUpdateActivity");
                finish();

            }
        });
        listContent.showItemSelector();
        listContent.setTitle(StringUtil.getStringResource(R.string.auto_upgrade_mobile_net_title));
        listContent.setSubtitle(StringUtil.getFormattedStringResource(R.string.auto_upgrade_subtitle,
                CommonInfoUtil.formatPercentWithDigits(0.3f, 0)));
        // The stored value, defaulting to on, is applied to the row's switch before the click
        // listener is attached.
        updateSwitchState(configStore.getBoolean("com.vivo.appstore.KEY_AUTO_WLAN_SYSTEM_UPDATE", true));
        listContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are ignored. Otherwise the switch is toggled, and its new
                // checked state, not the previous one, is saved.
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) listContent.getSwitchView();
                switchView.toggle();
                boolean checkState = switchView.isChecked();
                configStore.putBoolean("com.vivo.appstore.KEY_AUTO_WLAN_SYSTEM_UPDATE", checkState);
            }
        });
    }

    private void initSwitchLayout() {
        autoUpdateSwitch = findViewById(R.id.auto_update_switch);
        autoUpdateSwitch.setChecked(configStore.getBoolean("com.vivo.appstore.KEY_AUTO_WLAN_SYSTEM_UPDATE", true));
        // Each change from the switch is written to preferences immediately.
        autoUpdateSwitch.setOnBBKCheckedChangeListener(new CommonBbkMoveBoolButton.OnBBKCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View buttonView, boolean isChecked, int source) {
                configStore.putBoolean("com.vivo.appstore.KEY_AUTO_WLAN_SYSTEM_UPDATE", isChecked);
            }
        });
        backButton = (ImageView) findViewById(R.id.back_icon);
        backButton.setOnClickListener(this);
        subtitleView = findViewById(R.id.enable_auto_update_subtitle);
        subtitleView.setText(getString(R.string.auto_upgrade_subtitle,
                CommonInfoUtil.formatPercentWithDigits(0.3f, 0)));
    }

    private void updateSwitchState(Boolean isChecked) {
        final VListBase listBase = listContent;
        // Returns without effect when the list row was not set up, as on the switch-layout path.
        if (listBase == null) {
            return;
        }
        listBase.setWidgetType(3);
        VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) listBase.getSwitchView();
        switchView.setChecked(isChecked);
        switchView.setTouchIntercept(false);
    }

    @Override
    public int getThemeResId() {
        return R.style.vigour_settings_Theme_BbkTitleBar_CommonBg_List;
    }

    @Override
    public int getThemeFlags() {
        return 1;
    }

    @Override
    public void finish() {
        super.finish();
        // Only the ROM 16 style overrides the closing transition. The animation ids are looked up
        // by name in the android package, and getIdentifier returns 0 when a name is not found.
        if (VRomStyleUtils.isRom16Style(this)) {
            overridePendingTransition(
                    getResources().getIdentifier("activity_close_enter", "anim", "android"),
                    getResources().getIdentifier("activity_close_exit", "anim", "android"));
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled. This listener is attached only in initSwitchLayout; the
        // list layout uses the toolbar's navigation listener instead.
        switch (v.getId()) {
            case R.id.back_icon:
                AppLog.logDebugWithTag(
                        "SystemSwitchForAutoUpdateActivity",
                        "onClick back_icon is clicked, finished SystemSwitchForAutoUpdateActivity");
                finish();
                break;
            default:
                break;
        }
    }
}
