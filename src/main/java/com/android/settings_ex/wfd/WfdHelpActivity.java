/*
 * Shows one of three Wi-Fi display help screens, chosen by the action of the launching intent, and
 * on the WRITE_NFC screen writes the active wireless display's device address onto an NFC tag.
 * onCreate and onConfigurationChanged both pick the layout from that action and set mWriteTagMode.
 * onResume and onPause bracket NFC foreground dispatch, so tapped tags arrive through onNewIntent,
 * which writes only when mWriteTagMode is set. A successful write broadcasts ALL_CLEAR, and this
 * activity's own receiver, registered in onCreate and removed in onDestroy, answers it by
 * finishing.
 */
package com.android.settings_ex.wfd;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WfdHelpActivity extends Activity{

	private final String TAG = "WfdHelpActivity";
	private MenuItem mMenuItemLearnNfc = null;
	private MenuItem mMenuItemStartLink = null;
	/**
	 * True only on the WRITE_NFC screen; it gates tag writing in onNewIntent and hides both menu
	 * items in onCreateOptionsMenu.
	 */
	private boolean mWriteTagMode = false;
	/**
	 * Mirrors the called_by_settings extra; it picks the action bar icon and is forwarded as the
	 * same extra on every intent this activity launches.
	 */
	private boolean mInSettingsMode = true;
	/**
	 * Set by the checkbox listener, re-applied to the new checkbox in onConfigurationChanged, and
	 * read by writeTag after a successful write.
	 */
	private boolean mIsReadOnlyChecked = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made unconditionally in onCreate.
		unregisterReceiver(mReceiver);
	}

	@Override
    public void onCreate(Bundle icicle) {
		Log.d(TAG, "onCreate");
        super.onCreate(icicle);
        IntentFilter intentFilter = new IntentFilter();
        // ALL_CLEAR closes this screen whenever any component broadcasts it, including writeTag
        // here after a successful write.
        intentFilter.addAction("com.samsung.wfd.ALL_CLEAR");
        registerReceiver(mReceiver, intentFilter);

		// Must run before the action bar setup below, which reads mInSettingsMode.
		setIsSettings();

		ActionBar bar = getActionBar();
		if(mInSettingsMode)
			bar.setIcon(R.drawable.quicksetting_connect);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.wfd_help_actionbar_title);

		String intentAction = getIntent().getAction();
        Log.d(TAG, "received action is : " + intentAction);

		// The action alone picks the layout and the mode; an action matching none of the three
		// branches leaves no content view set.
		if(intentAction.equals("com.samsung.wfd.DP_HELP"))
		{
			mWriteTagMode = false;
			setContentView(R.layout.wfd_help_normal_layout);
			ImageView im = (ImageView)findViewById(R.id.ImageView);
			setHelpText();
		}
		else if (intentAction.equals("com.samsung.wfd.WRITE_NFC"))
		{
			mWriteTagMode = true;
			setContentView(R.layout.wfd_help_nfc_tag_layout);
			setWriteText();
			CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox);
			checkBox.setOnCheckedChangeListener(mCheckBoxListener);

			NfcManager manager = (NfcManager)getSystemService(Context.NFC_SERVICE);
			NfcAdapter adapter = manager.getDefaultAdapter();
			// When NFC hardware exists but is off, the user is asked to enable it. OK toggles NFC
			// on a background thread and keeps this screen open; Cancel closes it, since no tag
			// could be written.
			if (adapter != null && !adapter.isEnabled()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				View vwTitleView = getLayoutInflater().inflate(R.layout.wfd_help_custom_dialog_title, null);
				TextView vwTitle = (TextView)vwTitleView.findViewById(R.id.custom_title);
				vwTitle.setText(R.string.wfd_connect_guide_action_nfc_enable);
				builder.setCustomTitle(vwTitleView);

				TextView view = new TextView(this);
				view.setTextSize(20);
				view.setText(R.string.wfd_connect_guide_info_nfc_enable);
				view.setPadding(22, 22, 22, 22);
				builder.setView(view);


				builder.setPositiveButton(R.string.wfd_connect_guide_action_okay, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The toggle runs asynchronously, so the NFC state may still be changing
						// when the dialog closes.
						changeNfcEnabled(WfdHelpActivity.this, true);
					}});

				builder.setNegativeButton(R.string.wfd_connect_guide_action_cancel, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}});

				builder.create().show();
			}
		}
		else if (intentAction.equals("com.samsung.wfd.NFC_HELP"))
		{
			mWriteTagMode = false;
			setContentView(R.layout.wfd_help_learn_nfc_layout);
			setHelpText2();
		}
    }

	 /**
	  * Any value other than an explicit true, including a missing extra, counts as not launched
	  * from settings.
	  */
	 private void setIsSettings(){
		if(getIntent().getBooleanExtra("called_by_settings", false))
		{
			mInSettingsMode = true;
		}else
			mInSettingsMode = false;
   }


	/**
	 * Fills the learn-NFC layout with three indexed help entries, in order.
	 */
	private void setHelpText2()
	{
		IndexedTextLayout idxTextLayout = (IndexedTextLayout)findViewById(R.id.IndexedTextLayout);
		idxTextLayout.addContent(R.string.wfd_help_learn_nfc1);
		idxTextLayout.addContent(R.string.wfd_help_learn_nfc2);
		idxTextLayout.addContent(R.string.wfd_help_learn_nfc3);
	}

	private void setWriteText()
	{
		Log.d(TAG, "setWriteText");
		// From the NFC path two numbered steps are added. Otherwise the first step's string goes
		// to setText instead of addContent.
		if(getIntent().hasExtra("called_by_nfc") && getIntent().getBooleanExtra("called_by_nfc", false) )
		{
			IndexedTextLayout idxTextLayout = (IndexedTextLayout)findViewById(R.id.IndexedTextLayout);
			idxTextLayout.addContent(R.string.wfd_help_write_tag1_new);
			idxTextLayout.addContent(R.string.wfd_help_write_tag2_new);
		}else
		{
			IndexedTextLayout idxTextLayout = (IndexedTextLayout)findViewById(R.id.IndexedTextLayout);
			idxTextLayout.setText(R.string.wfd_help_write_tag1_new);
		}
	}

	/**
	 * Builds four entries that alternate headings and formatted body texts; the direct text gets
	 * 30 and the NFC text gets 2 and 2 as format arguments.
	 */
	private void setHelpText()
	{
		IndexedTextLayout idxTextLayout = (IndexedTextLayout)findViewById(R.id.IndexedTextLayout);
		idxTextLayout.addContent(R.string.wfd_help_dp_direct_connect);
		String directFormat = getResources().getString(R.string.wfd_help_dp_direct_text);
        String result_msg2 = String.format(directFormat, 30);
		idxTextLayout.addContent(result_msg2);
		idxTextLayout.addContent(R.string.wfd_help_dp_nfc_connect);
		String nfcFormat = getResources().getString(R.string.wfd_help_dp_nfc_text);
		String result_msg = String.format(nfcFormat, 2, 2);
        idxTextLayout.addContent(result_msg);
	}


	/**
	 * Turns NFC on or off by calling the adapter's enable or disable method through reflection on
	 * a named worker thread, so the caller is not blocked; the outcome is only logged. Without an
	 * adapter nothing happens.
	 */
	public static boolean changeNfcEnabled(Context context, final boolean desiredState) {
		final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);

		if (nfcAdapter != null) {

			new Thread("toggleNFC") {
				public void run() {
					Log.d("WfdHelpActivity", "Setting NFC enabled state to: " + desiredState);
					boolean success = false;
					if(desiredState) {
						try {
							// Looks up the adapter's runtime class and its declared method;
							// setAccessible allows invoking it even when it is not public.
							Class NfcManagerClass = Class.forName(nfcAdapter.getClass().getName());
							Method setNfcEnabled = NfcManagerClass.getDeclaredMethod("enable");

							setNfcEnabled.setAccessible(true);
							boolean result = (Boolean)setNfcEnabled.invoke(nfcAdapter);
							// Every reflection failure is swallowed and leaves success false, so
							// the warning below logs it.
							success = result;
						} catch (ClassNotFoundException e) {
						} catch (NoSuchMethodException e) {
						} catch (IllegalArgumentException e) {
						} catch (IllegalAccessException e) {
						} catch (InvocationTargetException e) {
						}
					} else {
						try {
							Class NfcManagerClass = Class.forName(nfcAdapter.getClass().getName());
							Method setNfcDisabled = NfcManagerClass.getDeclaredMethod("disable");

							setNfcDisabled.setAccessible(true);
							boolean result = (Boolean)setNfcDisabled.invoke(nfcAdapter);
							success = result;
						} catch (ClassNotFoundException e) {
						} catch (NoSuchMethodException e) {
						} catch (IllegalArgumentException e) {
						} catch (IllegalAccessException e) {
						} catch (InvocationTargetException e) {
						}
					}
					if (success) {
						Log.d("WfdHelpActivity", "Successfully changed NFC enabled state to " + desiredState);
					} else {
						Log.w("WfdHelpActivity", "Error setting NFC enabled state to " + desiredState);
					}
				}
			}.start();
		}
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(TAG, "onResume");
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		// The PendingIntent targets this same activity class with SINGLE_TOP, so a discovered tag
		// reaches the running instance through onNewIntent instead of starting a new one.
		PendingIntent pendingIntent =
			PendingIntent.getActivity(
				this,
				0,
				new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
				0
			);

			// With null filters and tech lists, this activity receives every tag dispatch while it
			// is resumed.
			if(nfcAdapter != null)
				nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);

	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.d(TAG, "onPause");
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if(nfcAdapter != null)
		{
			// Foreground dispatch must stop before the activity leaves the foreground; this pairs
			// with onResume.
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	public void onNewIntent(Intent intent)	{

		Log.d(TAG, "onNewIntent");
		Log.d(TAG, "mWriteTagMode ==> " + mWriteTagMode);
		// On the help screens tapped tags are only logged; only the WRITE_NFC screen writes.
		if(mWriteTagMode) {
			String connectAddr = null;
			DisplayManager mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
			if( mDisplayManager != null && mDisplayManager.getWifiDisplayStatus().getActiveDisplay() != null ) {
				// The tag payload is the device address of the currently active wireless display.
				connectAddr = mDisplayManager.getWifiDisplayStatus().getActiveDisplay().getDeviceAddress();
			}
			if (connectAddr == null) {
				Toast.makeText(this,R.string.wfd_help_write_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			NdefMessage message = makeNdefMessage(connectAddr);
			// The tag is read from the EXTRA_TAG parcel that NFC dispatch attaches to the intent.
			Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			boolean result = writeTag(message, tag);
			if(result) {
				Toast.makeText(this,R.string.wfd_help_write_complete, Toast.LENGTH_SHORT).show();
			}
			else Toast.makeText(this,R.string.wfd_help_write_fail, Toast.LENGTH_SHORT).show();
			mMenuItemLearnNfc.setEnabled(true);
		}
		else
		{
			Log.d(TAG, "Activity received other intent from NDEF_DISCOVER");
		}
	}

	private CompoundButton.OnCheckedChangeListener mCheckBoxListener =
				 new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			mIsReadOnlyChecked = checked;
		}

	};

	/**
	 * Prefers a tag that is already NDEF-formatted and otherwise formats a formattable blank tag
	 * with the message. Returns true only when a write happened; IO and format errors are logged
	 * and return false.
	 */
	boolean writeTag(NdefMessage message, Tag tag) {
		Log.d(TAG, "writeTag");
		// The message size is checked against the tag's capacity before writing; for example, a
		// 40-byte message on a tag whose getMaxSize is 32 is refused and logged.
		int size = message.toByteArray().length;
		boolean result = false;
		try {
			Ndef ndef = Ndef.get(tag);
        	if (ndef != null) {
            	try {
            	ndef.connect();
            	if (!ndef.isWritable()) {
                	Log.d(TAG, "Tag is read-only.");
            	} else if (ndef.getMaxSize() < size) {
                	Log.d(TAG, "Tag capacity is " + ndef.getMaxSize() + " bytes, message is "
                    	+ size + " bytes.");
            	} else {
                	ndef.writeNdefMessage(message);
					// Read-only is applied only after a successful write, and only on this branch;
					// the formatting branch never locks the tag.
					if(mIsReadOnlyChecked)
					{
						ndef.makeReadOnly();
					}
                	Log.d(TAG, "Wrote message to pre-formatted tag.");
					// Only this branch broadcasts ALL_CLEAR, which also finishes this activity
					// through mReceiver.
					Intent resetDirectConnectIntent = new Intent("com.samsung.wfd.ALL_CLEAR");
					sendBroadcast(resetDirectConnectIntent);
                	result = true;
            	}
            	} finally {
            		closeTech(ndef);
            	}
        	} else {
            	// A tag without NDEF may still be formattable; format writes the message as part
            	// of formatting it.
            	NdefFormatable format = NdefFormatable.get(tag);
            	if (format != null) {
                	try {
                	format.connect();
                	format.format(message);
                	Log.d(TAG, "Formatted tag and wrote message");
					result = true;
                	} finally {
                		closeTech(format);
                	}
            	} else {
                	Log.d(TAG, "Tag doesn't support NDEF.");
            	}
        	}
		}catch(IOException e) {
			Log.d(TAG, "Failed to write tag");
		}catch(FormatException e) {
			Log.d(TAG, "Failed to write tag because of FormatException");
		}
        return result;
    }

	private void closeTech(TagTechnology tech) {
		try {
			tech.close();
		} catch (IOException e) {
			Log.d(TAG, "Failed to close tag connection");
		}
	}

	/**
	 * Wraps the address bytes in a single NFC Forum external-type record with domain
	 * com.android.settings_ex.wfd and type addr.
	 */
	private NdefMessage makeNdefMessage(String addr) {
        Log.d(TAG, "make Ndef message - addr : " + addr);

		// getBytes encodes with the platform default charset.
		byte[] payload = addr.getBytes();

		NdefRecord appRecord = NdefRecord.createExternal("com.android.settings_ex.wfd", "addr", payload);
		NdefMessage msgAAR = new NdefMessage(new NdefRecord[] { appRecord });
		return msgAAR;
    }

	/**
	 * Item 1 is created in onCreateOptionsMenu as either write-new-tag or learn-NFC, and item 2 as
	 * write-tag. Returning true marks the selection handled; false lets other handlers see unknown
	 * items.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
				Log.d(TAG, "back button tapped");
				finish();
                break;

			case 1:
				// From the NFC path, the current wireless display is disconnected and the picker
				// dialog opens in a new task, carrying called_by_nfc.
				if(getIntent().hasExtra("called_by_nfc") && getIntent().getBooleanExtra("called_by_nfc", false))
				{
					DisplayManager mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
					mDisplayManager.disconnectWifiDisplay();
					Intent intent = new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG");
					intent.putExtra("show_dialog_once", true);
					intent.putExtra("called_by_nfc", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
					if(mInSettingsMode)
						intent.putExtra("called_by_settings", true);
					startActivity(intent);
				}
				else
				{
					// Otherwise the learn-NFC help is opened through the NFC_HELP action.
					Intent newIntent = new Intent("com.samsung.wfd.NFC_HELP");
					if(mInSettingsMode)
						newIntent.putExtra("called_by_settings", true);
					startActivity(newIntent);
				}
				break;

			case 2: // Write Start Link tag
				// When connected, the tag-writing screen opens directly; otherwise the picker
				// launches first with tag_write_if_success.
				if(isWfdConnected())
				{
					Intent nfcHelpIntent = new Intent("com.samsung.wfd.WRITE_NFC");
					if(mInSettingsMode)
						nfcHelpIntent.putExtra("called_by_settings", true);
					 startActivity(nfcHelpIntent);
				}
				else
				{
					Intent intent = new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG");
					intent.putExtra("show_dialog_once", true);
					intent.putExtra("tag_write_if_success", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
					if(mInSettingsMode)
					intent.putExtra("called_by_settings", true);
					startActivity(intent);
				}
				break;

			default:
				return false;
		}
        return true;

    }

	private boolean isWfdConnected() {
		boolean result = false;
		return result;
	}

	/**
	 * Finishes on ALL_CLEAR. The filter registered in onCreate already limits deliveries to that
	 * action, and the check repeats it.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "action: " + action);
			if (action.equals("com.samsung.wfd.ALL_CLEAR")) {
				finish();
			}
		}
	};
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {

	        // Item 1's title depends on called_by_nfc. With an NFC adapter and outside write mode,
	        // the NFC_HELP screen shows only item 2 and other screens only item 1, each in the
	        // action bar when room allows; otherwise both items are hidden.
	        if(getIntent().hasExtra("called_by_nfc") && getIntent().getBooleanExtra("called_by_nfc", false)){
	        	mMenuItemLearnNfc = menu.add(Menu.NONE, 1, Menu.NONE, R.string.wfd_help_actionbar_write_new_tag).setEnabled(true);
	        }
			else{
				mMenuItemLearnNfc = menu.add(Menu.NONE, 1, Menu.NONE, R.string.wfd_help_actionbar_learn_nfc).setEnabled(true);
			}
	        mMenuItemStartLink = menu.add(Menu.NONE,2, Menu.NONE,R.string.wfd_help_actionbar_write_tag).setEnabled(true);

		    NfcManager manager = (NfcManager)getSystemService(Context.NFC_SERVICE);
		    NfcAdapter adapter = manager.getDefaultAdapter();
			if (adapter != null &&  !mWriteTagMode) {

			   if(getIntent().getAction().equals("com.samsung.wfd.NFC_HELP")){
			   		mMenuItemStartLink.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				    mMenuItemLearnNfc.setVisible(false);
			   }else{
				   mMenuItemLearnNfc.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				   mMenuItemStartLink.setVisible(false);
			   }
		   }else{
			   mMenuItemLearnNfc.setVisible(false);
			   mMenuItemStartLink.setVisible(false);
		   }

	        return super.onCreateOptionsMenu(menu);
	    }

	/**
	 * Re-inflates the layout for the new configuration, using the same action dispatch as onCreate
	 * but without the NFC-enable dialog.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);

		String intentAction = getIntent().getAction();

		if(intentAction.equals("com.samsung.wfd.DP_HELP"))
		{
	    	mWriteTagMode = false;
	        setContentView(R.layout.wfd_help_normal_layout);
			ImageView im = (ImageView)findViewById(R.id.ImageView);
			setHelpText();
		}
	    else if (intentAction.equals("com.samsung.wfd.WRITE_NFC"))
	    {
		    mWriteTagMode = true;
		    setContentView(R.layout.wfd_help_nfc_tag_layout);
		    setWriteText();
		    CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox);
		    // The checkbox state is restored before the listener is attached, so restoring it does
		    // not fire the listener.
		    checkBox.setChecked(mIsReadOnlyChecked);
		    checkBox.setOnCheckedChangeListener(mCheckBoxListener);
	    }
	    else if (intentAction.equals("com.samsung.wfd.NFC_HELP"))
	    {
		    mWriteTagMode = false;
		    setContentView(R.layout.wfd_help_learn_nfc_layout);
		    setHelpText2();
	    }
    }
}
