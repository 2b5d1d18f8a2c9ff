/*
 * Runs the Wi-Fi step of the setup wizard. It builds a phone or tablet layout, hosts a
 * WifiSettings fragment for the network list, and binds a WifiEnabler to the on/off switch. Next
 * and Back finish the activity with RESULT_OK or RESULT_CANCELED, while the scan button and the
 * tablet popup menu forward their actions to the fragment. A network-state receiver, live only
 * between onResume and onPause, drives two optional behaviours: opening a captive-portal screen
 * once per connection, and enabling Next only while connected when the launching intent carries
 * the account extra.
 */
package com.android.settings_ex.wifi;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.sec.android.app.CscFeature;

import java.util.List;

/**
 * Activity for the Wi-Fi step of the setup wizard
 */
public class WifiSecSetupActivity extends Activity implements
        View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Created in initialize and the target of every scan, advanced, WPS and help action, so it is
     * null until onCreate reaches initialize.
     */
    private WifiSettings mWifiSettings;
    private WifiEnabler mWifiEnabler;
    private IntentFilter mFilter;
    /**
     * Built in onCreate, registered with mFilter in onResume and unregistered in onPause, so it
     * only receives broadcasts while the activity is in the foreground.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Assigned only on tablets, like popup, so both stay null on phones.
     */
    private ImageView menuButton;
    private TextView previousButtonText;
    private TextView nextButtonText;
    private ImageView previousButtonImage;
    private ImageView nextButtonImage;
    private boolean mIsTablet;
    private Button scanButton;
    private View nextButton;
    private View previousButton;
    private PopupMenu popup;
    private Switch wifiSwitch;
    private boolean helpMenuCheck;
    /**
     * Read once when the class loads; when true, handleEvent opens the captive-portal screen after
     * a connection.
     */
    private static final boolean WIFI_CAPTIVEPORTAL_SETUPWIZARD = CscFeature
            .getInstance().getEnableStatus("CscFeature_Wifi_ConnectCaptivePortalDuringSetupWizard");

    /**
     * Set after the captive-portal screen is launched so repeated connected broadcasts for the
     * same connection do not launch it again, and cleared when the network disconnects.
     */
    private boolean isCurrentAPchecked = false;
    /**
     * True only when the launching intent has the account extra; it shows Back and makes Next
     * depend on connectivity.
     */
    boolean FLAG_SAMSUNGACCOUNT_FOR_WIFISETUPWIZARD = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the presence of the extra is checked, never its value.
        if (getIntent().hasExtra("extra_samsungaccount_for_wifisetupwizard")) {
            FLAG_SAMSUNGACCOUNT_FOR_WIFISETUPWIZARD = true;
        }

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        mIsTablet = Utils.isTablet(this);

        if (mIsTablet) {
            setContentView(R.layout.sec_wifi_setup_activity);
            menuButton = (ImageView) findViewById(R.id.sec_wifi_setup_menu_button);
            popup = new PopupMenu(this, menuButton);
            // These item ids 1 to 3, and 4 below, are the ids matched in onMenuItemClick.
            popup.getMenu().add(0, 1, 0, R.string.sec_wifi_advanced_titlebar);
            popup.getMenu().add(0, 2, 0, R.string.sec_wifi_wps_push);
            popup.getMenu().add(0, 3, 0, R.string.sec_wifi_wps_pin);
            // The help item is added only when the package is installed and its versionCode is
            // exactly 2. If the package is missing, getPackageInfo throws NameNotFoundException,
            // which is caught so the other three items remain.
            helpMenuCheck = isPackageExists("com.samsung.helphub");
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo("com.samsung.helphub",
                        0);
                if (packageInfo.versionCode == 2 && helpMenuCheck) {
                    popup.getMenu().add(0, 4, 0, R.string.menu_help);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            popup.setOnMenuItemClickListener(this);

            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.show();
                }
            });
        } else {
            setContentView(R.layout.sec_wifi_setup_activity_phone);
        }

        // The image views may be absent from a layout and are null-checked later; the other views
        // are used without checks.
        scanButton = (Button) findViewById(R.id.sec_wifi_setup_scan_button);
        previousButton = findViewById(R.id.previous_view);
        previousButtonText = (TextView) findViewById(R.id.previous_button_textview);
        previousButtonImage = (ImageView) findViewById(R.id.previous_button_image);
        nextButton = findViewById(R.id.tw_next_view);
        nextButtonText = (TextView) findViewById(R.id.next_button_textview);
        nextButtonImage = (ImageView) findViewById(R.id.next_button_image);
        wifiSwitch = (Switch) findViewById(R.id.sec_wifi_setup_switch);

        scanButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Runs before any click can arrive, so mWifiSettings is already set when onClick forwards
        // the scan action.
        initialize();

        mWifiEnabler = new WifiEnabler(this, wifiSwitch);

        // In the account flow, Back is shown and enabled, and Next is dimmed to 0.4 alpha and
        // disabled until handleEvent sees a connection. Otherwise Back is hidden and disabled, and
        // Next keeps its layout state.
        if (FLAG_SAMSUNGACCOUNT_FOR_WIFISETUPWIZARD) {
            previousButtonText.setVisibility(View.VISIBLE);
            if (previousButtonImage != null) {
                previousButtonImage.setVisibility(View.VISIBLE);
            }
            previousButton.setClickable(true);
            previousButton.setFocusable(true);
            if (nextButtonImage != null) {
                nextButtonImage.setAlpha(0.4f);
            }
            nextButtonText.setAlpha(0.4f);
            nextButton.setClickable(false);
            nextButton.setFocusable(false);
        } else {
            previousButtonText.setVisibility(View.INVISIBLE);
            if (previousButtonImage != null) {
                previousButtonImage.setVisibility(View.INVISIBLE);
            }
            previousButton.setClickable(false);
            previousButton.setFocusable(false);
        }
        mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                handleEvent(context, intent);
            }

        };
        setIndicatorTransparency();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tw_next_view:
                // Next reports RESULT_OK to the caller, whereas Back reports RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.sec_wifi_setup_scan_button:
                mWifiSettings.onScanMenuPressed();
                break;
            case R.id.previous_view:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                Log.i("WifiSecSetupActivity", "onAdvancedMenuPressed");
                mWifiSettings.onAdvancedMenuPressed();

                break;
            case 2:
                Log.i("WifiSecSetupActivity", "onWpsPushBtnPressed");
                mWifiSettings.onWpsPushBtnPressed();

                break;
            case 3:
                Log.i("WifiSecSetupActivity", "onWpsPinBtnPressed");
                mWifiSettings.onWpsPinBtnPressed();

                break;
            case 4:
                Log.i("WifiSecSetupActivity", "onHelpMenuPressed");
                mWifiSettings.onHelpMenuPressed();

                break;
        }
        // Returning false reports the click as not consumed, even after an action has run.
        return false;

    }

    private void initialize() {
        // The frame only supplies its id. The fragment is placed into whatever container carries
        // R.id.wifi_settings.
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.wifi_settings);
        mWifiSettings = new WifiSettings();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(frame.getId(), mWifiSettings);
        // Allowing state loss means the commit does not throw if the activity's state was already
        // saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * The two blocks are independent, so a single broadcast can both launch the captive-portal
     * screen and update Next.
     */
    private void handleEvent(Context context, Intent intent) {
        String action = intent.getAction();

        if (WIFI_CAPTIVEPORTAL_SETUPWIZARD &&
                WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = (NetworkInfo) intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            Log.i("WifiSecSetupActivity", "onHandle");
            Log.i("WifiSecSetupActivity", action);
            Log.i("WifiSecSetupActivity", info.toString());
            // For example, a DISCONNECTED broadcast clears the flag. The next connected broadcast
            // then launches the screen and sets the flag, so later connected broadcasts are
            // ignored.
            if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED ||
                    info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTING) {
                isCurrentAPchecked = false;
            }
            if (info.isConnected() && !isCurrentAPchecked) {
                Intent i = new Intent("android.settings.WIFI_CAPTIVE_ACTIVITY");
                startActivity(i);
                isCurrentAPchecked = true;

            }
        }
        if (FLAG_SAMSUNGACCOUNT_FOR_WIFISETUPWIZARD &&
                WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = (NetworkInfo) intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            // When connected, Next gets alpha 1.0 and becomes clickable. Otherwise it gets alpha
            // 0.4 and is disabled, so losing Wi-Fi disables Next again.
            boolean isConnected = info.isConnected();
            if (nextButtonImage != null) {
                nextButtonImage.setAlpha(isConnected ? 1.0f : 0.4f);
            }
            nextButtonText.setAlpha(isConnected ? 1.0f : 0.4f);
            if (isConnected) {
                nextButton.setClickable(true);
                nextButton.setFocusable(true);
            } else {
                nextButton.setClickable(false);
                nextButton.setFocusable(false);
            }
        }
    }

    @Override
    public void onPause() {
        if (mWifiEnabler != null) {
            mWifiEnabler.pause();
        }
        // This pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mWifiEnabler != null) {
            mWifiEnabler.resume();
        }

        registerReceiver(mReceiver, mFilter);
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Asks for a layout that extends under the status bar, then ORs the listed flags into the
     * window's attribute object.
     */
    private void setIndicatorTransparency() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        WindowManager.LayoutParams WmLp = getWindow().getAttributes();
        // FLAG_TRANSLUCENT_STATUS | FLAG_FORCE_NOT_FULLSCREEN | FLAG_FULLSCREEN
        WmLp.flags |= 0x4000c00;

    }

    /**
     * Scans every installed application for an exact package-name match and returns false when
     * none matches.
     */
    public boolean isPackageExists(String target) {
        final PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(target))
                return true;
        }
        return false;
    }
}
