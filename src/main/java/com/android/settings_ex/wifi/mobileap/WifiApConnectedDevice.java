/*
 * Shows one device connected to the Wi-Fi hotspot as a list row, and lets the user add it to or
 * remove it from the MAC whitelist or view its details. Each bind reads WifiApWhiteList and the
 * hotspot's macaddrAcl to pick which button to show, and records that choice in mIsButtonState so
 * onKey only acts on a shortcut when the matching button is visible. Clicks and keys go through
 * showDialog, which keeps the open dialog in the shared dialog field. Whitelist dialogs report
 * back through onClick, which updates the whitelist, sends messages through callSECApi, shows a
 * toast and asks for a rebind.
 */
package com.android.settings_ex.wifi.mobileap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiApWhiteList;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfigurationSec;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;

public class WifiApConnectedDevice extends Preference implements
    DialogInterface.OnClickListener {

  private String mDeviceName;
  private String mMac;
  private String mIp;
  /**
   * Connection start in epoch seconds; WifiApDeviceInfoDialog multiplies it by 1000 for a Date and
   * subtracts it from the current seconds.
   */
  private Long mConnectedTime;
  private Context mContext;
  /**
   * Last dialog shown from this row; the click handlers check it so a second tap does not stack a
   * dialog of the same kind.
   */
  private AlertDialog dialog;

  private final int BUTTON_INVISIBLE = 0;
  private final int BUTTON_VISIBLE_PLUS = 1;
  private final int BUTTON_VISIBLE_MINUS = 2;
  private int mIsButtonState = BUTTON_INVISIBLE;
  /**
   * Last action seen for left shift. It starts at 1, which equals KeyEvent.ACTION_UP, so shift
   * counts as released until a shift-down event arrives.
   */
  private int mIsPushShift = 1;
  private Handler mHandler = new Handler();

  public WifiApConnectedDevice(Context context, String name, String mac, String ip, String time) {
    super(context);
    mContext = context;
    mDeviceName = name;
    mMac = mac;
    mIp = ip;
    // Parses time as a long and subtracts 3600 seconds, so "1700003600" is stored as 1700000000; a
    // non-numeric string makes parseLong throw here.
    mConnectedTime = Long.parseLong(time) - 3600;
    setLayoutResource(R.layout.wifi_ap_connected_device);
  }

  @Override
  protected void onBindView(View view) {
    // A fresh, never-shown dialog on every bind keeps dialog non-null for the isShowing checks in
    // the click handlers.
    dialog = new AlertDialog.Builder(mContext).create();

    WifiApWhiteList whitelist = WifiApWhiteList.getInstance();
    boolean isContains = whitelist.isContains(mMac);

    // A whitelisted MAC shows its saved name instead of the name passed in, and that name is also
    // what the info dialog and toasts use.
    if (isContains) {
      mDeviceName = whitelist.getDeviceName(mMac);
    }

    setTitle(mDeviceName);
    setSummary(mMac + "\n" + mIp);

    super.onBindView(view);

    LinearLayout btn = (LinearLayout) view.findViewById(R.id.hotspot_button);
    ImageView btnImg = (ImageView) view.findViewById(R.id.hotspot_icon_btn);
    WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    WifiConfiguration current = WifiManagerSec.getWifiApConfiguration(wm);
    int policy = WifiConfigurationSec.getMacaddrAcl(current);

    // Value 3 is what WifiApDeviceInfoPreference writes for allow-all, so only devices not yet
    // listed get the add button; value 1 is its listed-devices policy, where only listed devices
    // get the remove button.
    mIsButtonState = BUTTON_INVISIBLE;
    btn.setVisibility(View.GONE);
    if (policy == 3) {
      if (isContains == false) {
        mIsButtonState = BUTTON_VISIBLE_PLUS;
        btnImg.setImageResource(R.drawable.hotspot_add);
        btn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showDialog(1); // add device from connected list
          }
        });

        btn.setVisibility(View.VISIBLE);
        btn.setContentDescription(mContext.getResources().getString(
            R.string.connected_devices_add_connected_device));

      }
    } else if (policy == 1) {
      if (isContains == true) {
        mIsButtonState = BUTTON_VISIBLE_MINUS;
        btnImg.setImageResource(R.drawable.hotspot_remove);
        btn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Ignores the tap while a whitelist dialog is already up; any other showing dialog is
            // left open and a remove dialog is shown over it.
            if (dialog.isShowing()) {
              if (dialog instanceof WifiApWhitelistDialog) {
                return;
              } else {
                showDialog(3); // remove device from connected list
              }
            } else {
              showDialog(3);
            }
          }
        });
        btn.setVisibility(View.VISIBLE);
        btn.setContentDescription(mContext.getResources().getString(
            R.string.connected_devices_remove_connected_device));
      }
    } else {
      mIsButtonState = BUTTON_INVISIBLE;
      btn.setVisibility(View.GONE);
    }

    RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.hotspot_connected);
    rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same guard as the remove button, but against a second device info dialog.
        if (dialog.isShowing()) {
          if (dialog instanceof WifiApDeviceInfoDialog) {
            return;
          } else {
            showDialog(5); // device info
          }
        } else {
          showDialog(5);
        }
      }
    });
  }

  @Override
  public int compareTo(Preference preference) {
    // Any other preference type compares as greater, so this row sorts after it; devices sort by
    // MAC ignoring case, so "AA:..." and "aa:..." compare equal.
    if (!(preference instanceof WifiApConnectedDevice)) {
      return 1;
    }
    WifiApConnectedDevice another = (WifiApConnectedDevice) preference;
    return mMac.compareToIgnoreCase(another.mMac);
  }

  public String getDeviceName() {
    return mDeviceName;
  }

  public String getMac() {
    return mMac;
  }

  public String getIp() {
    return mIp;
  }

  public Long getConnectedTime() {
    return mConnectedTime;
  }

  private void showDialog(int type) {
    switch (type) {
      case 1: // add device from connected list
        // Refuses the add once the whitelist already holds 10 entries; otherwise it falls through
        // to case 3 so the add uses the same whitelist dialog, with type 1.
        if (WifiApWhiteList.getInstance().getSize() >= 10) {
          Toast errToast = Toast.makeText(mContext,
              R.string.connected_devices_add_device_reach_max_size_fail, Toast.LENGTH_LONG);
          errToast.show();
          return;
        }
      case 3: // remove device from connected list
        dialog = new WifiApWhitelistDialog(mContext, type, null, mMac, this);
        break;
      case 5: // device info
        dialog = new WifiApDeviceInfoDialog(mContext, this);
        break;
      default:
        return;
    }
    dialog.show();
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent e) {
    Log.i("WifiApConnectedDevice", "---> onKey: " + keyCode + ", action: " + e.getAction());

    // Keys act on release; returning true consumes the listed keys even when the button state
    // blocks the action.
    if (e.getAction() == KeyEvent.ACTION_UP) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_ENTER:
          showDialog(5);
          return true;
        case KeyEvent.KEYCODE_MINUS:
          if (mIsButtonState == BUTTON_VISIBLE_MINUS) {
            showDialog(3);
          }
          return true;
        case KeyEvent.KEYCODE_PLUS:
          if (mIsButtonState == BUTTON_VISIBLE_PLUS) {
            showDialog(1);
          }
          return true;
        case KeyEvent.KEYCODE_EQUALS:
          // Shift held down with '=' counts as '+'
          if (mIsPushShift == KeyEvent.ACTION_DOWN && mIsButtonState == BUTTON_VISIBLE_PLUS) {
            showDialog(1);
          }
          return true;
      }
    }

    // Checked after the switch, so both shift press and shift release are recorded here.
    if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
      mIsPushShift = e.getAction();
      return true;
    }
    return false;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (dialog instanceof WifiApWhitelistDialog) {
      Log.i("WifiApConnectedDevice", "onClick");
      WifiApWhitelistDialog whiteList = (WifiApWhitelistDialog) dialog;
      // Only the positive button of a whitelist dialog changes anything; other buttons and other
      // dialog types fall through to the bare return.
      if (which == AlertDialog.BUTTON_POSITIVE) {
        final int messageId;
        switch (whiteList.getType()) {
          case 1:
            Log.i("WifiApConnectedDevice", "ADD_DEVICE_FROM_CONNECTED");
            // Keeps the name typed in the dialog, so the success toast shows it.
            mDeviceName = ((WifiApWhitelistDialog) dialog).getName();
            WifiApWhiteList.getInstance().addWhiteList(mMac, mDeviceName);
            messageId = R.string.add_to_whitelist_success;
            break;
          case 3:
            Log.i("WifiApConnectedDevice", "REMOVE_DEVICE_FROM_CONNECTED");
            WifiApWhiteList.getInstance().removeWhiteList(mMac);
            // The framework reload happens after the local removal, so it sees the updated list.
            reloadWhiteList();
            messageId = R.string.remove_from_whitelist_success;

            // Stop connected device.
            Message msg = new Message();
            // Message 4 carries the MAC in a Bundle under the key "mac".
            msg.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("mac", mMac);
            msg.obj = bundle;
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiManagerSec.callSECApi(wm, msg);
            break;
          default:
            return;
        }

        // The toast is posted 500 ms later instead of being shown at once.
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {

            // Drops a leading "ff" alpha byte from the color string for the HTML font tag, so
            // "#ff0072c6" becomes "#0072c6".
            String msgStr = mContext.getResources().getString(R.color.connected_devices_color)
                .replaceAll("#ff", "#");
            String msg = mContext.getResources().getString(
                messageId,
                "<font color=" + msgStr + ">" + Html.escapeHtml(mDeviceName) + "</font>");
            Toast toast = Toast.makeText(mContext, Html.fromHtml(msg), Toast.LENGTH_LONG);
            TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            toast.show();
          }
        }, 500);

        // The rebind reruns onBindView, which looks up the whitelist again and switches or hides
        // the button.
        notifyHierarchyChanged(); // To renew buttons.
      }
    }
    return;
  }

  private void reloadWhiteList() {
    WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

    // Message 5 is sent only while the hotspot is enabled; otherwise only the local list changes.
    if (WifiManagerSec.getWifiApState(wm) == WifiManager.WIFI_AP_STATE_ENABLED) {
      Message msg = new Message();
      msg.what = 5;
      WifiManagerSec.callSECApi(wm, msg);
    }
  }
}
