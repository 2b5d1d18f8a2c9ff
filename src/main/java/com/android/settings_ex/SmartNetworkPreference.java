/*
 * Keeps a check box in step with the "smart_network" system setting and flips that setting.
 * checkSmartNetwork is the entry point. When the setting is off and the guide flag in the default
 * SharedPreferences is still true, it shows a guide dialog, and the dialog's OK button does the
 * toggle; otherwise it toggles at once. toggleValue writes the setting, changes the global Wi-Fi
 * sleep policy, updates a status-bar icon and broadcasts the change. updateSmartNetworkPreference
 * then reads the stored setting back into the check box, so the box follows the setting and not
 * the click.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.sec.android.touchwiz.widget.TwCheckBox;

public class SmartNetworkPreference extends CheckBoxPreference {
    /**
     * Holds the guide dialog that is on screen, so a second showGuideDialog call can dismiss it
     * before building a new one.
     */
    private AlertDialog mGuideDialog = null;
    public SmartNetworkPreference(Context context) {
    	this(context,null);
	}
    public SmartNetworkPreference(Context context,AttributeSet attrs){
    	super(context,attrs);
    }
    /**
     * Query SharedPreferences to see if we should show the hint notification dialog.
     */
    public boolean shouldShowGuideDialog(Context context) {
        // A missing key reads as true, so the guide keeps appearing until disableGuideDialog has
        // stored false.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("smart_network_guide_sharedpref",true);
    }

    /**
     * Disable hint notification hereafter.
     */
    public void disableGuideDialog(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("smart_network_guide_sharedpref", false);
        // commit writes synchronously, so the flag is stored before the OK handler refreshes the
        // preference.
        editor.commit();
    }

    /**
     * Toggle SMART_NETWORK  status
     */
    public void toggleValue(final Context context) {
        boolean currentSettings = false;
        
        // Any positive value counts as on; a setting that was never written reads as 0, which is
        // off.
        if (android.provider.Settings.System.getInt(context.getContentResolver(),
                "smart_network", 0) > 0) {
            currentSettings = true;
        }
        
        StatusBarManager mStatusBar = (StatusBarManager)(context.getSystemService(Context.STATUS_BAR_SERVICE));
	    // The icon is registered on every toggle, before either branch below sets its visibility.
	    mStatusBar.setIcon("smart_network",
	    		R.drawable.stat_notify_smart_network,
	    		0,
	    		null);

		// Stored 1 takes this branch: it writes 0, sets the sleep policy to NEVER and hides the
		// icon. Stored 0 writes 1, sets NEVER_WHILE_PLUGGED and shows the icon.
		if(currentSettings==true){
            android.provider.Settings.System.putInt(context.getContentResolver(),
                    "smart_network",
                    0);
		    android.provider.Settings.Global.putInt(context.getContentResolver(),
		            android.provider.Settings.Global.WIFI_SLEEP_POLICY,
		            android.provider.Settings.Global.WIFI_SLEEP_POLICY_NEVER);
		    mStatusBar.setIconVisibility("smart_network",false);
		}
		else{
			android.provider.Settings.System.putInt(context.getContentResolver(),
	                "smart_network",
	                1);
		    android.provider.Settings.Global.putInt(context.getContentResolver(),
		    		android.provider.Settings.Global.WIFI_SLEEP_POLICY,
		            android.provider.Settings.Global.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED);
		    mStatusBar.setIconVisibility("smart_network",true);
		}
		
		// The broadcast goes out only after both settings are written, so receivers that read them
		// see the new values.
		Intent mIntent = new Intent("android.intent.action.SMARTNETWORK_CHANGED");
		context.sendBroadcast(mIntent);
    }

    public void updateSmartNetworkPreference(final Context context){
    	boolean currentSettings = false;
        if (android.provider.Settings.System.getInt(context.getContentResolver(),
                "smart_network", 0) > 0) {
            currentSettings = true;
        }
    	// The check state comes from the stored setting. While the guide dialog is still open, the
    	// box stays unchanged until OK is pressed.
    	setChecked(currentSettings);
    }
    
    /** 
     * check show dialog or not & check toggle or not
     */
    public void checkSmartNetwork(final Context context){
    	
    	// The guide only ever stands before turning the setting on. Setting 0 with the flag true
    	// opens the dialog and nothing is toggled yet. Setting 1 is toggled off at once, whatever
    	// the flag says.
    	if(shouldShowGuideDialog(context)==true &&
    			android.provider.Settings.System.getInt(
					context.getContentResolver(),
					"smart_network", 0)
    			<= 0){
			showGuideDialog(context);
		}else{
			Log.d("SmartNetworkPreference","checkSmartNetwork - toggleValue");
			toggleValue(context);
		}
    	//lets refresh state
    	updateSmartNetworkPreference(context);
    }
    
    /**
     * Show hint notification dialog.
     */
    private void showGuideDialog(final Context context) {
        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.smart_network_guide_dialog, null);
        // Final so the OK listener can read the box's state at click time.
        final TwCheckBox checkBox = (TwCheckBox) layout.findViewById(R.id.do_not_ask_again_checkbox_smart_network);

        AlertDialog.Builder guideDialogBuilder =
            new AlertDialog.Builder(context);

        guideDialogBuilder
            .setTitle(R.string.smart_network_guide_title)
            .setView(layout)
            .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Order on OK: toggle, store "don't ask again" if the box is ticked, then
					// refresh the check box. Cancel has no listener, so it leaves everything as it
					// was.
					toggleValue(context);
					
					if(checkBox.isChecked()){
						disableGuideDialog(context);
					}
	        		updateSmartNetworkPreference(context);
				}
			})
	        .setNegativeButton(android.R.string.cancel, null);
        mGuideDialog = guideDialogBuilder.create();
        // The window type is set before show(), because it must be in place before the window is
        // added.
        mGuideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mGuideDialog.show();
    }
}
