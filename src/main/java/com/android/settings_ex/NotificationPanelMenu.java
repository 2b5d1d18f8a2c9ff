/*
 * Builds the settings screen for the notification panel: a brightness-adjustment checkbox and an
 * optional recommended-apps switch, both kept in Settings.System, plus a footer where the user
 * arranges panel buttons by drag and drop. The button order is stored as one semicolon-separated
 * key string whose first N entries are active, with N held in a separate integer setting.
 * loadAppslist splits it into an active list and a candidate list of resource base names, and
 * updateQuickSettingsList draws both as grids of fixed-width rows. The drag listeners edit those
 * lists, call saveAppslist to write the string back, then rebuild the grids. All slot views share
 * one index space: active slots come first and candidate slots are offset by idxGap.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as change listener only for the recommended-apps switch; the brightness
 * checkbox is written from onPreferenceTreeClick instead.
 */
public class NotificationPanelMenu extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener {
    private static final String BRIGHTNESS_ADJUSTMENT = "brightness_adjustment";

    private static final String RECOMMENDED_APPS = "recommended_apps";

    private static final String RECOMMENDED_APPS_SETTING = "recommended_apps_setting";

    /**
     * Read with a default of 1, so a missing value counts as on; always written back as 1 or 0.
     */
    private static final String NOTIFICATION_PANEL_BRIGHTNESS_ADJUSTMENT = "notification_panel_brightness_adjustment";

    /**
     * Semicolon-separated short panel keys in display order, active keys first and candidate keys
     * after them.
     */
    private static final String NOTIFICATION_PANEL_ACTIVE_APP_LIST = "notification_panel_active_app_list";

    /**
     * How many leading keys of the list string are active; read with a default of 10 when absent.
     */
    private static final String NOTIFICATION_PANEL_ACTIVE_NUMBER_OF_APPS = "notification_panel_active_number_of_apps";

    /**
     * Default list and count that resetPanel copies over the live settings.
     */
    private static final String NOTIFICATION_PANEL_ACTIVE_APP_LIST_FOR_RESET =
            "notification_panel_active_app_list_for_reset";

    private static final String NOTIFICATION_PANEL_ACTIVE_NUMBER_OF_APPS_FOR_RESET =
            "notification_panel_active_number_of_apps_for_reset";

    /**
     * One inflated row container per line of the active grid; displayQuickSettings picks the row
     * as slot index divided by row width.
     */
    private ArrayList<FrameLayout> mNotificationPanelLayoutList = new ArrayList<FrameLayout>();

    private ArrayList<FrameLayout> mAvailBtnLayoutList = new ArrayList<FrameLayout>();

    private String mSalesCode;

    private Button resetBtn;

    private LinearLayout mNotificationPanelArea;

    private LinearLayout mAvailableBtnArea;

    private View mCurrentFooterView = null;

    private int mCurrentOrientation = -1;

    /**
     * Minimum active count, replaced by a resource value in onCreate. A move from the active list
     * into the candidates is refused while the stored active count is at or below it.
     */
    private int mActiveAppsMinNum = 5;

    /**
     * Mirrors the stored active count; reread after every load and save, and used by loadAppslist
     * to split the key string.
     */
    private int mActiveAppsNum = 0;

    /**
     * First tag of the candidate grid in the shared index space: the active slot count rounded up
     * to whole rows. With 7 active panels and 4 per row there are 2 rows, so idxGap is 8 and
     * candidate slot 0 carries tag 8.
     */
    private int idxGap = 0;

    /**
     * Two-way lookup in one map: short setting keys such as Wifi map to resource base names, and
     * each base name maps back to its key. The base name is used as both the drawable name and the
     * string name of a panel.
     */
    private HashMap<String, String> mConvertPanelItemstring = new HashMap<String, String>();

    /**
     * Active panels as resource base names, in display order; saveAppslist turns them back into
     * keys.
     */
    private ArrayList<String> mActiveNotificationList = new ArrayList<String>();

    private ArrayList<String> mCandidateNotificationList = new ArrayList<String>();

    /**
     * Slot views of the active grid by slot index, empty filler slots included, so any tag below
     * idxGap indexes it directly.
     */
    private ArrayList<View> mActiveNotificationPanelList = new ArrayList<View>();

    private ArrayList<View> mCandidateNotificationPanelList = new ArrayList<View>();

    private CheckBoxPreference mBrightness;

    private SwitchPreferenceScreen mRecommendedApps;

    private PanelDragShadowBuilder mShadowBuilder;

    /**
     * Panel whose drag is in progress; its tag tells the change methods which list and index the
     * dragged panel came from.
     */
    private View mLongClickedView;

    /**
     * Open reset confirmation, kept so onPause can dismiss it.
     */
    private AlertDialog mAlertDialog = null;

    /**
     * Static; set in onActivityCreated and filled by the key-listener runnable if still null.
     */
    private static ListView mListView;

    /**
     * Set in onCreate when the screen was opened from search, so onResume opens the detail menu
     * once and then clears it.
     */
    private boolean mStartFromSearch = false;

