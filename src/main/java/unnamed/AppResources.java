/*
 * Holds integer ids for layout resources as static constants, grouped in the nested Layout class,
 * for code that refers to layouts by id.
 */
package unnamed;

/**
 * Declared final and holding only a nested class, so it is never subclassed and has no instance
 * state.
 */
public final class AppResources {

    /**
     * Every field is public static final int; all but one are compile-time constants, which the
     * Java compiler copies into any class that reads them, so changing a value here needs those
     * classes recompiled as well.
     */
    public static final class Layout {
        /**
         * Ids rise in declaration order across the class; qup_map_view's value, set in the static
         * block, falls between place_autocomplete_progress and select_dialog_item_material.
         */
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_menu_item_layout = 2131427330;
        public static final int abc_action_menu_layout = 2131427331;
        public static final int abc_action_mode_bar = 2131427332;
        public static final int abc_action_mode_close_item_material = 2131427333;
        public static final int abc_activity_chooser_view = 2131427334;
        public static final int abc_activity_chooser_view_list_item = 2131427335;
        public static final int abc_alert_dialog_button_bar_material = 2131427336;
        public static final int abc_alert_dialog_material = 2131427337;
        public static final int abc_alert_dialog_title_material = 2131427338;
        public static final int abc_dialog_title_material = 2131427339;
        public static final int abc_expanded_menu_layout = 2131427340;
        public static final int abc_list_menu_item_checkbox = 2131427341;
        public static final int abc_list_menu_item_icon = 2131427342;
        public static final int abc_list_menu_item_layout = 2131427343;
        public static final int abc_list_menu_item_radio = 2131427344;
        public static final int abc_popup_menu_header_item_layout = 2131427345;
        public static final int abc_popup_menu_item_layout = 2131427346;
        public static final int abc_screen_content_include = 2131427347;
        public static final int abc_screen_simple = 2131427348;
        public static final int abc_screen_simple_overlay_action_mode = 2131427349;
        public static final int abc_screen_toolbar = 2131427350;
        public static final int abc_search_dropdown_item_icons_2line = 2131427351;
        public static final int abc_search_view = 2131427352;
        public static final int abc_select_dialog_material = 2131427353;
        public static final int abc_tooltip = 2131427354;
        public static final int notification_action = 2131427429;
        public static final int notification_action_tombstone = 2131427430;
        public static final int notification_media_action = 2131427431;
        public static final int notification_media_cancel_action = 2131427432;
        public static final int notification_template_big_media = 2131427433;
        public static final int notification_template_big_media_custom = 2131427434;
        public static final int notification_template_big_media_narrow = 2131427435;
        public static final int notification_template_big_media_narrow_custom = 2131427436;
        public static final int notification_template_custom_big = 2131427437;
        public static final int notification_template_icon_group = 2131427438;
        public static final int notification_template_lines_media = 2131427439;
        public static final int notification_template_media = 2131427440;
        public static final int notification_template_media_custom = 2131427441;
        public static final int notification_template_part_chronometer = 2131427442;
        public static final int notification_template_part_time = 2131427443;
        public static final int place_autocomplete_fragment = 2131427447;
        public static final int place_autocomplete_item_powered_by_google = 2131427448;
        public static final int place_autocomplete_item_prediction = 2131427449;
        public static final int place_autocomplete_progress = 2131427450;
        /**
         * Left blank here and assigned in the static block, so it is not a compile-time constant:
         * readers fetch it at run time, and it cannot be used as a case label in a switch.
         */
        public static final int qup_map_view;
        public static final int select_dialog_item_material = 2131427470;
        public static final int select_dialog_multichoice_material = 2131427471;
        public static final int select_dialog_singlechoice_material = 2131427472;
        public static final int support_simple_spinner_dropdown_item = 2131427477;

        static {
            // The static block runs once when Layout is initialized, so the field already holds
            // its value by the time any other class reads it.
            qup_map_view = 2131427459;
        }
    }
}
