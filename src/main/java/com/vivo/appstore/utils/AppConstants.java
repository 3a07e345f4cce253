/*
 * Holds app-wide constants: string codes for alignment, calendar checks, icon styles, themes and
 * report scenes, plus typefaces, a page size chosen by country and a flag word built on first use.
 * The static fields with initializers (adHeight, featureMask, the typefaces) are set when the
 * class is initialized. So AppContext, DetailInfoManager and GeneralUtils must be usable by then.
 * getFlags fills cachedFlags only on its first call and returns the stored word after that.
 */
package com.vivo.appstore.utils;

import android.graphics.Typeface;

import com.vivo.appstore.core.R;
import com.vivo.appstore.manager.DetailInfoManager;

import app.config.AppContext;
import app.reflect.RomVersion;

public class AppConstants {
    /**
     * Area height in pixels, minus the status bar height, minus another 30 pixels. For example, a
     * 300 px area with a 60 px status bar gives 210. It is fixed at class initialization, so later
     * status bar changes are not picked up.
     */
    public static final int adHeight =
            (AppContext.getInstance()
                            .getContext()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.advertising_area_height)
                    - DetailInfoManager.getInstance().getStatusBarHeight())
                    - 30;
    /**
     * Bit 18 (262144) when GeneralUtils.isBelowAndroid15() was true at class initialization,
     * otherwise 0.
     */
    private static final int featureMask = (GeneralUtils.isBelowAndroid15() ? 1 : 0) << 18;
    /**
     * 0 is the "not computed" mark. Every computed word has other bits set, so it is never 0 and
     * is built at most once.
     */
    private static long cachedFlags = 0;
    public static String centerAlign = "center";
    public static String leftAlign = "left";

    /**
     * Encodes a boolean as "1" or "0", the same string form as the numeric codes below.
     */
    public static String boolToString(boolean value) {
        return value ? "1" : "0";
    }

    public static final Typeface boldTypeface =
            Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public static final Typeface regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    public static final Typeface defaultTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);

    /**
     * 500 when CountryCodeUtil reports India or Indonesia, 100 for every other country.
     */
    public static int getPageLimit() {
        return !CountryCodeUtil.instance.isIndia()
                && !CountryCodeUtil.instance.isIndonesia() ? 100 : 500;
    }

    // Computed once; 0 means not yet computed
    public static long getFlags() {
        if (cachedFlags == 0) {
            // ORs the base constant with bit 23 when the browser app changed, bit 18 from
            // featureMask, and bits 24 and 25 (0x3000000). The base value 8,122,303 has neither
            // bit 18 nor bit 23 set, so both conditional bits really change the result. The
            // browser check is read only on this first call.
            cachedFlags =
                    8_122_303
                            | (BrowserInfoHelper.instance.isBrowserAppChanged() ? 1 << 23 : 0)
                            | featureMask
                            | 0x3000000;
        }
        return cachedFlags;
    }

    public static String launchInfoAction = "com.evmerel.launcher2.launchInfo";

    /**
     * The package name is picked once from RomVersion.isVos(), since interface fields are static
     * and final.
     */
    public interface SecurityPackageNames {
        String securityPackage =
                RomVersion.isVos() ? "com.vivo.imanager" : "com.iqoo.secure";
    }

    public static String alignTypeOne = "1";
    public static String alignTypeTwo = "2";
    public static String alignTypeThree = "3";

    public static String calendarCheckTypeOne = "1";
    public static String calendarCheckTypeTwo = "2";

    public static String calendarCardUpdateTypeOne = "1";
    public static String calendarCardUpdateTypeTwo = "2";
    public static String calendarCardUpdateTypeThree = "3";
    public static String calendarCardUpdateTypeFour = "4";
    public static String calendarCardUpdateTypeFive = "5";
    public static String calendarCardUpdateTypeSix = "6";

    public static int lowValue = 50;
    public static int highValue = 87;

    /** Names of the system icon styles that AppIconManager reports. */
    public static final String STYLE_APP_ICON_MINIMAL = "minimal";
    public static final String STYLE_APP_ICON_EXQUISITE = "exquisite";

    /** Where a snack bar shows: over a plain page, or above the main page's tab bar. */
    public static final int SNACK_BAR_TYPE_DEFAULT = 0;
    public static final int SNACK_BAR_TYPE_MAIN_TAB = 1;

    /** Theme keys of the app icon theme updater: the theme type codes it reads, as strings. */
    public static final String THEME_APP_ICON_CURIOSITY = "3";
    public static final String THEME_APP_ICON_ATMOSPHERE = "4";
    public static final String THEME_APP_ICON_IRIDESCENCE = "5";
    public static final String THEME_APP_ICON_EXPLORE = "6";
    public static final String THEME_APP_ICON_FREEDOM = "7";
    public static final String THEME_APP_ICON_OTHER = "0";

    /** Scenes of the app icon report (event 00749|010). */
    public static final String SCENE_APP_ICON_SET = "1";
    public static final String SCENE_APP_ICON_UPDATE = "2";
    public static final String SCENE_APP_ICON_INVALIDATION = "3";
    public static final String SCENE_APP_ICON_EFFECTIVE = "4";
    public static final String SCENE_APP_ICON_NORMAL = "5";
}
