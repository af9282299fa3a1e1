/*
 * Gives fixed integer identifiers symbolic names, grouped into static nested classes, and pairs
 * attribute ids with index tables for reading them back by position. There is no logic and no
 * mutable state of its own: every member is a public static final field, and other code reaches
 * them as ResourceIds.Group.name. Most groups hold one unbroken run of numbers; Drawable, for
 * example, covers 2130837504 to 2130837842 with 339 fields. In several groups, though, declaration
 * order follows the names, not the values. Styleable ties into Attr: each of its int arrays lists
 * attribute ids in ascending numeric order, and each of its int constants is the position of one
 * attribute in the array sharing its prefix.
 */
package com.app.res;

/**
 * Holds no instance data and declares no methods, so it serves purely as a namespace for its
 * nested classes. The int fields with literal initializers are compile-time constants in the Java
 * sense, so the compiler copies their values into any class that reads them. After changing a
 * number here, every class that uses it must be recompiled, or it keeps the old value. The
 * Styleable arrays are not constants; they are built when that nested class is first initialized.
 */
public final class ResourceIds {

    /**
     * Eleven values run from 2130968576 to 2130968586 without a gap, declared in ascending order,
     * so each entry is the first value plus its zero-based position: the seventh field,
     * slide_out_to_top, is 2130968576 + 6 = 2130968582. An added entry that continues the run
     * would take 2130968587. Nothing here rejects a repeated value, so two names could share one
     * id without any compile error.
     */
    public static final class Anim {
        public static final int alpha_in = 2130968576;
        public static final int fade_down = 2130968577;
        public static final int fade_up = 2130968578;
        public static final int slide_in_from_bottom = 2130968579;
        public static final int slide_in_from_top = 2130968580;
        public static final int slide_out_to_bottom = 2130968581;
        public static final int slide_out_to_top = 2130968582;
        public static final int umeng_fb_slide_in_from_left = 2130968583;
        public static final int umeng_fb_slide_in_from_right = 2130968584;
        public static final int umeng_fb_slide_out_from_left = 2130968585;
        public static final int umeng_fb_slide_out_from_right = 2130968586;
    }

    /**
     * Two values, 2131034112 and 2131034113, a run separate from IntegerValues further down, whose
     * numbers start at 2131427328. Here the declaration order is the reverse of the numeric order:
     * bank, listed first, holds the larger value. The position of a field in the source therefore
     * says nothing about its id.
     */
    public static final class Integers {
        public static final int bank = 2131034113;
        public static final int trendlineTypes = 2131034112;
    }

    /**
     * Fifty consecutive values, 2130771968 through 2130772017, declared by name rather than by
     * value. Styleable refers to these fields by name, so its arrays pick up whatever numbers are
     * set here. The numeric order matters there, because each array lists its entries from
     * smallest to largest and the index constants line up with that order. Renumbering an
     * attribute so that it passes a neighbour in the same array would break the ascending order
     * and misalign that array's index constants.
     */
    public static final class Attr {
        public static final int centered = 2130772009;
        /**
         * count, space and the four point_ fields occupy 2130771968 to 2130771973, the same six
         * values that Styleable.FlowIndicator lists. Because they are contiguous and in array
         * order, each one's index is its value minus 2130771968: point_size gives 2130771970 -
         * 2130771968 = 2, matching FlowIndicator_point_size.
         */
        public static final int count = 2130771968;
        public static final int fillColor = 2130772013;
        public static final int indicatorRadius = 2130772015;
        public static final int pageColor = 2130772014;
        public static final int point_normal_color = 2130771972;
        public static final int point_radius = 2130771973;
        /**
         * Color2 declares a field with this same name but the value 2131099671. The two are
         * distinct ids, so a reference must be qualified by the nested class and must match the
         * spelling exactly as written here.
         */
        public static final int point_seleted_color = 2130771971;
        public static final int point_size = 2130771970;
        /**
         * The nineteen ptr fields fill 2130771974 to 2130771992 with no gap, and
         * Styleable.PullToRefresh lists all of them in ascending order. That makes each
         * PullToRefresh_ index equal to the value minus 2130771974: ptrAdapterViewBackground gives
         * 2130771990 - 2130771974 = 16, and ptrAnimationStyle, at 2130771986, gives 12.
         */
        public static final int ptrAdapterViewBackground = 2130771990;
        public static final int ptrAnimationStyle = 2130771986;
        public static final int ptrDrawable = 2130771980;
        public static final int ptrDrawableBottom = 2130771992;
        public static final int ptrDrawableEnd = 2130771982;
        public static final int ptrDrawableStart = 2130771981;
        /**
         * ptrDrawableTop, at 2130771991, and ptrDrawableBottom, at 2130771992, are the two largest
         * ptr values, so they take the last two slots, 17 and 18, in Styleable.PullToRefresh.
         * ptrDrawableStart and ptrDrawableEnd, at 2130771981 and 2130771982, sit far earlier, at 7
         * and 8.
         */
        public static final int ptrDrawableTop = 2130771991;
        public static final int ptrHeaderBackground = 2130771975;
        public static final int ptrHeaderSubTextColor = 2130771977;
        public static final int ptrHeaderTextAppearance = 2130771984;
        public static final int ptrHeaderTextColor = 2130771976;
        public static final int ptrListViewExtrasEnabled = 2130771988;
        /**
         * Fifth in the ptr run at 2130771978, so PullToRefresh_ptrMode is 4. Its numeric
         * neighbours are ptrHeaderSubTextColor at 2130771977 and ptrShowIndicator at 2130771979,
         * not the fields declared next to it.
         */
        public static final int ptrMode = 2130771978;
        public static final int ptrOverScroll = 2130771983;
        public static final int ptrRefreshableViewBackground = 2130771974;
        public static final int ptrRotateDrawableWhilePulling = 2130771989;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771987;
        public static final int ptrShowIndicator = 2130771979;
        public static final int ptrSubHeaderTextAppearance = 2130771985;
        /**
         * The eight riv fields run from riv_corner_radius at 2130771993 to riv_tile_mode_y at
         * 2130772000. In Styleable.RoundedImageView they take positions 1 to 8, behind a platform
         * attribute at 0, so each index is the value minus 2130771992: riv_border_color gives
         * 2130771995 - 2130771992 = 3.
         */
        public static final int riv_border_color = 2130771995;
        public static final int riv_border_width = 2130771994;
        public static final int riv_corner_radius = 2130771993;
        public static final int riv_mutate_background = 2130771996;
        public static final int riv_oval = 2130771997;
        public static final int riv_tile_mode = 2130771998;
        public static final int riv_tile_mode_x = 2130771999;
        public static final int riv_tile_mode_y = 2130772000;
        /**
         * roundHeight is declared above roundWidth, but roundWidth holds the smaller value,
         * 2130772001 against 2130772002. Styleable.RoundAngleImageView therefore lists roundWidth
         * first, and RoundAngleImageView_roundWidth is 0.
         */
        public static final int roundHeight = 2130772002;
        public static final int roundWidth = 2130772001;
        /**
         * selectedColor, 2130772010, and unselectedColor, 2130772012, lie inside the block of
         * values that feeds Styleable.CirclePageIndicator, yet that array skips them. It goes from
         * centered at 2130772009 to strokeWidth at 2130772011, then to fillColor at 2130772013.
         * Neither field appears in any Styleable array in this class.
         */
        public static final int selectedColor = 2130772010;
        public static final int snap = 2130772016;
        public static final int space = 2130771969;
        public static final int strokeColor = 2130772017;
        public static final int strokeWidth = 2130772011;
        public static final int unselectedColor = 2130772012;
        /**
         * The six vpi fields cover 2130772003 to 2130772008. vpiTabPageIndicatorStyle is declared
         * before vpiTitlePageIndicatorStyle but holds the larger value, 2130772007 against
         * 2130772006. So in Styleable.ViewPagerIndicator, Title sits at index 3 and Tab at 4: the
         * index follows the number, not the name.
         */
        public static final int vpiCirclePageIndicatorStyle = 2130772003;
        public static final int vpiIconPageIndicatorStyle = 2130772004;
        public static final int vpiLinePageIndicatorStyle = 2130772005;
        public static final int vpiTabPageIndicatorStyle = 2130772007;
        public static final int vpiTitlePageIndicatorStyle = 2130772006;
        public static final int vpiUnderlinePageIndicatorStyle = 2130772008;
    }

    /**
     * Five consecutive values, 2131492864 to 2131492868. The alphabetically first field,
     * default_circle_indicator_centered, holds the highest of them, while
     * default_circle_indicator_snap holds the lowest. This is another group whose listing order
     * does not track its numbers.
     */
    public static final class Bool {
        public static final int default_circle_indicator_centered = 2131492868;
        public static final int default_circle_indicator_snap = 2131492864;
        public static final int default_line_indicator_centered = 2131492865;
        public static final int default_title_indicator_selected_bold = 2131492866;
        public static final int default_underline_indicator_fades = 2131492867;
    }

    /**
     * Forty-one values with no gaps, from 2131099648 to 2131099688, declared by name. The lowest
     * is home_account_banner_bg and the highest is default_circle_indicator_stroke_color. The
     * other default_circle_indicator_ colours sit lower, at 2131099680 and 2131099681, so related
     * names are not always adjacent numbers.
     */
    public static final class Color2 {
        public static final int black = 2131099653;
        public static final int body = 2131099660;
        public static final int border = 2131099664;
        public static final int default_circle_indicator_fill_color = 2131099680;
        public static final int default_circle_indicator_page_color = 2131099681;
        public static final int default_circle_indicator_stroke_color = 2131099688;
        public static final int default_line_indicator_selected_color = 2131099682;
        public static final int default_line_indicator_unselected_color = 2131099683;
        public static final int default_title_indicator_footer_color = 2131099684;
        public static final int default_title_indicator_selected_color = 2131099685;
        public static final int default_title_indicator_text_color = 2131099686;
        public static final int default_underline_indicator_selected_color = 2131099687;
        public static final int gather_body = 2131099661;
        public static final int gray_light = 2131099672;
        public static final int green = 2131099674;
        /**
         * Drawable has a field of the same name with the value 2130837672. The Color2 and Drawable
         * entries are separate ids, and the nested class named in the reference decides which one
         * is meant.
         */
        public static final int home_account_banner_bg = 2131099648;
        public static final int list_item_focused_bg = 2131099665;
        public static final int list_item_pioror = 2131099649;
        public static final int main_color = 2131099675;
        public static final int mydialog = 2131099673;
        public static final int now_price = 2131099677;
        public static final int orange = 2131099676;
        /**
         * Attr also declares point_normal_color, as 2130771972. The two share only a name. This
         * one lies in the Color2 run and is not part of any Styleable array.
         */
        public static final int point_normal_color = 2131099670;
        public static final int point_seleted_color = 2131099671;
        public static final int red = 2131099658;
        public static final int silver = 2131099656;
        public static final int tab_selected = 2131099668;
        public static final int tab_unselected = 2131099669;
        public static final int text_color = 2131099663;
        public static final int text_fail = 2131099666;
        public static final int text_success = 2131099667;
        public static final int theme = 2131099662;
        public static final int theme_blue = 2131099659;
        public static final int title_color_bg = 2131099652;
        public static final int translucent = 2131099657;
        public static final int transparent_background = 2131099650;
        public static final int transparent_background_full = 2131099651;
        public static final int umeng_fb_color_btn_normal = 2131099679;
        public static final int umeng_fb_color_btn_pressed = 2131099678;
        public static final int white = 2131099654;
        public static final int whitesmoke = 2131099655;
    }

