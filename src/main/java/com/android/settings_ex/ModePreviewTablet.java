/*
 * Shows a dialog activity for picking one of four screen modes and previews each pick at once
 * through SecHardwareInterface.setmDNIeUserMode, where the list position is the mode index and
 * getCount() (4) is passed while automatic is on. Two system settings hold the saved state:
 * screen_mode_automatic_setting (1 for automatic) and screen_mode_setting (the checked row). OK
 * writes both, while Cancel, Back and a finishing onDestroy put the hardware back to what the
 * settings hold. Checking automatic disables the rows and may open a guide dialog naming the
 * installed apps from mPackageName.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import com.sec.android.hardware.SecHardwareInterface;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;

public class ModePreviewTablet extends AlertActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
    private LayoutInflater mInflater= null;
    /**
     * Static, so all instances share it; onCreate clears and refills it, and the adapter reads
     * this same list object.
     */
    public static ArrayList<String> mModePreviewList  = new ArrayList<String>();
    private CheckedTextView mAutomatic;
    private ListView mListView;
    private ModePreviewAdapter mModePreviewAdapter = null;
    private AlertDialog mGuideDialog = null;

    /**
     * Packages whose installed app labels make up the guide text; packages that are not installed
     * are skipped by makeContentsString.
     */
    private static String[] mPackageName = {
        "com.sec.android.gallery3d" ,           // Gallery
        "com.sec.android.app.camera" ,          // Camera
        "com.sec.android.app.sbrowser" ,        // SBrowser
        "com.samsung.everglades.video",         // VideoPlayer
        "tv.peel.samsung.app",
        "com.sec.readershub",                   // Samsung Readershub
        "com.google.android.apps.books"         // Google Play Books
    };

    /**
     * Holds the stored screen_mode_setting read in onCreate; -1 means no row gets checked.
     */
    int mCurrentSelection = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first keeps the static list at exactly four entries when the activity is
        // created again.
        mModePreviewList.clear();
        mModePreviewList.add(getResources().getString(R.string.scree_mode_dynamic_title));
        mModePreviewList.add(getResources().getString(R.string.scree_mode_standard_title));
        mModePreviewList.add(getResources().getString(R.string.scree_mode_natural_title));
        mModePreviewList.add(getResources().getString(R.string.scree_mode_movie_title));

        if (mModePreviewAdapter == null) {
            mModePreviewAdapter = new ModePreviewAdapter(this, 0, 0, mModePreviewList);
        }

        mInflater = (LayoutInflater)getSystemService(Context. LAYOUT_INFLATER_SERVICE );
        final AlertController.AlertParams ap = mAlertParams;
        ap.mTitle = getResources().getString(R.string.screen_mode_title);

        ap.mView = mInflater.inflate(R.layout.screen_mode_preview_list, null);
        ap.mNegativeButtonListener = this;
        ap.mPositiveButtonListener = this;
        ap.mNegativeButtonText = getString(R.string.cancel);
        ap.mPositiveButtonText = getString(R.string.dlg_ok);

        mListView = (ListView)ap.mView.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mModePreviewAdapter);
        mListView.setItemsCanFocus(false);
        // setupAlert builds the dialog from mAlertParams, so the view, title and buttons must be
        // set before this call.
        setupAlert();

        mAutomatic = (CheckedTextView)ap.mView.findViewById(R.id.automatic_checkbox);
        mAutomatic.setTextAppearance(this, android.R.style.TextAppearance_Large);
        mAutomatic.setVisibility(View.VISIBLE);
        View mDivider = (View)ap.mView.findViewById(R.id.divider_checkbox);
        mDivider.setVisibility(View.VISIBLE);

        int automaticMode = 0;
        // A saved state wins over the setting, so an unsaved toggle of the checkbox survives
        // recreation such as a rotation; the setting defaults to 1, automatic, when it was never
        // written.
        if(savedInstanceState != null) {
            automaticMode = savedInstanceState.getInt("auto_state");
        } else {
            automaticMode = Settings.System.getInt(getContentResolver(),
                    "screen_mode_automatic_setting", 1);
        }
        if (automaticMode == 1) {
            mAutomatic.setChecked(true);
            // Posted because the list has no child rows until it has been laid out, and
            // setEnabledItems only touches attached children.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    setEnabledItems(false);
                }
            });
        } else {
            mAutomatic.setChecked(false);
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    setEnabledItems(true);
                }
            });
        }

        mAutomatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so the state is flipped here
                // and the preview follows: unchecking reapplies the checked row's mode, and
                // checking passes getCount(), which is 4 with the four modes.
                if (mAutomatic.isChecked()) {
                    mAutomatic.setChecked(false);
                    setEnabledItems(true);
                    SecHardwareInterface.setmDNIeUserMode(mListView.getCheckedItemPosition());
                } else {
                    mAutomatic.setChecked(true);
                    setEnabledItems(false);
                    SecHardwareInterface.setmDNIeUserMode(mListView.getCount());
                    createGuideDialog(getString(R.string.adaptable_screen_mode_title, makeContentsString()));
                }
            }
        });

        // The setting defaults to 1, which checks the second row, the standard mode; -1 is what OK
        // stores when no row is checked, since getCheckedItemPosition then returns
        // INVALID_POSITION.
        mCurrentSelection = getCurrentSelection();
        if (mCurrentSelection != -1) {
            Log.secD("ModePreview", "onCreate() positoin : " + mCurrentSelection);
            mListView.setItemChecked(mCurrentSelection, true);
            mListView.smoothScrollToPosition(mCurrentSelection);
        } else if (mCurrentSelection == -1) {
            Log.secD("ModePreview", "onCreate() positoin : " + -1);
        }
    }

    /**
     * A clickable row takes its own touches, so passing false makes the rows clickable and stops
     * the list's onItemClick from firing, while true turns them back into plain selectable items;
     * only rows attached at the time are changed.
     */
    private void setEnabledItems(boolean enabled) {
        mListView.setFocusable(enabled);
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View childView = mListView.getChildAt(i);
            childView.setClickable(!enabled);
            childView.setEnabled(enabled);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as 1 or 0, the same encoding as screen_mode_automatic_setting, so onCreate reads
        // either source the same way.
        outState.putInt("auto_state", mAutomatic.isChecked() ? 1 : 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Previews the mode immediately; nothing is saved until OK is pressed.
        SecHardwareInterface.setmDNIeUserMode(position);
    }

    public int getCurrentSelection() {
        // Returns 1 when the setting was never written.
        return Settings.System.getInt(getContentResolver(), "screen_mode_setting", 1);
    }

    @Override
    public void onDestroy() {
        // Runs only on a real finish, not a configuration change; with the stored automatic flag
        // at 1 getCount() is sent, otherwise the hardware is reset to the stored mode if the
        // checked row differs from it, so row 2 checked with a stored 1 sends 1.
        if (isFinishing()) {
            int setting = Settings.System.getInt(getContentResolver(), "screen_mode_setting", 1);
            if (1 == Settings.System.getInt(getContentResolver(), "screen_mode_automatic_setting", 1)) {
                SecHardwareInterface.setmDNIeUserMode(mListView.getCount());
            } else if (mListView.getCheckedItemPosition() != setting) {
                SecHardwareInterface.setmDNIeUserMode(setting);
            }
        }
        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The automatic flag and the checked row are saved separately, so the manual
                // choice is kept even while automatic is on.
                Settings.System.putInt(getContentResolver(), "screen_mode_automatic_setting", mAutomatic.isChecked() ? 1 : 0);
                Settings.System.putInt(getContentResolver(), "screen_mode_setting", mListView.getCheckedItemPosition());
                finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Discards the preview: with the stored automatic flag at 1, or missing and so
                // defaulting to 1, getCount() is sent; otherwise the stored row is sent.
                if (1 == Settings.System.getInt(getContentResolver(), "screen_mode_automatic_setting", 1)) {
                    SecHardwareInterface.setmDNIeUserMode(mListView.getCount());
                } else {
                    SecHardwareInterface.setmDNIeUserMode(Settings.System.getInt(getContentResolver(), "screen_mode_setting", 1));
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode ) {
            // Same restore as Cancel; the key is still passed on to the default handling
            // afterwards.
            if (1 == Settings.System.getInt(getContentResolver(), "screen_mode_automatic_setting", 1)) {
                SecHardwareInterface.setmDNIeUserMode(mListView.getCount());
            } else {
                SecHardwareInterface.setmDNIeUserMode(Settings.System.getInt(getContentResolver(), "screen_mode_setting", 1));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void createGuideDialog(String pref_noti) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The guide appears only until its OK has been pressed with the not-show-again box ticked.
        Boolean do_not_show_again = mSharedPreferences.getBoolean("adapt_noti", false);
        if (!do_not_show_again) {
            showGuideDialog();
        }
    }

    public void showGuideDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        SharedPreferences mSharedPreferences;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor edit = mSharedPreferences.edit();

        // Dismisses any earlier guide so that only one is shown at a time.
        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.tips_dialog, null);
        TextView tv = (TextView) layout.findViewById(R.id.explanation);
        tv.setText(getString(R.string.adaptable_screen_mode_title, makeContentsString()));

        final TwCheckBox mcheck = (TwCheckBox) layout.findViewById(R.id.notshowagain);

        b.setView(layout);
        b.setTitle(R.string.adaptable_screen_mode_summary);
        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only OK stores the box state, so closing the guide any other way leaves
                // adapt_noti unchanged; commit writes synchronously.
                edit.putBoolean("adapt_noti", mcheck.isChecked());
                edit.commit();
            }
        });

        mGuideDialog = b.create();
        mGuideDialog.show();
    }

    /**
     * Builds one "- label" line per installed package, in mPackageName order and joined by
     * newlines with none trailing; if only the first two are installed, cnt reaches 2 and the
     * result is two lines separated by one newline, and if none is installed it is empty.
     */
    public String makeContentsString() {
        StringBuilder b = new StringBuilder();
        ApplicationInfo info;
        int cnt = 0;
        int nSize = mPackageName.length;
        PackageManager pm = getPackageManager();

        for (int i = 0; i < nSize; i++) {
            try {
                info = pm.getApplicationInfo(mPackageName[i], PackageManager.GET_META_DATA);
                // The separator depends on cnt, not i, so a skipped package never leaves a blank
                // line.
                if (cnt > 0) {
                    b.append("\n");
                }
                b.append("- "+info.loadLabel(pm).toString());
                cnt++;
            } catch (PackageManager.NameNotFoundException nf) {
                Log.secE("ModePreview", "Package not found : "+mPackageName[i]);
            }
        }
        return b.toString();
    }
}
