package com.vivo.ic.crashsdk;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int vivo_crash_btn_background = 2130970503;
        public static final int vivo_crash_btn_background_color = 2130970504;
        public static final int vivo_crash_btn_cancel_background = 2130970505;
        public static final int vivo_crash_btn_margin_top_to_subtitle = 2130970506;
        public static final int vivo_crash_btn_padding_top_and_bottom = 2130970507;
        public static final int vivo_crash_btn_text_color = 2130970508;
        public static final int vivo_crash_btn_text_size = 2130970509;
        public static final int vivo_crash_dialog_background = 2130970510;
        public static final int vivo_crash_dialog_content_margin = 2130970511;
        public static final int vivo_crash_dialog_content_text_color = 2130970512;
        public static final int vivo_crash_dialog_content_text_size = 2130970513;
        public static final int vivo_crash_line_color = 2130970514;
        public static final int vivo_crash_sub_title_background_color = 2130970515;
        public static final int vivo_crash_sub_title_margin_top = 2130970516;
        public static final int vivo_crash_sub_title_text_color = 2130970517;
        public static final int vivo_crash_sub_title_text_size = 2130970518;
        public static final int vivo_crash_title_background_color = 2130970519;
        public static final int vivo_crash_title_margin_left = 2130970520;
        public static final int vivo_crash_title_margin_top = 2130970521;
        public static final int vivo_crash_title_text_color = 2130970522;
        public static final int vivo_crash_title_text_size = 2130970523;
    }

    public static final class color {
        private color() {
        }

        public static final int vivo_crash_black = 2131101321;
        public static final int vivo_crash_blue = 2131101322;
        public static final int vivo_crash_btn_bg_color_pressed_vos = 2131101323;
        public static final int vivo_crash_btn_bg_color_vos = 2131101324;
        public static final int vivo_crash_btn_text_color_vos = 2131101325;
        public static final int vivo_crash_clear_blue = 2131101326;
        public static final int vivo_crash_clear_blue_pressed = 2131101327;
        public static final int vivo_crash_dialog_background_vos = 2131101328;
        public static final int vivo_crash_dialog_content_text_color_vos = 2131101329;
        public static final int vivo_crash_gray = 2131101330;
        public static final int vivo_crash_gray_list = 2131101331;
        public static final int vivo_crash_line = 2131101332;
        public static final int vivo_crash_line_color_vos = 2131101333;
        public static final int vivo_crash_sub_title_text_color_vos = 2131101334;
        public static final int vivo_crash_title_text_color_vos = 2131101335;
        public static final int vivo_crash_white = 2131101336;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int vivo_crash_dialog_clear_tip_title_height = 2131167983;
        public static final int vivo_crash_dialog_list_height = 2131167984;
        public static final int vivo_crash_dialog_list_title_height = 2131167985;
        public static final int vivo_crash_dialog_text_size_common = 2131167986;
        public static final int vivo_crash_dialog_text_size_tip = 2131167987;
        public static final int vivo_crash_dialog_text_size_title = 2131167988;
        public static final int vivo_crash_dp_10 = 2131167989;
        public static final int vivo_crash_dp_11 = 2131167990;
        public static final int vivo_crash_dp_114 = 2131167991;
        public static final int vivo_crash_dp_12 = 2131167992;
        public static final int vivo_crash_dp_14 = 2131167993;
        public static final int vivo_crash_dp_16 = 2131167994;
        public static final int vivo_crash_dp_17 = 2131167995;
        public static final int vivo_crash_dp_18 = 2131167996;
        public static final int vivo_crash_dp_20 = 2131167997;
        public static final int vivo_crash_dp_328 = 2131167998;
        public static final int vivo_crash_dp_4 = 2131167999;
        public static final int vivo_crash_dp_5 = 2131168000;
        public static final int vivo_crash_dp_52 = 2131168001;
        public static final int vivo_crash_dp_54 = 2131168002;
        public static final int vivo_crash_dp_64 = 2131168003;
        public static final int vivo_crash_dp_7 = 2131168004;
        public static final int vivo_crash_dp_8 = 2131168005;
        public static final int vivo_crash_dp_9 = 2131168006;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int vivo_crash_btn_cancel_bg = 2131232129;
        public static final int vivo_crash_btn_cancel_bg_vos = 2131232130;
        public static final int vivo_crash_btn_text_bg = 2131232131;
        public static final int vivo_crash_dialog_bg_fos = 2131232132;
        public static final int vivo_crash_dialog_bg_vos = 2131232133;
        public static final int vivo_crash_dialog_cancel_bg = 2131232134;
        public static final int vivo_crash_dialog_cancel_bg_pressed = 2131232135;
        public static final int vivo_crash_dialog_cancel_bg_pressed_vos = 2131232136;
        public static final int vivo_crash_dialog_cancel_bg_vos = 2131232137;
        public static final int vivo_crash_list_center_background = 2131232138;
        public static final int vivo_crash_list_center_background_vos = 2131232139;
    }

    public static final class id {
        private id() {
        }

        public static final int cancel = 2131296547;
        public static final int clear = 2131296606;
        public static final int line = 2131297046;
        public static final int msg = 2131297205;
        public static final int reInstallLayout = 2131297466;
        public static final int sub_title = 2131297766;
        public static final int title = 2131297863;
        public static final int title_content = 2131297870;
        public static final int update = 2131298039;
        public static final int updateLayout = 2131298040;
        public static final int vivo_crash_update_recommend = 2131298125;
    }

    public static final class layout {
        private layout() {
        }

        public static final int vivo_crash_clear_tip_dialog = 2131493463;
        public static final int vivo_crash_main_dialog = 2131493464;
        public static final int vivo_crash_otherphone_clear_dialog = 2131493465;
        public static final int vivo_crash_vos_clear_dialog = 2131493466;
    }

    public static final class string {
        private string() {
        }

        public static final int vivo_crash_cancel = 2131690660;
        public static final int vivo_crash_check_update = 2131690661;
        public static final int vivo_crash_clear = 2131690662;
        public static final int vivo_crash_clear_data = 2131690663;
        public static final int vivo_crash_clear_done = 2131690664;
        public static final int vivo_crash_clear_error = 2131690665;
        public static final int vivo_crash_loading = 2131690666;
        public static final int vivo_crash_no_update = 2131690667;
        public static final int vivo_crash_recommend = 2131690668;
        public static final int vivo_crash_reinstall = 2131690669;
        public static final int vivo_crash_risk_warning = 2131690670;
        public static final int vivo_crash_try_to_save = 2131690671;
        public static final int vivo_crash_useless = 2131690672;
    }


    public static final class style {
        private style() {
        }

        public static final int vivo_crash_FOS_Theme = 2131756506;
        public static final int vivo_crash_VOS2_Theme = 2131756507;
        public static final int vivo_crash_dialog = 2131756508;
        public static final int vivo_crash_dialog_sytle = 2131756509;
        public static final int vivo_crash_other_os_Theme = 2131756510;
        public static final int vivo_crash_vivo_pad_Theme = 2131756511;
    }

    public static final class xml {
        private xml() {
        }

        public static final int vivo_crash_file_paths = 2131886104;
    }
}