    /**
     * Thirty-four consecutive values, 2131165184 to 2131165217. Because the run has no holes, an
     * entry can be located by offset: default_margin is 2131165188, the fifth value, and the seven
     * achart_render_ fields fill 2131165189 to 2131165195.
     */
    public static final class Dimen {
        public static final int achart_render_distance = 2131165195;
        public static final int achart_render_labels_text_size = 2131165194;
        public static final int achart_render_line_width = 2131165189;
        public static final int achart_render_margin_bottom = 2131165193;
        public static final int achart_render_margin_left = 2131165190;
        public static final int achart_render_margin_right = 2131165192;
        public static final int achart_render_margin_top = 2131165191;
        public static final int action_bar_height = 2131165186;
        public static final int action_bar_margin = 2131165187;
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int common_font_size = 2131165203;
        public static final int default_circle_indicator_icon_width = 2131165205;
        public static final int default_circle_indicator_radius = 2131165204;
        /**
         * Holds the highest value in Dimen, 2131165217, even though the other two
         * default_circle_indicator_ dimensions sit at 2131165204 and 2131165205. It comes after
         * all the default_title_indicator_ entries, which end at 2131165216.
         */
        public static final int default_circle_indicator_stroke_width = 2131165217;
        public static final int default_line_indicator_gap_width = 2131165207;
        public static final int default_line_indicator_line_width = 2131165206;
        public static final int default_line_indicator_stroke_width = 2131165208;
        public static final int default_margin = 2131165188;
        public static final int default_title_indicator_clip_padding = 2131165209;
        public static final int default_title_indicator_footer_indicator_height = 2131165211;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131165212;
        public static final int default_title_indicator_footer_line_height = 2131165210;
        public static final int default_title_indicator_footer_padding = 2131165213;
        public static final int default_title_indicator_text_size = 2131165214;
        public static final int default_title_indicator_title_padding = 2131165215;
        public static final int default_title_indicator_top_padding = 2131165216;
        public static final int header_footer_left_right_padding = 2131165199;
        public static final int header_footer_top_bottom_padding = 2131165200;
        public static final int indicator_corner_radius = 2131165197;
        public static final int indicator_internal_padding = 2131165198;
        public static final int indicator_right_padding = 2131165196;
        public static final int title_height = 2131165202;
        public static final int title_margin = 2131165201;
    }

