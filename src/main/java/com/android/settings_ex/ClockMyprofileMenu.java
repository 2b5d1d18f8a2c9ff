/*
 * Lets the user pick one of two modes and stores the chosen list position, 0 or 1, as the integer
 * my_profile_enabled in Settings.System. The list position is the stored value, so row order,
 * onItemClick and updateState all rely on 0 meaning optimal and 1 meaning medium. The description
 * text and picture follow the selection. Saving happens either from the OK button or from the
 * action bar apply item. Both first write the selection and then force the value to 0 when the
 * enterprise misc policy reports a current lock screen string. Cancel and home finish without
 * writing.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.enterprise.EnterpriseDeviceManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ClockMyprofileMenu extends Activity implements AdapterView.OnItemClickListener {
    /**
     * The array is rebuilt on every onCreate, and its index doubles as the stored setting value.
     */
    private static String[] mModeItem = null;

    private ListView mListView;
    private TextView mBodyText;
    private ImageView mImageView;
    /**
     * Filled lazily by getEDM, so read it only after getEDM() has run.
     */
    private EnterpriseDeviceManager mEDM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button buttonCancel = null;
        Button buttonOk = null;

        setContentView(R.layout.clock_myprofile_menu);

        // Index 0 must stay optimal and index 1 medium, to match the preview switches below.
        mModeItem = new String[2];
        mModeItem[0] = getResources().getString(R.string.optimal);
        mModeItem[1] = getResources().getString(R.string.medium);

        mListView = (ListView) findViewById(R.id.clock_list);
        mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice,
                mModeItem));
        mListView.setItemsCanFocus(false);
        // The stored value is used directly as the row to check, so it must be 0 or 1. The default
        // is 1 (medium) when the setting has never been written.
        mListView.setItemChecked(Settings.System.getInt(getContentResolver(),
                "my_profile_enabled", 1), true);
        mListView.setOnItemClickListener(this);

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mBodyText = (TextView) findViewById(R.id.clock_modetext);
        mImageView = (ImageView) findViewById(R.id.image);
        buttonOk = (Button) findViewById(R.id.ok_bn);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Writes the checked row index as the setting value.
                Settings.System.putInt(getContentResolver(),
                        "my_profile_enabled", mListView.getCheckedItemPosition());
                // Calling getEDM() first assigns mEDM before it is dereferenced; && stops there if
                // the service is null. For example, picking row 1 writes 1, then writes 0 when a
                // lock screen string is set.
                if (getEDM() != null && mEDM.getMiscPolicy().getCurrentLockScreenString() != null) {
                    Settings.System.putInt(getContentResolver(),
                        "my_profile_enabled", 0);
                }
                finish();
            }
        });

        buttonCancel = (Button) findViewById(R.id.cancel_bn);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        if (Utils.isTablet(this))
            ;
        // Shows home, up and the title, so the up arrow reaches onOptionsItemSelected as
        // android.R.id.home.
        configureActionBar();
    }

    /**
     * Only rows 0 and 1 exist; any other position leaves the preview unchanged.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
        case 0:
            mBodyText.setText(getResources().getString(R.string.high_quality_unlock));
            mImageView.setBackgroundResource(R.drawable.tilttounlock_optimal);
            break;

        case 1:
            mBodyText.setText(getResources().getString(R.string.battery_enhance_unlock));
            mImageView.setBackgroundResource(R.drawable.tilttounlock_medium);
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the preview with the row checked from the stored setting, because a click listener
        // alone would leave it blank until the first tap.
        updateState();
    }

    private void configureActionBar() {

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    private void updateState() {
        // Any position other than 0, including none checked, shows the medium preview.
        if (mListView.getCheckedItemPosition() == 0) {
            mBodyText.setText(getResources().getString(R.string.high_quality_unlock));
            mImageView.setBackgroundResource(R.drawable.tilttounlock_optimal);

        } else {
            mBodyText.setText(getResources().getString(R.string.battery_enhance_unlock));
            mImageView.setBackgroundResource(R.drawable.tilttounlock_medium);
        }
    }

    private EnterpriseDeviceManager getEDM() {
        if (mEDM == null)
            mEDM = (EnterpriseDeviceManager) getSystemService("enterprise_policy");
        return mEDM;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflter = getMenuInflater();
        inflter.inflate(R.menu.actionbar_menu_list, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        // Home and cancel both leave without writing the setting.
        case android.R.id.home:
        case R.id.action_cancel:
            finish();
            return true;
        // Mirrors the OK button's save logic, so any change to how the setting is saved must be
        // made in both places.
        case R.id.action_apply:
            Settings.System.putInt(getContentResolver(),
                    "my_profile_enabled", mListView.getCheckedItemPosition());
            if (getEDM() != null && mEDM.getMiscPolicy().getCurrentLockScreenString() != null) {
                Settings.System.putInt(getContentResolver(),
                    "my_profile_enabled", 0);
            }
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }

    }
}
