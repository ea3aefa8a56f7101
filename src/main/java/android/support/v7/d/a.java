/*
 * Holds two nested classes of named int constants with no methods, state or logic; code reads a
 * value by naming the constant, and nothing here computes or checks anything at run time. Class b
 * holds 52 constants between 2131623937 and 2131624155, and class a_2 holds 294 constants between
 * 2131099648 and 2131100032, so the two ranges do not overlap. Within each class the names are in
 * ASCII order and the values rise in the same order, with gaps where runs of numbers are skipped.
 * Every field is a compile-time constant, so javac copies its literal value into any class that
 * reads it.
 */
package android.support.v7.d;

/**
 * A final holder with no declared constructor, so Java supplies a public no-argument one; creating
 * an instance gives nothing useful, since every member is a static nested class. Because the
 * constants are compile-time constants, a class compiled against an earlier copy of this file
 * keeps the old numbers until it is recompiled. Editing a value here therefore does not reach code
 * that was already built.
 */
public final class a {
    /**
     * Holds 52 constants, each one a distinct value in the range 2131623937 to 2131624155. The
     * values run through three contiguous stretches with two gaps between them. Being static
     * final, the class cannot be subclassed, and it exposes no instance behaviour.
     */
    public static final class b {
        /**
         * This entry has the lowest value in class b. Each later line adds 1, so the values stay
         * contiguous up to abc_toolbar_collapse_description at 2131623965. That stretch holds 29
         * constants: 2131623965 - 2131623937 + 1 = 29.
         */
        public static final int abc_action_bar_home_description = 2131623937;
        public static final int abc_action_bar_up_description = 2131623938;
        public static final int abc_action_menu_overflow_description = 2131623939;
        public static final int abc_action_mode_done = 2131623940;
        public static final int abc_activity_chooser_view_see_all = 2131623941;
        public static final int abc_activitychooserview_choose_application = 2131623942;
        /**
         * The _off and _on pair sit next to each other only because of name order: "off" sorts
         * before "on", which gives 2131623943 and 2131623944. Code that needs one of the pair
         * should name it directly rather than add 1 to the other.
         */
        public static final int abc_capital_off = 2131623943;
        public static final int abc_capital_on = 2131623944;
        /**
         * These twelve font_family entries run without a break from 2131623945 to 2131623956.
         * Inserting a new name in the middle of this sorted list would push every later value up
         * by one in an unbroken stretch like this. Any code that stored the raw numbers would then
         * point at different entries.
         */
        public static final int abc_font_family_body_1_material = 2131623945;
        public static final int abc_font_family_body_2_material = 2131623946;
        public static final int abc_font_family_button_material = 2131623947;
        public static final int abc_font_family_caption_material = 2131623948;
        public static final int abc_font_family_display_1_material = 2131623949;
        public static final int abc_font_family_display_2_material = 2131623950;
        public static final int abc_font_family_display_3_material = 2131623951;
        public static final int abc_font_family_display_4_material = 2131623952;
        public static final int abc_font_family_headline_material = 2131623953;
        public static final int abc_font_family_menu_material = 2131623954;
        public static final int abc_font_family_subhead_material = 2131623955;
        public static final int abc_font_family_title_material = 2131623956;
        /**
         * The abc_search_hint entry sorts before the abc_searchview_* names because '_' (95) comes
         * before 'v' (118) in ASCII. The five searchview entries that follow take 2131623958
         * through 2131623962 in alphabetical order of their suffix.
         */
        public static final int abc_search_hint = 2131623957;
        public static final int abc_searchview_description_clear = 2131623958;
        public static final int abc_searchview_description_query = 2131623959;
        public static final int abc_searchview_description_search = 2131623960;
        public static final int abc_searchview_description_submit = 2131623961;
        public static final int abc_searchview_description_voice = 2131623962;
        public static final int abc_shareactionprovider_share_with = 2131623963;
        public static final int abc_shareactionprovider_share_with_application = 2131623964;
        public static final int abc_toolbar_collapse_description = 2131623965;
        /**
         * The first break in class b comes here. The value jumps from 2131623965 to 2131624071, so
         * 2131624071 - 2131623965 = 106 and 105 numbers are skipped. From this line the mr_*
         * entries run contiguously through 2131624091, which is 21 constants.
         */
        public static final int mr_button_content_description = 2131624071;
        public static final int mr_cast_button_connected = 2131624072;
        public static final int mr_cast_button_connecting = 2131624073;
        public static final int mr_cast_button_disconnected = 2131624074;
        public static final int mr_chooser_searching = 2131624075;
        public static final int mr_chooser_title = 2131624076;
        public static final int mr_controller_album_art = 2131624077;
        public static final int mr_controller_casting_screen = 2131624078;
        public static final int mr_controller_close_description = 2131624079;
        public static final int mr_controller_collapse_group = 2131624080;
        public static final int mr_controller_disconnect = 2131624081;
        public static final int mr_controller_expand_group = 2131624082;
        public static final int mr_controller_no_info_available = 2131624083;
        public static final int mr_controller_no_media_selected = 2131624084;
        /**
         * The pause, play and stop entries hold consecutive values 2131624085, 2131624086 and
         * 2131624087 in name order. That order is alphabetical and is not a playback sequence.
         */
        public static final int mr_controller_pause = 2131624085;
        public static final int mr_controller_play = 2131624086;
        public static final int mr_controller_stop = 2131624087;
        public static final int mr_controller_stop_casting = 2131624088;
        public static final int mr_controller_volume_slider = 2131624089;
        public static final int mr_system_route_name = 2131624090;
        public static final int mr_user_route_category_name = 2131624091;
        /**
         * The second break in class b comes here, with a jump from 2131624091 to 2131624130, a
         * difference of 39. The next line then jumps another 25, to 2131624155. That makes the
         * last two entries of b isolated values rather than part of a run.
         */
        public static final int search_menu_title = 2131624130;
        /**
         * This is the highest value in class b. Any new constant that sorts after this name would
         * continue upward from 2131624155, so it would still stay clear of the a_2 range, which
         * tops out at 2131100032.
         */
        public static final int status_bar_notification_info_overflow = 2131624155;
    }

