/*
 * Holds named int identifiers as public static final fields, with no methods and no mutable state.
 * Fields initialized on their declaration are compile-time constants, which javac copies into
 * every class that reads them. The 46 blank finals are assigned in the static block at the end, so
 * reads of those fields load this class and fetch the value at run time. Values rise with
 * declaration order and no two fields share one. The range from 2131165184 to 2131165269 is
 * gap-free, and the constant and blank-final fields interleave to fill it.
 */
package app.resources;

/**
 * Callers compiled against the constant fields hold copies of the literals. For example, reading
 * abc_vector_test yields 2131165269 from the caller's own constant pool, so changing the value
 * here means recompiling the callers as well.
 */
public final class DrawableIds {
	/**
	 * The first field is a blank final, so the lowest value, 2131165184, comes from the static
	 * block rather than from a constant.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha;

	/**
	 * This is the first constant, 2131165185, which is usable as a switch case label. The three
	 * blank finals after it are not usable that way.
	 */
	public static final int abc_action_bar_item_background_material = 2131165185;

	public static final int abc_btn_borderless_material;

	public static final int abc_btn_check_material;

	public static final int abc_btn_check_material_anim;

	/**
	 * These two constants, 2131165189 and 2131165190, sit between abc_btn_check_material_anim
	 * (2131165188) and abc_btn_colored_material (2131165191). Both neighbours are set in the
	 * static block.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131165189;

	public static final int abc_btn_check_to_on_mtrl_015 = 2131165190;

	public static final int abc_btn_colored_material;

	public static final int abc_btn_default_mtrl_shape;

	public static final int abc_btn_radio_material;

	public static final int abc_btn_radio_material_anim;

	public static final int abc_btn_radio_to_on_mtrl_000 = 2131165195;

	public static final int abc_btn_radio_to_on_mtrl_015 = 2131165196;

	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165197;

	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165198;

	/**
	 * These three blank finals take 2131165199 to 2131165201, continuing right after the constant
	 * abc_btn_switch_to_on_mtrl_00012 at 2131165198.
	 */
	public static final int abc_cab_background_internal_bg;

	public static final int abc_cab_background_top_material;

	public static final int abc_cab_background_top_mtrl_alpha;

	public static final int abc_control_background_material = 2131165202;

	public static final int abc_dialog_material_background;

	public static final int abc_edit_text_material;

	public static final int abc_ic_ab_back_material;

	public static final int abc_ic_arrow_drop_right_black_24dp = 2131165206;

	public static final int abc_ic_clear_material = 2131165207;

	public static final int abc_ic_commit_search_api_mtrl_alpha;

	public static final int abc_ic_go_search_api_material = 2131165209;

	public static final int abc_ic_menu_copy_mtrl_am_alpha;

	public static final int abc_ic_menu_cut_mtrl_alpha;

	public static final int abc_ic_menu_overflow_material = 2131165212;

	public static final int abc_ic_menu_paste_mtrl_am_alpha;

	public static final int abc_ic_menu_selectall_mtrl_alpha;

	public static final int abc_ic_menu_share_mtrl_alpha;

	public static final int abc_ic_search_api_material = 2131165216;

	public static final int abc_ic_star_black_16dp = 2131165217;

	public static final int abc_ic_star_black_36dp = 2131165218;

	public static final int abc_ic_star_black_48dp = 2131165219;

	public static final int abc_ic_star_half_black_16dp = 2131165220;

	public static final int abc_ic_star_half_black_36dp = 2131165221;

	public static final int abc_ic_star_half_black_48dp = 2131165222;

	public static final int abc_ic_voice_search_api_material = 2131165223;

	public static final int abc_item_background_holo_dark = 2131165224;

	public static final int abc_item_background_holo_light = 2131165225;

	public static final int abc_list_divider_material = 2131165226;

