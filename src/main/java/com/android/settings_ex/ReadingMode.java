/*
 * A settings screen with an action-bar switch bound to the system setting e_reading_display_mode
 * and a list of the apps saved in reading_mode_app_list. UpdateSavedReadingMode parses the saved
 * list and resolves each entry through the package manager into ActivityInfo objects.
 * AppListAdapter renders them with labels and icons, sorted by AlphaComparator. The switch writes
 * the setting when toggled, and a content observer, registered from onResume to onPause, pushes
 * outside changes back into the switch and redraws the list. onResume rebuilds the list every
 * time, so changes to the saved list made while the screen was away appear when it returns.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ListFragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment is its own switch listener, so every checked change is written to the setting,
 * including changes made in code by onResume and the observer.
 */
public class ReadingMode extends ListFragment implements CompoundButton.OnCheckedChangeListener {

    static int MAX_READINGMODE = 20;

    private Switch mActionBarSwitch;
    private View mActionBarLayout;
    private static SettingsObserver sSettingsObserver;
    private PackageManager mPm;
    /**
     * Installed applications; after UpdateSavedReadingMode runs, it holds only packages that have
     * no launcher activity.
     */
    private List<ApplicationInfo> mExtraList = null;
    private List<ResolveInfo> mAppList = null;
    /**
     * Resolved saved entries shown in the list; UpdateSavedReadingMode assigns a new list on every
     * call.
     */
    private ArrayList<ActivityInfo> mSavedAppListInfo;
    private AppListAdapter mAppListAdapter;
    private ListView list_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilds mSavedAppListInfo from the saved setting. An entry that matches a launcher activity
     * by package and class name uses that activity directly. An entry whose package is installed
     * but has no launcher activity falls back to that package's first declared activity. Entries
     * matching neither are dropped. It needs an attached activity for the content resolver and the
     * package manager.
     */
    private void UpdateSavedReadingMode() {
        int i, j, Rcnt;
        String SavedApplist = Settings.System.getString(getActivity().getContentResolver(),
                "reading_mode_app_list");
        String mSavedApplist[] = null;
        String mRemainedApplist_Package[] = null;
        String mSavedApplist_Package[] = null;
        String mRemainedApplist_Activity[] = null;
        String mSavedApplist_Activity[] = null;
        int mSavedReadingModeNums = 0;

        Log.secD("ReadingMode", "UpdateSavedReadingMode SavedApplist :" + SavedApplist);

        // Parsing table : ReadingMode_PackageName
        if (!TextUtils.isEmpty(SavedApplist)) {
            // Entries are separated by ';'; for example 'a.b/a.b.Main;c.d/c.d.X' yields two
            // entries. An empty or null setting leaves the count at zero, so every array below is
            // empty and the result list stays empty.
            mSavedApplist = SavedApplist.split(";");
            mSavedReadingModeNums = mSavedApplist.length;
        }

        mRemainedApplist_Package = new String[mSavedReadingModeNums];
        mRemainedApplist_Activity = new String[mSavedReadingModeNums];
        mSavedApplist_Package = new String[mSavedReadingModeNums];
        mSavedApplist_Activity = new String[mSavedReadingModeNums];

        Rcnt = 0;
        for (i = 0; i < mSavedReadingModeNums; i++) {
            // The split happens at the first '/', so 'a.b/a.b.Main' gives package 'a.b' and
            // activity 'a.b.Main'.
            int package_index = mSavedApplist[i].indexOf('/', 0);
            String package_name = mSavedApplist[i].substring(0, package_index);
            String activity_name = mSavedApplist[i].substring(package_index + 1, mSavedApplist[i]
                    .length());

            mSavedApplist_Package[i] = package_name;
            mSavedApplist_Activity[i] = activity_name;
            // Empty strings mark unused slots in the remained arrays, and the trim loop below
            // relies on them.
            mRemainedApplist_Package[i] = "";
            mRemainedApplist_Activity[i] = "";
        }

        final Intent LauncherIntent = new Intent(Intent.ACTION_MAIN);
        LauncherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        mPm = getActivity().getPackageManager();

        mAppList = mPm.queryIntentActivities(LauncherIntent, 0);
        mExtraList = mPm.getInstalledApplications(PackageManager.GET_META_DATA);

        mSavedAppListInfo = new ArrayList<ActivityInfo>();

        // Removes every package that owns a launcher activity from mExtraList, leaving installed
        // packages with no launcher entry point. The break stops after the first match for each
        // launcher activity.
        for (i = 0; i < mAppList.size(); i++) {
            for (j = 0; j < mExtraList.size(); j++) {
                if (mExtraList.get(j).packageName.equals(mAppList.get(i).activityInfo.packageName)) {
                    mExtraList.remove(j);
                    break;
                }
            }
        }

        /* Select saved activities that are still launchable */
        mSavedAppListInfo.clear();
        for (i = 0; i < mSavedReadingModeNums; i++) {
            boolean RemainedList = false;
            for (j = 0; j < mAppList.size(); j++) {
                if (mSavedApplist_Package[i].equals(mAppList.get(j).activityInfo.packageName)
                        && mSavedApplist_Activity[i].equals(mAppList.get(j).activityInfo.name)) {

                    mSavedAppListInfo.add(mAppList.get(j).activityInfo);
                    RemainedList = true;
                    break;
                }
            }
            // Unmatched entries are packed at the front of the remained arrays in saved order,
            // indexed by Rcnt.
            if (!RemainedList) {
                // Save removed package & activity for Remained Application
                mRemainedApplist_Package[Rcnt] = mSavedApplist_Package[i];
                mRemainedApplist_Activity[Rcnt] = mSavedApplist_Activity[i];
                Rcnt++;
            }
        }

        // Shrinks the count to the number of unmatched entries by stopping at the first empty
        // slot. With three saved entries of which one failed to match, the arrays hold [p, "", ""]
        // and the count becomes 1. If every entry failed, no slot is empty and the count keeps its
        // full value.
        for (i = 0; i < mSavedReadingModeNums; i++) {

            if (mRemainedApplist_Package[i].equals("")) {
                mSavedReadingModeNums = i;
                break;
            }
        }

        // Add Removed Application
        for (i = 0; i < mSavedReadingModeNums; i++) {
            for (j = 0; j < mExtraList.size(); j++) {
                // Only unmatched packages still installed without a launcher activity are added;
                // packages no longer installed are silently dropped.
                if (mRemainedApplist_Package[i].equals(mExtraList.get(j).packageName)) {
                    try {
                        PackageInfo Papp = mPm.getPackageInfo(mExtraList.get(j).packageName,
                                PackageManager.GET_ACTIVITIES);

                        // The package's first declared activity stands for the whole app in the
                        // list.
                        mSavedAppListInfo.add(Papp.activities[0]);

                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that can't be found here is skipped after its stack trace is
                        // printed.
                        e.printStackTrace();
                    }
                }
            }
        }

        AlphaComparator alphaComparator = new AlphaComparator();
        // Sorting by label makes the display order independent of the saved order and the query
        // order.
        Collections.sort(mSavedAppListInfo, alphaComparator);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.reading_mode_applist, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();

        // The switch is always created, but it goes into the action bar only when the host is a
        // PreferenceActivity. Otherwise mActionBarLayout stays null, and onResume and onStop leave
        // the action bar alone.
        mActionBarSwitch = new Switch(activity);
        list_view = getListView();
        list_view.setEmptyView(getView().findViewById(android.R.id.empty));

        if (activity instanceof PreferenceActivity) {
            final PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            final int padding = activity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getActionBar().setCustomView(mActionBarSwitch,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            mActionBarLayout = activity.getActionBar().getCustomView();
        }

        // The listener is attached before onResume sets the initial state. When setChecked there
        // changes the switch, onCheckedChanged writes the value just read back to the setting.
        mActionBarSwitch.setOnCheckedChangeListener(this);

        UpdateSavedReadingMode();
        // The adapter is backed by the list just built; onResume later empties and refills this
        // same adapter instead of replacing it.
        mAppListAdapter = new AppListAdapter(activity, R.layout.reading_mode_listitem, 0,
                mSavedAppListInfo);
        list_view.setAdapter(mAppListAdapter);
        // transparent list selector
        ColorDrawable stub = new ColorDrawable(0);
        // A fully transparent ColorDrawable hides the press highlight, and with sound effects off,
        // touching a row gives no visual or sound feedback.
        list_view.setSelector(stub);
        list_view.setSoundEffectsEnabled(false);

        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 1 is the id onOptionsItemSelected checks before opening the configure panel.
        menu.add(0, 1, 0, R.string.reading_mode_menu_configure_app)
                .setIcon(R.drawable.action_add_icon).setShowAsAction(5);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOptionsSelected = false;

        // Returns true for id 1 whether or not the panel could be opened; every other id reports
        // the item as unhandled.
        if (item.getItemId() == 1) {
            Bundle b = new Bundle();
            if (getActivity() instanceof PreferenceActivity) {
                PreferenceActivity preferenceActivity = (PreferenceActivity) getActivity();
                // Opens ReadingModeSettings with an empty argument bundle and with this fragment
                // as the result target.
                preferenceActivity.startPreferencePanel(
                        "com.android.settings_ex.ReadingModeSettings", b, 0, "", this, 0);
                isOptionsSelected = true;
            }
            isOptionsSelected = true;
        }
        return isOptionsSelected;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored value of 1 means on; anything else, including an absent setting that defaults
        // to 0, means off.
        boolean state = Settings.System.getInt(getActivity().getContentResolver(),
                "e_reading_display_mode", 0) == 1;
        mActionBarSwitch.setChecked(state);
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        // The observer is static and created only when none exists. onPause clears it, so each
        // resume registers a fresh one on the application context.
        if (sSettingsObserver == null) {
            sSettingsObserver = new SettingsObserver(new Handler(), getActivity()
                    .getApplicationContext());
            sSettingsObserver.startObserving();
        }

        /* Update Adapter */
        if (mAppListAdapter.getCount() != 0) {
            // Removes item 0 once per counted item, which empties the adapter whatever it holds.
            int AdapterNum = mAppListAdapter.getCount();
            Log.secD("ReadingMode", "onResume() AdapterNum.num :" + AdapterNum);
            for (int i = 0; i < AdapterNum; i++) {
                Log.secD("ReadingMode", "onResume() mAppListAdapter.packageName [ " + i + "]"
                        + mAppListAdapter.getItem(0).packageName);
                mAppListAdapter.remove(mAppListAdapter.getItem(0));
            }
        }
        // Rebuilds the list from the current setting and package state, then refills the same
        // adapter so changes made while paused show up.
        UpdateSavedReadingMode();
        mAppListAdapter.addAll(mSavedAppListInfo);
        mAppListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sSettingsObserver != null) {
            // Unregistering stops outside changes from reaching the switch while the screen is
            // paused.
            sSettingsObserver.stopObserving();
            sSettingsObserver = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionBarLayout != null) {
            // Hides the switch and turns off the custom action-bar view so it does not stay
            // visible after this screen stops; onResume restores both.
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
        // Asks the activity to rebuild its options menu once this fragment has stopped.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
        Log.secD("ReadingMode", "onCheckedChanged desiredState :" + desiredState);
        // Stores 1 for on and 0 for off, the same encoding that onResume, the observer and getView
        // read back.
        Settings.System.putInt(getActivity().getContentResolver(),
                "e_reading_display_mode", (desiredState ? 1 : 0));
    }

    /**
     * Watches only the e_reading_display_mode URI, not its descendants; the Handler passed in
     * decides which thread runs onChange.
     */
    private class SettingsObserver extends ContentObserver {
        private Context mContext;

        SettingsObserver(Handler handler, Context context) {
            super(handler);
            mContext = context;
        }

        void startObserving() {
            final ContentResolver resolver = mContext.getContentResolver();
            resolver.registerContentObserver(Settings.System
                    .getUriFor("e_reading_display_mode"), false, this);
        }

        void stopObserving() {
            final ContentResolver resolver = mContext.getContentResolver();
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            boolean savedValue = Settings.System.getInt(mContext.getContentResolver(),
                    "e_reading_display_mode", 0) == 1;
            Log.secD("ReadingMode", "SettingsObserver(onChange) savedValue :" + savedValue);
            // If the switch state changes here, onCheckedChanged writes back the value just read.
            // The redraw applies the dimmed or normal row style.
            mActionBarSwitch.setChecked(savedValue);
            mAppListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each row shows the label and icon of one ActivityInfo and is dimmed while the mode is off.
     */
    public class AppListAdapter extends ArrayAdapter<ActivityInfo> {

        public AppListAdapter(Context c, int resource, int textViewResourceId,
                List<ActivityInfo> objects) {
            super(c, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View ListitemLayout = inflater.inflate(R.layout.reading_mode_listitem, null);
            TextView appName = (TextView) ListitemLayout.findViewById(R.id.app_name);
            ImageView appIcon = (ImageView) ListitemLayout.findViewById(R.id.app_icon);

            // Reads the setting for every row. A value of 0, or no stored value, disables the name
            // and drops the icon alpha to 50 out of 255, so the list looks inactive.
            boolean state = Settings.System.getInt(getActivity().getContentResolver(),
                    "e_reading_display_mode", 0) == 0;
            if (state) {
                appName.setEnabled(false);
                appIcon.setAlpha(50);
            }

            // The label is set only when loadLabel returns non-null; the package/activity string
            // is built only for the log line.
            if (getItem(position).loadLabel(mPm) != null) {
                String item_Checking = getItem(position).packageName + "/"
                        + getItem(position).name + ";";
                Log.secD("ReadingMode", "getView() activityInfo.name : " + item_Checking);

                appName.setText(getItem(position).loadLabel(mPm));
            }
            if (getItem(position).loadIcon(mPm) != null) {
                appIcon.setImageDrawable(getItem(position).loadIcon(mPm));
            }
            return ListitemLayout;
        }
    }

    /**
     * Orders items by label using a Collator for the default locale. A null item or a null label
     * sorts ahead of the other argument.
     */
    class AlphaComparator implements Comparator<ActivityInfo> {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(ActivityInfo object1, ActivityInfo object2) {
            if (object1 == null || (object1.loadLabel(mPm) == null))
                return -1;
            else if (object2 == null || (object2.loadLabel(mPm) == null))
                return 1;
            return sCollator.compare(object1.loadLabel(mPm).toString(), object2.loadLabel(mPm)
                    .toString());
        }
    }

}
