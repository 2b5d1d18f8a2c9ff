/*
 * Turns the GPS location provider on, first asking in a dialog unless a saved "show_again" flag
 * says to skip it. On OK, or straight away when skipping, it enables GPS, broadcasts a GPS change,
 * returns RESULT_OK and finishes. The dialog is cancelable, and its dismiss listener sets
 * RESULT_CANCELED and finishes, which covers backing out of it.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.sec.android.touchwiz.widget.TwCheckBox;

public class LocationAlert extends Activity

{
    Context mContext;
    TwCheckBox checkoption;
    SharedPreferences prefs;

    private DialogInterface.OnDismissListener mDialogListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {           
            setResult(Activity.RESULT_CANCELED);             
            finish(); 
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View checkoptionview = getLayoutInflater().inflate(R.layout.checkbox_gps, null,true);
		checkoption = (TwCheckBox) checkoptionview.findViewById(R.id.checkBox_gps);
		mContext = getBaseContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The flag stays false until the user ticks the checkbox and presses OK. Nothing here
        // resets it, so once true the dialog is skipped for good.
        boolean isShow = prefs.getBoolean("show_again", false);
        Log.e("GPS","==========onCreate==isShow="+isShow); 
		if(!isShow)
		{
		AlertDialog dialogs = new AlertDialog.Builder(this).setTitle(R.string.gpsturnon).setView(checkoptionview).setIconAttribute(
									android.R.attr.alertDialogIcon).setCancelable(true).setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// A ticked checkbox saves the flag with a
												// synchronous commit and also broadcasts it with
												// GPSShowState true.
												if(checkoption.isChecked())
												{
													  SharedPreferences.Editor ed = prefs.edit();
													  ed.putBoolean("show_again", true);
													  ed.commit();
													  doNotShowAgain();
												}
												BroadCastUpdateWidget();
		          					  			OnGps();
		          					  			LocationAlert.this.setResult(RESULT_OK);
		          					  			LocationAlert.this.finish();
	                                }
	                            }).create();
	                dialogs.setOnDismissListener(mDialogListener);
	                dialogs.show();
		}
		else
		{
			OnGps();
			BroadCastUpdateWidget();
			LocationAlert.this.setResult(RESULT_OK);
			finish();
		}
   
	}
	
	private void OnGps()
	{
		Log.e("GPS","==========GPSON=========="); 
        boolean gps_enable = true;
        // Turns location on, which this framework has in place of the GPS provider's own switch.
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).setLocationEnabledForUser(gps_enable, android.os.Process.myUserHandle());
	}
	
	/**
	 * Sent through the base context so receivers of android.settings.GPS_CHANGED can refresh their
	 * state.
	 */
	void BroadCastUpdateWidget() {
		Intent intent = new Intent("android.settings.GPS_CHANGED");
		mContext.sendBroadcast(intent);
		Log.e("dev_user", "BroadCasts");
	}
	
	void doNotShowAgain() {
		Intent i = new Intent("com.android.settings_ex.GPSDdialogFlag");
		i.putExtra("GPSShowState",true);
		mContext.sendBroadcast(i);
	}
}
