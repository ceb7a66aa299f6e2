/*
 * Maps layout names to int identifiers with public static final fields, in a final class that
 * declares only these fields and a static initializer. Here blank finals are the majority,
 * twenty-two of thirty-nine, and get values only when the static block runs. The seventeen inline
 * fields are compile-time constants copied into referencing code. Values rise by one in
 * declaration order from 2131427328 to 2131427355, then appear in separated runs.
 */
package app.res;

/** Layout resource identifiers. */
public final class LayoutIds {
    /**
     * Lowest value in the class, 2131427328, assigned first in the static block; like every blank
     * final here it cannot serve as a switch case label.
     */
    public static final int abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2131427332;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view;
    public static final int abc_activity_chooser_view_list_item;
    public static final int abc_alert_dialog_button_bar_material = 2131427336;
    public static final int abc_alert_dialog_material = 2131427337;
    public static final int abc_alert_dialog_title_material = 2131427338;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 2131427348;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 2131427354;
    public static final int abc_tooltip;
    /**
     * Jumps to 2131427360, five past abc_tooltip at 2131427355, which closes the consecutive run.
     */
    public static final int custom_dialog = 2131427360;
    /**
     * The six notification layouts hold consecutive values 2131427536 through 2131427541.
     */
    public static final int notification_action = 2131427536;
    public static final int notification_action_tombstone = 2131427537;
    public static final int notification_template_custom_big = 2131427538;
    public static final int notification_template_icon_group = 2131427539;
    public static final int notification_template_part_chronometer = 2131427540;
    public static final int notification_template_part_time = 2131427541;
    public static final int select_dialog_item_material = 2131427555;
    public static final int select_dialog_multichoice_material = 2131427556;
    public static final int select_dialog_singlechoice_material = 2131427557;
    /**
     * Its block assignment, 2131427561, is the highest value in the class and comes after the
     * inline run 2131427555 to 2131427557 above.
     */
    public static final int support_simple_spinner_dropdown_item;

    static {
        // Assignments follow declaration order; the block must assign each blank final exactly
        // once.
        abc_action_bar_title_item = 2131427328;
        abc_action_menu_item_layout = 2131427330;
        abc_action_menu_layout = 2131427331;
        abc_action_mode_close_item_material = 2131427333;
        abc_activity_chooser_view = 2131427334;
        abc_activity_chooser_view_list_item = 2131427335;
        abc_cascading_menu_item_layout = 2131427339;
        abc_dialog_title_material = 2131427340;
        abc_expanded_menu_layout = 2131427341;
        abc_list_menu_item_checkbox = 2131427342;
        abc_list_menu_item_icon = 2131427343;
        abc_list_menu_item_layout = 2131427344;
        abc_list_menu_item_radio = 2131427345;
        abc_popup_menu_header_item_layout = 2131427346;
        abc_popup_menu_item_layout = 2131427347;
        abc_screen_simple = 2131427349;
        abc_screen_simple_overlay_action_mode = 2131427350;
        abc_screen_toolbar = 2131427351;
        abc_search_dropdown_item_icons_2line = 2131427352;
        abc_search_view = 2131427353;
        abc_tooltip = 2131427355;
        support_simple_spinner_dropdown_item = 2131427561;
    }
}
