/*
 * Holds int identifiers for array entries in a final class with a private constructor, 24 values
 * from 0x7f030000 to 0x7f030017 in line order. Two fields, month_text and
 * new_feature_detail_default, are blank finals set by the static initializer. Unlike the other
 * fields, they are not compile-time constants and cannot be switch case labels.
 */
package com.vivo.appstore.core;

public final class R$array {
    public static final int app_category_fragment_tab_title = 0x7f030000;
    public static final int app_category_fragment_tab_title_4 = 0x7f030001;
    public static final int app_ignored_tab_title = 0x7f030002;
    public static final int app_manage_fragment_tab_title = 0x7f030003;
    public static final int app_manager_menu_icons = 0x7f030004;
    public static final int app_manager_menu_title = 0x7f030005;
    public static final int appstore_tab_icons = 0x7f030006;
    public static final int appstore_tab_labels = 0x7f030007;
    public static final int auto_update_system_app_icon = 0x7f030008;
    public static final int category_tab_title = 0x7f030009;
    public static final int download_manager_tabs = 0x7f03000a;
    public static final int feedback_type = 0x7f03000b;
    public static final int home_widget_space_clean_tips = 0x7f03000c;
    public static final int install_record_filter = 0x7f03000d;
    public static final int manage_phone_clean_large_size = 0x7f03000e;
    public static final int manage_phone_clean_small_size = 0x7f03000f;
    public static final int manager_item_icon = 0x7f030010;
    public static final int manager_item_title = 0x7f030011;
    /**
     * This field gets 0x7f030012 (2130903058 in decimal) from the static block. Together with the
     * next field, it fills the gap between 0x7f030011 and 0x7f030014.
     */
    public static final int month_text;
    public static final int new_feature_detail_default;
    public static final int search_feedback_type = 0x7f030014;
    public static final int three_tab_bg = 0x7f030015;
    public static final int top_fragment_tab_title = 0x7f030016;
    public static final int two_tab_bg = 0x7f030017;

    static {
        month_text = 0x7f030012;
        new_feature_detail_default = 0x7f030013;
    }

    private R$array() {
    }
}
