/*
 * Builds the hotspot whitelist dialog for adding, editing or confirming a device by name and MAC
 * address. The constructor only stores the mode, the initial name and MAC, and the caller's button
 * listener. onCreate inflates the layout, wires six two-character octet fields and shapes the view
 * for the mode in mType. Every edit passes through a text watcher into validate(), which enables
 * Save only when the inputs that mode needs are complete. The caller's listener receives both
 * buttons and reads the result back through getName(), getMac() and getType().
 */
package com.android.settings_ex.wifi.mobileap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiApWhiteList;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.util.regex.Pattern;

public class WifiApWhitelistDialog extends AlertDialog {
    public static String TAG = "WifiApWhitelistDialog"; 
	private Context context;
    private int mType;
    private View mView;
    private String mDeviceName;
    private String mMac;
    private DialogInterface.OnClickListener mListener;
    private Button mButtonOk;
    /**
     * Created lazily on the first over-length entry and then reused, so repeated overflows do not
     * stack toasts.
     */
    private Toast sToast;
    /**
     * Read from the system font_size setting with a default of 2; a value of 5 or more shrinks the
     * MAC fields' text to 14.
     */
    private int mSelectedFontSize;
    /**
     * When true, the next MacTextWatcher.afterTextChanged clears it and skips its pause.
     */
    private Boolean mTextNoChange = false;
    private boolean mIsTalkBackEnabled = false;
    private EditText mEtDeviceName;
    private LinearLayout mEtMac;
    private TextView mTvMac;
    /**
     * Resource ids of the six octet fields in address order; index i fills mEtMacArray[i], and
     * getMac() joins the fields in this order.
     */
    private int [] mEtMacId = {
    		R.id.etMac00, R.id.etMac01, R.id.etMac02, R.id.etMac03, R.id.etMac04, R.id.etMac05,
    };
    private EditText [] mEtMacArray = new EditText[6];
    
