package com.dorridor.gysdk;

public final class R {
  private R() {}

  public static final class anim {
    public static int slide_top_in = 2130772051;

    public static int slide_top_out = 2130772052;

    private anim() {}
  }

  public static final class attr {
    public static int flChildSpacing = 2130969099;

    public static int flChildSpacingForLastRow = 2130969100;

    public static int flFlow = 2130969101;

    public static int flMaxRows = 2130969102;

    public static int flMinChildSpacing = 2130969103;

    public static int flRowSpacing = 2130969104;

    public static int flRowVerticalGravity = 2130969105;

    public static int flRtl = 2130969106;

    public static int layout_srlBackgroundColor = 2130969333;

    public static int layout_srlSpinnerStyle = 2130969334;

    public static int mhPrimaryColor = 2130969431;

    public static int mhScrollableWhenRefreshing = 2130969432;

    public static int mhShadowColor = 2130969433;

    public static int mhShadowRadius = 2130969434;

    public static int mhShowBezierWave = 2130969435;

    public static int progressbar_drawable = 2130969570;

    public static int srlAccentColor = 2130969711;

    public static int srlClassicsSpinnerStyle = 2130969713;

    public static int srlDisableContentWhenLoading = 2130969714;

    public static int srlDisableContentWhenRefresh = 2130969715;

    public static int srlDragRate = 2130969716;

    public static int srlDrawableArrow = 2130969717;

    public static int srlDrawableArrowSize = 2130969718;

    public static int srlDrawableMarginRight = 2130969719;

    public static int srlDrawableProgress = 2130969720;

    public static int srlDrawableProgressSize = 2130969721;

    public static int srlDrawableSize = 2130969722;

    public static int srlEnableAutoLoadMore = 2130969723;

    public static int srlEnableClipFooterWhenFixedBehind = 2130969724;

    public static int srlEnableClipHeaderWhenFixedBehind = 2130969725;

    public static int srlEnableFooterFollowWhenLoadFinished = 2130969726;

    public static int srlEnableFooterFollowWhenNoMoreData = 2130969727;

    public static int srlEnableFooterTranslationContent = 2130969728;

    public static int srlEnableHeaderTranslationContent = 2130969729;

    public static int srlEnableHorizontalDrag = 2130969730;

    public static int srlEnableLastTime = 2130969731;

    public static int srlEnableLoadMore = 2130969732;

    public static int srlEnableLoadMoreWhenContentNotFull = 2130969733;

    public static int srlEnableNestedScrolling = 2130969734;

    public static int srlEnableOverScrollBounce = 2130969735;

    public static int srlEnableOverScrollDrag = 2130969736;

    public static int srlEnablePreviewInEditMode = 2130969737;

    public static int srlEnablePureScrollMode = 2130969739;

    public static int srlEnableRefresh = 2130969740;

    public static int srlEnableScrollContentWhenLoaded = 2130969741;

    public static int srlEnableScrollContentWhenRefreshed = 2130969742;

    public static int srlFinishDuration = 2130969744;

    public static int srlFixedFooterViewId = 2130969745;

    public static int srlFixedHeaderViewId = 2130969746;

    public static int srlFooterHeight = 2130969749;

    public static int srlFooterInsetStart = 2130969750;

    public static int srlFooterMaxDragRate = 2130969751;

    public static int srlFooterTranslationViewId = 2130969752;

    public static int srlFooterTriggerRate = 2130969753;

    public static int srlHeaderHeight = 2130969754;

    public static int srlHeaderInsetStart = 2130969755;

    public static int srlHeaderMaxDragRate = 2130969756;

    public static int srlHeaderTranslationViewId = 2130969757;

    public static int srlHeaderTriggerRate = 2130969758;

    public static int srlPrimaryColor = 2130969761;

    public static int srlReboundDuration = 2130969763;

    public static int srlScrollableWhenRefreshing = 2130969765;

    public static int srlShadowColor = 2130969766;

    public static int srlShadowRadius = 2130969767;

    public static int srlShowBezierWave = 2130969768;

    public static int srlStyle = 2130969769;

    public static int srlTextFailed = 2130969770;

    public static int srlTextFinish = 2130969771;

    public static int srlTextLoading = 2130969772;

    public static int srlTextNothing = 2130969773;

    public static int srlTextPulling = 2130969774;

