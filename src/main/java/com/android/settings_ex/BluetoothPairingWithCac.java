/*
 * Shows a Bluetooth smart-card screen that an enterprise password-change flow can force the user
 * through. The outer activity always opens its nested fragment without headers. While the
 * launching intent's "PasswordChangeEnforced" extra is true, it swallows Back and Home, reading
 * that flag from a static the fragment sets in onCreate. The fragment picks one of two layouts
 * from the password policy's change-request state and blocks status-bar expansion while enforced
 * and resumed. Cancel may schedule a broadcast alarm for the change timeout before finishing, and
 * Next opens Bluetooth settings.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.app.StatusBarManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.PasswordPolicy;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.UserHandle;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.widget.LockPatternUtils;

public class BluetoothPairingWithCac extends PreferenceActivity {
    @Override
    public Intent getIntent() {
        // Copies the launch intent and adds extras so PreferenceActivity shows only
        // BluetoothPairingWithCacFragment without a header list; the intent it was launched with
        // is not modified.
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT,
                BluetoothPairingWithCacFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence msg = getText(R.string.bluetooth_device_certificates);
        showBreadCrumbs(msg, msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The static flag belongs to the fragment and is set in its onCreate; returning true
        // consumes Back and Home so they cannot leave the enforced flow.
        if (BluetoothPairingWithCacFragment.mPasswordChangeEnforced
                && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class BluetoothPairingWithCacFragment extends Fragment implements
            View.OnClickListener {

        /**
         * Static so the outer activity's onKeyDown can read it; it holds the extra from the most
         * recently created fragment.
         */
        private static boolean mPasswordChangeEnforced = false;
        private EnterpriseDeviceManager mEDM;
        private PasswordPolicy mPwdPolicy;
        private AlarmManager mAlarmManager;
        /**
         * Reference count of disable requests; status-bar expansion stays blocked while the count
         * is above zero.
         */
        private int mStatusBarDisableCount = 0;
        private StatusBarManager mStatusBarManager;
        private LockPatternUtils mLockPatternUtils;
        private TelephonyManager mTelMgr;
        private TextView mHeaderText;
        private Button mNextButton;
        private Button mCancelButton;
        private Button mEmergencyCall;
        private ImageView mBtConnect = null;

        /**
         * Only the first request, taking the count from 0 to 1, calls disable, so nested requests
         * do not repeat it.
         */
        private void disableStatusBar() {
            synchronized (this) {
                if (mStatusBarDisableCount++ == 0)
                    mStatusBarManager.disable(StatusBarManager.DISABLE_EXPAND);
            }
        }

        /**
         * Ignores calls when the count is already zero and restores the status bar only when the
         * last outstanding request is released, so two disables need two reenables.
         */
        private void reenableStatusBar() {
            synchronized (this) {
                if (mStatusBarDisableCount > 0) {
                    if (--mStatusBarDisableCount == 0)
                        mStatusBarManager.disable(StatusBarManager.DISABLE_NONE);
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mStatusBarManager = (StatusBarManager)getActivity().getSystemService(Context.STATUS_BAR_SERVICE);

            mEDM = EnterpriseDeviceManager.getInstance(getActivity());
            mPwdPolicy = mEDM.getPasswordPolicy();
            // Read once here and then used by key handling, the status-bar lock and handleNext.
            mPasswordChangeEnforced = getActivity().getIntent()
                    .getBooleanExtra("PasswordChangeEnforced", false);
            mAlarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);

            mTelMgr = (TelephonyManager) getActivity().getSystemService(
                    Context.TELEPHONY_SERVICE);

            mLockPatternUtils = new LockPatternUtils(getActivity());

            Log.d("BluetoothPairingWithCac", "mPasswordChangeEnforced: "
                    + mPasswordChangeEnforced);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view;
            // A change request of 2 or more, or of 1 with no positive timeout, means the user
            // cannot defer the change. That case uses the layout with an emergency-call button and
            // a disabled Cancel; otherwise the cancel layout enables Cancel. For example, a
            // request of 1 with a timeout of 10 takes the cancel layout.
            if (mPwdPolicy.isChangeRequested() >= 2
                    || ((mPwdPolicy.isChangeRequested() == 1) && mPwdPolicy.getPasswordChangeTimeout() <= 0)) {
                view = inflater.inflate(R.layout.bluetooth_pairing_cac, null);
                mEmergencyCall = (Button) view.findViewById(R.id.emergency_call);
                mEmergencyCall.setOnClickListener(this);
                mCancelButton = (Button) view.findViewById(R.id.first_time_pair);
                mCancelButton.setOnClickListener(this);
                mCancelButton.setEnabled(false);
            } else {
                view = inflater.inflate(R.layout.bluetooth_pairing_cac_cancel, null);
                mCancelButton = (Button) view.findViewById(R.id.first_time_pair);
                mCancelButton.setOnClickListener(this);
                mCancelButton.setEnabled(true);
                mCancelButton.setClickable(true);
            }

            mBtConnect = (ImageView) view.findViewById(R.id.bt_connectedicon);
            mBtConnect.setImageResource(R.drawable.ic_settings_bluetooth);

            mNextButton = (Button) view.findViewById(R.id.first_time_pair_next);
            mNextButton.setOnClickListener(this);

            Activity parent = getActivity();
            mHeaderText = (TextView)view.findViewById(R.id.headerText);
            if (parent instanceof PreferenceActivity) {
                PreferenceActivity preferenceActivity = (PreferenceActivity) parent;
                CharSequence msg = getText(R.string.bluetooth_device_certificates);
                preferenceActivity.showBreadCrumbs(msg, msg);
            }


            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Paired with the reenable in onPause, so each resume's disable request is released
            // when the fragment pauses.
            if (mPasswordChangeEnforced)
                disableStatusBar();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mPasswordChangeEnforced)
                reenableStatusBar();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Opens the system Bluetooth settings action and forwards the enforcement flag under a
         * different extra name.
         */
        private void handleNext() {
            Intent smartCardIntent = new Intent();
            smartCardIntent.setAction("android.settings.BLUETOOTH_SETTINGS");
            smartCardIntent.putExtra("SmartcardPasswordEnforced",
                    mPasswordChangeEnforced);
            startActivity(smartCardIntent);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.first_time_pair:
                    // Cancel defers the change only when a change was requested with a positive
                    // timeout in minutes. In that case an alarm is set that many minutes ahead in
                    // elapsed real time (a timeout of 5 fires 300000 ms from now) and broadcasts
                    // PWD_CHANGE_TIMEOUT as the current user. The request is then set to -1, and
                    // the activity finishes in every case.
                    if ((mPwdPolicy.isChangeRequested() == 1)
                            && (mPwdPolicy.getPasswordChangeTimeout() > 0)) {
                        long timeAtWhichAlarmFires = SystemClock.elapsedRealtime()
                                + (60000 * mPwdPolicy.getPasswordChangeTimeout());
                        Intent i = new Intent(
                                "com.android.server.enterprise.PWD_CHANGE_TIMEOUT");
                        PendingIntent displayIntent = PendingIntent.getBroadcastAsUser(getActivity()
                                .getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT,
                                new UserHandle(ActivityManager.getCurrentUser()));
                        // ELAPSED_REALTIME_WAKEUP counts from boot including sleep, so wall-clock
                        // changes do not move the deadline and the device wakes when it is due.
                        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                timeAtWhichAlarmFires, displayIntent);
                        mPwdPolicy.setPwdChangeRequested(-1);
                    }
                    getActivity().finish();
                    break;
                case R.id.first_time_pair_next:
                    handleNext();
                    break;
                case R.id.emergency_call:
                    Intent emergencyCallIntent = new Intent("com.android.phone.EmergencyDialer.DIAL");
                    // NEW_TASK is required because the dialer is started from the application
                    // context rather than an Activity; the dialer is also kept out of recents.
                    emergencyCallIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Context ctx = getActivity().getApplicationContext();
                    ctx.startActivity(emergencyCallIntent);
                    break;
            }
        }
    }
}
