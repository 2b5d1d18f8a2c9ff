/*
 * Maps setting keys to the value behind each switch, so a caller can ask whether a setting is on
 * and whether its switch should be enabled. The constructor fills a shared static table of
 * SearchDirectDBInfo rows. Each row holds a key, a column name, which Settings table holds it
 * (System, Global or Secure, or NONE for values read from services, preferences or system
 * properties) and an optional dependency key. getCurrentState finds the first row for a key and
 * reads its value. getDependecyState answers the dependency the same way, or sends the "exception"
 * marker to hand-written checks. The table and the context are static, so a constructor must run
 * before any lookup.
 */
package com.android.settings_ex.search;

import android.Manifest;
import android.app.ActivityThread;
import android.app.backup.IBackupManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.content.pm.IPackageManagerSec;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.IBinder;
import android.os.UserHandle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.internal.view.RotationPolicy;
import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockPatternUtilsSec;
import com.android.internal.widget.LockSettingsStandIn;
import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.android.settings_ex.bluetooth.LocalBluetoothAdapter;
import com.android.settings_ex.bluetooth.LocalBluetoothManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as a dialog click listener, where a positive click with mDialogType 2 turns backup
 * off.
 */
public class SearchDirectSettingUpdate implements DialogInterface.OnClickListener {

	private final String TAG = "SearchDirectSettingUpdate";

	/**
	 * Shared by all instances, and every constructor call appends a full set, so after two
	 * constructions each key appears twice. Every lookup scans from index 0 and stops at the first
	 * row whose keyName matches, so earlier rows win for keys listed more than once.
	 */
	private static ArrayList<SearchDirectDBInfo> mKeyMatchDBInfo = new ArrayList<SearchDirectDBInfo>();

	/**
	 * Static, so every instance reads through the context given to the most recent constructor. It
	 * is null until the first construction, so lookups need an instance to have been built first.
	 */
	private static Context mContext = null;

	/**
	 * Values stored in SearchDirectDBInfo.DBType that choose the Settings table getCurrentState
	 * reads. NONE marks keys whose state comes from getCurrentStateNoneType instead of a column.
	 */
	private final int NONE = 0;
	private final int SYSTEM = 1;
	private final int GLOBAL = 2;
	private final int SECURE = 3;

	/**
	 * Read by onClick, where 2 selects the backup-disable action. onClick resets it to 0 after
	 * every click.
	 */
	private int mDialogType;

	/**
	 * One row of the lookup table, built only through setDirectDBInfo.
	 */
	class SearchDirectDBInfo {
		/**
		 * Key that callers pass in. It is compared with equals, so matching is exact and
		 * case-sensitive.
		 */
		String keyName = null;
		/**
		 * Column name in the chosen Settings table. It is null for NONE rows, which never read it.
		 */
		String DBName = null;
		/**
		 * Stays -1 until setDirectDBInfo assigns one of the four constants. Any value other than
		 * SYSTEM, GLOBAL or SECURE is handled like NONE in getCurrentState.
		 */
		int DBType = -1;
		/**
		 * keyName of the row whose on/off state enables this one, the literal "exception" for rows
		 * checked by getDependecyExceptionState, or null when the row has no precondition.
		 */
		String dependencyKey = null;
	}

	/**
	 * Stores the context before filling the table, because initDBInof reads mContext for the
	 * voice-capability check.
	 */
	public SearchDirectSettingUpdate(Context context) {
		mContext = context;
		initDBInof();
	}