    public static int srlTextRefreshing = 2130969775;

    public static int srlTextRelease = 2130969776;

    public static int srlTextSecondary = 2130969777;

    public static int srlTextSizeTime = 2130969778;

    public static int srlTextSizeTitle = 2130969779;

    public static int srlTextTimeMarginTop = 2130969780;

    public static int srlTextUpdate = 2130969781;

    private attr() {}
  }

  public static final class color {
    public static int activity_background = 2131099675;

    public static int black = 2131099684;

    public static int black_overlay = 2131099685;

    public static int black_sony = 2131099686;

    public static int blue_grey_primary = 2131099687;

    public static int blue_grey_primary_dark = 2131099688;

    public static int blue_meizu = 2131099689;

    public static int blue_primary = 2131099690;

    public static int blue_primary_dark = 2131099691;

    public static int blue_samsung = 2131099692;

    public static int blue_vivo = 2131099693;

    public static int brown_primary = 2131099700;

    public static int brown_primary_dark = 2131099701;

    public static int colorAccent = 2131099724;

    public static int colorPrimary = 2131099725;

    public static int colorPrimaryDark = 2131099726;

    public static int colorWhite = 2131099727;

    public static int color_ripple = 2131099728;

    public static int cyan_primary = 2131099729;

    public static int cyan_primary_dark = 2131099730;

    public static int deep_orange_primary = 2131099734;

    public static int deep_orange_primary_dark = 2131099735;

    public static int deep_purple_primary = 2131099736;

    public static int deep_purple_primary_dark = 2131099737;

    public static int dialog_btn_left_border_color = 2131099776;

    public static int dialog_btn_left_color = 2131099777;

    public static int dialog_btn_left_text_color = 2131099778;

    public static int dialog_btn_right_color = 2131099779;

    public static int dialog_detail_text_color = 2131099780;

    public static int dialog_title_text_color = 2131099781;

    public static int empty_btn_color = 2131099787;

    public static int empty_text_color = 2131099788;

    public static int google_app_blue = 2131099794;

    public static int google_app_blue_dark = 2131099795;

    public static int google_app_green = 2131099796;

    public static int google_app_green_dark = 2131099797;

    public static int google_app_red = 2131099798;

    public static int google_app_yellow = 2131099799;

    public static int google_app_yellow_dark = 2131099800;

    public static int google_assistant_background = 2131099801;

    public static int google_logo_blue = 2131099802;

    public static int google_logo_green = 2131099803;

    public static int google_logo_red = 2131099804;

    public static int google_logo_yellow = 2131099805;

    public static int gray_very_light = 2131099806;

    public static int green_morandi = 2131099807;

    public static int green_morandi_dark = 2131099808;

    public static int green_morandi_light = 2131099809;

    public static int green_oppo = 2131099810;

    public static int green_primary = 2131099811;

    public static int green_primary_dark = 2131099812;

    public static int grey_primary = 2131099813;

    public static int grey_primary_dark = 2131099814;

    public static int gy_background = 2131099815;

    public static int gy_bg_input = 2131099816;

    public static int gy_blue = 2131099817;

    public static int gy_blue_dark = 2131099818;

    public static int gy_blue_light = 2131099819;

    public static int gy_divider = 2131099820;

    public static int gy_gray = 2131099821;

    public static int gy_gray_dark = 2131099822;

    public static int gy_gray_deep = 2131099823;

    public static int gy_gray_light = 2131099824;

    public static int gy_gray_masking = 2131099825;

    public static int gy_gray_transparent = 2131099826;

    public static int gy_gray_very_deep = 2131099827;

    public static int gy_gray_very_light = 2131099828;

    public static int gy_green = 2131099829;

    public static int gy_green_dark = 2131099830;

    public static int gy_green_light = 2131099831;

    public static int gy_mission_introduce_background_color = 2131099832;

    public static int gy_mission_introduce_platform_color = 2131099833;

    public static int gy_mission_introduce_platform_tagcolor = 2131099834;

    public static int gy_mission_introduce_text_color = 2131099835;

    public static int gy_orange = 2131099836;

    public static int gy_primary_color = 2131099837;

    public static int gy_red = 2131099838;

    public static int gy_red_dark = 2131099839;

    public static int gy_red_light = 2131099840;

    public static int gy_refresh_tips_bg = 2131099841;