    /**
     * 339 values from 2130837504 to 2130837842, and here the declaration order does match the
     * numbers: each field equals 2130837504 plus its zero-based position in the list. For example,
     * zhaop_large, the last of the 339, is 2130837504 + 338 = 2130837842. A name inserted mid-list
     * could only keep this pattern if every later field were renumbered, which would change ids
     * that other classes have already compiled in.
     */
    public static final class Drawable {
        public static final int about_bg = 2130837504;
        public static final int about_dialog = 2130837505;
        public static final int account_abnormal = 2130837506;
        public static final int account_acon_card = 2130837507;
        public static final int account_icon_bank_bankcard = 2130837508;
        public static final int account_icon_bankcard = 2130837509;
        public static final int account_icon_money = 2130837510;
        public static final int account_icon_nonews = 2130837511;
        public static final int action_bar_btn = 2130837512;
        public static final int addcredit = 2130837513;
        public static final int app_icon48 = 2130837514;
        public static final int app_icon96 = 2130837515;
        public static final int arrow = 2130837516;
        public static final int back = 2130837517;
        public static final int back_pressed = 2130837518;
        public static final int bank1 = 2130837519;
        public static final int bank2 = 2130837520;
        public static final int bank3 = 2130837521;
        public static final int bank_abc = 2130837522;
        public static final int bank_listbg = 2130837523;
        public static final int bank_logo_container = 2130837524;
        public static final int bank_logo_empty = 2130837525;
        public static final int bank_mask = 2130837526;
        public static final int banner_01 = 2130837527;
        public static final int banner_02 = 2130837528;
        public static final int banner_03 = 2130837529;
        public static final int banner_04 = 2130837530;
        public static final int bianji = 2130837531;
        public static final int bigpos = 2130837532;
        public static final int border = 2130837533;
        public static final int border_red = 2130837534;
        public static final int border_yellow_nor = 2130837535;
        /**
         * bth_roundness_blue_def and btn_roundness_blue_def, at 2130837548, differ by one letter
         * and are separate entries with separate ids. The same holds for the two _pressed
         * variants, at 2130837537 and 2130837549.
         */
        public static final int bth_roundness_blue_def = 2130837536;
        public static final int bth_roundness_blue_pressed = 2130837537;
        public static final int btn_blue = 2130837538;
        public static final int btn_blue_def = 2130837539;
        public static final int btn_blue_pressed = 2130837540;
        public static final int btn_blue_roundness = 2130837541;
        public static final int btn_card_def = 2130837542;
        public static final int btn_card_pressed = 2130837543;
        public static final int btn_green = 2130837544;
        public static final int btn_keybord_psw = 2130837545;
        public static final int btn_keybord_psw_null = 2130837546;
        public static final int btn_keybord_psw_ok = 2130837547;
        public static final int btn_roundness_blue_def = 2130837548;
        public static final int btn_roundness_blue_pressed = 2130837549;
        public static final int btn_roundness_white_def = 2130837550;
        public static final int btn_roundness_white_pressed = 2130837551;
        public static final int btn_title_back = 2130837552;
        public static final int btn_white = 2130837553;
        public static final int btn_white_def = 2130837554;
        public static final int btn_white_pressed = 2130837555;
        public static final int btn_white_roundness = 2130837556;
        public static final int business_bank_hint_background = 2130837557;
        public static final int button_srk410px = 2130837558;
        public static final int button_srkll660px = 2130837559;
        public static final int cancel = 2130837560;
        public static final int card = 2130837561;
        public static final int checkbox_normal = 2130837562;
        public static final int checkbox_pressed = 2130837563;
        public static final int checkbox_r_checked = 2130837564;
        public static final int checkbox_r_unchecked = 2130837565;
        public static final int checkbox_style = 2130837566;
        public static final int circle_grey = 2130837567;
        public static final int circle_yellow = 2130837568;
        public static final int clear = 2130837569;
        public static final int close = 2130837570;
        public static final int closetext = 2130837571;
        public static final int common_bank_card_bg1 = 2130837572;
        public static final int common_bank_card_bg2 = 2130837573;
        public static final int common_bank_card_bg3 = 2130837574;
        public static final int common_bank_logo_bg = 2130837575;
        public static final int common_bg_settlement_state_1 = 2130837576;
        public static final int common_bg_settlement_state_2 = 2130837577;
        public static final int common_bg_settlement_state_normal = 2130837578;
        public static final int common_btn_blue = 2130837579;
        public static final int common_btn_blue_nor = 2130837580;
        public static final int common_btn_blue_pressed = 2130837581;
        public static final int common_btn_login = 2130837582;
        public static final int common_btn_login_nor = 2130837583;
        public static final int common_btn_login_pressed = 2130837584;
        public static final int common_btn_red = 2130837585;
        public static final int common_btn_red_nor = 2130837586;
        public static final int common_btn_red_pressed = 2130837587;
        public static final int common_btn_yellow = 2130837588;
        public static final int common_check_box = 2130837589;
        public static final int common_checked_box = 2130837590;
        public static final int common_dot_line = 2130837591;
        public static final int common_gk_right_icon = 2130837592;
        public static final int common_ic_back = 2130837593;
        public static final int common_ic_back_nor = 2130837594;
        public static final int common_ic_back_pressed = 2130837595;
        public static final int common_ic_bank_card = 2130837596;
        public static final int common_ic_base_info = 2130837597;
        public static final int common_ic_confirm = 2130837598;
        public static final int common_ic_confirm_nor = 2130837599;
        public static final int common_ic_confirm_pressed = 2130837600;
        public static final int common_ic_expaned = 2130837601;
        public static final int common_ic_history = 2130837602;
        public static final int common_ic_money2 = 2130837603;
        public static final int common_ic_now_week = 2130837604;
        public static final int common_ic_psw1 = 2130837605;
        public static final int common_ic_refresh = 2130837606;
        public static final int common_ic_refresh_nor = 2130837607;
        public static final int common_ic_refresh_pressed = 2130837608;
        public static final int common_ic_search = 2130837609;
        public static final int common_ic_search_nor = 2130837610;
        public static final int common_ic_search_pressed = 2130837611;
        public static final int common_ic_see_detail = 2130837612;
        public static final int common_ic_seleted = 2130837613;
        public static final int common_ic_settlement = 2130837614;
        public static final int common_ic_shrink = 2130837615;
        public static final int common_ic_time_small = 2130837616;
        public static final int common_ic_today = 2130837617;
        public static final int common_ic_today_nor = 2130837618;
        public static final int common_ic_today_pressed = 2130837619;
        public static final int common_ic_user1 = 2130837620;
        public static final int common_ic_warn = 2130837621;
        public static final int common_ic_white_nor = 2130837622;
        public static final int common_input_bg = 2130837623;
        public static final int common_input_bg_focus = 2130837624;
        public static final int common_input_bg_nor = 2130837625;
        public static final int common_round_border = 2130837626;
        public static final int confirm = 2130837627;
        public static final int corners_bg = 2130837628;
        public static final int correct = 2130837629;
        public static final int credit_back = 2130837630;
        public static final int credit_bank_type = 2130837631;
        public static final int cur_point = 2130837632;
        public static final int default_ptr_flip = 2130837633;
        public static final int default_ptr_rotate = 2130837634;
        public static final int device_select_checkbox_style = 2130837635;
        public static final int dialog_around = 2130837636;
        public static final int edit_bg = 2130837637;
        public static final int empty_photo = 2130837638;
        public static final int example = 2130837639;
        public static final int fail = 2130837640;
        public static final int forgetpswd = 2130837641;
        public static final int gathering = 2130837642;
        public static final int gk_add_bank_default = 2130837643;
        public static final int gk_add_id_default = 2130837644;
        public static final int gk_add_receipt_default = 2130837645;
        public static final int gk_coupon_selected = 2130837646;
        public static final int gk_coupon_unselected = 2130837647;
        public static final int gk_head_bg = 2130837648;
        public static final int gk_head_empty = 2130837649;
        public static final int gk_login_msg = 2130837650;
        public static final int gk_login_ok = 2130837651;
        public static final int gk_login_pass = 2130837652;
        public static final int gk_login_phone = 2130837653;
        public static final int gk_message_icon = 2130837654;
        public static final int gk_my_icon0 = 2130837655;
        public static final int gk_my_icon1 = 2130837656;
        public static final int gk_my_icon2 = 2130837657;
        public static final int gk_my_icon3 = 2130837658;
        public static final int gk_my_icon4 = 2130837659;
        public static final int gk_navibar = 2130837660;
        public static final int gk_navigation_back = 2130837661;
        public static final int gk_pig_icon = 2130837662;
        public static final int gk_proceeds_bg = 2130837663;
        public static final int gk_read = 2130837664;
        public static final int gk_right_icon = 2130837665;
        public static final int gk_right_icon_gray = 2130837666;
        public static final int gk_signature_bg = 2130837667;
        public static final int gk_signature_bg_1 = 2130837668;
        public static final int gk_tabbar_bg = 2130837669;
        public static final int gk_up = 2130837670;
        public static final int home_account = 2130837671;
        /**
         * Shares its name with Color2.home_account_banner_bg, 2131099648. The banner entries here,
         * including the _cover and _newbg variants, take 2130837672 to 2130837674.
         */
        public static final int home_account_banner_bg = 2130837672;
        public static final int home_account_banner_bg_cover = 2130837673;
        public static final int home_account_banner_newbg = 2130837674;
        public static final int home_auto_bid = 2130837675;
        public static final int home_balance = 2130837676;
        public static final int home_creditcard = 2130837677;
        public static final int home_feedfack = 2130837678;
        public static final int home_item_bg = 2130837679;
        public static final int home_more = 2130837680;
        public static final int home_msg = 2130837681;
        public static final int home_msg_unread = 2130837682;
        public static final int home_no_card = 2130837683;
        public static final int home_operator = 2130837684;
        public static final int home_phone = 2130837685;
        public static final int home_qq = 2130837686;
        public static final int home_recharge = 2130837687;
        public static final int home_safety = 2130837688;
        public static final int home_settlement_record = 2130837689;
        public static final int home_shop = 2130837690;
        public static final int home_tab_ic_account = 2130837691;
        public static final int home_tab_ic_account_nor = 2130837692;
        public static final int home_tab_ic_account_selected = 2130837693;
        public static final int home_tab_ic_more = 2130837694;
        public static final int home_tab_ic_more_nor = 2130837695;
        public static final int home_tab_ic_more_selected = 2130837696;
        public static final int home_tab_ic_settlement = 2130837697;
        public static final int home_tab_ic_settlement_nor = 2130837698;
        public static final int home_tab_ic_settlement_selected = 2130837699;
        public static final int home_tab_ic_trade = 2130837700;
        public static final int home_tab_ic_trade_nor = 2130837701;
        public static final int home_tab_ic_trade_selected = 2130837702;
        public static final int home_tab_item_title_color = 2130837703;
        public static final int home_trading_record = 2130837704;
        public static final int home_transfer_accounts = 2130837705;
        public static final int icon_nosettlement = 2130837706;
        public static final int icon_notrade = 2130837707;
        public static final int icon_select = 2130837708;
        public static final int icon_unselect = 2130837709;
        public static final int image_edit_background = 2130837710;
        public static final int img_close = 2130837711;
        public static final int img_credit_card = 2130837712;
        public static final int img_make_btn = 2130837713;
        public static final int img_rewrite_btn = 2130837714;
        public static final int img_signature_bg = 2130837715;
        public static final int indicator_arrow = 2130837716;
        public static final int indicator_bg_bottom = 2130837717;
        public static final int indicator_bg_top = 2130837718;
        public static final int iphone = 2130837719;
        public static final int item_select_bg = 2130837720;
        public static final int item_select_bg2 = 2130837721;
        public static final int item_select_bg3 = 2130837722;
        public static final int item_select_bg4 = 2130837723;
        public static final int jpush_notification_icon = 2130837724;
        public static final int kehufuwu = 2130837725;
        public static final int key_back = 2130837726;
        public static final int key_edtv = 2130837727;
        public static final int keyboard_bg = 2130837728;
        public static final int lanya = 2130837729;
        public static final int launcher = 2130837730;
        public static final int layer_srzfmm660px = 2130837731;
        public static final int line = 2130837732;
        public static final int loading_bg = 2130837733;
        public static final int login_check_style = 2130837734;
        public static final int login_checkbox_r_checked = 2130837735;
        public static final int login_checkbox_r_unchecked = 2130837736;
        public static final int logo_phone = 2130837737;
        public static final int logo_phone_nor = 2130837738;
        public static final int logo_phone_pressed = 2130837739;
        public static final int logo_qq = 2130837740;
        public static final int logo_qq_nor = 2130837741;
        public static final int logo_qq_pressed = 2130837742;
        public static final int logo_wechat = 2130837743;
        public static final int logo_wechat_nor = 2130837744;
        public static final int logo_wechat_press = 2130837745;
        public static final int logo_weibo = 2130837746;
        public static final int logo_weibo_nor = 2130837747;
        public static final int logo_weibo_pressed = 2130837748;
        public static final int m = 2130837749;
        public static final int mactive = 2130837750;
        public static final int main_background = 2130837751;
        public static final int milan1 = 2130837752;
        public static final int milan2 = 2130837753;
        public static final int milan3 = 2130837754;
        public static final int milan4 = 2130837755;
        public static final int miyin = 2130837756;
        public static final int moneytext = 2130837757;
        public static final int more_ic_about = 2130837758;
        public static final int more_ic_more = 2130837759;
        public static final int okbuttonbg = 2130837760;
        public static final int okbuttonbghover = 2130837761;
        public static final int open = 2130837762;
        public static final int orange_credit_back = 2130837763;
        public static final int paipaishoukuan = 2130837764;
        public static final int photo_button_bg = 2130837765;
        public static final int pinganshoukuan = 2130837766;
        public static final int point = 2130837767;
        public static final int popup = 2130837768;
        public static final int psbg1 = 2130837769;
        public static final int psbg2 = 2130837770;
        public static final int psbg3 = 2130837771;
        public static final int qst = 2130837772;
        public static final int radius_border = 2130837773;
        public static final int search_gray = 2130837774;
        public static final int sett_ic_money = 2130837775;
        public static final int sett_ic_org = 2130837776;
        public static final int sett_ic_result = 2130837777;
        public static final int sett_ic_sum = 2130837778;
        public static final int sharefriend_back = 2130837779;
        public static final int sorlistview_emotionstore_progresscancelbtn = 2130837780;
        public static final int sorlistview_search_bar_edit_normal = 2130837781;
        public static final int sorlistview_search_bar_edit_pressed = 2130837782;
        public static final int sorlistview_search_bar_edit_selector = 2130837783;
        public static final int sorlistview_search_bar_icon_normal = 2130837784;
        public static final int sorlistview_show_head_toast_bg = 2130837785;
        public static final int sortlistview_sidebar_background = 2130837786;
        public static final int splash = 2130837787;
        public static final int stripes = 2130837788;
        public static final int success = 2130837789;
        public static final int tab_1_h = 2130837790;
        public static final int tab_1_n = 2130837791;
        public static final int tab_2_h = 2130837792;
        public static final int tab_2_n = 2130837793;
        public static final int tab_3_h = 2130837794;
        public static final int tab_3_n = 2130837795;
        public static final int tab_4_h = 2130837796;
        public static final int tab_4_n = 2130837797;
        public static final int tab_selector_credit = 2130837798;
        public static final int tab_selector_main = 2130837799;
        public static final int tab_selector_msg = 2130837800;
        public static final int tab_selector_school = 2130837801;
        public static final int tiledstripes = 2130837802;
        public static final int tip_number = 2130837803;
        public static final int tip_yellow = 2130837804;
        public static final int tishikuang = 2130837805;
        public static final int title_bg = 2130837806;
        public static final int title_btn_bgcolor = 2130837807;
        public static final int title_littlearrow = 2130837808;
        public static final int tixian = 2130837809;
        public static final int top_bg = 2130837810;
        public static final int topic_toggle_back = 2130837811;
        public static final int topic_toggle_back_blue = 2130837812;
        public static final int topic_toggle_back_left = 2130837813;
        public static final int topic_toggle_back_right = 2130837814;
        public static final int topic_toggle_back_txt = 2130837815;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130837816;
        public static final int umeng_update_btn_check_off_holo_light = 2130837817;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837818;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130837819;
        public static final int umeng_update_btn_check_on_holo_light = 2130837820;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837821;
        public static final int umeng_update_close_bg_normal = 2130837822;
        public static final int umeng_update_close_bg_tap = 2130837823;
        public static final int vpos = 2130837824;
        public static final int warn = 2130837825;
        public static final int wechat = 2130837826;
        public static final int weixuanzhuangtai = 2130837827;
        /**
         * Layout also has welcome_guide_1 to welcome_guide_3, at 2130903154 to 2130903156. These
         * Drawable entries, at 2130837828 to 2130837830, are different ids under the same names.
         */
        public static final int welcome_guide_1 = 2130837828;
        public static final int welcome_guide_2 = 2130837829;
        public static final int welcome_guide_3 = 2130837830;
        public static final int wenzianniu = 2130837831;
        public static final int wenzianniudianji = 2130837832;
        public static final int wheel_bg = 2130837833;
        public static final int wheel_val = 2130837834;
        public static final int window_bg = 2130837835;
        public static final int xlistview_arrow = 2130837836;
        public static final int yinpin = 2130837837;
        public static final int yixuanzhuangtai = 2130837838;
        public static final int zfb = 2130837839;
        public static final int zhadashoukuan = 2130837840;
        public static final int zhaop_hint = 2130837841;
        public static final int zhaop_large = 2130837842;
    }