    /**
     * Keeps the checkbox in step with writes made elsewhere while it is registered, between
     * onResume and onPause; a missing value counts as checked.
     */
    private ContentObserver mBrightnessAdjustmentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mBrightness.setChecked(Settings.System.getInt(
                    getContentResolver(), NOTIFICATION_PANEL_BRIGHTNESS_ADJUSTMENT, 1) == 1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sales code picks the NFC icon variant in displayQuickSettings.
        mSalesCode = Utils.readSalesCode();
        addPreferencesFromResource(R.xml.notification_panel_menu);
        mBrightness = (CheckBoxPreference) findPreference(BRIGHTNESS_ADJUSTMENT);

        // On tablets the checkbox gets different title and summary strings.
        if(Utils.isTablet(this.getActivity())){
            mBrightness.setSummary(R.string.setting_vibration_summary_brightness_metro_tab);
            mBrightness.setTitle(R.string.setting_vibration_title_brightness_metro_tab);
        }

        mRecommendedApps = (SwitchPreferenceScreen) findPreference(RECOMMENDED_APPS);
        mRecommendedApps.setOnPreferenceChangeListener(this);

        // The resource value becomes the active-count minimum used by the move checks and by
        // refreshUI.
        mActiveAppsMinNum = getResources().getInteger(R.integer.notification_panel_preferred_active_app_num);
        mActiveAppsNum = Settings.System.getInt(getContentResolver(),
                NOTIFICATION_PANEL_ACTIVE_NUMBER_OF_APPS, 10);
        // The map must be filled before loadAppslist, which resolves every stored key through it.
        makeConvertPanelName();
        loadAppslist();

        // The recommended-apps switch stays only on a tablet with the checked package installed:
        // found on a phone removes it, and NameNotFoundException removes it everywhere.
        try {
            this.getPackageManager().getPackageInfo("com.sec.android.pagebuddynotisvc",
                    PackageManager.GET_ACTIVITIES);
            if (!Utils.isTablet(this.getActivity()) && null != mRecommendedApps) {
                this.getPreferenceScreen().removePreference(mRecommendedApps);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (null != mRecommendedApps) {
                this.getPreferenceScreen().removePreference(mRecommendedApps);
            }
        }
        // mOpenDetailMenu comes from the superclass; its value is remembered here because onResume
        // clears it briefly.
        if (Utils.isSearchEnable()) {
            if (mOpenDetailMenu) {
                mStartFromSearch = mOpenDetailMenu;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.secD("NotificationPanelMenu", "onDestroy()");
        mListView = null;
        // On non-tablets a true direct_quickpanel extra on the activity's intent is set back to
        // false as the fragment is destroyed.
        if(!Utils.isTablet(getActivity())){
            boolean isFromQuickPanel = getActivity().getIntent().getBooleanExtra("direct_quickpanel", false);
            if(isFromQuickPanel){
              getActivity().getIntent().putExtra("direct_quickpanel", false);
            }
        }
    }

    /**
     * Copies the default list and count (count default 10) into the live settings, then reloads
     * the lists and redraws. The footer must already exist, because updateQuickSettingsList uses
     * the area fields that refreshUI sets.
     */
    private void resetPanel() {
        String defaultApps;
        int defaultAppsNum;
        ContentResolver cr = getContentResolver();
        defaultApps = Settings.System.getString(
                cr, NOTIFICATION_PANEL_ACTIVE_APP_LIST_FOR_RESET);
        defaultAppsNum = Settings.System.getInt(cr, NOTIFICATION_PANEL_ACTIVE_NUMBER_OF_APPS_FOR_RESET, 10);

        Settings.System.putString(getContentResolver(), NOTIFICATION_PANEL_ACTIVE_APP_LIST, defaultApps);
        Settings.System.putInt(cr, NOTIFICATION_PANEL_ACTIVE_NUMBER_OF_APPS, defaultAppsNum);

        loadAppslist();
        updateQuickSettingsList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Captured before refreshUI because the row width depends on orientation; until then the
        // field holds -1.
        mCurrentOrientation = getResources().getConfiguration().orientation;
        Log.secD("NotificationPanelMenu", "onActivityCreated() - mCurrentOrientation: " + mCurrentOrientation);
        mListView = getListView();
        // The key listener is attached one second later; onStop removes the post if it has not yet
        // run.
        mHandler.postDelayed(mSetKeyListenerRunnable, 1000);
        refreshUI();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // When opened from search, mOpenDetailMenu is false while super.onResume runs. It is then
        // restored and openSearchDetailMenu is called once, with mStartFromSearch cleared.
        if (Utils.isSearchEnable()) {
            if (mStartFromSearch) {
                mOpenDetailMenu = !mStartFromSearch;
            }
        }
        super.onResume();
        mBrightness.setChecked(Settings.System.getInt(getContentResolver(),
                NOTIFICATION_PANEL_BRIGHTNESS_ADJUSTMENT, 1) == 1);

        if (null != mRecommendedApps) {
            mRecommendedApps.setChecked(Settings.System.getInt(getContentResolver(),
                    RECOMMENDED_APPS_SETTING, 1) == 1);
        }
        // Registered here and unregistered in onPause, so the observer only updates the checkbox
        // while the screen is resumed.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(NOTIFICATION_PANEL_BRIGHTNESS_ADJUSTMENT), false,
                this.mBrightnessAdjustmentObserver);
        if (Utils.isSearchEnable()) {
            if (mStartFromSearch) {
                mOpenDetailMenu = mStartFromSearch;
                super.openSearchDetailMenu();
                mStartFromSearch = false;
                // mSettingValue comes from the superclass: -1 means nothing to apply, 1 checks and
                // any other value unchecks. It is applied only when the search target is the
                // recommended-apps key and the switch is enabled, then reset to -1 so it applies
                // once.
                if (mSettingValue != -1) {
                    String targetKey = getArguments().getString("extra_parent_preference_key");
                    boolean checked = (mSettingValue == 1) ? true : false;
                    if (RECOMMENDED_APPS.equals(targetKey) && mRecommendedApps.isEnabled()) {
                        mRecommendedApps.setChecked(checked);
                        // setChecked does not call the change listener, so onPreferenceChange is
                        // called directly to store the value.
                        onPreferenceChange(mRecommendedApps, checked);
                    }
                    mSettingValue = -1;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getContentResolver().unregisterContentObserver(mBrightnessAdjustmentObserver);
        // The reset dialog is dismissed and dropped only when Utils.isTablet(null) returns true;
        // otherwise it is left as is.
        if (null != mAlertDialog) {
            if (Utils.isTablet(null)) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        }
    }

    @Override
    public void onStop() {
        // Removes the pending key-listener runnable and every other message on mHandler, so
        // nothing runs against the list after stop.
        mHandler.removeCallbacks(mSetKeyListenerRunnable);
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        // A CheckBoxPreference toggles itself before the tree click reaches here, so isChecked is
        // already the new state; it is stored as 1 or 0.
        if (preference.equals(mBrightness)) {
            boolean value = mBrightness.isChecked();
            Settings.System.putInt(getContentResolver(),
                    NOTIFICATION_PANEL_BRIGHTNESS_ADJUSTMENT, value ? 1
                            : 0);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        String key = preference.getKey();
        // objValue must be a Boolean, or the cast throws. Returning true lets the switch keep its
        // new state.
        int value = ((Boolean) objValue).booleanValue() ? 1 : 0;
        if (RECOMMENDED_APPS.equals(key)) {
            Settings.System.putInt(getContentResolver(), RECOMMENDED_APPS_SETTING, value);
        }

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.secD("NotificationPanelMenu", "onConfigurationChanged() - newConfig.orientation: " + newConfig.orientation + " / mCurrentOrientation: " + mCurrentOrientation);
        // Only an orientation change rebuilds the footer, since only that changes the row width.
        if (mCurrentOrientation != newConfig.orientation) {
          mCurrentOrientation = newConfig.orientation;
          refreshUI();
        }
      }

    private void updateQuickSettingsList() {
        // Views and slot lists are cleared first because displayQuickSettings appends to both.
        mNotificationPanelArea.removeAllViews();
        mNotificationPanelLayoutList.clear();
        mActiveNotificationPanelList.clear();
        mAvailableBtnArea.removeAllViews();
        mAvailBtnLayoutList.clear();
        mCandidateNotificationPanelList.clear();

        int oneLinePanelNum;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            oneLinePanelNum = getActivity().getResources().getInteger(R.integer.notification_panel_num_on_portrait);
        } else {
            oneLinePanelNum = getActivity().getResources().getInteger(R.integer.notification_panel_num_on_landscape);
        }
        Log.secD("NotificationPanelMenu",  "updateQuickSettingsList() - oneLinePanelNum: " + oneLinePanelNum);

        int notiPanelLines;
        // Ceiling division: 7 active with 4 per row gives 2 lines, 8 gives 2, and 0 gives no
        // active row at all.
        if (mActiveNotificationList.size() % oneLinePanelNum == 0) {
            notiPanelLines = mActiveNotificationList.size() / oneLinePanelNum;
        } else {
            notiPanelLines = mActiveNotificationList.size() / oneLinePanelNum + 1;
        }
        Log.secD("NotificationPanelMenu", "updateQuickSettingsList() - notiPanelLines: " + notiPanelLines);
        // Must be set before the candidate grid is drawn, because mode 1 offsets its tags by it.
        idxGap = oneLinePanelNum * notiPanelLines;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < notiPanelLines; i++) {
            FrameLayout container = (FrameLayout) inflater.inflate(
                    R.layout.notification_panel_item, null);
            mNotificationPanelLayoutList.add(container);
            mNotificationPanelArea.addView(container);
        }
        displayQuickSettings(0, oneLinePanelNum, notiPanelLines, mNotificationPanelLayoutList, mActiveNotificationPanelList, mActiveNotificationList);

        int availBtnlLines;
        if (mCandidateNotificationList.size() % oneLinePanelNum == 0 ) {
            availBtnlLines = mCandidateNotificationList.size() / oneLinePanelNum;
        } else {
            availBtnlLines = mCandidateNotificationList.size() / oneLinePanelNum + 1;
        }
        Log.secD("NotificationPanelMenu",  "updateQuickSettingsList() - availBtnlLines: " + availBtnlLines);
        // Keeps at least one candidate row even with no candidates, so there are empty slots to
        // drop active panels onto.
        availBtnlLines = availBtnlLines == 0 ? 1 : availBtnlLines;

        for (int i = 0; i < availBtnlLines; i++) {
            FrameLayout container = (FrameLayout) inflater.inflate(
                    R.layout.notification_panel_item, null);
            mAvailBtnLayoutList.add(container);
            mAvailableBtnArea.addView(container);
        }
        displayQuickSettings(1, oneLinePanelNum, availBtnlLines, mAvailBtnLayoutList, mCandidateNotificationPanelList, mCandidateNotificationList);
    }

    /**
     * Fills every row of panelLayoutList with oneLinePanelNum slots: one per list entry, then
     * empty filler up to whole rows. Each slot is a panel view in the row's panel layout plus an
     * overlay holding a drag bar and a fake panel in the row's bar layout. All three carry the
     * same tag, starting at 0 in mode 0 and at idxGap otherwise.
     */
    private void displayQuickSettings(int mode, int oneLinePanelNum, int totalPanelLines,
            ArrayList<FrameLayout> panelLayoutList,ArrayList<View> panelViewList, ArrayList<String> panelList) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String packageName = this.getActivity().getPackageName();
        int totalPanelNum = oneLinePanelNum * totalPanelLines;
        int containerIdx;
        LinearLayout notificationPanelLayout;
        LinearLayout notificationPanelBarLayout;
        LinearLayout panel;
        ImageView panelImageView;
        TextView panelTextView;
        ImageView panelBar;
        View fakePanel;

        FrameLayout container;

        int gap;
        if (mode == 0) {
            gap = 0;
        } else {
            gap = idxGap;
        }

        for (int idx = 0; idx < totalPanelNum; idx++) {
            View panelView = inflater.inflate(R.layout.notification_panel_item_content, null);
            panel = (LinearLayout) panelView.findViewById(R.id.notification_panel_item);
            panelImageView = (ImageView) panelView.findViewById(R.id.panel_image);
            panelTextView = (TextView) panelView.findViewById(R.id.panel_description);

            View overlayedPanelView = inflater.inflate(R.layout.notification_panel_item_dragbar, null);
            panelBar = (ImageView) overlayedPanelView.findViewById(R.id.panel_bar);
            fakePanel = overlayedPanelView.findViewById(R.id.fake_panel);

            panelView.setTag(idx + gap);
            panelBar.setTag(idx + gap);
            fakePanel.setTag(idx + gap);
            Log.secE("NotificationPanelMenu", "idx: " + idx);
            Log.secE("NotificationPanelMenu", "gap: " + gap);
            Log.secE("NotificationPanelMenu", "tag: " + (idx + gap));

            // Slots past the end of the list are drawn empty and get no long-click or bar
            // listener, so they can't be dragged and their bars take no drops. Their fake panel
            // still does.
            if (isEmptyPanel(panelList, idx)) {
                panel.setBackgroundResource(R.drawable.notification_panel_icon_background_empty);
            } else {
                String panelText = panelList.get(idx);
                String imgResourceName = panelText;

                // For either of the two listed sales codes the NFC icon name gets an _att suffix,
                // and otherwise on a domestic model a _kor suffix. Only the drawable name changes;
                // the text still uses the base name.
                if ("notification_panel_nfc".equals(imgResourceName)) {
                    if ("ATT".equals(mSalesCode) || "VZW".equals(mSalesCode)) {
                        imgResourceName = imgResourceName + "_att";
                    }else if (Utils.isDomesticModel()) {
                        imgResourceName = imgResourceName + "_kor";
                    }
                }

                panelImageView.setImageResource(getResources().getIdentifier(imgResourceName, "drawable", packageName));
                panelTextView.setText(getResources().getIdentifier(panelText, "string", packageName));
                panelView.setOnLongClickListener(mLongClickListener);
                panelBar.setOnDragListener(mPanelBarDragListener);
            }
            // Every slot's fake panel gets the listener, so drops can land on empty slots and
            // every panel is made visible again when a drag ends.
            fakePanel.setOnDragListener(mfakePanelDragListener);

            // Row of the slot: with 4 per row, index 5 lands in row 1, second position.
            containerIdx = idx / oneLinePanelNum;
            container = panelLayoutList.get(containerIdx);
            notificationPanelLayout = (LinearLayout) container.findViewById(R.id.notification_panel_layout);
            notificationPanelLayout.addView(panelView);

            notificationPanelBarLayout = (LinearLayout) container.findViewById(R.id.notification_panel_bar_layout);
            notificationPanelBarLayout.addView(overlayedPanelView);
            panelViewList.add(panelView);
        }
    }

    /**
     * Fills both directions of the lookup. The Volte pair exists only when the CSC VoLTE feature
     * is enabled; otherwise a stored Volte key resolves to null and is skipped on load.
     */
    private void makeConvertPanelName() {
        mConvertPanelItemstring.put("Wifi", "notification_panel_wifi");
        mConvertPanelItemstring.put("Location", "notification_panel_gps");
        mConvertPanelItemstring.put("SilentMode", "notification_panel_sound");
        mConvertPanelItemstring.put("AutoRotate", "notification_panel_screen_rotation");
        mConvertPanelItemstring.put("Bluetooth", "notification_panel_bluetooth");
        mConvertPanelItemstring.put("MobileData", "notification_panel_mobile_data");
        mConvertPanelItemstring.put("Apn", "notification_panel_apn");
        mConvertPanelItemstring.put("DormantMode", "notification_panel_blocking_mode");
        mConvertPanelItemstring.put("PowerSaving", "notification_panel_powersaving");
        mConvertPanelItemstring.put("AllShareCast", "notification_panel_mobile_allshare_cast");
        mConvertPanelItemstring.put("MultiWindow", "notification_panel_multiwindows");
        mConvertPanelItemstring.put("WiFiHotspot", "notification_panel_wifihotspot");
        mConvertPanelItemstring.put("SBeam", "notification_panel_sbeam");
        mConvertPanelItemstring.put("Nfc", "notification_panel_nfc");
        mConvertPanelItemstring.put("DrivingMode", "notification_panel_driving");
        mConvertPanelItemstring.put("SmartStay", "notification_panel_smartstay");
        mConvertPanelItemstring.put("Sync", "notification_panel_sync");
        mConvertPanelItemstring.put("AirplaneMode", "notification_airplane_mode");
        mConvertPanelItemstring.put("Ebook", "notification_panel_e_reading");
        mConvertPanelItemstring.put("PenOnly", "notification_panel_pen_mode");
        mConvertPanelItemstring.put("AirView", "notification_panel_air_view");
        mConvertPanelItemstring.put("SmartScroll", "notification_panel_smartscroll");
        mConvertPanelItemstring.put("SmartPause", "notification_panel_smartpause");
        mConvertPanelItemstring.put("AirGesture", "notification_panel_air_gesture");
        mConvertPanelItemstring.put("SmartNetwork", "notification_panel_smartnetwork");
        mConvertPanelItemstring.put("PersonalMode", "notification_panel_personalmode");
        mConvertPanelItemstring.put("ToddlerMode", "notification_panel_toddlermode");
        mConvertPanelItemstring.put("DataRoaming", "notification_panel_dataroaming");
        if (CscFeature.getInstance().getEnableStatus("CscFeature_IMS_EnableVoLTE")) {
            mConvertPanelItemstring.put("Volte", "notification_panel_volte");
        }

        mConvertPanelItemstring.put("notification_panel_wifi", "Wifi");
        mConvertPanelItemstring.put("notification_panel_gps", "Location");
        mConvertPanelItemstring.put("notification_panel_sound", "SilentMode");
        mConvertPanelItemstring.put("notification_panel_screen_rotation", "AutoRotate");
        mConvertPanelItemstring.put("notification_panel_bluetooth", "Bluetooth");
        mConvertPanelItemstring.put("notification_panel_mobile_data", "MobileData");
        mConvertPanelItemstring.put("notification_panel_apn", "Apn");
        mConvertPanelItemstring.put("notification_panel_blocking_mode", "DormantMode");
        mConvertPanelItemstring.put("notification_panel_powersaving", "PowerSaving");
        mConvertPanelItemstring.put("notification_panel_mobile_allshare_cast", "AllShareCast");
        mConvertPanelItemstring.put("notification_panel_multiwindows", "MultiWindow");
        mConvertPanelItemstring.put("notification_panel_wifihotspot", "WiFiHotspot");
        mConvertPanelItemstring.put("notification_panel_sbeam", "SBeam");
        mConvertPanelItemstring.put("notification_panel_nfc", "Nfc");
        mConvertPanelItemstring.put("notification_panel_driving", "DrivingMode");
        mConvertPanelItemstring.put("notification_panel_smartstay", "SmartStay");
        mConvertPanelItemstring.put("notification_panel_sync", "Sync");
        mConvertPanelItemstring.put("notification_airplane_mode", "AirplaneMode");
        mConvertPanelItemstring.put("notification_panel_e_reading", "Ebook");
        mConvertPanelItemstring.put("notification_panel_pen_mode", "PenOnly");
        mConvertPanelItemstring.put("notification_panel_air_view", "AirView");
        mConvertPanelItemstring.put("notification_panel_smartscroll", "SmartScroll");
        mConvertPanelItemstring.put("notification_panel_smartpause", "SmartPause");
        mConvertPanelItemstring.put("notification_panel_air_gesture", "AirGesture");
        mConvertPanelItemstring.put("notification_panel_smartnetwork", "SmartNetwork");
        mConvertPanelItemstring.put("notification_panel_personalmode", "PersonalMode");
        mConvertPanelItemstring.put("notification_panel_toddlermode", "ToddlerMode");
        mConvertPanelItemstring.put("notification_panel_dataroaming", "DataRoaming");
        if (CscFeature.getInstance().getEnableStatus("CscFeature_IMS_EnableVoLTE")) {
            mConvertPanelItemstring.put("notification_panel_volte", "Volte");
        }
    }

    /**
     * Splits the stored string. The first mActiveAppsNum keys go to the active list and the rest
     * to the candidates, each through the map; unknown keys are skipped, so the active list can be
     * shorter than the stored count. Example: "Wifi;Location;Sync;" with count 2 gives active
     * notification_panel_wifi and notification_panel_gps, and candidate notification_panel_sync.
     * The trailing separator adds no empty key because String.split drops trailing empty strings.
     */
    private void loadAppslist() {
        String activeApps;
        activeApps = Settings.System.getString(
                getContentResolver(), NOTIFICATION_PANEL_ACTIVE_APP_LIST);
        mActiveAppsNum = Settings.System.getInt(
                getContentResolver(), NOTIFICATION_PANEL_ACTIVE_NUMBER_OF_APPS, 10);
        Log.secD("NotificationPanelMenu", "loadAppslist() - active_app_list : " + activeApps);
        Log.secD("NotificationPanelMenu", "loadAppslist() - mActiveAppsNum : " + mActiveAppsNum);
        // When the setting is absent, both lists keep their previous contents.
        if (activeApps != null) {
            mActiveNotificationList.clear();
            mCandidateNotificationList.clear();
            String appKeys[] = activeApps.split(";");
            String panelName;

            // load active notification list
            for (int i = 0; i < mActiveAppsNum; i++) {
                panelName = mConvertPanelItemstring.get(appKeys[i]);
                if (panelName != null){
                    mActiveNotificationList.add(panelName);
                }
            }
            Log.secD("NotificationPanelMenu", "loadAppslist() - mActiveNotificationList.size():  " +mActiveNotificationList.size());

            // load candidate notification list
            for (int i = mActiveAppsNum; i < appKeys.length; i++) {
                panelName = mConvertPanelItemstring.get(appKeys[i]);
                Log.secD("NotificationPanelMenu",  "convertPanelString:  " +panelName);
                if (panelName != null){
                    mCandidateNotificationList.add(panelName);
                }
            }
            Log.secD("NotificationPanelMenu", "loadAppslist() - mCandidateNotificationList.size():  " +mCandidateNotificationList.size());
        }
    }

    /**
     * Handles a drop on a drag bar: the dragged panel is removed and inserted at the bar's slot,
     * shifting later panels right. Both tags are mapped to a list and an index by comparing with
     * idxGap.
     */
    private void changeQuickSettingsByBar(View view){
        int longClickedIdx = (int) mLongClickedView.getTag();
        ArrayList<String> longClickedList = null;
        if(longClickedIdx < idxGap) {
            longClickedList = mActiveNotificationList;
        } else {
            longClickedList = mCandidateNotificationList;
            longClickedIdx = longClickedIdx - idxGap;
        }

        int dropIdx = (int) view.getTag();
        ArrayList<String> dropList = null;
        if(dropIdx < idxGap) {
            dropList = mActiveNotificationList;
        } else {
            dropList = mCandidateNotificationList;
            dropIdx = dropIdx - idxGap;
        }

        Log.secD("NotificationPanelMenu", "changeQuickSettingsByBar() - longClickedIdx: " + longClickedIdx + " / dropIdx : " + dropIdx);

        // Moving from the active list into the candidates is refused with a toast while the stored
        // active count is at or below the minimum: with a minimum of 5 and 5 active, nothing
        // leaves. Moves within the active list and from candidates to active are always allowed.
        if (longClickedList == mActiveNotificationList
                && dropList == mCandidateNotificationList
                && mActiveAppsMinNum >= mActiveAppsNum) {
            String message = getString(R.string.notification_panel_active_num_wanter_message, mActiveAppsMinNum);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
            String activeIndex = longClickedList.remove(longClickedIdx);
            // Within one list, removing an earlier source shifts the target left by one. For A, B,
            // C, D, dragging A onto D's bar at index 3 removes A to give B, C, D, then inserts at
            // 2 to give B, C, A, D.
            if (longClickedIdx < dropIdx && longClickedList == dropList) {
                dropList.add(dropIdx-1, activeIndex);
            } else {
                dropList.add(dropIdx, activeIndex);
            }
            saveAppslist();
        }
    }

    /**
     * Handles a drop on a fake panel. An empty target slot appends the panel to the end of the
     * target list, whichever empty slot it was; an occupied slot swaps the two panels.
     */
    private void changeQuickSettingsByPanel(View view){
        int longClickedIdx = (int) mLongClickedView.getTag();
        ArrayList<String> longClickedList = null;
        if(longClickedIdx < idxGap) {
            longClickedList = mActiveNotificationList;
        } else {
            longClickedList = mCandidateNotificationList;
            longClickedIdx = longClickedIdx - idxGap;
        }

        int dropIdx = (int) view.getTag();
        ArrayList<String> dropList = null;
        if(dropIdx < idxGap) {
            dropList = mActiveNotificationList;
        } else {
            dropList = mCandidateNotificationList;
            dropIdx = dropIdx - idxGap;
        }

        Log.secD("NotificationPanelMenu", "changeQuickSettingsByPanel() - longClickedIdx: " + longClickedIdx + " / dropIdx : " + dropIdx);
        if (isEmptyPanel(dropList, dropIdx)) {
            if (longClickedList == mActiveNotificationList
                    && dropList == mCandidateNotificationList
                    && mActiveAppsMinNum >= mActiveAppsNum) {
                String message = getString(R.string.notification_panel_active_num_wanter_message, mActiveAppsMinNum);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return;
            }
            dropList.add(longClickedList.remove(longClickedIdx));
        } else {
            // A swap leaves both list sizes unchanged, so the minimum-count rule does not apply.
            swapPanels(longClickedList, longClickedIdx, dropList, dropIdx);
        }
        saveAppslist();
    }

    /**
     * A slot is empty when its index is at or past the end of the list; grids always hold at least
     * as many slots as entries.
     */
    private boolean isEmptyPanel(ArrayList<String> notificationList, int idx) {
        boolean value = false;
        if (notificationList.size() <= idx) {
            value = true;
        }
        return value;
    }

    /**
     * Also works when both lists are the same list, swapping two positions in it.
     */
    private void swapPanels(ArrayList<String> longClickedList, int longClickedIdx, ArrayList<String> dropList, int dropIdx) {
        String temp = longClickedList.get(longClickedIdx);
        longClickedList.set(longClickedIdx, dropList.get(dropIdx));
        dropList.set(dropIdx, temp);
    }

    /**
     * Rebuilds the string from the active keys, then the candidate keys, each converted back
     * through the map and followed by ";", including the last. The stored count becomes the active
     * list size and is read back into mActiveAppsNum. The caller redraws.
     */
    private void saveAppslist() {
        String activeApps = "";
        for (int i = 0; i < mActiveNotificationList.size(); i++) {
            String key = mActiveNotificationList.get(i);
            String mDynamicKey = mConvertPanelItemstring.get(key);
            mDynamicKey = mDynamicKey + ";";
            activeApps = activeApps + mDynamicKey;
        }
        Log.secD("NotificationPanelMenu", "saveAppslist() -  activeApps: " + activeApps);

        for (int i = 0; i < mCandidateNotificationList.size(); i++) {
            String key = mCandidateNotificationList.get(i);
            String mDynamicKey = mConvertPanelItemstring.get(key);
            mDynamicKey = mDynamicKey + ";";
            activeApps = activeApps + mDynamicKey;
        }
        Log.secD("NotificationPanelMenu", "saveAppslist() -  activeApps: " + activeApps);

        Settings.System.putInt(
                getContentResolver(), NOTIFICATION_PANEL_ACTIVE_NUMBER_OF_APPS, mActiveNotificationList.size());
        Settings.System.putString(
                getContentResolver(), NOTIFICATION_PANEL_ACTIVE_APP_LIST, activeApps);

        mActiveAppsNum = Settings.System.getInt(
                getContentResolver(), NOTIFICATION_PANEL_ACTIVE_NUMBER_OF_APPS, 10);
    }

    /**
     * Starts a drag with no clip data and no local state; the drop handlers find the source
     * through mLongClickedView. The dragged panel is hidden at alpha 0 until ACTION_DRAG_ENDED on
     * the fake panels shows it again.
     */
    View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            mShadowBuilder = new PanelDragShadowBuilder(v);
            v.startDrag(null, mShadowBuilder, null, 0);
            mLongClickedView = v;
            mLongClickedView.setAlpha(0);
            return true;
        }
    };

    /**
     * Each fake panel shows the border of its own slot while a drag hovers over it. A drop
     * rearranges and rebuilds, and drag end restores the panel and the shadow background. It
     * returns true so it keeps receiving events after ACTION_DRAG_STARTED.
     */
    View.OnDragListener mfakePanelDragListener = new View.OnDragListener() {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            boolean retVal = true;
            int dragEvent = event.getAction();

            int idx_prev = (int) v.getTag();
            Log.secE("NotificationPanelMenu", "idx_prev: " + idx_prev);

            View panelView;
            int idx_next;

            // Tags below idxGap index the active slot views; higher tags index the candidate slot
            // views after subtracting idxGap.
            if (idx_prev < idxGap) {
                idx_next = idx_prev;
                Log.secI("NotificationPanelMenu", "idx_next: " + idx_next);
                panelView = mActiveNotificationPanelList.get(idx_next);
            } else {
                idx_next = idx_prev - idxGap;
                Log.secI("NotificationPanelMenu", "mActiveAppsNum: " + mActiveAppsNum + ", idxGap: " + idxGap);
                Log.secI("NotificationPanelMenu", "idx_next: " + idx_next);
                panelView = mCandidateNotificationPanelList.get(idx_next);
            }
            if (null == panelView) {
                retVal = false;
            } else {
                LinearLayout panelBorder = (LinearLayout) panelView.findViewById(R.id.panel_border);

                switch (dragEvent) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;

                    case DragEvent.ACTION_DRAG_ENTERED:
                        panelBorder.setAlpha(1);
                        break;

                    case DragEvent.ACTION_DRAG_EXITED:
                        panelBorder.setAlpha(0);
                        break;

                    case DragEvent.ACTION_DROP:
                        changeQuickSettingsByPanel(v);
                        // Redraws even when the move was refused, rebuilding every view from the
                        // lists.
                        updateQuickSettingsList();
                        break;

                    case DragEvent.ACTION_DRAG_ENDED:
                        panelBorder.setAlpha(0);
                        panelView.setAlpha(1);
                        if (mShadowBuilder != null) {
                            mShadowBuilder.restoreOriginalImage();
                        }
                        break;

                    default:
                        break;
                }
            }
            return retVal;
        }
    };

    /**
     * A drag bar is visible only while a drag hovers over it. A drop there inserts the dragged
     * panel at that position and rebuilds the grids.
     */
    View.OnDragListener mPanelBarDragListener = new View.OnDragListener() {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            boolean retVal = true;
            int dragEvent = event.getAction();

            switch (dragEvent) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setAlpha(1);
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    v.setAlpha(0);
                    break;

                case DragEvent.ACTION_DROP:
                    changeQuickSettingsByBar(v);
                    updateQuickSettingsList();
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    v.setAlpha(0);
                    break;

                default:
                    break;
            }
            return retVal;
        }
    };

    /**
     * Drag shadow that draws the panel with a special background and can put the normal background
     * back afterwards.
     */
    public class PanelDragShadowBuilder extends View.DragShadowBuilder {
        private LinearLayout mPanel;
        private Canvas mCanvas;

        public PanelDragShadowBuilder(View view) {
            super(view);
            mPanel = (LinearLayout) view.findViewById(R.id.notification_panel_item);
        }
        @Override
        public void onDrawShadow(Canvas canvas) {
            mCanvas = canvas;
            View view = getView();
            if(view != null) {
                // The background is switched before drawing, so the shadow looks different from
                // the slot. The canvas is kept for restoreOriginalImage.
                mPanel.setBackgroundResource(R.drawable.notification_panel_icon_background_drag_shadow);
                view.draw(canvas);
            }
        }
        /**
         * Puts the normal background back and redraws into the canvas kept from the last
         * onDrawShadow; the redraw is skipped if no shadow has been drawn yet.
         */
        public void restoreOriginalImage() {
            View view = getView();
            if(view != null) {
                mPanel.setBackgroundResource(R.drawable.notification_panel_icon_background_normal);
            }
            if(view != null && mCanvas != null) {
                view.draw(mCanvas);
            }
        }
    }

    /**
     * DPAD down in the list moves focus to the reset button. The listener returns false, so the
     * list still handles the key. resetBtn must already be set by refreshUI.
     */
    Runnable mSetKeyListenerRunnable = new Runnable() {

        @Override
        public void run() {
            Log.secD("NotificationPanelMenu", "onActivityCreated() ");
            if (null == mListView) {
                mListView = getListView();
            }
            mListView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        resetBtn.setFocusable(true);
                        resetBtn.requestFocus();
                    }
                    return false;
                }
            });
        }
    };

    Handler mHandler = new Handler();

    /**
     * Removes the previous footer, inflates a new one, builds both grids, wires the reset button
     * and adds the footer to the list. It sets the area fields that updateQuickSettingsList needs,
     * so it runs before any grid rebuild.
     */
    private void refreshUI() {
        if (null != mCurrentFooterView) {
            Log.secD("NotificationPanelMenu",
                    "refreshUI() - isRemoved: " + this.getListView().removeFooterView(mCurrentFooterView));
        }
        View footerView = ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.notification_panel_active_apps, null);

        mNotificationPanelArea = (LinearLayout) footerView.findViewById(R.id.notification_panel_active_area);
        mAvailableBtnArea = (LinearLayout) footerView.findViewById(R.id.notification_panel_available_area);
        updateQuickSettingsList();

        ((TextView) footerView.findViewById(android.R.id.title)).setText(
                ((R.string.notification_panel_display_active_apps)));
        ((TextView) footerView.findViewById(android.R.id.summary)).setText(
                ((R.string.notification_panel_active_app_content_descrpition)));

        int allPanelNum = mActiveNotificationList.size() + mCandidateNotificationList.size();

        // When the total panel count is at or below the minimum, every panel must stay active, so
        // the available heading and area are hidden.
        if (mActiveAppsMinNum >= allPanelNum) {
            ((PanelTextView) footerView.findViewById(R.id.notification_panel_available_string)).setVisibility(View.GONE);
            mAvailableBtnArea.setVisibility(View.GONE);
        }

        this.resetBtn = (Button) footerView
                .findViewById(R.id.notification_panel_reset);
        this.resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK runs resetPanel; Cancel uses a listener that does nothing, so the dialog just
                // closes.
                mAlertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.date_time_reset_title).setMessage(R.string.notification_panel_display_active_apps_reset_description)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NotificationPanelMenu.this.resetPanel();
                    }
                }).setNegativeButton(android.R.string.cancel, new NotificationPanelMenu.NullClickListener())
                .create();
                mAlertDialog.show();
            }
        });

        // The false flag makes the footer a non-selectable list item; the reference is kept so the
        // next refreshUI can remove it.
        this.getListView().addFooterView(footerView, null, false);
        mCurrentFooterView = footerView;
    }

    /**
     * Does nothing on click, leaving the dialog to close on its own.
     */
    static class NullClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
