package com.tencent.qgame.livesdk;

public final class R {
    public R() {
    }

    public static final class anim {
        public static final int qzone_slide_in_from_bottom = 2131034139;
    }

    public static final class attr {
        public static final int layoutManager = 2130772211;
        public static final int reverseLayout = 2130772213;
        public static final int spanCount = 2130772212;
        public static final int stackFromEnd = 2130772214;
        public static final int type = 2130772007;
    }

    public static final class color {
        public static final int blank_color = 2131427374;
        public static final int btn_caption = 2131427381;
        public static final int chat_list_item_normal_nick_color = 2131427388;
        public static final int chat_list_item_owner_nick_color = 2131427389;
        public static final int common_background_color = 2131427410;
        public static final int common_msg_color = 2131427411;
        public static final int gift_msg_color = 2131427419;
        public static final int net_level_low = 2131427457;
        public static final int net_level_normal = 2131427458;
        public static final int net_level_poor = 2131427459;
        public static final int sc_transparent = 2131427499;
        public static final int skin_bar_btn = 2131427504;
        public static final int skin_bar_text = 2131427505;
        public static final int skin_notification = 2131427566;
        public static final int system_msg_color = 2131427510;
        public static final int system_msg_color_for_widget = 2131427511;
        public static final int third_level_text_color = 2131427512;
        public static final int title_bar_bg_color = 2131427529;
        public static final int white = 2131427533;
        public static final int widget_bg = 2131427534;
        public static final int widget_border_bg_color = 2131427535;
        public static final int widget_chat_bg_color = 2131427536;
        public static final int widget_dialog_cancel_bg = 2131427537;
        public static final int widget_dialog_confirm_bg = 2131427538;
        public static final int widget_dialog_text_color = 2131427539;
        public static final int widget_title_bg_color = 2131427540;

        public color() {
        }
    }

