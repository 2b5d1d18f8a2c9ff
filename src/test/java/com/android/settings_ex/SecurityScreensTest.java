/*
 * Robolectric tests that drive the security-related settings screens and activities the way a user
 * would: a preference is clicked on one screen, and the next activity is built from the intent
 * that screen started. Each test then checks the visible result or the stored outcome, such as
 * list rows, dialogs, started intents, sent broadcasts and values in Settings.System or
 * Settings.Secure. The static helpers are shared by every test. idle() runs the main-looper work
 * that clicks and broadcasts post, so it must run before any assertion that depends on that work.
 * Work that finishes later than one idle is polled for up to 200 rounds of 10 ms each.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PersonaManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/** Security screens. */
@RunWith(RobolectricTestRunner.class)
public class SecurityScreensTest {
    /**
     * Runs every task queued on the paused main looper, such as dialog callbacks and broadcast
     * receivers, so their effects are visible to the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Other apps and the system can start it: the manifest exports it. */
    private static boolean exported(Activity a) throws Exception {
        // Reads the flag from the ActivityInfo that the package manager holds for this activity's
        // own component.
        return a.getPackageManager().getActivityInfo(a.getComponentName(), 0).exported;
    }

    /**
     * Casts whatever the dialog finds under the id, so a view that is not a TextView throws
     * ClassCastException, and a missing id gives null.
     */
    private static TextView text(Dialog d, int id) {
        return (TextView) d.findViewById(id);
    }

    @Test
    public void knoxListsContainersAndMarksOneForRemoval() throws Exception {
        // Both personas are created before the screen opens, so its list is built from them.
        PersonaManager personas = PersonaManager.get(RuntimeEnvironment.getApplication());
        personas.createPersona("Work", "knox-b2c");
        personas.createPersona("Office", "knox-b2b");
        DeviceInfoSettings about = Screens.open(DeviceInfoSettings.class, null);
        Screens.click(about, "container");
        // Builds the container screen from the intent the about screen started, so the test
        // follows the real entry path rather than opening the screen directly.
        Activity a = Robolectric.buildActivity(KnoxSettings.class, shadowOf(about.getActivity()).getNextStartedActivity()).setup().get();
        ListView list = a.findViewById(R.id.KnoxList);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Work", ((TextView) row.findViewById(R.id.KnoxViewText)).getText().toString());
        // The second row keeps its uninstall button hidden, so only the first row can be marked.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.KnoxUninstallBtn).getVisibility());
        row.findViewById(R.id.KnoxUninstallBtn).performClick();
        // The click sets the removal flag on the first persona instead of deleting it from the
        // manager.
        assertTrue(personas.getPersonas().get(0).removePersona);
        // A fresh screen built without an intent lists only the one persona that is not marked, so
        // a reload skips marked personas.
        a = Robolectric.buildActivity(KnoxSettings.class).setup().get();
        assertEquals(1, ((ListView) a.findViewById(R.id.KnoxList)).getAdapter().getCount());
    }

