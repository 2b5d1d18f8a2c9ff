/*
 * Narrow view of the guide fragment that activities and static helpers reach through
 * findGuideFragment. It hands over the enablers, reports the opened settings header and forwards
 * key events. It also fetches the guider as a dialog show or key listener, returning null when the
 * guider does not implement that interface.
 */
package com.android.settings_ex.guide;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.android.settings_ex.bluetooth.BluetoothEnabler;
import com.android.settings_ex.wifi.WifiEnabler;

/**
 * The interface which exposes few features of the GuideFragment
 */
public interface GuideFragmentCallback {
    /**
     * @param enablerBT
     * @param enablerWF
     */
    public void setEnablers(BluetoothEnabler enablerBT, WifiEnabler enablerWF);
    /**
     * Sets selected section id
     * @param id selected section id
     */
    public boolean setSelectedSectionId(long id);
    /**
     * Forwards key events to the Guider
     * @param keyEvent
     * @return true if the event was handled
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent);
    /**
     * Return the Guider as OnShowListener / OnKeyListener if it implements them, null otherwise.
     */
    public DialogInterface.OnShowListener getOnShowListener();
    public DialogInterface.OnKeyListener getOnKeyListener();
}
