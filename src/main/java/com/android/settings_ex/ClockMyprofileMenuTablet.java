/*
 * Shows the same two-mode chooser as a dialog built from AlertActivity parameters, reusing the
 * clock_myprofile_menu layout and the my_profile_enabled setting in Settings.System. The row index
 * is the stored value: 0 is optimal, 1 is medium. The positive button writes the checked row as is
 * and closes, and the negative button just closes. The preview text and picture follow the checked
 * row, both on click and on resume.
 */
package com.android.settings_ex;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;

public class ClockMyprofileMenuTablet extends AlertActivity implements
        DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Rebuilt on every onCreate; the index of each label is the value written to the setting.
     */
    private static String [] mModeItem = null;

    private ListView mListView;
    private TextView mBodyText;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModeItem = new String [2];
        mModeItem[0] = getResources().getString(R.string.optimal);
        mModeItem[1] = getResources().getString(R.string.medium);

        // All dialog parameters must be filled in before setupAlert builds the dialog from them.
        AlertController.AlertParams ap = mAlertParams;
        final LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ap.mTitle = getResources().getString(R.string.clock_alertdlg_title);
        // The content view is inflated here, so its list, text and image can be looked up in
        // ap.mView before the dialog exists.
        ap.mView = inflater.inflate(R.layout.clock_myprofile_menu, null);
        ap.mNegativeButtonListener = this;
        ap.mPositiveButtonListener = this;
        ap.mNegativeButtonText = getString(R.string.cancel);
        ap.mPositiveButtonText = getString(R.string.okay);

        mListView = (ListView)ap.mView.findViewById(R.id.clock_list);
        mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, mModeItem));
        mListView.setItemsCanFocus(false);
        // The stored value selects the checked row directly, with row 1 as the default when the
        // setting is absent.
        mListView.setItemChecked(Settings.System.getInt(getContentResolver(),
                "my_profile_enabled", 1), true);
        mListView.setOnItemClickListener(this);

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mBodyText = (TextView)ap.mView.findViewById(R.id.clock_modetext);
        mImageView = (ImageView)ap.mView.findViewById(R.id.image);

        // Called last, after every parameter and view reference is set up.
        setupAlert();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch(position){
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

    /**
     * which identifies the dialog button; only the positive button writes the setting, and other
     * values are ignored.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Settings.System.putInt(getContentResolver(),
                        "my_profile_enabled", mListView.getCheckedItemPosition());
                finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateState();
    }

    private void updateState(){
        // Any row other than 0 shows the medium preview. setText takes the resource id directly
        // here.
        if(mListView.getCheckedItemPosition() == 0){
            mBodyText.setText(R.string.high_quality_unlock);
            mImageView.setBackgroundResource(R.drawable.tilttounlock_optimal);

        }else{
            mBodyText.setText(R.string.battery_enhance_unlock);
            mImageView.setBackgroundResource(R.drawable.tilttounlock_medium);
        }
    }

}
