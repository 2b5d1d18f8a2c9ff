/*
 * Lets the user choose, reorder and remove a row of lock screen app shortcuts, and saves them to
 * Settings.System as a count plus a "package/activity;" string. onCreate sets the icon limit and
 * queries launcher activities. MakeShortcutList then parses the saved string and fills mMainLayout
 * with a position bar before each icon, a trailing bar, and an add button with its own bar. Taps
 * start AppList for a result, and long-presses start a drag that either moves a shortcut onto a
 * bar or deletes it on the delete area. Every change goes through removeShortcut/addShortcut,
 * which keep the lists and layout index-aligned, and is followed by adjustCursorWidth and
 * saveShortcutList.
 */
package com.android.settings_ex.lockscreenshortcut;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.app.ActionBar;
import android.app.Activity;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.secutil.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.pm.SecPackageManager;

public class LockScreenShortcutSettings extends Activity implements CompoundButton.OnCheckedChangeListener{

	private static final String TAG = "LockScreenShortcutSettings";
	private static final String SECRET_MODE_ON = "com.samsung.android.intent.action.SECRET_MODE_ON";
	private static final String SECRET_MODE_OFF = "com.samsung.android.intent.action.SECRET_MODE_OFF";

	/**
	 * The limit is static and onCreate overwrites it: 5 on displays wider than 480 px along the
	 * row, 4 for the listed sales codes. onCreate only assigns it in those two branches, so
	 * otherwise it keeps whatever value is already held in the process.
	 */
	static int MAX_SHORTCUT_ICON = 3;
	/**
	 * Both widths are read from dimension resources in onCreate and used only by
	 * adjustCursorWidth.
	 */
	static int DEFAULT_CURSOR_WIDTH = 0;
	static int ICON_5_CURSOR_WIDTH = 0;

	private Switch mActionBarSwitch;

	private LinearLayout mMainLayout;


	/**
	 * Always has one more entry than mShortCutButton: bar k sits just before icon k, and the last
	 * bar trails the final icon so drops after it are possible.
	 */
	private ArrayList<ImageView> mPositionBar;
	private ArrayList<ImageView> mShortCutButton;
	/**
	 * Null means the view is not in mMainLayout; showAddButton creates these lazily and appends
	 * them after the trailing bar.
	 */
	private ImageView mAddButton = null;
	private ImageView mAddButtonPositionBar = null;

	/**
	 * Saved shortcuts in display order; index i matches mShortCutButton i and mPositionBar i.
	 */
	private ArrayList<ResolveInfo> mShortCutList;
	/**
	 * Launcher activities queried once in onCreate; used to resolve picks by package plus activity
	 * name and to seed the icon cache.
	 */
	private List<ResolveInfo> appList;
	private PackageManager mPm;

	private DeleteView mDeleteArea;

	private IconDragShadowBuilder mDragShadowBuilder;

	private Animator mIconChangeAnimator;

	/**
	 * Loaded from the setting, lowered to the number of resolved apps, then kept in step by
	 * addShortcut and removeShortcut.
	 */
	private int mNumOfSavedShortcut = 0;

	/**
	 * Index of the icon being dragged, set on long-press; if the long-pressed view is not found it
	 * becomes mNumOfSavedShortcut.
	 */
	private int mOnDragItem = 100;
	private ImageView Addition_Icon = null;
	private ImageView Addition_IconBar = null;

	/**
	 * Keyed by package name and activity name joined with no separator.
	 */
	private HashMap<String, Drawable> mIconCache;
	/**
	 * Icons narrower than this are reloaded in loadAppIcon.
	 */
	private int mIconSize = 0;
	private IconResizer mIconResizer;

	/**
	 * Blocks a second long-press drag until mIconDragListner sees ACTION_DRAG_ENDED.
	 */
	private boolean mIsOnDragging = false;
	/**
	 * Blocks a second launch of AppList until onActivityResult runs.
	 */
	private boolean mIsOnSelecting = false;
	private boolean mAdditionImage = false;
	/**
	 * When true, the next secret-mode broadcast is consumed (the flag is reset) without rebuilding
	 * the row.
	 */
	private boolean Activityresult=false;
	private boolean setcheck=false;
	/**
	 * personal_mode_enabled as read just before AppList starts; onActivityResult compares it on
	 * cancel.
	 */
	private int pcheck=0;
	private boolean mIsTablet=false;



