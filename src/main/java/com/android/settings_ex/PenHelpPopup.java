/*
 * Shows an alert dialog activity once and then disables its own component so it is not launched
 * again. The dialog is kept only when isKeyStringBlocked finds "ON" in the key string file and
 * isFactoryMode finds no IMSI starting with "99999"; otherwise closePopup runs at once. Pressing
 * OK or Back also calls closePopup, which disables the component with DONT_KILL_APP and finishes
 * the activity.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.FileUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

public class PenHelpPopup extends Activity {
    /**
     * Both are set in onCreate before any closePopup call, which needs them.
     */
    private PackageManager mPm;
    private ComponentName mName;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     

        mPm = getPackageManager();
        mName    = new ComponentName(this, PenHelpPopup.class);
        Log.d("PenHelpPopup", "isKeyStringBlocked() = " + isKeyStringBlocked());
        Log.d("PenHelpPopup", "isFactoryMode() = " + isFactoryMode());

        // Closes unless the key string is blocked and the device is not in factory mode; for
        // example, a missing file reads as "OFF", so the popup is closed and disabled.
        if (!isKeyStringBlocked() || isFactoryMode())  {
            closePopup();
        }

        setContentView(R.layout.alert_dialog);

        Button okBtn = (Button) findViewById(R.id.dialog_ok);
        okBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Log.d("PenHelpPopup", "OK");
                closePopup();
            }
        });
    }

    private void closePopup() {
         // Disable this activity's component so the popup is not shown again
         mPm.setComponentEnabledSetting(mName, 
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
                        PackageManager.DONT_KILL_APP);

          // The disabled setting is stored by PackageManager, so it outlasts this instance and
          // keeps later launches from reaching this activity.
          finish();
    }

    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        Log.d("PenHelpPopup", "keyCode = " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePopup();
         }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads at most 32 characters of the key string file, and a read failure counts as "OFF".
     * Content containing "ON" anywhere counts as blocked.
     */
    public static boolean isKeyStringBlocked(){    
        boolean isKeyBlocked = false;
        
        String imeiBlocked;
        try {
            imeiBlocked = FileUtils.readTextFile(new File("/efs/imei/keystr"), 32, null);
        } catch (IOException e) {
             imeiBlocked = "OFF";
            Log.d("PenHelpPopup", "cannot open file : /efs/imei/keystr ");
            
        }       
   
        if (imeiBlocked.contains("ON")) {
            Log.d("PenHelpPopup", "imeiBlocked contains 'ON'");
            isKeyBlocked = true;
        } else {
  
            Log.d("PenHelpPopup", "imeiBlocked does not contain 'ON'");
        }
        return isKeyBlocked;
    }    

    /**
     * Factory mode means a subscriber ID starting with "99999"; a null ID, such as when none is
     * available, counts as not factory mode.
     */
    public boolean isFactoryMode() {
        boolean isFactoryMode = false;
        
        TelephonyManager mPhoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String mImsi = mPhoneMgr.getSubscriberId();
        if (mImsi != null && mImsi.startsWith("99999")) {
            // factory mode
            isFactoryMode = true;
        }else{
            isFactoryMode = false;
        }
        
        Log.d("PenHelpPopup", "isFactoryMode == " + isFactoryMode);
        return isFactoryMode;
    }
}
