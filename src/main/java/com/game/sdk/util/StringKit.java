/*
 * Shared string constants: user-facing text, plus layout resource names that are resolved by name
 * at runtime. Fields in an interface are implicitly public static final, so implementing or
 * referencing StringKit gives direct access to them.
 */
package com.game.sdk.util;

public interface StringKit {
    /**
     * Plain display text used as prefixes and labels.
     */
    String sdk_time_name = "游戏Fan-SDK-";
    String djv = "游戏fan： ";
    String tips_login = "该账号可用于登录所有应用游戏fan账号系统的游戏，为了您的账号安全请尽快";
    /**
     * HTML underline markup, so the protocol title must be shown in a view that renders HTML.
     */
    String html_prot = "<u>《示例手游平台用户服务协议》</u>";
    /**
     * Link target for the protocol text above.
     */
    String jump_potocol = "https://share.sdk-vendor.example/protocol/services";

    String no_bf = "没有安装buff应用app";

    String open_bf = "无法打开buff应用游戏详情界面";

    /**
     * A relative path segment with leading and trailing slashes, meant to be joined onto a base
     * directory.
     */
    String account_s = "/游戏Fan/账号/";
    String djv_log = "游戏FanSDK-Log";

    /**
     * Each value must match a layout file name in the resources, and the prefix is "a_sdk_". The
     * value, not the field name, is what gets looked up. For example, yxf_activity_login_quick
     * resolves "a_sdk_activity_login_register".
     */
    String yxf_activity_float_webview = "a_sdk_activity_float_webview";
    String yxf_activity_forget_chose = "a_sdk_activity_forget_chose";
    String yxf_activity_forget_chose_pwd = "a_sdk_activity_forget_chose_pwd";
    String yxf_activity_forget_chose_pwd_phone = "a_sdk_activity_forget_chose_pwd_phone";
    String yxf_activity_getinfo = "a_sdk_activity_getinfo";
    String yxf_activity_login_phone = "a_sdk_activity_login_phone";
    String yxf_activity_login_pwd = "a_sdk_activity_login_pwd";
    String yxf_activity_login_quick = "a_sdk_activity_login_register";

    /**
     * Dialog layout names; a renamed layout file has to be renamed here too.
     */
    String yxf_dialog_choose_exit = "a_sdk_dialog_choose_exit";
    String yxf_dialog_downapk = "a_sdk_dialog_downapk";
    String yxf_dialog_downing = "a_sdk_dialog_downing";
    String yxf_dialog_float_webview = "a_sdk_dialog_float_webview";

    String yxf_dialog_loading = "a_sdk_dialog_loading";
    String yxf_dialog_login_anim = "a_sdk_dialog_login_anim";
    String yxf_dialog_popup = "a_sdk_dialog_popup";
    String yxf_dialog_popup_message = "a_sdk_dialog_popup_message";
    String yxf_dialog_request_permission = "a_sdk_dialog_request_permission";
    String yxf_dialog_safe_exit = "a_sdk_dialog_safe_exit";
    String yxf_dialog_team_gift = "a_sdk_dialog_team_gift";
    String yxf_dialog_team_image = "a_sdk_dialog_team_image";
    String yxf_dialog_team_member = "a_sdk_dialog_team_member";
    String yxf_dialog_team_notice = "a_sdk_dialog_team_notice";
    String yxf_dialog_team_report = "a_sdk_dialog_team_report";
    String yxf_dialog_vertify_voice = "a_sdk_dialog_vertify_voice";
    String yxf_edit_list = "a_sdk_edit_list";

    /**
     * Floating-window and speed-overlay layout names, resolved the same way.
     */
    String yxf_edit_list_item = "a_sdk_edit_list_item";
    String yxf_float_layout = "a_sdk_float_layout";
    String yxf_float_tip_hide_dialog = "a_sdk_float_tip_hide_dialog";
    String yxf_float_tip_hide_layout = "a_sdk_float_tip_hide_layout";
    String yxf_float_tip_order = "a_sdk_float_tip_order";
    String yxf_speed_float_view_layout = "a_sdk_layout_game_speed";
    String yxf_yiyuan_game_speed_dialog_layout = "a_sdk_dialog_game_speed_quick_tips";
}
