package com.android.settings_ex.nfc;

import android.content.Context;
import android.widget.Switch;

import com.android.settings_ex.SettingSwitchEnabler;

/**
 * Header and action-bar switch of S Beam: follows the system setting sbeam_mode. When the S
 * Beam screen runs from help, its controller shows the help while S Beam is off and dismisses it
 * once it is on.
 */
public class SBeamEnabler extends SettingSwitchEnabler {
    /** Shown by the S Beam screen while it runs from help. */
    public interface ISBeamHelpController {
        void show();
        void dismiss();
    }

    private final ISBeamHelpController mHelpController;

    public SBeamEnabler(Context context, Switch switch_, ISBeamHelpController helpController) {
        super(context, switch_, "sbeam_mode");
        mHelpController = helpController;
    }

    public void procOnResume() {
        resume();
    }

    public void procOnPause() {
        pause();
        if (mHelpController != null) {
            mHelpController.dismiss();
        }
    }

    @Override
    protected void updateSwitch() {
        super.updateSwitch();
        if (mHelpController != null) {
            if (isOn()) {
                mHelpController.dismiss();
            } else {
                mHelpController.show();
            }
        }
    }
}
