package com.game.aj.action.simulationlibrary;

public final class R {
    private R() {}

    public static final class anim {
        // new_spot_scale_show_anim=0x7f010029
        public static final int new_spot_scale_show_anim = 0x7f010029;
        // new_spot_scale_show_anim2=0x7f01002a
        public static final int new_spot_scale_show_anim2 = 0x7f01002a;

        private anim() {}
    }

    public static final class color {
        // a_sdk_click_tool_main_color=0x7f040000
        public static final int a_sdk_click_tool_main_color = 0x7f040000;
        // a_sdk_float_bg_black=0x7f040019
        public static final int a_sdk_float_bg_black = 0x7f040019;
        // a_sdk_transparent=0x7f04001b
        public static final int a_sdk_transparent = 0x7f04001b;
        // a_sdk_white_99ffffff=0x7f04001c
        public static final int a_sdk_white_99ffffff = 0x7f04001c;
        // a_sdk_white_ccffffff=0x7f04001d
        public static final int a_sdk_white_ccffffff = 0x7f04001d;
        // a_sdk_white_f2ffffff=0x7f04001e
        public static final int a_sdk_white_f2ffffff = 0x7f04001e;
        // base_green_12cdb0=0x7f040040
        public static final int base_green_12cdb0 = 0x7f040040;
        // simulation_lib_main_color=0x7f04009e
        public static final int simulation_lib_main_color = 0x7f04009e;
        // simulation_lib_white_color=0x7f04009f
        public static final int simulation_lib_white_color = 0x7f04009f;

        private color() {}
    }

    public static final class dimen {
        // a_sdk_10dp=0x7f050000
        public static final int a_sdk_10dp = 0x7f050000;
        // a_sdk_11dp=0x7f050001
        public static final int a_sdk_11dp = 0x7f050001;
        // a_sdk_12dp=0x7f050002
        public static final int a_sdk_12dp = 0x7f050002;
        // a_sdk_135dp=0x7f050003
        public static final int a_sdk_135dp = 0x7f050003;
        // a_sdk_13dp=0x7f050004
        public static final int a_sdk_13dp = 0x7f050004;
        // a_sdk_15dp=0x7f050005
        public static final int a_sdk_15dp = 0x7f050005;
        // a_sdk_16dp=0x7f050006
        public static final int a_sdk_16dp = 0x7f050006;
        // a_sdk_17dp=0x7f050007
        public static final int a_sdk_17dp = 0x7f050007;
        // a_sdk_20dp=0x7f050008
        public static final int a_sdk_20dp = 0x7f050008;
        // a_sdk_21dp=0x7f050009
        public static final int a_sdk_21dp = 0x7f050009;
        // a_sdk_22dp=0x7f05000a
        public static final int a_sdk_22dp = 0x7f05000a;
        // a_sdk_23dp=0x7f05000b
        public static final int a_sdk_23dp = 0x7f05000b;
        // a_sdk_24dp=0x7f05000c
        public static final int a_sdk_24dp = 0x7f05000c;
        // a_sdk_26dp=0x7f05000d
        public static final int a_sdk_26dp = 0x7f05000d;
        // a_sdk_28dp=0x7f05000e
        public static final int a_sdk_28dp = 0x7f05000e;
        // a_sdk_30dp=0x7f05000f
        public static final int a_sdk_30dp = 0x7f05000f;
        // a_sdk_32dp=0x7f050010
        public static final int a_sdk_32dp = 0x7f050010;
        // a_sdk_34dp=0x7f050011
        public static final int a_sdk_34dp = 0x7f050011;
        // a_sdk_36dp=0x7f050012
        public static final int a_sdk_36dp = 0x7f050012;
        // a_sdk_40dp=0x7f050013
        public static final int a_sdk_40dp = 0x7f050013;
        // a_sdk_6dp=0x7f050014
        public static final int a_sdk_6dp = 0x7f050014;
        // a_sdk_7dp=0x7f050015
        public static final int a_sdk_7dp = 0x7f050015;

        private dimen() {}
    }