    /**
     * 535 fields whose values span from gridview at 2131230720 to action_settings at 2131231254,
     * exactly 535 numbers. Declaration order loosely follows the names and not the values, so
     * neighbouring lines often hold distant ids. Many names repeat names from other groups, such
     * as back, cancel, confirm and title, and several differ from one another only in letter case
     * or a digit. A reference has to name both the nested class and the exact spelling.
     */
    public static final class Id {
        /**
         * Names beginning with a capital letter, ID_Card and WeChatQRCode, are placed before all
         * the lowercase ones, where a character-code sort would put them. Their values, 2131231240
         * and 2131230847, bear no relation to that position.
         */
        public static final int ID_Card = 2131231240;
        public static final int WeChatQRCode = 2131230847;
        public static final int account = 2131230754;
        public static final int account_bal = 2131231212;
        public static final int account_time = 2131230776;
        public static final int action_bar = 2131230735;
        public static final int action_bar_back = 2131230736;
        public static final int action_bar_confirm = 2131231045;
        public static final int action_bar_refresh = 2131230993;
        public static final int action_bar_title = 2131231046;
        public static final int action_bar_trade_sum = 2131231055;
        public static final int action_settings = 2131231254;
        public static final int add_credit = 2131230890;
        public static final int alishoukuan = 2131230869;
        public static final int all_wechat = 2131231151;
        public static final int audiodevice = 2131230793;
        public static final int back = 2131230787;
        public static final int back_name = 2131231091;
        public static final int bank = 2131230772;
        public static final int bank_acc_name = 2131230961;
        public static final int bank_acc_no = 2131230960;
        public static final int bank_card_list_jiesuan = 2131230953;
        public static final int bank_card_list_tixian = 2131230957;
        public static final int bank_image = 2131231185;
        public static final int bank_img = 2131231135;
        public static final int bank_layout = 2131230877;
        public static final int bank_linear = 2131231184;
        public static final int bank_logo = 2131230959;
        public static final int bank_name = 2131230878;
        public static final int bank_name_search = 2131230907;
        public static final int bank_no = 2131230928;
        public static final int bank_number = 2131230938;
        public static final int bank_positive = 2131230886;
        public static final int bank_positive_layout = 2131230885;
        public static final int bank_status = 2131231140;
        public static final int bank_type = 2131231137;
        public static final int bankcard = 2131231139;
        public static final int bankcard_positive = 2131230945;
        public static final int batchno = 2131230840;
        public static final int benren = 2131230873;
        public static final int bind_device = 2131231227;
        public static final int bind_device_list = 2131230789;
        /**
         * The twelve ble-prefixed and blestatus ids fill the unbroken range 2131230854 to
         * 2131230865. Their declaration order differs from the numeric one: bleSN holds the lowest
         * value, 2131230854, bleTMK the next, 2131230855, and blestatus the highest, 2131230865.
         */
        public static final int bleConn = 2131230863;
        public static final int bleDetect = 2131230864;
        public static final int bleMac = 2131230858;
        public static final int blePIN = 2131230859;
        public static final int blePlain = 2131230862;
        public static final int bleSN = 2131230854;
        public static final int bleSig = 2131230856;
        public static final int bleTDK = 2131230857;
        public static final int bleTMK = 2131230855;
        public static final int bleVer = 2131230860;
        public static final int bleWSN = 2131230861;
        public static final int bledevice = 2131230794;
        public static final int blestatus = 2131230865;
        public static final int body = 2131230790;
        /**
         * both, disabled, manualOnly and the four pull-prefixed entries hold the consecutive
         * values 2131230723 to 2131230729. flip and rotate follow at 2131230730 and 2131230731,
         * then clamp, mirror and repeat at 2131230732 to 2131230734. These low-numbered names are
         * scattered through the alphabetical listing.
         */
        public static final int both = 2131230723;
        public static final int branch_name = 2131230942;
        public static final int branch_name_search = 2131230943;
        public static final int branchname = 2131231136;
        public static final int btn_code = 2131230812;
        public static final int btn_comfirm = 2131230897;
        public static final int btn_commit_pay = 2131230982;
        public static final int btn_frozen = 2131231079;
        public static final int btn_onemonth = 2131231078;
        public static final int btn_pick_photo = 2131230898;
        public static final int btn_seprator = 2131230750;
        public static final int btn_sevenday = 2131231077;
        public static final int btn_take_photo = 2131230896;
        public static final int btn_threeday = 2131231076;
        public static final int busi_name = 2131231242;
        public static final int business_location = 2131230937;
        public static final int business_location_layout = 2131230936;
        public static final int business_name = 2131230935;
        public static final int buy = 2131230927;
        /**
         * Drawable.cancel, 2130837560, and Id.cancel, 2131230751, share a name but lie in
         * different runs. With on-demand static imports of both groups, the simple name cancel
         * becomes ambiguous, and Java reports an error where it is used.
         */
        public static final int cancel = 2131230751;
        public static final int cancel_pop = 2131231150;
        public static final int caozuoyuan = 2131230837;
        public static final int card_location = 2131230941;
        public static final int card_location_layout = 2131230940;
        public static final int card_name = 2131230871;
        public static final int card_no = 2131230876;
        public static final int card_num = 2131230778;
        public static final int catalog = 2131231027;
        public static final int change_info = 2131231238;
        public static final int checkBox1 = 2131231040;
        public static final int clamp = 2131230732;
        public static final int clickmake_btn = 2131230986;
        public static final int closetext = 2131231237;
        public static final int code = 2131230996;
        public static final int complete = 2131230948;
        public static final int confirm = 2131230749;
        public static final int content = 2131230747;
        public static final int copyright = 2131230740;
        public static final int correct = 2131231236;
        public static final int country_lvcountry = 2131231030;
        public static final int credit_message = 2131230892;
        public static final int credit_show_list = 2131230893;
        public static final int credit_status = 2131230891;
        public static final int creditcard_layout = 2131231218;
        public static final int cvn_no = 2131230881;
        public static final int date_selector_place_holder = 2131230977;
        public static final int date_selector_root = 2131230978;
        public static final int day = 2131231073;
        public static final int default_notice = 2131230849;
        public static final int device = 2131231225;
        public static final int device_address = 2131231034;
        public static final int device_list = 2131230866;
        public static final int device_name = 2131231033;
        public static final int deviceselect_submit = 2131231203;
        public static final int devicetype = 2131230845;
        public static final int dialog = 2131231031;
        public static final int disabled = 2131230724;
        public static final int divider = 2131230929;
        public static final int editText1 = 2131230768;
        public static final int edt_Pwd = 2131230981;
        public static final int edt_account_name = 2131230900;
        public static final int edt_bank_name = 2131230906;
        public static final int edt_bank_number = 2131230901;
        public static final int edt_business_address = 2131230913;
        public static final int edt_business_licensenumber = 2131230917;
        public static final int edt_business_location = 2131230916;
        public static final int edt_business_name = 2131230912;
        public static final int edt_business_scope = 2131230914;
        public static final int edt_shop_email = 2131230921;
        public static final int edt_shop_idcard = 2131230920;
        public static final int edt_shop_realname = 2131230919;
        public static final int email = 2131230742;
        public static final int empty_view_indicator = 2131230992;
        public static final int empty_view_text = 2131230853;
        public static final int end_time = 2131231102;
        public static final int end_time_panel = 2131231100;
        public static final int example = 2131230780;
        public static final int exit = 2131231020;
        public static final int expires_layout = 2131230879;
        public static final int expires_time = 2131230880;
        public static final int expiry_date = 2131230839;
        public static final int fastextraction = 2131230796;
        public static final int fee_checkbox = 2131231142;
        public static final int fee_item_layout = 2131231141;
        public static final int fee_name = 2131231143;
        public static final int feilv_list = 2131231204;
        public static final int feilv_select_layout = 2131231223;
        public static final int feilv_submit = 2131231205;
        public static final int fendian = 2131230994;
        public static final int fendianlistview = 2131230995;
        public static final int filter_edit = 2131231029;
        public static final int fl_inner = 2131231057;
        public static final int flip = 2131230730;
        public static final int fwxy = 2131231002;
        public static final int gathering = 2131231244;
        public static final int gathering_et = 2131230797;
        public static final int gathering_info = 2131230798;
        public static final int gk_nav_color = 2131230792;
        public static final int gridview = 2131230720;
        public static final int head = 2131231159;
        public static final int help = 2131230755;
        public static final int help_item = 2131231003;
        public static final int help_item_ctrl = 2131231005;
        public static final int help_item_detail_panel = 2131231006;
        public static final int help_item_detail_text = 2131231007;
        public static final int help_item_title = 2131231004;
        public static final int hint_img = 2131230910;
        public static final int hint_text = 2131230911;
        public static final int home = 2131230800;
        public static final int home_acc_frag_header = 2131231206;
        public static final int home_auto_bid = 2131231013;
        public static final int home_item_img = 2131231025;
        public static final int home_item_text = 2131231026;
        public static final int home_tab_item_icon = 2131231021;
        public static final int home_tab_item_title = 2131231022;
        public static final int hour = 2131231074;
        public static final int icon = 2131230972;
        public static final int id_image = 2131231187;
        public static final int id_linear = 2131231186;
        public static final int idcard = 2131230934;
        public static final int idcard_negative = 2131230944;
        public static final int idcard_positive = 2131230888;
        public static final int idcard_positive_layout = 2131230887;
        public static final int image = 2131231023;
        public static final int imageView = 2131230746;
        public static final int imageView1 = 2131230757;
        public static final int imageView10 = 2131231117;
        public static final int imageView12 = 2131231121;
        public static final int imageView14 = 2131231125;
        public static final int imageView17 = 2131231134;
        public static final int imageView18 = 2131231108;
        public static final int imageView2 = 2131230748;
        public static final int imageView3 = 2131230762;
        public static final int imageView4 = 2131230958;
        public static final int imageView5 = 2131230955;
        public static final int imageView6 = 2131231019;
        public static final int imageView7 = 2131231107;
        public static final int imageView8 = 2131231111;
        public static final int imageView9 = 2131231114;
        public static final int img = 2131230949;
        public static final int img_bind_device = 2131231228;
        public static final int img_layout = 2131230930;
        public static final int imoney = 2131231209;
        public static final int info = 2131230781;
        public static final int input_signature_edtv = 2131230984;
        public static final int intro = 2131230951;
        public static final int issuer = 2131230838;
        public static final int item_text = 2131231024;
        public static final int jiansuocankaohao = 2131231120;
        public static final int jiansuocankaohao_panel = 2131231118;
        public static final int jiansuohao = 2131230843;
        public static final int jiaoyileixing = 2131231104;
        public static final int jiaoyileixing_panel = 2131231103;
        public static final int jiesuan_cards_wrapper = 2131230952;
        public static final int jyls = 2131231001;
        public static final int kazhong = 2131231131;
        public static final int kazhong_panel = 2131231129;
        public static final int kazuzhi = 2131231133;
        public static final int kazuzhi_panel = 2131231132;
        public static final int keyboardlayout = 2131230899;
        public static final int keybord = 2131230846;
        public static final int keybord_back = 2131231028;
        public static final int lanya2_checkbox = 2131231198;
        public static final int lanya2_layout = 2131231197;
        public static final int lanya3_checkbox = 2131231200;
        public static final int lanya3_layout = 2131231199;
        public static final int lanya4_checkbox = 2131231202;
        public static final int lanya4_layout = 2131231201;
        public static final int lanya_checkbox = 2131231196;
        public static final int lanya_layout = 2131231195;
        public static final int layout_bg = 2131230970;
        public static final int layout_nodata = 2131230967;
        /**
         * Placed after layout_nodata although it sorts before it by name, one of the spots where
         * the listing is not strictly alphabetical. Because every field here is a compile-time
         * constant, only the value, 2131231247, matters, not where the line sits.
         */
        public static final int layout_bottom = 2131231247;
        public static final int left = 2131231171;
        public static final int left_arrow = 2131231096;
        public static final int left_layout = 2131231145;
        public static final int license_no = 2131230842;
        public static final int linearLayout = 2131230814;
        public static final int linearLayout1 = 2131230816;
        public static final int linearLayout2 = 2131231065;
        public static final int linearLayout3 = 2131231189;
        public static final int linearLayout4 = 2131231082;
        public static final int linearLayout5 = 2131231084;
        public static final int linearLayout6 = 2131231086;
        public static final int linearLayout7 = 2131231088;
        public static final int linearLayout_img = 2131231181;
        public static final int list = 2131230769;
        public static final int listview = 2131230966;
        public static final int liushuihao = 2131231116;
        public static final int liushuihao_panel = 2131231115;
        public static final int loading_mask = 2131231035;
        public static final int loginPwd = 2131230815;
        public static final int login_forget_psw = 2131231041;
        public static final int login_psw = 2131231038;
        public static final int login_submit = 2131230844;
        public static final int login_user_name = 2131231037;
        public static final int logo = 2131230739;
        public static final int logout = 2131230767;
        public static final int look_or_not = 2131231146;
        public static final int ly = 2131230827;
        public static final int ly_bank_area = 2131230902;
        public static final int ly_bank_location_area = 2131230904;
        public static final int ly_bu_license_number = 2131230918;
        public static final int ly_business_location = 2131230915;
        public static final int ly_negative = 2131230923;
        public static final int ly_popwindow = 2131230895;
        public static final int ly_popwindow_2 = 2131230894;
        public static final int ly_positive = 2131230922;
        public static final int ly_shyphone = 2131230909;
        public static final int ly_yhkzmphone = 2131230908;
        public static final int m1 = 2131231230;
        public static final int m2 = 2131231231;
        public static final int m3 = 2131231232;
        public static final int m4 = 2131231233;
        public static final int m5 = 2131231234;
        public static final int m6 = 2131231235;
        public static final int m_icon = 2131230974;
        public static final int m_text = 2131230976;
        public static final int m_title = 2131230975;
        public static final int manualOnly = 2131230725;
        public static final int me_imageView = 2131231214;
        public static final int me_imageView2 = 2131231216;
        public static final int me_imageView3 = 2131231219;
        public static final int me_imageView4 = 2131231222;
        public static final int me_imageView5 = 2131231226;
        public static final int me_imageView9 = 2131231224;
        public static final int mendian = 2131231106;
        public static final int mengdian_panel = 2131231105;
        public static final int menu_settings = 2131231253;
        public static final int merc_id = 2131230828;
        public static final int merc_name = 2131230835;
        public static final int message_detail_content = 2131230926;
        public static final int message_detail_time = 2131230925;
        /**
         * Spelled with three s's, while the neighbouring message_detail_content and
         * message_detail_time use two. A reference must use the spelling exactly as declared.
         */
        public static final int messsage_detail_title = 2131230924;
        public static final int min = 2131231075;
        public static final int mirror = 2131230733;
        public static final int money = 2131231229;
        public static final int month = 2131231072;
        public static final int msg_detail_content = 2131231048;
        public static final int msg_detail_time = 2131231047;
        public static final int msg_detail_time2 = 2131231049;
        public static final int msg_list = 2131231050;
        public static final int my_share = 2131231221;
        public static final int my_share2 = 2131231239;
        public static final int my_share3 = 2131231241;
        public static final int my_share5 = 2131231243;
        public static final int my_share6 = 2131231245;
        public static final int my_share7 = 2131231246;
        public static final int mydialog_cancle = 2131231053;
        public static final int mydialog_message = 2131231052;
        public static final int mydialog_ok = 2131231054;
        public static final int mydialog_title = 2131231051;
        public static final int name = 2131230770;
        public static final int new_psw = 2131231043;
        public static final int new_psw_again = 2131231044;
        public static final int next = 2131230777;
        public static final int noadapter = 2131230852;
        public static final int nocardshoukuan = 2131230868;
        public static final int not_benren = 2131230874;
        public static final int notice_list_item_prior = 2131231009;
        public static final int notice_list_item_see_detail = 2131231012;
        public static final int notice_time = 2131231011;
        public static final int notice_title = 2131231010;
        public static final int now_price = 2131230950;
        public static final int original_psw = 2131231042;
        public static final int pan = 2131230771;
        public static final int payCrdNum = 2131230832;
        public static final int pay_apn = 2131230782;
        public static final int pay_bank = 2131230783;
        public static final int pay_failed = 2131231153;
        public static final int pay_select = 2131230932;
        public static final int pay_success = 2131231152;
        public static final int phone = 2131230743;
        public static final int picihao = 2131231113;
        public static final int picihao_panel = 2131231112;
        public static final int poundage = 2131230774;
        public static final int processing_card_num = 2131230806;
        public static final int processing_hint = 2131230779;
        public static final int processing_layout_card_num = 2131230805;
        public static final int processing_layout_order = 2131230802;
        public static final int processing_layout_sum = 2131230807;
        public static final int processing_line = 2131230824;
        public static final int processing_line1 = 2131230804;
        public static final int processing_line2 = 2131230809;
        public static final int processing_order = 2131230803;
        public static final int processing_sum = 2131230808;
        public static final int processing_sum_label = 2131230820;
        public static final int product_img = 2131231144;
        public static final int product_jieshao = 2131230931;
        /**
         * Three fields differ only in case or a trailing digit: progressBar at 2131230965,
         * progressBar1 at 2131230801 and progressbar at 2131230971. Java treats them as separate
         * names, so putting one in place of another compiles without complaint and yields a
         * different id.
         */
        public static final int progressBar = 2131230965;
        public static final int progressBar1 = 2131230801;
        public static final int progressbar = 2131230971;
        public static final int psw = 2131230997;
        public static final int pullDownFromTop = 2131230726;
        public static final int pullFromEnd = 2131230727;
        public static final int pullFromStart = 2131230728;
        public static final int pullUpFromBottom = 2131230729;
        public static final int pull_to_refresh_image = 2131231058;
        public static final int pull_to_refresh_progress = 2131231059;
        public static final int pull_to_refresh_sub_text = 2131231061;
        public static final int pull_to_refresh_text = 2131231060;
        public static final int qgdsm = 2131231000;
        public static final int qq = 2131230744;
        public static final int qq_layout = 2131230765;
        public static final int qualification = 2131231215;
        public static final int radio_credit = 2131231250;
        public static final int radio_main = 2131231249;
        public static final int radio_me = 2131231251;
        public static final int radio_more = 2131231252;
        public static final int radiogroup = 2131231248;
        public static final int receipt_image = 2131231183;
        public static final int receipt_img = 2131230947;
        public static final int receipt_linear = 2131231182;
        public static final int register = 2131231036;
        public static final int relativeLayout1 = 2131231188;
        public static final int relativelayout_version = 2131230758;
        public static final int remember_psw = 2131231039;
        public static final int repeat = 2131230734;
        public static final int result_hint1 = 2131230818;
        public static final int result_hint2 = 2131230819;
        public static final int result_img = 2131230784;
        public static final int result_text = 2131230785;
        public static final int rewrite_btn = 2131230985;
        public static final int right_delete_rl = 2131231148;
        public static final int root = 2131231008;
        public static final int rotate = 2131230731;
        public static final int scroll = 2131230933;
        /**
         * scrollView, 2131230752, and scrollview, 2131230722, are distinct fields that differ only
         * in the case of one letter. Numbered variants also appear for imageView, textView and
         * linearLayout, and each number is its own id: textView is 2131230737, while textView1 is
         * 2131230753.
         */
        public static final int scrollView = 2131230752;
        public static final int scrollview = 2131230722;
        public static final int select_ren = 2131230872;
        public static final int selector_ok = 2131230980;
        public static final int selector_today = 2131230979;
        public static final int seletor_section = 2131230939;
        public static final int ser_phone = 2131230763;
        public static final int serial_no = 2131230841;
        public static final int sett_list_bishu = 2131231064;
        public static final int sett_list_header = 2131231062;
        public static final int sett_list_item_accounttime = 2131231069;
        public static final int sett_list_item_accounttype = 2131231068;
        public static final int sett_list_item_money = 2131231067;
        public static final int sett_list_jiesuan = 2131231063;
        public static final int sett_list_view = 2131231066;
        public static final int sfsm = 2131230999;
        public static final int sfz_layout = 2131230884;
        public static final int share_fri = 2131231213;
        public static final int shijian = 2131230813;
        public static final int shop = 2131230821;
        public static final int shoushua_type = 2131230962;
        public static final int sidrbar = 2131231032;
        public static final int sigature_card_num = 2131230823;
        public static final int signatureImage = 2131230822;
        public static final int signature_affirm_img = 2131230833;
        public static final int signature_resign = 2131230826;
        public static final int signature_sure = 2131230834;
        public static final int singnature_rlyt = 2131230983;
        public static final int smsCode = 2131230811;
        public static final int sn_code = 2131230964;
        public static final int start_time = 2131231099;
        public static final int start_time_panel = 2131231098;
        public static final int submit = 2131230889;
        public static final int submit_data = 2131231211;
        public static final int submitwithdraw = 2131231208;
        public static final int sum = 2131230773;
        public static final int sure = 2131230786;
        public static final int surePwd = 2131230817;
        public static final int swipe_cancel_btn = 2131230991;
        public static final int swipe_llyt = 2131230989;
        public static final int swipe_promot_tv = 2131230988;
        public static final int swipe_sure_btn = 2131230990;
        public static final int sysm = 2131230998;
        public static final int tablet_view = 2131230825;
        public static final int take_photo = 2131231149;
        public static final int tel_code = 2131230883;
        public static final int tel_no = 2131230882;
        public static final int terminal_no = 2131230836;
        public static final int text = 2131230973;
        public static final int textView = 2131230737;
        public static final int textView1 = 2131230753;
        public static final int textView10 = 2131230766;
        public static final int textView11 = 2131231119;
        public static final int textView13 = 2131231123;
        public static final int textView15 = 2131231127;
        public static final int textView16 = 2131231130;
        public static final int textView2 = 2131230756;
        public static final int textView3 = 2131231101;
        public static final int textView4 = 2131230761;
        public static final int textView5 = 2131230956;
        public static final int textView6 = 2131231017;
        public static final int textView7 = 2131230759;
        public static final int textView9 = 2131230764;
        public static final int three_card = 2131230946;
        public static final int time = 2131231147;
        public static final int timePicker1 = 2131231070;
        public static final int tip = 2131230810;
        public static final int title = 2131230745;
        public static final int title_area = 2131230870;
        public static final int title_btn_lift = 2131230791;
        public static final int title_btn_right = 2131230799;
        public static final int title_content = 2131230788;
        public static final int title_right = 2131230850;
        public static final int tixian_cards_wrapper = 2131230954;
        public static final int to_about_us = 2131231018;
        public static final int to_help_center = 2131231014;
        public static final int to_update = 2131231015;
        public static final int to_welcome = 2131231016;
        public static final int total_sum = 2131230775;
        public static final int tradStatu = 2131231190;
        public static final int trad_msg = 2131231191;
        public static final int trad_submit = 2131231192;
        public static final int trade_linear = 2131231090;
        public static final int trade_list_balance = 2131231083;
        public static final int trade_list_charge = 2131231087;
        public static final int trade_list_header = 2131231080;
        public static final int trade_list_header1 = 2131231081;
        public static final int trade_list_item_accounttime = 2131231155;
        public static final int trade_list_item_date = 2131231097;
        public static final int trade_list_item_money = 2131231093;
        public static final int trade_list_item_poundage = 2131231094;
        public static final int trade_list_item_status = 2131231095;
        public static final int trade_list_item_title = 2131231092;
        public static final int trade_list_item_transactionid = 2131231154;
        public static final int trade_list_net_amount = 2131231089;
        public static final int trade_list_trade_count = 2131231085;
        public static final int trade_list_view = 2131231056;
        public static final int trade_money = 2131230829;
        public static final int trade_states = 2131230830;
        public static final int trade_time = 2131230831;
        public static final int tv_bank = 2131230903;
        public static final int tv_bank_location = 2131230905;
        public static final int tv_bond_status = 2131230969;
        public static final int tv_qpos_name = 2131230968;
        public static final int type = 2131230963;
        public static final int update_psw = 2131230760;
        public static final int user_lavel = 2131231220;
        public static final int userinfo = 2131231207;
        public static final int version = 2131230738;
        public static final int vertify_no = 2131230875;
        public static final int webview = 2131230721;
        public static final int wechat_notice = 2131230848;
        public static final int wechat_tradelist = 2131230851;
        public static final int wechatshoukuan = 2131230867;
        public static final int weibo = 2131230741;
        public static final int welcome_bg_img = 2131231168;
        public static final int welcome_indicator = 2131231167;
        public static final int welcome_start_btn = 2131231169;
        public static final int welcome_viewpager = 2131231166;
        public static final int withdraw = 2131231210;
        public static final int withdraw_isbalance = 2131231173;
        public static final int withdraw_list_item_date = 2131231175;
        public static final int withdraw_list_item_money = 2131231174;
        public static final int withdraw_list_item_title = 2131231172;
        public static final int withdraw_list_view = 2131231176;
        public static final int withdraw_submit = 2131231170;
        /**
         * The withdrawlist_item_ fields, 2131231177 to 2131231180, are separate from the
         * withdraw_list_item_ fields above, at 2131231172, 2131231174 and 2131231175. The two sets
         * of names differ by a single underscore.
         */
        public static final int withdrawlist_item_date = 2131231180;
        public static final int withdrawlist_item_money = 2131231178;
        public static final int withdrawlist_item_poundage = 2131231179;
        public static final int withdrawlist_item_title = 2131231177;
        public static final int wolegecao = 2131230987;
        public static final int xiaofeirenqun = 2131231124;
        public static final int xiaofeirenqun_panel = 2131231122;
        public static final int xlistview_footer_content = 2131231156;
        public static final int xlistview_footer_hint_textview = 2131231158;
        public static final int xlistview_footer_progressbar = 2131231157;
        public static final int xlistview_header_arrow = 2131231164;
        public static final int xlistview_header_content = 2131231160;
        public static final int xlistview_header_hint_textview = 2131231162;
        public static final int xlistview_header_text = 2131231161;
        /**
         * xlistview_header_time is 2131231163, and xlistview_header_progressbar, declared after
         * it, is 2131231165, with xlistview_header_arrow at 2131231164 between them. As a group,
         * the header entries run from 2131231160 to 2131231165 and the footer entries from
         * 2131231156 to 2131231158.
         */
        public static final int xlistview_header_time = 2131231163;
        public static final int xlistview_header_progressbar = 2131231165;
        public static final int year = 2131231071;
        public static final int yichang = 2131230795;
        public static final int yinpin_checkbox = 2131231194;
        public static final int yinpin_layout = 2131231193;
        public static final int zhifufangshi = 2131231128;
        public static final int zhifufangshi_panel = 2131231126;
        public static final int zhongduanhao = 2131231110;
        public static final int zhongduanhao_panel = 2131231109;
        public static final int zhuanqian = 2131231138;
        public static final int zzzt = 2131231217;
    }