    public static int gy_refresh_tips_text_color = 2131099842;

    public static int gy_second_review_background_color = 2131099843;

    public static int gy_second_review_text_color = 2131099844;

    public static int gy_surface = 2131099845;

    public static int gy_surface_2 = 2131099846;

    public static int gy_surface_high = 2131099847;

    public static int gy_tag_background_color = 2131099848;

    public static int gy_tag_text_color = 2131099849;

    public static int gy_task_approving = 2131099850;

    public static int gy_task_doing = 2131099851;

    public static int gy_task_ended = 2131099852;

    public static int gy_task_receivable_1 = 2131099853;

    public static int gy_task_receivable_2 = 2131099854;

    public static int gy_task_rejected = 2131099855;

    public static int gy_task_resolved = 2131099856;

    public static int gy_task_resume = 2131099857;

    public static int gy_task_sold_out = 2131099858;

    public static int gy_text_disabled = 2131099859;

    public static int gy_text_hint = 2131099860;

    public static int gy_text_primary = 2131099861;

    public static int gy_text_secondary = 2131099862;

    public static int gy_transparent = 2131099863;

    public static int gy_white_transparent = 2131099864;

    public static int gy_yellow_dark = 2131099865;

    public static int gy_yellow_golden = 2131099866;

    public static int gy_yellow_golden_light = 2131099867;

    public static int gy_yellow_light = 2131099868;

    public static int indigo_primary = 2131099886;

    public static int indigo_primary_dark = 2131099887;

    public static int light_blue_primary = 2131099888;

    public static int light_blue_primary_dark = 2131099889;

    public static int light_green_primary = 2131099890;

    public static int light_green_primary_dark = 2131099891;

    public static int lime_primary = 2131099892;

    public static int lime_primary_dark = 2131099893;

    public static int list_divider = 2131099894;

    public static int loading_background = 2131099895;

    public static int main_background = 2131100331;

    public static int orange_primary = 2131100591;

    public static int orange_primary_dark = 2131100592;

    public static int oriange_xiaomi = 2131100593;

    public static int pink_primary = 2131100594;

    public static int pink_primary_dark = 2131100595;

    public static int purple_primary = 2131100604;

    public static int purple_primary_dark = 2131100605;

    public static int red_huawei = 2131100606;

    public static int red_primary = 2131100607;

    public static int red_primary_dark = 2131100608;

    public static int silver_apple = 2131100615;

    public static int status_bar_overlay = 2131100616;

    public static int tab_indicator_color = 2131100623;

    public static int tab_normal_text_color = 2131100626;

    public static int tab_selected_text_color = 2131100627;

    public static int teal_primary = 2131100628;

    public static int teal_primary_dark = 2131100629;

    public static int text_grey = 2131100631;

    public static int title_text_color = 2131100632;

    public static int white = 2131100670;

    public static int yellow = 2131100671;

    public static int yellow_primary = 2131100672;

    public static int yellow_primary_dark = 2131100673;

    public static int yellow_realme = 2131100674;

    private color() {}
  }

  public static final class drawable {
    public static int base_dialog_backaground = 2131230848;

    public static int gy_bg_blue_radius_8 = 2131230989;

    public static int gy_bg_edit_text = 2131230990;

    public static int gy_bg_filter_btn_confirm = 2131230991;

    public static int gy_bg_filter_btn_reset = 2131230992;

    public static int gy_bg_grey_radius_8 = 2131230993;

    public static int gy_bg_loading_dialog = 2131230994;

    public static int gy_bg_num_order = 2131230995;

    public static int gy_bg_red_radius_8 = 2131230996;

    public static int gy_bg_shadow = 2131230997;

    public static int gy_bg_step_button = 2131230998;

    public static int gy_bg_top_filter_panel = 2131230999;

    public static int gy_bg_white_radius_8 = 2131231000;

    public static int gy_blue_circle_shape = 2131231001;

    public static int gy_blue_dash_border_rectangle_shape = 2131231002;

    public static int gy_border_blue_radius_8 = 2131231003;

    public static int gy_border_blue_radius_8_progressbar = 2131231004;

    public static int gy_border_red_radius_8 = 2131231005;

    public static int gy_browser = 2131231006;

    public static int gy_download = 2131231007;

    public static int gy_history = 2131231008;

