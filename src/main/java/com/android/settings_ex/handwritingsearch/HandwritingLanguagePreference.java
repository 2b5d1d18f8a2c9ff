/*
 * Shows a single-choice list of handwriting recognition languages, saves the checked one to a
 * system setting and broadcasts it when the screen pauses. onResume builds the rows from the
 * language codes reported by RMHelper, either all of them or only those named in a stored
 * semicolon-separated list, then checks the saved language and refreshes the description text.
 * Click and Enter-key listeners change only the checked row, so the choice is committed once, in
 * onPause. The static helpers sort the codes, derive titled display names and disambiguate
 * languages that appear with several countries.
 */
package com.android.settings_ex.handwritingsearch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class HandwritingLanguagePreference extends SettingsPreferenceFragment {
	/**
	 * Static and replaced on every getLocaleInfoAdapter call, so it holds the helper from the
	 * latest list build by any instance.
	 */
	private static RMHelper mHelper = null;

	/**
	 * Application context, so startActivity from here needs FLAG_ACTIVITY_NEW_TASK, which the
	 * click listener sets.
	 */
	private Context mContext = null;
	private TextView mTextView = null;
	private ListView mListView = null;
	private Button mMoreButton = null;
	private LinearLayout mMoreButtonLayout = null;
	private HandwritingLanguageListAdapter mHandwritingLanguageListAdapter = null;

	/**
	 * True when the launching intent carries the "handwriting" extra; it hides the layout with the
	 * more button.
	 */
	private boolean mLinkInfo = false;

	/**
	 * One list row: title is the text shown, language is the raw code compared against settings,
	 * locale is used to detect neighbours of the same language.
	 */
	public static class LanguageInfo {
		String title;
		String language;
		Locale locale;

		public LanguageInfo(String title_, String language_, Locale locale_) {
			title = title_;
			language = language_;
			locale = locale_;
		}

		public String getLanguage() {
			return language;
		}

		public String getTitle() {
			return title;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.secD("HandwritingLanguagePreference", "onCreate() ");
		super.onCreate(savedInstanceState);
		mContext = getActivity().getApplicationContext();
		// Read from the activity's intent, which the more button itself fills with "handwriting"
		// set to true.
		mLinkInfo = getActivity().getIntent().getBooleanExtra("handwriting",
				false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.handwriting_mode_layout, container,
				false);

		mTextView = (TextView) view.findViewById(R.id.description);
		mListView = (ListView) view.findViewById(R.id.list);
		mMoreButton = (Button) view.findViewById(R.id.more);
		mMoreButtonLayout = (LinearLayout) view.findViewById(R.id.more_layout);

		if (null != mMoreButton) {
			mMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							"com.diotek.ime.implement.setting.SWIFTKEY_LANGUAGES_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("handwriting", true);
					mContext.startActivity(intent);
				}
			});
		}

		// Runs after the listener is attached, so the button keeps its listener even while its
		// layout is hidden.
		if (true == mLinkInfo) {
			if (null != mMoreButtonLayout) {
				mMoreButtonLayout.setVisibility(View.GONE);
			}
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Three inputs: the stored list of chosen codes, the current default input method id and
		// the saved handwriting language.
		String imLanguageList = Settings.System.getString(
				mContext.getContentResolver(),
				"handwriting_language_list");
		String inputMethodId = Settings.Secure.getString(
				mContext.getContentResolver(),
				"default_input_method");
		String currentLang = Settings.System.getString(
				mContext.getContentResolver(),
				"handwriting_language");

		LanguageInfo[] arrayLanguageInfo;

		// Only for this one input method id does the stored list narrow the rows; any other input
		// method gets every supported code and no more button.
		if ("com.sec.android.inputmethod/.SamsungKeypad".equals(inputMethodId)) {
			// A null or empty list falls back to a single-element list holding just the current
			// language.
			if ((imLanguageList != null && imLanguageList.equals(""))
					|| imLanguageList == null) {
				String imLanguage[] = new String[] { currentLang };
				arrayLanguageInfo = getLocaleInfoAdapter(mContext, imLanguage);

			} else {
				// contains is a substring test, so a code that appears inside another entry counts
				// as present. Example: list "en_GB;fr_FR", current "de_DE" becomes
				// "en_GB;fr_FR;de_DE" and splits into three codes.
				if (null != currentLang && false == imLanguageList.contains(currentLang)) {
					imLanguageList = imLanguageList.concat(";" + currentLang);
				}
				String imLanguage[] = imLanguageList.split(";");
				arrayLanguageInfo = getLocaleInfoAdapter(mContext, imLanguage);
			}

		} else {
			arrayLanguageInfo = getLocaleInfoAdapter(mContext);

			if (null != mMoreButtonLayout) {
				mMoreButtonLayout.setVisibility(View.GONE);
			}
		}

		// A fresh adapter is built on every resume, so changes to the settings made elsewhere show
		// up when the screen returns.
		mHandwritingLanguageListAdapter = new HandwritingLanguageListAdapter(
				mContext, R.layout.handwriting_mode_list_item,
				arrayLanguageInfo);

		mListView.setAdapter(mHandwritingLanguageListAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnKeyListener(mOnKeyListener);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Must follow setAdapter, because setListValue searches the new adapter's items and checks
		// a row in the list.
		setListValue(currentLang);

		// Runs after a row is checked, because getDescriptionString reads the checked position.
		mTextView.setText(getDescriptionString());
	}

	@Override
	public void onPause() {
		// The checked row, not the focused one, decides what is saved; clicks and Enter only move
		// the check mark.
		if (mHandwritingLanguageListAdapter.getCount() == 0) {
			super.onPause();
			return;
		}
		int nCurPos = mListView.getCheckedItemPosition();
		String strLanguage = mHandwritingLanguageListAdapter.getItem(nCurPos)
				.getLanguage();

		Log.secD("HandwritingLanguagePreference", "set Handwriting language : "
				+ strLanguage);
		Settings.System.putString(mContext.getContentResolver(),
				"handwriting_language", strLanguage);

		// The broadcast carries the same code under "language" so listeners need not reread the
		// setting.
		Intent intent = new Intent(
				"com.android.setting.HANDWRITING_LANGUAGE_CHANGED");
		intent.putExtra("language", strLanguage);
		mContext.sendBroadcast(intent);

		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.secD("HandwritingLanguagePreference", "onDestroy()");
	}

	private String getDescriptionString() {
		String descriptionString;
		// Depends on a row being checked in mListView, which setListValue or the listeners ensure
		// before this is called; an empty list gives a null code.
		String strCurLanguage = null;
		if (mHandwritingLanguageListAdapter.getCount() > 0) {
			strCurLanguage = mHandwritingLanguageListAdapter.getItem(
					mListView.getCheckedItemPosition()).getLanguage();
		}

		Locale englishLocale = new Locale("en", "GB");

		// A null code and any code containing "en_" both get the English-only description;
		// everything else gets the general string formatted with "English", taken from the en_GB
		// locale in its own language.
		if (null == strCurLanguage) {
			descriptionString = mContext
					.getString(R.string.handwriting_user_mode_description_en);
		} else if (strCurLanguage.contains("en_")) {
			descriptionString = mContext
					.getString(R.string.handwriting_user_mode_description_en);
		} else {
			descriptionString = mContext.getString(
					R.string.handwriting_user_mode_description, englishLocale
							.getDisplayLanguage(englishLocale));
		}

		return descriptionString;
	}

	private void setListValue(String strLanguage) {
		// Falls back to the first row when no adapter item's code equals strLanguage.
		int nDefaultPos = 0;

		for (int i = 0; i < mHandwritingLanguageListAdapter.getCount(); i++) {
			if (null != strLanguage && strLanguage.equals(mHandwritingLanguageListAdapter.getItem(i)
					.getLanguage())) {
				nDefaultPos = i;
				break;
			}
		}

		mListView.setItemChecked(nDefaultPos, true);
	}

	public class HandwritingLanguageListAdapter extends
			ArrayAdapter<LanguageInfo> {
		private Context mContext;
		private LanguageInfo[] mLanguageInfo = null;
		private final int mResourceId;

		public HandwritingLanguageListAdapter(Context context, int resourceId,
				LanguageInfo[] objects) {
			super(context, resourceId, objects);
			mContext = context;
			mLanguageInfo = objects;
			mResourceId = resourceId;
		}

		@Override
		public int getCount() {
			// Counts the whole array length, including slots the full-list overload leaves
			// unfilled past finalSize.
			return mLanguageInfo.length;
		}

		@Override
		public LanguageInfo getItem(int position) {
			return mLanguageInfo[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(mResourceId, null);

			TextView title = (TextView) rowView
					.findViewById(android.R.id.text1);

			title.setText(mLanguageInfo[position].getTitle());
			// The row id is set to its position in the array.
			rowView.setId(position);

			return rowView;
		}
	}

	View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down half of Enter checks the focused row, so one press checks once.
			if (KeyEvent.KEYCODE_ENTER == keyCode
					&& KeyEvent.ACTION_DOWN == event.getAction()) {
				int SelectedPosition = mListView.getSelectedItemPosition();
				mListView.setItemChecked(SelectedPosition, true);
			}

			// Returning false leaves the key event to the list's own handling.
			return false;
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Checks the row and rebuilds the description so the text follows the new choice
			// before it is saved in onPause.
			mListView.setItemChecked(position, true);
			mTextView.setText(getDescriptionString());
		}
	};

	/**
	 * Builds rows for every code RMHelper reports, skipping nulls, and returns an array of the
	 * helper list's length with only the first finalSize slots filled.
	 */
	public static LanguageInfo[] getLocaleInfoAdapter(Context context) {

		mHelper = new RMHelper(context);
		String[] mVOLangList = mHelper.getLangList();
		int langLength = mVOLangList.length;

		Resources resources = context.getResources();
		// framework string arrays of special locale codes and their names
		String[] specialLocaleCodes = resources
				.getStringArray(17235977);
		String[] specialLocaleNames = resources
				.getStringArray(17235978);

		// Sorting puts codes of the same language next to each other, which the previous-entry
		// check below relies on.
		Arrays.sort(mVOLangList);

		LanguageInfo[] preprocess = new LanguageInfo[langLength];
		int finalSize = 0;

		// The feature value is cut at fixed positions: the first five characters are the code to
		// match and everything from index 6 is its replacement name, so a non-empty value must be
		// at least six characters long.
		String countryFeature = CscFeature.getInstance().getString(
				"CscFeature_Framework_ReplaceCountryName");
		String ISO_Code = "";
		String coutryReplaceName = "";
		if (!TextUtils.isEmpty(countryFeature)) {
			ISO_Code = countryFeature.substring(0, 5);
			coutryReplaceName = countryFeature.substring(6);
		}

		for (int i = 0; i < langLength; i++) {
			if (mVOLangList[i] == null) {
				continue;
			}
			String lang = mVOLangList[i];
			int len = lang.length();

			// Five-character codes are read as language at 0-2 and country at 3-5; any other
			// length uses only the first two characters as a language.
			if (len == 5) {
				String language = lang.substring(0, 2);
				String country = lang.substring(3, 5);
				Locale l = new Locale(language, country);

				if (finalSize == 0) {
					Log.v("HandwritingLanguagePreference",
							"adding initial "
									+ toTitleCase(l.getDisplayLanguage(l)));
					preprocess[finalSize++] = new LanguageInfo(
							toTitleCase(l.getDisplayLanguage(l)), lang, l);
				} else {
					// When the previous row has the same language, both rows switch from the bare
					// language to full names. Example: sorted "en_GB", "en_US": en_GB is first
					// added as "English", then retitled "English (United Kingdom)" and en_US is
					// added as "English (United States)".
					if (preprocess[finalSize - 1].locale.getLanguage().equals(
							language)) {
						Log.v("HandwritingLanguagePreference",
								"backing up and fixing "
										+ preprocess[finalSize - 1].title
										+ " to "
										+ getDisplayName(
												preprocess[finalSize - 1].locale,
												specialLocaleCodes,
												specialLocaleNames));
						preprocess[finalSize - 1].title = toTitleCase(getDisplayName(
								preprocess[finalSize - 1].locale,
								specialLocaleCodes,
								specialLocaleNames));
						Log.v("HandwritingLanguagePreference",
								"  and adding "
										+ toTitleCase(getDisplayName(l,
												specialLocaleCodes,
												specialLocaleNames)));
						preprocess[finalSize++] = new LanguageInfo(
								toTitleCase(getDisplayName(l,
										specialLocaleCodes,
										specialLocaleNames)), lang, l);
					} else {
						String displayName;
						// The replacement name applies only to a code that starts a new language
						// group; getting "none" as the default means it is used unless the
						// property exists and is empty.
						if (!TextUtils.isEmpty(ISO_Code) && lang.equals(ISO_Code)) {
							if(!TextUtils.isEmpty(SystemProperties.get("gsm.sim.operator.numeric","none"))) {
								displayName = coutryReplaceName;
							} else {
								displayName = toTitleCase(l
										.getDisplayLanguage(l));
							}
						} else if (lang.equals("zz_ZZ")) {
							displayName = "Pseudo...";
						} else {
							displayName = toTitleCase(l.getDisplayLanguage(l));
						}
						Log.v("HandwritingLanguagePreference", "adding "
								+ displayName);
						preprocess[finalSize++] = new LanguageInfo(
								displayName, lang, l);
					}
				}
			} else {
				String language = lang.substring(0, 2);
				Locale l = new Locale(language);
				String displayName = toTitleCase(l.getDisplayLanguage(l));

				preprocess[finalSize++] = new LanguageInfo(displayName, lang, l);
			}
		}
		// Copies the filled prefix into an array of full length, leaving the remaining slots
		// unset.
		LanguageInfo[] localeInfos = new LanguageInfo[langLength];

		for (int i = 0; i < finalSize; i++) {
			localeInfos[i] = preprocess[i];
		}
		return localeInfos;
	}

	/**
	 * Builds the same rows as the one-argument overload, then keeps only those whose code equals
	 * an entry of imLang, in imLang's order.
	 */
	public static LanguageInfo[] getLocaleInfoAdapter(Context context,
			String[] imLang) {

		mHelper = new RMHelper(context);
		String[] mVOLangList = mHelper.getLangList();
		int langLength = mVOLangList.length;

		Resources resources = context.getResources();
		// framework string arrays of special locale codes and their names
		String[] specialLocaleCodes = resources
				.getStringArray(17235977);
		String[] specialLocaleNames = resources
				.getStringArray(17235978);

		Arrays.sort(mVOLangList);

		LanguageInfo[] preprocess = new LanguageInfo[langLength];
		int finalSize = 0;

		String countryFeature = CscFeature.getInstance().getString(
				"CscFeature_Framework_ReplaceCountryName");
		String ISO_Code = "";
		String coutryReplaceName = "";
		if (!TextUtils.isEmpty(countryFeature)) {
			ISO_Code = countryFeature.substring(0, 5);
			coutryReplaceName = countryFeature.substring(6);
		}

		for (int i = 0; i < langLength; i++) {
			String lang = mVOLangList[i];
			int len = lang.length();

			if (len == 5) {
				String language = lang.substring(0, 2);
				String country = lang.substring(3, 5);
				Locale l = new Locale(language, country);

				if (finalSize == 0) {
					Log.v("HandwritingLanguagePreference",
							"adding initial "
									+ toTitleCase(l.getDisplayLanguage(l)));
					preprocess[finalSize++] = new LanguageInfo(
							toTitleCase(l.getDisplayLanguage(l)), lang, l);
				} else {
					if (preprocess[finalSize - 1].locale.getLanguage().equals(
							language)) {
						Log.v("HandwritingLanguagePreference",
								"backing up and fixing "
										+ preprocess[finalSize - 1].title
										+ " to "
										+ getDisplayName(
												preprocess[finalSize - 1].locale,
												specialLocaleCodes,
												specialLocaleNames));
						preprocess[finalSize - 1].title = toTitleCase(getDisplayName(
								preprocess[finalSize - 1].locale,
								specialLocaleCodes,
								specialLocaleNames));
						Log.v("HandwritingLanguagePreference",
								"  and adding "
										+ toTitleCase(getDisplayName(l,
												specialLocaleCodes,
												specialLocaleNames)));
						preprocess[finalSize++] = new LanguageInfo(
								toTitleCase(getDisplayName(l,
										specialLocaleCodes,
										specialLocaleNames)), lang, l);
					} else {
						String displayName;
						if (!TextUtils.isEmpty(ISO_Code) && lang.equals(ISO_Code)) {
							if(!TextUtils.isEmpty(SystemProperties.get("gsm.sim.operator.numeric","none"))) {
								displayName = coutryReplaceName;
							} else {
								displayName = toTitleCase(l
										.getDisplayLanguage(l));
							}
						} else if (lang.equals("zz_ZZ")) {
							displayName = "Pseudo...";
						} else {
							displayName = toTitleCase(l.getDisplayLanguage(l));
						}
						Log.v("HandwritingLanguagePreference", "adding "
								+ displayName);
						preprocess[finalSize++] = new LanguageInfo(
								displayName, lang, l);
					}
				}
			} else {
				String language = lang.substring(0, 2);
				Locale l = new Locale(language);
				String displayName = toTitleCase(l.getDisplayLanguage(l));

				preprocess[finalSize++] = new LanguageInfo(displayName, lang, l);
			}
		}

		ArrayList<LanguageInfo> localeInfos = new ArrayList<LanguageInfo>();

		// Codes in imLang that the helper does not report are dropped, and a code repeated in
		// imLang gives a repeated row.
		for (int i = 0; i < imLang.length; i++) {
			for (int j = 0; j < finalSize; j++) {
				if (TextUtils.equals(imLang[i], preprocess[j].getLanguage())) {
					localeInfos.add(preprocess[j]);
				}
			}
		}

		LanguageInfo[] retLanguage = new LanguageInfo[localeInfos.size()];
		localeInfos.toArray(retLanguage);

		return retLanguage;
	}

	/**
	 * specialLocaleCodes and specialLocaleNames are parallel arrays: the name at the index of the
	 * matching code wins, otherwise the locale's own display name in its own language.
	 */
	private static String getDisplayName(Locale l,
			String[] specialLocaleCodes, String[] specialLocaleNames) {
		String code = l.toString();
		for (int i = 0; i < specialLocaleCodes.length; i++) {
			if (specialLocaleCodes[i].equals(code)) {
				return specialLocaleNames[i];
			}
		}
		return l.getDisplayName(l);
	}

	/**
	 * Upper-cases only the first character and leaves an empty string unchanged, e.g. "français"
	 * becomes "Français".
	 */
	private static String toTitleCase(String s) {
		if (s.length() == 0) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}
}
