/*
 * Builds the S Beam settings screen. It creates an on/off switch, puts it in the action bar in
 * single-pane layouts, and shows an animated explanation image. It also offers a help menu entry
 * or, when opened from help, a help-dialog controller. The switch and controller go to
 * SBeamEnabler, which receives every resume and pause. Focus is saved and restored across
 * recreation, and any configuration change recreates the whole activity.
 */
package com.android.settings_ex.nfc;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.android.settings_ex.helpdialog.TwHelpAnimatedDialog;
import com.android.settings_ex.helpdialog.TwHelpDialog;
import com.sec.android.app.CscFeature;

public class SBeam extends Fragment {
    /**
     * Built at the end of onCreate and called from onResume and onPause, so onCreate must have run
     * before either.
     */
    private SBeamEnabler mEnabler = null;
    /**
     * Created on every onCreate and always handed to the enabler, even when it is not placed in
     * the action bar.
     */
    private Switch mActionSwitch;
    private Activity mActivity = null;

    private TextView mExplainTextView;
    private ImageView mExplainImageView;

    private TwHelpAnimatedDialog mHelpDialog = null;
    /**
     * Stays null unless the activity was started with the fromHelp extra set to true while the
     * FeliCa feature is off; the enabler then receives null.
     */
    private SBeamEnabler.ISBeamHelpController mHelpCtrl = null;
    /**
     * Guards the controller so a second show creates no second dialog and a dismiss without a show
     * does nothing.
     */
    private boolean mbShowingHelp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();

        mActivity.getApplicationContext();

        mActionSwitch = new Switch(mActivity);

        // The help menu is enabled only when the FeliCa feature is off and isHelp reports true.
        if (!CscFeature.getInstance()
                .getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
            if (isHelp()) {
                setHasOptionsMenu(true);
            }
        }

        if (mActivity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) mActivity;