    public static int gy_load_progressbar_bg = 2131231009;

    public static int gy_selector_filter_tag = 2131231010;

    public static int gy_selector_filter_tag_text = 2131231011;

    public static int gy_task_status_approving = 2131231012;

    public static int gy_task_status_doing = 2131231013;

    public static int gy_task_status_receivable = 2131231014;

    public static int gy_task_status_rejected = 2131231015;

    public static int gy_task_status_resolved = 2131231016;

    public static int gy_task_status_sold_out = 2131231017;

    public static int gy_wechat = 2131231018;

    public static int gy_white_circle_shape = 2131231019;

    public static int ic_back = 2131231022;

    public static int ic_back_white = 2131231023;

    public static int ic_close = 2131231033;

    public static int ic_empty = 2131231034;

    public static int ic_filter = 2131231035;

    private drawable() {}
  }

  public static final class id {
    public static int FixedBehind = 2131296265;

    public static int FixedFront = 2131296266;

    public static int MatchLayout = 2131296269;

    public static int Scale = 2131296280;

    public static int Translate = 2131296286;

    public static int align = 2131296354;

    public static int auto = 2131296370;

    public static int bottom = 2131296393;

    public static int btn_dialog_cancel = 2131296489;

    public static int btn_dialog_confirm = 2131296490;

    public static int btn_filter_confirm = 2131296494;

    public static int btn_filter_reset = 2131296495;

    public static int btn_giveup = 2131296497;

    public static int btn_reset = 2131296503;

    public static int btn_submit = 2131296509;

    public static int center = 2131296536;

    public static int empty_view = 2131296802;

    public static int et_input = 2131296816;

    public static int et_user_comment = 2131296819;

    public static int fl_tags = 2131296859;

    public static int fragment_container = 2131296876;

    public static int gy_app_bar = 2131296909;

    public static int iv_back = 2131297023;

    public static int iv_browser = 2131297027;

    public static int iv_close = 2131297029;

    public static int iv_icon = 2131297044;

    public static int iv_image = 2131297049;

    public static int iv_save = 2131297077;

    public static int iv_step_item_sample = 2131297082;

    public static int iv_we_chat = 2131297100;

    public static int layout_step_container = 2131297111;

    public static int ll_browser = 2131297143;

    public static int ll_buttons = 2131297144;

    public static int ll_comm_by_user = 2131297150;

    public static int ll_countdown = 2131297155;

    public static int ll_note = 2131297184;

    public static int ll_options = 2131297186;

    public static int ll_right = 2131297196;

    public static int ll_right_menu = 2131297200;

    public static int ll_sample_image = 2131297202;

    public static int ll_save = 2131297203;

    public static int ll_spec = 2131297204;

    public static int ll_submit = 2131297205;

    public static int ll_timer = 2131297220;

    public static int ll_we_chat = 2131297225;

    public static int pb_download = 2131297426;

    public static int pb_loading = 2131297428;

    public static int progressBar = 2131297444;

    public static int progress_bar = 2131297445;

    public static int rb_user_score = 2131297455;

    public static int refresh_layout = 2131297466;

    public static int rl_button = 2131297488;

    public static int rl_content = 2131297489;

    public static int rl_content_bottom = 2131297490;

    public static int rl_image_uploader = 2131297496;

    public static int rl_layout_title_bar = 2131297497;

    public static int rl_sample = 2131297499;

    public static int rl_title_bottom = 2131297503;

    public static int rv_list = 2131297519;

    public static int srl_classics_arrow = 2131297585;

    public static int srl_classics_center = 2131297586;

    public static int srl_classics_progress = 2131297587;

    public static int srl_classics_title = 2131297588;

    public static int srl_classics_update = 2131297589;

    public static int srl_tag = 2131297590;

    public static int swp_layout = 2131297614;

    public static int tab_0 = 2131297624;

    public static int tab_1 = 2131297625;

    public static int tab_2 = 2131297626;

    public static int tab_3 = 2131297627;

    public static int tab_container = 2131297628;

    public static int tab_indicator = 2131297629;

    public static int top = 2131297688;

    public static int tvProgress = 2131297744;

    public static int tvTitle = 2131297757;

    public static int tv_browser = 2131297790;

    public static int tv_cancel = 2131297797;

    public static int tv_complete_time = 2131297811;

    public static int tv_dialog_content = 2131297829;

