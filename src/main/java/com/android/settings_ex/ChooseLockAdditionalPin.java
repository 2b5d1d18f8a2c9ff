/*
 * Runs a two-step wizard that sets a numeric backup PIN. The user types a PIN, which is checked
 * against length, character and quality rules, then types it again. On a match, the PIN is saved
 * as a backup for the pattern passed in the "firstlock" extra, or as a signature backup PIN, and
 * the activity finishes with RESULT_FIRST_USER. The Next button and editor actions go through
 * handleNext. That method calls validatePassword and updateStage, and updateStage stores mUiStage
 * and repaints through updateUi, which also runs after every text edit. Errors temporarily replace
 * the header until a delayed Handler message restores the stage. mFirstPin and mUiStage survive
 * recreation through the saved instance state.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFrameLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockPatternUtilsSec;
import com.android.internal.widget.LockSettingsStandIn;
import com.android.internal.widget.LockscreenCredential;
import android.os.UserHandle;
import com.sec.android.widget.TextViewFeatures;
import com.android.internal.widget.LockPatternView;
import com.android.internal.widget.PasswordEntryKeyboardHelper;
import com.android.internal.widget.PasswordEntryKeyboardView;

import java.util.List;

/**
 * Wizard for choosing an additional backup PIN, with three stages
 */
public class ChooseLockAdditionalPin extends PreferenceActivity {

