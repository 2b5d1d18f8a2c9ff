/*
 * Shows and changes the default SMS app and the Home app, and keeps a list of packages holding
 * preferred activities, each with buttons to clear those defaults or open the app's details page.
 * onCreate loads the preference XML, wires and fills the SMS list, then fetches the PackageManager
 * and TelephonyManager. onStart refills the SMS list, and onResume rebuilds the defaults list and
 * the Home summary. A change to the SMS list goes through onPreferenceChange, which may ask for
 * confirmation, applies the choice through SmsApplication and refreshes both lists.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.internal.telephony.SmsApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/*
 * Default SMS and Home application settings
*/
public class LaunchApplication extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener{

    private static final String TAG = "LaunchApplication";
    
    /**
     * Launch an activity to manage the selected package
     *
     * @param v The button that was clicked.
     */
    View.OnClickListener mApplicationClickListener = new View.OnClickListener() {
        // Reads the package name that DefaultAppPreference.onBindView stored as the view's tag,
        // and opens the system app-details page for it in a new task kept out of recents.
        public void onClick(View v) {
            String clickedPackage = (String)v.getTag();
            Intent i = new Intent().setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", clickedPackage, null));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(i);
        }
    };

    /**
     * True while, as far as this screen knows, the stock messaging package is the default. It
     * starts true, changes only in onPreferenceChange, and decides whether switching away first
     * shows a confirmation dialog.
     */
    private boolean defaultSms = true;

    /**
     * Clear the preferred activities of the package.
     *
     * @param v clicked button
     */
    View.OnClickListener mClearClickListener = new View.OnClickListener() {
        // Clears every preferred activity of the tagged package and then rebuilds the list, so
        // that package no longer gets a row.
        public void onClick(View v) {
            String clickedPackage = (String)v.getTag();
            mPm.clearPackagePreferredActivities(clickedPackage);
            buildDefaultApplicationList();
        }
    };

    private PackageManager mPm;
    private TelephonyManager mTm;
    private PreferenceGroup mPrefGroup;
    private SmsListPreference mSmsApplicationPreference;


    private PreferenceScreen mHome;

    ArrayList<DefaultAppPreference> mPrefs;

    /**
    * Build a list of Aps with their default actions.
    */
    void buildDefaultApplicationList() {
        // Remove absolutely all preferences.
        mPrefGroup.removeAll();
        Context context = getActivity();

        mPrefs = new ArrayList<DefaultAppPreference>();
            
        // Walks every installed package and asks for its preferred activities. A package gets a
        // row with its icon and label when the component list is non-empty after the query. The
        // group is emptied first so rows don't pile up across the calls from onResume, the clear
        // button and SMS changes. A failure loading one package's icon or label is logged and only
        // that package is skipped, while an index error ends the whole scan.
        List<PackageInfo> appList = mPm.getInstalledPackages(0);
        List<ComponentName> prefActList = new ArrayList<ComponentName>();
        List<IntentFilter> intentList = new ArrayList<IntentFilter>();


        try {
            for (int i = 0; i < appList.size(); i++) {
                String pn = appList.get(i).packageName;

                intentList.clear();
                prefActList.clear();
                mPm.getPreferredActivities(intentList, prefActList, pn);

                if ( prefActList.size() > 0) {
                    // add a list item for that package.
                    PackageInfo pInfo = appList.get(i);

                    try {
                        Drawable icon = mPm.getApplicationIcon(pn);
                        CharSequence label = mPm.getApplicationLabel(pInfo.applicationInfo);

                        DefaultAppPreference dap = new DefaultAppPreference(context, icon, label , pn);
                        mPrefs.add(dap);
                        mPrefGroup.addPreference(dap);
                    } catch (Exception e) {
                        Log.i(TAG,"Problem dealing with activity ");
                    }
                }
            }
        } catch (IndexOutOfBoundsException e){
            Log.i(TAG,"IndexOutOfBounds exception occured");
        }
    }

    /**
     * Shows the label of the activity that resolves HOME with MATCH_DEFAULT_ONLY, and keeps the
     * old summary when nothing resolves. With fewer than two HOME activities there is nothing to
     * choose between, so the entry is disabled; a single launcher gives a list of size 1 and greys
     * it out.
     */
    private void updateHomeApplicationSetting() {
        Log.i(TAG,"updateSmsApplicationSetting:");
        Intent launcher = new Intent();
        Intent intent = new Intent ("android.intent.action.MAIN");
        intent.addCategory (Intent.CATEGORY_HOME);
        ResolveInfo info = mPm.resolveActivity (intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) { 
            String homename = info.loadLabel(mPm).toString();
            mHome.setSummary(homename);
        }
        
        List<ResolveInfo> homeInfos = mPm.queryIntentActivities(intent, 0);
        
        if (homeInfos.size() < 2)
            mHome.setEnabled(false);
    }

