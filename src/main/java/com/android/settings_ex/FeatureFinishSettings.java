/*
 * Builds a preference screen whose entries each open a help dialog describing one feature.
 * onCreate inflates feature_finish_info and looks up each entry by key. When TalkBack is on, it
 * first switches off the options recorded under option_flag. onResume calls initUI, which makes
 * this fragment every entry's click listener. onPreferenceClick matches the tapped entry, calls
 * the matching make...Layout builder to produce a filled help_guides view, and passes it to
 * showGuideDialog, which keeps at most one guide dialog on screen.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class FeatureFinishSettings extends SettingsPreferenceFragment implements
        Preference.OnPreferenceClickListener{
    /**
     * Every key looked up in onCreate must exist in feature_finish_info, because initUI calls
     * methods on all of these fields without a null check.
     */
    private PreferenceScreen mMagazine;
    private PreferenceScreen mActionMeo;
    private PreferenceScreen mAirCommand;
    private PreferenceScreen mDirectPen;
    private PreferenceScreen mScrapbook;
    private PreferenceScreen mSfinder;
    private PreferenceScreen mSnote;
    private PreferenceScreen mMultiWindow;
    private PackageManager mPm;
    /**
     * Holds the guide dialog currently on screen, so showGuideDialog can dismiss it before opening
     * another and the OK button can close it.
     */
    private AlertDialog mGuideDialog = null;
    private AlertDialog mTalkbackDisableDialog = null;
    /**
     * Created in onCreate and shared by every layout builder, so the builders can only run after
     * onCreate.
     */
    private LayoutInflater inflater;
    ContentResolver mResolver;
    private static String[] mPackageName = {"com.sec.android.gallery3d",
                                            "com.sec.android.app.camera",
                                            "com.sec.android.app.sbrowser",
                                            "com.samsung.everglades.video",
                                            "tv.peel.samsung.app",
                                            "com.sec.readershub",
                                            "com.google.android.apps.books"};

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // With TalkBack on, the integer stored under option_flag in the returned preferences is
        // passed to turnOffTalkBackExclusiveOptions. A missing key reads as 0.
        if(Utils.isTalkBackEnabled(getActivity())){
            Log.secD("FeatureFinishSettings", "talkback is enabled, so samsung features are off");
            int mDisableExclusiveOptionsFlag;
            SharedPreferences pref = Utils.isTalkBackExclusiveOptionEnabled(getActivity());
            mDisableExclusiveOptionsFlag = pref.getInt("option_flag", 0);
            Utils.turnOffTalkBackExclusiveOptions(getActivity(),mDisableExclusiveOptionsFlag);
        }
        // The XML must be inflated before the findPreference calls below, which would otherwise
        // find nothing.
        addPreferencesFromResource(R.xml.feature_finish_info);

        mMagazine = (PreferenceScreen) findPreference("mymagazine");
        mActionMeo = (PreferenceScreen) findPreference("action_memo");
        mAirCommand = (PreferenceScreen) findPreference("air_command");
        mDirectPen = (PreferenceScreen) findPreference("direct_pen");
        mScrapbook = (PreferenceScreen) findPreference("scrapbook");
        mSfinder = (PreferenceScreen) findPreference("sfinder");
        mSnote = (PreferenceScreen) findPreference("snote");
        mMultiWindow = (PreferenceScreen) findPreference("multi_window");

        mPm = getActivity().getPackageManager();
        inflater = LayoutInflater.from(getActivity());
    }
    /**
     * Runs on every resume, so the summary is rebuilt from current resources and the listeners are
     * reassigned each time. The summary substitutes the samsung_directinput_name string into the
     * use_with_action_memo_list2 format, which is the same text makeDirectPeninputLayout shows as
     * the dialog body.
     */
    private void initUI() {
        mDirectPen.setSummary(String.format(getString(R.string.use_with_action_memo_list2),
                getString(R.string.samsung_directinput_name)));

        mResolver = getContentResolver();

        mMagazine.setOnPreferenceClickListener(this);
        mActionMeo.setOnPreferenceClickListener(this);
        mAirCommand.setOnPreferenceClickListener(this);
        mDirectPen.setOnPreferenceClickListener(this);
        mScrapbook.setOnPreferenceClickListener(this);
        mSfinder.setOnPreferenceClickListener(this);
        mSnote.setOnPreferenceClickListener(this);
        mMultiWindow.setOnPreferenceClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        initUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Dismisses and clears both tracked dialogs before building a new one, so repeated taps never
     * stack dialogs. The OK listener reads mGuideDialog only when clicked, and by then the field
     * refers to the dialog created here.
     */
    public void showGuideDialog(View layout, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }
        if (mTalkbackDisableDialog != null) {
            mTalkbackDisableDialog.dismiss();
            mTalkbackDisableDialog = null;
        }
        builder.setView(layout);
        builder.setTitle(title);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mGuideDialog.dismiss();
                    }
                });
        // Stored before show so that the OK listener and the next call to this method can reach
        // it.
        mGuideDialog = builder.create();
        mGuideDialog.show();
    }
    /**
     * Every builder follows the same steps. It inflates help_guides with a null parent so the view
     * can be handed to the dialog's setView, finds the help_content container, and appends
     * HelpItem views with both title rows hidden, each carrying a text and an image.
     */
    public View makeMyMagazineLayout() {
        View view = inflater.inflate(R.layout.help_guides, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);
        // getText returns a CharSequence. The cast to String requires the resource to be plain
        // text, because a styled resource is not a String and the cast would throw.
        String mText = (String)getText(R.string.magazine_help_content);
        HelpItem magazineHelpItem = new HelpItem(inflater);
        magazineHelpItem.setTitleVisibility(View.GONE);
        magazineHelpItem.setTitle2Visibility(View.GONE);
        magazineHelpItem.setContentText(mText);
        magazineHelpItem.setContentImage(R.drawable.help_my_magazine);

        helpContent.addView(magazineHelpItem.getHelpView());
        return view;
    }

    public View makeActionMemoLayout() {
        View view = inflater.inflate(R.layout.help_guides, null);
        LinearLayout helpContent= (LinearLayout) view.findViewById(R.id.help_content);
        String mText = (String)getText(R.string.action_memo_helptext2);
        HelpItem actionMemoHelpItem = new HelpItem(inflater);
        actionMemoHelpItem.setTitleVisibility(View.GONE);
        actionMemoHelpItem.setTitle2Visibility(View.GONE);
        actionMemoHelpItem.setContentText(mText);
        // Wi-Fi-only devices get a different illustration, and the help text stays the same.
        if(Utils.isWifiOnly(getActivity())) {
        actionMemoHelpItem.setContentImage(R.drawable.help_action_memo_wifi);
        } else {
        actionMemoHelpItem.setContentImage(R.drawable.help_action_memo);
        }
        helpContent.addView(actionMemoHelpItem.getHelpView());

        return view;
    }

    public View makeAirCommandLayout() {
        View view = inflater.inflate(R.layout.help_guides,null);
        LinearLayout helpContent= (LinearLayout) view.findViewById(R.id.help_content);

        String mText = null;
        // When the sales code equals the literal tested here, the dialog becomes a series of
        // titled sections instead of the single text-and-image item built in the else branch.
        boolean isAtt = "ATT".equals(Utils.readSalesCode());

        if (isAtt) {
            // The opening section shows intro text and the first image with its titles hidden. It
            // is added first so it appears at the top of help_content.
            HelpItem ATTfirst = new HelpItem(inflater);
            ATTfirst.setTitleVisibility(View.GONE);
            ATTfirst.setTitle2Visibility(View.GONE);
            ATTfirst.setContentText(R.string.aircommand_att_intro);
            ATTfirst.setContentImage(R.drawable.help_air_command1);
            helpContent.addView(ATTfirst.getHelpView());

            HelpItem second = new HelpItem(inflater);
            // Section titles join a title2 string and a title string with one space. For example,
            // texts "A" and "B" give "A B". The + operator converts each CharSequence with
            // toString, so any styling is dropped.
            String mSecondTitle = getText(R.string.aircommand_help_first_title2) + " " + getText(R.string.aircommand_help_first_title);
            second.setTitleTextWithOutCategory(mSecondTitle);
            second.setContentText(R.string.aircommand_att_page);
            helpContent.addView(second.getHelpView());

            HelpItem third = new HelpItem(inflater);
            String mThirdTitle = getText(R.string.aircommand_help_second_title2) + " " + getText(R.string.aircommand_help_second_title);
            third.setTitleTextWithOutCategory(mThirdTitle);
            third.setContentText(R.string.aircommand_att_pen);
            helpContent.addView(third.getHelpView());

            HelpItem fourth = new HelpItem(inflater);
            String mFourthTitle = getText(R.string.aircommand_help_third_title2) + " " + getText(R.string.aircommand_help_third_title);
            fourth.setTitleTextWithOutCategory(mFourthTitle);
            fourth.setContentText(R.string.aircommand_att_toolbox);
            helpContent.addView(fourth.getHelpView());

            HelpItem fifth = new HelpItem(inflater);
            String mFifthTitle = getText(R.string.aircommand_help_fourth_title2) + " " + getText(R.string.aircommand_help_fourth_title);
            fifth.setTitleTextWithOutCategory(mFifthTitle);
            fifth.setContentText(R.string.aircommand_att_shortcut);
            helpContent.addView(fifth.getHelpView());

            HelpItem sixth = new HelpItem(inflater);
            String mSixthTitle = getText(R.string.aircommand_help_fifth_title2) + " " + getText(R.string.aircommand_help_fifth_title);
            sixth.setTitleTextWithOutCategory(mSixthTitle);
            sixth.setContentText(R.string.aircommand_att_setting);
            helpContent.addView(sixth.getHelpView());

            HelpItem seventh = new HelpItem(inflater);
            // Unlike the earlier sections, this title comes from a single resource with no prefix.
            seventh.setTitleTextWithOutCategory(R.string.aircommand_help_sixth_title);
            seventh.setContentText(R.string.aircommand_att_information);
            helpContent.addView(seventh.getHelpView());

            // Image-only item added last, so the second illustration sits below all the text
            // sections.
            HelpItem image = new HelpItem(inflater);
            image.setTitleVisibility(View.GONE);
            image.setTitle2Visibility(View.GONE);
            image.setContentImage(R.drawable.help_air_command2);
            helpContent.addView(image.getHelpView());

        } else {
            // mText is assigned only in this branch; the other branch never reads it.
            mText = (String)getText(R.string.air_command_help_content);

        HelpItem airCommandHelpItem = new HelpItem(inflater);
        airCommandHelpItem.setTitleVisibility(View.GONE);
        airCommandHelpItem.setTitle2Visibility(View.GONE);
        airCommandHelpItem.setContentText(mText);
        airCommandHelpItem.setContentImage(R.drawable.help_air_command);

        helpContent.addView(airCommandHelpItem.getHelpView());
        }

        return view;
    }

    public View makeDirectPeninputLayout() {
        View view = inflater.inflate(R.layout.help_guides,null);
        LinearLayout helpContent= (LinearLayout) view.findViewById(R.id.help_content);

        // Built the same way as the summary in initUI, so the dialog text matches what the entry
        // shows.
        String mText = String.format(getString(R.string.use_with_action_memo_list2),
                getString(R.string.samsung_directinput_name));

        HelpItem directPenHelpItem = new HelpItem(inflater);
        directPenHelpItem.setTitleVisibility(View.GONE);
        directPenHelpItem.setTitle2Visibility(View.GONE);
        directPenHelpItem.setContentText(mText);
        directPenHelpItem.setContentImage(R.drawable.help_direct_pen_input);

        helpContent.addView(directPenHelpItem.getHelpView());

        return view;
    }

    public View makeScrapbookLayout() {
        View view = inflater.inflate(R.layout.help_guides,null);
        LinearLayout helpContent= (LinearLayout) view.findViewById(R.id.help_content);

        String mText = (String)getText(R.string.scrapbook_helptext);

        HelpItem scrapbookHelpItem = new HelpItem(inflater);
        scrapbookHelpItem.setTitleVisibility(View.GONE);
        scrapbookHelpItem.setTitle2Visibility(View.GONE);
        scrapbookHelpItem.setContentText(mText);
        scrapbookHelpItem.setContentImage(R.drawable.help_scrapbook);

        helpContent.addView(scrapbookHelpItem.getHelpView());

        return view;
    }

    public View makeSnoteLayout() {
        View view = inflater.inflate(R.layout.help_guides,null);
        LinearLayout helpContent= (LinearLayout) view.findViewById(R.id.help_content);

        String mText = (String)getText(R.string.snote_helptext);

        HelpItem snoteHelpItem = new HelpItem(inflater);
        snoteHelpItem.setTitleVisibility(View.GONE);
        snoteHelpItem.setTitle2Visibility(View.GONE);
        snoteHelpItem.setContentText(mText);
        snoteHelpItem.setContentImage(R.drawable.help_note);

        helpContent.addView(snoteHelpItem.getHelpView());

        return view;
    }

    public View makeMultiwindowLayout() {
        View view = inflater.inflate(R.layout.help_guides,null);
        LinearLayout helpContent= (LinearLayout) view.findViewById(R.id.help_content);

        // Pieces are joined with newlines. Tablets get texts 2 and 3, and other devices get text
        // 4. Text 5 always ends the message with no trailing newline. For example, a non-tablet
        // device gets text1, newline, text4, newline, text5.
        String mText = (String)getText(R.string.multi_window_helptext1);
        mText += "\n";
        if (Utils.isTablet(null)) {
        	mText += (String)getText(R.string.multi_window_helptext2);
        	mText += "\n";
        	mText += (String)getText(R.string.multi_window_helptext3);
        	mText += "\n";
        } else {
        	mText += (String)getText(R.string.multi_window_helptext4);
        	mText += "\n";
        }
        mText += (String)getText(R.string.multi_window_helptext5);

        HelpItem multiWindowHelpItem = new HelpItem(inflater);
        multiWindowHelpItem.setTitleVisibility(View.GONE);
        multiWindowHelpItem.setTitle2Visibility(View.GONE);
        multiWindowHelpItem.setContentText(mText);
        multiWindowHelpItem.setContentImage(R.drawable.help_multi_window);

        helpContent.addView(multiWindowHelpItem.getHelpView());

        return view;
    }
    public View makeSFinderLayout() {
        View view = inflater.inflate(R.layout.help_guides,null);
        LinearLayout helpContent= (LinearLayout) view.findViewById(R.id.help_content);

        // The three texts are separated by blank lines, each join adding two newlines.
        String mText = (String)getText(R.string.s_finder_helptext);
        mText += "\n\n";
        mText += (String)getText(R.string.s_finder_helptext2);
        mText += "\n\n";
        mText += (String)getText(R.string.s_finder_helptext3);

        HelpItem sFinderHelpItem = new HelpItem(inflater);
        sFinderHelpItem.setTitleVisibility(View.GONE);
        sFinderHelpItem.setTitle2Visibility(View.GONE);
        sFinderHelpItem.setContentText(mText);
        sFinderHelpItem.setContentImage(R.drawable.help_search);

        helpContent.addView(sFinderHelpItem.getHelpView());

        return view;
    }

    /**
     * Tests the clicked preference against each stored field in turn, and any other preference
     * falls through without showing a dialog. The method returns false in every case, reporting
     * the click as not consumed by this listener.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.equals(mMagazine)) {
            View layout = makeMyMagazineLayout();
            showGuideDialog(layout, getResources().getString(R.string.magazine_help_title));
        } else if (preference.equals(mActionMeo)) {
            View layout = makeActionMemoLayout();
            showGuideDialog(layout, getResources()
                    .getString(R.string.action_memo_title));
        } else if (preference.equals(mAirCommand)) {
            View layout = makeAirCommandLayout();
            showGuideDialog(layout, getResources()
                    .getString(R.string.air_command_title));
        } else if (preference.equals(mDirectPen)) {
            // The title uses the same name string that initUI substitutes into the summary.
            View layout = makeDirectPeninputLayout();
            showGuideDialog(layout, getResources()
                    .getString(R.string.samsung_directinput_name));
        } else if (preference.equals(mScrapbook)) {
            View layout = makeScrapbookLayout();
            showGuideDialog(layout, getResources()
                    .getString(R.string.scrapbook_title));
        } else if (preference.equals(mSfinder)) {
            View layout = makeSFinderLayout();
            showGuideDialog(layout, getResources()
                    .getString(R.string.s_finder_title));
        } else if (preference.equals(mSnote)) {
            View layout = makeSnoteLayout();
            showGuideDialog(layout, getResources()
                    .getString(R.string.app_name_snote));
         } else if (preference.equals(mMultiWindow)) {
            View layout = makeMultiwindowLayout();
            showGuideDialog(layout, getResources()
                    .getString(R.string.multi_window_title));
        }

        return false;
    }
}
