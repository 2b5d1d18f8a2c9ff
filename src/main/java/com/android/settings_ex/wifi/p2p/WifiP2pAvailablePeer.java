/*
 * Shows one discovered Wi-Fi P2P peer as a checkbox preference. The constructor picks an icon from
 * the peer's primary device type. onBindView sets the title and calls refresh() to fill in the
 * summary from the device status. compareTo orders peers in the list by status and then by name.
 */
package com.android.settings_ex.wifi.p2p;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.settings_ex.R;

/**
 * Preference to present information about an available Wi-Fi P2P peer.
 */
public class WifiP2pAvailablePeer extends CheckBoxPreference {
    /**
     * The device this preference is presenting.
     */
    public WifiP2pDevice device;

    /**
     * Indexed by device category minus one, so categories 1 to 11 map to these eleven entries;
     * index 9 also serves as the fallback icon.
     */
    private static final int[] sDeviceTypeImages = {
        R.drawable.ic_barebone,
        R.drawable.ic_cam,
        R.drawable.ic_desktop,
        R.drawable.ic_headphone,
        R.drawable.ic_handset,
        R.drawable.ic_mic,
        R.drawable.ic_net,
        R.drawable.ic_phone,
        R.drawable.ic_printer,
        R.drawable.ic_server,
        R.drawable.ic_tablet
    };

    private int mDeviceType;

    public WifiP2pAvailablePeer(Context context, WifiP2pDevice dev) {
        super(context);
        device = dev;

        String[] tokens = null;
        if (device.primaryDeviceType != null)
            tokens = device.primaryDeviceType.split("-");

        // Only the number before the first '-' is used: a type starting "7-" gives category 7 and
        // the icon at index 6, while out-of-range categories such as 0 or 12 fall back to index 9.
        if (device.primaryDeviceType != null &&  tokens.length >= 1) {
            try {
                mDeviceType = Integer.parseInt(tokens[0]);
            } catch (NumberFormatException e) {
                mDeviceType = 0;
            }
            if (mDeviceType >= 1 && mDeviceType < 12) {
                setIcon(sDeviceTypeImages[mDeviceType-1]);
            } else {
                setIcon(sDeviceTypeImages[9]);
            }
        }  else {
            Log.e("WifiP2pAvailablePeer", "Malformed primaryDeviceType");
            setIcon(sDeviceTypeImages[9]);
        }
    }

    @Override
    protected void onBindView(View view) {
        // The title falls back to the MAC address when the peer has no name.
        if (TextUtils.isEmpty(device.deviceName)) {
            setTitle(device.deviceAddress);
        } else {
            setTitle(device.deviceName);
        }
        // Connected peers get a coloured title.
        if (device.status ==WifiP2pDevice.CONNECTED) {
            TextView deviceName = (TextView) view.findViewById(android.R.id.title);
            String theme= "@android:style/Theme.DeviceDefault";
            if (theme.contains("Theme.DeviceDefault.Light")) {
                deviceName.setTextColor(0xFF006B99);
            } else {
                deviceName.setTextColor(0xFF2FA6C9);
            }
        }
        // The summary is set before the superclass binds the view, so the bound view shows it.
        refresh();
        super.onBindView(view);
    }

    @Override
    public int compareTo(Preference preference) {
        if (!(preference instanceof WifiP2pAvailablePeer)) {
            // Put other preference types above us
            return 1;
        } else {
            WifiP2pAvailablePeer other = (WifiP2pAvailablePeer)preference;
            if (device.status != other.device.status) {
                return (device.status < other.device.status ? -1 : 1);
            }
            String name = device.deviceName != null ? device.deviceName : device.deviceAddress;
            String otherName = other.device.deviceName != null
                    ? other.device.deviceName : other.device.deviceAddress;
            return name.compareToIgnoreCase(otherName);
        }
    }

    /** Updates the summary from the device status. */
    private void refresh() {
        Context context = getContext();

        // The status array is indexed by the status value, so its entries must follow the order of
        // the WifiP2pDevice status constants; a plain available peer keeps whatever summary it
        // already has.
        String[] array = context.getResources().getStringArray(R.array.wifi_p2p_status);
        // An available peer that belongs to a group is shown with the group owner status
        if (device.status == WifiP2pDevice.AVAILABLE &&
                (android.net.wifi.p2p.WifiP2pDeviceSec.getGOdeviceName(device) != null || android.net.wifi.p2p.WifiP2pDeviceSec.isGroupClient(device) != null) &&
                !device.isGroupOwner()) {
            setSummary(R.string.wifi_p2p_group_owner_status);
        } else if (device.status != WifiP2pDevice.AVAILABLE) {
            setSummary(array[device.status]);
        }
    }
}
