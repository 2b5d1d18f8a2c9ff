/*
 * Closes the shake tutorial fragment's screen on a dialog click; fragment must be set before use.
 */
package com.android.settings_ex.motion;

import android.content.DialogInterface;

class ShakeTutorialFinishListener implements
           DialogInterface.OnClickListener {

       ShakeTutorial.ShakeTutorialFragment fragment;

       @Override
       public void onClick(DialogInterface dialog, int which) {
           fragment.finish();
       }

 }
