/*
 * Checks that the favorite settings app widget lays out its entries and that its battery entry
 * opens the display settings screen. Voice calling is switched off before the widget is built, the
 * widget view is inflated through ShadowAppWidgetManager, and the click result is read from the
 * application's started activities after the main looper idles.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.android.settings_ex.favoritesettingswidget.FavoriteSettingsWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class FavoriteSettingsWidgetTest {
    @Test
    public void widgetShowsItsEntriesAndThePowerEntryOpensTheDisplayScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The device is set as not voice capable before the widget is created.
        shadowOf(app.getSystemService(TelephonyManager.class)).setVoiceCapable(false);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(FavoriteSettingsWidget.class, R.layout.appwidget_settings_layout);
        View widget = widgets.getViewFor(id);
        // The call settings entry must show the call settings summary text.
        assertEquals(app.getString(R.string.call_settings_summary),
                ((TextView) widget.findViewById(R.id.call_settings_text)).getText().toString());

        // The battery entry starts DisplaySettings once the looper has run the click's posted
        // work.
        widget.findViewById(R.id.onBattery).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.settings_ex.DisplaySettings", started.getComponent().getClassName());
    }
}
