/*
 * Builds a settings screen of switches that turn whole motion feature groups on and off by writing
 * integer flags into system settings, and keeps the switches in step with those flags. onCreate
 * inflates the screen and wires each motion switch to onPreferenceChange. onResume reads the flags
 * and registers content observers that re-check a switch whenever its flag changes elsewhere;
 * onPause removes those observers. Turning a group on is intercepted by a dialog when every
 * sub-option of that group is off, and for air motion also when TalkBack is on; those dialogs
 * write the flag themselves and may open the group's detail screen. Each tracked dialog is opened
 * only after dismissAllDialog, so at most one of them is showing.
 */
package com.android.settings_ex.motion2013;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;
import android.text.SpannableString;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.settings_ex.AirCmdPreferenceEnabler;
import com.android.settings_ex.AirViewPreferenceEnabler;
import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;

public class SMotionSettings extends SettingsPreferenceFragment 
	implements Preference.OnPreferenceChangeListener  {
	
	/**
	 * Switches looked up by key in onCreate. The four motion switches write their own flags
	 * through onPreferenceChange, while the air view and air command switches are handed to their
	 * enablers.
	 */
	private SwitchPreferenceScreen mAirMotion;
	private SwitchPreferenceScreen mMotion;
	private SwitchPreferenceScreen mSurface;
	private SwitchPreferenceScreen mSideMotion;
	private SwitchPreferenceScreen mAirView;
	private SwitchPreferenceScreen mAirCommand;
	
	/**
	 * Non-null only while a dialog is open; dismissAllDialog closes each one and clears its field.
	 */
	private AlertDialog mGuideDialog = null;
	private AlertDialog mMotionUnlockDialog = null;
	private AlertDialog mTalkbackDisableDialog = null;
	private AlertDialog mAllDisabledDialog = null;
	
	private ContentResolver mResolver;
	
	/**
	 * Unchecks a switch chosen by msg.what: 0 air motion, 1 motion, 2 surface, 3 side motion;
	 * other values are ignored. The TalkBack cancel button posts 0 with a 10 ms delay instead of
	 * calling setChecked directly.
	 */
	protected Handler mSwitchUncheckHandler = new Handler() {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 0:
	                mAirMotion.setChecked(false);
	                break;
	            case 1:
	                mMotion.setChecked(false);
	                break;
	            case 2:
	                mSurface.setChecked(false);
	                break;
	            case 3:
	            	mSideMotion.setChecked(false);
	            	break;
	            }
	        }
	    };

	/**
	 * Re-reads air_motion_engine whenever it changes, including from the dialogs here or other
	 * screens; any nonzero value counts as on. The three observers below do the same for their own
	 * keys.
	 */
	private ContentObserver mAirMotionObserver = new ContentObserver(new Handler()) {
	        @Override
	        public void onChange(boolean selfChange) {
	            mAirMotion.setChecked(Settings.System.getInt(
	            		getContentResolver(), "air_motion_engine", 0) != 0);
	        }
	    };
	
	private ContentObserver mMotionObserver = new ContentObserver(new Handler()) {
	        @Override
	        public void onChange(boolean selfChange) {
	            mMotion.setChecked(Settings.System.getInt(
	            		getContentResolver(), "master_motion", 0) != 0);
	        }
	    };
	
	private ContentObserver mHandMotionObserver = new ContentObserver(new Handler()) {
	        @Override
	        public void onChange(boolean selfChange) {
	            mSurface.setChecked(Settings.System.getInt(
	            		getContentResolver(), "surface_motion_engine", 0) != 0);
	        }
	    };
	    
	private ContentObserver mSideMotionObserver = new ContentObserver(new Handler()) {
	        @Override
	        public void onChange(boolean selfChange) {
	            mSideMotion.setChecked(Settings.System.getInt(
	            		getContentResolver(), "master_side_motion", 0) != 0);
	        }
	    };
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Every key looked up below must exist in this preference resource, because the results
        // are used without null checks.
        addPreferencesFromResource(R.xml.search_smotion_settings);
        
        mAirMotion = (SwitchPreferenceScreen)findPreference("air_motion");
        mMotion = (SwitchPreferenceScreen)findPreference("motion");
        mSurface = (SwitchPreferenceScreen)findPreference("surface");
        mSideMotion = (SwitchPreferenceScreen)findPreference("side_motion");       
        mAirView = (SwitchPreferenceScreen)findPreference("air_view_settings");
        mAirCommand = (SwitchPreferenceScreen)findPreference("header_air_command");
        
        mAirMotion.setOnPreferenceChangeListener(this);
        mMotion.setOnPreferenceChangeListener(this);
        mSurface.setOnPreferenceChangeListener(this);
        mSideMotion.setOnPreferenceChangeListener(this);
        
        airViewEnabler = new AirViewPreferenceEnabler(getActivity(), mAirView);
        airCmdEnabler = new AirCmdPreferenceEnabler(getActivity(), mAirCommand);
                
        PreferenceScreen ps = getPreferenceScreen(); 
        
        // Devices that are not voice capable get a different summary for the motion switch.
        if(!Utils.isVoiceCapable(getActivity())){
        	mMotion.setSummary(R.string.motion_summary_not_voice_capable);
        }
        // Side motion is always removed from the screen, yet the field is still read and written
        // in onResume, so the preference must still be present in the resource.
        ps.removePreference(mSideMotion);
        if (!Utils.isListUI(getActivity())) {
        	ps.removePreference(mAirView);
        }
        
        // Air command stays on screen only when auto air view is supported and the list UI is in
        // use.
        if (!Utils.isAutoAirViewSupported() ||
        		!Utils.isListUI(getActivity())) {
        	ps.removePreference(mAirCommand);
        }
        
        
		// Applies a value passed in from search to one switch, using the inherited mOpenDetailMenu
		// and mSettingValue. A value of 1 means on, any other value except -1 means off. Example:
		// mSettingValue 0 with parent key "motion" unchecks the switch, then onPreferenceChange
		// writes master_motion 0 and calls autoTurnOffMotionEngine. Side motion has no branch
		// here.
		if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())
				&& mOpenDetailMenu && mSettingValue != -1) {
			String preKey = getArguments().getString("extra_parent_preference_key");
			boolean on = mSettingValue == 1 ? true : false;
			if ("air_motion".equals(preKey)) {
				mAirMotion.setChecked(on);
				onPreferenceChange(mAirMotion, on);
			} else if ("motion".equals(preKey)) {
				mMotion.setChecked(on);
				onPreferenceChange(mMotion, on);
			} else if ("surface".equals(preKey)) {
				mSurface.setChecked(on);
				onPreferenceChange(mSurface, on);
			}
		}
	}
	
    /**
     * Created in onCreate and driven by resume and pause alongside the fragment.
     */
    private AirViewPreferenceEnabler airViewEnabler;
    private AirCmdPreferenceEnabler airCmdEnabler;

	@Override
	public void onResume() {
        super.onResume();
        
        Log.secD("SMotionSettings", "onResume()");
         
        // Cached resolver; the isAll...Disabled methods also reassign it.
        mResolver = getContentResolver();
        
        // Syncs every switch with its flag before the observers start, so the screen is right even
        // if a flag changed while the fragment was away.
        mAirMotion.setChecked(Settings.System.getInt(
        		mResolver, "air_motion_engine", 0) != 0);
        mMotion.setChecked(Settings.System.getInt(
        		mResolver, "master_motion", 0) != 0);
        mSurface.setChecked(Settings.System.getInt(
        		mResolver, "surface_motion_engine", 0) != 0);
        mSideMotion.setChecked(Settings.System.getInt(
        		mResolver, "master_side_motion", 0) != 0);
        
	    // The true flag also reports changes to descendant URIs; these registrations are undone in
	    // onPause.
	    mResolver.registerContentObserver(Settings.System.getUriFor("air_motion_engine"),
	    		true, mAirMotionObserver);
	    mResolver.registerContentObserver(Settings.System.getUriFor("master_motion"),
	    		true, mMotionObserver);
	    mResolver.registerContentObserver(Settings.System.getUriFor("surface_motion_engine"),
	    		true, mHandMotionObserver);
	    mResolver.registerContentObserver(Settings.System.getUriFor("master_side_motion"),
	    		true, mSideMotionObserver);
	    
	    airViewEnabler.resume();
	    airCmdEnabler.resume();
	}
	
    @Override
    public void onPause() {
        super.onPause();
        // Open dialogs are dismissed on pause only when ro.csc.sales_code equals one of these two
        // values; otherwise they stay open across a pause.
        if("DCM".equals(SystemProperties.get("ro.csc.sales_code")) || "KDI".equals(SystemProperties.get("ro.csc.sales_code")))
             dismissAllDialog();

	    airViewEnabler.pause();
	    airCmdEnabler.pause();
	    mResolver.unregisterContentObserver(mAirMotionObserver);
	    mResolver.unregisterContentObserver(mMotionObserver);
	    mResolver.unregisterContentObserver(mHandMotionObserver);
	    mResolver.unregisterContentObserver(mSideMotionObserver);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	getContentResolver().unregisterContentObserver(mAirMotionObserver);
    	getContentResolver().unregisterContentObserver(mMotionObserver);
    	getContentResolver().unregisterContentObserver(mHandMotionObserver);
    	getContentResolver().unregisterContentObserver(mSideMotionObserver);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	// On dual-folder devices, releasing left or right toggles the selected switch row through
    	// performClick and consumes the key. Key-down events, other keys, a null item and rows
    	// that are not switches return false, so default handling goes on.
    	if(Utils.isDualFolderType(getActivity())) {
    		getListView().setOnKeyListener(new View.OnKeyListener() {
    			@Override
    			public boolean onKey(View v, int keyCode, KeyEvent event) {
    				if (event.getAction() == KeyEvent.ACTION_UP) {
    					switch (keyCode) {
    					case KeyEvent.KEYCODE_DPAD_LEFT:
    					case KeyEvent.KEYCODE_DPAD_RIGHT:
    						int pos =  getListView().getSelectedItemPosition();
    						Object item = getPreferenceScreen().getRootAdapter().getItem(pos);
    						if (item == null) {
    						   	Log.secD("SMotionSettings", "dispatchKeyEvent item is null");
    							return false;
    						}
    						if (item instanceof SwitchPreferenceScreen) {
    							((SwitchPreferenceScreen) item).performClick();
    							return true;
    						}
    						break;
    					}
    				}
    				return false;
    			}
    		});
    	}
    }
    
	/**
	 * Always returns true, so the switch takes the new state even when a dialog intercepts; the
	 * dialogs, the uncheck handler and the observers bring it back in line with the stored flag.
	 * Boolean true maps to 1 and false to 0.
	 */
	public boolean onPreferenceChange(Preference preference, Object objValue) {	

	    String key = preference.getKey();
	    
	    int value = ((Boolean)objValue) ? 1 : 0;
	    
		/*
		 * OptionItem - operation stop when all items disabled
		 * 			air motion
		 */
		if ("air_motion".equals(key)) {
         	// TalkBack is checked first, so with TalkBack on the all-disabled dialog can only
         	// appear later, after the TalkBack dialog's OK button.
         	if (Utils.isTalkBackEnabled(getActivity()) && (Boolean)objValue) {
         		showTalkBackDisableDialog();
         	} else if(isAllAirMotionDisabled() 
         		&& (Boolean)objValue) {
         			showAllOptionDisabledDialog(
         			R.string.motion_alert_title,
         			R.string.air_motion_all_options_disabled, 
         			key
         			);
         	} else {
	         	// Enabling normally writes the flag, broadcasts the change, then shows the guide
	         	// unless the user has ticked its do-not-show-again box. Disabling only writes and
	         	// broadcasts.
	         	Settings.System.putInt(getContentResolver(), "air_motion_engine", value);
	         	
				broadcastAirMotionChanged((Boolean)objValue);
				
				if ((Boolean)objValue) {
				   	SharedPreferences pref = 
					   			PreferenceManager.getDefaultSharedPreferences(getActivity());
					boolean do_not_show_again = 
				        		pref.getBoolean("pref_air_motion_sensor_noti", false);
					 
					if (!do_not_show_again) {
						showGuideDialog(true);
					}
				}
         	}
        }
		/*
		 * OptionItem - operation stop when all items disabled
		 * 			motion
		 */
		else if ("motion".equals(key)) {
			// Sub-options are checked only when turning on; turning off always writes 0 and calls
			// autoTurnOffMotionEngine.
			if ((Boolean)objValue) {
				if(isAllMotionDisabled()) {
				    showAllOptionDisabledDialog(
				    R.string.motion_alert_title,
				    R.string.motion_all_options_disabled,				    
				    key);
				} else { 
					Settings.System.putInt(getContentResolver(), "master_motion", value);
					Utils.turnOnMotionEngine(getActivity());
				}
        	} else {
	         	Settings.System.putInt(getContentResolver(), "master_motion", value);
        		Utils.autoTurnOffMotionEngine(getActivity());
        	}
        }
		/*
		 * OptionItem - operation stop when all items disabled
		 * 			hand motion
		 */
		else if ("surface".equals(key)) {
			// The TalkBack popup appears only when at least one hand-motion option is on. The flag
			// is still written at once by the branch below, and the popup's buttons then overwrite
			// it: OK with 1, cancel with 0.
			if ( Utils.isTalkBackEnabled(getActivity()) && (Boolean)objValue 
				&& !isAllHandMotionDisabled()) {
         		makeTalkBackDisablePopup();
        	}

	        if (isAllHandMotionDisabled() 
	        	&& (Boolean)objValue) {
         			showAllOptionDisabledDialog(
         			R.string.motion_alert_title,
         			R.string.air_motion_all_options_disabled, 
         			key
         			);
			} else {
				Settings.System.putInt(getContentResolver(), "surface_motion_engine", value);
			}
        } 
		/*
		 * OptionItem - operation stop when all items disabled
		 * 			side motion
		 */
		else if ("side_motion".equals(key)) {
			// Same pattern as motion: only turning on is checked against the sub-options, and both
			// directions go through the motion-engine helpers.
			if ((Boolean)objValue) {
				if(isAllSideMotionDisabled()) {
	    			showAllOptionDisabledDialog(
	    				R.string.motion_alert_title,
	    				R.string.side_motion_all_options_disabled,
	
	    				key);
	    		} else {
	        		Settings.System.putInt(getContentResolver(), "master_side_motion", value);
	        		Utils.turnOnMotionEngine(getActivity());
	    		}
        	} else {
        		Settings.System.putInt(getContentResolver(), "master_side_motion", value);
	        	Utils.autoTurnOffMotionEngine(getActivity());
        	}
        }
		return true;
	}
	
	/**
	 * Builds the air motion guide from an inflated layout: picture, message text and a
	 * do-not-show-again checkbox. A true flag makes the checkbox visible; false leaves the
	 * layout's own visibility. Ticking the box and pressing the positive button stores
	 * pref_air_motion_sensor_noti as true, which stops later guides from onPreferenceChange and
	 * the TalkBack dialog.
	 */
	private void showGuideDialog(boolean showagain_checkbox_flag) {
		dismissAllDialog();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(
    			Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.air_motion_guide_dialog, null);
        
        TextView message = (TextView)layout.findViewById(R.id.message);
        ImageView image = (ImageView) layout.findViewById(R.id.sensor_settings_image);
        final TwCheckBox checkbox = (TwCheckBox) layout.findViewById(R.id.checkbox);
        checkbox.setChecked(false);
        if(showagain_checkbox_flag)
            checkbox.setVisibility(View.VISIBLE);
        
        image.setImageResource(R.drawable.air_motion_indicator_3);


        Resources res = getResources();
        // The integer resource fills the format placeholder in the middle sentence of the message.
        int proper_distance = res.getInteger(R.integer.air_motion_proper_distance);
        
        String original_str = res.getString(R.string.air_motion_guide_intro)
        			+ ". " +
        		String.format(res.getString(R.string.air_motion_guide_distance), proper_distance) +
        		"." +
        		"\n" +
        		res.getString(R.string.air_motion_guide_ending);
        
        // A Japanese locale rebuilds the message with a fixed 7 in place of the resource integer,
        // and with different separators.
        if("ja".equals(getResources().getConfiguration().locale.getLanguage()))
        {
        	original_str = res.getString(R.string.air_motion_guide_intro) +
        			" " +
        			String.format(res.getString(R.string.air_motion_guide_distance), 7) +
        			"\n" +
        			res.getString(R.string.air_motion_guide_ending);
        }
        
        Drawable mDrawable = res.getDrawable(R.drawable.air_motion_guide_inline_icon);
        
        // An image is merged into the text; when that returns null, a plain string resource is
        // shown instead.
        SpannableString message_str = Utils.makeStringWithImage(original_str, mDrawable);

        if(message_str != null)
            message.setText(message_str);
        else
        	message.setText(R.string.air_motion_guide_message);
        
		builder.setView(layout);
		builder.setTitle(R.string.air_motion_guide_title);
		// Saving the preference is the only effect; the dialog closes by the builder's default
		// behaviour.
		builder.setPositiveButton(R.string.wifi_ap_switch_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(checkbox.isChecked())
				{
					SharedPreferences pref =
						PreferenceManager.getDefaultSharedPreferences(getActivity());
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("pref_air_motion_sensor_noti", true);
					editor.commit();
				}				
			}

		});
		mGuideDialog = builder.create();
		mGuideDialog.show();
	
	}
	
	//show a talkback disable dialog when user setting "AirMotion On"
	private void showTalkBackDisableDialog() {
		// Opens the TalkBack warning for air motion. OK turns TalkBack off and goes on to enable
		// air motion. Cancel and any other dismissal leave the switch matching the stored flag.
		dismissAllDialog();
		
    	mTalkbackDisableDialog = new AlertDialog.Builder(getActivity())
    			.setMessage(R.string.air_motion_talkback_dialog_message)
				.setTitle(R.string.air_motion_talkback_dialog_title)
				.setPositiveButton(
					android.R.string.ok,
					new DialogInterface.OnClickListener() {
						// The flag is written and broadcast before the sub-options are checked, so
						// the all-disabled dialog that may follow finds air motion already on.
						public void onClick(DialogInterface dialog, int whichButton) {
						//turn off the talkback
							Utils.turnOffTalkBack(getActivity());
						//turn on the air motion			
							Settings.System.putInt(getContentResolver(), "air_motion_engine", 1);
							
		        			broadcastAirMotionChanged(true);
		        			
		        			if(isAllAirMotionDisabled())
		        			{
		        				showAllOptionDisabledDialog(
		            			R.string.motion_alert_title,
		            			R.string.air_motion_all_options_disabled, 
		            			"air_motion"
		            			);
		        			} else {
		        				SharedPreferences pref = 
		        					PreferenceManager.getDefaultSharedPreferences(getActivity());
		        				boolean do_not_show_again = 
		        					pref.getBoolean("pref_air_motion_sensor_noti", false);
		        				
		        				if (!do_not_show_again)
		        					showGuideDialog(true);
		        			}
						}
					}
				)
				.setNegativeButton(
					android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						    // Message 0 unchecks the air motion switch, undoing the check that
						    // onPreferenceChange let through.
						    mSwitchUncheckHandler.sendEmptyMessageDelayed(0, 10);
						}
					}
				)
				.create();
		
    	mTalkbackDisableDialog.show();
    	// Set after show and run on every dismissal, including the back key, so the switch always
    	// ends up matching air_motion_engine.
    	mTalkbackDisableDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				mAirMotion.setChecked(Settings.System.getInt(
           		getContentResolver(), "air_motion_engine", 0) != 0);
			}
		});
	}
	
	/**
	 * Opens a non-cancelable dialog with only an OK button, which turns the group's flag on and
	 * opens that group's detail screen where a sub-option can be enabled. The key picks the
	 * branch, and an unrecognised key makes OK do nothing beyond closing.
	 */
	private void showAllOptionDisabledDialog(
			int title_res_id,
			int message_res_id,
			String key) {
		dismissAllDialog();
		// Final copy so the click listener can read the key.
		final String motion_type = key;
    	mAllDisabledDialog = new AlertDialog.Builder(getActivity())
    			.setMessage(message_res_id)
				.setTitle(title_res_id)
				.setCancelable(false)
				.setPositiveButton(
					android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface di, int i) {
							if ("air_motion".equals(motion_type)) {
								// Air motion also broadcasts the change, matching the direct path
								// in onPreferenceChange.
								Settings.System.putInt(getContentResolver(), "air_motion_engine", 1);
								broadcastAirMotionChanged(true);
								((PreferenceActivity)getActivity()).startPreferencePanel(
										AirMotionSettings.class.getName(), new Bundle(), 
										R.string.air_motion_panel_title, null, null, 0);
							} else if ("motion".equals(motion_type)) {
								Settings.System.putInt(getContentResolver(), "master_motion", 1);
								Utils.turnOnMotionEngine(getActivity()); // Turn on master motion engine
								((PreferenceActivity)getActivity()).startPreferencePanel(
										MotionSettings.class.getName(), new Bundle(), 
										R.string.motion_panel_title_motions, null, null, 0);
							} else if ("surface".equals(motion_type)) {
								// Surface and side motion only write their flag before opening the
								// detail screen; motion also starts the motion engine.
								Settings.System.putInt(getContentResolver(), "surface_motion_engine", 1);
								((PreferenceActivity)getActivity()).startPreferencePanel(
										HandMotionSettings.class.getName(), new Bundle(), 
										R.string.hand_motion_panel_title, null, null, 0);
							} else if ("side_motion".equals(motion_type)) {
								Settings.System.putInt(getContentResolver(), "master_side_motion", 1);
								((PreferenceActivity)getActivity()).startPreferencePanel(
										SideMotionSettings.class.getName(), new Bundle(), 
										R.string.side_motion_panel_title, null, null, 0);
							}
						}
					}
				)
				.create();
		
		mAllDisabledDialog.show();
	}
	
    /**
     * Closes and forgets each tracked dialog. The surface TalkBack popup is not held in a field,
     * so it is out of this method's reach.
     */
    private void dismissAllDialog() {
    	if (mTalkbackDisableDialog != null) {
    		mTalkbackDisableDialog.dismiss();
    		mTalkbackDisableDialog = null;
    	}
    	if (mAllDisabledDialog != null) {
    		mAllDisabledDialog.dismiss();
    		mAllDisabledDialog = null;
    	}
    	if (mGuideDialog != null) {
    		mGuideDialog.dismiss();
    		mGuideDialog = null;
    	}
    }
    
	/* Return true, if all air motion function is disabled */
	public boolean isAllAirMotionDisabled() {
    	// Bitwise-ORs five air motion flags, and any positive result means some option is on.
    	// Example: scroll 1 and the rest 0 gives checkAll 1, so it returns false. A negative
    	// stored value keeps checkAll below 1, so it counts as disabled.
    	mResolver = getContentResolver();

		int checkAll = 0;
        int on = 0;
		on = Settings.System.getInt(mResolver, "air_motion_glance_view", 0);
        checkAll |= on;

        on = 0;
        on = Settings.System.getInt(mResolver, "air_motion_scroll", 0);
        checkAll |= on;

		on = 0;
        on = Settings.System.getInt(mResolver, "air_motion_turn", 0);
        checkAll |= on;

        on = 0;
        on = Settings.System.getInt(mResolver, "air_motion_item_move", 0);
        checkAll |= on;

        on = 0;
        on = Settings.System.getInt(mResolver, "air_motion_call_accept", 0);
        checkAll |= on;
        
        if(checkAll < 1)
        	return true;
        else
        	return false;
	}
	
	/* Return true, if all motion function is disabled */
	public boolean isAllMotionDisabled() {
    	mResolver = getContentResolver();

    	int checkAll = 0;
        int on = 0;

        // Which flags count depends on the device: pick-up only on voice-capable devices,
        // pick-up-to-call-out and overturn only on non-tablets. Example: a tablet without voice
        // checks only zooming and pan-to-browse.
        boolean isTablet = Utils.isTablet(null);
        boolean isVoiceCapable = Utils.isVoiceCapable(getActivity());
        
        on = Settings.System.getInt(mResolver, "motion_zooming", 0);
        checkAll |= on;

        on = Settings.System.getInt(mResolver, "motion_pan_to_browse_image", 0);
        checkAll |= on;
                      
        if (isVoiceCapable) {
	        on = Settings.System.getInt(mResolver, "motion_pick_up", 0);
	        checkAll |= on;
        }
        
        if (!isTablet) {
	        on = Settings.System.getInt(mResolver, "motion_pick_up_to_call_out", 0);
	        checkAll |= on;
        }

        if (!isTablet) {
        	on = Settings.System.getInt(mResolver, "motion_overturn", 0);
	        checkAll |= on;
        }

        if(checkAll < 1)
        	return true;
        else
        	return false;
	}
	
	/* Return true, if all hand motion function is disabled */
	public boolean isAllHandMotionDisabled() {
    	// Each call also writes 0 to surface_tap_and_twist, then ORs the palm swipe and palm touch
    	// flags; the result is true when neither is positive.
    	mResolver = getContentResolver();
    	Settings.System.putInt(mResolver, "surface_tap_and_twist", 0);
		int checkAll = 0;
        int on = 0;
		on = Settings.System.getInt(mResolver, "surface_palm_swipe", 0);
        checkAll |= on;

		on = 0;
        on = Settings.System.getInt(mResolver, "surface_palm_touch", 0);
        checkAll |= on;

        return checkAll < 1;

	}
	
	 /* Return true, if all side motion function is disabled */
	public boolean isAllSideMotionDisabled() {
    	// Same OR test over the one-hand operation and peek flags.
    	mResolver = getContentResolver();
		int checkAll = 0;
		int on = 0;
		on = Settings.System.getInt(mResolver, "side_motion_one_hand_operation", 0);
        checkAll |= on;

        on = 0;
        on = Settings.System.getInt(mResolver, "side_motion_peek", 0);
        checkAll |= on;

        return checkAll < 1;
	}
    
    /**
     * Sends the air motion on/off state as a boolean isEnable extra on a fixed action. It is
     * called after writing 1 in the dialogs and after any write in onPreferenceChange.
     */
    private void broadcastAirMotionChanged(boolean isEnable) {
    	Intent motion_changed = new Intent("com.sec.gesture.AIR_MOTION_SETTINGS_CHANGED");
    	motion_changed.putExtra("isEnable", isEnable);
    	getActivity().sendBroadcast(motion_changed);
    }
    
    /**
     * Untracked TalkBack warning for hand motion. OK turns TalkBack off and writes 1, cancel
     * writes 0, and the surface observer then updates the switch to match.
     */
    private void makeTalkBackDisablePopup() {
    	
		new AlertDialog.Builder( getActivity() )
				.setMessage(R.string.hand_motion_talkback_dialog_message)
				.setTitle(R.string.hand_motion_talkback_dialog_title)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setPositiveButton(
					android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
                        	Utils.turnOffTalkBack(getActivity());
                        	Settings.System.putInt(getContentResolver(), "surface_motion_engine", 1);
						}
					}
				)
				.setNegativeButton(
					android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						    Settings.System.putInt(getContentResolver(), "surface_motion_engine", 0);
						}
					}
				).show();
    }
}
