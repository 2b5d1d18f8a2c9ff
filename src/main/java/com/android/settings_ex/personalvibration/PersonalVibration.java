/*
 * Records a vibration pattern from touches on a custom background view, plays it back through the
 * system vibrator, and saves it under a user-chosen name through the pattern content provider.
 * Touches and button clicks move BackgroundView through its stages (Standby, Recording, Pause,
 * Play). The view posts messages to an inner handler that switches which buttons and layouts are
 * visible. Saving opens a name dialog whose text watcher enables OK only for a non-empty name; OK
 * inserts the row, may make it the system default pattern, returns the new URI as the activity
 * result and finishes. Lifecycle callbacks end recording or pause playback and cancel the
 * vibrator.
 */
package com.android.settings_ex.personalvibration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemVibrator;
import android.os.MagnitudeType;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.secutil.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.android.settings_ex.personalvibration.BackgroundView.Stage;

public class PersonalVibration extends Activity implements TextWatcher,
        View.OnClickListener, View.OnTouchListener {

    Button leftButton;
    Button rightButton;
    Button centerButton;
    Button stopButton;
    TextView centerText;
    BackgroundView backView;
    /**
     * Receives the messages BackgroundView posts as its stage changes; it is created in onCreate
     * on the main thread and handed to the view, so the UI changes in handleMessage run there.
     */
    Handler mHandler;
    LinearLayout buttonLayout;
    LinearLayout stopButtonLayout;
    /**
     * Shared by playback and every stop path; cancel is called on it wherever playback or
     * recording is left.
     */
    SystemVibrator vib;
    private TextView mEditPattern;
    Button mOkBtn;
    /**
     * Non-null only while the save-name dialog exists: set when it is built, cleared by Cancel, by
     * OK and in onDestroy; onResume and onConfigurationChanged test it to restore the keyboard and
     * the text watcher.
     */
    AlertDialog mDialog = null;
    /**
     * Playback pattern parsed from the view's string; reset to null when a new recording starts
     * and parsed again each time play begins.
     */
    long[] patternLong = null;
    /**
     * Taken from the FROM_CONTACT intent extra, false when absent; when true, saving stores the
     * pattern but leaves the system default setting untouched.
     */
    private Boolean mFromContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.secD(TAG, "onCreate()");

        setContentView(R.layout.layoutpull);

        centerText = (TextView) findViewById(R.id.centertext);
        backView = (BackgroundView) findViewById(R.id.background_view);
        // Touches on the background are what start a recording; see onTouch.
        backView.setOnTouchListener(this);

        buttonLayout = (LinearLayout) findViewById(R.id.buttons_layout);
        stopButtonLayout = (LinearLayout) findViewById(R.id.stop_button_layout);
        centerButton = (Button) findViewById(R.id.center_button);
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
        stopButton = (Button) findViewById(R.id.stop_button);

        centerButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        // Only runRecording enables Stop; handler code 111 and stopRecording disable it again.
        stopButton.setEnabled(false);

        mHandler = new BackgroundViewHandler();
        backView.setHandler(mHandler);

        vib = new SystemVibrator(this);

        // Phones are kept in portrait
        if (!Utils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        mFromContact = getIntent().getBooleanExtra("android.intent.extra.pattern.FROM_CONTACT", false);
        Log.secD(TAG, "mFromContact : " + mFromContact);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.secD(TAG, "onConfigurationChanged()");

        // A configuration change in mid-recording ends the recording and pauses a playing pattern
        // before the vibrator is cancelled, so the buttons and the vibration stay consistent after
        // rotation.
        if (backView.getStage() == Stage.Recording) {
            stopRecording();
        }
        if (backView.getStage() == Stage.Play) {
            backView.setPauseTimer();
        }

        if (vib != null) {
            vib.cancel();
        }

        // in case of rotating screen while save dialog is displayed.
        if (mDialog != null) {
            Log.secD(TAG, "save dialog is displayed so calling addTextChangedListener()");
            mEditPattern.addTextChangedListener(this);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses playback or ends recording and silences the vibrator; the
        // other stages need no action.
        if (backView.getStage() == Stage.Play) {
            backView.setPauseTimer();
            vib.cancel();
        } else if (backView.getStage() == Stage.Recording) {
            stopRecording();
            vib.cancel();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Recording is not resumed: a stage still at Recording is stopped.
        if (backView.getStage() == Stage.Recording) {
            Log.secD(TAG, "onResume() : stage is recording so stop recording");
            stopRecording();
            vib.cancel();
        }
        if (mDialog != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            // Brings the keyboard back for the name field when the save dialog is still showing
            // after the pause.
            if (mDialog.isShowing()) {
                imm.showSoftInput(mEditPattern, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog together with the activity so its window does not outlive it.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Applies BackgroundView's stage notifications to the controls; each message code selects a
     * fixed set of visibility and enabled changes.
     */
    private class BackgroundViewHandler extends Handler {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // Code 111 shows the center text and the stop layout with Stop disabled, and hides the
            // center button and the button row.
            case 111:
                Log.secD(TAG, "handleMessage : 111");
                centerText.setVisibility(View.VISIBLE);
                centerButton.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                stopButtonLayout.setVisibility(View.VISIBLE);
                stopButton.setEnabled(false);
                break;
            // Code 112 restores the center button with the add_pause image and shows the button
            // row; left is enabled only when the recorded pattern string is non-empty, because
            // left saves that pattern.
            case 112:
                Log.secD(TAG, "handleMessage : 112");
                centerButton.setVisibility(View.VISIBLE);
                centerButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.d_add_pause));
                centerButton.setContentDescription(getResources().getString(
                        R.string.add_pause));
                if (backView.getPatternString().length() != 0)
                    leftButton.setEnabled(true);
                else
                    leftButton.setEnabled(false);
                rightButton.setEnabled(true);
                buttonLayout.setVisibility(View.VISIBLE);
                stopButtonLayout.setVisibility(View.GONE);
                break;
            // Code 113 only makes the center button visible again.
            case 113:
                Log.secD(TAG, "handleMessage : 112");
                centerButton.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Starts a new recording: the view's recording timer runs, only the enabled Stop button
     * remains, and any previously parsed playback pattern is discarded.
     */
    void runRecording() {
        backView.setRunRecordingTimer();
        centerText.setVisibility(View.GONE);
        centerButton.setVisibility(View.GONE);
        stopButtonLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        stopButton.setEnabled(true);
        patternLong = null;
    }

    /**
     * Ends recording through the view's stop timer and returns to the left/center/right button
     * row; the right button and the lifecycle callbacks also call it.
     */
    void stopRecording() {
        backView.setStopTimer();
        centerText.setVisibility(View.VISIBLE);
        centerButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        stopButtonLayout.setVisibility(View.GONE);
        stopButton.setEnabled(false);
    }

    /**
     * Consumes ACTION_DOWN while no timer runs, which Android needs before it delivers the
     * matching ACTION_UP; that UP starts recording only from Standby. A touch while a timer runs,
     * and every other action, returns false.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (backView.isTimerRunning()) {
                return false;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (backView.isTimerRunning()) {
                return false;
            }
            if (backView.getStage() == Stage.Standby) {
                runRecording();
                break;
            } else {
                return false;
            }
        default:
            return false;
        }

        return true;
    }

    /**
     * Dispatches on which view was clicked; each branch acts only in the stages it tests and
     * otherwise returns without effect.
     */
    public void onClick(View v) {
        if (v == centerButton) {
            // Pause to Play: parse the recorded string, vibrate it once (repeat index -1 means no
            // repeat), start the view's play timer, switch the center button to the add_play image
            // and lock left and right until playback pauses.
            if (backView.getStage() == Stage.Pause) {
                patternLong = StringToLongArray(backView.getPatternString());
                if (patternLong != null) {
                    vib.vibrate(patternLong, -1, MagnitudeType.CallMagnitude);
                }
                backView.setRunPlayTimer();
                centerButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.d_add_play));
                centerButton.setContentDescription(getResources().getString(
                        R.string.add_play_btn));
                rightButton.setEnabled(false);
                leftButton.setEnabled(false);
            } else if (backView.getStage() == Stage.Play) {
                rightButton.setEnabled(true);
                if (backView.getPatternString().length() != 0)
                    leftButton.setEnabled(true);
                else
                    leftButton.setEnabled(false);
                backView.setPauseTimer();
                vib.cancel();
            } else {
                return;
            }

        } else if (v == stopButton) {
            // Stop acts only while recording and calls the view's pause timer.
            if (backView.getStage() == Stage.Recording) {
                backView.setPauseTimer();
            } else {
                return;
            }

        } else if (v == leftButton) {
            Log.secD(TAG, "leftButton is clicked, backView state is " + backView.getStage());

            // Saving is offered only from Pause; during Play a toast is shown instead.
            if (backView.getStage() == Stage.Pause) {
                int count = 0;
                Log.secD(TAG, "Save button was clicked");
                Uri uri = Uri
                        .parse("content://com.android.settings_ex.personalvibration.PersonalVibrationProvider");
                Cursor c = getContentResolver().query(uri, null, null, null, null);
                if (c != null) {

                    // In the provider's default _id order the last row is the most recently
                    // inserted pattern.
                    if (c.moveToLast()) {
                        count = c.getCount();
                    }
                    String lastSavedName = c
                            .getString(c
                                    .getColumnIndex("vibration_name"));
                    Log.secD(TAG, "lastSavedName : " + lastSavedName);

                    // First word of the formatted default name, used to recognise names that this
                    // screen suggested earlier.
                    String namePrefix = getString(R.string.defaultvibname, 1)
                            .split(" ")[0];

                    // Example: a last name of the prefix followed by 3 gives currentIndex 3 and
                    // count 9, and the field below suggests number 4; without such a match count
                    // stays the row count, so 6 rows suggest number 1.
                    if (lastSavedName != null
                            && lastSavedName.matches(namePrefix + " [0-9]+")) {
                        // one more than the current index
                        String[] parts = lastSavedName.split(" ");
                     // one more than the current index && five default vibrations
                        if(parts.length>1){
                        	
                        	int currentIndex = Integer.parseInt(parts[1]);
                        	count = currentIndex+5 + 1;
                        	
                        	Log.secD(TAG, "currentIndex : " + currentIndex);
                        }

                    }

                    Log.secD(TAG, "db count : " + c.getCount());
                }

                // The name field gets the suggested name with the cursor after it, a cap of 26
                // characters, and this activity as its watcher so OK can be enabled or disabled.
                int maxLength = 26;
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View view = View.inflate(this, R.layout.alert_dialog_edit_pattern,
                        null);
                mEditPattern = (TextView) view
                        .findViewById(R.id.create_new_pattern_edittext);
                mEditPattern
                        .setText(getString(R.string.defaultvibname, count-5));
                ((EditText) mEditPattern).setSelection(mEditPattern.length());
                ((EditText) mEditPattern)
                        .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                                maxLength) });

                mEditPattern.addTextChangedListener(this);
                mDialog = new AlertDialog.Builder(this)
                        .setView(view)
                        .setTitle(R.string.creat_pattern_title)
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    // Cancel hides the keyboard and forgets the dialog; nothing is
                                    // written.
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        imm.hideSoftInputFromWindow(
                                                mEditPattern.getWindowToken(), 0);
                                        mDialog = null;
                                    }
                                })
                        .setPositiveButton(R.string.okay_text,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        ContentValues values = new ContentValues();
                                        // Newlines and carriage returns become spaces so the
                                        // stored name stays on one line.
                                        String mPatternName = mEditPattern
                                                .getText().toString().replace("\n", " ")
                                                .replace("\r", " ");

                                        values.put(
                                                "vibration_name",
                                                mPatternName);

                                        values.put(
                                                "vibration_pattern",
                                                backView.getPatternString());

                                        // Rows saved here get type 1; the provider's seeded
                                        // defaults use 0.
                                        values.put(
                                                "vibration_type",
                                                1);

                                        Uri uri = Uri
                                                .parse("content://com.android.settings_ex.personalvibration.PersonalVibrationProvider");

                                        // The provider returns its base URI plus the new row id,
                                        // and throws instead of returning when the insert fails.
                                        Uri mUri = getContentResolver().insert(uri,
                                                values);

                                        Log.secD(TAG, "uri : " + mUri + " , mPatternName = " + mPatternName);

                                        Log.secD(TAG, "OK was clicked, the pattern saved sucessfully");
                                        // Outside the contact flow, the new row's URI becomes the
                                        // system default_vibration_pattern setting.
                                        if(!mFromContact)
                                        {
                                            Log.secD(TAG, "onClick : OK button is clicked before uri is "
                                                + Settings.System.getString(getContentResolver(), "default_vibration_pattern"));
                                            Settings.System.putString(getContentResolver(), "default_vibration_pattern", mUri.toString());
                                        }

                                        mDialog = null;
                                        // The caller receives the row URI, plus the name and the
                                        // raw pattern string as extras.
                                        Intent intent = new Intent();
                                        intent.setData(mUri);
                                        intent.putExtra("savedVibrationPatternName", mPatternName);
                                        intent.putExtra("savedVibrationPattern", backView.getPatternString());
                                        PersonalVibration.this.setResult(RESULT_OK, intent);
                                        imm.hideSoftInputFromWindow(
                                                mEditPattern.getWindowToken(), 0);
                                        dialog.dismiss();

                                        PersonalVibration.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                finish();
                                            }
                                        });
                                    }
                                }).create();

                // The keyboard opens with the dialog and the window resizes around it.
                mDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                mDialog.show();

                // Kept so that afterTextChanged can enable or disable OK.
                mOkBtn = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                // The cursor is closed here, after the suggested name has been computed.
                if (c != null) {
                    c.close();
                }
            } else if (backView.getStage() == Stage.Play) {
                Toast.makeText(this, R.string.stopplay, Toast.LENGTH_LONG).show();
            } else {
                return;
            }

        } else if (v == rightButton) {
            stopRecording();
            vib.cancel();
        } else {
            return;
        }
    }

    /**
     * Parses a list of millisecond durations separated by ", ", e.g. "0, 1500, 2000" gives {0,
     * 1500, 2000}. Fewer than two parts, such as "" or "500", gives null, which the play path
     * treats as nothing to vibrate; a non-numeric part makes Long.valueOf throw
     * NumberFormatException.
     */
    public static long[] StringToLongArray(String pattern) {
        long[] ret = null;
        String[] temp = pattern.split(", ");
        Log.secD(TAG, "StringToLongArray, size : " + temp.length);
        if (temp.length <= 1) {
            Log.secD(TAG, "string is null");
            return ret;
        }

        ret = new long[temp.length];
        for (int i = 0; i < temp.length; ++i) {
            ret[i] = Long.valueOf(temp[i]);
            Log.secD(TAG, "ret[" + i +"] : " + ret[i]);
        }
        return ret;
    }

    private static final String TAG = "PersonalVibration";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // OK is enabled only for a non-empty name, and only while the view is in Pause or Standby;
        // deleting every character disables it.
        int length = s.length();
        Log.secD(TAG, "afterTextChanged(), stage = " + Stage.Pause);
        if(backView.getStage() == Stage.Pause || backView.getStage() == Stage.Standby ){

            if (length <= 0) {
                Log.secD(TAG, "length = " + length + "ok btn is disabled");
                mOkBtn.setEnabled(false);
            } else {
                mOkBtn.setEnabled(true);
            }
        }
    }
}
