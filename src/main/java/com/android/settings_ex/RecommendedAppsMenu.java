/*
 * Builds a settings screen with three rows of app icons (earphones, docking, roaming), each filled
 * from a semicolon-separated list stored in Settings.System. onCreate queries every launcher
 * activity once and caches a thumbnail per "package/activity" key, and onCreateView then looks
 * each saved entry up in that cache, rescales it and adds it to its row. Two checkboxes, persisted
 * as 0/1 system settings, switch the docking and roaming rows between automatic and editable, and
 * refreshUI dims those rows to match. The edit buttons open RecommendedAppsList as a preference
 * panel for one category. The cache must be filled in onCreate before onCreateView reads it.
 */
package com.android.settings_ex;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.settings_ex.lockscreenshortcut.IconResizer;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click listener for the two checkboxes and their enclosing rows; the edit
 * buttons use mEditButtonListener instead.
 */
public class RecommendedAppsMenu extends Fragment implements View.OnClickListener {
	private static final String TAG = "RecommendedAppsMenu";

	private LinearLayout mEarphonesLayout;
	private LinearLayout mDockingLayout;
	private LinearLayout mRoamingLayout;

	private TwCheckBox checkBoxMostUsedDocking;
	private TwCheckBox checkBoxMostUsedRoaming;
	private LinearLayout layoutMostUsedDocking;
	private LinearLayout layoutMostUsedRoaming;
	/**
	 * Only icons that resolved are kept here, so refreshUI changes exactly the views shown in each
	 * row.
	 */
	private ArrayList<ImageView> mEarphonesIcon = new ArrayList<ImageView>();
	private ArrayList<ImageView> mDockingIcon = new ArrayList<ImageView>();
	private ArrayList<ImageView> mRoamingIcon = new ArrayList<ImageView>();
	/**
	 * The activity set by this instance's onCreate.
	 */
	private Context mContext;
	private Fragment mFragment;
	/**
	 * Filled once in restoreAllAppsIconInfo; a value may be null when that app's icon failed to
	 * load.
	 */
	private HashMap<String, Drawable> mIconCache = null;
	private List<ResolveInfo> mAllAppsList;
	private IconResizer mIconResizer;
	private int mIconSize = 0;
	private PackageManager mPm;

	private Button editEarphonesBtn;
	private Button editDockingsBtn;
	private Button editRoamingBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before IconResizer and restoreAllAppsIconInfo run, since both use it.
		mContext = getActivity();
		mFragment = this;

		mIconSize = (int) getResources().getDimension(R.dimen.app_icon_size);
		mIconResizer = new IconResizer(mContext);

		mIconCache = new HashMap<String, Drawable>();
		restoreAllAppsIconInfo();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * All three buttons send the same bundle shape (edit_direct 0 plus an edit_value naming the
	 * category); when the host is not a PreferenceActivity the click does nothing.
	 */
	private View.OnClickListener mEditButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("edit_direct", 0);

