package com.android.settings_ex.handwritingsearch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.Settings;
import android.widget.ListView;
import com.android.settings_ex.MotionPenHost;
import com.android.settings_ex.R;
import com.visionobjects.resourcemanager.ResourceManagerContract;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandwritingLanguageTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void installLanguagePacks() {
        for (String lang : new String[] {"en_US", "fr_FR", "de_DE"}) {
            ContentValues v = new ContentValues();
            v.put("lang", lang);
            cr.insert(ResourceManagerContract.Langs.CONTENT_URI, v);
        }
        Settings.System.putString(cr, "handwriting_language", "en_US");
    }

    @Test
    public void phoneScreenStoresThePickedLanguage() {
        HandwritingLanguagePreference screen = MotionPenHost.open(HandwritingLanguagePreference.class, null);
        ListView list = (ListView) screen.getView().findViewById(R.id.list);
        assertEquals(3, list.getCount());
        int checked = list.getCheckedItemPosition();
        int other = checked == 0 ? 1 : 0;
        list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
        screen.onPause();
        String picked = ((HandwritingLanguagePreference.LanguageInfo) list.getItemAtPosition(other)).getLanguage();
        assertEquals(picked, Settings.System.getString(cr, "handwriting_language"));
    }

    @Test
    public void tabletDialogListsTheInstalledLanguages() {
        Activity dialog = Robolectric.buildActivity(HandwritingLanguageTablet.class).setup().get();
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        assertEquals(3, list.getCount());
    }
}