    public static final class drawable {
        // a_sdk_add_spot_msg_bg=0x7f060000
        public static final int a_sdk_add_spot_msg_bg = 0x7f060000;
        // a_sdk_bg_black_corner=0x7f060003
        public static final int a_sdk_bg_black_corner = 0x7f060003;
        // a_sdk_click_edit_text_close=0x7f060025
        public static final int a_sdk_click_edit_text_close = 0x7f060025;
        // a_sdk_clicker_lin_shape_tra=0x7f060027
        public static final int a_sdk_clicker_lin_shape_tra = 0x7f060027;
        // a_sdk_dialog_btn_bg_gradient=0x7f060028
        public static final int a_sdk_dialog_btn_bg_gradient = 0x7f060028;
        // a_sdk_dialog_btn_bg_not_enable_gradient=0x7f060029
        public static final int a_sdk_dialog_btn_bg_not_enable_gradient = 0x7f060029;
        // a_sdk_dialog_cancel_btn_bg=0x7f06002a
        public static final int a_sdk_dialog_cancel_btn_bg = 0x7f06002a;
        // a_sdk_dialog_confirm_btn_bg=0x7f06002b
        public static final int a_sdk_dialog_confirm_btn_bg = 0x7f06002b;
        // a_sdk_float_control_bg=0x7f060033
        public static final int a_sdk_float_control_bg = 0x7f060033;
        // a_sdk_float_control_bg_alaph=0x7f060034
        public static final int a_sdk_float_control_bg_alaph = 0x7f060034;
        // a_sdk_icon_clicker_save_plan=0x7f060062
        public static final int a_sdk_icon_clicker_save_plan = 0x7f060062;
        // a_sdk_left_stop_btn_bg=0x7f06006c
        public static final int a_sdk_left_stop_btn_bg = 0x7f06006c;
        // a_sdk_right_stop_btn_bg=0x7f060081
        public static final int a_sdk_right_stop_btn_bg = 0x7f060081;
        // clicker_add_icon=0x7f060118
        public static final int clicker_add_icon = 0x7f060118;
        // clicker_add_touch_icon_transparent=0x7f060119
        public static final int clicker_add_touch_icon_transparent = 0x7f060119;
        // clicker_close_icon=0x7f06011a
        public static final int clicker_close_icon = 0x7f06011a;
        // clicker_finish_icon=0x7f06011b
        public static final int clicker_finish_icon = 0x7f06011b;
        // clicker_finish_icon_transparent=0x7f06011c
        public static final int clicker_finish_icon_transparent = 0x7f06011c;
        // clicker_play_icon=0x7f06011d
        public static final int clicker_play_icon = 0x7f06011d;
        // clicker_play_icon_transparent=0x7f06011e
        public static final int clicker_play_icon_transparent = 0x7f06011e;
        // clicker_playback_icon=0x7f06011f
        public static final int clicker_playback_icon = 0x7f06011f;
        // clicker_playback_icon_transparent=0x7f060120
        public static final int clicker_playback_icon_transparent = 0x7f060120;
        // clicker_record_icon=0x7f060121
        public static final int clicker_record_icon = 0x7f060121;
        // clicker_record_icon_transparent=0x7f060122
        public static final int clicker_record_icon_transparent = 0x7f060122;
        // clicker_reduce_icon=0x7f060123
        public static final int clicker_reduce_icon = 0x7f060123;
        // clicker_setting_icon=0x7f060124
        public static final int clicker_setting_icon = 0x7f060124;
        // clicker_setting_icon_transparent=0x7f060125
        public static final int clicker_setting_icon_transparent = 0x7f060125;
        // clicker_stop_icon=0x7f060126
        public static final int clicker_stop_icon = 0x7f060126;
        // clicker_stop_icon_transparent=0x7f060127
        public static final int clicker_stop_icon_transparent = 0x7f060127;
        // clicker_stopclick_icon=0x7f060128
        public static final int clicker_stopclick_icon = 0x7f060128;
        // clicker_stopclick_icon_transparent=0x7f060129
        public static final int clicker_stopclick_icon_transparent = 0x7f060129;
        // clicker_tip_bg=0x7f06012a
        public static final int clicker_tip_bg = 0x7f06012a;
        // clicker_tip_triangel=0x7f06012b
        public static final int clicker_tip_triangel = 0x7f06012b;
        // clicker_tip_white_bg=0x7f06012c
        public static final int clicker_tip_white_bg = 0x7f06012c;
        // ic_launcher_background=0x7f0601d8
        public static final int ic_launcher_background = 0x7f0601d8;
        // show_all_view_btn_icon=0x7f060237
        public static final int show_all_view_btn_icon = 0x7f060237;
        // spot_setting_edit_text_bg=0x7f060238
        public static final int spot_setting_edit_text_bg = 0x7f060238;
        // topbar_back_icon=0x7f06023b
        public static final int topbar_back_icon = 0x7f06023b;
        // topbar_setting_icon=0x7f06023c
        public static final int topbar_setting_icon = 0x7f06023c;

        private drawable() {}
    }

