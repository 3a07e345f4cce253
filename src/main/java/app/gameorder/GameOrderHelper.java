/*
 * Keeps a record of each ordered game in the sp_ordered_game preferences, one JSON-encoded
 * OrderedGameInfo per key, where the key is the game id as a decimal string. Writers take the id
 * and display data from a BaseAppInfo's order info; readers parse the JSON back per id. A separate
 * entry in the default preferences holds a JSON map of game ids to true, marking games for which
 * an offline notice was sent.
 */
package app.gameorder;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.OrderedGameInfo;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NumberUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import app.prefs.PrefsRegistry;

public class GameOrderHelper {
    /**
     * Maps status 0 to 31 and 1 to 32; any other value gives 0.
     */
    public static int toStatusCode(int status) {
        switch (status) {
            case 0:
                return 31;
            case 1:
                return 32;
            default:
                return 0;
        }
    }

    public static void addOrderGame(BaseAppInfo appInfo) {
        // Skips null input and apps whose order info is not flagged as an order game; an existing
        // record for the same id is overwritten.
        if (appInfo == null || !appInfo.getOrderInfo().isOrderGameApp()) {
            AppLog.logDebugWithTag("AppStore.GameOrderHelper", "info is null or not game order app, not need add");
            return;
        }
        int gameId = appInfo.getOrderInfo().getOrderGameId();
        OrderedGameInfo infoValue = new OrderedGameInfo(appInfo.getOrderInfo().getOrderOnSaleTime(),
                appInfo.getAppTitle(), appInfo.getAppIconUrl());
        infoValue.isCommercialGame = appInfo.getOrderInfo().isCommercialGame();
        infoValue.canDlByMobile = appInfo.getOrderInfo().canDlByMobile();
        PrefsRegistry.getPrefs("sp_ordered_game").putString(String.valueOf(gameId),
                JsonUtil.toJsonSafely(infoValue));
    }

    public static HashMap<Integer, OrderedGameInfo> getAllOrderGames() {
        String[] keys = PrefsRegistry.getPrefs("sp_ordered_game").getKeys();
        // Returns null, not an empty map, when the store has no keys, so callers must check for
        // null.
        if (CommonUtils.isEmptyArray(keys)) {
            return null;
        }
        HashMap<Integer, OrderedGameInfo> orderGameMap = new HashMap<>();
        for (String key : keys) {
            // Each key is parsed back to an int id; ids for which getOrderGameInfo yields null are
            // left out of the map.
            int id = NumberUtils.parseInt(key);
            OrderedGameInfo gameInfo = getOrderGameInfo(id);
            if (gameInfo != null) {
                orderGameMap.put(id, gameInfo);
            }
        }
        return orderGameMap;
    }

    public static boolean canDownloadByMobile(int gameId) {
        OrderedGameInfo orderedGame = getOrderGameInfo(gameId);
        // A missing record counts as not downloadable over mobile data.
        return orderedGame != null && orderedGame.canDlByMobile;
    }

    public static String[] getOrderGameKeys() {
        return PrefsRegistry.getPrefs("sp_ordered_game").getKeys();
    }

    public static OrderedGameInfo getOrderGameInfo(int gameId) {
        String result = PrefsRegistry.getPrefs("sp_ordered_game").getString(String.valueOf(gameId), "");
        // An absent key reads as the empty default and returns null.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return JsonUtil.fromJsonSafely(result, OrderedGameInfo.class);
    }

    public static HashMap<Integer, Boolean> getOfflineNotifySent() {
        String json = PrefsRegistry.getDefaultPrefs().getString("ORDER_GAME_OFFLINE_NOTIFY_SENT", null);
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<HashMap<Integer, Boolean>>() {
            }.getType();
            return (HashMap<Integer, Boolean>) JsonUtil.fromJsonSafelyWithType(json, type);
        }
        return null;
    }

    public static void addOfflineNotify(HashMap<Integer, Boolean> notifyMap, int id) {
        // Callers pass the map from getOfflineNotifySent so earlier entries are kept; a null map
        // starts a fresh one holding only this id.
        if (notifyMap == null) {
            notifyMap = new HashMap<>();
        }
        notifyMap.put(id, true);
        PrefsRegistry.getDefaultPrefs().putString("ORDER_GAME_OFFLINE_NOTIFY_SENT", JsonUtil.toJsonSafely(notifyMap));
    }

    public static void removeOrderGame(int gameId) {
        PrefsRegistry.getPrefs("sp_ordered_game").remove(String.valueOf(gameId));
    }

    public static void removeOfflineNotify(int id) {
        HashMap<Integer, Boolean> notifyMap = getOfflineNotifySent();
        if (notifyMap != null) {
            notifyMap.remove(id);
        }
        PrefsRegistry.getDefaultPrefs().putString("ORDER_GAME_OFFLINE_NOTIFY_SENT", JsonUtil.toJsonSafely(notifyMap));
    }

    public static void updateOrderGame(BaseAppInfo appInfo, boolean isCanDlByMobile) {
        if (appInfo == null || !appInfo.getOrderInfo().isOrderGameApp()) {
            AppLog.logDebugWithTag("AppStore.GameOrderHelper", "info is null or not game order app, not need update");
            return;
        }
        int gameId = appInfo.getOrderInfo().getOrderGameId();
        // Existing records keep their title, icon and commercial flag; only the sale time is
        // refreshed, plus the mobile-download flag when isCanDlByMobile is true.
        OrderedGameInfo infoValue = getOrderGameInfo(gameId);
        if (infoValue != null) {
            infoValue.onSaleDate = appInfo.getOrderInfo().getOrderOnSaleTime();
            if (isCanDlByMobile) {
                infoValue.canDlByMobile = appInfo.getOrderInfo().canDlByMobile();
            }
        } else {
            // No record yet, so a full one is built just as addOrderGame does.
            infoValue = new OrderedGameInfo(appInfo.getOrderInfo().getOrderOnSaleTime(),
                    appInfo.getAppTitle(), appInfo.getAppIconUrl());
            infoValue.isCommercialGame = appInfo.getOrderInfo().isCommercialGame();
            infoValue.canDlByMobile = appInfo.getOrderInfo().canDlByMobile();
        }
        PrefsRegistry.getPrefs("sp_ordered_game").putString(String.valueOf(gameId),
                JsonUtil.toJsonSafely(infoValue));
    }

    public static void updateOrderGames(List<BaseAppInfo> appInfos) {
        // Passes false, so existing records keep their stored mobile-download flag and only their
        // sale time changes.
        for (BaseAppInfo app : appInfos) {
            updateOrderGame(app, false);
        }
        PrefsRegistry.getPrefs("sp_ordered_game").remove("KEY_HAD_ORDERED_GAME_LIST");
    }

}
