/*
 * Hosts the Hotspot 2.0 network list in a dialog-style activity with a cancel button and a refresh
 * button. Cancel closes the activity. Refresh is forwarded to whatever OnScanButtonPressed is
 * stored in scanListner. The refresh button starts disabled until onScanCompleted enables it with
 * the scan state passed in. The activity also finishes itself once its fragment back stack becomes
 * empty.
 */
package com.android.settings_ex.wifi.hs20;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.settings_ex.R;

public class Hs20PickerDialog extends Activity implements
        Hs20Settings.OnScanStateListener {


        private Button cancelBtn;
        private Button scanBtn;
        /**
         * Assigned from outside this class; while it is null, refresh presses are ignored.
         */
        public OnScanButtonPressed scanListner;
        FragmentManager mFragmentManager;


        public interface OnScanButtonPressed {
          public void onScanPressed();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle(R.string.hotspot_ap_list_title);

            setContentView(R.layout.wifi_settings_dialog);

            cancelBtn = (Button)findViewById(R.id.btn_cancel);
            scanBtn   = (Button)findViewById(R.id.btn_refresh);

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            scanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scanListner != null)
                        scanListner.onScanPressed();
                }
            });

            // Stays disabled until a scan state arrives through onScanCompleted.
            scanBtn.setEnabled(false);

            mFragmentManager = getFragmentManager();
            mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Popping the last fragment closes the whole activity.
                    if(mFragmentManager.getBackStackEntryCount() == 0) //back stack is empty
                        finish();
                }
            });

        }

        @Override
        public void onScanCompleted(Boolean scanState) {
            // True enables refresh and false disables it again.
            scanBtn.setEnabled(scanState);
        }
}