    /**
     * Holds 294 constants with values from 2131099648 to 2131100032, all below every value in
     * class b. A value alone is therefore enough to tell which of the two classes it comes from.
     * The names are in ASCII order and the values rise with them, broken by three gaps.
     */
    public static final class a_2 {
        /**
         * This entry has the lowest value in class a_2. Values then rise by 1 per line through
         * abc_vector_test at 2131099730, a first stretch of 2131099730 - 2131099648 + 1 = 83
         * constants.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131099648;
        public static final int abc_action_bar_item_background_material = 2131099649;
        public static final int abc_btn_borderless_material = 2131099650;
        public static final int abc_btn_check_material = 2131099651;
        /**
         * The numeric suffixes _000 and _015 are part of the names and carry no meaning the code
         * uses. They set only the sort order, so _000 gets 2131099652 and _015 gets 2131099653.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 2131099652;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131099653;
        public static final int abc_btn_colored_material = 2131099654;
        public static final int abc_btn_default_mtrl_shape = 2131099655;
        public static final int abc_btn_radio_material = 2131099656;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131099657;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131099658;
        /**
         * The switch pair take 2131099659 and 2131099660 because "00001" sorts before "00012"
         * character by character. With zero-padded suffixes, text order and numeric order agree.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131099659;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131099660;
        public static final int abc_cab_background_internal_bg = 2131099661;
        public static final int abc_cab_background_top_material = 2131099662;
        public static final int abc_cab_background_top_mtrl_alpha = 2131099663;
        public static final int abc_control_background_material = 2131099664;
        public static final int abc_dialog_material_background = 2131099665;
        public static final int abc_edit_text_material = 2131099666;
        /**
         * In the abc_ic_* run each icon gets the next value in name order, from 2131099667 to
         * 2131099685. Because several sizes and variants are mixed in, neighbours in value are not
         * always related in name, so code should refer to each one by its own constant.
         */
        public static final int abc_ic_ab_back_material = 2131099667;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131099668;
        public static final int abc_ic_clear_material = 2131099669;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131099670;
        public static final int abc_ic_go_search_api_material = 2131099671;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131099672;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131099673;
        public static final int abc_ic_menu_overflow_material = 2131099674;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131099675;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131099676;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131099677;
        public static final int abc_ic_search_api_material = 2131099678;
        /**
         * The six star entries are ordered by full name, so all three star_black sizes (16dp,
         * 36dp, 48dp) come before the star_half_black sizes. The value of a half star therefore
         * cannot be found by adding a fixed step to a full star; for example, 16dp full is
         * 2131099679 and 16dp half is 2131099682.
         */
        public static final int abc_ic_star_black_16dp = 2131099679;
        public static final int abc_ic_star_black_36dp = 2131099680;
        public static final int abc_ic_star_black_48dp = 2131099681;
        public static final int abc_ic_star_half_black_16dp = 2131099682;
        public static final int abc_ic_star_half_black_36dp = 2131099683;
        public static final int abc_ic_star_half_black_48dp = 2131099684;
        public static final int abc_ic_voice_search_api_material = 2131099685;
        /**
         * The holo_dark and holo_light entries are adjacent only where their names differ only in
         * that last word, as here with 2131099686 and 2131099687. Elsewhere, other list_* names
         * fall between related dark and light entries.
         */
        public static final int abc_item_background_holo_dark = 2131099686;
        public static final int abc_item_background_holo_light = 2131099687;
        public static final int abc_list_divider_mtrl_alpha = 2131099688;
        public static final int abc_list_focused_holo = 2131099689;
        public static final int abc_list_longpressed_holo = 2131099690;
        public static final int abc_list_pressed_holo_dark = 2131099691;
        public static final int abc_list_pressed_holo_light = 2131099692;
        public static final int abc_list_selector_background_transition_holo_dark = 2131099693;
        public static final int abc_list_selector_background_transition_holo_light = 2131099694;
        public static final int abc_list_selector_disabled_holo_dark = 2131099695;
        public static final int abc_list_selector_disabled_holo_light = 2131099696;
        public static final int abc_list_selector_holo_dark = 2131099697;
        public static final int abc_list_selector_holo_light = 2131099698;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131099699;
        public static final int abc_popup_background_mtrl_mult = 2131099700;
        public static final int abc_ratingbar_indicator_material = 2131099701;
        public static final int abc_ratingbar_material = 2131099702;
        public static final int abc_ratingbar_small_material = 2131099703;
        /**
         * The scrubber entries follow name order: control_off, then the two control_to_pressed
         * names, then primary and track. Their values run from 2131099704 to 2131099708 with no
         * gap.
         */
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131099704;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131099705;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131099706;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131099707;
        public static final int abc_scrubber_track_mtrl_alpha = 2131099708;
        public static final int abc_seekbar_thumb_material = 2131099709;
        public static final int abc_seekbar_tick_mark_material = 2131099710;
        public static final int abc_seekbar_track_material = 2131099711;
        public static final int abc_spinner_mtrl_am_alpha = 2131099712;
        public static final int abc_spinner_textfield_background_material = 2131099713;
        public static final int abc_switch_thumb_material = 2131099714;
        public static final int abc_switch_track_mtrl_alpha = 2131099715;
        public static final int abc_tab_indicator_material = 2131099716;
        public static final int abc_tab_indicator_mtrl_alpha = 2131099717;
        public static final int abc_text_cursor_material = 2131099718;
        /**
         * Each text_select_handle position has a _dark value directly followed by its _light
         * value, so the light value equals the dark value plus 1 for left, middle and right. This
         * holds for these six lines as listed, but nothing in the class enforces it.
         */
        public static final int abc_text_select_handle_left_mtrl_dark = 2131099719;
        public static final int abc_text_select_handle_left_mtrl_light = 2131099720;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131099721;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131099722;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131099723;
        public static final int abc_text_select_handle_right_mtrl_light = 2131099724;
        public static final int abc_textfield_activated_mtrl_alpha = 2131099725;
        public static final int abc_textfield_default_mtrl_alpha = 2131099726;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131099727;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131099728;
        public static final int abc_textfield_search_material = 2131099729;
        /**
         * This is the last value of the first stretch in a_2. The next line jumps from 2131099730
         * to 2131099807, a difference of 77, so 76 numbers in between are not defined here.
         */
        public static final int abc_vector_test = 2131099730;
        /**
         * The second stretch of a_2 starts here and runs without a gap through
         * ic_vol_type_tv_light at 2131099983. That is 2131099983 - 2131099807 + 1 = 177 constants.
         */
        public static final int ic_audiotrack_dark = 2131099807;
        public static final int ic_audiotrack_light = 2131099808;
        public static final int ic_dialog_close_dark = 2131099809;
        public static final int ic_dialog_close_light = 2131099810;
        /**
         * The sixteen collapse frames are numbered 00 to 15 with zero padding, so name order
         * matches frame order. Their values run from 2131099811 to 2131099826, which means frame n
         * has the value 2131099811 + n; for example, frame 07 is 2131099818.
         */
        public static final int ic_group_collapse_00 = 2131099811;
        public static final int ic_group_collapse_01 = 2131099812;
        public static final int ic_group_collapse_02 = 2131099813;
        public static final int ic_group_collapse_03 = 2131099814;
        public static final int ic_group_collapse_04 = 2131099815;
        public static final int ic_group_collapse_05 = 2131099816;
        public static final int ic_group_collapse_06 = 2131099817;
        public static final int ic_group_collapse_07 = 2131099818;
        public static final int ic_group_collapse_08 = 2131099819;
        public static final int ic_group_collapse_09 = 2131099820;
        public static final int ic_group_collapse_10 = 2131099821;
        public static final int ic_group_collapse_11 = 2131099822;
        public static final int ic_group_collapse_12 = 2131099823;
        public static final int ic_group_collapse_13 = 2131099824;
        public static final int ic_group_collapse_14 = 2131099825;
        public static final int ic_group_collapse_15 = 2131099826;
        /**
         * The expand frames follow straight after the collapse frames and run from 2131099827 for
         * 00 to 2131099842 for 15. Frame n of expand is therefore 16 above frame n of collapse;
         * for example, 2131099827 - 2131099811 = 16 for frame 00.
         */
        public static final int ic_group_expand_00 = 2131099827;
        public static final int ic_group_expand_01 = 2131099828;
        public static final int ic_group_expand_02 = 2131099829;
        public static final int ic_group_expand_03 = 2131099830;
        public static final int ic_group_expand_04 = 2131099831;
        public static final int ic_group_expand_05 = 2131099832;
        public static final int ic_group_expand_06 = 2131099833;
        public static final int ic_group_expand_07 = 2131099834;
        public static final int ic_group_expand_08 = 2131099835;
        public static final int ic_group_expand_09 = 2131099836;
        public static final int ic_group_expand_10 = 2131099837;
        public static final int ic_group_expand_11 = 2131099838;
        public static final int ic_group_expand_12 = 2131099839;
        public static final int ic_group_expand_13 = 2131099840;
        public static final int ic_group_expand_14 = 2131099841;
        public static final int ic_group_expand_15 = 2131099842;
        /**
         * The pause, play and stop entries each come as a _dark and _light pair on consecutive
         * values, 2131099843 through 2131099848. The pairs appear in the alphabetical order of the
         * action name.
         */
        public static final int ic_media_pause_dark = 2131099843;
        public static final int ic_media_pause_light = 2131099844;
        public static final int ic_media_play_dark = 2131099845;
        public static final int ic_media_play_light = 2131099846;
        public static final int ic_media_stop_dark = 2131099847;
        public static final int ic_media_stop_light = 2131099848;
        /**
         * These are 31 zero-padded frames, 00 to 30, each with _dark then _light, giving 62
         * constants from 2131099849 to 2131099910. For frame n, dark is 2131099849 + 2n and light
         * is one more; for example, frame 05 dark is 2131099849 + 10 = 2131099859. This spacing
         * holds only for the values shown.
         */
        public static final int ic_mr_button_connected_00_dark = 2131099849;
        public static final int ic_mr_button_connected_00_light = 2131099850;
        public static final int ic_mr_button_connected_01_dark = 2131099851;
        public static final int ic_mr_button_connected_01_light = 2131099852;
        public static final int ic_mr_button_connected_02_dark = 2131099853;
        public static final int ic_mr_button_connected_02_light = 2131099854;
        public static final int ic_mr_button_connected_03_dark = 2131099855;
        public static final int ic_mr_button_connected_03_light = 2131099856;
        public static final int ic_mr_button_connected_04_dark = 2131099857;
        public static final int ic_mr_button_connected_04_light = 2131099858;
        public static final int ic_mr_button_connected_05_dark = 2131099859;
        public static final int ic_mr_button_connected_05_light = 2131099860;
        public static final int ic_mr_button_connected_06_dark = 2131099861;
        public static final int ic_mr_button_connected_06_light = 2131099862;
        public static final int ic_mr_button_connected_07_dark = 2131099863;
        public static final int ic_mr_button_connected_07_light = 2131099864;
        public static final int ic_mr_button_connected_08_dark = 2131099865;
        public static final int ic_mr_button_connected_08_light = 2131099866;
        public static final int ic_mr_button_connected_09_dark = 2131099867;
        public static final int ic_mr_button_connected_09_light = 2131099868;
        public static final int ic_mr_button_connected_10_dark = 2131099869;
        public static final int ic_mr_button_connected_10_light = 2131099870;
        public static final int ic_mr_button_connected_11_dark = 2131099871;
        public static final int ic_mr_button_connected_11_light = 2131099872;
        public static final int ic_mr_button_connected_12_dark = 2131099873;
        public static final int ic_mr_button_connected_12_light = 2131099874;
        public static final int ic_mr_button_connected_13_dark = 2131099875;
        public static final int ic_mr_button_connected_13_light = 2131099876;
        public static final int ic_mr_button_connected_14_dark = 2131099877;
        public static final int ic_mr_button_connected_14_light = 2131099878;
        public static final int ic_mr_button_connected_15_dark = 2131099879;
        public static final int ic_mr_button_connected_15_light = 2131099880;
        public static final int ic_mr_button_connected_16_dark = 2131099881;
        public static final int ic_mr_button_connected_16_light = 2131099882;
        public static final int ic_mr_button_connected_17_dark = 2131099883;
        public static final int ic_mr_button_connected_17_light = 2131099884;
        public static final int ic_mr_button_connected_18_dark = 2131099885;
        public static final int ic_mr_button_connected_18_light = 2131099886;
        public static final int ic_mr_button_connected_19_dark = 2131099887;
        public static final int ic_mr_button_connected_19_light = 2131099888;
        public static final int ic_mr_button_connected_20_dark = 2131099889;
        public static final int ic_mr_button_connected_20_light = 2131099890;
        public static final int ic_mr_button_connected_21_dark = 2131099891;
        public static final int ic_mr_button_connected_21_light = 2131099892;
        public static final int ic_mr_button_connected_22_dark = 2131099893;
        public static final int ic_mr_button_connected_22_light = 2131099894;
        public static final int ic_mr_button_connected_23_dark = 2131099895;
        public static final int ic_mr_button_connected_23_light = 2131099896;
        public static final int ic_mr_button_connected_24_dark = 2131099897;
        public static final int ic_mr_button_connected_24_light = 2131099898;
        public static final int ic_mr_button_connected_25_dark = 2131099899;
        public static final int ic_mr_button_connected_25_light = 2131099900;
        public static final int ic_mr_button_connected_26_dark = 2131099901;
        public static final int ic_mr_button_connected_26_light = 2131099902;
        public static final int ic_mr_button_connected_27_dark = 2131099903;
        public static final int ic_mr_button_connected_27_light = 2131099904;
        public static final int ic_mr_button_connected_28_dark = 2131099905;
        public static final int ic_mr_button_connected_28_light = 2131099906;
        public static final int ic_mr_button_connected_29_dark = 2131099907;
        public static final int ic_mr_button_connected_29_light = 2131099908;
        public static final int ic_mr_button_connected_30_dark = 2131099909;
        public static final int ic_mr_button_connected_30_light = 2131099910;
        /**
         * The connecting frames repeat the layout of the connected frames and start right after
         * them, at 2131099911 for 00_dark and ending at 2131099972 for 30_light. Frame n dark is
         * 2131099911 + 2n, so each connecting value is 62 above the connected value with the same
         * frame and theme.
         */
        public static final int ic_mr_button_connecting_00_dark = 2131099911;
        public static final int ic_mr_button_connecting_00_light = 2131099912;
        public static final int ic_mr_button_connecting_01_dark = 2131099913;
        public static final int ic_mr_button_connecting_01_light = 2131099914;
        public static final int ic_mr_button_connecting_02_dark = 2131099915;
        public static final int ic_mr_button_connecting_02_light = 2131099916;
        public static final int ic_mr_button_connecting_03_dark = 2131099917;
        public static final int ic_mr_button_connecting_03_light = 2131099918;
        public static final int ic_mr_button_connecting_04_dark = 2131099919;
        public static final int ic_mr_button_connecting_04_light = 2131099920;
        public static final int ic_mr_button_connecting_05_dark = 2131099921;
        public static final int ic_mr_button_connecting_05_light = 2131099922;
        public static final int ic_mr_button_connecting_06_dark = 2131099923;
        public static final int ic_mr_button_connecting_06_light = 2131099924;
        public static final int ic_mr_button_connecting_07_dark = 2131099925;
        public static final int ic_mr_button_connecting_07_light = 2131099926;
        public static final int ic_mr_button_connecting_08_dark = 2131099927;
        public static final int ic_mr_button_connecting_08_light = 2131099928;
        public static final int ic_mr_button_connecting_09_dark = 2131099929;
        public static final int ic_mr_button_connecting_09_light = 2131099930;
        public static final int ic_mr_button_connecting_10_dark = 2131099931;
        public static final int ic_mr_button_connecting_10_light = 2131099932;
        public static final int ic_mr_button_connecting_11_dark = 2131099933;
        public static final int ic_mr_button_connecting_11_light = 2131099934;
        public static final int ic_mr_button_connecting_12_dark = 2131099935;
        public static final int ic_mr_button_connecting_12_light = 2131099936;
        public static final int ic_mr_button_connecting_13_dark = 2131099937;
        public static final int ic_mr_button_connecting_13_light = 2131099938;
        public static final int ic_mr_button_connecting_14_dark = 2131099939;
        public static final int ic_mr_button_connecting_14_light = 2131099940;
        public static final int ic_mr_button_connecting_15_dark = 2131099941;
        public static final int ic_mr_button_connecting_15_light = 2131099942;
        public static final int ic_mr_button_connecting_16_dark = 2131099943;
        public static final int ic_mr_button_connecting_16_light = 2131099944;
        public static final int ic_mr_button_connecting_17_dark = 2131099945;
        public static final int ic_mr_button_connecting_17_light = 2131099946;
        public static final int ic_mr_button_connecting_18_dark = 2131099947;
        public static final int ic_mr_button_connecting_18_light = 2131099948;
        public static final int ic_mr_button_connecting_19_dark = 2131099949;
        public static final int ic_mr_button_connecting_19_light = 2131099950;
        public static final int ic_mr_button_connecting_20_dark = 2131099951;
        public static final int ic_mr_button_connecting_20_light = 2131099952;
        public static final int ic_mr_button_connecting_21_dark = 2131099953;
        public static final int ic_mr_button_connecting_21_light = 2131099954;
        public static final int ic_mr_button_connecting_22_dark = 2131099955;
        public static final int ic_mr_button_connecting_22_light = 2131099956;
        public static final int ic_mr_button_connecting_23_dark = 2131099957;
        public static final int ic_mr_button_connecting_23_light = 2131099958;
        public static final int ic_mr_button_connecting_24_dark = 2131099959;
        public static final int ic_mr_button_connecting_24_light = 2131099960;
        public static final int ic_mr_button_connecting_25_dark = 2131099961;
        public static final int ic_mr_button_connecting_25_light = 2131099962;
        public static final int ic_mr_button_connecting_26_dark = 2131099963;
        public static final int ic_mr_button_connecting_26_light = 2131099964;
        public static final int ic_mr_button_connecting_27_dark = 2131099965;
        public static final int ic_mr_button_connecting_27_light = 2131099966;
        public static final int ic_mr_button_connecting_28_dark = 2131099967;
        public static final int ic_mr_button_connecting_28_light = 2131099968;
        public static final int ic_mr_button_connecting_29_dark = 2131099969;
        public static final int ic_mr_button_connecting_29_light = 2131099970;
        public static final int ic_mr_button_connecting_30_dark = 2131099971;
        public static final int ic_mr_button_connecting_30_light = 2131099972;
        /**
         * The disabled and disconnected entries are each a dark-then-light pair. They sort after
         * "connecting" because 'd' comes after 'c', which puts them at 2131099973 to 2131099976.
         */
        public static final int ic_mr_button_disabled_dark = 2131099973;
        public static final int ic_mr_button_disabled_light = 2131099974;
        public static final int ic_mr_button_disconnected_dark = 2131099975;
        public static final int ic_mr_button_disconnected_light = 2131099976;
        /**
         * This is a single entry with no _dark or _light partner, so it breaks the alternating
         * dark and light pattern of its neighbours. Code that steps through values two at a time
         * here would fall out of step.
         */
        public static final int ic_mr_button_grey = 2131099977;
        /**
         * These entries are in pure name order rather than paired by theme. speaker_dark comes
         * first, then speaker_group_dark and speaker_group_light, then speaker_light, because
         * "speaker_g" sorts before "speaker_l". As a result, the speaker dark and light values
         * (2131099978 and 2131099981) differ by 3, not 1.
         */
        public static final int ic_vol_type_speaker_dark = 2131099978;
        public static final int ic_vol_type_speaker_group_dark = 2131099979;
        public static final int ic_vol_type_speaker_group_light = 2131099980;
        public static final int ic_vol_type_speaker_light = 2131099981;
        public static final int ic_vol_type_tv_dark = 2131099982;
        public static final int ic_vol_type_tv_light = 2131099983;
        /**
         * The value jumps from 2131099983 to 2131099992, a difference of 9. From here the mr_* and
         * notification_* entries run contiguously through 2131100023.
         */
        public static final int mr_button_connected_dark = 2131099992;
        public static final int mr_button_connected_light = 2131099993;
        public static final int mr_button_connecting_dark = 2131099994;
        public static final int mr_button_connecting_light = 2131099995;
        /**
         * mr_button_dark and mr_button_light sort after the mr_button_connected and
         * mr_button_connecting pairs because "mr_button_d" sorts after "mr_button_c". That is why
         * this pair sits at 2131099996 and 2131099997.
         */
        public static final int mr_button_dark = 2131099996;
        public static final int mr_button_light = 2131099997;
        public static final int mr_dialog_close_dark = 2131099998;
        public static final int mr_dialog_close_light = 2131099999;
        /**
         * The dialog_material_background pair takes 2131100000 and 2131100001. This is where the
         * values cross from 2131099999 to 2131100000; the change in digit count has no effect on
         * the ordering, since the values are compared as ints.
         */
        public static final int mr_dialog_material_background_dark = 2131100000;
        public static final int mr_dialog_material_background_light = 2131100001;
        public static final int mr_group_collapse = 2131100002;
        public static final int mr_group_expand = 2131100003;
        public static final int mr_media_pause_dark = 2131100004;
        public static final int mr_media_pause_light = 2131100005;
        public static final int mr_media_play_dark = 2131100006;
        public static final int mr_media_play_light = 2131100007;
        public static final int mr_media_stop_dark = 2131100008;
        public static final int mr_media_stop_light = 2131100009;
        public static final int mr_vol_type_audiotrack_dark = 2131100010;
        public static final int mr_vol_type_audiotrack_light = 2131100011;
        /**
         * The notification entries sort by name, so notification_bg comes before its longer
         * variants _low, _low_normal, _low_pressed, _normal and _normal_pressed. These take
         * 2131100013 to 2131100018. notify_panel comes last because 'i' sorts before 'y' at the
         * point where the names first differ.
         */
        public static final int notification_action_background = 2131100012;
        public static final int notification_bg = 2131100013;
        public static final int notification_bg_low = 2131100014;
        public static final int notification_bg_low_normal = 2131100015;
        public static final int notification_bg_low_pressed = 2131100016;
        public static final int notification_bg_normal = 2131100017;
        public static final int notification_bg_normal_pressed = 2131100018;
        public static final int notification_icon_background = 2131100019;
        public static final int notification_template_icon_bg = 2131100020;
        public static final int notification_template_icon_low_bg = 2131100021;
        public static final int notification_tile_bg = 2131100022;
        public static final int notify_panel_notification_icon_bg = 2131100023;
        /**
         * The last gap in a_2 comes here, a jump from 2131100023 to 2131100031, a difference of 8.
         */
        public static final int tooltip_frame_dark = 2131100031;
        /**
         * This is the highest value in class a_2. A new name that sorts after tooltip_frame_light
         * would continue upward from 2131100032, while one inserted earlier in a contiguous
         * stretch would shift the values that follow it.
         */
        public static final int tooltip_frame_light = 2131100032;
    }
}