    public static int tv_dialog_title = 2131297830;

    public static int tv_download_message = 2131297835;

    public static int tv_loading_message = 2131297862;

    public static int tv_name = 2131297877;

    public static int tv_price = 2131297897;

    public static int tv_reason = 2131297907;

    public static int tv_refresh_tips = 2131297909;

    public static int tv_save = 2131297925;

    public static int tv_status = 2131297930;

    public static int tv_step_item_button = 2131297932;

    public static int tv_step_item_explain = 2131297933;

    public static int tv_step_item_keyword = 2131297934;

    public static int tv_step_item_order = 2131297935;

    public static int tv_task_detail_note = 2131297959;

    public static int tv_task_detail_runtime = 2131297960;

    public static int tv_task_detail_spec = 2131297961;

    public static int tv_task_name = 2131297966;

    public static int tv_timeout = 2131297979;

    public static int tv_timer_hour = 2131297980;

    public static int tv_timer_minute = 2131297981;

    public static int tv_timer_second = 2131297982;

    public static int tv_title_center = 2131297988;

    public static int tv_we_chat = 2131298003;

    public static int view_outside = 2131298031;

    private id() {}
  }

  public static final class layout {
    public static int gy_activity_base = 2131492984;

    public static int gy_activity_history = 2131492985;

    public static int gy_activity_main = 2131492986;

    public static int gy_activity_task_detail = 2131492987;

    public static int gy_dialog_common_layout = 2131492988;

    public static int gy_dialog_download = 2131492989;

    public static int gy_dialog_loading = 2131492990;

    public static int gy_dialog_task_filter = 2131492991;

    public static int gy_dialog_top_filter = 2131492992;

    public static int gy_fragment_list = 2131492993;

    public static int gy_image_options = 2131492994;

    public static int gy_item_step = 2131492995;

    public static int gy_item_tag_select = 2131492996;

    public static int gy_item_task_data = 2131492997;

    public static int gy_layout_app_bar = 2131492998;

    public static int gy_layout_empty_view = 2131492999;

    public static int gy_layout_image_uploader = 2131493000;

    public static int gy_layout_time_count_down = 2131493001;

    public static int srl_classics_footer = 2131493245;

    public static int srl_classics_header = 2131493246;

    private layout() {}
  }

  public static final class string {
    public static int srl_component_falsify = 2131886653;

    public static int srl_content_empty = 2131886654;

    public static int srl_footer_failed = 2131886655;

    public static int srl_footer_finish = 2131886656;

    public static int srl_footer_loading = 2131886657;

    public static int srl_footer_nothing = 2131886658;

    public static int srl_footer_pulling = 2131886659;

    public static int srl_footer_refreshing = 2131886660;

    public static int srl_footer_release = 2131886661;

    public static int srl_header_failed = 2131886662;

    public static int srl_header_finish = 2131886663;

    public static int srl_header_loading = 2131886664;

    public static int srl_header_pulling = 2131886665;

    public static int srl_header_refreshing = 2131886666;

    public static int srl_header_release = 2131886667;

    public static int srl_header_secondary = 2131886668;

    public static int srl_header_update = 2131886669;

    private string() {}
  }

  public static final class style {
    public static int BaseDialogTheme = 2131951908;

    public static int BaseDialogThemeV2 = 2131951909;

    public static int GYAppTheme_NoActionBar = 2131951921;

    public static int GYCheckBox = 2131951922;

    public static int GYCustomDialog = 2131951923;

    public static int GYCustomGuideDialog = 2131951924;

    public static int GYCustomProgressDialog = 2131951925;

    public static int GYDialog = 2131951926;

    public static int GYDialogTheme = 2131951927;

    public static int GYNoTitle = 2131951928;

    public static int LoadingDialogStyle = 2131951933;

    public static int SmartRefreshStyle = 2131952065;

    public static int TopDialogAnimStyle = 2131952406;

    private style() {}
  }

  public static final class styleable {
    public static int[] ClassicsFooter = {
      2130969711, 2130969713, 2130969717, 2130969718, 2130969719, 2130969720,
      2130969721, 2130969722, 2130969744, 2130969761, 2130969770, 2130969771,
      2130969772, 2130969773, 2130969774, 2130969775, 2130969776, 2130969779
    };

    public static int ClassicsFooter_srlAccentColor;

