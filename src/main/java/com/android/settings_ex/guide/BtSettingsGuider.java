/*
 * Guides the user through Bluetooth setup by showing one animated help dialog whose text and
 * layout follow a GuideStates value (SCAN, SCANNING, FOUND, CONNECTED, ENABLE). A receiver
 * registered at construction sends adapter-state, discovery and bond broadcasts through an enum
 * lookup to handlers, which pick the next state through changeHelpDialogState or showHelpDialog.
 * The number of bonded devices read in onCreate is the baseline, and a live count above it means a
 * new pairing, shown as CONNECTED. Closing the CONNECTED dialog shows a toast and finishes the
 * activity. Lifecycle callbacks dismiss and restore the dialog, and onDestroy unregisters the
 * receiver and re-enables the settings list.
 */
package com.android.settings_ex.guide;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HoverPopupWindow;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.bluetooth.DeviceListPreferenceFragment;
import com.android.settings_ex.helpdialog.TwHelpAnimatedDialog;
import com.android.settings_ex.helpdialog.TwHelpDialog;

import java.util.HashMap;

/**
 * The host calls the GuiderLifecycleListener callbacks from its own lifecycle, and onKey lets the
 * current help state decide which key events the screen receives.
 */
final class BtSettingsGuider extends GuiderBase implements GuiderLifecycleListener {
    private static final String TAG = "BtSettingsGuider";
    /**
     * This flag is static, so all instances share it. onCreate sets it and a resume that does not
     * finish clears it. It lets the first onResume after creation go on while the adapter is off;
     * later resumes with the adapter off finish the activity.
     */
    private static boolean mCreate = false;
    /**
     * This flag is static too. It is set when the activity is finished because Bluetooth went off,
     * and while it is true onResume skips all dialog work. onCreate clears it.
     */
    private static boolean isFinished = false;
    /**
     * Holds the state of the dialog on screen, or NONE when no dialog is shown or the current one
     * was marked stale. Either way, the next showHelpDialog call rebuilds the content.
     */
    private GuideStates mShowedDialog = GuideStates.NONE;
    /**
     * Used on tablets only. It holds the state saved in onPause just before the dialog is
     * dismissed, and onResume reads it to restore that state, then sets it back to NONE.
     */
    private GuideStates mStateContainerShowed = GuideStates.NONE;
    /**
     * Holds the layout resource now inflated in the dialog, or -1 for none. It decides whether a
     * state change re-inflates the content or only swaps the text.
     */
    private int mShowedLayout = -1;
    /**
     * The close button runs this before it dismisses the dialog. Only the CONNECTED state sets it.
     * Every state switch and every dismiss clear it.
     */
    private OnCloseHelpDialogListener onCloseHelpDialogListener = null;
    interface OnCloseHelpDialogListener {
        void OnCloseHelpDialog();
    }