	/**
	 * Rebuilds the whole row from scratch on either action, unless onActivityResult has just armed
	 * Activityresult to skip one broadcast.
	 */
	private BroadcastReceiver mSecretModeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!Activityresult) {
			// Lists and layout are emptied first because MakeShortcutList appends to them; the
			// add-button references are nulled so showAddButton recreates views instead of
			// treating the removed ones as present.
			mShortCutButton.clear();
			mPositionBar.clear();
			mShortCutList.clear();
			mMainLayout.removeAllViews();               // Clear Linearlayout elements
			if(mAddButton != null)
				mAddButton = null;
			if(mAddButtonPositionBar != null)
				mAddButtonPositionBar = null;
			// SmakeList and NmakeList both return a full copy of appList, so either branch
			// rebuilds from the same apps.
			if (SECRET_MODE_ON.equals(intent.getAction()))
				{
					MakeShortcutList(SmakeList(appList));
				}
			else if(SECRET_MODE_OFF.equals(intent.getAction()))
				{
					MakeShortcutList(NmakeList(appList));
				}
			// MakeShortcutList has already called showAddButton, so when both add views exist this
			// call adds nothing.
			if (mNumOfSavedShortcut != 5) {
				showAddButton(true);
				}
			if (mIsTablet) {
				setEnable(Settings.System.getInt(getContentResolver(), "lock_screen_shortcut", 0) == 1);
			}
			} else {
				Activityresult =false;
			}
		}

	};
	/**
	 * The same receiver object is registered with two filters; the single unregisterReceiver call
	 * in onPause removes both registrations.
	 */
	private void registerSecretModeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SECRET_MODE_ON);
		registerReceiver(mSecretModeReceiver, intentFilter);

		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction(SECRET_MODE_OFF);
		registerReceiver(mSecretModeReceiver, intentFilter1);

	}

	private void unregisterSecretModeReceiver() {
		unregisterReceiver(mSecretModeReceiver);
	}

/**
 * Returns a new list with every element of applist in the same order; nothing is filtered.
 */
public List<ResolveInfo> NmakeList(List<ResolveInfo> applist)
{
    List<ResolveInfo> NormalActivityList = new ArrayList<ResolveInfo>();

    for(int i=0; i<applist.size() ; i++)
    {
	ResolveInfo data=applist.get(i);
	NormalActivityList.add(data);
    }
    Log.secD("LockScreenShortcutSettings","NmakeList NormalActivityList[size] : "+NormalActivityList.size());
    return NormalActivityList;
}

/**
 * Copies every element of applist in order into a new list, exactly like NmakeList.
 */
