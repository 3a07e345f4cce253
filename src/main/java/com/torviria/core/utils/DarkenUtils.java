/*
 * Reads system settings to decide whether icons should be dimmed. Darkening is on only when night
 * mode is on and the icon-dimming setting is also on.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

public class DarkenUtils {

    public static boolean isDimmingIconAtDarkMode(Context context) {
        // Only a stored value of 1 counts as enabled; an absent setting defaults to 0.
        return Settings.Secure.getInt(context.getContentResolver(), "dimming_icon_at_darkui_mode" , getDefaultDimmingValue()) == 1;
    }

    private static int getDefaultDimmingValue() {
        return 0;
    }

    public static boolean isNightModeOn(Context context) {
        if (context == null) return false;
        try{
            int mode;
            // The setting read depends on the device kind, and the defaults (0 or -2) both differ
            // from 1, so a missing setting means off. Any exception while reading is caught and
            // also gives false.
            if (CanvasUtils.isVosDevice()){
                mode = Settings.System.getInt(context.getContentResolver(),"vos_nightmode_state", 0);
            }else{
                mode = Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", -2);
            }
            return mode == 1;
        }catch (Exception e){
            if (LogUtils2.debugEnabled) {
                LogUtils2.error("VDarkenUtil","getWindowBgDrawableGray"+e.getMessage());
            }
        }
        return false;
    }

    public static boolean isDarkenEnabled(Context context){
        boolean nightMode = isNightModeOn(context);
        boolean isDarkenEnabled = isDimmingIconAtDarkMode(context);
        return (nightMode && isDarkenEnabled);
    }
}