    public static final class id {
        // a_sdk_tv_content=0x7f070012
        public static final int a_sdk_tv_content = 0x7f070012;
        // add_spot_tip=0x7f07004c
        public static final int add_spot_tip = 0x7f07004c;
        // add_tip_text=0x7f07004d
        public static final int add_tip_text = 0x7f07004d;
        // add_touch_spot=0x7f07004e
        public static final int add_touch_spot = 0x7f07004e;
        // add_touch_spot_img=0x7f07004f
        public static final int add_touch_spot_img = 0x7f07004f;
        // add_touch_text=0x7f070050
        public static final int add_touch_text = 0x7f070050;
        // clear_plan_name_btn=0x7f070086
        public static final int clear_plan_name_btn = 0x7f070086;
        // click_control_view=0x7f070087
        public static final int click_control_view = 0x7f070087;
        // click_float_root_view=0x7f070088
        public static final int click_float_root_view = 0x7f070088;
        // clicker_close_btn=0x7f070089
        public static final int clicker_close_btn = 0x7f070089;
        // clicker_toast_msg=0x7f07008a
        public static final int clicker_toast_msg = 0x7f07008a;
        // count_down_time_view=0x7f070090
        public static final int count_down_time_view = 0x7f070090;
        // delete_spot_btn=0x7f070098
        public static final int delete_spot_btn = 0x7f070098;
        // deng_dai_text=0x7f070099
        public static final int deng_dai_text = 0x7f070099;
        // dialog_back_btn=0x7f07009a
        public static final int dialog_back_btn = 0x7f07009a;
        // dialog_cancel_btn=0x7f07009c
        public static final int dialog_cancel_btn = 0x7f07009c;
        // dialog_confirm_btn=0x7f07009d
        public static final int dialog_confirm_btn = 0x7f07009d;
        // dialog_press_duration_et=0x7f07009e
        public static final int dialog_press_duration_et = 0x7f07009e;
        // dialog_press_frequency_et=0x7f07009f
        public static final int dialog_press_frequency_et = 0x7f07009f;
        // dialog_press_interval_et=0x7f0700a0
        public static final int dialog_press_interval_et = 0x7f0700a0;
        // dialog_top_title=0x7f0700a1
        public static final int dialog_top_title = 0x7f0700a1;
        // get_setting=0x7f070183
        public static final int get_setting = 0x7f070183;
        // get_setting_img=0x7f070184
        public static final int get_setting_img = 0x7f070184;
        // get_setting_text=0x7f070185
        public static final int get_setting_text = 0x7f070185;
        // left_count_down_text=0x7f0701dd
        public static final int left_count_down_text = 0x7f0701dd;
        // left_count_down_view=0x7f0701de
        public static final int left_count_down_view = 0x7f0701de;
        // left_edge_icon=0x7f0701df
        public static final int left_edge_icon = 0x7f0701df;
        // left_stop_btn=0x7f0701e0
        public static final int left_stop_btn = 0x7f0701e0;
        // pause_play_back=0x7f070230
        public static final int pause_play_back = 0x7f070230;
        // pause_play_back_img=0x7f070231
        public static final int pause_play_back_img = 0x7f070231;
        // pause_play_back_text=0x7f070232
        public static final int pause_play_back_text = 0x7f070232;
        // record_count_down_time=0x7f07024f
        public static final int record_count_down_time = 0x7f07024f;
        // record_time_view=0x7f070250
        public static final int record_time_view = 0x7f070250;
        // record_tip=0x7f070251
        public static final int record_tip = 0x7f070251;
        // record_tip_text=0x7f070252
        public static final int record_tip_text = 0x7f070252;
        // record_touch_tip=0x7f070253
        public static final int record_touch_tip = 0x7f070253;
        // reduce_touch_spot=0x7f070254
        public static final int reduce_touch_spot = 0x7f070254;
        // reduce_touch_spot_img=0x7f070255
        public static final int reduce_touch_spot_img = 0x7f070255;
        // reduce_touch_text=0x7f070256
        public static final int reduce_touch_text = 0x7f070256;
        // right_count_down_text=0x7f070257
        public static final int right_count_down_text = 0x7f070257;
        // right_count_down_view=0x7f070258
        public static final int right_count_down_view = 0x7f070258;
        // right_edge_icon=0x7f070259
        public static final int right_edge_icon = 0x7f070259;
        // right_stop_btn=0x7f07025c
        public static final int right_stop_btn = 0x7f07025c;
        // rl_in_hide_tip=0x7f070263
        public static final int rl_in_hide_tip = 0x7f070263;
        // rl_out_hide_tip=0x7f070271
        public static final int rl_out_hide_tip = 0x7f070271;
        // save_plan_btn=0x7f070288
        public static final int save_plan_btn = 0x7f070288;
        // save_plan_edit=0x7f070289
        public static final int save_plan_edit = 0x7f070289;
        // save_plan_img=0x7f07028a
        public static final int save_plan_img = 0x7f07028a;
        // save_plan_text=0x7f07028b
        public static final int save_plan_text = 0x7f07028b;
        // setting_tip_click=0x7f0702a8
        public static final int setting_tip_click = 0x7f0702a8;
        // setting_tip_click_text=0x7f0702a9
        public static final int setting_tip_click_text = 0x7f0702a9;
        // setting_tip_record=0x7f0702aa
        public static final int setting_tip_record = 0x7f0702aa;
        // setting_tip_record_text=0x7f0702ab
        public static final int setting_tip_record_text = 0x7f0702ab;
        // spot_detail_view=0x7f0702b6
        public static final int spot_detail_view = 0x7f0702b6;
        // spot_tip=0x7f0702b7
        public static final int spot_tip = 0x7f0702b7;
        // spot_tip_text=0x7f0702b8
        public static final int spot_tip_text = 0x7f0702b8;
        // start_click=0x7f0702bc
        public static final int start_click = 0x7f0702bc;
        // start_click_img=0x7f0702bd
        public static final int start_click_img = 0x7f0702bd;
        // start_click_text=0x7f0702be
        public static final int start_click_text = 0x7f0702be;
        // text_haomiao1=0x7f0702d5
        public static final int text_haomiao1 = 0x7f0702d5;
        // text_haomiao2=0x7f0702d6
        public static final int text_haomiao2 = 0x7f0702d6;
        // time_view=0x7f0702db
        public static final int time_view = 0x7f0702db;
        // total_time_text=0x7f0702e9
        public static final int total_time_text = 0x7f0702e9;
        // touch_spot_index_tv=0x7f0702ea
        public static final int touch_spot_index_tv = 0x7f0702ea;
        // touch_spot_iv=0x7f0702eb
        public static final int touch_spot_iv = 0x7f0702eb;
        // touch_spot_root=0x7f0702ec
        public static final int touch_spot_root = 0x7f0702ec;
        // tv_title=0x7f07033c
        public static final int tv_title = 0x7f07033c;
        // zong_ji_text=0x7f070360
        public static final int zong_ji_text = 0x7f070360;

