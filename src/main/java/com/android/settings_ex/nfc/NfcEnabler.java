package com.android.settings_ex.nfc;

import android.content.Context;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.widget.Switch;

import com.android.settings_ex.SettingSwitchEnabler;

/**
 * Keeps the NFC switch and the Android Beam (and reader mode) preferences in step with the NFC
 * adapter: the switch follows ACTION_ADAPTER_STATE_CHANGED while resumed and flipping it turns NFC
 * on or off; the Beam preference follows NDEF push and is usable only while NFC is on. Without an
 * adapter everything is disabled. The help controller, when given, is told each settled state.
 */
public class NfcEnabler extends SettingSwitchEnabler {
    /** Shown by the NFC screen while it runs from help. */
    public interface INfcHelpController {
        void show(boolean on);
        void dismiss();
    }

    private final NfcAdapter mNfcAdapter;
    private final SwitchPreferenceScreen mAndroidBeam;
    private final SwitchPreferenceScreen mRwP2p;
    private final PreferenceScreen mDefaultTransaction;
    private final PreferenceScreen mTapPay;
    private final INfcHelpController mHelpController;

    public NfcEnabler(Context context, Switch switch_, SwitchPreferenceScreen androidBeam,
            SwitchPreferenceScreen rwP2p, Object unused, PreferenceScreen defaultTransaction,
            INfcHelpController helpController, PreferenceScreen tapPay) {
        super(context, switch_, null);
        mAndroidBeam = androidBeam;
        mRwP2p = rwP2p;
        mDefaultTransaction = defaultTransaction;
        mHelpController = helpController;
        mTapPay = tapPay;
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
    }

    @Override
    protected IntentFilter getFilter() {
        return new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
    }

    /** The adapter's state as it keeps it (on, off or turning); its state broadcast moves the switch. */
    private int state() {
        if (mNfcAdapter == null) return NfcAdapter.STATE_OFF;
        int state = mNfcAdapter.getAdapterState();
        boolean turning = state == NfcAdapter.STATE_TURNING_ON || state == NfcAdapter.STATE_TURNING_OFF;
        return turning ? state : mNfcAdapter.isEnabled() ? NfcAdapter.STATE_ON : NfcAdapter.STATE_OFF;
    }

    @Override
    protected boolean isOn() {
        return state() == NfcAdapter.STATE_ON || state() == NfcAdapter.STATE_TURNING_ON;
    }

    @Override
    protected boolean isSettled() {
        return mNfcAdapter != null && (state() == NfcAdapter.STATE_ON || state() == NfcAdapter.STATE_OFF);
    }

    @Override
    protected boolean setOn(boolean on) {
        return mNfcAdapter != null && (on ? mNfcAdapter.enable() : mNfcAdapter.disable());
    }

    @Override
    public void pause() {
        super.pause();
        if (mHelpController != null) {
            mHelpController.dismiss();
        }
    }

    /** Android Beam (or reader mode) toggled on the NFC screen. */
    public boolean onPreferenceChange(SwitchPreferenceScreen preference, boolean value) {
        if (mNfcAdapter == null) return false;
        boolean ok = value ? mNfcAdapter.enableNdefPush() : mNfcAdapter.disableNdefPush();
        if (ok) {
            preference.setChecked(value);
        }
        return ok;
    }

    @Override
    protected void updateSwitch() {
        super.updateSwitch();
        boolean on = state() == NfcAdapter.STATE_ON;
        if (mAndroidBeam != null) {
            mAndroidBeam.setEnabled(on);
            mAndroidBeam.setChecked(on && mNfcAdapter.isNdefPushEnabled());
        }
        if (mRwP2p != null) {
            mRwP2p.setEnabled(on);
        }
        if (mDefaultTransaction != null) {
            mDefaultTransaction.setEnabled(on);
        }
        if (mTapPay != null) {
            mTapPay.setEnabled(on);
        }
        if (mHelpController != null && isSettled()) {
            mHelpController.show(on);
        }
    }
}