    /**
     * Five consecutive values, 2131427328 to 2131427332, declared in ascending order. This run
     * lies far from the Integers group's 2131034112 and 2131034113, so the two classes hold
     * independent ranges even though both contain plain int ids.
     */
    public static final class IntegerValues {
        public static final int default_circle_indicator_orientation = 2131427328;
        public static final int default_title_indicator_footer_indicator_style = 2131427329;
        public static final int default_title_indicator_line_position = 2131427330;
        public static final int default_underline_indicator_fade_delay = 2131427331;
        public static final int default_underline_indicator_fade_length = 2131427332;
    }

    /**
     * 134 values, 2130903040 to 2130903173, listed in ascending order, so each field is 2130903040
     * plus its zero-based position: pull_to_refresh_header_vertical, the 95th entry, is 2130903040
     * + 94 = 2130903134. Several names here also occur in Drawable or Id, for example splash,
     * keybord and loading_mask, each with a different number in each group.
     */
    public static final class Layout {
        public static final int about = 2130903040;
        public static final int about_dialog = 2130903041;
        public static final int account_set = 2130903042;
        public static final int act_bank_list = 2130903043;
        public static final int act_bank_transfer_info_affirm = 2130903044;
        public static final int act_bank_transfer_payment = 2130903045;
        public static final int act_bank_transfer_processing = 2130903046;
        public static final int act_bank_transfer_result = 2130903047;
        public static final int act_bind_devicelist = 2130903048;
        public static final int act_common = 2130903049;
        public static final int act_credit_card_info_affirm = 2130903050;
        public static final int act_credit_card_payment = 2130903051;
        public static final int act_credit_card_processing = 2130903052;
        public static final int act_credit_card_result = 2130903053;
        public static final int act_feedback = 2130903054;
        public static final int act_gathering = 2130903055;
        public static final int act_home = 2130903056;
        public static final int act_main = 2130903057;
        public static final int act_processing = 2130903058;
        public static final int act_register = 2130903059;
        public static final int act_result = 2130903060;
        public static final int act_shop = 2130903061;
        public static final int act_show_tradesignature = 2130903062;
        public static final int act_signature = 2130903063;
        public static final int act_signature_affirm = 2130903064;
        public static final int act_signature_affirm_ll = 2130903065;
        public static final int act_signature_xiaozhi = 2130903066;
        public static final int act_wechat = 2130903067;
        public static final int act_wechat_gathering = 2130903068;
        public static final int act_wechat_qrcode = 2130903069;
        public static final int act_wechat_tradelist = 2130903070;
        public static final int activity_bluetooth = 2130903071;
        public static final int activity_credit_list = 2130903072;
        public static final int activity_creditcard = 2130903073;
        public static final int activity_creditcardshow = 2130903074;
        public static final int activity_headportrait_choose = 2130903075;
        public static final int activity_input_business_bankinfo = 2130903076;
        public static final int activity_input_business_info = 2130903077;
        public static final int activity_input_business_personinfo = 2130903078;
        public static final int activity_message_detail = 2130903079;
        public static final int activity_pay = 2130903080;
        public static final int activity_registinfo = 2130903081;
        public static final int activity_registphoto = 2130903082;
        public static final int activity_send_receipt = 2130903083;
        public static final int activity_shopdetial = 2130903084;
        public static final int activity_webview = 2130903085;
        public static final int bank_card_image_submit = 2130903086;
        public static final int bank_card_list = 2130903087;
        public static final int bank_card_list_item = 2130903088;
        public static final int bank_hint_activity = 2130903089;
        public static final int bind_device_list_item = 2130903090;
        public static final int choose_bond_blue_activity = 2130903091;
        public static final int choose_bond_blue_listview_item = 2130903092;
        public static final int core_webview = 2130903093;
        public static final int customer_notitfication_layout = 2130903094;
        public static final int customer_notitfication_layout_one = 2130903095;
        public static final int date_selector = 2130903096;
        public static final int dialog = 2130903097;
        public static final int dialog_signature = 2130903098;
        public static final int dialog_swipe = 2130903099;
        public static final int dianzipingdan = 2130903100;
        public static final int empty_view = 2130903101;
        public static final int exit_dialog = 2130903102;
        public static final int fendianitem = 2130903103;
        public static final int fendianselector = 2130903104;
        public static final int findpswok = 2130903105;
        public static final int forget_psw = 2130903106;
        public static final int help_center = 2130903107;
        public static final int help_footerview = 2130903108;
        public static final int help_list_item = 2130903109;
        public static final int home_acc_frag_notice_list_item = 2130903110;
        public static final int home_auto_bid = 2130903111;
        public static final int home_more_frag = 2130903112;
        public static final int home_tab_item = 2130903113;
        public static final int image_pager_item = 2130903114;
        public static final int item_bank = 2130903115;
        public static final int item_home = 2130903116;
        public static final int item_sort_listview = 2130903117;
        public static final int item_spinner = 2130903118;
        public static final int keybord = 2130903119;
        public static final int list_grid_bank_address = 2130903120;
        public static final int list_grid_bank_city = 2130903121;
        public static final int list_grid_bank_province = 2130903122;
        public static final int list_spinner = 2130903123;
        public static final int listitem_device = 2130903124;
        public static final int loading_mask = 2130903125;
        public static final int login = 2130903126;
        public static final int modify_psw = 2130903127;
        public static final int msg_detail = 2130903128;
        public static final int msg_list = 2130903129;
        public static final int mydialog = 2130903130;
        public static final int mydialog_ok = 2130903131;
        public static final int newtradelist = 2130903132;
        public static final int pull_to_refresh_header_horizontal = 2130903133;
        public static final int pull_to_refresh_header_vertical = 2130903134;
        public static final int sett_list = 2130903135;
        public static final int sett_list_item = 2130903136;
        public static final int splash = 2130903137;
        public static final int timepicker = 2130903138;
        public static final int title = 2130903139;
        public static final int trade_list_date_choose = 2130903140;
        public static final int trade_list_header = 2130903141;
        public static final int trade_list_item = 2130903142;
        public static final int trade_search = 2130903143;
        public static final int ui_credit_show_item = 2130903144;
        public static final int ui_feilv_item = 2130903145;
        public static final int ui_good_item = 2130903146;
        public static final int ui_message_item = 2130903147;
        public static final int ui_release_photo_pop = 2130903148;
        public static final int ui_wechat_search = 2130903149;
        public static final int ui_wechat_trade_item = 2130903150;
        public static final int ui_xlistview_footer = 2130903151;
        public static final int ui_xlistview_header = 2130903152;
        public static final int welcome = 2130903153;
        public static final int welcome_guide_1 = 2130903154;
        public static final int welcome_guide_2 = 2130903155;
        public static final int welcome_guide_3 = 2130903156;
        public static final int withdraw_cash = 2130903157;
        public static final int withdraw_cash_item = 2130903158;
        public static final int withdraw_cash_list = 2130903159;
        public static final int withdraw_cash_list_item = 2130903160;
        public static final int xiaozhi_act_gathering = 2130903161;
        public static final int xiaozhi_act_processing = 2130903162;
        public static final int xiaozhi_backtradesignature = 2130903163;
        public static final int xiaozhi_ble_list = 2130903164;
        public static final int xiaozhi_deviceselect = 2130903165;
        public static final int xiaozhi_feilvselect = 2130903166;
        public static final int xiaozhi_home = 2130903167;
        public static final int xiaozhi_home_header = 2130903168;
        public static final int xiaozhi_keybord = 2130903169;
        public static final int xiaozhi_me = 2130903170;
        public static final int xiaozhi_psw_gather = 2130903171;
        public static final int xiaozhi_qualificationinfo = 2130903172;
        public static final int xiaozhi_tab = 2130903173;
    }

