/*
 * Lets the user edit a free-text profile string stored in the system settings under
 * "my_profile_information", shown in an AlertDialog with the soft keyboard forced open. The host
 * activity must implement OnProfileTextChangedListener; onAttach captures it before onCreateDialog
 * builds the view. init loads the stored text into a 60-character EditText whose TextWatcher keeps
 * the label and dialog title showing the fixed title plus the current count. On OK the listener
 * receives the label text and the EditText content is written back to settings.
 */
package com.android.settings_ex.myprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.settings_ex.R;

public class EditMyProfileDialog extends DialogFragment {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    /**
     * Set only in onAttach from the host activity; OK skips both the callback and the save while
     * it is null.
     */
    private OnProfileTextChangedListener mOnProfileTextChangedListener;
    private LayoutInflater mLayoutInflater;
    private Resources mResources;
    private ContentResolver mContentResolver;
    private EditText mEditMyProfile;
    private TextView mLabelEditMyProfile;
    private String mFixedTitleString;
    private AlertDialog dialog;

    public interface OnProfileTextChangedListener {
        public void onProfileTextChanged(String newTextString);
    }

    public EditMyProfileDialog() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        /* the attaching activity must implement OnProfileTextChangedListener
         * to receive the callback
         */
        try {
            mOnProfileTextChangedListener = (OnProfileTextChangedListener)activity;
        }
        catch (ClassCastException e) {
            // Rethrown with the activity's string so the message names the host that lacks the
            // interface.
            throw new ClassCastException(activity.toString() + " must implement OnProfileTextChangedListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // These fields must be filled before init runs, because init reads mResources and
        // getProfileTextFromDB reads mContentResolver.
        mContext = getActivity();
        mResources = mContext.getResources();
        mContentResolver = mContext.getContentResolver();
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /* inflate a layout to be used as a CustomView in AlertDialog */
        View view = mLayoutInflater.inflate(R.layout.dialog_edit_myprofile, null);
        /* initialize labels, buttons, and other useful stuffs */
        init(view);

        /* setup dialog with our customview(view) */
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Read after init, so the label already carries the count text written by the watcher when
        // the stored text was loaded.
        builder.setTitle(mLabelEditMyProfile.getText());
        builder.setView(view)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                /* pass the label text to the callback and save the entered text,
                 * if we have instance of callback variable (look @onAttach) */
                if (mOnProfileTextChangedListener != null) {
                    mOnProfileTextChangedListener.onProfileTextChanged(mLabelEditMyProfile.getText().toString());
                    // The save sits inside the null check, so without a listener nothing is
                    // persisted.
                    saveProfileTextToDB(mEditMyProfile.getText().toString());
                }
                dismiss();
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditMyProfileDialog.this.dismiss();
            }
        });

        /* get AlertDialog object to open keypad automatically when the dialog appears */
        dialog = builder.create();
        // The window exists once create() returns, so the soft input mode can be set here before
        // the dialog is shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    /* initialize labels, buttons, and other useful stuffs */
    private void init(View view) {
        // Must be assigned before the watcher is added and setText runs, or updateLabel would
        // build its text from a null title.
        mFixedTitleString = mResources.getString(R.string.myprofile_my_profile);
        mLabelEditMyProfile = (TextView)view.findViewById(R.id.label_edit_myprofile);
        mEditMyProfile = (EditText)view.findViewById(R.id.edit_myprofile);
        InputFilter[] FilterArray = new InputFilter[1];
        // The 60 here matches the "/60" limit printed by updateLabel; change both together.
        FilterArray[0] = new InputFilter.LengthFilter(60);
        mEditMyProfile.setFilters(FilterArray);
        mEditMyProfile.addTextChangedListener(EditProfileLimitTextWatcher);
        String originProfileText = getProfileTextFromDB();
        // Setting the text fires the watcher added above, so the label shows the loaded length at
        // once.
        mEditMyProfile.setText(getProfileTextFromDB());
        // Puts the cursor after the loaded text; the length is never negative because null reads
        // become "".
        mEditMyProfile.setSelection(originProfileText.length());
    }

    /* update label to display specified text or current maximum input count */
    private void updateLabel(int currentLength) {
        // For a title of "My profile" and 12 characters the label becomes "My profile(12/60)".
        String restSize = mFixedTitleString + "(" + currentLength + "/60)";
        mLabelEditMyProfile.setText(restSize);
        if (null != restSize) {
            // During init the dialog is not created yet, so only the label is updated then; the
            // title follows once the dialog exists.
            if (null != getDialog()) {
                getDialog().setTitle(restSize);
            }
        }
    }

    /* callback function to get notified if any text is inputing */
    TextWatcher EditProfileLimitTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) 
        {
            // Uses the whole current text length, not the changed count, so deletions lower the
            // number too.
            int enteredCharCount = s.toString().length();
            updateLabel(enteredCharCount);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /* get current profile text from database */
    private String getProfileTextFromDB() {
        String ProfileText = Settings.System.getString(mContentResolver, "my_profile_information");
        // A missing setting reads as empty text, so callers never see null.
        if (ProfileText == null) {
            ProfileText = "";
        }
        return ProfileText;
    }

    private void saveProfileTextToDB(String newValue) {
        Settings.System.putString(mContentResolver, "my_profile_information", newValue);
        Log.i(TAG, " -- PROFILE TEXT updated with value : " + newValue);
    }

}
