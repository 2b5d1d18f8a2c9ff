/*
 * Shows a live clock over a background that the user can set to one of ten fixed cover colors, and
 * stores the chosen color in system settings only when Save is picked. onCreate reads the stored
 * color, paints the background and marks the matching button; each button click updates the shared
 * mCurrentCoverBackgroundColor and refreshes the marks. The nested preference fragment writes two
 * other system settings directly on each click, so onCreate snapshots them and Cancel or Back
 * writes the snapshot back. While the activity is resumed, a broadcast receiver redraws the clock
 * on time events.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

public class SViewColor extends Activity {

	static final int COVER_BACKGROUND_COLOR_BUTTON1 = Color.rgb(8, 107, 119);
	static final int COVER_BACKGROUND_COLOR_BUTTON2 = Color.rgb(152, 36, 105);
	static final int COVER_BACKGROUND_COLOR_BUTTON3 = Color.rgb(21, 47, 38);
	static final int COVER_BACKGROUND_COLOR_BUTTON4 = Color.rgb(145, 34, 0);
	static final int COVER_BACKGROUND_COLOR_BUTTON5 = Color.rgb(65, 79, 19);
	static final int COVER_BACKGROUND_COLOR_BUTTON6 = Color.rgb(83, 0, 16);
	static final int COVER_BACKGROUND_COLOR_BUTTON7 = Color.rgb(29, 20, 61);
	static final int COVER_BACKGROUND_COLOR_BUTTON8 = Color.rgb(46, 26, 13);
	static final int COVER_BACKGROUND_COLOR_BUTTON9 = Color.rgb(117, 72, 0);
	static final int COVER_BACKGROUND_COLOR_BUTTON10 = Color.rgb(37, 33, 33);
	
	private FrameLayout mBackground;
	
	private TextView mTime;
	private TextView mAmPm;
	private TextView mMonthandDay;
	Calendar mCalendar;
	
	private int mCurrentCoverBackgroundColor;
	/**
	 * Slot j here must line up with mColorButtonArray[j] and with the button order in the click
	 * handler, because setfocusButton matches a color to a button by shared index.
	 */
	private int[] mColorArray = {COVER_BACKGROUND_COLOR_BUTTON1, COVER_BACKGROUND_COLOR_BUTTON2, COVER_BACKGROUND_COLOR_BUTTON3, COVER_BACKGROUND_COLOR_BUTTON4, COVER_BACKGROUND_COLOR_BUTTON5, COVER_BACKGROUND_COLOR_BUTTON6, COVER_BACKGROUND_COLOR_BUTTON7, COVER_BACKGROUND_COLOR_BUTTON8, COVER_BACKGROUND_COLOR_BUTTON9, COVER_BACKGROUND_COLOR_BUTTON10};
    ColorButton[] mColorButtonArray = new ColorButton[10];
	
    private boolean mIs24HTime = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_view_color);
		
		// A stored value equal to none of the ten colors still paints the background but leaves
		// every button unmarked.
		mCurrentCoverBackgroundColor = Settings.System.getInt(SViewColor.this.getContentResolver(),
				"s_vew_cover_background_color", COVER_BACKGROUND_COLOR_BUTTON1);
		
		mBackground = (FrameLayout) this.findViewById(R.id.background);
		mBackground.setBackgroundColor(mCurrentCoverBackgroundColor);
		
		Typeface clockTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL); // vendor SamsungSans-Light.ttf is not on this device
		mTime = (TextView) this.findViewById(R.id.clock_time);
		mAmPm = (TextView) this.findViewById(R.id.clock_ampm);
		mMonthandDay = (TextView) this.findViewById(R.id.clock_date);
		mTime.setTypeface(clockTypeface);
		
		// Read only on creation, so a change to the system 12/24-hour setting shows only after the
		// activity is created again.
		mIs24HTime = DateFormat.is24HourFormat(this);
		
		mColorButtonArray[0] = (ColorButton) this.findViewById(R.id.button1);
		mColorButtonArray[0].setOnClickListener(mColorButton);
		mColorButtonArray[1] = (ColorButton) this.findViewById(R.id.button2);
		mColorButtonArray[1].setOnClickListener(mColorButton);
		mColorButtonArray[2] = (ColorButton) this.findViewById(R.id.button3);
		mColorButtonArray[2].setOnClickListener(mColorButton);
		mColorButtonArray[3] = (ColorButton) this.findViewById(R.id.button4);
		mColorButtonArray[3].setOnClickListener(mColorButton);
		mColorButtonArray[4] = (ColorButton) this.findViewById(R.id.button5);
		mColorButtonArray[4].setOnClickListener(mColorButton);
		mColorButtonArray[5] = (ColorButton) this.findViewById(R.id.button6);
		mColorButtonArray[5].setOnClickListener(mColorButton);
		mColorButtonArray[6] = (ColorButton) this.findViewById(R.id.button7);
		mColorButtonArray[6].setOnClickListener(mColorButton);
		mColorButtonArray[7] = (ColorButton) this.findViewById(R.id.button8);
		mColorButtonArray[7].setOnClickListener(mColorButton);
		mColorButtonArray[8] = (ColorButton) this.findViewById(R.id.button9);
		mColorButtonArray[8].setOnClickListener(mColorButton);
		mColorButtonArray[9] = (ColorButton) this.findViewById(R.id.button10);
		mColorButtonArray[9].setOnClickListener(mColorButton);
		
		// Must run after all ten slots are filled, since it dereferences every entry of
		// mColorButtonArray.
		setfocusButton();
		
		// Snapshot taken on first creation, before the fragment can change these settings, and kept
		// across recreation; Cancel and Back write these values back.
		if (savedInstanceState != null) {
			mInitUseAll = savedInstanceState.getInt("init_use_all", 1);
			mInitRandom = savedInstanceState.getInt("init_random", 0);
		} else {
			mInitUseAll = Settings.System.getInt(SViewColor.this.getContentResolver(), "sview_color_use_all", 1);
			mInitRandom = Settings.System.getInt(SViewColor.this.getContentResolver(), "sview_color_random", 0);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("init_use_all", mInitUseAll);
		outState.putInt("init_random", mInitRandom);
	}
	
	@Override
    protected void onResume() {
        super.onResume();

        // Redraws at once because broadcasts sent while paused are not delivered; the receiver
        // registered below keeps the clock current until onPause unregisters it, so the two calls
        // must stay paired in these callbacks.
        onTimeChanged();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(mIntentReceiver, filter);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        
        unregisterReceiver(mIntentReceiver);
    }
	
    private void onTimeChanged() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());

        // At 14:05 the 12-hour branch gives "2:05" with the marker view shown, and AA fills it
        // with the PM text.
        if (mIs24HTime == true) {
            mTime.setText(DateFormat.format("kk:mm", mCalendar));
            if (mAmPm != null) {
                mAmPm.setVisibility(View.GONE);
            }
        }else{
        	mTime.setText(DateFormat.format("h:mm", mCalendar));
            if (mAmPm != null) {
                mAmPm.setVisibility(View.VISIBLE);
            }
        }
        if (mAmPm != null) {
            // The marker text is set even in 24-hour mode, where the view has just been hidden.
            mAmPm.setText(DateFormat.format("AA", mCalendar));
            mAmPm.setAllCaps(true);
        }
        
        // Only three date orders are matched to a string resource; any other order keeps fDate as
        // the empty pattern.
        String fDate = "";
        String selDf = getCurrentDateFormat();
        if ("yyyy-MM-dd".equals(selDf) || "MM-dd-yyyy".equals(selDf)) {
            fDate = getString(R.string.month_day);
        } else if ("dd-MM-yyyy".equals(selDf)) {
            fDate = getString(R.string.day_month);
        }

        mMonthandDay.setText(DateFormat.format(fDate, mCalendar));
    }

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                String tz = intent.getStringExtra("time-zone");
                mCalendar = Calendar.getInstance(TimeZone.getTimeZone(tz));
            }
            // Every action in the filter, including each minute tick, ends in a full redraw of
            // time, marker and date.
            onTimeChanged();
            
        }
    };
	
	/**
	 * Builds a dash-joined pattern from the locale's date order, e.g. order {'M','d','y'} yields
	 * MM-dd-yyyy; onTimeChanged compares the result with literal patterns, so these field strings
	 * and the separator must stay in step with those literals.
	 */
	public String getCurrentDateFormat() {
    	StringBuilder ret = new StringBuilder();
    	String yearFormat = "yyyy";
    	String monthFormat = "MM";
    	String dayFormat = "dd";
    	String defaultDateFormat = "-";
    	char[] dataFormat = DateFormat.getDateFormatOrder(this);
    	for (int j = 0; j < dataFormat.length; j++) {
    		if (dataFormat[j] == 'y') {
    			ret.append(yearFormat);
    		}
    		if (dataFormat[j] == 'M') {
    			ret.append(monthFormat);
    		}
    		if (dataFormat[j] == 'd') {
    			ret.append(dayFormat);
    		}
    		// The dash goes only between entries, so three entries give two dashes and no trailing
    		// one.
    		if (j != dataFormat.length - 1) {
    			ret.append(defaultDateFormat);
    	    }
    	}
    	return ret.toString();
    }
	
	/**
	 * Compares exact int colors, so one button is marked when the current color is one of the ten
	 * and none otherwise; invalidate asks each button to redraw after its setFocus call.
	 */
	private void setfocusButton() {
		for (int j = 0; j < mColorButtonArray.length; j++) {
			if (mCurrentCoverBackgroundColor == mColorArray[j]) {
				mColorButtonArray[j].setFocus(true);
			} else {
				mColorButtonArray[j].setFocus(false);
			}
			mColorButtonArray[j].invalidate();
		}
	}
	
	private View.OnClickListener mColorButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageButton mClickButton = (ImageButton) v;

			switch (mClickButton.getId()) {
			case R.id.button1:
				mCurrentCoverBackgroundColor = COVER_BACKGROUND_COLOR_BUTTON1;
				break;
			case R.id.button2:
				mCurrentCoverBackgroundColor = COVER_BACKGROUND_COLOR_BUTTON2;
				break;
			case R.id.button3:
				mCurrentCoverBackgroundColor = COVER_BACKGROUND_COLOR_BUTTON3;
				break;
			case R.id.button4:
				mCurrentCoverBackgroundColor = COVER_BACKGROUND_COLOR_BUTTON4;
				break;
			case R.id.button5:
				mCurrentCoverBackgroundColor = COVER_BACKGROUND_COLOR_BUTTON5;
				break;
			case R.id.button6:
				mCurrentCoverBackgroundColor = COVER_BACKGROUND_COLOR_BUTTON6;
				break;
			case R.id.button7:
				mCurrentCoverBackgroundColor = COVER_BACKGROUND_COLOR_BUTTON7;
				break;
			case R.id.button8:
				mCurrentCoverBackgroundColor = COVER_BACKGROUND_COLOR_BUTTON8;
				break;
			case R.id.button9:
				mCurrentCoverBackgroundColor = COVER_BACKGROUND_COLOR_BUTTON9;
				break;
			case R.id.button10:
				mCurrentCoverBackgroundColor = COVER_BACKGROUND_COLOR_BUTTON10;
				break;
			default:
				// Reached only by a view with an id other than the ten registered buttons; it
				// falls back to the first color.
				mCurrentCoverBackgroundColor = COVER_BACKGROUND_COLOR_BUTTON1;
				break;
			}
			// Only the preview changes here; the setting itself is written on Save.
			mBackground.setBackgroundColor(mCurrentCoverBackgroundColor);
			
			setfocusButton();
		}
	};

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Item ids 1 and 2 are the values that onOptionsItemSelected switches on.
    	MenuItem mCancel = menu.add(Menu.NONE, 1, 0, android.R.string.cancel);
    	mCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	MenuItem mSave = menu.add(Menu.NONE, 2, 0, R.string.save);
    	mSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
            	// Cancel
            	Settings.System.putInt(SViewColor.this.getContentResolver(), "sview_color_use_all", mInitUseAll);
    			Settings.System.putInt(SViewColor.this.getContentResolver(), "sview_color_random", mInitRandom);
            	// Only the two toggles are written back; the color setting was never touched, so
            	// dropping the preview needs no write.
            	finish();
                break;
            case 2:
            	// Save
            	Settings.System.putInt(SViewColor.this.getContentResolver(),
        				"s_vew_cover_background_color", mCurrentCoverBackgroundColor);
                // The toggles are not written here because the fragment already stored them on
                // each click.
                finish();
                break;
            // Any other item also finishes, writing neither the color nor the snapshot, so toggles
            // changed in the fragment keep their new values.
            default:
                // Do not do cancel for this on default.
            	finish();
            	break;
        }
        // Runs after finish(), so the superclass still handles the item and its result is returned
        // as is.
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Captured in onCreate with defaults 1 and 0, the same defaults the fragment uses when the
     * settings are absent.
     */
    private int mInitUseAll;
    private int mInitRandom;
    
    @Override
	public void onBackPressed() {
    	// Back Button
    	Settings.System.putInt(SViewColor.this.getContentResolver(), "sview_color_use_all", mInitUseAll);
		Settings.System.putInt(SViewColor.this.getContentResolver(), "sview_color_random", mInitRandom);
		
    	// Back restores the toggles just as Cancel does and likewise leaves the color setting
    	// unwritten.
    	super.onBackPressed();
	}
    
    /**
     * Preference screen whose two checkboxes write straight to system settings on every click,
     * which is why the host activity snapshots and restores them.
     */
    public static class FragmentSview extends PreferenceFragment {
    	private CheckBoxPreference mAllScreen;
    	private CheckBoxPreference mRandomBackground;
    	
    	@Override
    	public void onResume(){
    		super.onResume();
    		
    		// Rebuilds the screen on each resume so the checkboxes show the current settings;
    		// removeAll first keeps addPreferencesFromResource from adding a second copy of the
    		// items.
    		PreferenceScreen preferenceScreen = this.getPreferenceScreen();
    		if(preferenceScreen != null){
    			preferenceScreen.removeAll();
    		}
    		addPreferencesFromResource(R.xml.s_view_color);
    		
    		preferenceScreen = this.getPreferenceScreen();
    		
    		// These keys must match the ones in the preference XML, or findPreference returns null
    		// and the next call throws.
    		mAllScreen = (CheckBoxPreference)preferenceScreen.findPreference("all_screen");
    		boolean enableAllScreen = Settings.System.getInt(
    				getActivity().getContentResolver(),
    				"sview_color_use_all", 1)!=0;
    		mAllScreen.setChecked(enableAllScreen);
    		
    		mRandomBackground = (CheckBoxPreference)preferenceScreen.findPreference("random_background");
    		boolean enableRandom = Settings.System.getInt(
    				getActivity().getContentResolver(),
    				"sview_color_random", 0)!=0;
    		mRandomBackground.setChecked(enableRandom);
    	}
    	
    	@Override
    	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference){
    		// Compares by identity with the instances found in onResume; by the time this runs the
    		// checkbox has already toggled, so isChecked holds the new state to store.
    		if(preference == mAllScreen){
    			Settings.System.putInt(
    					getActivity().getContentResolver(), 
    					"sview_color_use_all",
    					mAllScreen.isChecked() ? 1 : 0);
    		}
    		else if(preference == mRandomBackground){
    			Settings.System.putInt(
    					getActivity().getContentResolver(), 
    					"sview_color_random",
    					mRandomBackground.isChecked() ? 1 : 0);
    		}
    		
    		return super.onPreferenceTreeClick( preferenceScreen,preference);
    	}
    }
}
