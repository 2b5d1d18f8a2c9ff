/*
 * Edits a lock-screen profile banner: a text message with its text color, background color, font
 * and size, plus whether the clock and date are shown. onCreate picks a font list from the
 * device's sales code or region, sets a wallpaper preview behind the editor, and then init loads
 * the stored values from Settings.System into the preview text, the two color pickers, the
 * checkboxes and the font spinner. Both pickers route colors through reflectSelectedTextFontColor,
 * which updates either the text color or the background color, depending on isTextButtonSelected.
 * Nothing is written back until the Done item is chosen, and any menu item finishes the activity.
 * Across recreation, saved instance state keeps only the two colors and which of them is being
 * edited.
 */
package com.android.settings_ex.myprofile;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.touchwiz.widget.TwCompoundButton;
import com.sec.android.widget.TextViewFeatures;

import java.io.File;
import java.util.Calendar;

/**
 * Acts as its own listener for both the custom-color submit callback and the two clock/date
 * checkboxes.
 */
public class MyProfileActivity extends Activity implements
        GradientColorPickerView.OnCustomColorSubmitListener, TwCompoundButton.OnCheckedChangeListener {
    private final String TAG = getClass().getName();
    private EllipsisEditText mTvPreviewText = null;
    private GradientColorPickerView mGradientColorPickerView;
    private Button btnTextColor;
    private Button btnTextColorBackground;
    /**
     * Working colors, which are written to Settings only on Done; a stored 0 is shown as black
     * text or a fully transparent background.
     */
    private int selectodTextColor;
    private int selectodBackgroundColor;
    private SpLitColorPickerView mSpLitColorPickerView;
    private ImageView mClockHour01;
    private ImageView mClockHour02;
    private ImageView mClockHourDot;
    private ImageView mClockMin01;
    private ImageView mClockMin02;
    private TextView txtTimeAmPm;
    private TextView txtDate;
    private TwCheckBox chkTime;
    private TwCheckBox chkDate;
    private ContentResolver mContentResolver;
    private Spinner mSpinnerFontStyle;
    /**
     * Parallel arrays: index i in all three describes one font and equals the spinner position.
     * Every branch of onCreate replaces them, so these initial values are never used. Entries that
     * are not package names act as markers that loadTypeFaces handles separately.
     */
    private String[] mFontStylePackageName = {
            "com.monotype.android.font.chococooky",
            "com.monotype.android.font.cooljazz", "com.monotype.android.font.rosemary",
            "DroidSerif-Italic", "com.monotype.android.font.samsungsans"};

    private String[] mFontFileNames = {
            "fonts/Chococooky.ttf",
            "fonts/Cooljazz.ttf", "fonts/Rosemary.ttf",
            "DroidSerif-Italic", "fonts/Samsungsans.ttf"};

    private String mFontNames[] = {"Choco cooky",
            "Cool jazz", "Rosemary",
            "DroidSerif-Italic", "Samsung Sans"};
    /**
     * Filled by loadTypeFaces with one entry per font name; a null entry means that font could not
     * be loaded and is shown with the default typeface.
     */
    private Typeface[] mTypefaces;
    /**
     * Shared by every "Lindsey" or "Baikzongyul pen" entry, and stays null when the system font
     * file is missing.
     */
    private Typeface lindseyFont = null;
    private Resources mResources;
    private TextView txtTimeAmPm_sec;
    /**
     * True when picker colors go to the text, false when they go to the text background; the Done
     * action also saves it.
     */
    private boolean isTextButtonSelected;
    /**
     * Reacts only to press and release, so the toggle shows its pressed look and then becomes the
     * target on release. Returning false lets the button still handle the touch normally.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_DOWN)) {
                updateAlignButtonAndPreviewTextAlignment(v, event.getAction());
            }
            return false;
        }
    };
    /**
     * Read from the "direct_lockscren" extra; it makes the window show over the lock screen and
     * changes how the editor and keyboard behave.
     */
    boolean isFromUnlock;
    /**
     * True only until the spinner's first onItemSelected, which comes from the setSelection call
     * in init and so does not count as a user font change.
     */
    private boolean isFirstInstance = false;
    private boolean isMultiSIMDevice;
    private boolean mIsLiveWallpaper = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate()");

        // Locks the screen to portrait unless the device is a tablet or its product name contains
        // "u0lte".
        if (!Utils.isTablet(null) && !(SystemProperties.get("ro.product.name").contains("u0lte"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        isFirstInstance = true;

        Intent intent = getIntent();
        isFromUnlock = false;
        isFromUnlock = intent.getBooleanExtra("direct_lockscren", false);
        if (isFromUnlock) {
            // Lets the editor appear above the keyguard; onOptionsItemSelected clears the flag
            // again before finishing.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            sendBroadcast(new Intent("intent.stop.app-in-app"));
        }

        // The sales code and the model checks below choose which font list the spinner offers; the
        // first check that matches wins.
        String sales_code = Utils.readSalesCode();

        if (Utils.isJapanModel()) {
            String mJFontStylePackageName[] = {
                    "com.monotype.android.font.maruberi", "com.monotype.android.font.mincho"
            };

            String mJFontFileNames[] = {
                    "fonts/Maruberi.ttf", "fonts/Mincho.ttf"
            };

            String mJFontNames[] = {
                    "Maruberi", "Mincho"
            };

            mFontStylePackageName = mJFontStylePackageName;
            mFontFileNames = mJFontFileNames;
            mFontNames = mJFontNames;
        } else if ("CHN".equals(sales_code) || "CHM".equals(sales_code) || "CHU".equals(sales_code)
                || "CHC".equals(sales_code)) {
            String mCFontStylePackageName[] = {
                    "com.monotype.android.font.shaonv", "com.monotype.android.font.kaiti",
                    "com.monotype.android.font.miao"
            };

            String mCFontFileNames[] = {
                    "fonts/Shaonv.ttf", "fonts/Kaiti.ttf", "fonts/Miao.ttf"
            };

            String mCFontNames[] = {
                    "Shao nv", "Kaiti", "Miao"
            };
            // A product name containing "cs02" narrows the list to a single font.
            if (SystemProperties.get("ro.product.name").contains("cs02")) {
                mCFontStylePackageName = new String[] {
                        "com.monotype.android.font.kaiti"
                };

                mCFontFileNames = new String[] {
                        "fonts/Kaiti.ttf"
                };

                mCFontNames = new String[] {
                        "Kaiti"
                };
            }
            mFontStylePackageName = mCFontStylePackageName;
            mFontFileNames = mCFontFileNames;
            mFontNames = mCFontNames;
        } else if ("CTC".equals(sales_code) || "TGY".equals(sales_code) || "BRI".equals(sales_code)) {
            String mCFontStylePackageName[] = {
                    "com.monotype.android.font.shaonv", "com.monotype.android.font.kaiti"
            };

            String mCFontFileNames[] = {
                    "fonts/Shaonv.ttf", "fonts/Kaiti.ttf"
            };

            String mCFontNames[] = {
                    "Shao nv", "Kaiti"
            };
            mFontStylePackageName = mCFontStylePackageName;
            mFontFileNames = mCFontFileNames;
            mFontNames = mCFontNames;
        } else if (Utils.isDomesticModel()) {
            // "Lindsey" appears here as both package and file name so that loadTypeFaces loads the
            // system file for it. Its display name differs, which is why loadTypeFaces also checks
            // for "Baikzongyul pen".
            String mKFontStylePackageName[] = {
                    "com.monotype.android.font.samsungsans",
                    "Lindsey",
                    "com.monotype.android.font.chococooky",
                    "com.monotype.android.font.applemint",
            };
            String mKFontFileNames[] = {
                    "fonts/Samsungsans.ttf",
                    "Lindsey",
                    "fonts/Chococooky.ttf",
                    "fonts/Applemint.ttf"
            };
            String mKFontNames[] = {
                    "Samsung Sans",
                    "Baikzongyul pen",
                    "Choco cooky",
                    "Apple mint"
            };
            mFontStylePackageName = mKFontStylePackageName;
            mFontFileNames = mKFontFileNames;
            mFontNames = mKFontNames;
        } else {
            String mAddFontStylePackageName[] = {
                    "com.monotype.android.font.samsungsans",
                    "Lindsey",
                    "com.monotype.android.font.chococooky",
                    "com.monotype.android.font.cooljazz",
                    "com.monotype.android.font.rosemary", "DroidSerif-Italic"
            };

            String mAddFontFileNames[] = {
                    "fonts/Samsungsans.ttf",
                    "Lindsey",
                    "fonts/Chococooky.ttf",
                    "fonts/Cooljazz.ttf",
                    "fonts/Rosemary.ttf", "DroidSerif-Italic"
            };

            String mAddFontNames[] = {
                    "Samsung Sans",
                    "Lindsey",
                    "Choco cooky",
                    "Cool jazz",
                    "Rosemary", "DroidSerif-Italic"
            };
            mFontStylePackageName = mAddFontStylePackageName;
            mFontFileNames = mAddFontFileNames;
            mFontNames = mAddFontNames;
        }

        // The theme has to be set before setContentView for the wallpaper theme to take effect.
        mIsLiveWallpaper = LockscreenWallpaper.isLiveWallpaper(this);
        if (mIsLiveWallpaper) {
            setTheme(android.R.style.Theme_DeviceDefault_Wallpaper);
        }
        setContentView(R.layout.fragment_myprofile);

        // Needs the layout inflated first, because it looks up the wallpaper ImageView.
        setWalllpaper();

        if (Utils.isTablet(null)) {
            getActionBar().setDisplayShowHomeEnabled(false); // remove icon from action bar
            getActionBar().setDisplayShowTitleEnabled(true);
        } else {
            getActionBar().setDisplayShowTitleEnabled(false);
        }

        init();
    }

    /**
     * On multi-SIM devices only, the wallpaper preview is reloaded on every focus gain and loss. A
     * new MyProfileMultiSimUtils is built for each call.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        MyProfileMultiSimUtils mSimutil = new MyProfileMultiSimUtils(MyProfileActivity.this);
        isMultiSIMDevice = mSimutil.isMultiSIMDevice();

        if (isMultiSIMDevice) {
            setWalllpaper();

            Log.d(TAG, "onWindowFocusChanged : " + hasFocus + " : setWalllpaper()");
        }
    }

    /**
     * For a live wallpaper with WallpaperInfo, the image view is hidden and the wallpaper
     * thumbnail is set on it before returning. Otherwise, including a live wallpaper with no info,
     * the MyProfileWallpaper drawable is used when it is non-null. Any exception is swallowed and
     * leaves the background unchanged.
     */
    private void setWalllpaper() {
        try {
            ImageView background = (ImageView) findViewById(R.id.my_profile_profile_wallpaper_image);

            mIsLiveWallpaper = LockscreenWallpaper.isLiveWallpaper(this);
            if (mIsLiveWallpaper) {
                background.setVisibility(View.GONE);

                WallpaperManager wm = WallpaperManager.getInstance(this);
                WallpaperInfo pInfo = wm.getWallpaperInfo();

                if (pInfo != null) {
                    pInfo.getPackageName();
                    Drawable mDrawable = pInfo.loadThumbnail(getPackageManager());
                    background.setImageDrawable(mDrawable);
                    return;
                }
            }

            MyProfileWallpaper mProfileWallpaper = new MyProfileWallpaper(this);
            Drawable mDrawable = mProfileWallpaper.getDrawable();

            if (mDrawable != null) {
                background.setImageDrawable(mDrawable);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Phones inflate the Done menu resource. Tablets add Cancel with id 2 and Done with id 1, and
     * Done must stay 1 to match the save case in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!Utils.isTablet(null)) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.my_profile_menu_done, menu);
        } else {
            menu.add(0, 2, 0, R.string.menu_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                            MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            menu.add(0, 1, 0, R.string.menu_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                            MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only Done (resource id or tablet id 1) saves anything. Cancel, home and any other item skip
     * the save but still fall through to finish().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
            case R.id.done_menu_item:
                saveProfileTextToDB(mTvPreviewText.getText().toString());
                // The size is stored as a decimal string and parsed back with Float.parseFloat in
                // setPreviewTextView.
                saveTextSizeToDB(Float.toString(mTvPreviewText.getTextSize()));
                // Booleans are stored as 1 or 0 through setValueIntoDatabase and read back by
                // getValueFromDB.
                setValueIntoDatabase("my_profile_is_text_button_selected",
                        isTextButtonSelected);
                setValueIntoDatabase("lock_screen_date_and_year",
                        chkDate.isChecked());
                setValueIntoDatabase("show_clock",
                        chkTime.isChecked());
                saveBackgroundColorValueToDB(getSelectodBackGroundColor());
                saveTextColorValueToDB(getSelectodTextColor());
                // The spinner position indexes both arrays, so they must stay the same length and
                // order as mFontNames.
                Settings.System.putString(mContentResolver, "my_profile_font_filename",
                        mFontFileNames[mSpinnerFontStyle.getSelectedItemPosition()]);
                Settings.System.putString(mContentResolver, "my_profile_font_package",
                        mFontStylePackageName[mSpinnerFontStyle.getSelectedItemPosition()]);
                Log.d(TAG, "my_profile_font_filename : "
                        + Settings.System.getString(mContentResolver,
                                "my_profile_font_filename") + ", "
                        + "my_profile_font_package : "
                        + Settings.System.getString(mContentResolver,
                                "my_profile_font_package"));

                break;
            default:
                break;
        }

        // Coming from the lock screen, the show-when-locked flag is dropped and the keyboard is
        // hidden before the window closes.
        if (isFromUnlock) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mTvPreviewText.getWindowToken(), 0);
        }
        // On products whose name contains "ms013gctc", the text's cursor handles are hidden and
        // the view is redrawn before finishing.
        if (SystemProperties.get("ro.product.name").contains("ms013gctc")) {
            if (mTvPreviewText != null) {
                mTvPreviewText.setCursorVisible(false);
                mTvPreviewText.invalidate();
            }

        }
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order matters. restoreDBColorValue runs while isTextButtonSelected is still false, so
     * the picker first gets the background color. The stored flag is then read, and the simulated
     * release on the matching button moves the picker to the correct color.
     */
    private void init() {
        mResources = getResources();
        mContentResolver = getContentResolver();
        mTvPreviewText = (EllipsisEditText) findViewById(R.id.my_profile_text);
        if (isFromUnlock) {
            TextViewFeatures.setNewActionPopupMenu(mTvPreviewText, 6, false);
        }

        TextViewFeatures.setWritingBuddyEnabled(mTvPreviewText, false);
        btnTextColor = (Button) findViewById(R.id.my_profile_btnTextColor);
        btnTextColorBackground = (Button) findViewById(R.id.my_profile_btnTextColorBackground);
        btnTextColorBackground.setOnTouchListener(mOnTouchListener);

        btnTextColor.setOnTouchListener(mOnTouchListener);

        mSpLitColorPickerView = (SpLitColorPickerView) findViewById(R.id.my_profile_colorpicker);

        // Device orientation
        mSpLitColorPickerView.setDeviceOrientation(getDeviceOrientation());

        restoreDBColorValue();

        setPreviewTextView();

        isTextButtonSelected = getValueFromDB("my_profile_is_text_button_selected");

        // getViewID turns the saved flag into a button id. Passing ACTION_UP applies the selected
        // drawables and syncs the picker as a real tap would.
        updateAlignButtonAndPreviewTextAlignment(findViewById(getViewID(isTextButtonSelected)),
                MotionEvent.ACTION_UP);

        mClockHour01 = (ImageView) findViewById(R.id.my_profile_hour01);
        mClockHour02 = (ImageView) findViewById(R.id.my_profile_hour02);
        mClockHourDot = (ImageView) findViewById(R.id.my_profile_hour_point);
        mClockMin01 = (ImageView) findViewById(R.id.my_profile_min01);
        mClockMin02 = (ImageView) findViewById(R.id.my_profile_min02);

        txtTimeAmPm = (TextView) findViewById(R.id.my_profile_text_time_first);
        txtTimeAmPm_sec = (TextView) findViewById(R.id.my_profile_text_time);
        // Starts hidden; setTimeAndDateIntoTextFields and setAmPm decide which AM/PM view is
        // shown.
        txtTimeAmPm_sec.setVisibility(View.GONE);
        txtDate = (TextView) findViewById(R.id.my_profile_text_date);

        chkTime = (TwCheckBox) findViewById(R.id.my_profile_checkButtonTime);
        chkDate = (TwCheckBox) findViewById(R.id.my_profile_checkButtonDate);

        // A setting that is missing reads as false, so both checkboxes start unchecked on first
        // use.
        chkTime.setChecked(getValueFromDB("show_clock"));
        chkDate.setChecked(getValueFromDB("lock_screen_date_and_year"));
        // Listeners are attached after setChecked so restoring the values does not call back.
        // Opacity is applied explicitly by setTextOpecity further down.
        chkTime.setOnCheckedChangeListener(this);
        chkDate.setOnCheckedChangeListener(this);

        setTimeAndDateIntoTextFields();

        // Split-picker colors go straight to whichever target is selected.
        mSpLitColorPickerView.setOnColorChangedListener(new SpLitColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {

                Log.d(TAG, "************** Callback from SpLitColorPickerView -> onColorChanged");
                reflectSelectedTextFontColor(color);
            }
        });

        mGradientColorPickerView = (GradientColorPickerView) findViewById(R.id.my_profile_left_gradient_view);
        // When the text is the target, the gradient color is also pushed into the split picker
        // with keepCustomColor set so it shows the same value. For the background, only the
        // preview is updated.
        mGradientColorPickerView.setOnColorChangedListener(new GradientColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {

                Log.d(TAG,
                        "#############  Callback from GradientColorPickerView -> onColorChanged");
                if (isTextButtonSelected) {
                    mSpLitColorPickerView.setKeepCustomColor(true);
                    mSpLitColorPickerView.setColor(color);
                }
                reflectSelectedTextFontColor(color);
            }
        });

        // Must run after the clock views and both checkboxes are bound, because it dereferences
        // all of them.
        setTextOpecity();
        Canvas.freeTextLayoutCaches();
        // Typefaces must be loaded before the adapter is set, since getView and the selection
        // listener read mTypefaces.
        loadTypeFaces();
        mSpinnerFontStyle = (Spinner) findViewById(R.id.my_profile_spinner_font_style);
        mSpinnerFontStyle.setAdapter(new FontStyleAdapter(MyProfileActivity.this));
        // Finds the stored package by case-insensitive match. For example, a stored font at index
        // 1 of the current list gives pos 1. If the setting is null, or the font is not in the
        // current list, pos ends as 0.
        String strFontPackage = Settings.System.getString(mContentResolver,
                "my_profile_font_package");
        int pos = 0;
        if (strFontPackage != null) {
            for (pos = 0; pos < mFontStylePackageName.length
                    && !strFontPackage.equalsIgnoreCase(mFontStylePackageName[pos]); pos++)
                ;
        }
        if (pos >= mFontStylePackageName.length)
            pos = 0;
        // The listener below is attached after this call, and its first callback is absorbed by
        // isFirstInstance.
        mSpinnerFontStyle.setSelection(pos);

        mSpinnerFontStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // A null typeface leaves the preview font unchanged, and any exception here is
                    // swallowed.
                    if (mTypefaces[position] != null) {
                        ((TextView) findViewById(R.id.my_profile_text))
                                .setTypeface(mTypefaces[position]);
                        CharSequence s = ((TextView) findViewById(R.id.my_profile_text)).getText();
                        ((TextWatcher) ((TextView) findViewById(R.id.my_profile_text))).onTextChanged(
                                s, 0, 0, s.length() - 1);
                        // The first selection restores the saved font, so fontChange runs only for
                        // selections after it.
                        if (isFirstInstance == false) {
                            mTvPreviewText.fontChange();
                        } else {
                            isFirstInstance = false;
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Maps the flag to the toggle button whose release makes that flag current.
     */
    private int getViewID(boolean isTextSelected) {
        return isTextSelected ? R.id.my_profile_btnTextColor : R.id.my_profile_btnTextColorBackground;
    }

    /**
     * The date pattern follows the system DATE_FORMAT. "yyyy-MM-dd" and "MM-dd-yyyy" use format2,
     * "dd-MM-yyyy" uses format1, and any other value, including null, leaves the pattern empty.
     */
    private void setTimeAndDateIntoTextFields() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String selectedDateFormat = "";
        String dateFormat = Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT);

        if ("yyyy-MM-dd".equals(dateFormat) || "MM-dd-yyyy".equals(dateFormat)) {
            selectedDateFormat = getString(R.string.my_profile_lock_screen_date_format2);
        } else if ("dd-MM-yyyy".equals(dateFormat)) {
            selectedDateFormat = getString(R.string.my_profile_lock_screen_date_format1);
        }

        CharSequence dateString = DateFormat.format(selectedDateFormat, calendar);

        txtDate.setText(dateString);

        calendar.setTimeInMillis(System.currentTimeMillis());
        // In 12-hour mode "h" has no leading zero. At 9:05 PM, for example, this passes hour "9"
        // and minute "05", so convertClockTimeToImage hides the first hour digit.
        convertClockTimeToImage(
                DateFormat.format(DateFormat.is24HourFormat(this) ? "kk" : "h", calendar),
                DateFormat.format("mm", calendar));
        try {
            // If the localized time string starts with the AM or PM string, the second AM/PM view
            // is shown instead of the first. If the string is shorter than two characters, the
            // exception keeps the current visibility.
            String checkString = DateFormat.getTimeFormat(this).format(calendar.getTime())
                    .substring(0, 2);
            if (checkString.equalsIgnoreCase(getString(R.string.my_profile_time_am_string))
                    || checkString.equalsIgnoreCase(getString(R.string.my_profile_time_pm_string))) {
                txtTimeAmPm.setVisibility(View.GONE);
                txtTimeAmPm_sec.setVisibility(View.VISIBLE);
            } else {
                txtTimeAmPm.setVisibility(View.VISIBLE);
                txtTimeAmPm_sec.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        // Runs last, so in 24-hour mode it hides both AM/PM views whatever was chosen above.
        setAmPm(calendar);
    }

    /**
     * Caps the input length at an integer resource. It restores the stored text and size; an empty
     * or missing size setting falls back to the view's current max text size, read before
     * setMaxTextSize changes it.
     */
    private void setPreviewTextView() {
        InputFilter[] filterArray = new InputFilter[1];
        int lenght = mResources.getInteger(R.integer.my_profile_text_length);
        filterArray[0] = new InputFilter.LengthFilter(lenght);
        mTvPreviewText.setFilters(filterArray);

        mTvPreviewText.setScaledDensity(mResources.getDisplayMetrics().density);

        mTvPreviewText.setText(getProfileTextFromDB());
        float textSize = TextUtils.isEmpty(getTextSizeFromDB()) ? mTvPreviewText.getMaxTextSize()
                : Float.parseFloat(getTextSizeFromDB());
        mTvPreviewText.setMaxTextSize(getDimension(R.dimen.my_profile_large_text_size));
        mTvPreviewText.setShadowLayer(5, 0, 3, 0x99000000);
        mTvPreviewText.setTextSize(textSize);
        // Selects the whole restored text so that typing replaces it.
        mTvPreviewText.setSelection(0, getProfileTextFromDB().length());

        if (isFromUnlock) {
            mTvPreviewText.setPrivateImeOptions("inputType=option"); // Just pass some value.
        }
        // Focus and an always-visible soft input state open the keyboard on the preview as soon as
        // the window shows.
        mTvPreviewText.requestFocus();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private float getDimension(int id) {
        return mResources.getDimension(id);
    }


    /**
     * Hides the soft keyboard for the preview text's window; each toggle release calls it.
     */
    private void showOnScreenKeyPad() {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTvPreviewText.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs after onCreate, so the saved colors and target override the values init read from
     * Settings. A 0 color is shown as black text or a transparent background, the same as in
     * restoreDBColorValue.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState()");

        if (savedInstanceState != null) {

            Log.d(TAG, "savedInstanceState is not null so load saved values");

            isTextButtonSelected = savedInstanceState.getBoolean("is_text_selected");
            selectodTextColor = savedInstanceState.getInt("selected_text_index");
            selectodBackgroundColor = savedInstanceState.getInt("selected_background_index");
            int color = isTextButtonSelected ? selectodTextColor : selectodBackgroundColor;
            mSpLitColorPickerView.setColor(color);
            mTvPreviewText.setTextColor(selectodTextColor == 0 ? Color.BLACK : selectodTextColor);

            ((EditText) findViewById(R.id.my_profile_text))
                    .setBackgroundColor(selectodBackgroundColor == 0 ? 0x00000000
                            : selectodBackgroundColor);
            updateAlignButtonAndPreviewTextAlignment(
                    findViewById(getViewID(isTextButtonSelected)),
                    MotionEvent.ACTION_UP);
        }
    }

    /**
     * Although the keys say "index", they hold the color values themselves.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("selected_text_index", selectodTextColor);
        savedInstanceState.putInt("selected_background_index", selectodBackgroundColor);
        savedInstanceState.putBoolean("is_text_selected", isTextButtonSelected);
    }

    private void saveProfileTextToDB(String text) {
        Settings.System.putString(mContentResolver, "my_profile_information", text);
    }

    private int getDeviceOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * On press, the touched toggle gets its pressed drawable and the other gets its normal one. On
     * release, the touched one gets its selected drawable, becomes the color target, and loads its
     * current color into the split picker, after which the keyboard is hidden. Views other than
     * the two toggles change nothing.
     */
    private void updateAlignButtonAndPreviewTextAlignment(View v, int action) {

        if (v != null) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {

                    switch (v.getId()) {
                        case R.id.my_profile_btnTextColor:
                            findViewById(R.id.my_profile_btnTextColor).setBackground(
                                    mResources.getDrawable(R.drawable.my_profile_left_pressed_button));
                            findViewById(R.id.my_profile_btnTextColorBackground)
                                    .setBackground(
                                            mResources.getDrawable(R.drawable.my_profile_right_normal_button));
                            break;
                        case R.id.my_profile_btnTextColorBackground:
                            findViewById(R.id.my_profile_btnTextColor).setBackground(
                                    mResources.getDrawable(R.drawable.my_profile_left_normal_button));
                            findViewById(R.id.my_profile_btnTextColorBackground)
                                    .setBackground(
                                            mResources.getDrawable(R.drawable.my_profile_right_pressed_button));

                    }
                }
                    break;
                case MotionEvent.ACTION_UP: {

                    switch (v.getId()) {

                        case R.id.my_profile_btnTextColor:
                            findViewById(R.id.my_profile_btnTextColor).setBackground(
                                    mResources.getDrawable(R.drawable.my_profile_left_selected_button));
                            findViewById(R.id.my_profile_btnTextColorBackground)
                                    .setBackground(
                                            mResources.getDrawable(R.drawable.my_profile_right_normal_button));
                            break;
                        case R.id.my_profile_btnTextColorBackground:
                            findViewById(R.id.my_profile_btnTextColorBackground)
                                    .setBackground(
                                            mResources.getDrawable(R.drawable.my_profile_right_selected_button));
                            findViewById(R.id.my_profile_btnTextColor).setBackground(
                                    mResources.getDrawable(R.drawable.my_profile_left_normal_button));
                    }

                    switch (v.getId()) {
                        case R.id.my_profile_btnTextColor:
                            isTextButtonSelected = true;

                            // The text target passes its color with true to
                            // setLastIndexColorValue, while the background target below passes 0
                            // and false.
                            mSpLitColorPickerView.setLastIndexColorValue(getSelectodTextColor(), true);
                            mSpLitColorPickerView.setColor(getSelectodTextColor());
                            mSpLitColorPickerView.invalidate();
                            break;

                        case R.id.my_profile_btnTextColorBackground:
                            isTextButtonSelected = false;

                            mSpLitColorPickerView.setLastIndexColorValue(0, false);
                            mSpLitColorPickerView.setColor(getSelectodBackGroundColor());

                            mSpLitColorPickerView.invalidate();
                            break;
                    }
                    showOnScreenKeyPad();
                }
                    break;
            }

        }
    }

    /**
     * Pushes the stored working color onto the preview: its text color when true, its background
     * otherwise.
     */
    private void refereshTextAndBackGroundColor(boolean isTextColor) {
        if (isTextColor) {
            mTvPreviewText.setTextColor(getSelectodTextColor());
        } else {
            ((EditText) findViewById(R.id.my_profile_text))
                    .setBackgroundColor(getSelectodBackGroundColor());
        }

    }

    public int getSelectodTextColor() {
        return selectodTextColor;
    }

    public int getSelectodBackGroundColor() {
        return selectodBackgroundColor;
    }

    public void setTextColor(int color) {
        this.selectodTextColor = color;
    }

    public void setBackgroundColor(int color) {
        this.selectodBackgroundColor = color;
    }

    /**
     * Sends a picked color to whichever target the toggles have selected.
     */
    public void setSelectodColor(int selectodColor) {
        if (isTextButtonSelected) {
            setTextColor(selectodColor);
        } else {
            setBackgroundColor(selectodColor);
        }
    }


    /**
     * Returns null when the setting is missing; setPreviewTextView treats that as empty.
     */
    private String getTextSizeFromDB() {
        return Settings.System.getString(mContentResolver, "my_profile_text_size");
    }


    private void saveTextSizeToDB(String size) {
        Settings.System.putString(mContentResolver, "my_profile_text_size", size);
    }


    /**
     * Missing text becomes empty. Stored English default phrases are then swapped for localized
     * strings, with a mapping that depends on the sales code. For example, with "VZW", "Personal
     * Banner" becomes my_profile_Default_VZW. Any other text is returned unchanged.
     */
    private String getProfileTextFromDB() {
        String text;
        text = Settings.System.getString(mContentResolver, "my_profile_information");
        if (text == null) {
            text = "";
        }

        if ("DCM".equals(Utils.readSalesCode())) {
            // Matches only with the trailing zero-width space shown.
            if (text.equals("Always with you\u200b")) {
                text = getResources().getString(R.string.my_profile_Default2);
            } else if (text.equals("Personal message")) {
                text = getResources().getString(R.string.my_profile_Default);
            }
        } else if ("VZW".equals(Utils.readSalesCode())) {
            if (text.equals("Personal Banner")) {
                text = getResources().getString(R.string.my_profile_Default_VZW);
            } else if (text.equals("Life companion")) {
                text = getResources().getString(R.string.my_profile_Default2);
            } else if (text.equals("Personal message")) {
                text = getResources().getString(R.string.my_profile_Default);
            }
        } else if (text.equals("Life companion")) {
            text = getResources().getString(R.string.my_profile_Default2);
        } else if (text.equals("Personal message")) {
            text = getResources().getString(R.string.my_profile_Default);
        }

        return text;
    }

    /**
     * If the setting is missing, getInt inside the log call throws first, so the assignment is
     * skipped and 0 is returned.
     */
    private int getTextColorValueFromDB() {
        int color = 0x00000000;
        try {
            Log.i(TAG,
                    " -------DB TEXT COLOR VALUE ----- "
                            + Settings.System.getInt(mContentResolver,
                                    "my_profile_text_color"));
            color = Settings.System.getInt(mContentResolver,
                    "my_profile_text_color");
        } catch (SettingNotFoundException e) {
            Log.e(TAG, " ------ " + e.getMessage());
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Behaves like getTextColorValueFromDB: a missing setting yields 0.
     */
    private int getBackgroundColorValueFromDB() {
        int color = 0x00000000;
        try {
            Log.i(TAG,
                    " -------DB BACKGROUND COLOR VALUE ----- "
                            + Settings.System.getInt(mContentResolver,
                                    "my_profile_background_color"));
            color = Settings.System.getInt(mContentResolver,
                    "my_profile_background_color");
        } catch (SettingNotFoundException e) {
            Log.e(TAG, " ------ " + e.getMessage());
            e.printStackTrace();
        }
        return color;
    }

    private void saveTextColorValueToDB(int color) {
        Settings.System.putInt(mContentResolver, "my_profile_text_color", color);
        Log.i(TAG, " --TEXT COLOR SETTING updated with value : " + color);
    }

    private void saveBackgroundColorValueToDB(int color) {
        Settings.System.putInt(mContentResolver, "my_profile_background_color",
                color);
        Log.i(TAG, " --BACKFROUND COLOR SETTING updated with value : " + color);
    }



    /**
     * Moves focus to the split picker once a custom color is submitted.
     */
    @Override
    public void onCustomColorSubmit() {

        if (mSpLitColorPickerView != null) {
            mSpLitColorPickerView.requestFocus();
        }
        if (mGradientColorPickerView != null) {
            if (mGradientColorPickerView.isFocusable()) {
            } else {
                mGradientColorPickerView.setFocusable(false);
            }
        }

    }


    /**
     * Saves the color to the current target's working field, then redraws the preview from that
     * field.
     */
    private void reflectSelectedTextFontColor(int color) {
        Log.d(TAG, " --------- INSIDE REFLECT COLOR ---------");
        setSelectodColor(color);
        refereshTextAndBackGroundColor(isTextButtonSelected);
        Log.d(TAG, " ***&&&&%%%### COLOR VALUE --- " + color);
    }

    /**
     * The picker gets the color of whichever target isTextButtonSelected names when this runs,
     * which is the background in init. A stored text color of 0 is shown as black.
     */
    private void restoreDBColorValue() {
        int index = isTextButtonSelected ? getTextColorValueFromDB() : getBackgroundColorValueFromDB();
        setBackgroundColor(getBackgroundColorValueFromDB());
        setTextColor(getTextColorValueFromDB());
        mSpLitColorPickerView.setColor(index);
        mTvPreviewText.setTextColor((getTextColorValueFromDB() == 0 ? Color.BLACK
                : getTextColorValueFromDB()));

        ((EditText) findViewById(R.id.my_profile_text))
                .setBackgroundColor((getBackgroundColorValueFromDB() == 0 ? 0x00000000
                        : getBackgroundColorValueFromDB()));
    }

    /**
     * Toggling only refreshes opacity; the checkbox states are saved on Done.
     */
    @Override
    public void onCheckedChanged(TwCompoundButton buttonView, boolean isChecked) {
        setTextOpecity();
        switch (buttonView.getId()) {
            case R.id.my_profile_checkButtonTime:
                break;
            case R.id.my_profile_checkButtonDate:
                break;
        }
    }

    /**
     * Clock digits and both AM/PM views follow chkTime, and the date follows chkDate. They are
     * fully opaque when checked and half transparent when unchecked.
     */
    private void setTextOpecity() {
        mClockHour01
                .setAlpha(chkTime.isChecked() == true ? (float) 1.0 : (float) 0.5);
        mClockHour02
                .setAlpha(chkTime.isChecked() == true ? (float) 1.0 : (float) 0.5);
        mClockHourDot
                .setAlpha(chkTime.isChecked() == true ? (float) 1.0 : (float) 0.5);
        mClockMin01.setAlpha(
                chkTime.isChecked() == true ? (float) 1.0 : (float) 0.5);
        mClockMin02.setAlpha(
                chkTime.isChecked() == true ? (float) 1.0 : (float) 0.5);
        txtTimeAmPm_sec
            .setAlpha(chkTime.isChecked() == true ? (float) 1.0 : (float) 0.5);
        txtTimeAmPm
                .setAlpha(chkTime.isChecked() == true ? (float) 1.0 : (float) 0.5);
        txtDate.setAlpha(chkDate.isChecked() == false ? (float) 0.5 : (float) 1.0);

    }

    /**
     * Stores true as 1 and false as 0.
     */
    private void setValueIntoDatabase(String key, boolean value) {
        Settings.System.putInt(mContentResolver, key, value ? 1 : 0);
        Log.i(TAG, key + " -- : " + value);
    }

    /**
     * A missing setting, or any stored value other than 1, reads as false.
     */
    private boolean getValueFromDB(String key) {
        boolean value = true;
        try {
            value = Settings.System.getInt(mContentResolver, key) == 1;
        } catch (SettingNotFoundException e) {
            value = false;
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Fonts come from three sources: the system Lindsey file for the Lindsey markers, the system
     * DroidSerif-Italic file, and otherwise the assets of the named package's context. Any
     * exception ends the whole loop, and entries not yet filled stay null, which the adapter and
     * selection listener skip.
     */
    private void loadTypeFaces() {
        mTypefaces = new Typeface[mFontNames.length];
        try {
            for (int i = 0; i < mFontNames.length; i++) {
                if (mFontNames[i] == "Lindsey" || mFontNames[i] == "Baikzongyul pen") {
                    if (new File("/system/fonts/LindseyforSamsung-Regular.ttf").exists()) {
                        lindseyFont = Typeface.createFromFile("/system/fonts/LindseyforSamsung-Regular.ttf");
                    }
                    mTypefaces[i] = lindseyFont;
                } else if (mFontNames[i] == "DroidSerif-Italic") {
                    mTypefaces[i] = Typeface.createFromFile("/system/fonts/DroidSerif-Italic.ttf");
                } else {
                    Context context = null;
                    try {
                        context = createPackageContext(mFontStylePackageName[i],
                                Context.CONTEXT_IGNORE_SECURITY);
                    } catch (Exception e) {
                        continue;
                    }
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                            mFontFileNames[i]);
                    mTypefaces[i] = typeface;
                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * Turns an internal font name into its localized display string. Names with no match, and
     * "Lindsey" and "DroidSerif-Italic", are shown as they are.
     */
    private String getFontName(String name) {

        String returnFontName = name;

        if (name.equals("Rosemary")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_rosemary);
        } else if (name.equals("Choco cooky")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_chococooky);
        } else if (name.equals("Cool jazz")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_cooljazz);
        } else if (name.equals("DroidSerif-Italic")) {
            returnFontName = "DroidSerif-Italic";
        } else if (name.equals("Lindsey")) {
            returnFontName = "Lindsey";
        } else if (name.equals("Baikzongyul pen")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_baikzongyullpen);
        } else if (name.equals("Maruberi")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_maruberi);
        } else if (name.equals("Mincho")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_mincho);
        } else if (name.equals("Pop")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_pop);
        } else if (name.equals("Shao nv")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_shao_nv);
        } else if (name.equals("Kaiti")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_kaiti);
        } else if (name.equals("Miao")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_miao);
        } else if (name.equals("Apple mint")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_apple_mint);
        } else if (name.equals("Tinker bell")) {
            returnFontName = (String) getResources().getText(R.string.my_profile_font_tinker_bell);
        }
        return returnFontName;
    }


    class CustomSpinnerAdapter extends ArrayAdapter<String> {
        protected CustomSpinnerAdapter() {
            super(null, 0);
        }
    }

    /**
     * Serves mFontNames by position and shows each name in its own typeface when one was loaded.
     * BaseAdapter uses this same view for the drop-down list.
     */
    public class FontStyleAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public FontStyleAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mFontNames.length;
        }

        @Override
        public Object getItem(int position) {
            return mFontNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            View view = mInflater.inflate(android.R.layout.simple_spinner_item, null);

            TextView tvFontName = (TextView) (view.findViewById(android.R.id.text1));
            tvFontName.setText(getFontName(mFontNames[position]));
            // The padding values are raw pixels.
            tvFontName.setPadding(20, 10, 20, 10);

            try {
                if (mTypefaces[position] != null) {
                    tvFontName.setTypeface(mTypefaces[position]);
                    tvFontName.invalidate();
                }
            } catch (Exception e) {

            }
            return view;
        }

    }

    /**
     * Maps each digit character to a drawable: indexes 0 to 9 are digits, 10 is the separator and
     * 11 is the slash image. A leading hour digit of 1 uses index 11 instead of index 1. For
     * example, "12" and "30" give hour images 11 and 2 and minute images 3 and 0. Every character
     * must be a digit, or parseInt throws.
     */
    private void convertClockTimeToImage(CharSequence hour, CharSequence minute) {
        int preImageResIDs[] = {
                R.drawable.my_profile_time_num0, R.drawable.my_profile_time_num1,
                R.drawable.my_profile_time_num2, R.drawable.my_profile_time_num3,
                R.drawable.my_profile_time_num4, R.drawable.my_profile_time_num5,
                R.drawable.my_profile_time_num6, R.drawable.my_profile_time_num7,
                R.drawable.my_profile_time_num8, R.drawable.my_profile_time_num9,
                R.drawable.my_profile_time_point,
                R.drawable.my_profile_img_slash, };

        int hourInt[] = new int[hour.length()];
        int minuteInt[] = new int[minute.length()];

        for (int i = 0; i < hour.length(); i++) {
            hourInt[i] = Integer.parseInt(String.valueOf(hour.charAt(i)));
        }

        for (int i = 0; i < minute.length(); i++) {
            minuteInt[i] = Integer.parseInt(String.valueOf(minute.charAt(i)));
        }

        // A one-digit hour such as "9" hides the first hour image and draws the digit in the
        // second one.
        if (hour.length() == 1) {
            mClockHour01.setVisibility(View.GONE);
            if( hourInt[0] == 1 )
            {
                mClockHour02.setImageResource(preImageResIDs[11]);
            }
            else
            {
                mClockHour02.setImageResource(preImageResIDs[hourInt[0]]);
            }
        } else {
            mClockHour01.setVisibility(View.VISIBLE);
            if( hourInt[0] == 1 )
            {
                mClockHour01.setImageResource(preImageResIDs[11]);
            }
            else
            {
                mClockHour01.setImageResource(preImageResIDs[hourInt[0]]);
            }
            mClockHour02.setImageResource(preImageResIDs[hourInt[1]]);
        }
        mClockHourDot.setImageResource(preImageResIDs[10]);

        // Minutes always have two characters because the pattern is "mm".
        mClockMin01.setImageResource(preImageResIDs[minuteInt[0]]);
        mClockMin02.setImageResource(preImageResIDs[minuteInt[1]]);
    }

    /**
     * In 12-hour mode, both AM/PM views get the upper-cased resource string for the current half
     * of the day. In 24-hour mode, both are hidden.
     */
    private void setAmPm(Calendar calendar) {
        if (!DateFormat.is24HourFormat(this)) {
            String toAppend;
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                toAppend = getString(R.string.my_profile_time_am_string).toUpperCase();
            } else {
                toAppend = getString(R.string.my_profile_time_pm_string).toUpperCase();
            }
            txtTimeAmPm.setText(toAppend);
            txtTimeAmPm_sec.setText(toAppend);
        } else {
            txtTimeAmPm.setVisibility(View.GONE);
            txtTimeAmPm_sec.setVisibility(View.GONE);
        }
    }
}