    public enum GuideStates {
        NONE,
        SCAN,
        SCANNING,
        FOUND,
        CONNECTED,
        ENABLE
    }

    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Caches whether the adapter is enabled. changeHelpDialogState does nothing while this is
     * false.
     */
    private boolean mBTEnabled = false;
    /**
     * Baseline bonded count. It is compared with the live bonded count to detect a new pairing,
     * and with the cached device count to choose FOUND. Bond broadcasts adjust it and adapter
     * state changes reset it.
     */
    private int mInitialBondedCount = 0;
    private BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The filter registered in the constructor holds only the four mapped actions, so
            // every broadcast that arrives here resolves to an enum constant.
            BtSettingsGuider.this.onReceive(BluetoothBroadcastActions.fromAction(action), intent);
        }
    };

    public BtSettingsGuider(Activity activity) {
        super(activity);
        // Turns off focus on the settings list while guide mode runs. showHelpDialog(ENABLE) and
        // onDestroy re-enable the list.
        GuideModeHelper.setSettingsListFocusEnabled(false, activity);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Registers on the application context, not the activity. onDestroy unregisters from the
        // same context.
        activity.getApplicationContext().registerReceiver(mBTReceiver,
                BluetoothBroadcastActions.sFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mBluetoothAdapter != null) {
            // Example: if one device is paired before the guide starts, the baseline is 1. A
            // second pairing makes the live count 2, which is above 1, so the CONNECTED state is
            // chosen.
            mInitialBondedCount = mBluetoothAdapter.getBondedDevices().size();
            isFinished = false;
            mCreate = true;
            Log.w(TAG, "onCreate is called" + " " + isFinished);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    }
    
    @Override
    public void onResume() {
        GuideFragment.setsIsInGuideMode(true);
        if (mBluetoothAdapter != null) {
            mBTEnabled = mBluetoothAdapter.isEnabled();
            // The adapter being off is tolerated only on the first resume after onCreate. Any
            // later resume with the adapter off finishes the activity and tears the guider down.
            if ((mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) && !mCreate) {
                getActivity().finish();
                isFinished = true;
                onDestroy();
            }
        }
        Log.w(TAG, "onResume is called" + " " + isFinished);
        if (!isFinished) {
        // Order of checks: a new pairing wins first; then a SCAN or CONNECTED state is left in
        // place (restored on tablets); anything else is recomputed.
        if (mBluetoothAdapter != null
                && mInitialBondedCount < mBluetoothAdapter.getBondedDevices().size()) {
            showHelpDialog(GuideStates.CONNECTED);
        } else if (mShowedDialog == GuideStates.SCAN || mShowedDialog == GuideStates.CONNECTED
                || mStateContainerShowed == GuideStates.SCAN
                || mStateContainerShowed == GuideStates.CONNECTED) {
            if (GuideFragment.isTablet()) {
                if (mStateContainerShowed != GuideStates.NONE) {
                    // When the saved tablet state differs from a current CONNECTED state,
                    // CONNECTED wins. Otherwise the saved state is shown again.
                    if (!mStateContainerShowed.equals(mShowedDialog)
                            && mShowedDialog == GuideStates.CONNECTED) {
                        showHelpDialog(mShowedDialog);
                    } else {
                        showHelpDialog(mStateContainerShowed);
                    }
                    mStateContainerShowed = GuideStates.NONE;
                }
            }
        } else {
            // Passing false here means scanning is judged by the adapter's own discovery flag.
            changeHelpDialogState(false);
        }
        setGuidedActionBarClickable(true);
        // Clearing the flag makes any later resume with the adapter off finish the activity.
        mCreate = false;
        }
    }

    @Override
    public void onPause() {
        GuideFragment.setsIsInGuideMode(false);
        // Tablets save the current state and then dismiss the dialog. Phones keep the dialog open
        // across the pause.
        if (GuideFragment.isTablet()) {
            mStateContainerShowed = mShowedDialog;
            dismissHelpDialog();
        }
    }

    @Override
    public void onDestroy() {
        // onResume, onBluetoothStateChanged and showCompleteDialog call this, as well as the
        // lifecycle. Because the receiver field is set to null after unregistering, a repeated
        // call does not unregister twice.
        dismissHelpDialog();
        if (getActivity() != null) {
            GuideModeHelper
                    .setSettingsListEnabled(true, getActivity());
            if (mBTReceiver != null) {
                getActivity().getApplicationContext()
                    .unregisterReceiver(mBTReceiver);
                mBTReceiver = null;
            }
        }
        finish();
    }

    @Override
    public void setEnabler(GuideFragment.WrappedEnabler enabler) {
    }
    
    /**
     * Picks the state from the adapter. Bluetooth off does nothing. Scanning, or the adapter
     * discovering, gives SCANNING. More bonded devices than the baseline gives CONNECTED.
     * Otherwise the cached device count is compared with the baseline. Example: baseline 1 with 3
     * cached devices gives FOUND; with 1 cached device it gives SCAN.
     */
    protected void changeHelpDialogState(boolean isScanning) {

        if (mBTEnabled) {
            if (!isScanning && (mBluetoothAdapter == null || !mBluetoothAdapter.isDiscovering())) {

                if (mBluetoothAdapter != null
                        && mInitialBondedCount < mBluetoothAdapter.getBondedDevices().size()) {
                    showHelpDialog(GuideStates.CONNECTED);
                } else {
                    final int foundDevices = DeviceListPreferenceFragment
                            .getCachedDevicesNumber(getActivity().getApplicationContext());
                    if (foundDevices > mInitialBondedCount) {
                        showHelpDialog(GuideStates.FOUND);
                    } else {
                        showHelpDialog(GuideStates.SCAN);
                    }
                }
            } else {
                showHelpDialog(GuideStates.SCANNING);
            }
        }
    }
    
    @Override
    public void showHelpDialog() {
    }
    
    /**
     * Focus is moved on every call, but the content is rebuilt only when no dialog exists or the
     * state changes. Calling it again with the current state only refocuses.
     */
    public void showHelpDialog(GuideStates type) {
        setFocus(type);
        if (mHelpDialog == null || mShowedDialog != type) {
            // The close listener is cleared on each switch, so only CONNECTED leaves one
            // installed.
            onCloseHelpDialogListener = null;
            switch (type) {
                case SCANNING:
                    showHelpDialog(R.string.bluetooth_guide_scanning,
                            R.layout.bt_guide_help_dialog, type);
                    break;
                case FOUND:
                    showHelpDialog(R.string.bluetooth_guide_found,
                            R.layout.bt_guide_help_dialog, type);
                    break;
                case CONNECTED:
                    onCloseHelpDialogListener = new OnCloseHelpDialogListener() {
                        @Override
                        public void OnCloseHelpDialog() {
                            showCompleteDialog();
                        }
                    };
                    showHelpDialog(R.string.bluetooth_guide_connected,
                            R.layout.bt_guide_help_dialog, type);
                    break;
                case ENABLE:
                    // ENABLE re-enables the settings list. It uses a different layout on tablets
                    // than on phones.
                    GuideModeHelper.setSettingsListEnabled(true, getActivity());
                    if (GuideModeHelper.isTablet()) {
                        showHelpDialog(R.string.bluetooth_guide_enable,
                                R.layout.bt_guide_enable_dialog_tablet, type);
                    } else {
                        showHelpDialog(R.string.bluetooth_guide_enable,
                                R.layout.bt_guide_enable_dialog_phone, type);
                    }
                    break;
                case SCAN:
                    showHelpDialog(R.string.bluetooth_guide_found,
                            R.layout.bt_guide_help_dialog, type);
                    break;
            }
            // The action bar is made clickable only for ENABLE.
            setGuidedActionBarClickable(type == GuideStates.ENABLE);
        }
    }

    /**
     * Creates the dialog lazily and shows it only when it is first created. Later state changes
     * update the content of the window already on screen.
     */
    private void showHelpDialog(int resID, int layout, GuideStates type) {
        boolean create = false;
        if (mHelpDialog == null) {
            // Create the Help Dialog
            mHelpDialog = new TwHelpAnimatedDialog(getActivity());
            mHelpDialog.setShowWrongInputToast(true);
            mHelpDialog.setOwnerActivity(getActivity());
            create = true;
            // Resetting this to -1 forces the first content to be inflated, not just re-texted.
            mShowedLayout = -1;
        }

        // ENABLE uses the no-move opaque touch mode; every other state uses plain opaque.
        mHelpDialog.setTouchTransparencyMode(
                type == GuideStates.ENABLE ?
                TwHelpDialog.TouchMode.OPAQUE_NO_MOVE : TwHelpDialog.TouchMode.OPAQUE);

        // This runs before mShowedDialog is updated, so it sees the previous state: leaving ENABLE
        // turns off list focus again.
        handleDialogChange();
        // Example: moving from SCAN to FOUND keeps the same layout, so only the text changes.
        // Moving to ENABLE inflates a new layout.
        if (mShowedLayout != layout)
            initHelpDialogContent(resID, layout);
        else
            initHelpDialogContent(resID);
        if (create)
            mHelpDialog.show();

        mShowedDialog = type;
        mShowedLayout = layout;
    }

    private void handleDialogChange() {
        if (mShowedDialog == GuideStates.ENABLE) {
            GuideModeHelper.setSettingsListFocusEnabled(false, getActivity());
        }
    }

    /**
     * Rebuilds the current state's content so the layout is inflated again under the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (mShowedDialog != GuideStates.NONE) {
            invalidateHelpDialog(mShowedDialog);
        }
    }
    
    /**
     * Resets the dialog, state, layout and listener together. Calls with no dialog do nothing. If
     * dismiss throws, the exception is logged and these fields keep their values.
     */
    public void dismissHelpDialog() {
        try {
            if (mHelpDialog != null) {
                mHelpDialog.dismiss();
                mHelpDialog = null;
                // Called before the state is reset, so a dismissed ENABLE dialog turns off list
                // focus again.
                handleDialogChange();
                mShowedDialog = GuideStates.NONE;
                mShowedLayout = -1;
                onCloseHelpDialogListener = null;
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "IllegalArgumentException " + e);
        }
    }

    /**
     * Unlike showHelpDialog, this always re-inflates. FOUND and SCAN share the same text, and only
     * ENABLE changes the layout.
     */
    private void invalidateHelpDialog(GuideStates type) {
        int resID = -1;
        int layout = R.layout.bt_guide_help_dialog;
        if (mHelpDialog != null) {
            setFocus(type);
            switch (type) {
                case SCANNING:
                    resID = R.string.bluetooth_guide_scanning;
                    break;
                case FOUND:
                case SCAN:
                    resID = R.string.bluetooth_guide_found;
                    break;
                case CONNECTED:
                    resID = R.string.bluetooth_guide_connected;
                    break;
                case ENABLE:
                    resID = R.string.bluetooth_guide_enable;
                    
                    if (GuideModeHelper.isTablet()) {
                        layout = R.layout.bt_guide_enable_dialog_tablet;
                    } else {
                        layout = R.layout.bt_guide_enable_dialog_phone;
                    }
                    
                    if (!GuideModeHelper.isTablet() && getActivity().getResources()
                            .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 150); // 150 ms
                    }
                    break;
            }
            initHelpDialogContent(resID, layout);
        }
    }

    /**
     * Inflates a fresh layout, sets the text unless the layout is the enable layout for this
     * device type, and wires the close button.
     */
    private void initHelpDialogContent(int resID, int layout) {
        View view = getActivity().getLayoutInflater().inflate(layout, null);
        // The enable layouts have no summary text
        if ((!GuideModeHelper.isTablet() && layout != R.layout.bt_guide_enable_dialog_phone)
                || (GuideModeHelper.isTablet() && layout != R.layout.bt_guide_enable_dialog_tablet)) {
            TextView tv = (TextView) view.findViewById(R.id.guide_mode_tap_text);
            tv.setText(resID);
        }
        mHelpDialog.setContentView(view);

        final ImageButton btnCancel = (ImageButton) view.findViewById(R.id.guide_mode_btn_close);
        
        if (btnCancel != null) {
            HoverPopupWindow.setHoverPopupType(btnCancel, 0);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dismiss. For CONNECTED it leads to onDestroy,
                    // which already dismisses the dialog, so the dismiss that follows finds no
                    // dialog and does nothing.
                    if (onCloseHelpDialogListener != null) {
                        onCloseHelpDialogListener.OnCloseHelpDialog();
                    }
                    dismissHelpDialog();
                }
            });
        }
    }

    /**
     * Swaps only the text inside the window already shown. The ENABLE text id is skipped, matching
     * the layout check in the two-argument version.
     */
    private void initHelpDialogContent(int resID) {
        View view = mHelpDialog.getWindow().getDecorView();
        if (resID != R.string.bluetooth_guide_enable) {
            TextView tv = (TextView) view.findViewById(R.id.guide_mode_tap_text);
            tv.setText(resID);
        }
    }

    protected void setGuidedActionBarClickable(boolean clickable) {
        final Activity activity = getActivity();
        final ActionBar actionBar = activity != null ? activity.getActionBar() : null;
        if (actionBar != null) {
            final View v = actionBar.getCustomView();
            if (v != null) {
                if (v.isClickable() != clickable) {
                    v.setFocusable(true);
                    v.setClickable(clickable);
                }
                // A true argument also moves focus to the action bar's custom view.
                if (clickable) {
                    v.requestFocus();
                }
            }
        }
    }

    @Override
    public void showCompleteDialog() {
        final Activity activity = getActivity();
        Toast.makeText(activity, R.string.bluetooth_guide_complete, Toast.LENGTH_LONG).show();
        // After the toast, the activity is finished and the guider torn down: the dialog is
        // dismissed and the receiver unregistered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                onDestroy();
            }
        }, 1300);
    }

    @Override
    public void onOptionsItemSelected(MenuItem item) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (!GuideModeHelper.isTablet() && getActivity().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && mShowedDialog == GuideStates.ENABLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 150); // 150 ms
        }
    }

    /**
     * Returns true when the key is consumed. The dialog state decides which keys are taken or
     * turned into a touch on the focused view. Any key not taken goes to the activity's focused
     * view, with ACTION_DOWN sent to onKeyDown and any other action to onKeyUp.
     */
    @Override
    public boolean onKey(int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        boolean passToCurrentFocusedView = true;

        switch (mShowedDialog) {
            case SCANNING:
            case FOUND:
                // Only ENTER on ACTION_UP is taken. ENTER on ACTION_DOWN still reaches the focused
                // view's onKeyDown.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        passToCurrentFocusedView = false;
                        handled = true;
                        GuideModeHelper.emulateTouchOnFocusedView(getActivity(), mHelpDialog);
                    }
                }
                break;
            case CONNECTED:
                if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        // ESC skips the close listener: the dialog is dismissed and the completion
                        // path is called directly.
                        dismissHelpDialog();
                        showCompleteDialog();
                        passToCurrentFocusedView = false;
                        handled = true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        passToCurrentFocusedView = false;
                        handled = true;
                        GuideModeHelper.emulateTouchOnFocusedView(getActivity(), mHelpDialog);
                    }
                }
                break;
            case ENABLE:
            case SCAN:
                switch(keyCode) {
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_META_LEFT:
                    case KeyEvent.KEYCODE_META_RIGHT:
                    case KeyEvent.KEYCODE_TAB:
                    case KeyEvent.KEYCODE_PAGE_UP:
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                    case KeyEvent.KEYCODE_HOME:
                    case KeyEvent.KEYCODE_MOVE_END:
                    case KeyEvent.KEYCODE_MOVE_HOME:
                        // Navigation keys may reach the focused view
                        break;
                    default:
                        // In ENABLE and SCAN, every key outside the navigation list is swallowed.
                        // Example: a letter key returns true and never reaches the focused view.
                        handled = true;
                        break;
                }

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        passToCurrentFocusedView = false;
                        handled = true;
                        GuideModeHelper.emulateTouchOnFocusedView(getActivity(), mHelpDialog);
                    }
                }
                break;
        }

        // The focused view gets the key only when no state branch took it. With no focused view
        // the key stays unhandled.
        if (!handled && passToCurrentFocusedView) {
            final View currentView = getActivity().getCurrentFocus();
            if (currentView != null) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    handled = currentView.onKeyDown(keyCode, keyEvent);
                } else {
                    handled = currentView.onKeyUp(keyCode, keyEvent);
                }
            }
        }

        return handled;
    }
    
    /**
     * List states focus the list view when the activity is a ListActivity. ENABLE focuses the
     * action bar's custom view. NONE changes nothing.
     */
    private void setFocus(GuideStates state) {
        final Activity activity = getActivity();
        switch (state) {
            case SCANNING:
            case FOUND:
            case CONNECTED:
            case SCAN:
                if (activity != null && activity instanceof ListActivity) {
                    ((ListActivity) getActivity()).getListView().requestFocus();
                }
                break;
            case ENABLE:
                if (activity != null) {
                    final ActionBar actionBar = activity.getActionBar();
                    if (actionBar != null) {
                        final View view = actionBar.getCustomView();
                        if (view != null) {
                            view.requestFocus();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    
    private enum BluetoothBroadcastActions {
        STATE_CHANGED(BluetoothAdapter.ACTION_STATE_CHANGED),
        DISCOVERY_STARTED(BluetoothAdapter.ACTION_DISCOVERY_STARTED),
        DISCOVERY_FINISHED(BluetoothAdapter.ACTION_DISCOVERY_FINISHED),
        BOND_STATE_CHANGED(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        private static final HashMap<String, BluetoothBroadcastActions> sMap;
        static final IntentFilter sFilter;

        private final String mAction;

        static {
            sMap = new HashMap<String, BluetoothBroadcastActions>();
            sFilter = new IntentFilter();

            for (BluetoothBroadcastActions item : values()) {
                sMap.put(item.mAction, item);
                sFilter.addAction(item.mAction);
            }
        }

        private BluetoothBroadcastActions(String action) {
            mAction = action;
        }

        static BluetoothBroadcastActions fromAction(String action) {
            // Returns null for an action that is not mapped.
            return sMap.get(action);
        }
    }

    private void onReceive(BluetoothBroadcastActions action, Intent intent) {
        switch (action) {
            case STATE_CHANGED:
                onBluetoothStateChanged();
                break;
            case DISCOVERY_STARTED:
                onScanningStateChanged(true);
                break;
            case DISCOVERY_FINISHED:
                onScanningStateChanged(false);
                break;
            case BOND_STATE_CHANGED:
                // A missing bond extra defaults to BluetoothDevice.ERROR. That matches neither
                // case in onDeviceBondStateChanged, so the broadcast is ignored.
                onDeviceBondStateChanged(
                        intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                                BluetoothDevice.ERROR),
                        intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                                BluetoothDevice.ERROR));
                break;
        }
    }

    /**
     * Acts only while the fragment is resumed. A discovery start shows SCANNING; a discovery end
     * recomputes from the adapter.
     */
    private void onScanningStateChanged(boolean started) {
        if (getFragment() != null && getFragment().isResumed()) {
            if (mBluetoothAdapter != null) {
                mBTEnabled = mBluetoothAdapter.isEnabled();
            }
            changeHelpDialogState(started);
        }
    }

    /**
     * The enabled flag is refreshed even while paused. While resumed, the adapter turning off
     * finishes the activity, and any other state resets the baseline to the current bonded count,
     * so earlier pairings no longer count as new.
     */
    private void onBluetoothStateChanged() {
        if (mBluetoothAdapter != null) {
            mBTEnabled = mBluetoothAdapter.isEnabled();

            if (getFragment() != null && getFragment().isResumed()) {
                if (getFragment() != null && getFragment().isResumed()) {
                    if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF
                            || mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                        getActivity().finish();
                        isFinished = true;
                        onDestroy();
                    } else {
                        mInitialBondedCount = mBluetoothAdapter.getBondedDevices().size();
                        // With no bonded devices the state is forced to SCANNING. Otherwise it is
                        // recomputed from the adapter.
                        if (mInitialBondedCount == 0) {
                            changeHelpDialogState(true);
                        } else {
                            changeHelpDialogState(false);
                        }
                    }
                }
            }
        }
    }

    private void onDeviceBondStateChanged(int bondState, int prevBondState) {
        // The dialog may be shown while resumed, or while paused when the new state is BONDED, so
        // a pairing that finishes in the background still shows CONNECTED.
        final boolean bShowDialog = (
                getFragment() != null && (getFragment()
                        .isResumed() || bondState == BluetoothDevice.BOND_BONDED));

        switch (bondState) {
            case BluetoothDevice.BOND_BONDED:
                if (bShowDialog) {
                    showHelpDialog(GuideStates.CONNECTED);
                }
                // Raising the baseline after showing CONNECTED means the next onResume sees no new
                // pairing. Example: baseline 1 and a new bond gives a live count of 2, and the
                // baseline becomes 2.
                mInitialBondedCount++;
                break;
            case BluetoothDevice.BOND_NONE:
                // Only a BONDED to NONE transition counts as an unpairing. The baseline never
                // drops below zero.
                if (prevBondState == BluetoothDevice.BOND_BONDED) {
                    // A paired device is removed
                    if (mInitialBondedCount > 0) {
                        mInitialBondedCount--;
                        // Mark the current dialog as invalid
                        if (!bShowDialog) {
                            // Marking the state NONE makes the next showHelpDialog call rebuild
                            // the content even for the same state.
                            mShowedDialog = GuideStates.NONE;
                        }
                    } else {
                        mInitialBondedCount = 0;
                    }
                    if (bShowDialog) {
                        changeHelpDialogState(false);
                    }
                }
                break;
        }
    }

}
