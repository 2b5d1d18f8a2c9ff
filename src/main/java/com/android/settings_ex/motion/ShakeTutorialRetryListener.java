/*
 * Dialog click handler that restarts shake detection: it clears the listed placeholder devices,
 * allows shaking again and registers the fragment's motion listener with the shared static
 * manager.
 */
package com.android.settings_ex.motion;

import android.content.DialogInterface;

class ShakeTutorialRetryListener implements
           DialogInterface.OnClickListener {

       ShakeTutorial.ShakeTutorialFragment fragment;
       @Override
       public void onClick(DialogInterface dialog, int which) {
    	   fragment.removeBTPreference();
           fragment.mCanShake = true;
           if (ShakeTutorial.ShakeTutorialFragment.mMotionSensorManager != null && fragment.mCanShake) {
        	   ShakeTutorial.ShakeTutorialFragment.mMotionSensorManager.registerListenerEvent(fragment.mMotionListener, 2);
           }
       }

 }