    public static final class drawable {
        public static final int bg_privacy_landscape = 2130837668;
        public static final int bg_privacy_portriat = 2130837669;
        public static final int bg_repeat_vertical = 2130837672;
        public static final int bg_round_white = 2130837673;
        public static final int bg_seperator_vertical = 2130837674;
        public static final int border_line_vertical = 2130837683;
        public static final int f_static_000 = 2130837864;
        public static final int f_static_001 = 2130837865;
        public static final int f_static_002 = 2130837866;
        public static final int f_static_003 = 2130837867;
        public static final int f_static_004 = 2130837868;
        public static final int f_static_005 = 2130837869;
        public static final int f_static_006 = 2130837870;
        public static final int f_static_009 = 2130837871;
        public static final int f_static_010 = 2130837872;
        public static final int f_static_011 = 2130837873;
        public static final int f_static_012 = 2130837874;
        public static final int f_static_013 = 2130837875;
        public static final int f_static_014 = 2130837876;
        public static final int f_static_015 = 2130837877;
        public static final int f_static_017 = 2130837878;
        public static final int f_static_018 = 2130837879;
        public static final int f_static_019 = 2130837880;
        public static final int f_static_020 = 2130837881;
        public static final int f_static_021 = 2130837882;
        public static final int f_static_022 = 2130837883;
        public static final int f_static_023 = 2130837884;
        public static final int f_static_024 = 2130837885;
        public static final int f_static_025 = 2130837886;
        public static final int f_static_026 = 2130837887;
        public static final int f_static_027 = 2130837888;
        public static final int f_static_029 = 2130837889;
        public static final int f_static_030 = 2130837890;
        public static final int f_static_031 = 2130837891;
        public static final int f_static_033 = 2130837892;
        public static final int f_static_034 = 2130837893;
        public static final int f_static_035 = 2130837894;
        public static final int f_static_036 = 2130837895;
        public static final int f_static_037 = 2130837896;
        public static final int f_static_038 = 2130837897;
        public static final int f_static_040 = 2130837898;
        public static final int f_static_041 = 2130837899;
        public static final int f_static_042 = 2130837900;
        public static final int f_static_043 = 2130837901;
        public static final int f_static_044 = 2130837902;
        public static final int f_static_045 = 2130837903;
        public static final int f_static_046 = 2130837904;
        public static final int f_static_048 = 2130837905;
        public static final int f_static_049 = 2130837906;
        public static final int f_static_050 = 2130837907;
        public static final int f_static_051 = 2130837908;
        public static final int f_static_052 = 2130837909;
        public static final int f_static_053 = 2130837910;
        public static final int f_static_054 = 2130837911;
        public static final int f_static_055 = 2130837912;
        public static final int f_static_056 = 2130837913;
        public static final int f_static_059 = 2130837914;
        public static final int f_static_061 = 2130837915;
        public static final int f_static_062 = 2130837916;
        public static final int f_static_063 = 2130837917;
        public static final int f_static_065 = 2130837918;
        public static final int f_static_066 = 2130837919;
        public static final int f_static_070 = 2130837920;
        public static final int f_static_072 = 2130837921;
        public static final int f_static_073 = 2130837922;
        public static final int f_static_074 = 2130837923;
        public static final int f_static_077 = 2130837924;
        public static final int f_static_079 = 2130837925;
        public static final int f_static_081 = 2130837926;
        public static final int f_static_082 = 2130837927;
        public static final int f_static_083 = 2130837928;
        public static final int f_static_084 = 2130837929;
        public static final int f_static_085 = 2130837930;
        public static final int f_static_086 = 2130837931;
        public static final int f_static_087 = 2130837932;
        public static final int f_static_088 = 2130837933;
        public static final int f_static_089 = 2130837934;
        public static final int f_static_090 = 2130837935;
        public static final int f_static_091 = 2130837936;
        public static final int f_static_092 = 2130837937;
        public static final int f_static_093 = 2130837938;
        public static final int f_static_094 = 2130837939;
        public static final int f_static_095 = 2130837940;
        public static final int f_static_096 = 2130837941;
        public static final int f_static_097 = 2130837942;
        public static final int f_static_098 = 2130837943;
        public static final int f_static_099 = 2130837944;
        public static final int f_static_100 = 2130837945;
        public static final int f_static_101 = 2130837946;
        public static final int f_static_102 = 2130837947;
        public static final int f_static_103 = 2130837948;
        public static final int f_static_104 = 2130837949;
        public static final int f_static_105 = 2130837950;
        public static final int f_static_106 = 2130837951;
        public static final int icon_mobile_signal_low = 2130838054;
        public static final int icon_mobile_signal_normal = 2130838055;
        public static final int icon_mobile_signal_perfect = 2130838056;
        public static final int icon_mobile_signal_poor = 2130838057;
        public static final int icon_room_owner = 2130838058;
        public static final int icon_show_small_window = 2130838059;
        public static final int icon_super_manager = 2130838060;
        public static final int icon_wifi_signal_low = 2130838061;
        public static final int icon_wifi_signal_normal = 2130838062;
        public static final int icon_wifi_signal_perfect = 2130838063;
        public static final int icon_wifi_signal_poor = 2130838064;
        public static final int lead_to_share = 2130838071;
        public static final int f007 = 2130837809;
        public static final int f008 = 2130837810;
        public static final int f016 = 2130837811;
        public static final int f028 = 2130837812;
        public static final int f032 = 2130837813;
        public static final int f039 = 2130837814;
        public static final int f047 = 2130837815;
        public static final int f057 = 2130837816;
        public static final int f058 = 2130837817;
        public static final int f060 = 2130837818;
        public static final int f064 = 2130837819;
        public static final int f067 = 2130837820;
        public static final int f068 = 2130837821;
        public static final int f069 = 2130837822;
        public static final int f071 = 2130837823;
        public static final int f075 = 2130837824;
        public static final int f076 = 2130837825;
        public static final int f078 = 2130837826;
        public static final int f080 = 2130837827;
        public static final int f107 = 2130837828;
        public static final int f108 = 2130837829;
        public static final int f109 = 2130837830;
        public static final int f110 = 2130837831;
        public static final int f111 = 2130837832;
        public static final int f112 = 2130837833;
        public static final int f113 = 2130837834;
        public static final int f114 = 2130837835;
        public static final int f115 = 2130837836;
        public static final int f116 = 2130837837;
        public static final int f117 = 2130837838;
        public static final int f118 = 2130837839;
        public static final int f119 = 2130837840;
        public static final int f120 = 2130837841;
        public static final int f121 = 2130837842;
        public static final int f122 = 2130837843;
        public static final int f123 = 2130837844;
        public static final int f124 = 2130837845;
        public static final int f125 = 2130837846;
        public static final int f126 = 2130837847;
        public static final int f127 = 2130837848;
        public static final int f128 = 2130837849;
        public static final int f129 = 2130837850;
        public static final int f130 = 2130837851;
        public static final int f131 = 2130837852;
        public static final int f132 = 2130837853;
        public static final int f133 = 2130837854;
        public static final int f134 = 2130837855;
        public static final int f135 = 2130837856;
        public static final int f136 = 2130837857;
        public static final int f137 = 2130837858;
        public static final int f138 = 2130837859;
        public static final int f139 = 2130837860;
        public static final int f140 = 2130837861;
        public static final int f141 = 2130837862;
        public static final int f142 = 2130837863;
        public static final int red_dot = 2130838152;
        public static final int share_to_friend = 2130838153;
        public static final int share_to_qzone = 2130838154;
        public static final int share_to_wechat = 2130838155;
        public static final int share_to_wechat_circle = 2130838156;
        public static final int skin_header_btn_back_normal = 2130838157;
        public static final int skin_header_btn_back_press = 2130838158;
        public static final int skin_header_btn_disable = 2130838159;
        public static final int skin_header_btn_normal = 2130838160;
        public static final int skin_header_btn_press = 2130838161;
        public static final int skin_tips_newmessage = 2130838162;
        public static final int top_back_left_selector = 2130838165;
        public static final int top_button_right_selector = 2130838166;
        public static final int video_bottom_controller_bg = 2130838168;
        public static final int video_control_full_screen = 2130838169;
        public static final int video_player_refresh = 2130838170;
        public static final int video_player_share = 2130838171;
        public static final int video_top_controller_bg = 2130838172;
        public static final int watermark = 2130838173;
        public static final int widget_bg = 2130838174;
        public static final int widget_chat_bg = 2130838175;
        public static final int widget_dialog_bg = 2130838176;
        public static final int widget_dialog_left_bg = 2130838177;
        public static final int widget_dialog_right_bg = 2130838178;
        public static final int widget_icon_arrow_down_normal = 2130838179;
        public static final int widget_icon_arrow_down_pressed = 2130838180;
        public static final int widget_icon_arrow_up_normal = 2130838181;
        public static final int widget_icon_close_camera = 2130838182;
        public static final int widget_icon_close_camera_normal = 2130838183;
        public static final int widget_icon_close_camera_pressed = 2130838184;
        public static final int widget_icon_end_live = 2130838185;
        public static final int widget_icon_end_live_normal = 2130838186;
        public static final int widget_icon_end_live_pressed = 2130838187;
        public static final int widget_icon_main = 2130838188;
        public static final int widget_icon_open_camera = 2130838189;
        public static final int widget_icon_open_camera_normal = 2130838190;
        public static final int widget_icon_open_camera_pressed = 2130838191;
        public static final int widget_icon_share = 2130838192;
        public static final int widget_icon_share_normal = 2130838193;
        public static final int widget_icon_share_pressed = 2130838194;
        public static final int widget_title_bg = 2130838195;