    /**
     * Two consecutive values, 2131558400 and 2131558401, in a range of their own. The name main
     * occurs in no other group in this class.
     */
    public static final class Menu {
        public static final int activity_home_aotu_bid = 2131558400;
        public static final int main = 2131558401;
    }

    /**
     * 102 values with no gaps, from 2131296256 to 2131296357, declared by name, with capitalised
     * names sorted ahead of lowercase ones. The lowest three ids belong to
     * pull_to_refresh_pull_label, pull_to_refresh_release_label and
     * pull_to_refresh_refreshing_label, even though those fields appear near the middle of the
     * listing.
     */
    public static final class Strings {
        public static final int UMAppUpdate = 2131296352;
        public static final int UMBreak_Network = 2131296344;
        public static final int UMDialog_InstallAPK = 2131296356;
        public static final int UMGprsCondition = 2131296350;
        public static final int UMIgnore = 2131296354;
        public static final int UMNewVersion = 2131296346;
        public static final int UMNotNow = 2131296353;
        public static final int UMTargetSize = 2131296349;
        public static final int UMToast_IsUpdating = 2131296355;
        public static final int UMUpdateCheck = 2131296357;
        public static final int UMUpdateContent = 2131296347;
        public static final int UMUpdateNow = 2131296351;
        public static final int UMUpdateSize = 2131296348;
        public static final int UMUpdateTitle = 2131296345;
        /**
         * action_settings and menu_settings are also Id fields, at 2131231254 and 2131231253.
         * These Strings entries, 2131296264 and 2131296294, are separate ids in a different group.
         */
        public static final int action_settings = 2131296264;
        public static final int alias_hint = 2131296266;
        public static final int app_name = 2131296262;
        public static final int common_list_view_label_load_more = 2131296282;
        public static final int common_list_view_label_pull_to_refresh = 2131296283;
        public static final int common_list_view_label_release_to_load_more = 2131296284;
        public static final int common_list_view_label_release_to_refresh = 2131296285;
        public static final int common_loading_num_value = 2131296290;
        public static final int common_loading_str_value = 2131296291;
        public static final int default_money_format = 2131296286;
        public static final int ensure = 2131296293;
        public static final int error_alias_empty = 2131296269;
        public static final int error_network = 2131296272;
        public static final int error_no_more_data = 2131296273;
        public static final int error_style_empty = 2131296268;
        public static final int error_tag_empty = 2131296270;
        public static final int error_tag_gs_empty = 2131296271;
        public static final int exit_alert_msg = 2131296289;
        public static final int footer_hint_load_normal = 2131296313;
        public static final int footer_hint_load_ready = 2131296314;
        public static final int header_hint_refresh_loading = 2131296311;
        public static final int header_hint_refresh_normal = 2131296309;
        public static final int header_hint_refresh_ready = 2131296310;
        public static final int header_hint_refresh_time = 2131296312;
        public static final int hello_world = 2131296263;
        public static final int home_acc_alter_no_cards = 2131296292;
        public static final int list_empty = 2131296274;
        public static final int logining = 2131296275;
        public static final int menu_settings = 2131296294;
        public static final int modify_psw_alert_fail = 2131296280;
        public static final int modify_psw_alert_pswformat_error = 2131296279;
        public static final int modify_psw_alert_reinput = 2131296278;
        public static final int modify_psw_alert_success = 2131296277;
        public static final int pull_to_refresh_footer_pull_label = 2131296307;
        public static final int pull_to_refresh_footer_refreshing_label = 2131296308;
        public static final int pull_to_refresh_footer_release_label = 2131296306;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131296259;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131296261;
        public static final int pull_to_refresh_from_bottom_release_label = 2131296260;
        /**
         * The plain pull, release and refreshing labels take 2131296256 to 2131296258, and the
         * from_bottom versions take 2131296259 to 2131296261. The label2 versions take 2131296303
         * to 2131296305 and the footer versions 2131296306 to 2131296308. Within the footer trio,
         * release comes first at 2131296306, before pull at 2131296307.
         */
        public static final int pull_to_refresh_pull_label = 2131296256;
        public static final int pull_to_refresh_pull_label2 = 2131296303;
        public static final int pull_to_refresh_refreshing_label = 2131296258;
        public static final int pull_to_refresh_refreshing_label2 = 2131296305;
        public static final int pull_to_refresh_release_label = 2131296257;
        public static final int pull_to_refresh_release_label2 = 2131296304;
        public static final int setting_alert_checking_version = 2131296281;
        public static final int setting_su = 2131296276;
        public static final int style_hint = 2131296267;
        public static final int tag_hint = 2131296265;
        public static final int title_home_auto_bid = 2131296295;
        public static final int trade_search_end_time_invalid_alert = 2131296288;
        public static final int trade_search_start_time_invalid_alert = 2131296287;
        public static final int umeng_common_action_cancel = 2131296319;
        public static final int umeng_common_action_continue = 2131296318;
        public static final int umeng_common_action_info_exist = 2131296315;
        public static final int umeng_common_action_pause = 2131296317;
        public static final int umeng_common_download_failed = 2131296325;
        public static final int umeng_common_download_finish = 2131296326;
        public static final int umeng_common_download_notification_prefix = 2131296320;
        public static final int umeng_common_icon = 2131296329;
        public static final int umeng_common_info_interrupt = 2131296316;
        public static final int umeng_common_network_break_alert = 2131296324;
        public static final int umeng_common_patch_finish = 2131296327;
        public static final int umeng_common_pause_notification_prefix = 2131296321;
        public static final int umeng_common_silent_download_finish = 2131296328;
        public static final int umeng_common_start_download_notification = 2131296322;
        public static final int umeng_common_start_patch_notification = 2131296323;
        public static final int umeng_fb_back = 2131296332;
        public static final int umeng_fb_contact_info = 2131296335;
        public static final int umeng_fb_contact_info_hint = 2131296330;
        public static final int umeng_fb_contact_title = 2131296334;
        public static final int umeng_fb_contact_update_at = 2131296331;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131296343;
        public static final int umeng_fb_notification_content_formatter_single_msg = 2131296342;
        public static final int umeng_fb_notification_ticker_text = 2131296341;
        public static final int umeng_fb_powered_by = 2131296340;
        public static final int umeng_fb_reply_content_default = 2131296338;
        public static final int umeng_fb_reply_content_hint = 2131296336;
        public static final int umeng_fb_reply_date_default = 2131296339;
        public static final int umeng_fb_send = 2131296337;
        public static final int umeng_fb_title = 2131296333;
        public static final int xlistview_footer_hint_final = 2131296301;
        public static final int xlistview_footer_hint_normal = 2131296300;
        public static final int xlistview_footer_hint_ready = 2131296302;
        public static final int xlistview_header_hint_loading = 2131296298;
        public static final int xlistview_header_hint_normal = 2131296296;
        public static final int xlistview_header_hint_ready = 2131296297;
        public static final int xlistview_header_last_time = 2131296299;
    }