    public static int ClassicsFooter_srlClassicsSpinnerStyle = 1;

    public static int ClassicsFooter_srlDrawableArrow = 2;

    public static int ClassicsFooter_srlDrawableArrowSize = 3;

    public static int ClassicsFooter_srlDrawableMarginRight = 4;

    public static int ClassicsFooter_srlDrawableProgress = 5;

    public static int ClassicsFooter_srlDrawableProgressSize = 6;

    public static int ClassicsFooter_srlDrawableSize = 7;

    public static int ClassicsFooter_srlFinishDuration = 8;

    public static int ClassicsFooter_srlPrimaryColor = 9;

    public static int ClassicsFooter_srlTextFailed = 10;

    public static int ClassicsFooter_srlTextFinish = 11;

    public static int ClassicsFooter_srlTextLoading = 12;

    public static int ClassicsFooter_srlTextNothing = 13;

    public static int ClassicsFooter_srlTextPulling = 14;

    public static int ClassicsFooter_srlTextRefreshing = 15;

    public static int ClassicsFooter_srlTextRelease = 16;

    public static int ClassicsFooter_srlTextSizeTitle = 17;

    public static int[] ClassicsHeader = {
      2130969711, 2130969713, 2130969717, 2130969718, 2130969719, 2130969720,
      2130969721, 2130969722, 2130969731, 2130969744, 2130969761, 2130969770,
      2130969771, 2130969772, 2130969774, 2130969775, 2130969776, 2130969777,
      2130969778, 2130969779, 2130969780, 2130969781
    };

    public static int ClassicsHeader_srlAccentColor;

    public static int ClassicsHeader_srlClassicsSpinnerStyle = 1;

    public static int ClassicsHeader_srlDrawableArrow = 2;

    public static int ClassicsHeader_srlDrawableArrowSize = 3;

    public static int ClassicsHeader_srlDrawableMarginRight = 4;

    public static int ClassicsHeader_srlDrawableProgress = 5;

    public static int ClassicsHeader_srlDrawableProgressSize = 6;

    public static int ClassicsHeader_srlDrawableSize = 7;

    public static int ClassicsHeader_srlEnableLastTime = 8;

    public static int ClassicsHeader_srlFinishDuration = 9;

    public static int ClassicsHeader_srlPrimaryColor = 10;

    public static int ClassicsHeader_srlTextFailed = 11;

    public static int ClassicsHeader_srlTextFinish = 12;

    public static int ClassicsHeader_srlTextLoading = 13;

    public static int ClassicsHeader_srlTextPulling = 14;

    public static int ClassicsHeader_srlTextRefreshing = 15;

    public static int ClassicsHeader_srlTextRelease = 16;

    public static int ClassicsHeader_srlTextSecondary = 17;

    public static int ClassicsHeader_srlTextSizeTime = 18;

    public static int ClassicsHeader_srlTextSizeTitle = 19;

    public static int ClassicsHeader_srlTextTimeMarginTop = 20;

    public static int ClassicsHeader_srlTextUpdate = 21;

    public static int[] FlowLayout = {
      16842927, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103,
      2130969104, 2130969105, 2130969106, 2130969242, 2130969341
    };

    public static int FlowLayout_android_gravity;

    public static int FlowLayout_flChildSpacing = 1;

    public static int FlowLayout_flChildSpacingForLastRow = 2;

    public static int FlowLayout_flFlow = 3;

    public static int FlowLayout_flMaxRows = 4;

    public static int FlowLayout_flMinChildSpacing = 5;

    public static int FlowLayout_flRowSpacing = 6;

    public static int FlowLayout_flRowVerticalGravity = 7;

    public static int FlowLayout_flRtl = 8;

    public static int FlowLayout_itemSpacing = 9;

    public static int FlowLayout_lineSpacing = 10;

    public static int[] GYProgressButtonStyle = {2130969570};

    public static int GYProgressButtonStyle_progressbar_drawable;

    public static int[] MaterialHeader = {
      2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969761,
      2130969762, 2130969765, 2130969766, 2130969767, 2130969768
    };

    public static int MaterialHeader_mhPrimaryColor;

    public static int MaterialHeader_mhScrollableWhenRefreshing = 1;

    public static int MaterialHeader_mhShadowColor = 2;

    public static int MaterialHeader_mhShadowRadius = 3;

