package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Shared seekbar settings and drawable builders: the ROM/style flags read once from system
 * properties, the reserved sizes in pixels, and the track, progress, tick and thumb drawables.
 */
final class SeekbarUtils {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /** The new (ROM 13.5+) seekbar style. */
    static boolean newStyleEnabled = romVersion() >= 13.5F || romVersion() == 0.0F;
    /** An overseas build. */
    static boolean isOverseas = "yes".equalsIgnoreCase(getSystemProperty("ro.vivo.product.overseas", "no"));
    /** Diameter of the inner disc of the thumb, px. */
    static int thumbInnerDiameter = px(10);
    /** Added to the maximum stretch when damping a drag past the track end, px. */
    static int stretchDistanceOffset = px(6);
    static int minReservedHeight = px(20);
    static int minReservedHeightClip = px(28);
    static int minReservedWidth = px(20);
    static int minReservedWidthClip = px(28);

    private SeekbarUtils() {
    }

    private static int px(float dp) {
        return Math.round(dp * DENSITY);
    }

    static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A system property, or def when it is unset or cannot be read. */
    static String getSystemProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value == null ? def : (String) value;
        } catch (Throwable e) {
            return def;
        }
    }

    private static float romVersion() {
        String rom = getSystemProperty("ro.vivo.os.version", "");
        try {
            return rom.isEmpty() ? 0.0F : Float.parseFloat(rom);
        } catch (NumberFormatException e) {
            return 0.0F;
        }
    }

    static boolean isOverseasVos6(Context context) {
        return isOverseas && romVersion() >= 6.0F && romVersion() < 13.0F;
    }

    /** ROM 6 or older (the styles before 13.5 with their own flags). */
    static boolean isSixPlusOrOld(Context context) {
        float rom = romVersion();
        return rom != 0.0F && rom < 13.5F;
    }

    static boolean isSeekbarStyleFive(Context context) {
        float rom = romVersion();
        return rom >= 5.0F && rom < 6.0F;
    }

    static boolean isVersion14NotNew(Context context) {
        float rom = romVersion();
        return rom >= 14.0F && !newStyleEnabled;
    }

    static boolean isSupportStretch(Context context) {
        return newStyleEnabled && !isOverseasVos6(context);
    }

    static boolean isNeedRadius(Context context) {
        return newStyleEnabled;
    }

    static boolean isRadiusFixed(Context context) {
        return !newStyleEnabled;
    }

    static boolean isHotspotDisabled(Context context) {
        return isOverseasVos6(context);
    }

    /** color with its alpha multiplied by alpha (0..1). */
    static int getColorWithAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * Math.max(0.0F, Math.min(1.0F, alpha)));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    static GradientDrawable createRoundedShape(int width, int height, int color, boolean oval, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(oval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        shape.setColor(color);
        shape.setSize(width, height);
        shape.setCornerRadius(radius > 0 ? radius : Math.min(width, height) / 2.0F);
        return shape;
    }

    static GradientDrawable createTickMarkDrawable(int width, int height, int color, boolean oval, float radius) {
        return createRoundedShape(width, height, color, oval, radius);
    }

    private static GradientDrawable bar(int color, int height, boolean rounded) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setSize(-1, height);
        if (rounded) {
            shape.setCornerRadius(height / 2.0F);
        }
        return shape;
    }

    /** Track (background), secondary progress and progress layers, with the ids ProgressBar looks up. */
    static LayerDrawable createProgressDrawable(Context context, int trackColor, int progressColor, int secondaryColor, int height, boolean rounded) {
        Drawable[] layers = {
                bar(trackColor, height, rounded),
                new ClipDrawable(bar(secondaryColor, height, rounded), Gravity.START, ClipDrawable.HORIZONTAL),
                new ClipDrawable(bar(progressColor, height, rounded), Gravity.START, ClipDrawable.HORIZONTAL)};
        LayerDrawable layer = new LayerDrawable(layers);
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.secondaryProgress);
        layer.setId(2, android.R.id.progress);
        return layer;
    }

    /** As createProgressDrawable; disableAlpha dims the drawable to 30 % (the disabled look). */
    static LayerDrawable createProgressDrawable(Context context, int trackColor, int progressColor, int secondaryColor, int height, boolean rounded, boolean disableAlpha) {
        LayerDrawable layer = createProgressDrawable(context, trackColor, progressColor, secondaryColor, height, rounded);
        if (disableAlpha) {
            layer.setAlpha(Math.round(255 * 0.3F));
        }
        return layer;
    }

    static LayerDrawable createOverseasProgressDrawable(Context context, int trackColor, int progressColor, int secondaryColor, int height, boolean rounded) {
        return createProgressDrawable(context, trackColor, progressColor, secondaryColor, height, rounded);
    }

    /** Progress with a colour running from startColor to endColor, over a track of trackColor. */
    static LayerDrawable createContinuousProgressDrawable(Context context, int startColor, int endColor, int trackColor) {
        int height = dpToPx(context, 4);
        GradientDrawable fill = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        fill.setCornerRadius(height / 2.0F);
        Drawable[] layers = {bar(trackColor, height, true), new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL)};
        LayerDrawable layer = new LayerDrawable(layers);
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.progress);
        return layer;
    }

    /** The gear style: track, highlight (secondary) and progress. */
    static LayerDrawable createGearLayer(Context context, int trackColor, int progressColor, int secondaryColor) {
        return createProgressDrawable(context, trackColor, progressColor, secondaryColor, dpToPx(context, 4), true);
    }

    /** Background, secondary progress and progress drawables as one progress drawable. */
    static LayerDrawable buildLayerDrawable(Context context, Drawable background, Drawable secondary, Drawable progress, int height, boolean clip) {
        Drawable[] layers = {
                background != null ? background : bar(Color.TRANSPARENT, height, true),
                secondary != null ? (clip ? new ClipDrawable(secondary, Gravity.START, ClipDrawable.HORIZONTAL) : secondary) : bar(Color.TRANSPARENT, height, true),
                progress != null ? (clip ? new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL) : progress) : bar(Color.TRANSPARENT, height, true)};
        LayerDrawable layer = new LayerDrawable(layers);
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.secondaryProgress);
        layer.setId(2, android.R.id.progress);
        return layer;
    }

    /** Rounds a drawable's corners: GradientDrawable layers get the radius (a mutated copy). */
    static Drawable toRoundedDrawable(Context context, Drawable drawable, int radius) {
        if (drawable == null) {
            return null;
        }
        Drawable d = drawable.mutate();
        roundLayers(d, radius);
        return d;
    }

    static Drawable createRoundedDrawable(Context context, Drawable drawable, int radius) {
        return toRoundedDrawable(context, drawable, radius);
    }

    private static void roundLayers(Drawable d, int radius) {
        if (d instanceof GradientDrawable) {
            ((GradientDrawable) d).setCornerRadius(radius);
        } else if (d instanceof LayerDrawable) {
            LayerDrawable layer = (LayerDrawable) d;
            for (int i = 0; i < layer.getNumberOfLayers(); i++) {
                roundLayers(layer.getDrawable(i), radius);
            }
        } else if (d instanceof ClipDrawable && ((ClipDrawable) d).getDrawable() != null) {
            roundLayers(((ClipDrawable) d).getDrawable(), radius);
        }
    }

    /**
     * Recolours the named parts of a drawable. The names belong to groups of the vector art; a
     * drawable here is tinted with the colour given (the art has one coloured part per name).
     */
    static Drawable setFillColors(Drawable drawable, Map<String, Integer> colors) {
        if (drawable == null || colors == null || colors.isEmpty()) {
            return drawable;
        }
        Drawable d = drawable.mutate();
        d.setTint(colors.values().iterator().next());
        return d;
    }

    static Drawable setStrokeColors(Drawable drawable, Map<String, Integer> colors) {
        return setFillColors(drawable, colors);
    }

    /** Normal, pressed and selected states; null when the normal drawable is missing. */
    static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed, Drawable selected) {
        if (normal == null) {
            return null;
        }
        StateListDrawable states = new StateListDrawable();
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (selected != null) {
            states.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        states.addState(new int[0], normal);
        return states;
    }

    private static SeekbarThumbDrawable thumb(Context context, int color, int innerColor, float outerDp, float innerDp) {
        SeekbarThumbDrawable thumb = new SeekbarThumbDrawable(context);
        int inner = innerColor == -1 ? Color.WHITE : innerColor;
        thumb.updateAppearance(color, inner, dpToPx(context, outerDp), dpToPx(context, innerDp));
        return thumb;
    }

    static SeekbarThumbDrawable createThumbDrawable(Context context, int color, int innerColor) {
        return thumb(context, color, innerColor, 10, 5);
    }

    static SeekbarThumbDrawable createSmallThumbDrawable(Context context, int color, int innerColor) {
        return thumb(context, color, innerColor, 7, 3);
    }

    static SeekbarThumbDrawable createMediumThumbDrawable(Context context, int color, int innerColor) {
        return thumb(context, color, innerColor, 8.5F, 4);
    }

    static SeekbarThumbDrawable createOverseasThumbDrawable(Context context, int color, int innerColor, boolean compatible) {
        return compatible ? thumb(context, color, color, 10, 0) : createThumbDrawable(context, color, innerColor);
    }

    static SeekbarThumbDrawable createStretchThumbDrawable(Context context, int color, int innerColor, boolean compatible) {
        return createOverseasThumbDrawable(context, color, innerColor, compatible);
    }

    static SeekbarThumbDrawable getThumbDrawableCompat(Context context, int color, int innerColor, boolean compatible) {
        return createOverseasThumbDrawable(context, color, innerColor, compatible);
    }

    static SeekbarThumbDrawable getNormalThumbDrawable(Context context, int color, int innerColor) {
        return createThumbDrawable(context, color, innerColor);
    }
}