    /**
     * Fifty values from 2131361792 to 2131361841 without gaps. AppTheme holds the lowest id and
     * AppBaseTheme the highest, although they are declared next to each other. Capitalised names
     * are listed first, then lowercase ones, so the btn_ and sxf_ styles come after
     * CustomAlertDialog and LoadingDialog regardless of value.
     */
    public static final class Style {
        public static final int AnimationActivity = 2131361804;
        public static final int AppBaseTheme = 2131361841;
        public static final int AppTheme = 2131361792;
        public static final int Common_ListView = 2131361832;
        public static final int Common_TextView = 2131361819;
        public static final int CustomAlertDialog = 2131361801;
        public static final int CustomCheckboxTheme = 2131361837;
        public static final int DeviceSelectCheckboxTheme = 2131361839;
        public static final int DialogTheme = 2131361793;
        public static final int FloatingActivity = 2131361802;
        public static final int LoadingDialog = 2131361800;
        public static final int LoginCheckboxTheme = 2131361838;
        public static final int action_bar = 2131361794;
        public static final int btn_psw_null_textview = 2131361822;
        public static final int btn_psw_textview = 2131361821;
        public static final int btn_roundness = 2131361827;
        public static final int btn_roundness_blue = 2131361828;
        public static final int btn_roundness_white = 2131361829;
        public static final int btn_textview = 2131361820;
        public static final int common_divider_h_line = 2131361798;
        public static final int common_divider_line = 2131361797;
        public static final int common_divider_line_qian = 2131361799;
        public static final int common_text1 = 2131361796;
        public static final int default_group_img = 2131361812;
        public static final int default_group_panel = 2131361810;
        public static final int default_group_title = 2131361811;
        public static final int dialog_screen = 2131361836;
        public static final int dotted_line = 2131361831;
        public static final int fendianActivity = 2131361803;
        public static final int keyboard_font_style = 2131361834;
        public static final int label_text = 2131361823;
        public static final int label_value_layout = 2131361825;
        public static final int line = 2131361830;
        public static final int push_alias = 2131361807;
        public static final int push_style = 2131361806;
        public static final int push_tag = 2131361808;
        public static final int sett_detail_item = 2131361809;
        public static final int signature_text = 2131361826;
        public static final int swipe_dialog_screen = 2131361835;
        public static final int sxf_large_text = 2131361817;
        public static final int sxf_large_text_with_color = 2131361818;
        public static final int sxf_medium_text = 2131361815;
        public static final int sxf_medium_text_witch_color = 2131361816;
        public static final int sxf_small_text = 2131361813;
        public static final int sxf_small_text_with_color = 2131361814;
        public static final int textview_processing_hint = 2131361833;
        public static final int title_style = 2131361795;
        public static final int trade_search_title = 2131361805;
        public static final int transTheme = 2131361840;
        public static final int value_text = 2131361824;
    }

