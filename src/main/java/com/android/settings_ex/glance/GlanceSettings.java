/*
 * Builds a settings screen whose only visible control is an on/off switch in the action bar, and
 * keeps a set of values in Settings.System in step with it. onCreate inflates the preference XML
 * and reads "glance_switch_onoff", one integer per app and the "glance_display_order" string. It
 * then removes the card-order and app checkbox preferences from the screen but keeps and updates
 * those objects. The switch is built in initGlanceswitchBtn and handed to a GlanceEnabler, which
 * is resumed and paused along with the fragment. While resumed, a ContentObserver recomputes every
 * held preference's enabled state, and clicks or list changes write straight back to
 * Settings.System.
 */
package com.android.settings_ex.glance;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

/**
 * Acts as its own change listener, but only mCardOrderPref is registered with it, so
 * onPreferenceChange sees just that preference.
 */
public class GlanceSettings extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener {

    private static final String TAG = "GlanceSettings";

    //Category
    private PreferenceCategory mCardOrderCategory;
    private PreferenceCategory mAppsCategory;

    //Order
    private ListPreference mCardOrderPref;

    //Card Display
    private CheckBoxPreference mAppNamePhone;
    private CheckBoxPreference mAppNameContacts;
    private CheckBoxPreference mAppNameMessage;
    private CheckBoxPreference mAppNameGallery;
    private CheckBoxPreference mAppNameSettings;
    private CheckBoxPreference mAppNameEmail;
    private CheckBoxPreference mAppNameSPlanner;
    private CheckBoxPreference mAppNameScrapbook;
    private CheckBoxPreference mAppNameVideoEditor;

    /**
     * Set in onCreate and later read by onResume, onPause and the observer, so those depend on
     * onCreate having run first.
     */
    private ContentResolver mResolver;

    /**
     * Created in initGlanceswitchBtn during onCreate, so it is non-null whenever onResume runs.
     */
    private Switch mActionBarSwitch;
    private GlanceEnabler mGlanceEnabler;
    /**
     * Set only when the switch is placed in the action bar, and stays null otherwise.
     */
    private View mActionBarLayout;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must run before any findPreference call, because the keys looked up below come from this
        // XML.
        addPreferencesFromResource(R.xml.glance_settings_ex);
        mResolver = getContentResolver();

        mCardOrderCategory = (PreferenceCategory)findPreference("card_order_category");

        mCardOrderPref = (ListPreference) findPreference("glance_card_order");
        // If the setting is absent, null is passed here, and getEntry then finds no match.
        mCardOrderPref.setValue(Settings.System.getString(getContentResolver(),"glance_display_order"));

        // getEntry returns null when the stored value matches none of the list's entry values, and
        // the summary is left unchanged in that case.
        if(mCardOrderPref.getEntry() != null) {
            mCardOrderPref.setSummary(mCardOrderPref.getEntry().toString());
        }
        mCardOrderPref.setOnPreferenceChangeListener(this);

        mAppsCategory = (PreferenceCategory)findPreference("apps_category");

        mAppNamePhone = (CheckBoxPreference)findPreference("app_name_phone");
        mAppNameContacts = (CheckBoxPreference)findPreference("app_name_contacts");
        mAppNameMessage = (CheckBoxPreference)findPreference("app_name_message");
        mAppNameGallery = (CheckBoxPreference)findPreference("app_name_gallery");
        mAppNameSettings = (CheckBoxPreference)findPreference("app_name_settings");
        mAppNameEmail = (CheckBoxPreference)findPreference("app_name_email");
        mAppNameSPlanner = (CheckBoxPreference)findPreference("app_name_s_planner");
        mAppNameScrapbook = (CheckBoxPreference)findPreference("app_name_scrapbook");
        mAppNameVideoEditor = (CheckBoxPreference)findPreference("app_name_video_editor");

        // The card order and app list are kept but hidden from the screen
        getPreferenceScreen().removePreference(mCardOrderCategory);
        getPreferenceScreen().removePreference(mCardOrderPref);
        getPreferenceScreen().removePreference(mAppsCategory);
        getPreferenceScreen().removePreference(mAppNamePhone);
        getPreferenceScreen().removePreference(mAppNameContacts);
        getPreferenceScreen().removePreference(mAppNameMessage);
        getPreferenceScreen().removePreference(mAppNameGallery);
        getPreferenceScreen().removePreference(mAppNameSettings);
        getPreferenceScreen().removePreference(mAppNameEmail);
        getPreferenceScreen().removePreference(mAppNameSPlanner);
        getPreferenceScreen().removePreference(mAppNameScrapbook);
        getPreferenceScreen().removePreference(mAppNameVideoEditor);

