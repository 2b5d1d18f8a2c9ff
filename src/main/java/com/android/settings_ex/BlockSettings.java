/*
 * Shows block settings for calls and messages, where each row's summary reflects an integer mode
 * read from Settings.System, and lets the user change a mode through a single-choice dialog.
 * onCreate uses a CSC feature flag to choose between one combined call row and separate voice and
 * video rows, and onResume refreshes the summaries. A row click maps the preference to dialog id
 * 1–4 and onCreateDialog builds the matching dialog. That builder stores the id in
 * mRejectModeDlgId so the shared setBlockMode knows which key to write when an item is picked. The
 * chosen list position is stored as the mode itself, and updateSummary then redraws every row.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.sec.android.app.CscFeature;

public class BlockSettings extends SettingsPreferenceFragment {

    /**
     * Rewritten on every onCreate from the feature flag; because it is static, the latest value is
     * shared by all instances of this fragment.
     */
    private static boolean mIsCallSeparate = false;

    private PreferenceScreen mCallBlockMode;
    private PreferenceScreen mVoiceCallBlockMode;
    private PreferenceScreen mVideoCallBlockMode;
    private PreferenceScreen mMessageBlockMode;
    /**
     * Position of the checked item in the open dialog; it doubles as the stored mode value, since
     * setBlockMode writes it unchanged.
     */
    private int mListIndex;
    /**
     * Dialog id 1–4 of the most recently built dialog; setBlockMode reads it to choose the
     * settings key, so it must be set before any item is picked.
     */
    private int mRejectModeDlgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML is expected to declare both the combined and the separate call rows; one set is
        // removed below depending on the feature flag.
        addPreferencesFromResource(R.xml.block_settings);

        if (CscFeature.getInstance().getEnableStatus("CscFeature_VoiceCall_EnableSeparateCallReject")) {
            mIsCallSeparate = true;
        } else {
            mIsCallSeparate = false;
        }

        // Only one layout survives. With separate reject, the combined "call_block" row is removed
        // and only the voice and video fields are set; otherwise it is the reverse. Fields for
        // removed rows are left null, and updateSummary and onPreferenceTreeClick rely on that to
        // skip them.
        if (mIsCallSeparate) {
            getPreferenceScreen().removePreference(findPreference("call_block"));
            mVoiceCallBlockMode = (PreferenceScreen) findPreference("voice_callblock_mode_preference");
            mVideoCallBlockMode = (PreferenceScreen) findPreference("video_callblock_mode_preference");
            mCallBlockMode = null;
        } else {
            mCallBlockMode = (PreferenceScreen) findPreference("callblock_mode_preference");
            mVoiceCallBlockMode = null;
            mVideoCallBlockMode = null;
            getPreferenceScreen().removePreference(findPreference("voice_call_block"));
            getPreferenceScreen().removePreference(findPreference("video_call_block"));
        }

        mMessageBlockMode = (PreferenceScreen) findPreference("messageblock_mode_preference");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on each resume so that values changed while the screen was hidden show up in
        // the summaries.
        updateSummary();
    }

    /**
     * Mode shared by the combined row and the voice row; both read and write the same
     * "autoreject_mode" key, which defaults to 2 when unset.
     */
    private int getCallBlockMode() {
        return Settings.System.getInt(getContentResolver(),
                "autoreject_mode", 2);
    }

    /**
     * Writes the picked mode under the key for the dialog id saved by the last make*Dialog call.
     * Ids 1 and 2 both go to "autoreject_mode", 3 to the video key and 4 to the message key; any
     * other id writes nothing.
     */
    private void setBlockMode(int mode) {
        final int dlgId = getModeDialogId();

        if (dlgId == 1) {
            Settings.System.putInt(getContentResolver(),
                    "autoreject_mode", mode);
        } else if (dlgId == 2) {
            Settings.System.putInt(getContentResolver(),
                    "autoreject_mode", mode);
        } else if (dlgId == 3) {
            Settings.System.putInt(getContentResolver(),
                    "autoreject_videocall_mode", mode);
        } else if (dlgId == 4) {
            Settings.System.putInt(getContentResolver(),
                    "messageblock_mode", mode);
        }
    }

    private int getVideoBlockMode() {
        return Settings.System.getInt(getContentResolver(),
                "autoreject_videocall_mode", 2);
    }

    private int getMessageBlockMode() {
        return Settings.System.getInt(getContentResolver(),
                "messageblock_mode", 2);
    }

    /**
     * Sets each row that still exists to the summary string for its current mode. A mode of 1
     * picks the contacts text, 2 the block-all text, and every other value, including 0, the
     * unknown-numbers text. For example, a stored "messageblock_mode" of 2 makes the message row
     * show block_settings_message_block_all. Rows removed in onCreate are null and are skipped.
     */
    private void updateSummary() {
        int mBlockMode;

        if (mCallBlockMode != null) {
            mBlockMode = getCallBlockMode();

            int res_id;
            if (mBlockMode == 1) {
                res_id = R.string.block_settings_call_block_contacts;
            } else if (mBlockMode == 2) {
                res_id = R.string.block_settings_call_block_all;
            } else {
                res_id = R.string.block_settings_call_block_unknown_numbers;
            }
            mCallBlockMode.setSummary(res_id);
        }

        if (mVoiceCallBlockMode != null) {
            // The voice row reads the same setting as the combined row but uses its own contacts
            // string.
            mBlockMode = getCallBlockMode();

            int res_id;
            if (mBlockMode == 1) {
                res_id = R.string.block_settings_voice_block_contacts;
            } else if (mBlockMode == 2) {
                res_id = R.string.block_settings_call_block_all;
            } else {
                res_id = R.string.block_settings_call_block_unknown_numbers;
            }
            mVoiceCallBlockMode.setSummary(res_id);
        }

        if (mVideoCallBlockMode != null) {
            mBlockMode = getVideoBlockMode();

            int res_id;
            if (mBlockMode == 1) {
                res_id = R.string.block_settings_video_block_contacts;
            } else if (mBlockMode == 2) {
                res_id = R.string.block_settings_call_block_all;
            } else {
                res_id = R.string.block_settings_call_block_unknown_numbers;
            }
            mVideoCallBlockMode.setSummary(res_id);
        }

        if (mMessageBlockMode != null) {
            mBlockMode = getMessageBlockMode();

            int res_id;
            if (mBlockMode == 1) {
                res_id = R.string.block_settings_message_block_contacts;
            } else if (mBlockMode == 2) {
                res_id = R.string.block_settings_message_block_all;
            } else {
                // Messages reuse the call unknown-numbers string for every mode other than 1 and
                // 2.
                res_id = R.string.block_settings_call_block_unknown_numbers;
            }
            mMessageBlockMode.setSummary(res_id);
        }
    }

    /**
     * Returns the stored mode for the dialog's setting, which serves as the preselected item
     * index; an id outside 1–4 gives 0.
     */
    private int getIndexFromValue(int dlgId) {
        int index = 0;

        if (dlgId == 1) {
            index = getCallBlockMode();
        } else if (dlgId == 2) {
            index = getCallBlockMode();
        } else if (dlgId == 3) {
            index = getVideoBlockMode();
        } else if (dlgId == 4) {
            index = getMessageBlockMode();
        }

        return index;
    }

    private int getModeDialogId() {
        return mRejectModeDlgId;
    }

    private void setModeDialogId(int dlgId) {
        mRejectModeDlgId = dlgId;
    }

    /**
     * Builds the combined-call dialog. The stored mode is loaded as the initial checked position
     * and the id is saved at build time, so a later pick is written to "autoreject_mode".
     */
    private Dialog makeCallBlockDialog(int id) {
        mListIndex = getIndexFromValue(id);
        setModeDialogId(id);

        // The positive button is given no label, and Cancel has an empty listener, so Cancel only
        // closes the dialog and leaves the setting unchanged.
        Dialog CallBlockDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.block_settings_dialog_title_call)
                .setPositiveButton(null, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setSingleChoiceItems(R.array.block_settings_call_block, mListIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking an item saves it at once, with no confirm step. The position
                        // becomes the mode (the third item, position 2, stores 2), then the dialog
                        // closes and all summaries are redrawn.
                        mListIndex = which;
                        setBlockMode(mListIndex);
                        dialog.dismiss();

                        updateSummary();
                        return;
                    }
                })
                .create();

        return CallBlockDialog;
    }

    /**
     * Same flow as the combined dialog, with the voice title and list; id 2 writes the same
     * "autoreject_mode" key as id 1.
     */
    private Dialog makeVoiceCallBlockDialog(int id) {
        mListIndex = getIndexFromValue(id);
        setModeDialogId(id);

        Dialog VoiceCallBlockDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.block_settings_dialog_title_voice_call)
                .setPositiveButton(null, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setSingleChoiceItems(R.array.block_settings_voice_call_block, mListIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListIndex = which;
                        setBlockMode(mListIndex);
                        dialog.dismiss();

                        updateSummary();
                        return;
                    }
                })
                .create();

        return VoiceCallBlockDialog;
    }

    /**
     * Same flow for video calls; id 3 reads and writes "autoreject_videocall_mode".
     */
    private Dialog makeVideoCallBlockDialog(int id) {
        mListIndex = getIndexFromValue(id);
        setModeDialogId(id);

        Dialog VideoCallBlockDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.block_settings_dialog_title_video_call)
                .setPositiveButton(null, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setSingleChoiceItems(R.array.block_settings_video_call_block, mListIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListIndex = which;
                        setBlockMode(mListIndex);
                        dialog.dismiss();

                        updateSummary();
                        return;
                    }
                })
                .create();

        return VideoCallBlockDialog;
    }

    /**
     * Same flow for messages; id 4 reads and writes "messageblock_mode".
     */
    private Dialog makeMessageBlockDialog(int id) {
        mListIndex = getIndexFromValue(id);
        setModeDialogId(id);

        Dialog MessageBlockDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.block_settings_dialog_title_message)
                .setPositiveButton(null, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setSingleChoiceItems(R.array.block_settings_message_block, mListIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListIndex = which;
                        setBlockMode(mListIndex);
                        dialog.dismiss();

                        updateSummary();
                        return;
                    }
                })
                .create();

        return MessageBlockDialog;
    }

    /**
     * Maps dialog ids to builders; the numbers must match those passed to showDialog in
     * onPreferenceTreeClick. Ids outside 1–4 return null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 1: {
                dialog = makeCallBlockDialog(id);
                break;
            }
            case 2: {
                dialog = makeVoiceCallBlockDialog(id);
                break;
            }
            case 3: {
                dialog = makeVideoCallBlockDialog(id);
                break;
            }
            case 4: {
                dialog = makeMessageBlockDialog(id);
                break;
            }
            default:{
                dialog = null;
            }
        }

        return dialog;
    }

    /**
     * Routes clicks on the four block rows to their dialogs by identity comparison and reports
     * them as handled; any other preference goes to the superclass. Rows removed in onCreate have
     * null fields, so they never match a clicked preference.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen prefScreen, Preference pref) {

        if (pref == mCallBlockMode) {
            showDialog(1);
        } else if (pref == mVoiceCallBlockMode) {
            showDialog(2);
        } else if (pref == mVideoCallBlockMode) {
            showDialog(3);
        } else if (pref == mMessageBlockMode) {
            showDialog(4);
        } else {
            return super.onPreferenceTreeClick(prefScreen, pref);
        }

        return true;
    }

}