    private InputFilter mMacFilter = new InputFilter() {
        // Accepts an insertion only when the whole inserted source is hex digits (returning null
        // keeps it); otherwise it returns an empty string, which drops the whole insertion, so
        // pasting "0G" inserts nothing. A deletion has an empty source, which fails the pattern
        // and is replaced by empty text, so deleting still works.
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {	
        	Pattern ps = Pattern.compile("^[0-9a-fA-F]+$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };
    
	/**
	 * type selects the mode: 0 adds an entry with an editable MAC, 1 adds one for a fixed MAC, 3
	 * shows a stored device for approval, and any other value edits an existing entry. In edit
	 * mode, mac must hold six colon-separated parts or the prefill loop in onCreate fails.
	 */
	protected WifiApWhitelistDialog(Context context, int type, String name, String mac, 
			DialogInterface.OnClickListener listener) {
		super(context, R.style.Dialog);
		this.context = context;
		mType = type;
		mDeviceName = name;
    	mMac = mac;
		mListener = listener;
		mSelectedFontSize = Settings.System.getInt(
				context.getContentResolver(), "font_size", 2);
	}  

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	mView = getLayoutInflater().inflate(R.layout.whitelist_add_edit_dialog, null);
    	
        // setView must come before super.onCreate, which is where AlertDialog builds its content
        // from the view and buttons set so far.
        setView(mView);
        setInverseBackgroundForced(true);
        mEtDeviceName = (EditText) mView.findViewById(R.id.etDeviceName);
        mEtMac =(LinearLayout) mView.findViewById(R.id.llEtMac);
        mTvMac = (TextView) mView.findViewById(R.id.tvMacValue);

        // This system property chooses which watcher the octet fields get in the loop below.
        String SalesCode = SystemProperties.get("ro.csc.sales_code");
        
        for (int i = 0; i < 6; i++) {
        	mEtMacArray[i] = (EditText) mView.findViewById(mEtMacId[i]);
        	// These sales codes use the name watcher on the MAC fields instead of MacTextWatcher
        	if ("BRI".equals(SalesCode) || "CHN".equals(SalesCode) || 
				"CHM".equals(SalesCode) || "CHU".equals(SalesCode) || 
				"CTC".equals(SalesCode) || "CHC".equals(SalesCode) || 
				"TGY".equals(SalesCode)) {
        		mEtMacArray[i].addTextChangedListener(nameWatcher);
        	} else {
        		mEtMacArray[i].addTextChangedListener(new MacTextWatcher(i));
        	}
        	// The hex filter plus a two-character cap make each field hold exactly one octet.
        	mEtMacArray[i].setFilters(new InputFilter[] {
    			mMacFilter, new InputFilter.LengthFilter(2) });       
    		mEtMacArray[i].setInputType(InputType.TYPE_CLASS_TEXT
    						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    		mEtMacArray[i].setSelectAllOnFocus(true);
    		if(mSelectedFontSize >= 5) {
               mEtMacArray[i].setTextSize(14);
            }
        }
    	// Mode 0 is a new entry typed by hand, so the read-only MAC label is hidden and focus
    	// moves from the name to the first octet.
    	if (mType == 0) {
        	setTitle(R.string.wifi_ap_whitelist_addstation);
        	((TextView) mView.findViewById(R.id.dableTitle)).setText(R.string.wifi_ap_whitelist_devicename);
        	mTvMac.setVisibility(View.GONE);
        	mEtDeviceName.setNextFocusDownId(R.id.etMac00);
        } else if (mType == 1) {
        	setTitle(R.string.wifi_ap_whitelist_addstation);
        	((TextView) mView.findViewById(R.id.dableTitle)).setText(R.string.wifi_ap_whitelist_devicename);
        	mEtMac.setVisibility(View.GONE);
        	mTvMac.setText(mMac);
        	mEtDeviceName.requestFocus();
        } else if (mType == 3) {
        	setTitle(R.string.softap_sta_connect_allow);
        	((TextView) mView.findViewById(R.id.dableTitle)).setText(R.string.wifi_ap_whitelist_devicename);
        	mEtDeviceName.setVisibility(View.GONE);
        	mEtMac.setVisibility(View.GONE);
        	((TextView) mView.findViewById(R.id.etUserDeviceName)).setVisibility(View.VISIBLE);
        	WifiApWhiteList whitelist = WifiApWhiteList.getInstance();
        	((TextView) mView.findViewById(R.id.tvDeviceNameValue)).setVisibility(View.VISIBLE);
        	((TextView) mView.findViewById(R.id.tvDeviceNameValue)).setText(whitelist.getDeviceName(mMac)); 
        	mTvMac.setText(mMac);
        } else {
        	// Any other mode edits an existing entry: the name and all six octets are prefilled,
        	// and because selectAll runs last the whole name ends up selected, so typing replaces
        	// it.
        	setTitle(R.string.wifi_ap_whitelist_addstation_edit);
        	((TextView) mView.findViewById(R.id.dableTitle)).setText(R.string.wifi_ap_whitelist_modify_devicename);
        	mTvMac.setVisibility(View.GONE);
        	mEtDeviceName.setText(mDeviceName);
			mEtDeviceName.setSelection(mEtDeviceName.getText().length());
			mEtDeviceName.selectAll();
        	mEtDeviceName.setNextFocusDownId(R.id.etMac00);
        	// Setting each octet fires its watcher, which calls validate() while mButtonOk is
        	// still null; validate() checks for that case.
        	String strMac[] = mMac.split(":");
        	for (int i = 0; i < 6; i++) {
        		mEtMacArray[i].setText(strMac[i]);
        	} 
			mEtDeviceName.requestFocus();
        }
    	
    	// Both buttons go to the caller's listener, which tells them apart by its which argument.
    	setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.wifi_save), mListener);
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.wifi_cancel), mListener);
        