        // Any stored value above zero counts as on, and a missing key defaults to 0, so it counts
        // as off. For example, 1 or 2 gives true, while 0 or -1 gives false.
        boolean isOnOff = Settings.System.getInt(mResolver, "glance_switch_onoff", 0) > 0 ? true : false;
        boolean isAppNamePhone = Settings.System.getInt(mResolver, "glance_phone", 0) > 0 ? true : false;
        boolean isAppNameContact = Settings.System.getInt(mResolver, "glance_contact", 0) > 0 ? true : false;
        boolean isAppNameMessage = Settings.System.getInt(mResolver, "glance_message", 0) > 0 ? true : false;
        boolean isAppNameGallery = Settings.System.getInt(mResolver, "glance_gallery", 0) > 0 ? true : false;
        boolean isAppNameSettings = Settings.System.getInt(mResolver, "glance_settings", 0) > 0 ? true : false;
        boolean isAppNameEmail = Settings.System.getInt(mResolver, "glance_email", 0) > 0 ? true : false;
        boolean isAppNameSPlanner = Settings.System.getInt(mResolver, "glance_s_planner", 0) > 0 ? true : false;
        boolean isAppNameScrapbook = Settings.System.getInt(mResolver, "glance_scrapbook", 0) > 0 ? true : false;
        boolean isAppNameVideoEditor = Settings.System.getInt(mResolver, "glance_video_editor", 0) > 0 ? true : false;

        // A dependent preference can be used only while the main switch is on, but its checked
        // state comes from its own key.
        mCardOrderPref.setEnabled(isOnOff);
        mAppNamePhone.setEnabled(isOnOff);
        mAppNamePhone.setChecked(isAppNamePhone);

        mAppNameContacts.setEnabled(isOnOff);
        mAppNameContacts.setChecked(isAppNameContact);

        mAppNameMessage.setEnabled(isOnOff);
        mAppNameMessage.setChecked(isAppNameMessage);

        mAppNameGallery.setEnabled(isOnOff);
        mAppNameGallery.setChecked(isAppNameGallery);

        mAppNameSettings.setEnabled(isOnOff);
        mAppNameSettings.setChecked(isAppNameSettings);

        mAppNameEmail.setEnabled(isOnOff);
        mAppNameEmail.setChecked(isAppNameEmail);

        mAppNameSPlanner.setEnabled(isOnOff);
        mAppNameSPlanner.setChecked(isAppNameSPlanner);

        mAppNameScrapbook.setEnabled(isOnOff);
        mAppNameScrapbook.setChecked(isAppNameScrapbook);

        mAppNameVideoEditor.setEnabled(isOnOff);
        mAppNameVideoEditor.setChecked(isAppNameVideoEditor);

        // Must come before the next line, which would otherwise dereference a null
        // mActionBarSwitch.
        initGlanceswitchBtn();
        mActionBarSwitch.setChecked(isOnOff);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.secD(TAG,"onResume()");

