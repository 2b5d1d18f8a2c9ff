/*
 * Posts message 0 to the help fragment's handler only when the emergency contact count is exactly
 * 0, not when it is -1; helpFragment must be set before run.
 */
package com.android.settings_ex.safetycare;

import android.os.Message;

class EmergencyContactCheckRunnable implements Runnable {
	SafetyCareHelp helpFragment;
	
	@Override
	public void run() {
		if ( SafetyCareHelp.queryEmergencyContactSize(helpFragment.getActivity()) == 0 ) {
			Message.obtain(helpFragment.mCompleteHandler, 0, null).sendToTarget();
		}
	}
}
