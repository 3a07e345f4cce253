/*
 * Caps text sizes at a chosen font scale level. One table of font scale steps is read from a
 * system property or picked from built-in tables, then cached in fontScaleLevels. getFontSizeLevel
 * maps the current Configuration.fontScale to a 1-based level in that table. The sizing methods
 * compare that level with a caller's limit level. At or under the limit they leave the size to the
 * system scale; above it they apply the scale stored at the limit level instead.
 * setTextViewsFontLimit also records the base size, limit and result as view tags, so repeated
 * calls on one view don't shrink it again.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.torviria.core.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontSizeLimitUtils {
    /**
     * Shared by every method here. It is filled on the first getFontScaleLevels call and never
     * cleared, so a changed system property is not picked up while the class stays loaded.
     */
    private static float[] fontScaleLevels;

    /**
     * 获取字体的档位
     */
    public static int getFontSizeLevel(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        float[] scaleLevels = getFontScaleLevels();
        // Scans from the smallest step. The 0.001 margin lets a fontScale just above a stored
        // step, as float rounding can give, still count as that step. Example with the seven-step
        // table: fontScale 1.54 fails 0.8 through 1.25, then matches 1.54 at i = 5, giving level
        // 6. The scan assumes the table is ascending.
        for (int i = 0; i < scaleLevels.length; i++) {
            if (fontScale < (scaleLevels[i] + 0.001f)) {
                return i + 1;
            }
        }
        // A scale above every step clamps to the top level; for example, 2.0 on the seven-step
        // table gives 7.
        return scaleLevels.length;
    }

    /**
     * 根据index获取ScaleLevel
     */
    public static float getLimitScale(Context context, int index) {
        float[] scaleLevels = getFontScaleLevels();
        // Levels are 1-based, so valid indexes run from 1 to the table length; anything else
        // yields the neutral scale 1.0.
        if (index > scaleLevels.length || index <= 0 ) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.error("VFontSizeLimitUtils", "getCurrentLimitScale index error");
            }
            return 1.0f;
        }
        return scaleLevels[index - 1];
    }

    public static int getDensityIndex(Context context) {
        try {
            // Throws SettingNotFoundException when the key is absent; the fallback then calls the
            // hidden per-user getter by reflection.
            return Settings.Secure.getInt(context.getContentResolver(), "vivo_settings_density_index");
        } catch (Settings.SettingNotFoundException e) {
            Object value = ReflectUtil.invokeStaticMethod(Settings.Secure.class.getName(), "getIntForUser", new Class[]{ContentResolver.class, String.class, Integer.TYPE}, new Object[]{context.getContentResolver(), "vivo_settings_density_index", 0});
            // -1 is the fallback when the reflective result can't be read as an int, and
            // isFontLimitEnabled treats -1 as below every threshold.
            return StringUtils2.toInt(value, -1);
        }
    }

    /**
     * 获取字体限制大小
     * @param context
     * @param textSize 当前字体大小
     * @param fontLimit 需要限制的字体level
     * @return 经过字体控制后的字体大小
     */
    public static float getFontSizeIfNeeded(Context context, float textSize, int fontLimit) {
        // textSize is the unscaled size, and the result already carries a scale, so it must be
        // applied in a unit the system does not multiply by fontScale again, as limitFontSize does
        // with DIP.
        int curFontLevel = getFontSizeLevel(context);
        float[] sysFontLevel = getFontScaleLevels();
        try {
            // With no limit, or at or under it, the plain system scale applies. Example: textSize
            // 16, fontScale 1.54 (level 6) and fontLimit 6 give 24.64.
            if(fontLimit <= 0 || curFontLevel <= fontLimit){
                return textSize * context.getResources().getConfiguration().fontScale;
            }

            if(curFontLevel <= 0 || curFontLevel > sysFontLevel.length){
                return textSize * context.getResources().getConfiguration().fontScale;
            }

            // Above the limit, the scale stored for the limit level replaces the system scale:
            // fontLimit 4 on the seven-step table gives 1.12 * 16 = 17.92 instead of 24.64.
            float limitSize = sysFontLevel[fontLimit - 1] * textSize;
            if(!LogUtils2.debugEnabled){
                return limitSize;
            }
            // Everything below only builds a debug trace, and only when the context resolves to
            // the demo activity named in the check; the returned value is the same either way.
            Activity currentActivity = ViewUtils.getActivity(context);
            if(currentActivity == null || !currentActivity.getClass().getName().contains("VToolbarDemoMainActivity")){
                return limitSize;
            }
            StringBuffer sb = new StringBuffer();
            sb.append("curFontLevel  = " + curFontLevel + ";");
            sb.append("fontLimit  = " + fontLimit + ";");
            sb.append("curTextSize  = " + textSize + ";");
            sb.append("limitSize  = " + limitSize + ";");
            sb.append("sysFontLevel  = " + Arrays.toString(sysFontLevel) + ";");
            LogUtils2.debug("VFontSizeLimitUtils", "resetFontsizeIfneeded-getTextSize: sb = " + sb);
            return limitSize;
        }catch (Exception e){
            LogUtils2.error("VFontSizeLimitUtils", "getFontSizeIfNeeded error=" + e.getMessage());
            // On any exception the size comes back without any scale applied.
            return textSize;
        }
    }

    public static float[] getFontScaleLevels(){
        // Returns the cached array itself rather than a copy, so callers must not write into it.
        if(fontScaleLevels != null){
            return fontScaleLevels;
        }
        try {
            // 尝试读取持久化字体等级
            String sysLevel = getSystemProperty("persist.vivo.font_size_level");
            LogUtils2.debug("VFontSizeLimitUtils", "getSysLevel: " + sysLevel);
            if(sysLevel != null){
                // The property holds the steps as semicolon-separated floats, which must be
                // ascending for getFontSizeLevel's scan. A part that fails to parse throws into
                // the catch below, and the built-in tables then replace the partly filled array.
                String[] split = sysLevel.split(";");
                fontScaleLevels = new float[split.length];
                for (int i = 0; i < split.length; i++) {
                    fontScaleLevels[i] = Float.parseFloat(split[i]);
                }
                return fontScaleLevels;
            }
        }catch (Exception e){
            LogUtils2.error("VFontSizeLimitUtils", "getSysLevel error=" + e.getMessage());
        }

        // When ReflectUtil.isFlat() holds, the five-step table is used, extended to six steps with
        // 2.0 when the customization property reads EEA. Otherwise the seven-step table is used.
        boolean isFlat = ReflectUtil.isFlat();
        if (isFlat) {
            if (TextUtils.equals(CommandManager.getString("ro.product.customize.bbk", "N"), "EEA")) {
                return fontScaleLevels = new float[]{0.85f, 1.0f, 1.15f, 1.3f, 1.54f, 2.0f};
            } else {
                return fontScaleLevels = new float[]{0.85f, 1.0f, 1.15f, 1.3f, 1.54f};
            }
        } else {
            return fontScaleLevels = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        }

    }

    public static String getSystemProperty(String propName) {
        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection. Any failure yields null, which sends getFontScaleLevels to its built-in
            // tables.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            return (String) get.invoke(null, propName);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 是否生效
     */
    public static boolean isFontLimitEnabled(Context context) {
        // Thresholds on the density index: 2 for a foldable where isFlat holds, 3 for other
        // foldables and for flat non-foldables, 4 otherwise. An unreadable index (-1) fails all
        // four.
        int densityIndex = getDensityIndex(context);
        boolean isFlat = ReflectUtil.isFlat();
        if (isFoldableDevice()) {
            if (isFlat) {
                return densityIndex >= 2;
            } else {
                return densityIndex >= 3;
            }
        } else {
            if (isFlat) {
                return densityIndex >= 3;
            } else {
                return densityIndex >= 4;
            }
        }
    }

    private static boolean isFoldableDevice() {
        try {
            // Any reflective failure, including the class being absent, counts as not foldable.
            Class<?> cls = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = cls.getDeclaredMethod("getDeviceType");
            getDeviceType.setAccessible(true);
            String type = (String) getDeviceType.invoke(null);
            return "foldable".equals(type);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断当前字体档位是否触达目标档位
     */
    public static boolean isFontLevelReached(Context context, int fontLevel) {
        boolean fontLimitEnabled = isFontLimitEnabled(context);
        int curFontSizeLevel = getFontSizeLevel(context);
        // Both the density gate and the level must hold, so level 6 with fontLevel 5 still gives
        // false when the density index is under its threshold.
        return fontLimitEnabled && curFontSizeLevel >= fontLevel;
    }

    public static float getScaledTextSizeIfNeeded(Context context, float textSize, int fontLimit) {
        int curFontLevel = getFontSizeLevel(context);
        float[] sysFontLevel = getFontScaleLevels();
        // Same guard as getFontSizeIfNeeded, but within the limit the input comes back untouched,
        // because here it already includes the system scale.
        if (fontLimit <= 0 || curFontLevel <= fontLimit || curFontLevel <= 0 || curFontLevel > sysFontLevel.length) {
            return textSize;
        }
        try {
            // Divides out the system scale before applying the capped one. Example: 24.64 at
            // fontScale 1.54 becomes 16, and 16 * 1.12 = 17.92 for fontLimit 4.
            float nonScaledTextSize = textSize / context.getResources().getConfiguration().fontScale;
            float limitSize = sysFontLevel[fontLimit - 1] * nonScaledTextSize;
            if (LogUtils2.debugEnabled) {
                Activity currentActivity = ViewUtils.getActivity(context);
                if (currentActivity != null && currentActivity.getClass().getName().contains("VToolbarDemoMainActivity")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("curFontLevel  = " + curFontLevel + ";");
                    sb.append("fontLimit  = " + fontLimit + ";");
                    sb.append("curTextSize  = " + textSize + ";");
                    sb.append("limitSize  = " + limitSize + ";");
                    sb.append("sysFontLevel  = " + Arrays.toString(sysFontLevel) + ";");
                    LogUtils2.debug("VFontSizeLimitUtils", "resetFontsizeIfneeded-getTextSize: sb = " + sb);
                }
            }
            return limitSize;
        } catch (Exception e) {
            LogUtils2.error("VFontSizeLimitUtils", "resetFontsizeIfneeded error=" + e.getMessage());
            return textSize;
        }
    }

    /**
     * 适配按钮 允许通过传入的textSize设置到textView上
     * @param textView  设置字体限制的view
     * @param textSize 设置的具体字体大小值
     * @param fontLimit 字体大小限制的level  表示几档的字体以内不缩放 如设置2  字体大小在1、2档时显示字体1、2档之间的大小 超过2档的字体大小时显示2档字体大小值
     * @return  该方法通过传入的参数判断是否调用了设置字体大小的方法, 未设置则false  已设置则true
     */
    public static boolean setTextSizeIfNeeded(Context context, TextView textView, float textSize, int fontLimit) {
        // DIP sizes are not multiplied by fontScale, so the capped value is not scaled a second
        // time.
        return setTextSizeWithUnit(context, textView, textSize, fontLimit, TypedValue.COMPLEX_UNIT_DIP);
    }

    /**
     * 适配按钮 允许通过传入的textSize设置到textView上  并设置字体的单位TypedValue为以键值对的unit形式传入
     * @param textView  设置字体限制的view
     * @param textSize 设置的具体字体大小值
     * @param fontLimit 字体大小限制的level  表示几档的字体以内不缩放 如设置2  字体大小在1、2档时显示字体1、2档之间的大小 超过2档的字体大小时显示2档字体大小值
     * @param unit 字体单位
     * @return  该方法通过传入的参数判断是否调用了设置字体大小的方法, 未设置则false  已设置则true
     */
    public static boolean setTextSizeWithUnit(Context context, TextView textView, float textSize, int fontLimit, int unit) {
        int curFontLevel = getFontSizeLevel(context);
        float[] sysFontLevel = getFontScaleLevels();
        if (fontLimit > 0 && curFontLevel > fontLimit && curFontLevel > 0 && curFontLevel <= sysFontLevel.length) {
            try {
                // textSize is multiplied by the limit level's scale, not by fontScale. With a
                // font-scaled unit such as SP, the system would multiply by fontScale on top of
                // it.
                float limitSize = sysFontLevel[fontLimit - 1] * textSize;
                textView.setTextSize(unit, limitSize);
                LogUtils2.debug("VFontSizeLimitUtils", "resetFontsizeIfneeded-getTextSize：curFontLevel = " + curFontLevel + "; fontLimit=" + fontLimit + ", current size=" + textSize + ";limitSize = " + limitSize);
                return true;
            } catch (Exception e) {
                // A failed setTextSize is logged and then falls through to return false.
                LogUtils2.error("VFontSizeLimitUtils", "resetFontsizeIfneeded error=" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * 适配按钮
     * 给传入的view添加字体限制
     * @param fontLimit 字体大小限制的level
     */
    public static boolean setViewFontLimit(Context context, TextView textView, int fontLimit) {
        if (textView != null) {
            // Wraps the single view in a list so it goes through the same tag bookkeeping as
            // setTextViewsFontLimit.
            List<TextView> textViews = new ArrayList<>();
            textViews.add(textView);
            return setTextViewsFontLimit(context, textViews, fontLimit);
        }
        return false;
    }

    /**
     * 适配按钮
     * 给传入的所有textView设置字体限制
     */
    public static boolean setTextViewsFontLimit(Context context, List<TextView> textViews, int fontLimit) {
        int curFontLevel = getFontSizeLevel(context);;
        float[] sysFontLevel = getFontScaleLevels();
        StringBuffer sb = new StringBuffer();
        try {
            float fontScale = context.getResources().getConfiguration().fontScale;
            // Unlike the other methods, this guard lets curFontLevel equal fontLimit through, so
            // views tagged by an earlier call are still re-examined at that level; untagged views
            // are skipped in that case below.
            if (fontLimit <= 0 || curFontLevel < fontLimit || curFontLevel <= 0 || curFontLevel > sysFontLevel.length) {
                return false;
            }

            if (CollectionUtils.isEmpty(textViews)) {
                return false;
            }
            sb.append("【");
            for (TextView textView : textViews) {
                try {
                    sb.append("textView = " + InfoFormatUtils.describeView(textView) + ";");
                    // getTextSize is in pixels and already includes fontScale, so dividing by
                    // fontScale recovers the base size before the cap scale is applied.
                    float curTextSize = textView.getTextSize();
                    float curFontLimit = sysFontLevel[fontLimit - 1];
                    float curToTextSize = (curTextSize / fontScale) * curFontLimit;

                    //2.2 获取上次记录的值
                    float tagCurTextSize = StringUtils2.toFloat(ViewUtils.getTagValue(textView, R.id.tag_last_set_fontlevel_curtextsize), -1.0f);
                    // The three tags hold the base size, limit and result of the last call on this
                    // view. -1 marks a missing or unreadable tag, which fails the > 0 test below.
                    int tagCurFontLimit = StringUtils2.toInt(ViewUtils.getTagValue(textView, R.id.tag_last_set_fontlevel_curfontlimit), -1);
                    float tagCurToTextSize = StringUtils2.toFloat(ViewUtils.getTagValue(textView, R.id.tag_last_set_fontlevel_curtotextsize), -1.0f);
                    sb.append("curTextSize  = " + curTextSize + ";");
                    sb.append("curFontLimit  =【" + fontLimit + "__" + curFontLimit + "】;");
                    sb.append("curTotextSize  = " + curToTextSize + ";");
                    sb.append("tagCurTextSize  = " + tagCurTextSize + ";");
                    sb.append("tagCurFontLimit  = " + tagCurFontLimit + ";");
                    sb.append("tagCurToTextSize  = " + tagCurToTextSize + ";");

                    //3.根据上次记录的值判断是否需要重新设置字体
                    String doStr = "===>do[0];";
                    // With valid tags, a view still showing the recorded result under the same
                    // limit is skipped, because recomputing from an already capped size would
                    // shrink it again. Example: 48 px at fontScale 1.54 with limit 4 gives 34.91,
                    // and a second pass would give 25.39.
                    if(tagCurTextSize > 0 && tagCurToTextSize > 0 && tagCurFontLimit > 0) {
                        if (curTextSize == tagCurToTextSize && tagCurFontLimit == fontLimit) {
                            sb.append("===>do[continue];");
                            continue;
                        } else if (tagCurToTextSize == curTextSize && tagCurFontLimit != fontLimit) {
                            // Same recorded result but a new limit: the recorded base is restored,
                            // so the new cap applies to the original size rather than to the
                            // capped one.
                            curTextSize = tagCurTextSize;
                            curToTextSize = (curTextSize / fontScale) * curFontLimit;
                            doStr = "===>do[1];";
                        }

                        // The size differs from the recorded result, so it was set elsewhere since
                        // the last call, and that size becomes the new base. This cannot also fire
                        // after the branch above, because that branch requires a different limit.
                        if (tagCurToTextSize != curTextSize && tagCurFontLimit == fontLimit) {
                            curToTextSize = (curTextSize / fontScale) * curFontLimit;
                            doStr = "===>do[2];";
                        }
                    }else if(curFontLevel == fontLimit) {
                        sb.append("===>do[curFontLevel == curFontLimit];");
                        continue;
                    }
                    sb.append(doStr);
                    //4.重新记录tag
                    ViewUtils.setViewTag(textView, R.id.tag_last_set_fontlevel_curtextsize, curTextSize);
                    ViewUtils.setViewTag(textView, R.id.tag_last_set_fontlevel_curfontlimit, fontLimit);
                    ViewUtils.setViewTag(textView, R.id.tag_last_set_fontlevel_curtotextsize, curToTextSize);
                    //5.重新设置字体
                    ViewUtils.setTextSizeWithUnit(textView, TypedValue.COMPLEX_UNIT_PX, curToTextSize);
                } catch (Exception e) {
                    // A failure on one view is logged, and the loop moves on to the next view.
                    LogUtils2.error("VFontSizeLimitUtils", "resetFontsizeIfneeded error=" + e.getMessage());
                }
            }
            sb.append("】");
            // Returns true once the list has been walked, even if every view was skipped.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The trace is logged on every exit, including the early false returns.
            LogUtils2.debug("VFontSizeLimitUtils", "resetFontsizeIfneeded-s1: sb = " + sb);
        }
    }

    /** Caps the view's text size at the given font size level of the system scale. */
    public static void limitFontSize(Context context, TextView textView, int fontLimit) {
        if (context == null || textView == null) {
            return;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        // Removes both density and fontScale from the pixel size. Example: 48 px, density 3 and
        // fontScale 1.54 give about 10.39. At level 6 with fontLimit 4 this becomes 11.64 dp
        // (about 34.9 px); within the limit it becomes 16 dp, which is 48 px again.
        float spSize = textView.getTextSize() / (context.getResources().getDisplayMetrics().density * scale);
        float limited = getFontSizeIfNeeded(context, spSize, fontLimit);
        // DIP keeps the returned value from being multiplied by fontScale again.
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, limited);
    }
}
