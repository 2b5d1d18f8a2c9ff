/*
 * Shows a brightness dialog in which the main seekbar, on a fixed 0 to 10000 scale, previews
 * brightness live and saves it to system settings only when OK is pressed. A checkbox switches
 * between automatic and manual mode, and an optional split seekbar sets the
 * "auto_brightness_detail" level. Values are snapshotted when the fragment is created and the
 * dialog is built, and restoreOldState writes them back on Cancel or when the dialog is cancelled.
 * Content observers registered in onCreate and removed in onDestroy keep the controls in step with
 * settings changed elsewhere. mCurBrightness holds an unsaved preview value, so getBrightness and
 * setBrightness must agree on when it is cleared.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IPowerManager;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.touchwiz.widget.TwCompoundButton;
import com.sec.android.touchwiz.widget.TwSeekBarSplit;

import java.util.List;

/**
 * Several listener methods are empty; the live work happens in the seekbar progress callbacks, the
 * checkbox callback and the dialog buttons.
 */
public class BrightnessFragment extends DialogFragment implements View.OnClickListener,
        View.OnKeyListener, SeekBar.OnSeekBarChangeListener, TwCompoundButton.OnCheckedChangeListener,
        TwSeekBarSplit.OnTwSeekBarChangeListener
        {

    /**
     * Read once when the class loads; when true, the main seekbar stays enabled in automatic mode
     * and drives an auto-brightness adjustment in the range -1 to 1 instead of a raw brightness.
     */
    private static final boolean USE_SCREEN_AUTO_BRIGHTNESS_ADJUSTMENT = android.os.PowerManagerVendor.useScreenAutoBrightnessAdjustmentFeature();
    private SeekBar mSeekBar;
    private TwCheckBox mCheckBox;
    private TextView mTextView;
    private TextView mCheckBoxButton;
    /**
     * Snapshots used only by restoreOldState; mOldBrightness and mOldBrightness_DB are read from
     * the same setting, while mOldAutomatic is taken later, in initializeView.
     */
    private int mOldAutomatic, mOldBrightness, mOldBrightness_DB, mOldAutoDetailLevel;
    /**
     * mAutomaticMode chooses the branch in setBrightness; mRestoredOldState turns repeated
     * restores into no-ops.
     */
    private boolean mAutomaticMode, mRestoredOldState;
    private int mScreenBrightnessMinimum, mScreenBrightnessMaximum;
    /**
     * -1 means read the stored setting; any other value is the last previewed raw brightness that
     * was not yet written.
     */
    private int mCurBrightness = -1;
    /**
     * Taken from the "pref_siop_brightness" preference, with 255 when it is absent.
     */
    private int mMaxBrightness;
    /**
     * Holds the application context used for later settings writes and the folder checks.
     */
    private static Context mContext = null;
    View brightnessModeLayout;

    private TwSeekBarSplit mTwSeekBar;
    private LinearLayout mTwSeekBarLayout;
    LinearLayout seekbar_layout;
    private TextView mTwSeekBarText;
    private boolean supportAutoBrightnessDetail = false;
    /**
     * Used only by BtoR as the low end of its 20 to 255 scale.
     */
    private int mScreenBrightnessDim = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept, so it stays usable apart from the activity for the
        // settings calls in restoreOldState, setBrightness and the observers.
        mContext = getActivity().getApplicationContext();

        // find out if automatic brightness is available
        SensorManager sensors = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Automatic mode is offered only if at least one light sensor is listed; otherwise
        // initializeView hides the checkbox.
        List<Sensor> list = sensors.getSensorList(Sensor.TYPE_ALL);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == Sensor.TYPE_LIGHT) {
                mAutomaticAvailable = true;
            }
        }
        // The minimum and maximum define the raw range that getBrightness and setBrightness map to
        // and from the 0 to 10000 seekbar scale; if the lookup throws NullPointerException, both
        // stay 0.
        try {
            PowerManager power = (PowerManager) mContext
                    .getSystemService(Context.POWER_SERVICE);

            mScreenBrightnessMinimum=power
                    .getMinimumScreenBrightnessSetting();
            mScreenBrightnessMaximum=power
                    .getMaximumScreenBrightnessSetting();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        supportAutoBrightnessDetail = isSupportAutoBrightnessDetail();

        mOldBrightness = android.provider.Settings.System.getInt(
                getActivity().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 100);
        // Starting the preview cache at the stored value means getBrightness shows this value
        // until a preview or an observer changes it.
        mCurBrightness = mOldBrightness;
        mOldBrightness_DB = android.provider.Settings.System.getInt(
                getActivity().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 100);
        Log.secD(TAG, "On create Brightness  :" + mCurBrightness + " " + mOldBrightness);

        setShowsDialog(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // Each observer also fires for this dialog's own writes; passing true also reports changes
        // to descendant URIs.
        getActivity()
                .getContentResolver()
                .registerContentObserver(
                        android.provider.Settings.System
                                .getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS),
                        true, mBrightnessObserver);
        getActivity()
                .getContentResolver()
                .registerContentObserver(
                        android.provider.Settings.System
                                .getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE),
                        true, mBrightnessModeObserver);
        getActivity()
                .getContentResolver()
                .registerContentObserver(
                        android.provider.Settings.System
                                .getUriFor("auto_brightness_detail"),
                        true, mAutoBrightnessDetailObserver);

        // Reset so a new fragment instance can restore once.
        mRestoredOldState = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        brightnessModeLayout = inflater.inflate(
                R.layout.dialog_brightness_ex, null, false);

        mSeekBar =  (SeekBar)brightnessModeLayout.findViewById(R.id.seekbar);
        // The fine 0 to 10000 scale does not depend on the device's raw brightness range;
        // setBrightness converts it.
        mSeekBar.setMax(MAX_VALUE - MIN_VALUE);
        mSeekBar.setOnSeekBarChangeListener(this);

        if(supportAutoBrightnessDetail) {
            mTwSeekBarLayout = (LinearLayout)brightnessModeLayout.findViewById(R.id.twseekbar_layout);
            seekbar_layout = (LinearLayout)brightnessModeLayout.findViewById(R.id.seekbar_layout);

            mTwSeekBarText = (TextView) brightnessModeLayout
                    .findViewById(R.id.value);
            mTwSeekBarLayout.setVisibility(View.GONE);
            // In automatic mode the detail bar replaces the main seekbar, except when a
            // dual-folder device is closed, where the main seekbar stays visible.
            if (getBrightnessMode(0) != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                if (isDualFolderType(mContext) && !isFolderOpen(mContext)) {
                    seekbar_layout.setVisibility(View.VISIBLE);
                    Log.i(TAG, "isFolderClose ");
                } else {
                    seekbar_layout.setVisibility(View.GONE);
                    mTwSeekBarLayout.setVisibility(View.VISIBLE);
                }
            } else {
                    mTwSeekBarText.setVisibility(View.VISIBLE);
            }
            mTwSeekBar = (TwSeekBarSplit)brightnessModeLayout.findViewById(R.id.twseekbar);

            // The detail level is stored as 0 to 200 in steps of 20, with a default of 100.
            mOldAutoDetailLevel = android.provider.Settings.System.getInt(
                getActivity().getContentResolver(), "auto_brightness_detail", 100);

            // Example: a stored 160 gives 160 / 20 - 5 = 3, so the bar is set to 8 and the label
            // reads "+3"; the default 100 gives 0 and the middle position 5.
            int progress = mOldAutoDetailLevel / 20 - 5;
            String progressValue = "";

            mTwSeekBar.setOnTwSeekBarChangeListener(this);
            mTwSeekBar.setRange(10); //Range 0 to 10
            mTwSeekBar.setProgress(progress + 5); //Initial Progress Set 0 to 5 to 10
            // Only positive values get an explicit plus sign; zero and negatives use the plain
            // integer text, such as "0" or "-2".
            if (progress > 0) {
                progressValue = progressValue + "+" + progress;
            } else {
                progressValue = progressValue + progress;
            }

            mTwSeekBarText.setText(progressValue);
        }

        mCheckBox = (TwCheckBox) brightnessModeLayout.findViewById(R.id.automatic_mode);
        mCheckBoxButton = (TextView) brightnessModeLayout.findViewById(R.id.checkboxbutton);

        // On a closed dual-folder device this overlay shows a help toast when touched; returning
        // false leaves the touch unconsumed.
        if (isDualFolderType(mContext) && !isFolderOpen(mContext)) {
            mCheckBoxButton.setVisibility(View.VISIBLE);
            mCheckBoxButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction()== MotionEvent.ACTION_DOWN){
                        if (isDualFolderType(mContext) && !isFolderOpen(mContext)) {
                            Toast.makeText(mContext, R.string.disable_automatic_helptext,
                                     Toast.LENGTH_SHORT).show();
                        }
                    }
                    return false;
                }
            });
        }

        mMaxBrightness = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt("pref_siop_brightness", -1);
        // A missing preference (-1) becomes 255, which counts as unlimited, so the limit hint text
        // is hidden.
        mMaxBrightness = returnMaxBrightness(mMaxBrightness);

        mTextView = (TextView) brightnessModeLayout.findViewById(R.id.textview);
        if (mMaxBrightness == 255) {
            mTextView.setVisibility(View.GONE);
        }

        // Without a light sensor no listener is attached, so the hidden checkbox can never change
        // the mode.
        if (mAutomaticAvailable) {
            mCheckBox.setOnCheckedChangeListener(this);
        }

        initializeView(brightnessModeLayout);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.cm_settings_brightness);

        builder.setView(brightnessModeLayout);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK persists the main seekbar value (write = true); the resulting
                        // setting change then triggers mBrightnessObserver.
                        setBrightness(mSeekBar.getProgress(), true);
                    }
                });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel undoes both the previewed brightness and any mode or detail
                        // changes already written.
                        restoreOldState();
                    }
                });

        return builder.create();
    }

    private void initializeView(View view) {
        // getBrightness converts the stored or cached brightness into the 0 to 10000 scale.
        mSeekBar.setProgress(getBrightness());
        Log.secD(TAG, "progress "+ BtoR(getBrightness()));

        // set the automatic mode checkbox
        // and set the seekbar accordingly
        if (mAutomaticAvailable) {
            // The mode snapshot is taken here, when the dialog view is built, and is what Cancel
            // restores.
            mOldAutomatic = getBrightnessMode(0);
            mAutomaticMode = mOldAutomatic == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            mCheckBox.setChecked(mAutomaticMode);

            // In automatic mode the seekbar stays disabled unless the auto-adjustment feature lets
            // it set the adjustment.
            mSeekBar.setEnabled(!mAutomaticMode || USE_SCREEN_AUTO_BRIGHTNESS_ADJUSTMENT);

            // On a closed dual-folder device the checkbox is locked and the seekbar is always
            // usable; if the stored mode is not manual, mAutomaticMode becomes false, so drags
            // take the manual raw-brightness path in setBrightness.
            if (isDualFolderType(mContext) && !isFolderOpen(mContext)) {
                mCheckBox.setEnabled(false);
                mSeekBar.setEnabled(true);
                if (getBrightnessMode(0) != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                    mAutomaticMode = mOldAutomatic == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
                }
            }
        } else {
            mCheckBox.setVisibility(View.GONE);
            mSeekBar.setEnabled(true);
        }
    }

    private void restoreOldState() {
        if (mRestoredOldState) return;
        if (mAutomaticAvailable) {
            // The mode is restored first because setBrightness branches on mAutomaticMode, which
            // setMode updates.
            setMode(mOldAutomatic);
        }
        mCurBrightness = mOldBrightness;
        setBrightness(getBrightness(), true);
        // This direct write makes the stored brightness equal the creation-time snapshot, whatever
        // setBrightness wrote just before.
        android.provider.Settings.System.putInt(
                mContext.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, mOldBrightness_DB);
        if(supportAutoBrightnessDetail){
            android.provider.Settings.System.putInt(
                mContext.getContentResolver(),"auto_brightness_detail", mOldAutoDetailLevel);
        }
        mRestoredOldState = true;
        // Clearing the cache makes the next getBrightness read the restored setting.
        mCurBrightness = -1;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Pairs with the registrations in onCreate; each observer holds a reference to this
        // fragment.
        getActivity().getContentResolver().unregisterContentObserver(mBrightnessObserver);
        getActivity().getContentResolver().unregisterContentObserver(mBrightnessModeObserver);
        getActivity().getContentResolver().unregisterContentObserver(mAutoBrightnessDetailObserver);
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or outside-touch cancellation restores the old state the same way as the Cancel
        // button.
        restoreOldState();
        super.onCancel(dialog);
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onStartTrackingTouch(TwSeekBarSplit seekBar) {
    }

    @Override
    public void onStopTrackingTouch(TwSeekBarSplit seekBar) {
    }

    @Override
    public void onCheckedChanged(TwCompoundButton buttonView,
            boolean isChecked) {
        // The mode is written to settings immediately, not deferred to OK; setMode also updates
        // mAutomaticMode before the seekbar is refreshed.
        setMode(isChecked ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        // If the stored brightness is above the limit from pref_siop_brightness, the seekbar is
        // pinned to its maximum of 10000.
        if (android.provider.Settings.System.getInt(mContext.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 100) > mMaxBrightness) {
            mSeekBar.setProgress(MAX_VALUE);
        }else{
            mSeekBar.setProgress(getBrightness());
        }

        mSeekBar.setEnabled(!mAutomaticMode || USE_SCREEN_AUTO_BRIGHTNESS_ADJUSTMENT);

        // Previews without writing, so the new mode takes effect at the current seekbar position.
        setBrightness(mSeekBar.getProgress(), false);
    }

    public int returnMaxBrightness(int currentBrightness) {
        if (-1 == currentBrightness) {
            return 255;
        }
        return currentBrightness;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dragging while a dual-folder device is closed unchecks automatic mode; with the listener
        // attached, that writes manual mode through onCheckedChanged.
        if (fromUser && isDualFolderType(mContext) && !isFolderOpen(mContext)) {
            mCheckBox.setChecked(false);
        }

        if (seekBar == mSeekBar) {
            // Previews only; the value is persisted by OK.
            setBrightness(progress, false);
        }
    }

    @Override
    public void onProgressChanged(TwSeekBarSplit seekBar, int progress,
            boolean fromUser) {
        Log.secD(TAG, "onTwSeekBarSplitProgressChanged progress = "+ progress);

        String progressValue = "";
        // Bar positions 0 to 10 are shown as -5 to +5.
        if ((progress - 5) > 0) {
            progressValue = progressValue + "+" + (progress - 5);
        } else {
            progressValue = progressValue + (progress - 5);
        }

        // Example: position 7 is stored as 140 and labelled "+2"; unlike the main seekbar, the
        // detail level is written at once on a background thread, and Cancel puts back
        // mOldAutoDetailLevel.
        final int val = progress * 20;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                android.provider.Settings.System.putInt(
                        mContext.getContentResolver(),
                        "auto_brightness_detail", val);
            }
        });

        mTwSeekBarText.setText(progressValue);
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private static final String TAG = "BrightnessFragment";
    private boolean mAutomaticAvailable;
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 10000;

    private int getBrightness() {

        float valf = 0;
        int i = 0;
        int mode = getBrightnessMode(0);
        // With the adjustment feature in automatic mode, the stored adjustment -1 to 1 is mapped
        // to 0 to 1; for example, -0.5 gives 0.25, which becomes progress 2500.
        if (USE_SCREEN_AUTO_BRIGHTNESS_ADJUSTMENT
                && mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            valf = android.provider.Settings.System.getFloat(mContext
                    .getContentResolver(), "screen_auto_brightness_adj", 0);
            valf = (valf + 1) / 2;
        } else {
            // In manual mode an unsaved preview takes priority over the stored value.
            if (mCurBrightness < 0) {
                i = android.provider.Settings.System.getInt(mContext
                    .getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                            100);
            } else {
                i = mCurBrightness;
            }
            // Example: with minimum 10 and maximum 255, a raw 133 gives 123 / 245 ≈ 0.502, which
            // is progress 5020.
            valf = (float) (i - mScreenBrightnessMinimum)/(mScreenBrightnessMaximum-mScreenBrightnessMinimum);
        }
        // The cast truncates, so progress is rounded down.
        return (int) (valf * MAX_VALUE);
    }

    private int getBrightnessMode(int defaultValue) {
        int brightnessMode = defaultValue;
        try {
            // Any exception, including a missing setting, leaves the caller's default.
            brightnessMode = android.provider.Settings.System
                    .getInt(getActivity()
                    .getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
        }
        return brightnessMode;
    }

    private void setBrightness(int progress, boolean write) {
        Log.secD(TAG, "set brightness passed:" + progress);
        // In automatic mode without the adjustment feature, nothing is previewed or written.
        if (mAutomaticMode) {

            if (USE_SCREEN_AUTO_BRIGHTNESS_ADJUSTMENT) {
                // Inverse of getBrightness's automatic mapping: 0..10000 becomes -1..1, so 7500
                // gives 0.5.
                float valf = ((float) progress * 2 / MAX_VALUE) - 1.0f;
                try {
                    IPowerManager power = IPowerManager.Stub
                            .asInterface(ServiceManager
                                    .getService("power"));
                    if (power != null) {
                        // The temporary override changes the screen without touching the saved
                        // setting.
                        android.os.PowerManagerVendor
                                .setTemporaryScreenAutoBrightnessAdjustmentSettingOverride(power, valf);
                    }
                    if (write) {
                        android.provider.Settings.System
                                .putFloat(
                                        mContext.getContentResolver(),
                                        "screen_auto_brightness_adj",
                                        valf);
                    }
                } catch (RemoteException doe) {
                }
            }
        } else {
            // Inverse of getBrightness's manual mapping with rounding: with minimum 10 and maximum
            // 255, progress 5020 gives round(122.99) + 10 = 133, so the value round-trips.
            int i = (int)(Math
                .round((((float)progress) * ((float)mScreenBrightnessMaximum- (float)mScreenBrightnessMinimum)) / MAX_VALUE))
                +mScreenBrightnessMinimum;
            try {
                IPowerManager power = IPowerManager.Stub
                        .asInterface(ServiceManager
                                .getService("power"));
                if (power != null) {
                    android.os.PowerManagerVendor.setTemporaryScreenBrightnessSettingOverride(power, i);
                }
                // A write clears the cache because the setting now holds the value; a preview
                // caches it so getBrightness still reports it.
                if (write) {
                    mCurBrightness = -1;
                    android.provider.Settings.System
                            .putInt(mContext.getContentResolver(),
                                    Settings.System.SCREEN_BRIGHTNESS,
                                    i);
                } else {
                    mCurBrightness = i;
                }
            } catch (RemoteException doe) {
            }
        }
    }

    /**
     * Always true, so the detail bar section is always set up.
     */
    private boolean isSupportAutoBrightnessDetail()
    {
        return true;
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and callbacks
     * are delivered there.
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            // A stored brightness change discards any unsaved preview, so the seekbar shows the
            // stored value.
            mCurBrightness = -1;
            onBrightnessChanged();

        }
    };

    private ContentObserver mBrightnessModeObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            onBrightnessModeChanged();
        }
    };

    private ContentObserver mAutoBrightnessDetailObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            onAutoBrightnessDetailChanged();
        }
    };

    private void onBrightnessChanged() {
        mSeekBar.setProgress(getBrightness());
    }

    private void onBrightnessModeChanged() {
        boolean automatic = (getBrightnessMode(0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Log.secD(TAG, "onBrightnessModeChanged :"+automatic);
        mCheckBox  .setChecked(automatic);
        mSeekBar.setProgress(getBrightness());
        mSeekBar.setEnabled(!automatic ||
                USE_SCREEN_AUTO_BRIGHTNESS_ADJUSTMENT);
        // Swaps which seekbar is shown to match the new mode; unlike onCreateDialog, this does not
        // check the folder state.
        if (automatic) {
            if(supportAutoBrightnessDetail){
                seekbar_layout.setVisibility(View.GONE);
                mTwSeekBarLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if(supportAutoBrightnessDetail){
                seekbar_layout.setVisibility(View.VISIBLE);
                mTwSeekBarLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onAutoBrightnessDetailChanged() {

        int value = android.provider.Settings.System.getInt(
                mContext.getContentResolver(),
                "auto_brightness_detail", 100);
        // The stored 0 to 200 value maps straight to bar positions 0 to 10; for example, 60 gives
        // position 3 and the label "-2".
        int val = value / 20;
        // The null check covers changes reported before onCreateDialog has created the bar.
        if (mTwSeekBar != null) {
            mTwSeekBar.setProgress(val);
            String progressValue = "";
            if (val - 5 > 0) {
                progressValue = progressValue + "+" + (val - 5);
            } else {
                progressValue = progressValue + (val - 5);
            }
            mTwSeekBarText.setText(progressValue);
        }
    }

    private void setMode(int mode) {
        // mAutomaticMode is updated even if the settings write below throws and is ignored.
        mAutomaticMode = mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        Log.secD(TAG, "set Mode ="+mode);
        try {
            android.provider.Settings.System.putInt(getActivity()
                    .getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,mode);
        } catch (Exception e) {
        }
    }

    private int BtoR(int val){
      // Maps val onto 0 to 10000 across 20 to 255, so 20 gives 0 and 255 gives 10000; its only use
      // is the log line in initializeView.
      int progress = ((val-mScreenBrightnessDim)*10000/(255-mScreenBrightnessDim));
        return progress;
    }

    private static boolean isDualFolderType(Context context) {
        boolean isFolderTypeAvailable = context.getPackageManager().hasSystemFeature(
                        "com.sec.feature.folder_type");
        boolean isFolderFromFeature = context.getPackageManager().hasSystemFeature(
                        "com.sec.feature.dual_lcd");
        // A device counts as dual-folder only when both features are present.
        return (isFolderTypeAvailable && isFolderFromFeature) ? true : false;
    }

    // the folder counts as open while the hard keyboard is not hidden
    private static boolean isFolderOpen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }
}