        public drawable() {
        }
    }

    public static final class dimen {
        public static final int danmaku_common_msg_size = 2131165377;
        public static final int danmaku_gift_msg_size = 2131165378;
        public static final int danmaku_nick_size = 2131165379;
        public static final int danmaku_system_msg_size = 2131165380;
        public static final int danmaku_system_msg_size_for_widget = 2131165381;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165462;
        public static final int land_live_left_margin = 2131165463;
        public static final int land_share_dialog_margin = 2131165464;
        public static final int land_share_margin = 2131165465;
        public static final int land_share_padding = 2131165466;
        public static final int living_danmaku_size = 2131165467;
        public static final int portrait_share_dialog_margin = 2131165496;
        public static final int title_bar_height = 2131165528;
        public static final int title_bar_image_left = 2131165529;
        public static final int widget_chat_list_bg_corner = 2131165538;
        public static final int widget_dialog_button_height = 2131165539;
        public static final int widget_dialog_text_size = 2131165540;
        public static final int widget_dialog_width = 2131165541;
        public static final int widget_live_chat_list_height = 2131165542;
        public static final int widget_live_fold_height = 2131165543;
        public static final int widget_live_left_width = 2131165544;
        public static final int widget_live_middle_width = 2131165545;
        public static final int widget_live_right_width = 2131165546;
        public static final int widget_live_unfold_height = 2131165547;
        public static final int widget_live_width = 2131165548;

