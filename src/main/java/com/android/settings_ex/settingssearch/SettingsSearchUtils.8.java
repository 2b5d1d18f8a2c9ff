/*
 * Builds, inside the nested status class, an ordered in-memory table of rows. Each row pairs a
 * search key with a second string name, a small integer code and an optional fourth string. Every
 * row comes from one setDirectDBInfo call and is appended to mKeyMatchDBInfo, so the table keeps
 * the exact order of the calls in initDBInof. Most non-null fourth arguments equal another row's
 * first argument, which links rows into chains such as "time_and_date" to "quick_glance" to
 * "air_motion". Three rows depend on runtime checks (the voice capability of mContext, two system
 * properties and a UI support flag), so the table's contents vary by device.
 */
package com.android.settings_ex.settingssearch;

import android.content.Context;
import android.os.SystemProperties;
import com.android.settings_ex.Utils;
import java.util.ArrayList;

/**
 * Has no methods of its own; it only holds a static Context and the nested status class that
 * builds the table.
 */
public class SettingsSearchUtils {

	/**
	 * Inside SettingsSearchCurrentStatus the instance field of the same name shadows this static
	 * one, so the Utils.isVoiceCapable call there reads the instance field, not this one.
	 */
	static Context mContext;
	
	/**
	 * As a static nested class it reaches no instance state of the outer class; its key table is
	 * filled only by the private initDBInof.
	 */
	public static class SettingsSearchCurrentStatus {
		/**
		 * initDBInof passes this to Utils.isVoiceCapable, so its value decides whether the pen
		 * speed-dial preview row is added.
		 */
		private Context mContext;
		/**
		 * Must be non-null before initDBInof runs, since every step calls add on it. Rows keep
		 * call order, and some keys repeat (for example "dock_sounds" and each
		 * "smart_scroll_adv_*" key), so any scan that stops at the first match sees the earlier
		 * row.
		 */
		private ArrayList<SearchDirectDBInfo> mKeyMatchDBInfo;

