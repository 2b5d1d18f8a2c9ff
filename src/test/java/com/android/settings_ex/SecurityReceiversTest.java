/*
 * Sends broadcasts into the application and checks what its receivers do. For retail mode, a
 * broadcast names the sender package and a random number. The sender is installed with a given
 * signature, and a provider registered under the sender's authority answers "4711". Only a
 * signature equal to this app's and a matching number change the secure "shopdemo" setting. Boot
 * completion announces the lock type, a sync-count command is answered with the number of
 * accounts, and the factory reset receiver logs one line.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;

import com.android.internal.widget.LockSettingsStandIn;
import com.android.internal.widget.LockscreenCredential;
import com.android.internal.widget.LockPatternUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Retail mode, smart card lock, account count and factory reset receivers, reached through broadcasts as the manifest registers them. */
@RunWith(RobolectricTestRunner.class)
public class SecurityReceiversTest {
    /**
     * The sender's package name, which also forms the authority "<package>.shopdemoCP" for the
     * provider.
     */
    private static final String SENDER = "com.example.shopdemo";
    private Application app;

    /** The demo app's "<package>.shopdemoCP" provider, answering the random number it sent. */
    public static class ShopDemoProvider extends ContentProvider {
        /**
         * Every query, whatever its arguments, returns one row whose "randomno" column is "4711".
         * The other operations change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"randomno"});
            c.addRow(new Object[] {"4711"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ShopDemoProvider.class, SENDER + ".shopdemoCP");
        // Gives this app's package the signature that installSender either matches or does not.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0102030405")};
    }

    /**
     * Registers the sender package with one signature. The second test calls it twice with
     * different signatures.
     */
    private void installSender(String signature) {
        PackageInfo sender = new PackageInfo();
        sender.packageName = SENDER;
        sender.signatures = new Signature[] {new Signature(signature)};
        shadowOf(app.getPackageManager()).installPackage(sender);
    }

    /**
     * Broadcasts the action with the sender and number, runs the receivers, then reads "shopdemo".
     * A result of -1 means the setting was never written, so the broadcast was ignored.
     */
    private int shopDemo(String action, String random) {
        app.sendBroadcast(new Intent(action).putExtra("package", SENDER).putExtra("randomno", random));
        shadowOf(Looper.getMainLooper()).idle();
        return Settings.Secure.getInt(app.getContentResolver(), "shopdemo", -1);
    }

    @Test
    public void retailModeFollowsASenderSignedLikeThisAppThatKnowsTheRandomNumber() {
        installSender("0102030405");
        // "on" stores 1 and "off" then stores 0, both with the number the provider returns.
        assertEquals(1, shopDemo("shopdemo_on", "4711"));
        assertEquals(0, shopDemo("shopdemo_off", "4711"));
    }

    @Test
    public void retailModeIgnoresAWrongRandomNumberOrAStrangeSignature() {
        installSender("0102030405");
        // A number different from the provider's answer leaves the setting unwritten.
        assertEquals(-1, shopDemo("shopdemo_on", "1234"));
        installSender("0a0b0c");
        // The number is right, but the signature differs from this app's, so the setting stays
        // unwritten.
        assertEquals(-1, shopDemo("shopdemo_on", "4711"));
    }

    /**
     * Keeps the last matching broadcast, because every boot in the same test adds another one. If
     * none was sent, last is null and reading its extra throws.
     */
    private String lockTypeAnnouncedAtBoot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.sec.smartcard.pinservice.action.SMARTCARD_LOCKTYPE_CHANGED".equals(i.getAction())) last = i;
        }
        return last.getStringExtra("Type");
    }

    @Test
    public void bootAnnouncesTheSmartCardLockOnlyWhenItIsTheSecureLock() throws Exception {
        // With no lock set, the announced type is "Other".
        assertEquals("Other", lockTypeAnnouncedAtBoot());
        LockSettingsStandIn store = new LockSettingsStandIn(app);
        new LockPatternUtils(app, store).setLockCredential(LockscreenCredential.createPin("2580"),
                LockscreenCredential.createNone(), UserHandle.myUserId());
        // A PIN lock together with "lockscreen.cac_password" set to true makes the announced type
        // "Smartcard".
        store.setBoolean("lockscreen.cac_password", true, UserHandle.myUserId());
        assertEquals("Smartcard", lockTypeAnnouncedAtBoot());
    }

    @Test
    public void accountCountQueryIsAnsweredWithTheNumberOfAccounts() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("a@example.com", "com.google"));
        // Accounts of two different types are both counted, so the answer is "2".
        shadowOf(AccountManager.get(app)).addAccount(new Account("b@example.com", "com.osp.app.signin"));
        // The request is identified by its "command" extra, and the reply comes back as a
        // BCS_RESPONSE broadcast carrying a "response" string.
        app.sendBroadcast(new Intent("android.intent.action.BCS_REQUEST").putExtra("command", "AT+CSYNC=NR"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent response = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BCS_RESPONSE".equals(i.getAction())) response = i;
        }
        assertEquals("2", response.getStringExtra("response"));
    }

    @Test
    public void factoryResetReceiverOnlyLogs() {
        app.sendBroadcast(new Intent().setClass(app, FactoryResetBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one log entry must appear under the receiver's tag, with no other effect
        // checked.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("FactoryResetBroadcastReceiver").size() == 1);
    }
}
