/*
 * Shows a setup-wizard screen whose Next control resets the default home-screen handler and
 * returns a result to the caller. onCreate hides the action bar, inflates the layout, adds window
 * flags, and gives the Next control a label when it has none. The click handler calls setEasyMode
 * unless the sales-code property matches the excluded value, and launches an external activity for
 * two product names. It then sets a result code and finishes. setEasyMode picks one of two
 * launcher components as the preferred HOME handler according to the easy_mode_switch setting.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.secutil.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class FeatureSettingsSetupWizard extends Activity {
    private static final String TAG = FeatureSettingsSetupWizard.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked for null because a window without an action bar returns none.
        if (getActionBar() != null)
            getActionBar().hide();

        setContentView(R.layout.tw_device_settings_feature_info_setup_wizard);
        setIndicatorTransparency();

        // Depending on the layout, this view is either a Button or another view type; the branch
        // after the listener handles both.
        View button_next = findViewById(R.id.button_next);
        button_next.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // When ro.csc.sales_code equals the excluded code, the home-screen preference is
                // left untouched.
                if (!"DCM".equals(SystemProperties.get("ro.csc.sales_code"))) {
                    setEasyMode();
                }

                // For the two listed product names, an external activity is started in a new task.
                // If it is not installed, the exception is logged and the flow continues, so a
                // result is still set and the wizard still finishes.
                if ("jflteuc".equals(SystemProperties.get("ro.product.name"))
                        || "jactivelteuc".equals(SystemProperties
                                .get("ro.product.name"))) {
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName cName = new ComponentName(
                                "com.att.android.digitallocker",
                                "com.att.android.digitallocker.activities.SplashActivity");
                        intent.setComponent(cName);
                        intent.putExtra("launchSource", "Samsung");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Log.i(TAG, "AT&T Locker not found");
                    }

                    // These products report result code 14 instead of RESULT_OK, whether or not
                    // the launch succeeded.
                    setResult(14);
                } else {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });

        if (button_next instanceof Button) {
            Log.secD(TAG, "Next is Button instance");
            Button nextBtn = (Button) button_next;
            // The label is replaced only when the layout supplied no text. The next string is
            // combined with the arrow drawable by makeStringWithImage, and -10 is passed through
            // to it.
            if ("".equals(nextBtn.getText())) {
                String original_str = getResources().getString(
                        R.string.next);
                nextBtn.setText(Utils.makeStringWithImage(original_str,
                        getResources().getDrawable(
                                R.drawable.tw_next_arrow_01_dark_btn),
                        -10));
            }
        } else {
            Log.secD(TAG, "Next is LinearLayout instance");
            // The text view is optional in this layout variant, hence the null check.
            TextView nextBtnText = (TextView) findViewById(R.id.button_text);
            if (nextBtnText != null) {
                nextBtnText.setText(R.string.next);
            }
        }
    }

    /**
     * ORs both fullscreen flags into the window's current attributes object.
     */
    private void setIndicatorTransparency() {
        WindowManager.LayoutParams wmLp = getWindow().getAttributes();
        wmLp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
    }

    /**
     * Clearing both launcher packages' preferred activities first means the preference added below
     * is the only one left. easy_mode_switch reads as 1 when unset. The value 0 selects the second
     * launcher component, and any other value keeps the first.
     */
    private void setEasyMode() {
        getPackageManager().clearPackagePreferredActivities(
                "com.sec.android.app.easylauncher");
        getPackageManager().clearPackagePreferredActivities(
                "com.sec.android.app.launcher");
        int isEasy = android.provider.Settings.System.getInt(
                getContentResolver(),
                "easy_mode_switch", 1);

        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_MAIN);
        mIntentFilter.addCategory(Intent.CATEGORY_HOME);
        mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        // The full set of HOME candidates the preference chooses among; mDefaultCN must be one of
        // them.
        ComponentName[] components = {
                new ComponentName("com.sec.android.app.launcher",
                        "com.android.launcher2.Launcher"),
                new ComponentName("com.sec.android.app.easylauncher",
                        "com.sec.android.app.easylauncher.Launcher") };

        ComponentName mDefaultCN = new ComponentName(
                "com.sec.android.app.launcher",
                "com.android.launcher2.Launcher");
        if (isEasy == 0) {
            mDefaultCN = new ComponentName("com.sec.android.app.easylauncher",
                    "com.sec.android.app.easylauncher.Launcher");
        }

        // Registers the chosen component as the preferred match for MAIN with the HOME and DEFAULT
        // categories, at MATCH_CATEGORY_EMPTY match quality.
        getPackageManager().addPreferredActivity(mIntentFilter, IntentFilter.MATCH_CATEGORY_EMPTY,
                components, mDefaultCN);
    }
}
