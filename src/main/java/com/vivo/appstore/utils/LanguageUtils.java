package com.vivo.appstore.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The current UI language: codes sent to the server, text direction, and the languages whose
 * labels need the larger layouts (long words) or must stay on one line.
 */
public final class LanguageUtils {
    /** Languages whose words run long, so buttons and tiles get more room. */
    private static final Set<String> SPECIAL_LANGUAGES = new HashSet<>(Arrays.asList(
            "de", "ru", "fr", "es", "pt", "it", "uk", "pl", "tr", "vi", "id", "ms", "my", "km", "ta", "te"));
    /** Languages written without spaces, whose short labels fit on one line. */
    private static final Set<String> SINGLE_LINE_LANGUAGES = new HashSet<>(Arrays.asList("zh", "ja", "ko"));

    private LanguageUtils() {
    }

    /** e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** e.g. "en_US", or just the language when there is no country. */
    public static String getLangCode() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    public static String getLanguageCode() {
        return getLangCode();
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLanguage() {
        return isRtl();
    }

    public static boolean isSpecialLanguage() {
        return SPECIAL_LANGUAGES.contains(getLanguage());
    }

    /** Whether the larger layouts apply to the current language. */
    public static boolean isLanguageSupported() {
        return isSpecialLanguage();
    }

    public static boolean isSingleLineLanguage() {
        return SINGLE_LINE_LANGUAGES.contains(getLanguage());
    }
}
