/*
 * Checks the handwriting-language pickers against the system setting handwriting_language. The
 * @Before step prepares the device and asserts the language starts as en_US, so every test begins
 * from a known value. The phone screen is opened through MotionPenHost and the tablet variant as
 * its own activity, and each test expects five installed languages.
 */
package com.android.settings_ex.handwritingsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.ListView;
import com.android.settings_ex.MotionPenHost;
import com.android.settings_ex.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandwritingLanguageTest {
    /**
     * Shared resolver for reading and writing Settings.System values in every test.
     */
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void penDevice() {
        android.app.VendorDevice.setUp(); // preloaded language packs; the boot receiver picks the language
        assertEquals("en_US", Settings.System.getString(cr, "handwriting_language"));
    }

    @Test
    public void phoneScreenStoresThePickedLanguage() {
        HandwritingLanguagePreference screen = MotionPenHost.open(HandwritingLanguagePreference.class, null);
        ListView list = screen.getView().findViewById(R.id.list);
        assertEquals(5, list.getCount());
        int checked = list.getCheckedItemPosition();
        // Picks a row other than the checked one, row 1 if row 0 is checked and row 0 otherwise,
        // so the click always changes the choice.
        int other = checked == 0 ? 1 : 0;
        list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
        // The stored value and the broadcast are checked only after onPause runs.
        screen.onPause();
        String picked = ((HandwritingLanguagePreference.LanguageInfo) list.getItemAtPosition(other)).getLanguage();
        assertEquals(picked, Settings.System.getString(cr, "handwriting_language"));
        java.util.List<android.content.Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast sent must carry the same language in its language extra.
        assertEquals(picked, sent.get(sent.size() - 1).getStringExtra("language"));
    }

    @Test
    public void phoneScreenOpensBeforeAnyLanguageIsStored() {
        // With the stored language cleared, the screen must still open and fall back to checking
        // row 0.
        Settings.System.putString(cr, "handwriting_language", null);
        HandwritingLanguagePreference screen = MotionPenHost.open(HandwritingLanguagePreference.class, null);
        ListView list = screen.getView().findViewById(R.id.list);
        assertEquals(5, list.getCount());
        assertEquals(0, list.getCheckedItemPosition());
    }

    @Test
    public void tabletDialogListsTheInstalledLanguages() {
        Activity dialog = Robolectric.buildActivity(HandwritingLanguageTablet.class).setup().get();
        ListView list = dialog.findViewById(R.id.listview);
        assertEquals(5, list.getCount());
    }
}
