/*
 * Builds a preference screen with one entry per enabled account type, and opens that type's sync
 * or account-management panel when an entry is tapped. onResume and onAccountsUpdated refresh the
 * authenticator data and then call updateAccountsPrference. That method rebuilds both the
 * FragContainer list and the preference category, so taps can be matched back to a panel by
 * account type. Icons are scaled through a shared static IconResizer. A receiver registered in
 * onCreate and unregistered in onDestroy re-runs onResume when the SSO-removed broadcast arrives.
 */
package com.android.settings_ex;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.settings_ex.accounts.AccountCommon;
import com.android.settings_ex.accounts.AccountSyncSettings;
import com.android.settings_ex.accounts.AuthenticatorHelper;
import com.android.settings_ex.accounts.ManageAccountsSettings;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every generated entry, and as the account-update listener
 * that rebuilds them.
 */
public class AccountMenu extends SettingsPreferenceFragment implements
		OnAccountsUpdateListener, Preference.OnPreferenceClickListener {
	/**
	 * Created lazily by getResizer and shared by all instances, so the icon size is computed only
	 * once per process.
	 */
	protected static IconResizer sResizer;
	/**
	 * Parallel to the preferences in mAccountCategory: each container's id equals the key of one
	 * preference, and onPreferenceClick relies on this.
	 */
	List<FragContainer> mAccounList;
	private PreferenceCategory mAccountCategory;
	private AuthenticatorHelper mAuthenticatorHelper;
	private Context mContext;
	private IntentFilter mRefreshListFilter;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.account_menu);
		mContext = getActivity().getApplicationContext();
		mAuthenticatorHelper = new AuthenticatorHelper();
		// The XML-defined entry with this key is dropped whenever it is present.
		if (findPreference("vzw_bua_plus") != null) {
			removePreference("vzw_bua_plus");
		}
		mRefreshListFilter = new IntentFilter();
		mRefreshListFilter.addAction("com.sec.android.app.sns3.TwitterSSOAccountsRemoved");
		if(mContext != null) {
			// Runs before the receiver is registered, so that the SSO type and label fields of
			// AccountCommon read later in updateAccountsPrference are prepared first.
			AccountCommon.checkAccountSSO(mContext);
			mContext.registerReceiver(mBrAccountMenu,mRefreshListFilter);
			mRegistered = true;
		}
	}
	/**
	 * Guards onDestroy so that unregisterReceiver is called only after a successful registration
	 * in onCreate.
	 */
	private boolean mRegistered = false;
	
	@Override
	public void onResume() {
		super.onResume();
		// The descriptions and account cache are refreshed first, so getEnabledAccountTypes and
		// the labels reflect the current accounts.
		mAuthenticatorHelper.updateAuthDescriptions(mContext);
		mAuthenticatorHelper.onAccountsUpdated(mContext, null);
		String[] types = mAuthenticatorHelper.getEnabledAccountTypes();

		// A new list and a fresh category lookup are taken on every resume, including the resume
		// triggered by the broadcast receiver.
		mAccounList = new ArrayList<FragContainer>(types.length);
		mAccountCategory = (PreferenceCategory) findPreference("account_menu_category");
		updateAccountsPrference();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(mContext != null && mRegistered) {
			mContext.unregisterReceiver(mBrAccountMenu);
			Log.d("AccountMenu", "AccountMenu - Finish unregisterReceiver");
			mRegistered = false;
		}
	}
	
	/**
	 * For each enabled type with a label, picks the panel to open and fills a FragContainer with
	 * its title and arguments. It then adds a preference with a matching key and a resized icon.
	 * Types whose label is null produce no entry.
	 */
	private void updateAccountsPrference() {
		String[] types = mAuthenticatorHelper.getEnabledAccountTypes();
		// Both collections are emptied together, so no stale container can match a key after a
		// rebuild.
		mAccounList.clear();
		mAccountCategory.removeAll();
		for (String accountType : types) {
			CharSequence label = mAuthenticatorHelper.getLabelForType(mContext,
					accountType);
			// The configured brand name replaces the label only for this one type, and only when
			// the CSC string is non-empty.
			if (!CscFeature.getInstance()
					.getString("CscFeature_Common_MyPhonebookBrandName")
					.isEmpty()
					&& "com.android.tmo_myphonebook".equals(accountType)) {
				label = CscFeature.getInstance().getString(
						"CscFeature_Common_MyPhonebookBrandName");
			}
			if (label != null) {
				Account[] accounts = AccountManager.get(mContext)
						.getAccountsByType(accountType);
				// A single account without its own preferences opens its sync settings directly.
				boolean showAccount = false;
				if (accounts.length == 1
						&& !mAuthenticatorHelper
								.hasAccountPreferences(accountType)) {

					showAccount = true;
				}
				// Only the first account's type is checked. When it is the SSO type and an account
				// of the corresponding sns3 type exists, the entry is skipped entirely. Otherwise
				// the entry is forced onto the manage-accounts panel.
				if (accounts.length > 0
						&& AccountCommon.facebookSSOAccountType != null) {
					if (AccountCommon.facebookSSOAccountType
							.equals(accounts[0].type)) {
						Account[] ssoaccounts = AccountManager.get(mContext)
								.getAccountsByType(
										"com.sec.android.app.sns3.facebook");

						if (ssoaccounts != null && ssoaccounts.length > 0) {
							continue;
						} else {
							showAccount = false;
						}
					} else if ("com.sec.android.app.sns3.facebook"
							.equals(accounts[0].type)) {
						// The sns3 account type is shown under the SSO label from AccountCommon.
						label = AccountCommon.facebookSSOAccountLabel;
					}
				}
				if (accounts.length > 0
						&& AccountCommon.twitterSSOAccountType != null) {
					if (AccountCommon.twitterSSOAccountType
							.equals(accounts[0].type)) {
						Account[] ssoaccounts = AccountManager.get(mContext)
								.getAccountsByType(
										"com.sec.android.app.sns3.twitter");

						if (ssoaccounts != null && ssoaccounts.length > 0) {
							continue;
						} else {
							showAccount = false;
						}
					} else if ("com.sec.android.app.sns3.twitter"
							.equals(accounts[0].type)) {
						label = AccountCommon.twitterSSOAccountLabel;
					}
				}

				FragContainer fContainer = new FragContainer();
				Bundle args = new Bundle();
				// Example: a type with exactly one account and no account preferences opens
				// AccountSyncSettings for accounts[0], with a resource-based title. A type with
				// two accounts opens ManageAccountsSettings, titled with the label.
				if (showAccount) {
					fContainer
							.setBreadCrumbTitleRes(R.string.sync_settings_breadcrumb_shortcut_main);
					fContainer
							.setBreadCrumbShortTitleRes(R.string.sync_settings_breadcrumb_shortcut_main);
					fContainer
							.setTagetFragmentName(AccountSyncSettings.class
									.getName());
					fContainer.getExtraBundle().putString("account_type",
							accountType);
					fContainer.getExtraBundle().putParcelable("account", accounts[0]);

					args.putParcelable("account", accounts[0]);

				} else {
					fContainer.setBreadCrumbTitle((String) label);
					fContainer.setBreadCrumbShortTitle((String) label);
					fContainer.setTagetFragmentName(ManageAccountsSettings.class
							.getName());
					fContainer.getExtraBundle().putString("account_type",
							accountType);
					args.putString("account_type", accountType);
					// The label is passed as an argument only in multi-pane layouts.
					if (((PreferenceActivity) getActivity())
							.isMultiPane()) {
						args.putString("account_label", label.toString());
					}
				}
				// The Fragment serves only to carry the Bundle. onPreferenceClick reads it back
				// through getArguments.
				fContainer.getFragement().setArguments(args);
				// The id is the account type, the same string used as the preference key below.
				fContainer.setId(accountType);
				mAccounList.add(fContainer);
				PreferenceScreen preference = new PreferenceScreen(
						getActivity(), null);
				preference.setKey(accountType);
				preference.setTitle(label);
				Drawable icon = mAuthenticatorHelper.getDrawableForType(
						mContext, accountType);
				// Icons go through the shared resizer, so every entry gets the same thumbnail
				// size. A null icon becomes an empty placeholder.
				preference.setIcon(getResizer(mContext)
						.createIconThumbnail(icon));
				preference.setOnPreferenceClickListener(this);
				mAccountCategory.addPreference(preference);
			}
		}
	}

	@Override
	public void onAccountsUpdated(Account[] accounts) {
		// Uses the same refresh sequence as onResume, with the supplied accounts passed on, and
		// then rebuilds the list.
		mAuthenticatorHelper.updateAuthDescriptions(mContext);
		mAuthenticatorHelper.onAccountsUpdated(mContext, accounts);
		updateAccountsPrference();

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean retval = false;
		for (FragContainer fContainer : mAccounList) {
			// The match is case-insensitive. The first container whose id equals the key opens its
			// panel. If nothing matches, false is returned and the click is not consumed.
			if (fContainer.getId().equalsIgnoreCase(preference.getKey())) {
				PreferenceActivity p = (PreferenceActivity) getActivity();
				p.startPreferencePanel(fContainer.getTargetFragmentName(),
						fContainer.getFragement().getArguments(),
						fContainer.getBreadCrumbTitleRes(),
						fContainer.getBreadCrumbTitle(), null, 0);
				retval = true;
				break;
			}
		}
		return retval;
	}

	/**
	 * Holds what startPreferencePanel needs for one entry: the target fragment class name,
	 * arguments, and a title given either as a resource id or as a string.
	 */
	private class FragContainer {
		Fragment mFragement;
		Bundle mExtras;
		String mId, mFragmentName, mBreadCrumbTitle, mBreadCrumbShortTitle;
		int mBreadCrumbTitleRes, mBreadCrumbShortTitleRes;

		FragContainer() {
			mFragement = new Fragment();
			mExtras = new Bundle();
			mId = null;
			mFragmentName = null;
			mBreadCrumbTitle = null;
			mBreadCrumbShortTitle = null;
			mBreadCrumbTitleRes = 0;
			mBreadCrumbShortTitleRes = 0;
		}

		public Fragment getFragement() {
			return mFragement;
		}

		public String getId() {
			return mId;
		}

		public String getTargetFragmentName() {
			return mFragmentName;
		}

		public void setTagetFragmentName(String frag) {
			mFragmentName = frag;
		}

		public void setId(String id) {
			mId = id;
		}

		public void setBreadCrumbTitle(String name) {
			mBreadCrumbTitle = name;
		}

		public String getBreadCrumbTitle() {
			return mBreadCrumbTitle;
		}

		public void setBreadCrumbShortTitle(String short_name) {
			mBreadCrumbShortTitle = short_name;
		}

		public void setBreadCrumbTitleRes(int res) {
			mBreadCrumbTitleRes = res;
		}

		public int getBreadCrumbTitleRes() {
			return mBreadCrumbTitleRes;
		}

		public void setBreadCrumbShortTitleRes(int res) {
			mBreadCrumbShortTitleRes = res;
		}

		public Bundle getExtraBundle() {
			return mExtras;
		}

	}

	protected IconResizer getResizer(Context context) {
		if (sResizer == null) {
			Resources resources = context.getResources();
			// The dimension is truncated to whole pixels and used for both width and height,
			// giving a square target.
			int res = (int) resources.getDimension(R.dimen.op_custom_size);
			sResizer = new IconResizer(res, res, resources.getDisplayMetrics());
		}
		return sResizer;
	}

	/**
	 * Draws nothing but reports a fixed size. Returned in place of a missing icon or a failed
	 * resize, so layouts still reserve the icon's space.
	 */
	private static class EmptyDrawable extends Drawable {
		private final int mWidth;
		private final int mHeight;

		EmptyDrawable(int w, int h) {
			mWidth = w;
			mHeight = h;
		}

		@Override
		public int getIntrinsicWidth() {
			return mWidth;
		}

		@Override
		public int getIntrinsicHeight() {
			return mHeight;
		}

		@Override
		public int getMinimumWidth() {
			return mWidth;
		}

		@Override
		public int getMinimumHeight() {
			return mHeight;
		}

		@Override
		public void draw(Canvas canvas) {
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}

	/**
	 * Fits drawables into a fixed box. The canvas and the bounds Rect are reused between calls, so
	 * calls must not overlap.
	 */
	private static class IconResizer {
		private int mIconWidth;
		private int mIconHeight;
		private final Rect mOldBounds = new Rect();
		private final Canvas mCanvas = new Canvas();
		private final DisplayMetrics mMetrics;

		public IconResizer(int w, int h, DisplayMetrics metrics) {
			// Dithering is added and bitmap filtering cleared while drawing onto the thumbnail
			// bitmaps.
			mCanvas.setDrawFilter(new PaintFlagsDrawFilter(
					Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
			mMetrics = metrics;
			mIconWidth = w;
			mIconHeight = h;
		}

		/**
		 * Returns the icon unchanged when it exactly fits, or fits in only one dimension without
		 * exceeding the other. Otherwise it returns a new bitmap of the full box size with the
		 * icon centred. Any failure yields an EmptyDrawable.
		 */
		public Drawable createIconThumbnail(Drawable icon) {
			int w = mIconWidth;
			int h = mIconHeight;
			if(icon == null)
				return new EmptyDrawable(w, h);

			try {
				// A PaintDrawable takes the box size as its intrinsic size, so it is then treated
				// as an exact fit and returned unchanged.
				if (icon instanceof PaintDrawable) {
					PaintDrawable painter = (PaintDrawable) icon;
					painter.setIntrinsicWidth(w);
					painter.setIntrinsicHeight(h);
				} else if (icon instanceof BitmapDrawable) {
					// Ensure the bitmap has a density.
					BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
						bitmapDrawable.setTargetDensity(mMetrics);
					}
				}
				int sourceWidth = icon.getIntrinsicWidth();
				int sourceHeight = icon.getIntrinsicHeight();

				if (sourceWidth > 0 && sourceHeight > 0) {
					// There are intrinsic sizes.
					if (w >= sourceWidth && h >= sourceHeight) {
						// It fits; center it on a full-size bitmap if it is smaller.
						if (sourceWidth < w && sourceHeight < h) {
							Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
							Bitmap thumb = Bitmap.createBitmap(mIconWidth, mIconHeight,
									mConfig);
							final Canvas canvas = mCanvas;
							canvas.setBitmap(thumb);
							// The icon's bounds are saved and restored around the draw, because
							// the same Drawable may be used elsewhere.
							mOldBounds.set(icon.getBounds());

							// Example: a 32x32 icon in a 48x48 box is drawn at (8, 8) to (40, 40).
							final int x = (w - sourceWidth) / 2;
							final int y = (h - sourceHeight) / 2;

							icon.setBounds(x, y, x + sourceWidth, y
									+ sourceHeight);
							icon.draw(canvas);
							icon.setBounds(mOldBounds);
							// The thumbnail is wrapped with the display metrics as its target
							// density. The canvas is then detached so it does not keep a reference
							// to the bitmap.
							icon = new BitmapDrawable(thumb);
							((BitmapDrawable) icon)
									.setTargetDensity(mMetrics);
							canvas.setBitmap(null);
						}
					} else {

						// Reached when either source side exceeds the box. The longer side is set
						// to the box and the other is scaled to keep the aspect ratio. Example:
						// 96x64 into 48x48 gives ratio 1.5 and h = 32. 40x60 gives w = (int)(48 *
						// 0.667) = 32. A square source keeps the full box.
						float ratio = (float) sourceWidth / sourceHeight;
						if (sourceWidth > sourceHeight) {
							h = (int) (w / ratio);
						} else if (sourceHeight > sourceWidth) {
							w = (int) (h * ratio);
						}
						
						int opacity = icon.getOpacity();
						
						Bitmap.Config mConfig;
						
						// Fully opaque icons use the smaller RGB_565 format. Anything else keeps
						// alpha with ARGB_8888.
						if(opacity != PixelFormat.OPAQUE)
							mConfig = Bitmap.Config.ARGB_8888;
						else
							mConfig = Bitmap.Config.RGB_565;
						
						// The bitmap is always the full box size, so thumbnails line up even when
						// the scaled icon is narrower or shorter.
						Bitmap thumb = Bitmap.createBitmap(mIconWidth, mIconHeight,
								mConfig);
						final Canvas canvas = mCanvas;
						canvas.setBitmap(thumb);
						mOldBounds.set(icon.getBounds());

						// Example: 96x64 scaled to 48x32 gives x = 0 and y = (48 - 32) / 2 = 8.
						final int x = (mIconWidth - w) / 2;
						final int y = (mIconHeight - h) / 2;

						icon.setBounds(x, y, x + w, y + h);
						icon.draw(canvas);
						icon.setBounds(mOldBounds);
						icon = new BitmapDrawable(thumb);
						((BitmapDrawable) icon).setTargetDensity(mMetrics);
						canvas.setBitmap(null);
					}
				}
			} catch (Throwable t) {
				// Uses w and h, which may already have been changed by the aspect scaling when the
				// failure happened.
				icon = new EmptyDrawable(w, h);
			}
			return icon;
		}
	}
	
	/**
	 * Listens only for the SSO-accounts-removed action added in onCreate. Other actions are
	 * ignored.
	 */
	private final BroadcastReceiver mBrAccountMenu = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.sec.android.app.sns3.TwitterSSOAccountsRemoved".equals(action)) {
				Log.d("AccountMenu", "Call refreshlist by sns");
				// The full resume path runs again, re-reading the enabled types and rebuilding the
				// list and preferences.
				onResume();
			} 
		}
	};

}
