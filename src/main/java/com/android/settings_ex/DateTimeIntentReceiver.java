/*
 * Shows a floating date-and-time dialog when a show broadcast arrives, and closes it when a status
 * bar collapse broadcast arrives. onReceive builds a DateTimeDialog through displayDialog only
 * while the static dialog_state flag is false, so repeated show broadcasts never stack dialogs.
 * The static mDialog and dialog_state are shared between receiver instances and the dialog. The
 * dialog loads the global auto-time and auto-timezone settings and the 12/24-hour setting into
 * checkboxes, and writes them back when a row is tapped. It refreshes its text on time tick, time
 * change and timezone change broadcasts from a receiver that stays registered until dismiss
 * removes it.
 */
package com.android.settings_ex;

import android.app.ActivityManagerNative;
import android.app.Dialog;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.format.DateFormat;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwCheckBox;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class DateTimeIntentReceiver extends BroadcastReceiver {
	private static final String TAG = "DateTimeIntentReceiver";
	/**
	 * Static so that a receiver instance handling a later COLLAPSED broadcast can still reach the
	 * dialog an earlier one showed; DateTimeDialog.dismiss sets it back to null.
	 */
	private static DateTimeDialog mDialog;
	/**
	 * These view fields belong to the outer receiver but are filled in by the DateTimeDialog
	 * constructor, which runs as an inner class of this instance.
	 */
	private Button setup_button, close_button;
	/**
	 * True from displayDialog until close, manual setup, the back key, a collapse or dismiss
	 * clears it; while true, no second dialog is built and the time receiver refreshes the
	 * display.
	 */
	private static boolean dialog_state = false;
	private TwCheckBox autoDateTime;
	private LinearLayout autoDateTimeLayout;
	private TwCheckBox autoTimezone;
	private LinearLayout autoTimezoneLayout;
	private TwCheckBox timeFormat;
	private LinearLayout timeFormatLayout;
	private TextView datetime, timezone, timeformat;
	private Resources resources;
	

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();

		if ("android.intent.action.SHOW_DATE_TIME_DIALOG".equals(action)) {
			Log.d(TAG, "SHOW_DATE_TIME_DIALOG is received, dialog_state : " + dialog_state);
			// A dialog already on screen makes this broadcast a no-op.
			if (dialog_state == false) {
				displayDialog(context);
			}
		} else if ("com.android.systemui.statusbar.phone.COLLAPSED".equals(action)
				|| "com.android.systemui.statusbar.COLLAPSED"
						.equals(action)) {
			Log.d(TAG, "COLLAPSED is received, dialog_state : " + dialog_state);
			// A collapse matters only while a dialog is up; the flag is cleared even if mDialog is
			// already null.
			if (dialog_state) {
				dialog_state = false;
				if (mDialog != null) {
					Log.d(TAG, "dissmiss dialog");
					mDialog.dismiss();
				}

			}
		}
	}

	private void displayDialog(Context context) {
		Log.d(TAG, "displayDialog()");
		// Set before the dialog is built, because the constructor registers a receiver that
		// refreshes only while this flag is true.
		dialog_state = true;
	    mDialog = new DateTimeDialog(context, context.getResources().getString(R.string.date_and_time) );
	    // The overlay window type is read by reflection so the code still runs when
	    // WindowManager.LayoutParams has no TYPE_STATUS_BAR_OVERLAY; any lookup failure leaves
	    // type at 0, and that value is still passed to setType.
	    int type = 0;
	    
	    try {
            Field field = WindowManager.LayoutParams.class.getField("TYPE_STATUS_BAR_OVERLAY");
            if ( field != null ) {
                type = field.getInt(field);
            }

        } catch (SecurityException e) {
            //pass through
        } catch (NoSuchFieldException e) {
            //pass through
        } catch (IllegalArgumentException e) {
            //pass through
        } catch (IllegalAccessException e) {
            //pass through
        }
        // The type has to be set before show() adds the window.
        mDialog.getWindow().setType(type);
	    mDialog.show();
	}

	/**
	 * Inner, non-static class, so it writes straight into the outer receiver's view fields and
	 * shares the static flag and dialog reference.
	 */
	public class DateTimeDialog extends Dialog implements View.OnClickListener {
		private Context mContext = null;
		
		/**
		 * Skips the refresh once dialog_state is false, covering broadcasts that arrive after the
		 * flag is cleared but before dismiss unregisters this receiver.
		 */
		private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG, "received intent : " + intent.getAction() + ",  dialog_state : " + dialog_state);				
				if ( dialog_state ) {
					updateTimeAndDateDisplay(mContext);					
				}
			}
		};		
	
		public DateTimeDialog(Context context, String title) {			
			super(context);
			mContext = context;
			
			// Window features must be requested before setContentView further down, or the
			// framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			
			// On tablets the dialog sits at the top when there is no navigation bar and at the
			// bottom right otherwise; every other device puts it at the top.
			String rom_type = SystemProperties.get("ro.build.characteristics");
			if (rom_type != null && rom_type.contains("tablet")) {
				boolean canStatusBarHide = false;
				try {
					IWindowManager windowManager = IWindowManager.Stub
							.asInterface(ServiceManager
									.getService(Context.WINDOW_SERVICE));
					if (!windowManager.hasNavigationBar(android.view.Display.DEFAULT_DISPLAY)) {
						canStatusBarHide = true;
					}
				} catch (RemoteException ex) {
					Log.secD(TAG,
							"Failing checking whether status bar can hide", ex);
				}

				if (canStatusBarHide) {
					getWindow().setGravity(Gravity.TOP);
					WindowManager.LayoutParams WMLP = getWindow()
							.getAttributes();
					WMLP.y = -35;
					getWindow().setAttributes(WMLP);
				} else {
					getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
					WindowManager.LayoutParams WMLP = getWindow()
							.getAttributes();
					WMLP.x = 6;
					WMLP.y = -35;
					getWindow().setAttributes(WMLP);
				}
			} else {
				getWindow().setGravity(Gravity.TOP);
				WindowManager.LayoutParams WMLP = getWindow().getAttributes();
				WMLP.y = -35;
				getWindow().setAttributes(WMLP);
			}
			setCanceledOnTouchOutside(true);			
			setContentView(R.layout.datetime);
			setTitle(title);
			
			setup_button = (Button) findViewById(R.id.manual_setup_button);
			setup_button.setOnClickListener(this);
			close_button = (Button) findViewById(R.id.close_button);
			close_button.setOnClickListener(this);			
			
			autoDateTime = (TwCheckBox) findViewById(R.id.auto_datetime);
			autoDateTimeLayout = (LinearLayout) findViewById(R.id.auto_datetime_layout);
			autoDateTimeLayout.setOnClickListener(this);
			autoTimezone = (TwCheckBox) findViewById(R.id.auto_timezone);
			autoTimezoneLayout = (LinearLayout) findViewById(R.id.auto_timezone_layout);
			autoTimezoneLayout.setOnClickListener(this);
			timeFormat = (TwCheckBox) findViewById(R.id.time_format);
			timeFormatLayout = (LinearLayout) findViewById(R.id.time_format_layout);
			timeFormatLayout.setOnClickListener(this);
			
			resources = context.getResources();
			
			datetime = (TextView) findViewById(R.id.datetime);
			timezone = (TextView) findViewById(R.id.current_timezone);
			timeformat = (TextView) findViewById(R.id.time_format_status);
			
			boolean autoDatetime = false;
			boolean autoTimezoneEnabled = false;
			// Wi-Fi-only devices hide both automatic rows and leave their checkboxes unchecked, so
			// the setup button is never disabled by updateTimeAndDateDisplay.
			if ( Utils.isWifiOnly(context) ) {
				setup_button.setText(R.string.date_setup_button);
				autoDateTimeLayout.setVisibility(View.GONE);
				autoTimezoneLayout.setVisibility(View.GONE);				
			} else {
				autoDatetime = getAutoState(Settings.Global.AUTO_TIME);
				autoTimezoneEnabled = getAutoState(Settings.Global.AUTO_TIME_ZONE);
			}
			
			autoDateTime.setChecked(autoDatetime);
			autoTimezone.setChecked(autoTimezoneEnabled);
			timeFormat.setChecked(is24Hour());
			
			// When AUTO_TIME_ZONE has no stored value, its row is hidden on any device;
			// getAutoState has already returned false for it.
			try {
				Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
			} catch (SettingNotFoundException e) {
				Log.d(TAG, "there is no AUTO_TIME_ZONE value on settinbs db so remove automatic timezone layout");
				LinearLayout auto_timezone_layout = (LinearLayout) findViewById(R.id.auto_timezone_layout);
				auto_timezone_layout.setVisibility(View.GONE);
			}
			
			// The text is filled once here, and the receiver registered after it takes over later
			// updates.
			updateTimeAndDateDisplay(context);			
			registerTimeBroadcast();
		}

		@Override
		public void onClick(View v) {
			// Each toggle row takes its new value by inverting the current checkbox, writes the
			// setting, updates the checkbox, and then refreshes, because the refresh reads the
			// checkboxes to set the format label and the setup button.
			if (v == close_button) {
				Log.d(TAG, "close button is clicked");
				dialog_state = false;
				dismiss();
			} else if ( v == setup_button ) {
				Log.d(TAG, "manual setup button is clicked");
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_DATE_SETTINGS);
				// NEW_TASK is needed to start an activity from a non-activity context; together
				// with CLEAR_TASK it also clears any existing task of that activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mContext.startActivity(intent);
				dialog_state = false;				
				StatusBarManager mStatusBar = (StatusBarManager)mContext.getSystemService(Context.STATUS_BAR_SERVICE);
				mStatusBar.collapsePanels();
				try {
					// If either call fails, the error is only logged and the dialog is still
					// dismissed.
					ActivityManagerNative.getDefault().resumeAppSwitches();
					android.view.WindowManagerGlobal.getWindowManagerService().dismissKeyguard(null, null);					
			    }catch(RemoteException e) {
			    	Log.d(TAG, "exception on doing dismissKeyguardOnNextActivity()");
			    }
			    dismiss();
			} else if ( v == autoDateTimeLayout ) {
				boolean auto = !autoDateTime.isChecked();
				Log.d(TAG, "autoDateTime is clicked : " + auto);
				Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME, auto ? 1 : 0);
				autoDateTime.setChecked(auto);
				updateTimeAndDateDisplay(mContext);
			} else if ( v == autoTimezoneLayout ) {
				boolean auto = !autoTimezone.isChecked();
				Log.d(TAG, "autoTimezone is clicked : " + auto);
				Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, auto ? 1 : 0);
				autoTimezone.setChecked(auto);
				updateTimeAndDateDisplay(mContext);
			} else if ( v == timeFormatLayout ) {
				boolean is24hour = !timeFormat.isChecked();
				Log.d(TAG, "24 hour format is clicked : " + is24hour);
				set24Hour(is24hour);
				timeFormat.setChecked(is24hour);
				updateTimeAndDateDisplay(mContext);								
				// Other clocks learn about the new 12/24-hour setting from this broadcast; this
				// dialog's own receiver also gets it and refreshes again.
				Intent timeChanged = new Intent(Intent.ACTION_TIME_CHANGED);
				mContext.sendBroadcast(timeChanged);
			}
		}

		private boolean is24Hour() {			
			// The result follows the TIME_12_24 value written by set24Hour, and the locale default
			// when that setting is unset.
			return DateFormat.is24HourFormat(mContext);
		}

		private void set24Hour(boolean is24Hour) {
			Settings.System.putString(mContext.getContentResolver(),
				        Settings.System.TIME_12_24,
				        is24Hour? "24" : "12");
		}
		
		private boolean getAutoState(String name) {
	        try {
	            // Any positive stored value counts as enabled, and a missing setting counts as
	            // disabled.
	            return Settings.Global.getInt(mContext.getContentResolver(),
	                    name) > 0;
	        } catch (SettingNotFoundException snfe) {
	            return false;
	        }
	    }

		@Override
		public void dismiss() {
			Log.d(TAG, "dismiss()");

			// An IllegalArgumentException means the receiver was never registered or has already
			// been removed, so repeated dismiss calls are harmless. Clearing the static state
			// afterward lets the next show broadcast build a fresh dialog.
			try {
				mContext.getApplicationContext().unregisterReceiver(mIntentReceiver);
			} catch (IllegalArgumentException e) {
				Log.d(TAG, "dismiss : mIntentReceiver is not registered.");
			}
			dialog_state = false;
			mDialog = null;
			super.dismiss();
		}

		private void registerTimeBroadcast() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			// Registered on the application context, so it must be removed from that same context,
			// which dismiss does.
			mContext.getApplicationContext().registerReceiver(mIntentReceiver, filter, null,
					null);
		}
		
		/**
		 * The 24-hour label comes from the checkbox, not from the stored setting. The setup button
		 * is disabled only when both automatic options are checked.
		 */
		public void updateTimeAndDateDisplay(Context context) {
			final java.text.DateFormat shortDateFormat = DateFormat
					.getDateFormat(context);
			final Calendar now = Calendar.getInstance();
			String time = DateFormat.getTimeFormat(context).format(
					now.getTime());
			String date = shortDateFormat.format(now.getTime());
			datetime.setText(date + " " + time);			
			timezone.setText(getTimeZoneText(now.getTimeZone()));
			if ( timeFormat.isChecked() )
				timeformat.setText(R.string.time_format_24hour);
			else
				timeformat.setText(R.string.time_format_12hour);
			Log.d(TAG, "updateTimeAndDateDisplay(), date : " + date + ", time : " + time + ", timezone : " + getTimeZoneText(now.getTimeZone()));
			
			if ( autoDateTime.isChecked() && autoTimezone.isChecked() ) {
				setup_button.setEnabled(false);
				// The disabled button color depends on whether the build reports itself as a
				// tablet.
				String rom_type = SystemProperties.get("ro.build.characteristics");
				if (rom_type != null && rom_type.contains("tablet"))
					setup_button.setTextColor(0xff404040);
				else
					setup_button.setTextColor(Color.WHITE);
			}
			else {
				setup_button.setEnabled(true);
				setup_button.setTextColor(Color.BLACK);
			}
				
		}
		
		String getTimeZoneText(TimeZone tz) {
	        // Daylight state is taken at the current moment, so the display name matches the
	        // offset shown next to it.
	        boolean daylight = tz.inDaylightTime(new Date());
	        StringBuilder sb = new StringBuilder();
	        long date = Calendar.getInstance().getTimeInMillis();
	        // For example, an offset of 19800000 ms gives "GMT+05:30, " followed by the zone name.
	        sb.append(formatOffset(tz.getOffset(date))).append(", ");
	        String mTimeZoneDisplayName = tz.getDisplayName(daylight, TimeZone.LONG);
	        // A bare "GMT..." display name is replaced by the name from timezones.xml
	        if ( mTimeZoneDisplayName.startsWith("GMT") ){
	        	sb.append(getTimeZoneName(tz.getID()));
	        }else{
	        	sb.append(mTimeZoneDisplayName);
	        }
	        return sb.toString();
	    }
		
		/**
		 * Scans the timezone elements in order, comparing the first attribute with the ID, and
		 * returns the element text of the first match. With no match, or on a parse or read error,
		 * the ID itself is returned.
		 */
		String getTimeZoneName(String aTimeZone){
			try {
			      XmlResourceParser xrp = resources.getXml(R.xml.timezones);
			      // Skips to the root start tag and then steps inside it, so the loop below walks
			      // the child elements.
			      while (xrp.next()!= XmlResourceParser.START_TAG)
			              continue;
			      xrp.next();
			      while (xrp.getEventType()!=XmlResourceParser.END_TAG) {
			              while (xrp.getEventType()!=XmlResourceParser.START_TAG
			                      && xrp.getEventType()!= XmlResourceParser.END_DOCUMENT) {
			                      xrp.next();
			              }
			              if (xrp.getName().equals("timezone")) {

			                      String id = xrp.getAttributeValue(0);
			                      if(aTimeZone.equals(id)){
			                              aTimeZone=xrp.nextText();
			                              break;
			                      }
			              } while (xrp.getEventType()!=XmlResourceParser.END_TAG) {
			                      xrp.next();
			              }
			              xrp.next();
			      }
			      xrp.close();
			      } catch (XmlPullParserException xppe) {
			              Log.secE("DateTimeSettings", "Ill-formatted timezones.xml file");
			      } catch (IOException ioe) {
			              Log.secE("DateTimeSettings", "Unable to read timezones.xml file");
			      }
			return aTimeZone;
		}

		private char[] formatOffset(int offset) {
	        // Milliseconds become whole minutes, and the result is always 9 chars "GMT±HH:MM". For
	        // example, -12600000 ms gives -210 minutes, sign '-', 210 gives 3 hours and 30
	        // minutes, so the result is "GMT-03:30".
	        offset = offset / 1000 / 60;

			char[] buffer = new char[9];
	        buffer[0] = 'G';
	        buffer[1] = 'M';
	        buffer[2] = 'T';

			if (offset < 0) {
	            buffer[3] = '-';
	            offset = -offset;
	        } else {
	            buffer[3] = '+';
	        }

			int hours = offset / 60;
	        int minutes = offset % 60;

			buffer[4] = (char) ('0' + hours / 10);
	        buffer[5] = (char) ('0' + hours % 10);

			buffer[6] = ':';

			buffer[7] = (char) ('0' + minutes / 10);
	        buffer[8] = (char) ('0' + minutes % 10);

			return buffer;
	    }
		
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The flag is cleared before the default back handling runs, so a show broadcast
				// can open the dialog again.
				dialog_state = false;				
				break;
			}
			return super.onKeyUp(keyCode, event);
		}
	}
}
