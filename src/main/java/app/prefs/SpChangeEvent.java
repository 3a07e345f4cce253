/*
 * Event that AppPrefs posts when a synced key changes, carrying only that key, together with the
 * fixed set of keys that count as synced.
 */
package app.prefs;

import java.util.HashSet;
import java.util.Set;

public class SpChangeEvent {

    /**
     * Filled once in the static block; AppPrefs checks it before every write, and keys not listed
     * here never produce an event.
     */
    public static Set<String> syncKeys = new HashSet<>();

    static {
        syncKeys.add("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE");
        syncKeys.add("com.vivo.appstore.KEY_UPDATE_APPS_NUM");
        syncKeys.add("UPDATE_APPS_NUM");
        syncKeys.add("UPDATE_GAMES_NUM");
        syncKeys.add("UPDATE_APPS_PKG_NAME_LIST");
        syncKeys.add("UPDATE_GAMES_PKG_NAME_LIST");
        syncKeys.add("com.vivo.appstore.KEY_UPDATING_APPS_NUM");
        syncKeys.add("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM");
        syncKeys.add("com.vivo.appstore.KEY_UPDATE_APPS_IGNORE_NUM");
        syncKeys.add("com.vivo.appstore.KEY_SHOW_NEED_SELF_UPDATE");
        syncKeys.add("DESKTOP_FOLDER_RED_POINT_SHOW");

        syncKeys.add("com.vivo.appstore.KEY_TOP_RANK_FILTER_INSTALLED_APP");
        syncKeys.add("MOBILE_UPGRADE_RED_POINT_SHOW");
        syncKeys.add("USER_UPGRADE_MODE");
        syncKeys.add("KEY_NEED_TERM_USE_RED_POINT");


        syncKeys.add("KEY_SILENT_UPDATE_AGREEMENT_RED_POINT");
        syncKeys.add("KEY_NEED_GAME_ORDER_RED_POINT");

        syncKeys.add("KEY_APP_UPDATE_RED_POINT");
        syncKeys.add("KEY_MESSAGE_RED_POINT");

        syncKeys.add("VIDEO_PLAY_MODE");
    }

    public String key;

    public SpChangeEvent(String key) {
        this.key = key;
    }

    /**
     * Plain set lookup; a null key gives false, since no null is ever added.
     */
    public static boolean isSyncKey(String key) {
        return syncKeys.contains(key);
    }


    @Override
    public String toString() {
        return "SpEvent" + "{"
                + "mKey='" + key + '\''
                + '}';
    }

}
