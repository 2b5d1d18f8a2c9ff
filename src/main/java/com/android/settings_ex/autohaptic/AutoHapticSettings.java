/*
 * Builds a settings screen that turns a haptic feature on and off and chooses which installed user
 * apps it covers, and saves those choices to two stores. The action-bar switch drives
 * onCheckedChanged. That method writes the enable flag, fixed effect values and a media-player
 * flag through the content provider at REVERB_URI. Per-app exclusions go straight into the shared
 * preferences file, as process-name keys set to "disabled". onResume rebuilds the app list from
 * the package manager and registers a receiver that keeps the list current while the screen is
 * visible. A static helper reads the actuator type from the haptic device once per process and
 * caches it.
 */
package com.android.settings_ex.autohaptic;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.immersion.Device;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment whose checkbox rows are rebuilt from mApps. Each row's key is the app's process name,
 * and that same string is the preference key that marks the app as excluded.
 */
public class AutoHapticSettings extends SettingsPreferenceFragment implements
        CompoundButton.OnCheckedChangeListener {

    // Intent filter handler for package add and remove
    private PackageIntentReceiver mIntentReceiver = null;

    // Preference category
    private PreferenceCategory mIncludedApps;

    // List of the installed user apps
    private ArrayList<IncludedApps> mApps = new ArrayList<IncludedApps>();

    // Shared pref handler
    private SharedPreferences mReverbSharedPrefs;

    // Guide dialog
    private AlertDialog mAutoHapticDialog = null;

    // Master switch in the Haptic feedback settings activity
    private Switch mActionBarSwitch;

    // 2 = LRA, 0 = ERM
    private static int mActuator = 0;

    // Flag set once the actuator type has been read from the device
    private static int mActuatorChecked = 0;

    /**
     * Scales every app icon to the system app-icon size before the icon is set on a row. It needs
     * getActivity(), so it is built in onCreate.
     */
    IconResizer mIconResizer;

    // Uri options for database
    public static final Uri REVERB_URI = Uri
            .parse("content://com.android.settings_ex.reverb.params");

    /**
     * Counts the apps accepted by filterAdd during the current initAppList pass. A count of zero
     * makes the empty-list message visible.
     */
    private int appCount = 0;
    /**
     * Empty-list message created in onCreateView. initAppList dereferences it, so the view must
     * exist before onResume runs.
     */
    TextView mText;
    /**
     * The container passed to onCreateView, kept so onDestroyView can remove the overlay layout
     * that was added to it.
     */
    ViewGroup mViewGroup;

    /**
     * True when the screen opens with the feature already enabled and the dialog not suppressed.
     * It stops the guide dialog on the first onCheckedChanged, which comes from onResume restoring
     * the switch, and that call clears it.
     */
    boolean mNoPopupOnExcute = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.autohaptic_settings);
        mIncludedApps = (PreferenceCategory) findPreference("included_apps");

        // ReverbContentProvider opens the same file name, so the enable flags written there and
        // the exclusions written here share one store.
        mReverbSharedPrefs = getActivity().getSharedPreferences("com.android.settings_ex_reverb",
                Context.MODE_WORLD_READABLE);

        mIntentReceiver = new PackageIntentReceiver(getActivity());

        mIconResizer = new IconResizer();

        SharedPreferences ReverbSharedPrefs = getActivity().getSharedPreferences(
                "com.android.settings_ex_reverb", Context.MODE_WORLD_READABLE);

        if (ReverbSharedPrefs != null) {
            boolean doNotShow = ReverbSharedPrefs.getBoolean("DoNotShowDialog", false);
            boolean AutoHapticEnabled = ReverbSharedPrefs.getBoolean("enable", false);
            // For example, enable true with DoNotShowDialog false sets the flag, so restoring the
            // switch in onResume does not pop up the guide dialog.
            if (!doNotShow && AutoHapticEnabled)
            {
                mNoPopupOnExcute = true;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Activity activity = getActivity();
        mActionBarSwitch = new Switch(activity);
        // The switch is placed in the action bar only when headers are hidden or the activity is
        // single-pane. Otherwise the switch is still created and listened to, but it is never
        // added to a view.
        if (activity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            if (preferenceActivity.onIsHidingHeaders()
                    || !preferenceActivity.onIsMultiPane()) {
                final int padding = activity
                        .getResources()
                        .getDimensionPixelSize(R.dimen.action_bar_switch_padding);
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                activity.getActionBar().setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(
                        mActionBarSwitch,
                        new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                                ActionBar.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                activity.getActionBar().setTitle(R.string.accessibility_auto_haptic_settings_activity_title);
            }
        }
        // The listener is attached here, before onResume calls setChecked. So when restoring the
        // saved state changes the switch, onCheckedChanged runs.
        mActionBarSwitch.setOnCheckedChangeListener(this);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
        Log.secD("AutoHapticSettings", "onCheckChanged : desiredState : " + desiredState);

        boolean enable = Boolean.valueOf(desiredState);

        // Disabling greys out the whole category, so rows cannot be toggled while the feature is
        // off.
        mIncludedApps.setEnabled(enable);

        if (enable) {
            refreshAppListUI();
        }

        if(enable)
        {
           SharedPreferences ReverbSharedPrefs = getActivity().getSharedPreferences("com.android.settings_ex_reverb",
                                                        Context.MODE_WORLD_READABLE);
           if (ReverbSharedPrefs != null)
           {
             boolean doNotShow = ReverbSharedPrefs.getBoolean("DoNotShowDialog",
                                                                      false);

             // Runs only when the user has not ticked the dialog's checkbox and the change did not
             // come from onResume's restore. It shows the guide and pre-excludes a fixed set of
             // package names by storing "disabled" under each.
             if(!doNotShow && !mNoPopupOnExcute)
             {
                //Dialog would be shown only for first hapticfeedback enabled.
                showGuideDialog();

                SharedPreferences.Editor ed = mReverbSharedPrefs.edit();

                ed.putString("com.ensight.android.radioalarm", "disabled");
                ed.putString("com.google.android.apps.books", "disabled");
                ed.putString("com.samsung.SMT", "disabled");
                ed.putString("com.google.android.tts", "disabled");
                ed.putString("com.sec.android.app.dmb", "disabled");
                ed.putString("com.ktmusic.geniemusic", "disabled");
                ed.putString("kt.navi", "disabled");
                ed.putString("com.kt.otv", "disabled");
                ed.commit();
             }

           }

           // When enabling, the provider gets two updates. This one writes enable true plus
           // strength 1, density 4 and sharpness 1, and leaves mediaplayer untouched (-1). The
           // next one writes enable true and mediaplayer false. Disabling reaches only the second
           // call, which writes enable false, mediaplayer false and the same fixed effect values,
           // because intensity 6 is not -1.
           storeReverbSettings(getContentResolver(), (enable) ? 1 : 0, 6, -1);
        }

        // Cleared here so that later toggles made by the user can show the dialog.
        mNoPopupOnExcute = false;
        storeReverbSettings(getContentResolver(), (enable) ? 1 : 0, 6, 0);

        // Re-syncs every row to the prefs. A checked row removes its process name and its
        // services' process names, which includes the app. An unchecked row stores "disabled"
        // under each. This also runs on disable, so exclusions persist in both states.
        SharedPreferences.Editor ed = mReverbSharedPrefs.edit();
        for (int i = 0; i < mIncludedApps.getPreferenceCount(); i++) {
            CheckBoxPreference item = (CheckBoxPreference) mIncludedApps.getPreference(i);
            String[] services = getServicesWithProcessName(item.getKey());
            if (item.isChecked()) {
                ed.remove(item.getKey());
                for (String s : services) {
                    ed.remove(s);
                }
            } else {
                ed.putString(item.getKey(), "disabled");
                for (String s : services) {
                    ed.putString(s, "disabled");
                }
            }
        }

        ed.commit();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // Only the app rows are CheckBoxPreferences. isChecked is read as the row's new state.
        if (preference instanceof CheckBoxPreference) {
            final CheckBoxPreference item = (CheckBoxPreference) preference;
            if (item != null && mReverbSharedPrefs != null) {
                String[] services = getServicesWithProcessName(item.getKey());

                SharedPreferences.Editor ed = mReverbSharedPrefs.edit();
                // Same mapping as in onCheckedChanged, applied to the one clicked row and its
                // services' process names.
                if (item.isChecked()) {
                    Log.secD("AutoHapticSettings", "onPreferenceTreeClick, item.getKey()" + item.getKey());
                    ed.remove(item.getKey());
                    for (String s : services) {
                        ed.remove(s);
                    }
                } else {
                    ed.putString(item.getKey(), "disabled");
                    for (String s : services) {
                        ed.putString(s, "disabled");
                    }
                }
                ed.commit();
                Log.secD("AutoHapticSettings", "onPreferenceTreeClick(), Update Reverb settings");
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered only between onResume and onPause. Package changes made while
        // paused are picked up by the full rebuild in onResume instead.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        getActivity().registerReceiver(mIntentReceiver, filter);

        if (mReverbSharedPrefs != null) {
            // The switch's current state is only the default for when the prefs have no "enable"
            // key yet. Otherwise the stored value, written by the provider, wins.
            boolean enable = mReverbSharedPrefs.getBoolean("enable",
                    mActionBarSwitch.isChecked());
            mActionBarSwitch.setChecked(enable);
            mIncludedApps.setEnabled(enable);
            // Full rebuild on every resume: packages are re-read and then all rows are replaced.
            // Each row's checked state comes from the VIBRATE permission, not from the stored
            // exclusions.
            initAppList();
            refreshAppListUI();
        }
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(mIntentReceiver);
        super.onPause();
    }

    private void refreshAppListUI() {
        // Rows are ordered by label. compareTo is case-sensitive, so for example "Zoo" sorts
        // before "apple".
        Collections.sort(mApps, new Comparator<IncludedApps>() {
            public int compare(IncludedApps a, IncludedApps b) {
                return a.mName.compareTo(b.mName);
            }
        });

        // All rows are dropped and recreated, so whatever checkbox state was showing is replaced.
        mIncludedApps.removeAll();

        for (int i = 0; i < mApps.size(); i++) {
            CheckBoxPreference item = new CheckBoxPreference(getActivity());

            item.setKey(mApps.get(i).mPackageInfo.applicationInfo.processName);
            item.setTitle(mApps.get(i).mName);
            item.setIcon(mIconResizer.createIconThumbnail(mApps.get(i).mIcon));
            // Apps that hold VIBRATE start unchecked, and apps without it start checked.
            item.setChecked(!mApps.get(i).mHasVibPerm);

            mIncludedApps.addPreference(item);
        }
    }

    private void initAppList() {
        PackageManager pm = getPackageManager();
        // GET_SERVICES fills pi.services, which getServicesWithProcessName reads later.
        List<PackageInfo> installedAppList = pm.getInstalledPackages(PackageManager.GET_SERVICES);
        Iterator<PackageInfo> ite = installedAppList.iterator();

        // Reset before the scan, so the list and the count reflect only this pass.
        mApps.clear();
        appCount = 0;
        while (ite.hasNext()) {
            PackageInfo pi = ite.next();
            filterAdd(pi);
        }

        if(appCount != 0){ // appCount will never be less than 0
            mText.setVisibility(View.INVISIBLE);
        }
        else {
            mText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mViewGroup = container;
        // The overlay holding the centred empty-list message is added directly to the container,
        // beside the list view that super returns.
        RelativeLayout layout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(rlp);
        layout.setGravity(Gravity.CENTER);

        mText = new TextView(getActivity());
        mText.setText(R.string.no_apps);
        mText.setTextSize(25);
        mText.setGravity(Gravity.CENTER);
        mText.setSingleLine(true);
        layout.addView(mText);
        // Hidden until initAppList finds no apps.
        mText.setVisibility(View.INVISIBLE);

        container.addView(layout);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removes every child of the container, including the overlay added in onCreateView.
        mViewGroup.removeAllViews();
        super.onDestroyView();
    }

    /**
     * One accepted user app: its label, package name, icon, whether it holds VIBRATE, and the
     * PackageInfo used for process and service names.
     */
    private class IncludedApps {
        String mName;
        String mPackageName;
        Drawable mIcon;
        boolean mHasVibPerm;
        PackageInfo mPackageInfo;

        IncludedApps(String name, String pkgName, Drawable icon, boolean hasVibPerm, PackageInfo p) {
            this.mName = name;
            this.mPackageName = pkgName;
            this.mIcon = icon;
            this.mHasVibPerm = hasVibPerm;
            this.mPackageInfo = p;
        }
    }

    /**
     * Keeps mApps and the rows in step with installs and removals while the receiver is
     * registered.
     */
    private class PackageIntentReceiver extends BroadcastReceiver {
        private final Context mContext;

        PackageIntentReceiver(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            // For package-scheme intents, the scheme-specific part is the package name.
            String pkgName = intent.getData().getEncodedSchemeSpecificPart();
            Iterator<IncludedApps> ite = mApps.iterator();
            if (Intent.ACTION_PACKAGE_ADDED.equals(actionStr)) {
                try {
                    PackageManager pm = getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
                    // An added package goes through the same filters as a full scan.
                    filterAdd(pi);
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package cannot be looked up, the whole list is rebuilt. The finally
                    // block still refreshes the rows after this return.
                    initAppList();

                    return;
                } finally {
                    refreshAppListUI();
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(actionStr)) {
                // Removes every entry with that package name, using the iterator so removal during
                // iteration is allowed.
                while (ite.hasNext()) {
                    IncludedApps ia = ite.next();
                    if (ia.mPackageName.equals(pkgName)) {
                        ite.remove();
                    }
                }
                refreshAppListUI();
            }
        }
    }

    private void filterAdd(PackageInfo pi) {
        // Null info is ignored without logging.
        if (pi == null) {
            return;
        }
        if (pi.applicationInfo == null) {
            return;
        }
        ApplicationInfo ai = pi.applicationInfo;
        PackageManager pm = getPackageManager();
        boolean hasVibPerm;

        // System apps are never listed.
        if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {

            return;
        }

        String pkgname = ai.packageName;
        // Packages that publish a haptic-theme provider are left out as well.
        if (isHapticThemePackage(pm, pkgname)) {
            return;
        }
        hasVibPerm = pm.checkPermission(android.Manifest.permission.VIBRATE, pkgname) == PackageManager.PERMISSION_GRANTED;

        String name = ai.loadLabel(pm).toString();
        Drawable icon = ai.loadIcon(pm);

        // The label and icon are loaded once here, so each row rebuild reuses them.
        mApps.add(new IncludedApps(name, pkgname, icon, hasVibPerm, pi));
        appCount++;

    }


    // Get the actuator type from the haptic device
    public static int getActuator() {
        // Opens device 0, reads capability 3, and caches the result only if it is 0, 2 or 4,
        // setting mActuatorChecked so the device is not asked again. On a RuntimeException or an
        // unexpected value, the earlier mActuator is returned, which is 0 at start.
        try {
            Device device = null;
            try {
                device = Device.newDevice(0);
                if (device != null) {
                    int actuatorType;
                    try {
                        actuatorType = device.getCapabilityInt32(3);
                    } finally {
                        // Closing sits in finally, so the device is released even if the read
                        // throws.
                        device.close();
                    }

                    // 0 = ERM, 2 = LRA, 4 = PIEZO
                    if ((actuatorType == 0) ||
                            (actuatorType == 2) ||
                            (actuatorType == 4)) {
                        mActuator = actuatorType;
                        mActuatorChecked = 1;
                    } else {
                        Log.secW("AutoHapticSettings", "Error: REVERB_ACTUATOR_INDEX does not point to an ERM, LRA or PIEZO actuator.");
                    }
                }
            }
            catch (RuntimeException e) {
                Log.secE("AutoHapticSettings", "Error: " + e.getMessage());
            }
        } finally {
            return mActuator;
        }
    }

    // Push Reverb settings to the content provider
    public static void storeReverbSettings(ContentResolver cr, int enable, int intensity , int mediaPlayerEnable) {
        // The actuator is read lazily, on the first store in this process. Later calls skip the
        // device.
        if (mActuatorChecked == 0) {
            getActuator();
        }

        if (cr == null) {
            // Log error and return
            Log.secE("AutoHapticSettings", "Invalid content resolver, will not update Reverb settings");
        } else {
            ContentProviderClient client;
            client = cr.acquireContentProviderClient(REVERB_URI);
            if (client == null) {
                //Log error and return
                Log.secE("AutoHapticSettings", "Failed to acquire content provider client, will not update Reverb settings");
            } else {
                ContentValues args;
                args = new ContentValues();
                // intensity works only as a switch. Any value other than -1, such as 6, writes the
                // fixed strength 1, density 4 and sharpness 1.
                if (intensity != -1) {
                    Log.secD("AutoHapticSettings", "storeReverbSettings(), intensity : " + intensity);
                    args.put("strength", 1);
                    args.put("density", 4);
                    args.put("sharpness", 1);

                }
                // -1 leaves the key out. Any positive value stores true, and 0 stores false. For
                // example, mediaPlayerEnable 0 writes mediaplayer false.
                if (enable != -1) {
                    args.put("enable", (enable > 0));
                }

                if (mediaPlayerEnable != -1)
                {
                    args.put("mediaplayer", (mediaPlayerEnable > 0));
                }
                try {
                    // A null selection sends the provider to its branch that copies each key
                    // present in args.
                    client.update(REVERB_URI, args, null, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Released after the update, including when a RemoteException was caught.
                client.release();
            }
        }
    }

    public static boolean isHapticThemePackage(
            PackageManager pm, String pkgName) {
        try {
            // GET_PROVIDERS fills the providers array that is scanned below.
            PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_PROVIDERS);
            if (pi.providers != null) {
                for (int i = 0; i < pi.providers.length; i++) {
                    String authority = pi.providers[i].authority;
                    // A single matching authority is enough to return true.
                    if ((authority != null) && (authority.startsWith("com.immersion.android.haptictheme."))) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is logged and treated as not being a theme package.
            Log.secW("AutoHapticSettings", "WARNING: Query " + pkgName + "failed.");
        }
        return false;
    }

    /**
     * Collects the process names of all services in the listed app with this process name. If
     * several apps match, the last one in mApps wins. Returns an empty array when none matches or
     * the app has no services.
     */
    private String[] getServicesWithProcessName(String processName) {
        getPackageManager();
        PackageInfo pkgInfo = null;
        List<String> retList = new ArrayList<String>();
        for (IncludedApps a : mApps) {
            if (a.mPackageInfo.applicationInfo.processName.equals(processName)) {
                pkgInfo = a.mPackageInfo;
            }
        }
        if (pkgInfo != null && pkgInfo.services != null) {
            for (ServiceInfo si : pkgInfo.services) {
                retList.add(si.processName);
            }
        }
        String[] retStr = new String[retList.size()];
        return retList.toArray(retStr);
    }

    public void showGuideDialog() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());

        // Any dialog still on screen is dismissed first, so at most one guide dialog is held.
        if (mAutoHapticDialog != null) {
            mAutoHapticDialog.dismiss();
            mAutoHapticDialog = null;
        }

        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.dialog_view, null);
        TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
        dialog_msg.setText(R.string.accessibility_haptic_feedback_prompt_guide_description);

        builder2.setView(layout);

        builder2.setTitle(R.string.accessibility_auto_haptic_settings_activity_title);
        // OK has no handler. It just closes the dialog, which fires the dismiss listener.
        builder2.setPositiveButton(R.string.ok, null);

        mAutoHapticDialog = builder2.create();
        mAutoHapticDialog.show();

        // The checkbox is read from the inflated layout when the dialog is dismissed. This
        // listener only ever writes true and never clears the flag.
        mAutoHapticDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                TwCheckBox mChk = (TwCheckBox) layout.findViewById(R.id.dialog_checkbox);

                if (mChk.isChecked()) {
                    SharedPreferences ReverbSharedPrefs = getActivity().getSharedPreferences(
                            "com.android.settings_ex_reverb", Context.MODE_WORLD_READABLE);
                    SharedPreferences.Editor ed = ReverbSharedPrefs.edit();
                    ed.putBoolean("DoNotShowDialog", true);
                    ed.commit();
                }
            }
        });
    }

    /**
     * One Canvas and one Rect are reused across calls, so calls must not overlap.
     */
    public class IconResizer {
        private int mIconWidth = -1;
        private int mIconHeight = -1;
        private final Rect mOldBounds = new Rect();
        private Canvas mCanvas = new Canvas();

        public IconResizer() {
            // The draw filter clears DITHER_FLAG and sets FILTER_BITMAP_FLAG, so scaled icons are
            // smoothed.
            mCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                    Paint.FILTER_BITMAP_FLAG));

            // The target is a square whose side is the system app-icon size.
            mIconWidth = mIconHeight = (int) getActivity().getResources().getDimension(
                    android.R.dimen.app_icon_size);

        }

        /**
         * Returns a Drawable representing the thumbnail of the specified Drawable.
         * The size of the thumbnail is defined by the dimension
         * android.R.dimen.app_icon_size.
         *
         * This method is not thread-safe and should be invoked on the UI thread only.
         *
         * @param icon The icon to get a thumbnail of.
         *
         * @return A thumbnail for the specified icon or the icon itself if the
         *         thumbnail could not be created.
         */
        public Drawable createIconThumbnail(Drawable icon) {
            int width = mIconWidth;
            int height = mIconHeight;

            final int iconWidth = icon.getIntrinsicWidth();
            final int iconHeight = icon.getIntrinsicHeight();

            // A PaintDrawable gets the target size as its intrinsic size. iconWidth and iconHeight
            // were read before this, so the branches below still use the old size.
            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(width);
                painter.setIntrinsicHeight(height);
            }

            // A non-positive target size leaves the icon unchanged.
            if (width > 0 && height > 0) {
                // Larger in either dimension, so scale down keeping the aspect ratio. For example,
                // with a 48 target and a 96x64 icon: ratio 1.5, height 48/1.5 = 32, width 48,
                // drawn at x 0, y (48-32)/2 = 8.
                if (width < iconWidth || height < iconHeight) {
                    final float ratio = (float) iconWidth / iconHeight;
                    if (iconWidth > iconHeight) {
                        height = (int) (width / ratio);
                    } else if (iconHeight > iconWidth) {
                        width = (int) (height * ratio);
                    }

                    // Opaque icons use RGB_565, and any other icon keeps alpha with ARGB_8888.
                    Bitmap.Config c = icon.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                    // The bitmap is always the full target size, and the scaled drawing is centred
                    // inside it.
                    final Bitmap thumb = Bitmap.createBitmap(mIconWidth, mIconHeight, c);
                    final Canvas canvas = mCanvas;
                    canvas.setBitmap(thumb);
                    // Copy the old bounds to restore them later
                    // If we were to do oldBounds = icon.getBounds(),
                    // the call to setBounds() that follows would
                    // change the same instance and we would lose the
                    // old bounds
                    mOldBounds.set(icon.getBounds());
                    final int x = (mIconWidth - width) / 2;
                    final int y = (mIconHeight - height) / 2;
                    icon.setBounds(x, y, x + width, y + height);
                    icon.draw(canvas);
                    // Bounds are restored because the same drawable is drawn with its old bounds
                    // elsewhere.
                    icon.setBounds(mOldBounds);
                    icon = new BitmapDrawable(getResources(), thumb);
                    canvas.setBitmap(null);
                } else if (iconWidth < width && iconHeight < height) {
                    final Bitmap.Config c = Bitmap.Config.ARGB_8888;
                    final Bitmap thumb = Bitmap.createBitmap(mIconWidth, mIconHeight, c);
                    final Canvas canvas = mCanvas;
                    canvas.setBitmap(thumb);
                    mOldBounds.set(icon.getBounds());
                    final int x = (width - iconWidth) / 2;
                    final int y = (height - iconHeight) / 2;
                    icon.setBounds(x, y, x + iconWidth, y + iconHeight);
                    icon.draw(canvas);
                    icon.setBounds(mOldBounds);
                    icon = new BitmapDrawable(getResources(), thumb);
                    canvas.setBitmap(null);
                }
            }

            return icon;
        }
    }
}
