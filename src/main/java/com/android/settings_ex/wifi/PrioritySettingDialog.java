/*
 * Lets the user reorder saved Wi-Fi networks by priority inside an AlertDialog. onCreate reads the
 * configured networks from WifiManager, sorts them highest priority first into orderedConfigs, and
 * renders one radio button per entry whose view id equals its list index. The positive and neutral
 * buttons move the checked entry one place up or down, renumber every priority and rebuild the
 * radio group, while the negative button writes the current priorities back through
 * WifiManager.save. validatePriorityButtons enables the move buttons only where a move is
 * possible, and cancelOrDismiss keeps the dialog open after a move.
 */
package com.android.settings_ex.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.settings_ex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for reordering the priorities of the configured Wi-Fi networks.
 */
public class PrioritySettingDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnShowListener, TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener,
        RadioGroup.OnCheckedChangeListener {

    private Context mContext;
    private View mView;
    private ViewGroup mPriorityView;
    private WifiManager mWifiManager;
    private WifiManager.ActionListener mSaveListener;
    private RadioGroup mRadioGroup;
    /**
     * Last dialog button pressed, or 0 when none is pending; cancelOrDismiss reads it to decide
     * whether a close request is honoured, then resets it to 0.
     */
    private int mPriorityButton;

    private final AccessPoint mAccessPoint;
    private int mSecurity;
    /**
     * Networks in display order, index 0 holding the highest priority; null when WifiManager
     * returned no configured networks, in which case no radio buttons are built.
     */
    List<WifiConfiguration> orderedConfigs;

    PrioritySettingDialog(Context context, AccessPoint accessPoint) {
        super(context);
        mContext = context;
        mAccessPoint = accessPoint;

        mSecurity = (accessPoint == null) ? AccessPoint.SECURITY_NONE : accessPoint.security;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = getLayoutInflater().inflate(R.layout.wifi_dialog, null);
        setView(mView);
        final Context context = getContext();
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        Log.e("WifiPriorityDialog", "PrioritySettingDialog onCreate null");
        View view = getLayoutInflater().inflate(R.layout.wifi_priority_settings, mPriorityView,
                false);
        mPriorityView = (ViewGroup) mView.findViewById(R.id.priority_content);
        mPriorityView.addView(view);

        setTitle(R.string.prioritize_networks);
        // Save priority
        mSaveListener = new WifiManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
                // A failed save shows only a short toast, and onSuccess does nothing.
                Toast.makeText(mContext, R.string.wifi_failed_save_message,
                        Toast.LENGTH_SHORT).show();
            }
        };

        mRadioGroup = (RadioGroup) mView.findViewById(R.id.group1);
        if (mRadioGroup == null) {
            Log.d("WifiPriorityDialog", "mRadioGroup is null");
            return;
        } else {
            mPriorityView.setVisibility(View.VISIBLE);
            mRadioGroup.setVisibility(View.VISIBLE);

            // The buttons are set before super.onCreate, which builds the AlertDialog's button
            // views from them.
            setButton(BUTTON_POSITIVE, context.getString(R.string.wifi_connect), this);
            setButton(BUTTON_NEUTRAL, context.getString(R.string.wifi_down), this);
            setButton(BUTTON_NEGATIVE, context.getString(R.string.wifi_cancel), this);

            orderedConfigs = getOrderedConfigs(mWifiManager);
            // Checks the first (highest-priority) entry, and mPriorityButton starts at 0 so the
            // first close request is honoured.
            updateRadioGroup(0);
            mPriorityButton = 0;
            mRadioGroup.setOnCheckedChangeListener(this);
            setOnShowListener(this);
            // getButton may still return null at this point, in which case the check changes
            // nothing; onShow repeats it once the buttons exist.
            validatePriorityButtons();
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Rebuilds every radio button from orderedConfigs and then checks checkId, which must be a
     * list index because each button's id is set to its position; after entry 2 moves up,
     * updateRadioGroup(1) rechecks the same network at its new place.
     */
    protected void updateRadioGroup(int checkId) {
        if (orderedConfigs != null) {
            Log.d("WifiPriorityDialog", "updateRadioGroup add ordered configurations. number:"
                    + orderedConfigs.size());
            // Old buttons are removed first because the new ids restart at 0 and would otherwise
            // collide with them.
            mRadioGroup.removeAllViews();
            int i = 0;

            for (WifiConfiguration oconfig : orderedConfigs) {
                RadioButton rb1 = new RadioButton(mContext);
                rb1.setText(AccessPoint.removeDoubleQuotes(oconfig.SSID));
                rb1.setTextColor(Color.WHITE);

                rb1.setId(i);
                RadioGroup.LayoutParams lp_rb1 = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                rb1.setVisibility(View.VISIBLE);
                mRadioGroup.addView(rb1, i++, lp_rb1);
                Log.d("WifiPriorityDialog", "updateRadioGroup current ssid:");
            }
            mRadioGroup.check(checkId);
            validatePriorityButtons();
        } else {
            Log.d("WifiPriorityDialog", "updateRadioGroup orderedConfigs is null");
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Handles the three dialog buttons, using the checked radio button id as the index into
     * orderedConfigs; nothing happens when no button is checked.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        Log.d("WifiPriorityDialog", "onClick");
        mPriorityButton = button;
        int id = mRadioGroup.getCheckedRadioButtonId();
        if (id == -1) {
            return;
        }
        int total_num = orderedConfigs.size();
        // Positive moves the entry one place toward index 0: with four networks and id 2 the entry
        // goes to index 1, priorities become 4, 3, 2, 1 by position, and the group rechecks id 1.
        // An entry at id 0 is already at the top and stays put.
        if (button == DialogInterface.BUTTON_POSITIVE && id >= 1) {
            WifiConfiguration sel_config = orderedConfigs.get(id);
            orderedConfigs.remove(id);
            orderedConfigs.add(id - 1, sel_config);
            resortOrderedConfigs(orderedConfigs);

            updateRadioGroup(id - 1);
        }
        // Neutral moves the entry one place toward the end; the bound total_num - 2 excludes the
        // last entry, so with four networks only ids 0 to 2 can move down.
        if (button == DialogInterface.BUTTON_NEUTRAL && id <= total_num - 2) {
            WifiConfiguration sel_config = orderedConfigs.get(id);
            orderedConfigs.remove(id);
            orderedConfigs.add(id + 1, sel_config);
            resortOrderedConfigs(orderedConfigs);

            updateRadioGroup(id + 1);
        }
        // Negative persists the order: each save sends a new WifiConfiguration carrying only the
        // network id, SSID and recomputed priority. Because mPriorityButton is now
        // BUTTON_NEGATIVE, the following dismiss is allowed to close the dialog.
        if (button == DialogInterface.BUTTON_NEGATIVE) {
            for (WifiConfiguration oconfig : orderedConfigs) {
                WifiConfiguration config = new WifiConfiguration();
                config.networkId = oconfig.networkId;
                config.SSID = oconfig.SSID;
                config.priority = oconfig.priority;
                mWifiManager.save(config, mSaveListener);
            }
        }
    }

    /**
     * Renumbers priorities from list position, so the first entry gets the list size and the last
     * gets 1; for three networks they become 3, 2, 1. The passed WifiConfiguration objects are
     * changed in place.
     */
    static void resortOrderedConfigs(List<WifiConfiguration> lOrderedConfigs) {
        int cur_priority = lOrderedConfigs.size();
        for (WifiConfiguration oconfig : lOrderedConfigs) {
            oconfig.priority = cur_priority--;
        }
    }

    /**
     * Sorts by descending priority through insertion: each network goes before the first entry
     * whose priority is less than or equal to its own. For input priorities 2, 5, 5, 1 the result
     * is 5 (second), 5 (first), 2, 1, so the later of two equal priorities comes first. Returns
     * null when getConfiguredNetworks returns null.
     */
    static List<WifiConfiguration> getOrderedConfigs(WifiManager wifiManager) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            List<WifiConfiguration> orderedConfigs = new ArrayList<WifiConfiguration>();
            for (WifiConfiguration config : configs) {
                if (orderedConfigs.size() == 0) {
                    orderedConfigs.add(0, config);
                } else {
                    int i;
                    for (i = 0; i < orderedConfigs.size(); i++) {
                        WifiConfiguration t = orderedConfigs.get(i);
                        if (config.priority >= t.priority) {
                            break;
                        }
                    }
                    orderedConfigs.add(i, config);
                }
            }
            return orderedConfigs;
        }
        return null;
    }

    @Override
    public void cancel() {
        Log.d("WifiPriorityDialog", "cancel");
        cancelOrDismiss(true);
    }

    @Override
    public void dismiss() {
        Log.d("WifiPriorityDialog", "dismiss");
        cancelOrDismiss(false);
    }

    /**
     * Closes the dialog only when the last button was negative or none is pending; after a
     * positive or neutral click the dismiss that follows the button handler is swallowed so the
     * user can keep reordering. The flag is reset to 0 either way, so a later back press closes
     * normally.
     */
    protected void cancelOrDismiss(boolean isCancel) {
        Log.d("WifiPriorityDialog", "cancelOrDismiss isCancel=" + isCancel + " mPriorityButton="
                + mPriorityButton);
        if ((mPriorityButton == DialogInterface.BUTTON_NEGATIVE)
                || (mPriorityButton == 0)) {
            if (isCancel) {
                super.cancel();
            } else {
                super.dismiss();
            }
        }
        mPriorityButton = 0;
    }

    /**
     * Each change of selection updates the button states for the new index.
     */
    public void onCheckedChanged(RadioGroup rg, int checkedId) {
        Log.d("WifiPriorityDialog", "onCheckedChanged checkedId=" + checkedId);
        validatePriorityButtons();
    }

    /**
     * Enables up (positive) and down (neutral) only where the checked entry can move: both off
     * with nothing checked or a single network, only down at index 0, only up at the last index,
     * and both otherwise. With three networks and id 1, both stay enabled.
     */
    private void validatePriorityButtons() {
        int id = mRadioGroup.getCheckedRadioButtonId();
        int total_num = (orderedConfigs == null) ? 0 : orderedConfigs.size();
        if (getButton(BUTTON_POSITIVE) != null) {
            if (id == -1) {
                getButton(BUTTON_POSITIVE).setEnabled(false);
                getButton(BUTTON_NEUTRAL).setEnabled(false);
            } else if (total_num == 1) {
                getButton(BUTTON_POSITIVE).setEnabled(false);
                getButton(BUTTON_NEUTRAL).setEnabled(false);
            } else if (id == 0) {
                getButton(BUTTON_POSITIVE).setEnabled(false);
                getButton(BUTTON_NEUTRAL).setEnabled(true);
            } else if (id == total_num - 1) {
                getButton(BUTTON_POSITIVE).setEnabled(true);
                getButton(BUTTON_NEUTRAL).setEnabled(false);
            } else {
                getButton(BUTTON_POSITIVE).setEnabled(true);
                getButton(BUTTON_NEUTRAL).setEnabled(true);
            }
        }
    }

    /**
     * Runs validation again once the buttons exist, since the call during onCreate may have found
     * none.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        validatePriorityButtons();
    }

}