	/**
	 * This blank final is assigned 2131165227, between the constants abc_list_divider_material
	 * (2131165226) and abc_list_focused_holo (2131165228).
	 */
	public static final int abc_list_divider_mtrl_alpha;

	public static final int abc_list_focused_holo = 2131165228;

	public static final int abc_list_longpressed_holo = 2131165229;

	public static final int abc_list_pressed_holo_dark = 2131165230;

	public static final int abc_list_pressed_holo_light = 2131165231;

	public static final int abc_list_selector_background_transition_holo_dark = 2131165232;

	public static final int abc_list_selector_background_transition_holo_light = 2131165233;

	public static final int abc_list_selector_disabled_holo_dark = 2131165234;

	public static final int abc_list_selector_disabled_holo_light = 2131165235;

	public static final int abc_list_selector_holo_dark = 2131165236;

	public static final int abc_list_selector_holo_light = 2131165237;

	/**
	 * The next five fields are blank finals covering 2131165238 to 2131165242. They lie between
	 * the constant run ending at abc_list_selector_holo_light and the one starting at
	 * abc_scrubber_control_off_mtrl_alpha.
	 */
	public static final int abc_menu_hardkey_panel_mtrl_mult;

	public static final int abc_popup_background_mtrl_mult;

	public static final int abc_ratingbar_indicator_material;

	public static final int abc_ratingbar_material;

	public static final int abc_ratingbar_small_material;

	public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;

	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;

	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;

	public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;

	public static final int abc_scrubber_track_mtrl_alpha = 2131165247;

	public static final int abc_seekbar_thumb_material;

	public static final int abc_seekbar_tick_mark_material;

	public static final int abc_seekbar_track_material;

	public static final int abc_spinner_mtrl_am_alpha;

	public static final int abc_spinner_textfield_background_material;

	public static final int abc_switch_thumb_material;

	public static final int abc_switch_track_mtrl_alpha;

	public static final int abc_tab_indicator_material;

	/**
	 * This constant, 2131165256, splits the two longest blank-final runs, 2131165248 to 2131165255
	 * and 2131165257 to 2131165268.
	 */
	public static final int abc_tab_indicator_mtrl_alpha = 2131165256;

	public static final int abc_text_cursor_material;

	public static final int abc_text_select_handle_left_mtrl_dark;

	public static final int abc_text_select_handle_left_mtrl_light;

	public static final int abc_text_select_handle_middle_mtrl_dark;

	public static final int abc_text_select_handle_middle_mtrl_light;

	public static final int abc_text_select_handle_right_mtrl_dark;

	public static final int abc_text_select_handle_right_mtrl_light;

	public static final int abc_textfield_activated_mtrl_alpha;

	public static final int abc_textfield_default_mtrl_alpha;

	public static final int abc_textfield_search_activated_mtrl_alpha;

	public static final int abc_textfield_search_default_mtrl_alpha;

	public static final int abc_textfield_search_material;

	/**
	 * This field closes the gap-free range at 2131165269. The btn_ fields that follow start at
	 * 2131165273, so 2131165270 to 2131165272 belong to no field here.
	 */
	public static final int abc_vector_test = 2131165269;

	public static final int btn_checkbox_checked_mtrl = 2131165273;

	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165274;

	public static final int btn_checkbox_unchecked_mtrl = 2131165275;

	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165276;

	public static final int btn_radio_off_mtrl = 2131165277;

	public static final int btn_radio_off_to_on_mtrl_animation = 2131165278;

	public static final int btn_radio_on_mtrl = 2131165279;

	public static final int btn_radio_on_to_off_mtrl_animation = 2131165280;

	/**
	 * The notification group starts at 2131165395, a large jump from 2131165280. It then runs
	 * consecutively to notify_panel_notification_icon_bg at 2131165406.
	 */
	public static final int notification_action_background = 2131165395;

	public static final int notification_bg = 2131165396;

	public static final int notification_bg_low = 2131165397;

	public static final int notification_bg_low_normal = 2131165398;

