/*
 * One discovered Wi-Fi Direct peer as a single-tap row of the peer picker: icon from its primary
 * device type, name (or address) as title, status as summary.
 */
package com.android.settings_ex.wifi.p2p;

import android.app.Activity;
import android.net.wifi.p2p.WifiP2pDevice;
import android.preference.Preference;
import android.text.TextUtils;

import com.android.settings_ex.R;

public class WifiP2pPeer extends Preference {
    /** Indexed by device category minus one (categories 1 to 11). */
    static final int[] sDeviceTypeImages = {
        R.drawable.ic_barebone, R.drawable.ic_cam, R.drawable.ic_desktop, R.drawable.ic_headphone,
        R.drawable.ic_handset, R.drawable.ic_mic, R.drawable.ic_net, R.drawable.ic_phone,
        R.drawable.ic_printer, R.drawable.ic_server, R.drawable.ic_tablet
    };

    public WifiP2pDevice device;
    private boolean mTalkback;

    public WifiP2pPeer(Activity activity, WifiP2pDevice dev) {
        super(activity);
        device = dev;
        int category = 10;
        try {
            category = Integer.parseInt(dev.primaryDeviceType.split("-")[0]);
        } catch (RuntimeException e) {
            // no or malformed type: default icon
        }
        setIcon(sDeviceTypeImages[(category >= 1 && category <= 11) ? category - 1 : 9]);
        refresh();
    }

    /** With TalkBack on, the status is part of the title so it is read with the name. */
    public void setTalkback(boolean talkback) {
        mTalkback = talkback;
        refresh();
    }

    private void refresh() {
        String name = TextUtils.isEmpty(device.deviceName) ? device.deviceAddress : device.deviceName;
        String[] status = getContext().getResources().getStringArray(R.array.wifi_p2p_status);
        String summary = (device.status >= 0 && device.status < status.length) ? status[device.status] : null;
        setTitle(mTalkback && summary != null ? name + ", " + summary : name);
        setSummary(summary);
    }
}