		mEtDeviceName.addTextChangedListener(nameWatcher);
		// super.onCreate creates the buttons from the setButton calls above, so getButton returns
		// them only after this call.
		super.onCreate(savedInstanceState);
    	mButtonOk = getButton(DialogInterface.BUTTON_POSITIVE);
    	mIsTalkBackEnabled = Utils.isTalkBackEnabled(context);
    	// Runs once now that mButtonOk exists, so Save starts disabled whenever the prefilled or
    	// empty fields are incomplete.
    	validate();
    }
	
	@Override
	public void show() {
		super.show();
		// Forces the soft keyboard open when the name field has focus, and always in mode 2.
		if ((mEtDeviceName != null) && (mEtDeviceName.hasFocus() || mType == 2))
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public String getName() {
		return mEtDeviceName.getText().toString();
	}
	
	public String getMac() {
		// Joins the six fields with colons in field order and keeps the case as typed, so fields
		// 00, 1a, 2B, … give "00:1a:2B:…"; incomplete fields are joined as they stand.
		return mEtMacArray[0].getText().toString()+":"
			  +mEtMacArray[1].getText().toString()+":"
			  +mEtMacArray[2].getText().toString()+":"
			  +mEtMacArray[3].getText().toString()+":"
			  +mEtMacArray[4].getText().toString()+":"
			  +mEtMacArray[5].getText().toString();
	}
	
	public int getType() {
		return mType;
	}
	
    /**
     * Mode 3 can always be saved. Other modes need a name with at least one non-whitespace
     * character, and modes 0 and 2 also need all six octets at two characters each. For example,
     * the name "Tab" with octets 00, 1A, 2, 3B, 4C, 5D leaves Save disabled because the third
     * field has only one character.
     */
    private void validate() {
    	boolean enabled = false;
    	
    	if (mType == 3) {
    		enabled = true;
    	} else {
    		if (mEtDeviceName.getText().length() > 0 && 
				mEtDeviceName.getText().toString().trim().length() > 0)
    			enabled = true;
    	}
    	
    	if (mType == 0 || mType == 2) {
    		for (int i = 0; i < 6; i++) {
    			if (mEtMacArray[i].getText().length() < 2) {
    				enabled = false;
    				break;
    			}
    		}
    	}

		if (mButtonOk != null)
			mButtonOk.setEnabled(enabled);
    }
	
	/**
	 * Caps the name at 32 bytes in the default charset, which is UTF-8 on Android, so eleven
	 * three-byte characters (33 bytes) go over the limit even though they are only eleven
	 * characters.
	 */
	TextWatcher nameWatcher = new TextWatcher() {
		private String temp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the last text that still fit, so it can be restored on overflow.
			if (s != null && (s.toString().getBytes().length <= 32)) {
				temp = s.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();

			if (str.getBytes().length > 32) {
				// setText re-enters these callbacks with text that fits, so the correction ends
				// after one pass; with no fitting snapshot the field is cleared instead.
				if (temp != null
						&& (temp.getBytes().length <= 32)) {
					mEtDeviceName.setText(temp);
				} else {
					mEtDeviceName.setText("");
				}
				if (sToast == null) {
					sToast = Toast
							.makeText(context, R.string.characters_limit, Toast.LENGTH_SHORT);
					sToast.show();
				} else {
					// The toast is shown again only if it is not already on screen, so fast typing
					// does not queue repeats.
					if (!sToast.getView().isShown()) {
						sToast.show();
					}
				}
				// Moves the cursor to the end of the restored text.
				mEtDeviceName.setSelection(mEtDeviceName.getText().length());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every change, whether accepted or reverted, rechecks the Save button.
			validate();
		}
	};
	
	/**
	 * Watcher for one octet field; mIndex is that field's position, 0 to 5.
	 */
	class MacTextWatcher implements TextWatcher {
		private int mIndex;
		private String mTempMac;
		
		public MacTextWatcher(int id) {
			mIndex = id;
		}
        @Override
        public void afterTextChanged(Editable s) {
        	// When a field other than the last reaches two characters with TalkBack on, the UI
        	// thread pauses for 200 ms; a set mTextNoChange skips this once and is then cleared.
        	if (mTextNoChange == false) {
	        	if (mEtMacArray[mIndex].getText().length() == 2 && mIndex < 5) {
	        		if (mIsTalkBackEnabled) {
	        			try {
	        				Thread.sleep(200);
	        			} catch (InterruptedException e) {
	        				e.printStackTrace();
	        	        }
	        		}
	        	}
        	} else {
        		mTextNoChange = false;
        	}
        	// Runs on every change, whatever the flag says.
        	validate();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	if (s != null) {
        		mTempMac = s.toString();
            }
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {		
        }
    }


}
