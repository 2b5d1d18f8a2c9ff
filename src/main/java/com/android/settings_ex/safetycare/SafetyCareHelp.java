/*
 * Shows a help page for one safety feature, chosen by the "type" argument, and lets the user turn
 * that feature on or off with a switch in the action bar. setArgument maps the type to a
 * system-settings key held in mHelpDBItem, plus a message and a title, and every later step
 * branches on that key. Turning a feature on asks for confirmation first, and only the positive
 * button writes 1 and broadcasts a change intent. Turning it off writes 0 and broadcasts at once.
 * The earthquake page also offers a coverage list, and the accident page a checkbox backed by
 * "safetycare_noact".
 */
package com.android.settings_ex.safetycare;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.sec.android.emergencymode.EmergencyManager;

public class SafetyCareHelp extends SettingsPreferenceFragment implements 
Preference.OnPreferenceChangeListener,
CompoundButton.OnCheckedChangeListener {
    
    private Activity mActivity;
    
    private Switch mActionBarSwitch;
    private View mActionBarLayout;
    
    private PreferenceCategory mAdvancedCategory;
    private ListPreference mCoverage;
    private CheckBoxPreference mNoAct;
    
    private boolean mHasListView = false;
    
    private String mHelpType = "emer_help";
    private String mHelpContent = "emer_help";
    /**
     * The settings key that every toggle reads and writes. It stays "emer_help" only when the type
     * is unrecognised, and that value makes onResume and onCheckedChanged skip all switch
     * handling.
     */
    private String mHelpDBItem = "emer_help";
    private int mHelpTitleResID = 0;
    private int mHelpImgResID = 0;
    
    private TextView mMessageView;
    private ImageView mImageView;
    private ListView mListView = null;
             
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
                
        // Without arguments the page uses the "emer_help" type, which setArgument maps to the
        // emergency mode key.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mHelpType = bundle.getString("type", "emer_help");
        }
        
        // Must run before the branches below, which test the mHelpDBItem set here.
        setArgument(mHelpType);
        
        addPreferencesFromResource(R.xml.safetycare_help);
        
        mActivity = getActivity();
        
        mActionBarSwitch = new Switch(mActivity);
        
        // The switch is placed in the action bar only when the host is a PreferenceActivity.
        // Otherwise it is created but never shown, and mActionBarLayout stays null, so onResume
        // skips making it visible.
        if (mActivity instanceof PreferenceActivity) {
            final int padding = mActivity.getResources().getDimensionPixelSize(
                                R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            mActivity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            mActionBarLayout = mActivity.getActionBar().getCustomView();
        }
        
        mActionBarSwitch.setOnCheckedChangeListener(this);
          
        mAdvancedCategory = (PreferenceCategory) findPreference("advanced_category"); 
        mCoverage = (ListPreference) findPreference("coverage");
           
        // Only the earthquake page keeps the advanced category and the coverage list, and every
        // other page removes both. The accident page then appends its own preferences, which hold
        // the "accident_noact" checkbox.
        if (!mHelpDBItem.equals("safetycare_earthquake")) {
            
            PreferenceScreen ps = getPreferenceScreen();
            ps.removePreference(mAdvancedCategory);
            ps.removePreference(mCoverage);
            
            if (mHelpDBItem.equals("safetycare_accident")) {
                
                addPreferencesFromResource(R.xml.safetycare_help_acc);
                
                mNoAct = (CheckBoxPreference) findPreference("accident_noact");
            }
        }
        else {
            if (mCoverage != null) {
				String szCoverage = Settings.System.getString(getActivity()
						.getContentResolver(),
						"safetycare_earthquake_coverage");

				// An empty or missing stored coverage is shown as "1000". This only sets the
				// list's value and summary; nothing is written to the setting until the user picks
				// an entry.
				if (TextUtils.isEmpty(szCoverage)) {
					szCoverage = "1000";
				}
                
                mCoverage.setValue(szCoverage);
                // getEntry returns the label paired with the value just set, or null if that value
                // is not among the list's values.
                mCoverage.setSummary(mCoverage.getEntry());
                mCoverage.setOnPreferenceChangeListener(this);
            }
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
                
            // Builds an intro header holding the help message and an optional image, shown above
            // the preferences in the list.
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.safetycare_help_intro, null);
            mMessageView = (TextView) view.findViewById(R.id.safetycare_help_message);
            mImageView = (ImageView) view.findViewById(R.id.safetycare_help_image);
         
            mListView = getListView();
            mListView.setFocusable(false);
             
            mMessageView.setText(mHelpContent);
        
            if (mHelpImgResID != 0) {
            	mImageView.setImageResource(mHelpImgResID);
            	mImageView.setVisibility(View.VISIBLE);
            } else {
            	mImageView.setVisibility(View.GONE);
            }
         	
            // The false flag makes the header non-selectable, so taps on it do nothing.
            getListView().addHeaderView(view, null, false);
         
            super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onResume() {
                
            super.onResume();
             
            // Skipped only when setArgument did not recognise the type. Otherwise the action bar
            // switch is shown and re-synced from the stored setting on every resume.
            if (!mHelpDBItem.equals("emer_help")) {
            
            	if (mActionBarLayout != null) {
                    mActionBarLayout.setVisibility(View.VISIBLE);
                    getActivity().getActionBar().setDisplayShowCustomEnabled(true);
            	}
        		
        		boolean isHelpEnabled = (Settings.System.getInt(getActivity().getContentResolver(),
						mHelpDBItem, 0) != 0);
        		// If the setting is 1, the listener fires with checked true but finds the feature
        		// already enabled, so no confirmation opens. If the setting is 0 while the switch
        		// was on, the listener's off branch runs, and for the earthquake, fire and
        		// accident keys it writes 0 and broadcasts again.
        		mActionBarSwitch.setChecked(isHelpEnabled);
            }
            
            // mNoAct is non-null only on the accident page, where the checkbox mirrors
            // "safetycare_noact".
            if (mHelpDBItem.equals("safetycare_accident") && mNoAct != null) {
            	mNoAct.setChecked(Settings.System.getInt(getActivity().getContentResolver(),
        				"safetycare_noact", 0) != 0 ? true : false);
            }
    }
    
    @Override
    public void onPause() {
            super.onPause();
            
            // The switch is hidden while another screen is shown and made visible again in
            // onResume.
            if (mActionBarLayout != null) {
                mActionBarLayout.setVisibility(View.GONE);
            }
    }
    
    @Override
     public void onCheckedChanged(CompoundButton button, boolean checked) {
         	   
     	// Read before acting, so re-checking an already enabled feature, as onResume does, does
     	// not ask for confirmation again.
     	boolean isAlreadyHelpEnabled = false;

        if (Settings.System.getInt(getActivity().getContentResolver(),
				mHelpDBItem, 0) != 0) {
        	isAlreadyHelpEnabled = true;
		}
        
        if (!mHelpDBItem.equals("emer_help")) {
        	
        	if (mHelpDBItem.equals("emergency_mode")) {
            	
                // For emergency mode the switch only triggers the mode and then unchecks itself.
                // Unchecking re-enters this method with checked false, which the emergency mode
                // branch ignores.
                if (checked && !isAlreadyHelpEnabled) {

					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					inflater.inflate(com.android.settings_ex.R.layout.remote_input, null);
                    
                    EmergencyManager mEManager = EmergencyManager.getInstance(getActivity());

                    mEManager.triggerEmergencyMode(true, 16, getActivity());
                    
                    mActionBarSwitch.setChecked(false);                   
                }
            }
            
            if (mHelpDBItem.equals("safetycare_earthquake")) {
                
                // Enabling does not write the setting here. The confirmation dialog's positive
                // button writes 1 and broadcasts, and declining unchecks the switch again.
                if (checked && !isAlreadyHelpEnabled) {
                	
                    displayAlertDialog(R.string.tts_earthquake_onoff_title,
                            R.string.tts_earthquake_onoff_msg, null);
                    
                } else if (!checked) {
        			
                    // Disabling needs no confirmation: the key is cleared and the change is
                    // broadcast with isEnable false.
                    Settings.System.putInt(getActivity().getContentResolver(), mHelpDBItem, 0);
                    sendIntent("com.sec.settings.safetycare.EARTHQUAKE_CHANGED", false, false);
                }
            }
            
            if (mHelpDBItem.equals("safetycare_fire")) {
                
                if (checked && !isAlreadyHelpEnabled) {
                	
                    displayAlertDialog(R.string.tts_fire_onoff_title,
                            R.string.tts_fire_onoff_msg, null);
                    
                } else if (!checked) {
                	
                    Settings.System.putInt(getActivity().getContentResolver(), mHelpDBItem, 0);
                    sendIntent("com.sec.settings.safetycare.FIRE_CHANGED", false, false);
                }
            }
            
            // This key is written directly in both directions, with no confirmation and no
            // broadcast.
            if (mHelpDBItem.equals("send_emergency_message")) {
                Settings.System.putInt(getActivity().getContentResolver(),
                        mHelpDBItem, checked ? 1 : 0);
            }
            
            if (mHelpDBItem.equals("safetycare_accident")) {
                
                if (checked && !isAlreadyHelpEnabled) {
                    
                    displayAlertDialog(R.string.tts_accident_onoff_title,
                            R.string.tts_accident_onoff_msg, null);
                    
                } else if (!checked) {
                    
                    Settings.System.putInt(getActivity().getContentResolver(), mHelpDBItem, 0);
                    sendIntent("com.sec.settings.safetycare.ACCIDENT_CHANGED", false, false);
                }
            }
        }
    } 
      
     @Override
     public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, 
                    Preference preference) {

             // The checkbox has already toggled when this runs, so isChecked gives the new state
             // to store.
             if (preference == mNoAct) {         
                     Settings.System.putInt(getActivity().getContentResolver(),
                                     "safetycare_noact",
                                     mNoAct.isChecked() ? 1 : 0);
             }
             
            // Returning true reports every click as handled without calling the superclass.
            return true;
     }     

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (preference == mCoverage) {
            
            // The list value and summary are applied by hand and the new value is stored directly.
            // Returning false therefore keeps the preference from saving the value itself.
            mCoverage.setValue((String) newValue);
            mCoverage.setSummary(mCoverage.getEntry());

			Settings.System.putString(getActivity().getContentResolver(),
					"safetycare_earthquake_coverage",
					(String) newValue);
            
            // A broadcast with isEnable and isOptionChanged both true is sent only when the
            // earthquake feature is currently on. When it is off, the new coverage is just stored.
            if (Settings.System.getInt(getActivity().getContentResolver(),
					"safetycare_earthquake", 0) != 0) {
                sendIntent("com.sec.settings.safetycare.EARTHQUAKE_CHANGED", true, true);             
            }
        }
      return false;
    }
       
    /**
     * Maps the page type to the settings key, message text and title resource. For example,
     * "fire_alarm" selects key "safetycare_fire" and the fire message, while an unrecognised type
     * only logs and leaves the defaults in place.
     */
    private void setArgument(String type) {
       
      Resources res = getResources();
       
      if (type.equals("emer_help")) {
       
       mHelpDBItem = "emergency_mode";
       mHelpContent = res.getString(R.string.tts_emergency_mode_message);
       mHelpTitleResID = R.string.tts_emergency_mode;
       mHelpImgResID = 0;
      }
      else if (type.equals("earthquake")) {
       
       	mHasListView = true;
       	   
       	mHelpDBItem = "safetycare_earthquake";
        mHelpContent = res.getString(R.string.tts_earthquake_msg) + "\n\n" + res.getString(R.string.tts_earthquake_alert_part);
        mHelpTitleResID = R.string.tts_earthquake;
        mHelpImgResID = 0;
      } 
      else if (type.equals("fire_alarm")) {
       
       mHelpDBItem = "safetycare_fire";
       mHelpContent = res.getString(R.string.tts_fire_msg);
       mHelpTitleResID = R.string.tts_fire;
       mHelpImgResID = 0;
      }
      else if (type.equals("acc_asst")) {
       
       mHelpDBItem = "safetycare_accident";
       mHelpContent = res.getString(R.string.tts_accident_msg);
       mHelpTitleResID = R.string.tts_accident;
       mHelpImgResID = 0;
      }
          else {
       
       Log.secD("SafetyCareHelp", "Cannot get correct help information");
      }
    }
    
    /**
     * Shows a confirmation dialog for turning on the current feature. In the message branch, yes
     * writes 1 under mHelpDBItem and broadcasts the matching CHANGED intent with isEnable true,
     * and no unchecks the switch.
     */
    private void displayAlertDialog(int titleResID, int messageResID, View layoutResID) {
        
        AlertDialog aDialog = null;
        
    	// When a view is given it replaces the message. Yes then triggers emergency mode when the
    	// key is "emergency_mode" and otherwise writes 1, with no broadcast.
    	if (layoutResID != null) {
            aDialog = new AlertDialog.Builder(getActivity())
                      .setTitle(titleResID)
    				  .setView(layoutResID)
    	              .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int whichButton) {
                            
                            if (mHelpDBItem.equals("emergency_mode")) {
                            	
                                EmergencyManager mEManager = EmergencyManager.getInstance(getActivity());

                                mEManager.triggerEmergencyMode(true, 16, getActivity());
                            }
                            else {
                                Settings.System.putInt(getActivity().getContentResolver(), mHelpDBItem, 1);
                            }
					}}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                		@Override
                		public void onClick(DialogInterface dialog, int whichButton) {
                            mActionBarSwitch.setChecked(false);                                     
                }}).create();
    	} else {  
            aDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(titleResID)
    					.setMessage(messageResID)
    	                .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
    		            @Override
    		            public void onClick(DialogInterface dialog, int whichButton) {
                            
                            // The setting is written first, then the intent for the matching key
                            // is sent; any other key gets no broadcast.
                            Settings.System.putInt(getActivity().getContentResolver(), mHelpDBItem, 1);
                                    
                            if (mHelpDBItem.equals("safetycare_earthquake")) {
                                sendIntent("com.sec.settings.safetycare.EARTHQUAKE_CHANGED", true, false);
                            }
                            else if (mHelpDBItem.equals("safetycare_fire")) {
                                sendIntent("com.sec.settings.safetycare.FIRE_CHANGED", true, false);
                            }
                            else if (mHelpDBItem.equals("safetycare_accident")) {
                                sendIntent("com.sec.settings.safetycare.ACCIDENT_CHANGED", true, false);                          
                            }
    	        }}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Unchecking re-enters onCheckedChanged with checked false, which writes 0
                        // and broadcasts isEnable false for the earthquake, fire and accident
                        // keys.
                        mActionBarSwitch.setChecked(false);                                     
                }}).create();
        }
    	
        if (aDialog != null) {
            // Touching outside cannot cancel, but the back key still can, and that runs neither
            // button; the dismiss listener covers that case.
            aDialog.setCanceledOnTouchOutside(false);
        	aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    			@Override
    			public void onDismiss(DialogInterface dialog) {
    				// Runs after every close. If the setting is still 0 while the switch shows on,
    				// the switch is unchecked to match the stored state. After yes the setting is
    				// 1 and nothing changes.
    				if ((Settings.System.getInt(getActivity().getContentResolver(), mHelpDBItem, 0) != 0
    							? true : false) == false && mActionBarSwitch.isChecked()) {
    		            mActionBarSwitch.setChecked(false);
    		        } 
    			}
    	    });
            aDialog.show();
        }
    }
    
    /**
     * Broadcasts a change intent with two boolean extras: isEnable gives the new on or off state,
     * and isOptionChanged is true only for coverage changes.
     */
    private void sendIntent(String intentName, boolean isEnable, boolean isOptionChanged) {
        
        Intent intent = new Intent(intentName);
        intent.putExtra("isEnable", isEnable);
        intent.putExtra("isOptionChanged", isOptionChanged);
        getActivity().sendBroadcast(intent);
    }

    
    /**
     * Handles message 0 by asking the user to register an emergency message and, on OK, opening
     * the contacts emergency message screen. isAdded guards against a message that arrives after
     * the fragment is detached, when getActivity would return null.
     */
    Handler mCompleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (isAdded()) {
            	
                switch (msg.what) {
                    case 0:
                    	
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.ec_registration)
                            .setMessage(R.string.ec_set_emergency_message_msg)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // startActivity throws ActivityNotFoundException when no
                                    // activity handles the action. The catch only prints the stack
                                    // trace, so the dialog still closes.
                                    try {
                                        Intent intent = new Intent("com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        builder.show();

                        break;
                }
            }
        }
    };
    
    /**
     * Counts the contacts returned by the ICE group query built below. Returns -1 when the query
     * gives a null cursor or throws IllegalArgumentException, otherwise the row count, which may
     * be 0.
     */
    static int queryEmergencyContactSize(Context context) {

        int nSize = -1;
        Uri uri = ContactsContract.Groups.CONTENT_URI.buildUpon()
                .appendEncodedPath("title")
                .appendEncodedPath("ICE")
                .appendEncodedPath("contacts")
                .appendQueryParameter("emergency", "1")
                .appendQueryParameter("defaultId", "3")
                .build();

        String[] PROJECTION = new String[] { "data1", "display_name", };

        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(uri, PROJECTION, null, null, null);
            if (c != null) {
                nSize = c.getCount();
            }
        } catch(IllegalArgumentException e){
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return nSize;
    }
}