            // The switch goes into the action bar only when headers are hidden or the layout is
            // single-pane; in a two-pane layout it is not shown there.
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                int padding = mActivity
                        .getResources()
                        .getDimensionPixelSize(R.dimen.action_bar_switch_padding_right);
                mActionSwitch.setPadding(0, 0, padding, 0);
                mActivity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                mActivity.getActionBar().setCustomView(mActionSwitch,
                        new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                mActivity.getActionBar().setTitle(R.string.sbeam_settings_title);
            }
        }

        Intent intent = mActivity.getIntent();

        if (!CscFeature.getInstance()
                .getEnableStatus("CscFeature_FeliCa_EnableFeliCa")) {
            // Coming from help replaces the menu with a dialog controller, and the call below
            // cancels any earlier setHasOptionsMenu(true).
            if (intent != null && intent.getBooleanExtra("fromHelp", false)) {
                mHelpCtrl = new SBeamEnabler.ISBeamHelpController() {
                    @Override
                    public void show() {
                        if (!mbShowingHelp) {
                            // Each show builds a new dialog, because dismiss clears mHelpDialog.
                            createHelpDialog();
                            mHelpDialog.show();
                            mbShowingHelp = true;
                        }
                    }

                    @Override
                    public void dismiss() {
                        if ((mHelpDialog != null) && mbShowingHelp) {
                            mHelpDialog.dismiss();
                            mHelpDialog = null;
                            mbShowingHelp = false;
                        }
                    }
                };
                setHasOptionsMenu(false);
            }
        }

        mEnabler = new SBeamEnabler(mActivity, mActionSwitch, mHelpCtrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_sbeam_settings, container, false);

        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(
                "com.sec.android.app.snotebook");

        // The text is replaced only when that package has no launch intent, so mExplainTextView
        // stays null otherwise and focus handling skips it.
        if (intent == null) {
            mExplainTextView = (TextView) view.findViewById(R.id.sbeam_explain_textview);
            mExplainTextView.setText(R.string.sbeam_title_install_s_pen_memo);
        }

        mExplainImageView = (ImageView) view.findViewById(R.id.sbeam_explain_imageview);
        mExplainImageView.setVisibility(View.VISIBLE);
        mExplainImageView.setBackgroundResource(R.drawable.s_beam_explain_animation);
        // The cast depends on the background resource being a frame animation, which restarts on
        // every view creation.
        AnimationDrawable frameAnim = (AnimationDrawable) mExplainImageView.getBackground();
        frameAnim.start();

        view.setFocusable(false);

        // Restores the focus recorded by onSaveInstanceState under the "FOCUS" key; a missing key
        // or an unmatched value leaves focus unchanged.
        if (savedInstanceState != null) {
            String focusPosition = savedInstanceState.getString("FOCUS");
            if ("IMG".equals(focusPosition) && mExplainImageView != null) {
                mExplainImageView.requestFocus();
            } else if ("TEXT".equals(focusPosition) && mExplainTextView != null) {
                mExplainTextView.requestFocus();
            } else if ("SWITCH".equals(focusPosition) && mActionSwitch != null) {
                mActionSwitch.requestFocus();
            }
        }
        view.setFocusable(false);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mActivity != null) {
            // Recreating rebuilds this fragment, so the switch, enabler and animation are all
            // created again and focus passes through the saved state.
            mActivity.recreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mEnabler.procOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mEnabler.procOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (isHelp()) {
            // The item's id is Menu.NONE (0), which is the value onOptionsItemSelected matches.
            menu.add(0, Menu.NONE, 1, R.string.sbeam_help).setIcon(R.drawable.ic_ab_help_holo_dark)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case Menu.NONE:
                // If downloadable help is supported but the plugin package is absent, a download
                // is requested instead of opening the help section for nfc.
                if (Utils.isHelpHubDownloadableSupported()
                        && !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                    Utils.requestDownloadingResource("default", getActivity());
                } else {
                    Intent intent = new Intent("com.samsung.helphub.HELP");
                    intent.putExtra("helphub:section", "nfc");

                    startActivity(intent);
                }
                break;
            default:
                // Items this fragment did not add fall through to the default handling and its
                // return value.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the first focused view is recorded, checked in the order image, text, switch;
        // nothing is stored when none has focus.
        if (mExplainImageView != null && mExplainImageView.isFocused()) {
            outState.putString("FOCUS", "IMG");
        } else if (mExplainTextView != null && mExplainTextView.isFocused()) {
            outState.putString("FOCUS", "TEXT");
        } else if (mActionSwitch != null && mActionSwitch.isFocused()) {
            outState.putString("FOCUS", "SWITCH");
        }
    }

    private void createHelpDialog() {
        // Called only from the controller's show, which then displays the dialog and sets
        // mbShowingHelp.
        mHelpDialog = new TwHelpAnimatedDialog(mActivity);
        View v = getActivity().getLayoutInflater().inflate(R.layout.sbeam_help_dialog_tw_notitle,
                null);
        mHelpDialog.setContentView(v);
        mHelpDialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.OPAQUE_NO_MOVE);
        mHelpDialog.setShowWrongInputToast(true);
        mHelpDialog.setOwnerActivity(mActivity);
    }

    public boolean isHelp() {
        boolean isHelp = false;
        Context context = mActivity.getApplicationContext();

        // mState is true when easy_mode_switch is 0, which is also the default when the setting is
        // absent. Help is offered only when the setting is nonzero and the help package's
        // versionCode is exactly 2; for example, versionCode 3 gives false.
        boolean mState = (Settings.System.getInt(context.getContentResolver(),
                "easy_mode_switch", 0) == 0);

        if (!mState) {
            try {
                PackageInfo pInfo = mActivity.getApplicationContext().getPackageManager()
                        .getPackageInfo("com.samsung.helphub", 0);

                if (pInfo.versionCode == 2) {
                    isHelp = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return isHelp;
    }
}