        // Read again here because the value may have changed while paused, when no observer was
        // registered.
        boolean isOnOff = Settings.System.getInt(mResolver, "glance_switch_onoff", 0) > 0 ? true : false;
        mActionBarSwitch.setChecked(isOnOff);
        if (mGlanceEnabler != null) {
            mGlanceEnabler.resume();
        }
        // The observer is registered here and removed in onPause, so it fires only between resume
        // and pause. The true argument also reports changes to descendant URIs.
        mResolver.registerContentObserver(
                Settings.System.getUriFor("glance_switch_onoff"), true,
                mGlanceObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.secD(TAG,"onPause()");
        if (mGlanceEnabler != null) {
            mGlanceEnabler.pause();
        }
        // Matches the registration in onResume; leaving this out would keep the observer attached
        // after the screen stops being shown.
        mResolver.unregisterContentObserver(mGlanceObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
       // A checkbox toggles itself before the tree click reaches this method, so isChecked already
       // holds the new state, which is written as 1 or 0. Returning true marks the click as
       // handled, and any other preference falls through to super.
       if(preference.equals(mAppNamePhone)) {
            Settings.System.putInt(getContentResolver(),"glance_phone",mAppNamePhone.isChecked()?1:0);
        } else  if(preference.equals(mAppNameContacts)) {
            Settings.System.putInt(getContentResolver(),"glance_contact",mAppNameContacts.isChecked()?1:0);
        } else if (preference.equals(mAppNameMessage)){
            Settings.System.putInt(getContentResolver(),"glance_message",mAppNameMessage.isChecked()?1:0);
        } else if (preference.equals(mAppNameGallery)) {
            Settings.System.putInt(getContentResolver(),"glance_gallery",mAppNameGallery.isChecked() ? 1:0);
        } else if (preference.equals(mAppNameSettings)) {
            Settings.System.putInt(getContentResolver(),"glance_settings",mAppNameSettings.isChecked() ? 1:0);
        } else if (preference.equals(mAppNameEmail)) {
            Settings.System.putInt(getContentResolver(),"glance_email",mAppNameEmail.isChecked() ? 1:0);
       } else if (preference.equals(mAppNameSPlanner)) {
            Settings.System.putInt(getContentResolver(),"glance_s_planner",mAppNameSPlanner.isChecked() ? 1:0);
       } else if (preference.equals(mAppNameScrapbook)) {
            Settings.System.putInt(getContentResolver(),"glance_scrapbook",mAppNameScrapbook.isChecked() ? 1:0);
       } else if (preference.equals(mAppNameVideoEditor)) {
            Settings.System.putInt(getContentResolver(),"glance_video_editor",mAppNameVideoEditor.isChecked() ? 1:0);
       } else {
           return super.onPreferenceTreeClick(preferenceScreen, preference);
       }
       return true;
    }

    /**
     * The Handler is created when the fragment is constructed, so onChange runs on that thread's
     * looper. Only enabled states are refreshed here, while checked states are left as they are.
     */
    private final ContentObserver mGlanceObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            boolean isOnOff = Settings.System.getInt(mResolver, "glance_switch_onoff", 0) > 0 ? true : false;

            mCardOrderPref.setEnabled(isOnOff);
            mAppNamePhone.setEnabled(isOnOff);
            mAppNameContacts.setEnabled(isOnOff);
            mAppNameMessage.setEnabled(isOnOff);
            mAppNameGallery.setEnabled(isOnOff);
            mAppNameSettings.setEnabled(isOnOff);
            mAppNameEmail.setEnabled(isOnOff);
            mAppNameSPlanner.setEnabled(isOnOff);
            mAppNameScrapbook.setEnabled(isOnOff);
            mAppNameVideoEditor.setEnabled(isOnOff);
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the item with group 0, item id 0 and order 1. It always goes to the overflow menu,
        // and id 0 is the value onOptionsItemSelected matches.
        menu.add(0, 0, 1, R.string.help_menu_label).setIcon(R.drawable.motion_menu_help_icon)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 0 is the help item added in onCreateOptionsMenu, and every other id goes to
        // super.
        switch (item.getItemId()) {
            case 0: {
                startHelpActivity();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public void startHelpActivity() {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        // Checks the key because this listener method receives every preference that registers
        // with it.
        String key = preference.getKey();
        if ("glance_card_order".equals(key)) {
            try {
                String cardOrder = (String)objValue;
                // Stores the chosen entry value as a string, then reads it back so the list shows
                // exactly what Settings.System now holds.
                Settings.System.putString(getContentResolver(),"glance_display_order", cardOrder);

                mCardOrderPref.setValue(Settings.System.getString(getContentResolver(),"glance_display_order"));
                // Guarded like onCreate, because a value outside the entry values leaves getEntry
                // null.
                if(mCardOrderPref.getEntry() != null) {
                    mCardOrderPref.setSummary(mCardOrderPref.getEntry().toString());
                }
            } catch (NumberFormatException e) {
                Log.secE(TAG, "could not set KEY_GLANCE_DISPLAY_ORDER", e);
            }
        }

        // Returning false tells the preference not to apply or persist the new value itself. The
        // list's value therefore changes only through the explicit setValue call above, and the
        // same applies to every key.
        return false;
    }

    /**
     * Needs an attached activity, because it builds the switch from getActivity() and sets up the
     * action bar.
     */
    void initGlanceswitchBtn() {
        final Activity activity = getActivity();

        mActionBarSwitch = new Switch(activity);
        if (activity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            // Places the switch in the action bar only when headers are hidden or the layout is
            // single-pane. In other cases the switch is created but not shown, though it is still
            // passed to GlanceEnabler.
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                final int padding = activity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding);
                // Adds padding only on the right side, sized in pixels from a dimension resource.
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                // The second argument is a mask, so only the custom-view flag is switched on and
                // the other display options keep their state.
                activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                mActionBarLayout = activity.getActionBar().getCustomView();
            }
        }
        // Created on every path, so mGlanceEnabler is non-null after onCreate. The null checks in
        // onResume and onPause cover calls made before it exists.
        mGlanceEnabler = new GlanceEnabler(activity, mActionBarSwitch);
    }
}
