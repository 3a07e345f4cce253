/*
 * Shows a two-tab screen, with app categories at position 0 and game categories at position 1,
 * hosted by TabLayoutHelper. onCreate sets the layout and runs initTabs, where the helper calls
 * back onInitTab for each position to create a TabPageFragment and add its page. The start tab can
 * be preselected once through a stored jump key, which is cleared after it is read. Pause, resume
 * and regained visibility are forwarded to the current tab, and tab switches are reported as click
 * events. The activity registers with ObserverRegistry in initTabs and unregisters in onDestroy.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vivo.appstore.R;
import com.vivo.appstore.net.PageLoadListener;
import com.vivo.appstore.net.ObserverRegistry;
import app.net.request.ApiUrls;
import com.vivo.appstore.exposure.VisibilityAware;
import com.vivo.appstore.exposure.PageExposureManager;
import com.vivo.appstore.exposure.PageFragment;
import com.vivo.appstore.page.tab.TabPageFragment;
import app.analytics4.DataAnalyticsReporter;
import app.prefs.PrefsRegistry;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.viewhelper.TabLayoutHelper;

public class CategoryNewActivity extends BaseActivity implements TabLayoutHelper.OnTabInitListener, TabLayoutHelper.OnTabSelectedListener, VisibilityAware, PageLoadListener {
    private TabPageFragment appCategoryFragment;
    private TabPageFragment gameCategoryFragment;
    private int lastTabPos = 0;
    private TabLayoutHelper tabLayoutHelper;

    private void initTabs() {
        // The init listener is attached before setupTabs, since the fragments are created in
        // onInitTab.
        this.tabLayoutHelper = new TabLayoutHelper(getApplicationContext());
        this.tabLayoutHelper.setOnTabInitListener(this);
        this.tabLayoutHelper.setDefaultIndex(getJumpTabIndex());
        float titleBar_height = getResources().getDimension(R.dimen.appstore_detail_title_margin);
        initAppList();
        // Width -1 is match-parent; the height comes from a dimension resource. The colour value 0
        // is fully transparent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, (int) titleBar_height);
        getTitleBar().setLayoutParams(layoutParams);
        getTitleBar().setBackgroundColor(0);
        Intent intent = getIntent();
        String titleStr = intent.getStringExtra("category_title");
        // A missing title extra shows an empty title instead of null.
        if (TextUtils.isEmpty(titleStr)) {
            titleStr = "";
        }
        getTitleBar().setTitleStyle(5, titleStr);
        this.tabLayoutHelper.setupTabs(2, R.mipmap.tab_application_selected_icon, R.mipmap.tab_application_normal_icon, 0);
        this.tabLayoutHelper.bindPagerView(getWindow().getDecorView().findViewById(R.id.psv_page), 0);
        this.tabLayoutHelper.setOnTabSelectedListener(this);
        // Seeding lastTabPos with the shown tab means selecting it again is not reported as a
        // click.
        this.lastTabPos = this.tabLayoutHelper.getCurrentIndex();
        // Both fragments must already exist through onInitTab at this point, or these calls fail.
        this.appCategoryFragment.initPage();
        this.gameCategoryFragment.initPage();
        this.tabLayoutHelper.showTab(this.tabLayoutHelper.getCurrentIndex());
        ObserverRegistry.getInstance().register(this);
    }

    private void reportTabClick(int pos) {
        // Position 0 reports "1" and position 1 reports "2"; any other position sends a null goto
        // value.
        String tabId = null;
        if (pos == 0) {
            tabId = "1";
        } else if (pos == 1) {
            tabId = "2";
        }
        DataAnalyticsReporter.reportClickEvent("030|001|01|010", true, new String[]{"goto"}, new String[]{tabId});
    }

    public static void startCategoryNewActivity(Context context, String categoryTitle) {
        // A null context or an empty title is ignored without a log.
        if (context != null && !TextUtils.isEmpty(categoryTitle)) {
            Intent intent = new Intent(context, CategoryNewActivity.class);
            intent.putExtra("category_title", categoryTitle);
            context.startActivity(intent);
        }
    }

    @Override
    public void onInitTab(int position) {
        if (position == 0) {
            this.appCategoryFragment = new TabPageFragment(this, ApiUrls.APP_CATEGORY_URL, 0, 1, getSupportFragmentManager());
            this.appCategoryFragment.putParam("origin", "1");
            this.appCategoryFragment.getConfig().setTabParams(getTabParams());
            View view = this.appCategoryFragment.createContentView();
            this.tabLayoutHelper.addPage(view, this.appCategoryFragment);
            if (isPageVisible() && getCurrentFragment() == this.appCategoryFragment) {
                PageExposureManager.getInstance().onPageShown(this.appCategoryFragment);
            }
        } else if (position != 1) {
            // Positions other than 0 and 1 are only logged, and no page is added.
            AppLog.warn("AppStore.CategoryNewActivity", "onInitTab index : " + position);
        } else {
            this.gameCategoryFragment = new TabPageFragment(this, ApiUrls.GAME_CATEGORY_URL, 1, 1, getSupportFragmentManager());
            this.gameCategoryFragment.putParam("origin", "1");
            View view2 = this.gameCategoryFragment.createContentView();
            this.tabLayoutHelper.addPage(view2, this.gameCategoryFragment);
            if (isPageVisible() && getCurrentFragment() == this.gameCategoryFragment) {
                PageExposureManager.getInstance().onPageShown(this.gameCategoryFragment);
            }
        }
    }

    public int getJumpTabIndex() {
        // Maps "appCategorySummary" to 0 and "gameCategorySummary" to 1; any other non-empty value
        // gives -1. An empty value returns before the clearing step. A non-empty value is cleared
        // even when it is not recognised.
        int jumpIndex = -1;
        String targetTab = PrefsRegistry.getDefaultPrefs().getString("com.vivo.appstore.KEY_JUMP_TAB_INDEX", "");
        if (TextUtils.isEmpty(targetTab)) {
            return -1;
        }
        char c = 65535;
        // The hash is compared first and equals then confirms it, so a different string with a
        // matching hash still yields -1.
        int hashCode = targetTab.hashCode();
        if (hashCode != -1818812313) {
            if (hashCode == -1344122250 && targetTab.equals("gameCategorySummary")) {
                c = 1;
            }
        } else if (targetTab.equals("appCategorySummary")) {
            c = 0;
        }
        if (c != 0) {
            if (c == 1) {
                jumpIndex = 1;
            }
        } else {
            jumpIndex = 0;
        }
        // The jump target is consumed once.
        PrefsRegistry.getDefaultPrefs().putString("com.vivo.appstore.KEY_JUMP_TAB_INDEX", "");
        return jumpIndex;
    }

    @Override
    public void onTabSelected(int position) {
        // Reselecting the current tab is neither reported nor recorded.
        if (this.lastTabPos == position) {
            AppLog.debug("AppStore.CategoryNewActivity", "onTabSelected same pos:" + position);
            return;
        }
        AppLog.debug("AppStore.CategoryNewActivity", "onTabSelected mLastPagePos:" + this.lastTabPos + " index:" + position);
        reportTabClick(position);
        this.lastTabPos = position;
    }

    @Override
    public void onVisibilityChanged(boolean hasFocus) {
        // Reloads the current tab only when focus is gained; losing it does nothing here.
        if (this.tabLayoutHelper != null && hasFocus) {
            this.tabLayoutHelper.reloadTab(this.tabLayoutHelper.getCurrentIndex());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_new);
        initTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initTabs. The helper is destroyed only if initTabs
        // created it.
        ObserverRegistry.getInstance().unregister(this);
        TabLayoutHelper tabLayoutHelper = this.tabLayoutHelper;
        if (tabLayoutHelper != null) {
            tabLayoutHelper.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.tabLayoutHelper.pauseTab(this.tabLayoutHelper.getCurrentIndex());
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.tabLayoutHelper.resumeTab(this.tabLayoutHelper.getCurrentIndex());
    }

    @Override
    public PageFragment getCurrentFragment() {
        // Returns null until initTabs has created the helper.
        TabLayoutHelper tabLayoutHelper = this.tabLayoutHelper;
        return tabLayoutHelper == null ? null : tabLayoutHelper.getCurrentPage();
    }
}
