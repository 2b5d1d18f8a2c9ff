/*
 * One allowed-device row that shows a name and an upper-cased MAC. Tapping its layout, or
 * releasing Enter, opens an edit dialog. Confirming the dialog calls update, which writes the
 * change to the WifiApWhiteList singleton. update then asks the owning WifiApAllowedList to
 * rebuild its rows and push the list to a running hotspot. Rows sort by MAC, ignoring case.
 */
package com.android.settings_ex.wifi.mobileap;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiApWhiteList;
import android.preference.Preference;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.settings_ex.R;

/*
* Class for WifiApAllowedDevice item
*/
class WifiApAllowedDevice extends Preference implements
        DialogInterface.OnClickListener {
    private String mMac;
    private String mName;
    private WifiApWhitelistDialog dialog;
    private WifiApAllowedList mFragment;

    WifiApAllowedDevice(Context context, String mac, String name,
            WifiApAllowedList wifiApFragment) {
        super(context);
        setLayoutResource(R.layout.wifi_mobileap_connected_device);
        // Stored upper-cased, and update compares new MACs against this value case-sensitively.
        mMac = mac.toUpperCase();
        mName = name;
        mFragment = wifiApFragment;
    }

    /**
     * Each bind builds a fresh edit dialog, prefilled with the current name and MAC, and replaces
     * any earlier one.
     */
    @Override
    protected void onBindView(View view) {
        // mode 2: edit an existing entry
        dialog = new WifiApWhitelistDialog(getContext(), 2, mName, mMac, this);
        setTitle(mName);
        setSummary(mMac);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        super.onBindView(view);
    }

    @Override
    public int compareTo(Preference another) {
        int compared = 0;
        if (!(another instanceof WifiApAllowedDevice)) {
            // Sort after other preference types.
            compared = 1;
        }else{
            WifiApAllowedDevice mAnother = (WifiApAllowedDevice) another;
            compared = mMac.compareToIgnoreCase(mAnother.mMac);
        }
        return compared;
    }

    private void showDialog(){
        // Skips show when this row's dialog is already up, so repeated taps or Enter presses do
        // not stack it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Applies a rename first, then a MAC change done as add-new-then-remove-old. Returns false
     * when the list does not answer 1 for the rename or for the removal.
     */
    boolean update(String newName, String newMac){
        WifiApWhiteList list = WifiApWhiteList.getInstance();
        int result;
        if ((newName != null) && !(mName.equals(newName))) {
            result = list.modifyWhiteList(mMac, newName);
            if (result != 1) {
                return false;
            }
            mName = newName;
        }
        if ((newMac != null) && !(mMac.equals(newMac))) {
            // Adding before removing keeps the old entry when the add is refused. A result of 4
            // also shows the already-listed toast; any refusal leaves the old MAC in place.
            result = list.addWhiteList(newMac, mName);
            if( result == 4){
                mFragment.showAlreadyInTableToast(mName, newMac);
            }else if (result == 1){
                result = list.removeWhiteList(mMac);
                if (result != 1) {
                    return false;
                }
                // After the old entry is gone, the fragment is also asked to act on any station
                // still connected with the old MAC.
                mFragment.removeSelectedDevice(mMac);
            }
        }
        // Reached on full success or when the add is refused: rebuilds the rows from the
        // singleton and pushes the list to an enabled hotspot.
        notifyHierarchyChanged();
        mFragment.updateList();
        mFragment.reloadWhiteList();
        return true;
    }

    public String getMac(){
        return mMac;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE){
            String newName = ((WifiApWhitelistDialog) dialog)
                    .getName();
            String newMac = ((WifiApWhitelistDialog) dialog)
                    .getMac();
            update(newName, newMac);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.i("WifiApConnectedDevice","---> onKey: " + keyCode + ", action: " + event.getAction());
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                showDialog();
                return true;
            }
        }
        return false;
    }
}