			if (v.equals(editEarphonesBtn)) {
				if (getActivity() instanceof PreferenceActivity) {
					mBundle.putString("edit_value", "earphones");

					PreferenceActivity mPreferenceActivity = (PreferenceActivity) getActivity();
					// Passes this fragment as the result target with request code 0.
					mPreferenceActivity.startPreferencePanel("com.android.settings_ex.RecommendedAppsList", mBundle, 0,
							"", mFragment, 0);
				}
			} else if (v.equals(editDockingsBtn)) {
				if (getActivity() instanceof PreferenceActivity) {
					mBundle.putString("edit_value", "docking");

					PreferenceActivity mPreferenceActivity = (PreferenceActivity) getActivity();
					mPreferenceActivity.startPreferencePanel("com.android.settings_ex.RecommendedAppsList", mBundle, 0,
							"", mFragment, 0);

				}
			} else if (v.equals(editRoamingBtn)) {
				if (getActivity() instanceof PreferenceActivity) {
					mBundle.putString("edit_value", "roaming");

					PreferenceActivity mPreferenceActivity = (PreferenceActivity) getActivity();
					mPreferenceActivity.startPreferencePanel("com.android.settings_ex.RecommendedAppsList", mBundle, 0,
							"", mFragment, 0);

				}
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int mIndex;
		View view = null;
		Drawable d = null;
		final View mRecommendedSettingsView = inflater.inflate(R.layout.recommended_settings, null);

		editEarphonesBtn = (Button) mRecommendedSettingsView.findViewById(R.id.edit_earphones_btn);
		editEarphonesBtn.setOnClickListener(mEditButtonListener);

		editDockingsBtn = (Button) mRecommendedSettingsView.findViewById(R.id.edit_docking_btn);
		editDockingsBtn.setOnClickListener(mEditButtonListener);

		editRoamingBtn = (Button) mRecommendedSettingsView.findViewById(R.id.edit_roaming_btn);
		editRoamingBtn.setOnClickListener(mEditButtonListener);

		checkBoxMostUsedDocking = (TwCheckBox) mRecommendedSettingsView
				.findViewById(R.id.recommended_dockings_automatically);
		checkBoxMostUsedRoaming = (TwCheckBox) mRecommendedSettingsView
				.findViewById(R.id.recommended_roaming_automatically);

		layoutMostUsedDocking = (LinearLayout) mRecommendedSettingsView
				.findViewById(R.id.layout_recommended_dockings_automatically);
		layoutMostUsedRoaming = (LinearLayout) mRecommendedSettingsView
				.findViewById(R.id.layout_recommended_roaming_automatically);

		// A missing setting defaults to 1, so automatic mode is on until the user clears it.
		checkBoxMostUsedDocking.setChecked(Settings.System.getInt(mContext.getContentResolver(),
				"recommended_apps_automatically_dockings", 1) == 1);
		checkBoxMostUsedRoaming.setChecked(Settings.System.getInt(mContext.getContentResolver(),
				"recommended_apps_automatically_roaming", 1) == 1);

		// Both the checkbox and its row listen, so tapping anywhere on the row toggles the
		// setting; onClick tells the two cases apart.
		checkBoxMostUsedDocking.setOnClickListener(this);
		layoutMostUsedDocking.setOnClickListener(this);
		checkBoxMostUsedRoaming.setOnClickListener(this);
		layoutMostUsedRoaming.setOnClickListener(this);

		// for Earphones
		String mSavedApplistEarphones = Settings.System.getString(getActivity().getContentResolver(),
				"recommended_apps_list_earphones");
		// Each entry has the cache key form "package/activity"; for example
		// "a.b/a.b.Main;c.d/c.d.Home" yields two entries. An entry missing from the cache loads as
		// null and is skipped, so only apps found by the onCreate launcher query appear.
		String[] mSavedAppInfoEarphones = mSavedApplistEarphones.split(";");
		int mEarphonesCount = mSavedAppInfoEarphones.length;
		for (mIndex = 0; mIndex < mEarphonesCount; mIndex++) {
			mEarphonesLayout = (LinearLayout) mRecommendedSettingsView.findViewById(R.id.recommended_earphones);
			view = inflater.inflate(R.layout.appinfo_graphic_icon, null);
			view.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.app_icon_item_margin), 0);