	public static final int notification_bg_low_pressed = 2131165399;

	public static final int notification_bg_normal = 2131165400;

	public static final int notification_bg_normal_pressed = 2131165401;

	public static final int notification_icon_background = 2131165402;

	public static final int notification_template_icon_bg = 2131165403;

	public static final int notification_template_icon_low_bg = 2131165404;

	public static final int notification_tile_bg = 2131165405;

	public static final int notify_panel_notification_icon_bg = 2131165406;

	/**
	 * The two tooltip frames are constants, 2131165437 and 2131165438, and hold the highest values
	 * in the class.
	 */
	public static final int tooltip_frame_dark = 2131165437;

	public static final int tooltip_frame_light = 2131165438;

	// Assigned here rather than inline, so these are not compile-time constants.
	static {
		// This block runs once, when the class is initialized, and gives each of the 46 blank
		// finals its single assignment. Omitting a field or assigning it twice is a compile error.
		// A caller that reads abc_textfield_search_material gets 2131165268 from this class at run
		// time, so a change here reaches that caller without recompiling it.
		abc_ab_share_pack_mtrl_alpha = 2131165184;
		abc_btn_borderless_material = 2131165186;
		abc_btn_check_material = 2131165187;
		abc_btn_check_material_anim = 2131165188;
		abc_btn_colored_material = 2131165191;
		abc_btn_default_mtrl_shape = 2131165192;
		abc_btn_radio_material = 2131165193;
		abc_btn_radio_material_anim = 2131165194;
		abc_cab_background_internal_bg = 2131165199;
		abc_cab_background_top_material = 2131165200;
		abc_cab_background_top_mtrl_alpha = 2131165201;
		abc_dialog_material_background = 2131165203;
		abc_edit_text_material = 2131165204;
		abc_ic_ab_back_material = 2131165205;
		abc_ic_commit_search_api_mtrl_alpha = 2131165208;
		abc_ic_menu_copy_mtrl_am_alpha = 2131165210;
		abc_ic_menu_cut_mtrl_alpha = 2131165211;
		abc_ic_menu_paste_mtrl_am_alpha = 2131165213;
		abc_ic_menu_selectall_mtrl_alpha = 2131165214;
		abc_ic_menu_share_mtrl_alpha = 2131165215;
		abc_list_divider_mtrl_alpha = 2131165227;
		abc_menu_hardkey_panel_mtrl_mult = 2131165238;
		abc_popup_background_mtrl_mult = 2131165239;
		abc_ratingbar_indicator_material = 2131165240;
		abc_ratingbar_material = 2131165241;
		abc_ratingbar_small_material = 2131165242;
		abc_seekbar_thumb_material = 2131165248;
		abc_seekbar_tick_mark_material = 2131165249;
		abc_seekbar_track_material = 2131165250;
		abc_spinner_mtrl_am_alpha = 2131165251;
		abc_spinner_textfield_background_material = 2131165252;
		abc_switch_thumb_material = 2131165253;
		abc_switch_track_mtrl_alpha = 2131165254;
		abc_tab_indicator_material = 2131165255;
		abc_text_cursor_material = 2131165257;
		abc_text_select_handle_left_mtrl_dark = 2131165258;
		abc_text_select_handle_left_mtrl_light = 2131165259;
		abc_text_select_handle_middle_mtrl_dark = 2131165260;
		abc_text_select_handle_middle_mtrl_light = 2131165261;
		abc_text_select_handle_right_mtrl_dark = 2131165262;
		abc_text_select_handle_right_mtrl_light = 2131165263;
		abc_textfield_activated_mtrl_alpha = 2131165264;
		abc_textfield_default_mtrl_alpha = 2131165265;
		abc_textfield_search_activated_mtrl_alpha = 2131165266;
		abc_textfield_search_default_mtrl_alpha = 2131165267;
		abc_textfield_search_material = 2131165268;
	}

}
