/*
 * Shows the installed typefaces as a single-choice list inside an alert dialog, and switches the
 * system font when the user confirms one. onCreate fills a FontListAdapter, checks the row for the
 * font file saved in the "prefs" shared preferences, and reopens a pending confirmation dialog if
 * one was recorded. A row click runs checkFont on the row's package. A rejected package gets an
 * uninstall offer; otherwise a confirmation dialog leads to onOkButtonPressed, which copies the
 * font files, writes sans.loc, pushes a configuration change and restarts running tasks. The
 * pending-confirmation state is kept in the same preferences file, so it outlives a recreated
 * activity.
 */
package com.android.settings_ex.flipfont;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.AlertDialog;
import android.app.IActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Random;

/**
 * Displays a list of available typefaces
 */
public class FontListActivity extends AlertActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Gates the extra logging in checkFont and onOkButtonPressed; it is off unless set to true
     * elsewhere.
     */
    public static boolean DEBUG = false;

    // Font packages trusted without a certificate check
    private static final String[] apkNameList = {"", "com.monotype.android.font.chococooky",
            "com.monotype.android.font.cooljazz", "com.monotype.android.font.helvneuelt",
            "com.monotype.android.font.samsungsans", "com.monotype.android.font.rosemary",
            "com.monotype.android.font.applemint", "com.monotype.android.font.tinkerbell",
            "com.monotype.android.font.maruberi", "com.monotype.android.font.mincho",
            "com.monotype.android.font.arjpopb", "com.monotype.android.font.kaiti", "com.monotype.android.font.shaonv",
            "com.monotype.android.font.miao"};

    /**
     * Set to this at the start of onCreate; every preference, resource and package lookup below
     * goes through it, so it must be assigned before any of them.
     */
    private Context context = null;

    /**
     * When true, a missing saved selection maps to the HelveticaNeueRegular.xml row instead of the
     * "default" row.
     */
    private boolean mDefaultUseHelvetica = false;

    private ListView mListView;
    /**
     * Its mTypefaceFiles and mFontPackageNames vectors are read with the same list position, so a
     * row index picks both a font file and its owning package.
     */
    private FontListAdapter mFontListAdapter = null;

    /**
     * List position of the font now in effect, or -1 when the saved file is not in the list.
     * Clicks on it are ignored, and it is re-checked after a cancel, a rejected package or a
     * failed copy.
     */
    private int mPreviousFont = -1;
    /**
     * Position the user picked and is being asked to confirm; onOkButtonPressed reads the file and
     * package at this index.
     */
    private int mClickedItem = -1;


    private boolean mBuyButtonClicked = false;
    private boolean mFileCopying = false;
    private int mQuestionDialogFontSize = 20;
    private int mDialogLeftPadding = 20;
    private int mDialogTopPadding = 10;
    private int mDialogRightPadding = 20;
    private int mDialogBottomPadding = 10;

    /**
     * True while a confirmation dialog is open. It is persisted by savePreferences, so onCreate
     * can reopen the dialog after the activity is recreated.
     */
    private boolean mSelectDialogIsActive = false;
    /**
     * Result of the last checkFont call from onItemClick; true means the clicked package was
     * rejected.
     */
    private boolean mCheckBadFont = false;
    /**
     * Persisted copy of the position under confirmation. loadPreferences gives 0 when nothing was
     * saved, which selectDialog treats as the default-font row.
     */
    private int mSavedClickedItem = -1;
    /**
     * Read from the "EasySettings" boolean in the "EasySettingsBundle" extra. It makes
     * onOkButtonPressed relaunch that caller and exit the process instead of returning a result.
     */
    private boolean isEasySettingsCall = false;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("FontListTrace", "onCreate()");

        context = this;
        setTitle(R.string.flipfont);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);


        // Prepare the parameters for building the dialog
        AlertController.AlertParams p = mAlertParams;
        p.mTitle = getString(R.string.flipfont);
        p.mIcon = getResources().getDrawable(R.drawable.ic_dialog_info);
        // The inflated layout carries the ListView with id flipfontlist, which is looked up below
        // and becomes the dialog body.
        p.mView = mInflater.inflate(R.layout.lists, null);
        // All three buttons route to onClick. The negative one closes any confirmation dialog; any
        // other button opens the buy page, and both paths dismiss this dialog.
        p.mNegativeButtonListener = this;
        p.mPositiveButtonListener = this;
        p.mNeutralButtonListener = this;
        p.mNegativeButtonText = getString(R.string.cons);

        // No buy button for the CHM/CHC sales codes outside domestic models
        if(Utils.isDomesticModel()) {
            p.mPositiveButtonText = (String) getResources().getText(R.string.font_buy_now);
        } else if (!"CHM".equals(SystemProperties.get("ro.csc.sales_code")) &&
            !"CHC".equals(SystemProperties.get("ro.csc.sales_code"))) {
            p.mPositiveButtonText = (String) getResources().getText(R.string.font_buy_now);
        }

        mListView = (ListView) p.mView.findViewById(R.id.flipfontlist);
        // init adapter
        if (mFontListAdapter == null) {
            // The adapter is loaded once here and kept in this field even after destroyInstance.
            // The null checks in later methods only rebuild it if the field is cleared.
            mFontListAdapter = FontListAdapter.getInstanceFontListAdapter(context);
            mFontListAdapter.loadTypefaces();
            mFontListAdapter.destroyInstance();
        }


        // The EasySettings flag stays false unless both the intent and the bundle exist and carry
        // a true value.
        if (getIntent() != null) {
            Bundle bData = getIntent().getBundleExtra("EasySettingsBundle");
            Log.secD("FontListActivity", "isEasySettingsCall  :  Intent is NOT null");
            if (bData != null) {
                Log.secD("FontListActivity", "isEasySettingsCall  :  bundle is NOT null");

                isEasySettingsCall = bData.getBoolean("EasySettings", false);
            } else {
                Log.secD("FontListActivity", "isEasySettingsCall  :  bundle is null");
            }

        } else {
            Log.secD("FontListActivity", "isEasySettingsCall  :  Intent is null");

        }
        Log.secD("FontListActivity", "isEasySettingsCall  :  " + isEasySettingsCall);


        mListView.setAdapter(mFontListAdapter);
        mListView.setOnItemClickListener(this);

        // setupAlert builds the dialog from mAlertParams, so every parameter above must be filled
        // before this call.
        setupAlert();
        // use saved preferences to determine current selection
        String selectedFont = getSavedSelectedFontStringPreference();


        String use_helvetica_detault;
        if(Utils.isDomesticModel()) {
            use_helvetica_detault = (String) context.getResources().getText(R.string.monotype_default);
        } else {
            use_helvetica_detault = (String) context.getResources().getText(R.string.font_buy_now);
        }

        // Set checked item to currently selected font. First item is always default
        // Initial setup to check the Android DroidSans by default.
        Log.secD("FontListActivity", "onPrepareDialogBuilder : selectedFont : " + selectedFont);
        Log.secD("FontListActivity", "onPrepareDialogBuilder : KEY_PREFERENCE : MONOTYPE");


        // "MONOTYPE" is the fallback returned when no font file was ever saved. For example, on a
        // first run with mDefaultUseHelvetica false it becomes "default", and mPreviousFont
        // becomes that row's index.
        if (selectedFont.equals("MONOTYPE")) {
            Log.secD("FontListActivity", "onPrepareDialogBuilder : selectedFont == KEY_PREFERENCE");


            if (mDefaultUseHelvetica) {
                selectedFont = "HelveticaNeueRegular.xml";
                mPreviousFont = mFontListAdapter.mTypefaceFiles.indexOf(selectedFont);
                Log.secD("FontListActivity", "onPrepareDialogBuilder : Use Helvetica by default. selectedFont : " + selectedFont);
                Log.secD("FontListActivity", "onPrepareDialogBuilder : Helvetica index : " + mPreviousFont);
            } else {
                selectedFont = "default";
                mPreviousFont = mFontListAdapter.mTypefaceFiles.indexOf(selectedFont);
                Log.secD("FontListActivity", "onPrepareDialogBuilder : Use Android DroidSans by default. selectedFont : " + selectedFont);
                Log.secD("FontListActivity", "onPrepareDialogBuilder : Android DroidSans index : " + mPreviousFont);
            }
        } else {
            Log.secD("FontListActivity", "onPrepareDialogBuilder : selectedFont != KEY_PREFERENCE");
            mPreviousFont = mFontListAdapter.mTypefaceFiles.indexOf(selectedFont);
            Log.secD("FontListActivity", "onPrepareDialogBuilder : selectedFont : " + selectedFont);
            Log.secD("FontListActivity", "onPrepareDialogBuilder : selectedFont index : " + mPreviousFont);
        }
        // indexOf already yields -1 for a file missing from the list; any negative value is kept
        // at -1, the no-known-font value.
        if (mPreviousFont < 0) {
            mPreviousFont = -1;
        }

        mListView.setItemChecked(mPreviousFont, true);

        // Modify font list title if there are fewer than two fonts in the list.

        if (mFontListAdapter.getCount() < 2) {
            // With fewer than two rows only the default entry exists, so the title says no
            // additional fonts are installed.
            setTitle(R.string.monotype_no_additional);
        }


        // If a confirmation was open when the previous instance went away, the flag is cleared and
        // saved first. selectDialog then reopens it for the saved position and sets the flag
        // again.
        loadPreferences();
        if (mSelectDialogIsActive) {
            mSelectDialogIsActive = false;
            savePreferences();
            selectDialog();

        }
        Log.i("FontListTrace", "onCreate() - end");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * "MONOTYPE" is the marker for no saved choice; onCreate and nothing else turns it into a real
     * row.
     */
    public String getSavedSelectedFontStringPreference() {

        // Saved font file, "MONOTYPE" when nothing was saved yet
        return context.getSharedPreferences("prefs", 0).getString("selectedFont", "MONOTYPE");

    }

    /**
     * commit writes synchronously, so the value is on disk before onOkButtonPressed starts copying
     * files or restarting packages.
     */
    public void saveSelectedFontStringPreferences(final String selectedFont) {
        // Save the current selection in a shared preference...
        SharedPreferences mySharedPreference = context.getSharedPreferences("prefs", 0);
        SharedPreferences.Editor editor = mySharedPreference.edit();

        editor.putString("selectedFont", selectedFont);
        editor.commit();
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button only cancels the confirmation dialog when it is still showing, then
        // drops the reference.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (mSetFontToAlert != null && mSetFontToAlert.isShowing()) {
                mSetFontToAlert.cancel();
                mSetFontToAlert = null;
            }
        } else {
            // Any other button opens the buy URL from resources with a data-only intent.
            String buyUrl = (String) context.getResources().getText(R.string.font_buy_url);

            Intent i = new Intent();
            i.setData(Uri.parse(buyUrl));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            PackageManager pm = context.getPackageManager();

            // If no activity resolves the data-only intent, a second URL is opened with a plain
            // ACTION_VIEW intent instead.
            List<ResolveInfo> list = pm.queryIntentActivities(i, 0);

            if (list.size() == 0) {
                buyUrl = (String) context.getResources().getText(R.string.font_buy_url_chrome);
                i = new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(buyUrl));


            }

            context.startActivity(i);

            mBuyButtonClicked = false;
        }

        // Both branches end by closing the font list dialog.
        if (this != null) {
            dismiss();
        }
    }

    /**
     * Asks the user to confirm a newly clicked row, or offers to uninstall its package when
     * checkFont rejects it.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Clicking the font already in effect opens no dialog.
        if (position == mPreviousFont) {
            return;
        }
        mSetFontToAlert = null;

        mClickedItem = position;

        // The package behind the clicked row is checked before anything is offered; true from
        // checkFont means reject.
        String press_apkname = mFontListAdapter.mFontPackageNames.elementAt(mClickedItem).toString();
        mCheckBadFont = checkFont(press_apkname);
        if (mCheckBadFont) {
            badFontDialog(press_apkname);
        } else {
            String mMessage;
            // Row 0 gets the "use default font" question; other rows get a question formatted with
            // the font's display name.
            if (position < 1) {
                mMessage = (String) context.getResources().getText(R.string.use_default_font_query);
            } else {
                String query = (String) context.getResources().getText(R.string.set_font_to_query);
                if (mFontListAdapter == null) {
                    mFontListAdapter = new FontListAdapter(context);
                    mFontListAdapter.loadTypefaces();
                }
                String fontName = mFontListAdapter.getFontName(mClickedItem);
                // The query resource's format specifier receives the name of the font at
                // mClickedItem.
                mMessage = String.format(query, fontName);
            }

            // Build dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // OK clears and persists the pending flag before applying, so a recreation during the
            // restart does not reopen the dialog.
            builder.setPositiveButton(R.string.set_font_ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mSelectDialogIsActive = false;
                    savePreferences();
                    onOkButtonPressed();
                }
            })
                    .setNegativeButton(R.string.set_font_cancel_button, new DialogInterface.OnClickListener() {
                        // dialog.cancel() fires the OnCancelListener below, which re-checks the
                        // previous row.
                        public void onClick(DialogInterface dialog, int id) {
                            mSelectDialogIsActive = false;
                            savePreferences();
                            dialog.cancel();
                        }
                    });
            // Runs for both the back key and the negative button's cancel(). It clears the pending
            // state and puts the check mark back on mPreviousFont.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mSelectDialogIsActive = false;
                    savePreferences();
                    onCancelButtonPressed();
                }

            });
            builder.setTitle(mMessage);
            builder.setMessage((String) context.getResources().getText(R.string.monotype_reboot_warning));
            builder.setIcon(0);
            mSetFontToAlert = builder.create();

            mSetFontToAlert.show();

            // Recorded after show() so that onCreate can rebuild this same question via
            // selectDialog if the activity is recreated while it is open.
            mSavedClickedItem = mClickedItem;
            mSelectDialogIsActive = true;
            savePreferences();
        }
    }

    /**
     * Confirmation dialog created by onItemClick, kept so the main negative button can close it;
     * selectDialog's dialog is not stored here.
     */
    AlertDialog mSetFontToAlert;

    /**
     * Rebuilds the confirmation dialog for the persisted position after recreation. Unlike
     * onItemClick, it runs no checkFont first; onOkButtonPressed repeats that check.
     */
    public void selectDialog() {
        loadPreferences();

        mClickedItem = mSavedClickedItem;
        String mMessage;
        // Values below 1, including the 0 default from loadPreferences, get the default-font
        // question.
        if (mClickedItem < 1) {
            mMessage = (String) context.getResources().getText(R.string.use_default_font_query);
        } else {
            String query = (String) context.getResources().getText(R.string.set_font_to_query);
            String fontName = mFontListAdapter.getFontName(mClickedItem);
            mMessage = String.format(query, fontName);
        }

        // Build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.set_font_ok_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mSelectDialogIsActive = false;
                savePreferences();
                onOkButtonPressed();
            }
        })
                .setNegativeButton(R.string.set_font_cancel_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mSelectDialogIsActive = false;
                        savePreferences();
                        dialog.cancel();
                        onCancelButtonPressed();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mSelectDialogIsActive = false;
                savePreferences();
                onCancelButtonPressed();
            }

        });
        builder.setTitle(mMessage);
        builder.setMessage((String) context.getResources().getText(R.string.monotype_reboot_warning));
        builder.setIcon(0);

        AlertDialog alert = builder.create();

        alert.show();


        // Persists the reopened dialog as pending again, so a further recreation shows it once
        // more.
        mSavedClickedItem = mClickedItem;
        mSelectDialogIsActive = true;
        savePreferences();
    }

    /**
     * Closes the font list dialog after a font has been applied.
     */
    public void restartLater() {
        if (this != null) {
            dismiss();
        }
    }

    /**
     * Applies the font at mClickedItem. It returns false when the package is rejected, the file
     * name is null or a file copy fails, and true once configuration and task restarts have been
     * issued. On the EasySettings path the process exits first.
     */
    public boolean onOkButtonPressed() {
        Log.secD("FontListActivity", "onOkButtonPressed : mClickedItem : " + mClickedItem);

        // checking fonts based on package name.
        String apkname = mFontListAdapter.mFontPackageNames.elementAt(mClickedItem).toString();
        if (checkFont(apkname)) {
            // On rejection the check mark returns to the font in effect and no file or preference
            // for the font is changed.
            mClickedItem = mSavedClickedItem;
            mListView.setItemChecked(mPreviousFont, true);
            savePreferences();

            if (DEBUG)
                Log.secD("FlipFont", "**onOkButtonPressed - bad font**");

            return false;
        }

        // case when mClickedItem will be -1
        if (mClickedItem == -1) {
            // A -1 position is replaced by the persisted one; otherwise the confirmed position
            // becomes the persisted one.
            mClickedItem = mSavedClickedItem;
        } else {
            mSavedClickedItem = mClickedItem;
        }

        Log.secD("FontListActivity", "onOkButtonPressed : mSavedClickedItem : " + mSavedClickedItem);


        savePreferences();


        if (mFontListAdapter == null) {
            mFontListAdapter = new FontListAdapter(context);
            mFontListAdapter.loadTypefaces();
        }

        // Font file name at the confirmed row; "default" marks the built-in font.
        String selectedFont = (String) mFontListAdapter.mTypefaceFiles.elementAt(mClickedItem);
        // The font in use is read before it is overwritten, so a failed copy can restore both it
        // and its row. It is null if nothing was ever saved.
        final String fontInUse = context.getSharedPreferences("prefs", 0).getString("selectedFont", null);
        final int fontInUseItem = mPreviousFont;
        // The new choice is saved before copying and rolled back below if any file fails.
        saveSelectedFontStringPreferences(selectedFont);
        mPreviousFont = mClickedItem;

        FontWriter fontWriter = new FontWriter();

        // Default font selected
        if (selectedFont == null || selectedFont.equals("default")) {
            // The built-in font is recorded in sans.loc as "default#default"; a null file name
            // stops here with false.
            fontWriter.writeLoc(context, "sans.loc", "default#default");
            if (selectedFont ==null) {
                Log.secD("FontListActivity", "onOkButtonPressed() : selectedFont == null " );
                return false;
            }
        }

        // A null result skips the copy loop, leaving copyFailed false.
        Typeface sansTypeface = mFontListAdapter.mTypefaceFinder.findMatchingTypeface(selectedFont);

        // Create font directory
        String fontdir = selectedFont.replaceAll(".xml", "");
        fontdir = fontdir.replaceAll(" ", "-");
        File fontDir = fontWriter.createFontDirectory(context, fontdir);
        boolean copyFailed = false;

        // Each sans file is opened from the font package's assets under "fonts/" and written into
        // fontDir under its droid name. A failure on one file marks the copy failed, but the loop
        // still tries the rest.
        if (sansTypeface != null) {
            for (int i = 0; i < sansTypeface.mSansFonts.size(); i++) {
                TypefaceFile tpf = sansTypeface.mSansFonts.get(i);
                String press_apknam;
                try {
                    press_apknam = mFontListAdapter.mFontPackageNames.elementAt(mClickedItem).toString();
                    Log.secD("FontListActivity", "onOkButtonPressed : Application name, " + press_apknam );
                    ApplicationInfo appInfo = mFontListAdapter.mPackageManager.getApplicationInfo(press_apknam,
                            PackageManager.GET_META_DATA);
                    appInfo.publicSourceDir = appInfo.sourceDir;
                    Resources res = mFontListAdapter.mPackageManager.getResourcesForApplication(appInfo);
                    AssetManager assetManager = res.getAssets();

                    InputStream in = assetManager.open("fonts/" + tpf.getFileName());
                    try {
                        fontWriter.copyFontFile(fontDir, in, tpf.getDroidName());
                    } finally {
                        // The asset stream is closed whether or not the copy throws.
                        in.close();
                    }
                } catch (Exception ex) {
                    Log.secD("FontListActivity", "Exception in file operation, " + ex );
                    copyFailed = true;
                }
            }
        }

        if (copyFailed) {
            // Nothing is switched, so the list and the saved choice go back to the font in use.
            saveSelectedFontStringPreferences(fontInUse);
            // Restoring the position and re-checking the row keeps the list in step with the
            // restored preference.
            mPreviousFont = fontInUseItem;
            mListView.setItemChecked(mPreviousFont, true);
            return false;
        }

        // For a real font, sans.loc gets the directory's absolute path and the display name joined
        // by "#", the same shape as "default#default".
        if (!selectedFont.equals("default")) {
            fontWriter.writeLoc(context, "sans.loc",
                    fontDir.getAbsolutePath() + "#"
                            + mFontListAdapter.getFontName(mClickedItem));
        }

        // The flip-font value is the file name's hash, made non-negative and then raised by 1. For
        // example, a hash of -5 gives 6; Integer.MIN_VALUE stays negative under Math.abs. A
        // RemoteException from the configuration update is only logged.
        try {
            IActivityManager am = android.app.ActivityManagerConfiguration.getDefault();
            Configuration config = am.getConfiguration();
            Random r = new Random(System.currentTimeMillis());
            android.content.res.ConfigurationVendor.setFlipFont(config, Math.abs(selectedFont.hashCode()) + 1);
            am.updateConfiguration(config);
        } catch (RemoteException e) {
            Log.secD("FontListActivity", "Intentionally left blank, " + e );
        }

        // Get running tasks
        Context context = this.context;
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 50 running tasks are examined, keyed by the package of each task's base activity.
        List<ActivityManager.RunningTaskInfo> lstTaskInfo = am.getRunningTasks(50);

        // Restart all but Settings and Music; Polaris Office apps are force stopped
        for (ActivityManager.RunningTaskInfo ti : lstTaskInfo) {
            String runningApp = ti.baseActivity.getPackageName();
            // This settings package and the two music packages are left alone. The listed office
            // packages are force stopped, and every other task's package is restarted.
            if (runningApp.compareTo("com.android.settings_ex") != 0 &&
                    runningApp.compareTo("com.samsung.music") != 0 &&
                    runningApp.compareTo("com.sec.android.app.music") != 0) {
                if (runningApp.compareTo("com.infraware.polarisoffice") == 0 ||
                        runningApp.compareTo("com.infraware.polarisoffice4") == 0 ||
                        runningApp.compareTo("com.infraware.polarisviewer4") == 0 ||
                        runningApp.compareTo("com.infraware.PolarisOfficeStdForTablet") == 0 ||
                        runningApp.compareTo("com.infraware.polarisviewer5tablet") == 0 ||
                        runningApp.compareTo("com.infraware.polarisoffice5tablet") == 0 ||
                        runningApp.compareTo("com.infraware.polarisoffice4.document") == 0 ||
                        runningApp.compareTo("com.infraware.polarisoffice5") == 0 ||
                        runningApp.compareTo("com.infraware.polarisoffice5.document") == 0 ||
                        runningApp.compareTo("com.infraware.polarisviewer5") == 0 ||
                        runningApp.compareTo("com.infraware.polarisviewer5.document") == 0) {
                    am.forceStopPackage(runningApp);
                } else {
                    am.restartPackage(runningApp);
                }
            }
        }

        // On this path the caller is force stopped and relaunched, this package is restarted, and
        // System.exit ends the process, so restartLater and the return are not reached.
        if (isEasySettingsCall) {
            Log.secD("FontListActivity", "FORCE CLOSE PACKAGE :  com.sec.android.easysettings");
            am.forceStopPackage("com.sec.android.easysettings");
            Log.secD("FontListActivity", "RESTARTING PACKAGE :  com.sec.android.easysettings");
            Intent easySettingsIntent = new Intent();
            easySettingsIntent.setClassName("com.sec.android.easysettings", "com.sec.android.easysettings.EasySettingsHomeActivity");
            startActivity(easySettingsIntent);
            am.restartPackage("com.android.settings_ex");
            System.exit(0);
        } else {
            // Otherwise this package is restarted and RESULT_OK is set with an empty intent before
            // the dialog closes.
            am.restartPackage("com.android.settings_ex");

            Intent i = new Intent();
            setResult(Activity.RESULT_OK, i);
        }
        // return to settings and close
        restartLater();
        return true;
    }

    /*
     * onCancelButtonPressed
     */
    public void onCancelButtonPressed() {
        // Puts the check mark back on the font in effect after any cancel; it does nothing before
        // the list view exists.
        if (this != null) {
            if (mListView != null) {
                mListView.setItemChecked(mPreviousFont, true);
            }
        }
    }

    /**
     * Returns true to reject a package and false to accept it. Names in apkNameList are accepted
     * without a certificate check. Any other package is accepted only when the issuer DN of its
     * first signing certificate, as a string, exactly equals the fixed DN below.
     */
    protected boolean checkFont(String apkname) {

        if (DEBUG)
            Log.secD("FlipFont", "checkFont - checking apkname" + apkname);

        // Packages in the known list are trusted
        for (int i = 0; i < apkNameList.length; i++) {
            if (apkname.equals(apkNameList[i])) {
                if (DEBUG)
                    Log.secD("FlipFont", "**Apk name matches list**");

                return false;
            }
        }

        if (DEBUG)
            Log.secD("FlipFont", "checkFont - check if valid certificate");

        PackageInfo packageInfo = null;
        try {
            packageInfo = mFontListAdapter.mPackageManager.getPackageInfo
                    (apkname, PackageManager.GET_SIGNATURES);
        } catch (Exception ex) {
        }

        // Only the first signature is parsed as an X.509 certificate.
        byte[] cert = packageInfo.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        X509Certificate c = null;

        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e1) {
            e1.printStackTrace();
        }

        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        if (DEBUG) {
            Log.secD("Example", "APK name: " + apkname);
            Log.secD("Example", "Certificate for: " + c.getSubjectDN());
            Log.secD("Example", "Certificate issued by: " + c.getIssuerDN());
            Log.secD("Example", "The certificate is valid from "
                    + c.getNotBefore() + " to " + c.getNotAfter());
            Log.secD("Example", "Certificate SN# " + c.getSerialNumber());
            Log.secD("Example", "Generated with "
                    + c.getSigAlgName());
        }

        // The comparison is on the whole DN string, so any difference in order, spacing or
        // spelling means rejection.
        if ("CN=Jane Doe, OU=Display Imaging, O=Monotype Imanging Inc., L=Woburn, ST=MA, C=US"
                .equals(c.getIssuerDN().toString())) {
            if (DEBUG)
                Log.secD("FlipFont", "**Certificate data is correct**");

            return false;
        }

        return true;

    }

    /**
     * Warns about a rejected font package. OK opens the system uninstall screen for it and
     * finishes this activity; Cancel re-checks the font in effect.
     */
    protected void badFontDialog(final String deletePackageName) {

        AlertDialog.Builder dialog_builder;
        dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle(
                R.string.badFontDialogTitle);
        dialog_builder.setMessage(R.string.badFontDialogMessage);
        dialog_builder.setIcon(android.R.drawable.ic_dialog_alert);
        dialog_builder.setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        //Delete package
                        Uri packageURI = Uri.parse("package:" +
                                deletePackageName);
                        Intent uninstallIntent =
                                new Intent(Intent.ACTION_DELETE, packageURI)
                                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(uninstallIntent);

                        // The activity finishes right after handing off to the uninstaller,
                        // without waiting for its result.
                        finish();
                    }
                });
        dialog_builder.setNegativeButton(
                android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        onCancelButtonPressed();
                    }
                });
        AlertDialog dialog = dialog_builder.create();
        dialog.show();

    }

    /**
     * Stores the pending-confirmation flag and position in the same "prefs" file as selectedFont,
     * synchronously via commit, so onCreate and selectDialog read the latest values.
     */
    protected void savePreferences() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean("SelectDialogIsActive", mSelectDialogIsActive);
        editor.putInt("SavedClickedItem", mSavedClickedItem);
        editor.commit();
    }


    /**
     * With nothing saved, the flag is false and the position is 0, so onCreate then opens no
     * dialog.
     */
    public void loadPreferences() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", 0);

        mSelectDialogIsActive = sharedPreferences.getBoolean("SelectDialogIsActive", false);
        mSavedClickedItem = sharedPreferences.getInt("SavedClickedItem", 0);
    }

}