    /**
     * Two kinds of member work together here. Each int[] lists attribute ids, and each int
     * constant named Prefix_attribute is the position of that attribute within the array named
     * Prefix. When one of these arrays is passed to the platform's styled-attribute lookup, the
     * results come back in the array's order, so these constants select from that result. Five
     * arrays are in ascending order of the values shown. Adding or removing an attribute means
     * placing it in order and renumbering every later constant of that prefix.
     */
    public static final class Styleable {
        /**
         * CirclePageIndicator_android_orientation is 0 and CirclePageIndicator_android_background
         * is 1, so they select the two literal entries at the head of the array rather than Attr
         * fields. The remaining indices, 2 to 8, follow the seven Attr values from centered at
         * 2130772009 up to strokeColor at 2130772017.
         */
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_indicatorRadius = 6;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 3;
        /**
         * Each FlowIndicator index equals the Attr value minus 2130771968, because that array
         * lists count through point_radius in their consecutive order. point_seleted_color, at
         * 2130771971, gives 3.
         */
        public static final int FlowIndicator_count = 0;
        public static final int FlowIndicator_point_normal_color = 4;
        public static final int FlowIndicator_point_radius = 5;
        public static final int FlowIndicator_point_seleted_color = 3;
        public static final int FlowIndicator_point_size = 2;
        public static final int FlowIndicator_space = 1;
        /**
         * The PullToRefresh indices run from 0 to 18, one per ptr attribute. Declared
         * alphabetically here they look scattered, but sorted by value they count upward:
         * ptrRefreshableViewBackground 0, ptrHeaderBackground 1, ptrHeaderTextColor 2,
         * ptrHeaderSubTextColor 3, ptrMode 4, and so on to ptrDrawableBottom 18.
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
         * roundWidth is at 0 and roundHeight at 1 because the array orders them by value,
         * 2130772001 before 2130772002, not by their declaration order in Attr.
         */
        public static final int RoundAngleImageView_roundHeight = 1;
        public static final int RoundAngleImageView_roundWidth = 0;
        /**
         * Index 0 is the platform's scaleType attribute, taken from android.R.attr rather than
         * Attr, so the eight riv_ indices are shifted up by one. riv_corner_radius is 1 and
         * riv_tile_mode_y is 8, matching the Attr values 2130771993 through 2130772000 minus
         * 2130771992.
         */
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 3;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_mutate_background = 4;
        public static final int RoundedImageView_riv_oval = 5;
        public static final int RoundedImageView_riv_tile_mode = 6;
        public static final int RoundedImageView_riv_tile_mode_x = 7;
        public static final int RoundedImageView_riv_tile_mode_y = 8;
        /**
         * Indices 0 to 5 equal each vpi Attr value minus 2130772003. Title is 3 and Tab is 4, the
         * reverse of their listing order below and in Attr, because 2130772006 is smaller than
         * 2130772007.
         */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        /**
         * Nine entries in ascending order: first two literal platform attribute numbers, both far
         * smaller than any Attr value, then seven Attr fields from 2130772009 to 2130772017.
         * Because the Attr fields are compile-time constants, their numbers are folded into this
         * initializer. The array itself is created once, when Styleable is first initialized.
         */
        public static final int[] CirclePageIndicator = {16842948, 16842964, Attr.centered, Attr.strokeWidth, Attr.fillColor, Attr.pageColor, Attr.indicatorRadius, Attr.snap, Attr.strokeColor};
        /**
         * The six attributes take Attr's first six values, 2130771968 to 2130771973, in numeric
         * order, so the FlowIndicator_ constants run from 0 through 5 without gaps.
         */
        public static final int[] FlowIndicator = {Attr.count, Attr.space, Attr.point_size, Attr.point_seleted_color, Attr.point_normal_color, Attr.point_radius};
        /**
         * Nineteen entries, one for every ptr field, ordered by value from 2130771974 to
         * 2130771992. ptrDrawableTop and ptrDrawableBottom come last, at 17 and 18, because their
         * values, 2130771991 and 2130771992, are the largest in the run. ptrDrawableStart and
         * ptrDrawableEnd sit at 7 and 8.
         */
        public static final int[] PullToRefresh = {Attr.ptrRefreshableViewBackground, Attr.ptrHeaderBackground, Attr.ptrHeaderTextColor, Attr.ptrHeaderSubTextColor, Attr.ptrMode, Attr.ptrShowIndicator, Attr.ptrDrawable, Attr.ptrDrawableStart, Attr.ptrDrawableEnd, Attr.ptrOverScroll, Attr.ptrHeaderTextAppearance, Attr.ptrSubHeaderTextAppearance, Attr.ptrAnimationStyle, Attr.ptrScrollingWhileRefreshingEnabled, Attr.ptrListViewExtrasEnabled, Attr.ptrRotateDrawableWhilePulling, Attr.ptrAdapterViewBackground, Attr.ptrDrawableTop, Attr.ptrDrawableBottom};
        /**
         * Two entries, roundWidth then roundHeight, with the adjacent values 2130772001 and
         * 2130772002.
         */
        public static final int[] RoundAngleImageView = {Attr.roundWidth, Attr.roundHeight};
        /**
         * The first entry is the platform scaleType constant, and the other eight are the riv_
         * fields in ascending value order, 2130771993 to 2130772000. The array's length, nine, is
         * the highest RoundedImageView_ index, 8, plus one.
         */
        public static final int[] RoundedImageView = {android.R.attr.scaleType, Attr.riv_corner_radius, Attr.riv_border_width, Attr.riv_border_color, Attr.riv_mutate_background, Attr.riv_oval, Attr.riv_tile_mode, Attr.riv_tile_mode_x, Attr.riv_tile_mode_y};
        public static final int[] ViewPagerIndicator = {Attr.vpiCirclePageIndicatorStyle, Attr.vpiIconPageIndicatorStyle, Attr.vpiLinePageIndicatorStyle, Attr.vpiTitlePageIndicatorStyle, Attr.vpiTabPageIndicatorStyle, Attr.vpiUnderlinePageIndicatorStyle};
    }
}