        private id() {}
    }

    public static final class layout {
        // a_sdk_bottom_hide_layout=0x7f0a000d
        public static final int a_sdk_bottom_hide_layout = 0x7f0a000d;
        // a_sdk_click_touch_spot=0x7f0a000f
        public static final int a_sdk_click_touch_spot = 0x7f0a000f;
        // a_sdk_clicker_tip_view=0x7f0a0010
        public static final int a_sdk_clicker_tip_view = 0x7f0a0010;
        // a_sdk_clicker_toast_view=0x7f0a0011
        public static final int a_sdk_clicker_toast_view = 0x7f0a0011;
        // a_sdk_control_float_view=0x7f0a0012
        public static final int a_sdk_control_float_view = 0x7f0a0012;
        // a_sdk_delete_spot_confirm_dialog=0x7f0a0013
        public static final int a_sdk_delete_spot_confirm_dialog = 0x7f0a0013;
        // a_sdk_save_plan_dialog=0x7f0a0053
        public static final int a_sdk_save_plan_dialog = 0x7f0a0053;
        // a_sdk_simulate_fill_bg=0x7f0a0054
        public static final int a_sdk_simulate_fill_bg = 0x7f0a0054;
        // a_sdk_spot_setting_dialog=0x7f0a0055
        public static final int a_sdk_spot_setting_dialog = 0x7f0a0055;
        // a_sdk_tip_bg_view=0x7f0a0056
        public static final int a_sdk_tip_bg_view = 0x7f0a0056;

        private layout() {}
    }

    public static final class mipmap {
        // ic_launcher=0x7f0b0000
        public static final int ic_launcher = 0x7f0b0000;
        // ic_launcher_round=0x7f0b0001
        public static final int ic_launcher_round = 0x7f0b0001;

        private mipmap() {}
    }

    public static final class style {
        // SpotDeleteConfirmDialog=0x7f0e00d0
        public static final int SpotDeleteConfirmDialog = 0x7f0e00d0;
        // SpotSettingDialog=0x7f0e00d1
        public static final int SpotSettingDialog = 0x7f0e00d1;

        private style() {}
    }
}
