/*
 * Holds the fixed set of accepted settings intent names; matching is exact and case-sensitive, and
 * null never matches.
 */
package com.vivo.appstore.utils;

import java.util.ArrayList;
import java.util.List;

public class SettingsWhiteList {
    public static final List<String> whiteList = new ArrayList<>();

    static {
        whiteList.add("app_search");
        whiteList.add("app_update");
        whiteList.add("app_setting");
        whiteList.add("game_setting");
    }

    public static boolean isInWhiteList(String intent) {
        return whiteList.contains(intent);
    }
}
