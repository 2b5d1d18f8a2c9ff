/*
 * Shows each saved place from the place provider as a clickable preference and offers options to
 * add or delete places. onResume rebuilds the list by querying every row, which also records the
 * row count in mCount. onPrepareOptionsMenu reads that count to enable deletion only when
 * something beyond the three seeded places exists. Choosing add opens the profile screen with id
 * -1 and add_mode set. Tapping a listed place looks up its name and opens the same screen in edit
 * mode for that id.
 */
package com.android.settings_ex.myplace;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class MyPlaceSettings extends SettingsPreferenceFragment {

    /**
     * Number of rows in the last query; set by updateMyPlaceList and onPreferenceTreeClick, and
     * read when the options menu is prepared.
     */
    private int mCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.myplace_settings);

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateMyPlaceList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Item id 1 is add and item id 2 is delete; onOptionsItemSelected and onPrepareOptionsMenu
        // rely on these ids.
        menu.add(0, 1, 0, R.string.myplace_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(0, 2, 0, R.string.myplace_delete);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle;

        switch (item.getItemId()) {

        case 1:
            bundle = new Bundle();
            // Id -1 matches no row, since the seeded ids start at 0 and the provider accepts only
            // positive inserted ids; add_mode marks this path apart from the edit path, which sets
            // only id and edit_mode.
            bundle.putInt("id", -1);
            bundle.putBoolean("edit_mode", true);
            bundle.putBoolean("add_mode", true);
            ((PreferenceActivity) getActivity()).startPreferencePanel(MyPlaceProfileSettings.class.getName(), bundle, R.string.my_place_title, null, this, 0);
            return true;

        case 2:
            ((PreferenceActivity) getActivity()).startPreferencePanel(MyPlaceListDelelete.class.getName(), null, R.string.my_place_title, null, this, 0);
            return true;
        }

        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        Log.secD("MyPlaceSettings", "onPrepareOptionsMenu, mCount : " + mCount);

        // With the three seeded rows, a count of 3 disables delete, and a count of 4 or more,
        // meaning at least one added place, enables it.
        MenuItem menuDel = menu.findItem(2);

        // there are 3 default places in db and in ui,
        // disable delete menu while no other place has been added
        if (mCount < 4) {
            menuDel.setEnabled(false);
            menu.findItem(2).setIcon(R.drawable.ic_settings_delete_disabled_holo_dark).setEnabled(false);
        } else {
            menu.findItem(2).setIcon(R.drawable.ic_settings_delete_holo_dark).setEnabled(true);
        }
    }

    private void updateMyPlaceList() {
        Uri baseUri = Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider");

        PreferenceScreen parentPreference = getPreferenceScreen();
        // Clears the old entries first so each resume rebuilds the list rather than appending
        // duplicates.
        parentPreference.removeAll();

        // With no sort order the provider sorts by _id, so places appear in id order with the
        // seeded rows first.
        Cursor cursor = getContentResolver().query(baseUri, null, null, null, null);
        mCount = cursor.getCount();
        Log.secD("MyPlaceSettings", "db count : " + mCount);

        if (cursor.moveToFirst()) {
            do {
                Log.secD("MyPlaceSettings", "_id : " + cursor.getInt(cursor.getColumnIndex("_id")));
                Log.secD("MyPlaceSettings", "type : " + cursor.getInt(cursor.getColumnIndex("type")));
                Log.secD("MyPlaceSettings", "timestamp : " + cursor.getString(cursor.getColumnIndex("timestamp")));
                Log.secD("MyPlaceSettings", "profile_name : " + cursor.getString(cursor.getColumnIndex("profile_name")));
                Log.secD("MyPlaceSettings", "gps_location : " + cursor.getString(cursor.getColumnIndex("gps_location")));
                Log.secD("MyPlaceSettings", "gps_latitude : " + cursor.getInt(cursor.getColumnIndex("gps_latitude")));
                Log.secD("MyPlaceSettings", "gps_longitude : " + cursor.getInt(cursor.getColumnIndex("gps_longitude")));
                Log.secD("MyPlaceSettings", "wifi_ap_name : " + cursor.getString(cursor.getColumnIndex("wifi_ap_name")));
                Log.secD("MyPlaceSettings", "wifi_bssid : " + cursor.getString(cursor.getColumnIndex("wifi_bssid")));
                Log.secD("MyPlaceSettings", "wifi_frequency : " + cursor.getInt(cursor.getColumnIndex("wifi_frequency")));
                Log.secD("MyPlaceSettings", "wifi_auto_connect" + cursor.getInt(cursor.getColumnIndex("wifi_auto_connect")));
                Log.secD("MyPlaceSettings", "bt_device_name : " + cursor.getString(cursor.getColumnIndex("bt_device_name")));
                Log.secD("MyPlaceSettings", "bt_mac_address : " + cursor.getString(cursor.getColumnIndex("bt_mac_address")));

                // Each preference carries the row's _id so a later click can identify the place.
                MyPlacePreference tmpPref = new MyPlacePreference(getActivity(), cursor.getInt(cursor.getColumnIndex("_id")));
                String string_temp = "";

                // Type picks the summary and widget icon: 0 gives the not-set text with no icon, 1
                // to 3 give device labels with matching layouts, and any other value leaves the
                // summary empty.
                if (cursor.getInt(cursor.getColumnIndex("type")) == 0) {
                    string_temp = getString(R.string.my_place_not_set);
                } else if (cursor.getInt(cursor.getColumnIndex("type")) == 1) {
                    string_temp = getString(R.string.myplace_tablet);
                    tmpPref.setWidgetLayoutResource(R.layout.preference_memopad);
                } else if (cursor.getInt(cursor.getColumnIndex("type")) == 2) {
                    string_temp = getString(R.string.myplace_pc);
                    tmpPref.setWidgetLayoutResource(R.layout.preference_laptop);
                } else if (cursor.getInt(cursor.getColumnIndex("type")) == 3) {
                    string_temp = getString(R.string.myplace_phone);
                    tmpPref.setWidgetLayoutResource(R.layout.preference_cellphone);
                }

                tmpPref.setTitle(cursor.getString(cursor.getColumnIndex("profile_name")));
                tmpPref.setSummary(string_temp);
                parentPreference.addPreference(tmpPref);

            } while (cursor.moveToNext());
        }

        // The cursor is needed only while the list is built, so it is closed before returning.
        cursor.close();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Bundle bundle;
        int pref_id;

        // A preference that is not a MyPlacePreference throws ClassCastException at the cast,
        // which the catch turns into returning false without calling super.
        try {
            // Preference will be an instance of MyPlacePreference only
            // When this check passes.
            pref_id = ((MyPlacePreference) preference).getMyPlaceId();

        } catch(Exception cce) {
            Log.secD("MyPlaceSettings", "onPreferenceTreeClick(), Preference is not a MyPlacePreference. return false");
            return false;
        }
        Log.secD("MyPlaceSettings", "onPreferenceTreeClick(), Preference is " + preference + "id : " +  pref_id);

        // Only non-negative ids open the edit screen; otherwise the click goes straight to super.
        if (pref_id >= 0) {
            bundle = new Bundle();
            bundle.putInt("id", pref_id);
            bundle.putBoolean("edit_mode", true);

            Cursor cursor = null;
            Uri baseUri = Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider");
            String placeName = null;

            // Re-reads every row and scans for the matching _id to get its name; placeName stays
            // null when no row matches, and mCount is refreshed as a side effect.
            cursor = getContentResolver().query(baseUri, null, null, null, null);
            mCount = cursor.getCount();

            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(cursor.getColumnIndex("_id")) == pref_id) {
                        placeName = cursor.getString(cursor.getColumnIndex("profile_name"));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            ((PreferenceActivity) getActivity()).startPreferencePanel(MyPlaceProfileSettings.class.getName(), bundle, 0, placeName, this, 0);
        }

        // super is called for every MyPlacePreference click, whether or not a panel was started.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