	/**
	 * Appends every known key in a fixed order. Because lookups take the first match, this order
	 * decides which row is used for a key added twice. A few rows are added only on some devices,
	 * so the table's size varies between them.
	 */
	private void initDBInof() {
		// Numeric keys are matched as their decimal strings. Other rows name them as dependencies
		// in the same String.valueOf form, as the dormant-mode rows below do.
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_multi_window), "multi_window_enabled", SYSTEM, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.settings_emergency_activity_63), "personal_mode_enabled", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_glove), "auto_adjust_touch", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("usb_tether_settings", "usb_tethering_enabled", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("enable_bluetooth_tethering", "bluetooth_tethering_enabled", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("toggle_airplane", "airplane_mode_on", GLOBAL , null));
		// NONE rows carry no column. Their state comes from the per-key branches in
		// getCurrentStateNoneType.
		mKeyMatchDBInfo.add(setDirectDBInfo("allshare_onoff", null, NONE, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("multiple_lock_screen", "kg_multiple_lockscreen", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("help_text", "unlock_text", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("say_your_wakeup", "wake_up_lock_screen", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("biometric_weak_liveliness", null, NONE, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("power_button_instantly_locks", null, NONE, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("visiblepattern", null, NONE, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("quick_note", "lock_screen_quick_note", SECURE, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("visiblesignature", null, NONE, null));
		// Shares its column with the first numeric row, so both keys read the same stored value.
		// Only their dependency differs.
		mKeyMatchDBInfo.add(setDirectDBInfo("key_multi_window", "multi_window_enabled", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("accelerometer", "accelerometer_rotation", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("clear_font", null, NONE, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("display_battery_level", "display_battery_percentage", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("edit_screen_capture", "edit_after_screen_capture", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_mode", "power_saving_mode", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("auto_adjust_touch", "auto_adjust_touch", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("reading_mode", "e_reading_display_mode", SYSTEM, null));
		//LED Indicator
		mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_charging_key", "led_indicator_charing", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_low_battery_key", "led_indicator_low_battery", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_missed_event_key", "led_indicator_missed_event", SYSTEM, null));
		// Depends on another key in this table, so this switch is enabled only while the
		// missed-event row's System value is nonzero.
		mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_voice_recording_key", "led_indicator_voice_recording", SYSTEM, "led_indicator_missed_event_key"));
		mKeyMatchDBInfo.add(setDirectDBInfo("led_indicator_incoming_notification_key", "led_indicator_incoming_notification", SYSTEM, null));
		//Sound
		mKeyMatchDBInfo.add(setDirectDBInfo("vibrate_when_ringing", "vibrate_when_ringing", SYSTEM, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("dtmf_tone", "dtmf_tone", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("sound_effects", "sound_effects_enabled", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("lock_sounds", "lockscreen_sounds_enabled", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("gps_notification_sounds", "gps_noti_sound_enabled", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("haptic_feedback", "haptic_feedback_enabled", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("dock_audio_media_enabled", "dock_audio_media_enabled", GLOBAL, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("dock_sounds", "dock_sounds_enabled", GLOBAL, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("sip_feedback_sound", "sip_key_feedback_sound", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("sip_feedback_vibration", "sip_key_feedback_vibration", SYSTEM, null));
		//Dormant mode and driving mode
		mKeyMatchDBInfo.add(setDirectDBInfo("disable_incoming_calls", "dormant_disable_incoming_calls", SYSTEM, String.valueOf(R.id.header_blocking)));
		mKeyMatchDBInfo.add(setDirectDBInfo("disable_notifications", "dormant_disable_notifications", SYSTEM, String.valueOf(R.id.header_blocking)));
		mKeyMatchDBInfo.add(setDirectDBInfo("disable_alarm_and_timer", "dormant_disable_alarm_and_timer", SYSTEM, String.valueOf(R.id.header_blocking)));
		mKeyMatchDBInfo.add(setDirectDBInfo("disable_led_indicator", "dormant_disable_led_indicator", SYSTEM, String.valueOf(R.id.header_blocking)));
		mKeyMatchDBInfo.add(setDirectDBInfo("always", "dormant_always", SYSTEM, String.valueOf(R.id.header_blocking)));
		mKeyMatchDBInfo.add(setDirectDBInfo("incoming_call_notification", "driving_mode_incoming_call_notification", SYSTEM, String.valueOf(R.id.header_driving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("chaton_mode_notification", "driving_mode_chaton_call_notification", SYSTEM, String.valueOf(R.id.header_driving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("air_call_accept_hands_free", "driving_mode_air_call_accept", SYSTEM, String.valueOf(R.id.header_driving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("message_notification", "driving_mode_message_notification", SYSTEM, String.valueOf(R.id.header_driving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("email_notification", "driving_mode_email_notification", SYSTEM, String.valueOf(R.id.header_driving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("voice_mail_notification", "driving_mode_voice_mail_notification", SYSTEM, String.valueOf(R.id.header_driving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("alarm_notification", "driving_mode_alarm_notification", SYSTEM, String.valueOf(R.id.header_driving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("schedule_notification", "driving_mode_schedule_notification", SYSTEM, String.valueOf(R.id.header_driving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("unlock_screen_contents", "driving_mode_unlock_screen_contents", SYSTEM, String.valueOf(R.id.header_driving)));
		//S Voice
		mKeyMatchDBInfo.add(setDirectDBInfo("voice_input_control_incomming_calls", "voice_input_control_incomming_calls", SYSTEM, String.valueOf(R.id.header_voice_control)));
		mKeyMatchDBInfo.add(setDirectDBInfo("voice_input_control_chatonv", "voice_input_control_chatonv", SYSTEM, String.valueOf(R.id.header_voice_control)));
		mKeyMatchDBInfo.add(setDirectDBInfo("voice_input_control_alarm", "voice_input_control_alarm", SYSTEM, String.valueOf(R.id.header_voice_control)));
		mKeyMatchDBInfo.add(setDirectDBInfo("voice_input_control_camera", "voice_input_control_camera", SYSTEM, String.valueOf(R.id.header_voice_control)));
		mKeyMatchDBInfo.add(setDirectDBInfo("voice_input_control_music", "voice_input_control_music", SYSTEM, String.valueOf(R.id.header_voice_control)));
		// Power saving mode
		mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_cpu", "psm_cpu_clock", SYSTEM, String.valueOf(R.id.header_power_saving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_display", "psm_display", SYSTEM, String.valueOf(R.id.header_power_saving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_background_color", "psm_background_colour", SYSTEM, String.valueOf(R.id.header_power_saving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_haptic", "psm_haptic_feedback", SYSTEM, String.valueOf(R.id.header_power_saving)));
		mKeyMatchDBInfo.add(setDirectDBInfo("power_saving_auto_turn_on", "psm_auto_turn_on", SYSTEM, null));
		// A second dock_sounds row with the same data as the earlier one. Lookups stop at the
		// earlier row.
		mKeyMatchDBInfo.add(setDirectDBInfo("dock_sounds", "dock_sounds_enabled", GLOBAL, null));

		mKeyMatchDBInfo.add(setDirectDBInfo("cradle_enable", "cradle_enable", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("desk_home_screen_display", "desk_home_screen_display", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("automatic_unlock", "automatic_unlock", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("audio_applications", "audio_applications", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("toggle_auto_rotate_screen_2nd_preference", "accelerometer_rotation_second", SYSTEM, null));	  
		mKeyMatchDBInfo.add(setDirectDBInfo("toggle_lock_screen_rotation_preference", null, NONE, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("toggle_speak_password_preference", "speak_password", SECURE, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("toggle_power_button_ends_call_preference", "incall_power_button_behavior", SECURE, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("power_key_hold", "power_key_hold", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("high_contrast", "high_contrast", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("mono_audio_key", "mono_audio_db", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("all_sound_off_key", "all_sound_off", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("flash_notification_key", "flash_notification", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_stay", "intelligent_sleep_mode", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_rotation", "intelligent_rotation_mode", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_pause", "smart_pause", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_visual_feedback_icon", "smart_scroll_visual_feedback_icon", SYSTEM, "smartscreen_scroll"));
		mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_web", "smart_scroll_adv_web", SYSTEM, "smartscreen_scroll"));
		mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_list", "smart_scroll_adv_email_list", SYSTEM, "smartscreen_scroll"));
		mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_body", "smart_scroll_adv_email_body", SYSTEM, "smartscreen_scroll"));
		mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_readers_hub", "smart_scroll_adv_readers_hub", SYSTEM, "smartscreen_scroll"));
		mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_chrome", "smart_scroll_adv_chrome", SYSTEM, "smartscreen_scroll"));
		mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_gmail_body", "smart_scroll_adv_gmail_body", SYSTEM, "smartscreen_scroll"));
		mKeyMatchDBInfo.add(setDirectDBInfo("backup_data", null, NONE, null));
		// Depends on backup_data, a NONE row, so whether it is enabled comes from the backup
		// service. Its own value counts as on when unset (see getCurrentState).
		mKeyMatchDBInfo.add(setDirectDBInfo("auto_restore", "backup_auto_restore", SECURE, "backup_data"));
		mKeyMatchDBInfo.add(setDirectDBInfo("data_transfer_mode", null, NONE, null));
		// location_toggle is a NONE row whose state is true when either the GPS or the network
		// provider is on.
		mKeyMatchDBInfo.add(setDirectDBInfo("location_gps", null, NONE, "location_toggle"));
		mKeyMatchDBInfo.add(setDirectDBInfo("mNetwork", null, NONE, "location_toggle"));
		mKeyMatchDBInfo.add(setDirectDBInfo("assisted_gps", "assisted_gps_enabled", GLOBAL, "location_toggle"));
		mKeyMatchDBInfo.add(setDirectDBInfo("LockMyMobile", "lock_my_mobile", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("show_password", "show_password", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("toggle_install_applications", "install_non_market_apps", GLOBAL, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("toggle_verify_applications", "package_verifier_enable", GLOBAL, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("auto_policy_update", "security_update_db", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("use_wifi_only", "use_wifi_only_db", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("auto_time", "auto_time", GLOBAL, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("auto_zone", "auto_time_zone", GLOBAL, null));
		// The only key that getCurrentState compares against 24 rather than against zero.
		mKeyMatchDBInfo.add(setDirectDBInfo("24 hour", "time_12_24", SYSTEM, null));
		// Rows from here through wifi_display_certification carry "exception" and are also listed
		// in devOptionKey. That makes them enabled only while development settings are on.
		mKeyMatchDBInfo.add(setDirectDBInfo("keep_screen_on", "stay_on_while_plugged_in", GLOBAL, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("enforce_read_external", null, NONE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("enable_adb", "adb_enabled", GLOBAL, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("bugreport_in_power", "bugreport_in_power_menu", SECURE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("allow_mock_location", "mock_location", SECURE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("wait_for_debugger", "wait_for_debugger", GLOBAL, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("verify_apps_over_usb", "verifier_verify_adb_installs", GLOBAL, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("show_touches", "show_touches", SYSTEM, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("pointer_location", "pointer_location", SYSTEM, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("debug_layout", null, NONE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("show_hw_screen_udpates", null, NONE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("show_hw_layers_udpates", null, NONE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("show_hw_overdraw", null, NONE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("show_screen_updates", null, NONE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("disable_overlays", null, NONE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("force_hw_ui", null, NONE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("force_msaa", null, NONE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("strict_mode", null, NONE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("show_cpu_usage", "show_processes", GLOBAL, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("track_frame_time", null, NONE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("immediately_destroy_activities", "always_finish_activities", GLOBAL, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("show_all_anrs", "anr_show_background", SECURE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("bt_hci_snoop_log", "bluetooth_hci_log", SECURE, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("wifi_display_certification", "wifi_display_certification_on", GLOBAL, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_date_and_year", "lock_screen_date_and_year", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("brightness_adjustment", "notification_panel_brightness_adjustment", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("open_multi_window_view", "open_multi_window_view", SYSTEM, String.valueOf(R.id.header_multi_window)));

		// These keys already appear above with the same dependency. getDependecyState uses that
		// first row for each.
		mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_visual_feedback_icon", "smart_scroll_visual_feedback_icon", SYSTEM, "smartscreen_scroll"));
		mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_web", "smart_scroll_adv_web", SYSTEM, "smartscreen_scroll"));
		mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_list", "smart_scroll_adv_email_list", SYSTEM, "smartscreen_scroll"));
    	mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_email_body", "smart_scroll_adv_email_body", SYSTEM, "smartscreen_scroll"));
    	mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_readers_hub", "smart_scroll_adv_readers_hub", SYSTEM, "smartscreen_scroll"));
    	mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_chrome", "smart_scroll_adv_chrome", SYSTEM, "smartscreen_scroll"));
    	mKeyMatchDBInfo.add(setDirectDBInfo("smart_scroll_adv_gmail_body", "smart_scroll_adv_gmail_body", SYSTEM, "smartscreen_scroll"));

	// Pen hover options all depend on the numeric row mapped to air_view_master_onoff.
	mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_information_preview", "pen_hovering_information_preview", SYSTEM, String.valueOf(R.id.header_air_view)));
	mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_progress_preview", "pen_hovering_progress_preview", SYSTEM, String.valueOf(R.id.header_air_view)));
	// Added only when Utils.isVoiceCapable returns true. Otherwise no row matches this key, so
	// getCurrentState reads it as off and getDependecyState as enabled.
	if (Utils.isVoiceCapable(mContext))
	    mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_speed_dial_preview", "pen_hovering_speed_dial_preview", SYSTEM, String.valueOf(R.id.header_air_view)));		
	mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_webpage_magnifier", "pen_hovering_webpage_magnifier", SYSTEM, String.valueOf(R.id.header_air_view)));
	mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_icon_label", "pen_hovering_icon_label", SYSTEM, String.valueOf(R.id.header_air_view)));
	mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_list_scroll", "pen_hovering_list_scroll", SYSTEM, String.valueOf(R.id.header_air_view)));							  
	mKeyMatchDBInfo.add(setDirectDBInfo("key_pen_sound_and_haptic_feedback", "pen_hovering_sound", SYSTEM, String.valueOf(R.id.header_air_view)));
		
	mKeyMatchDBInfo.add(setDirectDBInfo("information_preview", "finger_air_view_information_preview", SYSTEM, String.valueOf(R.id.header_air_view)));
	mKeyMatchDBInfo.add(setDirectDBInfo("progress_bar_preview", "finger_air_view_pregress_bar_preview", SYSTEM, String.valueOf(R.id.header_air_view)));
	mKeyMatchDBInfo.add(setDirectDBInfo("speed_dial_tip", "finger_air_view_speed_dial_tip", SYSTEM, String.valueOf(R.id.header_air_view)));
	mKeyMatchDBInfo.add(setDirectDBInfo("magnifier", "finger_air_view_magnifier", SYSTEM, String.valueOf(R.id.header_air_view)));
	mKeyMatchDBInfo.add(setDirectDBInfo("sound_and_haptic_feedback", "finger_air_view_sound_and_haptic_feedback", SYSTEM, String.valueOf(R.id.header_air_view)));
	// Adds the finger_air_view row early only on the device or model named by these two system
	// properties. An identical row is added later for all devices.
	if (("hltejs01dcm".equals(SystemProperties.get("ro.product.device"))) ||
		("SC-02F".equals(SystemProperties.get("ro.product.model")))) {
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.finger_air_view_settings), "finger_air_view", SYSTEM, null));
	}

	// Glance options depend on quick_glance, which itself depends on air_motion. getDependecyState
	// checks only the direct parent's stored value, not the whole chain.
	mKeyMatchDBInfo.add(setDirectDBInfo("time_and_date", "air_motion_turn_single_photo_view", SYSTEM, "quick_glance"));
	mKeyMatchDBInfo.add(setDirectDBInfo("notification", "glance_view_notification", SYSTEM, "quick_glance"));
	mKeyMatchDBInfo.add(setDirectDBInfo("missed_call", "glance_view_missed_call", SYSTEM, "quick_glance"));
	mKeyMatchDBInfo.add(setDirectDBInfo("unread_message", "glance_view_new_message", SYSTEM, "quick_glance"));
	mKeyMatchDBInfo.add(setDirectDBInfo("battery", "glance_view_battery_charging_info", SYSTEM, "quick_glance"));
	mKeyMatchDBInfo.add(setDirectDBInfo("current_music", "glance_view_now_playing_music", SYSTEM, "quick_glance"));
	
	mKeyMatchDBInfo.add(setDirectDBInfo("single_photo_view", "air_motion_turn_single_photo_view", SYSTEM, "air_turn"));
	// Without braces, this condition guards only the next add. internet_window is left out when
	// Utils.isSettingsUI2013Supported is true.
	if(!(Utils.isSettingsUI2013Supported()))
	mKeyMatchDBInfo.add(setDirectDBInfo("internet_window", "air_motion_turn_internet_window", SYSTEM, "air_turn"));
	mKeyMatchDBInfo.add(setDirectDBInfo("now_playing_on_music", "air_motion_turn_now_playing_on_music", SYSTEM, "air_turn"));
	mKeyMatchDBInfo.add(setDirectDBInfo("bgm_on_lock_screen", "air_motion_turn_bgm_on_lock_screen", SYSTEM, "air_turn"));
	mKeyMatchDBInfo.add(setDirectDBInfo("note_page_view", "air_motion_turn_note_page_view", SYSTEM, "air_turn"));
	mKeyMatchDBInfo.add(setDirectDBInfo("advanced_air_call_accept_auto_start_speaker", "air_motion_call_accept_auto_start_speaker", SYSTEM, "air_call_accept"));

	// S pen menu
	mKeyMatchDBInfo.add(setDirectDBInfo("key_spen_pointer", "pen_hovering_pointer", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("battery_saving", "pen_detect_mode_disabled", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("loss_prevention_alert", "pen_detachment_alert", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("key_writing_buddy", "pen_writing_buddy", SYSTEM, null));

	// one hand control
	mKeyMatchDBInfo.add(setDirectDBInfo("any_screen", "any_screen_enabled", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("dialer", "onehand_dialer_enabled", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("samsung_keypad", "onehand_samsungkeypad_enabled", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("calculator", "onehand_calculator_enabled", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("pattern", "onehand_pattern_enabled", SYSTEM, null)); 
	mKeyMatchDBInfo.add(setDirectDBInfo("torchlight_enable", "torchlight_enable", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("sim_toggle", "icc_lock_enable", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("auto_update", "SOFTWARE_UPDATE_AUTO_UPDATE", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("wifi_only", "SOFTWARE_UPDATE_WIFI_ONLY", SYSTEM, null));
	// Their state comes from the Wi-Fi, Bluetooth and NFC branches at the end of
	// getCurrentStateNoneType, which are matched by these same numbers.
	mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_wifi), null, NONE, null));
	mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_bluetooth), null, NONE, null));
	mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_nfc), null, NONE, null));
	mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_sbeam), "sbeam_mode", SYSTEM, null));

		// Master switches named as dependencies by the dormant, driving, power-saving, air-view
		// and voice-control rows above.
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_blocking), "dormant_switch_onoff", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_driving), "driving_mode_on", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_power_saving), "psm_switch", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_air_view), "air_view_master_onoff", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.finger_air_view_settings), "finger_air_view", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_voice_control), "voice_input_control", SYSTEM, null));

		// Motion/Engine
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_air_motion), "air_motion_engine", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_motion), "master_motion", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_palm_motion), "surface_motion_engine", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_air_command), "air_button_onoff", SYSTEM, null));
		// Reads the same Global column as toggle_airplane.
		mKeyMatchDBInfo.add(setDirectDBInfo(String.valueOf(R.id.header_airplane), "airplane_mode_on", GLOBAL, null));
		// State comes from the Wi-Fi manager's access-point state, and only WIFI_AP_STATE_ENABLED
		// counts as on.
		mKeyMatchDBInfo.add(setDirectDBInfo("enable_switch_wifi_ap", null, NONE, null));
		// nfc
		mKeyMatchDBInfo.add(setDirectDBInfo("toggle_android_beam", null, NONE, String.valueOf(R.id.header_nfc)));

		// These lock-screen rows go through the easy_mode_switch check in
		// getDependecyExceptionState.
		mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_shortcut_menu", "lock_screen_shortcut", SYSTEM, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("safetyzone_settings", "safety_zone_enable", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("multiple_lock_screenswitch", "kg_multiple_lockscreen", SYSTEM, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_myprofile_settings", "my_profile_enabled", SYSTEM, "exception"));
		mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_wakeup_settings", "wake_up_lock_screen", SYSTEM, "exception"));

		mKeyMatchDBInfo.add(setDirectDBInfo("screensaver", "screensaver_enabled", SECURE, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("recommended_apps", "recommended_apps_setting", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("color_blind", "color_blind", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("assistant_menu_preference", "assistant_menu", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("access_control_key", "access_control_use", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("toggle_easy_interaction_preference", "easy_interaction", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("notification_preference", "notification_reminder", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("call_hearing_aid", "hearing_aid", SYSTEM, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("samsung_captioning_preference_screen", "accessibility_sec_captioning_enabled", SECURE, null));
		mKeyMatchDBInfo.add(setDirectDBInfo("google_captioning_preference_screen", "accessibility_captioning_enabled", SECURE, null));
				// Finger print
	mKeyMatchDBInfo.add(setDirectDBInfo("support_secret_box", "fingerprint_secret_box", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("support_webpass", "fingerprint_webpass", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_finger_print", "lock_screen_fingerprint_shortcut", SYSTEM, null));

	mKeyMatchDBInfo.add(setDirectDBInfo("air_motion", "air_motion_engine", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("motion", "master_motion", SYSTEM, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("surface", "surface_motion_engine", SYSTEM, null));

	mKeyMatchDBInfo.add(setDirectDBInfo("smartscreen_scroll", "smart_scroll", SYSTEM, null));

	// NONE row that serves as the dependency for the GPS, network and assisted-GPS rows.
	mKeyMatchDBInfo.add(setDirectDBInfo("location_toggle", null, NONE, null));
	mKeyMatchDBInfo.add(setDirectDBInfo("lock_screen_short_or_camera_widget", "kg_enable_camera_widget", SYSTEM, "exception"));
		
	mKeyMatchDBInfo.add(setDirectDBInfo("dualclock_settings", "dualclock_menu_settings", SYSTEM, null));

	mKeyMatchDBInfo.add(setDirectDBInfo("pen_air_view", "pen_hovering", SYSTEM, null)); //pen air view
	           
	// Air-motion sub-options depend on air_motion, which maps to the same column as a numeric
	// master row above.
	mKeyMatchDBInfo.add(setDirectDBInfo("quick_glance", "air_motion_glance_view", SYSTEM, "air_motion")); //air motion
	mKeyMatchDBInfo.add(setDirectDBInfo("air_scroll", "air_motion_scroll", SYSTEM, "air_motion"));
	mKeyMatchDBInfo.add(setDirectDBInfo("air_turn", "air_motion_turn", SYSTEM, "air_motion"));
	mKeyMatchDBInfo.add(setDirectDBInfo("air_move", "air_motion_item_move", SYSTEM, "air_motion"));
	mKeyMatchDBInfo.add(setDirectDBInfo("air_call_accept", "air_motion_call_accept", SYSTEM, "air_motion"));
	mKeyMatchDBInfo.add(setDirectDBInfo("air_pin", "air_motion_clip", SYSTEM, "air_motion"));
			
	// Motion sub-options depend on motion, whose column master_motion is also mapped by a numeric
	// row.
	mKeyMatchDBInfo.add(setDirectDBInfo("pick_up_to_call_out", "motion_pick_up_to_call_out", SYSTEM, "motion")); //motion
	mKeyMatchDBInfo.add(setDirectDBInfo("pick_up", "motion_pick_up", SYSTEM, "motion"));
	mKeyMatchDBInfo.add(setDirectDBInfo("tilt", "motion_zooming", SYSTEM, "motion"));
	mKeyMatchDBInfo.add(setDirectDBInfo("pan_to_browse_image", "motion_pan_to_browse_image", SYSTEM, "motion"));
	mKeyMatchDBInfo.add(setDirectDBInfo("turn_over", "motion_overturn", SYSTEM, "motion"));
	
	// Surface sub-options depend on surface, mapped to surface_motion_engine.
	mKeyMatchDBInfo.add(setDirectDBInfo("palm_swipe", "surface_palm_swipe", SYSTEM, "surface")); //surface
	mKeyMatchDBInfo.add(setDirectDBInfo("palm_touch", "surface_palm_touch", SYSTEM, "surface"));
        
        mKeyMatchDBInfo.add(setDirectDBInfo("weather", "weather_cover", SYSTEM, null));
	
	mKeyMatchDBInfo.add(setDirectDBInfo("walking_mate", "walk_mate", SYSTEM, null));
	// Enabled only when one of the two emergency-message System values is exactly 1.
	mKeyMatchDBInfo.add(setDirectDBInfo("send_dual_captured_image_key", "send_dual_captured_image", SYSTEM, "exception"));

	}

	/**
	 * Builds one row without checks. The key must not be null, because every lookup calls equals
	 * on each row's keyName as it scans.
	 */
	private SearchDirectDBInfo setDirectDBInfo(String key, String DB, int type, String dependencyKey) {
		SearchDirectDBInfo directDBinfoItem = new SearchDirectDBInfo();
		directDBinfoItem.keyName = key;
		directDBinfoItem.DBName = DB;
		directDBinfoItem.DBType = type;
		directDBinfoItem.dependencyKey = dependencyKey;
		return directDBinfoItem;
	}

	/**
	 * Keys that getDependecyExceptionState gates on Settings.Global.DEVELOPMENT_SETTINGS_ENABLED.
	 * Only keys whose row carries the "exception" dependency reach that check.
	 */
	private final String[] devOptionKey = {
			"keep_screen_on",
			"enforce_read_external",
			"enable_adb",
			"bugreport_in_power", 		
			"allow_mock_location",
			"wait_for_debugger", 
			"verify_apps_over_usb", 
			"show_touches", 
			"pointer_location",			
			"debug_layout", 			
			"show_hw_screen_udpates",
			"show_hw_layers_udpates", 
			"show_hw_overdraw", 
			"show_screen_updates", 			
			"disable_overlays", 			
			"force_hw_ui",
			"force_msaa",				
			"strict_mode", 			
			"show_cpu_usage", 
			"track_frame_time", 
			"immediately_destroy_activities",
			"show_all_anrs", 
			"bt_hci_snoop_log",
			"wifi_display_certification" 
	};

	/**
	 * Returns whether a key's setting is on. It finds the first row for the key, reads an int from
	 * the System, Global or Secure table named there (NONE and unknown keys go to
	 * getCurrentStateNoneType), then turns that int into a boolean. getDependecyState also calls
	 * it to answer a dependency.
	 */
	public boolean getCurrentState(String keyName) {
		int cursorType = -1;
		String cursorDBName = null;
		boolean retResultValue = false;

		// If no row matches, cursorType stays -1, so the key falls through to
		// getCurrentStateNoneType, which returns 0 for names it does not know.
		for (int i = 0; i < mKeyMatchDBInfo.size(); i++) {
			if (mKeyMatchDBInfo.get(i).keyName.equals(keyName)) {
				cursorDBName = mKeyMatchDBInfo.get(i).DBName;
				cursorType = mKeyMatchDBInfo.get(i).DBType;
				break;
			}
		}
		int retValue = 0;
		// Unset System and Global values default to 0, which reads as off.
		if (cursorType == SYSTEM) {
			retValue = Settings.System.getInt(
					mContext.getContentResolver(), cursorDBName, 0);
		} else if (cursorType == GLOBAL) {
			retValue = Settings.Global.getInt(
					mContext.getContentResolver(), cursorDBName, 0);
		} else if (cursorType == SECURE) {
			// auto_restore treats an unset value as on. Every other Secure key defaults to 0,
			// which is off.
			if ("auto_restore".equals(keyName)) {
				retValue = Settings.Secure.getInt(
						mContext.getContentResolver(), cursorDBName, 1);
			} else {
				retValue = Settings.Secure.getInt(mContext.getContentResolver(), cursorDBName, 0);
			}
		} else {
			// Covers NONE rows and keys with no row at all. The helper already returns 1 or 0, so
			// the comparison below still works.
			retValue = getCurrentStateNoneType(keyName);
		}

		// time_12_24 is taken as on only when it is 24, so 12 or unset (0) gives false. Every
		// other key is on when nonzero, so 2 gives true and 0 gives false.
		if ("24 hour".equals(keyName)) {
			retResultValue = (retValue == 24) ? true : false;
		} else {
			retResultValue = (retValue != 0) ? true : false;
		}
		return retResultValue;
	}

	/**
	 * Computes state for keys without a Settings column and returns 1 or 0, so getCurrentState can
	 * treat the result like a stored int. It reads lock-pattern settings, a private preference,
	 * system properties, system services and a SurfaceFlinger query. Two if-chains run in turn:
	 * the first handles named keys, the second handles the numeric keys and a few service toggles.
	 * An unknown key matches neither and yields 0.
	 */
	private int getCurrentStateNoneType(String keyName) {
		boolean retValue = false;
		LockPatternUtils mLockPatternUtils = null;

		// A new LockPatternUtils is built on every call, whatever the key.
		mLockPatternUtils = new LockPatternUtils(mContext, new LockSettingsStandIn(mContext));

		if ("biometric_weak_liveliness".equals(keyName)) {
			retValue = LockPatternUtilsSec.isBiometricWeakLivelinessEnabled(mLockPatternUtils);
		} else if ("allshare_onoff".equals(keyName)) {
			// Reads the private preference file pref_allshare. A missing file or key gives false.
			retValue = mContext.getSharedPreferences("pref_allshare",
					Context.MODE_PRIVATE).getBoolean("allshare_onoff", false);
		} else if ("power_button_instantly_locks".equals(keyName)) {
			retValue = mLockPatternUtils.getPowerButtonInstantlyLocks(UserHandle.myUserId());
		} else if ("visiblepattern".equals(keyName)) {
			retValue = mLockPatternUtils.isVisiblePatternEnabled(UserHandle.myUserId());
		} else if ("clear_font".equals(keyName)) {
			// Only the exact string "1" counts as on. An unset property reads as empty and gives
			// false.
			retValue = SystemProperties.get("persist.sys.font_clarity")
					.equals("1");
		} else if ("toggle_lock_screen_rotation_preference".equals(keyName)) {
			// Inverted: on means rotation is not locked.
			retValue = !RotationPolicy.isRotationLocked(mContext);
		} else if ("backup_data".equals(keyName)) {
			// Asks the backup service directly. A RemoteException is printed and read as off.
			IBackupManager mBackupManager = IBackupManager.Stub
					.asInterface(ServiceManager
							.getService(Context.BACKUP_SERVICE));
			try {
				retValue = mBackupManager.isBackupEnabled();
			} catch (RemoteException e) {
				e.printStackTrace();
				retValue = false;
			}
		} else if ("data_transfer_mode".equals(keyName)) {
			// Asks the USB manager whether the function named "dtf" is enabled.
			retValue = ((UsbManager) mContext.getSystemService(Context.USB_SERVICE))
					.isFunctionEnabled("dtf");
		} else if ("location_gps".equals(keyName)) {
			retValue = Settings.Secure.isLocationProviderEnabled(mContext
					.getContentResolver(), LocationManager.GPS_PROVIDER);
		} else if ("location_vzw_gps".equals(keyName)) {
			retValue = Settings.Secure.isLocationProviderEnabled(mContext
					.getContentResolver(), "vzw_lbs");
		} else if ("enforce_read_external".equals(keyName)) {
			// isPermissionEnforced rethrows binder failures as RuntimeException, so this branch
			// can throw out of getCurrentState.
			retValue = isPermissionEnforced(Manifest.permission.READ_EXTERNAL_STORAGE);
		} else if ("debug_layout".equals(keyName)) {
			retValue = SystemProperties.getBoolean("debug.layout",
					false);
		} else if ("show_hw_screen_udpates".equals(keyName)) {
			retValue = SystemProperties.getBoolean(
					"debug.hwui.show_dirty_regions", false);
		} else if ("show_hw_layers_udpates".equals(keyName)) {
			retValue = SystemProperties.getBoolean(
					"debug.hwui.show_layers_updates", false);
		} else if ("show_hw_overdraw".equals(keyName)) {
			// Always reported as off.
			retValue = false;
		} else if ("show_screen_updates".equals(keyName)) {
			retValue = false;
			try {
				// Queries SurfaceFlinger directly with transaction code 1010 and takes the reply's
				// third int as this flag, where nonzero means on. If the service is absent or the
				// call throws, the result stays false.
				IBinder flinger = ServiceManager.getService("SurfaceFlinger");
				if (flinger != null) {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					data.writeInterfaceToken("android.ui.ISurfaceComposer");
					flinger.transact(1010, data, reply, 0);
					// skip the first two reply values
					reply.readInt();
					reply.readInt();
					// Third int of the reply, read after the two skipped values.
					int enabled = reply.readInt();
					retValue = (enabled != 0) ? true : false;

					reply.recycle();
					data.recycle();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if ("disable_overlays".equals(keyName)) {
			retValue = false;
			try {
				// Same SurfaceFlinger query as show_screen_updates, but reads the fifth int of the
				// reply.
				IBinder flinger = ServiceManager.getService("SurfaceFlinger");
				if (flinger != null) {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					data.writeInterfaceToken("android.ui.ISurfaceComposer");
					flinger.transact(1010, data, reply, 0);
					// skip the first four reply values
					reply.readInt();
					reply.readInt();
					reply.readInt();
					reply.readInt();
					int disableOverlays = reply.readInt();
					retValue = (disableOverlays != 0) ? true : false;
					reply.recycle();
					data.recycle();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if ("force_hw_ui".equals(keyName)) {
			retValue = SystemProperties.getBoolean(
					"persist.sys.ui.hw", false);
		} else if ("force_msaa".equals(keyName)) {
			retValue = SystemProperties.getBoolean("debug.egl.force_msaa",
					false);
		} else if ("strict_mode".equals(keyName)) {
			// An empty property reads as off without parsing. Otherwise
			// SystemProperties.getBoolean decides, with false as the fallback.
			retValue = TextUtils.isEmpty(SystemProperties.get("persist.sys.strictmode.visual")) ? false
					: SystemProperties.getBoolean("persist.sys.strictmode.visual",
							false);
		} else if ("track_frame_time".equals(keyName)) {
			retValue = SystemProperties.getBoolean(
					"debug.hwui.profile", false);
		} else if ("backup_data".equals(keyName)) {
			IBackupManager mBackupManager = IBackupManager.Stub
					.asInterface(ServiceManager
							.getService(Context.BACKUP_SERVICE));
			try {
				retValue = mBackupManager.isBackupEnabled();
			} catch (RemoteException e) {
				e.printStackTrace();
				retValue = false;
			}
		} else if ("visiblesignature".equals(keyName)) {
			// Always reported as off.
			retValue = false;
		} else if ("location_network".equals(keyName) || "mNetwork".equals(keyName)) {
			retValue = Settings.Secure.isLocationProviderEnabled(mContext
					.getContentResolver(), LocationManager.NETWORK_PROVIDER);
		} else if ("location_vzw_network".equals(keyName)) {
			retValue = Settings.Secure.isLocationProviderEnabled(mContext
					.getContentResolver(), LocationManager.NETWORK_PROVIDER);
		}
		// Second chain, evaluated whatever the first chain did. No key appears in both chains, so
		// at most one branch in total sets retValue.
		if (String.valueOf(R.id.header_wifi).equals(keyName)) {
			WifiManager wifi = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			// Counts both WIFI_STATE_ENABLED and WIFI_STATE_ENABLING as on. Disabling, disabled
			// and unknown read as off.
			retValue = (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED
					|| wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLING) ? true
					: false;
		} else if (String.valueOf(R.id.header_bluetooth).equals(keyName)) {
			LocalBluetoothAdapter adapter = LocalBluetoothManager
					.getInstance(mContext).getBluetoothAdapter();
			// Bluetooth in STATE_ON or STATE_TURNING_ON reads as on, and every other adapter state
			// as off.
			retValue = (adapter.getBluetoothState() == BluetoothAdapter.STATE_ON || adapter
					.getBluetoothState() == BluetoothAdapter.STATE_TURNING_ON) ? true
					: false;
		} else if (String.valueOf(R.id.header_nfc).equals(keyName)) {
			NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
			// Only STATE_ON counts, so an adapter that is turning on reads as off, unlike Wi-Fi
			// and Bluetooth.
			retValue = (nfcAdapter.getAdapterState() == NfcAdapter.STATE_ON) ? true
					: false;
		} else if ("toggle_android_beam".equals(keyName)) {
			NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
			// Android Beam is on when the adapter reports NDEF push enabled.
			retValue = nfcAdapter.isNdefPushEnabled() ? true : false;
		}  else if ("location_toggle".equals(keyName)) {
			// On when either provider is enabled. Example: GPS off and network on gives true, and
			// only both off gives false.
			boolean gps = Settings.Secure.isLocationProviderEnabled(mContext
						.getContentResolver(), LocationManager.GPS_PROVIDER);
			boolean network = Settings.Secure
						.isLocationProviderEnabled(mContext
								.getContentResolver(),
								LocationManager.NETWORK_PROVIDER);

			retValue = (gps || network) ? true : false;
		} else if ("enable_switch_wifi_ap".equals(keyName)) {
			WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			// Only the fully enabled access-point state counts; enabling or failed read as off.
			retValue = (wm.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED);
		} 

		// Converted back to an int so getCurrentState can apply its nonzero rule.
		return (retValue ? 1 : 0);
	}

	/**
	 * Returns whether a key's switch should be enabled. It finds the first row for the key and
	 * looks at its dependency. A null dependency or a missing row gives true, "exception" goes to
	 * getDependecyExceptionState, and any other value is taken as another key and answered by
	 * getCurrentState. The check is one level deep: for time_and_date it reads quick_glance's
	 * stored value, not whether quick_glance is itself enabled by air_motion.
	 */
	public boolean getDependecyState(String keyName) {
		String cursorDependencyName = null;
		boolean bState = true;
		for (int i = 0; i < mKeyMatchDBInfo.size(); i++) {
			if (mKeyMatchDBInfo.get(i).keyName.equals(keyName)) {
				cursorDependencyName = mKeyMatchDBInfo.get(i).dependencyKey;
				break;
			}
		}

		if ("exception".equals(cursorDependencyName)) {
			bState = getDependecyExceptionState(keyName);
		} else if (cursorDependencyName != null) {
			bState = getCurrentState(cursorDependencyName);
		} 
		return bState;
	}

	/**
	 * Hand-written enable rules for rows whose dependency is "exception". The result starts as
	 * true and only the branch for the given key can change it, so a key with no branch and no
	 * devOptionKey entry stays enabled.
	 */
	private boolean getDependecyExceptionState(String keyName) {
		boolean bState = true;
		if ("vibrate_when_ringing".equals(keyName)) {
			// getPhoneSilentModeSettingValue returns only string literals, and identical literals
			// are the same interned object in Java, so these reference comparisons match them.
			if ((getPhoneSilentModeSettingValue() == "vibrate")
					|| (getPhoneSilentModeSettingValue() == "mute")) {
				bState = false;
			}
		} else if ("lock_screen_short_or_camera_widget".equals(keyName)) {
			// kg_multiple_lockscreen defaults to 1 when unset. The shortcut/camera widget row is
			// disabled when that value is not 1 or when a secure lock is set.
			boolean bKGState = (Settings.System.getInt(
					mContext.getContentResolver(), "kg_multiple_lockscreen", 1) == 1) ? true
					: false;
			LockPatternUtils mLockPatternUtils = null;
			mLockPatternUtils = new LockPatternUtils(mContext, new LockSettingsStandIn(mContext));

			if (!bKGState || mLockPatternUtils.isSecure(UserHandle.myUserId())) {
				bState = false;
			}
		} else if ("wait_for_debugger".equals(keyName)) {
			// Starts from false here: the switch is enabled only when a debug app name is stored
			// and is non-empty.
			bState = false;
			String debugApp = Settings.Global.getString(
					mContext.getContentResolver(), Settings.Global.DEBUG_APP);
			if (null != debugApp && debugApp.length() > 0) {
				bState = true;
			}
		} else if ("verify_apps_over_usb".equals(keyName)) {
			// Disabled unless enableVerifierSetting finds ADB on, verification on and a verifier
			// receiver present.
			if (!enableVerifierSetting()) {
				bState = false;
			}
		} else if ("multiple_lock_screenswitch".equals(keyName)
				|| "lock_screen_myprofile_settings".equals(keyName)
				|| "lock_screen_wakeup_settings".equals(keyName)
				|| "lock_screen_shortcut_menu".equals(keyName)) {
			// easy_mode_switch defaults to 1, and any other stored value disables these four
			// lock-screen rows.
			boolean bEasyMode = (Settings.System.getInt(
					mContext.getContentResolver(), "easy_mode_switch", 1) == 1) ? true
					: false;
			if (!bEasyMode) {
				bState = false;
			}
		} else if (String.valueOf(R.id.header_multi_window).equals(keyName)) {
			// Enabled only when access_control_enabled is 0 (the default) and easy_mode_switch is
			// 1 (the default). Example: access control set to 1 gives false whatever easy mode
			// holds.
			boolean accessControl = Settings.System.getInt(
					mContext.getContentResolver(), "access_control_enabled", 0) == 0 ? true : false;
			boolean easyModeSwitch = Settings.System.getInt(
					mContext.getContentResolver(), "easy_mode_switch", 1) == 1 ? true : false;
			if (!accessControl || !easyModeSwitch) {
				bState = false;
			}
		} else if ("send_dual_captured_image_key".equals(keyName)) {
			// True when either emergency-message value is exactly 1. Both unset gives false.
			bState = (Settings.System.getInt(
					mContext.getContentResolver(), "send_emergency_message", 0) == 1 || 
					Settings.System.getInt(mContext.getContentResolver(), "send_b_emergency_message", 0) == 1);
		} else {
			// developer options depend on the development settings switch
			for (int i = 0; i < mKeyMatchDBInfo.size(); i++) {
				// Any other key found in devOptionKey is disabled while
				// DEVELOPMENT_SETTINGS_ENABLED is 0 or unset. The loop stops at the first match.
				if (devOptionKey[i].equals(keyName)) {
					if (Settings.Global.getInt(mContext.getContentResolver(),
							Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
							0) == 0) {
						bState = false;
					}
					break;
				}
			}
		}
		return bState;
	}

	/**
	 * Asks the package manager through ActivityThread. A RemoteException is wrapped in a
	 * RuntimeException rather than reported as false, so callers see the failure as an unchecked
	 * exception.
	 */
	private static boolean isPermissionEnforced(String permission) {
		try {
			final IPackageManager pm = ActivityThread.getPackageManager();
			return IPackageManagerSec.isPermissionEnforced(pm, permission);
		} catch (RemoteException e) {
			throw new RuntimeException(
					"Problem talking with PackageManager",
					e);
		}
	}
	
	/**
	 * Only a positive click while mDialogType is 2 acts: it turns backup off through the backup
	 * service when that service is found. Every click, including negative or neutral, resets
	 * mDialogType to 0, so a later click does nothing until the type is set again.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (mDialogType == 2) {
				final IBackupManager mBackupManager = IBackupManager.Stub.asInterface(ServiceManager.getService(Context.BACKUP_SERVICE));
				if (mBackupManager != null) {
					try {
						mBackupManager.setBackupEnabled(false);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
		mDialogType = 0;
	}

	/**
	 * Maps the ringer mode to "mute", "vibrate" or "off". A mode outside the three handled cases
	 * keeps the default "off".
	 */
	private String getPhoneSilentModeSettingValue()
	{
		String switchState = "off";
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		int mod = mAudioManager.getRingerMode();
		switch(mod) {
			case AudioManager.RINGER_MODE_SILENT:
				switchState = "mute";
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				switchState = "vibrate";
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				switchState = "off";
				break;
		}
		return switchState;
	}

	/**
	 * True only when ADB is on (unset counts as off), package verification is on (unset counts as
	 * on), and at least one broadcast receiver handles ACTION_PACKAGE_NEEDS_VERIFICATION for the
	 * APK MIME type. Example: ADB on, verifier unset and one receiver gives true. ADB unset gives
	 * false without querying the package manager.
	 */
	private boolean enableVerifierSetting() {
		boolean bReturn = false;
		final ContentResolver resolver = mContext.getContentResolver();
		if (Settings.Global.getInt(resolver,
			Settings.Global.ADB_ENABLED, 0) != 0
			&& Settings.Global.getInt(resolver,
			"package_verifier_enable", 1) != 0) {
			final PackageManager pm = mContext.getPackageManager();
			final Intent verification = new Intent(
					Intent.ACTION_PACKAGE_NEEDS_VERIFICATION);
			verification.setType("application/vnd.android.package-archive");
			verification.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Receivers are matched on this action and MIME type. An empty result list leaves the
			// result false.
			final List<ResolveInfo> receivers = pm.queryBroadcastReceivers(
					verification, 0);
			if (receivers.size() != 0)
				bReturn = true;
		}
		return bReturn;
	}
}
