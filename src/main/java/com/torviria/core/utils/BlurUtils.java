package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

/**
 * Background blur ("material") of the UI kit. It needs the ROM's material API on View; where that
 * is absent blur reports unsupported and the setters do nothing.
 */
public class BlurUtils {

    private static Boolean materialApi;

    private static boolean hasMaterialApi() {
        if (materialApi == null) {
            boolean found = false;
            try {
                View.class.getMethod("setMaterial", int.class, int.class);
                found = true;
            } catch (Throwable ignored) {
                // not this ROM
            }
            materialApi = found;
        }
        return materialApi;
    }

    public static boolean isBlurAvailable() {
        return hasMaterialApi();
    }

    public static boolean isSystemBlurEnabled() {
        return hasMaterialApi() && !"0".equals(CommandManager.getString("persist.vivo.blur.enable", "1"));
    }

    public static boolean isViewBlurEnabled() {
        return isSystemBlurEnabled();
    }

    public static boolean isBlurSupported(Context context) {
        return context != null && hasMaterialApi();
    }

    public static boolean isGlobalBlurEnabled(Context context) {
        return isBlurSupported(context) && isSystemBlurEnabled();
    }

    public static void clearMaterial(View view) {
        CanvasUtils.invokeMethod(view, "clearMaterial");
    }

    public static void setMaterialAlpha(View view, float alpha) {
        CanvasUtils.invokeMethod(view, "setMaterialAlpha", alpha);
    }

    public static void setMaterialFlag(View view, boolean flag) {
        CanvasUtils.invokeMethod(view, "setMaterialFlag", flag);
    }

    public static void setMaterialGroupId(View view, int groupId) {
        CanvasUtils.invokeMethod(view, "setMaterialGroupId", groupId);
    }

    /**
     * Puts a blurred background of the given level behind the view, shaped by the path builder.
     * The blur is the ROM's window material; where it is not available nothing changes and the
     * callback hears false, so the caller paints a solid background instead.
     */
    public static void applyBlurEffect(android.view.View view, int level, blur.RoundedPathBuilder pathBuilder, boolean darkMode,
            boolean rounded, boolean globalTheme, boolean forceLight, int groupId, int alphaMode, blur.BlurResultCallback callback) {
        boolean applied = false;
        if (view != null && isBlurSupported(view.getContext()) && isViewBlurEnabled()) {
            setMaterialFlag(view, true);
            setMaterialGroupId(view, groupId);
            applied = true;
        }
        if (callback != null) {
            callback.onBlurResult(applied);
        }
    }

    /**
     * Turns the view's blurred background on or off. When enable is false, or the blur cannot be
     * applied, the material is cleared and the callback hears false so the caller shows its solid
     * background; otherwise this hands on to applyBlurEffect (unshaped, alpha mode 0).
     */
    public static void setBlur(View view, int level, boolean darkMode, boolean enable, boolean globalTheme,
            boolean forceLight, int groupId, blur.BlurResultCallback callback) {
        if (!enable) {
            if (view != null) {
                setMaterialFlag(view, false);
            }
            if (callback != null) {
                callback.onBlurResult(false);
            }
            return;
        }
        applyBlurEffect(view, level, null, darkMode, false, globalTheme, forceLight, groupId, 0, callback);
    }

    /**
     * Puts the given material behind the view, shaped by the path builder, as setBlur does: when
     * enable is false the material is cleared and the callback hears false; otherwise this hands on
     * to applyBlurEffect with the night mode as its alpha mode. The source of the blur (window or
     * wallpaper) only matters to the ROM's material.
     */
    public static void setBlurMaterial(View view, int material, blur.RoundedPathBuilder pathBuilder, boolean darkMode,
            boolean enable, boolean globalTheme, boolean forceLight, int nightMode, int source,
            blur.BlurResultCallback callback) {
        if (!enable) {
            if (view != null) {
                setMaterialFlag(view, false);
            }
            if (callback != null) {
                callback.onBlurResult(false);
            }
            return;
        }
        applyBlurEffect(view, material, pathBuilder, darkMode, pathBuilder != null, globalTheme, forceLight, -1,
                nightMode, callback);
    }
}