    /**
     * Every caller, including the fragment's getActivity().getIntent(), gets a copy of the launch
     * intent with these extras added. As a result PreferenceActivity opens the PIN fragment
     * directly with no header list, and the original extras stay readable.
     */
    @Override
    public Intent getIntent() {
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, ChooseLockAdditionalPinFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    /**
     * Accepts only the PIN fragment's class name, so an intent naming any other fragment is
     * refused.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return ChooseLockAdditionalPinFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence msg = getText(R.string.lock_settings_picker_additional_title);
        
        showBreadCrumbs(msg, msg);
    }

    public static class ChooseLockAdditionalPinFragment extends Fragment
            implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
        private TextView mHeaderText;

        private TextView mLockText;

        private TextView mPasswordEntry;

        /**
         * Defaults allow 4 to 16 characters. Intent extras can override them, and signature mode
         * forces 4 to 8 in onCreate.
         */
        private int mPasswordMinLength = 4;
        private int mPasswordMaxLength = 16;

        private int mPasswordMinLetters = 0;
        private int mPasswordMinUpperCase = 0;
        private int mPasswordMinLowerCase = 0;
        private int mPasswordMinSymbols = 0;
        private int mPasswordMinNumeric = 0;
        private int mPasswordMinNonLetter = 0;
        /**
         * Selects which character rule validatePassword enforces and is passed to
         * saveLockBackupPin with the PIN.
         */
        private int mRequestedQuality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
        private int mFirstLockQuality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
        private boolean isFallback = false;
        private boolean isBlock = false;
        private boolean isSignature = false;
        /**
         * Pattern in string form from the "firstlock" extra. It is only turned into cells by
         * stringToPattern at save time.
         */
        private String mFirstLockString;

        protected List<LockPatternView.Cell> mChosenPattern = null;
        private boolean isSignatureOwnAdditionalPin;
        private boolean isSetLockToSignature;
        /**
         * PIN accepted in the Introduction stage and compared against the confirmation entry. It
         * is kept in the saved state so a rotation between the two entries does not lose it.
         */
        private String mFirstPin;
        private KeyboardView mKeyboardView;
        private Button mCancelButton;
        private Button mNextButton;
        private InputMethodManager mInputMethodManager;
        private PasswordEntryKeyboardHelper mKeyboardHelper;
        private LockPatternUtils mLockPatternUtils;
        private ChooseLockSettingsHelper mChooseLockSettingsHelper;
        private Stage mUiStage = Stage.Introduction;
        /**
         * Message 1 carries the Stage to return to. showError posts it with a delay and onPause
         * cancels it.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    updateStage((Stage) msg.obj);
                }
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mLockPatternUtils = new LockPatternUtils(getActivity(), new LockSettingsStandIn(getActivity()));
            Intent intent = getActivity().getIntent();
		
	    // Both qualities start from the same extra, but mRequestedQuality is recomputed below, so
	    // only mFirstLockQuality keeps this raw value.
	    mRequestedQuality = intent.getIntExtra(LockPatternUtils.PASSWORD_TYPE_KEY,mRequestedQuality);
	    mFirstLockQuality = intent.getIntExtra(LockPatternUtils.PASSWORD_TYPE_KEY,mFirstLockQuality);
	    mFirstLockString = intent.getStringExtra("firstlock");
	    mPasswordMinLength = intent.getIntExtra("lockscreen.password_min", mPasswordMinLength);
	    mPasswordMaxLength = intent.getIntExtra("lockscreen.password_max", mPasswordMaxLength);
	    isFallback = intent.getBooleanExtra("lockscreen.biometric_weak_fallback", false);
	    isBlock = intent.getBooleanExtra("Block", false);
	    isSignature = intent.getBooleanExtra("lockscreen.signature_fallback", false);

            mInputMethodManager = (InputMethodManager)getActivity()
                  .getSystemService(Context.INPUT_METHOD_SERVICE);

            // The requested quality is raised to at least what device policy requires. For
            // example, an extra of NUMERIC with a stricter policy quality uses the policy value.
            mRequestedQuality = Math.max(intent.getIntExtra(LockPatternUtils.PASSWORD_TYPE_KEY,mRequestedQuality),
                ((DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE)).getPasswordQuality(null));

            mChooseLockSettingsHelper = new ChooseLockSettingsHelper(getActivity());

            isSignatureOwnAdditionalPin = intent.getBooleanExtra("SignatureOwnAdditionalPin", false);
            // Signature mode ignores the length and quality extras read above and fixes them at 4
            // to 8 characters and PASSWORD_QUALITY_SOMETHING.
            if(isSignatureOwnAdditionalPin) {
                isSetLockToSignature = intent.getBooleanExtra("SignatureLockSetting", false);
                mPasswordMinLength = 4;
                mPasswordMaxLength = 8;
                mRequestedQuality = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
                mFirstLockQuality = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.additional_pin, container, false);
            if (Utils.isTablet(null)) {
                if (container instanceof PreferenceFrameLayout) {
                    ((PreferenceFrameLayout.LayoutParams) view.getLayoutParams()).removeBorders = true;
                }
            }

            mCancelButton = (Button) view.findViewById(R.id.cancel_button);
            mCancelButton.setOnClickListener(this);
            mNextButton = (Button) view.findViewById(R.id.next_button);
            mNextButton.setOnClickListener(this);

            mKeyboardView = (PasswordEntryKeyboardView) view.findViewById(R.id.keyboard);
            mPasswordEntry = (TextView) view.findViewById(R.id.password_entry);
            TextViewFeatures.setWritingBuddyEnabled(mPasswordEntry, false);
            mPasswordEntry.setOnEditorActionListener(this);
            mPasswordEntry.addTextChangedListener(this);
            mPasswordEntry.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            final Activity activity = getActivity();

            // The on-screen keyboard is put in numeric mode, matching the numeric password input
            // type set below.
            mKeyboardHelper = new PasswordEntryKeyboardHelper(activity,mKeyboardView,mPasswordEntry);
            mKeyboardHelper.setKeyboardMode(PasswordEntryKeyboardHelper.KEYBOARD_MODE_NUMERIC);

            mHeaderText = (TextView) view.findViewById(R.id.headerText);
            mLockText = (TextView) view.findViewById(R.id.lock_status);
            mKeyboardView.requestFocus();
            // The numeric password variation masks the typed digits.
            mPasswordEntry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

            Intent intent = getActivity().getIntent();
            // On a fresh start the wizard begins at Introduction. On restore, a missing "ui_stage"
            // leaves mUiStage at its Introduction default without repainting here; onResume
            // repaints anyway.
            if (savedInstanceState == null) {		
                updateStage(Stage.Introduction);
            } else {
                mFirstPin = savedInstanceState.getString("first_pin");
                final String state = savedInstanceState.getString("ui_stage");
                if (state != null) {
                    mUiStage = Stage.valueOf(state);
                    updateStage(mUiStage);
                }
            }
            if (activity instanceof PreferenceActivity) {
                PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
                final int id = R.string.lockpassword_choose_your_password_header;
                CharSequence msg = getText(id);
                preferenceActivity.showBreadCrumbs(msg, msg);
                if (Utils.isTablet(null)) {
                    getActivity().setTitle(msg);
                }
            }

            // The soft keyboard is forced open while the entry has focus and hidden when focus
            // leaves.
            mPasswordEntry.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                @Override
                public void onFocusChange(View v,boolean hasFocus) {
                    if(hasFocus){
                        mInputMethodManager.showSoftInput(mPasswordEntry,InputMethodManager.SHOW_FORCED);
                    } else {
                        mInputMethodManager.hideSoftInputFromWindow(mPasswordEntry.getWindowToken(),0);
                    }
                }
            });
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
	    // Repaints for the current stage and text each time the fragment returns to the
	    // foreground.
	    updateStage(mUiStage);
            mKeyboardView.requestFocus();

            if(isSignatureOwnAdditionalPin) {
                mLockText.setText(R.string.lock_settings_picker_signature_discription_new);
            } else {
                mLockText.setText(R.string.lock_settings_picker_additional_discription_new);
            }
        }

        @Override
        public void onPause() {
            // Drops any pending stage restore so it cannot fire while the fragment is paused.
            mHandler.removeMessages(1);
            super.onPause();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("ui_stage", mUiStage.name());
            outState.putString("first_pin",mFirstPin);
        }

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Log.secD("ChooseLockAdditionalPin", "onActivityResult : requestCode : "+requestCode
                +" resultCode : "+resultCode);
            // Only request code 58 is handled: any result other than OK ends the wizard with
            // RESULT_FIRST_USER. Other codes are ignored.
            switch (requestCode) {
                case 58:
                    if (resultCode != Activity.RESULT_OK) {

                        getActivity().setResult(Activity.RESULT_FIRST_USER);
                        getActivity().finish();
                    }
                    return;
            }
        }

        protected void updateStage(Stage stage) {
            mUiStage = stage;
            updateUi();
        }

        /**
         * Returns null when the PIN is acceptable, otherwise a localized message. Length is
         * checked first, then every character, then the quality rule. For example, "12 4" is
         * rejected at the space, and "12a4" under NUMERIC gets the unsupported-character message.
         * A digits-only "1234" under NUMERIC goes on to the history check. Under quality 458752
         * the history is never checked.
         */
        private String validatePassword(String password) {
            String error = null;
            if (password.length() < mPasswordMinLength) {
                error = getString(R.string.lockpassword_password_too_short, mPasswordMinLength);
            } else if (password.length() > mPasswordMaxLength) {
                error = getString(R.string.lockpassword_password_too_maxlength, mPasswordMaxLength);
            } else {
                int letters = 0;
                int numbers = 0;
                int symbols = 0;
                int nonletter = 0;
                for (int i = 0; i < password.length(); i++) {
                    final char c = password.charAt(i);

                    // only printable ASCII characters are allowed
                    if (c <= 0x20 || c > 0x7f)  {
                        return (getString(R.string.unsupported_additional_char));
                    }

                    // Digits count as numbers, ASCII letters of either case count as letters, and
                    // every other accepted character counts as a symbol. Digits and symbols both
                    // count toward nonletter.
                    if (c < '0' || c > '9') {
                        if (c >= 'A' && c <= 'Z') {
                            letters++;
                        } else if (c >= 'a' && c <= 'z') {
                            letters++;
                        } else {
                            symbols++;
                            nonletter++;
                        }
                    } else {
                        numbers++;
                        nonletter++;
                    }
                }
                // Only letter and symbol counts decide the result here. The other counters are
                // computed but not compared to any minimum.
                if (DevicePolicyManager.PASSWORD_QUALITY_NUMERIC == mRequestedQuality
                        && (letters > 0 || symbols > 0)) {
                    error = getString(R.string.unsupported_additional_char_SOMETHING);
                } else if (458752 == mRequestedQuality) {
                    if (letters > 0 || symbols > 0) {
                        error = getString(R.string.lockpassword_password_numeric_complex_fail);
                    }
                } else {
                    if (LockPatternUtilsSec.checkPasswordHistory(mLockPatternUtils, password)) {
                        error = getString(R.string.lockpassword_password_recently_used);
                    }
                    else {
                        error = null;
                    }
                }
            }
            return error;
        }

        /**
         * Does nothing on empty input. errorMsg is set only in the Introduction stage, so only
         * that stage can show a timed error.
         */
        private void handleNext() {
            boolean lockVirgin = false;
            final String pin = mPasswordEntry.getText().toString();
            if (TextUtils.isEmpty(pin)) {
                return;
            }
            String errorMsg = null;
            if (mUiStage == Stage.Introduction) {
                errorMsg = validatePassword(pin);
                if(null == errorMsg) {
                    // Clearing the field after the stage change fires afterTextChanged. With empty
                    // text, updateUi then shows the confirm prompt and disables Next.
                    mFirstPin = pin;
                    updateStage(Stage.NeedToConfirm);
                    mPasswordEntry.setText("");
                }
            } else if (mUiStage == Stage.NeedToConfirm) {
                if (mFirstPin.equals(pin)) {	
                    // Signature mode writes 0 to the smart-lock setting and saves only the
                    // signature backup PIN. It returns early, skipping the pattern save and the
                    // broadcast below.
                    if (isSignatureOwnAdditionalPin) {
                        android.provider.Settings.System.putInt(
                                getActivity().getContentResolver(),
                                "db_lockscreen_is_smart_lock", 0);
                        saveAdditionalPinForSignatureAndFinish(pin);
                        return;
                    }
		
                    // Checked before this method saves any pattern, so it reflects whether a
                    // pattern existed before this wizard ran.
                    if (!LockPatternUtilsSec.isPatternEverChosen(mLockPatternUtils)) {
                        lockVirgin = true;
                    }
                    // In the Block path, a disabled lock screen is re-enabled first. The PIN and
                    // pattern are then saved with the four-argument overload, smart unlock is
                    // enabled, and the setting is written as 1.
                    if(isBlock) {
                        if (mLockPatternUtils.isLockScreenDisabled(UserHandle.myUserId())) {
                            mChooseLockSettingsHelper.utils().setLockScreenDisabled(false, UserHandle.myUserId());
                        }	
                        mChosenPattern = LockPatternUtilsSec.stringToPattern(mFirstLockString);
                        LockPatternUtilsSec.saveLockBackupPin(mLockPatternUtils, pin,mRequestedQuality);
                        LockPatternUtilsSec.saveLockPattern(mLockPatternUtils, mChosenPattern,isFallback,isSignature,isBlock);
                        LockPatternUtilsSec.setLockPatternEnabled(mLockPatternUtils, true);
                        LockPatternUtilsSec.setSmartUnlockEnabled(mLockPatternUtils, true);
                        android.provider.Settings.System.putInt(getActivity().getContentResolver(),
			"db_lockscreen_is_smart_lock",1);
                    } else {
                        // The non-Block path clears the existing lock before saving the new backup
                        // PIN and pattern, and writes 0 to the smart-lock setting.
                        LockPatternUtilsSec.clearLock(mLockPatternUtils, isFallback);
                        LockPatternUtilsSec.saveLockBackupPin(mLockPatternUtils, pin,mRequestedQuality);
                        mChosenPattern = LockPatternUtilsSec.stringToPattern(mFirstLockString);
                        LockPatternUtilsSec.saveLockPattern(mLockPatternUtils, mChosenPattern,isFallback);
                        LockPatternUtilsSec.setLockPatternEnabled(mLockPatternUtils, true);
                        if (mFirstLockString == null && !isFallback) {
                            // no pattern to back up (the lock type chooser's PIN): the PIN is the lock
                            mLockPatternUtils.setLockCredential(LockscreenCredential.createPin(pin),
                                    LockscreenCredential.createNone(), UserHandle.myUserId());
                        }
                        android.provider.Settings.System.putInt(getActivity().getContentResolver(),
			"db_lockscreen_is_smart_lock",0);
                    }
		    // After either save path, a broadcast with this action is sent before the wizard
		    // finishes.
		    Intent intentClear = new Intent();
		    intentClear.setAction("android.settings.SECURITY_WARNING_CLEAR");
                    getActivity().sendBroadcast(intentClear);
                    if (lockVirgin) {
                        mLockPatternUtils.setVisiblePatternEnabled(true, UserHandle.myUserId());
                    }
                    getActivity().setResult(Activity.RESULT_FIRST_USER);
                    getActivity().finish();
                } else {
                    // On a mismatch, all the text is selected so the next key press replaces it.
                    // That edit then returns the stage to NeedToConfirm through afterTextChanged.
                    updateStage(Stage.ConfirmWrong);
                    final CharSequence tmp = mPasswordEntry.getText();
                    if (tmp != null) {
                        Selection.setSelection((Spannable) tmp, 0, tmp.length());
                    }
                }
            }
            // The error text shows now and reverts to the current stage's UI after the delay set
            // in showError.
            if (errorMsg != null) {
                showError(errorMsg, mUiStage);
            }
        }

        @Override
        public void onClick(View v) {
            // Cancel hides the keyboard and finishes without setting a result.
            switch (v.getId()) {
                case R.id.cancel_button:
                    mInputMethodManager.hideSoftInputFromWindow(mPasswordEntry.getWindowToken(), 0);
                    getActivity().finish();
                    break;
                case R.id.next_button:
                    handleNext();
                    break;
            }
        }

        /**
         * Each stage pairs a header string with a Next-button label. updateUi uses numericHint
         * whenever it is not showing live validation.
         */
        protected enum Stage {

            Introduction(R.string.lockpassword_choose_your_password_header,
                R.string.lockpassword_continue_label),
            NeedToConfirm(R.string.lockpassword_confirm_your_additional_header,
                R.string.lockpassword_confirm_label),
            ConfirmWrong(R.string.lockpassword_confirm_passwords_dont_match,
                R.string.lockpassword_continue_label);

            public final int numericHint;
            public final int buttonText;

            Stage(int hintInNumeric, int nextButtonText) {
                this.numericHint = hintInNumeric;
                this.buttonText = nextButtonText;
            }
        }

        /**
         * Removing earlier messages before sending means only the latest error's restore fires,
         * 3000 ms after this call.
         */
        private void showError(String msg, final Stage next) {
            mHeaderText.setText(msg);
            Message mesg = mHandler.obtainMessage(1, next);
            mHandler.removeMessages(1);
            mHandler.sendMessageDelayed(mesg, 3000);
        }

        /**
         * IME_NULL covers the hardware Enter key, so Enter, Done and Next all behave like the Next
         * button.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            if ((actionId == EditorInfo.IME_NULL)
                    || (actionId == EditorInfo.IME_ACTION_DONE)
                    || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                handleNext();
                result = true;
            }
            return result;
        }

        /**
         * In Introduction with text, the header shows live validation. For example, with a minimum
         * of 4, "12" shows the too-short message and disables Next, while a valid "1234" shows the
         * press-continue prompt and enables it.
         */
        private void updateUi() {
            final String password = mPasswordEntry.getText().toString();
            final int length = password.length();
            if (mUiStage == Stage.Introduction && length > 0) {
                if (length < mPasswordMinLength) {
                    String msg = getString(R.string.lockpassword_password_too_short,mPasswordMinLength);
                    mHeaderText.setText(msg);
                    mNextButton.setEnabled(false);
                } else {
                    String error = validatePassword(password);
                    if (error != null) {
                        mHeaderText.setText(error);
                    } else {
                        mHeaderText.setText(R.string.lockpassword_press_continue);
                        mNextButton.setEnabled(true);
                    }
                }
            } else {
                // Every other case shows the stage's hint, and Next is enabled as soon as any text
                // is present.
                mHeaderText.setText(mUiStage.numericHint);
                mNextButton.setEnabled(length > 0);
            }
            mNextButton.setText(mUiStage.buttonText);

            // drop the last typed character once the maximum length is exceeded
            if (validatePasswordLength(password) > 0) {
                // Deleting the final character fires afterTextChanged again, which reruns updateUi
                // on the shortened text. With a maximum of 16, a 17th digit is removed and the
                // toast is shown.
                int len = mPasswordEntry.getText().length();
                mPasswordEntry.getEditableText().delete(len-1,len);
                Toast.makeText(getActivity(),
                    getString(R.string.lockpassword_password_too_maxlength,mPasswordMaxLength),
                    Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Returns -1 below the minimum, 1 above the maximum and 0 otherwise. updateUi acts only on
         * 1.
         */
        private int validatePasswordLength(String password) {
            int result = 0;
            if(password.length() < mPasswordMinLength) {
                result = -1;
            } else if(password.length() > mPasswordMaxLength) {
                result = 1;
            } else {
                result = 0;
            }
            return result;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Any edit after a mismatch moves the stage back to NeedToConfirm before repainting, so
         * the confirm prompt replaces the mismatch message.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (mUiStage == Stage.ConfirmWrong) {
                mUiStage = Stage.NeedToConfirm;
            }
            updateUi();
        }
        /**
         * Saves the PIN as the signature backup. If the "SignatureLockSetting" extra was set, it
         * also clears the current lock and calls setLockAsSignature(false), then finishes with
         * RESULT_FIRST_USER.
         */
        private void saveAdditionalPinForSignatureAndFinish(String pin) {
            LockPatternUtilsSec.saveSignatureBackupPin(mLockPatternUtils, pin);
            if (isSetLockToSignature) {
                LockPatternUtilsSec.clearLock(mLockPatternUtils, false);
                LockPatternUtilsSec.setLockAsSignature(mLockPatternUtils, false);
            }
            getActivity().setResult(Activity.RESULT_FIRST_USER);
            getActivity().finish();
        }
    }
}
