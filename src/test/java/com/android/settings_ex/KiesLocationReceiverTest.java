/*
 * Sends the location broadcast to the application and drains the main looper so the receiver runs.
 * The test then expects the log line "exit not supported device" under the receiver's tag.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KiesLocationReceiverTest {
    @Test
    public void requestIsLoggedAsUnsupported() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.settings_ex.action.KIES_LOCATION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("KiesLocationReceiver").stream()
                .anyMatch(l -> l.msg.equals("exit not supported device")));
    }
}