    /**
     * Selects the entry whose value equals the current default SMS package and shows its label as
     * the summary. When there is no default or no entry matches, the selection and summary stay as
     * they were. Since onPreferenceChange returns false, this is what moves the visible selection
     * after a change.
     */
    private void updateSmsApplicationSetting() {
        Log.i(TAG,"updateSmsApplicationSetting:");
		ComponentName appName = SmsApplication.getDefaultSmsApplication(getActivity(), true);
        if (appName != null) {
            String packageName = appName.getPackageName();
            
            CharSequence[] pkgs = mSmsApplicationPreference.getEntryValues();
            for (int i = 0; i < pkgs.length; i++) {
                if (packageName.contentEquals(pkgs[i])) {
                    mSmsApplicationPreference.setValueIndex(i);
                    mSmsApplicationPreference.setSummary(mSmsApplicationPreference.getEntries()[i]);
                    break;
                }
            }
        }
    }

    /**
     * Labels, package names and icons go into three arrays that share one index per SMS app.
     */
    private void initSmsApplicationSetting() {
        Log.i(TAG,"initSmsApplicationSetting:");
        // Get list of sms apps from SmsApplication 
        Collection<SmsApplication.SmsApplicationData> smsApplications =
                SmsApplication.getApplicationCollection(getActivity());
        
        // Get count
        int count = smsApplications.size();
        
        // Get names and intents for all SMS applications and put them into the lists
        CharSequence[] entries = new CharSequence[count];
        CharSequence[] entryValues = new CharSequence[count];
        Drawable[] drawables = new Drawable[count];
        PackageManager packageManager = getPackageManager();
        int i = 0;
        int index = 0;
        // The stock messaging app always comes first
        for (SmsApplication.SmsApplicationData smsApplicationData : smsApplications) {
            if ("com.android.mms".equals(smsApplicationData.mPackageName)) {
                entries[index] = smsApplicationData.getApplicationName(getActivity());
                entryValues[index] = smsApplicationData.mPackageName;
                try {
                    drawables[index] = packageManager.getApplicationIcon(smsApplicationData.mPackageName);
                } catch (PackageManager.NameNotFoundException e) {
                    // No defined icon for package
                    drawables[index] = packageManager.getDefaultActivityIcon();
                }
                
                index++;
                break;
            }
        }
        i = index;
        for (SmsApplication.SmsApplicationData smsApplicationData : smsApplications) {
            if (!"com.android.mms".equals(smsApplicationData.mPackageName)) {
                entries[i] = smsApplicationData.getApplicationName(getActivity());
                entryValues[i] = smsApplicationData.mPackageName;
                try {
                    drawables[i] = packageManager.getApplicationIcon(smsApplicationData.mPackageName);
                } catch (PackageManager.NameNotFoundException e) {
                    // No defined icon for package
                    drawables[i] = packageManager.getDefaultActivityIcon();
                }
                i++;
            }
        }
        
        // Set values and entries
        mSmsApplicationPreference.setEntries(entries);
        mSmsApplicationPreference.setEntryValues(entryValues);
        mSmsApplicationPreference.setEntryDrawables(drawables);
        
        // If only one sms app, disable
        if (count < 2) {
            // With zero or one SMS app there is no choice to make, so the list is disabled but
            // still shows the current app.
            mSmsApplicationPreference.setEnabled(false);
        }
        
        // Update sms settings to reflect current application
        updateSmsApplicationSetting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.default_applications_settings);
        
        mHome = (PreferenceScreen)findPreference("home");
        
        mSmsApplicationPreference = (SmsListPreference)findPreference("sms_application");
        mSmsApplicationPreference.setOnPreferenceChangeListener(this);
        // On a Wi-Fi-only device the SMS entry is removed from the screen, while the field still
        // holds it for the updates that follow.
        if(Utils.isWifiOnly(getActivity()))
        	getPreferenceScreen().removePreference(mSmsApplicationPreference);
        initSmsApplicationSetting();    

        // Find the preference group
        mPrefGroup = (PreferenceGroup) findPreference("clear_defaults_category");
            
