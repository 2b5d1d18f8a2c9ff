/*
 * Lets the user set how the lock screen clock text looks: its alignment, font size and color. Each
 * change is written to Settings.System as soon as it happens and shown on a preview TextView.
 * init() first reads the stored values and applies them to the buttons, spinner, color bar and
 * preview, then wires the listeners that keep the preview and storage in step. The
 * SpLitColorPickerView holds the current color, and the GradientColorPickerView pushes custom
 * colors into it. After either changes, reflectSelectedTextFontColor copies the bar's color to the
 * preview and to storage.
 */
package com.android.settings_ex.myprofile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.settings_ex.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Registers itself as the callback for the profile text dialog and for the gradient picker's
 * submit event, so both call straight back into this activity.
 */
public class ClockActivity extends Activity implements EditMyProfileDialog.OnProfileTextChangedListener,GradientColorPickerView.OnCustomColorSubmitListener
{
    /**
     * Built from the runtime class name and used as the tag for every log line here.
     */
    private final String TAG = this.getClass().getName();

    private TextView                 mTvEditProfileLabel;
    private TextView                 mTvPreviewText;
    private Button                   mBtnTextAlignLeft;
    private Button                   mBtnTextAlignCenter;
    private Button                   mBtnTextAlignRight;
    private Spinner                  mSpinnerFontSize;
    private ArrayList<String>        mFontSizeRangeArrayList;

    private EditMyProfileDialog      mEditmyProfileDialog;

    /**
     * Holds the working clock color; reflectSelectedTextFontColor always reads the value to show
     * and save from this bar.
     */
    private SpLitColorPickerView     mSpLitColorPickerBar;
    private GradientColorPickerView  mGradientColorPickerView;

