/*
 * Robolectric tests for the base SettingsPreferenceFragment, using a minimal subclass hosted in a
 * plain Activity. They cover numbered dialogs with a dismiss listener, the search hand-over
 * arguments and how they are consumed, and removing a preference by key.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsPreferenceFragmentTest {
    /**
     * Holds one preference keyed target, builds a dialog whose message names its id, and counts
     * dismissals through the listener the test installs.
     */
    public static class Screen extends SettingsPreferenceFragment {
        int dismissed;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
            Preference p = new Preference(getActivity());
            p.setKey("target");
            root.addPreference(p);
            setPreferenceScreen(root);
        }

        @Override
        public Dialog onCreateDialog(int id) {
            return new AlertDialog.Builder(getActivity()).setMessage("dialog " + id).create();
        }
    }

    private Screen open(Bundle args) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Screen screen = new Screen();
        screen.setArguments(args);
        // commitNow creates the fragment synchronously, so its arguments have already been read
        // when open returns.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        return screen;
    }

    @Test
    public void numberedDialogsShowAndGo() {
        final Screen screen = open(null);
        screen.showDialog(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The listener is attached after the dialog is shown, and it still has to see the
        // dismissal that removeDialog causes.
        screen.setOnDismissListener(d -> screen.dismissed++);
        screen.removeDialog(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Exactly one dismissal shows that removing the dialog dismisses it once.
        assertEquals(1, screen.dismissed);
    }

    @Test
    public void searchHandOverIsReadAndSpentOnce() {
        Bundle args = new Bundle();
        args.putString("extra_parent_preference_key", "target");
        args.putInt("extra_setting_value", 1);
        args.putStringArrayList("extra_link_key_array", new ArrayList<>(Arrays.asList("target")));
        Screen screen = open(args);
        // The parent key, value and link-key list are read while the fragment is being created, so
        // they are already set when open returns.
        assertTrue(screen.mOpenDetailMenu);
        assertEquals(1, screen.mSettingValue);
        assertEquals("target", screen.getArrayLinkKey().get(0));

        screen.openSearchDetailMenu();
        assertFalse(screen.mOpenDetailMenu);
        // Each part is spent separately. openSearchDetailMenu clears the open flag, and
        // initArrayLinkKey drops the key list and sets the value back to -1.
        screen.initArrayLinkKey();
        assertNull(screen.getArrayLinkKey());
        assertEquals(-1, screen.mSettingValue);
    }

    @Test
    public void plainOpeningHasNoSearchTarget() {
        Screen screen = open(null);
        assertFalse(screen.mOpenDetailMenu);
        // With no arguments the value keeps its unset default of -1.
        assertEquals(-1, screen.mSettingValue);
        screen.removePreference("target");
        assertNull(screen.findPreference("target"));
    }
}