        public dimen() {
        }
    }

    public static final class id {
        public static final int anchor_id = 2131558765;
        public static final int apollo_button = 2131558604;
        public static final int bottom_bar_back = 2131558641;
        public static final int bottom_bar_close = 2131558645;
        public static final int bottom_bar_forword = 2131558642;
        public static final int bottom_bar_refresh = 2131558643;
        public static final int bottom_bar_share = 2131558644;
        public static final int close_camera_button = 2131558760;
        public static final int close_room = 2131558770;
        public static final int common_title = 2131558909;
        public static final int common_title_inside = 2131558910;
        public static final int container_camera = 2131558927;
        public static final int container_center = 2131558912;
        public static final int container_chat = 2131558936;
        public static final int container_end_live = 2131558925;
        public static final int container_fold = 2131558933;
        public static final int container_fold_danmaku = 2131558931;
        public static final int container_left = 2131558911;
        public static final int container_live_widget = 2131558920;
        public static final int container_main_icon = 2131558921;
        public static final int container_menu = 2131558924;
        public static final int container_right = 2131558913;
        public static final int container_share = 2131558929;
        public static final int content = 2131558710;
        public static final int end_live_button = 2131558758;
        public static final int enter_live_room = 2131558766;
        public static final int game_button = 2131558607;
        public static final int gift_message = 2131558647;
        public static final int gvoice_button = 2131558603;
        public static final int icon_camera = 2131558928;
        public static final int icon_end_live = 2131558926;
        public static final int icon_fold = 2131558934;
        public static final int icon_live_share = 2131558930;
        public static final int icon_main = 2131558922;
        public static final int is_support_button = 2131558764;
        public static final int item_touch_helper_previous_elevation = 2131558405;
        public static final int ivTitleBtnLeft = 2131558905;
        public static final int ivTitleBtnRightImage = 2131558907;
        public static final int ivTitleBtnRightText = 2131558906;
        public static final int ivTitleImg = 2131558904;
        public static final int ivTitleName = 2131558903;
        public static final int lead_to_share = 2131558938;
        public static final int line_border = 2131558935;
        public static final int list_chat = 2131558937;
        public static final int live_hall_button = 2131558756;
        public static final int live_webview = 2131558408;
        public static final int microphone_button = 2131558605;
        public static final int native_player_back = 2131558868;
        public static final int native_player_bottom_bar = 2131558869;
        public static final int native_player_no_anchor = 2131558865;
        public static final int native_player_no_anchor_text = 2131558866;
        public static final int native_player_scale = 2131558870;
        public static final int native_player_top_bar = 2131558867;
        public static final int open_camera_button = 2131558759;
        public static final int play_video = 2131558767;
        public static final int portrait_button = 2131558608;
        public static final int preview_camera = 2131558914;
        public static final int process_button = 2131558606;
        public static final int progress = 2131558753;
        public static final int qq_login_button = 2131558761;
        public static final int share_button = 2131558763;
        public static final int share_qq_friend = 2131558823;
        public static final int share_qzone = 2131558901;
        public static final int share_wechat_circle = 2131558902;
        public static final int share_wechat_friend = 2131558824;
        public static final int start_button = 2131558609;
        public static final int start_live_button = 2131558757;
        public static final int stop_video = 2131558768;
        public static final int test_bugly = 2131558769;
        public static final int title_bar_root = 2131558908;
        public static final int txt_fold_danmaku = 2131558932;
        public static final int txt_msg_content = 2131558646;
        public static final int txt_room_online_num = 2131558923;
        public static final int video_view = 2131558602;
        public static final int widget_dialog_cancel = 2131558917;
        public static final int widget_dialog_confirm = 2131558918;
        public static final int widget_dialog_content = 2131558916;
        public static final int widget_dialog_title = 2131558915;
        public static final int widget_live = 2131558919;
        public static final int wx_login_button = 2131558762;