			ImageView icon = (ImageView) view.findViewById(R.id.appinfo_image);
			d = loadAppIcon(mSavedAppInfoEarphones[mIndex]);
			if (d != null) {
				icon.setImageDrawable(d);
				mEarphonesLayout.addView(icon);
				mEarphonesIcon.add(icon);
			}
		}

		// for Docking
		RelativeLayout docking_layout = (RelativeLayout) mRecommendedSettingsView
				.findViewById(R.id.recommended_dockings_and_desktop_setup);

		String mSavedApplistDockings = Settings.System.getString(getActivity().getContentResolver(),
				"recommended_apps_list_dockings");
		String[] mSavedAppInfoDockings = mSavedApplistDockings.split(";");
		// split always returns at least one element, so this loop runs at least once and
		// mDockingLayout is assigned before it is hidden below.
		int mDockingsCount = mSavedAppInfoDockings.length;
		for (mIndex = 0; mIndex < mDockingsCount; mIndex++) {
			mDockingLayout = (LinearLayout) mRecommendedSettingsView.findViewById(R.id.recommended_dockings);
			view = inflater.inflate(R.layout.appinfo_graphic_icon, null);
			view.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.app_icon_item_margin), 0);

			ImageView icon = (ImageView) view.findViewById(R.id.appinfo_image);
			d = loadAppIcon(mSavedAppInfoDockings[mIndex]);
			if (d != null) {
				icon.setImageDrawable(d);
				mDockingLayout.addView(icon);
				mDockingIcon.add(icon);
			}
		}
		// When docking is not configured, the whole docking section and its controls are hidden,
		// even though its icons were already loaded.
		if (!getResources().getBoolean(R.bool.config_dock_enabled)) {
			docking_layout.setVisibility(View.GONE);

			checkBoxMostUsedDocking.setVisibility(View.GONE);
			editDockingsBtn.setVisibility(View.GONE);
			mDockingLayout.setVisibility(View.GONE);
			layoutMostUsedDocking.setVisibility(View.GONE);
		}

		// for Roaming
		RelativeLayout roaming_layout = (RelativeLayout) mRecommendedSettingsView
				.findViewById(R.id.recommended_roaming_and_travel);

		String mSavedApplistRoaming = Settings.System.getString(getActivity().getContentResolver(),
				"recommended_apps_list_roaming");
		String[] mSavedAppInfoRoaming = mSavedApplistRoaming.split(";");
		int mRoamingCount = mSavedAppInfoRoaming.length;

		for (mIndex = 0; mIndex < mRoamingCount; mIndex++) {
			mRoamingLayout = (LinearLayout) mRecommendedSettingsView.findViewById(R.id.recommended_roaming);
			view = inflater.inflate(R.layout.appinfo_graphic_icon, null);
			view.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.app_icon_item_margin), 0);

			ImageView icon = (ImageView) view.findViewById(R.id.appinfo_image);
			d = loadAppIcon(mSavedAppInfoRoaming[mIndex]);
			if (d != null) {
				icon.setImageDrawable(d);
				mRoamingLayout.addView(icon);
				mRoamingIcon.add(icon);
			}

		}
		// Applies the stored checkbox state to the icons just added.
		refreshUI();

		return mRecommendedSettingsView;
	}

	/**
	 * Queries all MAIN/LAUNCHER activities and loads each icon once. Because it runs only in
	 * onCreate, apps installed later are missing from the cache until the fragment is recreated.
	 */
	private void restoreAllAppsIconInfo() {
		Intent LauncherIntent;
		mPm = getActivity().getPackageManager();
		LauncherIntent = new Intent(Intent.ACTION_MAIN);
		LauncherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mAllAppsList = mPm.queryIntentActivities(LauncherIntent, PackageManager.GET_INTENT_FILTERS);
		// cache key is "packageName/activityName"
		for (int i = 0; i < mAllAppsList.size(); i++) {
			// Key example: package "com.x" with activity "com.x.Main" is stored as
			// "com.x/com.x.Main", the same form used by the saved lists.
			mIconCache.put(
					mAllAppsList.get(i).activityInfo.packageName + "/" + mAllAppsList.get(i).activityInfo.name,
					loadAppIcon(mAllAppsList.get(i).getIconResource(), mAllAppsList.get(i).activityInfo));
		}
	}

	/**
	 * A checked box means automatic selection: the edit button is disabled and the icons are
	 * disabled at alpha 0.6. Unchecked restores alpha 1 and re-enables both.
	 */
	private void refreshUI() {
		int i = 0;
		if (checkBoxMostUsedDocking.isChecked()) {
			editDockingsBtn.setEnabled(false);
			for (i = 0; i < mDockingIcon.size(); i++) {
				mDockingIcon.get(i).setEnabled(false);
				mDockingIcon.get(i).setAlpha(0.6f);
			}

		} else {
			editDockingsBtn.setEnabled(true);

			for (i = 0; i < mDockingIcon.size(); i++) {
				mDockingIcon.get(i).setEnabled(true);
				mDockingIcon.get(i).setAlpha(1f);
			}
		}
		if (checkBoxMostUsedRoaming.isChecked()) {
			editRoamingBtn.setEnabled(false);
			for (i = 0; i < mRoamingIcon.size(); i++) {
				mRoamingIcon.get(i).setEnabled(false);
				mRoamingIcon.get(i).setAlpha(0.6f);
			}
		} else {

			editRoamingBtn.setEnabled(true);
			for (i = 0; i < mRoamingIcon.size(); i++) {
				mRoamingIcon.get(i).setEnabled(true);
				mRoamingIcon.get(i).setAlpha(1f);
			}
		}
	}

	/**
	 * Row taps flip the checkbox here in code. Direct checkbox taps have already been toggled by
	 * the widget, so only the new state is written: checked is stored as 1 and unchecked as 0.
	 */
	@Override
	public void onClick(View view) {
		if (view == layoutMostUsedDocking) {
			checkBoxMostUsedDocking.setChecked(!checkBoxMostUsedDocking.isChecked());
			Settings.System.putInt(getActivity().getContentResolver(),
					"recommended_apps_automatically_dockings", (!checkBoxMostUsedDocking.isChecked()) ? 0 : 1);
		} else if (view == layoutMostUsedRoaming) {
			checkBoxMostUsedRoaming.setChecked(!checkBoxMostUsedRoaming.isChecked());
			Settings.System.putInt(getActivity().getContentResolver(),
					"recommended_apps_automatically_roaming", (!checkBoxMostUsedRoaming.isChecked()) ? 0 : 1);
		} else if (view == checkBoxMostUsedDocking) {
			Settings.System.putInt(getActivity().getContentResolver(),
					"recommended_apps_automatically_dockings", (!checkBoxMostUsedDocking.isChecked()) ? 0 : 1);
		} else if (view == checkBoxMostUsedRoaming) {
			Settings.System.putInt(getActivity().getContentResolver(),
					"recommended_apps_automatically_roaming", (!checkBoxMostUsedRoaming.isChecked()) ? 0 : 1);
		}
		// Runs after every click so the dimming always matches the checkbox just changed.
		refreshUI();
	}

	/**
	 * Tries getCSCPackageItemIcon first, keyed by the package name when the activity declares no
	 * icon of its own (info.icon == 0) and by the activity name otherwise. If that yields nothing,
	 * it loads iconResId from the app's resources at the density mIconResizer.getDpi picks. Either
	 * result goes through createIconThumbnail.
	 */
	private Drawable loadAppIcon(int iconResId, ActivityInfo info) {
		Drawable d = null;
		String packageName = info.packageName;
		String name = info.name;
		try {
			Drawable cscIcon = android.content.pm.SecPackageManager.getCSCPackageItemIcon(mPm, info.icon == 0 ? packageName : name);
			if (cscIcon != null) {
				d = mIconResizer.createIconThumbnail(cscIcon);
			} else {
				Resources resources = mPm.getResourcesForApplication(packageName);
				int density = resources.getDisplayMetrics().densityDpi;
				if (resources != null) {

					d = resources.getDrawableForDensity(iconResId, mIconResizer.getDpi(density));

					d = mIconResizer.createIconThumbnail(d);

				}
			}

		} catch (PackageManager.NameNotFoundException ex) {
			// An unknown package is only logged, and null is returned, so the cache stores null
			// for that key.
			Log.d(TAG, "loadAppIcon : " + ex);
		} catch (Resources.NotFoundException ex) {
			// A missing drawable resource also produces null, which later hides that app from
			// every row.
			Log.secE(TAG, "packageName : " + packageName);
			Log.secE(TAG, "loadAppIcon : " + ex);
			d = null;
		}

		return d;
	}

	/**
	 * Returns a fresh drawable for each call, built from the cached thumbnail. It relies on cached
	 * entries being BitmapDrawable instances, because the bitmap is read through a cast.
	 */
	private Drawable loadAppIcon(String iconPackageInfo) {
		Drawable d = mIconCache.get(iconPackageInfo);
		if (d == null) {
			d = null;
		} else {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			// Example: if app_icon_size resolves to 96 px, a 144x144 thumbnail is filtered down to
			// 96x96.
			int size = mContext.getResources().getDimensionPixelSize(R.dimen.app_icon_size);

			d = new BitmapDrawable(Bitmap.createScaledBitmap(b, size, size, true));
		}

		return d;
	}

}
