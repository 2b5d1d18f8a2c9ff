/*
 * Exercises the media-renderer settings screen through its device-list dialogs and its on/off
 * switch. The nested Renderer stub is bound to the renderer service's component by open, which
 * then hosts the screen and returns the DMRSettings fragment. clickList taps a list preference,
 * drains the main looper and returns the newest dialog. Tests read their results from the
 * Renderer's removed log, from the screen's service or from the switch state, so each renderer
 * must be set up before the screen is opened.
 */
package com.android.settings_ex.dmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.Preference;
import android.widget.Switch;

import com.sec.android.allshare.dmrservice.Device;
import com.sec.android.allshare.dmrservice.DeviceList;
import com.sec.android.allshare.dmrservice.IMediaRenderer;

import java.util.ArrayList;
import java.util.List;

import com.android.settings_ex.SubSettings;
import com.android.settings_ex.SubSettingsHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DMRSettingsTest {
    /** The media-renderer service as the test's input: one allowed device. */
    static class Renderer extends IMediaRenderer.Stub {
        /**
         * Devices that getAllowedDevices hands back; tests fill its inner list before open so the
         * allowed-devices dialog has rows to show.
         */
        final DeviceList allowed = new DeviceList();
        /**
         * Each removeDevice call appends "list/id", so removing device spk-2 from ALLOWED_LIST
         * reads back as ALLOWED_LIST/spk-2.
         */
        final List<String> removed = new ArrayList<>();
        /**
         * Reports the renderer as already running; the failing subclass in the last test overrides
         * this and startMediaRenderer to model a start that throws.
         */
        public boolean isMediaRendererStarted() { return true; }
        public void startMediaRenderer() throws RemoteException {}
        public void stopMediaRenderer() {}
        public String getMediaRendererName() { return "Den TV"; }
        public void setMediaRendererName(String name) {}
        public void setDeviceAccessMode(String mode) {}
        public DeviceList getAllowedDevices() { return allowed; }
        public DeviceList getDeniedDevices() { return new DeviceList(); }
        public void removeDevice(String list, String id) { removed.add(list + "/" + id); }
    }

    private DMRSettings open(Renderer renderer) {
        // A null renderer binds nothing to the component, which is how the empty-list test runs
        // with no renderer service at all.
        if (renderer != null) {
            // Binding to this component name now yields the stub, so the screen talks to the
            // Renderer as its service.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
                    "com.sec.android.allshare.dmrservice", "com.sec.android.allshare.dmrservice.DMRServiceManager"), renderer);
        }
        // open hosts the screen in a SubSettings activity and screen pulls the DMRSettings
        // fragment back out of that host.
        return SubSettingsHost.screen(SubSettingsHost.open(DMRSettings.class), DMRSettings.class);
    }

    private AlertDialog clickList(DMRSettings screen, String key) {
        Preference p = screen.findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        // The dialog shows up only after posted main-looper work runs, so the looper is drained
        // before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void allowedDeviceChosenInTheListIsRemovedFromTheRenderer() {
        Renderer renderer = new Renderer();
        renderer.allowed.getDeviceList().add(new Device("tv-1", "Bedroom TV"));
        renderer.allowed.getDeviceList().add(new Device("spk-2", "Speaker"));
        // Item 1 is Speaker because the adapter keeps the order the devices were added: tv-1 at 0,
        // spk-2 at 1.
        AlertDialog list = clickList(open(renderer), "dmr_accept_device");
        assertEquals("Speaker", list.getListView().getAdapter().getItem(1).toString());

        // Selecting row 1 then pressing the positive button must remove only spk-2 from the
        // allowed list; the looper is drained before the log is checked.
        shadowOf(list.getListView()).performItemClick(1);
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ALLOWED_LIST/spk-2]", renderer.removed.toString());
    }

    @Test
    public void withoutTheRendererServiceTheListSaysItIsEmpty() {
        AlertDialog list = clickList(open(null), "dmr_reject_device");
        // With no service bound, the dialog has no list view at all rather than an empty one.
        assertNull(list.getListView());
    }

    @Test
    public void switchStartsTheRendererService() throws Exception {
        android.app.VendorDevice.setUp();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Both switch tests mark Wi-Fi as connected first, so the outcome depends on the renderer
        // rather than on the network state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SubSettings host = SubSettingsHost.open(DMRSettings.class);
        ((Switch) host.getActionBar().getCustomView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This test binds no Renderer itself and instead asks the screen's own mService whether
        // the renderer started.
        assertTrue(SubSettingsHost.screen(host, DMRSettings.class).mService.isMediaRendererStarted());
    }

    @Test
    public void aRendererThatFailsToStartLeavesTheSwitchOffAndUsable() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Anonymous subclass: starting throws RemoteException and the renderer never reports
        // itself started.
        Renderer failing = new Renderer() {
            public boolean isMediaRendererStarted() { return false; }
            public void startMediaRenderer() throws RemoteException { throw new RemoteException("renderer failed"); }
        };
        // The switch is the custom view in the action bar of the activity that hosts the screen.
        Switch onOff = (Switch) open(failing).getActivity().getActionBar().getCustomView();
        onOff.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed start must leave the switch unchecked yet still enabled, so the user can flip
        // it again.
        assertFalse(onOff.isChecked());
        assertTrue(onOff.isEnabled());
    }
}
