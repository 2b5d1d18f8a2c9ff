/*
 * Shows the accessibility preferences as a setup wizard step. The action bar is hidden, the layout
 * supplies a next button, and pressing it finishes the activity with RESULT_OK. Fragments opened
 * from here are routed to SubSettings, tablets get a single pane, and the window is set to draw
 * under a translucent status bar.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.secutil.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class AccessibilitySettingsSetupWizard extends PreferenceActivity  implements View.OnClickListener {
    private static final String TAG = AccessibilitySettingsSetupWizard.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActionBar() != null) {
            getActionBar().hide();
        }
        setContentView(R.layout.setting_setup_wizard_layout_accessibility);
        final View nextBtn = findViewById(R.id.next_button);
        nextBtn.setOnClickListener(this);

        // An empty Button gets the "next" label followed by an arrow image.
        if (nextBtn instanceof Button) {
            Log.secD(TAG, "Next is Button instance");
            Button tmpNextBtn = (Button)nextBtn;
            if("".equals(tmpNextBtn.getText())) {
                final String original_str = getResources().getString(R.string.next);
                tmpNextBtn.setText(Utils.makeStringWithImage(original_str, 
                        getResources().getDrawable(R.drawable.setup_wizard_tw_tab_arrow_icon_normal_light),-10));
            }
        } else {
            Log.secD(TAG, "Next is LinearLayout instance");
        }
        setIndicatorTransparency();
    }
    
    /**
     * The next button is the only view registered here, so any click ends the step successfully
     * and the caller receives RESULT_OK.
     */
    public void onClick(View v) {
        setResult(Activity.RESULT_OK);
        finish();
    }
    @Override
    public Intent onBuildStartFragmentIntent(String fragmentName, Bundle args,
                                             int titleResId, int shortTitleResId) {
        // Keeps the fragment name, arguments and titles that the superclass put in the intent, but
        // makes SubSettings the activity that hosts them.
        Intent intent = super.onBuildStartFragmentIntent(fragmentName, args, titleResId,
                shortTitleResId);
        intent.setClass(this, SubSettings.class);
        return intent;
    }
    @Override
    public boolean onIsMultiPane() {
        // Returns false on tablets, which forces a single pane; other devices keep
        // PreferenceActivity's own choice.
        return Utils.isTablet(null) ? false : super.onIsMultiPane();
    }
    private void setIndicatorTransparency(){
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lets content lay out behind the status bar, and the
        // translucent-status flag added below lets that content show through it.
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flag); 
        WindowManager.LayoutParams wmLp = getWindow().getAttributes();
        wmLp.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
