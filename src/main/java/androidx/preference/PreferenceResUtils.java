package androidx.preference;

/**
 * Maps each list-item role (title, subtitle, summary, category title, selected background) to a
 * fixed color resource id, and the list start/end margin to a dimension resource id. Callers
 * resolve these ids through a Context.
 */
public class PreferenceResUtils {
    public static int getBackgroundThemeColorResID(){
        return  R.color.preference_selected_background_color;
    }

    public static int getCategoryTitleColorResID(){
        return  R.color.torviria_vlistitem_heading_title_color_vos6_0;
    }
    public static int getCategoryTitleThemeColorResID(){
        return  R.color.vigour_preference_category_text_color_light;
    }
    /**
     * Picks between two subtitle color resources according to the flag: the first when it is true,
     * the second when it is false.
     */
    public static int getSubTitleColorResID(boolean isVos6){
        if(isVos6){
            return R.color.torviria_vlistitem_subtitle_color_vos6_0;
        }else{
            return R.color.torviria_vlistitem_subtitle_color_vos5_0;
        }
    }
    public static int getSubTitleThemeColorResID(){
        return  R.color.vigour_preference_subtitle_text_color;
    }
    public static int getSummaryThemeColorResID(){
        return  R.color.vigour_preference_summary_text_color;
    }

    public static int getTitleColorResID(){
        return  R.color.torviria_vlistitem_content_title_color_vos5_0;
    }
    /**
     * Returns the same resource as the no-argument overload whatever value is passed.
     */
    public static int getTitleColorResID(float vos){
        return  R.color.torviria_vlistitem_content_title_color_vos5_0;
    }
    public static int getTitleThemeColorResID(){
        return  R.color.vigour_preference_title_text_color;
    }

    /**
     * Returns a dimension resource id, not pixels; callers must resolve it, for example with
     * getDimensionPixelSize.
     */
    public static int getListStartAndEndMargin(){
        return R.dimen.torviria_vlistitem_normal_margin_start_vos5_0;
    }

}
