/*
 * Binds one search result row for an app that is opened outside the store instead of downloaded in
 * place. It shows the icon and title, a subtitle chosen by the search jump type, and a button that
 * reads open or download depending on whether the package is installed. The installed flag is read
 * from PackageCacheManager on bind and then kept current through the PackageObserver callbacks,
 * which restyle the button. The binder adds itself as an observer on every bind, and
 * unbindChildren removes it again through unregisterInstallListener. A tap on the row or the
 * button first reports a click keyed by the item view type, then either launches the installed app
 * or hands off to an external jump.
 */
package com.vivo.appstore.viewbinder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.manager.BehaviorsManager;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.BehaviorEntry;
import com.vivo.appstore.model.data.JumpType;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.utils.AppInstallUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.utils.ExternalJumpHelper;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.SaveModeIconView;

import app.analytics4.DataAnalyticsReporter;
import app.eventbus.EventBus;
import app.image.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAppItemNoPkgBinder extends ItemViewBinder implements View.OnClickListener, PackageCacheManager.PackageObserver {
    private SaveModeIconView iconView;
    private TextView titleView;
    private TextView actionButton;
    private TextView subtitleView;
    private SearchAppResultInfo searchItem;
    private BaseAppInfo appInfo;
    /**
     * Cached install state of the bound package, set in bindData and by onInstalled/onUninstalled.
     * The button style, the button's click branch and the is_install analytics field all read it.
     */
    private boolean installed = false;

    public SearchAppItemNoPkgBinder(ViewGroup parent, int resId) {
        super(parent, resId);
    }

    @Override
    protected void initViews(View parent) {
        iconView = parent.findViewById(R.id.iv_icon);
        titleView = parent.findViewById(R.id.tv_title);
        subtitleView = parent.findViewById(R.id.tv_description);
        actionButton = parent.findViewById(R.id.tv_btn);
        // The whole row and the button share this listener; onClick tells them apart by view id,
        // and expects the row to carry the rl_item id.
        parent.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data instanceof SearchAppResultInfo) {
            this.searchItem = (SearchAppResultInfo) data;
            this.appInfo = searchItem.getAppInfo();
            ImageLoader.getInstance().loadDefaultWhiteIcon(context, 1,
                    iconView,
                    appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
            titleView.setText(appInfo.getAppTitle());
            // Jump type 1 is the browser jump in jumpToApp, so it gets the generic description.
            // Every other value gets the _gp text that goes with the store-page jump.
            if (appInfo.getSearchJumpType() == 1) {
                subtitleView.setText(context.getString(R.string.search_app_description));
            } else {
                subtitleView.setText(R.string.search_app_description_gp);
            }
            // 更新按钮状态
            this.installed = PackageCacheManager.getInstance().isInstalled(appInfo.getAppPkgName());
            updateButtonState();
            // Registration comes after the first read, so later install or uninstall callbacks for
            // this package restyle the button. Because this runs on every bind, unbindChildren
            // removes the observer again.
            PackageCacheManager.getInstance().addObserver(this);
        } else {
            AppLog.logDebugWithTag("SearchAppItemNoPkgBinder", "data is not baseAppInfo");
        }
    }

    @Override
    protected void unbindChildren() {
        super.unbindChildren();
        unregisterInstallListener();
    }

    @Override
    public void onClick(View v) {
        // With nothing bound there is no package to open or report.
        if (searchItem == null || appInfo == null) {
            return;
        }
        // Rapid repeat taps are dropped, so one tap cannot start two jumps or send two reports.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Each branch reports first, with click area "1" for the row and "2" for the button, and
        // only then navigates.
        if (id == R.id.rl_item) {
            reportClick("1");
            jumpToApp();
        } else if (id == R.id.tv_btn) {
            reportClick("2");
            // An installed package is launched directly. Otherwise the button behaves like a row
            // tap and goes through jumpToApp.
            if (installed) {
                AppInstallUtils.launchApp(context, appInfo.getAppPkgName(), "3");
            } else {
                jumpToApp();
            }
        } else {
            AppLog.logDebugWithTag("SearchAppItemNoPkgBinder", "click area error!!!");
        }
    }

    /**
     * Builds the exposure from a JSON object describing the app: id, position, package, jump type
     * and install state. If building the JSON throws, appList stays an empty string and the event
     * is still built.
     */
    @Override
    public TraceEvent getExposureEvent() {
        if (searchItem == null || appInfo == null) {
            return null;
        }
        String appList = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", appInfo.getAppId());
            jsonObject.put("position", getItemPosition());
            jsonObject.put("package", appInfo.getAppPkgName());
            jsonObject.put("jump_type",
                    appInfo.getSearchJumpType());
            jsonObject.put("is_orderapp", "0");
            jsonObject.put("is_install", installed ? "1" : "0");
            appList = jsonObject.toString();
        } catch (JSONException e) {
            AppLog.logError("SearchAppItemNoPkgBinder", e.getMessage());
        }
        // String concatenation turns a null searchType external param into the text "null".
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putTotalSearchId(getTotalSearchId()).putAppList(appList)
                .putSearchKeyword(searchItem.getSearchText())
                .putPos(searchItem.getSubTitle()).putRequestId(searchItem.getExtParam())
                .putSearchRequestId(searchItem.getExtParam())
                .putDataNt(appInfo.isCache())
                .putKeyValue("searchType", interceptPierceData.getExternalParam("searchType") + "");

        // Only view types 139 and 108 produce an event, and 108 also adds the search result
        // category. Any other type returns null.
        int type = getItemViewType();
        if (type == 139) {
            return DataAnalyticsReporter.buildTraceEvent("", appInfo, map, true);
        } else if (type == 108) {
            map.putSearchResultCategory(appInfo.getStateCtrl().getSearchResultCategory());
            return DataAnalyticsReporter.buildTraceEvent("", appInfo, map, true);
        } else {
            return null;
        }
    }

    /**
     * Both callbacks arrive for any package; updateInstallState keeps only the bound one.
     */
    @Override
    public void onUninstalled(String pkg) {
        updateInstallState(pkg, false);
    }

    @Override
    public void onInstalled(String pkg) {
        updateInstallState(pkg, true);
    }

    /**
     * 更新按钮文字和样式
     */
    private void updateButtonState() {
        // When installed, the button shows the open label on a drawable background, with a text
        // color that depends on night mode. Otherwise the download label gets a GradientDrawable
        // built at runtime from a theme color and the card corner radius.
        if (installed) {
            actionButton.setText(R.string.local_open_button);
            actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.corner_open_button_bg));
            if (WindowUtil.isNightMode(context)) {
                actionButton.setTextColor(MaterialYouUtil.getThemeColor(context,
                        R.attr.detail_btn_open_txt_color));
            } else {
                actionButton.setTextColor(MaterialYouUtil.getThemeColor(context,
                        R.attr.detail_btn_open_color));
            }

        } else {
            actionButton.setText(R.string.download_button);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(MaterialYouUtil.getThemeColor(context,
                    R.attr.detail_btn_bg_color));
            gradientDrawable.setCornerRadius(ColorUtils2.getDimenPixelOffsetWithContext(context,
                    R.dimen.k3_card_corner_radius));
            actionButton.setBackground(gradientDrawable);
            actionButton.setTextColor(MaterialYouUtil.getThemeColor(context,
                    R.attr.detail_btn_txt_color));
        }

    }

    /**
     * Public so owners can detach the binder from PackageCacheManager; unbindChildren calls it as
     * well.
     */
    public void unregisterInstallListener() {
        PackageCacheManager.getInstance().removeObserver(this);
    }

    private void jumpToApp() {
        // A positive jump type is posted on the EventBus before leaving. Type 1 opens the search
        // jump URL in a browser. Every other value, including 0, opens the store page for the
        // package and records a behavior entry stamped with the current time.
        int jumpType = appInfo.getSearchJumpType();
        if (jumpType > 0) {
            EventBus.getDefault().post(new JumpType(jumpType));
        }
        if (jumpType == 1) {
            ExternalJumpHelper.openUrlInBrowser(context, appInfo.getSearchJumpUrl(),appInfo.getAppPkgName());
        } else {
            ExternalJumpHelper.goGooglePlayAppPackage(context, appInfo.getAppPkgName());
            BehaviorsManager.INSTANCE.addBehavior(new BehaviorEntry(System.currentTimeMillis(),
                    appInfo.getAppPkgName(), NumberUtils.formatNumber("055"), 3));
        }
    }

    /**
     * View type 139 reports as a search click and 108 as a download click. Other types send no
     * click report, although onClick still navigates.
     */
    private void reportClick(String clickArea) {
        int type = getItemViewType();
        if (type == 139) {
            reportSearchClick(clickArea);
        } else if (type == 108) {
            reportDownloadClick(clickArea);
        }
    }

    /**
     * 上报搜索接机按钮点击事件
     */
    private void reportSearchClick(String clickArea) {
        DataAnalyticsMap map = buildAnalyticsMap().putKeyValue("click_area", clickArea);
        DataAnalyticsReporter.reportUserExperienceIntercept("",true, map);
    }

    /**
     * 上报下载接机item点击事件&事件上报
     */
    private void reportDownloadClick(String clickArea) {
        String intoPosition = "";
        // Adds the cache, order and install flags to the shared fields from buildAnalyticsMap.
        DataAnalyticsMap map = buildAnalyticsMap()
                .putDataNt(appInfo.isCache())
                .putKeyValue("is_orderapp", "0")
                .putKeyValue("is_install", installed ? "1" : "0")
                .putKeyValue("click_area", clickArea);
        DataAnalyticsReporter.reportEventWithInfoFlags(intoPosition, appInfo, map,
                false, true, true, true);
    }

    private void updateInstallState(String pkgName, boolean install) {
        // Callbacks that arrive before a bind, or for another package, are ignored. On a match the
        // new state is stored and the button is restyled at once.
        if (appInfo != null) {
            if (appInfo.getAppPkgName().equals(pkgName)) {
                installed = install;
                updateButtonState();
            }
        }
    }

    /**
     * Shared click-report fields. It needs searchItem and appInfo bound, which onClick checks
     * before any report is built.
     */
    private DataAnalyticsMap buildAnalyticsMap() {
        return DataAnalyticsMap.newInstance()
                .putAppId(appInfo.getAppId())
                .putPackage(appInfo.getAppPkgName())
                .putPosition(getItemPosition())
                .putSearchKeyword(searchItem.getSearchText())
                .putTotalSearchId(getTotalSearchId())
                .putSearchRequestId(searchItem.getExtParam())
                .putPos(searchItem.getSubTitle())
                .putJumpType(appInfo.getSearchJumpType())
                .putSearchResultCategory(appInfo.getStateCtrl().getSearchResultCategory());
    }
}
