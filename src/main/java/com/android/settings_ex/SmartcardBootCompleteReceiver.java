/*
 * On boot completion, broadcasts the smartcard lock-type-changed action with a "Type" extra:
 * "Smartcard" when LockPatternUtils reports the CAC password as enabled, "Other" otherwise.
 */
package com.android.settings_ex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockSettingsStandIn;
import com.android.internal.widget.SmartcardLockSettings;

public class SmartcardBootCompleteReceiver extends BroadcastReceiver {
	private LockPatternUtils mLockPatternUtils;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("SmartcardBootCompleteReceiver","SmartcardBootCompleteReceiver - onReceive() ");
		if ( intent != null ) {
			String action = intent.getAction();
			Log.i("SmartcardBootCompleteReceiver","Received intent with action - "+action);
			
			// A null action or any other action only gets logged.
			if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				// A fresh LockPatternUtils is made for the receiving context on each boot
				// broadcast.
				mLockPatternUtils = new LockPatternUtils(context, new LockSettingsStandIn(context));
				Intent intentToSend = new Intent()
				.setAction("com.sec.smartcard.pinservice.action.SMARTCARD_LOCKTYPE_CHANGED");
				if(SmartcardLockSettings.isCACPasswordEnabled(mLockPatternUtils)==false){
					intentToSend.putExtra("Type", "Other");
				}
				else {
					intentToSend.putExtra("Type", "Smartcard");
				}
				context.sendBroadcast(intentToSend);
				Log.i("SmartcardBootCompleteReceiver","Broadcast sent with current lockscreen type");
			}
		}
	}
	
}
