/*
 * Shows a dialog activity for picking the handwriting recognition language and saves the choice.
 * onCreate builds the alert and finds the list and description views. onResume reads the language
 * list, the current language and the default input method from Settings. It builds LanguageInfo
 * entries through one of the getLocaleInfoAdapter overloads, binds them to a single-choice list
 * and checks the current code. Both overloads take raw codes from RMHelper, sort them and give
 * each one a title; the second keeps only the requested codes. The positive button writes the
 * checked code back to Settings and broadcasts it.
 */
package com.android.settings_ex.handwritingsearch;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import com.android.settings_ex.R;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class HandwritingLanguageTablet extends AlertActivity implements
        DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Log tag used by every log call here, including the static helpers.
     */
    private static final String TAG = "HandwritingLanguagePreference";
    private Context mContext = null;
    /**
     * Read once in onCreate, only to decide whether the neutral button is added.
     */
    private String mInputMethodId;
    private TextView mTextView = null;
    private ListView mListView = null;
    /**
     * Replaced on every onResume; getDescriptionString, setListValue and onClick all read entries
     * through it.
     */
    private HandwritingLanguageListAdapter mHandwritingLanguageListAdapter = null;
    /**
     * Static and replaced on each getLocaleInfoAdapter call; within that call it is used only to
     * read the language list.
     */
    private static RMHelper mHelper = null;
    /**
     * Comes from the launching intent's "handwriting" extra; when true, the neutral button that
     * opens language settings is not added.
     */
    private boolean mLinkInfo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.secD(TAG, "onCreate() ");
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent it = getIntent();
        // A missing extra counts as false, so a plain launch shows the neutral button when the
        // input method id matches.
        mLinkInfo = it.getBooleanExtra("handwriting", false);
        mInputMethodId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The fields of mAlertParams must be filled before setupAlert(), which builds the dialog
        // from them.
        final AlertController.AlertParams p = mAlertParams;
        p.mView = inflater.inflate(R.layout.handwriting_language_dialog, null);
        p.mTitle = getResources().getString(R.string.STU_handwriting_language);
        // This activity handles all three buttons in onClick, which tells them apart by the which
        // argument.
        p.mNegativeButtonListener = this;
        p.mPositiveButtonListener = this;
        p.mNegativeButtonText = getString(R.string.cancel);
        p.mPositiveButtonText = getString(R.string.handwriting_language_positive_button);
        // The neutral button is added only when the default input method is exactly that id and
        // the handwriting extra was not set.
        if ("com.sec.android.inputmethod/.SamsungKeypad".equals(mInputMethodId) && mLinkInfo == false) {
            p.mNeutralButtonListener = this;
            p.mNeutralButtonText = getString(R.string.handwriting_more_language);
        }

        // Both views come from the inflated custom layout. onResume uses them, so it relies on
        // onCreate having run first.
        mTextView = (TextView) p.mView.findViewById(R.id.handwriting_language_description);
        mListView = (ListView) p.mView.findViewById(R.id.listview);
        setupAlert();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt here rather than in onCreate, so every resume reads fresh settings
        // values.
        String imLanguageList = Settings.System.getString(mContext.getContentResolver(),
                "handwriting_language_list");
        String imID = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        String currentLang = Settings.System.getString(mContext.getContentResolver(),
                "handwriting_language");
        LanguageInfo[] arrayLanguageInfo;
        String[] imLanguage;
        // Any other input method lists every language the resource manager reports. The matching
        // one lists only the codes saved in handwriting_language_list.
        if (!"com.sec.android.inputmethod/.SamsungKeypad".equals(imID)) {
            arrayLanguageInfo = HandwritingLanguageTablet
                    .getLocaleInfoAdapter(mContext);
        } else {
            // A null or empty saved list falls back to a single entry that holds just the current
            // language.
            if ((imLanguageList != null && imLanguageList.equals(""))
                    || imLanguageList == null) {
                imLanguage = new String[1];
                imLanguage[0] = currentLang;
                arrayLanguageInfo = HandwritingLanguageTablet
                        .getLocaleInfoAdapter(mContext, imLanguage);
            } else {
                // contains is a substring test. Example: the list "ko_KR;en_US" with current
                // "ja_JP" becomes "ko_KR;en_US;ja_JP" and splits into three codes, so the current
                // language is always requested.
                if (currentLang != null && !imLanguageList.contains(currentLang)) {
                    imLanguageList = imLanguageList.concat(";" + currentLang);
                }
                imLanguage = imLanguageList.split(";");
                arrayLanguageInfo = HandwritingLanguageTablet
                        .getLocaleInfoAdapter(mContext, imLanguage);
            }
        }

        // A new adapter is made on each resume; the listeners and single-choice mode are set again
        // on the same ListView.
        mHandwritingLanguageListAdapter = new HandwritingLanguageListAdapter(mContext,
                R.layout.handwriting_language_list_single_choice, arrayLanguageInfo);
        mListView.setAdapter(mHandwritingLanguageListAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnKeyListener(mOnKeyListener);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The check must be set before getDescriptionString, which reads the checked position.
        setListValue(currentLang);
        mTextView.setText(getDescriptionString());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.secD(TAG, "onDestroy()");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // The position comes from the single-choice state, set by setListValue, by a tap or by
            // the key listener.
            int position = mListView.getCheckedItemPosition();
            String language = mHandwritingLanguageListAdapter.getItem(position).getLanguage();
            Log.secD(TAG, "set Handwriting language : " + language);
            // The setting is written before the broadcast, so receivers that read
            // handwriting_language see the new value.
            Settings.System.putString(mContext.getContentResolver(),
                    "handwriting_language", language);
            Intent intent = new Intent(
                    "com.android.setting.HANDWRITING_LANGUAGE_CHANGED");
            // Receivers get the chosen code in the "language" extra.
            intent.putExtra("language", language);
            mContext.sendBroadcast(intent);
            finish();
            break;
        case DialogInterface.BUTTON_NEUTRAL:
            // Opens the language settings screen without finishing this dialog, and passes the
            // "handwriting" extra set to true.
            intent = new Intent(
                    "com.diotek.ime.implement.setting.SWIFTKEY_LANGUAGES_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("handwriting", true);
            mContext.startActivity(intent);
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            finish();
            break;
        }
    }

    @Override
    public void dismiss() {
        Log.secD(TAG, "dismiss()");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {

    }

    android.view.View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        // When key code 66 goes down, the focused row becomes the checked row. Returning false
        // lets the list handle the event as usual.
        public boolean onKey(View view, int keyCode,
                KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                // getSelectedItemPosition is the keyboard-focused row, which can differ from the
                // checked one.
                int position = mListView.getSelectedItemPosition();
                mListView.setItemChecked(position, true);
            }
            return false;
        }
    };
    /**
     * A tap checks the row and refreshes the description, which depends on the checked code.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                int index, long id) {
            mListView.setItemChecked(index, true);
            mTextView.setText(getDescriptionString());
        }
    };

    /**
     * An adapter over a fixed LanguageInfo array; count and items come straight from that array
     * rather than from ArrayAdapter's own storage.
     */
    public class HandwritingLanguageListAdapter extends
            ArrayAdapter<LanguageInfo> {
        private LanguageInfo mLanguageInfo[] = null;
        /**
         * The row layout; it must contain a TextView with the id android.R.id.text1.
         */
        private final int mResourceId;
        private Context mContext;
        LayoutInflater mInflater = null;

        public HandwritingLanguageListAdapter(Context context, int resource,
                LanguageInfo[] objects) {
            super(context, resource, objects);
            mContext = context;
            mLanguageInfo = objects;
            mResourceId = resource;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mLanguageInfo.length;
        }

        @Override
        public LanguageInfo getItem(int position) {
            return mLanguageInfo[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = null;
            if (convertView == null) {
                view = (TextView) mInflater.inflate(mResourceId, null).findViewById(android.R.id.text1);
            } else {
                view = (TextView) convertView;
            }

            view.setTextAppearance(mContext, android.R.style.TextAppearance_Large);
            view.setText(mLanguageInfo[position].getTitle());
            return view;
        }

    };

    private String getDescriptionString() {
        // Null codes and codes containing "en_" get the deactive text. All other codes get the
        // other text, filled with the name of English.
        String tempDesc = null;
        int checked = mListView.getCheckedItemPosition();
        String currentLanguage = (checked >= 0 && checked < mHandwritingLanguageListAdapter.getCount())
                ? mHandwritingLanguageListAdapter.getItem(checked).getLanguage() : null;
        // A fixed en_GB locale, used only to produce the name of English.
        Locale mEngLocale = new Locale("en", "GB");

        if (currentLanguage == null) {
            tempDesc = mContext
                    .getString(R.string.handwriting_strock_desc_deactive);
        } else if (currentLanguage.contains("en_")) {
            tempDesc = mContext
                    .getString(R.string.handwriting_strock_desc_deactive);
        } else {
            // en_GB shown in its own language gives "English", which fills the format argument of
            // handwriting_strock_desc_other.
            String Lang = mEngLocale.getDisplayLanguage(mEngLocale);
            tempDesc = mContext.getString(
                    R.string.handwriting_strock_desc_other, Lang);
        }
        return tempDesc;
    }

    private void setListValue(String list) {
        // Checks the row whose code equals the given string, or row 0 when none does. A null
        // string matches no row.
        int position = 0;
        for (int i = 0; i < mHandwritingLanguageListAdapter.getCount(); i++) {
            if (TextUtils.equals(list, mHandwritingLanguageListAdapter.getItem(i)
                    .getLanguage())) {
                position = i;
                // The break keeps the first match if a code appears twice.
                break;
            }
        }
        mListView.setItemChecked(position, true);
    }

    /**
     * Builds entries for every code the resource manager returns. The first finalSize slots of the
     * result hold the entries, and the array has the raw list length.
     */
    public static LanguageInfo[] getLocaleInfoAdapter(Context context) {
        mHelper = new RMHelper(context);
        final String[] mVOLangList = mHelper.getLangList();
        final int langLength = mVOLangList.length;

        Resources resources = context.getResources();
        final String[] specialLocaleCodes = resources
                .getStringArray(com.android.internal.R.array.special_locale_codes);
        final String[] specialLocaleNames = resources
                .getStringArray(com.android.internal.R.array.special_locale_names);
        // Sorting puts codes with the same language next to each other, which the
        // compare-with-previous step below relies on.
        Arrays.sort(mVOLangList);
        LanguageInfo preprocess[] = new LanguageInfo[langLength];
        int finalSize = 0;

        String ISO_Code = "";
        String coutryReplaceName = "";
        CscFeature mCscFeature = CscFeature.getInstance();
        // When not empty, the feature value is read as a five-character locale code, one separator
        // character, then the replacement name, so it needs at least six characters.
        String tempISO_Code = mCscFeature
                .getString("CscFeature_Framework_ReplaceCountryName");

        if (!TextUtils.isEmpty(tempISO_Code)) {
            ISO_Code = tempISO_Code.substring(0, 5);
            coutryReplaceName = tempISO_Code.substring(6);
        }

        for (int i = 0; i < langLength; i++) {
            String curLocaleName = null;
            Locale curLocale;
            if (mVOLangList[i] == null) {
                continue;
            }

            String s = mVOLangList[i];

            int len = s.length();

            // A five-character code is read as language at 0–1 and country at 3–4; the character
            // at 2 is skipped.
            if (len == 5) {
                String language = s.substring(0, 2);
                String country = s.substring(3, 5);
                curLocale = new Locale(language, country);

                if (finalSize == 0) {
                    Log.v(TAG, "adding initial "
                            + toTitleCase(curLocale.getDisplayLanguage(curLocale)));
                    // The first entry gets a language-only title, e.g. "de_DE" gives "Deutsch".
                    preprocess[finalSize++] = new LanguageInfo(toTitleCase(curLocale.getDisplayLanguage(curLocale)), s, curLocale);
                } else {
                    // check previous entry:
                    // same lang and a country -> upgrade to full name and
                    // insert ours with full name
                    // diff lang -> insert ours with lang-only name
                    if (preprocess[finalSize - 1].locale.getLanguage().equals(
                            language)) {
                        // Example: sorted "en_GB","en_US" first adds "English". At en_US the
                        // previous title becomes "English (United Kingdom)" and the new entry is
                        // "English (United States)". A third en_ code retitles the previous entry
                        // the same way again.
                        Log.v(TAG,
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
                        Log.v(TAG,
                                "  and adding "
                                        + toTitleCase(getDisplayName(curLocale,
                                                specialLocaleCodes,
                                                specialLocaleNames)));
                        curLocaleName = toTitleCase(getDisplayName(curLocale,
                                specialLocaleCodes, specialLocaleNames));
                        preprocess[finalSize++] = new LanguageInfo(curLocaleName, s, curLocale);
                    } else {
                        // When the code equals the feature's code, the replacement name is used if
                        // the SIM operator property is non-empty; the property's default "none" is
                        // non-empty.
                        if (!TextUtils.isEmpty(ISO_Code)
                                && s.equals(ISO_Code)) {
                            String mSimOperator = SystemProperties.get(
                                    "gsm.sim.operator.numeric", "none");
                            if (!TextUtils.isEmpty(mSimOperator)) {
                                curLocaleName = coutryReplaceName;
                            } else {
                                curLocaleName = toTitleCase(curLocale.getDisplayLanguage(curLocale));
                            }
                        } else if (s.equals("zz_ZZ")) {
                            // deal with pseudo locale
                            curLocaleName = "Pseudo...";
                        } else {
                            // A language-only title, e.g. "it_IT" after "en_US" gives "Italiano".
                            curLocaleName = toTitleCase(curLocale.getDisplayLanguage(curLocale));
                        }
                        Log.v(TAG, "adding " + curLocaleName);
                        preprocess[finalSize++] = new LanguageInfo(curLocaleName, s, curLocale);
                    }
                }
            } else {
                // Other lengths use only the first two characters, so the entry gets a
                // language-only locale and title; substring throws for codes shorter than two
                // characters.
                String language = s.substring(0, 2);
                curLocale = new Locale(language);
                curLocaleName = toTitleCase(curLocale.getDisplayLanguage(curLocale));
                preprocess[finalSize++] = new LanguageInfo(curLocaleName, s, curLocale);
            }
        }
        // Copies the finalSize filled entries into an array of the raw list length.
        LanguageInfo[] localeInfos = new LanguageInfo[langLength];
        for (int i = 0; i < finalSize; i++) {
            localeInfos[i] = preprocess[i];
        }

        return localeInfos;
    }

    /**
     * Builds titles the same way as the one-argument overload, then keeps only entries whose code
     * equals one in vLanguage. The output follows vLanguage order. Codes the resource manager
     * lacks are dropped, and a code listed twice is added twice.
     */
    public static LanguageInfo[] getLocaleInfoAdapter(Context context,
            String[] vLanguage) {
        mHelper = new RMHelper(context);
        final String[] mVOLangList = mHelper.getLangList();
        final int langLength = mVOLangList.length;

        Resources resources = context.getResources();
        final String[] specialLocaleCodes = resources
                .getStringArray(com.android.internal.R.array.special_locale_codes);
        final String[] specialLocaleNames = resources
                .getStringArray(com.android.internal.R.array.special_locale_names);
        Arrays.sort(mVOLangList);
        LanguageInfo preprocess[] = new LanguageInfo[langLength];
        int finalSize = 0;

        String ISO_Code = "";
        String coutryReplaceName = "";
        CscFeature mCscFeature = CscFeature.getInstance();
        String tempISO_Code = mCscFeature
                .getString("CscFeature_Framework_ReplaceCountryName");

        if (!TextUtils.isEmpty(tempISO_Code)) {
            ISO_Code = tempISO_Code.substring(0, 5);
            coutryReplaceName = tempISO_Code.substring(6);
        }

        for (int i = 0; i < langLength; i++) {
            String s = mVOLangList[i];
            String curLocaleName = null;
            Locale curLocale;

            int len = s.length();

            if (len == 5) {
                String language = s.substring(0, 2);
                String country = s.substring(3, 5);
                curLocale = new Locale(language, country);

                if (finalSize == 0) {
                    Log.v(TAG, "adding initial "
                            + toTitleCase(curLocale.getDisplayLanguage(curLocale)));
                    preprocess[finalSize++] = new LanguageInfo(toTitleCase(curLocale.getDisplayLanguage(curLocale)), s, curLocale);
                } else {
                    // check previous entry:
                    // same lang and a country -> upgrade to full name and
                    // insert ours with full name
                    // diff lang -> insert ours with lang-only name
                    if (preprocess[finalSize - 1].locale.getLanguage().equals(
                            language)) {
                        Log.v(TAG,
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
                        Log.v(TAG,
                                "  and adding "
                                        + toTitleCase(getDisplayName(curLocale,
                                                specialLocaleCodes,
                                                specialLocaleNames)));
                        curLocaleName = toTitleCase(getDisplayName(curLocale,
                                specialLocaleCodes, specialLocaleNames));
                        preprocess[finalSize++] = new LanguageInfo(curLocaleName, s, curLocale);
                    } else {
                        if (!TextUtils.isEmpty(ISO_Code)
                                && s.equals(ISO_Code)) {
                            String mSimOperator = SystemProperties.get(
                                    "gsm.sim.operator.numeric", "none");
                            if (!TextUtils.isEmpty(mSimOperator)) {
                                curLocaleName = coutryReplaceName;
                            } else {
                                curLocaleName = toTitleCase(curLocale.getDisplayLanguage(curLocale));
                            }
                        } else if (s.equals("zz_ZZ")) {
                            // deal with pseudo locale
                            curLocaleName = "Pseudo...";
                        } else {
                            curLocaleName = toTitleCase(curLocale.getDisplayLanguage(curLocale));
                        }
                        Log.v(TAG, "adding " + curLocaleName);
                        preprocess[finalSize++] = new LanguageInfo(curLocaleName, s, curLocale);
                    }
                }
            } else {
                String language = s.substring(0, 2);
                curLocale = new Locale(language);
                curLocaleName = toTitleCase(curLocale.getDisplayLanguage(curLocale));
                preprocess[finalSize++] = new LanguageInfo(curLocaleName, s, curLocale);
            }
        }
        // Example: vLanguage {"ko_KR","en_US"} with sorted entries de_DE, en_US, ko_KR returns
        // ko_KR, then en_US.
        ArrayList<LanguageInfo> localeInfos = new ArrayList<LanguageInfo>();
        for (int i = 0; i < vLanguage.length; i++) {
            for (int j = 0; j < finalSize; j++) {
                if (TextUtils.equals(vLanguage[i], preprocess[j].getLanguage())) {
                    localeInfos.add(preprocess[j]);
                }
            }
        }
        
        // A presized array makes toArray fill it and return it, giving a LanguageInfo[] instead of
        // Object[].
        LanguageInfo[] retLanguage = new LanguageInfo[localeInfos.size()];
        localeInfos.toArray(retLanguage);

        return retLanguage;
    }

    private static String getDisplayName(Locale l, String[] specialLocaleCodes,
            String[] specialLocaleNames) {
        String code = l.toString();

        for (int i = 0; i < specialLocaleCodes.length; i++) {
            if (specialLocaleCodes[i].equals(code)) {
                return specialLocaleNames[i];
            }
        }

        return l.getDisplayName(l);
    }

    /**
     * Capitalize the first character of the locale string to make it look a bit
     * more consistent. The characters can not always be capitalized (e.g. in
     * the ja_JP locale). In those cases, the string is returned unchanged.
     * 
     * @param s
     *            the string to be capitalized
     * @return the capitalized string
     */
    private static String toTitleCase(String s) {
        // An empty string is returned as is, since charAt(0) would throw.
        if (s.length() == 0) {
            return s;
        }

        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Holds a display title, the raw code as it came from the resource manager, and the parsed
     * Locale. The title is changed in place when a same-language neighbour follows it.
     */
    public static class LanguageInfo {
        String title;
        String language;
        Locale locale;

        public LanguageInfo(String t, String l, Locale lc) {
            title = t;
            language = l;
            locale = lc;
        }

        public String getLanguage() {
            return language;
        }

        public String getTitle() {
            return title;
        }
    }

}
