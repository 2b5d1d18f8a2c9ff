/*
 * Shows the font settings screen, with a font style list and a font size list, and applies the
 * chosen size system-wide. A size choice goes through onPreferenceChange, which stores an index in
 * the global font_size setting, may broadcast a large-font change and show a one-time notice, then
 * writes the scale with writeFontSizePreference and reads it back with readFontSizePreference.
 * mCurConfig is the shared working copy of the system configuration, so every write starts from
 * the latest read. An integer in the launch intent's data URI can open the size or style list
 * directly on resume. Turning font clarity on or off goes through restartSettings, which restarts
 * running packages and ends this process.
 */
package com.android.settings_ex;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.android.settings_ex.flipfont.FontListPreference;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.UnknownFormatConversionException;

/**
 *<p>
* Font style and font size settings
*/
public class FontMenu extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * Both are read once, when the class loads. Any chosen scale above 1.5 is written as
	 * LARGE_FONT_SCALE, and HUGE_FONT_INDEX is the list index that triggers the broadcast and
	 * notice and that readFontSizePreference may restore.
	 */
	private static final float LARGE_FONT_SCALE  = Utils.has7StepsLargeFontScale();
	private static final int HUGE_FONT_INDEX  = Utils.has7StepsHugeFontIndex();
	
	private Context mContext;
	private FontSizeListPreference mFontSizePref;

    /**
     * Refreshed from the activity manager before each read of the current scale and on
     * configuration changes. writeFontSizePreference sends the whole object, so a stale copy would
     * push old values for other fields back into the system.
     */
    private final Configuration mCurConfig = new Configuration();
    
    private static final String KEY_FONT = "MONOTYPE";
    private static final String KEY_CLEAR_FONT = "clear_font";
    private CheckBoxPreference mClearfont;
    // Direct
    private FontListPreference mFontList;

    /**
     * Stays 0 when the intent has no data, so onResume opens neither list directly.
     */
    private int mDirect = 0;
    Uri mDirectUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        addPreferencesFromResource(R.xml.font_menu);
    	
        mClearfont = (CheckBoxPreference)findPreference(KEY_CLEAR_FONT);
        
        // The checkbox mirrors the property: only the exact string "1" checks it, and any other
        // value, including an unset one, leaves it unchecked.
        String Cfont = SystemProperties.get("persist.sys.font_clarity");

        
        Log.secD("FontMenu", "mClearfont_check_status: " + SystemProperties.get("persist.sys.font_clarity"));
        
        if(Cfont.equals("1")){ 
        	mClearfont.setChecked(true); }
        else
        	mClearfont.setChecked(false);

        PreferenceScreen ps = getPreferenceScreen();
        
        // The clarity checkbox is set up but then removed from the screen. The field still refers
        // to it, and the click and dialog handlers below work on that reference.
        ps.removePreference(mClearfont);

        // Font style list
        mFontList = (FontListPreference) findPreference(KEY_FONT);
        // Both list preferences get this fragment so they can call back into it, for example
        // click() and the direct-open methods used in onResume.
        mFontList.setObject(this);
        // Set the font size.  
        mFontSizePref = (FontSizeListPreference) findPreference("font_size");
        mFontSizePref.setObject(this);
        mFontSizePref.setOnPreferenceChangeListener(this);
        mFontSizePref.setOnPreferenceClickListener(this);
        // On 7-step devices, the size list's entry values are replaced with the 7-step value
        // array, the same array floatToIndex uses, so list indices and stored indices line up.
        if(Utils.has7StepsFontSizeFeature()) {
            update7StepFontsizeList(mFontSizePref);
        }


        Intent activity = getActivity().getIntent();
        mDirectUri = activity.getData();
        if (mDirectUri != null) {
            // The whole URI string must be a decimal integer, for example a URI of "4" gives
            // mDirect 4.
            mDirect = Integer.parseInt(mDirectUri.toString());
            Log.secD("Direct", "mDirect : " + mDirect);
        }
        activity.setAction(null);

    }

    @Override
    public void onResume() {
        // The inherited mOpenDetailMenu flag is saved and cleared before super.onResume(), so the
        // base resume runs with it off. It is put back afterwards, and openSearchDetailMenu() is
        // then called explicitly.
        boolean super_mOpenDetailMenu = false;
        // If SettingsSearch is enable, don't open sub detail menu.
        if(Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            super_mOpenDetailMenu = mOpenDetailMenu;
            mOpenDetailMenu = false;
        }

        super.onResume();
        // The size list's selected index and summary are re-read on every resume, so changes made
        // elsewhere show up here.
        updateState();

        // A data value of 4 opens the size list, 9 opens the style list, and any other value does
        // neither.
        if (mDirect == 4) {
            mFontSizePref.directFontsize();
        } else if (mDirect == 9) {
            //MOneType
            mFontList.directFontList();
        }

        // SettingsSearch directly open the detail menu.
        if(Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            mOpenDetailMenu = super_mOpenDetailMenu;
            super.openSearchDetailMenu();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        // Checking the box does not set the property at once; dialog 3 asks first and sets it on
        // OK. Unchecking writes "0" and restarts straight away.
        if(preference.equals(mClearfont)) {
            boolean isClearfont = mClearfont.isChecked();
            if(isClearfont) {
                showDialog(3);
            }
            else {
                 SystemProperties.set("persist.sys.font_clarity", "0");
                 Log.secD("FontMenu", "mClearfont_check_off: " + SystemProperties.get("persist.sys.font_clarity"));
                 restartSettings();
              }

        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // A failed fetch is only logged, and mCurConfig keeps its previous contents.
            mCurConfig.updateFrom(android.app.ActivityManagerConfiguration.getDefault().getConfiguration());
        } catch (RemoteException e) {
            Log.secW("FontMenu", "Unable to retrieve configuration");
        }
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Works through every running task from getRunningTasks. Tasks whose base activity belongs to
     * this package or to the two music packages are skipped. A fixed set of other package names is
     * force-stopped, and every remaining package is restarted. Finally it restarts its own package
     * and calls System.exit(0), so nothing after a call to this method runs. Because a package is
     * handled once per task, a package with several tasks is handled several times.
     */
    public void restartSettings(){
    	Log.d("FontSolution", "To Restart = true ");
		Context mContext = this.mContext;
		ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> taskList =  am.getRunningTasks(Integer.MAX_VALUE);
		String packageName = "";
		// Settings itself and the music players are skipped
     	for (ActivityManager.RunningTaskInfo t : taskList) {
     		packageName = t.baseActivity.getPackageName();
     		if(packageName.compareTo("com.android.settings_ex") !=0 
     				&& packageName.compareTo("com.samsung.music") !=0 
     				&& packageName.compareTo("com.sec.android.app.music") !=0) {
     			// FSN (FontSolution) force-stops Polaris Office and restarts the other packages.
     			if(packageName.compareTo("com.infraware.polarisoffice") != 0
     					&& packageName.compareTo("com.infraware.polarisoffice4") != 0
     					&& packageName.compareTo("com.infraware.polarisviewer4") != 0
     					&& packageName.compareTo("com.infraware.PolarisOfficeStdForTablet") != 0
     					&& packageName.compareTo("com.infraware.polarisviewer5tablet") != 0
     					&& packageName.compareTo("com.infraware.polarisoffice5tablet") != 0
     					&& packageName.compareTo("com.infraware.polarisoffice4.document") != 0
     					&& packageName.compareTo("com.infraware.polarisoffice5") != 0
     					&& packageName.compareTo("com.infraware.polarisoffice5.document") != 0
     					&& packageName.compareTo("com.infraware.polarisviewer5") != 0
     					&& packageName.compareTo("com.infraware.polarisviewer5.document") != 0) {
     				// restartPackage is used here, while the packages on the list above get
     				// forceStopPackage in the else branch.
     				am.restartPackage(packageName);
     				Log.d("FontSolution", "    FSN Package restart : "+ packageName);
     			}
     			else{
     				
     				Log.d("FontSolution", "    FSN package forceStopPackage to "+ packageName);
     				am.forceStopPackage(packageName);

     			}
     		}
     	}
     	Log.d("FontSolution" , "kill this package : com.android.settings_ex");
     	// The own package is handled last, after the loop, because System.exit(0) then ends this
     	// process.
     	am.restartPackage("com.android.settings_ex");
     	System.exit(0);

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        // Always returns false, so the list preference never stores the new value itself. The
        // selection shown is instead set by readFontSizePreference from the configuration after
        // the write.
        final String key = preference.getKey();
        if ("font_size".equals(key)) {
            // The index is saved before the scale is written. readFontSizePreference uses it to
            // tell the huge step apart when the stored scale maps to the step below.
            int index = floatToIndex(Float.parseFloat((String)objValue));
            int originIndex = android.provider.Settings.Global.getInt(getContentResolver(), "font_size",0);
            android.provider.Settings.Global.putInt(getContentResolver(), "font_size", index);
            // The broadcast is sent only when crossing the huge boundary. For example, going from
            // index 2 to HUGE_FONT_INDEX sends extra 1, going back from HUGE_FONT_INDEX to 2 sends
            // extra 0, and moves that stay on one side send nothing.
            if (originIndex < HUGE_FONT_INDEX && index == HUGE_FONT_INDEX) {
                Intent i = new Intent("android.settings.FONT_SIZE_CHANGED");
                i.putExtra("large_font", 1);
                getActivity().sendBroadcast(i);
                Log.secD("FontMenu", "android.settings.FONT_SIZE_CHANGED broadcast. extra(large_font) : 1");
            } else if (originIndex == HUGE_FONT_INDEX && index < HUGE_FONT_INDEX) {
                Intent i = new Intent("android.settings.FONT_SIZE_CHANGED");
                i.putExtra("large_font", 0);
                getActivity().sendBroadcast(i);
                Log.secD("FontMenu", "android.settings.FONT_SIZE_CHANGED broadcast. extra(large_font) : 0");
            }

            Boolean do_not_show_again = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getBoolean("pref_font_noti", false);
            // The huge-font notice appears each time the huge step is chosen, until the user ticks
            // its checkbox, which dialog 2 stores as pref_font_noti.
            if (index == HUGE_FONT_INDEX  && !do_not_show_again) {
                showDialog(2);
            }
            writeFontSizePreference(objValue);
            readFontSizePreference(mFontSizePref);
        }        
        return false;
    }
    

    private void updateState() {
        readFontSizePreference(mFontSizePref);
    }

    /**
     * Maps a scale to the nearest entry in the ascending value array by comparing it with the
     * midpoint between neighbours. For example, with neighbouring values 1.0 and 1.10 the midpoint
     * is 1.05, so 1.04 gives the lower index and 1.05 moves on to test the next pair.
     */
    int floatToIndex(float val) {
        String[] indices ;
        if(Utils.has7StepsFontSizeFeature()) {
            indices = getResources().getStringArray(R.array.entryvalues_font_size_7steps);
        } else {
            indices = getResources().getStringArray(R.array.entryvalues_font_size);
        }
        float lastVal = Float.parseFloat(indices[0]);
        for (int i=1; i<indices.length; i++) {
            float thisVal = Float.parseFloat(indices[i]);
            if (val < (lastVal + (thisVal-lastVal)*.5f)) {
                return i-1;
            }
            lastVal = thisVal;
        }
        // A value past every midpoint, including any scale above the largest entry, maps to the
        // last index. A value below the first entry maps to 0.
        return indices.length-1;
    }


    /**
     * Builds the dialogs by id. Id 2 is the huge-font notice, id 3 asks to confirm turning clarity
     * on, and id 1 warns that the size change affects all users. Any other id returns null.
     */
    @Override
    public Dialog onCreateDialog(int getdlg) {
        Dialog dlg = null;
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor edit = mSharedPreferences.edit();

        Context mContext = getActivity().getApplicationContext();
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.check_box, null);
        // The inflated checkbox layout is used only by dialog 2. It is built for every id, and the
        // edit listener captures the checkbox to save its state.
        final TwCheckBox mcheck = (TwCheckBox)view.findViewById(R.id.check_noti);

        if(getdlg == 2 ) {
            dlg = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.huge_font_dialog_title)
                    .setCancelable(false)
                    .setView(view)
                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // commit() writes the choice synchronously, so the next size change
                            // reads the updated flag.
                            edit.putBoolean("pref_font_noti", mcheck.isChecked());
                            edit.commit();
                            dialog.dismiss();

                        }
                    }).create();
        }
        
        else if(getdlg == 3 ) {
            dlg = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.fonts_settings_title)
                    .setCancelable(false)
                    .setMessage(R.string.Caution)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int id) {
                           SystemProperties.set("persist.sys.font_clarity", "1");
                           Log.secD("FontMenu", "mClearfont_check_on: " + SystemProperties.get("persist.sys.font_clarity"));
                           dialog.dismiss();
                           // The property is set before restartSettings(), which ends this
                           // process, so the new value must already be stored.
                           restartSettings();
                       }
                    })
                   .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel undoes the check the user just made, so the box again matches
                            // the unchanged property.
                            mClearfont.setChecked(false);
                            dialog.dismiss();
                        }
                    }).create();
        }
        else if(getdlg == 1 ) {
            dlg = Utils.buildGlobalChangeWarningDialog(getActivity(),
                    R.string.global_font_change_title, new Runnable() {
                    @Override
                        public void run() {
                            // Opens the size list only after the user accepts the all-users
                            // warning. The original click was consumed in onPreferenceClick.
                            mFontSizePref.click();
                        }

                    });
        }
        return dlg;
    }

    public void writeFontSizePreference(Object objValue) {
        try {
            float fontScale =Float.parseFloat(objValue.toString());
            Log.secD("FontMenu","writeFontSizePreference : fontScale : " + fontScale);
            // Scales above 1.5 are capped. For example, a list value of "1.73" is written as
            // LARGE_FONT_SCALE, while "1.37" is written unchanged.
            if (fontScale > 1.5f) {
                fontScale = LARGE_FONT_SCALE;
                Log.secD("FontMenu","writeFontSizePreference : Extra large font. fontScale changed to : " +fontScale);
            }
            mCurConfig.fontScale = fontScale;
            // Only the RemoteException from this call is caught. The scale is set on the shared
            // mCurConfig, so the next read starts from what was written.
            android.app.ActivityManagerConfiguration.getDefault().updatePersistentConfiguration(mCurConfig);
        } catch (RemoteException e) {
            Log.secW("FontMenu", "Unable to save font size");
        }
    }

    public void readFontSizePreference(ListPreference pref) {
        try {
            mCurConfig.updateFrom(android.app.ActivityManagerConfiguration.getDefault().getConfiguration());
        } catch (RemoteException e) {
            Log.secW("FontMenu", "Unable to retrieve font size");
        }

        // mark the appropriate item in the preferences list
        int index = floatToIndex(mCurConfig.fontScale);
        Log.secD("FontMenu", "readFontSizePreference : font index : " + index);
        int multiIndex = android.provider.Settings.Global.getInt(getContentResolver(), "font_size", 0);
        Log.secD("FontMenu", "readFontSizePreference : Settings.Global.FONT_SIZE : " + multiIndex);
        // The capped scale of the huge step can map back to the index below it. When the global
        // font_size index says huge, the huge index is shown instead.
        if(index == HUGE_FONT_INDEX - 1 && multiIndex == HUGE_FONT_INDEX) {
            index = HUGE_FONT_INDEX;
            Log.secD("FontMenu","readFontSizePreference : Extra large font. index : " +index);
        }
        pref.setValueIndex(index);
        Resources res = getResources();
        String[] mFontSizeNames;
        if(Utils.has7StepsFontSizeFeature()) {
            mFontSizeNames = res.getStringArray(R.array.entries_font_size_7steps);
        } else {
            mFontSizeNames = res.getStringArray(R.array.entries_font_size);
        }
        String mCurTextSize = null;
        // If the summary format string fails to format, mCurTextSize stays null and the finally
        // block clears the summary.
        try {
            mCurTextSize = String.format(res.getString(R.string.summary_font_size) , mFontSizeNames[index]);
        } catch (UnknownFormatConversionException e){
        } finally {
            pref.setSummary(mCurTextSize);
        }

    }

   /**
    * Copies the 7-step value array item by item into a list and sets it as the preference's entry
    * values. The entries, meaning the labels, are left unchanged.
    */
   private void update7StepFontsizeList(ListPreference fontSizePref) {
       CharSequence[] values = getResources().getStringArray(R.array.entryvalues_font_size_7steps);
       ArrayList<CharSequence> revisedValues = new ArrayList<CharSequence>();
       for(int i=0; i<values.length; i++) {
           revisedValues.add(values[i]);
       }
       fontSizePref.setEntryValues(revisedValues.toArray(new CharSequence[revisedValues.size()]));
   }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == mFontSizePref) {
            // With multiple users, warn first that the change affects everyone
            if (Utils.hasMultipleUsers(getActivity())) {
                // Returning true consumes the click, so the list opens only from the dialog's
                // confirm action. Without multiple users it opens straight away.
                showDialog(1);
                return true;
            }
            mFontSizePref.click();
            return false;
        }
        return false;
    }
}
