/*
 * Read-only dialog with a device's name, IP, MAC, the time it connected and how long it has been
 * connected, all taken from a WifiApConnectedDevice when the dialog is created. The start time is
 * formatted with the system date format plus " HH:mm", and the duration is the current epoch
 * seconds minus the stored start, shown as hours, minutes and seconds.
 */
package com.android.settings_ex.wifi.mobileap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.android.settings_ex.R;

public class WifiApDeviceInfoDialog extends AlertDialog implements DialogInterface.OnClickListener {

  private WifiApConnectedDevice mDevice;
  /**
   * Only set in onCreate, so it is null until the dialog is first created.
   */
  private Context mContext;

  public WifiApDeviceInfoDialog(Context context, WifiApConnectedDevice device) {
    super(context);
    mDevice = device;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    View view = getLayoutInflater().inflate(R.layout.wifi_ap_whitelist_device_info, null);
    setView(view);
    setInverseBackgroundForced(true);

    TextView mTextView;
    String temp = "";

    setTitle(mDevice.getDeviceName());

    temp = mDevice.getIp();
    mTextView = (TextView) view.findViewById(R.id.hotspot_ip_address);
    mTextView.setText(temp);

    temp = mDevice.getMac();
    mTextView = (TextView) view.findViewById(R.id.hotspot_mac_address);
    mTextView.setText(temp);

    mContext = this.getContext();
    final String systemFormat = Settings.System.getString(
        mContext.getContentResolver(), Settings.System.DATE_FORMAT);
    final Date connDate = new Date(mDevice.getConnectedTime().longValue() * 1000);
    if (systemFormat == null) {
      temp = android.text.format.DateFormat.getDateFormat(mContext).format(connDate)
          + new SimpleDateFormat(" HH:mm").format(connDate);
    } else {
      final String dateFormat = systemFormat + " HH:mm";
      SimpleDateFormat connDateTime = new SimpleDateFormat(dateFormat);
      temp = connDateTime.format(connDate);
    }
    mTextView = (TextView) view.findViewById(R.id.hotspot_connected_time);
    mTextView.setText(temp);

    // Both values are in seconds, so the difference is the connected period in seconds.
    Long connTime = System.currentTimeMillis() / 1000 - mDevice.getConnectedTime().longValue();
    temp = convertMilsToHHMMSS(connTime.longValue());
    mTextView = (TextView) view.findViewById(R.id.hotspot_connected_period);
    mTextView.setText(temp);

    setButton(DialogInterface.BUTTON_POSITIVE, getContext()
        .getString(R.string.wifi_display_certification_ok), this);

    // Runs after setView and setButton, because AlertDialog builds its content from them during
    // onCreate.
    super.onCreate(savedInstanceState);
  }

  /**
   * Takes seconds, not milliseconds: 3725 gives "01:02:05". Hours do not wrap at 24, so 90000
   * gives "25:00:00".
   */
  private String convertMilsToHHMMSS(long seconds) {
    long hour = seconds / 3600;
    long hourrest = seconds % 3600;
    long min = hourrest / 60;
    long sec = hourrest % 60;

    return String.format("%02d", hour) + ":" +
        String.format("%02d", min) + ":" +
        String.format("%02d", sec);
  }

  @Override
  public void onClick(DialogInterface dialog, int button) {
    // Does nothing; pressing the positive button just lets the dialog close.
    return;
  }
}
