/*
 * Shows a dialog with one text field for editing the watch signature string kept in
 * Settings.System under premiumwatch_signature_str. onCreateDialog inflates the layout and lets
 * initView fill the field with the stored value and schedule the soft keyboard. A TextWatcher
 * keeps the OK button disabled while the text is empty or only spaces. Pressing OK writes
 * non-empty text back to Settings.System and then notifies the listener given to
 * setConfirmationDialogFragmentListener, while Cancel only closes. The keyboard is requested again
 * on resume and hidden when the view is destroyed.
 */
package com.android.settings_ex.premiumwatch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.settings_ex.R;

public class PremiumWatchEditSignature extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String TAG = "PremiumWatchEditSignature";
    private static final String WATCH_SIGNATURE_STRING = "premiumwatch_signature_str";

    private View mView;
    private EditText mEditText;
    /**
     * When this is null, pressing OK neither saves nor notifies, because onClick checks it first.
     */
    private ConfirmationDialogFragmentListener listener;
    /**
     * Kept as a field so the TextWatcher can reach the dialog's positive button after the dialog
     * is built.
     */
    private AlertDialog mAlertDialog;

    /**
     * The title is a string resource id stored in the arguments under "title", so it is still
     * there when the fragment is recreated; onCreateDialog reads it back with getInt.
     */
    static PremiumWatchEditSignature newInstance(int title) {
        PremiumWatchEditSignature frag = new PremiumWatchEditSignature();
        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mView = getActivity().getLayoutInflater().inflate(R.layout.premium_watch_edit_signature, null);
        // Must run before the TextWatcher is added below, because initView is what assigns
        // mEditText.
        initView(mView);

        // Cancel has no listener, so it only dismisses the dialog; OK is routed to this fragment's
        // onClick.
        mAlertDialog = new AlertDialog.Builder(getActivity()).setView(mView).setTitle(getArguments().getInt("title"))
                .setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, null).create();

        // Added after initView's setText, so it reacts only to the user's later edits and not to
        // the initial stored value.
        mEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the space character is removed, so "   " becomes "" and disables OK, " a "
                // keeps OK enabled, and a tab or newline still counts as content.
                if (("".equals(s.toString().replace(" ", "")))
                        || ("".equals(s.toString()))) {
                    mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    // Enable the OK button
                    mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }

            public synchronized void afterTextChanged(Editable s) {
	    }
	});

        return mAlertDialog;
    }

    private void initView(View view) {

        // Null when the setting was never written; setText(null) then shows an empty field.
        String watchSignature = android.provider.Settings.System.getString(
                getActivity().getContentResolver(),WATCH_SIGNATURE_STRING);

        mEditText = (EditText) mView.findViewById(R.id.watch_signature_edittext);
        mEditText.setText(watchSignature);

        // The guard avoids calling length() on a null value; the cursor goes to the end, e.g.
        // "abc" gives position 3.
        if (!TextUtils.isEmpty(watchSignature)) {
            try {
                mEditText.setSelection(watchSignature.length());
            } catch (IndexOutOfBoundsException e) {
                Log.secD(TAG, "Caught Exception setSelection");
            }
        }
        mEditText.setEnabled(true);
        // Selects the whole text after the cursor move, so the user's first keystroke replaces the
        // stored signature.
        mEditText.selectAll();

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for every action leaves the editor's default handling of IME
                // actions in place.
                switch (actionId) {
                    default:
                        return false;
                }
            }
        });
        showInputMethod();
    }

    public void setConfirmationDialogFragmentListener(ConfirmationDialogFragmentListener
                                                                               listenerPar) {
        this.listener = listenerPar;
    }

    public interface ConfirmationDialogFragmentListener {

        public void onPositiveClick();
    }

    /**
     * Saving happens before onPositiveClick, so the new value is already stored when the listener
     * runs.
     */
    public void onClick(DialogInterface dialog, int which) {
        if(listener != null){
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    saveToDb();
                    listener.onPositiveClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both branches post their work to the field's message queue, showing the keyboard after 100
     * ms or hiding it after 1 ms; a NullPointerException inside the posted work is logged and
     * dropped. initView enables the field first, so calls from initView always take the show
     * branch.
     */
    private void showInputMethod() {
        if (mEditText.isEnabled()) {
            mEditText.requestFocus();
            mEditText.postDelayed(new Runnable() {
                public void run() {
                    try {
                        InputMethodManager imm =
                                (InputMethodManager) mEditText.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                    } catch (NullPointerException e) {
                        Log.secD(TAG, "Caught showInputMethod Exception");
                    }
                }
            }, 100);
        } else {
            mEditText.postDelayed(new Runnable() {
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (NullPointerException e) {
                        Log.secD(TAG, "Caught Exception showInputMethod");
                    }
                }
            }, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        showInputMethod();
    }

    @Override
    public void onDestroyView() {
        Log.secD(TAG,"onDestroyView");

        // Uses the field's window token before super.onDestroyView tears the view down.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                         Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

        super.onDestroyView();
    }

    /**
     * Empty text leaves the stored value as it was; text made only of spaces would still be
     * written, though the watcher keeps OK disabled for it.
     */
    void saveToDb() {
        final ContentResolver res = getActivity().getContentResolver();
        String watchSignature;

        watchSignature = mEditText.getText().toString();

        if(watchSignature == null || "".equals(watchSignature)){
        }else{
            android.provider.Settings.System.putString(res, WATCH_SIGNATURE_STRING ,watchSignature);
        }
    }
}