    public static int MaterialHeader_mhShowBezierWave = 4;

    public static int MaterialHeader_srlPrimaryColor = 5;

    public static int MaterialHeader_srlPrimaryColor1 = 6;

    public static int MaterialHeader_srlScrollableWhenRefreshing = 7;

    public static int MaterialHeader_srlShadowColor = 8;

    public static int MaterialHeader_srlShadowRadius = 9;

    public static int MaterialHeader_srlShowBezierWave = 10;

    public static int[] SmartRefreshLayout = {
      16842986, 16842987, 2130969711, 2130969714, 2130969715, 2130969716,
      2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728,
      2130969729, 2130969732, 2130969733, 2130969734, 2130969735, 2130969736,
      2130969737, 2130969739, 2130969740, 2130969741, 2130969742, 2130969745,
      2130969746, 2130969749, 2130969750, 2130969751, 2130969752, 2130969753,
      2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969761,
      2130969763
    };

    public static int[] SmartRefreshLayout_Layout = {2130969333, 2130969334};

    public static int SmartRefreshLayout_Layout_layout_srlBackgroundColor;

    public static int SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 1;

    public static int SmartRefreshLayout_android_clipChildren;

    public static int SmartRefreshLayout_android_clipToPadding = 1;

    public static int SmartRefreshLayout_srlAccentColor = 2;

    public static int SmartRefreshLayout_srlDisableContentWhenLoading = 3;

    public static int SmartRefreshLayout_srlDisableContentWhenRefresh = 4;

    public static int SmartRefreshLayout_srlDragRate = 5;

    public static int SmartRefreshLayout_srlEnableAutoLoadMore = 6;

    public static int SmartRefreshLayout_srlEnableClipFooterWhenFixedBehind = 7;

    public static int SmartRefreshLayout_srlEnableClipHeaderWhenFixedBehind = 8;

    public static int SmartRefreshLayout_srlEnableFooterFollowWhenLoadFinished = 9;

    public static int SmartRefreshLayout_srlEnableFooterFollowWhenNoMoreData = 10;

    public static int SmartRefreshLayout_srlEnableFooterTranslationContent = 11;

    public static int SmartRefreshLayout_srlEnableHeaderTranslationContent = 12;

    public static int SmartRefreshLayout_srlEnableLoadMore = 13;

    public static int SmartRefreshLayout_srlEnableLoadMoreWhenContentNotFull = 14;

    public static int SmartRefreshLayout_srlEnableNestedScrolling = 15;

    public static int SmartRefreshLayout_srlEnableOverScrollBounce = 16;

    public static int SmartRefreshLayout_srlEnableOverScrollDrag = 17;

    public static int SmartRefreshLayout_srlEnablePreviewInEditMode = 18;

    public static int SmartRefreshLayout_srlEnablePureScrollMode = 19;

    public static int SmartRefreshLayout_srlEnableRefresh = 20;

    public static int SmartRefreshLayout_srlEnableScrollContentWhenLoaded = 21;

    public static int SmartRefreshLayout_srlEnableScrollContentWhenRefreshed = 22;

    public static int SmartRefreshLayout_srlFixedFooterViewId = 23;

    public static int SmartRefreshLayout_srlFixedHeaderViewId = 24;

    public static int SmartRefreshLayout_srlFooterHeight = 25;

    public static int SmartRefreshLayout_srlFooterInsetStart = 26;

    public static int SmartRefreshLayout_srlFooterMaxDragRate = 27;

    public static int SmartRefreshLayout_srlFooterTranslationViewId = 28;

    public static int SmartRefreshLayout_srlFooterTriggerRate = 29;

    public static int SmartRefreshLayout_srlHeaderHeight = 30;

    public static int SmartRefreshLayout_srlHeaderInsetStart = 31;

    public static int SmartRefreshLayout_srlHeaderMaxDragRate = 32;

    public static int SmartRefreshLayout_srlHeaderTranslationViewId = 33;

    public static int SmartRefreshLayout_srlHeaderTriggerRate = 34;

    public static int SmartRefreshLayout_srlPrimaryColor = 35;

    public static int SmartRefreshLayout_srlReboundDuration = 36;

    private styleable() {}
  }

  public static final class xml {
    public static int gy_file_paths = 2132082692;

    private xml() {}
  }
}
