/*
 * Chooses Typefaces and applies them to TextViews, working from a weight, a size level or an
 * optical size. When isVariableFontSupported holds, weights become font-variation settings
 * ('wght', 'wdth', 'opsz') on a variable system font; otherwise they map to named sans-serif
 * families or the platform weight API. mapSizeToWeight and mapWeightToSizeLevel convert between
 * two scales: size levels from 35 to 95 and weights from 10 to 80. getTypefaceForSize and
 * getTypefaceBySizeAndLevel hand off to each other across that boundary. Built fonts are cached by
 * file path plus settings, and the installed font is found by reading a system font symlink.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

public class TextWeightUtils {
    /**
     * Keys are the file path joined with the settings string. Only faces that were built are
     * stored, because ConcurrentHashMap rejects a null value, and a failed put lands in
     * loadTypeface's catch.
     */
    private static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
    /**
     * Read with Os.readlink; the name of the link's target tells which system font is installed.
     */
    private static final String vivoFontPath = (Build.VERSION.SDK_INT > 30) ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    /**
     * The reference size is read once, when the class loads. getVariableTypeface scales weights by
     * the ratio of the current font-size property to this value.
     */
    private static final int defaultFontSize = CommandManager.getIntProperty("persist.vivo.defaultsize", 550);
    private static Typeface defaultTypeface = null;
    /**
     * These two fields are passed as defValue and bbkEnable to getVariableTypeface, so by default
     * both the installed-font check and the size scaling run.
     */
    private static boolean variableFontEnabled = true;
    private static boolean fontScaleEnabled = true;


    /**
     * Drops the units digit and subtracts one step. 55 gives (5 - 1) * 10 = 40, 75 gives 60, 85
     * gives 70, values of 25 or less give 10, and values above 85 give 80.
     */
    public static int mapSizeToWeight(int targetSize) {
        if (targetSize <= 25) {
            return 10;
        } else if (targetSize > 85) {
            return 80;
        } else {
            return (targetSize / 10 - 1) * 10;
        }
    }

    /**
     * The inverse of mapSizeToWeight on levels 35 to 95: 40 gives 55, which maps back to 40.
     * Weights between steps round up, so 41 gives 65.
     */
    public static int mapWeightToSizeLevel(int weight) {
        if (weight <= 20) {
            return 35;
        } else if (weight <= 30) {
            return 45;
        } else if (weight <= 40) {
            return 55;
        } else if (weight <= 50) {
            return 65;
        } else if (weight <= 60) {
            return 75;
        } else if (weight <= 70) {
            return 85;
        } else {
            return 95;
        }
    }

    /**
     * With the HY font setting on, the face comes from a fixed font file with no variation
     * settings, and it is null if that load fails. Otherwise the bold default is used.
     */
    public static Typeface getSystemTypeface(Context context) {
        Typeface typeface;
        if (ColorCompatUtils.isHyFontEnabled(context)) {
            typeface = loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            typeface = getBoldDefaultTypeface();
        }
        return typeface;
    }

    /**
     * The two methods cannot loop: with variable fonts this goes to getTypefaceBySizeAndLevel,
     * which goes straight to getVariableTypeface. Without them, both methods end in
     * getVariableTypeface, which receives the raw level.
     */
    public static Typeface getTypefaceForSize(int level) {
        if (isVariableFontSupported()) {
            return getTypefaceBySizeAndLevel(mapSizeToWeight(level), 0);
        }
        return getVariableTypeface(level, 0, 0, variableFontEnabled, fontScaleEnabled);
    }

    /**
     * Each positive axis adds one entry, joined by commas: wght 40 gives "'wght' 400", wdth 1
     * gives "'wdth' 100", and wght 40 with opsz 30 gives "'wght' 400,'opsz' 22".
     */
    private static Typeface buildVariationTypeface(int wght, int wdth, int opsz) {
        String fontVariationSettings = "";
        if (wght > 0) {
            fontVariationSettings = "'wght' " + (wght * 10);
        }
        if (wdth > 0) {
            if (TextUtils.isEmpty(fontVariationSettings)) {
                fontVariationSettings += "'wdth' " + (wdth * 100);
            } else {
                fontVariationSettings += ",'wdth' " + (wdth * 100);
            }
        }
        if (opsz > 0) {
            // The optical size is clamped to 10 to 22, so 8 becomes 10 and 30 becomes 22.
            int sz = opsz;
            if (opsz < 10) {
                sz = 10;
            } else if (opsz > 22) {
                sz = 22;
            }
            if (TextUtils.isEmpty(fontVariationSettings)) {
                fontVariationSettings += "'opsz' " + sz;
            } else {
                fontVariationSettings += ",'opsz' " + sz;
            }
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("TextWeightUtilsEX", "fontVariationSettings = " + fontVariationSettings);
        }
        // With no positive axis there is nothing to vary, so a fixed font file is loaded with no
        // settings instead of the variable one.
        if (fontVariationSettings.isEmpty()) {
            return loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        return loadTypeface("system/fonts/DroidSansFallbackMonster.ttf", fontVariationSettings);
    }


    public static Typeface getVariableTypeface(int wght, int wdth, int opsz, boolean defValue, boolean bbkEnable) {
        if (defValue) {
            if (isBbkFontInstalled() || isVivoFlagFont()) {
                // Scales the weight by the user's font size, but only when the installed-font
                // check passes. With a property of 660 against 550, weight 40 becomes (int) (40 *
                // 1.2) = 48.
                if (bbkEnable || VRomVersionUtils.getRomVersion() >= 14f) {
                    int persistFontSize = CommandManager.getIntProperty("persist.system.vivo.fontsize", defaultFontSize);
                    wght = (int) (wght * (persistFontSize * 1.0f / defaultFontSize));
                }
                return buildVariationTypeface(wght, wdth, opsz);
            } else {
                // With defValue set but neither recognised font installed, no variation is
                // attempted.
                return Typeface.DEFAULT;
            }
        } else {
            return buildVariationTypeface(wght, wdth, opsz);
        }
    }


    /**
     * When variable fonts are off, the weight is turned back into a size level, so weight 40
     * reaches getVariableTypeface as 55.
     */
    public static Typeface getTypefaceBySizeAndLevel(int sizeLevel, int opticalsizeLevel) {
        if (isVariableFontSupported()) {
            return getVariableTypeface(sizeLevel, 0, opticalsizeLevel, variableFontEnabled, fontScaleEnabled);
        }
        return getTypefaceForSize(mapWeightToSizeLevel(sizeLevel));
    }

    /**
     * Only the nine multiples of 100 map to named families, and 700 is sans-serif with BOLD style.
     * Other values take the default face at that weight, where a value below 100, such as the 55–75
     * passed by the setTextWeightNN helpers, is in tenths (65 is weight 650); 0 or no weight API
     * (before API 28) gives the normal face.
     */
    public static Typeface getTypefaceByWeight(int weight) {
        String familyName = "";

        switch (weight) {
            case 100: {
                familyName = "sans-serif-thin";
                break;
            }
            case 200: {
                familyName = "sans-serif-extralight";
                break;
            }
            case 300: {
                familyName = "sans-serif-light";
                break;
            }
            case 400: {
                familyName = "sans-serif";
                break;
            }
            case 500: {
                familyName = "sans-serif-medium";
                break;
            }
            case 600: {
                familyName = "sans-serif-semibold";
                break;
            }
            case 700: {
                return Typeface.create("sans-serif", Typeface.BOLD);
            }
            case 800: {
                familyName = "sans-serif-extrabold";
                break;
            }
            case 900: {
                familyName = "sans-serif-black";
                break;
            }
        }

        if (!TextUtils.isEmpty(familyName)) {
            return Typeface.create(familyName, Typeface.NORMAL);
        } else if (weight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Example: 65 becomes 650, and 1500 is clamped to 1000.
            return Typeface.create(Typeface.DEFAULT, Math.min(1000, weight < 100 ? weight * 10 : weight), false);
        } else {
            return Typeface.create(Typeface.DEFAULT, weight);
        }
    }

    private static int getTextSizeLevel(TextView textView) {
        if (textView == null) {
            return 0;
        }
        float textSizePx = textView.getTextSize();

        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the rounded pixel
        // size is what goes to DensityUtils.pixelsToDp.
        float textSizeDp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                textSizePx,
                textView.getResources().getDisplayMetrics()
        );
        int fontSizeLevel = DensityUtils.pixelsToDp(Math.round(textSizeDp));

        return fontSizeLevel;
    }

    @Deprecated
    public static Typeface getBoldDefaultTypeface() {
        if (isBbkFontInstalled() || isVivoFlagFont()) {
            // Level 75 becomes 'wght' 600 when variable fonts are supported, and 'wght' 750
            // otherwise, both at the default font size. A null from a failed load falls back to
            // the bold default.
            Typeface typeface = getTypefaceForSize(75);
            if (typeface == null) {
                return Typeface.DEFAULT_BOLD;
            }
            return typeface;
        } else {
            return Typeface.DEFAULT_BOLD;
        }
    }

    private static Typeface loadTypeface(String filePath, String settings) {
        String cacheKey = filePath + settings;
        // Both a hit and a miss are answered here; a miss goes on to build the face and store it.
        if (typefaceCache.containsKey(cacheKey)) {
            return typefaceCache.get(cacheKey);
        }
        try {
            Typeface typeface;
            // Below API 26 the file is loaded without its settings, but the cache key still
            // includes them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!settings.isEmpty()) {
                    PlaceholderUtils.prepare();
                    typeface = FontFamilyBuilderFactory.newBuilder(filePath)
                            .setFontVariationSettings(settings)
                            .build();
                } else {
                    PlaceholderUtils.prepare();
                    typeface = FontFamilyBuilderFactory.newBuilder(filePath).build();
                }
            } else {
                typeface = Typeface.createFromFile(filePath);
            }

            typefaceCache.put(cacheKey, typeface);
            return typeface;
        } catch (Exception e) {
            LogUtils2.debug("TextWeightUtilsEX", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }

    public static boolean isVariableFontSupported() {
        // All three conditions must hold, so the variable path also guarantees that the symlink
        // pointed to the variable font when this was checked.
        return !CanvasUtils.isVosDevice() && VRomVersionUtils.getRomVersion() >= 14f && isBbkFontInstalled();
    }

    private static boolean isVivoFlagFont() {
        try {
            // Any failure to read the link, including a missing file, gives false.
            String currentFontPath = Os.readlink(vivoFontPath);
            return currentFontPath.contains("vivo旗黑");
        } catch (Exception e) {
            return false;
        }
    }

    public static void setTextWeight55(TextView textView) {
        setTextWeightCustom(textView, 55);
    }

    public static void setTextWeight60(TextView textView) {
        setTextWeightCustom(textView, 60);
    }

    public static void setTextWeight65(TextView textView) {
        setTextWeightCustom(textView, 65);
    }

    public static void setTextWeight70(TextView textView) {
        setTextWeightCustom(textView, 70);
    }

    public static void setTextWeight75(TextView textView) {
        setTextWeightCustom(textView, 75);
    }


    /**
     * A null view is logged and left alone; otherwise getTypefaceByWeight decides the face.
     */
    public static void setTextWeightCustom(TextView textView, int textWeight) {
        if (textView == null) {
            LogUtils2.error("TextWeightUtilsEX", "setTextWeightCustom two params textView is null.");
            return;
        }
        Typeface typeface = getTypefaceByWeight(textWeight);
        textView.setTypeface(typeface);
    }

    /**
     * Without variable fonts, the weight is mapped to a size level: 50 becomes 65, which
     * getTypefaceByWeight treats as weight 650. With variable fonts, the view's own text size
     * becomes the optical size.
     */
    public static void setTextWeightAdaptive(TextView textView, int textWeight) {
        if (isVariableFontSupported()) {
            applyTextWeight(textView, textWeight, getTextSizeLevel(textView));
        } else {
            setTextWeightCustom(textView, mapWeightToSizeLevel(textWeight));
        }
    }


    /**
     * Without variable fonts, the weight is converted just as in setTextWeightAdaptive. On the
     * variable path, a weight of 50 or more falls back to bold when no recognised font is
     * installed or the face can't be loaded.
     */
    public static void applyTextWeight(TextView tv, int wght, int opsz) {
        if (!isVariableFontSupported()) {
            setTextWeightCustom(tv, mapWeightToSizeLevel(wght));
            return;
        }
        Typeface typeface;
        if (tv == null) {
            return;
        }

        if (!isBbkFontInstalled() && !isVivoFlagFont()) {
            if (wght >= 50) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tv.setTypeface(Typeface.DEFAULT);
            }
            return;
        }

        typeface = getTypefaceBySizeAndLevel(wght, opsz);
        // loadTypeface returns null when building the font throws, so this covers an unreadable or
        // missing font file.
        if (typeface == null) {
            if (wght >= 50) {
                typeface = Typeface.DEFAULT_BOLD;
            } else {
                typeface = Typeface.DEFAULT;
            }
        }
        tv.setTypeface(typeface);
    }

    public static boolean isBbkFontInstalled() {
        try {
            String currentFontPath = Os.readlink(vivoFontPath);
            // The check is a substring match on the link target, and a failed readlink gives
            // false.
            return currentFontPath.contains("DroidSansFallbackBBK");
        } catch (Exception e) {
            return false;
        }
    }


    /** The regular weight of body text. */
    public static void setDefaultTextWeight(TextView textView) {
        setTextWeightCustom(textView, 55);
    }

    /** A font weight in CSS units (100 to 900) on the view's own typeface. */
    public static void setFontWeight(TextView textView, int weight) {
        if (textView == null) {
            return;
        }
        Typeface base = textView.getTypeface() != null ? textView.getTypeface() : Typeface.DEFAULT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The weight is clamped to 1 through 1000, so 0 becomes 1 and 1200 becomes 1000. The
            // view's current face is the base, keeping its family.
            textView.setTypeface(Typeface.create(base, Math.max(1, Math.min(1000, weight)), false));
        } else {
            // Before API 28 only two outcomes exist: 700 or more gives bold, and anything lower
            // gives normal.
            textView.setTypeface(Typeface.create(base, weight >= 700 ? Typeface.BOLD : Typeface.NORMAL));
        }
    }
}
