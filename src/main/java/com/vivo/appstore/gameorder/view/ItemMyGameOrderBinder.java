/*
 * Extends the reservation row with an offline state. After the base bind, a game whose order
 * status is 2 has its sale time and download button hidden and an offline label shown. Any offline
 * notification for that game is removed, and its id is added once to a comma-separated list kept
 * in the default preferences.
 */
package com.vivo.appstore.gameorder.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;

import java.util.Arrays;

import app.gameorder.GameOrderHelper;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public class ItemMyGameOrderBinder extends GameOrderItemBaseBinder {

    private TextView offlineText;

    public ItemMyGameOrderBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    private void refreshOfflineState() {
        if (appInfo.getOrderInfo().getOrderGameStatus() == 2) {
            // 状态为已下架
            int gameId = appInfo.getOrderInfo().getOrderGameId();
            onSaleTime.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            offlineText.setVisibility(View.VISIBLE);
            offlineText.setText(2131690347);
            AppPrefs gameOrderInfoPref = PrefsRegistry.getDefaultPrefs();
            // The stored value is a comma-separated id list: for example "12,34" plus id 56
            // becomes "12,34,56", an empty value plus 56 becomes "56", and an id that is already
            // present is not written again.
            String currentStatusString = gameOrderInfoPref.getString(
                "KEY_ORDER_GAME_OFF_LINE_HAS_SHOWED_GAME_IDS", "");
            // The notification is removed on every bind of an offline game, even when its id is
            // already stored.
            GameOrderHelper.removeOfflineNotify(gameId);
            if (!Arrays.asList(currentStatusString.split(",")).contains(String.valueOf(gameId))) {
                if (TextUtils.isEmpty(currentStatusString)) {
                    currentStatusString = currentStatusString + gameId;
                } else {
                    currentStatusString = currentStatusString + "," + gameId;
                }
                AppLog.logDebugObjects("AppStore.MyGameOrderItemBinder", "offline games:",
                    currentStatusString);
                gameOrderInfoPref.putString3(
                    "KEY_ORDER_GAME_OFF_LINE_HAS_SHOWED_GAME_IDS",
                    currentStatusString);
            }
        }
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        refreshOfflineState();
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        offlineText = (TextView) findViewById(R.id.status_btn);
    }
}