    private Resources                mResources;
    private ContentResolver          mContentResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalization_settings);
        // init has to run after setContentView, because every findViewById lookup in it needs the
        // inflated layout.
        init();
    }

    private void init()
    {
        mResources = getResources();
        mContentResolver = getContentResolver();
        mTvEditProfileLabel = (TextView)findViewById(R.id.my_profile_text);
        mTvEditProfileLabel.setOnClickListener(mViewOnClickListener);
        // Shows the stored profile text length out of 60, so a 12-character text gives "(12/60)";
        // a missing value counts as 0 because getProfileTextFromDB maps null to an empty string.
        mTvEditProfileLabel.setText(mResources.getString(R.string.tw_my_profile_text_application) + "(" + getProfileTextFromDB().length() + "/60)");
        mTvEditProfileLabel.setVisibility(View.GONE);
        mTvPreviewText = (TextView)findViewById(R.id.preview_text);
        mBtnTextAlignLeft = (Button)findViewById(R.id.align_text_left);
        mBtnTextAlignCenter = (Button)findViewById(R.id.align_text_center);
        mBtnTextAlignRight = (Button)findViewById(R.id.align_text_right);
        mBtnTextAlignLeft.setOnTouchListener(mOnTouchListener);
        mBtnTextAlignCenter.setOnTouchListener(mOnTouchListener);
        mBtnTextAlignRight.setOnTouchListener(mOnTouchListener);

        mBtnTextAlignLeft.setOnFocusChangeListener(mFocusChangedListener);
        mBtnTextAlignCenter.setOnFocusChangeListener(mFocusChangedListener);
        mBtnTextAlignRight.setOnFocusChangeListener(mFocusChangedListener);

        // Replays an ACTION_UP on the button that matches the stored alignment, which restores its
        // selected look at start and writes the same value back. Example: stored 1 maps through
        // getViewID to the center button, which saves 1 again.
        updateAlignButtonAndPreviewTextAlignment(findViewById(getViewID(getTextAlignSettingsFromDB())), MotionEvent.ACTION_UP);

        mSpinnerFontSize = (Spinner)findViewById(R.id.font_size_spinner);
        // Entries are parsed as floats for the dip size and stored as the exact string, so every
        // entry in the array must be numeric text.
        mFontSizeRangeArrayList = new ArrayList<String>(Arrays.asList(mResources.getStringArray(R.array.clock_font_size)));
        ArrayAdapter<String> mSpinnerArrayAdapter = new CustomSpinnerAdapter(ClockActivity.this, R.layout.settings_ex_spinner_item,mFontSizeRangeArrayList);
        mSpinnerFontSize.setAdapter(mSpinnerArrayAdapter);
        mSpinnerFontSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The entry is taken as a size in dip, so an entry "40" sets 40dip on the preview.
                mTvPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(mFontSizeRangeArrayList.get(position)));
                // Saves the exact entry string so that the indexOf lookup below can find it again
                // on the next start.
                saveTextSizeToDB(mFontSizeRangeArrayList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Null means no size has been saved yet; the first entry stays selected in that case, and
        // otherwise the stored string is matched by equality against the entries.
        String textSizeValue = getTextSizeFromDB();
        int selectionPosition = 0;
        if(textSizeValue != null)
        {
            selectionPosition = Math.max(0, mFontSizeRangeArrayList.indexOf(textSizeValue));
        }
        mSpinnerFontSize.setSelection(selectionPosition);


        mSpLitColorPickerBar = (SpLitColorPickerView)findViewById(R.id.sp_lit_color_picker_bar);
        mSpLitColorPickerBar.setDeviceOrientation(getDeviceOrientation());
        // Sets the bar's color from storage first, so the color index checked next reflects the
        // stored color.
        restoreDBColorValue();
        if(mSpLitColorPickerBar.getColorIndex() == mSpLitColorPickerBar.MAX_COLOR_INDEX)
        {
            //If the color is not in the predefined color mode
            mSpLitColorPickerBar.setKeepCustomColor(true);
        }

        // Preset picks on the bar go straight to the preview and to storage.
        mSpLitColorPickerBar.setOnColorChangedListener(new SpLitColorPickerView.OnColorChangedListener()
        {
            @Override
            public void onColorChanged(int c)
            {
                Log.d(TAG,"************** Callback from SpLitColorPickerView -> onColorChanged");
                reflectSelectedTextFontColor();
            }
        });

        mSpLitColorPickerBar.setOnSelectCustomColorListener(new SpLitColorPickerView.OnSelectCustomColorListener()
        {
            @Override
            public boolean onSelectCustomColor()
            {
                // When the custom slot is chosen, the bar is loaded with the gradient picker's
                // current color. mGradientColorPickerView is only assigned further down, but this
                // callback runs after init has finished.
                mSpLitColorPickerBar.setCustomColor(mGradientColorPickerView.getColor());
                Log.d(TAG,"************** Callback from SpLitColorPickerView -> onSelectCustomColor");
                return true;
            }
        });

        mGradientColorPickerView = (GradientColorPickerView)findViewById(R.id.gradient_color_picker);
        mGradientColorPickerView.setOnCustomColorSubmitListener(this);
        mGradientColorPickerView.setOnColorChangedListener(new GradientColorPickerView.OnColorChangedListener()
        {
            @Override
            public void onColorChanged(int color)
            {
                Log.d(TAG,"#############  Callback from GradientColorPickerView -> onColorChanged");
                // Sets the keep-custom flag before setColor, just as init does when the stored
                // color is not a preset.
                mSpLitColorPickerBar.setKeepCustomColor(true);
                mSpLitColorPickerBar.setColor(color);
                reflectSelectedTextFontColor();
            }
        });

    }

    private int getViewID(int textAlignSettingsFromDB)
    {
        // Maps the stored alignment to a button id: 0 gives left, 1 gives center, and any other
        // value, including 2, gives right.
        return (textAlignSettingsFromDB == 0)? R.id.align_text_left: (textAlignSettingsFromDB == 1)?R.id.align_text_center: R.id.align_text_right;
    }

    private int getDeviceOrientation()
    {
        // Returns one of the Configuration ORIENTATION_* constants.
        return getResources().getConfiguration().orientation;
    }

    /**
     * On gaining focus, resets all three buttons and gives the focused one its focused drawable.
     * Losing focus does nothing here; the next focus or touch resets the images.
     */
    View.OnFocusChangeListener mFocusChangedListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        	if(hasFocus){
        		   setDefaultImage();
                   if(v.getId()==mBtnTextAlignLeft.getId()){
                       ((Button)v).setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_left_focused_mtrl_alpha) );
                   }else if(v.getId() == mBtnTextAlignRight.getId()){
                       ((Button)v).setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_right_focused_mtrl_alpha)) ;
                   }else if(v.getId() == mBtnTextAlignCenter.getId()){
                       ((Button)v).setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_center_focused_mtrl_alpha)) ;
                   }
        	}
        }
    };


    /**
     * Returns all three alignment buttons to their normal drawable; every state change calls this
     * first so that at most one button shows another image.
     */
    public void setDefaultImage(){
        mBtnTextAlignLeft.setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_left_normal_mtrl_alpha));
        mBtnTextAlignRight.setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_right_normal_mtrl_alpha));
        mBtnTextAlignCenter.setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_center_normal_mtrl_alpha));
    }

    View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Only down and up are handled, so move and cancel leave the drawables as they are;
            // returning false lets the button go on with its own touch handling.
            if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_DOWN){
                updateAlignButtonAndPreviewTextAlignment(v, event.getAction());
            }
            return false;
        }
    };

    /**
     * A down event only shows the pressed image. An up event shows the selected image and saves
     * the alignment. A null v only resets the images.
     */
    private void updateAlignButtonAndPreviewTextAlignment(View v, int event)
    {
        setDefaultImage();
        if(v != null){
            switch (event)
            {
                case MotionEvent.ACTION_DOWN:
                    if(v.getId()==mBtnTextAlignLeft.getId()){
                        ((Button)v).setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_left_pressed_mtrl_alpha) );
                    }else if(v.getId() == mBtnTextAlignRight.getId()){
                        ((Button)v).setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_right_pressed_mtrl_alpha)) ;
                    }else if(v.getId() == mBtnTextAlignCenter.getId()){
                        ((Button)v).setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_center_pressed_mtrl_alpha)) ;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Stored alignment: 0 = left, 1 = center, 2 = right
                    if(v.getId()==mBtnTextAlignLeft.getId()){
                        ((Button)v).setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_left_mtrl_alpha));
                        saveTextAlignSettingsToDB(0);
                    }else if(v.getId() == mBtnTextAlignRight.getId()){
                        ((Button)v).setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_right_mtrl_alpha));
                        saveTextAlignSettingsToDB(2);
                    }else if(v.getId() == mBtnTextAlignCenter.getId()){
                        ((Button)v).setBackground(getResources().getDrawable(R.drawable.settings_ex_personalize_clock_align_text_center_mtrl_alpha));
                        saveTextAlignSettingsToDB(1);
                    }
                    break;
            }
        }
    }

    private int getTextAlignSettingsFromDB(){
        // Defaults to 0 (left) when the key has never been written.
        Log.i(TAG, " -- TEXT ALIGNMENT SETTING value : " + Settings.System.getInt(mContentResolver, "lock_screen_clock_text_alignment", 0));
        return Settings.System.getInt(mContentResolver, "lock_screen_clock_text_alignment", 0);
    }

    private void saveTextAlignSettingsToDB(int alignValue){
        Settings.System.putInt(mContentResolver, "lock_screen_clock_text_alignment", alignValue);
        Log.i(TAG, " --TEXT ALIGNMENT SETTING updated with value : " + alignValue);
    }

    private String getTextSizeFromDB(){
        // Returns null until a size has been saved; init handles that case.
        return Settings.System.getString(mContentResolver, "lock_screen_clock_text_size");
    }

    private void saveTextSizeToDB(String textSizeValue)
    {
        Settings.System.putString(mContentResolver, "lock_screen_clock_text_size", textSizeValue);
    }

    private String getProfileTextFromDB()
    {
        String dbString = Settings.System.getString(mContentResolver, "my_profile_information");
        if(dbString == null) {
            dbString = "";
        }
        return dbString;
    }

    private int getTextColorValueFromDB()
    {
        // Returns 0 when the key is missing, because the SettingNotFoundException is caught;
        // restoreDBColorValue treats 0 as unset.
        int colorValue = 0;
        try
        {
            Log.i(TAG, " -------DB TEXT COLOR VALUE ----- " + Settings.System.getInt(mContentResolver, "lock_screen_clock_text_color" ));
            colorValue =  Settings.System.getInt(mContentResolver, "lock_screen_clock_text_color" );

        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, " ------ " +e.getMessage());
            e.printStackTrace();
        }
        return colorValue;
    }

    private void saveTextColorValueToDB(int colorValue)
    {
        Settings.System.putInt(mContentResolver, "lock_screen_clock_text_color", colorValue);
        Log.i(TAG, " --TEXT COLOR SETTING updated with value : " + colorValue);
    }


    /**
     * The only click source is the profile label, which opens the edit dialog. The dialog reports
     * back through onProfileTextChanged.
     */
    View.OnClickListener mViewOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.my_profile_text:
                    mEditmyProfileDialog = new EditMyProfileDialog();
                    mEditmyProfileDialog.show(getFragmentManager(), "EDIT_PROFILE_DIALOG");
                    break;
            }

        }
    };

    @Override
    public void onProfileTextChanged(String profileTextLabel)
    {
        // Replaces the whole label text, including the length counter set in init, with the string
        // the dialog passes.
        mTvEditProfileLabel.setText(profileTextLabel);
    }

    @Override
    public void onCustomColorSubmit() {
        // Moves focus back to the color bar once a custom color has been submitted.
        if(mSpLitColorPickerBar != null){
            mSpLitColorPickerBar.requestFocus();
        }
        if(mGradientColorPickerView != null && !mGradientColorPickerView.isFocusable()){
                   mGradientColorPickerView.setFocusable(false);
        }
    }

    /**
     * Reads the color back from the bar rather than taking it from a callback argument, so the
     * preset path and the gradient path both save exactly what the bar holds.
     */
    private void reflectSelectedTextFontColor()
    {
        Log.d(TAG," --------- INSIDE REFLECT COLOR ---------");
        int textFontColor = mSpLitColorPickerBar.getColor();
        mTvPreviewText.setTextColor(textFontColor);
        Log.d(TAG," ***&&&&%%%### COLOR VALUE --- " +textFontColor );
        saveTextColorValueToDB(textFontColor);
    }

    private void restoreDBColorValue()
    {
        int colorValue = getTextColorValueFromDB();
        // Because 0 also marks a missing key, a stored 0 (fully transparent black) is replaced
        // too, with the opaque default rgb(19, 19, 19), which is 0xFF131313.
        if(colorValue == 0)
        {
            colorValue = Color.rgb(19, 19, 19);
        }

        // The default is applied to the bar and the preview but not saved, so storage stays unset
        // until the user picks a color.
        mSpLitColorPickerBar.setColor(colorValue);
        mTvPreviewText.setTextColor(colorValue);
    }


    /**
     * Builds both the spinner face and the drop-down rows from the same item layout, with the text
     * taken from the activity's size list.
     */
    class CustomSpinnerAdapter extends ArrayAdapter<String>{

        public CustomSpinnerAdapter(Context ctx, int txtViewResourceId, ArrayList<String> values) {
            super(ctx, txtViewResourceId, values);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Uses the enclosing activity's getSystemService to obtain the inflater.
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(convertView == null)
            {
                // A new row is inflated only when no recycled view is given; its TextView is
                // cached in a ViewHolder tag so reused rows skip findViewById.
                convertView = inflater.inflate(R.layout.settings_ex_spinner_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvSize = (TextView)convertView.findViewById(R.id.tv_size);
                convertView.setTag(viewHolder);
            }else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Reads the activity's list, which is the same list passed to super, so adapter
            // positions and list indexes match.
            viewHolder.tvSize.setText(mFontSizeRangeArrayList.get(position));
            return convertView;
        }

        class ViewHolder{
            TextView tvSize;
        }
    }
}
