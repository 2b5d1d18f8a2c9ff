/*
 * Builds a check box and a text field from the two Secure settings and writes both back on save.
 * In dialog mode the form goes into an AlertDialog and only OK saves it. Embedded, onCreateView
 * returns the form and onPause saves it.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Owner info shown on the lock screen: a text and whether to show it, kept in
 * Settings.Secure (lock_screen_owner_info, lock_screen_owner_info_enabled). Shown as a dialog
 * (newInstance) that saves on OK, or embedded as a panel that saves when it pauses.
 */
public class OwnerInfoSettings extends DialogFragment {
    static final String KEY_OWNER_INFO = "lock_screen_owner_info";
    static final String KEY_OWNER_INFO_ENABLED = "lock_screen_owner_info_enabled";
    private static final String ARG_TITLE = "title";

    private CheckBox mEnabled;
    private EditText mText;

    public static DialogFragment newInstance(int titleRes) {
        OwnerInfoSettings f = new OwnerInfoSettings();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        f.setArguments(args);
        return f;
    }

    private View createForm() {
        ContentResolver cr = getActivity().getContentResolver();
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        mEnabled = new CheckBox(getActivity());
        mEnabled.setText(R.string.owner_info_settings_title);
        // Only a stored 1 counts as enabled; a missing value or any other number leaves the box
        // clear.
        mEnabled.setChecked(Settings.Secure.getInt(cr, KEY_OWNER_INFO_ENABLED, 0) == 1);
        mText = new EditText(getActivity());
        mText.setText(Settings.Secure.getString(cr, KEY_OWNER_INFO));
        // The text can be edited only while the box is checked, both at the start and on each
        // change.
        mText.setEnabled(mEnabled.isChecked());
        mEnabled.setOnCheckedChangeListener((b, checked) -> mText.setEnabled(checked));
        form.addView(mEnabled);
        form.addView(mText);
        return form;
    }

    void save() {
        ContentResolver cr = getActivity().getContentResolver();
        Settings.Secure.putInt(cr, KEY_OWNER_INFO_ENABLED, mEnabled.isChecked() ? 1 : 0);
        // The text is written even when owner info is disabled, so it is still there when owner
        // info is turned on again.
        Settings.Secure.putString(cr, KEY_OWNER_INFO, mText.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments (not made by newInstance), the default title is used.
        int title = getArguments() != null ? getArguments().getInt(ARG_TITLE) : R.string.owner_info_settings_title;
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(createForm())
                .setPositiveButton(android.R.string.ok, (DialogInterface d, int which) -> save())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As a dialog there is no view of its own; the form lives in the dialog built by
        // onCreateDialog.
        return getShowsDialog() ? null : createForm();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves only when embedded, and only after onCreateView has built the form. As a dialog,
        // Cancel leaves the settings unchanged.
        if (!getShowsDialog() && mText != null) {
            save();
        }
    }
}
