package com.torviria.widget.blank;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.ColorCompatUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The icon of a blank view: a drawable from a resource (or given), started and stopped when it
 * animates, tinted with the system colour when it follows it. Named paths (svg paths, lottie key
 * paths) take their mapped colour; on a plain drawable the first mapped colour tints the whole icon.
 */
public final class BlankIconDrawable {
    private final Context context;
    private final Drawable drawable;
    private final String lottieJson;
    private List<String> svgPaths;
    private HashMap<String, Integer> svgPathMap;
    private List<String[]> lottieKeyPaths;
    private HashMap<String[], Integer> lottieKeyPathMap;
    private boolean followSystemColor;

    private BlankIconDrawable(Context context, Drawable drawable, String lottieJson) {
        this.context = context;
        this.drawable = drawable != null ? drawable.mutate() : null;
        this.lottieJson = lottieJson;
    }

    public static BlankIconDrawable fromResource(Context context, int resId, String lottieJson) {
        Drawable d = resId != 0 ? ColorCompatUtils.getDrawable(context, resId) : null;
        return new BlankIconDrawable(context, d, lottieJson);
    }

    public static BlankIconDrawable fromDrawable(Context context, Drawable drawable, boolean darkMode) {
        return new BlankIconDrawable(context, drawable, null);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getLottieJson() {
        return lottieJson;
    }

    public void setSvgPaths(List<String> paths) {
        svgPaths = paths;
    }

    public void setSvgPathMap(HashMap<String, Integer> map) {
        svgPathMap = map;
        applyTint();
    }

    public void setLottieKeyPaths(List<String[]> paths) {
        lottieKeyPaths = paths;
    }

    public void setLottieKeyPathMap(HashMap<String[], Integer> map) {
        lottieKeyPathMap = map;
        applyTint();
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
        applyTint();
    }

    private void applyTint() {
        if (drawable == null) {
            return;
        }
        Integer color = null;
        if (svgPathMap != null && !svgPathMap.isEmpty()) {
            color = svgPathMap.values().iterator().next();
        } else if (lottieKeyPathMap != null && !lottieKeyPathMap.isEmpty()) {
            color = lottieKeyPathMap.values().iterator().next();
        }
        if (followSystemColor && VThemeIconUtils.hasSystemColor()) {
            color = VThemeIconUtils.getMainThemeColor(context);
        }
        drawable.setTintList(color != null ? ColorStateList.valueOf(color) : null);
    }

    public void start() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stop() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    public void registerAnimationCallback(Animatable2.AnimationCallback callback) {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).registerAnimationCallback(callback);
        }
    }

    public void clearAnimationCallbacks() {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).clearAnimationCallbacks();
        }
    }
}
