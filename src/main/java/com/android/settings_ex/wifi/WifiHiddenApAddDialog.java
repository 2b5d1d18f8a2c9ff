/*
 * Shows a dialog with one text field for a hidden network SSID and two buttons that both report to
 * the listener given to the constructor. A TextWatcher holds the text to at most 32 bytes and
 * re-runs validate after every edit. validate enables the positive button only while the trimmed
 * text is non-empty, and the caller reads the entry through getSSID.
 */
package com.android.settings_ex.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

public class WifiHiddenApAddDialog extends AlertDialog {
    private final DialogInterface.OnClickListener mListener;
    private EditText mSsid;
    private Context mContext;
    private String mTempSsid = null;
    private Toast mToast;
    
    /**
     * beforeTextChanged keeps a snapshot of the text while it still fits, and onTextChanged puts
     * that snapshot back. Its setText call re-enters the watcher, but with text that fits, so the
     * recursion ends there.
     */
    TextWatcher ssidWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // SSIDs are limited to 32 bytes; restore the last valid text when exceeded
            if(s.toString().getBytes().length > 32) {
                    // Byte length follows the platform default charset, so one non-ASCII character
                    // can count as several bytes; with no fitting snapshot the field is cleared.
                    if(mTempSsid != null && mTempSsid.getBytes().length <= 32) {
                        mSsid.setText(mTempSsid);
                    } else {
                        mSsid.setText("");
                    }
                    // One toast is created and then reused, and it is shown again only when its
                    // view is not already on screen, so fast typing does not queue repeated
                    // toasts.
                    if(mToast == null) {
                        mToast = Toast.makeText(mContext, mContext.getString(R.string.ssid_length_limit, 32), Toast.LENGTH_SHORT);
                        mToast.show();
                    } else if(mToast != null && !mToast.getView().isShown()) {
                        mToast.show();
                    }
                mSsid.setSelection(mSsid.getText().length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            if(s != null && s.toString().getBytes().length <= 32)
                mTempSsid = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mSsid != null) { 
                    validate();
            }
        }
    };

    protected WifiHiddenApAddDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context, R.style.Theme_Panel);
        mListener = listener;
    }

    
    @Override
    protected void onCreate(Bundle savedIntanceState) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.wifi_hidden_ap_add_dialog, null);
        mContext = getContext();
        setView(layout);
        setInverseBackgroundForced(true);
        Utils.LengthFilter filter = new Utils.LengthFilter(mContext);
        
        mSsid = (EditText) layout.findViewById(R.id.ssid);
        mSsid.addTextChangedListener(ssidWatcher);
        mSsid.setFilters(new InputFilter[]{filter});
        
        setButton(DialogInterface.BUTTON_POSITIVE, mContext
                .getString(R.string.wifi_save), mListener);
        setButton(DialogInterface.BUTTON_NEGATIVE, mContext
                .getString(R.string.wifi_dialog_cancel), mListener);
        // super.onCreate runs after setView and setButton so the AlertDialog builds its content
        // from them. validate comes after it because getButton returns null until then, which is
        // also why validate checks for null.
        super.onCreate(savedIntanceState);

        validate();
    }
    
    @Override
    public void show() {
        super.show();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public String getSSID() {

        return mSsid.getText().toString();
    }
 
    private void validate() {
        Button add = getButton(DialogInterface.BUTTON_POSITIVE);
        boolean enable = true;
        if((mSsid != null) && (mSsid.getText().toString().trim().length() == 0)) {
                enable = false;
        }
        if (add != null) {
            add.setEnabled(enable);
        }
    }
}