    @Test
    public void knoxShowsTheEmptyTextWhenItsLastContainerIsRemoved() throws Exception {
        PersonaManager personas = PersonaManager.get(RuntimeEnvironment.getApplication());
        personas.createPersona("Work", "knox-b2c");
        // The controller is kept so the test can later drive pause and resume on the same
        // activity, and visible() attaches its window so the list can lay out.
        org.robolectric.android.controller.ActivityController<KnoxSettings> c =
                Robolectric.buildActivity(KnoxSettings.class).setup().visible();
        ListView list = c.get().findViewById(R.id.KnoxList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.KnoxUninstallBtn).performClick();
        // The list only changes after a pause and resume cycle, so the removal alone does not
        // update the count.
        c.pause().resume();
        list.requestLayout();
        // requestLayout followed by idle lets the ListView take in the adapter's new count before
        // getCount is read.
        idle();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.KnoxNoPostureDescription).getVisibility());
    }

    @Test
    public void smartCardHelpOpensThePinServiceHelp() throws Exception {
        SmartcardCredentialSettings f = Screens.open(SmartcardCredentialSettings.class, null);
        // The help click has to start an activity carrying exactly this action string, and the
        // register click has to show a dialog.
        Screens.click(f, "smartcardhelp");
        assertEquals("com.sec.smartcard.pinservice.action.SMARTCARDHELPPAGE",
                shadowOf(f.getActivity()).getNextStartedActivity().getAction());
        Screens.click(f, "smartcardregister");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void softResetPutsAccessibilityBackToDefaultsOnceTheSystemHasReset() throws Exception {
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Both accessibility values are set away from 0 in two different tables, System and
        // Secure, so the test shows that the reset covers both.
        Settings.System.putInt(cr, "high_contrast", 1);
        Settings.Secure.putInt(cr, "accessibility_enabled", 1);
        ResetSettings f = Screens.open(ResetSettings.class, null);
        f.getView().findViewById(R.id.softreset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog sends the soft-reset broadcast, but it does not reset anything by
        // itself.
        idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.action.SETTINGS_SOFT_RESET".equals(i.getAction())));
        // The test sends the completion broadcast itself, and only after that are the
        // accessibility values put back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SETTINGS_SOFT_RESET_COMPLETED"));
        // Polls for up to 200 rounds of 10 ms, about 2 s, because the reset finishes after one
        // idle. The default of 1 makes a missing value count as not yet reset.
        for (int i = 0; i < 200 && Settings.System.getInt(cr, "high_contrast", 1) != 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(0, Settings.System.getInt(cr, "high_contrast", 1));
        assertEquals(0, Settings.Secure.getInt(cr, "accessibility_enabled", 1));
    }

    /** Host stand-in for the media provider: it lists one internal ringtone whose audio row is already gone. */
    public static class GoneToneMediaStandIn extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers with a cursor whose columns are exactly the requested projection. Only the
         * internal audio path gets a row, and every other URI gets an empty cursor.
         */
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            if ("/internal/audio/media".equals(uri.getPath())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) { // id 1, its collection's uri (a quoted column), a title
                    // For example, the projection {"_id", "\"x\"", "title"} gives the row {"1",
                    // "x", "Tone"}. replace drops every quote mark, not only the outer ones.
                    row[i] = "_id".equals(projection[i]) ? "1"
                            : projection[i].startsWith("\"") ? projection[i].replace("\"", "") : "Tone";
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }
    }

    @Test
    public void softResetPutsAccessibilityBackEvenWhenADefaultToneIsGone() throws Exception {
        Robolectric.setupContentProvider(GoneToneMediaStandIn.class, android.provider.MediaStore.AUTHORITY);
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(cr, "high_contrast", 1);
        ResetSettings f = Screens.open(ResetSettings.class, null);
        f.getView().findViewById(R.id.softreset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SETTINGS_SOFT_RESET_COMPLETED"));
        // Same 2 s poll as the earlier reset test. Here it shows that the missing tone row does
        // not stop the accessibility reset.
        for (int i = 0; i < 200 && Settings.System.getInt(cr, "high_contrast", 1) != 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(0, Settings.System.getInt(cr, "high_contrast", 1));
    }

    @Test
    public void privacyNoticeOfAboutDeviceLeadsToThePolicy() throws Exception {
        // Without the sales-code override, the about screen has no privacy preference at all.
        assertNull(Screens.open(DeviceInfoSettings.class, null).findPreference("privacy_alert"));
        ShadowSystemProperties.override("ro.csc.sales_code", "SPR");
        // The screen is opened again after the override, because the preference is only added
        // while the screen is being built.
        DeviceInfoSettings about = Screens.open(DeviceInfoSettings.class, null);
        Screens.click(about, "privacy_alert");
        Activity a = Robolectric.buildActivity(PrivacyAlertDialogActivity.class, shadowOf(about.getActivity()).getNextStartedActivity()).setup().get();
        ((DialogInterface.OnClickListener) a).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(new ComponentName("com.android.settings_ex", PrivacyAlertProceedDialogActivity.class.getName()),
                shadowOf(a).getNextStartedActivity().getComponent());
        // After starting the policy screen, the notice activity finishes itself, so pressing back
        // does not return to it.
        assertTrue(a.isFinishing());
        Activity policy = Robolectric.buildActivity(PrivacyAlertProceedDialogActivity.class).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.body)).getText().length() > 0);
    }

    @Test
    public void privacyPolicyClosesOnItsOkButton() throws Exception {
        Activity policy = Robolectric.buildActivity(PrivacyAlertProceedDialogActivity.class).setup().get();
        // android.R.id.button1 is the standard positive-button id of the platform alert layout, so
        // this is the policy's OK button.
        View ok = policy.findViewById(android.R.id.button1);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        idle();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void termsShowTheLicenceTextOfTheLanguage() throws Exception {
        Activity a = Robolectric.buildActivity(TermsAndConditionActivity.class).setup().get();
        assertTrue(exported(a));
        // The licence dialog appears only after some later main-looper work, so the test waits up
        // to 2 s for an AlertDialog to become the latest dialog.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(10);
            idle();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(text(d, R.id.textview).getText().toString().startsWith("END USER LICENCE AGREEMENT"));
        // Dismissing the dialog, rather than pressing a button, is enough to finish the activity.
        d.dismiss();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void factoryResetAlertOffersAccountSignIn() throws Exception {
        // The message extra becomes the dialog text, and a dialog_type of 0 selects the variant
        // whose positive button opens account management.
        Intent intent = new Intent().putExtra("message", "Sign in to reset").putExtra("dialog_type", 0);
        Activity a = Robolectric.buildActivity(FactoryResetDialog.class, intent).setup().get();
        assertTrue(exported(a));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sign in to reset", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("com.sec.android.spc.spcsetting.ACTION_ACCOUNT_MANAGE", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void cardReaderPairingStepOpensBluetoothWithTheEnforcement() throws Exception {
        // The extra arrives as PasswordChangeEnforced, but the Bluetooth intent has to carry it on
        // under the name SmartcardPasswordEnforced.
        Intent intent = new Intent().putExtra("PasswordChangeEnforced", true);
        Activity a = Robolectric.buildActivity(BluetoothPairingWithCac.class, intent).setup().get();
        assertTrue(exported(a));
        a.findViewById(R.id.first_time_pair_next).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", next.getAction());
        assertTrue(next.getBooleanExtra("SmartcardPasswordEnforced", false));
    }
}
