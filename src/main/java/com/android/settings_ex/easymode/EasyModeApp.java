/*
 * Settings screen that lets the user pick which apps run in easy mode and which system font size
 * to use. onCreate loads the preference tree and caches the checkboxes. onCreateView adds a header
 * and builds an action-bar switch plus the EasyModeEnabler that all later handlers call. onResume
 * hides checkboxes for absent packages, reloads each box from the enabler's stored state and
 * registers a receiver for switch changes. Font changes go through one shared Configuration that
 * is refreshed from the activity manager, adjusted and pushed back as the persistent
 * configuration, while the font_size global setting tracks the chosen step.
 */
package com.android.settings_ex.easymode;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import com.android.settings_ex.FontSizeListPreference;
import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;

/**
 * Serves as change listener for the font size list only; checkbox clicks arrive through
 * onPreferenceTreeClick, and the enabler stores every app and switch state shown here.
 */
public class EasyModeApp extends SettingsPreferenceFragment implements
        Preference.OnPreferenceChangeListener {
    /**
     * Packages whose presence decides which app checkboxes stay on screen; updatePreperenceStatus
     * matches each entry by exact string to one checkbox, so a new package also needs a branch
     * there and in its catch block.
     */
    private static String[] mPackageName = new String[] {
            "com.android.incallui", "com.sec.android.app.camera",
            "com.android.contacts", "com.android.email",
            "com.sec.android.gallery3d", "com.sec.android.app.clockpackage",
            "com.sec.android.app.sbrowser", "com.android.mms",
            "com.sec.android.app.myfiles", "com.sec.android.app.music",
            "com.android.calendar", "com.samsung.everglades.video",
            "com.sec.android.app.voicenote" };

    /**
     * Scale written in place of any requested scale above 1.5 in writeFontSizePreference.
     */
    private static final float LARGE_FONT_SCALE = Utils.has7StepsLargeFontScale();
    /**
     * Value of the font_size global setting that readFontSizePreference and onPreferenceChange
     * treat as the largest step.
     */
    private static final int HUGE_FONT_INDEX = Utils.has7StepsHugeFontIndex();

    /**
     * Reflects whether every present app checkbox is checked; it is recomputed after each click
     * and each state reload rather than stored on its own.
     */
    private CheckBoxPreference easy_mode_select_all;

    private CheckBoxPreference easy_mode_call;

    private CheckBoxPreference easy_mode_camera;

    private CheckBoxPreference easy_mode_clock;

    private CheckBoxPreference easy_mode_contacts;

    private CheckBoxPreference easy_mode_email;

    private CheckBoxPreference easy_mode_gallery;

    private CheckBoxPreference easy_mode_internet;

    private CheckBoxPreference easy_mode_messages;

    private CheckBoxPreference easy_mode_myfiles;

    private CheckBoxPreference easy_mode_music;

    private CheckBoxPreference easy_mode_splanner;

    private CheckBoxPreference easy_mode_video;

    private CheckBoxPreference easy_mode_voicerecorder;

    /**
     * Container of the app checkboxes; setAllCheckEnable enables or disables it as a whole to
     * follow the easy mode switch.
     */
    private PreferenceScreen easy_mode_apps;

    private FontSizeListPreference mFontSizePref;

    private View mActionBarLayout;

    private Switch mActionBarSwitch;

    /**
     * Created in initswitchBtn from onCreateView, so every handler that uses it, including
     * onResume, assumes the view has already been built.
     */
    private EasyModeEnabler mEasyModeEnabler;

    /**
     * Shared by readFontSizePreference, setLargeFont and writeFontSizePreference; the first two
     * refresh it from the activity manager, while the writer only changes fontScale and pushes the
     * whole object, so it relies on an earlier refresh for the other fields.
     */
    private final Configuration mCurConfig = new Configuration();

    private int mOldEsayModeState = 1;

    private int mCurrentEsayModeState = 1;
    /**
     * Font size setting read at creation; onPreferenceChange takes its own fresh local read
     * instead.
     */
    private int previousIndex = 0;
    /**
     * Holds the scale setLargeFont last requested, a Double such as 1.21 that
     * writeFontSizePreference parses back through toString.
     */
    private Object objValue;
    /**
     * Set when a font scale is pushed and cleared in onResume, so onDestroy can tell whether the
     * font changed during the last visible session.
     */
    private boolean mChangeFont = false;

    /**
     * Taken from the activity in onCreate; updatePreperenceStatus and updatePreperence use it to
     * look up packages, labels and icons.
     */
    private PackageManager mPm;

    @Override
    public void onCreate(Bundle icicle) {
        Log.i("EasyModeApp", "KKK onCreate");

        super.onCreate(icicle);
        // The preference XML must be inflated before initPreference, because the lookups there
        // search this tree and the font size preference is dereferenced at once.
        addPreferencesFromResource(R.xml.easy_mode_settings);
        initPreference();
        previousIndex = Settings.Global.getInt(getContentResolver(),
                "font_size", 0);
        mPm = getActivity().getPackageManager();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        Log.i("EasyModeApp", "KKK onCreateView");
        View header = View.inflate(getActivity(),
                R.layout.easy_mode_subscreen_header, null);
        ListView list = (ListView) v.findViewById(android.R.id.list);
        // Passing false makes the header unselectable, so taps on it reach no preference.
        list.addHeaderView(header, null, false);

        // Builds the switch and the EasyModeEnabler here, after the view exists and before
        // onResume, which calls the enabler.
        initswitchBtn();

        return v;
    }

    /**
     * Looks up each preference by its XML key; a missing key leaves the field null, which
     * allEasyModeApps and updateCheckBoxState check for.
     */
    private void initPreference() {
        Log.i("EasyModeApp", "KKK initPreference");
        mFontSizePref = (FontSizeListPreference) findPreference("font_size");
        mFontSizePref.setOnPreferenceChangeListener(this);

        easy_mode_apps = (PreferenceScreen) findPreference("easy_mode_apps");
        easy_mode_select_all = (CheckBoxPreference) findPreference("easy_mode_select_all");
        easy_mode_call = (CheckBoxPreference) findPreference("easy_mode_call");
        easy_mode_camera = (CheckBoxPreference) findPreference("easy_mode_camera");
        easy_mode_clock = (CheckBoxPreference) findPreference("easy_mode_clock");
        easy_mode_contacts = (CheckBoxPreference) findPreference("easy_mode_contacts");
        easy_mode_email = (CheckBoxPreference) findPreference("easy_mode_email");
        easy_mode_gallery = (CheckBoxPreference) findPreference("easy_mode_gallery");
        easy_mode_internet = (CheckBoxPreference) findPreference("easy_mode_internet");
        easy_mode_messages = (CheckBoxPreference) findPreference("easy_mode_messages");
        easy_mode_myfiles = (CheckBoxPreference) findPreference("easy_mode_myfiles");
        easy_mode_music = (CheckBoxPreference) findPreference("easy_mode_music");
        easy_mode_splanner = (CheckBoxPreference) findPreference("easy_mode_splanner");
        easy_mode_video = (CheckBoxPreference) findPreference("easy_mode_video");
        easy_mode_voicerecorder = (CheckBoxPreference) findPreference("easy_mode_voicerecorder");
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the font size list is registered with this listener, so other preferences fall
        // through and are accepted unchanged.
        if (preference.equals(mFontSizePref)) {
            Log.i("EasyModeApp", "KKK onPreferenceChange mFontSizePref");
            // newValue is the list's entry value string; floatToIndex turns it into a position in
            // the entry values array.
            float fontSizeValue = Float.parseFloat((String) newValue);
            int fontIndex = floatToIndex(fontSizeValue);
            // A fresh read taken before the setting is overwritten below; this local shadows the
            // field of the same name.
            int previousIndex = Settings.Global.getInt(getContentResolver(),
                    "font_size", 0);
            Log.secD("EasyModeApp", "KKK onPreferenceChange fontIndex: " + fontIndex
                    + " / previousIndex : " + previousIndex);

            // Stores the position offset by three, so position 0 is saved as 3 and position 3 as
            // 6; readFontSizePreference and the checks below compare this stored value with
            // HUGE_FONT_INDEX.
            Settings.Global.putInt(getContentResolver(), "font_size", fontIndex + 3);

            // Broadcasts only on crossing into or out of the largest step: moving to position 3
            // from a stored value below HUGE_FONT_INDEX sends large_font 1, moving from
            // HUGE_FONT_INDEX to a position below 3 sends 0, and any other change sends nothing.
            if ((previousIndex < HUGE_FONT_INDEX) && (fontIndex == 3)) {
                // large font
                final Intent intent = new Intent("android.settings.FONT_SIZE_CHANGED");
                intent.putExtra("large_font", 1);
                getActivity().sendBroadcast(intent);
                Log.secD("EasyModeApp",
                        "KKK android.settings.FONT_SIZE_CHANGED broadcast. extra(large_font) : 1");
            } else if ((previousIndex == HUGE_FONT_INDEX) && (fontIndex < 3)) {
                // normal font
                final Intent intent = new Intent("android.settings.FONT_SIZE_CHANGED");
                intent.putExtra("large_font", 0);
                getActivity().sendBroadcast(intent);
                Log.secD("EasyModeApp",
                        "KKK android.settings.FONT_SIZE_CHANGED broadcast. extra(large_font) : 0");
            }

            // The flag is saved by the warning dialog's checkbox in onCreateDialog; until then the
            // default false keeps the warning on.
            Boolean do_not_show_again = PreferenceManager.getDefaultSharedPreferences(
                    getActivity()).getBoolean("pref_font_noti", false);

            // Dialog id 2 is the only one onCreateDialog builds.
            if (fontIndex == 3 && do_not_show_again == false) {
                // font size warning dialog
                showDialog(2);
            }

            // The scale is pushed first and then read back, so the list selection and summary
            // follow the configuration actually applied, including the substitution above 1.5.
            writeFontSizePreference(newValue);
            readFontSizePreference(mFontSizePref);
        }
        // Returning true lets the list keep the new value.
        return true;
    }

    /**
     * For each package, a successful lookup gives its checkbox the installed app's label and icon,
     * and a NameNotFoundException for an absent package removes that checkbox from the screen.
     * Runs on every onResume.
     */
    private void updatePreperenceStatus() {
        Log.i("EasyModeApp", "KKK updatePreperenceStatus");
        PreferenceScreen ps = getPreferenceScreen();
        ApplicationInfo ainfo;

        int index;
        int length = mPackageName.length;

        getPackageManager();
        for (index = 0; index < length; index++) {
            try {
                // Throws NameNotFoundException when the package is absent, which sends control to
                // the removal branch below.
                mPm.getPackageInfo(mPackageName[index], PackageManager.GET_ACTIVITIES);
                ainfo = mPm.getApplicationInfo(mPackageName[index], 0);
                if ("com.android.incallui".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_call, ainfo, mPackageName[index]);
                } else if ("com.sec.android.app.camera".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_camera, ainfo, mPackageName[index]);
                } else if ("com.sec.android.app.clockpackage".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_clock, ainfo, mPackageName[index]);
                } else if ("com.android.contacts".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_contacts, ainfo, mPackageName[index]);
                } else if ("com.android.email".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_email, ainfo, mPackageName[index]);
                } else if ("com.sec.android.gallery3d".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_gallery, ainfo, mPackageName[index]);
                } else if ("com.sec.android.app.sbrowser".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_internet, ainfo, mPackageName[index]);
                } else if ("com.android.mms".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_messages, ainfo, mPackageName[index]);
                } else if ("com.sec.android.app.music".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_music, ainfo, mPackageName[index]);
                } else if ("com.sec.android.app.myfiles".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_myfiles, ainfo, mPackageName[index]);
                } else if ("com.android.calendar".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_splanner, ainfo, mPackageName[index]);
                } else if ("com.samsung.everglades.video".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_video, ainfo, mPackageName[index]);
                } else if ("com.sec.android.app.voicenote".equals(mPackageName[index])) {
                    updatePreperence(easy_mode_voicerecorder, ainfo, mPackageName[index]);
                }
            } catch (PackageManager.NameNotFoundException e) {
                if ("com.android.incallui".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_call);
                } else if ("com.sec.android.app.camera".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_camera);
                } else if ("com.sec.android.app.clockpackage".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_clock);
                } else if ("com.android.contacts".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_contacts);
                } else if ("com.android.email".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_email);
                } else if ("com.sec.android.gallery3d".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_gallery);
                } else if ("com.sec.android.app.sbrowser".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_internet);
                } else if ("com.android.mms".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_messages);
                } else if ("com.sec.android.app.music".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_music);
                } else if ("com.sec.android.app.myfiles".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_myfiles);
                } else if ("com.android.calendar".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_splanner);
                } else if ("com.samsung.everglades.video".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_video);
                } else if ("com.sec.android.app.voicenote".equals(mPackageName[index])) {
                    ps.removePreference(easy_mode_voicerecorder);
                }
            }
        }
    }

    /**
     * pkgName is not read; title and icon come from the ApplicationInfo through mPm.
     */
    private void updatePreperence(Preference preference, ApplicationInfo ainfo, String pkgName) {
        final Drawable icon = ainfo.loadIcon(mPm);
        preference.setTitle(ainfo.loadLabel(mPm));
        preference.setIcon(icon);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Log.i("EasyModeApp", "KKK onPreferenceTreeClick");

        // isChecked already holds the state after the click when this runs, so each branch acts on
        // the new state.
        if (preference.equals(easy_mode_select_all)) {
            if (easy_mode_select_all.isChecked()) {
                Log.i("EasyModeApp",
                        "KKK onPreferenceTreeClick easy_mode_select_all is clicked");

                // Checking select-all marks every box and turns all apps on through the enabler.
                setAllOptionCheck(true);
                mEasyModeEnabler.onEasyModeApps(true);
            } else {
                Log.i("EasyModeApp",
                        "KKK onPreferenceTreeClick easy_mode_select_all is not clicked");
                // Unchecking select-all clears every box, turns all apps off, syncs the switch and
                // starts standard mode.
                setAllOptionCheck(false);
                mEasyModeEnabler.onEasyModeApps(false);
                mEasyModeEnabler.updateSwitch();
                mEasyModeEnabler.startStandardMode();
            }
        } else if (preference.equals(easy_mode_call)) {
            // The enabler stores 0 for a checked box and 1 for an unchecked one;
            // updateCheckBoxState reads the same encoding back.
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_call", easy_mode_call.isChecked() ? 0 : 1);
        } else if (preference.equals(easy_mode_camera)) {
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_camera", easy_mode_camera.isChecked() ? 0 : 1);
        } else if (preference.equals(easy_mode_clock)) {
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_clock", easy_mode_clock.isChecked() ? 0 : 1);
        } else if (preference.equals(easy_mode_contacts)) {
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_contacts", easy_mode_contacts.isChecked() ? 0 : 1);
            // Contacts and music also notify their app of the new state through an intent after
            // the value is stored.
            mEasyModeEnabler.sendChangeContactIntent(easy_mode_contacts.isChecked());
        } else if (preference.equals(easy_mode_email)) {
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_email", easy_mode_email.isChecked() ? 0 : 1);
        } else if (preference.equals(easy_mode_gallery)) {
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_gallery", easy_mode_gallery.isChecked() ? 0 : 1);
        } else if (preference.equals(easy_mode_internet)) {
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_internet", easy_mode_internet.isChecked() ? 0 : 1);
        } else if (preference.equals(easy_mode_messages)) {
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_messages", easy_mode_messages.isChecked() ? 0 : 1);
        } else if (preference.equals(easy_mode_myfiles)) {
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_myfiles", easy_mode_myfiles.isChecked() ? 0 : 1);
        } else if (preference.equals(easy_mode_music)) {
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_music", easy_mode_music.isChecked() ? 0 : 1);
            mEasyModeEnabler.sendChangeMusicIntent(easy_mode_music.isChecked());
        } else if (preference.equals(easy_mode_splanner)) {
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_splanner", easy_mode_splanner.isChecked() ? 0 : 1);
        } else if (preference.equals(easy_mode_video)) {
            mEasyModeEnabler.setEasyModeApp(
                    "easy_mode_video", easy_mode_video.isChecked() ? 0 : 1);
        } else if (preference.equals(easy_mode_voicerecorder)) {
            mEasyModeEnabler.setEasyModeApp("easy_mode_voicerecorder",
                    easy_mode_voicerecorder.isChecked() ? 0 : 1);
        } else if (preference.equals(mFontSizePref)) {
            mFontSizePref.click();
        }

        // Recomputed after every click, so turning one app box off clears select-all and checking
        // the last unchecked box sets it.
        if (easy_mode_select_all != null && allEasyModeApps()) {
            easy_mode_select_all.setChecked(true);
        } else {
            easy_mode_select_all.setChecked(false);
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);

    }

    /**
     * A null field counts as checked, so a key missing from the XML never blocks select-all; the
     * result is true when all present boxes are checked.
     */
    private boolean allEasyModeApps() {
        Log.i("EasyModeApp", "KKK allEasyModeApps");
        if ((easy_mode_call == null || easy_mode_call.isChecked())
                && (easy_mode_camera == null || easy_mode_camera.isChecked())
                && (easy_mode_clock == null || easy_mode_clock.isChecked())
                && (easy_mode_contacts == null || easy_mode_contacts.isChecked())
                && (easy_mode_email == null || easy_mode_email.isChecked())
                && (easy_mode_gallery == null || easy_mode_gallery.isChecked())
                && (easy_mode_internet == null || easy_mode_internet.isChecked())
                && (easy_mode_messages == null || easy_mode_messages.isChecked())
                && (easy_mode_myfiles == null || easy_mode_myfiles.isChecked())
                && (easy_mode_music == null || easy_mode_music.isChecked())
                && (easy_mode_splanner == null || easy_mode_splanner.isChecked())
                && (easy_mode_video == null || easy_mode_video.isChecked())
                && (easy_mode_voicerecorder == null || easy_mode_voicerecorder.isChecked())) {
            return true;
        }
        return false;
    }

    /**
     * Reloads each box from the enabler, where a stored 0 means checked, then derives select-all
     * from the result. The update argument is not read.
     */
    private void updateCheckBoxState(boolean update) {
        Log.i("EasyModeApp", "KKK updateCheckBoxState");
        if (easy_mode_call != null) {
            easy_mode_call.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_call") == 0);
        }
        if (easy_mode_camera != null) {
            easy_mode_camera.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_camera") == 0);
        }
        if (easy_mode_clock != null) {
            easy_mode_clock.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_clock") == 0);
        }
        if (easy_mode_contacts != null) {
            easy_mode_contacts.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_contacts") == 0);
        }
        if (easy_mode_email != null) {
            easy_mode_email.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_email") == 0);
        }
        if (easy_mode_gallery != null) {
            easy_mode_gallery.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_gallery") == 0);
        }
        if (easy_mode_internet != null) {
            easy_mode_internet.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_internet") == 0);
        }
        if (easy_mode_messages != null) {
            easy_mode_messages.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_messages") == 0);
        }
        if (easy_mode_myfiles != null) {
            easy_mode_myfiles.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_myfiles") == 0);
        }
        if (easy_mode_music != null) {
            easy_mode_music.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_music") == 0);
        }
        if (easy_mode_splanner != null) {
            easy_mode_splanner.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_splanner") == 0);
        }
        if (easy_mode_video != null) {
            easy_mode_video.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_video") == 0);
        }
        if (easy_mode_voicerecorder != null) {
            easy_mode_voicerecorder.setChecked(mEasyModeEnabler.getEasyModeAppState(
                    "easy_mode_voicerecorder") == 0);
        }

        if (easy_mode_select_all != null && allEasyModeApps()) {
            easy_mode_select_all.setChecked(true);
        } else {
            easy_mode_select_all.setChecked(false);
        }
    }

    /**
     * Enables or disables the whole app list screen rather than each checkbox.
     */
    public void setAllCheckEnable(boolean state) {
        Log.i("EasyModeApp", "KKK setAllCheckEnable state : " + state);
        easy_mode_apps.setEnabled(state);

    }

    /**
     * Refreshes the configuration and raises any scale below 1.21 to 1.21; a scale at or above
     * that is left as is. If the refresh fails, the check runs on whatever mCurConfig last held.
     */
    public void setLargeFont() {

        try {
            mCurConfig.updateFrom(android.app.ActivityManagerConfiguration.getDefault().getConfiguration());
        } catch (RemoteException e) {
            Log.secW("EasyModeApp", "Unable to retrieve font size");
        }

        Log.secD("EasyModeApp",
                "KKK readFontSizePreference : mCurConfig.fontScale : " + mCurConfig.fontScale);
        if (mCurConfig.fontScale < 1.21) {
            objValue = 1.21; // set to large font.
            writeFontSizePreference(objValue);
        }
    }

    /**
     * Sets every app box without calling the enabler; onPreferenceTreeClick follows it with
     * onEasyModeApps to store the states. Every field is dereferenced, so all boxes must exist in
     * the XML.
     */
    public void setAllOptionCheck(boolean state) {
        Log.i("EasyModeApp", "KKK setAllCheckEnable state : " + state);

        easy_mode_call.setChecked(state);
        easy_mode_camera.setChecked(state);
        easy_mode_clock.setChecked(state);
        easy_mode_contacts.setChecked(state);
        easy_mode_email.setChecked(state);
        easy_mode_gallery.setChecked(state);
        easy_mode_internet.setChecked(state);
        easy_mode_messages.setChecked(state);
        easy_mode_myfiles.setChecked(state);
        easy_mode_music.setChecked(state);
        easy_mode_splanner.setChecked(state);
        easy_mode_video.setChecked(state);
        easy_mode_voicerecorder.setChecked(state);

    }

    @Override
    public void onResume() {
        Log.i("EasyModeApp", "KKK onResume");
        super.onResume();
        // Absent packages are checked first so their boxes are gone before the states are
        // reloaded.
        updatePreperenceStatus();
        // The enabler is resumed before its state and the per-app values are read.
        mEasyModeEnabler.resume();
        boolean state = mEasyModeEnabler.getEasymodeState();
        Log.i("EasyModeApp", "KKK onResume state : " + state);
        updateCheckBoxState(true);

        IntentFilter intentFilter = new IntentFilter(
                "com.intent.action.easy_mode_switch_change");
        // Registered here and unregistered in onPause, so switch changes are heard only while the
        // screen is visible.
        getActivity().registerReceiver(mReceiver, intentFilter);

        setAllCheckEnable(state);
        readFontSizePreference(mFontSizePref);
        // Cleared after readFontSizePreference, so only font writes made while visible count
        // toward the launcher decision in onDestroy.
        mChangeFont = false;
    }

    @Override
    public void onPause() {
        Log.i("EasyModeApp", "KKK onPause");
        super.onPause();
        mEasyModeEnabler.pause();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        Log.i("EasyModeApp", "KKK onDestroy mChangeFont = " + mChangeFont);
        // Starts the launcher on leaving only when no font scale was pushed since the last
        // onResume.
        if (mChangeFont != true) {
            mEasyModeEnabler.startLauncher();
        }
        super.onDestroy();
    }

    /**
     * The switch is always created and handed to the enabler, but it is placed in the action bar
     * only when headers are hidden or the activity is single pane; in multi-pane mode it stays off
     * screen.
     */
    void initswitchBtn() {
        Log.i("EasyModeApp", "KKK initswitchBtn");
        final Activity activity = getActivity();
        mActionBarSwitch = new Switch(activity);
        if (activity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                final int padding = activity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding);
                // Right padding keeps the switch away from the action bar edge.
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(
                        mActionBarSwitch,
                        new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                                ActionBar.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                mActionBarLayout = activity.getActionBar().getCustomView();
            }
        }

        mEasyModeEnabler = new EasyModeEnabler(activity, mActionBarSwitch);
    }

    /**
     * Follows the easy mode switch: the extra enables or disables the app list, and turning easy
     * mode on also ensures a font scale of at least 1.21.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("com.intent.action.easy_mode_switch_change")) {

                // The sender must include this extra as a Boolean; the cast unboxes it.
                boolean state = (Boolean) intent.getExtra("easy_mode_switch_change");
                setAllCheckEnable(state);
                if (state) {
                    setLargeFont();
                }
            }
        }
    };

    /**
     * Selects the list entry that matches the live font scale and writes the summary. A
     * RemoteException is only logged, leaving mCurConfig as last read.
     */
    public void readFontSizePreference(ListPreference pref) {
        Log.i("EasyModeApp", "KKK readFontSizePreference");
        try {
            mCurConfig.updateFrom(android.app.ActivityManagerConfiguration.getDefault().getConfiguration());
        } catch (RemoteException e) {
            Log.secW("EasyModeApp", "Unable to retrieve font size");
        }

        Log.secD("EasyModeApp",
                "KKK readFontSizePreference : mCurConfig.fontScale : " + mCurConfig.fontScale);

        int index = floatToIndex(mCurConfig.fontScale);
        Log.secD("EasyModeApp", "KKK readFontSizePreference : font index : " + index);

        int FontIndex = Settings.Global.getInt(getContentResolver(),
                "font_size", 0);
        Log.secD("EasyModeApp",
                "KKK readFontSizePreference : Settings.Global.FONT_SIZE : " + FontIndex);

        // When the scale maps to position 2, the stored font_size setting decides whether to show
        // position 3 instead: if it equals HUGE_FONT_INDEX, the largest step is selected.
        if (index == 2) {
            if (FontIndex == HUGE_FONT_INDEX) {
                index = 3; // Huge Font
                Log.secD("EasyModeApp",
                        "KKK readFontSizePreference : Extra large font. index : " + index);
            }
        }

        pref.setValueIndex(index);

        final Resources res = getResources();
        // The names array is indexed directly, so it needs an entry for every position the index
        // can reach.
        final String[] fontSizeNames = res.getStringArray(R.array.entries_font_size);
        pref.setSummary(String.format(res.getString(R.string.summary_font_size),
                fontSizeNames[index]));
    }

    /**
     * Parses any object through toString, so both the list's String values and the Double from
     * setLargeFont work; a value above 1.5 is replaced by LARGE_FONT_SCALE, while for example 1.21
     * is kept. Only RemoteException is caught, so unparsable input throws NumberFormatException to
     * the caller.
     */
    public void writeFontSizePreference(Object objValue) {
        Log.i("EasyModeApp", "KKK writeFontSizePreference");
        try {
            float fontScale = Float.parseFloat(objValue.toString());
            Log.secD("EasyModeApp", "KKK writeFontSizePreference : fontScale : " + fontScale);

            if (fontScale > 1.5f) {
                fontScale = LARGE_FONT_SCALE;
                Log.secD("EasyModeApp",
                        "KKK writeFontSizePreference : Extra large font. fontScale changed to : " + fontScale);
            }
            mCurConfig.fontScale = fontScale;
            // Pushes the whole configuration as persistent, so the new scale applies system-wide,
            // then marks mChangeFont.
            android.app.ActivityManagerConfiguration.getDefault().updatePersistentConfiguration(mCurConfig);
            mChangeFont = true;
        } catch (RemoteException e) {
            Log.secW("EasyModeApp", "KKK Unable to save font size");
        }
    }

    /**
     * Maps a scale to the nearest entry value by midpoints: with values 1.0 and 1.2, 1.05 is below
     * the midpoint 1.1 and gives 0, while 1.15 gives 1. The entry values must be ascending for
     * this to pick the nearest one.
     */
    int floatToIndex(float val) {
        Log.i("EasyModeApp", "KKK floatToIndex val : " + val);
        String[] indices = getResources().getStringArray(R.array.entryvalues_font_size);
        float lastVal = Float.parseFloat(indices[0]);
        for (int i = 1; i < indices.length; i++) {
            float thisVal = Float.parseFloat(indices[i]);
            if (val < (((thisVal - lastVal) * 0.5f) + lastVal)) {
                return (i - 1);
            }
            lastVal = thisVal;
        }
        // Anything at or above the last midpoint maps to the last entry.
        return indices.length - 1;
    }

    /**
     * Builds only dialog id 2, the large-font warning; any other id, or no attached activity,
     * returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        if (getActivity() != null) {
            SharedPreferences mSharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            getActivity().getApplicationContext();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.font_warning_do_not_show_dialog, null);
            View layout_flash = inflater.inflate(R.layout.flash_warning_do_not_show_dialog, null);
            final TwCheckBox mcheck = (TwCheckBox) layout.findViewById(R.id.font_pref_check);
            final TwCheckBox box = (TwCheckBox) layout_flash.findViewById(R.id.flash_pref_check);
            final SharedPreferences.Editor edit = mSharedPreferences.edit();
            switch (id) {
                // Not cancelable, so the only way out is the button, which always saves the
                // checkbox state.
                case 2: {
                    // font size warning dialog
                    dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(
                                    R.string.widget_extra_large_font)
                            .setCancelable(false)
                            .setView(layout)
                            .setNegativeButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Saves the do-not-show choice that onPreferenceChange
                                            // reads before showing this dialog again.
                                            edit.putBoolean("pref_font_noti", mcheck.isChecked());
                                            edit.commit();
                                            dialog.dismiss();
                                        }

                                    }).create();
                    break;

                }
            }
        }
        return dialog;
    }
}
