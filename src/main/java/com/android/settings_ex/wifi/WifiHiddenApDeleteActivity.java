/*
 * Lets the user check saved hidden-network SSIDs and delete them. onCreate builds the controls and
 * reads /data/misc/wifi/hiddenAPs.txt into mList, one entry per line, as the data for a
 * multi-choice ListView. Row clicks and the select-all row keep the select-all checkbox and the
 * Remove control in step with the checked rows. Removing writes the surviving entries back to the
 * same file, calls WifiSettings.updateHiddenAccessPoint and finishes. Phones show Remove and
 * Cancel in a custom action bar; tablets get them as options menu items 1 and 2.
 */
package com.android.settings_ex.wifi;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class WifiHiddenApDeleteActivity extends Activity {
    private View mRemoveButton;
    private View mSelectAllCheckbox;
    private TextView mRemoveTextView;
    /**
     * Set once in onCreate. When true, no custom action bar is built, so mRemoveButton and
     * mRemoveTextView stay null and every use of them is guarded.
     */
    private boolean mIsTablet;
    
    private ArrayAdapter<String> mAdapter = null;
    /**
     * Backing list of the adapter, so row positions match indexes here; it is also the content
     * written back to the file.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Collects the checked entries before any of them are taken out of mList.
     */
    private ArrayList<String> mRemoveList = new ArrayList<String>();
    private ListView mListView = null;

    public void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);

        setContentView(R.layout.wifi_hidden_ap_delete);
        
        mIsTablet = Utils.isTablet(this);
        if (!mIsTablet) {
        	View customActionBar = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wifi_hidden_ap_delete_title, null);
            mRemoveButton = customActionBar.findViewById(R.id.btnRemove);
            mRemoveTextView = (TextView)mRemoveButton.findViewById(R.id.tvRemove);
            // disableOpacity is read here although it is declared further down. This works because
            // field initializers run at construction, before onCreate. Remove starts disabled
            // because nothing is checked yet.
            mRemoveTextView.setAlpha(disableOpacity);
            mRemoveButton.setEnabled(false);
            mRemoveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is rewritten before WifiSettings is notified, and finish closes the
                    // screen even when nothing was checked.
                    removeListItems();
                    WifiSettings.updateHiddenAccessPoint();
                    finish();
                }
            });                
            
            View cancelButton = customActionBar.findViewById(R.id.btnCancel);
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });       
            
            ActionBar bar = getActionBar();
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
    
            ActionBar.LayoutParams layoutParames = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.RIGHT);
            bar.setCustomView(customActionBar, layoutParames);
        }
        LinearLayout selectAllLayout = (LinearLayout)findViewById(R.id.layoutSelectAll);
        mSelectAllCheckbox = findViewById(R.id.checkBoxSelectall);
        selectAllLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean value;
                // Clicking the row flips the checkbox from its current state and applies the new
                // value to every list row.
                if(((Checkable)mSelectAllCheckbox).isChecked()){
                    value = false;
                } else {
                    value = true;
                }
                
                ((Checkable)mSelectAllCheckbox).setChecked(value);
                
                for (int i = 0; i < mList.size(); i++) {
                    mListView.setItemChecked(i, value);
                }
                
                // the remove button only exists in the phone action bar
                if (mRemoveButton != null) {
                    if(value) {
                        mRemoveTextView.setAlpha(enableOpacity);
                        mRemoveButton.setEnabled(true);
                    } else {
                        mRemoveTextView.setAlpha(disableOpacity);
                        mRemoveButton.setEnabled(false);
                    }
                }
                
            }
        });  
        mListView = (ListView)findViewById(R.id.listAp);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        addListItems();
        

        mAdapter = new ArrayAdapter<String>(this, R.layout.wifi_hidden_ap_list_item, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // In multiple-choice mode the ListView has already toggled the clicked row, so the
                // checked count includes this click.
                if (mRemoveButton != null) {
                    if(mListView.getCheckedItemCount() > 0) {
                        mRemoveTextView.setAlpha(enableOpacity);
                        mRemoveButton.setEnabled(true);
                    } else {
                        mRemoveTextView.setAlpha(disableOpacity);
                        mRemoveButton.setEnabled(false);
                    }
                }
                // Select-all follows the rows: with three entries, checking the third one sets it,
                // and unchecking any one of the three clears it.
                if(mListView.getCheckedItemCount() == mList.size()){
                    ((Checkable)mSelectAllCheckbox).setChecked(true);
                } else {
                    if(((Checkable)mSelectAllCheckbox).isChecked())
                        ((Checkable)mSelectAllCheckbox).setChecked(false);
                }
            }

        });

    }

    private float enableOpacity = 1.0f;
    private float disableOpacity = 0.4f;
    @Override    
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// Tablets get Remove and Cancel as menu items instead of the custom action bar. Ids 1 and
    	// 2 are the cases handled in onOptionsItemSelected.
    	if (mIsTablet) {
            menu.add(0, 1, 0, R.string.wifi_hidden_ap_menu_remove)
            .setIcon(R.drawable.wifi_hidden_ap_remove_icon)
            .setEnabled(true)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            
            menu.add(0, 2, 0, R.string.wifi_hidden_ap_menu_cancel)
            .setIcon(R.drawable.wifi_hidden_ap_cancel_icon)
            .setEnabled(true)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	}
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        	// Runs the same remove, notify and finish sequence as the phone Remove button.
        	case 1:
                removeListItems();
                WifiSettings.updateHiddenAccessPoint();
                finish();
                break;
            case 2:
                finish();
                break;
            case android.R.id.home:
            	finish();
            	break;	
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        
        return ret;
    }
    
    private void addListItems() {
        // A missing file leaves mList empty. Each line becomes one entry with its line terminator
        // stripped by readLine, and an IOException is rethrown unchecked.
        String hiddenApPath = "/data/misc/wifi/hiddenAPs.txt";
        File hiddenApFile = new File(hiddenApPath).getAbsoluteFile();
        
        if (hiddenApFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(hiddenApFile));
                try{
                    String line;
                    while((line = reader.readLine()) != null) {
                        mList.add(line);
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }   
        
    }

    private void removeListItems() {

        // With nothing checked there is no toast and the file is not touched.
        if(mListView.getCheckedItemCount() == 0)
            return;
        String message;
        message = getString(R.string.toast_apeditor_remove, mListView.getCheckedItemCount());
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        // Checked entries are collected before any removal, because removing by index while
        // scanning would shift later rows. With A, B, C and rows 0 and 1 checked, removing A first
        // would move B to index 0 and leave index 1 pointing at C.
        for(int i=0; i<mList.size(); i++) {
            if(mListView.isItemChecked(i)) {
                mRemoveList.add(mList.get(i));
            }
        }
        
        for(int i=0; i<mRemoveList.size(); i++) {
            // remove(Object) deletes the first equal string, so if the file holds the same SSID
            // twice and one copy is checked, the earlier copy is the one removed.
            mList.remove(mRemoveList.get(i));
        }
        mAdapter.notifyDataSetChanged();	
        
        try {
            String hiddenApPath = "/data/misc/wifi/hiddenAPs.txt";
            // FileWriter truncates the file, so the whole surviving list is rewritten with each
            // entry followed by CRLF, which readLine strips again on the next load.
            FileWriter hiddenApFile = new FileWriter(hiddenApPath);
            try {
                for(int i=0; i<mList.size(); i++) {
                    hiddenApFile.write(mList.get(i));
                    hiddenApFile.write("\r\n");
                }
                
            } finally {
            	hiddenApFile.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }         
    }

}
