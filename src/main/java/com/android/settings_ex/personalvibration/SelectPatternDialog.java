/*
 * Shows a single-choice dialog listing the vibration patterns stored in a content provider and
 * plays each row once as a preview when it is clicked. The chosen pattern's content URI is either
 * written to the system setting "default_vibration_pattern" or, when launched from contacts,
 * returned to the caller as the result data. onCreate builds the alert from intent extras, may add
 * a "default" header row, and checks the row found by getCurrentSelection. Every handler turns a
 * list position into a provider row by subtracting mStaticItem, then re-queries the provider and
 * moves to that row, so the adapter and the provider must list rows in the same order. A context
 * menu renames or deletes custom rows, and the rename dialog's OK button is enabled or disabled
 * through afterTextChanged.
 */
package com.android.settings_ex.personalvibration;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemVibrator;
import android.os.MagnitudeType;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.secutil.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

public class SelectPatternDialog extends AlertActivity 
                            implements DialogInterface.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "SelectPatternDialog";
    private static final String PROVIDER_NAME = "com.android.settings_ex.personalvibration.PersonalVibrationProvider";

    private ListView mListView;
    private String mExistingUri;
    /**
     * Contact mode: picks the dialog title, sends the chosen URI back as the result in place of
     * writing the system setting, and forwards the result when the editor is opened.
     */
    private Boolean mFromContact;
    /**
     * When true, a header row stands for "default", and OK with that header checked finishes with
     * an empty RESULT_OK intent.
     */
    private Boolean mShowDefault;
    /**
     * Number of header rows (0 or 1) ahead of the adapter rows; subtracted from every list
     * position to get the provider cursor row, e.g. list position 3 with the header is cursor row
     * 2.
     */
    private int mStaticItem = 0;
    private LayoutInflater mInflater;
    /**
     * Rename dialog built by showRenameDialog; kept so onDestroy can dismiss it if it is still
     * showing.
     */
    private AlertDialog mDialog = null;
    private VibrationPatternListAdapter mPatternListAdapter = null;
    SystemVibrator vib;
    Button ButtonCenter = null;
    /**
     * List position (header included) of the pattern currently in effect, or -1;
     * onCreateContextMenu uses it to keep Delete off that row.
     */
    int mCurrentSelection = -1;
    /**
     * Set together with mFlag in dispatchKeyEvent when Enter or the center key is released;
     * onItemClick commits only when the clicked row equals this position while mFlag is set.
     */
    private int mOlderPosition;
    private boolean mFlag = false;
    /**
     * Refreshed from Utils.isFolderModel on every key press in onKeyDown.
     */
    boolean mSupportFolderType = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get intent information for extra strings
        final Intent intent = getIntent();
        // Extras decide contact mode, the default header row, and the URI to pre-check in place of
        // the system setting.
        mFromContact = intent.getBooleanExtra("android.intent.extra.pattern.FROM_CONTACT", false);
        mShowDefault = intent.getBooleanExtra("show_default", false);
        mExistingUri = intent.getStringExtra("android.intent.extra.pattern.EXISTING_URI");

        boolean isLightTheme = intent.getBooleanExtra("useLightTheme", false);
        if (isLightTheme) {
            Log.secD(TAG, "onCreate() : useLightTheme is true so set light theme");
            setTheme(16974651);
        }

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPatternListAdapter = new VibrationPatternListAdapter(this);
        // Patterns are loaded before setAdapter so the list has rows when the alert is first laid
        // out.
        mPatternListAdapter.loadPatternType();
        AlertController.AlertParams p = mAlertParams;
        if (mFromContact) {
            p.mTitle = getResources().getString(R.string.select_color);
        } else {
            p.mTitle = getResources().getString(R.string.set_vibration_pattern);
        }

        p.mView = mInflater.inflate(R.layout.personal_vibration_dialog, null);
        p.mNegativeButtonListener = this;
        p.mPositiveButtonListener = this;
        // All three buttons share one listener, onClick(DialogInterface, int), which branches on
        // the button id.
        p.mNeutralButtonListener = this;
        p.mNegativeButtonText = getString(R.string.cancel);
        p.mPositiveButtonText = getString(R.string.ok);
        p.mNeutralButtonText = getString(R.string.create);
        mListView = (ListView) p.mView.findViewById(R.id.content);

        // The header takes list position 0, so setting mStaticItem to 1 shifts every later row by
        // one and makes cursor index -1 mean "default" in the click handlers.
        if (mShowDefault) {
            CheckedTextView item = (CheckedTextView) getLayoutInflater().inflate(R.layout.tw_select_dialog_singlechoice_holo, mListView, false);
            Log.secD(TAG, "tw_select_dialog_singlechoice_holo");
            item.setText(R.string.default_plush_vibration_pattern);
            int mSize = (int) getResources().getInteger(R.integer.message_item_textsize);
            item.setTextSize(mSize);
            
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE) ;
            DisplayMetrics dms = new DisplayMetrics();
            Display mDefaultDisplay = windowManager.getDefaultDisplay();
            mDefaultDisplay.getMetrics(dms);
            final int mDisplayWidth = dms.densityDpi;
            
            mListView.addHeaderView(item);
            mStaticItem = 1;
        }

        mListView.setAdapter(mPatternListAdapter);
        mListView.setOnItemClickListener(this);
        // On folder-type China models, moving focus through the list also previews patterns via
        // onItemSelected, not only clicks.
        if (Utils.isFolderModel(this)) {
            if (Utils.isChinaModel()) {
                mListView.setOnItemSelectedListener(this);
            }
        }
        // Long-press on the list opens the rename/delete menu built in onCreateContextMenu.
        registerForContextMenu(mListView);
        // setupAlert applies the AlertParams filled in above, so it must come after every
        // mAlertParams field is set.
        setupAlert();

        vib = new SystemVibrator(this);

        // Check the currently selected pattern
        mCurrentSelection = getCurrentSelection();
        // -1 means no matching row was found, so nothing is checked on open.
        if (mCurrentSelection != -1) {
            Log.secD(TAG, "onCreate() positoin : " + mCurrentSelection);
            mListView.setItemChecked(mCurrentSelection, true);
            mListView.setSelection(mCurrentSelection);
        } else {
            Log.secD(TAG, "onCreate() positoin : " + -1);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops any preview and finishes, so the dialog never remains once it leaves the foreground;
     * results have to be set before that happens.
     */
    protected void onPause() {
        if (vib != null) {
            vib.cancel();
        }
        super.onPause();
        finish();
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        if(v.getId() == R.id.content) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            // The header plus the first six provider rows get no menu; e.g. with the header, list
            // position 6 (cursor row 5) gets nothing while position 7 gets a menu.
            if (info.position < (mStaticItem + 6)) {
                Log.secD(TAG, "onCreateContextMenu] : Noting to add");
            }else {
                // The pattern currently in effect can only be renamed; ids 1 (delete) and 2 (edit)
                // are the ones onContextItemSelected switches on.
                if (info.position == mCurrentSelection) {
                    menu.add(0, 2, 0, R.string.pb_edit);
                } else {
                    menu.add(0, 1, 0, R.string.delete);
                    menu.add(0, 2, 0, R.string.pb_edit);
                }
                // The menu header shows the pattern name read from the provider at the same cursor
                // row as the pressed list row.
                Cursor c = getContentResolver()
                    .query(
                            Uri.parse("content://"
                                    + PROVIDER_NAME), null, null,
                            null, null);

                c.moveToPosition(info.position - mStaticItem);
                String menu_title = c.getString(c.getColumnIndex("vibration_name"));
                menu.setHeaderTitle(menu_title);
                c.close();
            }
        } 
    }

    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        
        int menuItemIndex = item.getItemId();
        Log.secD(TAG, "onContextItemSelected[" + menuItemIndex + "] : " + mPatternListAdapter.getPatternName(info.position - mStaticItem));

        Log.secD(TAG, "onContextItemSelected] :  info.position, " + (info.position - mStaticItem));
        // Every action works on the cursor row, i.e. the list position minus mStaticItem.
        switch (menuItemIndex) {
            case 1:
                deletePattern(info.position - mStaticItem);                   
                // After a delete the rows shift, so the adapter is reloaded and the in-effect
                // position is looked up again before it is re-checked and scrolled to.
                mPatternListAdapter.loadPatternType();
                mPatternListAdapter.notifyDataSetChanged();
                mCurrentSelection = getCurrentSelection();
               mListView.setItemChecked(mCurrentSelection, true);
               mListView.smoothScrollToPosition(mCurrentSelection); 
                break;
            case 2:
                showRenameDialog(info.position - mStaticItem);
                break;
        }
        return true;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Converts the list position to a cursor row; with the header, clicking position 0 gives
        // -1, the "default" case.
        int mPosition = position - mStaticItem;
        Log.secD(TAG, "onItemClick() : " + mPosition);
        // Stops any earlier preview so the new one does not overlap it.
        vib.cancel();
        
        // The header has no provider row of its own, so the preview resolves the URI stored in the
        // system setting and plays that row's pattern.
        if (mPosition == - 1) {
            Log.secD(TAG, "onItemClick() : Default is clicked");
            String temp = Settings.System.getString(getContentResolver(),
                    "default_vibration_pattern");
            Cursor c = getContentResolver().query(Uri.parse(temp), null, null, null, null);
            if (c.moveToFirst()) {
                String  temp2 = c.getString(c.getColumnIndex("vibration_pattern"));
                long[] temp3 = PersonalVibration.StringToLongArray(temp2);
                if (temp3 != null) {
                    vib.vibrate(temp3, -1, MagnitudeType.CallMagnitude);
                }
            }
            c.close();
        }else {
            // A provider row plays its stored pattern once; a repeat index of -1 means the pattern
            // is not repeated.
            Cursor c = getContentResolver()
                .query(
                        Uri.parse("content://"
                                + PROVIDER_NAME), null, null,
                        null, null);

            c.moveToPosition(mPosition);
            int id2 = c.getInt(c.getColumnIndex("_id"));
           
            /* Play vibration pattern cycle 1 time */
            String  temp = c.getString(c.getColumnIndex("vibration_pattern"));
            long[] temp2 = PersonalVibration.StringToLongArray(temp);
            if (temp2 != null) {
                vib
                    .vibrate(temp2, -1,
                        MagnitudeType.CallMagnitude);
            }
            c.close();
            Log.secD(TAG, "onItemClick() : " + "content://"
                    + PROVIDER_NAME + "/" + id2);
            // A click on the same row that was checked when Enter or the center key was released
            // commits the choice as if OK were pressed; mFlag is cleared so this happens only once
            // per key press.
            if(mOlderPosition == position && mFlag) {
                mFlag = false;
                PositiveButtonClick();
                
            }
            
        }
    }
    
    /**
     * Takes a cursor row (header already removed), reads its _id, then deletes the provider row by
     * that id; always returns true.
     */
    public boolean deletePattern(int position) {
        Log.secD(TAG, "deletePattern() : " + position);
        Cursor c = getContentResolver()
            .query(
                    Uri.parse("content://"
                            + PROVIDER_NAME), null, null, null, null);
        c.moveToPosition(position);
        int id = c.getInt(c.getColumnIndex("_id"));

        c.close();
        Log.secD(TAG, "delete() id : " + id);  
        getContentResolver().delete(Uri.parse("content://" + PROVIDER_NAME),
                "_id" + "=" + id, null);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses an open rename dialog so it is not left attached to a finishing activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }    

    /**
     * Takes a cursor row, reads its current name and _id, and opens an edit dialog pre-filled with
     * that name and its cursor placed at the end.
     */
    boolean showRenameDialog(int position) {
        
        Log.secD(TAG, "showRenameDialog() position : " + position);
        Cursor c = getContentResolver()
            .query(
                    Uri.parse("content://"
                            + PROVIDER_NAME), null, null, null, null);

        c.moveToPosition(position);
       Log.secD(TAG, "vibration_name" + " : " + c.getString(c.getColumnIndex("vibration_name")));
       Log.secD(TAG, "vibration_pattern" + " : " + c.getString(c.getColumnIndex("vibration_pattern")));
       Log.secD(TAG, "vibration_type" + " : " + c.getInt(c.getColumnIndex("vibration_name")));
       Log.secD(TAG, "_id" + " : " + c.getInt(c.getColumnIndex("_id")));
       Log.secD(TAG, "c.getPosition() : " + c.getPosition());
        
        View v = View.inflate(this, R.layout.edit_label, null);
        final TextView EditPattern = (TextView) v.findViewById(R.id.label);
        final int id = c.getInt(c.getColumnIndex("_id"));        
        
        // New names are limited to 26 characters by the LengthFilter below.
        final int maxLength = 26;
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        
        Log.secD(TAG, "id : " + id);

        EditPattern.setText(c.getString(c.getColumnIndex("vibration_name")));
        ((EditText)EditPattern).setSelection(EditPattern.length());
        ((EditText) EditPattern).setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxLength)});
        // This activity is the text watcher, so afterTextChanged toggles mOkBtn while the user
        // types.
        EditPattern.addTextChangedListener(this);

        if (mDialog != null) {
            mDialog = null;
        }
        mDialog = new AlertDialog.Builder(this).setView(v)
        .setTitle(R.string.rename_vibration_pattern)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            // Line breaks are replaced with spaces so the stored name stays on one line; the row
            // is updated by _id, marked with vibration_type 1, and the list is reloaded to show
            // the new name.
            public void onClick(DialogInterface dialog, int whichButton) {
                ContentValues mcv = new ContentValues();           
                String mPatternName = EditPattern.getText().toString();
                
                mPatternName = mPatternName.replace("\n", " ");
                mPatternName = mPatternName.replace("\r", " ");
                
                mcv.put("vibration_name", mPatternName);
                mcv.put("vibration_type", Integer.valueOf(1));

                int count = getContentResolver().update(
                        Uri.parse("content://"
                                + PROVIDER_NAME), mcv,
                        "_id" + "=" + id, null);
                
                Log.secD(TAG, "count"+count + " , mPatternName = " + mPatternName);
                Log.secD(TAG, "OK was clicked, the pattern saved sucessfully");         
                
                mPatternListAdapter.loadPatternType();
                mPatternListAdapter.notifyDataSetChanged();
                
                imm.hideSoftInputFromWindow(EditPattern.getWindowToken(), 0);
            }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                imm.hideSoftInputFromWindow(EditPattern.getWindowToken(), 0);
            }
        })
        .create();
        // Keeps the soft keyboard visible and resizes the dialog to fit above it.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mDialog.show();
        // The positive button exists only after show(), so mOkBtn is captured here for
        // afterTextChanged to use.
        mOkBtn = mDialog.getButton(DialogInterface.BUTTON1);

        c.close();
        return true;
    }

   Button mOkBtn;

    @Override
    public void afterTextChanged(Editable s) {
        int length;
        length = s.length();
        if (length <= 0) {
            Log.secD(TAG, "length = " + length + "ok btn is disabled");
            mOkBtn.setEnabled(false);
        } else {
            mOkBtn.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }



    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Returns the list position (header included) of the pattern in effect, or -1 when none
     * matches.
     */
    public int getCurrentSelection() {

        int position = -1;
        String temp = Settings.System.getString(getContentResolver(),
                "default_vibration_pattern");
        Log.secD(TAG, "getCurrentSelection() temp : " + temp);
        // When the setting has never been written, provider row /1 is stored as the default, a
        // side effect of this lookup.
        if (temp == null) {
            temp = "content://" + PROVIDER_NAME + "/1";
            Settings.System.putString(getContentResolver(),
                    "default_vibration_pattern", "content://" + PROVIDER_NAME + "/1");
        }

        // In contact mode the caller's existing URI replaces the setting; in show-default mode
        // with no existing URI the header row, position 0, is returned.
        if(mFromContact && mExistingUri != null) {
            temp = mExistingUri;
        } else if (mShowDefault && mExistingUri == null) {
            Log.secD(TAG, "getCurrentSelection(),  (mFromContact && mExistingUri == null) is true, return 0");
            return 0;
        }
        
        if (temp != null) {

            // The first query resolves the URI to its _id; if it returns no row, id stays -1.
            Cursor c0 = getContentResolver().query(Uri.parse(temp), null,
                    null, null, null);

            int id = -1;
            if (c0 != null) {
                if (c0.moveToFirst()) {
                    Log.secD(TAG, "vibration_name" + " : "
                            + c0.getString(c0
                                    .getColumnIndex("vibration_name")));
                    Log.secD(TAG, "vibration_pattern" + " : "
                            + c0.getString(c0
                                    .getColumnIndex("vibration_pattern")));
                    Log.secD(TAG, "vibration_type" + " : "
                            + c0.getInt(c0
                                    .getColumnIndex("vibration_name")));
                    Log.secD(TAG, "_id"
                            + " : "
                            + c0.getInt(c0
                                    .getColumnIndex("_id")));
                   id = c0.getInt(c0.getColumnIndex("_id"));
                    
                }
                c0.close();           
                
                // A second pass over the full list finds the cursor position of that _id; e.g. _id
                // 9 at cursor position 4 with the header returns 5.
                c0 = getContentResolver()
                    .query(
                            Uri.parse("content://"
                                    + PROVIDER_NAME), null, null,
                            null, null);      

                if (c0 != null) {
                    if (c0.moveToFirst()) {
                        do {
                            if (id == c0.getInt(c0.getColumnIndex("_id"))) {
                                position = c0.getPosition();
                                Log.secD(TAG, "getCurrentSelection : " + position + mStaticItem);
                                c0.close();
                                return (position + mStaticItem);
                            }
                        } while (c0.moveToNext());
                    }
                    c0.close();            
                }
            }
        }

        return position;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        vib.cancel();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Checked list position minus the header; with the header, checking it gives 0 - 1
                // = -1.
                int position = mListView.getCheckedItemPosition() - mStaticItem;
                Log.secD(TAG,"position : " + position); 
                if (mListView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
                    break;
                }
                if (position != -1) {
                    Cursor c = getContentResolver()
                        .query(
                                Uri.parse("content://"
                                        + PROVIDER_NAME), null, null,
                                null, null);

                    c.moveToPosition(position);
                    int id = c.getInt(c.getColumnIndex("_id"));
                    c.close();
                    // Contact mode returns the URI as result data; otherwise it becomes the
                    // system-wide default pattern.
                    if (mFromContact) {
                        Intent ringtoneIntent = new Intent();

                        String ringtoneString = "content://"+ PROVIDER_NAME + "/" + id;
                        Uri ringtoneUri = Uri.parse(ringtoneString);
                        ringtoneIntent.setData(ringtoneUri);
                        setResult(RESULT_OK, ringtoneIntent);
                    } else {
                        Log.secD(TAG, "onClick : OK button is clicked before uri is " + Settings.System.getString(getContentResolver(),"default_vibration_pattern"));
                        Settings.System.putString(getContentResolver(), "default_vibration_pattern", "content://" + PROVIDER_NAME + "/" + id);
                    }
                } else {
                    // In show-default mode the header selection finishes with RESULT_OK and an
                    // intent carrying no data; otherwise the switch breaks without finishing.
                    if (mShowDefault) {
                        Log.secD(TAG, "onClick() - positive : index is -1 but from Contacts");
                        Intent ringtoneIntent = new Intent();
                        setResult(RESULT_OK, ringtoneIntent);
                    } else {
                        Log.secD(TAG, "onClick() - positive : index is -1 so break");
                        break;                      
                    }
                }
                finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                setResult(RESULT_CANCELED);
                finish();
                break;             
            // Opens the PersonalVibration editor; in contact mode the forwarded-result flag makes
            // the editor's result go to this activity's caller, and this dialog finishes.
            case DialogInterface.BUTTON_NEUTRAL:
                Intent i = new Intent();
                i.setClassName("com.android.settings_ex", "com.android.settings_ex.personalvibration.PersonalVibration");
                if (mFromContact) {
                    i.putExtra("android.intent.extra.pattern.FROM_CONTACT", true);
                    i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                }
                startActivity(i);
                finish();
                break;                
           default:
               break;
        }
        
    }  
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops any preview before the key is handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           vib.cancel();            
        }
     
        // The superclass handles the key first, and its return value is what this method returns.
        boolean ret = super.onKeyDown(keyCode, event);
        mSupportFolderType = Utils.isFolderModel(this);
        if (mSupportFolderType) {
            View view=this.getCurrentFocus();
            int currentFocusId = 0;
            if (view != null) {
                currentFocusId = view.getId();
            }
            // On folder-type models, pressing up while a dialog button has focus previews the
            // pattern at the last cursor row, getCount() - 1.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (currentFocusId == android.R.id.button1 || 
                                currentFocusId == android.R.id.button2 || 
                                currentFocusId == android.R.id.button3) {
                    
                    Cursor c = getContentResolver()
                            .query(
                                    Uri.parse("content://"
                                            + PROVIDER_NAME), null, null,
                                    null, null);

                            c.moveToPosition(mPatternListAdapter.getCount()-1);
                            int  id = c.getInt(c.getColumnIndex("_id"));
                    
                            /* Play vibration pattern cycle 1 time */
                            String  temp = c.getString(c.getColumnIndex("vibration_pattern"));
                            long[] temp2 = PersonalVibration.StringToLongArray(temp);
                            if (temp2 != null) {
                                vib
                                    .vibrate(temp2, -1,
                                        MagnitudeType.CallMagnitude);
                            }
                            c.close();
                }
            }
        }
        return ret;
    }
    
    public boolean dispatchKeyEvent(KeyEvent event) {
     
        // On Enter or center-key release, the checked position is recorded and mFlag is set,
        // arming the commit check in onItemClick.
        if(event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || 
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                mOlderPosition = mListView.getCheckedItemPosition();
                mFlag = true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Repeats the BUTTON_POSITIVE steps of onClick for the key-commit path: resolves the checked
     * row's _id, then returns its URI in contact mode or writes the system setting, and finishes.
     */
    private void PositiveButtonClick() {
        int position = mListView.getCheckedItemPosition() - mStaticItem;
        if (position == -1) {
            if (mShowDefault) {
                Log.secD(TAG, "onClick() - positive : index is -1 but from Contacts");
                Intent ringtoneIntent = new Intent();
                setResult(RESULT_OK, ringtoneIntent);
                finish();
            } else {
                Log.secD(TAG, "onClick() - positive : index is -1 so break");                     
            }
        }

        Cursor c = getContentResolver()
                .query(
                        Uri.parse("content://"
                                + PROVIDER_NAME), null, null,
                        null, null);

        c.moveToPosition(position);
        int id = c.getInt(c.getColumnIndex("_id"));
        c.close();
        if (mFromContact) {
            Intent ringtoneIntent = new Intent();

            String ringtoneString = "content://"+ PROVIDER_NAME + "/" + id;
            Uri ringtoneUri = Uri.parse(ringtoneString);
            ringtoneIntent.setData(ringtoneUri);
            setResult(RESULT_OK, ringtoneIntent);
        } else {
            Log.secD(TAG, "onClick : OK button is clicked before uri is " + Settings.System.getString(getContentResolver(),"default_vibration_pattern"));
            Settings.System.putString(getContentResolver(), "default_vibration_pattern", "content://" + PROVIDER_NAME + "/" + id);
        }
        
        finish();
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        // Same preview as onItemClick, including the header case that plays the current default,
        // but without the key-commit check; registered only on folder-type China models.
        int mPosition = position - mStaticItem;
        Log.secD(TAG, "onItemSelected() : " + mPosition);
        vib.cancel();
        
        if (mPosition == - 1) {
            Log.secD(TAG, "onItemSelected() : Default is clicked");
            String temp = Settings.System.getString(getContentResolver(),
                    "default_vibration_pattern");
            Cursor c = getContentResolver().query(Uri.parse(temp), null, null, null, null);
            if (c.moveToFirst()) {
                String  temp2 = c.getString(c.getColumnIndex("vibration_pattern"));
                long[] temp3 = PersonalVibration.StringToLongArray(temp2);
                if (temp3 != null) {
                    vib.vibrate(temp3, -1, MagnitudeType.CallMagnitude);
                }
            }
            c.close();
        }else {
            Cursor c = getContentResolver()
                .query(
                        Uri.parse("content://"
                                + PROVIDER_NAME), null, null,
                        null, null);

            c.moveToPosition(mPosition);
            int id2 = c.getInt(c.getColumnIndex("_id"));
           
            /* Play vibration pattern cycle 1 time */
            String  temp = c.getString(c.getColumnIndex("vibration_pattern"));
            long[] temp2 = PersonalVibration.StringToLongArray(temp);
            if (temp2 != null) {
                vib
                    .vibrate(temp2, -1,
                        MagnitudeType.CallMagnitude);
            }
            c.close();
            Log.secD(TAG, "onItemSelected() : " + "content://"
                    + PROVIDER_NAME + "/" + id2);       
        }
    }

    /**
     * Required by OnItemSelectedListener; losing the selection takes no action.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
        
    }
}
