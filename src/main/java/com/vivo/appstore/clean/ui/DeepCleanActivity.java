/*
 * Builds a deep-clean screen with two entries: one opens the in-app uninstall screen, and one
 * hands off to the space manager of the package in
 * AppConstants.SecurityPackageNames.securityPackage. onCreate sets the layout, sizes the top bar,
 * wires both entries, then reads the clean source from the launching intent. That source is added
 * to the page visit record and to the analytics event each entry click reports. The window is
 * styled through initWindowStyle before any content is set.
 */
package com.vivo.appstore.clean.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppUninstallActivity;
import com.vivo.appstore.activity.BaseModuleActivity;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ThemeUtils;
import com.vivo.appstore.utils.WindowUtils;

import event.EventManager;

import app.analytics4.DataAnalyticsReporter;

import com.torviria.core.utils.StatusBarUtils;
import com.vivo.appstore.clean.helper.ScanResultCache;

import format.SizeFormatter;

public class DeepCleanActivity extends BaseModuleActivity {
    /**
     * Clean source read from the launching intent and kept as a string. It is assigned after
     * initEntries runs, but the click listeners only read it when tapped, after onCreate has
     * finished.
     */
    private String cleanFrom;

    /** The page code of this page's visit reports (BaseActivity reports getPageVisitEventId). */
    @Override
    public String getPageVisitEventId() {
        return getPageId();
    }

    /** BaseActivity styles the window here, before the content is set. */
    @Override
    public void initWindowStyle() {
        updateStatusBarColor();
    }

    public String getPageId() {
        return "090|001|28|010";
    }

    /**
     * In night mode outside split screen, the status bar uses the three-argument getThemeColor
     * with 0.04f; otherwise it uses the plain theme colour.
     */
    public void updateStatusBarColor() {
        if (ThemeUtils.isNightMode(this) && !WindowUtils.isSplitScreen(this)) {
            WindowUtils.setStatusBarColor(this, 0, ThemeUtils.getThemeColor(this,
                    R.attr.navigation_bar_normal_color, 0.04f));
        } else {
            WindowUtils.setStatusBarColor(this, 0,
                    ThemeUtils.getThemeColor(this, R.attr.navigation_bar_normal_color));
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_clean);
        initTopBar();
        initEntries();
        // String.valueOf turns whatever getCleanFrom returns into text, so the same value goes to
        // the visit record and to both click reports.
        cleanFrom = String.valueOf(DataAnalyticsReporter.getCleanFrom(getIntent()));
        getPageVisitRecord().putExtraParam("clean_from2", cleanFrom);
        // Registers this activity with EventManager; nothing in this class unregisters it.
        EventManager.getInstance().register(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        final View topBar = findViewById(R.id.action_bar_layout);
        final float actionBarLayoutHeight = this.getResources().getDimension(R.dimen.topbar_height_balanced);
        final float statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // The top bar view spans the full width and is exactly one status bar tall, so it fills
        // the area behind the status bar.
        RelativeLayout.LayoutParams topBarLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) statusBarHeight);
        topBar.setLayoutParams(topBarLp);

        RelativeLayout.LayoutParams actionbarLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) actionBarLayoutHeight);
        // Pushes the title bar down by the status bar height, so it starts just below the top bar.
        // For example, with a 24 px status bar the title bar begins at y = 24 and is
        // topbar_height_balanced tall.
        actionbarLp.setMargins(0, (int) statusBarHeight, 0, 0);
        getTitleBar().setLayoutParams(actionbarLp);
        // The transparent background is posted, so it is applied after work already queued on the
        // main thread rather than during onCreate.
        getTitleBar().post(new Runnable() {
            @Override
            public void run() {
                getTitleBar().setBackgroundColor(
                        DeepCleanActivity.this.getResources().getColor(android.R.color.transparent));
            }
        });
        getTitleBar().setTitleStyle(1, getResources().getString(R.string.deep_clean));
    }

    private void initEntries() {
        View deepClean = findViewById(R.id.titleView);
        // This follows the same night-mode and split-screen test as updateStatusBarColor. The
        // daytime branch, however, takes its colour from MaterialYouUtil instead of ThemeUtils.
        if (ThemeUtils.isNightMode(this) && !WindowUtils.isSplitScreen(this)) {
            deepClean.setBackgroundColor(
                    ThemeUtils.getThemeColor(this, R.attr.navigation_bar_normal_color,
                            0.04f));
        } else {
            deepClean.setBackgroundColor(
                    MaterialYouUtil.getThemeColor(this,
                            R.attr.navigation_bar_normal_color));
        }

        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.parentDeepCleanLayout);
        LinearLayout uninstallLayout = (LinearLayout) parentLayout
                .findViewById(R.id.uninstall_layout);
        uninstallLayout.setVisibility(View.VISIBLE);
        uninstallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeepCleanActivity.this, AppUninstallActivity.class);
                startActivity(intent);
                // The uninstall click is reported only after startActivity, with page_type "2"
                // alongside the clean source.
                DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                        .putKeyValue("clean_from2", cleanFrom)
                        .putKeyValue("page_type", "2");
                DataAnalyticsReporter.reportEvent("110|001|01|010", false, map);
            }
        });
        LinearLayout spaceManagerEntry = (LinearLayout) parentLayout.findViewById(R.id.space_manager);
        spaceManagerEntry.setVisibility(View.VISIBLE);
        spaceManagerEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent names an action and is pinned to the security package, so only that
                // package's activity can receive it.
                Intent intent = new Intent("com.iqoo.secure.action.SPACE_MANAGER");
                intent.setPackage(AppConstants.SecurityPackageNames.securityPackage);
                intent.putExtra("intent_from", 6);
                intent.putExtra("from", getPackageName());
                intent.putExtra("extra_back_function", 0);
                // If no activity resolves, the click does nothing: no activity starts and no event
                // is reported.
                if (intent.resolveActivity(getPackageManager()) == null) {
                    return;
                }
                startActivity(intent);
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                map.putCleanFrom(cleanFrom);
                DataAnalyticsReporter.reportEvent("090|002|01|010", false, map);
            }
        });
        TextView uninstallSize = (TextView) uninstallLayout.findViewById(R.id.clean_size);
        // The cached total from ScanResultCache is formatted once here, during onCreate, so the
        // label does not update while this activity stays open.
        uninstallSize.setText(SizeFormatter.formatBinary(this, ScanResultCache
                .getAllSize()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
