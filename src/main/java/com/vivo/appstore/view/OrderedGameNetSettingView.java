/*
 * Switch for whether an ordered game may be downloaded over mobile data. bindAppInfo sets the
 * switch from GameOrderHelper and reports an exposure event; toggling writes the new state into
 * the bound app's order info, saves it through GameOrderHelper.updateOrderGame and reports the
 * change. onFinishInflate must have run before bindAppInfo, since the switch is looked up there.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.appstore.R;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import app.gameorder.GameOrderHelper;
import com.vivo.appstore.utils.CommonUtils;

public class OrderedGameNetSettingView extends RelativeLayout {

    private CommonBbkMoveBoolButton netSwitch;

    private BaseAppInfo appInfo;

    public OrderedGameNetSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initSwitch() {
        netSwitch = findViewById(R.id.net_switch);
        netSwitch.setOnBBKCheckedChangeListener(new CommonBbkMoveBoolButton.OnBBKCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean newCheckedState, int reason) {
                // With no bound app a toggle changes only the switch; nothing is saved or
                // reported.
                if (appInfo != null) {
                    appInfo.getOrderInfo().setCanDlByMobile(newCheckedState);
                    // The order info is changed in place first, so the update and the report below
                    // both see the new state.
                    GameOrderHelper.updateOrderGame(appInfo, true);
                    reportSwitchChange();
                }
            }
        });
    }

    private void reportSwitchChange() {
        if (appInfo == null) {
            return;
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putOrderGameId(appInfo.getOrderInfo().getOrderGameId());
        map.putPackage(appInfo.getAppPkgName());
        // Read back after the change, so this reports the state the user just chose.
        map.put("mobile_dl", CommonUtils.booleanToString(appInfo.getOrderInfo().canDlByMobile()));
        map.put("commercial_app", CommonUtils.booleanToString(appInfo.getOrderInfo().isCommercialGame()));
        DataAnalyticsReporter.reportEvent("00394|010", false, map);
    }

    /**
     * Passing null unbinds the view: the switch keeps its last state and later toggles are
     * ignored.
     */
    public void bindAppInfo(BaseAppInfo baseAppInfo) {
        this.appInfo = baseAppInfo;
        if (appInfo != null) {
            // The initial state comes from GameOrderHelper by order game id, not from the bound
            // object's own order info.
            netSwitch.setChecked(
                    GameOrderHelper.canDownloadByMobile(baseAppInfo.getOrderInfo().getOrderGameId()));
        }
        if (appInfo == null) {
            return;
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putOrderGameId(appInfo.getOrderInfo().getOrderGameId());
        map.putPackage(appInfo.getAppPkgName());
        DataAnalyticsReporter.reportEvent("00393|010", false, map);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initSwitch();

    }


}
