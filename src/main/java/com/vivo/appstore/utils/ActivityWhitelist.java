/*
 * Decides whether a Context is one of a fixed set of activities by comparing its runtime class
 * name against names collected once, when the class loads.
 */
package com.vivo.appstore.utils;

import android.content.Context;

import com.vivo.appstore.activity.AppInstallRecommendActivity;
import com.vivo.appstore.activity.AppSearchAgencyActivity;
import com.vivo.appstore.desktopfolder.DesktopFolderActivity;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.brarerix.BrareRixLandingActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityWhitelist {
    /**
     * Holds fully qualified class names and is filled only by the static block below.
     */
    private static final List<String> whitelist = new ArrayList<>();

    static {
        whitelist.add(DesktopFolderActivity.class.getName());
        // The two helper-supplied classes are resolved at class initialisation, so whatever
        // DesktopFolderHelper returns at that moment is what gets matched.
        whitelist.add(DesktopFolderHelper.getNewAppActivityClass().getName());
        whitelist.add(DesktopFolderHelper.getNewGameActivityClass().getName());
        whitelist.add(AppInstallRecommendActivity.class.getName());
        whitelist.add(BrareRixLandingActivity.class.getName());
        whitelist.add(AppSearchAgencyActivity.class.getName());
    }

    public static boolean isWhitelistedActivity(Context context) {
        if (context == null) {
            return false;
        }
        // Matches the exact runtime class only, so a subclass of a listed activity, or an
        // application or service context, gives false.
        if (whitelist.contains(context.getClass().getName())) {
            return true;
        }
        return false;
    }
}
