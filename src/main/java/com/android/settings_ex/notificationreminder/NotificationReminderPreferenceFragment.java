/*
 * Builds the notification reminder settings screen: it puts a switch into the action bar, hands
 * that switch to NotificationReminderEnabler, and keeps a time interval list in step with the
 * system setting time_key. A content observer on notification_reminder is registered in onResume
 * and removed in onPause. While registered, it re-syncs the switch and enables or disables the
 * interval list whenever the setting changes. When the screen is opened from search with a parent
 * preference key, onResume scrolls to that preference and clicks it once.
 */
package com.android.settings_ex.notificationreminder;

import android.app.ActionBar;
import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.android.settings_ex.R;

public class NotificationReminderPreferenceFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

    /**
     * These fields are static, so a pending search jump is shared across instances. onCreate sets
     * it and onResume clears it after use.
     */
    private static boolean mOpenDetailMenu = false;
    private static String mOpenDetailMenuKey = null;

    private final String TAG = "NotificationReminderPreferenceFragment";

    /* notificationreminder preference */

    public final String KEY_TIME_INTERVAL = "notification_time_interval";

    private ListPreference mTimeInterval;
    private NotificationReminderEnabler mNotificationReminderEnabler;
    private Switch mActionBarSwitch;

    private Activity mPreferenceFragmentActivity;
    private View mActionBarLayout;


    /**
     * new Handler() binds to the looper of the thread that builds the fragment, so onChange runs
     * there and can touch the views directly.
     */
    private ContentObserver mNotificationReminderObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateNotificationReminderSaving();
        }
    };

    public NotificationReminderPreferenceFragment() {
        super();
        Log.secD(TAG, "NotificationReminderPreferenceFragment()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.secD(TAG, "onCreate()");

        mPreferenceFragmentActivity = getActivity();
        addPreferencesFromResource(R.xml.notificationreminder_preferences);

        // A new switch is made on every onCreate and always goes to the enabler. It is placed in
        // the action bar only when the host is a PreferenceActivity.
        mActionBarSwitch = new Switch(mPreferenceFragmentActivity);

        if (mPreferenceFragmentActivity instanceof PreferenceActivity) {
                final int padding = mPreferenceFragmentActivity.getResources().getDimensionPixelSize(
                        R.dimen.reminder_actionbar_actuator_mtrl_padding);
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                mPreferenceFragmentActivity.getActionBar().setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
                mPreferenceFragmentActivity.getActionBar().setCustomView(
                        mActionBarSwitch,
                        new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                                ActionBar.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                // Kept so that onResume and onStop can show and hide the action bar view. It stays
                // null when the host is not a PreferenceActivity, which their null checks allow
                // for.
                mActionBarLayout = mPreferenceFragmentActivity.getActionBar().getCustomView();
                mActionBarSwitch.requestFocus();
        }

        mNotificationReminderEnabler = new NotificationReminderEnabler(mPreferenceFragmentActivity, mActionBarSwitch);

        mTimeInterval = (ListPreference)findPreference(KEY_TIME_INTERVAL);

        if(mTimeInterval != null){


            // A stored 0, or no value at all, is replaced by 300 before the list reads it, so the
            // list always gets a value. On a fresh device, for example, time_key becomes 300 and
            // the list value becomes "300".
            if (Settings.System.getInt(getContentResolver(),"time_key", 0) == 0){
                Settings.System.putInt(getContentResolver(), "time_key", 300);
            }
            mTimeInterval.setValue(String.valueOf(Settings.System.getInt(getContentResolver(),
                    "time_key", 300)));
            mTimeInterval.setValue(String.valueOf(Settings.System.getInt(getContentResolver(),
                    "time_key", 300)));
            // The summary shows the entry label that matches the stored value, not the raw number.
            mTimeInterval.setSummary(mTimeInterval.getEntry());
            mTimeInterval.setOnPreferenceChangeListener(this);

        }

        // The search launch passes a bundle. Only extra_from_search set to true records the target
        // key, and a false value leaves any earlier static request in place.
        Bundle extra_bundle = mPreferenceFragmentActivity.getIntent().getBundleExtra("extra_fragment_bundle_key");
        if (extra_bundle != null) {
            boolean extraFromSearch = extra_bundle.getBoolean("extra_from_search", false);
            if (extraFromSearch) {
                mOpenDetailMenu = extraFromSearch;
                mOpenDetailMenuKey = extra_bundle.getString("extra_parent_preference_key");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

       getActivity().getActionBar().setTitle(getResources().getString(R.string.reminder_notification_reminder));

        // Repeats the onCreate setup on every resume, so the switch is the action bar's custom
        // view again whenever this screen comes back.
        if (mPreferenceFragmentActivity instanceof PreferenceActivity) {
            final int padding = mPreferenceFragmentActivity.getResources().getDimensionPixelSize(
                    R.dimen.reminder_actionbar_actuator_mtrl_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            mPreferenceFragmentActivity.getActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            mPreferenceFragmentActivity.getActionBar().setCustomView(
                    mActionBarSwitch,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            mActionBarLayout = mPreferenceFragmentActivity.getActionBar().getCustomView();
        }


        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
        }

        // Order matters here. First the switch and the list follow the setting. Then the enabler's
        // resume attaches its listener and disables the switch when the reminder is off. Then the
        // next step re-enables the switch.
        updateNotificationReminderSaving();

        // Initialize switch (Notification Reminder)
        mNotificationReminderEnabler.resume();

        // The enabler disables the switch when the setting is off. Enabling it here lets the user
        // turn the reminder on from this screen.
        mActionBarSwitch.setEnabled(true);

        ContentResolver resolver = getContentResolver();
        // The observer also watches descendant URIs. Because it is removed in onPause, changes
        // made while paused are caught by the updateNotificationReminderSaving call above on the
        // next resume.
        resolver.registerContentObserver(Settings.System.getUriFor("notification_reminder"),
                true, mNotificationReminderObserver);

        if (mOpenDetailMenu) {
            PreferenceScreen ps = getPreferenceScreen();
            ListView list = getListView();
            ListAdapter preferenceAdapter = (ListAdapter) ps.getRootAdapter();

            // Walks the root adapter's preferences in display order. For the one whose key
            // matches, it scrolls to that position and, if the preference is enabled, simulates a
            // click. For example, a match at index 2 selects row 2 and calls onItemClick with
            // position 2.
            for (int i = 0; i < preferenceAdapter.getCount(); ++i) {

                Preference check_item = (Preference) preferenceAdapter.getItem(i);
                if ((mOpenDetailMenuKey).equals(check_item.getKey())) {
                    list.setSelection(i);
                    if (check_item.isEnabled()) {
                        ps.onItemClick(list, null, i, 0);
                    }
                }
            }
            // Cleared so the jump happens on the first resume only, not each time the user returns
            // to the screen.
            mOpenDetailMenu = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The switch stays enabled, but the enabler's listener is detached next, so a toggle made
        // while paused no longer writes the setting.
        mActionBarSwitch.setEnabled(true);

        // Detach switch (Notification Reminder)
        mNotificationReminderEnabler.pause();

        ContentResolver resolver = getContentResolver();
        // Pairs with the registration in onResume, so setting changes no longer update the views
        // once the screen has left the foreground.
        resolver.unregisterContentObserver(mNotificationReminderObserver);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the action bar switch while the screen is stopped; onResume shows it again.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the switch reference. The observer that uses the switch was already unregistered
        // in onPause.
        mActionBarSwitch = null;

        super.onDestroy();
    }

    /**
     * Mirrors notification_reminder onto the UI, with a missing value counting as 0. A 0 unchecks
     * the switch and disables the interval list; any other value checks the switch and enables the
     * list. When the enabler's listener is attached, a change here reaches onCheckedChanged, which
     * finds the switch and setting equal and writes nothing.
     */
    private void updateNotificationReminderSaving() {


        int notificationReminder_state = Settings.System.getInt(getContentResolver(), "notification_reminder", 0);

        if (notificationReminder_state == 0) {

            mActionBarSwitch.setChecked(false);
            mTimeInterval.setEnabled(false);

        } else {

            mActionBarSwitch.setChecked(true);
            mTimeInterval.setEnabled(true);
        }
    }

    /**
     * Goes through getActivity on every call, so it works only while the fragment is attached.
     */
    protected ContentResolver getContentResolver() {
        return getActivity().getContentResolver();
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {

        final String key = preference.getKey();
        // The value is parsed before the key is checked, so any preference routed here must carry
        // a numeric string. For example, choosing "600" stores time_key 600.
        int time = Integer.parseInt((String) objValue);

        if (KEY_TIME_INTERVAL.equals(key)) {

            mTimeInterval.setValue((String) objValue);
            mTimeInterval.setSummary(mTimeInterval.getEntry());

            Settings.System.putInt(getContentResolver(), "time_key", time);

        } else {

            Log.secD(TAG, "onPreferenceChange");

        }
        // Returning false stops the framework from saving the value itself. The value was applied
        // by hand above and stored in the system setting instead.
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Request a backup of the changed preferences.
        final Activity activity = getActivity();
        if (activity != null) {
            // Asks the backup service to back up this package's data after a shared preference
            // changes. This is skipped when the fragment is detached.
            BackupManager.dataChanged(activity.getPackageName());
        }
    }
}
