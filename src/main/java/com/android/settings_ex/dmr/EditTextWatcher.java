/*
 * Validates a device-name field shown in an AlertDialog as the user types. It disables the
 * positive button for empty or all-space text, strips every '/', and trims input that pushes the
 * name past 55 characters, showing a toast for each correction. setDialog must be called first,
 * since afterTextChanged relies on the dialog and toasts. beforeTextChanged records where the
 * latest edit starts and how much it inserts, so afterTextChanged can remove its excess characters.
 */
package com.android.settings_ex.dmr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.secutil.Log;
import android.widget.Toast;

import com.android.settings_ex.R;

public class EditTextWatcher implements TextWatcher {

    private Dialog mDialog = null;
    private Toast mToastLength = null;
    private Toast mToastSlash = null;
    private Context mContext = null;
    private String mBeforeText = null;
    private int mStart = 0;
    /**
     * Length of the text inserted by the latest edit (the after argument), not the length it
     * replaced.
     */
    private int mCount = 0;

    /**
     * Both toasts are built once here and reused on every correction; 55 is passed as the format
     * argument of the length message.
     */
    public void setDialog(Dialog dialog, Context context) {
        mDialog = dialog;
        mToastLength = Toast.makeText(mDialog.getContext(), context.getString(R.string.allshare_device_name_length_error_msg, 55), Toast.LENGTH_SHORT);
        mToastSlash = Toast.makeText(mDialog.getContext(), context.getString(R.string.allshare_slash_input_error_msg), Toast.LENGTH_SHORT);
        mContext = context;
    }

    @Override
    public void beforeTextChanged(CharSequence charseq, int s, int count, int after) {
        mBeforeText = charseq.toString();
        mStart = s;
        mCount = after;
    }

    @Override
    public void onTextChanged(CharSequence charseq, int s, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable edit) {
        Log.v("DMR EditTextWatcher", "EditTextWatcher: afterTextChanged()");
        // Does nothing until setDialog has supplied an AlertDialog.
        if (mDialog instanceof AlertDialog) {
            int spaceNum = 0;
            int length = edit.length();
            String deviceName = edit.toString();

            for (int i = 0; i < length; i++) {
                if (deviceName.charAt(i) == ' ') {
                    spaceNum++;
                }
            }
            // A name made only of spaces can't be confirmed
            ((AlertDialog) mDialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
                    (edit.length() > 0 && length != spaceNum));

            if (deviceName.contains("/")) {
                Log.w("DMR EditTextWatcher", "EditTextWatcher: Device Name Error: remove all '/'");
                deviceName = deviceName.replaceAll("/", "");
                // Changing the text from inside afterTextChanged runs this watcher again. The
                // nested calls see no '/' and skip this block.
                edit.delete(0, edit.length());
                edit.append(deviceName);
                length = edit.length();
                mToastSlash.show();
            }

            // Example: typing one character at index 55 of a 55-character name gives mStart 55 and
            // mCount 1. The range 55 to 56 is deleted, bringing the length back to 55.
            if (length > 55) {
                Log.w("DMR EditTextWatcher", "EditTextWatcher: Device Name Limit is 55. text length: " + length);

                // Drop the trailing characters of the text just entered that exceed the limit
                if (mCount > 0 && mStart >= 0) {
                    Log.i("DMR EditTextWatcher", "EditTextWatcher: start: " + mStart + ", mCount:" + mCount);
                    int excess = Math.min(length - 55, mCount);
                    edit.replace(mStart + mCount - excess, mStart + mCount, "");
                } else {
                    Log.w("DMR EditTextWatcher", "EditTextWatcher: Invalid value:" + mStart + ", " + mCount);
                }

                mToastLength.show();
            }
        }
    }
}
