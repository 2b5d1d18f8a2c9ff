/*
 * Shows a titled dialog with a checkbox and two buttons that are both routed to the listener given
 * to the constructor. The caller reads the checkbox state through
 * WifiInternetServiceCheckBoxChecked, typically when a button click arrives.
 */
package com.android.settings_ex.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.android.settings_ex.R;
import com.sec.android.touchwiz.widget.TwCheckBox;

public class WifiInternetServiceCheckDialog extends AlertDialog implements
        DialogInterface.OnClickListener {
    private TwCheckBox check;
    private final Context mContext;

    /** Listener for the dialog buttons. */
    private DialogInterface.OnClickListener mListener;

    /**
     * This is the constructor function for WifiInternetServiceCheckDialog.
     *
     * @param context The content context for this application
     * @param listener The callback listener to be called
     */
    public WifiInternetServiceCheckDialog(final Context context, DialogInterface.OnClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View layout = getLayoutInflater().inflate(R.layout.wifi_internet_service_check, null);
        setView(layout);
        setInverseBackgroundForced(true);
        setTitle(R.string.wifi_internet_service_check_title);
        
        // check is assigned only here, so WifiInternetServiceCheckBoxChecked works only after the
        // dialog has been created, for example by show.
        check = (TwCheckBox) layout.findViewById(R.id.check_internet_dt);

        setButton(DialogInterface.BUTTON_POSITIVE,
                getContext().getString(R.string.wifi_change), mListener);
        setButton(DialogInterface.BUTTON_NEGATIVE,
                getContext().getString(R.string.wifi_dialog_cancel), mListener);
        // super.onCreate comes last so the AlertDialog builds its content from the view, title and
        // buttons set above.
        super.onCreate(savedInstanceState);
    }

    public boolean WifiInternetServiceCheckBoxChecked() {
        return check.isChecked();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