        public id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2130968616;
        public static final int bottom_bar = 2130968619;
        public static final int chat_list_item_common = 2130968620;
        public static final int chat_list_item_gift = 2130968621;
        public static final int chat_list_item_system = 2130968622;
        public static final int dialog_watting = 2130968642;
        public static final int fruit_layout = 2130968645;
        public static final int land_share_layout = 2130968658;
        public static final int native_player = 2130968680;
        public static final int portrait_share_layout = 2130968688;
        public static final int share_layout = 2130968698;
        public static final int title_bar_center_view = 2130968700;
        public static final int title_bar_left_view = 2130968701;
        public static final int title_bar_right_view = 2130968702;
        public static final int titlebar = 2130968703;
        public static final int widget_camera_preview = 2130968705;
        public static final int widget_dialog = 2130968706;
        public static final int widget_live = 2130968707;

        public layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230882;
        public static final int back = 2131230883;
        public static final int button_back = 2131230884;
        public static final int button_cancel = 2131230885;
        public static final int button_ok = 2131230886;
        public static final int default_privacy_notice = 2131230906;
        public static final int for_action = 2131230935;
        public static final int for_add = 2131230936;
        public static final int for_delete = 2131230937;
        public static final int for_edit = 2131230938;
        public static final int for_more = 2131230939;
        public static final int for_search = 2131230940;
        public static final int for_share = 2131230941;
        public static final int for_upload = 2131230942;
        public static final int game = 2131230943;
        public static final int get_share_thumb = 2131230946;
        public static final int illegal_account = 2131230978;
        public static final int illegal_apollo = 2131230979;
        public static final int illegal_gameid = 2131230980;
        public static final int illegal_update_account = 2131230981;
        public static final int image_type_error = 2131230982;
        public static final int live_end = 2131230991;
        public static final int mismatch_account = 2131231014;
        public static final int no_anchor = 2131231069;
        public static final int non_net_tips = 2131231072;
        public static final int non_net_work = 2131231073;
        public static final int open_camera = 2131231088;
        public static final int qq_friend = 2131231106;
        public static final int qq_qzone = 2131231107;
        public static final int share = 2131231114;
        public static final int share_description = 2131231115;
        public static final int share_dialog_title = 2131231116;
        public static final int share_subtitle = 2131231118;
        public static final int share_tips = 2131231119;
        public static final int share_title = 2131231120;
        public static final int wechat_circle = 2131231209;
        public static final int wechat_friend = 2131231210;

        public string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131296419;
        public static final int CustomDialog = 2131296469;
        public static final int DialogContent = 2131296472;
        public static final int QGameDialog = 2131296489;
        public static final int ShareLandTxtStyle = 2131296492;
        public static final int TitleBtn = 2131296570;
        public static final int TitleText = 2131296571;

        public style() {
        }
    }

    public static final class styleable {
        public static final int AnimatedPathView_type = 0;
        public static final int[] AnimatedPathView = {2130772007};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RecyclerView = {16842948, 2130772211, 2130772212, 2130772213, 2130772214};

        public styleable() {
        }
    }
}