		/**
		 * Appends every row in one pass and never clears the list, so a second call would add a
		 * second copy of each row. In every row the third argument is 0 exactly when the second is
		 * null; rows with a name use 1, 2 or 3. The fourth argument "exception" matches no row's
		 * key, while every other non-null fourth argument matches some row's first argument.
		 */
		private void initDBInof(){
			// The key is a number turned into text with String.valueOf. Its name
			// "airplane_mode_on" is mapped again by the "toggle_airplane" row below, with the same
			// code 2.
			mKeyMatchDBInfo.add(setDirectDBInfo(
					String.valueOf(2131428834), "airplane_mode_on"
					, 2, null));
			// The "key_multi_window" row maps the same name "multi_window_enabled" with a null
			// fourth argument. The "open_multi_window_view" row uses this row's numeric key as its
			// fourth argument.
			mKeyMatchDBInfo.add(setDirectDBInfo(
					String.valueOf(2131428887),
					"multi_window_enabled",
					1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo(
					String.valueOf(2131428899),
					"personal_mode_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(
					String.valueOf(2131428925),
					"auto_adjust_touch", 1, null));
			// Rows with a plain text key and a null fourth argument link to nothing. The second
			// name need not match the key, as here.
			mKeyMatchDBInfo.add(setDirectDBInfo("usb_tether_settings",
					"usb_tethering_enabled", 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("enable_bluetooth_tethering",
					"bluetooth_tethering_enabled", 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_airplane",
					"airplane_mode_on", 2
					, null));
			// First row with no second name; as everywhere in the table, a null name comes with
			// code 0.
			mKeyMatchDBInfo.add(setDirectDBInfo("allshare_onoff", null, 0, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("multiple_lock_screen",
					"kg_multiple_lockscreen", 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("help_text",
					"unlock_text", 1
					,null));
			mKeyMatchDBInfo.add(setDirectDBInfo("say_your_wakeup",
					"wake_up_lock_screen", 1
					,null));
			mKeyMatchDBInfo.add(setDirectDBInfo("biometric_weak_liveliness",
					null, 0
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("power_button_instantly_locks",
					null, 0
					,null));
			mKeyMatchDBInfo.add(setDirectDBInfo("visiblepattern",
					null, 0
					,null));
			// Code 3 appears here and on a few other rows, such as "speak_password" and
			// "auto_restore".
			mKeyMatchDBInfo.add(setDirectDBInfo("quick_note",
					"lock_screen_quick_note", 3, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("visiblesignature",
					null, 0
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_multi_window",
					"multi_window_enabled",
					1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("accelerometer",
					"accelerometer_rotation",
					1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("clear_font",
					null, 0, null));
			// statusbar
			mKeyMatchDBInfo.add(setDirectDBInfo("display_battery_level",
					"display_battery_percentage", 1, null));
			// general
			mKeyMatchDBInfo.add(setDirectDBInfo("edit_screen_capture",
					"edit_after_screen_capture",1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_mode",
					"power_saving_mode", 1, null));
			// Second row that maps the name "auto_adjust_touch": the numeric key near the top maps
			// the same name, so two keys lead to one name.
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_adjust_touch",
					"auto_adjust_touch", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("reading_mode",
					"e_reading_display_mode", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_charging_key",
					"led_indicator_charing", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_low_battery_key",
					"led_indicator_low_battery", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_missed_event_key",
					"led_indicator_missed_event", 1, null));
			// Unlike the other LED rows, this one links through its fourth argument to the
			// "led_indicator_missed_event_key" row two steps above.
			mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_voice_recording_key",
					"led_indicator_voice_recording", 1, "led_indicator_missed_event_key"));
			mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_incoming_notification_key",
					"led_indicator_incoming_notification", 1, null));

			mKeyMatchDBInfo.add(setDirectDBInfo("vibrate_when_ringing",
					"vibrate_when_ringing", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("dtmf_tone",
					"dtmf_tone", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("sound_effects",
					"sound_effects_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_sounds",
					"lockscreen_sounds_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("gps_notification_sounds",
					"gps_noti_sound_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("haptic_feedback",
					"haptic_feedback_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("dock_audio_media_enabled",
					"dock_audio_media_enabled", 2, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("dock_sounds",
					"dock_sounds_enabled", 2, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("sip_feedback_sound",
					"sip_key_feedback_sound", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("sip_feedback_vibration",
					"sip_key_feedback_vibration", 1, null));

			// Dormant mode
			mKeyMatchDBInfo.add(setDirectDBInfo("disable_incoming_calls",
					"dormant_disable_incoming_calls", 1, String.valueOf(2131428863)));
			// The five dormant rows share one numeric fourth argument. It equals the first
			// argument of the "dormant_switch_onoff" row among the master switches, so all five
			// link to that row.
			mKeyMatchDBInfo.add(setDirectDBInfo("disable_notifications",
					"dormant_disable_notifications", 1, String.valueOf(2131428863)));
			mKeyMatchDBInfo.add(setDirectDBInfo("disable_alarm_and_timer",
					"dormant_disable_alarm_and_timer", 1, String.valueOf(2131428863)));
			mKeyMatchDBInfo.add(setDirectDBInfo("disable_led_indicator",
					"dormant_disable_led_indicator", 1, String.valueOf(2131428863)));
			mKeyMatchDBInfo.add(setDirectDBInfo("always",
					"dormant_always", 1, String.valueOf(2131428863)));

			// Driving Mode
			mKeyMatchDBInfo.add(setDirectDBInfo("incoming_call_notification",
					"driving_mode_incoming_call_notification", 1, String.valueOf(2131428864)));
			// The driving-mode rows link the same way to the master-switch row whose name is
			// "driving_mode_on".
			mKeyMatchDBInfo.add(setDirectDBInfo("chaton_mode_notification",
					"driving_mode_chaton_call_notification", 1, String.valueOf(2131428864)));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_call_accept_hands_free",
					"driving_mode_air_call_accept", 1, String.valueOf(2131428864)));
			mKeyMatchDBInfo.add(setDirectDBInfo("message_notification",
					"driving_mode_message_notification", 1, String.valueOf(2131428864)));
			mKeyMatchDBInfo.add(setDirectDBInfo("email_notification",
					"driving_mode_email_notification", 1, String.valueOf(2131428864)));
			mKeyMatchDBInfo.add(setDirectDBInfo("voice_mail_notification",
					"driving_mode_voice_mail_notification", 1, String.valueOf(2131428864)));
			mKeyMatchDBInfo.add(setDirectDBInfo("alarm_notification",
					"driving_mode_alarm_notification", 1, String.valueOf(2131428864)));
			mKeyMatchDBInfo.add(setDirectDBInfo("schedule_notification",
					"driving_mode_schedule_notification", 1, String.valueOf(2131428864)));
			mKeyMatchDBInfo.add(setDirectDBInfo("unlock_screen_contents",
					"driving_mode_unlock_screen_contents", 1, String.valueOf(2131428864)));

			// voice control
			mKeyMatchDBInfo.add(setDirectDBInfo(
					"voice_input_control_incomming_calls",
					"voice_input_control_incomming_calls",
					1, String.valueOf(2131428882)));
			// The voice-control rows use key and name alike and link to the master-switch row
			// named "voice_input_control".
			mKeyMatchDBInfo.add(setDirectDBInfo(
					"voice_input_control_chatonv",
					"voice_input_control_chatonv",
					1, String.valueOf(2131428882)));
			mKeyMatchDBInfo.add(setDirectDBInfo(
					"voice_input_control_alarm",
					"voice_input_control_alarm",
					1, String.valueOf(2131428882)));
			mKeyMatchDBInfo.add(setDirectDBInfo(
					"voice_input_control_camera",
					"voice_input_control_camera",
					1, String.valueOf(2131428882)));
			mKeyMatchDBInfo.add(setDirectDBInfo(
					"voice_input_control_music",
					"voice_input_control_music",
					1, String.valueOf(2131428882)));
			// power saving mode
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_cpu",
					"psm_cpu_clock", 1, String.valueOf(2131428869)));
			// The four psm rows in this block link to the master-switch row named "psm_switch".
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_display",
					"psm_display", 1, String.valueOf(2131428869)));
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_background_color",
					"psm_background_colour", 1, String.valueOf(2131428869)));
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_haptic",
					"psm_haptic_feedback", 1, String.valueOf(2131428869)));
			// Unlike the psm rows above it, this row has a null fourth argument and so links to no
			// row.
			mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_auto_turn_on",
					"psm_auto_turn_on", 1, null));

			// Repeats the "dock_sounds" row from the sound block with identical arguments, so the
			// list holds two equal rows for this key.
			mKeyMatchDBInfo.add(setDirectDBInfo("dock_sounds",
					"dock_sounds_enabled"
					, 2
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("cradle_enable",
					"cradle_enable", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("desk_home_screen_display",
					"desk_home_screen_display"
					, 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("automatic_unlock",
					"automatic_unlock"
					, 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("audio_applications",
					"audio_applications"
					, 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_auto_rotate_screen_2nd_preference"
					,"accelerometer_rotation_second"
					, 1
					, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_lock_screen_rotation_preference",
					null, 0,null));
			// Code 3 here and on the next row, both keys ending in "_preference".
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_speak_password_preference",
					"speak_password", 3, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_power_button_ends_call_preference",
					"incall_power_button_behavior", 3, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("power_key_hold",
					"power_key_hold", 1, null));
			// ACCESIBILITY
			mKeyMatchDBInfo.add(setDirectDBInfo("high_contrast", 
		         "high_contrast",1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("mono_audio_key", 
		         "mono_audio_db", 1,null));
			mKeyMatchDBInfo.add(setDirectDBInfo("all_sound_off_key", 
		         "all_sound_off", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("flash_notification_key",
				"flash_notification", 1,null));
			// Scroll detect
			 mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_stay",
				 "intelligent_sleep_mode", 1, null));
			 // The smartscreen rows map to names that differ from their keys, so the key alone
			 // does not give the name.
			 mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_rotation",
				 "intelligent_rotation_mode", 1, null));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_pause",
				 "smart_pause", 1, null));
			 // 2nd Scroll detect
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_visual_feedback_icon",
			 "smart_scroll_visual_feedback_icon", 1, null));
			 // These scroll rows have a null fourth argument. The same seven keys are added again
			 // later with "smartscreen_scroll", so each key has two rows that differ only in that
			 // argument.
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_web",
			 "smart_scroll_adv_web", 1, null));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_list",
			 "smart_scroll_adv_email_list", 1, null));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_body",
			 "smart_scroll_adv_email_body", 1, null));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_readers_hub",
			 "smart_scroll_adv_readers_hub", 1, null));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_chrome",
			 "smart_scroll_adv_chrome", 1, null));
			 mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_gmail_body",
			 "smart_scroll_adv_gmail_body", 1, null));
			 
			mKeyMatchDBInfo.add(setDirectDBInfo("backup_data", null, 0, null));
			// Links to the "backup_data" row just above, which has no name and code 0, showing
			// that a row may point at a nameless row.
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_restore", "backup_auto_restore", 3, "backup_data"));
			mKeyMatchDBInfo.add(setDirectDBInfo("data_transfer_mode", null, 0, null));
			//Location services
			mKeyMatchDBInfo.add(setDirectDBInfo("location_gps", null, 0, "location_toggle"));
			// This row and "location_gps" have no name but still link to "location_toggle", itself
			// a nameless row added in the motion block.
			mKeyMatchDBInfo.add(setDirectDBInfo("mNetwork", null, 0, "location_toggle"));
			// The one location row with a name, using code 2.
			mKeyMatchDBInfo.add(setDirectDBInfo("assisted_gps", "assisted_gps_enabled", 2, "location_toggle"));
			//LockMyMobile
			mKeyMatchDBInfo.add(setDirectDBInfo("LockMyMobile", "lock_my_mobile", 1 , null));
			// Security
			mKeyMatchDBInfo.add(setDirectDBInfo("show_password", 
		         "show_password", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_install_applications",
					"install_non_market_apps"
					, 2, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_verify_applications",
					"package_verifier_enable", 
					2, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_policy_update",
					"security_update_db", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("use_wifi_only",
					"use_wifi_only_db", 1, null));
			//Date and Time
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_time",
					"auto_time", 2, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_zone",
					"auto_time_zone",2, null));
			// The key contains a space, so it matches only a lookup string written exactly the
			// same way.
			mKeyMatchDBInfo.add(setDirectDBInfo("24 hour",
					"time_12_24",1, null));
		/** For Developer Options **/
			//General
			mKeyMatchDBInfo.add(setDirectDBInfo("keep_screen_on",
					"stay_on_while_plugged_in", 2, "exception"));
			// Every developer-options row, from "keep_screen_on" through "show_all_anrs", carries
			// "exception" as its fourth argument, whether or not it has a name.
			mKeyMatchDBInfo.add(setDirectDBInfo("enforce_read_external",
					null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("enable_adb",
					"adb_enabled", 2, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("bugreport_in_power",
					"bugreport_in_power_menu", 3, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("allow_mock_location",
					"mock_location", 3, "exception"));

			mKeyMatchDBInfo.add(setDirectDBInfo("wait_for_debugger",
					"wait_for_debugger", 2, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("verify_apps_over_usb",
					"verifier_verify_adb_installs", 2, "exception"));
			//Drawing
			mKeyMatchDBInfo.add(setDirectDBInfo("show_touches",
					"show_touches", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("pointer_location",
					"pointer_location", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("debug_layout",
					null, 0, "exception"));
			// Keys such as "show_hw_screen_udpates" are stored as spelled here and match only that
			// exact text.
			mKeyMatchDBInfo.add(setDirectDBInfo("show_hw_screen_udpates"
			,	null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("show_hw_layers_udpates"
			,	null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("show_hw_overdraw"
			,	null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("show_screen_updates",
					null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("disable_overlays",
					null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("force_hw_ui",
					null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("force_msaa"
					, null, 0, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("strict_mode",
					null, 0, "exception"));

			//Monitoring
			mKeyMatchDBInfo.add(setDirectDBInfo("show_cpu_usage",
					"show_processes", 2, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("track_frame_time",
					null, 0, "exception"));

			//Application
			mKeyMatchDBInfo.add(setDirectDBInfo("immediately_destroy_activities",
					"always_finish_activities", 2, "exception"));
			// Last developer-options row, with code 3.
			mKeyMatchDBInfo.add(setDirectDBInfo("show_all_anrs",
					"anr_show_background", 3, "exception"));

			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_date_and_year",
					"lock_screen_date_and_year", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("brightness_adjustment",
					"notification_panel_brightness_adjustment", 1, null));
			// Links to the multi-window row at the top through the numeric value that row uses as
			// its key.
			mKeyMatchDBInfo.add(setDirectDBInfo("open_multi_window_view",
					"open_multi_window_view", 1, String.valueOf(2131428887)));

			// Scroll detect sub items
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_visual_feedback_icon",
					"smart_scroll_visual_feedback_icon", 1, "smartscreen_scroll"));
			// Re-adds the scroll keys from the earlier block, now linked to the
			// "smartscreen_scroll" row in the motion block.
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_web",
					"smart_scroll_adv_web", 1, "smartscreen_scroll"));
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_list",
					"smart_scroll_adv_email_list", 1, "smartscreen_scroll"));
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_body",
					"smart_scroll_adv_email_body", 1, "smartscreen_scroll"));
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_readers_hub",
					"smart_scroll_adv_readers_hub", 1, "smartscreen_scroll"));
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_chrome",
					"smart_scroll_adv_chrome", 1, "smartscreen_scroll"));
			mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_gmail_body",
					"smart_scroll_adv_gmail_body", 1, "smartscreen_scroll"));

			// Air view
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_information_preview",
					"pen_hovering_information_preview", 1, String.valueOf(2131428881)));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_progress_preview",
					"pen_hovering_progress_preview", 1, String.valueOf(2131428881)));
			// Adds the pen speed-dial preview row only when Utils.isVoiceCapable returns true for
			// mContext; otherwise the list is one row shorter and the other rows keep their order.
			if(Utils.isVoiceCapable(mContext)) {
				mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_speed_dial_preview",
						"pen_hovering_speed_dial_preview", 1, String.valueOf(2131428881)));
			}
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_webpage_magnifier",
					"pen_hovering_webpage_magnifier", 1, String.valueOf(2131428881)));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_icon_label",
					"pen_hovering_icon_label", 1, String.valueOf(2131428881)));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_list_scroll",
					"pen_hovering_list_scroll", 1, String.valueOf(2131428881)));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_sound_and_haptic_feedback",
					"pen_hovering_sound", 1, String.valueOf(2131428881)));
			mKeyMatchDBInfo.add(setDirectDBInfo("information_preview",
					"finger_air_view_information_preview", 1, String.valueOf(2131428881)));
			mKeyMatchDBInfo.add(setDirectDBInfo("progress_bar_preview",
					"finger_air_view_pregress_bar_preview", 1, String.valueOf(2131428881)));
			mKeyMatchDBInfo.add(setDirectDBInfo("speed_dial_tip",
					"finger_air_view_speed_dial_tip", 1, String.valueOf(2131428881)));
			mKeyMatchDBInfo.add(setDirectDBInfo("magnifier",
					"finger_air_view_magnifier", 1, String.valueOf(2131428881)));
			mKeyMatchDBInfo.add(setDirectDBInfo("sound_and_haptic_feedback",
					"finger_air_view_sound_and_haptic_feedback", 1, String.valueOf(2131428881)));
			// If either the device or the model property equals its string, a row mapping this
			// numeric key to "finger_air_view" is added here. The master-switch block adds the
			// same row unconditionally, so those devices end up with two copies.
			if("hltejs01dcm".equals(SystemProperties.get("ro.product.device"))
					|| "SC-02F".equals(SystemProperties.get("ro.product.model"))){
				mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428880),
						"finger_air_view", 1, null));
			}

			// Quick glance
			mKeyMatchDBInfo.add(setDirectDBInfo("time_and_date", "air_motion_turn_single_photo_view", 1, "quick_glance"));
			// Rows in this block link to "quick_glance", which links to "air_motion", whose fourth
			// argument is null. Following links from here therefore ends after two steps. The
			// "time_and_date" row above maps to the same name as the "single_photo_view" row
			// below.
			mKeyMatchDBInfo.add(setDirectDBInfo("notification", "glance_view_notification", 1, "quick_glance"));
			mKeyMatchDBInfo.add(setDirectDBInfo("missed_call", "glance_view_missed_call", 1, "quick_glance"));
			mKeyMatchDBInfo.add(setDirectDBInfo("unread_message", "glance_view_new_message", 1, "quick_glance"));
			mKeyMatchDBInfo.add(setDirectDBInfo("battery", "glance_view_battery_charging_info", 1, "quick_glance"));
			mKeyMatchDBInfo.add(setDirectDBInfo("current_music", "glance_view_now_playing_music", 1, "quick_glance"));

			// Air turn
			mKeyMatchDBInfo.add(setDirectDBInfo("single_photo_view", "air_motion_turn_single_photo_view", 1, "air_turn"));
			// Adds the internet-window row only when Utils.isSettingsUI2013Supported returns
			// false.
			if(!Utils.isSettingsUI2013Supported()){
				mKeyMatchDBInfo.add(setDirectDBInfo("internet_window", "air_motion_turn_internet_window", 1, "air_turn"));
			}
			mKeyMatchDBInfo.add(setDirectDBInfo("now_playing_on_music", "air_motion_turn_now_playing_on_music", 1, "air_turn"));
			mKeyMatchDBInfo.add(setDirectDBInfo("bgm_on_lock_screen", "air_motion_turn_bgm_on_lock_screen", 1, "air_turn"));
			mKeyMatchDBInfo.add(setDirectDBInfo("note_page_view", "air_motion_turn_note_page_view", 1, "air_turn"));
			// Links to "air_call_accept", which in turn links to "air_motion".
			mKeyMatchDBInfo.add(setDirectDBInfo("advanced_air_call_accept_auto_start_speaker",
					"air_motion_call_accept_auto_start_speaker", 1, "air_call_accept"));

			// Pen
			mKeyMatchDBInfo.add(setDirectDBInfo("key_spen_pointer", "pen_hovering_pointer", 1, null));
			// The pen rows have null fourth arguments and link to no row.
			mKeyMatchDBInfo.add(setDirectDBInfo("battery_saving", "pen_detect_mode_disabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("loss_prevention_alert", "pen_detachment_alert", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("key_writing_buddy", "pen_writing_buddy", 1, null));

			// One-handed operation
			mKeyMatchDBInfo.add(setDirectDBInfo("any_screen", "any_screen_enabled", 1, null));
			// The one-handed rows all use code 1 and have no link.
			mKeyMatchDBInfo.add(setDirectDBInfo("dialer", "onehand_dialer_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("samsung_keypad", "onehand_samsungkeypad_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("calculator", "onehand_calculator_enabled", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("pattern", "onehand_pattern_enabled", 1, null));

			mKeyMatchDBInfo.add(setDirectDBInfo("torchlight_enable", "torchlight_enable", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("sim_toggle", "icc_lock_enable", 1, null));

			// Software update
			mKeyMatchDBInfo.add(setDirectDBInfo("auto_update", "SOFTWARE_UPDATE_AUTO_UPDATE", 1, null));
			// Names are stored exactly as written, upper case included.
			mKeyMatchDBInfo.add(setDirectDBInfo("wifi_only", "SOFTWARE_UPDATE_WIFI_ONLY", 1, null));

			// Master switches
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428829), null, 0, null));
			// The master-switch rows are the targets of the numeric fourth arguments used above.
			// The first three have no name and code 0.
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428831), null, 0, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428845), null, 0, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428847), "sbeam_mode", 1, null));
			// Target of the five dormant rows; changing this numeric key without changing their
			// fourth arguments would break that link.
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428863), "dormant_switch_onoff", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428864), "driving_mode_on", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428869), "psm_switch", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428881), "air_view_master_onoff", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428880), "finger_air_view", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428882), "voice_input_control", 1, null));
			// The names "air_motion_engine", "master_motion" and "surface_motion_engine" are
			// mapped again in the motion block under the text keys "air_motion", "motion" and
			// "surface". Each of these names therefore has one numeric key and one text key.
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428933), "air_motion_engine", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428935), "master_motion", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428936), "surface_motion_engine", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(2131428934), "air_button_onoff", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("enable_switch_wifi_ap", null, 0, null));
			// Links to the nameless master-switch row whose key is the same numeric value.
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_android_beam", null, 0, String.valueOf(2131428845)));

			// Lock screen
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_shortcut_menu", "lock_screen_shortcut", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("safetyzone_settings", "safety_zone_enable", 1, null));
			// Shares the name "kg_multiple_lockscreen" with the "multiple_lock_screen" row near
			// the top, but carries "exception" where that row has null.
			mKeyMatchDBInfo.add(setDirectDBInfo("multiple_lock_screenswitch", "kg_multiple_lockscreen", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_myprofile_settings", "my_profile_enabled", 1, "exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_wakeup_settings", "wake_up_lock_screen", 1, "exception"));
			// Code 3, unlike the other lock-screen rows.
			mKeyMatchDBInfo.add(setDirectDBInfo("screensaver", "screensaver_enabled", 3, null));

			// Accessibility
			mKeyMatchDBInfo.add(setDirectDBInfo("color_blind", "color_blind", 1, null));
			// The accessibility rows here have no link and use code 1.
			mKeyMatchDBInfo.add(setDirectDBInfo("assistant_menu_preference", "assistant_menu", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("access_control_key", "access_control_use", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("toggle_easy_interaction_preference", "easy_interaction", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("notification_preference", "notification_reminder", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("call_hearing_aid", "hearing_aid", 1, null));

			// Fingerprint
			mKeyMatchDBInfo.add(setDirectDBInfo("support_secret_box", "fingerprint_secret_box", 1, null));
			// The fingerprint rows map keys to names that differ from them.
			mKeyMatchDBInfo.add(setDirectDBInfo("support_webpass", "fingerprint_webpass", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_finger_print", "lock_screen_fingerprint_shortcut", 1, null));

			// Motion
			mKeyMatchDBInfo.add(setDirectDBInfo("air_motion", "air_motion_engine", 1, null));
			// The rows keyed "air_motion", "motion" and "surface" are the link targets of the rows
			// further below.
			mKeyMatchDBInfo.add(setDirectDBInfo("motion", "master_motion", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("surface", "surface_motion_engine", 1, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_scroll", "smart_scroll", 1, null));
			// Nameless row with code 0 that still serves as the target of the three location rows.
			mKeyMatchDBInfo.add(setDirectDBInfo("location_toggle", null, 0, null));
			mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_short_or_camera_widget", "kg_enable_camera_widget", 1,
					"exception"));
			mKeyMatchDBInfo.add(setDirectDBInfo("dualclock_settings", "dualclock_menu_settings", 1, null));
			
			//-- Pen Air view
			mKeyMatchDBInfo.add(setDirectDBInfo("pen_air_view", "pen_hovering", 1, null));
			
			// The air rows link to "air_motion", and the pick-up, tilt and turn rows to "motion".
			// Both targets are text-keyed rows a few steps up, so these rows sit one level under
			// them.
			mKeyMatchDBInfo.add(setDirectDBInfo("quick_glance", "air_motion_glance_view",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_scroll", "air_motion_scroll",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_turn", "air_motion_turn",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_move", "air_motion_item_move",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_call_accept", "air_motion_call_accept",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("air_pin", "air_motion_clip",1, "air_motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("pick_up_to_call_out", "motion_pick_up_to_call_out",1, "motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("pick_up", "motion_pick_up",1, "motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("tilt", "motion_zooming",1, "motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("pan_to_browse_image", "motion_pan_to_browse_image",1, "motion"));
			mKeyMatchDBInfo.add(setDirectDBInfo("turn_over", "motion_overturn",1, "motion"));
			// The palm rows link to "surface".
			mKeyMatchDBInfo.add(setDirectDBInfo("palm_swipe", "surface_palm_swipe",1, "surface"));
			mKeyMatchDBInfo.add(setDirectDBInfo("palm_touch", "surface_palm_touch",1, "surface"));
			
			// A single row with no link.
			mKeyMatchDBInfo.add(setDirectDBInfo("weather", "weather_cover",1, null));
			
			//Walking mate
			mKeyMatchDBInfo.add(setDirectDBInfo("walking_mate", "walk_mate", 1, null));

			// Last row; like the lock-screen and developer rows it carries "exception" as its
			// fourth argument.
			mKeyMatchDBInfo.add(setDirectDBInfo("send_dual_captured_image_key", "send_dual_captured_image", 1,
					"exception"));
		}
	}
}
