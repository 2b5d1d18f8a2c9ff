/*
 * Shows the reject list held by a NearbyEnabler as a multi-select dialog whose positive button
 * rejects the chosen entries. Each time the dialog opens, showDialog reloads labels and values
 * from the enabler. If either list is missing or empty, it shows a plain message dialog instead,
 * and a static flag stops those messages from stacking. updateDialog refreshes an open dialog by
 * dismissing it and letting the handler rebuild it 50 ms later with all items unchecked and its
 * own click listeners attached. Until setEnabler is called, every open shows the empty message.
 */
package com.android.settings_ex.nearby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ListView;

import com.android.settings_ex.R;

public class RejectListPreference extends MultiSelectListPreference {
    public static final String TAGClass = "RejectListPreference";
    private Context context = null;
    /**
     * Holds the last dialog showDialog opened, either the empty-list message or the list dialog;
     * updateDialog only acts while this one is showing.
     */
    private AlertDialog mDialog = null;
    /**
     * Supplies both lists. While it is null, both getters return null and showDialog takes the
     * empty-list branch.
     */
    NearbyEnabler mEnabler = null;

    public RejectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setPositiveButtonText(R.string.nearby_button_reject);
        setNegativeButtonText(R.string.Cancel);
    }

    public void setEnabler(NearbyEnabler enabler) {
        mEnabler = enabler;
    }

    private String[] getRejectList() {
        return (mEnabler != null) ? mEnabler.getRejectList() : null;
    }

    private String[] getRejectListValue() {
        return (mEnabler != null) ? mEnabler.getRejectListValue() : null;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        DLog.v(TAGClass, "onPrepareDialogBuilder", "");
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Static, so it is shared by every instance. While it is true and this instance's message is
     * still showing, further showDialog calls only log, so at most one empty-list message is up
     * at a time. The message's OK button and its dismiss listener clear it.
     */
    private static boolean isEmptyPopup = false;
    @Override
    protected void showDialog(Bundle state) {
        DLog.v(TAGClass, "showDialog", "");
        String[] entries = getRejectList();
        String[] entryValues = getRejectListValue();

        if (isEmptyPopup && mDialog != null && mDialog.isShowing()) {
            DLog.w(TAGClass, "showDialog", "isEmptyPopup is shown");
        } else if (entries == null || entryValues == null ||
            entries.length < 1 || entryValues.length < 1) {
            mDialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.nearby_empty_list_title))
                .setMessage(context.getString(R.string.nearby_empty_list))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DLog.v(TAGClass, "showDialog", "No List Items: Dismiss");
                        isEmptyPopup = false;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DLog.v(TAGClass, "showDialog", "No List Items: OK");
                        isEmptyPopup = false;
                    }
                })
                .show();
            isEmptyPopup = true;
        } else {
            // Entries are replaced on every open, so the dialog reflects the enabler's current
            // list rather than any values from XML.
            setEntries(entries);
            setEntryValues(entryValues);
            super.showDialog(state);
            mDialog = (AlertDialog) getDialog();
        }
    }

    // Redraws the popup so that it shows the refreshed reject list.
    private static final int HANDLE_REDRAW_POPUP = 3001;
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            DLog.w(TAGClass, "Handler", "handleMessage() : " + msg.what);
            try {
                switch (msg.what) {
                case HANDLE_REDRAW_POPUP:{
                    // A null state builds a fresh dialog from the enabler's current lists with no
                    // restored selection.
                    showDialog(null);
                    AlertDialog dialog = (AlertDialog) getDialog();
                    if (dialog != null) {
                        ListView listView = dialog.getListView();
                        // Unchecks every row index from 0 up to the list view's item count.
                        for (int i = 0; i < listView.getCount(); i++) {
                            listView.setItemChecked(i, false);
                        }
                        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        // Starts disabled; ListItemListener receives this button so item clicks
                        // can change its state.
                        positiveButton.setEnabled(false);
                        ListItemListener listItemListener =  new ListItemListener(positiveButton);
                        listView.setOnItemClickListener(listItemListener);

                        // Replaces the positive button's default click, so pressing it goes to
                        // DeleteButtonListener, which gets the item listener, the dialog and the
                        // context.
                        DeleteButtonListener deletebuttonlistener = new DeleteButtonListener(listItemListener, dialog, getContext(), false);
                        positiveButton.setOnClickListener(deletebuttonlistener);
                    }
                } break;
                default:
                    DLog.w(TAGClass, "Handler", "Undefined handler message :" + msg.what);
                    break;
                }

            } catch (Exception e) {
                DLog.w(TAGClass, "Handler", "handleMessage EXCEPTION" + e);
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns true only when a dialog was showing and a redraw was posted. The redraw runs as a
     * later message 50 ms after dismiss, not inline, so showDialog runs again after the dismissal
     * has been handled.
     */
    public boolean updateDialog() {
        boolean result = false;
        DLog.v(TAGClass, "updateDialog", "");
        if (mDialog != null && mDialog.isShowing()) {
            DLog.i(TAGClass, "updateDialog", "refresh popup");
            mDialog.dismiss();
            mHandler.sendEmptyMessageDelayed(HANDLE_REDRAW_POPUP, 50);
            result = true;
        }
        return result;
    }
}