public List<ResolveInfo> SmakeList(List<ResolveInfo> applist)
{
    List<ResolveInfo> SecretActivityList = new ArrayList<ResolveInfo>();
    Log.secD("LockScreenShortcutSettings","SmakeList applist[size] : "+applist.size());
    for(int i=0; i<applist.size() ; i++)
    {
	ResolveInfo data=applist.get(i);
	SecretActivityList.add(data);
    }
    return SecretActivityList;
}

	private EnterpriseDeviceManager mEDM;

	/**
	 * Fetches the enterprise policy service by name once and caches it; onResume checks for null
	 * before using it.
	 */
	private EnterpriseDeviceManager getEDM()
	{
	    if(mEDM == null){
	        mEDM = (EnterpriseDeviceManager) getSystemService("enterprise_policy");
	    }
	    return mEDM;
	}

	/**
	 * Request 101 comes from mClickListener. An index below the count means an existing icon was
	 * tapped, so it is replaced in place. An index equal to the count means the add button was
	 * tapped, so the app is appended. Example: count 2 and limit 3, add tapped: index 2,
	 * addShortcut(2) makes the count 3, and showAddButton then removes the add button.
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		mIsOnSelecting = false;
		if ( requestCode == 101 && resultCode == RESULT_OK ) {
			String selected_package = (String) data.getExtra("selected_package");
			String selected_activity = (String) data.getExtra("selected_activity");
			int clicked_view_index = (Integer) data.getExtra("clicked_view_index");

			Log.d(TAG, "selected_package : " + selected_package);
			Log.d(TAG, "selected_activity : " + selected_activity);
			Log.d(TAG, "clicked_view_index : " + clicked_view_index);

			ResolveInfo resolve_info = null;

			// A pick is matched on both package and activity name, so two apps with the same
			// activity class name stay distinct.
			for ( int i=0 ; i < appList.size() ; i++ ){
				if ( selected_package.equals(appList.get(i).activityInfo.packageName) && selected_activity.equals(appList.get(i).activityInfo.name)) {
					resolve_info = appList.get(i);
					break;
				}
			}
			if ( clicked_view_index < mNumOfSavedShortcut ) {
				removeShortcut(clicked_view_index);
				addShortcut(clicked_view_index, resolve_info);
			} else {
				addShortcut(clicked_view_index, resolve_info);
				showAddButton(mAdditionImage);
			}
			adjustCursorWidth();
			saveShortcutList();
			Activityresult = true;
		} else
			{
			// On cancel or any other result, the next secret-mode broadcast is skipped only if
			// personal_mode_enabled has not changed since AppList was launched.
			if(pcheck != Settings.System.getInt(getContentResolver(), "personal_mode_enabled", 0))
			  {
			     Activityresult =false;
			   }
			else
			  {
			      Activityresult=true;
			  }

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsTablet = Utils.isTablet(getApplicationContext());
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display lcd = wm.getDefaultDisplay();

		Log.d(TAG, "LCD getWidth : " + lcd.getWidth());
		Log.d(TAG, "LCD getHeight : " + lcd.getHeight());
		Log.d(TAG, "LCD orientation : " + lcd.getOrientation());

		// Even rotations report the natural width and odd rotations the swapped one, so the same
		// axis is tested either way. Example: 720x1280 at rotation 0 tests width 720, and at
		// rotation 1 tests height 720; both exceed 480 and give 5.
		if ( ( lcd.getOrientation() % 2 == 0 && lcd.getWidth() > 480 ) || ( lcd.getOrientation() % 2 == 1 && lcd.getHeight() > 480 ) ) {
			MAX_SHORTCUT_ICON = 5;
		} else if ("ATT".equals(Utils.readSalesCode())
				|| "TMB".equals(Utils.readSalesCode())
				|| "VZW".equals(Utils.readSalesCode())
				|| "SPR".equals(Utils.readSalesCode())){

			MAX_SHORTCUT_ICON = 4;
		}

		DEFAULT_CURSOR_WIDTH = getResources().getDimensionPixelSize(R.dimen.lock_screen_shortcut_default_cursor_width);
		ICON_5_CURSOR_WIDTH = getResources().getDimensionPixelSize(R.dimen.lock_screen_shortcut_5_cursor_width);

		// Must come before MakeShortcutList, which looks up the guide text, main layout and delete
		// area in this content view.
		setContentView(R.layout.lock_screen_shortcut_settings);
		mActionBarSwitch = new Switch(this);

		final int padding = getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding);
		mActionBarSwitch.setPadding(0, 0, padding, 0);

		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		// The switch is placed in the action bar only on tablets; on phones it exists but is not
		// shown, and onResume enables the row unconditionally.
		if (mIsTablet){
		getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		}
		mActionBarSwitch.setOnCheckedChangeListener(this);

		mIconResizer = new IconResizer(getApplicationContext());
		mShortCutButton = new ArrayList<ImageView>();
		mPositionBar = new ArrayList<ImageView>();
		mShortCutList = new ArrayList<ResolveInfo>();
		mIconCache = new HashMap<String, Drawable>();
		mIconSize = (int) getResources().getDimension(R.dimen.lock_screen_shortcut_icon_size);
		mPm = getPackageManager();


		Intent LauncherIntent = new Intent(Intent.ACTION_MAIN);
		LauncherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Same list is passed to MakeShortcutList and kept in appList for later lookups.
		appList = mPm.queryIntentActivities(LauncherIntent, 32);
		MakeShortcutList(appList);
	}

	/**
	 * Builds the row from the saved settings. The count is read first and then used to take that
	 * many ';'-terminated entries from the string. The package name before the first '/' and the
	 * activity name after it are both kept for matching. Example: "p.a/p.a.Main;p.b/p.b.B;" with
	 * count 2 yields "p.a" with "p.a.Main" and "p.b" with "p.b.B".
	 */
	public void MakeShortcutList(List<ResolveInfo> appList)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mNumOfSavedShortcut = Settings.System.getInt(getContentResolver(), "lock_screen_shortcut_number_of_apps", 0);
		Log.d(TAG, "mNumOfSavedShortcut : " + mNumOfSavedShortcut);
		String app_list = Settings.System.getString(getContentResolver(), "lock_screen_shortcut_app_list");
		Log.d(TAG, "app_list : " + app_list);

		ArrayList<String> savedShortcutName = new ArrayList<String>();
		ArrayList<String> savedShortcutPackage = new ArrayList<String>();

		int old_index, index = 0;
		String intent_content, package_name, activity_name;
		int package_index;
		for ( int i=0 ; i < mNumOfSavedShortcut ; i++ ) {
			old_index = index;
			// If the string has fewer ';' than the count, indexOf returns -1 and substring throws,
			// so the count and string must be written together, as saveShortcutList does.
			index = app_list.indexOf(';', old_index);
			intent_content = app_list.substring(old_index, index);
			package_index = intent_content.indexOf('/', 0);
			package_name = intent_content.substring(0, package_index);
			activity_name = intent_content.substring(package_index + 1, intent_content.length());
			savedShortcutName.add(activity_name);
			savedShortcutPackage.add(package_name);
			Log.d(TAG, "Index (" + i + ") : " + index + " , package : " + package_name + " , activity : " + activity_name);
			index++;
		}


		// At most 30 icons are preloaded; the rest are loaded on demand by loadAppIcon.
		int maximum_cache = 30;
		if(appList.size() < maximum_cache) {
			maximum_cache = appList.size();
		}
		for (int i = 0; i < maximum_cache; i++) {
			mIconCache.put((appList.get(i).activityInfo.packageName)
					+ (appList.get(i).activityInfo.name),
					loadAppIcon(appList.get(i).getIconResource(), appList.get(i).activityInfo));
		}

		// The outer loop runs over saved names, so mShortCutList keeps the saved order. Names with
		// no installed match are dropped, and the next check lowers the count to match.
		for (int i = 0; i<mNumOfSavedShortcut; i++) {
			for (int j = 0; j<appList.size(); j++) {
				if (savedShortcutName.get(i).equals(appList.get(j).activityInfo.name)
						&& savedShortcutPackage.get(i).equals(appList.get(j).activityInfo.packageName)) {
					Log.d(TAG, "savedShortcutName : " + savedShortcutName.get(i));
					mShortCutList.add(appList.get(j));
				}
			}           
		}
		if ( mShortCutList.size() < mNumOfSavedShortcut ) {
			Log.d(TAG, "mShortCutList.size() < mNumOfSavedShortcut)");
			mNumOfSavedShortcut = mShortCutList.size();
		}

		TextView guideTextView = (TextView) findViewById(R.id.lock_screen_shortcut_guide_textview);
		String linefeed = ".\n";

		// The two guide sentences are joined with a language-specific terminator: Japanese uses a
		// bare newline and drops the text gravity, and Bengali uses its own sentence mark.
		if  ("ja".equals(getResources().getConfiguration().locale.getLanguage())) {
			linefeed = "\n";
			guideTextView.setGravity(Gravity.NO_GRAVITY);
		}
		if  ("bn".equals(getResources().getConfiguration().locale.getLanguage())) {
			linefeed = "\u0964\n";
		}

		String content_string = getString(R.string.lock_screen_shortcut_guide_string_1) + linefeed + getString(R.string.lock_screen_shortcut_guide_string_2);
		guideTextView.setText(content_string);

		mMainLayout = (LinearLayout) findViewById(R.id.lock_screen_shortcut_main_layout);
		mDeleteArea = (DeleteView) findViewById(R.id.lock_screen_shortcut_delete_area);
		mDeleteArea.setOnDragListener(mDeleteAreaDragListner);
		// Hidden until a long-press starts a drag.
		mDeleteArea.setVisibility(View.GONE);

		// Adds a bar then an icon for each shortcut, giving children bar0, icon0, bar1, icon1, and
		// so on. addShortcut's 2*position arithmetic relies on this pairing.
		for ( int i=0 ; i<mNumOfSavedShortcut ; i++ ) {
			View positionBarLayout = inflater.inflate(R.layout.lock_screen_shortcut_position_bar, null);

			ImageView positionBar = (ImageView)positionBarLayout.findViewById(R.id.lock_screen_shortcut_position_bar_line);
			positionBar.setOnDragListener(mPositionBarDragListner);
			if ( MAX_SHORTCUT_ICON == 4 ) {
				positionBar.setMinimumWidth(30);
			}

			mPositionBar.add(positionBar);
			mMainLayout.addView(positionBarLayout);

			View shorcutIconLayout = inflater.inflate(R.layout.lock_screen_shortcut_icons, null);
			ImageView shortcutIcon = (ImageView)shorcutIconLayout.findViewById(R.id.lock_screen_shortcut_normal);

			// A null from the resource loaders falls back to the icon the package manager
			// resolves.
			Drawable icons = loadAppIcon(mShortCutList.get(i).activityInfo, mShortCutList.get(i).getIconResource());
			if ( icons == null ) {
				icons = mShortCutList.get(i).activityInfo.loadIcon(mPm);
			}
			shortcutIcon.setImageDrawable(icons);
			shortcutIcon.setOnClickListener(mClickListener);
			shortcutIcon.setOnLongClickListener(mLongClickListener);
			shortcutIcon.setOnDragListener(mIconDragListner);
			shortcutIcon.setContentDescription(mShortCutList.get(i).activityInfo.loadLabel(mPm));
			mShortCutButton.add(shortcutIcon);

			mMainLayout.addView(shorcutIconLayout);
		}

		// Trailing bar, which is bar index mNumOfSavedShortcut; dropping on it moves the dragged
		// icon to the end.
		View positionBarLayout = inflater.inflate(R.layout.lock_screen_shortcut_position_bar, null);
		ImageView positionBar = (ImageView)positionBarLayout.findViewById(R.id.lock_screen_shortcut_position_bar_line);
		if ( MAX_SHORTCUT_ICON == 4 ) {
			positionBar.setMinimumWidth(30);
		}
		positionBar.setOnDragListener(mPositionBarDragListner);
		mPositionBar.add(positionBar);
		mMainLayout.addView(positionBarLayout);


		showAddButton(mAdditionImage);

		adjustCursorWidth();

		// CHANGE_APPEARING animates the sibling icons that shift when addShortcut inserts views.
		LayoutTransition transition = new LayoutTransition();
		mIconChangeAnimator = transition.getAnimator(LayoutTransition.CHANGE_APPEARING);
		transition.setAnimator(LayoutTransition.CHANGE_APPEARING, mIconChangeAnimator);
		mMainLayout.setLayoutTransition(transition);

	}

	@Override
	public void onResume()
	{      
		super.onResume();
		// When enterprise policy disallows the lock screen view, the switch is forced off and
		// disabled.
		if (getEDM() != null && !mEDM.getRestrictionPolicy().isLockScreenViewAllowed(2)) {
			mActionBarSwitch.setChecked(false);
			mActionBarSwitch.setEnabled(false);

		} else {
			if (mIsTablet){
			boolean enabled = Settings.System.getInt(getContentResolver(), "lock_screen_shortcut", 0) == 1;
			mActionBarSwitch.setChecked(enabled);
			setEnable(enabled);
			} else {
				setEnable(true);
			}
			mActionBarSwitch.setEnabled(true);
		}
		// On phones the delete area is told whether the display is rotated to landscape (90 or
		// 270).
		if ( !Utils.isTablet(getApplicationContext()) ) {
			if(mDeleteArea != null) {
				WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int rotation = display.getRotation();
				mDeleteArea.setOrienationMode(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270);
			}
		}
		// Registered here and paired with the unregister in onPause, so broadcasts are only
		// handled while the activity is in the foreground.
		registerSecretModeReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterSecretModeReceiver();
	}

	/**
	 * Persists the switch state, applies it to the row, and broadcasts the change with an isEnable
	 * extra.
	 */
	public void onCheckedChanged(CompoundButton buttonView,
			boolean desiredState) {
		Settings.System.putInt(getContentResolver(), "lock_screen_shortcut",
				desiredState ? 1 : 0);
		setEnable(desiredState);

		final Intent intent = new Intent("com.android.settings_ex.LOCK_SCREEN_SHORTCUT_CHANGED");
		intent.putExtra("isEnable", desiredState);
		sendBroadcast(intent);
	}
	/**
	 * Disabled means half opacity with click and long-click listeners removed from icons and the
	 * add button. Drag listeners on bars and icons are left in place.
	 */
	private void setEnable(boolean desiredState) {
		if (desiredState) {
			mMainLayout.setAlpha(1.0f);
			for ( int i=0 ; i < mNumOfSavedShortcut ; i++ ) {
				ImageView shortcutIcon = mShortCutButton.get(i);
				if ( shortcutIcon != null ) {
					shortcutIcon.setOnClickListener(mClickListener);
					shortcutIcon.setOnLongClickListener(mLongClickListener);
				}
			}
			if(mAddButton != null) {
				mAddButton.setImageResource(R.drawable.lock_screen_shortcut_add_image);
				mAddButton.setOnClickListener(mClickListener);
			}
		} else {
			mMainLayout.setAlpha(0.5f);
			for ( int i=0 ; i < mNumOfSavedShortcut ; i++ ) {
				ImageView shortcutIcon = mShortCutButton.get(i);
				if ( shortcutIcon != null ) {
					shortcutIcon.setOnClickListener(null);
					shortcutIcon.setOnLongClickListener(null);
				}
			}
			if(mAddButton != null) {
				mAddButton.setImageResource(R.drawable.lock_screen_shortcut_add_image_disable);
				mAddButton.setOnClickListener(null);
			}
		}
	}

	/**
	 * Looks up the cache by package+activity. On a miss with a positive resource id, it returns
	 * the resource loader's result directly, possibly null; otherwise it asks the package manager.
	 * Any icon narrower than mIconSize is then reloaded the same way.
	 */
	private Drawable loadAppIcon(ActivityInfo activityInfo, int iconResourceId){
		Log.d(TAG, "loadAppIcon (1)");
		String key = (activityInfo.packageName)
				+ (activityInfo.name);
		Drawable icon = mIconCache.get(key);
		if(icon == null){
			if(iconResourceId > 0){
				return loadAppIcon(iconResourceId, activityInfo);
			} else {
				icon = activityInfo.loadIcon(mPm);
			}
		}
		if(icon.getIntrinsicWidth() < mIconSize){
			if(iconResourceId <= 0){
				icon = activityInfo.loadIcon(mPm);
			} else {
				icon = loadAppIcon(iconResourceId, activityInfo);
			}
		}
		return icon;
	};        
	/**
	 * First asks the package manager for a CSC item icon, keyed by package name when the activity
	 * has no icon of its own and by activity name otherwise, and resizes it through IconResizer.
	 * Failing that, it loads the drawable from the app's resources at the density IconResizer
	 * picks for the display.
	 */
	private Drawable loadAppIcon(int iconResourceId, ActivityInfo activityInfo){
		Log.d(TAG, "loadAppIcon (2)");
		Drawable iconDrawable = null;

		String packageName = activityInfo.packageName;
		String activityName = activityInfo.name;

		try {
			iconDrawable = SecPackageManager.getCSCPackageItemIcon(mPm, (activityInfo.icon==0)?packageName:activityName);
			if(iconDrawable != null)
				return mIconResizer.createIconThumbnail(iconDrawable);

			Resources resourcesForApplication = this.mPm.getResourcesForApplication(packageName);
			DisplayMetrics dm = resourcesForApplication.getDisplayMetrics();

			int density = dm.densityDpi;
			if(resourcesForApplication == null ){
				return null;
			}

			iconDrawable = resourcesForApplication.getDrawableForDensity(iconResourceId, mIconResizer.getDpi(density));
			iconDrawable = mIconResizer.createIconThumbnail(iconDrawable);

		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "loadAppIcon : " + e);
			return null;
		} catch (Resources.NotFoundException e) {
			packageName = "packageName : " + packageName;
			Log.secE(TAG, packageName);
			Log.secE(TAG, "loadAppIcon : " + e);
			return null;
		}
		return iconDrawable;
	};

	private View.OnClickListener mShortcutAddListener = new View.OnClickListener() {
		public void onClick(View shortcutSelector) {
		}
	};

	/**
	 * Shared by shortcut icons and the add button. The add button is not in mShortCutButton, so
	 * the index loop runs to mNumOfSavedShortcut, which onActivityResult reads as "append".
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() { 
		public void onClick(View v)
		{
			if ( !mIsOnSelecting ) {
				mIsOnSelecting = true;

				Intent intent = new Intent();
				intent.setClassName("com.android.settings_ex", "com.android.settings_ex.lockscreenshortcut.AppList");
				int clicked_view_index;
				String shortcut_app_list = "";
				
				for (int i=0; i<mNumOfSavedShortcut ; i++ ) {
					// Builds the current list in the same "package/activity;" format that
					// saveShortcutList writes, so AppList can see what is already chosen.
					String shortcut_app = mShortCutList.get(i).activityInfo.packageName + "/" + mShortCutList.get(i).activityInfo.name + ";";
					shortcut_app_list += shortcut_app;
				}

				for ( clicked_view_index = 0 ; clicked_view_index < mNumOfSavedShortcut ; clicked_view_index++ ) {
					if ( v.equals(mShortCutButton.get(clicked_view_index)) )
						break;
				}

				intent.putExtra("clicked_view_index", clicked_view_index);
				intent.putExtra("shortcut_app_list", shortcut_app_list);
				intent.putExtra("num_of_shortcut", mNumOfSavedShortcut);
				intent.putExtra("max_num_of_shortcut", MAX_SHORTCUT_ICON);
				// Captured before launching so onActivityResult can tell whether personal mode
				// changed while AppList was open.
				pcheck = Settings.System.getInt(getContentResolver(), "personal_mode_enabled", 0);
				startActivityForResult(intent, 101);

			}
		}
	};

	/**
	 * Starts a drag only when none is running and the delete area is not animating. It always
	 * returns true, consuming the long-press even when the drag is refused.
	 */
	View.OnLongClickListener mLongClickListener = new View.OnLongClickListener(){
		public boolean onLongClick(View v)
		{
			if ( !mIsOnDragging && !mDeleteArea.isAnimating()) {
				mIsOnDragging = true;
				int selectedItem;
				for ( selectedItem = 0 ; selectedItem < mNumOfSavedShortcut ; selectedItem++ ) {
					if ( v.equals(mShortCutButton.get(selectedItem)) ) {
						break;
					}
				}

				mOnDragItem = selectedItem;

				ClipData data = ClipData.newPlainText("dot", "Dot : " + v.toString());
				mDragShadowBuilder = new IconDragShadowBuilder(v);
				// The icon itself is made invisible while the shadow is drawn, and
				// mIconDragListner restores it when the drag ends.
				if (!startDrag(v, data, mDragShadowBuilder, v, 0)) {
					mIsOnDragging = false;
					return true;
				}
				v.setAlpha(0.0f);
				mDeleteArea.setVisibility(View.VISIBLE);
				mDeleteArea.setNormalTrashIcon();
				mDeleteArea.setBackgroundResource(R.drawable.lock_screen_shortcut_trash_bg);
			}
			return true;
		}
	};

	/**
	 * Restores icon opacity and clears the dragging flag when the drag ends, whichever target
	 * received the drop.
	 */
	View.OnDragListener mIconDragListner = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			final int action = event.getAction();
			switch (action) {
			case DragEvent.ACTION_DRAG_ENDED:
				v.setAlpha(1.0f);
				mIsOnDragging = false;
				break;
			}
			return false;
		}
	};

	/**
	 * Returns true for every action so the bars keep receiving enter, exit and drop events during
	 * the drag.
	 */
	View.OnDragListener mPositionBarDragListner = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			final int action = event.getAction();
			final ImageView iv = (ImageView) v;
			switch (action)
			{
			case DragEvent.ACTION_DRAG_ENTERED:
				iv.setImageResource(R.drawable.lock_screen_shortcut_position_bar_active);
				break;
			case DragEvent.ACTION_DRAG_EXITED:
			case DragEvent.ACTION_DRAG_ENDED:
				iv.setImageResource(R.drawable.lock_screen_shortcut_position_bar_normal);
				break;
			case DragEvent.ACTION_DROP:
				iv.setImageResource(R.drawable.lock_screen_shortcut_position_bar_normal);
				changeShortCut(iv);
				break;
			case DragEvent.ACTION_DRAG_STARTED:
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * Bar k lies just before icon k, so dropping icon d on bar k means "place before icon k". Bars
	 * d and d+1 surround the icon itself and change nothing. Example with 3 icons: dragging icon 0
	 * onto the trailing bar 3 removes index 0, then inserts at 2, so it moves to the end. Dragging
	 * icon 2 onto bar 0 removes index 2 and inserts at 0.
	 */
	private void changeShortCut(ImageView dropPosition) {
		Log.i(TAG, "changeShortCut");

		int dropItemPosition = 0;

		final int view_size = mPositionBar.size();
		for ( dropItemPosition = 0 ; dropItemPosition < view_size && !dropPosition.equals(mPositionBar.get(dropItemPosition))  ; dropItemPosition++ ) {
		}
		if ( dropItemPosition >= view_size ) {
			Log.d(TAG, "Cannot find dropped position");
			return;
		}

		Log.i(TAG, "mOnDragItem : " + mOnDragItem + " , dropItemPosition : " + dropItemPosition);

		if ( dropItemPosition == mOnDragItem ) {
			Log.d(TAG, "dropItemPosition == mOnDragItem / Nothing to change position because dropped position is nearby DragItem");
		} else if ( dropItemPosition > mOnDragItem ){ // drop frontward
			if ( Math.abs(dropItemPosition - mOnDragItem) < 2 ){
				Log.d(TAG, "dropItemPosition > mOnDragItem / Nothing to change position because dropped position is nearby DragItem");
				return;
			} else {
				ResolveInfo info = mShortCutList.get(mOnDragItem);
				removeShortcut(mOnDragItem);
				addShortcut(dropItemPosition-1, info);
			}

			adjustCursorWidth();
			saveShortcutList();

		} else { //drop backward
			ResolveInfo info = mShortCutList.get(mOnDragItem);
			removeShortcut(mOnDragItem);
			addShortcut(dropItemPosition, info);
			adjustCursorWidth();
			saveShortcutList();

		}
	}

	/**
	 * Enter and exit toggle the shadow's delete state and the trash shake. A drop removes the
	 * dragged shortcut, saves the list, and lets showAddButton restore the add button now that the
	 * count is below the limit. ACTION_DRAG_ENDED releases the shadow surface and hides the area.
	 */
	View.OnDragListener mDeleteAreaDragListner = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			final int action = event.getAction();
			final DeleteView dv = (DeleteView) v;
			switch (action)
			{
			case DragEvent.ACTION_DRAG_STARTED:
				break;  
			case DragEvent.ACTION_DRAG_ENTERED:
				if ( mDragShadowBuilder != null )
					mDragShadowBuilder.setOnDelete(true);
				dv.startTrashCanShakeAnimation();
				dv.setBackgroundResource(R.drawable.lock_screen_shortcut_trash_disable_bg);
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				if ( mDragShadowBuilder != null )
					mDragShadowBuilder.setOnDelete(false);
				dv.stopTrashCanShakeAnimation();
				dv.setNormalTrashIcon();
				dv.setBackgroundResource(R.drawable.lock_screen_shortcut_trash_bg);
				break;
			case DragEvent.ACTION_DROP:
				dv.stopTrashCanShakeAnimation();
				dv.startTrashCanFillUnfillAnimation();
				if ( mDragShadowBuilder != null )
					mDragShadowBuilder.setShadowVisibility(false);
				if ( mDragShadowBuilder != null )
					mDragShadowBuilder.setOnDelete(false);

				// The dragged icon's image is swapped before removeShortcut, while mOnDragItem
				// still indexes it.
				mShortCutButton.get(mOnDragItem).setImageResource(R.drawable.lock_screen_shortcut_position_bar_normal);

				removeShortcut(mOnDragItem);
				adjustCursorWidth();
				saveShortcutList();
				mAdditionImage = true;
				showAddButton(mAdditionImage);
				mAdditionImage = false;
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				if ( mDragShadowBuilder != null )
					mDragShadowBuilder.releaseSurface();
				dv.stopTrashCanShakeAnimation();
				dv.setVisibility(View.GONE);
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * Writes the count first, then the list. Example: two shortcuts give "p1/a1;p2/a2;", which is
	 * the format MakeShortcutList parses back.
	 */
	private void saveShortcutList(){
		Settings.System.putInt(getContentResolver(), "lock_screen_shortcut_number_of_apps", mNumOfSavedShortcut);

		String shortcut_app_list = "";

		for (int i=0; i<mNumOfSavedShortcut ; i++ ) {
			String shortcut_app = mShortCutList.get(i).activityInfo.packageName + "/" + mShortCutList.get(i).activityInfo.name + ";";
			shortcut_app_list += shortcut_app;
		}

		Log.d(TAG, "shortcut_app_list : " + shortcut_app_list);
		Settings.System.putString(getContentResolver(), "lock_screen_shortcut_app_list", shortcut_app_list);
	}

	/**
	 * Removes the icon at item_position and the bar just before it, keeping the trailing bar and
	 * the bar-before-icon pairing. item_position must be below the count.
	 */
	private void removeShortcut(int item_position) {
		mNumOfSavedShortcut--;
		mShortCutList.remove(item_position);
		mMainLayout.removeView(mShortCutButton.get(item_position));
		mMainLayout.removeView(mPositionBar.get(item_position));
		mShortCutButton.remove(item_position);
		mPositionBar.remove(item_position);
	}

	/**
	 * The icon is inserted at child index 2*position and then the bar at the same index, which
	 * pushes the icon right. Example: position 1 puts the bar at child 2 and the icon at child 3,
	 * directly after icon 0.
	 */
	private void addShortcut(int droped_position, ResolveInfo new_shortcut) {
		mNumOfSavedShortcut++;
		mShortCutList.add(droped_position, new_shortcut);

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int add_position = droped_position*2;

		View shorcutIconLayout = inflater.inflate(R.layout.lock_screen_shortcut_icons, null);
		mShortCutButton.add(droped_position, (ImageView)shorcutIconLayout.findViewById(R.id.lock_screen_shortcut_normal));
		mMainLayout.addView(shorcutIconLayout, add_position);

		View positionBarLayout = inflater.inflate(R.layout.lock_screen_shortcut_position_bar, null);
		mPositionBar.add(droped_position, (ImageView)positionBarLayout.findViewById(R.id.lock_screen_shortcut_position_bar_line));
		if ( MAX_SHORTCUT_ICON == 4 ) {
			((ImageView)positionBarLayout.findViewById(R.id.lock_screen_shortcut_position_bar_line)).setMinimumWidth(30);
		}
		mMainLayout.addView(positionBarLayout, add_position);

		Drawable d = loadAppIcon(mShortCutList.get(droped_position).activityInfo, mShortCutList.get(droped_position).getIconResource());
		if ( d == null )
		{
			d = mShortCutList.get(droped_position).activityInfo.loadIcon(mPm);
		}
		mShortCutButton.get(droped_position).setImageDrawable(d);
		mShortCutButton.get(droped_position).setContentDescription(mShortCutList.get(droped_position).activityInfo.loadLabel(mPm));

		mPositionBar.get(droped_position).setOnDragListener(mPositionBarDragListner);
		mShortCutButton.get(droped_position).setOnClickListener(mClickListener);
		mShortCutButton.get(droped_position).setOnLongClickListener(mLongClickListener);
		mShortCutButton.get(droped_position).setOnDragListener(mIconDragListner);
	}

	/**
	 * Below the limit, it appends the add button and its bar if they are absent. At or above the
	 * limit, it removes them and clears the references so a later call can recreate them.
	 */
	private void showAddButton(boolean show) {

		if(mNumOfSavedShortcut < MAX_SHORTCUT_ICON)
		{
			boolean enabled = Settings.System.getInt(getContentResolver(), "lock_screen_shortcut", 0) == 1;
			if(enabled)
			{
			}
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(mAddButton == null) {
				View addButtonLayout = inflater.inflate(R.layout.lock_screen_shortcut_icons, null);
				mAddButton = (ImageView)addButtonLayout.findViewById(R.id.lock_screen_shortcut_normal);
				mAddButton.setImageResource(R.drawable.lock_screen_shortcut_add_image);
				mAddButton.setOnClickListener(mClickListener);
				mAddButton.setContentDescription(getString(R.string.lock_screen_shortcut_add_icon));
				mMainLayout.addView(addButtonLayout);
			}
			if(mAddButtonPositionBar == null) {
				View positionBarLayout = inflater.inflate(R.layout.lock_screen_shortcut_position_bar, null);
				mAddButtonPositionBar = (ImageView)positionBarLayout.findViewById(R.id.lock_screen_shortcut_position_bar_line);
				if ( MAX_SHORTCUT_ICON == 4 ) {
					mAddButtonPositionBar.setMinimumWidth(30);
				}
				mMainLayout.addView(positionBarLayout);
			}
		} else {
			if(mAddButton != null)
			{
				mMainLayout.removeView(mAddButton);
				mAddButton = null;
			}
			if(mAddButtonPositionBar != null)
			{
				mMainLayout.removeView(mAddButtonPositionBar);
				mAddButtonPositionBar = null;
			}
		}

	}

	/**
	 * Only acts when the limit exceeds 4. With four or more saved icons the narrower width is
	 * used. The loop runs to i<=count because mPositionBar includes the trailing bar; for example,
	 * a count of 4 updates 5 bars.
	 */
	private void adjustCursorWidth() {
		int cursor_width = DEFAULT_CURSOR_WIDTH;

		if (MAX_SHORTCUT_ICON > 4) {
			if ( mNumOfSavedShortcut >= 4 ) {
				cursor_width = ICON_5_CURSOR_WIDTH;
			}

			for ( int i=0 ; i<=mNumOfSavedShortcut ; i++ ) {
				mPositionBar.get(i).setMinimumWidth(cursor_width);
				mPositionBar.get(i).requestLayout();
			}

			if ( mAddButtonPositionBar != null ) {
				mAddButtonPositionBar.setMinimumWidth(cursor_width);
				mAddButtonPositionBar.requestLayout();
			}

			mMainLayout.requestLayout();
		}

	}

	/**
	 * Starts a system drag with View.startDrag once the shadow metrics (with a custom touch point)
	 * are valid; myLocalState is also stored on the view root through reflection. It returns
	 * startDrag's result, or false on invalid metrics or any exception.
	 */
	private boolean startDrag(View view, ClipData data, IconDragShadowBuilder builder, Object myLocalState, int flags){
		Log.d(TAG, "Drag started");
		boolean drawn = false;

		Point mShadowSize = new Point();
		Point mShadowTouchPoint = new Point();
		builder.onProvideShadowMetrics(mShadowSize, mShadowTouchPoint);


		// The touch point's y becomes half the shadow height plus a padding dimension. Example:
		// shadow height 100 gives 50 plus the padding.
		mShadowTouchPoint.set(mShadowTouchPoint.x, mShadowSize.y/2 + getResources().getDimensionPixelSize(R.dimen.lock_screen_shortcut_drag_shadow_padding));

		if ( (mShadowSize.x < 0) || (mShadowSize.y < 0) ||
				(mShadowTouchPoint.x < 0) || (mShadowTouchPoint.y < 0 )) {
			Log.d(TAG, "Drag shadow dimensions must not be negative");
			return drawn;
		}

		Surface surface = new Surface();

		try{
			builder.setSurface(surface);
			builder.draw();

			Method getViewRootImpl = null;
			getViewRootImpl = View.class.getDeclaredMethod("getViewRootImpl");
			getViewRootImpl.setAccessible(true);
			ViewRootImpl rootimpl = (ViewRootImpl)getViewRootImpl.invoke(view);
			Method setLocalDragState = null;
			setLocalDragState = ViewRootImpl.class.getDeclaredMethod("setLocalDragState", Object.class);
			setLocalDragState.setAccessible(true);
			setLocalDragState.invoke(rootimpl, myLocalState);

			return view.startDrag(data, builder, myLocalState, flags);
		} catch(Exception e){
			// Any reflection failure lands here; the surface is destroyed and the drag
			// reports false.
			Log.e(TAG, "Unable to initiate drag", e);
			surface.destroy();
		}
		return false;
	}
}