        // mPm and mTm are set only here, after initSmsApplicationSetting, which calls
        // getPackageManager itself. The defaults list, the Home update and isSmsSupported all rely
        // on these fields.
        mPm = getPackageManager();
        mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        getPreferenceScreen().removePreference(mPrefGroup);
        if (!isSmsSupported()) {
            removePreference("sms_application");
        }
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        initSmsApplicationSetting();
    }

    @Override 
    public void onResume() {
        super.onResume();
        // Both are redone on every resume, since preferred activities and the Home default can
        // change in other screens.
        buildDefaultApplicationList();
        updateHomeApplicationSetting();
    }

    /**
     * Row for one package with preferred activities. It keeps the package name so its buttons know
     * which package to act on.
     */
    class DefaultAppPreference extends Preference {
        CharSequence packageName;

        public DefaultAppPreference(Context context, Drawable icon, CharSequence title, CharSequence pn) {
            super(context);
            setLayoutResource(R.layout.preference_app);
            setIcon(icon);
            setTitle(title);
            packageName = pn;
        }

        @Override
            protected void onBindView(View view) {
            super.onBindView(view);

            // Each bind tags both buttons with the package name, which the shared listeners read
            // back with getTag, so one listener instance serves every row.
            Button b = (Button) view.findViewById(R.id.clear_activities_button);
            b.setOnClickListener(mClearClickListener);
            b.setTag(packageName);
            View appBtn = view.findViewById(R.id.widget_frame);
            appBtn.setOnClickListener(mApplicationClickListener);
            appBtn.setTag(packageName);

        }
    }

    @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                Preference preference) {
        // On tablets HomeSettings opens as a panel in the hosting PreferenceActivity. Elsewhere
        // this package's launch intent is copied and pointed at HomeSettings, with CLEAR_TOP
        // closing any activities above an existing instance. Every click still reaches the
        // superclass.
        if (mHome.equals(preference)) {
        		if(Utils.isTablet(getActivity())){
        			if(getActivity() instanceof PreferenceActivity)
        				((PreferenceActivity)getActivity()).startPreferencePanel(HomeSettings.class.getName(), null, R.string.home_settings, null,
        						this, 0);
        		}else{
		        	String s = "com.android.settings_ex";
		        	String n = "com.android.settings_ex.HomeSettings";
		        	Intent mHomeIntent = new Intent(mPm.getLaunchIntentForPackage(s));
		        	mHomeIntent.setClassName(s, n);
		        	mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	startActivity(mHomeIntent);
        		}
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * The new value is the chosen package name. Its label, found by matching the entry values,
     * fills the dialog title and text, and both stay null when nothing matches.
     */
    public boolean onPreferenceChange(Preference preference, final Object newValue) {

        final String packageName =(String) newValue;
        String message = null, title = null;
        CharSequence[] pkgs = mSmsApplicationPreference.getEntryValues();
        for (int i = 0; i < pkgs.length; i++) {
            if (packageName.contentEquals(pkgs[i])) {
                message = getString(R.string.sms_change_default_dialog_text, mSmsApplicationPreference.getEntries()[i]);
                title = getString(R.string.sms_change_default_dialog_title, mSmsApplicationPreference.getEntries()[i]);
                break;
            }
        }

        // Confirmation is asked only when leaving the stock app while defaultSms is true; any
        // other switch applies at once. Both paths set the default, resync the list from the
        // system, rebuild the defaults list and record whether the stock app was picked.
        if (preference.equals(mSmsApplicationPreference) && newValue != null) {
			// Leaving the stock messaging app needs confirmation
			if (defaultSms && !"com.android.mms".equals(packageName)){
				new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setTitle(title)
				.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i("TAG","setPositiveButton");
					// The dialog only appears for a non-stock package, so confirming always leaves
					// defaultSms false. Cancel and dismiss only log, so the old default stays.
					SmsApplication.setDefaultApplication(newValue.toString(), getActivity());
					updateSmsApplicationSetting();
		            buildDefaultApplicationList();
					if ("com.android.mms".equals(packageName)){
						defaultSms = true;
		            }else{
		            	defaultSms = false;
		            }
				}
				})
				.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i("TAG","setNegativeButton");
				}
				})

				.setOnDismissListener(
                new DialogInterface.OnDismissListener(){

                @Override
                public void onDismiss(DialogInterface dialog) {
                Log.i("TAG","setOnDismissListener");
                }})
                .show();
			}else{
					SmsApplication.setDefaultApplication(newValue.toString(), getActivity());
					updateSmsApplicationSetting();
            		buildDefaultApplicationList();
            		if ("com.android.mms".equals(packageName)){
            			defaultSms = true;
            		}else{
            			defaultSms = false;
            		}
			}
        }
        
        // Returning false stops the list from storing the picked value itself.
        return false;
    }
    
    /**
     * A phone type of NONE is taken to mean the device can't send SMS, and onCreate then removes
     * the SMS entry.
     */
    private boolean isSmsSupported() {
        return (mTm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }
}
