/*
 * Base of the app's preference screens: shortcuts to the hosting activity (content resolver,
 * package manager, system services, finish), numbered dialogs kept in a DialogFragment so they
 * survive re-creation, opening sub-screens in the hosting PreferenceActivity, and the search
 * hand-over: a screen opened from search gets "extra_parent_preference_key" (the preference to
 * show), "extra_setting_value" (a value to apply, -1 for none) and "extra_link_key_array" (the
 * chain of preference keys leading to it) in its arguments.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import java.util.ArrayList;

public class SettingsPreferenceFragment extends PreferenceFragment {
    private static final String TAG_DIALOG = "dialog";

    static final String EXTRA_PARENT_PREFERENCE_KEY = "extra_parent_preference_key";
    static final String EXTRA_SETTING_VALUE = "extra_setting_value";
    static final String EXTRA_LINK_KEY_ARRAY = "extra_link_key_array";

    /** True while a screen opened from search still has to show (and maybe set) its target. */
    protected boolean mOpenDetailMenu;
    /** The value search asks to apply to the target (1 on, 0 off), -1 for none. */
    protected int mSettingValue = -1;

    private String mSearchPreferenceKey;
    private ArrayList<String> mArrayLinkKey;

    private SettingsDialogFragment mDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_PARENT_PREFERENCE_KEY)) {
            mSearchPreferenceKey = args.getString(EXTRA_PARENT_PREFERENCE_KEY);
            mSettingValue = args.getInt(EXTRA_SETTING_VALUE, -1);
            mArrayLinkKey = args.getStringArrayList(EXTRA_LINK_KEY_ARRAY);
            mOpenDetailMenu = savedInstanceState == null;
        }
    }

    // ---- search hand-over ----

    /** The keys still to follow from this screen to the search target, or null. */
    public ArrayList<String> getArrayLinkKey() {
        return mArrayLinkKey;
    }

    /** Drops the search hand-over: nothing more is opened or set from it. */
    public void initArrayLinkKey() {
        mArrayLinkKey = null;
        mSettingValue = -1;
    }

    /**
     * Shows the preference search asked for: the next key of the link chain (or the target key)
     * is looked up; a preference opening a sub-screen is opened with the rest of the chain, any
     * other is scrolled into view. The hand-over is then spent.
     */
    public void openSearchDetailMenu() {
        if (!mOpenDetailMenu) {
            return;
        }
        mOpenDetailMenu = false;
        String key = mSearchPreferenceKey;
        ArrayList<String> rest = null;
        if (mArrayLinkKey != null && !mArrayLinkKey.isEmpty() && mArrayLinkKey.get(0) != null) {
            key = mArrayLinkKey.get(0);
            rest = new ArrayList<String>(mArrayLinkKey.subList(1, mArrayLinkKey.size()));
        }
        Preference preference = key == null ? null : findPreference(key);
        if (preference == null) {
            return;
        }
        if (preference.getFragment() != null && !key.equals(mSearchPreferenceKey)) {
            Bundle extras = new Bundle(preference.getExtras());
            extras.putString(EXTRA_PARENT_PREFERENCE_KEY, mSearchPreferenceKey);
            extras.putInt(EXTRA_SETTING_VALUE, mSettingValue);
            extras.putStringArrayList(EXTRA_LINK_KEY_ARRAY, rest);
            startFragment(this, preference.getFragment(), -1, extras);
            return;
        }
        int position = positionOf(getPreferenceScreen(), preference, new int[] { 0 });
        ListView list = getListView();
        if (position >= 0 && list != null) {
            list.setSelection(position);
        }
    }

    private static int positionOf(PreferenceGroup group, Preference target, int[] counter) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p == target) {
                return counter[0];
            }
            counter[0]++;
            if (p instanceof PreferenceGroup && !(p instanceof PreferenceScreen)) {
                int found = positionOf((PreferenceGroup) p, target, counter);
                if (found >= 0) {
                    return found;
                }
            }
        }
        return -1;
    }

    // ---- hosting activity shortcuts ----

    public void removePreference(String key) {
        Preference pref = findPreference(key);
        if (pref != null) {
            getPreferenceScreen().removePreference(pref);
        }
    }

    public ContentResolver getContentResolver() {
        return getActivity().getContentResolver();
    }

    public PackageManager getPackageManager() {
        return getActivity().getPackageManager();
    }

    /** The activity's service; "enterprise_policy" is the device administration manager. */
    public Object getSystemService(final String name) {
        Object service = getActivity().getSystemService(name);
        if (service == null && "enterprise_policy".equals(name)) {
            service = EnterpriseDeviceManager.getInstance(getActivity());
        }
        return service;
    }

    /** Leaves this screen: back to the previous one, or the activity ends. */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Opens fragmentClass as a new screen of the hosting PreferenceActivity, with extras as its
     * arguments; caller (if any) receives the result under requestCode.
     */
    public boolean startFragment(Fragment caller, String fragmentClass, int requestCode,
            Bundle extras) {
        if (getActivity() instanceof PreferenceActivity) {
            PreferenceActivity activity = (PreferenceActivity) getActivity();
            activity.startPreferencePanel(fragmentClass, extras, 0, null, caller, requestCode);
            return true;
        }
        return false;
    }

    /** Adds a row to screen that shows a value and takes no tap (the summary screens' rows). */
    protected Preference addRow(PreferenceScreen screen, String key, CharSequence title) {
        Preference pref = new Preference(getActivity());
        pref.setKey(key);
        pref.setTitle(title);
        pref.setSelectable(false);
        screen.addPreference(pref);
        return pref;
    }

    // ---- numbered dialogs ----

    public Dialog onCreateDialog(int dialogId) {
        return null;
    }

    public void showDialog(int dialogId) {
        if (mDialogFragment != null) {
            mDialogFragment.dismissAllowingStateLoss();
        }
        mDialogFragment = new SettingsDialogFragment(this, dialogId);
        mDialogFragment.show(getChildFragmentManager(), Integer.toString(dialogId));
        getChildFragmentManager().executePendingTransactions();
    }

    public void removeDialog(int dialogId) {
        if (mDialogFragment != null && mDialogFragment.getDialogId() == dialogId) {
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
    }

    /** Called when the shown dialog is dismissed. */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mDialogFragment != null) {
            mDialogFragment.mOnDismissListener = listener;
        }
    }

    /** Holds one numbered dialog of a SettingsPreferenceFragment . */
    public static class SettingsDialogFragment extends DialogFragment {
        private static final String KEY_DIALOG_ID = "key_dialog_id";

        private int mDialogId;
        private Fragment mParentFragment;
        private DialogInterface.OnDismissListener mOnDismissListener;

        public SettingsDialogFragment() {
        }

        public SettingsDialogFragment(SettingsPreferenceFragment fragment, int dialogId) {
            mDialogId = dialogId;
            mParentFragment = fragment;
        }

        public int getDialogId() {
            return mDialogId;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt(KEY_DIALOG_ID, mDialogId);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                mDialogId = savedInstanceState.getInt(KEY_DIALOG_ID, 0);
                mParentFragment = getParentFragment();
                if (mParentFragment instanceof SettingsPreferenceFragment) {
                    ((SettingsPreferenceFragment) mParentFragment).mDialogFragment = this;
                }
            }
            Dialog dialog = mParentFragment instanceof SettingsPreferenceFragment
                    ? ((SettingsPreferenceFragment) mParentFragment).onCreateDialog(mDialogId) : null;
            if (dialog == null) {
                throw new IllegalStateException("no dialog " + mDialogId + " in " + mParentFragment);
            }
            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(dialog);
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            if (mParentFragment instanceof SettingsPreferenceFragment
                    && ((SettingsPreferenceFragment) mParentFragment).mDialogFragment == this) {
                ((SettingsPreferenceFragment) mParentFragment).mDialogFragment = null;
            }
        }
    }
}
